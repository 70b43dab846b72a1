package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Tencent push's XGPushManager. registerPush gives this install a device token (made
 * once, then kept), answers the callback with it and broadcasts the registration result to the
 * app's XGPushBaseReceiver.
 */
public class XGPushManager {
    private static final String C_PREFERENCES = "xg_push";
    private static final String C_KEY_TOKEN = "token";

    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences preferences = context.getSharedPreferences(C_PREFERENCES, Context.MODE_PRIVATE);
        String token = preferences.getString(C_KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(C_KEY_TOKEN, token).apply();
        }

        callback.onSuccess(token, XGPushBaseReceiver.SUCCESS);

        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_REGISTER);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token);
        context.sendBroadcast(intent);
    }
}
