package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for Tencent push's XGPushBaseReceiver: turns the broadcasts it receives into its
 * callbacks, so a host delivers a push by a broadcast to the app's package:
 * - ACTION_PUSH_MESSAGE: a text message;
 * - ACTION_FEEDBACK with EXTRA_TYPE TYPE_REGISTER (and EXTRA_TOKEN), TYPE_SHOWED (a notification was
 *   shown) or TYPE_CLICKED (a notification was clicked; EXTRA_CUSTOM_CONTENT is its custom content).
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final int SUCCESS = 0;

    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    public static final String TYPE_REGISTER = "register";
    public static final String TYPE_SHOWED = "showed";
    public static final String TYPE_CLICKED = "clicked";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (XGPushConfig.debug) {
            Log.d("XGPush", intent + " " + intent.getExtras());
        }

        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage());
        } else if (ACTION_FEEDBACK.equals(intent.getAction())) {
            String type = intent.getStringExtra(EXTRA_TYPE);
            if (TYPE_REGISTER.equals(type)) {
                onRegisterResult(context, SUCCESS, new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
            } else if (TYPE_SHOWED.equals(type)) {
                onNotifactionShowedResult(context, new XGPushShowedResult());
            } else if (TYPE_CLICKED.equals(type)) {
                onNotifactionClickedResult(context, new XGPushClickedResult(intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
            }
        }
    }

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);
}
