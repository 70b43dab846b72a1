package com.tencent.android.tpush;

import android.content.Context;

/**
 * Stand-in for Tencent push's XGPushConfig. With debug on, XGPushBaseReceiver logs every
 * broadcast it turns into a callback.
 */
public class XGPushConfig {
    static boolean debug = false;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }
}
