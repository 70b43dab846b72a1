/*
 * Robolectric tests of how the app answers broadcasts: which services its receivers start on its
 * own actions, on boot and on connectivity changes; the five-minute keep-alive alarm that runs
 * MTimerService and schedules the next one; the token check sent to the server once a login is
 * saved; and the system broadcasts Receiver4ServiceLive is registered for. MReceiver's listener
 * map is also tested. startedServices drains Robolectric's queue of started services, so each call
 * sees only the starts since the one before. The AppHost rule supplies the application, the fake
 * server and the clock helpers.
 */
package com.app.eye_candy.receiver;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.app.eye_candy.AppHost;
import com.app.eye_candy.ShadowContextImplTargetSdk;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.model.UserInfo;
import com.app.eye_candy.service.AlertService;
import com.app.eye_candy.service.OverlayService;
import com.valbelio.mitch.timer.MTimerService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The app targets SDK 20, where the system starts a service named by its action alone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowContextImplTargetSdk.class)
public class ReceiverTest {

	/**
	 * 5 × 60 × 1000 = 300,000 ms. This is both the offset of the first alarm after boot and the
	 * gap between later alarms.
	 */
	private static final long FIVE_MINUTES = 5 * 60 * 1000;

	@Rule
	public AppHost host = new AppHost();

	/** The services started since the last look, as the system resolves their intents by the manifest. */
	private static List<String> startedServices() {
		// Idling first delivers any pending broadcasts, so their receivers have asked for their
		// services before the queue is read.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> names = new ArrayList<>();
		// getNextStartedService removes each intent it returns. The loop therefore empties the
		// queue, and a call with nothing new returns an empty list.
		for (Intent intent; (intent = shadowOf(AppHost.app()).getNextStartedService()) != null; ) {
			// The intents carry only an action, so the package manager resolves each against the
			// manifest to get a class name. An intent that matches no service would throw here and
			// fail the test.
			names.add(AppHost.app().getPackageManager().resolveService(intent, 0).serviceInfo.name);
		}
		return names;
	}

	private static List<String> bothServices() {
		// List equality is ordered, so the receivers must start the overlay service before the
		// alert service.
		return List.of(OverlayService.class.getName(), AlertService.class.getName());
	}

	private static void system(String action) {
		// An implicit broadcast carrying only the action, delivered to whichever receivers declare
		// it.
		AppHost.app().sendBroadcast(new Intent(action));
	}

	@Test
	public void appActionsAndBootStartTheServicesAndTheKeepAliveTimerRuns() {
		// at its start the app sends its own actions (Business.setBlueFilter, setAlert)
		assertEquals(bothServices(), startedServices());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE));
		// Launching alone schedules no alarm; only the boot broadcast below does.
		assertNull(alarms.peekNextScheduledAlarm());

		system(Intent.ACTION_BOOT_COMPLETED);
		assertEquals(bothServices(), startedServices());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The first alarm is due exactly five minutes after the current elapsed-realtime clock.
		assertEquals(SystemClock.elapsedRealtime() + FIVE_MINUTES, alarm.triggerAtTime);

		// five minutes on, the alarm fires and the system runs the service it names
		AppHost.advance(FIVE_MINUTES);
		// Firing sends the alarm's pending intent, which starts a service. The next assertion
		// shows that service is MTimerService.
		alarms.fireAlarm(alarm);
		Intent timer = shadowOf(AppHost.app()).getNextStartedService();
		assertEquals(MTimerService.class.getName(), timer.getComponent().getClassName());
		// Robolectric does not run a service it was asked to start, so the test creates it and
		// delivers a start command (flags 0, start id 1).
		Robolectric.buildService(MTimerService.class, timer).create().startCommand(0, 1);
		// the timer's runnable has run and the cycle set its next alarm
		AppHost.waitFor(() -> alarms.peekNextScheduledAlarm() != null);
		// After the clock was advanced, the expected time is five minutes past the new elapsed
		// realtime, not the first alarm's time.
		assertEquals(SystemClock.elapsedRealtime() + FIVE_MINUTES, alarms.peekNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void connectivityRechecksTheSavedLoginsToken() {
		// Discards the services the app's own start asked for, so the next check sees only what
		// the connectivity broadcast starts.
		startedServices();
		system("android.net.conn.CONNECTIVITY_CHANGE");
		assertEquals(bothServices(), startedServices());
		// With no saved login, the connectivity change starts the services but sends no token
		// check.
		assertTrue(host.server.calls("user/token").isEmpty());

		host.signUp("13812345678");
		assertTrue(Business.login("13812345678", "secret").getResult());
		system("android.net.conn.CONNECTIVITY_CHANGE");
		assertEquals(bothServices(), startedServices());
		List<Map<String, String>> checks = host.server.calls("user/token");
		// One connectivity change after login gives exactly one "user/token" request.
		assertEquals(1, checks.size());
		UserInfo saved = Business.loadUserInfoLogin();
		// The request sends the saved user id as a decimal string, along with the saved login's
		// MD5 token.
		assertEquals(String.valueOf(saved.getUser_id()), checks.get(0).get("user_id"));
		assertEquals(saved.getTokenMD5(), checks.get(0).get("token"));
	}

	/**
	 * Asks the package manager which manifest receivers match the intent, including the data
	 * scheme when the intent has one. Returns true only if Receiver4ServiceLive is among them.
	 */
	private static boolean serviceLiveGets(Intent intent) {
		for (ResolveInfo info : AppHost.app().getPackageManager().queryBroadcastReceivers(intent, 0)) {
			if (info.activityInfo.name.equals(Receiver4ServiceLive.class.getName())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void receiver4ServiceLiveIsSentTheSystemsBroadcastsAndMReceiverRunsTheActionsCallback() {
		assertTrue(serviceLiveGets(new Intent(Intent.ACTION_USER_PRESENT)));
		// Package broadcasts carry a "package:" URI, so the receiver's filter must accept that
		// scheme to match.
		assertTrue(serviceLiveGets(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.app"))));
		assertTrue(serviceLiveGets(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage/sdcard1"))));
		// Screen-on is not among the actions in Receiver4ServiceLive's filter.
		assertFalse(serviceLiveGets(new Intent(Intent.ACTION_SCREEN_ON)));

		List<String> got = new ArrayList<>();
		MReceiver.Runnable4Receiver callback = (context, intent) -> got.add(intent.getAction());
		// addListener returns the callback it replaced. Null means nothing was registered for this
		// action before.
		assertNull(MReceiver.addListener(AppHost.app(), "test.action.tick", callback));
		system("test.action.tick");
		system("test.action.other");
		// Idling delivers both broadcasts. Only the registered action reaches the callback.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("test.action.tick"), got);
		// removeListener hands back the same callback object it removes.
		assertSame(callback, MReceiver.removeListener(AppHost.app(), "test.action.tick"));
		system("test.action.tick");
		shadowOf(Looper.getMainLooper()).idle();
		// After removal, the tick no longer reaches the callback, so the list keeps its single
		// entry.
		assertEquals(1, got.size());
	}
}
