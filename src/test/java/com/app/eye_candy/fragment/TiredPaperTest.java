/*
 * Robolectric tests for the nine-question fatigue questionnaire. Options are picked with answer(),
 * and pages are turned with fling(), which sends touch events to the page's listener. The tests
 * check the progress label and bar, which options are marked, the stored answer string and score,
 * and the fatigue level. They also cover what the result screen shows when the upload works and
 * when it fails. answer's option is a zero-based row index, while checked() reports one-based row
 * numbers. The package-private text and clickRow helpers are also used by the camera test.
 */
package com.app.eye_candy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.eye_candy.AppHost;
import com.app.eye_candy.R;
import com.app.eye_candy.activity.MainActivity;
import com.app.eye_candy.activity.Test2PaperActivity;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.model.TriedResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TiredPaperTest {

	@Rule
	public AppHost host = new AppHost();

	@Test
	public void questionnaireScoresUploadsAndShowsInHistory() {
		// Signs up and logs in first so the result is uploaded and later listed in the mine tab's
		// history.
		host.signUp("13800138000");
		assertTrue(Business.login("13800138000", "secret").getResult());
		MainActivity main = host.launch();
		AppHost.click(main, R.id.layout_protect_eye);
		AppHost.click(main, R.id.layout_test);
		Activity list = AppHost.next(main);
		clickRow(list, R.id.listView_test, R.id.textView_test_name, "问卷调查");
		Activity paper = AppHost.next(list);
		AppHost.click(paper, R.id.layout_start);

		// Before any answer the back button is hidden.
		assertEquals("0/9", text(paper, R.id.textView_progress));
		assertEquals(View.INVISIBLE, paper.findViewById(R.id.button_pre).getVisibility());
		answer(paper, 2);
		answer(paper, 3);
		assertEquals("2/9", text(paper, R.id.textView_progress));
		// 2 of 9 answered gives 2 × 100 / 9 = 22.2, shown as 22 on the bar.
		assertEquals(22, ((ProgressBar) paper.findViewById(R.id.progressBar_progress)).getProgress());
		AppHost.click(paper, R.id.button_pre);
		assertEquals("您感觉自己眼睛酸痛的频率?", text(paper, R.id.textView_question));
		// Back on the second question, its answer (index 3) is shown as the fourth row's check
		// mark.
		assertEquals(R.drawable.ic_option_check, shadowOf(((ImageView) paper.findViewById(R.id.imageView_option4)).getDrawable()).getCreatedFromResId());
		// A negative dx turns back a page and a positive one turns forward, as the progress and
		// question asserts show.
		fling(paper, -300);
		assertEquals("0/9", text(paper, R.id.textView_progress));
		fling(paper, 300);
		fling(paper, 300);
		assertEquals("您感觉自己视物模糊的频率?", text(paper, R.id.textView_question));
		// Answers questions three to nine. The ninth answer ends the questionnaire.
		for (int option : new int[] {3, 2, 2, 1, 1, 2, 1}) {
			answer(paper, option);
		}
		AppHost.waitFor(() -> text(paper, R.id.textView_tired_result).length() > 0);
		TriedResult stored = Business.getHistoryTriedResult(1, 10).getData().get(0);
		// The stored answer string is the nine zero-based option indexes in order, here
		// 2,3,3,2,2,1,1,2,1.
		assertEquals("233221121", stored.getAnswer());
		// Each term is the points the chosen option earns on its question. The total of 18 lies
		// within the mild band, which runs from 12 to 22 (see the level test below).
		assertEquals(3 + 4 + 4 + 2 + 2 + 1 + 0 + 2 + 0, stored.getScore());
		assertEquals("轻度视疲劳", text(paper, R.id.textView_tired_result));
		assertEquals("您需要进行护眼训练！", text(paper, R.id.textView_suggest));
		assertEquals("100", text(paper, R.id.textView_beat_value));
		AppHost.click(paper, R.id.button_share);
		Intent share = shadowOf(paper).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("眼睛在抗议"));

		// The mine tab's test list is loaded from the server, so the test waits for its rows
		// before clicking one.
		AppHost.click(main, R.id.layout_mine);
		AppHost.click(main, R.id.layout_test);
		AppHost.waitFor(() -> ((ListView) main.findViewById(R.id.listView_test)).getChildCount() > 0);
		clickRow(main, R.id.listView_test, R.id.textView_test_type, "问卷调查");
		Activity history = AppHost.next(main);
		assertEquals("轻度视疲劳", text(history, R.id.textView_tired_result));
		assertEquals("100", text(history, R.id.textView_beat_value));
	}

	@Test
	public void theListOpensTheQuestionnaireAfterAnOfflineStart() throws Exception {
		// With the server down before launch, the list still opens the questionnaire activity.
		host.server.stop();
		MainActivity main = host.launch();
		AppHost.click(main, R.id.layout_protect_eye);
		AppHost.click(main, R.id.layout_test);
		Activity list = AppHost.next(main);
		clickRow(list, R.id.listView_test, R.id.textView_test_name, "问卷调查");
		assertEquals(Test2PaperActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void scoreIsTheTruncatedWeightedSumAndSetsTheLevel() {
		// each answer set's score, then what the sum would be without dropping the fractions
		assertLevel("无视疲劳", 0, 0, 0, 0, 3, 2, 2, 4, 1); // 11 (13.0)
		assertLevel("轻度视疲劳", 0, 0, 0, 0, 0, 1, 3, 4, 4); // 12
		assertLevel("轻度视疲劳", 0, 0, 1, 3, 3, 4, 2, 4, 4); // 22 (24.3)
		assertLevel("中度视疲劳", 0, 0, 0, 1, 4, 3, 4, 4, 4); // 23
		assertLevel("中度视疲劳", 0, 1, 4, 3, 3, 4, 4, 4, 4); // 32 (34.2)
		assertLevel("重度视疲劳", 0, 0, 2, 4, 4, 4, 4, 4, 4); // 33
	}

	@Test
	public void aResultThatCouldNotBeSentShowsNoBeat() throws Exception {
		// Built directly, without logging in or going through the list.
		ActivityController<Test2PaperActivity> controller = Robolectric.buildActivity(Test2PaperActivity.class).setup();
		Activity paper = controller.get();
		AppHost.click(paper, R.id.layout_start);
		// Stopping the server after start lets the questions work and makes only the result upload
		// fail.
		host.server.stop(); // no connection when the result is sent
		for (int option : new int[] {2, 3, 3, 2, 2, 1, 1, 2, 1}) {
			answer(paper, option);
		}
		AppHost.waitFor(() -> text(paper, R.id.textView_tired_result).length() > 0);
		assertEquals("轻度视疲劳", text(paper, R.id.textView_tired_result));
		// Without an upload there is no comparison, so the beat remark stays empty.
		assertEquals("", text(paper, R.id.textView_beat_remark));
		assertEquals("结果上传失败，请检查网络", ShadowToast.getTextOfLatestToast());
		controller.pause().stop().destroy();
	}

	@Test
	public void aSecondTapWithinHalfASecondChangesTheAnswerAndSkipsNoQuestion() {
		ActivityController<Test2PaperActivity> controller = Robolectric.buildActivity(Test2PaperActivity.class).setup();
		Activity paper = controller.get();
		AppHost.click(paper, R.id.layout_start);
		// The first click picks the second row, with no 500 ms pause before the next click.
		AppHost.click(paper, R.id.layout_option2);
		// A tap within half a second replaces the first choice, moving one question on in total,
		// as 1/9 shows.
		answer(paper, 3);
		assertEquals("1/9", text(paper, R.id.textView_progress));
		// The next question starts with no row marked.
		assertEquals("", checked(paper));
		AppHost.click(paper, R.id.button_pre);
		// Going back shows the replacing answer (index 3, the fourth row) and not the first tap.
		assertEquals("4", checked(paper));
		controller.pause().stop().destroy();
	}

	/** The numbers (1 to 5) of the checked option rows. */
	private static String checked(Activity paper) {
		int[] marks = {R.id.imageView_option1, R.id.imageView_option2, R.id.imageView_option3, R.id.imageView_option4, R.id.imageView_option5};
		String result = "";
		for (int i = 0; i < marks.length; i++) {
			// A row counts as checked when its image was created from the check drawable. For
			// example, only the fourth row checked gives "4", and none gives "".
			if (shadowOf(((ImageView) paper.findViewById(marks[i])).getDrawable()).getCreatedFromResId() == R.drawable.ic_option_check) {
				result += i + 1;
			}
		}
		return result;
	}

	/**
	 * Answers the nine questions with the given zero-based options and checks the level on the
	 * result screen.
	 */
	private static void assertLevel(String level, int... options) {
		ActivityController<Test2PaperActivity> controller = Robolectric.buildActivity(Test2PaperActivity.class).setup();
		Activity paper = controller.get();
		AppHost.click(paper, R.id.layout_start);
		for (int i = 0; i < options.length; i++) {
			if (i == options.length - 1) {
				// a fling forward on the last question keeps it
				fling(paper, 300);
				assertEquals("8/9", text(paper, R.id.textView_progress));
			}
			answer(paper, options[i]);
		}
		AppHost.waitFor(() -> text(paper, R.id.textView_tired_result).length() > 0);
		assertEquals(level, text(paper, R.id.textView_tired_result));
		controller.pause().stop().destroy();
	}

	private static void answer(Activity paper, int option) {
		int[] rows = {R.id.layout_option1, R.id.layout_option2, R.id.layout_option3, R.id.layout_option4, R.id.layout_option5};
		AppHost.click(paper, rows[option]);
		// Moves the main looper clock half a second on, so the next click is not taken as a quick
		// second tap on the same question.
		AppHost.advance(500);
	}

	/** A finger sliding across the page by dx pixels. */
	private static void fling(Activity paper, int dx) {
		View page = ((FragmentActivity) paper).getSupportFragmentManager().findFragmentById(R.id.layout_container).getView();
		View.OnTouchListener touch = shadowOf(page).getOnTouchListener();
		long t = SystemClock.uptimeMillis();
		// For a negative dx the finger starts at 20 − dx, so it slides back to x = 20 and never
		// reaches negative coordinates.
		int x = dx > 0 ? 20 : 20 - dx;
		// Down, a halfway move and up, 10 ms apart, are delivered straight to the page's touch
		// listener.
		touch.onTouch(page, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
		touch.onTouch(page, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, 300, 0));
		touch.onTouch(page, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, 300, 0));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void clickRow(Activity activity, int listId, int textId, String caption) {
		ListView listView = activity.findViewById(listId);
		// Only rows currently laid out as children are searched.
		for (int i = 0; i < listView.getChildCount(); i++) {
			View row = listView.getChildAt(i);
			if (caption.equals(((TextView) row.findViewById(textId)).getText().toString())) {
				// performClick returns true only when a click listener ran, so a row that does
				// nothing fails here.
				assertTrue(row.performClick());
				return;
			}
		}
		// No laid-out row had the caption.
		throw new AssertionError("no row " + caption);
	}
}
