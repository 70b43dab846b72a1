package com.app.eye_candy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.app.eye_candy.activity.LaunchActivity;
import com.app.eye_candy.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher activity against the API server stand-in, lets start-up finish and writes a PNG
 * of each screen it shows to target/screens/. Run: mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

	@Rule
	public AppHost host = new AppHost();

	@Test
	public void start() throws Exception {
		Intent intent = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
		LaunchActivity launch = (LaunchActivity) AppHost.start(intent);
		shoot(launch, "0-launch");
		AppHost.waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);
		MainActivity main = AppHost.next(launch);
		shoot(main, "1-home");
		int[] tabs = {R.id.layout_protect_eye, R.id.layout_article, R.id.layout_choice, R.id.layout_mine};
		String[] names = {"2-protect-eye", "3-know", "4-choice", "5-mine"};
		for (int i = 0; i < tabs.length; i++) {
			AppHost.click(main, tabs[i]);
			shoot(main, names[i]);
		}
		// logged out, the mine tab opens the login screen
		shoot(AppHost.next(main), "6-login");
	}

	/** Lets the screen's background work and pictures arrive, then draws it to target/screens/NAME.png. */
	private static void shoot(Activity activity, String name) throws Exception {
		for (int i = 0; i < 60; i++) {
			AppHost.advance(50);
			Thread.sleep(25);
		}
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/screens/" + name + ".png");
	}
}
