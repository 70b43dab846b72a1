/*
 * Robolectric tests for the five eye-training exercises. A bare activity starts each one through
 * UIHelper, and clicking start swaps the exercise's fragment into the container. setUp registers
 * every voice prompt with ShadowMediaPlayer for PROMPT_MS and records each player created, in
 * order, in prompts. The tests then step the main looper clock to drive the prompts and the
 * one-minute exercises. After a logged-in run, assertUploaded reads back the statistics and
 * history the app fetches from the host's server. Guests' runs and interrupted runs are checked as
 * well.
 */
package com.app.eye_candy.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.eye_candy.AppHost;
import com.app.eye_candy.R;
import com.app.eye_candy.activity.FragmentActivity;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.business.UIHelper;
import com.app.eye_candy.model.TrainResult;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainTest {

	/**
	 * How long each registered prompt plays on the main looper's clock.
	 */
	private static final int PROMPT_MS = 1000;

	@Rule
	public AppHost host = new AppHost();

	/** The activity the training list stands for: it starts each training as the list's rows do. */
	private Activity list;
	/** The voice prompts played, in order. */
	private final List<ShadowMediaPlayer> prompts = new ArrayList<>();

	@Before
	public void setUp() {
		// the host's media: each raw prompt is known to the player and plays for PROMPT_MS of the main looper's clock
		int[] sounds = {R.raw.rec06, R.raw.rec07, R.raw.rec08, R.raw.rec09, R.raw.rec10, R.raw.look_left_top,
				R.raw.look_top, R.raw.look_right_top, R.raw.look_right, R.raw.look_right_bottom, R.raw.look_bottom,
				R.raw.look_left_bottom, R.raw.look_left};
		for (int sound : sounds) {
			// Each prompt is registered under the android.resource URI built from the package name
			// and raw id, so the player finds its media info.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
					+ AppHost.app().getPackageName() + "/" + sound), new ShadowMediaPlayer.MediaInfo(PROMPT_MS, 0));
		}
		// Every player created is recorded, so prompts.size() counts the prompts started so far.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> prompts.add(shadow));
		list = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void blinkVibratesAndBlinksForAMinuteThenUploads() {
		logIn();
		UIHelper.showTrainBlinkStart(list, 0);
		FragmentActivity train = AppHost.next(list);
		start(train, TrainBlinkFragment.class);

		Vibrator vibrator = (Vibrator) train.getSystemService(Context.VIBRATOR_SERVICE);
		// The blink exercise vibrates for 50 ms and shows a blinking animation of three frames.
		AppHost.waitFor(() -> shadowOf(vibrator).getMilliseconds() == 50 && image(train) instanceof AnimationDrawable);
		assertEquals(3, ((AnimationDrawable) image(train)).getNumberOfFrames());
		// One minute on the main looper clock ends the exercise.
		AppHost.advance(60000);
		AppHost.waitFor(() -> shown(train) instanceof TrainBlinkResultFragment);

		// Project 1 is the blink exercise in the server's history.
		assertUploaded(1);
		assertEquals(1, Business.getUserStatisticsLocal().getBlink_times());
	}

	@Test
	public void aBlinkResultSharesAnEncodedLink() {
		logIn();
		UIHelper.showTrainBlinkStart(list, 0);
		FragmentActivity train = AppHost.next(list);
		start(train, TrainBlinkFragment.class);
		AppHost.advance(60000);
		AppHost.waitFor(() -> shown(train) instanceof TrainBlinkResultFragment);

		// The title bar's right button shares through a chooser, so the text is read from the
		// wrapped intent.
		AppHost.click(train, R.id.layout_title_button_right);
		Intent send = shadowOf(train).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The expected text is a fixed line followed by a link. The link's percent-encoded query
		// carries name and description, while left, right and photo are empty and hasresult is 0.
		assertEquals("知道一百条护眼的方法，不如做一次这个实在！\nhttp://share.example/Wap/page4/index.html?name=%E5%B0%8F%E6%98%8E&description="
				+ "%E7%9F%A5%E9%81%93%E4%B8%80%E7%99%BE%E6%9D%A1%E6%8A%A4%E7%9C%BC%E7%9A%84%E6%96%B9%E6%B3%95%EF%BC%8C"
				+ "%E4%B8%8D%E5%A6%82%E5%81%9A%E4%B8%80%E6%AC%A1%E8%BF%99%E4%B8%AA%E5%AE%9E%E5%9C%A8%EF%BC%81"
				+ "&left=&right=&hasresult=0&photo=", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void handClosesEyesThenOpensThemAfterAMinuteThenUploads() {
		logIn();
		UIHelper.showTrainHandStart(list, 0);
		FragmentActivity train = AppHost.next(list);
		start(train, TrainHandFragment.class);
		// The hand exercise first asks the user to close the eyes and plays rec06.
		assertEquals("请闭眼", text(train.getWindow().getDecorView(), R.id.textView_introduce));
		assertEquals(R.raw.rec06, prompts.get(0).getSourceResId());

		AppHost.advance(60000);
		// After a minute the instruction changes and rec07 is the latest prompt.
		AppHost.waitFor(() -> "请睁眼".equals(text(train.getWindow().getDecorView(), R.id.textView_introduce)));
		assertEquals(R.raw.rec07, prompts.get(prompts.size() - 1).getSourceResId());
		// The result only appears once the closing prompt has played for its full PROMPT_MS.
		assertFalse(shown(train) instanceof TrainHandResultFragment);
		AppHost.advance(PROMPT_MS);
		assertTrue(shown(train) instanceof TrainHandResultFragment);

		assertUploaded(2);
		assertEquals(1, Business.getUserStatisticsLocal().getClose_times());
	}

	@Test
	public void leavingHandTrainingAfterAPromptStopsIt() throws InterruptedException {
		UIHelper.showTrainHandStart(list, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class, intent).setup();
		start(controller.get(), TrainHandFragment.class);
		// Lets the first prompt finish.
		AppHost.advance(PROMPT_MS);
		// the first prompt has ended and released its player, which, as on a device, throws when asked whether it plays
		prompts.get(0).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);

		// the first step would come 2 s after the start
		controller.pause().stop();
		// Waits in real time past the 2 s mark at which the first step would have started.
		Thread.sleep(2500);
		// No second player was created, so the stopped screen started no new prompt.
		assertEquals(1, prompts.size());
	}

	@Test
	public void moveRandomRunsAMinuteThenUploads() {
		logIn();
		UIHelper.showTrainMoveRandomStart(list, 0);
		FragmentActivity train = AppHost.next(list);
		start(train, TrainMoveRandomFragment.class);

		// the moves run on the main looper's clock, which Robolectric moves on a frame at a time while they are drawn
		AppHost.waitFor(() -> shown(train) instanceof TrainMoveRandomResultFragment);
		// Project 4 is the random move exercise.
		assertUploaded(4);
		assertEquals(1, Business.getUserStatisticsLocal().getMove_times());
	}

	@Test
	public void movePatternBacksOutRunsTwoPassesThenUploadsAndStartsAgain() {
		logIn();
		UIHelper.showTrainMovePatternStart(list, 0);
		FragmentActivity train = AppHost.next(list);
		start(train, TrainMovePatternFragment.class);
		// back before the first move, which begins half a second later
		AppHost.click(train, R.id.layout_title_button_left);
		// Backing out returns to the start fragment, and the exercise can be started again from
		// there.
		assertTrue(shown(train) instanceof TrainMovePatternStartFragment);

		start(train, TrainMovePatternFragment.class);
		AppHost.waitFor(() -> shown(train) instanceof TrainMovePatternResultFragment);
		// Project 3 is the pattern exercise, and it counts as a move training like the random one.
		assertUploaded(3);
		assertEquals(1, Business.getUserStatisticsLocal().getMove_times());

		// The result's again button leads back to the start screen.
		AppHost.click(train, R.id.button_again);
		assertTrue(shown(train) instanceof TrainMovePatternStartFragment);
	}

	@Test
	public void miSpeaksAndShowsEightDirectionsFourTimesThenUploads() {
		logIn();
		UIHelper.showTrainMiStart(list, 0);
		FragmentActivity train = AppHost.next(list);
		start(train, TrainMiFragment.class);

		int[] sounds = {R.raw.look_left_top, R.raw.look_top, R.raw.look_right_top, R.raw.look_right,
				R.raw.look_right_bottom, R.raw.look_bottom, R.raw.look_left_bottom, R.raw.look_left};
		int[] pictures = {R.drawable.ic_mi_left_top, R.drawable.ic_mi_top, R.drawable.ic_mi_right_top, R.drawable.ic_mi_right,
				R.drawable.ic_mi_right_bottom, R.drawable.ic_mi_bottom, R.drawable.ic_mi_left_bottom, R.drawable.ic_mi_left};
		// 32 steps are the eight directions four times. Each step must have created exactly one
		// new prompt, with the sound and picture of direction i % 8, before PROMPT_MS ends that
		// prompt and starts the next.
		for (int i = 0; i < 32; i++) {
			assertTrue(shown(train) instanceof TrainMiFragment);
			assertEquals(i + 1, prompts.size());
			assertEquals(sounds[i % 8], prompts.get(i).getSourceResId());
			assertEquals(pictures[i % 8], shadowOf(image(train)).getCreatedFromResId());
			AppHost.advance(PROMPT_MS);
		}
		assertTrue(shown(train) instanceof TrainMiResultFragment);

		// Project 5 is this exercise.
		assertUploaded(5);
		assertEquals(1, Business.getUserStatisticsLocal().getMizi_times());
	}

	@Test
	public void aGuestsTrainingUploadsNothing() {
		UIHelper.showTrainBlinkStart(list, 0);
		FragmentActivity train = AppHost.next(list);
		start(train, TrainBlinkFragment.class);
		AppHost.advance(60000);
		AppHost.waitFor(() -> shown(train) instanceof TrainBlinkResultFragment);

		// once any upload task would have run, nothing was refreshed and the server holds no training
		ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Waits until the AsyncTask pool has no running or queued task, so any upload would
		// already have happened.
		AppHost.waitFor(() -> background.getActiveCount() == 0 && background.getQueue().isEmpty());
		// No user was logged in, so nothing was uploaded and no statistics were refreshed.
		assertNull(Business.getSystemStatisticsLocal());
		assertEquals(0, Business.getSystemStatistics().getData().getUser_train_times());
	}

	@Test
	public void comingBackToAnExerciseAsksToRestartOrLeave() {
		UIHelper.showTrainMiStart(list, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class, intent).setup();
		FragmentActivity train = controller.get();
		start(train, TrainMiFragment.class);
		AppHost.advance(PROMPT_MS);
		// The first prompt and the one started after it.
		assertEquals(2, prompts.size());

		PopupWindow popup = leaveAndComeBack(controller);
		assertEquals("训练被终止，是否要重新开始？", text(popup.getContentView(), R.id.textView_content));
		// The second popup button restarts. The popup closes, a new first-direction prompt starts
		// and the progress returns to 0.
		assertTrue(popup.getContentView().findViewById(R.id.layout_button_2).performClick());
		assertFalse(popup.isShowing());
		assertEquals(3, prompts.size());
		assertEquals(R.raw.look_left_top, prompts.get(2).getSourceResId());
		assertEquals(0, ((ProgressBar) train.findViewById(R.id.progressBar_progress)).getProgress());

		popup = leaveAndComeBack(controller);
		// The third popup button leaves the exercise and finishes the activity.
		assertTrue(popup.getContentView().findViewById(R.id.layout_button_3).performClick());
		assertTrue(train.isFinishing());
	}

	private void logIn() {
		String mobile = "13812345678";
		assertTrue(Business.sendVerityCode4Register(mobile).getResult());
		// Registers with the verification code the host's server issued for this number, then logs
		// in.
		assertTrue(Business.register("小明", mobile, "secret", host.server.code(mobile), "", "", 1).getResult());
		assertTrue(Business.login(mobile, "secret").getResult());
	}

	/**
	 * Presses start and checks that the expected exercise fragment replaced the start screen.
	 */
	private static void start(FragmentActivity train, Class<? extends Fragment> exercise) {
		AppHost.click(train, R.id.layout_start);
		assertTrue(exercise.isInstance(shown(train)));
	}

	private static PopupWindow leaveAndComeBack(ActivityController<FragmentActivity> controller) {
		// Stopping and coming back simulates leaving the screen. advance(0) then runs the posted
		// work that shows the popup.
		controller.pause().stop().restart().resume();
		AppHost.advance(0);
		PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	private static Fragment shown(FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.layout_container);
	}

	private static Drawable image(Activity activity) {
		return ((ImageView) activity.findViewById(R.id.imageView_introduce)).getDrawable();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** What the server holds for this user, read back through the app, once the result screen refreshed the statistics. */
	private static void assertUploaded(int project) {
		// The result screen refreshes the statistics after the upload, so the test waits until the
		// local copy exists.
		AppHost.waitFor(() -> Business.getUserStatisticsLocal() != null);
		assertEquals(1, Business.getUserStatisticsLocal().getUser_train_times());
		List<TrainResult> history = Business.getHistoryTrainResult(1, 10).getData();
		assertEquals(1, history.size());
		assertEquals(project, history.get(0).getProject());
		// Every exercise is recorded with 60000 ms.
		assertEquals(60000, history.get(0).getTime());
	}
}
