/*
 * Classifies the device's active network as none, Wi-Fi, mobile or other using
 * ConnectivityManager. A plain connected flag is derived from that classification. Failures are
 * never reported; they fall back to the NONE value.
 */
package com.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil
{

	/*
	 * 网络接入方式
	 */
	public static final int C_NETWORK_TYPE_NONE = 0;
	public static final int C_NETWORK_TYPE_WIFI = 1;
	public static final int C_NETWORK_TYPE_MOBILE = 2;
	public static final int C_NETWORK_TYPE_OTHER = 3;

	/**
	 * 获取当前手机的上网方式
	 * 
	 * @param context
	 * @return
	 */
	public static int getNetworkState(Context context)
	{
		// Each failure below is thrown on purpose and caught at the end, so a null context, no
		// active network or a disconnected network all return NONE (0).
		int iResult = C_NETWORK_TYPE_NONE;
		try
		{
			if (context == null)
			{
				throw new Exception("param is invalid");
			}

			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo == null)
			{
				throw new Exception("no active network");
			}

			if (!networkInfo.isConnected())
			{
				throw new Exception("network is invalid");
			}

			int iConnectType = networkInfo.getType();
			if (iConnectType == ConnectivityManager.TYPE_WIFI)
			{
				iResult = C_NETWORK_TYPE_WIFI;
			}
			else if (iConnectType == ConnectivityManager.TYPE_MOBILE)
			{
				iResult = C_NETWORK_TYPE_MOBILE;
			}
			else
			{
				// Any other connected type, such as ethernet, is reported as OTHER (3).
				iResult = C_NETWORK_TYPE_OTHER;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return iResult;
	}

	/**
	 * 判断当前手机是否有网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isConnect(Context context)
	{
		boolean bResult = false;
		try
		{
			// Only NONE counts as offline; WIFI, MOBILE and OTHER all give true.
			int iNetType = getNetworkState(context);
			if (iNetType == C_NETWORK_TYPE_NONE)
			{
				bResult = false;
			}
			else
			{
				bResult = true;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return bResult;
	}

}
