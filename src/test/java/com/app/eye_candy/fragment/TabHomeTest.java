/*
 * Checks the home tab for a user saved as logged in, with one exam and two trainings. The banner's
 * two pages each get a dot that follows the current page. The first page opens HTML content and
 * the second opens a url. The header shows the user and counts, and each featured exam row opens
 * its own exam activity. web is package-private so the other tab tests can reuse the caption check
 * and the web-view lookup.
 */
package com.app.eye_candy.fragment;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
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
import com.app.eye_candy.business.Business;
import com.app.eye_candy.data.Data;
import com.app.eye_candy.model.ExamResult;
import com.app.eye_candy.model.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabHomeTest {

	@Rule
	public AppHost host = new AppHost();

	@Test
	public void homeShowsBanner1TheUserAndTheFeaturedExams() {
		UserInfo user = host.signUp("13900003333");
		ExamResult result = new ExamResult();
		result.setProject(2);
		// One exam and two trainings give the header counts 1 and 2 below.
		Data.sendExamResult(user, result);
		Data.sendTrainResult(user, 1);
		Data.sendTrainResult(user, 5);
		// Saved as the logged-in user before launch, so home opens with the logged-in header.
		Business.saveUserInfoLogin(user);
		MainActivity main = host.launch();
		View home = MainTabsTest.shown(main).getView();

		// banner type 1: two pages, a dot each, the dot follows the page
		ViewPager pager = home.findViewById(R.id.viewPager_broadcast);
		LinearLayout dots = home.findViewById(R.id.radioGroup_broadcast);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		assertDot(dots, 0);
		// Moving to page 1 must move the checked dot with it.
		pager.setCurrentItem(1);
		assertDot(dots, 1);
		// the first opens its content, the second its url
		pager.getChildAt(0).performClick();
		WebView page = web(AppHost.next(main), "测一测你的视力");
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<p>五项检测，几分钟了解自己的眼睛。</p>"));
		pager.getChildAt(1).performClick();
		page = web(AppHost.next(main), "护眼训练");
		assertEquals("http://api.vision-app.example/pic/banner.png", shadowOf(page).getLastLoadedUrl());

		// the logged-in header
		assertEquals(View.VISIBLE, home.findViewById(R.id.layout_login).getVisibility());
		assertEquals("小明", ((TextView) home.findViewById(R.id.textView_user_name)).getText().toString());
		assertEquals("1", ((TextView) home.findViewById(R.id.textView_exam_count)).getText().toString());
		assertEquals("2", ((TextView) home.findViewById(R.id.textView_train_count)).getText().toString());
		assertEquals(R.drawable.ic_head, shadowOf(((ImageView) home.findViewById(R.id.imageView_head)).getDrawable()).getCreatedFromResId());

		// the featured exams, each opening its exam
		ListView exams = home.findViewById(R.id.listView_exam);
		Class<?>[] opened = {Exam2VisualVisionActivity.class, Exam2AstigmatismActivity.class, Exam2ContrastActivity.class,
				Exam2CentralVisionActivity.class, Exam2ColorBlindnessActivity.class};
		// Five featured exams, one per exam activity in row order.
		assertEquals(opened.length, exams.getAdapter().getCount());
		for (int i = 0; i < opened.length; i++) {
			View row = exams.getAdapter().getView(i, null, exams);
			row.performClick();
			Activity exam = AppHost.next(main);
			assertEquals(opened[i], exam.getClass());
			// Each exam activity must stay open once its row starts it.
			assertFalse(exam.isFinishing());
		}
	}

	private static void assertDot(LinearLayout dots, int checked) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			// Each dot's drawable is matched by the resource id it was created from.
			int art = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
			assertEquals(i == checked ? R.drawable.ic_banner_check : R.drawable.ic_banner_uncheck, art);
		}
	}

	/**
	 * Asserts the caption first so that a wrong page fails here, then returns the article web view
	 * for load checks.
	 */
	static WebView web(Activity activity, String title) {
		assertEquals(title, ((TextView) activity.findViewById(R.id.textView_caption)).getText().toString());
		return activity.findViewById(R.id.webView_article_detail);
	}

}
