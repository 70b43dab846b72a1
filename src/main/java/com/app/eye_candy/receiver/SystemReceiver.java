/*
 * Starts the app's background services when system or app broadcasts arrive. A static table maps
 * action strings to handlers. Boot and media actions start both services and the shared timer. The
 * connectivity action does the same and then re-verifies the logged-in user's token. Two custom
 * actions each start a single service. onReceive looks up the incoming action and passes only the
 * context to the handler.
 */
package com.app.eye_candy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.app.eye_candy.business.Business;
import com.app.eye_candy.model.UserInfo;
import com.valbelio.mitch.timer.MTimer;

import java.util.Hashtable;
import java.util.Map;

public class SystemReceiver extends BroadcastReceiver {

	public interface Runnable4System {
		void run(Context context);
	}


	private static final Map<String,Runnable4System> sMapRunnable = new Hashtable<>();

	/**
	 * Null until the first startTimer call; nothing in this class stops or resets it.
	 */
	private static MTimer sTimer;

	/**
	 * The first call creates and starts one shared timer with period 1000*60*5 = 300000; later
	 * calls leave it running.
	 */
	private static void startTimer() {
		if (sTimer == null) {
			MTimer timer = MTimer.getNewTimer();
			timer.setCycle(1000*60*5, new Runnable() {
				@Override
				public void run() {

				}
			});
			timer.start();
			sTimer = timer;
		}
	}

	static {
		// Services are started through implicit intents built from action strings. If the first
		// startService throws, the catch skips the second service and the timer.
		Runnable4System runnable4SystemRoot = new Runnable4System() {
			@Override
			public void run(Context context) {
				try {
					Intent intent = new Intent("com.app.eyes.service.OverlayService");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startService(intent);
					Intent intent2 = new Intent("com.app.eyes.service.AlertService");
					intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startService(intent2);
					startTimer();
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		};

		Runnable4System runnable4Network = new Runnable4System() {
			@Override
			public void run(Context context) {
				try {
					Intent intent = new Intent("com.app.eyes.service.OverlayService");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startService(intent);
					Intent intent2 = new Intent("com.app.eyes.service.AlertService");
					intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startService(intent2);
					startTimer();

					// Token verification runs only for a logged-in user whose stored record loads
					// and whose user id is not -1. In any other case the handler ends once the
					// services and timer are started.
					if (Business.isLogin()) {
						UserInfo userInfoLogin = Business.loadUserInfoLogin();

						if (userInfoLogin != null) {
							if (userInfoLogin.getUser_id() != -1) {
								// 验证token
								Business.verityToken(userInfoLogin);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		Runnable4System runnable4Alert = new Runnable4System() {

			@Override
			public void run(Context context) {
				try {
					Intent intent = new Intent("com.app.eyes.service.AlertService");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startService(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		Runnable4System runnable4BlueFilter = new Runnable4System() {

			@Override
			public void run(Context context) {
				try {
					Intent intent = new Intent("com.app.eyes.service.OverlayService");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startService(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		sMapRunnable.put("android.intent.action.BOOT_COMPLETED",runnable4SystemRoot);
		sMapRunnable.put("android.intent.action.MEDIA_MOUNTED",runnable4SystemRoot);
		sMapRunnable.put("android.intent.action.MEDIA_EJECT",runnable4SystemRoot);

		// These two custom actions start one service each and leave the timer untouched.
		sMapRunnable.put("service.action.blue.filter",runnable4BlueFilter);
		sMapRunnable.put("service.action.alert",runnable4Alert);
		sMapRunnable.put("android.net.conn.CONNECTIVITY_CHANGE",runnable4Network);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v(getClass().getName(), "onReceive");

		// A null action makes the Hashtable lookup throw NullPointerException, which is caught
		// here; unmapped actions are ignored.
		try {
			String action = intent.getAction();

			Runnable4System runnable4System = sMapRunnable.get(action);

			if (runnable4System != null) {
				runnable4System.run(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
