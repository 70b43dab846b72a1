/*
 * Subclasses the share SDK's handler activity to receive its callbacks; every received message is
 * ignored.
 */
package com.app.eye_candy.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

public class YXEntryActivity extends YixinHandlerActivity {
    public YXEntryActivity() {
    }

    @Override
    public void onReceiveMessageFromYX(YXMessage message) {
    }
}
