/*
 * Runs each eye exam end to end from the app's lists as a freshly signed-up, logged-in user, and
 * checks the result screen, the record the server keeps and the share text. Each test opens an
 * exam through openFromHome or openFromProtectEyeList and passes the cover-eye screens with
 * coverEye or a start click. It answers by fling, click or plate option, then calls assertResult,
 * assertUploaded and share. The traced scores show 20 points per right E or C. Each eye's round
 * ends at its first wrong answer or after five, and the round after the right-eye caption is
 * stored as score_left.
 */
package com.app.eye_candy.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.eye_candy.AppHost;
import com.app.eye_candy.R;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.fragment.Exam2AstigmatismResultFragment;
import com.app.eye_candy.fragment.Exam2CentralVisionResultFragment;
import com.app.eye_candy.fragment.Exam2ColorBlindnessResultFragment;
import com.app.eye_candy.fragment.Exam2ContrastResultFragment;
import com.app.eye_candy.fragment.Exam2VisualVisionResultFragment;
import com.app.eye_candy.model.ExamResult;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static com.app.eye_candy.AppHost.advance;
import static com.app.eye_candy.AppHost.click;
import static com.app.eye_candy.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExamTest {

	@Rule
	public AppHost host = new AppHost();

	private MainActivity main;
	/**
	 * Filled by the create listener in setUp, in creation order; coverEye checks the newest entry,
	 * the player made for the latest cover-eye screen.
	 */
	private final List<ShadowMediaPlayer> voices = new ArrayList<>();

	@Before
	public void setUp() {
		// Each voice gets a 1000 ms duration and no preparing delay, so the shadow players can
		// take these resource uris as data sources and reach the started state.
		for (int voice : new int[] {R.raw.rec04, R.raw.rec05}) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.app.eye_candy/" + voice),
					new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		ShadowMediaPlayer.setCreateListener((player, shadow) -> voices.add(shadow));
		main = host.launch();
		// assertUploaded expects exactly one record in the history, so each test relies on this
		// account having no earlier results.
		host.signUp("13800000001");
		assertTrue(Business.login("13800000001", "secret").getResult());
	}

	@Test
	public void visualAcuityFromHomeList() {
		FragmentActivity exam = openFromHome(0);
		click(exam, R.id.layout_start);
		coverEye(exam, "请遮挡你的右眼", R.raw.rec05);

		// first run: the introduction opens over the chart and is not shown again
		Activity intro = AppHost.next(exam);
		assertTrue(intro instanceof ExamVisualAcuityIntroduceActivity);
		click(intro, R.id.layout_close);
		assertTrue(intro.isFinishing());

		// The first eye gets one right answer, then one wrong one: the round stops there with 20
		// points, which assertUploaded later finds as score_left.
		fling(exam, R.id.imageView_e, true);
		fling(exam, R.id.imageView_e, false);
		coverEye(exam, "请遮挡你的左眼", R.raw.rec04);
		assertNull(shadowOf(exam).getNextStartedActivity());
		for (int i = 0; i < 5; i++) {
			fling(exam, R.id.imageView_e, true);
		}

		assertResult(exam, Exam2VisualVisionResultFragment.class, "恭喜您打败了100%的用户", "可能有异常", "正常");
		// Project 1, left 20 from one right E and right 100 from five; the 20 shows as the
		// abnormal caption and the 100 as normal.
		assertUploaded(1, 20, 100, 0);
		assertTrue(share(exam).contains("left=" + Uri.encode("可能有异常") + "&right=" + Uri.encode("正常") + "&hasresult=1"));
	}

	@Test
	public void contrastFromHomeList() {
		FragmentActivity exam = openFromHome(2);
		click(exam, R.id.layout_start);
		coverEye(exam, "请遮挡你的右眼", R.raw.rec05);
		Activity intro = AppHost.next(exam);
		assertTrue(intro instanceof ExamContrastIntroduceActivity);
		click(intro, R.id.layout_close);

		for (int i = 0; i < 5; i++) {
			fling(exam, R.id.imageView_c, true);
		}
		coverEye(exam, "请遮挡你的左眼", R.raw.rec04);
		// Each right answer makes the C fainter: it is at full alpha when the second eye starts
		// and at 0.3 after one right fling.
		assertEquals(1f, exam.findViewById(R.id.imageView_c).getAlpha(), 0);
		fling(exam, R.id.imageView_c, true);
		assertEquals(0.3f, exam.findViewById(R.id.imageView_c).getAlpha(), 0);
		fling(exam, R.id.imageView_c, false);

		assertResult(exam, Exam2ContrastResultFragment.class, "恭喜您打败了100%的用户", "正常", "可能有异常");
		// Left is 100 from five right answers; right is 20 from one right answer followed by one
		// wrong one.
		assertUploaded(3, 100, 20, 0);
		assertTrue(share(exam).contains("left=" + Uri.encode("正常") + "&right=" + Uri.encode("可能有异常")));
	}

	@Test
	public void aContrastExamStartedAgainCountsOnlyItsOwnAnswers() {
		FragmentActivity exam = openFromHome(2);
		click(exam, R.id.layout_start);
		click(exam, R.id.button_start);
		for (int i = 0; i < 5; i++) {
			fling(exam, R.id.imageView_c, true);
		}
		exam.onBackPressed(); // quit at the second cover-eye screen, then start again
		click(exam, R.id.layout_start);
		click(exam, R.id.button_start);
		// The restarted run's first answer is wrong, so the left eye scores 0. The five answers
		// from the quit run must not count, and the 0 in assertUploaded checks that.
		fling(exam, R.id.imageView_c, false);
		click(exam, R.id.button_start);
		for (int i = 0; i < 5; i++) {
			fling(exam, R.id.imageView_c, true);
		}

		assertResult(exam, Exam2ContrastResultFragment.class, "恭喜您打败了100%的用户", "可能有异常", "正常");
		assertUploaded(3, 0, 100, 0);
	}

	@Test
	public void astigmatismFromHomeList() {
		FragmentActivity exam = openFromHome(1);
		click(exam, R.id.layout_start);
		coverEye(exam, "请遮挡你的右眼", R.raw.rec05);
		click(exam, R.id.button_yes);
		click(exam, R.id.button_yes);
		coverEye(exam, "请遮挡你的左眼", R.raw.rec04);
		click(exam, R.id.button_yes);
		click(exam, R.id.button_no);

		assertResult(exam, Exam2AstigmatismResultFragment.class, "恭喜您打败了100%的用户", "正常", "可能有异常");
		// Two questions per eye in the traced scores: yes and yes give 100, while yes then no
		// gives 50 for both score_right and normal_right.
		assertUploaded(2, 100, 50, 50);
		assertTrue(share(exam).contains("left=" + Uri.encode("正常") + "&right=" + Uri.encode("可能有异常")));
	}

	@Test
	public void anAstigmatismResultThatCouldNotBeSentShowsNoBeat() throws Exception {
		FragmentActivity exam = openFromHome(1);
		click(exam, R.id.layout_start);
		click(exam, R.id.button_start);
		click(exam, R.id.button_yes);
		click(exam, R.id.button_yes);
		click(exam, R.id.button_start);
		click(exam, R.id.button_yes);
		host.server.stop(); // no connection when the result is sent
		click(exam, R.id.button_no);

		// This waits on the left caption rather than the beat remark, which stays empty when the
		// upload fails.
		waitFor(() -> !text(exam, R.id.textView_result_left).isEmpty());
		assertEquals("", text(exam, R.id.textView_beat_remark));
		assertEquals("", text(exam, R.id.textView_suggest));
		assertEquals("正常", text(exam, R.id.textView_result_left));
		assertEquals("可能有异常", text(exam, R.id.textView_result_right));
		assertEquals("结果上传失败，请检查网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void centralVisionFromProtectEyeList() {
		FragmentActivity exam = openFromProtectEyeList(3);
		click(exam, R.id.layout_start);
		coverEye(exam, "请遮挡你的右眼", R.raw.rec05);
		// The right-eye round is answered with the fourth option and the left-eye round with the
		// first; assertUploaded finds 100 left and 0 right for these.
		assertEquals("以上都不是", text(exam, R.id.textView_option4));
		click(exam, R.id.layout_option4);
		coverEye(exam, "请遮挡你的左眼", R.raw.rec04);
		assertEquals("线条呈波浪形或弯曲", text(exam, R.id.textView_option1));
		click(exam, R.id.layout_option1);

		assertResult(exam, Exam2CentralVisionResultFragment.class, "恭喜您打败了100%的用户", "正常", "可能有异常");
		assertUploaded(4, 100, 0, 0);
		assertTrue(share(exam).contains("left=" + Uri.encode("正常") + "&right=" + Uri.encode("可能有异常")));
	}

	@Test
	public void colourBlindnessFromHomeList() {
		FragmentActivity exam = openFromHome(4);
		click(exam, R.id.layout_start);
		// five plates, no eye step: the number on each plate is the right caption; the third is answered wrong
		int[] options = {R.id.layout_option1, R.id.layout_option2, R.id.layout_option3, R.id.layout_option4};
		int[] captions = {R.id.textView_option1, R.id.textView_option2, R.id.textView_option3, R.id.textView_option4};
		for (int i = 0; i < 5; i++) {
			ImageView plate = exam.findViewById(R.id.imageView_question);
			// The plate's drawable resource name, minus its prefix, is the number it shows;
			// getCreatedFromResId gives the resource the shadow drawable was loaded from.
			int shown = shadowOf(plate.getDrawable()).getCreatedFromResId();
			String number = exam.getResources().getResourceEntryName(shown).replace("ic_color_blindness_", "");
			for (int k = 0; k < 4; k++) {
				// On every plate but the third this clicks the caption equal to the number; on the
				// third (i == 2) it clicks the first caption that differs. One wrong answer in
				// five gives 80 on each score.
				if (text(exam, captions[k]).equals(number) == (i != 2)) {
					click(exam, options[k]);
					break;
				}
			}
			// Moves the clock 500 ms so the next plate is up before the loop reads it.
			advance(500);
		}

		assertResult(exam, Exam2ColorBlindnessResultFragment.class, "恭喜您打败了100%的用户", null, null);
		assertEquals("对近似色辨认不太清晰", text(exam, R.id.textView_result));
		assertUploaded(5, 80, 80, 80);
		assertTrue(share(exam).contains("destwo=" + Uri.encode("对近似色辨认不太清晰") + "&desthree=" + Uri.encode("建议到正规医疗机构进行检查。") + "&isnormal=0&resultimg=2"));
	}

	@Test
	public void aSecondQuickTapOnAColourPlateDoesNotAnswerTheNextPlate() {
		FragmentActivity exam = openFromHome(4);
		click(exam, R.id.layout_start);
		// a wrong number, then at once the right one: the first tap answers the first plate
		click(exam, plateOption(exam, false));
		click(exam, plateOption(exam, true));
		advance(500);
		for (int i = 0; i < 4; i++) {
			click(exam, plateOption(exam, true));
			advance(500);
		}

		assertResult(exam, Exam2ColorBlindnessResultFragment.class, "恭喜您打败了100%的用户", null, null);
		assertUploaded(5, 80, 80, 80);
	}

	@Test
	public void aLiveExamAfterAViewedRecordUploadsAgain() {
		// All ten answers are right, which gives 100 for both eyes; the title's left button then
		// leaves the exam.
		FragmentActivity exam = runVisualAcuity(true);
		click(exam, R.id.layout_title_button_left);
		assertTrue(exam.isFinishing());

		// Mine > exam history > the record: shown as stored, nothing sent
		click(main, R.id.layout_mine);
		View mine = main.getSupportFragmentManager().findFragmentByTag("mine").getView();
		assertTrue(mine.findViewById(R.id.layout_exam).performClick());
		ListView history = mine.findViewById(R.id.listView_exam);
		waitFor(() -> history.getChildCount() == 1);
		assertTrue(history.getChildAt(0).performClick());
		FragmentActivity record = AppHost.next(main);
		assertEquals("100", text(record, R.id.textView_beat_value));
		assertEquals("正常", text(record, R.id.textView_result_right));
		click(record, R.id.layout_title_button_left);
		assertTrue(record.isFinishing());
		// Opening a stored record sends nothing, so the history still holds one record.
		assertEquals(1, Business.getHistoryExamResult(1, 10).getData().size());

		click(main, R.id.layout_eyes_candy);
		// One wrong answer per eye ends each round at once, so both eyes score 0 and the beat
		// remark switches to the 0% wording. This second live run is uploaded, raising the history
		// to two records.
		exam = runVisualAcuity(false);
		assertResult(exam, Exam2VisualVisionResultFragment.class, "您仅打败了0%的用户", "可能有异常", "可能有异常");
		assertEquals(2, Business.getHistoryExamResult(1, 10).getData().size());
	}

	/** A visual acuity exam from the home list, every E answered right or the first of each eye wrong. */
	private FragmentActivity runVisualAcuity(boolean right) {
		FragmentActivity exam = openFromHome(0);
		click(exam, R.id.layout_start);
		click(exam, R.id.button_start);
		for (int eye = 0; eye < 2; eye++) {
			// A wrong answer ends that eye's round, so one fling is enough when right is false.
			for (int i = 0; i < (right ? 5 : 1); i++) {
				fling(exam, R.id.imageView_e, right);
			}
			// This start click between the eyes passes the second cover-eye screen; the first one
			// was passed before the loop.
			if (eye == 0) {
				click(exam, R.id.button_start);
			}
		}
		return exam;
	}

	private FragmentActivity openFromHome(int row) {
		Fragment home = main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_BOTTOM");
		return openRow(main, home.getView().findViewById(R.id.listView_exam), row);
	}

	private FragmentActivity openFromProtectEyeList(int row) {
		click(main, R.id.layout_protect_eye);
		Fragment protectEye = main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_BOTTOM");
		assertTrue(protectEye.getView().findViewById(R.id.layout_exam).performClick());
		Activity lists = AppHost.next(main);
		return openRow(lists, lists.findViewById(R.id.listView_exam), row);
	}

	private static FragmentActivity openRow(Activity from, ListView list, int row) {
		// The list fills in asynchronously, so the test waits until the wanted row exists before
		// clicking it.
		waitFor(() -> list.getChildCount() > row);
		assertTrue(list.getChildAt(row).performClick());
		return AppHost.next(from);
	}

	private void coverEye(FragmentActivity exam, String caption, int voice) {
		assertEquals(caption, text(exam, R.id.textView_close_eye));
		// The newest player is the one made for this screen; it must be playing the given voice
		// resource and already be started.
		ShadowMediaPlayer player = voices.get(voices.size() - 1);
		assertEquals(voice, player.getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		click(exam, R.id.button_start);
	}

	private static void assertResult(FragmentActivity exam, Class<? extends Fragment> screen, String remark,
			String left, String right) {
		assertTrue(screen.isInstance(exam.getSupportFragmentManager().findFragmentById(R.id.layout_container)));
		// The beat remark fills in only after the server answers the upload, so it is waited for
		// before any text is read. A null left skips the per-eye captions for exams with one
		// overall result.
		waitFor(() -> !text(exam, R.id.textView_beat_remark).isEmpty());
		assertEquals(remark, text(exam, R.id.textView_beat_remark));
		if (left != null) {
			assertEquals(left, text(exam, R.id.textView_result_left));
			assertEquals(right, text(exam, R.id.textView_result_right));
		}
	}

	/** The record the server keeps for the exam just sent, read back through the app's history call. */
	private static void assertUploaded(int project, int left, int right, int normalRight) {
		// Page 1 with 10 per page; exactly one record must exist, and its beat percent must be
		// 100.
		List<ExamResult> sent = Business.getHistoryExamResult(1, 10).getData();
		assertEquals(1, sent.size());
		assertEquals(project, sent.get(0).getProject());
		assertEquals(left, sent.get(0).getScore_left());
		assertEquals(right, sent.get(0).getScore_right());
		assertEquals(normalRight, sent.get(0).getNormal_right());
		assertEquals(100, sent.get(0).getBeat_percent());
	}

	/** The option showing the number on the plate shown, or one showing another number. */
	private static int plateOption(FragmentActivity exam, boolean right) {
		ImageView plate = exam.findViewById(R.id.imageView_question);
		String number = exam.getResources().getResourceEntryName(shadowOf(plate.getDrawable()).getCreatedFromResId())
				.replace("ic_color_blindness_", "");
		int[] options = {R.id.layout_option1, R.id.layout_option2, R.id.layout_option3, R.id.layout_option4};
		int[] captions = {R.id.textView_option1, R.id.textView_option2, R.id.textView_option3, R.id.textView_option4};
		int k = 0;
		// Steps through the four captions until one equals the plate's number, or differs from it
		// when right is false. If none fits, k passes 3 and the array access throws.
		while (text(exam, captions[k]).equals(number) != right) {
			k++;
		}
		return options[k];
	}

	private static String share(Activity exam) {
		click(exam, R.id.button_share);
		Intent chooser = shadowOf(exam).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share intent is wrapped in a system chooser; the text under test is in the inner
		// send intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Flings the chart toward the side the E (or C) opens to, or away from it; both open to the right at 0°. */
	private static void fling(FragmentActivity exam, int chart, boolean right) {
		View view = exam.getSupportFragmentManager().findFragmentById(R.id.layout_container).getView();
		int rotation = (int) view.findViewById(chart).getRotation();
		// Only rotations 0, 180, 90 and -90 give motion; any other value, 270 included, leaves dx
		// and dy at 0. Example: rotation 90 with right false gives dy -300, so the finger goes
		// from (400,400) to (400,100).
		float dx = (rotation == 0) ? 300 : (rotation == 180) ? -300 : 0;
		float dy = (rotation == 90) ? 300 : (rotation == -90) ? -300 : 0;
		if (!right) {
			dx = -dx;
			dy = -dy;
		}
		long t = SystemClock.uptimeMillis();
		// A down, a halfway move at 10 ms and an up at 20 ms make a 300-pixel swipe in 20 ms.
		// Idling the main looper afterwards runs whatever the answer posted.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 400 + dx / 2, 400 + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 400 + dx, 400 + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
