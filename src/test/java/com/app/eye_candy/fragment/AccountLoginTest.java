/*
 * Robolectric tests of the account flows, run through the real screens against the fake server of
 * the AppHost rule. Each test signs an account up on the server, sometimes saves a login locally,
 * launches MainActivity, and walks screens with AppHost.click and AppHost.next. Verification codes
 * are read back from the server by mobile number. Results are checked both in the UI and by
 * logging in again through Business. Screens that send codes are driven through an
 * ActivityController so they can be paused, and their countdown tested across a pause.
 */
package com.app.eye_candy.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.app.eye_candy.AppHost;
import com.app.eye_candy.R;
import com.app.eye_candy.activity.MainActivity;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.data.Data;
import com.app.eye_candy.model.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.IntStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, login, auto-login, logout and status 10, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

	private static final String MOBILE = "13812345678";

	@Rule
	public AppHost host = new AppHost();

	@Test
	public void registerWithACodeFillsTheLoginForm() {
		Activity login = login(host.launch());
		AppHost.click(login, R.id.layout_register);
		Activity register = AppHost.next(login);
		// The controller is kept so the register screen can be paused once it has finished.
		ActivityController<Activity> screen = AppHost.controller(register);
		type(register, R.id.editText_user_name, "小明");
		type(register, R.id.editText_mobile, MOBILE);
		AppHost.click(register, R.id.button_send_verity_code);
		Button send = register.findViewById(R.id.button_send_verity_code);
		// Sending a code disables the button and turns its text into a seconds countdown, which
		// the regex checks.
		AppHost.waitFor(() -> !send.isEnabled());
		assertTrue(send.getText().toString().matches("\\d+秒"));
		// The session cookie is read right after the code request, so it can be compared with the
		// cookie present after registering.
		String session = CookieManager.getInstance().getCookie("https://api.vision-app.example/");
		// host.server.code returns the code the fake server issued for this mobile.
		type(register, R.id.editText_verity_code, host.server.code(MOBILE));
		type(register, R.id.editText_passwd, "secret");
		type(register, R.id.editText_passwd_confirm, "secret");
		register.findViewById(R.id.checkBox_marker_student).performClick();
		// With every field filled, the register button stays disabled until the agreement layout
		// is clicked.
		assertFalse(register.findViewById(R.id.button_register).isEnabled());
		AppHost.click(register, R.id.layout_agree);
		AppHost.click(register, R.id.button_register);
		AppHost.waitFor(register::isFinishing);
		screen.pause();

		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// A successful registration hands the mobile and password back into the login form.
		assertEquals(MOBILE, text(login, R.id.editText_mobile));
		assertEquals("secret", text(login, R.id.editText_passwd));
		// the code was checked in the session that asked for it: the app sent its cookie back
		assertTrue(session.contains("PHPSESSID"));
		assertEquals(session, CookieManager.getInstance().getCookie("https://api.vision-app.example/"));
		assertTrue(Business.login(MOBILE, "secret").getResult());
		assertEquals("小明", Business.getUserInfo().getUser_name());
		// Only the student box was ticked, giving tag 4. In AccountSettingTest, the mobile box
		// plus the student box gives 5.
		assertEquals(4, Business.getUserInfo().getTag());
	}

	@Test
	public void registerStopsAtEachFaultAndItsCodeCountdownGoesOnAcrossAPause() {
		Activity login = login(host.launch());
		AppHost.click(login, R.id.layout_register);
		Activity register = AppHost.next(login);
		ActivityController<Activity> screen = AppHost.controller(register);
		// The agreement is accepted and every field is left empty, so the first check to fail is
		// the user name.
		AppHost.click(register, R.id.layout_agree);
		AppHost.click(register, R.id.button_register);
		assertEquals(View.VISIBLE, register.findViewById(R.id.textView_user_name_prompt).getVisibility());

		type(register, R.id.editText_user_name, "小明");
		// This number breaks the mobile rule twice: a toast when a code is asked for, and the
		// mobile prompt when registering.
		type(register, R.id.editText_mobile, "12812345678");
		AppHost.click(register, R.id.button_send_verity_code);
		assertEquals("请输入正确格式的电话号码", ShadowToast.getTextOfLatestToast());
		AppHost.click(register, R.id.button_register);
		assertEquals("请输入正确格式的手机号码", text(register, R.id.textView_mobile_prompt));

		type(register, R.id.editText_mobile, MOBILE);
		Button send = register.findViewById(R.id.button_send_verity_code);
		AppHost.click(register, R.id.button_send_verity_code);
		AppHost.waitFor(() -> !send.isEnabled());
		// The code gets an extra leading character so the server will reject it. The passwords
		// differ by case, so the local check fails first and clears both password fields.
		type(register, R.id.editText_verity_code, "x" + host.server.code(MOBILE));
		type(register, R.id.editText_passwd, "secret");
		type(register, R.id.editText_passwd_confirm, "secreT");
		AppHost.click(register, R.id.button_register);
		assertEquals("", text(register, R.id.editText_passwd));
		assertEquals("", text(register, R.id.editText_passwd_confirm));
		assertEquals("两次输入密码不同，请重新输入", text(register, R.id.textView_passwd_prompt));

		type(register, R.id.editText_passwd, "secret");
		type(register, R.id.editText_passwd_confirm, "secret");
		AppHost.click(register, R.id.button_register);
		AppHost.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());
		// The rejected code left no account behind, so login with these details fails.
		assertFalse(Business.login(MOBILE, "secret").getResult());

		// Thirty seconds pass while the screen is paused. On resume the remaining time is above 20
		// and at most 30, so the countdown kept running through the pause instead of freezing.
		screen.pause();
		AppHost.advance(30000);
		screen.resume();
		assertFalse(send.isEnabled());
		int left = Integer.parseInt(send.getText().toString().replace("秒", ""));
		assertTrue(left <= 30 && left > 20);
		screen.pause();
		// Another 30 seconds end the countdown: the button is enabled again and shows its original
		// label.
		AppHost.advance(30000);
		screen.resume();
		assertTrue(send.isEnabled());
		assertEquals("获取验证码", send.getText().toString());
		screen.pause();
	}

	@Test
	public void loginFromTheMainBarThenLogoutInSettings() {
		// signUp only registers the account on the server; nothing is saved locally, so the app
		// starts logged out with the bar visible.
		host.signUp(MOBILE);
		MainActivity main = host.launch();
		View bar = (View) main.findViewById(R.id.button_login).getParent();
		assertEquals(View.VISIBLE, bar.getVisibility());
		Activity login = login(main);
		type(login, R.id.editText_mobile, MOBILE);
		type(login, R.id.editText_passwd, "secret");
		AppHost.click(login, R.id.button_login);
		AppHost.waitFor(login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The successful login hides the main bar, and the saved login now holds the mobile.
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals("小明", Business.getUserInfo().getUser_name());
		assertEquals(MOBILE, Business.loadUserInfoLogin().getMobile());

		AppHost.click(main, R.id.layout_mine);
		AppHost.click(main, R.id.layout_title_button_right);
		Activity setting = AppHost.next(main);
		AppHost.click(setting, R.id.layout_logout);
		// Logout finishes settings at once and clears both the login state and the saved login, so
		// the main bar shows again.
		assertTrue(setting.isFinishing());
		assertFalse(Business.isLogin());
		assertNull(Business.loadUserInfoLogin());
		assertEquals(View.VISIBLE, bar.getVisibility());
	}

	@Test
	public void loginOverAnEthernetConnection() {
		host.signUp(MOBILE);
		Activity login = login(host.launch());
		ConnectivityManager network = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is switched to Ethernet before logging in, and the test still expects
		// a successful login.
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
		type(login, R.id.editText_mobile, MOBILE);
		type(login, R.id.editText_passwd, "secret");
		AppHost.click(login, R.id.button_login);
		// The wait ends on either finishing or any toast, so a refused login fails the assertion
		// below instead of timing out.
		AppHost.waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(Business.isLogin());
	}

	@Test
	public void loginStopsAtEmptyFieldsTheMobileRuleAndAWrongPassword() {
		host.signUp(MOBILE);
		Activity login = login(host.launch());
		TextView mobilePrompt = login.findViewById(R.id.textView_mobile_prompt);
		AppHost.click(login, R.id.button_login);
		assertEquals(View.VISIBLE, mobilePrompt.getVisibility());
		assertEquals("请输入手机号码", mobilePrompt.getText().toString());
		// A ten-digit number: typing hides the prompt, and the next click shows the format message
		// in the same prompt.
		type(login, R.id.editText_mobile, "1381234567");
		assertEquals(View.INVISIBLE, mobilePrompt.getVisibility());
		AppHost.click(login, R.id.button_login);
		assertEquals("请输入正确格式的手机号码", mobilePrompt.getText().toString());
		type(login, R.id.editText_mobile, MOBILE);
		AppHost.click(login, R.id.button_login);
		assertEquals("请输入密码", text(login, R.id.textView_passwd_prompt));

		// Every local check passes now, so only the server can refuse the wrong password; the
		// screen stays open.
		type(login, R.id.editText_passwd, "wrong");
		AppHost.click(login, R.id.button_login);
		AppHost.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(Business.isLogin());
	}

	@Test
	public void autoLoginAtStartThenAStatus10AnswerLogsOutAndOpensLogin() {
		// A saved login with a good token makes start-up log in on its own and fetch user
		// statistics.
		saveLogin();
		MainActivity main = host.launch();
		assertTrue(Business.isLogin());
		assertEquals("小明", Business.getUserInfo().getUser_name());
		assertNotNull(Business.getUserStatisticsLocal());
		assertEquals(View.GONE, ((View) main.findViewById(R.id.button_login).getParent()).getVisibility());

		AppHost.click(main, R.id.layout_mine);
		// the Mine tab's own loads end on the good token: its lists get their adapters, the badge counts the welcome message
		AppHost.waitFor(() -> IntStream.of(R.id.listView_exam, R.id.listView_test, R.id.listView_question, R.id.listView_train)
				.allMatch(id -> ((AdapterView<?>) main.findViewById(id)).getAdapter() != null)
				&& main.findViewById(R.id.layout_message_unread).getVisibility() == View.VISIBLE);
		AppHost.click(main, R.id.layout_title_button_right);
		Activity setting = AppHost.next(main);
		AppHost.click(setting, R.id.layout_account);
		Activity account = AppHost.next(setting);
		AppHost.click(account, R.id.layout_passwd);
		Activity passwd = AppHost.next(account);
		Data.login(MOBILE, "secret", null); // the account logs in on another device: the app's token is no longer good
		type(passwd, R.id.editText_passwd, "newpass");
		type(passwd, R.id.editText_passwd_confirm, "newpass");
		AppHost.click(passwd, R.id.button_submit);
		// The server rejects the stale token, so the change fails. The app then logs out and drops
		// the saved login.
		AppHost.waitFor(() -> "修改密码失败".equals(ShadowToast.getTextOfLatestToast()));

		assertFalse(Business.isLogin());
		assertNull(Business.loadUserInfoLogin());
		// MainActivity (singleTask) is brought up with command 1, which opens login
		Intent command = shadowOf(main).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), command.getComponent().getClassName());
		// The started intent is handed to onNewIntent by hand, so the running MainActivity acts on
		// it.
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, command);
		Activity login = AppHost.next(main);
		assertNotNull(login.findViewById(R.id.layout_forget_passwd));
		// The login screen is prefilled from the last user that saveLogin stored, and the old
		// password still works.
		assertEquals(MOBILE, text(login, R.id.editText_mobile));
		assertTrue(Business.login(MOBILE, "secret").getResult());
	}

	@Test
	public void forgottenPasswordIsResetWithACode() {
		// Saving the last user lets the forgotten-password screen prefill its mobile field.
		Business.saveUserInfoLast(host.signUp(MOBILE));
		Activity login = login(host.launch());
		AppHost.click(login, R.id.layout_forget_passwd);
		Activity forget = AppHost.next(login);
		ActivityController<Activity> screen = AppHost.controller(forget);
		assertEquals(MOBILE, text(forget, R.id.editText_mobile));
		AppHost.click(forget, R.id.button_send_verity_code);
		// The code request runs in the background, so the test waits until the server has issued a
		// code.
		AppHost.waitFor(() -> host.server.code(MOBILE) != null);
		type(forget, R.id.editText_verity_code, host.server.code(MOBILE));
		type(forget, R.id.editText_passwd, "newpass");
		type(forget, R.id.editText_passwd_confirm, "newpass");
		AppHost.click(forget, R.id.button_submit);
		AppHost.waitFor(forget::isFinishing);
		screen.pause();

		assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
		// The reset hands the new password back to the login form, and only the new password works
		// afterwards.
		assertEquals("newpass", text(login, R.id.editText_passwd));
		assertFalse(Business.login(MOBILE, "secret").getResult());
		assertTrue(Business.login(MOBILE, "newpass").getResult());
	}

	// what an earlier run of the app left after logging in
	private void saveLogin() {
		// Both records are saved: the login for auto-login at start, and the last user for
		// prefilling the mobile.
		UserInfo user = host.signUp(MOBILE);
		Business.saveUserInfoLogin(user);
		Business.saveUserInfoLast(user);
	}

	/**
	 * Opens the login screen from the main bar and returns it. The bar must be showing, so nobody
	 * can be logged in.
	 */
	private static Activity login(MainActivity main) {
		AppHost.click(main, R.id.button_login);
		return AppHost.next(main);
	}

	/**
	 * setText fires the field's text watchers, which is how prompts hide as the user types.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
