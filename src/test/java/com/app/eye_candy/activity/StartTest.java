/*
 * Robolectric tests of the start-up path. The launcher intent opens LaunchActivity, which runs
 * start-up tasks against the fake server held by the AppHost rule and then hands over to
 * MainActivity. host.launch() returns that MainActivity. The tests then check what the tasks
 * cached through Business, whether a saved login was sent to user/token, and whether the login bar
 * shows. Any saved state, such as a login, must be written before launch, since the token check
 * runs during start-up.
 */
package com.app.eye_candy.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.app.eye_candy.AppHost;
import com.app.eye_candy.R;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.data.Data;
import com.app.eye_candy.fragment.EyeCandyFragment;
import com.app.eye_candy.model.AreaManager;
import com.app.eye_candy.model.ExamResult;
import com.app.eye_candy.model.UserInfo;
import com.app.util.Contants;
import com.valbelio.mitch.util.MDirUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static final String MOBILE = "13900001111";

	@Rule
	public AppHost host = new AppHost();

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the start command's mode: the launch picture is decoded for real
	public void startUpRunsItsTasksThenShowsTheHomeTab() {
		// Each cache asserted below is read right after launch returns, so the start-up tasks must
		// have finished by the time MainActivity is shown.
		MainActivity main = host.launch();

		assertTrue(main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_BOTTOM") instanceof EyeCandyFragment);
		assertEquals(1, host.server.calls("user/checkweb").size());
		assertEquals(0, Business.getSystemStatisticsLocal().getVision_times());
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), Business.getChoiceExamLocal());
		assertEquals(Arrays.asList("护眼常识", "视力保健", "眼病防治"), Business.getArtileTypeLocal());
		assertEquals(2, Business.getBroadcastInfoLocal(1).size());
		assertEquals("护眼知识", Business.getBroadcastInfoLocal(2).get(0).getTitle());
		assertEquals("蓝光过滤", Business.getBroadcastInfoLocal(4).get(0).getTitle());
		assertEquals("http://api.vision-app.example/pic/launch.png", Business.loadLaunchPic().get(0).getPic_url());
		assertEquals("http://api.vision-app.example/Wap/Productpromotion.html", Contants.C_URL_PRODUCT_URL);
		assertTrue(new File(MDirUtil.getPath(1, "haarcascade_eye_tree_eyeglasses.xml")).length() > 0);
		assertFalse(AreaManager.getAreas(2).isEmpty());
		// no saved login: no token check, nobody logged in, the login bar shows
		assertTrue(host.server.calls("user/token").isEmpty());
		assertFalse(Business.isLogin());
		assertEquals(View.VISIBLE, loginBar(main).getVisibility());
		// the launch picture is downloaded, then shown at the next start
		AppHost.waitFor(() -> new File(Business.loadLaunchPic().get(0).getRemark()).isFile());
		// The second start reads the picture file the first run downloaded. The wait above makes
		// sure it exists; without it the ImageView could have no drawable.
		LaunchActivity next = (LaunchActivity) AppHost.start(launcher());
		assertNotNull(((ImageView) next.findViewById(R.id.imageView_background)).getDrawable());
		// After showing the picture, the launch screen still forwards to the next activity.
		AppHost.waitFor(() -> shadowOf(next).peekNextStartedActivity() != null);
	}

	@Test
	public void aSavedLoginIsCheckedAndKept() {
		UserInfo user = host.signUp(MOBILE);
		// A test result is sent before the login is saved, so the user statistics fetched during
		// start-up count exactly one test.
		ExamResult result = new ExamResult();
		result.setProject(1);
		Data.sendExamResult(user, result);
		Business.saveUserInfoLogin(user);

		MainActivity main = host.launch();

		assertEquals(1, host.server.calls("user/token").size());
		assertTrue(Business.isLogin());
		assertEquals(1, Business.getUserStatisticsLocal().getUser_test_times());
		assertEquals(View.GONE, loginBar(main).getVisibility());
	}

	@Test
	public void aRefusedTokenLeavesNoOneLoggedIn() {
		Business.saveUserInfoLogin(host.signUp(MOBILE));
		Data.login(MOBILE, "secret", null); // logged in on another device: the saved token is void

		MainActivity main = host.launch();

		assertEquals(1, host.server.calls("user/token").size());
		assertFalse(Business.isLogin());
		assertNull(Business.getUserStatisticsLocal());
		assertEquals(View.VISIBLE, loginBar(main).getVisibility());
	}

	@Test
	public void theCloseButtonSkipsTheWait() {
		LaunchActivity launch = (LaunchActivity) AppHost.start(launcher());

		AppHost.click(launch, R.id.layout_close);

		// The close button starts MainActivity at once instead of waiting for the timed hand-off.
		assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
		assertTrue(launch.isFinishing());
		AppHost.waitFor(() -> Business.loadLaunchPic() != null); // the start-up tasks still finish
	}

	private static Intent launcher() {
		return AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
	}

	/**
	 * The login bar is the parent of the login button; its visibility is how these tests tell
	 * whether anyone is logged in.
	 */
	static View loginBar(MainActivity main) {
		return (View) main.findViewById(R.id.button_login).getParent();
	}
}
