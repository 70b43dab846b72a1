package com.tencent.android.tpush;

/**
 * Stand-in for Tencent push's XGPushTextMessage (a message pushed without a notification); the app
 * reads nothing of it.
 */
public class XGPushTextMessage {
}
