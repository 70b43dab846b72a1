/*
 * Shows the astigmatism test result in one of two modes, chosen by a flag taken from
 * EyesApplication.C_GLOAL_MAP. In history mode the left score, right score and beat percent come
 * from an ExamResult in the same map and are drawn at once. Otherwise Task4UploadExam takes the
 * exam and elapsed time from the map, uploads the scores off the main thread, and draws the beat
 * percent the server returns. updateUI and getRemark turn these numbers into text, and the share
 * listener reads the per-eye labels back from the screen to build the shared page link.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.app.eye_candy.EyesApplication;
import com.app.eye_candy.R;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.business.UIHelper;
import com.app.eye_candy.exam.AstigmatismExam2;
import com.app.eye_candy.model.ExamResult;
import com.app.eye_candy.model.UserInfo;
import com.valbelio.mitch.MResult;

public class Exam2AstigmatismResultFragment extends BaseFragment
{
    /**
     * Lowest per-eye score that getRemark labels as normal.
     */
    private static final int   C_NORMAL_MIN             = 100;

    // 参数：公用参数
    /** 检查：散光检查对象 **/
    public static final String C_PARAM_INPUT_EXAM         = "EXAM_ASTIGMATISM_PARAM_INPUT_EXAM";
    /** 用时 **/
    public static final String C_PARAM_INPUT_EXAM_TIME    = "EXAM_ASTIGMATISM_PARAM_INPUT_TIME";
    // 参数：历史查询
    /** 结果：查询的结果 **/
    public static final String C_PARAM_INPUT_EXAM_RESULT  = "EXAM_ASTIGMATISM_PARAM_INPUT_EXAM_RESULT";
    /** 展示：是否是历史模式 **/
    public static final String C_PARAM_INPUT_SHOW_HISTORY = "EXAM_ASTIGMATISM_PARAM_INPUT_SHOW_HISTORY";

    // 控件
    private RelativeLayout     mLayoutTitleLeft = null;
    private RelativeLayout     mLayoutTitleRight = null;
    private TextView           mTextViewBeatValue = null;
    private TextView           mTextViewBeatRemark = null;
    private TextView           mTextViewSuggest = null;
    /**
     * Per-eye labels written by getRemark; the share listener reads their current text, so a share
     * sends whatever they show at that moment.
     */
    private TextView           mTextViewResultLeft = null;
    private TextView           mTextViewResultRight = null;
    private Button             mButtonShare = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View result = inflater.inflate(R.layout.lt_fragment_exam_astigmatism_result, container, false);
        try {
            // 0.获取参数
            Boolean isYes = (Boolean)EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_SHOW_HISTORY);
            // The flag is removed from the global map, so it can be read only once.
            // restoreHistoryShown gets it together with the saved state, and its return value
            // picks the mode below: only a non-null true gives history mode, and null or false
            // gives upload mode.
            isYes = restoreHistoryShown(savedInstanceState, isYes);
            // 1.获取控件
            mLayoutTitleLeft = (RelativeLayout)result.findViewById(R.id.layout_title_button_left);
            mLayoutTitleRight = (RelativeLayout)result.findViewById(R.id.layout_title_button_right);
            mTextViewBeatValue = (TextView)result.findViewById(R.id.textView_beat_value);
            mTextViewBeatRemark = (TextView)result.findViewById(R.id.textView_beat_remark);
            mTextViewSuggest = (TextView)result.findViewById(R.id.textView_suggest);
            mTextViewResultLeft = (TextView)result.findViewById(R.id.textView_result_left);
            mTextViewResultRight = (TextView)result.findViewById(R.id.textView_result_right);
            mButtonShare = (Button)result.findViewById(R.id.button_share);
            // 2.设置事件
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // 1.获取用户信息
                        String name = "游客";
                        String photo = "";
                        UserInfo userInfo = Business.getUserInfo();
                        if(userInfo != null)
                        {
                            photo = userInfo.getAvatar();
                            name = userInfo.getUser_name();
                        }
                        String title = "散光测试";
                        String content = "看3D电影不戴3D眼镜的感觉，你有吗？赶紧测一测吧！";
                        // The labels are read from the TextViews rather than recomputed, and the
                        // right title button and the share button use this one listener, so both
                        // share the same text.
                        String resultLeft = mTextViewResultLeft.getText().toString();
                        String resultRight = mTextViewResultRight.getText().toString();
                        // 3.分享
                        shareInfo(name,title,content,resultLeft,resultRight,photo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            mLayoutTitleRight.setOnClickListener(listener);
            mButtonShare.setOnClickListener(listener);
            // 2.1.设置事件
            if(isYes != null && isYes)
            {
                // 2.1.设置事件
                mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // History mode: back only closes this fragment.
                        UIHelper.closeSelf(Exam2AstigmatismResultFragment.this);
                    }
                });
                // 2.2.历史查询
                if(mHistoryShown == null)
                {
                    // The ExamResult is taken from the map only while mHistoryShown is still null.
                    // The array keeps left normal score, right normal score and beat percent at
                    // indexes 0, 1 and 2, and updateUI reads them in that order.
                    ExamResult examResult = (ExamResult) EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_EXAM_RESULT);
                    mHistoryShown = new int[] {examResult.getNormal_left(), examResult.getNormal_right(), examResult.getBeat_percent()};
                }
                // 3.更新UI
                updateUI(mHistoryShown[0], mHistoryShown[1], mHistoryShown[2]);
            }
            else
            {
                // 2.1.设置事件
                mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In upload mode back calls UIHelper.showExamAstigmatismPre, while history
                        // mode only closes this fragment.
                        UIHelper.showExamAstigmatismPre();
                    }
                });
                // 2.2.上传结果
                new Task4UploadExam().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The view is returned even if a step above threw, so a failure leaves the screen partly
        // wired instead of crashing.
        return result;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * 更新UI
     * @param iScoreLeft
     * @param iScoreRight
     */
    private void updateUI(int iScoreLeft,int iScoreRight,Integer beat)
    {
        // The beat value is split into tiers: exactly 100, 80 to 99, 60 to 79, 40 to 59, and below
        // 40. For example, 85 fails the first test and matches beat >= 80, and any value above 100
        // also lands in the 80 tier. The top three tiers use the congratulating remark, and %%
        // prints a literal percent sign.
        try {
            // 1.超过用户的多少
            mTextViewBeatValue.setText(String.format("%d",beat));
            if(beat == 100)
            {
                mTextViewBeatRemark.setText(String.format("恭喜您打败了%d%%的用户", beat));
                mTextViewSuggest.setText("放心吧，散光与您还有一定的距离。");
            }
            else if(beat >= 80)
            {
                mTextViewBeatRemark.setText(String.format("恭喜您打败了%d%%的用户",beat));
                mTextViewSuggest.setText("好啦，您的眼睛还ok啦！");
            }
            else if(beat >= 60)
            {
                mTextViewBeatRemark.setText(String.format("恭喜您打败了%d%%的用户",beat));
                mTextViewSuggest.setText("多做做护眼训练，会有想不到的效果哦！");
            }
            else if(beat >= 40)
            {
                mTextViewBeatRemark.setText(String.format("您只打败了%d%%的用户",beat));
                mTextViewSuggest.setText("很遗憾哦，您的眼睛有负担了。");
            }
            else
            {
                mTextViewBeatRemark.setText(String.format("您仅打败了%d%%的用户",beat));
                mTextViewSuggest.setText(" 您的视力真让人操碎心，先来颗解视劳吧！记得去医院做个专业检查哦。");
            }
            // 2.各眼获得的分数等级
            String strTemp = getRemark(iScoreLeft);
            mTextViewResultLeft.setText(strTemp);
            strTemp = getRemark(iScoreRight);
            mTextViewResultRight.setText(strTemp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 评价
     * @param score 得分
     * @return  评价
     */
    private String getRemark(int score)
    {
        String result = "";
        // The comparison is strict: a score of 99 gets the possibly-abnormal label, and 100 or
        // more gets the normal one.
        if(score < C_NORMAL_MIN)
        {
            result = "可能有异常";
        }
        else
        {
            result = "正常";
        }
        return result;
    }

    /**
     * 分享
     */
    private void shareInfo(String name,String title,String content,String resultLeft,String resultRight,String photo)
    {
        // Values are URL-encoded as UTF-8 before they go into the query string. The same page link
        // is used as title link and url, and hasresult is always 1.
        try {
            // 1.拼接网页
            String temp = String.format("%s?name=%s&description=%s&left=%s&right=%s&hasresult=1&photo=%s",
                    "http://share.example/Wap/page4/index.html",
                    Uri.encode(name),
                    Uri.encode(content),
                    Uri.encode(resultLeft),
                    Uri.encode(resultRight),
                    Uri.encode(photo));
            // 2.分享
            OnekeyShare oks = new OnekeyShare();
            // title标题，微信、QQ和QQ空间等平台使用
            oks.setTitle(title);
            // titleUrl QQ和QQ空间跳转链接
            oks.setTitleUrl(temp);
            // text是分享文本，所有平台都需要这个字段
            oks.setText(content);
            // imageUrl网络图片rul
            oks.setImageUrl("http://share.example/Wap/ic_launcher.png");
            // url在微信、Facebook等平台中使用
            oks.setUrl(temp);
            // 启动分享GUI
            oks.show(getContext());
        } catch (Exception e) {
            // Any failure while building the link or opening the share UI is only printed, so the
            // click then does nothing visible.
            e.printStackTrace();
        }
    }

    /**
     * Uploads one exam result. onPreExecute shows the waiting dialog, and doInBackground reads the
     * map and sends the result. onPostExecute then draws the outcome on the main thread, and its
     * finally block hides the dialog on every path through it.
     */
    public class Task4UploadExam extends AsyncTask<Void, Integer, Boolean>
    {
        // 变量
        private AstigmatismExam2 mExam = null;
        /**
         * Stays 0 when the upload reports failure or throws; the beat and tier are then not shown
         * and an error message appears instead.
         */
        private Integer          mBeat = 0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWaitingDialog(false);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = false;
            try {
                // 0.获取参数
                mExam = (AstigmatismExam2)EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_EXAM);
                // The exam and the time are both removed from the map, so they must be stored
                // before the task runs and can be read only once. A missing time makes the Long
                // unboxing throw, which skips the upload and returns false.
                long lTime = (Long)EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_EXAM_TIME);
                // 1.检查
                ExamResult examResult = new ExamResult();
                examResult.setProject(2);
                // The value from getScore(1) fills both left fields and getScore(2) fills both
                // right fields of the ExamResult.
                int iScoreLeft = mExam.getScore(1);
                int iScoreRight = mExam.getScore(2);
                examResult.setNormal_left(iScoreLeft);
                examResult.setScore_left(iScoreLeft);
                examResult.setNormal_right(iScoreRight);
                examResult.setScore_right(iScoreRight);
                examResult.setTime(lTime);
                // 2.上传结果
                MResult<Integer> businessResult = Business.sendExamResult(examResult);
                // getData is read only when getResult is true, and that same flag becomes the
                // task's return value.
                boolean bValue = businessResult.getResult();
                if(bValue)
                {
                    mBeat = businessResult.getData();
                }
                result = bValue;
                // 3.刷新统计
                Business.getSystemStatistics();
                Business.getUserStatistics();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            try {
                // The scores are read again from mExam rather than passed from doInBackground. On
                // failure the per-eye labels are still filled from them.
                int iScoreLeft = mExam.getScore(1);
                int iScoreRight = mExam.getScore(2);
                if(aBoolean)
                {
                    updateUI(iScoreLeft,iScoreRight,mBeat);
                }
                else
                {
                    mTextViewResultLeft.setText(getRemark(iScoreLeft));
                    mTextViewResultRight.setText(getRemark(iScoreRight));
                    Toast.makeText(getContext(), "结果上传失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                hideWaitingDialog();
            }
        }
    }
}
