/*
 * Shows the vision test result screen in one of two modes, chosen by a flag taken from
 * EyesApplication.C_GLOAL_MAP. When entered from history, it displays left and right scores and
 * the beat percentage from a stored ExamResult. After a fresh test, it uploads the exam through
 * Task4UploadExam and fills the screen when the server replies. Each input key is removed from the
 * global map as it is read, so every value can be consumed only once. updateUI and getRemark turn
 * scores and the percentage into texts, and shareInfo builds a share page link from what the
 * result views currently show.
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
import com.app.eye_candy.exam.VisualAcuityExam2;
import com.app.eye_candy.model.ExamResult;
import com.app.eye_candy.model.UserInfo;
import com.valbelio.mitch.MResult;

public class Exam2VisualVisionResultFragment extends BaseFragment {

    /**
     * The code reads these four keys from the global map, not from fragment arguments, so callers
     * must put the entries there before opening this fragment.
     */
    public static final String C_PARAM_INPUT_EXAM = "EXAM_VISUAL_VISION_PARAM_INPUT_EXAM";    //视力检查完成后保存在全局变量内的Exam2对象的键
    public static final String C_PARAM_INPUT_EXAM_RESULT = "EXAM_VISUAL_VISION_PARAM_INPUT_EXAM_RESULT"; //从历史记录进入本界面时全局变量内的ExamResult对象的键
    public static final String C_PARAM_INPUT_EXAM_TIME = "EXAM_VISUAL_VISION_PARAM_INPUT_TIME"; //视力检查完成后记录所用时间
    public static final String C_PARAM_INPUT_SHOW_HISTORY = "EXAM_VISUAL_VISION_PARAM_INPUT_SHOW_HISTORY";  //进入本界面的源头信息，该标记为true则为从历史记录进入，否则为从视力检查流程进入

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

        View result = inflater.inflate(R.layout.lt_fragment_exam_visual_vision_result, container, false);

        try{
            //读取参数获得是否从历史记录进入，true为从历史记录进入
            Boolean isYes = (Boolean)EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_SHOW_HISTORY);
            // The flag taken from the global map is passed to restoreHistoryShown together with
            // the saved state, and only its returned value picks the branch below.
            isYes = restoreHistoryShown(savedInstanceState, isYes);

            //初始化界面元素
            mLayoutTitleLeft = (RelativeLayout)result.findViewById(R.id.layout_title_button_left);
            mLayoutTitleRight = (RelativeLayout)result.findViewById(R.id.layout_title_button_right);
            mTextViewBeatValue = (TextView)result.findViewById(R.id.textView_beat_value);
            mTextViewBeatRemark = (TextView)result.findViewById(R.id.textView_beat_remark);
            mTextViewSuggest = (TextView)result.findViewById(R.id.textView_suggest);
            mTextViewResultLeft = (TextView)result.findViewById(R.id.textView_result_left);
            mTextViewResultRight = (TextView)result.findViewById(R.id.textView_result_right);
            mButtonShare = (Button)result.findViewById(R.id.button_share);

            //为右标题按钮和分享按钮设置监听器
            //用户点击该按钮时弹出分享窗口分享刚刚测试的结果
            View.OnClickListener listener = new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    try{
                        //读取用户信息，若本地已经保存了用户信息，则从本地获取，否则以默认值替代
                        String name = "游客";
                        String photo = "";
                        UserInfo userInfo = Business.getUserInfo();
                        if (userInfo != null){
                            name = userInfo.getUser_name();
                            photo = userInfo.getAvatar();
                        }
                        //构造用于分享的各种字符串
                        String title = "视力测试";
                        String content = "天天看手机，赶紧测测你的视力有没有变化？";
                        String resultLeft = mTextViewResultLeft.getText().toString();
                        String resultRight = mTextViewResultRight.getText().toString();
                        //分享
                        shareInfo(name, title, content, resultLeft, resultRight, photo);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };

            mLayoutTitleRight.setOnClickListener(listener);
            mButtonShare.setOnClickListener(listener);

            // isYes is a Boolean that is null when no flag was stored; null is handled like false
            // and takes the fresh-test path.
            if (isYes != null && isYes){
                //如果是从历史记录进入，测试结果取自保存的历史记录
                //为左标题按钮设置监听器，返回历史记录
                mLayoutTitleLeft.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        UIHelper.closeSelf(Exam2VisualVisionResultFragment.this);
                    }
                });
                //获得历史记录
                if (mHistoryShown == null) {
                    ExamResult examResult = (ExamResult)EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_EXAM_RESULT);
                    mHistoryShown = new int[] {examResult.getScore_left(), examResult.getScore_right(), examResult.getBeat_percent()};
                }
                //刷新界面显示
                updateUI(mHistoryShown[0], mHistoryShown[1], mHistoryShown[2]);
            } else {
                //为左标题按钮设置监听器，用户点击该按钮则返回视力测试准备界面
                mLayoutTitleLeft.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        UIHelper.showExamVisualVisionPre();
                    }
                });
                //将本次测试结果发送至服务器
                new Task4UploadExam().execute();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * beat is an Integer that gets unboxed in the comparisons, so it must not be null. The ranges
     * are: exactly 100 gets its own text; 80 to 99, and anything above 100, the second; 60 to 79
     * the third; 40 to 59 the fourth; below 40, including negative values, the last. For example,
     * beat 65 shows "恭喜您打败了65%的用户" with the eye-training suggestion, because "%%" prints a literal
     * percent sign.
     */
    private void updateUI(int iScoreLeft, int iScoreRight, Integer beat){
        try{
            //更新界面的主要流程是根据传入的左右眼分数及战胜百分比
            //设置数值、标题、建议等
            mTextViewBeatValue.setText(String.format("%d", beat));
            //根据战胜百分比设置相关提示
            if (beat == 100) {
                mTextViewBeatRemark.setText(String.format("恭喜您打败了%d%%的用户", beat));
                mTextViewSuggest.setText("放心吧，明亮的眼睛能带来更多好运哦！");
            } else if (beat >= 80){
                mTextViewBeatRemark.setText(String.format("恭喜您打败了%d%%的用户", beat));
                mTextViewSuggest.setText("好啦，您的眼睛还ok啦！");
            } else if (beat >= 60){
                mTextViewBeatRemark.setText(String.format("恭喜您打败了%d%%的用户", beat));
                mTextViewSuggest.setText("多做做护眼训练，会有想不到的效果哦！");
            } else if (beat >= 40){
                mTextViewBeatRemark.setText(String.format("您只打败了%d%%的用户", beat));
                mTextViewSuggest.setText("很遗憾哦，您的眼睛有负担了。");
            } else {
                mTextViewBeatRemark.setText(String.format("您仅打败了%d%%的用户", beat));
                mTextViewSuggest.setText("您的视力真让人操碎心，先来颗解视劳吧！记得去医院做个专业检查哦。");
            }
            //根据左右眼分数设置左右眼的“结果”，即正常或可能有异常
            String strTemp = getRemark(iScoreLeft);
            mTextViewResultLeft.setText(strTemp);
            strTemp = getRemark(iScoreRight);
            mTextViewResultRight.setText(strTemp);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The threshold excludes 100: a score of 99 gives "可能有异常", and 100 or more gives "正常".
     */
    private String getRemark(int score){
        String result = null;
        if (score < 100){
            result = "可能有异常";
        } else {
            result = "正常";
        }

        return result;
    }
    /**
     * 通过分享组件分享链接信息
     * @param name 分享人的姓名
     * @param title 该链接名
     * @param content 分享内容
     * @param resultLeft 分享人的左眼视力
     * @param resultRight 分享人的右眼视力
     * @param photo 分享人头像
     */
    private void shareInfo(String name, String title, String content, String resultLeft, String resultRight, String photo) {
        String url = null;
        try{
            //生成分享网页的网址
            //Get请求的参数：name分享人姓名、description分享内容、left左眼视力、right右眼视力、hasresult是否已经有结果、photo分享人头像
            url = String.format("%s?name=%s&description=%s&left=%s&right=%s&hasresult=1&photo=%s",
                    "http://app-host.example/Wap/page4/index.html", Uri.encode(name), Uri.encode(content),
                    Uri.encode(resultLeft), Uri.encode(resultRight), Uri.encode(photo));

            OnekeyShare oks = new OnekeyShare();
            // title标题
            oks.setTitle(title);
            // titleUrl是标题的网络链接
            oks.setTitleUrl(url);
            // text是分享文本
            oks.setText(content);
            // imageUrl是图片的网络路径
            oks.setImageUrl("http://app-host.example/Wap/ic_launcher.png");
            // url是分享的网页链接
            oks.setUrl(url);
            // 启动分享GUI
            oks.show(getContext());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 将视力测试的结果传送至服务器，同时更新统计数据
     */
    public class Task4UploadExam extends AsyncTask<Void, Integer, Boolean>{

        /**
         * mExam is set in doInBackground and read again in onPostExecute, which runs after it on
         * the main thread, to redisplay each eye's remark.
         */
        private VisualAcuityExam2 mExam = null;
        /**
         * Stays 0 when the send throws or reports failure; the beat's text is then not shown
         * and an error message appears instead.
         */
        private Integer mBeat = 0;  //战胜百分比

        public Task4UploadExam(){

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The waiting dialog shown here is closed in the finally block of onPostExecute, so it
            // is dismissed whether or not the upload succeeded.
            showWaitingDialog(false);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = false;

            try{
                //读取视力测试结果
                mExam = (VisualAcuityExam2)EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_EXAM);
                long lTime = (long)EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_EXAM_TIME);
                //构造服务器需要的结果对象
                ExamResult examResult = new ExamResult();
                //项目“1”即为视力测试项目
                examResult.setProject(1);
                //读取左眼(1)和右眼(2)视力测试的分数
                int iScoreLeft = mExam.getScore(1);
                int iScoreRight = mExam.getScore(2);
                examResult.setNormal_left(0);   //一个固定值
                examResult.setNormal_right(0);  //一个固定值
                examResult.setScore_left(iScoreLeft);   //左眼测试分数
                examResult.setScore_right(iScoreRight); //右眼测试分数
                examResult.setTime(lTime);  //测试完成所花的时间
                //将结果发送到服务器，返回的信息是该结果所打败的百分比
                MResult<Integer> businessResult = Business.sendExamResult(examResult);
                // The send's own success flag becomes the task's return value, and that value
                // decides which branch onPostExecute takes.
                result = businessResult.getResult();
                if (result){
                    mBeat = businessResult.getData();
                }
                //同时更新个人统计数据和系统统计数据
                Business.getSystemStatistics();
                Business.getUserStatistics();
            }catch (Exception e){
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            try{
                //刷新界面
                int iScoreLeft = mExam.getScore(1);
                int iScoreRight = mExam.getScore(2);
                if (aBoolean) {
                    updateUI(iScoreLeft, iScoreRight, mBeat);
                } else {
                    mTextViewResultLeft.setText(getRemark(iScoreLeft));
                    mTextViewResultRight.setText(getRemark(iScoreRight));
                    Toast.makeText(getContext(), "结果上传失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                hideWaitingDialog();
            }
        }
    }
}
