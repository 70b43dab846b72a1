package com.app.eye_candy;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.app.eye_candy.activity.LaunchActivity;
import com.app.eye_candy.activity.MainActivity;
import com.app.eye_candy.business.Business;
import com.squareup.picasso.Picasso;
import com.valbelio.mitch.config.db.MDBManagerClient;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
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
		clearStatics(Business.class);
		clearStatics(MDBManagerClient.class);
		clearStatics(EventBus.class);
		clearStatics(Picasso.class);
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

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + id, view);
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
