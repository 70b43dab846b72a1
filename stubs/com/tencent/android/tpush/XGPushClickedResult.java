package com.tencent.android.tpush;

/**
 * Stand-in for Tencent push's XGPushClickedResult: the custom content of the clicked notification.
 */
public class XGPushClickedResult {
    private final String customContent;

    XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
