/*
 * Runs a one-minute blink training. The phone vibrates briefly in a rhythm that speeds up, an
 * open-closed-open eye animation plays with each pulse, and a progress bar fills over the same
 * minute. Task4Train runs on the Timer mTimer4Train and reschedules itself after each pulse until
 * the minute since mTimeStart is over, then opens the result screen. onResume starts training
 * automatically only on the first resume. onPause cancels both timers and the vibration, so a
 * later resume offers a popup asking whether to restart, and the screen lock is disabled while the
 * fragment is resumed.
 */
package com.app.eye_candy.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.eye_candy.R;
import com.app.eye_candy.business.UIHelper;
import com.app.util.VibrateUtil;

import java.util.Timer;
import java.util.TimerTask;

public class TrainBlinkFragment extends BaseFragment {
    public static final int C_REQUEST_CODE_START_TRAIN = 1;

    private RelativeLayout mLayoutTitleLeft = null;
    private ImageView mImageViewIntroduce = null;
    private ProgressBar mProgress = null;

    private PopupWindow m_popupWindow = null;

    private Timer mTimer4Train = null;
    private boolean mIsFirst = true;
    private long mTimeStart = 0;
    /**
     * mCounter indexes mVibrateTime and mDelayTime together and wraps to 0 once it reaches their
     * shared length of 14.
     */
    private int mCounter = 0;
    private int mTimeTrainMax = 1000 * 60;// 训练的时间。
    private int[] mVibrateTime = null;
    private int[] mDelayTime = null;
    private VibrateUtil mVibrateUtil = null;

    /**
     * Progress is counted in fifths of a second. mProgressMax is 60, the bar's maximum is 60 * 5 =
     * 300, and the progress timer adds 1 every 1000 / 5 = 200 ms, so the bar fills in about the
     * training minute plus its 500 ms start delay. This value is computed once from
     * mTimeTrainMax's initial value, so the two change together only through their initializers.
     */
    private int mProgressMax = mTimeTrainMax / 1000;
    private Timer mTimer4Progress = null;
    private int mTimerStep = 5;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View result = inflater.inflate(R.layout.lt_fragment_train_blind, container, false);

