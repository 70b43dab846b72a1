/*
 * Wraps the usage statistics service that exists from Lollipop on. One method builds the intent
 * that opens the usage access settings screen, and the other queries usage stats for a time range.
 * On older versions, or on failure, both return null.
 */
package com.app.util;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.List;

public class SystemStatics
{

	private Context mContext = null;
	
	public SystemStatics(Context context){
		mContext = context;
	}
	
	/**
	 * 获取跳转到系统统计设置界面的Intent
	 */
	public Intent getSettingIntent(){
		Intent intent = null;
		try
		{
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return intent;
	}
	
	/**
	 * 获取系统使用情况的统计数据
	 * 注释 ： 需要用户在系统设置中打开
	 */
	@SuppressWarnings("ResourceType")
	public List<UsageStats> getUsageStatics(int intervalType,long startTime,long endTime){
		List<UsageStats> listResult = null;
		try
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				UsageStatsManager usm = (UsageStatsManager) mContext.getSystemService("usagestats");
				// Unless the user has granted usage access, queryUsageStats returns an empty list
				// rather than null.
				listResult = usm.queryUsageStats(intervalType, startTime, endTime);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return listResult;
	}

}
