/*
 * Checks the protect-eye tab. It seeds exam, tiredness-test and training records so that the row
 * at index i of every list has i + 1 participants. It checks the one-page banner and its content.
 * list opens each entry into the list screen, where only that entry's list is visible. opens then
 * checks every row's count and that the row starts its activity, or a host showing its fragment.
 */
package com.app.eye_candy.fragment;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.eye_candy.AppHost;
import com.app.eye_candy.R;
import com.app.eye_candy.activity.Exam2AstigmatismActivity;
import com.app.eye_candy.activity.Exam2CentralVisionActivity;
import com.app.eye_candy.activity.Exam2ColorBlindnessActivity;
import com.app.eye_candy.activity.Exam2ContrastActivity;
import com.app.eye_candy.activity.Exam2VisualVisionActivity;
import com.app.eye_candy.activity.MainActivity;
import com.app.eye_candy.activity.MainTabsTest;
import com.app.eye_candy.activity.Test2PaperActivity;
import com.app.eye_candy.data.Data;
import com.app.eye_candy.model.ExamResult;
import com.app.eye_candy.model.TriedResult;
import com.app.eye_candy.model.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabProtectEyeTest {

	@Rule
	public AppHost host = new AppHost();

	@Test
	public void protectEyeShowsBanner4AndListsThatOpenEachOne() {
		// participants: exam project p p times, 1 camera and 2 paper tests, trainings 1, 2, 4, 5 once to four times
		for (int p = 1; p <= 5; p++) {
			for (int n = 0; n < p; n++) {
				ExamResult exam = new ExamResult();
				exam.setProject(p);
				// Project p gets p results, so exam row p - 1 reads p participants.
				Data.sendExamResult(null, exam);
			}
		}
		for (int score : new int[] {-1, 10, 20}) {
			TriedResult test = new TriedResult();
			// These scores make the two test rows read 1 and 2 participants.
			test.setScore(score);
			Data.sendTriedResult(null, test);
		}
		UserInfo user = host.signUp("13900004444");
		int[] trainings = {1, 2, 4, 5};
		for (int i = 0; i < trainings.length; i++) {
			for (int n = 0; n <= i; n++) {
				// The training at index i is sent i + 1 times, matching row i's count.
				Data.sendTrainResult(user, trainings[i]);
			}
		}
		MainActivity main = host.launch();
		AppHost.click(main, R.id.layout_protect_eye);

		ViewPager pager = main.findViewById(R.id.viewPager_broadcast);
		// The banner here has one page and one dot.
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(1, ((LinearLayout) main.findViewById(R.id.radioGroup_broadcast)).getChildCount());
		pager.getChildAt(0).performClick();
		assertTrue(shadowOf(TabHomeTest.web(AppHost.next(main), "蓝光过滤")).getLastLoadDataWithBaseURL().data.contains("<p>夜间看屏幕，打开蓝光过滤更舒适。</p>"));

		Activity list = list(main, R.id.layout_exam, R.id.listView_exam);
		opens(list, R.id.listView_exam, R.id.textView_exam_in, Exam2VisualVisionActivity.class, Exam2AstigmatismActivity.class,
				Exam2ContrastActivity.class, Exam2CentralVisionActivity.class, Exam2ColorBlindnessActivity.class);
		list = list(main, R.id.layout_test, R.id.listView_test);
		// The first test row opens a fragment and the second an activity, so opens accepts either.
		opens(list, R.id.listView_test, R.id.textView_test_in, TestTriedStartFragment.class, Test2PaperActivity.class);
		list = list(main, R.id.layout_train, R.id.listView_train);
		opens(list, R.id.listView_train, R.id.textView_train_in, TrainBlinkStartFragment.class, TrainHandStartFragment.class,
				TrainMoveRandomStartFragment.class, TrainMiStartFragment.class);
	}

	/** The entry opens the protect-eye lists showing just its own list. */
	private static Activity list(MainActivity main, int entry, int shownList) {
		AppHost.click(main, entry);
		Activity list = AppHost.next(main);
		// Every entry opens a screen that shows ProtectEyeListFragment.
		assertTrue(MainTabsTest.shown(list) instanceof ProtectEyeListFragment);
		for (int id : new int[] {R.id.listView_exam, R.id.listView_test, R.id.listView_train}) {
			// Only the list that belongs to the entry is visible; the other two are GONE.
			assertEquals(id == shownList ? View.VISIBLE : View.GONE, list.findViewById(id).getVisibility());
		}
		return list;
	}

	/** Row i shows i + 1 participants and opens the i-th activity, or the i-th fragment in its host. */
	private static void opens(Activity host, int listId, int countId, Class<?>... opened) {
		ListView list = host.findViewById(listId);
		assertEquals(opened.length, list.getAdapter().getCount());
		for (int i = 0; i < opened.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Row i must read i + 1 participants, as seeded above.
			assertEquals("已有" + (i + 1) + "人参与", ((TextView) row.findViewById(countId)).getText().toString());
			row.performClick();
			Activity next = AppHost.next(host);
			// The message names the expected class. The check passes when the new activity is of
			// that class or shows that fragment.
			assertTrue(opened[i].getName(), opened[i].isInstance(next) || opened[i].isInstance(MainTabsTest.shown(next)));
		}
	}
}
