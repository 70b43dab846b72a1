/*
 * Shows a full-screen tinted view over other apps to filter blue light, while staying in the
 * foreground. Each start command rereads the switch, color, intensity and dim level from
 * BlueLightConfig, rebuilds mColorUtil, then adds, recolors or removes the overlay. mViewRoot is
 * the shared state: it is set only after addView succeeds and cleared only after removeView
 * succeeds, so createView runs only while it is null and updateView only while it is set.
 */
package com.app.eye_candy.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.app.eye_candy.R;
import com.app.eye_candy.config.BlueLightConfig;
import com.app.util.ColorUtil;
import com.app.util.Contants;

import java.util.Calendar;

public class OverlayService extends Service
{                                                    //一：蓝光处理的 service
	public final static String C_ACTION = "com.app.eyes.service.OverlayService";
	
	public final static String C_CONFIG_INFO_SWITCH = "switch";  //蓝光开关 0或1(off,on)
	public final static String C_CONFIG_INFO_DIM_LEVEL = "dim_level";
	public final static String C_CONFIG_INFO_COLOR = "brightness";
	public final static String C_CONFIG_INFO_INTENSITY = "intensity";
	
	
	private View mViewRoot = null;
	private ColorUtil mColorUtil = null;
	
	@Override
	@Nullable
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.v(getClass().getName(), "MITCH onStartCommand");
		try
		{
			int switch_blue = BlueLightConfig.loadSwitch(this);  //蓝光开关 switch_blue
			int color = BlueLightConfig.loadColor(this);
			int intensity = BlueLightConfig.loadIntensity(this);
			int dim = BlueLightConfig.loadDimLevel(this);

			// A fresh ColorUtil on every start means createView and updateView tint with the
			// latest saved values.
			mColorUtil = new ColorUtil(color, intensity, dim); //吧参数都带过去

			// 1 adds the view or recolors an existing one, 0 removes it if present, and any other
			// value only recolors an existing view.
			switch (switch_blue)  //0 或 1(off,on)
			{
				case 1: //开：新加 View //显示
					if (null == mViewRoot)
						createView();	//加 view 到 屏幕的唯一入口
					else
						updateView();   //已经有了 view ，只作更新
					break;

				case 0: //关：干掉 View
					if (null != mViewRoot) //可能首次为空
						destoryView();  //destroy
					break;

				default:
					if (null != mViewRoot) //只更新颜色
						updateView();
					break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// A recreated instance starts with mViewRoot null, and because this method reads settings
		// rather than the intent, it re-adds the overlay if the switch is still 1.
		return START_STICKY;
	}

	@Override
	public void onCreate()
	{
		Log.v(getClass().getName(), "MITCH onCreate");
		super.onCreate();
		try
		{
			//ms on foreground
			Calendar calendar = Calendar.getInstance();
			Notification notification = null;
			if (Build.VERSION.SDK_INT < 16)
			{
				notification = new Notification(R.mipmap.ic_launcher,
						"解视劳",
						calendar.getTimeInMillis());
			}
			else
			{
				Notification.Builder builder = new Notification.Builder(this);
				builder.setContentTitle("解视劳").setSmallIcon(R.mipmap.ic_launcher).setWhen(calendar.getTimeInMillis());
				notification = builder.build();
			}
			notification.flags |= Notification.FLAG_NO_CLEAR;
			startForeground(Contants.C_FOREGROUND_SERVICE_NOTIFICATION_ID, notification);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy()
	{
		// destoryView runs even when no view exists; any exception is caught inside it.
		Log.v(getClass().getName(), "MITCH onDestroy");
		super.onDestroy();
		//on foreground
		stopForeground(true);
		//remove view
		destoryView();
	}
	
	protected void createView()
	{
		try
		{
			//get params
			WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			// The size is taken once from the display and is never updated, because updateView
			// only changes the color.
			int windowWidth  = windowManager.getDefaultDisplay().getWidth();
			int windowHeight = windowManager.getDefaultDisplay().getHeight();
			
			//get view
			LayoutInflater inflater = LayoutInflater.from(this);
			// The window type set below is TYPE_PHONE before API 19 and from API 25 on, and
			// TYPE_TOAST in between.
			View viewRoot = inflater.inflate(R.layout.activity_filter_blue_light, null, false);
			
			//view layout params
			WindowManager.LayoutParams paramsWindow = new WindowManager.LayoutParams();
			
			//android version
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
			{
				//< 4.4
				paramsWindow.type = WindowManager.LayoutParams.TYPE_PHONE; //phone
			}
			else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1)
			{
				//>=4.4
				paramsWindow.type = WindowManager.LayoutParams.TYPE_TOAST;
			}
			else
			{
				//>=7.1
				paramsWindow.type = WindowManager.LayoutParams.TYPE_PHONE;
			}

			paramsWindow.format = PixelFormat.RGBA_8888;
			paramsWindow.flags = android.R.attr.indeterminateProgressStyle; //raw window flag bits
			// LEFT|TOP gravity with x and y at 0 pins the view to the screen's top-left corner.
			paramsWindow.gravity = Gravity.LEFT | Gravity.TOP;
			paramsWindow.width = windowWidth;
			paramsWindow.height = windowHeight;
			paramsWindow.x = 0;
			paramsWindow.y = 0;

			//parse color
			int color = mColorUtil.filter();
			//set filter color
			viewRoot.setBackgroundColor(color);
			
			//show
			windowManager.addView(viewRoot, paramsWindow);
			
			// Assigned only after addView returns, so a failed add leaves mViewRoot null and the
			// next start with switch 1 retries.
			mViewRoot = viewRoot;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	protected void destoryView()
	{
		try
		{
			WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			// If removeView throws, mViewRoot keeps its reference and onStartCommand still treats
			// the overlay as present.
			windowManager.removeView(mViewRoot);
			mViewRoot = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Has no checks of its own: callers must ensure mViewRoot is set, and exceptions propagate to
	 * onStartCommand's catch.
	 */
	protected void updateView()
	{
		//parse color
		int color = mColorUtil.filter();
		//set filter color
		mViewRoot.setBackgroundColor(color);
	}
}
