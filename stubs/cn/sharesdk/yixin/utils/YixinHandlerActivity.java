package cn.sharesdk.yixin.utils;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for ShareSDK's YixinHandlerActivity, the screen Yixin returns to after a share. With no
 * Yixin app here no message arrives, so it closes at once.
 */
public abstract class YixinHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    public abstract void onReceiveMessageFromYX(YXMessage message);
}
