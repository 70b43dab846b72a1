/*
 * Application subclass that publishes itself through a static field when created and reads its own
 * package version code. getInstance returns null until onCreate has run.
 */
package com.app.util;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mob.MobApplication;

public class MApplication extends MobApplication
{

	protected static Application s_instance = null;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Assigned after super.onCreate, so the base class finishes its setup first.
		s_instance = this;
	}

	/**
	 * 获取应用程序的版本信息
	 */
	public Integer getAppVersion()
	{
		// Stays null if the package lookup throws, so callers must handle a null version.
		Integer iVersion = null;
		try
		{
			PackageManager packageManager = this.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			iVersion = packInfo.versionCode;

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return iVersion;
	}
	
	public static Application getInstance(){
		return s_instance;
	}

}
