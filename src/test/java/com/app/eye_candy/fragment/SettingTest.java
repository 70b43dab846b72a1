/*
 * Walks the settings screen opened from the Mine tab for a registered, logged-in user. It opens
 * the person, account and about pages, compares the privacy and user-agreement pages with their
 * text assets, cleans a seeded cache file through the confirm popup, and logs out. After logout it
 * hands the settings result back to main by hand and checks that main moves to a tabbed screen and
 * the Mine name shows the logged-out placeholder. screen, text and asset are small readers shared
 * by these steps.
 */
package com.app.eye_candy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.eye_candy.AppHost;
import com.app.eye_candy.R;
import com.app.eye_candy.activity.FragmentActivity;
import com.app.eye_candy.activity.FragmentWithTabActivity;
import com.app.eye_candy.activity.MainActivity;
import com.app.eye_candy.business.Business;
import com.valbelio.mitch.util.MDirUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	private static final String MOBILE = "13800000002";

	@Rule
	public AppHost host = new AppHost();

	@Test
	public void settingsShowAboutTextsCleanTheCacheAndLogOut() throws Exception {
		Business.sendVerityCode4Register(MOBILE);
		// register needs the code that host.server holds for this number after the send above.
		assertTrue(Business.register("小红", MOBILE, "secret", host.server.code(MOBILE), "上海", "", 2).getResult());
		assertTrue(Business.login(MOBILE, "secret").getResult());
		MainActivity main = host.launch();
		AppHost.click(main, R.id.layout_mine);
		AppHost.click(main, R.id.layout_title_button_right);
		Activity setting = AppHost.next(main);
		// Settings open in a FragmentActivity whose container holds SettingFragment.
		assertTrue(screen(setting) instanceof SettingFragment);

		AppHost.click(setting, R.id.layout_person_info);
		assertTrue(screen(AppHost.next(setting)) instanceof SettingPersonFragment);
		AppHost.click(setting, R.id.layout_account);
		assertTrue(screen(AppHost.next(setting)) instanceof SettingAccountFragment);

		AppHost.click(setting, R.id.layout_about);
		Activity about = AppHost.next(setting);
		AppHost.click(about, R.id.layout_privacy_policy);
		Activity policy = AppHost.next(about);
		assertEquals("解视劳隐私政策", text(policy, R.id.textView_caption));
		String policyText = asset("privacy_policy.txt");
		// The page text may arrive after the caption, so the test waits until it equals the asset
		// read as UTF-8.
		AppHost.waitFor(() -> text(policy, R.id.textView_context).equals(policyText));
		AppHost.click(about, R.id.layout_user_protocol);
		Activity protocol = AppHost.next(about);
		assertEquals("解视劳用户协议", text(protocol, R.id.textView_caption));
		String protocolText = asset("user_protocol.txt");
		AppHost.waitFor(() -> text(protocol, R.id.textView_context).equals(protocolText));

		// A file seeded in the directory from MDirUtil.getPath(4, "") must be gone after the
		// cleaning.
		File cached = new File(MDirUtil.getPath(4, ""), "picture.tmp");
		assertTrue(cached.createNewFile());
		AppHost.click(setting, R.id.layout_clean_memory);
		// The confirm dialog is a PopupWindow, read as the latest one the application shadow saw;
		// layout_button_2 confirms it.
		PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
		assertEquals("真的要清理内存？", ((TextView) popup.getContentView().findViewById(R.id.textView_content)).getText().toString());
		assertTrue(popup.getContentView().findViewById(R.id.layout_button_2).performClick());
		AppHost.waitFor(() -> "清理内存成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Confirming dismisses the popup as well as deleting the file.
		assertFalse(popup.isShowing());
		assertFalse(cached.exists());

		// settings opened again from the Mine tab (Robolectric matches a result to the latest equal intent)
		AppHost.click(main, R.id.layout_title_button_right);
		// The intent is peeked before next() so that the logout result can be delivered against it
		// later.
		Intent toSetting = shadowOf(main).peekNextStartedActivity();
		setting = AppHost.next(main);
		AppHost.click(setting, R.id.layout_logout);
		assertTrue(setting.isFinishing());
		assertFalse(Business.isLogin());
		assertNull(Business.loadUserInfoLogin());
		// The result is passed back by hand. Main reacts by starting FragmentWithTabActivity, and
		// the Mine name falls back to the placeholder.
		shadowOf(main).receiveResult(toSetting, shadowOf(setting).getResultCode(), null);
		assertEquals(FragmentWithTabActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("----", ((TextView) main.getSupportFragmentManager().findFragmentByTag("mine").getView().findViewById(R.id.textView_name)).getText().toString());
	}

	private static Fragment screen(Activity activity) {
		return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.layout_container);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String asset(String name) throws Exception {
		try (InputStream in = AppHost.app().getAssets().open(name)) {
			// readAllBytes reads the whole asset, and try-with-resources closes the stream even
			// when reading fails.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
