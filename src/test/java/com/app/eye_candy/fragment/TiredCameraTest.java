/*
 * Robolectric tests for the live blink-detection test, fed by the shadowed FaceCamera, where each
 * FaceCamera.show(open, colour) call delivers one frame. Each test reaches the screen through the
 * protect-eye tab's test list. openTest then presses start and reports the preview surface. Blinks
 * are counted from the frames, and the blink count at the end of the 30 s countdown sets the
 * fatigue level. endCountdown cuts the countdown short through the shared
 * EyesApplication.C_GLOAL_MAP, so it has to run after openTest on the same controller.
 */
package com.app.eye_candy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.app.eye_candy.AppHost;
import com.app.eye_candy.EyesApplication;
import com.app.eye_candy.R;
import com.app.eye_candy.activity.FragmentActivity;
import com.app.eye_candy.activity.MainActivity;
import com.pridezo.image.FaceCamera;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static com.app.eye_candy.fragment.TiredPaperTest.clickRow;
import static com.app.eye_candy.fragment.TiredPaperTest.text;
import static com.pridezo.image.FaceCamera.RED;
import static com.pridezo.image.FaceCamera.WHITE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FaceCamera.class)
public class TiredCameraTest {

	@Rule
	public AppHost host = new AppHost();

	@Test
	public void eyesAreFollowedAndTheCountdownEndsWithTheLevel() {
		Activity list = testList();
		ActivityController<FragmentActivity> controller = openTest(list);
		Activity test = controller.get();

		// Two open frames in a row make both eye images visible and fill the first set of value
		// rows.
		FaceCamera.show(true, RED);
		FaceCamera.show(true, RED);
		assertEquals(View.VISIBLE, test.findViewById(R.id.imageView_eye_1).getVisibility());
		assertEquals(View.VISIBLE, test.findViewById(R.id.imageView_eye_2).getVisibility());
		assertEquals("睁眼", text(test, R.id.textView_value_float1));
		assertEquals("深度", text(test, R.id.textView_value_red2));
		// A shut frame after two open ones hides the eye image and counts the first blink.
		FaceCamera.show(false, RED);
		assertEquals(View.GONE, test.findViewById(R.id.imageView_eye_1).getVisibility());
		assertEquals("无", text(test, R.id.textView_value_float1));
		assertEquals("1", text(test, R.id.textView_value_blind));
		// With WHITE frames the asserts expect other value rows to be filled, so the colour passed
		// to show picks which rows change.
		FaceCamera.show(true, WHITE);
		FaceCamera.show(true, WHITE);
		assertEquals("无", text(test, R.id.textView_value_red1));
		assertEquals("睁眼", text(test, R.id.textView_value_float2));
		FaceCamera.show(false, WHITE);
		assertEquals("2", text(test, R.id.textView_value_blind));
		// Waits until the timer thread has moved the counter off its starting 30, so the countdown
		// is running before endCountdown pauses the screen.
		AppHost.waitFor(() -> !text(test, R.id.textView_time_counter).equals("30"));

		// two blinks in 30 s: mildly tired
		assertEquals("轻度视疲劳", endCountdown(controller));
		assertEquals("100", text(test, R.id.textView_beat_value));
		// the screen recreated shows the same result
		controller.recreate();
		Activity again = controller.get();
		AppHost.waitFor(() -> text(again, R.id.textView_tired_result).length() > 0);
		assertEquals("轻度视疲劳", text(again, R.id.textView_tired_result));
		assertEquals("100", text(again, R.id.textView_beat_value));
		AppHost.click(again, R.id.button_share);
		// The share button starts a chooser, so the real share intent is read from its
		// EXTRA_INTENT extra.
		Intent share = shadowOf(again).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("实时检测", share.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void aBlinkIsAShutAfterTwoOpenFrames() {
		// A fresh app launch, with the counter at 0.
		ActivityController<FragmentActivity> controller = openTest(testList());
		Activity test = controller.get();
		// One open frame followed by a shut one is not enough for a blink.
		FaceCamera.show(true, WHITE);
		FaceCamera.show(false, WHITE);
		assertEquals("0", text(test, R.id.textView_value_blind));
		FaceCamera.show(true, WHITE);
		FaceCamera.show(true, WHITE);
		// The second shut frame in a row does not count again, so two open frames and two shut
		// ones give exactly one blink.
		FaceCamera.show(false, WHITE);
		FaceCamera.show(false, WHITE);
		assertEquals("1", text(test, R.id.textView_value_blind));
		// After the shut frames a single open frame is again too few, so the count stays 1.
		FaceCamera.show(true, WHITE);
		FaceCamera.show(false, WHITE);
		assertEquals("1", text(test, R.id.textView_value_blind));
		// leaving the screen stops its countdown
		controller.pause().stop().destroy();
	}

	@Test
	public void theLevelAtTheEndFollowsTheBlinkCount() {
		Activity list = testList();
		// 1 to 4 blinks are mild, as in the first test
		int[] blinks = {0, 5, 26};
		String[] levels = {"无视疲劳", "无视疲劳", "轻度视疲劳"};
		// Each pass opens a new test screen from the same list, so the blink count restarts at 0.
		for (int i = 0; i < blinks.length; i++) {
			ActivityController<FragmentActivity> controller = openTest(list);
			// Each blink is two open frames then one shut frame, the shortest pattern the previous
			// test counts.
			for (int n = 0; n < blinks[i]; n++) {
				FaceCamera.show(true, WHITE);
				FaceCamera.show(true, WHITE);
				FaceCamera.show(false, WHITE);
			}
			assertEquals(blinks[i] + " blinks", levels[i], endCountdown(controller));
			// Destroying the screen stops its countdown before the next pass opens another.
			controller.pause().stop().destroy();
		}
	}

	/** Launches the app and opens the protect-eye tab's list of tests. */
	private Activity testList() {
		// The camera shadow is installed before the app launches.
		FaceCamera.install();
		MainActivity main = host.launch();
		AppHost.click(main, R.id.layout_protect_eye);
		AppHost.click(main, R.id.layout_test);
		return AppHost.next(main);
	}

	/** "实时检测", its start button, and the preview surface coming up. */
	private static ActivityController<FragmentActivity> openTest(Activity list) {
		// The list starts the test through an intent that Robolectric only records. The activity
		// is therefore built from that intent and set up here.
		clickRow(list, R.id.listView_test, R.id.textView_test_name, "实时检测");
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class,
				shadowOf(list).getNextStartedActivity()).setup();
		AppHost.click(controller.get(), R.id.layout_start);
		// Hands the preview surface to the camera shadow, as a device would once the surface
		// exists. Without this no frames are delivered.
		FaceCamera.surfaceCreated(controller.get().findViewById(R.id.surfaceView_preview));
		return controller;
	}

	/**
	 * Time's part: the countdown runs on a timer thread in real time, so the test stands in for the rest of the 30 s
	 * by leaving the screen and coming back with 1 s left. Returns the level the result screen shows.
	 */
	private static String endCountdown(ActivityController<FragmentActivity> controller) {
		controller.pause();
		// Resuming reads the remaining time from this entry, so the countdown has 1 s left.
		EyesApplication.C_GLOAL_MAP.put("test_time_rest", 1);
		controller.resume();
		Activity test = controller.get();
		// The result view may not be in the layout until the countdown ends, hence the null check
		// before reading its text.
		AppHost.waitFor(() -> test.findViewById(R.id.textView_tired_result) != null
				&& text(test, R.id.textView_tired_result).length() > 0);
		return text(test, R.id.textView_tired_result);
	}
}
