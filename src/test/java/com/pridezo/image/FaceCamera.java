package com.pridezo.image;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's cameras (a back and a front one, the front one giving 320x240 previews) and the face they see, drawn as
 * NV21 frames; tests that use the cameras name this shadow in @Config(shadows = ...).
 */
@Implements(Camera.class)
public class FaceCamera extends ShadowCamera {

    // A 320x240 preview; the face is drawn upright in the portrait view, 240 wide and 320 tall.
    public static final int CAMERA_W = 320, CAMERA_H = 240;
    public static final int EYE_Y = 130, EYE_A = 20;
    /** The Cr of the whites: 160 is 深度 red, 128 a plain white (无). */
    public static final int RED = 160, WHITE = 128;

    private static Camera opened;
    private static final Map<String, byte[]> frames = new HashMap<>();

    @Implementation
    protected static Camera open(int id) {
        opened = ShadowCamera.open(id);
        return opened;
    }

    public static void install() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        Camera camera = Camera.open(1);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(CAMERA_W, CAMERA_H);
        camera.setParameters(parameters);
        camera.release();
    }

    /** The system's part: the preview surface comes up. */
    public static void surfaceCreated(SurfaceView view) {
        SurfaceHolder holder = view.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** Hands the camera opened last a preview frame of the face. */
    public static void show(boolean open, int red) {
        byte[] frame = frames.computeIfAbsent(open + "/" + red, key -> face(open, red));
        ((ShadowCamera) Shadow.extract(opened)).invokePreviewCallback(frame);
    }

    /** A light face oval with two eyes, open (white, tinted by red, dark iris) or shut (a dark line), blurred, as NV21. */
    public static byte[] face(boolean open, int red) {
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
                        frame[w * h + x / 2 * h + y / 2 * 2] = (byte) red;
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
