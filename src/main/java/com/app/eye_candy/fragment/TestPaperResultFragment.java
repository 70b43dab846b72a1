/*
 * Shows how tired the user's eyes are and what percentage of users they beat, based on a
 * TriedResult handed over in the application's global map. When the history flag is set, the
 * stored beat percent is shown at once and the left title button closes the fragment; otherwise
 * Task4UploadTest sends the result in the background and fills the view with the percentage the
 * server returns. The share button and the title's right button build a share page address from
 * the result's level and open a OnekeyShare dialog. Both map entries are removed on read, so the
 * caller must put them there before each view creation.
 */
package com.app.eye_candy.fragment;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.app.eye_candy.EyesApplication;
import com.app.eye_candy.R;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.business.UIHelper;
import com.app.eye_candy.model.TriedResult;
import com.app.eye_candy.model.UserInfo;
import com.valbelio.mitch.MResult;

/**
 * 做题的结果，显示打败了百分之多少
 */

public class TestPaperResultFragment extends BaseFragment {

    /**
     * Boolean; true means an earlier record is being viewed, so nothing is uploaded and the left
     * title button closes this fragment.
     */
    public final static String C_PARAM_INPUT_SHOW_HISTORY = "TEST_PAPER_RESULT_SHOW_HISTORY";                // Boolean 显示历史记录
    /**
     * The TriedResult to show and, outside history mode, to upload.
     */
    public final static String C_PARAM_INPUT_TEST_PAPER_RESULT = "TEST_PAPER_RESULT_RESULT";                // TriedResult Object

    private RelativeLayout mLayoutTitleLeft = null;
    private RelativeLayout mLayoutTitleRight = null;

    private TextView mTextViewBeatValue = null;
    private TextView mTextViewBeatRemark = null;
    private TextView mTextViewSuggest = null;

    private TextView mTextViewResult = null;
    private ImageView mImageViewResult = null;
    private Button mButtonShare = null;

