/*
 * Shows the central vision exam outcome for the left and right eye plus a beat percentage, reached
 * either from history or straight after the exam. Inputs arrive through
 * EyesApplication.C_GLOAL_MAP under the C_PARAM_INPUT_* keys and are removed on read, so each
 * handoff is used once. On the history path a stored ExamResult feeds updateUI directly. On the
 * exam path Task4UploadExam uploads the scores off the UI thread and fills the view in
 * onPostExecute with the beat the server returned. The title-right button and the share button
 * both go through shareInfo, which shares the texts currently shown.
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
import com.app.eye_candy.exam.CentralVisionExam2;
import com.app.eye_candy.model.ExamResult;
import com.app.eye_candy.model.UserInfo;
import com.valbelio.mitch.MResult;

public class Exam2CentralVisionResultFragment extends BaseFragment {

    /**
     * Key for the finished CentralVisionExam2, read and removed in Task4UploadExam.doInBackground.
     */
    public static final String C_PARAM_INPUT_EXAM = "EXAM_CENTRAL_VISION_PARAM_INPUT_EXAM";

    /**
     * Key for the exam time, which is unboxed as a Long; a missing entry throws there and the
     * upload counts as failed.
     */
    public static final String C_PARAM_INPUT_EXAM_TIME = "EXAM_CENTRAL_VISION_PARAM_INPUT_TIME";

    /**
     * Key for a Boolean that picks the history path when true; null or false pick the upload path.
     */
    public static final String C_PARAM_INPUT_SHOW_HISTORY = "EXAM_CENTRAL_VISION_PARAM_INPUT_SHOW_HISTORY";

    /**
     * Key for the ExamResult shown on the history path.
     */
    public static final String C_PARAM_INPUT_EXAM_RESULT = "EXAM_CENTRAL_VISION_PARAM_INPUT_EXAM_RESULT";

    /**
     * Lowest per-eye score that getRemark reports as normal: 99 gives the abnormal remark and 100
     * the normal one.
     */
    private static final int C_NORMAL_MIN = 100;

    private RelativeLayout mLayoutTitleLeft = null;


    private RelativeLayout mLayoutTitleRight = null;

    private TextView mTextViewBeatValue = null;

    private TextView mTextViewBeatRemark = null;

    private TextView mTextViewSuggest = null;

    private TextView mTextViewResultLeft = null;

    private TextView mTextViewResultRight = null;

    private Button mButtonShare = null;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View result = inflater.inflate(R.layout.lt_fragment_exam_central_vision_result, container, false);

        try {


            // remove() clears the entry so a later open of this screen does not inherit the flag;
            // the value is then passed with the saved state to restoreHistoryShown, and the
            // returned value decides the path.
            Boolean isYes = (Boolean) EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_SHOW_HISTORY);
            isYes = restoreHistoryShown(savedInstanceState, isYes);

            mLayoutTitleLeft = (RelativeLayout) result.findViewById(R.id.layout_title_button_left);

            mLayoutTitleRight = (RelativeLayout) result.findViewById(R.id.layout_title_button_right);

            mTextViewBeatValue = (TextView) result.findViewById(R.id.textView_beat_value);

            mTextViewBeatRemark = (TextView) result.findViewById(R.id.textView_beat_remark);

            mTextViewSuggest = (TextView) result.findViewById(R.id.textView_suggest);

            mTextViewResultLeft = (TextView) result.findViewById(R.id.textView_result_left);

            mTextViewResultRight = (TextView) result.findViewById(R.id.textView_result_right);

            mButtonShare = (Button) result.findViewById(R.id.button_share);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The guest name and an empty photo are used when Business.getUserInfo
                        // returns null.
                        String name = "游客";
                        String photo = "";
                        UserInfo userInfo = Business.getUserInfo();
                        if (userInfo != null) {
                            name = userInfo.getUser_name();
                            photo = userInfo.getAvatar();
                        }

                        String title = "中央视力测试";

                        String content = "这张图若你看到线是弯曲的，就极有可能失明哦！真的没骗你！";

                        // The share carries whatever the result TextViews show at tap time, so it
                        // matches the screen instead of re-reading the scores.
                        String resultLeft = mTextViewResultLeft.getText().toString();
                        String resultRight = mTextViewResultRight.getText().toString();

                        shareInfo(name, title, content, resultLeft, resultRight, photo);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            mLayoutTitleRight.setOnClickListener(listener);
            mButtonShare.setOnClickListener(listener);

            // A null flag counts as false, so a missing history flag leads to a fresh upload.
            if (isYes != null && isYes.booleanValue()) {
                //如果为True对应的是从历史记录中过来的.

                mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIHelper.closeSelf(Exam2CentralVisionResultFragment.this);
                    }
                });

                // If the stored result is missing, the NPE is caught below and the view shows
                // without results.
                if (mHistoryShown == null) {
                    // The array is filled only while it is null, so later calls reuse it instead
                    // of the map entry that remove() has already cleared.
                    ExamResult examResult = (ExamResult) EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_EXAM_RESULT);
                    // The order is left, right, beat, matching the parameters of updateUI.
                    mHistoryShown = new int[] {examResult.getNormal_left(), examResult.getNormal_right(), examResult.getBeat_percent()};
                }
                updateUI(mHistoryShown[0], mHistoryShown[1], mHistoryShown[2]);

            } else {
                //如果为False对应的是从答题页面过来的.
                mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On the exam path the back button goes to the exam's pre-screen instead
                        // of closing this fragment.
                        UIHelper.showExamCentralVisionPre();
                    }
                });
                // The task's callbacks write to this fragment's views, so the views must be bound
                // before this call.
                new Task4UploadExam().execute();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Fills the beat value, a remark and a suggestion picked by tier, then one remark per eye. The
     * tiers are exactly 100, 80 to 99, 60 to 79, 40 to 59, and below 40. For example, beat 75
     * fails the first two checks and takes the 60 tier. The top three tiers share one remark
     * wording and differ only in the suggestion.
     */
    private void updateUI(int iScoreLeft, int iScoreRight, Integer beat) {

        try {
            mTextViewBeatValue.setText(String.format("%d", beat));
            if (beat == 100) {
                // %d%% prints the beat followed by a literal percent sign, so 75 becomes "75%".
                mTextViewBeatRemark.setText(String.format("恭喜您打败了%d%%的用户", beat));
                mTextViewSuggest.setText("放心吧，您算得上是”火眼金睛“哦！");
            } else if (beat >= 80) {
                mTextViewBeatRemark.setText(String.format("恭喜您打败了%d%%的用户", beat));
                mTextViewSuggest.setText("好啦，您的眼睛还ok啦！");
            } else if (beat >= 60) {
                mTextViewBeatRemark.setText(String.format("恭喜您打败了%d%%的用户", beat));
                mTextViewSuggest.setText("多做做护眼训练，会有想不到的效果哦！");
            } else if (beat >= 40) {
                mTextViewBeatRemark.setText(String.format("您只打败了%d%%的用户", beat));
                mTextViewSuggest.setText("很遗憾哦，您的眼睛有负担了。");
            } else {
                mTextViewBeatRemark.setText(String.format("您仅打败了%d%%的用户", beat));
                mTextViewSuggest.setText("您的视力真让人操碎心，先来颗解视劳吧！记得去医院做个专业检查哦。");
            }

            String strRemarkLeft = getRemark(iScoreLeft);
            mTextViewResultLeft.setText(strRemarkLeft);

            String strRemarkRight = getRemark(iScoreRight);
            mTextViewResultRight.setText(strRemarkRight);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps one eye's score to a two-way remark using C_NORMAL_MIN as the boundary. The remark is
     * the only per-eye result text, on both paths.
     */
    private String getRemark(int score) {
        String result = "";
        if (score < C_NORMAL_MIN) {
            result = "可能有异常";
        } else {
            result = "正常";
        }
        return result;
    }

    private void shareInfo(String name, String title, String content, String resultLeft, String resultRight, String photo) {
        try {

            // Each value goes through Uri.encode so that non-ASCII names, the content text, the
            // remarks and the photo address survive as query parameters; hasresult is always 1
            // here.
            String temp = String.format("%s?name=%s&description=%s&left=%s&right=%s&hasresult=1&photo=%s", "http://h5.share-site.example/Wap/page4/index.html", Uri.encode(name), Uri.encode(content), Uri.encode(resultLeft), Uri.encode(resultRight), Uri.encode(photo));

            // 分享
            OnekeyShare oks = new OnekeyShare();

            // title标题
            oks.setTitle(title);
            // titleUrl 跳转链接
            oks.setTitleUrl(temp);
            // text是分享文本
            oks.setText(content);

            // The same built link serves as both the title link and the shared link.
            oks.setImageUrl("http://h5.share-site.example/Wap/ic_launcher.png");

            // 分享链接
            oks.setUrl(temp);
            // 启动分享GUI
            oks.show(getContext());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Uploads the exam result and then updates the screen. As with any AsyncTask, it must be
     * executed on the UI thread, and each instance runs once.
     */
    public class Task4UploadExam extends AsyncTask<Void, Integer, Boolean> {

        /**
         * Set in doInBackground and read again in onPostExecute to rebuild the remarks.
         */
        private CentralVisionExam2 mExam = null;

        /**
         * Starts at 0 and changes only when the upload succeeds.
         */
        private Integer mBeat = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPostExecute hides this dialog in its finally block, so it is dismissed on success,
            // on failure and on exceptions alike.
            showWaitingDialog(false);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = false;
            try {
                mExam = (CentralVisionExam2) EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_EXAM);
                long lTime = (Long) EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_EXAM_TIME);
                ExamResult examResult = new ExamResult();
                // Project code 4 tags this result with its exam type in the upload.
                examResult.setProject(4);

                // Index 1 is the left eye and index 2 the right, matching the left and right
                // fields below.
                int iScoreLeft = mExam.getScore(1);
                int iScoreRight = mExam.getScore(2);

                // Each eye's score is stored in both its normal field and its score field.
                examResult.setNormal_left(iScoreLeft);
                examResult.setScore_left(iScoreLeft);
                examResult.setNormal_right(iScoreRight);
                examResult.setScore_right(iScoreRight);

                examResult.setTime(lTime);

                MResult<Integer> businessResult = Business.sendExamResult(examResult);
                boolean bValue = businessResult.getResult();
                if (bValue) {
                    // The beat is taken only on success. Otherwise it is not shown and an error
                    // message appears instead.
                    mBeat = businessResult.getData();
                }
                result = bValue;
                // Statistics are refreshed after any upload that did not throw, whether it
                // succeeded or not.
                Business.getSystemStatistics();
                Business.getUserStatistics();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Returns false when any step throws, such as a missing map entry.
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            try {
                // The scores are read again on the UI thread for both outcomes.
                int iScoreLeft = mExam.getScore(1);
                int iScoreRight = mExam.getScore(2);

                if (aBoolean) {
                    updateUI(iScoreLeft, iScoreRight, mBeat);
                } else {
                    // On failure only the per-eye remarks are set, and the beat and suggestion
                    // keep the layout's defaults.
                    mTextViewResultLeft.setText(getRemark(iScoreLeft));
                    mTextViewResultRight.setText(getRemark(iScoreRight));
                    Toast.makeText(getContext(), "结果上传失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                hideWaitingDialog();
            }
        }
    }
}
