/*
 * A shared base activity for the app's screens. It applies the run theme and listens for an exit
 * broadcast, so a single broadcast finishes every instance that is still alive. It also provides
 * helpers: a lazily built waiting dialog, a screen wake lock, a bottom popup that offers camera or
 * album, and launchers for the capture and pick intents. The flag mClick ties the popup methods to
 * onActivityResult. It is set when a popup opens and cleared when the popup is dismissed, when
 * showing it fails, or when a launched activity returns.
 */
package com.app.eye_candy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.app.eye_candy.R;
import com.valbelio.mitch.ui.waiting.MWaitingDialog;

import java.io.File;

public class BaseActivity extends Activity {

    /**
     * Used as the tag of the wake lock created in disableLockScreen.
     */
    protected static final String C_TAG = "BaseFragmentActivity";

    /**
     * True while a picture popup is open or its launch is in progress. Both popup methods return
     * at once while it is set, so repeated taps cannot stack popups.
     */
    protected boolean mClick = false;

    /**
     * Non-null only between disableLockScreen and enableLockScreen.
     */
    private PowerManager.WakeLock mWakeLock = null;

    /**
     * Built on the first showWaitingDialog call and reused until hideWaitingDialog clears it.
     */
    private MWaitingDialog m_dialogWaiting = null;

    /**
     * Holds the popup from the latest show call; each button handler dismisses it and then sets it
     * to null.
     */
    private PopupWindow m_popupWindow = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that the window is built with it.
        setTheme(R.style.AppThemeRun);

        super.onCreate(savedInstanceState);

        // 注册一个广播，用于通知退出整个应用
        IntentFilter intentFilter = new IntentFilter("base_activity_action_exit_app");
        // Paired with unregisterReceiver in onDestroy. Unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the two calls must stay matched.
        registerReceiver(m_receiver4App, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(m_receiver4App);
    }

    /**
     * 一个广播，用于通知其它需要关闭的activity
     */
    private final BroadcastReceiver m_receiver4App = new BroadcastReceiverInner();

    /**
     * A non-static inner class, so finish() closes the enclosing activity. Every registered
     * instance receives the same broadcast, so all of them close together.
     */
    private class BroadcastReceiverInner extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            // A null or empty action is ignored. The match ignores case, so the action
            // "BASE_ACTIVITY_ACTION_EXIT_APP" also finishes the activity.
            if ((strAction != null) && (!strAction.isEmpty())) {
                if (strAction.equalsIgnoreCase("base_activity_action_exit_app")) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When the camera or album activity returns, clearing the guard lets the picture popup be
        // opened again.
        mClick = false;
    }

    /**
     * The cancel flag only takes effect when the dialog is built. For example,
     * showWaitingDialog(false) followed by showWaitingDialog(true) with no hide in between keeps
     * the dialog non-cancelable.
     */
    public void showWaitingDialog(boolean cancel) {
        if (m_dialogWaiting == null) {
            Resources resources = getResources();
            // The cast requires anim_waiting to be an AnimationDrawable; any other drawable type
            // throws ClassCastException.
            AnimationDrawable animationDrawable = (AnimationDrawable) resources.getDrawable(R.drawable.anim_waiting);
            Drawable background = resources.getDrawable(R.drawable.progress_waiting);

            m_dialogWaiting = new MWaitingDialog(this, animationDrawable, background);
            m_dialogWaiting.setCanceledOnTouchOutside(cancel);
            m_dialogWaiting.setCancelable(cancel);
        }

        // Skips show when the dialog is already visible, so repeated calls are harmless.
        if (m_dialogWaiting.isShowing() == false) {
            m_dialogWaiting.show();
        }
    }

