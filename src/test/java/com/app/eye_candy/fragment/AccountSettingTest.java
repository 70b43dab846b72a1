/*
 * Robolectric tests of the account settings. Each test saves a login for an account signed up on
 * the fake server, launches MainActivity, and goes through the Mine tab into settings with the
 * setting or account helpers. Changes are driven through the real screens. They are then confirmed
 * three ways: in the UI, in the saved login read through Business, and by logging in again against
 * the server. Screens that send codes are wrapped in an ActivityController so they can be paused
 * once finished.
 */
package com.app.eye_candy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.eye_candy.AppHost;
import com.app.eye_candy.R;
import com.app.eye_candy.business.Business;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account settings reached from the Mine tab: password, mobile, person info. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingTest {

	private static final String MOBILE = "13812345678";

	@Rule
	public AppHost host = new AppHost();

	@Test
	public void changePassword() {
		Activity account = account();
		assertEquals(MOBILE, text(account, R.id.textView_mobile));
		AppHost.click(account, R.id.layout_passwd);
		Activity passwd = AppHost.next(account);
		type(passwd, R.id.editText_passwd, "newpass");
		type(passwd, R.id.editText_passwd_confirm, "newpass");
		AppHost.click(passwd, R.id.button_submit);
		AppHost.waitFor(passwd::isFinishing);

		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		// The saved login takes the new password as well as the server account; the old password
		// stops working.
		assertEquals("newpass", Business.loadUserInfoLogin().getPassword());
		assertFalse(Business.login(MOBILE, "secret").getResult());
		assertTrue(Business.login(MOBILE, "newpass").getResult());
	}

	@Test
	public void changeMobileWithACode() {
		Activity account = account();
		AppHost.click(account, R.id.layout_mobile);
		Activity mobile = AppHost.next(account);
		// The controller lets the mobile screen be paused after it finishes.
		ActivityController<Activity> screen = AppHost.controller(mobile);
		type(mobile, R.id.editText_mobile, "13900001111");
		AppHost.click(mobile, R.id.button_send_verity_code);
		AppHost.waitFor(() -> host.server.code("13900001111") != null);
		type(mobile, R.id.editText_verity_code, host.server.code("13900001111"));
		AppHost.click(mobile, R.id.button_submit);
		AppHost.waitFor(mobile::isFinishing);
		screen.pause();

		assertEquals("修改手机号码成功", ShadowToast.getTextOfLatestToast());
		// The account screen shows the new mobile only after it is brought back to the front.
		AppHost.comeBack(account);
		assertEquals("13900001111", text(account, R.id.textView_mobile));
		assertEquals("13900001111", Business.loadUserInfoLogin().getMobile());
		assertTrue(Business.login("13900001111", "secret").getResult());
	}

	@Test
	public void personInfoNameTagsAndAvatar() throws IOException {
		Activity setting = setting();
		AppHost.click(setting, R.id.layout_person_info);
		Activity person = AppHost.next(setting);
		assertEquals("小明", text(person, R.id.textView_name));
		// A freshly signed-up account has only the mobile tag. Ticking student saves at once, with
		// no submit, and raises the tag to 5.
		assertTrue(((CheckBox) person.findViewById(R.id.checkBox_marker_mobile)).isChecked());
		assertFalse(((CheckBox) person.findViewById(R.id.checkBox_marker_student)).isChecked());
		person.findViewById(R.id.checkBox_marker_student).performClick();
		AppHost.waitFor(() -> Business.getUserInfo().getTag() == 5);

		AppHost.click(person, R.id.layout_name);
		Activity name = AppHost.next(person);
		// The name field is cleared first, so the typed name replaces the old one.
		AppHost.click(name, R.id.layout_clear);
		type(name, R.id.editText_name, "小红");
		AppHost.click(name, R.id.button_submit);
		AppHost.waitFor(name::isFinishing);
		assertEquals("修改昵称成功", ShadowToast.getTextOfLatestToast());

		// the picture comes from the camera: ChoosePictureActivity hands its path back
		AppHost.click(person, R.id.layout_head);
		// The intent that opened the chooser is kept, so the chooser's result can be routed back
		// to it.
		Intent toChoose = shadowOf(person).peekNextStartedActivity();
		Activity choose = AppHost.next(person);
		AppHost.click(choose, R.id.layout_take_picture);
		Intent capture = shadowOf(choose).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// An 800 x 600 PNG is written to the path named by EXTRA_OUTPUT, where the camera would
		// save its picture.
		Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF3F9FE0);
		try (FileOutputStream out = new FileOutputStream(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Returning RESULT_OK to the chooser makes it finish, with the picture as its result.
		shadowOf(choose).receiveResult(capture, Activity.RESULT_OK, null);
		assertTrue(choose.isFinishing());
		// Robolectric does not pass results between activities, so the chooser's result is
		// delivered to the person screen by hand.
		shadowOf(person).receiveResult(toChoose, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		AppHost.waitFor(() -> "修改头像成功!".equals(ShadowToast.getTextOfLatestToast()));
		// Picasso loads the uploaded picture, built to at most 480 px, back from the server
		ImageView head = person.findViewById(R.id.imageView_head);
		// Each poll moves the clock 200 ms so the image load can finish. The poll ends when the
		// shown bitmap is 400 px wide, half the 800 px source.
		AppHost.waitFor(() -> {
			AppHost.advance(200);
			return ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 400;
		});
		// The saved avatar now points at the server instead of the local file.
		assertTrue(Business.loadUserInfoLogin().getAvatar().startsWith("http://api.vision-app.example/"));

		assertTrue(Business.login(MOBILE, "secret").getResult());
		assertEquals("小红", Business.getUserInfo().getUser_name());
		assertEquals(5, Business.getUserInfo().getTag());
		// The last-user record carries the same avatar as the account on the server.
		assertEquals(Business.loadUserInfoLast().getAvatar(), Business.getUserInfo().getAvatar());
	}

	@Test
	public void aTagTheServerNeverGotIsReportedAsNotSaved() throws Exception {
		Activity setting = setting();
		AppHost.click(setting, R.id.layout_person_info);
		Activity person = AppHost.next(setting);
		// With the server unreachable, ticking the box must end in the failure toast, not in a
		// silent local change.
		host.server.stop(); // the server can no longer be reached
		person.findViewById(R.id.checkBox_marker_student).performClick();
		AppHost.waitFor(() -> "修改标签失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void passwordMismatchAndAWrongMobileCodeChangeNothing() {
		Activity account = account();
		AppHost.click(account, R.id.layout_passwd);
		Activity passwd = AppHost.next(account);
		type(passwd, R.id.editText_passwd, "newpass");
		type(passwd, R.id.editText_passwd_confirm, "newpasss");
		AppHost.click(passwd, R.id.button_submit);
		// The mismatch is caught before any request: a toast, both fields cleared, and the screen
		// stays open.
		assertEquals("两次输入密码不同，请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(passwd, R.id.editText_passwd));
		assertEquals("", text(passwd, R.id.editText_passwd_confirm));
		assertFalse(passwd.isFinishing());

		AppHost.click(account, R.id.layout_mobile);
		Activity mobile = AppHost.next(account);
		ActivityController<Activity> screen = AppHost.controller(mobile);
		type(mobile, R.id.editText_mobile, "13900001111");
		AppHost.click(mobile, R.id.button_send_verity_code);
		AppHost.waitFor(() -> host.server.code("13900001111") != null);
		// A leading extra character makes the server refuse the code.
		type(mobile, R.id.editText_verity_code, "x" + host.server.code("13900001111"));
		AppHost.click(mobile, R.id.button_submit);
		AppHost.waitFor(() -> "修改手机号码失败".equals(ShadowToast.getTextOfLatestToast()));
		screen.pause();
		assertFalse(mobile.isFinishing());
		// Neither the local user nor the server account changed: only the old mobile logs in.
		assertEquals(MOBILE, Business.getUserInfo().getMobile());
		assertFalse(Business.login("13900001111", "secret").getResult());
		assertTrue(Business.login(MOBILE, "secret").getResult());
	}

	// an account logged in, the app started, Mine tab -> settings
	private Activity setting() {
		// The login is saved before launch, so start-up logs in with it.
		Business.saveUserInfoLogin(host.signUp(MOBILE));
		Activity main = host.launch();
		AppHost.click(main, R.id.layout_mine);
		AppHost.click(main, R.id.layout_title_button_right);
		return AppHost.next(main);
	}

	private Activity account() {
		Activity setting = setting();
		AppHost.click(setting, R.id.layout_account);
		return AppHost.next(setting);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
