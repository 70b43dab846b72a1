/*
 * Checks the Mine tab against a user that start() seeds through Business: the history counts, the
 * paged vision-exam list, the test, question and training tabs with the screens they open, and the
 * training calendar with its month steps. start() registers, logs in, sends every record, opens
 * the tab and stores the fragment's root view in mine, which the view helpers then read. The
 * calendar test instead calls MineFragment.getDateData directly for a fixed February and checks
 * how the grid is padded with neighbour-month days that keep their counts.
 */
package com.app.eye_candy.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.eye_candy.AppHost;
import com.app.eye_candy.R;
import com.app.eye_candy.activity.FragmentActivity;
import com.app.eye_candy.activity.MainActivity;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.model.ExamResult;
import com.app.eye_candy.model.QuestionInfo;
import com.app.eye_candy.model.TrainStatistice;
import com.app.eye_candy.model.TriedResult;
import com.valbelio.mitch.util.MToolTime;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

	private static final String MOBILE = "13800000001";

	@Rule
	public AppHost host = new AppHost();

	/**
	 * Root view of the Mine fragment, set by start(); any test that reads it must call start()
	 * first.
	 */
	private View mine;

	/** A user with 11 vision exams, a real-time and a questionnaire tiredness test, a question and two trainings today. */
	private MainActivity start() {
		// The verification code is sent first so that host.server.code can supply it to register.
		Business.sendVerityCode4Register(MOBILE);
		assertTrue(Business.register("小明", MOBILE, "secret", host.server.code(MOBILE), "北京", "", 1).getResult());
		assertTrue(Business.login(MOBILE, "secret").getResult());
		for (int i = 0; i < 11; i++) {
			ExamResult exam = new ExamResult();
			exam.setProject(1);
			exam.setScore_left(100);
			// Only the eleventh exam scores the right eye lower, which sets it apart in the list
			// below.
			exam.setScore_right(i == 10 ? 80 : 100);
			assertTrue(Business.sendExamResult(exam).getResult());
		}
		TriedResult real = new TriedResult();
		real.setScore(-1);
		real.setDegree(70);
		real.setDegree_explain("轻度疲劳");
		assertTrue(Business.sendTriedResult(real).getResult());
		TriedResult paper = new TriedResult();
		paper.setScore(20);
		paper.setDegree_explain("中度疲劳");
		assertTrue(Business.sendTriedResult(paper).getResult());
		QuestionInfo question = new QuestionInfo();
		question.setQuestion("看屏幕多久该休息？");
		assertTrue(Business.sendQuestion(question).getResult());
		assertTrue(Business.sendTrainResult(1).getResult());
		assertTrue(Business.sendTrainResult(3).getResult());
		MainActivity main = host.launch();
		AppHost.click(main, R.id.layout_mine);
		// The fragment is found by its tag "mine" after the tab click, and its view is kept for
		// the helpers.
		Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("mine");
		mine = fragment.getView();
		return main;
	}

	@Test
	public void mineTabShowsHistoriesAndTrainingCalendar() {
		MainActivity main = start();
		ListView exams = (ListView) mine.findViewById(R.id.listView_exam);
		// The first page holds 10 of the 11 exams, and the footer is left out of the count.
		AppHost.waitFor(() -> exams.getAdapter() != null && rows(exams) == 10);
		assertEquals("小明", text(mine, R.id.textView_name));
		// 13 matches the 11 exams plus the 2 tiredness tests, and 2 matches the two trainings.
		assertEquals("13", text(mine, R.id.textView_count_exam));
		assertEquals("2", text(mine, R.id.textView_count_train));
		assertEquals("视力测试", text(row(exams, 0), R.id.textView_exam_project));
		// The eyes get different results, which fits only the eleventh exam (right score 80), so
		// row 0 is the newest exam.
		assertEquals("左眼：正常 右眼：可能有异常", text(row(exams, 0), R.id.textView_exam_result));

		// the list rests at its end: the next page comes
		exams.setSelection(exams.getCount() - 1);
		// The condition is already true, so this only lets pending work settle after the selection
		// moves.
		AppHost.waitFor(() -> true);
		// Firing SCROLL_STATE_IDLE on the list's own listener imitates the user stopping at the
		// end, and that loads the eleventh exam.
		shadowOf(exams).getOnScrollListener().onScrollStateChanged(exams, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppHost.waitFor(() -> rows(exams) == 11);

		assertTrue(row(exams, 0).performClick());
		// Opening an exam row shows its result fragment in a new FragmentActivity.
		assertTrue(screen(AppHost.next(main)) instanceof Exam2VisualVisionResultFragment);

		click(mine, R.id.layout_test);
		ListView tests = (ListView) mine.findViewById(R.id.listView_test);
		// Row 0 is the questionnaire, which was sent last, so tests are also listed newest first.
		assertEquals(2, rows(tests));
		assertEquals("问卷调查", text(row(tests, 0), R.id.textView_test_type));
		assertTrue(row(tests, 1).performClick());
		// Opening a test row shows TestTriedResultFragment.
		assertTrue(screen(AppHost.next(main)) instanceof TestTriedResultFragment);

		click(mine, R.id.layout_question);
		ListView questions = (ListView) mine.findViewById(R.id.listView_question);
		assertEquals("看屏幕多久该休息？", text(row(questions, 0), R.id.textView_question_value));

		click(mine, R.id.layout_train);
		ListView trains = (ListView) mine.findViewById(R.id.listView_train);
		assertEquals(2, rows(trains));
		// Row 0 is training 3, the last one sent, shown with its own icon resource.
		assertEquals("移动物体", text(row(trains, 0), R.id.textView_train_project));
		assertEquals(R.drawable.ic_mine_train_move2, icon(row(trains, 0), R.id.imageView_train_project));
		assertEquals("1", text(mine, R.id.textView_train_statistics_blink));
		AbsListView days = (AbsListView) mine.findViewById(R.id.gridView_date_body);
		// Today's cell shows its state marker because both trainings were sent today.
		assertEquals(View.VISIBLE, today(days).findViewById(R.id.imageView_date_state).getVisibility());

		String month = text(mine, R.id.textView_month);
		click(mine, R.id.layout_month_left);
		// The month before holds no training, so the list empties and the statistic reads 0.
		// Stepping right again brings back both rows and the same label.
		AppHost.waitFor(() -> rows(trains) == 0);
		assertEquals("0", text(mine, R.id.textView_train_statistics_blink));
		assertNotEquals(month, text(mine, R.id.textView_month));
		click(mine, R.id.layout_month_right);
		AppHost.waitFor(() -> rows(trains) == 2);
		assertEquals(month, text(mine, R.id.textView_month));
	}

	@Test
	public void monthStepsCrossTheYear() {
		start();
		String month = text(mine, R.id.textView_month);
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR, -1);
		for (int i = 0; i < 12; i++) {
			click(mine, R.id.layout_month_left);
		}
		// Twelve steps left must land on the same month one year earlier, formatted as MMMM·yyyy,
		// so the month step has to carry the year across January.
		assertEquals(MToolTime.utc2String(calendar.getTimeInMillis(), "MMMM·yyyy"), text(mine, R.id.textView_month));
		for (int i = 0; i < 12; i++) {
			click(mine, R.id.layout_month_right);
		}
		assertEquals(month, text(mine, R.id.textView_month));
	}

	/** February 2024 runs Thursday 1 to Thursday 29: Sunday 28 January leads, Saturday 2 March ends the grid. */
	@Test
	public void calendarPadsTheMonthWithCountedNeighbourDays() {
		Calendar day = Calendar.getInstance();
		// clear() zeroes the time fields, so every key put below is the local midnight of its day.
		day.clear();
		day.set(2024, Calendar.JANUARY, 31);
		Map<Long, Integer> counts = new HashMap<>();
		counts.put(day.getTimeInMillis(), 1);
		day.set(2024, Calendar.FEBRUARY, 29);
		counts.put(day.getTimeInMillis(), 2);
		day.set(2024, Calendar.MARCH, 2);
		counts.put(day.getTimeInMillis(), 3);

		// The argument is 2 March minus 20 days, that is 11 February 2024, a time inside the month
		// to lay out.
		List<TrainStatistice> cells = new MineFragment().getDateData(day.getTimeInMillis() - 20L * 24 * 3600 * 1000, counts);

		// 35 cells are 4 January days (28 to 31), 29 February days and 2 March days. Index 3 is 31
		// January, 4 is 1 February, 32 is 29 February and 34 is 2 March, and the neighbour cells
		// keep their counts.
		assertEquals(35, cells.size());
		assertEquals("28", cells.get(0).getDate());
		assertFalse(cells.get(0).isInRangle());
		assertEquals(1, cells.get(3).getTrainCount());
		assertEquals("1", cells.get(4).getDate());
		assertTrue(cells.get(4).isInRangle());
		assertEquals(2, cells.get(32).getTrainCount());
		assertTrue(cells.get(32).isInRangle());
		assertEquals("2", cells.get(34).getDate());
		assertFalse(cells.get(34).isInRangle());
		assertEquals(3, cells.get(34).getTrainCount());
	}

	private static int rows(ListView list) {
		// Gives -1 while there is no adapter and leaves the footer out, so the waits can compare
		// plain row numbers.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static View row(AbsListView list, int position) {
		// Builds a fresh row from the adapter with no recycled view, so rows that are not laid out
		// can be checked too.
		return list.getAdapter().getView(position, null, list);
	}

	private static View today(AbsListView days) {
		String date = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		// The loop has no upper bound and ends only by finding today. isInRangle skips a
		// neighbour-month cell that carries the same day number.
		for (int i = 0; ; i++) {
			View cell = row(days, i);
			if (((TrainStatistice) days.getAdapter().getItem(i)).isInRangle() && date.equals(text(cell, R.id.textView_date))) {
				return cell;
			}
		}
	}

	private static Fragment screen(android.app.Activity activity) {
		// Gives the fragment held in layout_container; the cast fails for any activity that is not
		// a FragmentActivity.
		return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.layout_container);
	}

	private static void click(View root, int id) {
		assertTrue(root.findViewById(id).performClick());
		// The already-true wait lets any work queued by the click run before the next assertion.
		AppHost.waitFor(() -> true);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int icon(View root, int id) {
		// Compares the resource id that Robolectric's drawable shadow recorded, because drawables
		// have no id of their own.
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
