/*
 * Shows the result of an eye-fatigue test and lets the user share it. The result object and a
 * Boolean history flag arrive through EyesApplication.C_GLOAL_MAP under the two key constants.
 * When the flag is not true, Task4UploadTest uploads the result in the background, receives the
 * percentage of users beaten, and then calls updateUI. When the flag is true, updateUI runs at
 * once with the stored beat percentage. The four numbers on display are kept in mHistoryShown so
 * that a recreated view can rebuild the result without uploading again.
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

public class TestTriedResultFragment extends BaseFragment {
    /**
     * Keys into EyesApplication.C_GLOAL_MAP. The caller puts the TriedResult and the Boolean
     * history flag under them before this fragment creates its view.
     */
    public static final String C_PARAM_INPUT_TEST_TRIED_RESULT = "TEST_TRIED_RESULT_RESULT";
    public static final String C_PARAM_INPUT_SHOW_HISTORY = "TEST_TRIED_RESULT_SHOW_HISTORY";

    private RelativeLayout mLayoutTitleLeft = null;
    private RelativeLayout mLayoutTitleRight = null;

    private TextView mTextViewBeatValue = null;
    private TextView mTextViewBeatRemark = null;

    private ImageView mImageViewResult = null;
    private TextView mTextViewResult = null;
    private TextView mTextViewSuggest = null;

    private Button mButtonShare = null;

    private TriedResult mTriedResult = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View result = inflater.inflate(R.layout.lt_fragment_test_tried_result, container, false);

        try {
            // The values are taken with remove rather than get, so each handed-over value serves
            // one view creation only. A later creation finds null here unless the saved state
            // restores the result below.
            mTriedResult = (TriedResult)EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_TEST_TRIED_RESULT);
            Boolean isYes = (Boolean)EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_SHOW_HISTORY);
            // restoreHistoryShown is given the saved state and the passed flag, and its return
            // value replaces the flag. With a saved state and a true flag, the result is rebuilt
            // from mHistoryShown in the order degree, score, eyes count, beat percent. This is the
            // same order in which the array is filled below and after a successful upload.
            isYes = restoreHistoryShown(savedInstanceState, isYes);
            if(savedInstanceState != null && isYes){
                mTriedResult = new TriedResult();
                mTriedResult.setDegree(mHistoryShown[0]);
                mTriedResult.setScore(mHistoryShown[1]);
                mTriedResult.setEyes_count(mHistoryShown[2]);
                mTriedResult.setBeat_percent(mHistoryShown[3]);
            }

            mLayoutTitleLeft = (RelativeLayout)result.findViewById(R.id.layout_title_button_left);
            mLayoutTitleRight = (RelativeLayout)result.findViewById(R.id.layout_title_button_right);

            mTextViewBeatValue = (TextView)result.findViewById(R.id.textView_beat_value);
            mTextViewBeatRemark = (TextView)result.findViewById(R.id.textView_beat_remark);

            mImageViewResult = (ImageView)result.findViewById(R.id.imageView_tired_result);
            mTextViewResult = (TextView)result.findViewById(R.id.textView_tired_result);
            mTextViewSuggest = (TextView)result.findViewById(R.id.textView_suggest);

            mButtonShare = (Button)result.findViewById(R.id.button_share);

            mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.closeSelf(TestTriedResultFragment.this);
                }
            });

            // One listener serves both the title's right button and the share button. If
            // Business.getUserInfo returns null, the visitor name and an empty photo are used;
            // otherwise the user's name and avatar go into the share link.
            View.OnClickListener listener4Share = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String name = "游客";
                        String photo = "";

                        UserInfo userInfo = Business.getUserInfo();

                        if(userInfo != null){
                            name = userInfo.getUser_name();
                            photo = userInfo.getAvatar();
                        }

                        // The same level is passed as the numeric result and as the argument for
                        // the remark, share text and suggestion, so all four describe one level.
                        int level = mTriedResult.getLevelReal();
                        int result = level;

                        String resultRemark = mTriedResult.getResultReal(level);
                        String title = "实时检测";
                        String content = mTriedResult.getShareTitle(level);
                        String suggest = mTriedResult.getSuggest(level);

                        shareInfo(name, title, content, result, resultRemark, suggest, photo);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };

            mLayoutTitleRight.setOnClickListener(listener4Share);
            mButtonShare.setOnClickListener(listener4Share);

            // A null or false flag means a fresh test that still needs uploading. A true flag
            // shows the result as history, with its stored beat percentage and no network call.
            if(isYes == null || !isYes){
                Task4UploadTest task = new Task4UploadTest();
                task.execute();
            }
            else {
                mHistoryShown = new int[] {mTriedResult.getDegree(), mTriedResult.getScore(), mTriedResult.getEyes_count(), mTriedResult.getBeat_percent()};
                updateUI(mTriedResult, mTriedResult.getBeat_percent());
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Fills the beat value, the beat remark and the fatigue level. A score of -1 selects grading
     * by degree, where higher is better: degree 50 is not below 34 but is below 67, so it shows
     * moderate fatigue, and 100 or more shows none. Any other score is graded the other way round,
     * where lower is better: score 20 is not below 12 but is below 23, so it shows light fatigue,
     * and 33 or more shows severe fatigue.
     */
    private void updateUI(TriedResult triedResult, Integer beat){
        try {
            mTextViewBeatValue.setText(String.format("%d", beat));
            // The doubled percent sign prints a literal percent after the number, so a beat of 40
            // reads as having beaten 40% of users.
            mTextViewBeatRemark.setText(String.format("恭喜您打败了%d%%的用户。", beat));

            int iDegree = triedResult.getDegree();
            int iScore = triedResult.getScore();

            if(iScore == -1){
                if (iDegree < 34) {
                    mTextViewResult.setText("重度视疲劳");
                    mTextViewSuggest.setText("您需要赶紧休息！");

                    mImageViewResult.setImageResource(R.drawable.ic_tried_result_2);
                } else if (iDegree < 67) {
                    mTextViewResult.setText("中度视疲劳");
                    mTextViewSuggest.setText("您需要赶紧休息！");

                    // Severe and moderate fatigue share the same image and suggestion; only the
                    // level text differs.
                    mImageViewResult.setImageResource(R.drawable.ic_tried_result_2);
                } else if(iDegree < 100) {
                    mTextViewResult.setText("轻度视疲劳");
                    mTextViewSuggest.setText("您需要进行护眼训练！");

                    mImageViewResult.setImageResource(R.drawable.ic_tried_result_3);
                }
                else{
                    mTextViewResult.setText("无视疲劳");
                    mTextViewSuggest.setText("恭喜您，还可以再战江湖！");

                    mImageViewResult.setImageResource(R.drawable.ic_tried_result_1);
                }
            }
            else {
                if (iScore < 12) {
                    mTextViewResult.setText("无视疲劳");
                    mTextViewSuggest.setText("恭喜您，还可以再战江湖！");

                    mImageViewResult.setImageResource(R.drawable.ic_tried_result_1);
                } else if (iScore < 23) {
                    mTextViewResult.setText("轻度视疲劳");
                    mTextViewSuggest.setText("您需要进行护眼训练！");

                    mImageViewResult.setImageResource(R.drawable.ic_tried_result_3);
                } else if(iScore < 33) {
                    mTextViewResult.setText("中度视疲劳");
                    mTextViewSuggest.setText("您需要赶紧休息！");

                    mImageViewResult.setImageResource(R.drawable.ic_tried_result_2);
                }
                else{
                    mTextViewResult.setText("重度视疲劳");
                    mTextViewSuggest.setText("您需要赶紧休息！");

                    mImageViewResult.setImageResource(R.drawable.ic_tried_result_2);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uploads the result off the main thread while a waiting dialog is shown. onPreExecute and
     * onPostExecute run on the main thread and may therefore touch the views, while doInBackground
     * only calls Business.
     */
    public class Task4UploadTest extends AsyncTask<Void, Integer, Boolean> {
        private Integer mBeat = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWaitingDialog(false);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = false;

            try {
                // Business.sendTriedResult reports whether the upload succeeded and, on success,
                // carries the beat percentage as its data.
                MResult<Integer> businessResult = Business.sendTriedResult(mTriedResult);

                result = businessResult.getResult();

                if(result){
                    // mBeat keeps its initial 0 when the upload fails; the beat's remark is then
                    // cleared and an error message appears instead.
                    mBeat = businessResult.getData();
                }

                // 更新缓存数据。
                Business.getSystemStatistics();
                // Both statistics refreshes run whatever the upload's outcome, unless an exception
                // has already jumped to the catch.
                Business.getUserStatistics();
            }
            catch (Exception e){
                e.printStackTrace();
            }

            // false here covers both a rejected upload and an exception thrown on the way.
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            try{
                updateUI(mTriedResult, mBeat);
                if(!aBoolean){
                    mTextViewBeatRemark.setText("");
                    Toast.makeText(getContext(), "结果上传失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Kept like a history record, so a recreated screen shows it again instead of
                    // uploading the result a second time.
                    mHistoryShown = new int[] {mTriedResult.getDegree(), mTriedResult.getScore(), mTriedResult.getEyes_count(), mBeat};
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
            finally {
                // Hidden in finally, so the waiting dialog goes away even when updating the views
                // throws.
                hideWaitingDialog();
            }
        }
    }

    /**
     * Builds a share page URL with each text value percent-encoded by Uri.encode. It then opens
     * the one-key share panel with that URL as both the title link and the shared link.
     */
    private void shareInfo(String name, String title, String content, int result, String resultRemark, String suggest, String photo){
        // The two numeric query values come from the level. Result 0 gives isnormal 1 and
        // resultimg 0, result 1 gives 0 and 1, and result 3 gives 0 and 2, because every level of
        // 2 or more maps to image 2.
        try {
            // 拼接分享的地址。
            String temp = String.format("%s?name=%s&desone=%s&destwo=%s&desthree=%s&isnormal=%d&resultimg=%d&photo=%s",
                    "http://share.example/Wap/page5/index.html",
                    Uri.encode(name),
                    Uri.encode(content),
                    Uri.encode(resultRemark),
                    Uri.encode(suggest),
                    result < 1 ? 1 : 0,  // 正常为1，不正常为0。
                    result < 1 ? 0 : (result < 2 ? 1 : 2), // 检测结果。
                    Uri.encode(photo)
            );

            final OnekeyShare oks = new OnekeyShare();

            // title标题
            oks.setTitle(title);
            // titleUrl是标题的网络链接
            oks.setTitleUrl(temp);
            // text是分享文本
            oks.setText(content);
            // 分享图片的网络地址及分享链接
            oks.setImageUrl("http://share.example/Wap/ic_launcher.png");
            oks.setUrl(temp);

            // 启动分享GUI
            oks.show(getContext());
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