        try {
            mLayoutTitleLeft = (RelativeLayout)result.findViewById(R.id.layout_title_button_left);
            mImageViewIntroduce = (ImageView)result.findViewById(R.id.imageView_introduce);
            mProgress = (ProgressBar)result.findViewById(R.id.progressBar_progress);

            mProgress.setMax(mProgressMax * mTimerStep);
            mProgress.setProgress(0);

            mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        UIHelper.back();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // Each pulse vibrates for 50 ms while the gaps shrink from 1000 ms to 600 ms. One pass
            // through the 14 entries takes 3*1000 + 2*800 + 2*700 + 7*600 = 10200 ms, so the
            // minute repeats the pattern almost six times.
            mVibrateTime = new int[]{50, 50, 50, 50, 50,  50, 50, 50, 50, 50,  50, 50, 50, 50};
            mDelayTime = new int[]{1000,  1000,  1000,  800, 800,  700, 700, 600, 600, 600, 600, 600, 600, 600};

            mVibrateUtil = new VibrateUtil(getContext());

            // init comes after the progress bar is found, because it resets the bar's progress.
            init();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void onDestroyView() {
        // The popup is dismissed here so that it does not outlive the view it is anchored to.
        if(m_popupWindow != null) {
            m_popupWindow.dismiss();
            m_popupWindow = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        disableLockScreen();

        // mIsFirst is set true only by its initializer and by init, so the timers start
        // automatically just once. Every later resume follows a pause that cancelled them, and the
        // restart popup is shown instead.
        if(mIsFirst) {
            mIsFirst = false;

            startTrain();

            mTimer4Progress = new Timer();
            mTimer4Progress.schedule(new TimerTask() {
                @Override
                public void run() {
                    try{
                        mProgress.post(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    mProgress.setProgress(mProgress.getProgress() + 1);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }, 500, 1000 / mTimerStep);
        }
        else{
            // Posted to the progress bar's queue, and the isShowing check keeps repeated resumes
            // from stacking a second popup over one that is still open.
            mProgress.post(new Runnable() {
                @Override
                public void run() {
                    if(m_popupWindow != null && m_popupWindow.isShowing()) {
                        return;
                    }
                    showDialog(mProgress);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        enableLockScreen();

        // The timers are nulled after cancel because a cancelled Timer accepts no new tasks.
        // startTrain and the restart listener then create fresh ones.
        if(mTimer4Train != null) {
            mTimer4Train.cancel();
            mTimer4Train = null;
        }

        if(mTimer4Progress != null){
            mTimer4Progress.cancel();
            mTimer4Progress = null;
        }

        // Stops any vibration still running when the fragment is paused.
        mVibrateUtil.cancleVirate();
    }

    /**
     * Shows the shared alert layout as a full-screen popup with the first button hidden. The
     * second button restarts the training and the third closes this fragment. Each button's layout
     * and its text view get the same listener, so a tap on either works.
     */
    protected void showDialog(View viewParent) {
        try {
            LayoutInflater inflaterDl = LayoutInflater.from(getContext());

            //获取自定义布局文件.xml的视图
            View viewRoot = inflaterDl.inflate(R.layout.lt_dialog_alert, null);
            m_popupWindow = new PopupWindow(viewRoot);
            m_popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            m_popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);

            m_popupWindow.setFocusable(true); // 弹窗能够获得焦点
            m_popupWindow.setOutsideTouchable(true);

            // 组件及事件。
            TextView textViewContent = (TextView)viewRoot.findViewById(R.id.textView_content);

            LinearLayout layoutButton1 = (LinearLayout)viewRoot.findViewById(R.id.layout_button_1);
            LinearLayout layout = (LinearLayout)viewRoot.findViewById(R.id.layout_button_2_3);
            LinearLayout layoutButton2 = (LinearLayout)viewRoot.findViewById(R.id.layout_button_2);
            LinearLayout layoutButton3 = (LinearLayout)viewRoot.findViewById(R.id.layout_button_3);
            TextView view = (TextView)viewRoot.findViewById(R.id.textView_button_1);
            TextView textViewButton2 = (TextView)viewRoot.findViewById(R.id.textView_button_2);
            TextView textViewButton3 = (TextView)viewRoot.findViewById(R.id.textView_button_3);

            textViewContent.setText("训练被终止，是否要重新开始？");

            layoutButton1.setVisibility(View.GONE);

            View.OnClickListener listener4Yes = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // Restarting repeats the first-resume path by hand. The counter and
                        // progress go back to 0, and a new progress timer with the same 500 ms
                        // delay and 200 ms period replaces the one onPause cancelled and dropped.
                        mCounter = 0;
                        startTrain();
                        mProgress.setProgress(0);
                        mTimer4Progress = new Timer();
                        mTimer4Progress.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                try{
                                    mProgress.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try{
                                                mProgress.setProgress(mProgress.getProgress() + 1);
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }, 500, 1000 / mTimerStep);

                        m_popupWindow.dismiss();
                        m_popupWindow = null;
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };

            View.OnClickListener listener4No = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        UIHelper.closeSelf(TrainBlinkFragment.this);

                        m_popupWindow.dismiss();
                        m_popupWindow = null;
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };

            layoutButton2.setOnClickListener(listener4Yes);
            textViewButton2.setOnClickListener(listener4Yes);

            layoutButton3.setOnClickListener(listener4No);
            textViewButton3.setOnClickListener(listener4No);

            m_popupWindow.showAtLocation(viewParent, Gravity.FILL, 0, 0);

            // 隐藏键盘。
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            // The keyboard is hidden through the anchor view's window token.
            imm.hideSoftInputFromWindow(viewParent.getWindowToken(), 0);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * mTimeStart is reset on each call, so a restart gets a full minute. The existing Timer is
     * reused if present, and the first pulse comes 100 ms later.
     */
    protected void startTrain(){
        try{
            if(mTimer4Train == null){
                mTimer4Train = new Timer();
            }

            mTimeStart = SystemClock.elapsedRealtime();
            mTimer4Train.schedule(new Task4Train(),100);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called from Task4Train on the Timer's thread, so the view work is posted to the main thread.
     * A new one-shot drawable of three 50 ms frames is built for each pulse, so the eye blinks
     * once per vibration.
     */
    protected void updateUI(){
        try{
            mProgress.post(new Runnable() {
                @Override
                public void run() {
                    try{
                        Resources resources = getResources();
                        AnimationDrawable animationDrawable = new AnimationDrawable();

                        animationDrawable.addFrame(resources.getDrawable(R.drawable.ic_train_open_eye), 50);
                        animationDrawable.addFrame(resources.getDrawable(R.drawable.ic_train_close_eye), 50);
                        animationDrawable.addFrame(resources.getDrawable(R.drawable.ic_train_open_eye), 50);

                        animationDrawable.setOneShot(true);

                        mImageViewIntroduce.setImageDrawable(animationDrawable);
                        animationDrawable.start();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Puts the training state back to where it was before the first start. It does not cancel a
     * Timer; it only drops the reference to it.
     */
    protected void init(){
        mIsFirst = true;
        mTimeStart = 0L;
        mCounter = 0;
        mTimer4Train = null;

        mProgress.setProgress(0);
    }

    /**
     * Each run either ends the training or plays one pulse and schedules the next run. There is no
     * fixed-rate schedule, so each gap is the delay from mDelayTime plus the time the run itself
     * takes.
     */
    private class Task4Train extends TimerTask{
        @Override
        public void run() {
            try {
                long currentTime = SystemClock.elapsedRealtime();

                // 是否已经达到最大时间。
                if (currentTime - mTimeStart >= mTimeTrainMax) {

                    // 停止训练。
                    if (mTimer4Train != null) {
                        mTimer4Train.cancel();
                    }

                    // 显示结果。
                    try {
                        // The result screen is opened from the Timer's thread, and any exception
                        // there is caught so the finished run does not rethrow.
                        UIHelper.showTrainBlinkResult(getContext(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // For example, after the 14th pulse mCounter is 14, so it wraps to 0 and the
                    // pattern starts again with 1000 ms gaps.
                    if (mCounter >= mVibrateTime.length) {
                        mCounter = 0;
                    }

                    // 震动。
                    int temp = mVibrateTime[mCounter];
                    mVibrateUtil.vibrate(temp);

                    // 创建新的任务。
                    temp = mDelayTime[mCounter++];
                    // mCounter is incremented only after the delay is read, so a vibration and the
                    // gap that follows it use the same index.
                    mTimer4Train.schedule(new Task4Train(), temp);

                    // 更新UI。
                    updateUI();
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
