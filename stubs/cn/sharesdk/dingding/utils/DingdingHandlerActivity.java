package cn.sharesdk.dingding.utils;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for ShareSDK's DingdingHandlerActivity, the screen DingTalk returns to after a
 * share. With no DingTalk app here there is no answer to pass on, so it closes at once.
 */
public class DingdingHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
