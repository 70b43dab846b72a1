/*
 * Shows the contrast sensitivity exam result in one of two modes, chosen by a flag taken from
 * EyesApplication.C_GLOAL_MAP. History mode draws a stored left score, right score and beat
 * percent at once. Live mode runs Task4UploadExam, which sends the exam's scores and draws the
 * beat percent the server returns. Inputs arrive only through that shared map and are removed as
 * they are read, so the caller must put them in before the view is created, and each value serves
 * a single creation. Both modes end in updateUI, which turns the beat into remark and advice text
 * and each eye's score into a verdict through getRemark. The share action reads those verdicts
 * back from the screen.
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
import com.app.eye_candy.exam.ContrastExam2;
import com.app.eye_candy.model.ExamResult;
import com.app.eye_candy.model.UserInfo;
import com.valbelio.mitch.MResult;

public class Exam2ContrastResultFragment extends BaseFragment
{
    /**
     * These keys index EyesApplication.C_GLOAL_MAP. Each entry is removed when it is read.
     */
    public static final String C_PARAM_INPUT_EXAM = "EXAM_CONTRAST_PARAM_INPUT_EXAM";
    /**
     * Holds the ExamResult used in history mode; it is read only when mHistoryShown is still null.
     */
    public static final String C_PARAM_INPUT_EXAM_RESULT = "EXAM_CONTRAST_PARAM_INPUT_EXAM_RESULT";
    /**
     * Holds a Long time that is copied into the uploaded ExamResult; it is unboxed directly, so
     * live mode needs it present or the upload reports failure.
     */
    public static final String C_PARAM_INPUT_EXAM_TIME = "EXAM_CONTRAST_PARAM_INPUT_TIME";
    /**
     * Holds a Boolean; only true selects history mode, while null or false both select upload
     * mode.
     */
    public static final String C_PARAM_INPUT_SHOW_HISTORY = "EXAM_CONTRAST_PARAM_INPUT_SHOW_HISTORY";

    //region Controls

    private RelativeLayout mLayoutTitleLeft=null;
    private RelativeLayout mLayoutTitleRight=null;

    /**
     * Shows the beat as a bare number; it keeps its layout text when the upload fails.
     */
    private TextView mTextViewBeatValue=null;
    private TextView mTextViewBeatRemark=null;
    private TextView mTextViewSuggest=null;
    /**
     * The share listener reads this verdict back, so a share made before it is set sends the
     * layout's text.
     */
    private TextView mTextViewResultLeft=null;
    private TextView mTextViewResultRight=null;

    private Button mButtonShare=null;

    //endregion

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View result = inflater.inflate(R.layout.lt_fragment_exam_contrast_result, container, false);

        try
        {
            //region Get param from input

            Boolean isYes = (Boolean)EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_SHOW_HISTORY);
            // The map flag and the saved state go through restoreHistoryShown, whose result picks
            // the mode; the map entry is already removed at this point, so a later re-creation
            // finds it null.
            isYes=restoreHistoryShown(savedInstanceState, isYes);

            //endregion

            //region Init controls

            mLayoutTitleLeft = (RelativeLayout)result.findViewById(R.id.layout_title_button_left);
            mLayoutTitleRight = (RelativeLayout)result.findViewById(R.id.layout_title_button_right);

            mTextViewBeatValue = (TextView)result.findViewById(R.id.textView_beat_value);
            mTextViewBeatRemark = (TextView)result.findViewById(R.id.textView_beat_remark);
            mTextViewSuggest = (TextView)result.findViewById(R.id.textView_suggest);
            mTextViewResultLeft = (TextView)result.findViewById(R.id.textView_result_left);
            mTextViewResultRight = (TextView)result.findViewById(R.id.textView_result_right);

            mButtonShare = (Button)result.findViewById(R.id.button_share);

            //endregion

            //region Listen events

            View.OnClickListener listenerShare=new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // Default name used when Business.getUserInfo returns null; in that case
                        // the photo stays empty.
                        String name="游客";
                        String photo="";
                        UserInfo userInfo= Business.getUserInfo();
                        if(userInfo!=null)
                        {
                            name=userInfo.getUser_name();
                            photo=userInfo.getAvatar();
                        }

                        String title = "对比敏感度测试";
                        String content = "飞行员都在用的”C“字视力表，你能看到第几个？";
                        // The verdicts are taken from the views rather than recomputed, so the
                        // share carries what the screen shows.
                        String resultLeft=mTextViewResultLeft.getText().toString();
                        String resultRight=mTextViewResultRight.getText().toString();

                        shareInfo(name, title, content, resultLeft, resultRight, photo);
                    }
                    catch (Exception e)
                    {
                        // Failures are only printed, so the tap has no visible effect.
                        e.printStackTrace();
                    }
                }
            };

            // The right title area and the share button open the same share.
            mLayoutTitleRight.setOnClickListener(listenerShare);
            mButtonShare.setOnClickListener(listenerShare);

            //endregion

            if (isYes!=null && isYes)
            {
                //region Show data

                //region Init event

                mLayoutTitleLeft.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // In history mode, back closes this fragment instead of going to the
                        // exam's start page.
                        UIHelper.closeSelf(Exam2ContrastResultFragment.this);
                    }
                });

                //endregion

                if (mHistoryShown==null)
                {
                    // On re-creation this map entry is gone, so the view relies on mHistoryShown
                    // already holding the three values.
                    ExamResult examResult=(ExamResult)EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_EXAM_RESULT);
                    // The order is left score, right score, beat percent, matching the parameter
                    // order of updateUI.
                    mHistoryShown=new int[]{examResult.getScore_left(), examResult.getScore_right(), examResult.getBeat_percent()};
                }
                updateUI(mHistoryShown[0], mHistoryShown[1], mHistoryShown[2]);

                //endregion
            }
            else
            {
                //region Load data

                //region Update init

                mLayoutTitleLeft.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // In upload mode, back goes to the exam's start page through
                        // UIHelper.showExamContrastPre.
                        UIHelper.showExamContrastPre();
                    }
                });

                //endregion

                new Task4UploadExam().execute();

                //endregion
            }
        }
        catch (Exception ex)
        {
            // A missing or wrongly typed map entry lands here and is only printed; the inflated
            // view is still returned with whatever was set up before the failure.
            ex.printStackTrace();
        }

        return result;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * Picks remark and advice by beat band: exactly 100, 80 and up, 60 and up, 40 and up, and
     * below 40. For example, beat 85 gets the 80-band congratulation, beat 45 gets the "only beat"
     * remark, and 150 also falls in the 80 band. Each eye's verdict then comes from getRemark.
     */
    private void updateUI(int iScoreLeft, int iScoreRight, Integer beat)
    {
        try
        {
            //region Update UI

            mTextViewBeatValue.setText(String.format("%d", beat));

            // beat is an Integer, so comparing with the int literal unboxes it and compares
            // values, not identity.
            if (beat==100)
            {
                // %% in the format gives a literal percent sign, so beat 100 prints the number
                // followed by %.
                mTextViewBeatRemark.setText(String.format("恭喜您打败了%d%%的用户", beat));
                mTextViewSuggest.setText("放心吧，您有一双敏锐的眼睛呢。");
            }
            else if (beat>=80)
            {
                mTextViewBeatRemark.setText(String.format("恭喜您打败了%d%%的用户", beat));
                mTextViewSuggest.setText("好啦，您的眼睛还ok啦！");
            }
            else if (beat >= 60)
            {
                mTextViewBeatRemark.setText(String.format("恭喜您打败了%d%%的用户",beat));
                mTextViewSuggest.setText("多做做护眼训练，会有想不到的效果哦！");
            }
            else if (beat >= 40)
            {
                mTextViewBeatRemark.setText(String.format("您只打败了%d%%的用户", beat));
                mTextViewSuggest.setText("很遗憾哦，您的眼睛有负担了。");
            }
            else
            {
                mTextViewBeatRemark.setText(String.format("您仅打败了%d%%的用户", beat));
                mTextViewSuggest.setText("您的视力真让人操碎心，先来颗解视劳吧！记得去医院做个专业检查哦。");
            }

            String strTemp =getRemark(iScoreLeft);
            mTextViewResultLeft.setText(strTemp);

            strTemp =getRemark(iScoreRight);
            mTextViewResultRight.setText(strTemp);

            //endregion
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Any score below 100 is flagged as possibly abnormal, and 100 or more is normal; for example,
     * 99 is flagged while 100 and 120 are normal.
     */
    private String getRemark(int score)
    {
        String result;

        if (score < 100)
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
     * Puts name, content, both verdicts and photo into the link's query, each through Uri.encode
     * so spaces, non-ASCII text, & or = cannot break it, then opens the share dialog with that
     * link as both title link and target.
     */
    private void shareInfo(String name, String title, String content, String resultLeft, String resultRight, String photo)
    {
        try
        {
            String strTemp="http://share.example/Wap/page4/index.html";
            String url = String.format("%s?name=%s&description=%s&left=%s&right=%s&hasresult=1&photo=%s", strTemp,
                    Uri.encode(name), Uri.encode(content), Uri.encode(resultLeft), Uri.encode(resultRight), Uri.encode(photo));

            OnekeyShare oks = new OnekeyShare();

            oks.setTitle(title);
            oks.setTitleUrl(url);
            oks.setText(content);
            oks.setImageUrl("http://share.example/Wap/ic_launcher.png");
            oks.setUrl(url);

            // 启动分享GUI
            oks.show(getContext());
        }
        catch (Exception ex)
        {
            // Failures are only printed, and no dialog appears.
            ex.printStackTrace();
        }
    }

    /**
     * Runs the live-mode upload. onPreExecute shows the waiting dialog. doInBackground takes the
     * exam and time from the map, sends the scores and resyncs statistics off the main thread.
     * onPostExecute draws the result. mExam and mBeat carry state from the background step to the
     * UI step.
     */
    public class Task4UploadExam extends AsyncTask<Void,Integer,Boolean>
    {
        //region Init var

        private ContrastExam2 mExam;
        private Integer mBeat;

        //endregion

        public Task4UploadExam()
        {
            super();

            mExam=null;
            // Beat starts at 0. If the upload fails, the beat's text is not shown and an error
            // message appears instead.
            mBeat=0;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // Hidden in onPostExecute's finally block, so it closes after success and failure
            // alike.
            showWaitingDialog(false);
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            boolean result=false;

            try
            {
                //region Get param from input

                mExam=(ContrastExam2)EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_EXAM);
                // Unboxing throws if the time is absent; the catch below then makes the task
                // report failure.
                long lTime=(Long)EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_EXAM_TIME);

                //endregion

                ExamResult examResult=new ExamResult();

                //region Init common data

                examResult.setProject(3);

                //endregion

                //region Init self data

                // 1: left eye, 2: right eye
                int iScoreLeft = mExam.getScore(1);
                int iScoreRight = mExam.getScore(2);

                // Both normal flags are sent as 0; only the scores and the time vary.
                examResult.setNormal_left(0);
                examResult.setNormal_right(0);
                examResult.setScore_left(iScoreLeft);
                examResult.setScore_right(iScoreRight);
                examResult.setTime(lTime);

                //endregion

                MResult<Integer> businessResult = Business.sendExamResult(examResult);

                // getData is read only on success, so a failed send leaves mBeat at 0.
                boolean bValue=businessResult.getResult();
                if (bValue)
                {
                    mBeat=businessResult.getData();
                }

                result=bValue;

                //region Update history

                //同步系统统计信息
                Business.getSystemStatistics();
                //同步个人统计信息
                Business.getUserStatistics();

                //endregion
            }
            catch (Exception ex)
            {
                // result is assigned before the statistics sync, so an exception thrown during the
                // sync still returns the send outcome.
                ex.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean success)
        {
            super.onPostExecute(success);

            try
            {
                //region Update UI

                int iScoreLeft=mExam.getScore(1);
                int iScoreRight=mExam.getScore(2);
                if (success)
                {
                    updateUI(iScoreLeft, iScoreRight, mBeat);
                }
                else
                {
                    // On failure only the verdicts are set, since they need no server data; the
                    // beat, remark and advice keep their layout text, and a short toast asks the
                    // user to check the network.
                    mTextViewResultLeft.setText(getRemark(iScoreLeft));
                    mTextViewResultRight.setText(getRemark(iScoreRight));
                    Toast.makeText(getContext(), "结果上传失败，请检查网络", Toast.LENGTH_SHORT).show();
                }

                //endregion
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                // Runs even if drawing throws, so the waiting dialog never stays open after the
                // task.
                hideWaitingDialog();
            }
        }
    }
}
