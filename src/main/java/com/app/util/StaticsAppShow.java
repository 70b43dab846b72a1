/*
 * Measures foreground sessions of the app through activity lifecycle callbacks. A start while no
 * activity is counted, or while no session is open, arms a session. The next resume with the
 * screen interactive opens a RunTime record holding the begin time and device details. The stop of
 * the last activity, or an uncaught exception, sets the end and spent times and clears the record.
 * A stop during a configuration change is paired with the following start and both are skipped, so
 * a rotation keeps the session.
 */
package com.app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import com.android.mitch.tool.MSystemInfo;
import com.app.eye_candy.model.RunTime;

public class StaticsAppShow implements Application.ActivityLifecycleCallbacks, Thread.UncaughtExceptionHandler
{

	/**
	 * Started but not yet stopped activities, not counting the stop and start of a configuration
	 * change; when it drops to zero the session is submitted.
	 */
	private int mNumberForegroundActivity = 0;
	private boolean mChangeConfig = false;

	private boolean mShowing = false;
	private boolean mWillShowing = false;

	private RunTime mRunTime = null;

	/**
	 * Captures whichever default handler is set when this object is built, and every uncaught
	 * exception is passed on to it after the session is closed.
	 */
	private final Thread.UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	public StaticsAppShow()
	{

	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState)
	{

	}

	@Override
	public void onActivityStarted(Activity activity)
	{
		if (mChangeConfig)
		{
			mChangeConfig = false;
		}
		else
		{
			if (mNumberForegroundActivity == 0 || !mShowing)
			{
				mWillShowing = true;
			}

			++mNumberForegroundActivity;
		}
	}

	@Override
	public void onActivityResumed(Activity activity)
	{
		// If the screen is off, mWillShowing stays set, so a later resume with the screen on opens
		// the session instead.
		if (mWillShowing && isInteractive(activity))
		{
			mShowing = true;
		}

		// Only the resume that starts a session creates the record, so the begin time is that of
		// the session start.
		if (mShowing && mWillShowing)
		{
			mWillShowing = false;
			mRunTime = new RunTime();
			mRunTime.setBegin_time(System.currentTimeMillis());
			mRunTime.setDevice_type("android");
			mRunTime.setDevice_model(MSystemInfo.getSystemInfo("MODEL"));
		}
	}

	@Override
	public void onActivityPaused(Activity activity)
	{

	}

	@Override
	public void onActivityStopped(Activity activity)
	{

		if (activity.isChangingConfigurations())
		{
			mChangeConfig = true;
		}
		else
		{
			--mNumberForegroundActivity;
			if (mNumberForegroundActivity == 0)
			{
				submit();
			}
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState)
	{

	}

	@Override
	public void onActivityDestroyed(Activity activity)
	{

	}

	@Override
	public void uncaughtException(Thread t, Throwable e)
	{
		submit();
		if (mDefaultHandler != null)
		{
			mDefaultHandler.uncaughtException(t, e);
		}
	}

	@SuppressLint("NewApi")
	private boolean isInteractive(Context context)
	{
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? powerManager.isInteractive() : powerManager.isScreenOn();
	}

	private void submit()
	{
		// no session was started (e.g. the screen was off when resumed)
		if (mRunTime == null)
		{
			return;
		}

		long lowShowTime = System.currentTimeMillis();
		mRunTime.setEnd_time(lowShowTime);
		mRunTime.setSpend_time(lowShowTime - mRunTime.getBegin_time());
		mShowing = false;
		mRunTime = null;
	}

}