    private TriedResult mTriedResult = null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        View result = inflater.inflate(R.layout.lt_fragment_test_paper_result, container, false);
        try
        {
            mTriedResult = (TriedResult)EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_TEST_PAPER_RESULT);
            Boolean isYes = (Boolean)EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_SHOW_HISTORY);
            // The flag goes through restoreHistoryShown together with the saved state, and the
            // value it returns decides the rest of the setup.
            isYes = restoreHistoryShown(savedInstanceState, isYes);
            if (savedInstanceState != null && isYes)
            {
                // With saved state in history mode, the result is rebuilt from mHistoryShown in
                // the order degree, score, eyes count, beat percent, the same order in which it is
                // filled below.
                mTriedResult = new TriedResult();
                mTriedResult.setDegree(mHistoryShown[0]);
                mTriedResult.setScore(mHistoryShown[1]);
                mTriedResult.setEyes_count(mHistoryShown[2]);
                mTriedResult.setBeat_percent(mHistoryShown[3]);
            }
            mLayoutTitleLeft = (RelativeLayout) result.findViewById(R.id.layout_title_button_left);
            mLayoutTitleRight = (RelativeLayout) result.findViewById(R.id.layout_title_button_right);

            mTextViewBeatValue = (TextView) result.findViewById(R.id.textView_beat_value);
            mTextViewBeatRemark = (TextView) result.findViewById(R.id.textView_beat_remark);
            mTextViewSuggest = (TextView) result.findViewById(R.id.textView_suggest);

            mTextViewResult = (TextView) result.findViewById(R.id.textView_tired_result);
            mImageViewResult = (ImageView) result.findViewById(R.id.imageView_tired_result);

            mButtonShare = (Button) result.findViewById(R.id.button_share);

            View.OnClickListener listener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // Guest defaults are a fixed nickname and an empty photo;
                        // Business.getUserInfo replaces them with the signed-in user's name and
                        // avatar when it returns one.
                        String nickname = "游客";
                        String photo = "";

                        UserInfo userInfo = Business.getUserInfo();
                        if (userInfo!=null) {
                            nickname = userInfo.getUser_name();
                            photo = userInfo.getAvatar();
                        }
                        // A single level from getLevelReal drives the remark, the share text, the
                        // suggestion and the result flags in the share address.
                        int level = mTriedResult.getLevelReal();                                           // 根据真实的数据计算
                        int result = level;
                        String resultRemark = mTriedResult.getResultReal(level);
                        String title = "问卷调查";
                        String content = mTriedResult.getShareTitle(level);
                        String suggest = mTriedResult.getSuggest(level);
                        shareInfo(nickname, title, content, result, resultRemark, suggest, photo);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            };
            mLayoutTitleRight.setOnClickListener(listener);
            mButtonShare.setOnClickListener(listener);

            if (isYes!=null && isYes)
            {
                mLayoutTitleLeft.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        UIHelper.closeSelf(TestPaperResultFragment.this);
                    }
                });
                // Stored in the order degree, score, eyes count, beat percent, which the rebuild
                // above reads back.
                mHistoryShown = new int[] {mTriedResult.getDegree(), mTriedResult.getScore(), mTriedResult.getEyes_count(), mTriedResult.getBeat_percent()};
                updateUI(mTriedResult, mTriedResult.getBeat_percent());
            }
            else
            {
                mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIHelper.showTestPaperPre();
                    }
                });
                // Outside history mode the beat percent comes from the server, so the view is
                // filled only when the upload task finishes.
                new Task4UploadTest().execute();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * 后台异步上传测试的结果
     * 向服务端请求统计信息
     */
    public class Task4UploadTest extends AsyncTask<Void, Integer, Boolean>
    {
        /**
         * This stays 0 if the upload fails or throws; the beat's remark is then cleared and an
         * error message appears instead.
         */
        private Integer mBeat = 0;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The waiting dialog opens before the upload; onPostExecute hides it in its finally
            // block, so it closes whether or not the view update succeeds.
            TestPaperResultFragment.this.showWaitingDialog(false);
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            boolean result = false;
            try
            {
                // A successful response carries the beat percent as its data; on failure mBeat
                // keeps 0.
                MResult<Integer> businessResult = Business.sendTriedResult(mTriedResult);
                boolean bValue = businessResult.getResult();
                if (bValue)
                {
                    mBeat = businessResult.getData();
                }
                // The result is set before the statistics calls, so an exception thrown by them
                // leaves the upload reported as successful.
                result = bValue;

                // 统计用的，结果暂时没有使用
                Business.getSystemStatistics();
                Business.getUserStatistics();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(final Boolean success)
        {
            super.onPostExecute(success);
            try {
                // This runs after a failed upload too, so the beat value shows 0 before the remark
                // is blanked.
                TestPaperResultFragment.this.updateUI(mTriedResult, mBeat);
                if (!success) {
                    mTextViewBeatRemark.setText("");
                    Toast.makeText(getContext(), "结果上传失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                TestPaperResultFragment.this.hideWaitingDialog();
            }
        }
    }

    /**
     * 更新显示前端的显示结果
     * @param triedResult
     * @param beat
     */
    private void updateUI(TriedResult triedResult, Integer beat)
    {
        // Fills the beat value and remark from beat, then picks a tiredness label, a suggestion
        // and a picture: a score of -1 selects the eye measurement, judged by degree, and any
        // other score selects the questionnaire.
        try {

            mTextViewBeatValue.setText(String.format("%d", beat));
            // %% puts a literal percent sign after the number in the remark.
            mTextViewBeatRemark.setText(String.format("恭喜您打败了%d%%的用户。", beat));

            int iDegree = triedResult.getDegree();
            int iScore = triedResult.getScore();
            // The two scales run opposite ways: a lower degree means more tiredness, a higher
            // score means more. Example: degree 50 is not below 34 but is below 67, so it shows
            // moderate; score 20 is not below 12 but is below 23, so it shows light.
            if (iScore==-1) {
                // 使用眼睛数据
                if (iDegree<34) {                                           // 重度疲劳
                    mTextViewResult.setText("重度视疲劳");
                    mTextViewSuggest.setText("您需要赶紧休息！");
                    mImageViewResult.setImageResource(R.drawable.ic_tried_result_2);
                } else if (iDegree<67) {                                    // 中度疲劳
                    mTextViewResult.setText("中度视疲劳");
                    mTextViewSuggest.setText("您需要赶紧休息！");
                    // Moderate and heavy tiredness share the same picture and suggestion and
                    // differ only in the label.
                    mImageViewResult.setImageResource(R.drawable.ic_tried_result_2);
                } else if (iDegree<100) {                                   // 轻度疲劳
                    mTextViewResult.setText("轻度视疲劳");
                    mTextViewSuggest.setText("您需要进行护眼训练！");
                    mImageViewResult.setImageResource(R.drawable.ic_tried_result_3);
                } else {                                                    // 正常
                    mTextViewResult.setText("无视疲劳");
                    mTextViewSuggest.setText("恭喜您，还可以再战江湖！");
                    mImageViewResult.setImageResource(R.drawable.ic_tried_result_1);
                }
            } else {
                // 使用问卷调查结果
                if (iScore<12) {                                            // 一点疲劳没有
                    mTextViewResult.setText("无视疲劳");
                    mTextViewSuggest.setText("恭喜您，还可以再战江湖！");
                    mImageViewResult.setImageResource(R.drawable.ic_tried_result_1);
                } else if (iScore<23) {                                     // 轻度疲劳
                    mTextViewResult.setText("轻度视疲劳");
                    mTextViewSuggest.setText("您需要进行护眼训练！");
                    mImageViewResult.setImageResource(R.drawable.ic_tried_result_3);
                } else if (iScore<33) {                                     // 中度疲劳
                    mTextViewResult.setText("中度视疲劳");
                    mTextViewSuggest.setText("您需要赶紧休息！");
                    mImageViewResult.setImageResource(R.drawable.ic_tried_result_2);
                } else {                                                    // 重度疲劳
                    mTextViewResult.setText("重度视疲劳");
                    mTextViewSuggest.setText("您需要赶紧休息！");
                    mImageViewResult.setImageResource(R.drawable.ic_tried_result_2);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享内容
     * @param name 用户姓名
     * @param title 标题
     * @param content 内容
     * @param result 结果 0：正常， 1：轻度疲劳，2：中度疲劳
     * @param resultRemark 结果描述
     * @param suggest 建议
     * @param photo 照片
     */
    private void shareInfo(String name, String title, String content,
                           int result, String resultRemark, String suggest,
                           String photo
    )
    {
        try
        {
            {
                // Each text field is percent-encoded with Uri.encode so it survives in the query
                // string. isnormal is 1 only for a result below 1, and resultimg maps results
                // below 1 to 0, result 1 to 1 and anything from 2 up to 2; for example, result 2
                // gives isnormal 0 and resultimg 2.
                String url = String.format("%s?name=%s&desone=%s&destwo=%s&desthree=%s&isnormal=%d&resultimg=%d&photo=%s",
                        "http://share.example/Wap/page5/index.html", Uri.encode(name), Uri.encode(content), Uri.encode(resultRemark), Uri.encode(suggest), result<1?1:0, result<1?0:result<2?1:2, Uri.encode(photo));

                // The same address serves as both title link and page link, and the dialog opens
                // on this fragment's context.
                OnekeyShare oks = new OnekeyShare();
                oks.setTitle(title);
                oks.setTitleUrl(url); // 链接
                oks.setText(content);
                oks.setImageUrl("http://share.example/Wap/ic_launcher.png");
                oks.setUrl(url);
                oks.show(this.getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
