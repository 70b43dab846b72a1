package com.app.eye_candy.activity;

import android.support.v4.app.Fragment;

import com.app.eye_candy.AppHost;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.fragment.EyeCandyFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	@Rule
	public AppHost host = new AppHost();

	@Test
	public void startUpRunsItsTasksThenShowsTheHomeTab() {
		MainActivity main = host.launch();

		Fragment shown = main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_BOTTOM");
		assertTrue(shown instanceof EyeCandyFragment);
		assertNotNull(Business.getSystemStatisticsLocal());
		assertEquals(5, Business.getChoiceExamLocal().size());
	}
}
