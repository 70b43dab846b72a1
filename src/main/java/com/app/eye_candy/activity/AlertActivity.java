/*
 * Full-screen alarm prompt. It wakes the screen, keeps it on above the lock screen, shows the text
 * passed in the intent extra and plays the default alarm ringtone. The sound lasts until the
 * activity is destroyed, which the cancel area triggers through onBackPressed, and onDestroy then
 * stops the ringtone.
 */
package com.app.eye_candy.activity;

import android.app.Activity;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.eye_candy.R;

public class AlertActivity extends Activity {
    /**
     * 提示内容参数
     */
    public static final String C_PARAM_INPUT_ALERT_CONTENT = "alert_context";
    /**
     * 点击取消播放按钮
     */
    private RelativeLayout mLayoutCancel = null;
    /**
     * 提示信息
     */
    private TextView mTextViewAlertContent = null;

    private Ringtone mRingtone = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen On, show over the lock screen
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.lt_activity_alert);

        //声明各组件
        try {
            this.mLayoutCancel = (RelativeLayout) this.findViewById(R.id.layout_cancel);
            this.mTextViewAlertContent = (TextView) this.findViewById(R.id.textView_alert_content);

            String strContext = this.getIntent().getStringExtra(C_PARAM_INPUT_ALERT_CONTENT);
            if(strContext != null && !strContext.isEmpty()) {
                this.mTextViewAlertContent.setText(strContext);
            }

            //绑定监听事件
            this.mLayoutCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back press finishes the activity, which reaches onDestroy and stops the
                    // ringtone.
                    AlertActivity.this.onBackPressed();
                }
            });

            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            this.mRingtone = RingtoneManager.getRingtone(this, notification);
            this.mRingtone.play();
        } catch (Exception e) {
            e.printStackTrace();

            Toast.makeText(this, "初始化页面错误", Toast.LENGTH_SHORT).show();
            // Any exception during view lookup, ringtone lookup or playback ends here, with a
            // short toast before the screen closes.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // mRingtone stays null if setup failed before it was assigned, which is why it is checked
        // first.
        if(this.mRingtone != null) {
            if (this.mRingtone.isPlaying()) {
                this.mRingtone.stop();
            }

            this.mRingtone = null;
        }
    }
}
