/*
 * An empty subclass of the ShareSDK Alipay handler activity; all behavior is inherited.
 */
package com.app.eye_candy.apshare;

import cn.sharesdk.alipay.utils.AlipayHandlerActivity;

public class ShareEntryActivity extends AlipayHandlerActivity {

	
}
