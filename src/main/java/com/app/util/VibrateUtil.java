/*
 * Drives the device vibrator through the context given at construction, with a single timed pulse,
 * a pattern with optional repeat, and cancel. Each call looks up the Vibrator service again, and
 * any failure is only printed.
 */
package com.app.util;

import android.content.Context;
import android.os.Vibrator;

public class VibrateUtil
{

	private Context mContext = null;

	public VibrateUtil(Context context)
	{
		mContext = context;
	}

	/**
	 * 使手机按照指定的时间产生震动反应
	 * 
	 * @param milliseconds
	 *            震动时长
	 **/
	public void vibrate(long milliseconds)
	{
		try
		{
			Vibrator vib = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
			vib.vibrate(milliseconds);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 使手机按照指定的时间间隔 产生震动反应
	 * 
	 * @param pattern
	 *            {停顿时长，震动时长，停顿时长，震动时长……}
	 * @param repeat
	 *            设置循环模式 -1 为非循环模式 ；其他数字为开始循环的下标
	 */
	@SuppressWarnings("static-access")
	public void vibrate(long[] pattern, int repeat)
	{
		try
		{
			Vibrator vib = (Vibrator) mContext.getSystemService(mContext.VIBRATOR_SERVICE);
			// Example: pattern {0, 200, 100, 200} with repeat -1 buzzes twice and stops, while
			// repeat 0 loops until cancelled.
			vib.vibrate(pattern, repeat);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/** 停止震动反应 **/
	public void cancleVirate()
	{
		try
		{
			Vibrator vib = (Vibrator) mContext.getSystemService(mContext.VIBRATOR_SERVICE);
			vib.cancel();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
