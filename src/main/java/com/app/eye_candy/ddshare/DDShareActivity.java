package com.app.eye_candy.ddshare;

import cn.sharesdk.dingding.utils.DingdingHandlerActivity;

/**
 * Empty subclass, so all behavior comes from DingdingHandlerActivity.
 */
public class DDShareActivity extends DingdingHandlerActivity {

    // sharesdk ding ding callback
}
