/*
 * Checks the main screen's tab bar, its login bar, the double-back exit and the command carried by
 * a main-screen intent. Each test launches MainActivity through the AppHost rule. shown reads the
 * fragment in the container. bringUp hands a later main-screen intent to the running activity
 * through onNewIntent before the test reads what it started.
 */
package com.app.eye_candy.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.app.eye_candy.AppHost;
import com.app.eye_candy.R;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.business.UIHelper;
import com.app.eye_candy.fragment.ChoiceFragment;
import com.app.eye_candy.fragment.EyeCandyFragment;
import com.app.eye_candy.fragment.KnowFragment;
import com.app.eye_candy.fragment.LoginFragment;
import com.app.eye_candy.fragment.MessageListFragment;
import com.app.eye_candy.fragment.MineFragment;
import com.app.eye_candy.fragment.ProtectEyeFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	@Rule
	public AppHost host = new AppHost();

	@Test
	public void theFiveTabsSwapFragmentsIconsAndTextColours() {
		MainActivity main = host.launch();
		int[] tabs = {R.id.layout_protect_eye, R.id.layout_article, R.id.layout_eyes_candy, R.id.layout_choice, R.id.layout_mine};
		int[] icons = {R.id.imageView_protect_eye, R.id.imageView_article, R.id.imageView_eye_candy, R.id.imageView_choice, R.id.imageView_mine};
		int[][] art = {{R.drawable.ic_main_tab_protect_eye_uncheck, R.drawable.ic_main_tab_protect_eye_check},
				{R.drawable.ic_main_tab_article_uncheck, R.drawable.ic_main_tab_article_check},
				{R.drawable.ic_main_tab_eyes_candy_uncheck, R.drawable.ic_main_tab_eyes_candy_check},
				{R.drawable.ic_main_tab_choice_uncheck, R.drawable.ic_main_tab_choice_check},
				{R.drawable.ic_main_tab_mine_uncheck, R.drawable.ic_main_tab_mine_check}};
		// The eye-candy tab has no caption view, so 0 marks it and its text-colour check is
		// skipped.
		int[] texts = {R.id.textView_protect_eye, R.id.textView_article, 0, R.id.textView_choice, R.id.textView_mine};
		Class<?>[] fragments = {ProtectEyeFragment.class, KnowFragment.class, EyeCandyFragment.class, ChoiceFragment.class, MineFragment.class};
		int black = main.getResources().getColor(R.color.colorTextBlack);
		int grey = main.getResources().getColor(R.color.colorTextGrey2);

		// Mine is visited before eye candy, so the last step checks a tab chosen after mine
		// bringing the back stack from 1 back to 0.
		for (int tab : new int[] {0, 1, 3, 4, 2}) {
			AppHost.click(main, tabs[tab]);
			assertTrue(fragments[tab].isInstance(shown(main)));
			for (int i = 0; i < tabs.length; i++) {
				View button = main.findViewById(tabs[i]);
				ImageView icon = button.findViewById(icons[i]);
				// An icon must come from its check drawable only when its tab is selected, and
				// from the uncheck one otherwise.
				assertEquals(art[i][i == tab ? 1 : 0], shadowOf(icon.getDrawable()).getCreatedFromResId());
				if (texts[i] != 0) {
					assertEquals(i == tab ? black : grey, ((TextView) button.findViewById(texts[i])).getCurrentTextColor());
				}
			}
			// the mine tab is pushed over the others, which clear it again
			assertEquals(tab == 4 ? 1 : 0, main.getSupportFragmentManager().getBackStackEntryCount());
		}
	}

	@Test
	public void theLoginBarOpensLoginOrCloses() {
		MainActivity main = host.launch();
		View bar = StartTest.loginBar(main);
		assertEquals(View.VISIBLE, bar.getVisibility());

		AppHost.click(main, R.id.button_login);
		assertTrue(shown(AppHost.next(main)) instanceof LoginFragment);

		AppHost.click(main, R.id.layout_close);
		assertEquals(View.GONE, bar.getVisibility());
		AppHost.comeBack(main); // still logged out: the bar is back
		assertEquals(View.VISIBLE, bar.getVisibility());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		MainActivity main = host.launch();
		main.onBackPressed();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		// At 2500 ms this press is past the two-second window, so it counts as a first press
		// again; the press 1500 ms later falls inside the new window and finishes the activity.
		// advance(0) runs anything the press posted before finishing is checked.
		AppHost.advance(2500);
		main.onBackPressed();
		AppHost.advance(0);
		assertFalse(main.isFinishing());

		AppHost.advance(1500);
		main.onBackPressed();
		AppHost.advance(0);
		assertTrue(main.isFinishing());
	}

	@Test
	public void theCommandExtraOpensLoginOrTheMessageList() {
		host.signUp("13900002222");
		MainActivity main = host.launch();

		// Command 1 asks for a login with request code 1; the started intent is launched to check
		// that it shows LoginFragment.
		UIHelper.showMain(AppHost.app(), 1);
		bringUp(main);
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1, login.requestCode);
		assertTrue(shown(AppHost.start(login.intent)) instanceof LoginFragment);

		// the message list wants a login first, and comes after it
		UIHelper.showMain(AppHost.app(), 2);
		bringUp(main);
		login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(2, login.requestCode);
		// The user logs in before RESULT_OK is delivered for request code 2, after which the
		// activity opens the message list.
		Business.login("13900002222", "secret");
		shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
		assertTrue(shown(AppHost.next(main)) instanceof MessageListFragment);

		// Now logged in, command 2 opens the message list directly, with no login request.
		UIHelper.showMain(AppHost.app(), 2);
		bringUp(main);
		assertTrue(shown(AppHost.next(main)) instanceof MessageListFragment);
	}

	/** The running app is brought to the front with the intent it was sent: MainActivity is singleTask. */
	private static void bringUp(MainActivity main) {
		// showMain starts the intent from the application context, so it is read from the
		// application's shadow rather than the activity's.
		Intent intent = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, intent);
	}

	public static Fragment shown(Activity activity) {
		return ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.layout_container);
	}
}
