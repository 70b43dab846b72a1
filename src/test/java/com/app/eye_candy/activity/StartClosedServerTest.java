/*
 * Robolectric test of start-up when the AppHost rule is built with true: the launcher intent must
 * raise the maintenance toast, and the launch screen stays open until two seconds of scheduler
 * time pass. It then finishes without starting any other activity.
 */
package com.app.eye_candy.activity;

import android.content.Intent;

import com.app.eye_candy.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartClosedServerTest {

	@Rule
	public AppHost host = new AppHost(true);

	@Test
	public void aClosedServerShowsItsTextAndTheAppExits() {
		Intent intent = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
		LaunchActivity launch = (LaunchActivity) AppHost.start(intent);
		AppHost.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("服务器维护中，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertFalse(launch.isFinishing());

		// The exit is delayed, so the clock must be moved on before isFinishing can turn true.
		AppHost.advance(2000);

		assertTrue(launch.isFinishing());
		assertNull(shadowOf(launch).peekNextStartedActivity());
	}
}