    /**
     * Setting the field to null makes the next show build a new dialog with its own cancel flag.
     * If dismiss throws, the exception is printed and the field keeps its value.
     */
    public void hideWaitingDialog() {
        try {
            if (m_dialogWaiting != null) {
                m_dialogWaiting.dismiss();
                m_dialogWaiting = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 禁用锁屏
    protected void disableLockScreen() {
        // Each call creates and acquires a new lock and stores it in mWakeLock, so pair each call
        // with enableLockScreen. Only the lock the field currently holds can be released.
        PowerManager mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness. ON_AFTER_RELEASE resets
        // the user activity timer on release, so the screen stays on a little longer after
        // enableLockScreen.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, C_TAG);
        mWakeLock.acquire();
    }

    /**
     * Does nothing when no lock is held, so calling it twice has no further effect.
     */
    protected void enableLockScreen() {
        if (mWakeLock != null) {
            // 启用锁屏
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * Shows a bottom popup with take-picture, album and cancel rows. The chosen runnable runs
     * before the popup closes; a null runnable is skipped and the popup still closes.
     */
    protected void showOption4Picture(View parent, Runnable runnableTakePicture, Runnable runnableAlbum) {
        try {
            if (mClick) {
                return;
            }
            mClick = true;

            if (parent == null) {
                // Thrown only to reach the catch block, which clears mClick so a later call with a
                // valid parent can show the popup.
                throw new Exception("param is invalid");
            }

            // 获取弹出框控件
            View viewRoot = getLayoutInflater().inflate(R.layout.lt_activity_select_picture, null);
            // 初始化弹出框
            m_popupWindow = new PopupWindow(viewRoot);
            m_popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            m_popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            m_popupWindow.setFocusable(true);
            m_popupWindow.setOutsideTouchable(true);

            // 关闭弹出框时设置点击click状态
            m_popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mClick = false;
                }
            });

            // 三个按钮
            RelativeLayout buttonTakePicture = (RelativeLayout) viewRoot.findViewById(R.id.layout_take_picture);
            RelativeLayout buttonAlbum = (RelativeLayout) viewRoot.findViewById(R.id.layout_album);
            RelativeLayout buttonCancel = (RelativeLayout) viewRoot.findViewById(R.id.layout_cancel);

            // 绑定事件
            buttonTakePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 拍照
                    if (runnableTakePicture != null) {
                        runnableTakePicture.run();
                    }

                    // 关闭弹出框
                    m_popupWindow.dismiss();
                    m_popupWindow = null;
                }
            });
            buttonAlbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 从相册选择
                    if (runnableAlbum != null) {
                        runnableAlbum.run();
                    }

                    // 关闭弹出框
                    m_popupWindow.dismiss();
                    m_popupWindow = null;
                }
            });
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 关闭弹出框
                    m_popupWindow.dismiss();
                    m_popupWindow = null;
                }
            });

            // 显示弹出框
            m_popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

            // 关闭键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Hides any soft keyboard open on the parent's window so it does not cover the popup.
            imm.hideSoftInputFromWindow(parent.getWindowToken(), 0);

        } catch (Exception e) {
            e.printStackTrace();
            mClick = false;
        }
    }

    /*
    // 底部弹出框.拍照
     */
    protected void showOption4TakePicture(View parent, Runnable runnableTakePicture, Runnable runnableAlbum) {
        try {
            if (mClick) {
                return;
            }
            mClick = true;

            // 获取父控件
            if (parent == null) {
                throw new Exception("param is invalid");
            }

            // 获取弹出框控件
            View viewRoot = getLayoutInflater().inflate(R.layout.lt_activity_select_picture, null);
            // 初始化弹出框
            m_popupWindow = new PopupWindow(viewRoot);
            m_popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            m_popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            m_popupWindow.setFocusable(true);
            m_popupWindow.setOutsideTouchable(true);

            // 关闭弹出框时设置点击click状态
            m_popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mClick = false;
                }
            });

            // 三个按钮
            RelativeLayout buttonTakePicture = (RelativeLayout) viewRoot.findViewById(R.id.layout_take_picture);
            RelativeLayout buttonAlbum = (RelativeLayout) viewRoot.findViewById(R.id.layout_album);
            RelativeLayout buttonCancel = (RelativeLayout) viewRoot.findViewById(R.id.layout_cancel);

            // GONE removes the row from the layout, so the WRAP_CONTENT height shrinks to the two
            // remaining rows.
            buttonAlbum.setVisibility(View.GONE);

            // 绑定事件
            buttonTakePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 拍照
                    if (runnableTakePicture != null) {
                        runnableTakePicture.run();
                    }

                    // 关闭弹出框
                    m_popupWindow.dismiss();
                    m_popupWindow = null;
                }
            });
            buttonAlbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 从相册选择
                    if (runnableAlbum != null) {
                        runnableAlbum.run();
                    }

                    // 关闭弹出框
                    m_popupWindow.dismiss();
                    m_popupWindow = null;
                }
            });
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 关闭弹出框
                    m_popupWindow.dismiss();
                    m_popupWindow = null;
                }
            });

            // 显示弹出框
            m_popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

            // 关闭键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(parent.getWindowToken(), 0);

        } catch (Exception e) {
            e.printStackTrace();
            mClick = false;
        }
    }

    // 拍照
    protected boolean takePhoto(int iRequestCode, String strFile) {
        boolean bReturnCode = false;

        try {
            if ((strFile == null) || (strFile.isEmpty())) {
                throw new Exception("param strFile is invalid");
            }

            File fileImage = new File(strFile);
            Uri fileUri = Uri.fromFile(fileImage);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            //手机摄像头方向
            intent.putExtra("camerasensortype", 2);
            startActivityForResult(intent, iRequestCode);

            bReturnCode = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bReturnCode;
    }

    // 从相册选择
    protected boolean getPhotoFromAlbum(int iRequestCode) {
        boolean bReturnCode = false;

        try {
            Intent albumIntent = new Intent(Intent.ACTION_PICK);
            albumIntent.setType("image/*");
            startActivityForResult(albumIntent, iRequestCode);

            bReturnCode = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bReturnCode;
    }
}
