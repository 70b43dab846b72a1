/*
 * Runs as a foreground service that checks the saved alert settings once a minute and opens
 * AlertActivity with a training reminder, a rest reminder or both. onCreate posts the
 * notification, fills the weekday bit map and registers an ACTION_TIME_TICK callback through
 * MReceiver. The callback reads mMapDayMask, so the map must be filled first. Each tick rereads
 * the JSON settings, maps them to SettingAlert, tests the training schedule and the rest interval
 * against the current minute, and joins any matches into one popup text. onDestroy drops the
 * foreground state and removes the listener registered by action.
 */
package com.app.eye_candy.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.app.eye_candy.R;
import com.app.eye_candy.activity.AlertActivity;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.model.SettingAlert;
import com.app.eye_candy.receiver.MReceiver;
import com.app.util.Contants;
import com.valbelio.mitch.MResult;
import com.valbelio.mitch.MTool;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AlertService extends Service
{
	public final static String C_ACTION = "com.app.eyes.service.AlertService";
	
	private final static int C_MAX_TIME = 5 * 60 * 1000;
	/**
	 * Maps each Calendar.DAY_OF_WEEK value to one bit of the training-cycle mask, Monday at bit 0
	 * through Sunday at bit 6. It stays null until onCreate fills it.
	 */
	private Map<Integer, Integer> mMapDayMask = null;
	
	private long mStartTime = 0; //start time
	private boolean mAlertBeforeCreate = false;
	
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
		// START_STICKY lets the system recreate the service after killing it, so onCreate runs
		// again and re-registers the tick listener.
		return Service.START_STICKY;
	}
	
	@Override
	public void onCreate()
	{
		Log.v(getClass().getName(), "MITCH onCreate");
		
		super.onCreate();
		
		// An exception here skips everything after it, so a failed startForeground leaves the
		// weekday map and the tick listener unset.
		try
		{
			//ms on foreground
			Calendar calendar = Calendar.getInstance();
			Notification notification = null;
			// Notification.Builder.build() exists only from API 16, so older devices use the
			// deprecated constructor.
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
			// FLAG_NO_CLEAR keeps clear-all from dismissing the notification, which
			// startForeground then binds to this service.
			notification.flags |= Notification.FLAG_NO_CLEAR;
			startForeground(Contants.C_FOREGROUND_SERVICE_NOTIFICATION_ID, notification);
			
			//时间戳，保存
			mStartTime = calendar.getTimeInMillis();
			
			//day map mark 周期
			mMapDayMask = new HashMap<>();
			// Example: a train_cycle of 31 (bits 0 to 4, Monday to Friday) matches Wednesday,
			// since 4 & 31 = 4, but skips Saturday, since 32 & 31 = 0.
			mMapDayMask.put(Calendar.MONDAY, 1 << 0);
			mMapDayMask.put(Calendar.TUESDAY, 1 << 1);
			mMapDayMask.put(Calendar.WEDNESDAY, 1 << 2);
			mMapDayMask.put(Calendar.THURSDAY, 1 << 3);
			mMapDayMask.put(Calendar.FRIDAY, 1 << 4);
			mMapDayMask.put(Calendar.SATURDAY, 1 << 5);
			mMapDayMask.put(Calendar.SUNDAY, 1 << 6);
			
			//listener
			MReceiver.addListener(this, Intent.ACTION_TIME_TICK,  //每隔1分钟，干活
					                      new MReceiver.Runnable4Receiver()
					                      {
						                      @Override
						                      public void run(Context context, Intent intent)
						                      {
							                      // Each check below throws to abandon this tick:
							                      // Business.isLogin() false, no saved settings
							                      // string, or settings MTool cannot map. The catch
							                      // only logs, so the next tick tries again.
							                      try
							                      {
								                      Log.v(getClass().getName(), "MITCH run");
								                      
								                      //1、login
								                      if (!Business.isLogin())
									                      throw new Exception("no login");

								                      // MODE_MULTI_PROCESS makes this call check the file
								                      // for changes, so edited settings apply on the next
								                      // tick.
								                      SharedPreferences settings = getSharedPreferences(Contants.C_CONFIG_FILE_NAME_SETTING_ALERT, Context.MODE_MULTI_PROCESS);
								                      String json = settings.getString(Contants.C_CONFIG_FIELD_NAME_SETTING_ALERT, "");
								                      if (null == json || json.isEmpty())
									                      throw new Exception("no config");

								                      JSONObject jsonObject = new JSONObject(json);
								                      MResult<SettingAlert> result = MTool.JsonObject2Object(jsonObject, SettingAlert.class); //json2class
								                      if (null == result || !result.getResult())
									                      throw new Exception("config error");
								                      
								                      // Stays null when neither reminder fires, which
								                      // suppresses the popup.
								                      String alertContext = null;
								
								                      SettingAlert settingAlert = result.getData();
								///////////////////////////////////////////////////////////////////////////////////////////////////////
								                      //2、check train
								                      int switchTrain = settingAlert.getSwitch_train();
								                      // Only the value 1 enables the training reminder;
								                      // the rest check below uses the same rule.
								                      if (switchTrain == 1) // 训练提醒 on
								                      {
									                      //2.1 check cycle
									                      Calendar calendar1 = Calendar.getInstance();
									                      calendar1.getTimeInMillis(); //现在时间戳
									                      int dayNow = calendar1.get(Calendar.DAY_OF_WEEK);	//周几
									                      // Every weekday has an entry, so maskDay is always
									                      // non-null when unboxed below.
									                      Integer maskDay = mMapDayMask.get(dayNow);
									                      int train_cycle = settingAlert.getTrain_cycle(); //周期，一周哪几天 mask
									                      if ((maskDay & train_cycle) > 0) //符合周期
									                      {
										                      //2.2 check train time //时间提醒一次/天
										                      int hour = calendar1.get(Calendar.HOUR_OF_DAY);
										                      int minute = calendar1.get(Calendar.MINUTE);
										  
										                      // train_time counts minutes from midnight. For
										                      // example, 510 gives hour 8 and minute 30, and the
										                      // reminder fires only on the tick that reads 08:30.
										                      int train_time = settingAlert.getTrain_time(); //一天中的分钟数
										                      int yourHour = train_time / 60;	//hour and minute compute by _train_time
										                      int yourMinute = train_time % 60;
										  
										                      calendar1.set(Calendar.HOUR_OF_DAY, yourHour); //设置当天时间，时，分
										                      calendar1.set(Calendar.MINUTE, yourMinute);
										                      long timeAlert = calendar1.getTimeInMillis();
	
										                      if (hour == yourHour && minute == yourMinute)
										                      {
											                      //提醒
											                      alertContext = "该训练了";
										                      }
									                      }
								                      }
								///////////////////////////////////////////////////////////////////////////////////////////////////////								
								                      //3、check rest
								                      int switchRest = settingAlert.getSwitch_rest();
								                      if (switchRest == 1) // 休息提醒 on
								                      {
									                      Calendar calendar1 = Calendar.getInstance();
									                      long timeNow = calendar1.getTimeInMillis();
									                      // Zeroing seconds and milliseconds aligns timeNow to
									                      // this tick's minute, so the elapsed minutes come
									                      // out whole.
									                      calendar1.set(Calendar.SECOND, 0);
									                      calendar1.set(Calendar.MILLISECOND, 0);
									                      timeNow = calendar1.getTimeInMillis();
										  
									                      long rest_start_time = settingAlert.getRest_start_time();
									                      int rest_cycle = settingAlert.getRest_cycle(); //每隔一段时间休息，单位分

									                      // rest_start_time is treated as epoch milliseconds.
									                      // With a start of 09:00:00 and a rest_cycle of 45,
									                      // 09:45 gives 45 minutes and 10:30 gives 90, and
									                      // both fire. A start of 09:00:30 moves the first hit
									                      // to 09:46, because 44.5 minutes truncates to 44.
									                      long diffmill = timeNow - rest_start_time;	//每隔一段时间弹提示框
									                      long diffsecond = diffmill / 1000;
									                      long diffminute = diffsecond / 60;
									                      // timeNow > rest_start_time excludes the start
									                      // minute, where 0 % cycle is 0, and any future
									                      // start. A rest_cycle of 0 throws
									                      // ArithmeticException, which the catch logs, so that
									                      // tick shows no popup at all.
									                      if (diffminute % rest_cycle == 0 && timeNow > rest_start_time) //时间提醒
									                      {
									                      	//提醒
									                      	if (null == alertContext || alertContext.isEmpty())
									                      		alertContext = "该休息了";
									                      	else
									                      		alertContext += "\n该休息了";
									                      }
								                      }
								
								                      //弹出框
								                      if (null != alertContext && !alertContext.isEmpty())
								                      {
									                      // If both reminders hit in the same minute, the text
									                      // is the training message, a newline, then the rest
									                      // message, passed under the extra "alert_context".
									                      Intent i = new Intent(AlertService.this, AlertActivity.class);
									                      i.putExtra("alert_context", alertContext);
									                      // Starting an activity from a Service context
									                      // requires FLAG_ACTIVITY_NEW_TASK.
									                      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									                      AlertService.this.startActivity(i);
								                      }
							                      }
							                      catch (Exception e)
							                      {
								                      e.printStackTrace();
							                      }
						                      }
					                      }
			);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * The listener is removed by the same action it was added with, which stops the tick callback.
	 */
	@Override
	public void onDestroy()
	{
		Log.v(getClass().getName(), "MITCH onDestroy");
		super.onDestroy();
		//on foreground
		stopForeground(true);
		//listener
		MReceiver.removeListener(this, Intent.ACTION_TIME_TICK);
	}
}
