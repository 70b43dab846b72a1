package com.tencent.android.tpush;

/**
 * Stand-in for Tencent push's XGPushShowedResult (a notification was shown); the app reads nothing
 * of it.
 */
public class XGPushShowedResult {
}
