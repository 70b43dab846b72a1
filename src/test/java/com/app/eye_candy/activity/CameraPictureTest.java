/*
 * Drives the picture chooser screen through both of its sources and checks the file path it hands
 * back as OUTPUT_PARAM. Each test starts ChoosePictureActivity through choose with the same
 * cache-file path. The album test answers the pick intent with a media store row. The camera test
 * first runs PhotoCamera.install so the shadow knows two cameras, then steps through the app's own
 * camera screen and feeds its result back to the chooser. PhotoCamera replaces Camera.open and
 * takePicture, and keeps the last opened camera in a static field that the assertions read.
 */
package com.app.eye_candy.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.SeekBar;

import com.app.eye_candy.AppHost;
import com.app.eye_candy.R;
import com.pridezo.image.FaceCamera;
import com.valbelio.mitch.ui.camera.MTakePictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraPictureTest.PhotoCamera.class)
public class CameraPictureTest {

	/**
	 * This path is both the chooser's input and the camera test's expected output; the camera
	 * screen writes the JPEG here, so the test can read it back from disk.
	 */
	private final String path = new File(AppHost.app().getCacheDir(), "head.jpg").getPath();

	@Test
	public void thePictureFromTheAlbumComesBackAsItsPath() {
		Activity choose = choose(true);
		AppHost.click(choose, R.id.layout_album);
		Intent pick = shadowOf(choose).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// the gallery: the picked image, kept in the media store with its file
		ContentValues image = new ContentValues();
		image.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_7.jpg");
		Uri picked = choose.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
		String file;
		// The chooser should answer with whatever the DATA column holds for the picked uri, so the
		// expected value comes from the same query the app can make instead of being assumed.
		try (Cursor cursor = choose.getContentResolver().query(picked, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
			cursor.moveToFirst();
			file = cursor.getString(0);
		}
		shadowOf(choose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		assertEquals(file, shadowOf(choose).getResultIntent().getStringExtra("OUTPUT_PARAM"));
	}

	@Test
	public void theOwnCameraPreviewsZoomsSwitchesAndWritesTheTurnedPhotoToThePath() throws Exception {
		PhotoCamera.install();
		Activity choose = choose(false);
		AppHost.click(choose, R.id.layout_take_picture);
		// Peeking leaves the started intent queued for AppHost.next; it is kept so the camera's
		// result can be delivered to the chooser as the answer to it.
		Intent take = shadowOf(choose).peekNextStartedActivity();
		Activity camera = AppHost.next(choose);
		assertEquals(MTakePictureActivity.class, camera.getClass());
		// the front camera, as asked; the surface comes up and the preview runs
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		FaceCamera.surfaceCreated(camera.findViewById(com.valbelio.mitch.camera.R.id.surfaceViewPreview));
		assertTrue(shadowOf(PhotoCamera.opened).isPreviewing());

		AppHost.click(camera, com.valbelio.mitch.camera.R.id.button_camera);
		// After the switch the last opened camera is 0, the one install registered with facing 0
		// and gave flash and zoom values, so the next two steps act on it.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(PhotoCamera.opened).isPreviewing());
		AppHost.click(camera, com.valbelio.mitch.camera.R.id.button_flash);
		assertEquals(Camera.Parameters.FLASH_MODE_ON, PhotoCamera.opened.getParameters().getFlashMode());
		((SeekBar) camera.findViewById(com.valbelio.mitch.camera.R.id.seekbar_focus)).setProgress(5);
		assertEquals(5, PhotoCamera.opened.getParameters().getZoom());

		// the capture focuses first, then the back camera's picture (red left, blue right) is turned upright
		AppHost.click(camera, com.valbelio.mitch.camera.R.id.button_capture);
		// The shadow only stores the focus request, so the test fires the callback by hand; the
		// picture is taken from there, which runs PhotoCamera.takePicture and leads to the file
		// being written.
		shadowOf(PhotoCamera.opened).invokeAutoFocusCallback(true, PhotoCamera.opened);
		assertTrue(camera.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		byte[] written = Files.readAllBytes(new File(path).toPath());
		Bitmap photo = BitmapFactory.decodeByteArray(written, 0, written.length);
		// Worked check: takePicture makes an image 40 wide and 30 high, red where x is below 20.
		// The saved one is 30 by 40, red at the top (15,5) and blue at the bottom (15,35). That is
		// a quarter turn clockwise, since such a turn sends the left columns to the top rows.
		assertEquals(30, photo.getWidth());
		assertEquals(40, photo.getHeight());
		assertTrue(Color.red(photo.getPixel(15, 5)) > 200 && Color.blue(photo.getPixel(15, 35)) > 200);
		shadowOf(choose).receiveResult(take, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		assertEquals(path, shadowOf(choose).getResultIntent().getStringExtra("OUTPUT_PARAM"));
	}

	private Activity choose(boolean systemFirst) {
		return AppHost.start(new Intent(AppHost.app(), ChoosePictureActivity.class)
				.putExtra("INPUT_PARAM_TAKE_PICTURE_FILE_PATH", path)
				.putExtra("INPUT_PARAM_TAKE_PICTURE_SYSTEM_FIRST", systemFirst)
				.putExtra("INPUT_PARAM_TAKE_PICTURE_DEFAULT_CAMERA", 2));
	}

	/** The host's back and front cameras (flash and zoom on the back one); a picture taken is a 40x30 JPEG. */
	@Implements(Camera.class)
	public static class PhotoCamera extends ShadowCamera {

		/**
		 * Last camera returned by open, including the one install opens; takePicture hands this
		 * one to the JPEG callback, and the tests read parameters and preview state from it.
		 */
		static Camera opened;

		static void install() {
			for (int id = 0; id < 2; id++) {
				Camera.CameraInfo info = new Camera.CameraInfo();
				info.facing = id;
				ShadowCamera.addCameraInfo(id, info);
			}
			// The flash and zoom values are set through an opened camera 0, which is released
			// again before the activity starts.
			Camera camera = Camera.open(0);
			Camera.Parameters parameters = camera.getParameters();
			parameters.set("flash-mode-values", "auto,on,off");
			parameters.set("zoom-supported", "true");
			parameters.set("max-zoom", "10");
			camera.setParameters(parameters);
			camera.release();
		}

		@Implementation
		protected static Camera open(int id) {
			opened = ShadowCamera.open(id);
			return opened;
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// The left half is red and the right half blue, so any turn the app applies shows in
			// where the colours end up.
			Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			for (int x = 0; x < 40; x++) {
				for (int y = 0; y < 30; y++) {
					picture.setPixel(x, y, x < 20 ? Color.RED : Color.BLUE);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
			// The raw callback is never called. The shutter callback is called without a null
			// check, so the app must pass one, and it runs before the JPEG bytes arrive.
			shutter.onShutter();
			jpeg.onPictureTaken(out.toByteArray(), opened);
		}
	}
}
