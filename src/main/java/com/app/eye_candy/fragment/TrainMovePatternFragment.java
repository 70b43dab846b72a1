/*
 * Runs a timed eye-movement exercise in which an image moves along a zigzag path down the play
 * area and back up, while a progress bar fills over 60 seconds. On the first onResume, both the
 * animation and the progress ticks start after a 500 ms delay. onPause cancels the animation set
 * and the shared timer, so any later resume offers a restart through a full-screen popup instead.
 * When a pass of the animation ends, Listener4Animator compares the elapsed time with mTimeStart.
 * It then either builds a fresh pass through startTrain or opens the result screen.
 */
package com.app.eye_candy.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.eye_candy.R;
import com.app.eye_candy.business.UIHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TrainMovePatternFragment extends BaseFragment{
    public final static int C_REQUEST_CODE_START_TRAIN = 1;

    private RelativeLayout mLayoutTitleButtonLeft = null;
    private RelativeLayout mLayoutTitleButtonHome = null;
    private RelativeLayout mLayoutPlayGround = null;
    private ImageView mImageViewMove = null;
    private ProgressBar mProgress = null;
    private PopupWindow m_popupWindow = null;

    private AnimatorSet mAnimationSet = null;
    private Listener4Animator mListener4Animatior = null;

    /**
     * Size of the play-ground layout, set by the global layout listener and read by startTrain;
     * both stay 0 until the first layout pass has run.
     */
    private int mWidthScreen = 0;
    private int mHeightScreen = 0;
    /**
     * Number of left-to-right sweeps in each of the downward and upward halves of the path; with
     * 5, one pass holds 22 animations.
     */
    private int mLoopNumber = 5;

    /**
     * True until the first onResume starts training; every later resume treats the session as
     * interrupted and shows the restart popup.
     */
    private boolean mIsFirst = true;
    private long mTimeStart = 0;
    /**
     * Training length in ms; mProgressMax is derived from it when the fields are initialised, so
     * changing it also rescales the bar.
     */
    private int mTimeTrainMax = 60 * 1000;
    private int mProgressMax = mTimeTrainMax / 1000;
    private Timer mTimer4Progress = null;
    /**
     * Progress ticks per second; the tick period is 1000 / mTimerStep ms, so the value has to be
     * nonzero.
     */
    private int mTimerStep = 5;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable  ViewGroup container, @Nullable Bundle savedInstanceState){
        super.onCreateView(inflater, container, savedInstanceState);
        View result = inflater.inflate(R.layout.lt_fragment_train_move_pattern, container, false);
        try{
            mLayoutTitleButtonLeft = (RelativeLayout)result.findViewById(R.id.layout_title_button_left);
            mLayoutPlayGround = (RelativeLayout)result.findViewById(R.id.layout_play_ground);

            mImageViewMove = (ImageView)result.findViewById(R.id.imageView_move);

            mProgress = (ProgressBar)result.findViewById(R.id.progressBar_progress);
            // The max is 60 × 5 = 300 units and each 200 ms tick adds 1, so the bar is full after
            // 300 × 200 ms = 60 s, matching mTimeTrainMax.
            mProgress.setMax(mProgressMax * mTimerStep);
            mProgress.setProgress(0);

            mLayoutTitleButtonLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        UIHelper.back();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //开始画面布局
            ViewTreeObserver vto = mLayoutPlayGround.getViewTreeObserver();
            // Width and height are only known after layout, so they are read on the first global
            // layout, and the listener removes itself so that it runs once.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
                @Override
                public void onGlobalLayout(){
                    mLayoutPlayGround.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    mWidthScreen = mLayoutPlayGround.getWidth();
                    mHeightScreen = mLayoutPlayGround.getHeight();
                }
            });

            // Resets the first-run flag, the start time and the progress for each newly created
            // view.
            init();

        }catch(Exception ex){
            ex.printStackTrace();
        }

        return result;
    }

    @Override
    public void  onDestroyView(){
        if(null != m_popupWindow){
            m_popupWindow.dismiss();
            m_popupWindow = null;
        }
        super.onDestroyView();
    }

    @Override
    public void  onPause(){
        super.onPause();
        // The lock screen is allowed again while paused; onResume disables it again during
        // training.
        enableLockScreen();
        if(null != mAnimationSet){
            // The listener is removed before cancel because AnimatorSet.cancel also calls
            // onAnimationEnd, which would otherwise start a new pass or open the result screen.
            mAnimationSet.removeListener(mListener4Animatior);
            mAnimationSet.cancel();
            mListener4Animatior = null;
            mAnimationSet = null;
        }
        if(null != mTimer4Progress){
            // Cancelling this timer stops the progress ticks and also the delayed start task, if
            // that task has not yet run.
            mTimer4Progress.cancel();
            mTimer4Progress = null;
        }
    }

    @Override
    public void  onResume(){
        super.onResume();
        disableLockScreen();
        // Both scheduled tasks run on the timer's thread, so they post their UI work to the
        // progress bar.
        if(mIsFirst) {
            mIsFirst = false;
            Timer temp = new Timer();
            temp.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        mProgress.post(new Runnable() {
                            @Override
                            public void run() {
                                // The start time is taken on the UI thread just before the first
                                // pass, so the 60 s limit counts from the start of the animation
                                // rather than from onResume.
                                mTimeStart = SystemClock.elapsedRealtime();
                                startTrain(mWidthScreen, mHeightScreen, mLoopNumber);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
            // The start task shares this timer, so onPause cancels it together with the progress.
            mTimer4Progress = temp;
            mTimer4Progress.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        mProgress.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The read and the increment run on the UI thread through
                                    // post, as does the reset in the restart handler, so they
                                    // cannot interleave.
                                    int progress = mProgress.getProgress();
                                    mProgress.setProgress(++progress);
                                }catch(Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500, 1000/mTimerStep);
        }else{
            // Resuming after an interruption: onPause has already stopped the animation and the
            // timer, so the user is asked whether to restart.
            mProgress.post(new Runnable() {
                @Override
                public void run() {
                    showDialog(mProgress);
                }
            });
        }
    }

    /**
     * Shows a full-screen, focusable popup saying that training was stopped and asking whether to
     * restart. Only buttons 2 and 3 are used. Yes restarts the pass, the start time, the progress
     * bar and the tick timer, and no finishes the host activity. Any popup already showing is
     * dismissed first, so m_popupWindow tracks at most one popup.
     */
    protected void showDialog(View viewParent) {
        try {
            if(null != m_popupWindow){
                m_popupWindow.dismiss();
                m_popupWindow = null;
            }
            View viewRoot = LayoutInflater.from(getContext()).inflate(R.layout.lt_dialog_alert, null);

            m_popupWindow = new PopupWindow(viewRoot);
            m_popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            m_popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            m_popupWindow.setFocusable(true);
            m_popupWindow.setOutsideTouchable(true);

            TextView textViewContent = (TextView)viewRoot.findViewById(R.id.textView_content);
            LinearLayout layoutButton1 = (LinearLayout)viewRoot.findViewById(R.id.layout_button_1);
            LinearLayout layout = (LinearLayout)viewRoot.findViewById(R.id.layout_button_2_3);
            LinearLayout layoutButton2 = (LinearLayout)viewRoot.findViewById(R.id.layout_button_2);
            LinearLayout layoutButton3 = (LinearLayout)viewRoot.findViewById(R.id.layout_button_3);
            TextView view = (TextView)viewRoot.findViewById(R.id.textView_button_1);
            TextView textViewButton2 = (TextView)viewRoot.findViewById(R.id.textView_button_2);
            TextView textViewButton3 = (TextView)viewRoot.findViewById(R.id.textView_button_3);
            textViewContent.setText("训练被终止，是否要重新开始？");
            // The single-button row is hidden, which leaves the two-choice row.
            layoutButton1.setVisibility(View.GONE);

            View.OnClickListener listener4Yes = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // The restart mirrors the first-run start but without the 500 ms delay for
                        // the animation. A new Timer is needed because onPause cancelled the old
                        // one, and a cancelled Timer cannot schedule again.
                        mTimeStart = SystemClock.elapsedRealtime();
                        startTrain(mWidthScreen, mHeightScreen, mLoopNumber);
                        mProgress.setProgress(0);

                        mTimer4Progress = new Timer();
                        mTimer4Progress.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    mProgress.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                int progress = mProgress.getProgress();
                                                mProgress.setProgress(++progress);
                                            }catch(Exception ex){
                                                ex.printStackTrace();
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 500, 1000/mTimerStep);

                        // The popup is dismissed last, so if an earlier step throws, it stays
                        // open.
                        m_popupWindow.dismiss();
                        m_popupWindow = null;
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            };
            View.OnClickListener listener4No = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        getActivity().finish();
                        m_popupWindow.dismiss();
                        m_popupWindow = null;
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            };

            // Listeners go on both each button layout and its text, so a tap on either one
            // responds.
            layoutButton2.setOnClickListener(listener4Yes);
            textViewButton2.setOnClickListener(listener4Yes);
            layoutButton3.setOnClickListener(listener4No);
            textViewButton3.setOnClickListener(listener4No);

            // Gravity.FILL together with the MATCH_PARENT size makes the popup cover the whole
            // window.
            m_popupWindow.showAtLocation(viewParent, Gravity.FILL, 0, 0);

            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(viewParent.getWindowToken(), 0); //强制隐藏键盘
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds one pass of the path as sequential ObjectAnimators on translationX and translationY,
     * then starts it. Translations are offsets from the image's laid-out position: x swings
     * between -iStepX and +iStepX, and y runs from 0 down to heightMax and back up. Each loop
     * covers 4 × iStepY of height, so n loops fill heightMax going down and again going up. Each
     * call replaces mAnimationSet and mListener4Animatior with new instances.
     */
    protected void startTrain(int widthScreen, int heightScreen, int iLoopNumber){
        try{
            int iTime = 750;
            int iX = mImageViewMove.getWidth();
            int iY = mImageViewMove.getHeight();
            int widthMax = widthScreen - iX;
            int heightMax = heightScreen - iY;
            // Example: a 1000 × 1600 play area and a 200 × 200 image give widthMax 800, heightMax
            // 1400, iStepY 1400 / 5 / 4 = 70 and iStepX 400.
            float iStepY = (float) heightMax / iLoopNumber / 4.0f;
            float iStepX = widthMax / 2.0f;

            List<Animator> listData = new ArrayList<>();

            // Lead-in from rest to the left side, one step down, where the first sweep begins (750
            // ms).
            PropertyValuesHolder propertyValuesHolderX = PropertyValuesHolder.ofFloat("translationX", 0, -iStepX);
            PropertyValuesHolder propertyValuesHolderY = PropertyValuesHolder.ofFloat("translationY", 0, iStepY);
            ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(mImageViewMove, propertyValuesHolderX, propertyValuesHolderY);
            animation.setDuration(iTime);
            listData.add(animation);

            for(int i = 0; i < iLoopNumber; i++){
                propertyValuesHolderX = PropertyValuesHolder.ofFloat("translationX", -iStepX, iStepX);
                // Sweep i goes from left to right, from y = 4·step·i + step to 4·step·i + 3·step.
                // The return sweep then reaches 4·step·i + 5·step, which is exactly where sweep
                // i+1 starts, so the segments join without jumps.
                propertyValuesHolderY = PropertyValuesHolder.ofFloat("translationY", 4 * iStepY * i + iStepY, 4 * iStepY * i + 3 * iStepY);
                animation = ObjectAnimator.ofPropertyValuesHolder(mImageViewMove, propertyValuesHolderX, propertyValuesHolderY);
                animation.setDuration(1500);
                listData.add(animation);

                // The last downward loop has no return sweep, so the path ends on the right at y =
                // 4·step·(n−1) + 3·step = heightMax − step, which is 1330 in the example.
                if(i != iLoopNumber -1 ) {
                    propertyValuesHolderX = PropertyValuesHolder.ofFloat("translationX", iStepX, -iStepX);
                    propertyValuesHolderY = PropertyValuesHolder.ofFloat("translationY", 4 * iStepY * i + 3 * iStepY, 4 * iStepY * i + 5 * iStepY);
                    animation = ObjectAnimator.ofPropertyValuesHolder(mImageViewMove, propertyValuesHolderX, propertyValuesHolderY);
                    animation.setDuration(1500);
                    listData.add(animation);
                }
            }

            // Turn at the bottom: from the right side to the centre at heightMax, then to the left
            // side one step up, mirroring the lead-in.
            PropertyValuesHolder propertyValuesHolderX1 = PropertyValuesHolder.ofFloat("translationX", iStepX, 0);
            PropertyValuesHolder propertyValuesHolderY1 = PropertyValuesHolder.ofFloat("translationY", heightMax - iStepY, heightMax);
            ObjectAnimator animation1 = ObjectAnimator.ofPropertyValuesHolder(mImageViewMove, propertyValuesHolderX1, propertyValuesHolderY1);
            animation1.setDuration(iTime);
            listData.add(animation1);

            propertyValuesHolderX1 = PropertyValuesHolder.ofFloat("translationX", 0, -iStepX);
            propertyValuesHolderY1 = PropertyValuesHolder.ofFloat("translationY", heightMax, heightMax - iStepY);
            animation1 = ObjectAnimator.ofPropertyValuesHolder(mImageViewMove, propertyValuesHolderX1, propertyValuesHolderY1);
            animation1.setDuration(iTime);
            listData.add(animation1);

            for(int i = 0; i < iLoopNumber; i++){
                propertyValuesHolderX1 = PropertyValuesHolder.ofFloat("translationX", -iStepX, iStepX);
                // The upward loops mirror the downward ones by subtracting from heightMax; the
                // last one ends on the right side at y = iStepY.
                propertyValuesHolderY1 = PropertyValuesHolder.ofFloat("translationY", heightMax - 4 * iStepY * i - iStepY, heightMax - 4 * iStepY * i - 3 * iStepY);
                animation1 = ObjectAnimator.ofPropertyValuesHolder(mImageViewMove, propertyValuesHolderX1, propertyValuesHolderY1);
                animation1.setDuration(1500);
                listData.add(animation1);

                if(i != iLoopNumber -1 ) {
                    propertyValuesHolderX1 = PropertyValuesHolder.ofFloat("translationX", iStepX, -iStepX);
                    propertyValuesHolderY1 = PropertyValuesHolder.ofFloat("translationY", heightMax - 4 * iStepY * i - 3 * iStepY, heightMax - 4 * iStepY * i - 5 * iStepY);
                    animation1 = ObjectAnimator.ofPropertyValuesHolder(mImageViewMove, propertyValuesHolderX1, propertyValuesHolderY1);
                    animation1.setDuration(1500);
                    listData.add(animation1);
                }
            }

            // Returns to offset (0, 0), so the next pass starts where this one ended.
            propertyValuesHolderX1 = PropertyValuesHolder.ofFloat("translationX", iStepX, 0);
            propertyValuesHolderY1 = PropertyValuesHolder.ofFloat("translationY", iStepY, 0);
            animation1 = ObjectAnimator.ofPropertyValuesHolder(mImageViewMove, propertyValuesHolderX1, propertyValuesHolderY1);
            animation1.setDuration(iTime);
            listData.add(animation1);

            // Duration of a pass is 4 × 750 ms plus (4n − 2) × 1500 ms; with n = 5 that is 3000 +
            // 27000 = 30000 ms.
            mAnimationSet = new AnimatorSet();
            mAnimationSet.playSequentially(listData);
            mListener4Animatior = new Listener4Animator();
            // This listener chains the next pass when the set ends.
            mAnimationSet.addListener(mListener4Animatior);
            mAnimationSet.start();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    protected void init(){
        mIsFirst = true;
        mTimeStart = 0;
        mProgress.setProgress(0);
    }

    /**
     * Chains passes: each time a set ends, it either opens the result screen or calls startTrain
     * again, which replaces mAnimationSet.
     */
    private class Listener4Animator implements Animator.AnimatorListener{

        @Override
        public void onAnimationStart(Animator animation){

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            long lCurrentTime = SystemClock.elapsedRealtime();
            // The limit is checked only when a pass ends, so training runs until the first pass
            // that finishes 60 s or more after mTimeStart. With 30 s passes, the checks fall near
            // 30 s and near 60 s.
            if(lCurrentTime - mTimeStart >= mTimeTrainMax) {
                UIHelper.showTrainMovePatternResult(getContext(), 0);
            }else{
                //开始界面移动
                startTrain(mWidthScreen, mHeightScreen, mLoopNumber);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
