package com.app.eye_candy;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.app.eye_candy.activity.LaunchActivity;
import com.app.eye_candy.activity.MainActivity;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.data.Data;
import com.app.eye_candy.model.UserInfo;
import com.app.eye_candy.receiver.SystemReceiver;
import com.squareup.picasso.Picasso;
import com.valbelio.mitch.config.db.MDBManagerClient;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import server.ApiServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests: a fresh API server stand-in per test, reached through the JVM's proxy setting, the
 * activities the app starts built and run, the main looper and background threads given time, and the app's static
 * state dropped after each test (Robolectric keeps one class loader for all tests).
 */
public class AppHost extends ExternalResource {

	public ApiServer server;

	private final boolean closed;

	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

	private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

	public AppHost() {
		this(false);
	}

	public AppHost(boolean closed) {
		this.closed = closed;
	}

	@Override
	protected void before() throws Throwable {
		server = ApiServer.start(0, closed);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.port()));
		// the permissions the app asks for at start, granted as a user would
		shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	@Override
	protected void after() {
		try {
			server.stop();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		EyesApplication.C_GLOAL_MAP.clear();
		controllers.clear();
		clearStatics(Business.class);
		clearStatics(MDBManagerClient.class);
		clearStatics(EventBus.class);
		clearStatics(Picasso.class);
		clearStatics(SystemReceiver.class);
	}

	private static void clearStatics(Class<?> c) {
		for (Field field : c.getDeclaredFields()) {
			int m = field.getModifiers();
			if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !field.getType().isPrimitive()) {
				try {
					field.setAccessible(true);
					field.set(null, null);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper, letting background threads and tasks post to it, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets the main looper's clock run on, firing what is posted with a delay. */
	public static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Builds and runs the activity that {@code from} started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		return (T) start(intent);
	}

	/** Starts the activity an intent names and returns it resumed. */
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
			controllers.put(controller.get(), controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The launcher's start: LaunchActivity runs its start-up tasks, then MainActivity comes up. */
	public MainActivity launch() {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		LaunchActivity launch = (LaunchActivity) start(intent);
		waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);
		return next(launch);
	}

	/** The controller of an activity started here, to take it through its lifecycle. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> controller(T activity) {
		return (ActivityController<T>) controllers.get(activity);
	}

	/** The user comes back to an activity (built here) that others covered: it stops, then resumes. */
	public static void comeBack(Activity activity) {
		controller(activity).pause().stop().restart().resume();
	}

	/** An account on the server, as if registered earlier (password "secret"); its login, token included, is returned
	 * and the app is not logged in. */
	public UserInfo signUp(String mobile) {
		Business.sendVerityCode4Register(mobile);
		assertTrue(Business.register("小明", mobile, "secret", server.code(mobile), null, null, 1).getResult());
		return Data.login(mobile, "secret", null).getData();
	}

	/** Runs the services the app asked to start, as the system does: the service an intent resolves to (by the
	 * manifest's filter for an action) is created at its first start and kept, and every start reaches onStartCommand. */
	public void runStartedServices() {
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			String name = app().getPackageManager().resolveService(intent, 0).serviceInfo.name;
			ServiceController<? extends Service> controller = services.get(name);
			if (controller == null) {
				try {
					controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
				services.put(name, controller);
			}
			controller.withIntent(intent).startCommand(0, 1);
		}
	}

	/** A finger on the list's first row drags it up past its end, holds still there and lets go (no fling). */
	public static void dragToEnd(AbsListView list) {
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f, y = list.getChildAt(0).getBottom() / 2f, end = y - 2 * list.getHeight();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 30; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, Math.max(end, y - i * list.getHeight() / 10f), 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 620, MotionEvent.ACTION_UP, x, end, 0));
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + id, view);
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
