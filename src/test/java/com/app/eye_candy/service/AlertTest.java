/*
 * Robolectric tests of the reminders. The settings screen saves the training time, weekdays and
 * rest cycle to the server and reads them back. AlertService answers each ACTION_TIME_TICK by
 * starting AlertActivity with the due messages. The alarm screen shows over the lock screen and
 * plays a ringtone until it closes. clockAt makes local time 8:30 by replacing the default time
 * zone, which restoreZone puts back after each test. The tick tests write settings straight into
 * the "config_file_alert" preferences as JSON through save.
 */
package com.app.eye_candy.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.app.eye_candy.AppHost;
import com.app.eye_candy.R;
import com.app.eye_candy.ShadowContextImplTargetSdk;
import com.app.eye_candy.activity.AlertActivity;
import com.app.eye_candy.activity.MainActivity;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.model.SettingAlert;
import com.valbelio.mitch.MTool;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowContextImplTargetSdk.class)
public class AlertTest {

	/**
	 * The mobile number registered and logged in by every test here, using the code the fake
	 * server issued for it.
	 */
	private static final String MOBILE = "13800000003";

	@Rule
	public AppHost host = new AppHost();

	/**
	 * Captured when the test instance is built, before clockAt replaces the default zone.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	/**
	 * Set by openAlertSettings and reused to reopen the settings screen after saving.
	 */
	private MainActivity main;

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void savedTrainingTimeBringsTheAlarmAtItsMinute() {
		Activity alert = openAlertSettings();

		clockAt(8, 30);
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Adding 5 mod 7 maps Monday (2) to 0
		// and Sunday (1) to 6.
		int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7; // Monday 0 .. Sunday 6
		AppHost.click(alert, R.id.layout_train_switch);
		AppHost.click(alert, R.id.layout_train_time);
		// The chosen time equals the clock set above, so the tick below falls on the training
		// minute.
		choose("08:30");
		AppHost.click(alert, DAYS[today]);
		// Selects today and the day two later, wrapping past Sunday: today 5 (Saturday) gives 0
		// (Monday).
		AppHost.click(alert, DAYS[(today + 2) % 7]);
		AppHost.click(alert, R.id.layout_tried_switch);
		AppHost.click(alert, R.id.layout_tried_cycle);
		choose("1小时");
		AppHost.click(alert, R.id.button_save);
		// Saving finishes the activity only once the save has gone through, so the test waits for
		// it.
		AppHost.waitFor(alert::isFinishing);
		assertEquals("保存设置成功!", ShadowToast.getTextOfLatestToast());

		// read back from the server
		AppHost.click(main, R.id.layout_alert);
		Activity again = AppHost.next(main);
		// The fields fill once the server's reply arrives, so the test waits until the time text
		// appears.
		AppHost.waitFor(() -> "08:30".equals(text(again, R.id.textView_train_time)));
		assertEquals("1小时", text(again, R.id.textView_tried_cycle));
		assertEquals(Boolean.TRUE, again.findViewById(R.id.imageView_train_time).getTag());
		assertEquals(Boolean.TRUE, again.findViewById(R.id.imageView_tried_time).getTag());
		for (int i = 0; i < 7; i++) {
			// The tag_check tag holds a Boolean that is true only for the two selected days.
			assertEquals(i == today || i == (today + 2) % 7, again.findViewById(DAYS[i]).getTag(R.id.tag_check));
		}
		// A rest cycle of one hour started at the save, so 1 hour 0 minutes remain.
		assertEquals("1时0分", text(again, R.id.textView_leave_time));

		// It is 8:30 on a selected day and the rest cycle has barely begun, so only the training
		// message is due.
		Intent due = tick();
		assertEquals("该训练了", due.getStringExtra(AlertActivity.C_PARAM_INPUT_ALERT_CONTENT));
		// Registered before the activity starts, so the ringtone it starts on creation can play.
		alarmSound();
		ActivityController<AlertActivity> controller = Robolectric.buildActivity(AlertActivity.class, due).setup();
		AlertActivity alarm = controller.get();
		assertEquals("该训练了", text(alarm, R.id.textView_alert_content));
		int flags = alarm.getWindow().getAttributes().flags;
		// Each flag is masked out of the window's flags and must be set.
		assertEquals(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		assertEquals(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON, flags & WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		// The ringtone is held in a private field, read here by reflection.
		Ringtone ringtone = ReflectionHelpers.getField(alarm, "mRingtone");
		assertTrue(ringtone.isPlaying());
		AppHost.click(alarm, R.id.layout_cancel);
		assertTrue(alarm.isFinishing());
		controller.pause().stop().destroy();
		// Tearing the activity down stops the ringtone.
		assertFalse(ringtone.isPlaying());
	}

	@Test
	public void aRestCycleNeverPickedRemindsAfterTheHalfHourShown() throws Exception {
		Activity alert = openAlertSettings();
		// The shown default before any cycle has been picked.
		assertEquals("半小时", text(alert, R.id.textView_tried_cycle));

		clockAt(8, 30);
		AppHost.click(alert, R.id.layout_tried_switch);
		AppHost.click(alert, R.id.button_save);
		AppHost.waitFor(alert::isFinishing);
		// half an hour passes: the saved start lies 30 minutes back
		SharedPreferences prefer = AppHost.app().getSharedPreferences("config_file_alert", Context.MODE_MULTI_PROCESS);
		JSONObject saved = new JSONObject(prefer.getString("config_field_alert", ""));
		// Moves the saved rest start 30 × 60000 = 1,800,000 ms into the past.
		saved.put("rest_start_time", saved.getLong("rest_start_time") - 30 * 60000);
		prefer.edit().putString("config_field_alert", saved.toString()).commit();

		assertEquals("该休息了", tick().getStringExtra(AlertActivity.C_PARAM_INPUT_ALERT_CONTENT));
	}

	/** The training reminder comes at its minute on its days only; the rest reminder every cycle after its start. */
	@Test
	public void remindersFollowTheirDaysAndCycles() {
		Business.sendVerityCode4Register(MOBILE);
		assertTrue(Business.register("小明", MOBILE, "secret", host.server.code(MOBILE), "北京", "", 1).getResult());
		assertTrue(Business.login(MOBILE, "secret").getResult());
		// Creates the service directly, so it is running to receive ticks without the app being
		// launched.
		Robolectric.buildService(AlertService.class).create();
		clockAt(8, 30);
		// The weekday as a bit: bit n is set for day index n, so Monday is 1, and 127 sets all
		// seven bits.
		int today = 1 << ((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7);
		Calendar minute = Calendar.getInstance();
		minute.set(Calendar.SECOND, 0);
		minute.set(Calendar.MILLISECOND, 0);
		// Now is truncated to the whole minute, so the rest starts below are exact multiples of
		// minutes back.
		long now = minute.getTimeInMillis();

		// 510 minutes is 8:30, but today's bit is cleared, so no training reminder comes.
		save(1, 510, 127 & ~today, 0, 0, 0);
		assertNull(tick());
		// 540 minutes is 9:00, not the current minute, so nothing is due even on today.
		save(1, 540, today, 0, 0, 0);
		assertNull(tick());
		// Rest on, with a 45-minute cycle started 45 minutes ago, so a full cycle has just ended.
		save(0, 510, today, 1, 45, now - 45 * 60000);
		assertEquals("该休息了", tick().getStringExtra(AlertActivity.C_PARAM_INPUT_ALERT_CONTENT));
		// Only 45 of the 60 minutes have passed, so no reminder comes.
		save(0, 510, today, 1, 60, now - 45 * 60000);
		assertNull(tick());
		// A rest started this very minute does not remind at once.
		save(0, 510, today, 1, 30, now);
		assertNull(tick());
		save(1, 510, today, 1, 30, now - 120 * 60000);
		// 120 minutes is four 30-minute cycles, so both are due. The training message comes first,
		// joined by a newline.
		assertEquals("该训练了\n该休息了", tick().getStringExtra(AlertActivity.C_PARAM_INPUT_ALERT_CONTENT));
	}

	/** A registered user, logged in, starts the app and opens the reminder settings, read from the server. */
	private Activity openAlertSettings() {
		Business.sendVerityCode4Register(MOBILE);
		assertTrue(Business.register("小明", MOBILE, "secret", host.server.code(MOBILE), "北京", "", 1).getResult());
		assertTrue(Business.login(MOBILE, "secret").getResult());
		main = host.launch();
		// the app's start has asked for the services (Business.setAlert, SystemReceiver)
		host.runStartedServices();
		AppHost.click(main, R.id.layout_mine);
		AppHost.click(main, R.id.layout_alert);
		Activity alert = AppHost.next(main);
		// The tag is set once the settings arrive from the server, which makes it the sign that
		// loading is done.
		AppHost.waitFor(() -> alert.findViewById(R.id.imageView_train_time).getTag() != null);
		return alert;
	}

	/**
	 * Indexed by the day index computed from DAY_OF_WEEK, 0 being Monday.
	 */
	private static final int[] DAYS = {R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_4, R.id.layout_5, R.id.layout_6, R.id.layout_7};

	/** The local time is now hour:minute:05 (the host's clock, set through the default time zone). */
	private static void clockAt(int hour, int minute) {
		// One day is 86,400,000 ms.
		long day = 24 * 3600 * 1000L;
		// This offset makes local time-of-day equal hour:minute:05, and floorMod keeps it in [0,
		// day). Example: at 00:10:00 UTC, 08:30:05 is 30,605,000 ms into the day, giving an offset
		// of 30,605,000 − 600,000 = 30,005,000.
		long offset = Math.floorMod((hour * 60 + minute) * 60000L + 5000 - System.currentTimeMillis(), day);
		// Offsets of half a day or more are shifted negative, keeping the zone within ±12 hours.
		// This also keeps the int cast in range.
		TimeZone.setDefault(new SimpleTimeZone((int) (offset >= day / 2 ? offset - day : offset), "host"));
	}

	/** A minute passes: the system's time tick; returns the activity the app started on it, if any. */
	private static Intent tick() {
		AppHost.app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		AppHost.waitFor(() -> true);
		// Returns null if the tick started no activity. Reading the activity also removes it from
		// the queue, so the next tick starts clean.
		return shadowOf(AppHost.app()).getNextStartedActivity();
	}

	/** The settings as AlertSettingFragment keeps them. */
	private static void save(int switchTrain, int trainTime, int trainCycle, int switchRest, int restCycle, long restStart) {
		SettingAlert setting = new SettingAlert();
		setting.setSwitch_train(switchTrain);
		setting.setTrain_time(trainTime);
		setting.setTrain_cycle(trainCycle);
		setting.setSwitch_rest(switchRest);
		setting.setRest_cycle(restCycle);
		setting.setRest_start_time(restStart);
		// Writes the same preferences file and key that the app reads, holding the setting as the
		// JSON MTool.Object2Json builds.
		AppHost.app().getSharedPreferences("config_file_alert", Context.MODE_MULTI_PROCESS).edit()
				.putString("config_field_alert", MTool.Object2Json(setting, null).getData().toString()).commit();
	}

	/** The device has its alarm sound and the ringer up. */
	private static void alarmSound() {
		// Gives the default alarm URI a 5000 ms duration and no preparation delay, so the shadow
		// media player can play it. The ring stream volume is then set to 5, above zero.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppHost.app(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				new ShadowMediaPlayer.MediaInfo(5000, 0));
		((AudioManager) AppHost.app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
	}

	/** The user taps the popup menu's item. */
	private static void choose(String caption) {
		// Finds the item titled with the caption in the latest popup and calls the popup's click
		// listener with it. Fails if no item matches.
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		for (int i = 0; i < popup.getMenu().size(); i++) {
			MenuItem item = popup.getMenu().getItem(i);
			if (caption.equals(item.getTitle().toString())) {
				shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
				return;
			}
		}
		fail("no item " + caption);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
