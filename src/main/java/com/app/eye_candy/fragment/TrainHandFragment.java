/*
 * Drives a one-minute guided hand-warming exercise with voice clips, step text and images, and a
 * progress bar. On first resume, startTrain plays an intro clip, shows the close-eye step and
 * schedules a TaskTimer after 2 s. Each TaskTimer run picks the next step from mCounter % 4, plays
 * its clip, updates the UI on the main thread and reschedules itself on mTimer4Train with the
 * matching delay from mPeriods. Once 60 s have passed since mTimeStart, it plays a closing clip
 * and opens the result screen when that clip completes. A second Timer advances the progress bar.
 * onPause cancels both timers, so the next onResume offers a restart dialog instead of resuming.
 */
package com.app.eye_candy.fragment;

import android.content.Context;
import android.media.MediaPlayer;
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

import java.util.Timer;
import java.util.TimerTask;

/**
 * 手部热身训练
 */
public class TrainHandFragment extends BaseFragment {

    // region 常量定义

    /**
     * 闭眼
     */
    public final static int C_PROCESS_CLOSE_EYE = 1;
    /**
     * 热手
     */
    public final static int C_PROCESS_WARM_HAND = 2;
    /**
     * 揉眼
     */
    public final static int C_PROCESS_WARM_EYE = 3;
    /**
     * 倒数
     */
    public final static int C_PROCESS_COUNT = 4;
    /**
     * 睁眼
     */
    public final static int C_PROCESS_OPEN_EYE = 5;

    /**
     *请求码，开始训练
     */
    public final static int C_REQUEST_CODE_START_TRAIN = 1;
    // endregion

    // region 成员变量

    /**
     * 训练说明
     */
    private TextView mTextViewIntroduce = null;

    /**
     * 进度条
     */
    private ProgressBar mProgress = null;
    /**
     * 动画
     */
    private ImageView mImageViewIntroduce = null;

    /**
     * 自定义对话框
     */
    private PopupWindow m_popupWindow = null;

    /**
     * 音频播放器
     */
    private MediaPlayer mPlayer = null;
    /**
     * 训练计时器
     */
    private Timer mTimer4Train = null;

    /**
     * 是否是第一次播放
     */
    private boolean mIsFirst = true;
    /**
     * 训练开始时间
     */
    private long mTimeStart = 0;
    /**
     * 周期时间
     */
    private int[] mPeriods = new int[] { 3000, 7000, 3000, 7000 };
    /**
     * 训练时间，最大1分钟
     */
    private int mTimeTrainMax = 60 * 1000;
    /**
     * 训练次数
     */
    private int mCounter = 0;

    /**
     * 进度总数
     */
    private int mProgressMax = 64;
    /**
     * 进度条计时器
     */
    private Timer mTimer4Progress = null;
    /**
     * 步进次数
     */
    private int mTimerStep = 5;
    // endregion

    // region 重载函数

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class runs first; the layout is then inflated unattached and its views are
        // cached in fields.
        super.onCreateView(inflater, container, savedInstanceState);

        View result = inflater.inflate(R.layout.lt_fragment_train_hand, container, false);

