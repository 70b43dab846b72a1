package cn.sharesdk.alipay.utils;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for ShareSDK's AlipayHandlerActivity, the screen Alipay returns to after a
 * share. With no Alipay app here there is no answer to pass on, so it closes at once.
 */
public class AlipayHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
