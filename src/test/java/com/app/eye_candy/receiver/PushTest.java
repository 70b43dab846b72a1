/*
 * Robolectric tests for push notification clicks. A click is simulated by broadcasting the push
 * library's feedback intent with click type and custom content, and the app then starts
 * MainActivity. With custom_type 1, MainActivity opens the message list, going through the login
 * screen first when no one is logged in. Custom type 2 only brings MainActivity up. The login
 * result has to be handed back to MainActivity by hand with receiveResult, since Robolectric does
 * not deliver it. A further test checks that the stored device token is sent with the login
 * request.
 */
package com.app.eye_candy.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.app.eye_candy.AppHost;
import com.app.eye_candy.R;
import com.app.eye_candy.activity.MainActivity;
import com.app.eye_candy.fragment.MessageListFragment;
import com.app.eye_candy.model.MessageInfo;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private static final String MOBILE = "13812345678";

	@Rule
	public AppHost host = new AppHost();

	private static void login(Activity login) {
		((EditText) login.findViewById(R.id.editText_mobile)).setText(MOBILE);
		((EditText) login.findViewById(R.id.editText_passwd)).setText("secret");
		AppHost.click(login, R.id.button_login);
		// Login has succeeded once its activity finishes.
		AppHost.waitFor(login::isFinishing);
	}

	/** The push service: the user clicked a notification whose custom content is this. */
	private static void click(String customContent) {
		Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(AppHost.app().getPackageName());
		intent.putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_CLICKED);
		intent.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent);
		AppHost.app().sendBroadcast(intent);
		// Runs the main looper so the broadcast reaches the receiver.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The system hands the intent that starts MainActivity (single task) to the one running. */
	private static void bringUp(MainActivity main) {
		Intent intent = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// MainActivity is single task, so its intent is delivered to the running instance through
		// onNewIntent rather than starting a new one.
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aClickAfterTheScreensWereClosedOpensLoginThenTheMessageList() {
		host.signUp(MOBILE);
		MainActivity left = host.launch();
		// Back twice closes the screens while the process stays alive.
		left.onBackPressed(); // the user leaves with back twice: the screens close, the process lives on
		left.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(left.isFinishing());

		click("{\"custom_type\":1}");
		// With no screen left, the click starts a new MainActivity, which the test builds from the
		// recorded intent.
		MainActivity main = (MainActivity) AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
		Activity login = AppHost.next(main);
		login(login);
		// Hands the login screen's result back, after which MainActivity opens the message list.
		shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

		assertNotNull(AppHost.next(main).findViewById(R.id.listView_message));
	}

	@Test
	public void theRegisteredDeviceTokenIsSentWithLogin() {
		host.signUp(MOBILE);
		MainActivity main = host.launch();
		AppHost.click(main, R.id.button_login);
		login(AppHost.next(main));

		String token = AppHost.app().getSharedPreferences("xg_push", Context.MODE_PRIVATE).getString("token", null);
		assertNotNull(token);
		List<Map<String, String>> logins = host.server.calls("user/login");
		// The token the app stored is sent as mtoken in the latest login call to the server.
		assertEquals(token, logins.get(logins.size() - 1).get("mtoken"));
	}

	@Test
	public void aClickedMessageNotificationOpensTheMessageListThroughLogin() {
		host.signUp(MOBILE);
		MainActivity main = host.launch();
		click("{\"custom_type\":1}");
		bringUp(main);
		Activity login = AppHost.next(main);
		login(login);
		shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

		Activity list = AppHost.next(main);
		assertTrue(((FragmentActivity) list).getSupportFragmentManager().getFragments().get(0)
				instanceof MessageListFragment);
		ListView listView = list.findViewById(R.id.listView_message);
		// The list is loaded in the background, and its footer is not counted as a message.
		AppHost.waitFor(() -> listView.getCount() - listView.getFooterViewsCount() == 1);
		assertEquals("欢迎注册", ((MessageInfo) listView.getItemAtPosition(0)).getTitle());

		// logged in now: straight to the list
		click("{\"custom_type\":1}");
		bringUp(main);
		assertNotNull(AppHost.next(main).findViewById(R.id.listView_message));

		// custom type 2 only brings the main screen up
		click("{\"custom_type\":2}");
		bringUp(main);
		// Custom type 2 starts no other activity.
		assertNull(shadowOf(main).peekNextStartedActivity());
	}
}
