package com.tencent.android.tpush;

/**
 * Stand-in for Tencent push's XGPushRegisterResult: the device token a registration gave.
 */
public class XGPushRegisterResult {
    private final String token;

    XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
