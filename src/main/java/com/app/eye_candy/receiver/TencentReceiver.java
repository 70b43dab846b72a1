/*
 * Handles callbacks from the Tencent XG push SDK. A clicked notification opens the main screen
 * according to an integer custom_type in its JSON custom content. A successful registration saves
 * the device token through Business. The other callbacks only log.
 */
package com.app.eye_candy.receiver;

import android.content.Context;
import android.util.Log;

import com.app.eye_candy.business.Business;
import com.app.eye_candy.business.UIHelper;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONObject;

public class TencentReceiver extends XGPushBaseReceiver {

	private String TAG = "TencentReceiver";

	private static final String C_PARAM_FIELD_CUSTOM_TYPE = "custom_type";

	// 推送消息列表
	private static final int C_PARAM_FIELD_CUSTOM_TYPE_MESSAGE_LIST = 1;
	// 回复问题列表
	private static final int C_PARAM_FIELD_CUSTOM_TYPE_QUESTION_LIST = 2;

	// 通知被点击
	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
		Log.i(TAG, "onNotifactionClickedResult");

		try {
			// Custom content that is missing or malformed, or a custom_type that is absent or not
			// an int, raises a JSONException. The catch absorbs it and nothing is shown.
			String strCustomContent = xgPushClickedResult.getCustomContent();
			JSONObject oData = new JSONObject(strCustomContent);
			int iCustomType = oData.getInt(C_PARAM_FIELD_CUSTOM_TYPE);

			// Type 1 passes the value 2 to showMain, type 2 passes null, and any other value does
			// nothing.
			switch (iCustomType) {
				case C_PARAM_FIELD_CUSTOM_TYPE_MESSAGE_LIST: {
					UIHelper.showMain(context, C_PARAM_FIELD_CUSTOM_TYPE_QUESTION_LIST);
				}
				break;
				case C_PARAM_FIELD_CUSTOM_TYPE_QUESTION_LIST: {
					UIHelper.showMain(context, null);
				}
				break;
				default: {

				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 通知已显示
	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
		Log.i(TAG, "onNotifactionShowedResult");
	}

	@Override
	public void onRegisterResult(Context context, int i, XGPushRegisterResult xgPushRegisterResult) {
		Log.i(TAG, "onRegisterResult");

		// On a failed registration or a null result, setDeviceToken is not called, so any token
		// stored earlier is left unchanged.
		if (i != SUCCESS || xgPushRegisterResult == null) {
			return;
		}
		String strTemp = xgPushRegisterResult.getToken();
		// Only the token from a successful registration result is stored.
		if (strTemp != null && strTemp.length() > 0) {
			Business.setDeviceToken(strTemp);
		}
	}

	@Override
	public void onUnregisterResult(Context context, int i) {
		Log.i(TAG, "onUnregisterResult");
	}

	@Override
	public void onSetTagResult(Context context, int i, String s) {
		Log.i(TAG, "onSetTagResult");
	}

	@Override
	public void onDeleteTagResult(Context context, int i, String s) {
		Log.i(TAG, "onDeleteTagResult");
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
		Log.i(TAG, "onTextMessage");
	}
}