        try {
            mTextViewIntroduce = (TextView) result.findViewById(R.id.textView_introduce);
            mImageViewIntroduce = (ImageView) result.findViewById(R.id.imageView_introduce);

            mProgress = (ProgressBar) result.findViewById(R.id.progressBar_progress);
            // The maximum is 64 × 5 = 320 steps. The progress timer adds one step every 1000 / 5 =
            // 200 ms, so the bar fills after 64 s plus a 500 ms initial delay. That roughly spans
            // the exercise, which ends at about 62 s.
            mProgress.setMax(mProgressMax * mTimerStep);
            mProgress.setProgress(0);

            //返回
            RelativeLayout layoutButtonBack = (RelativeLayout) result.findViewById(R.id.layout_title_button_left);
            // The back control delegates navigation to UIHelper.back. Errors are logged so a
            // failed back press does not crash the screen.
            layoutButtonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        UIHelper.back();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            //初始化
            init();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    @Override
    public void onDestroyView() {
        // The player is stopped only if it is playing, then released and nulled. This way no
        // native audio resources outlive the view, and later null checks treat it as gone.
        try {
            //停止音频播放器
            if (mPlayer != null) {
                if (mPlayer.isPlaying() == true) {
                    mPlayer.stop();
                }
                mPlayer.release();
                mPlayer = null;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        // The restart popup is dismissed with the view so it is not left attached to a destroyed
        // window.
        if (m_popupWindow != null) {
            m_popupWindow.dismiss();
            m_popupWindow = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        //禁用锁屏功能
        disableLockScreen();

        // Only the first resume starts training directly. Later resumes follow an onPause that
        // cancelled both timers, so the user is asked whether to restart instead. onPause does not
        // reset mIsFirst.
        if (mIsFirst == true) {
            mIsFirst = false;

            //开始训练
            startTrain();

            //进度条，启动
            mTimer4Progress = new Timer();
            // TimerTask runs on the Timer's own thread, so each tick posts the increment to the
            // progress bar's UI thread. The first tick comes after 500 ms, then one every 200 ms.
            mTimer4Progress.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        mProgress.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int value = mProgress.getProgress();
                                    mProgress.setProgress(++value);
                                }
                                catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 500, 1000 / mTimerStep);
        }
        else {
            // Posting to the progress bar's queue defers showing the popup until the view is
            // attached, because showAtLocation needs its window token.
            mProgress.post(new Runnable() {
                @Override
                public void run() {
                    showDialog(mProgress);
                }
            });
        }
    }

    @Override
    public void onPause() {
        try {
            // The lock screen is re-enabled, audio paused and both timers cancelled, so nothing
            // keeps advancing while the fragment is not visible.
            super.onPause();

            //启用锁屏功能
            enableLockScreen();

            //检查音频播放器状态
            try {
                // The field may still hold a player that its completion listener has already
                // released, where isPlaying can throw IllegalStateException. Catching it here lets
                // the timer cancellation below still run.
                if (mPlayer != null && mPlayer.isPlaying() == true) {
                    mPlayer.pause();
                }
            }
            catch (IllegalStateException ex) {
                ex.printStackTrace();
            }

            //停止训练任务
            if (mTimer4Train != null) {
                // A cancelled Timer cannot schedule again, so the field is nulled. That makes
                // startTrain create a fresh one on restart.
                mTimer4Train.cancel();
                mTimer4Train = null;
            }

            //停止进度条任务
            if (mTimer4Progress != null) {
                // The progress timer is likewise dropped; the restart handler creates a new one.
                mTimer4Progress.cancel();
                mTimer4Progress = null;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // endregion

    // region 辅助函数

    /**
     * 显示自定义对话框
     *
     * @param viewParent 父视图
     */
    protected void showDialog(View viewParent) {
        try {
            // The dialog layout is inflated without a parent because the PopupWindow supplies its
            // own window.
            View viewRoot = LayoutInflater.from(getContext()).inflate(R.layout.lt_dialog_alert, null);

            // Any earlier popup is dismissed before the field is replaced, so two restart dialogs
            // never stack.
            if (m_popupWindow != null) {
                m_popupWindow.dismiss();
            }
            m_popupWindow = new PopupWindow(viewRoot);
            m_popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            m_popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Focusable and outside-touchable let the popup take touches and key events, including
            // back, while it is shown.
            m_popupWindow.setFocusable(true);
            m_popupWindow.setOutsideTouchable(true);

            //content
            TextView textViewContent = (TextView) viewRoot.findViewById(R.id.textView_content);
            //button 1
            LinearLayout layoutButton1 = (LinearLayout) viewRoot.findViewById(R.id.layout_button_1);
            LinearLayout layout = (LinearLayout) viewRoot.findViewById(R.id.layout_button_2_3);
            LinearLayout layoutButton2 = (LinearLayout) viewRoot.findViewById(R.id.layout_button_2);
            LinearLayout layoutButton3 = (LinearLayout) viewRoot.findViewById(R.id.layout_button_3);
            TextView view = (TextView) viewRoot.findViewById(R.id.textView_button_1);
            TextView textViewButton2 = (TextView) viewRoot.findViewById(R.id.textView_button_2);
            TextView textViewButton3 = (TextView) viewRoot.findViewById(R.id.textView_button_3);

            textViewContent.setText("训练被终止，是否要重新开始？");
            // Only the two-button row is used, so the single-button row is hidden.
            layoutButton1.setVisibility(View.GONE);

            //事件处理
            //[是]
            View.OnClickListener listener4Yes = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "Yes" repeats the first-resume sequence: it restarts training, resets the
                    // progress to 0 and starts a new progress timer at the same 500 ms delay and
                    // 200 ms rate. It then closes the popup.
                    try {
                        //开始训练
                        startTrain();

                        //进度条，启动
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
                                                int value = mProgress.getProgress();
                                                mProgress.setProgress(++value);
                                            }
                                            catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    });
                                }
                                catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }, 500, 1000 / mTimerStep);

                        //窗口销毁
                        m_popupWindow.dismiss();
                        m_popupWindow = null;
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
            //[否]
            View.OnClickListener listener4No = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        //销毁当前Activity
                        getActivity().finish();

                        //窗口销毁
                        m_popupWindow.dismiss();
                        m_popupWindow = null;
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
            //显示按钮处理
            layoutButton2.setOnClickListener(listener4Yes);
            // Each button's layout and its text both get the same listener, so a tap on either
            // part triggers the action.
            textViewButton2.setOnClickListener(listener4Yes);
            layoutButton3.setOnClickListener(listener4No);
            textViewButton3.setOnClickListener(listener4No);

            //显示
            m_popupWindow.showAtLocation(viewParent, Gravity.FILL, 0, 0);
            //编辑框不会弹出
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Any soft keyboard tied to the parent's window is hidden so it does not cover the
            // dialog.
            imm.hideSoftInputFromWindow(viewParent.getWindowToken(), 0);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 开始训练
     */
    protected void startTrain() {
        // startTrain is called from the first resume and from the dialog's "Yes". Both paths
        // follow either a fresh view or an onPause that nulled the timers.
        try {
            //训练计时器
            if (mTimer4Train == null) {
                mTimer4Train = new Timer();
            }

            //播放引导语
            MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        mp.release();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            //初始化
            mCounter = 0;
            mTimeStart = SystemClock.elapsedRealtime();
            // The previous player is released before playVoice overwrites the field with a new
            // one.
            if (mPlayer != null) {
                mPlayer.release();
            }
            //播放音频
            playVoice(R.raw.rec06, listener);
            //更新界面
            updateUI(C_PROCESS_CLOSE_EYE);

            //启动训练流程
            mTimer4Train.schedule(new TaskTimer(), 2000);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 播放音频
     */
    protected void playVoice(int sound, MediaPlayer.OnCompletionListener listener) {
        try {
            // MediaPlayer.create returns a prepared player, or null on failure. A null makes the
            // next call throw, which is logged, so that step is silent but the exercise goes on.
            mPlayer = MediaPlayer.create(getContext(), sound);
            if (listener != null) {
                mPlayer.setOnCompletionListener(listener);
            }
            mPlayer.start();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 更新界面
     *
     * @param state 状态 C_PROCESS_*
     */
    protected void updateUI(final int state) {
        try {
            // updateUI is called from Timer threads, so view changes are handed to the activity's
            // UI thread. If the fragment is detached, getActivity is null and the resulting
            // exception is only logged.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // C_PROCESS_COUNT has no case and falls to default, so during a countdown
                        // step the text and image from the preceding warm-hand or rub-eye step
                        // stay shown.
                        switch (state) {
                            case C_PROCESS_CLOSE_EYE: {
                                mTextViewIntroduce.setText("请闭眼");
                                mImageViewIntroduce.setImageResource(R.drawable.ic_train_close_eye);
                            }
                            break;
                            case C_PROCESS_WARM_HAND: {
                                mTextViewIntroduce.setText("搓热您的双手");
                                mImageViewIntroduce.setImageResource(R.drawable.ic_train_stamp);
                            }
                            break;
                            case C_PROCESS_WARM_EYE: {
                                mTextViewIntroduce.setText("揉您的眼睑");
                                mImageViewIntroduce.setImageResource(R.drawable.ic_train_rub_eye);
                            }
                            break;
                            case C_PROCESS_OPEN_EYE: {
                                mTextViewIntroduce.setText("请睁眼");
                                mImageViewIntroduce.setImageResource(R.drawable.ic_train_open_eye);
                            }
                            break;
                            default: {
                            }
                            break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 初始化
     */
    protected void init() {
        //是否是第一次播放
        mIsFirst = true;
        //训练开始时间
        mTimeStart = 0;
        //训练次数
        mCounter = 0;

        //训练计时器
        mTimer4Train = null;

        //进度条
        mProgress.setProgress(0);
    }
    // endregion

    // region 内嵌类

    /**
     * 计时器任务
     */
    private class TaskTimer extends TimerTask {

        /**
         * Each run performs one step and schedules the next run, forming a chain. The chain ends
         * on timeout, or when scheduling fails after onPause has cancelled or nulled mTimer4Train.
         */
        @Override
        public void run() {

            try {
                //当前时间
                long timeCurrent = SystemClock.elapsedRealtime();

                //训练时间结束
                if (timeCurrent - mTimeStart >= mTimeTrainMax) {
                    //播放引导语回调
                    MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            try {
                                // The result screen opens only after the closing clip finishes. If
                                // that clip never plays, because create failed, the screen is not
                                // opened.
                                mp.release();

                                //跳转到训练结果页面
                                UIHelper.showTrainHandResult(getContext(), 0);
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    };

                    //停止训练任务
                    if (mTimer4Train != null) {
                        // Cancelling stops further steps, but this run itself still finishes. The
                        // field is cleared, as a cancelled Timer cannot schedule a restart.
                        mTimer4Train.cancel();
                        mTimer4Train = null;
                    }

                    //播放音频
                    playVoice(R.raw.rec07, listener);
                    //更新界面
                    updateUI(C_PROCESS_OPEN_EYE);
                }
                else {
                    MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            try {
                                mp.release();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    };

                    // The cycle index chooses both the step and the delay before the next run: 0
                    // warm hands for 3 s, 1 countdown for 7 s, 2 rub eyes for 3 s, 3 countdown for
                    // 7 s. That makes 20 s per cycle.
                    int iTemp = mCounter % 4;

                    switch (iTemp) {
                        case 0: {
                            //播放音频
                            playVoice(R.raw.rec08, listener);
                            //开始热手
                            updateUI(C_PROCESS_WARM_HAND);
                        }
                        break;
                        case 1: {
                            //播放音频
                            playVoice(R.raw.rec10, listener);
                            //开始倒数
                            updateUI(C_PROCESS_COUNT);
                        }
                        break;
                        case 2: {
                            //播放音频
                            playVoice(R.raw.rec09, listener);
                            //开始揉眼
                            updateUI(C_PROCESS_WARM_EYE);
                        }
                        break;
                        case 3: {
                            //播放音频
                            playVoice(R.raw.rec10, listener);
                            //开始倒数
                            updateUI(C_PROCESS_COUNT);
                        }
                        break;
                        default: {
                        }
                        break;
                    }

                    //启动训练任务
                    mTimer4Train.schedule(new TaskTimer(), mPeriods[iTemp]);
                    //更新计数器
                    ++mCounter;
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    // endregion
}
