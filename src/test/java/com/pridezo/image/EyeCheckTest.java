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

    // A 320x240 preview; the face is drawn upright in the portrait view, 240 wide and 320 tall.
    private static final int CAMERA_W = 320, CAMERA_H = 240;
    private static final int EYE_Y = 130, EYE_A = 20;

    @Test
    public void findsOpenEyesAndNoneShut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File xml = new File(app.getCacheDir(), "haarcascade_eye_tree_eyeglasses.xml");
        Files.copy(app.getAssets().open(xml.getName()), xml.toPath(), StandardCopyOption.REPLACE_EXISTING);
        EyeCheck check = new EyeCheck();
        assertTrue(check.init(xml.getPath(), xml.getPath()));

        assertEquals(Boolean.TRUE, check.eyeCheck(face(true), CAMERA_H, CAMERA_W));
        for (int eye = EyeCheck.EYE_FIRST; eye <= EyeCheck.EYE_SECOND; eye++) {
            int[] r = check.getRect(eye);
            int centreX = eye == EyeCheck.EYE_FIRST ? 70 : 170;
            assertTrue(Arrays.toString(r), r[0] < centreX && centreX < r[0] + r[2] && r[1] < EYE_Y && EYE_Y < r[1] + r[3]);
            assertTrue(Math.abs(r[2] - 2 * EYE_A) <= 4);
            // Drawn wide open (睁大), with whites tinted to a Cr of 160 (深度).
            assertTrue(check.getClosed(eye) > 0.45 && check.getClosed(eye) < 1);
            assertTrue(check.getRed(eye) > 150 && check.getRed(eye) <= 165);
        }

        assertEquals(Boolean.FALSE, check.eyeCheck(face(false), CAMERA_H, CAMERA_W));
        assertEquals(-1, check.getRect(EyeCheck.EYE_FIRST)[0]);
        check.release();
    }

    /** A light face oval with two eyes, open (white, reddish, dark iris) or shut (a dark line), blurred, as NV21. */
    private static byte[] face(boolean open) {
        int w = CAMERA_H, h = CAMERA_W;
        int[] g = new int[w * h];
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int v = inEllipse(x - 120, y - 160, 100, 130) ? 170 : 60;
                for (int cx = 70; cx <= 170; cx += 100) {
                    if (!open && inEllipse(x - cx, y - EYE_Y, EYE_A, 2)) {
                        v = 40;
                    } else if (open && inEllipse(x - cx, y - EYE_Y, EYE_A, 10)) {
                        v = 255;
                        frame[w * h + x / 2 * h + y / 2 * 2] = (byte) 160;
                    }
                    if (open && inEllipse(x - cx, y - EYE_Y, 13, 13)) {
                        v = 40;
                    }
                }
                g[y * w + x] = v;
            }
        }
        // The 5-tap Gaussian (1 4 6 4 1) across, then down; the portrait's (x, y) is the frame's row x, column y.
        int[] k = {1, 4, 6, 4, 1};
        int[] across = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                for (int i = -2; i <= 2; i++) {
                    across[y * w + x] += k[i + 2] * g[y * w + Math.min(w - 1, Math.max(0, x + i))];
                }
            }
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sum = 0;
                for (int i = -2; i <= 2; i++) {
                    sum += k[i + 2] * across[Math.min(h - 1, Math.max(0, y + i)) * w + x];
                }
                frame[x * h + y] = (byte) ((sum + 128) / 256);
            }
        }
        return frame;
    }

    private static boolean inEllipse(double dx, double dy, double a, double b) {
        return (dx / a) * (dx / a) + (dy / b) * (dy / b) <= 1;
    }
}
