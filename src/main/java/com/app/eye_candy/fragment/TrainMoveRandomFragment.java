/*
 * Runs a timed eye-training exercise in which an image glides between random points inside a play
 * area for one minute while a progress bar fills. Layout measurement supplies the area size and a
 * centred start point. On first display, onResume starts two timers: one launches the first
 * animation leg after half a second, the other advances the progress bar. Each finished leg chains
 * the next from where the previous one stopped until the run time is used up, and then the result
 * screen opens. onPause cancels the animation and both timers, so a later onResume offers a
 * restart dialog instead of resuming.
 */
package com.app.eye_candy.fragment;

import android.animation.Animator;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.eye_candy.R;
import com.app.eye_candy.business.UIHelper;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class TrainMoveRandomFragment extends BaseFragment {
    public final static int C_REQUEST_CODE_START_TRAIN = 0x1;
    private RelativeLayout mLayoutTitleButtonLeft = null;
    private RelativeLayout mLayoutPlayGround = null;
    private ImageView mImageViewMove = null;
    private ProgressBar mProgress = null;

    private PopupWindow m_popupWindow = null;

    private ObjectAnimator mAnimation = null;
    private Listener4Animator mListener4Animatior = null;
    /**
     * Size of the play area in pixels, filled in once layout has run; both stay 0 until then.
     */
    private int mWidthScreen = 0;
    private int mHeightScreen = 0;
    /**
     * Current position of the image in play-area coordinates; each animation leg starts here and
     * stores its destination here for the next leg.
     */
    private int mX = 0;
    private int mY = 0;
    /**
     * Separates the first onResume, which starts training directly, from later ones, which ask
     * whether to restart.
     */
    private boolean mIsFirst = true;
    /**
     * elapsedRealtime at which the current run began; each finished leg compares the time since
     * then with mTimeTrainMax.
     */
    private long mTimeStart = 0;
    private int mTimeTrainMax = 60 * 1000;
    private Random mRandom = null;
    /**
     * Training length in seconds (60); multiplied by mTimerStep it gives the progress bar maximum
     * of 300 ticks.
     */
    private int mProgressMax = mTimeTrainMax / 1000;
    private Timer mTimer4Progress = null;
    private Timer mTimer4Start = null;
    /**
     * Progress ticks per second: the progress timer fires every 1000 / 5 = 200 ms and adds one
     * tick, so 300 ticks take 60 seconds.
     */
    private int mTimerStep = 5;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View result = inflater.inflate(R.layout.lt_fragment_train_move_random, container, false);
        try {
            mLayoutTitleButtonLeft = (RelativeLayout) result.findViewById(R.id.layout_title_button_left);
            mLayoutPlayGround = (RelativeLayout) result.findViewById(R.id.layout_play_ground);
            mImageViewMove = (ImageView) result.findViewById(R.id.imageView_move);
            mProgress = (ProgressBar) result.findViewById(R.id.progressBar_progress);
            mProgress.setMax(mProgressMax * mTimerStep);
            mProgress.setProgress(0);

            // 布局完成后获取运动区域的大小,并以其中心作为起点
            ViewTreeObserver vto = mLayoutPlayGround.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first means this runs only for the first layout pass,
                    // so later layout changes don't reset mX and mY back to the centre.
                    mLayoutPlayGround.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    mWidthScreen = mLayoutPlayGround.getWidth();
                    mHeightScreen = mLayoutPlayGround.getHeight();
                    mX = mWidthScreen / 2;
                    mY = mHeightScreen / 2;
                }
            });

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

            mRandom = new Random();
            // 初始化
            init();
        } catch (Exception e) {
            // A failure while binding views is only printed; the inflated view is still returned.
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        if (null != m_popupWindow) {
            m_popupWindow.dismiss();
            m_popupWindow = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        //恢复锁屏
        enableLockScreen();
        // The listener is removed before cancel because ObjectAnimator.cancel also delivers
        // onAnimationEnd, which would otherwise start a new leg right after pausing.
        if (null != mAnimation) {
            mAnimation.removeListener(mListener4Animatior);
            mAnimation.cancel();
            mListener4Animatior = null;
            mAnimation = null;
        }
        if (null != mTimer4Progress) {
            mTimer4Progress.cancel();
            mTimer4Progress = null;
        }
        if (null != mTimer4Start) {
            mTimer4Start.cancel();
            mTimer4Start = null;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        //禁止锁屏
        disableLockScreen();
        if (mIsFirst) {
            mIsFirst = false;
            mTimer4Start = new Timer();
            // Timer tasks run on a background thread, so the actual work is posted to the UI
            // thread through mProgress.
            mTimer4Start.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        mProgress.post(new Runnable() {
                            @Override
                            public void run() {
                                // If onPause cancelled and cleared mTimer4Start after this
                                // runnable was posted, the start is skipped.
                                if (null == mTimer4Start) {
                                    return;
                                }
                                mTimeStart = SystemClock.elapsedRealtime();
                                startTrain(mWidthScreen, mHeightScreen, mX, mY);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
            // Ticks every 200 ms after a 500 ms delay; this timer only advances the bar, and
            // ending the run is left to the animation listener.
            mTimer4Progress = new Timer();
            mTimer4Progress.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        mProgress.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mProgress.setProgress(mProgress.getProgress() + 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500, 1000 / mTimerStep);
        } else {
            // Posted rather than called directly, so the popup is shown from the UI queue and
            // anchors to mProgress's window.
            mProgress.post(new Runnable() {
                @Override
                public void run() {
                    showDialog(mProgress);
                }
            });
        }
    }

    /**
     * Shows a full-screen restart prompt with Yes and No. Any earlier popup is dismissed first, so
     * only the newest one stays on screen.
     */
    protected void showDialog(View viewParent) {
        try {
            if (null != m_popupWindow) {
                m_popupWindow.dismiss();
            }
            View viewRoot = LayoutInflater.from(getContext()).inflate(R.layout.lt_dialog_alert, null);
            m_popupWindow = new PopupWindow(viewRoot);

            // 设置popupWindow的属性
            m_popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            m_popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            m_popupWindow.setFocusable(true);
            m_popupWindow.setOutsideTouchable(true);

            // 获取popupWindow的控件
            TextView textViewContent = (TextView) viewRoot.findViewById(R.id.textView_content);
            LinearLayout layoutButton1 = (LinearLayout) viewRoot.findViewById(R.id.layout_button_1);
            LinearLayout layoutButton23 = (LinearLayout) viewRoot.findViewById(R.id.layout_button_2_3);
            LinearLayout layoutButton2 = (LinearLayout) viewRoot.findViewById(R.id.layout_button_2);
            LinearLayout layoutButton3 = (LinearLayout) viewRoot.findViewById(R.id.layout_button_3);
            TextView textViewButton1 = (TextView) viewRoot.findViewById(R.id.textView_button_1);
            TextView textViewButton2 = (TextView) viewRoot.findViewById(R.id.textView_button_2);
            TextView textViewButton3 = (TextView) viewRoot.findViewById(R.id.textView_button_3);

            // 设置控件内容及相应的监听器
            textViewContent.setText("训练被终止，是否要重新开始？");
            // Only the two-button row is used; the single-button row is hidden.
            layoutButton1.setVisibility(View.GONE);
            View.OnClickListener listener4Yes = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Yes restarts the clock and the animation from the last stored position,
                        // resets the bar and starts a new progress timer. Unlike the first-run
                        // timer, this one also opens the result screen once the bar reaches 300
                        // ticks.
                        mTimeStart = SystemClock.elapsedRealtime();
                        startTrain(mWidthScreen, mHeightScreen, mX, mY);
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
                                                mProgress.setProgress(mProgress.getProgress() + 1);
                                                if (mProgress.getProgress() >= mProgressMax * mTimerStep) {
                                                    //弹出过关页面
                                                    UIHelper.showTrainMoveRandomResult(getContext(), 0);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 500, 1000 / mTimerStep);
                        m_popupWindow.dismiss();
                        m_popupWindow = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            View.OnClickListener listener4No = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No finishes the hosting activity rather than only closing this fragment.
                    try {
                        getActivity().finish();
                        m_popupWindow.dismiss();
                        m_popupWindow = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // Both the button layout and its text carry the listener, so a tap on either one
            // reacts.
            layoutButton2.setOnClickListener(listener4Yes);
            textViewButton2.setOnClickListener(listener4Yes);
            layoutButton3.setOnClickListener(listener4No);
            textViewButton3.setOnClickListener(listener4No);

            // 显示弹出窗口
            m_popupWindow.showAtLocation(viewParent, Gravity.FILL, 0, 0);

            // Hides any open soft keyboard so it doesn't cover the prompt.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(viewParent.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks a random destination and animates the image there from (iPosXO, iPosYO). Both points
     * are play-area coordinates in the range 0 to widthMax and 0 to heightMax, the span in which
     * the whole image fits.
     */
    protected void startTrain(int widthScreen, int heightScreen, int iPosXO, int iPosYO) {
        try {
            int iX = mImageViewMove.getWidth();
            int iY = mImageViewMove.getHeight();
            int widthMax = widthScreen - iX;
            int heightMax = heightScreen - iY;
            // The shift turns a play-area coordinate into a translation: a point at shiftX gets a
            // translation of zero.
            int shiftX = widthMax / 2;
            int shiftY = heightMax / 2;

            // Offsets are at most half the free span. If the image is as large as the area, the
            // bound is zero or negative, nextInt throws, and the catch leaves no animation
            // running.
            int iOffsetX = mRandom.nextInt(widthMax / 2);
            int iOffsetY = mRandom.nextInt(heightMax / 2);
            int iDirectionX = mRandom.nextInt(2);
            int iDirectionY = mRandom.nextInt(2);
            int iPosXD = 0, iPosYD = 0;
            // Example for X with a width of 1000 and an image of 100: widthMax is 900 and the
            // offset falls in 0 to 449. With origin 100, offset 300 and direction 0, 100 - 300 is
            // below 0, so the move flips to the right and ends at 400.
            if (0 == iDirectionX) {
                if (iPosXO - iOffsetX < 0) {
                    iPosXD = iPosXO + iOffsetX;
                } else {
                    iPosXD = iPosXO - iOffsetX;
                }
            } else {
                // A move to the right is flipped to the left when it would pass widthMax. Because
                // the offset is under half the span, one of the two directions lands inside for
                // any origin within 0 to widthMax.
                if (iPosXO + iOffsetX > widthMax) {
                    iPosXD = iPosXO - iOffsetX;
                } else {
                    iPosXD = iPosXO + iOffsetX;
                }
            }
            if (0 == iDirectionY) {
                if (iPosYO - iOffsetY < 0) {
                    iPosYD = iPosYO + iOffsetY;
                } else {
                    iPosYD = iPosYO - iOffsetY;
                }
            } else {
                if (iPosYO + iOffsetY > heightMax) {
                    iPosYD = iPosYO - iOffsetY;
                } else {
                    iPosYD = iPosYO + iOffsetY;
                }
            }
            // Stores the destination so the next leg starts where this one ends.
            mX = iPosXD;
            mY = iPosYD;
            PropertyValuesHolder propertyValuesHolderX = PropertyValuesHolder.ofFloat("translationX", iPosXO - shiftX, iPosXD - shiftX);
            PropertyValuesHolder propertyValuesHolderY = PropertyValuesHolder.ofFloat("translationY", iPosYO - shiftY, iPosYD - shiftY);
            // Duration grows with the larger of the two offsets at 5 ms per pixel, rounded down to
            // a multiple of 5 pixels. An offset of 400 gives (400 / 5) * 25 = 2000 ms; offsets
            // below 5 give 0 ms.
            int i = (iOffsetX > iOffsetY) ? iOffsetX : iOffsetY;
            mAnimation = ObjectAnimator.ofPropertyValuesHolder(mImageViewMove, propertyValuesHolderX, propertyValuesHolderY);
            mAnimation.setDuration((i / 5) * 25);
            mListener4Animatior = new Listener4Animator();
            mAnimation.addListener(mListener4Animatior);
            mAnimation.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the first-run flag, the clock and the progress bar; it touches neither the timers nor
     * the animation.
     */
    protected void init() {
        mIsFirst = true;
        mTimeStart = 0;
        mProgress.setProgress(0);
    }

    /**
     * Chains animation legs: each end either starts another leg or, once the run time is reached,
     * opens the result screen.
     */
    private class Listener4Animator implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            long lCurrentTime = SystemClock.elapsedRealtime();
            // With mTimeTrainMax at 60000, a leg ending 61 s after mTimeStart opens the results,
            // while one ending at 59 s starts another leg. A run can therefore overrun by up to
            // one leg's duration.
            if ((lCurrentTime - mTimeStart) >= mTimeTrainMax) {
                UIHelper.showTrainMoveRandomResult(getContext(), 0);
            } else {
                startTrain(mWidthScreen, mHeightScreen, mX, mY);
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
