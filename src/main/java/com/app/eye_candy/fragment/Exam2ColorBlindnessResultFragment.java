/*
 * Shows the outcome of a color-blindness exam, either a stored history record or a just-finished
 * exam that it uploads first. onCreateView reads a show-history flag from
 * EyesApplication.C_GLOAL_MAP. On the history path it fills the screen at once from the stored
 * ExamResult. Otherwise it starts Task4UploadExam, whose onPostExecute fills the screen with the
 * beat percentage the server returns. updateUI is where the result views get filled, and it stores
 * a normal/not-normal tag on the result text that the share handler later reads to build the share
 * link. Each map entry is removed as it is read, so an entry is used once.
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
import com.app.eye_candy.exam.ColorBlindnessExam2;
import com.app.eye_candy.model.ExamResult;
import com.app.eye_candy.model.UserInfo;
import com.valbelio.mitch.MResult;

public class Exam2ColorBlindnessResultFragment extends BaseFragment
{
    public static final String C_PARAM_INPUT_EXAM = "EXAM_COLOR_BLINDNESS_PARAM_INPUT_EXAM";
    public static final String C_PARAM_INPUT_EXAM_RESULT = "EXAM_COLOR_BLINDNESS_PARAM_INPUT_EXAM_RESULT";
    public static final String C_PARAM_INPUT_EXAM_TIME = "EXAM_COLOR_BLINDNESS_PARAM_INPUT_TIME";
    public static final String C_PARAM_INPUT_SHOW_HISTORY = "EXAM_COLOR_BLINDNESS_PARAM_INPUT_SHOW_HISTORY";

    /**
     * A left-eye score exactly equal to this counts as normal for the tag and image in updateUI;
     * getRemark gives the not-normal remark to any score below it.
     */
    private static final int C_NORMAL_MIN = 100;

    private RelativeLayout mLayoutTitleLeft = null;

    private RelativeLayout mLayoutTitleRight = null;

    private TextView mTextViewBeatValue = null;

    private TextView mTextViewBeatRemark = null;

    private TextView mTextViewSuggest = null;

    private TextView mTextViewResult = null;

    private ImageView mImageViewResult = null;

    private Button mButtonShare = null;

    public Exam2ColorBlindnessResultFragment()
    {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View result = inflater.inflate(R.layout.lt_fragment_exam_color_blindness_result, container, false);

        try
        {
            // Removed when read, so a later exam is not taken for history. A missing entry is
            // null and takes the upload path.
            Boolean isYes = (Boolean) EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_SHOW_HISTORY);
            isYes = restoreHistoryShown(savedInstanceState, isYes);

            mLayoutTitleLeft = (RelativeLayout) result.findViewById(R.id.layout_title_button_left);
            mLayoutTitleRight = (RelativeLayout) result.findViewById(R.id.layout_title_button_right);
            mTextViewBeatValue = (TextView) result.findViewById(R.id.textView_beat_value);
            mTextViewBeatRemark = (TextView) result.findViewById(R.id.textView_beat_remark);
            mTextViewSuggest = (TextView) result.findViewById(R.id.textView_suggest);
            mTextViewResult = (TextView) result.findViewById(R.id.textView_result);
            mImageViewResult = (ImageView) result.findViewById(R.id.imageView_result);
            mButtonShare = (Button) result.findViewById(R.id.button_share);

            View.OnClickListener listener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // Falls back to a guest name and an empty photo when no user info is
                        // available.
                        String name = "游客";
                        String photo = "";
                        UserInfo userInfo = Business.getUserInfo();

                        if (userInfo != null)
                        {
                            name = userInfo.getUser_name();
                            photo = userInfo.getAvatar();
                        }

                        String title = "色盲测试";
                        String content = "超级简单，一分钟就能看懂你是否是色盲！";
                        // This is the tag set by updateUI. Until it is set, for example while the
                        // upload is still running, the cast throws and the catch makes the click
                        // do nothing.
                        int result = (int) mTextViewResult.getTag();
                        String resultRemark = mTextViewResult.getText().toString();
                        String suggest = "建议到正规医疗机构进行检查。";

                        shareInfo(name, title, content, result, resultRemark, suggest, photo);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            };

            mLayoutTitleRight.setOnClickListener(listener);
            mButtonShare.setOnClickListener(listener);

            // On the history path, back closes this fragment and the result is taken from the
            // map. On the upload path, back goes to the exam's previous screen.
            if (isYes != null && isYes == true)
            {
                mLayoutTitleLeft.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        UIHelper.closeSelf(Exam2ColorBlindnessResultFragment.this);
                    }
                });

                // The map entry is removed on first read, so it is only consulted while
                // mHistoryShown is still null. Index 0 holds the left score and index 1 the beat
                // percentage, in the order updateUI takes them.
                if (mHistoryShown == null)
                {
                    ExamResult examResult = (ExamResult) EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_EXAM_RESULT);
                    mHistoryShown = new int[] {examResult.getNormal_left(), examResult.getBeat_percent()};
                }

                updateUI(mHistoryShown[0], mHistoryShown[1]);
            }
            else
            {
                mLayoutTitleLeft.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        UIHelper.showExamColorBlindnessPre();
                    }
                });

                // The task reads the exam and time from the map and fills the screen only when the
                // upload returns, so the result views stay unfilled until then.
                new Task4UploadExam().execute();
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
     * Fills the beat value, a remark and advice chosen by beat band, and the result text and
     * image. The bands are exactly 100, then at least 80, at least 60, at least 40, and everything
     * lower; a beat of 75 takes the third branch. A failed upload passes 0, which lands in the
     * lowest band before onPostExecute blanks those two texts.
     */
    private void updateUI(int iScoreLeft, Integer beat)
    {
        try
        {
            mTextViewBeatValue.setText(String.format("%d", beat));

            if (beat == 100)
            {
                mTextViewBeatRemark.setText(String.format("恭喜您打败了%d%%的用户", beat));
                mTextViewSuggest.setText("放心吧，您的辨色能力非常了得！");
            }
            else if (beat >= 80)
            {
                mTextViewBeatRemark.setText(String.format("恭喜您打败了%d%%的用户", beat));
                mTextViewSuggest.setText("好啦，您的眼睛还ok啦！");
            }
            else if (beat >= 60)
            {
                mTextViewBeatRemark.setText(String.format("恭喜您打败了%d%%的用户", beat));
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

            String strTemp = getRemark(iScoreLeft);

            mTextViewResult.setText(strTemp);
            // the tag (0 = normal, 2 = not normal) is read back when sharing
            mTextViewResult.setTag(iScoreLeft == C_NORMAL_MIN ? 0 : 2);

            // Only an exact score of C_NORMAL_MIN gets the first result image; any other score
            // gets the second.
            if (iScoreLeft == C_NORMAL_MIN)
            {
                mImageViewResult.setImageResource(R.drawable.ic_tried_result_1);
            }
            else
            {
                mImageViewResult.setImageResource(R.drawable.ic_tried_result_2);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Any score below C_NORMAL_MIN gives the unclear-colors remark; C_NORMAL_MIN or more gives the
     * normal remark.
     */
    private String getRemark(int score)
    {
        String result;

        if (score < C_NORMAL_MIN)
        {
            result = "对近似色辨认不太清晰";
        }
        else
        {
            result = "您的眼睛很正常";
        }

        return result;
    }

    private void shareInfo(String name, String title, String content, int result, String resultRemark, String suggest, String photo)
    {
        try
        {
            // Builds the share link by appending the name, description, result remark, advice and
            // photo as percent-encoded query values, so spaces, ampersands and non-ASCII text keep
            // the query intact. isnormal is 1 only for tag 0, and resultimg carries the tag
            // itself. A normal result sends isnormal=1 and resultimg=0; any other result sends
            // isnormal=0 and resultimg=2.
            String temp = String.format("%s?name=%s&desone=%s&destwo=%s&desthree=%s&isnormal=%s&resultimg=%d&photo=%s",
                    "http://share.example/Wap/page5/index.html", Uri.encode(name), Uri.encode(content), Uri.encode(resultRemark),
                    Uri.encode(suggest), result == 0 ? 1 : 0, result, Uri.encode(photo));

            // The same link is used as both the title link and the page link, and the fixed image
            // URL is the picture attached to the share.
            OnekeyShare oks = new OnekeyShare();

            oks.setTitle(title);
            oks.setTitleUrl(temp);
            oks.setText(content);
            oks.setImageUrl("http://share.example/Wap/ic_launcher.png");
            oks.setUrl(temp);

            oks.show(getContext());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the just-finished exam off the main thread and then fills the screen. The waiting
     * dialog shown in onPreExecute is hidden in the finally block of onPostExecute, even when
     * filling the views throws.
     */
    public class Task4UploadExam extends AsyncTask<Void, Integer, Boolean>
    {
        private ColorBlindnessExam2 mExam = null;

        /**
         * Stays 0 when the upload fails or throws; the beat's remark and advice are then cleared
         * and an error message appears instead.
         */
        private Integer mBeat = 0;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            showWaitingDialog(false);
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            boolean result = false;

            try
            {
                // Both entries are removed here, on the background thread. If the time is missing,
                // the cast throws after mExam is already set; the task then returns false, and
                // onPostExecute shows the result with the upload-failure toast.
                mExam = (ColorBlindnessExam2) EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_EXAM);

                long lTime = (long) EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_EXAM_TIME);
                ExamResult examResult = new ExamResult();

                examResult.setProject(5);

                int iScoreLeft = mExam.getScore(1);
                // The same score is recorded for both eyes, in both the normal and score fields.
                int iScoreRight = iScoreLeft;

                examResult.setNormal_left(iScoreLeft);
                examResult.setScore_left(iScoreLeft);
                examResult.setNormal_right(iScoreRight);
                examResult.setScore_right(iScoreRight);
                examResult.setTime(lTime);

                // On success the returned data becomes the beat percentage; on failure mBeat keeps
                // 0.
                MResult<Integer> businessResult = Business.sendExamResult(examResult);

                boolean bValue = businessResult.getResult();

                if (bValue)
                {
                    mBeat = businessResult.getData();
                }

                result = bValue;
                // The statistics refreshes run after every send that did not throw, whether or not
                // the send succeeded.
                Business.getSystemStatistics();
                Business.getUserStatistics();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            super.onPostExecute(aBoolean);

            try
            {
                int iScoreLeft = mExam.getScore(1);

                // On failure mBeat is 0, so updateUI first fills the lowest band. The lines below
                // then blank the remark and advice, while the result text and image derived from
                // the score stay.
                updateUI(iScoreLeft, mBeat);
                if (!aBoolean)
                {
                    mTextViewBeatRemark.setText("");
                    mTextViewSuggest.setText("");
                    Toast.makeText(getContext(), "结果上传失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                hideWaitingDialog();
            }
        }
    }
}
