/*
 * Drives TestActivity with FaceCamera standing in for the cameras. Frames are shown before
 * analysis starts, during it and after it stops. Before start and after stop, frames leave the
 * readings empty and the eye images hidden. While it runs, open eyes show both eye images and
 * their labels. A shut-eye frame changes the label, hides an eye image and sets the blind count to
 * 1.
 */
package com.pridezo.test;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.eye_candy.AppHost;
import com.app.eye_candy.R;
import com.pridezo.image.FaceCamera;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.pridezo.image.FaceCamera.RED;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FaceCamera.class)
public class TiredEyeCheckScreenTest {

	@Rule
	public AppHost host = new AppHost();

	@Test
	public void analysisRunsBetweenStartAndStop() {
		// The cameras must exist before the app starts.
		FaceCamera.install();
		// the launcher's start puts the eye cascade in place
		host.launch();
		Activity screen = AppHost.start(new Intent(AppHost.app(), TestActivity.class));
		// Raises the preview surface's callbacks, so the screen sets up its camera preview.
		FaceCamera.surfaceCreated(screen.findViewById(R.id.surfaceView_preview));
		FaceCamera.show(true, RED);
		// A frame shown before start leaves the readings empty.
		assertEquals("", text(screen, R.id.textView_value_float1));

		AppHost.click(screen, R.id.button_start);
		// While analysis runs, the button caption changes to "停止测试".
		assertEquals("停止测试", text(screen, R.id.button_start));
		FaceCamera.show(true, RED);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.imageView_eye_1).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.imageView_eye_2).getVisibility());
		assertEquals("左：睁大", text(screen, R.id.textView_value_float1));
		assertEquals("右：深度", text(screen, R.id.textView_value_red2));
		FaceCamera.show(false, RED);
		assertEquals("左：闭", text(screen, R.id.textView_value_float1));
		assertEquals(View.GONE, screen.findViewById(R.id.imageView_eye_2).getVisibility());
		// One shut-eye frame brings the blind count to 1.
		assertEquals("1", text(screen, R.id.textView_value_blind));

		AppHost.click(screen, R.id.button_start);
		assertEquals("开始测试", text(screen, R.id.button_start));
		// Stopping clears the readings.
		assertEquals("", text(screen, R.id.textView_value_float1));
		FaceCamera.show(true, RED);
		assertEquals(View.GONE, screen.findViewById(R.id.imageView_eye_1).getVisibility());
		// Frames shown after stopping are not analysed.
		assertEquals("", text(screen, R.id.textView_value_red1));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
