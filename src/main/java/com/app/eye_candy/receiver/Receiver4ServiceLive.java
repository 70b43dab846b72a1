/*
 * Dispatches broadcasts by action through a static table built once, when the class loads. The
 * static block maps framework action constants to one shared handler instance. These cover boot,
 * storage, screen, time, package, power, battery and similar events. onReceive reads the incoming
 * action and runs the matching handler with the original context and intent. The callback type is
 * borrowed from MReceiver, but this table is separate from MReceiver's registry. Adding or
 * removing listeners there has no effect here.
 */
package com.app.eye_candy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Hashtable;
import java.util.Map;

public class Receiver4ServiceLive extends BroadcastReceiver {

	/**
	 * Written only in the static initializer and read in onReceive. As a Hashtable, it rejects
	 * null keys and null values.
	 */
	private static final Map<String,MReceiver.Runnable4Receiver> sMapRunnable = new Hashtable<>();

	static {
		// A single instance serves every key. To change behaviour for one action, map that action
		// to a different handler rather than editing this one, which would affect them all.
		MReceiver.Runnable4Receiver runnable4SystemRoot = new MReceiver.Runnable4Receiver() {

			@Override
			public void run(Context context, Intent intent) {
			}
		};
		// Keys are matched by exact string equality against Intent.getAction(), so extras or data
		// carried by the broadcast never change which handler runs.
		sMapRunnable.put(Intent.ACTION_BOOT_COMPLETED,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_LOCKED_BOOT_COMPLETED,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_MEDIA_MOUNTED,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_MEDIA_EJECT,runnable4SystemRoot);

		sMapRunnable.put(Intent.ACTION_DREAMING_STARTED,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_DREAMING_STOPPED,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_USER_PRESENT,runnable4SystemRoot);//unlock screen.

		sMapRunnable.put(Intent.ACTION_TIME_CHANGED,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_DATE_CHANGED,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_TIMEZONE_CHANGED,runnable4SystemRoot);

		sMapRunnable.put(Intent.ACTION_CLOSE_SYSTEM_DIALOGS,runnable4SystemRoot);

		// Package actions are keyed one by one, and a broadcast about any package reaches the same
		// handler. To tell packages apart, the handler must read the intent's data.
		sMapRunnable.put(Intent.ACTION_PACKAGE_INSTALL,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_PACKAGE_ADDED,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_PACKAGE_REPLACED,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_MY_PACKAGE_REPLACED,runnable4SystemRoot);

		sMapRunnable.put(Intent.ACTION_PACKAGE_REMOVED,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_PACKAGE_FULLY_REMOVED,runnable4SystemRoot);

		sMapRunnable.put(Intent.ACTION_PACKAGE_CHANGED,runnable4SystemRoot);//Change status.
		sMapRunnable.put(Intent.ACTION_PACKAGE_RESTARTED,runnable4SystemRoot);

		sMapRunnable.put(Intent.ACTION_PACKAGE_DATA_CLEARED,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_PACKAGES_SUSPENDED,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_PACKAGES_UNSUSPENDED,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_UID_REMOVED,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_PACKAGE_FIRST_LAUNCH,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_PACKAGE_NEEDS_VERIFICATION,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_PACKAGE_VERIFIED,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE,runnable4SystemRoot);

		sMapRunnable.put(Intent.ACTION_WALLPAPER_CHANGED,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_LOCALE_CHANGED,runnable4SystemRoot);

		// Battery and power actions share the handler too. The intent passed through is the
		// received one, so any extras it carries are there for the handler to read.
		sMapRunnable.put(Intent.ACTION_BATTERY_LOW,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_BATTERY_OKAY,runnable4SystemRoot);

		sMapRunnable.put(Intent.ACTION_POWER_CONNECTED,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_POWER_DISCONNECTED,runnable4SystemRoot);

		sMapRunnable.put(Intent.ACTION_SHUTDOWN,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_MANAGE_PACKAGE_STORAGE,runnable4SystemRoot);

		sMapRunnable.put(Intent.ACTION_MEDIA_REMOVED,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_MEDIA_UNMOUNTED,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_MEDIA_CHECKING,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_MEDIA_NOFS,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_MEDIA_SHARED,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_MEDIA_BAD_REMOVAL,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_MEDIA_UNMOUNTABLE,runnable4SystemRoot);

		sMapRunnable.put(Intent.ACTION_MEDIA_SCANNER_STARTED,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_MEDIA_SCANNER_FINISHED,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,runnable4SystemRoot);

		sMapRunnable.put(Intent.ACTION_MEDIA_BUTTON,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_CAMERA_BUTTON,runnable4SystemRoot);

		sMapRunnable.put(Intent.ACTION_GTALK_SERVICE_CONNECTED,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_GTALK_SERVICE_DISCONNECTED,runnable4SystemRoot);

		sMapRunnable.put(Intent.ACTION_INPUT_METHOD_CHANGED,runnable4SystemRoot);

		sMapRunnable.put(Intent.ACTION_AIRPLANE_MODE_CHANGED,runnable4SystemRoot);

		sMapRunnable.put(Intent.ACTION_PROVIDER_CHANGED,runnable4SystemRoot);

		sMapRunnable.put(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED,runnable4SystemRoot);

		sMapRunnable.put(Intent.ACTION_NEW_OUTGOING_CALL,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_REBOOT,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_DOCK_EVENT,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_SCREEN_ON,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_SCREEN_OFF,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_TIME_TICK,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_CONFIGURATION_CHANGED,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_BATTERY_CHANGED,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_DEVICE_STORAGE_LOW,runnable4SystemRoot);
		sMapRunnable.put(Intent.ACTION_DEVICE_STORAGE_OK,runnable4SystemRoot);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v(getClass().getName(), "onReceive");
		// A null action makes Hashtable.get throw NullPointerException. That exception, and any
		// Exception thrown by a handler, is caught and printed here instead of leaving onReceive.
		try {
			String action = intent.getAction();

			MReceiver.Runnable4Receiver runnable4Receiver = sMapRunnable.get(action);

			// Actions absent from the table are ignored.
			if (runnable4Receiver != null) {
				runnable4Receiver.run(context, intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
