/*
 * Runs EyeCheck on synthetic frames from FaceCamera.face. With the eyes drawn open, it must report
 * both eyes at their drawn places and sizes, with a closed score and a red value in set ranges.
 * With the eyes drawn shut, it must report no eyes. The cascade asset is copied to a file first,
 * because init takes file paths.
 */
package com.pridezo.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EyeCheckTest {

    @Test
    public void findsOpenEyesAndNoneShut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File xml = new File(app.getCacheDir(), "haarcascade_eye_tree_eyeglasses.xml");
        // init needs a file path, so the asset is copied into the cache directory, replacing any
        // copy left from an earlier run.
        Files.copy(app.getAssets().open(xml.getName()), xml.toPath(), StandardCopyOption.REPLACE_EXISTING);
        EyeCheck check = new EyeCheck();
        assertTrue(check.init(xml.getPath(), xml.getPath()));

        // The frame is passed with its height, then its width: 240 and 320.
        assertEquals(Boolean.TRUE, check.eyeCheck(FaceCamera.face(true, FaceCamera.RED), FaceCamera.CAMERA_H, FaceCamera.CAMERA_W));
        for (int eye = EyeCheck.EYE_FIRST; eye <= EyeCheck.EYE_SECOND; eye++) {
            int[] r = check.getRect(eye);
            // In the drawn face, the eyes are centred at x = 70 and x = 170.
            int centreX = eye == EyeCheck.EYE_FIRST ? 70 : 170;
            // The rectangle is x, y, width, height, and it must contain the drawn eye's centre.
            assertTrue(Arrays.toString(r), r[0] < centreX && centreX < r[0] + r[2] && r[1] < FaceCamera.EYE_Y && FaceCamera.EYE_Y < r[1] + r[3]);
            // The drawn eye is 2 × EYE_A = 40 wide, and the width may be off by at most 4.
            assertTrue(Math.abs(r[2] - 2 * FaceCamera.EYE_A) <= 4);
            // Drawn wide open (睁大), with whites tinted to a Cr of 160 (深度).
            assertTrue(check.getClosed(eye) > 0.45 && check.getClosed(eye) < 1);
            // Whites tinted to 160 must give a red value above 150 and at most 165.
            assertTrue(check.getRed(eye) > 150 && check.getRed(eye) <= 165);
        }

        assertEquals(Boolean.FALSE, check.eyeCheck(FaceCamera.face(false, FaceCamera.RED), FaceCamera.CAMERA_H, FaceCamera.CAMERA_W));
        // With no eyes found, the first eye's x is −1.
        assertEquals(-1, check.getRect(EyeCheck.EYE_FIRST)[0]);
        check.release();
    }
}
