/*
 * Test screen that runs eye detection on live front-camera preview frames and shows the results
 * over the preview. onCreate reads the screen size, initializes EyeCheck and wires the views. The
 * surface callback then opens the camera, and initCamera registers mPreviewCallback. While the
 * start button has switched flag on, that callback calls eyeCheck on each frame, counts
 * found-to-not-found transitions as blinks, and places a marker plus closed/red labels for each
 * eye. The preview size and screen size set in those steps are used by the callback to scale eye
 * rectangles into screen coordinates. surfaceDestroyed stops the preview and releases the camera.
 */
package com.pridezo.test;

import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridezo.image.EyeCheck;
import com.app.eye_candy.R;
import com.app.eye_candy.activity.BaseActivity;
import com.valbelio.mitch.util.MDirUtil;

public class TestActivity extends BaseActivity implements
        SurfaceHolder.Callback {

    private static final String TAG = "MainActivity";
    private String eyesCascadePath;

    /**
     * Toggled by the start button; preview frames are ignored while it is false.
     */
    private boolean flag = false;

    /**
     * Screen size in portrait terms: onCreate stores the shorter side as screenW and the longer as
     * screenH, whatever the current orientation.
     */
    private int screenW = 0;
    private int screenH = 0;

    /**
     * TEMP counts consecutive frames in which eyes were found; COUNT counts how many such runs
     * have ended and is shown as the blink total.
     */
    private int TEMP = 0;
    private int COUNT = 0;
    /**
     * Tolerance for the threshold tests below: x - t < C_DOUBLE_0 holds for x up to t + 0.000005,
     * so a value equal to a threshold falls in the lower band.
     */
    private static final double C_DOUBLE_0 = 0.000005;

    private TextView mTextViewValueBlind = null;
    private TextView mTextViewValueRed1 = null;
    private TextView mTextViewValueRed2 = null;
    private TextView mTextViewValueFloat1 = null;
    private TextView mTextViewValueFloat2 = null;
    private ImageView mImageViewEye1 = null;
    private ImageView mImageViewEye2 = null;
    private Button mButtonStart = null;
    private TextView mTextViewBack = null;
    ImageView rect[] = new ImageView[2];
    TextView text[] = new TextView[3];

    private EyeCheck myCheck = new EyeCheck();
    private SurfaceHolder surfaceholder;
    private Camera camera = null;
    /**
     * Preview width and height in camera pixels, set in initCamera. The callback uses them both as
     * the detector's input size and as divisors when scaling to the screen.
     */
    private int cameraH, cameraW;
    private Camera.Parameters parameters;

    private SurfaceView mysurface;
    private byte[] preview;

    private void initSurf() {
        surfaceholder = mysurface.getHolder();
        surfaceholder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceholder.addCallback(this);
    }

    private void initCamera() {

        parameters = camera.getParameters();
        // In portrait the preview is rotated 90 degrees for display, which is why the callback
        // maps camera height to screen width and camera width to screen height.
        if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            Log.e(TAG, "portrait");
            parameters.set("orientation", "portrait");
            camera.setDisplayOrientation(90);
            parameters.setRotation(90);
        } else {
            Log.e(TAG, "landscape");
            parameters.set("orientation", "landscape");
            camera.setDisplayOrientation(0);
            parameters.setRotation(0);
        }
        if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
                .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        // Read before setParameters, so this is the preview size already in the parameters, not
        // one chosen here.
        cameraW = parameters.getPreviewSize().width;
        cameraH = parameters.getPreviewSize().height;
        preview = new byte[cameraW * cameraH];
        Log.e(TAG, "Camera : width=" + cameraW + ";height=" + cameraH);
        parameters.getSupportedPreviewSizes();
        parameters.getSupportedPictureSizes();

        camera.setParameters(parameters);
        // Camera callbacks run on the thread that opened the camera, which here is the surface
        // callback's thread, so the view updates inside mPreviewCallback happen there.
        camera.setPreviewCallback(mPreviewCallback);
        camera.startPreview();
    }

    private void initLayout() {
        mysurface = (SurfaceView) findViewById(R.id.surfaceView_preview);
        mButtonStart = (Button) findViewById(R.id.button_start);
        mTextViewValueRed1 = (TextView)findViewById(R.id.textView_value_red1);
        mTextViewValueRed2 = (TextView)findViewById(R.id.textView_value_red2);
        mTextViewValueBlind = (TextView) findViewById(R.id.textView_value_blind);
        mTextViewValueFloat1 = (TextView) findViewById(R.id.textView_value_float1);
        mTextViewValueFloat2 = (TextView) findViewById(R.id.textView_value_float2);
        mImageViewEye1 = (ImageView) findViewById(R.id.imageView_eye_1);
        mImageViewEye2 = (ImageView) findViewById(R.id.imageView_eye_2);
        mTextViewBack = (TextView) findViewById(R.id.textView_back);
        mTextViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mButtonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting resets the blink count. Stopping hides both markers, restoring their
                // 20x20 placeholder size, and clears the four value labels.
                flag = !flag;
                if (flag) {
                    COUNT=0;
                    mTextViewValueBlind.setText("" + COUNT);
                    mButtonStart.setText("停止测试");
                    Toast.makeText(getApplicationContext(), "Start",
                            Toast.LENGTH_SHORT).show();
                } else {
                    mButtonStart.setText("开始测试");
                    Toast.makeText(getApplicationContext(), "Stop!",
                            Toast.LENGTH_SHORT).show();
                    //隐藏眼睛标记
                    mImageViewEye1.setLayoutParams(new RelativeLayout.LayoutParams(20, 20));
                    mImageViewEye1.setX(0);
                    mImageViewEye1.setY(0);
                    mImageViewEye1.setVisibility(View.GONE);
                    //隐藏数据显示
                    mTextViewValueFloat1.setText(null);
                    mTextViewValueFloat2.setText(null);
                    //隐藏眼睛标记
                    mImageViewEye2.setLayoutParams(new RelativeLayout.LayoutParams(20, 20));
                    mImageViewEye2.setX(20);
                    mImageViewEye2.setY(0);
                    mImageViewEye2.setVisibility(View.GONE);
                    //隐藏数据显示
                    mTextViewValueRed1.setText(null);
                    mTextViewValueRed2.setText(null);
                }
            }
            ;
        });
        initSurf();
    }
    
    private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {

        @Override
        public void onPreviewFrame(byte[] data, Camera cam) {

            if (flag) {

                // Rows are cameraH and columns cameraW, matching a frame that is cameraW pixels
                // wide. The getRect, getClosed and getRed calls below read the fields this call
                // just filled.
                if (myCheck.eyeCheck(data, cameraH, cameraW)) {
                    TEMP++;

                } else {
                    // A frame without eyes after at least one frame with eyes ends a run and adds
                    // one to COUNT. Example: found, found, not found raises COUNT by 1 and resets
                    // TEMP to 0; a second not-found frame adds nothing because TEMP is already 0.
                    if (TEMP > 0) {
                        COUNT++;
                        mTextViewValueBlind.setText("" + COUNT);
                    }
                    TEMP = 0;
                }

                // EYE_FIRST is the eye with the smaller x and is labelled left. Rectangle values
                // are scaled in integer math, multiplying before dividing. With a 640x480 preview
                // on a 1080x1920 screen, x = 120 maps to 120*1080/480 = 270 and y = 200 maps to
                // 200*1920/640 = 600.
                if (myCheck.getRect(EyeCheck.EYE_FIRST)[0] != -1) {
                    mImageViewEye1
                            .setLayoutParams(new RelativeLayout.LayoutParams(
                                    myCheck.getRect(EyeCheck.EYE_FIRST)[2] * screenW/ cameraH,
                                    myCheck.getRect(EyeCheck.EYE_FIRST)[3] * screenH/ cameraW));
                    mImageViewEye1.setX(myCheck.getRect(EyeCheck.EYE_FIRST)[0]* screenW / cameraH);
                    mImageViewEye1.setY(myCheck.getRect(EyeCheck.EYE_FIRST)[1]* screenH / cameraW);
                    mImageViewEye1.setVisibility(View.VISIBLE);

                    double dTemp = myCheck.getClosed(EyeCheck.EYE_FIRST);
                    String strTemp;
                    // Closed-value bands: up to 0.30 gives the first label, up to 0.45 the second,
                    // and anything above that the third; for example, 0.38 lands in the middle
                    // band.
                    if (dTemp - 0.30 < C_DOUBLE_0) {
                        strTemp = "微合";
                    } else if (dTemp - 0.45 < C_DOUBLE_0) {
                        strTemp = "睁眼";
                    } else {
                        strTemp = "睁大";
                    }
                    mTextViewValueFloat1.setText("左：" + strTemp);

                    dTemp = myCheck.getRed(EyeCheck.EYE_FIRST);
                    // Red-value bands with limits 140, 150 and 165. For example, 145 fails the
                    // first test and passes the second, giving the second label.
                    if (dTemp - 140.0 < C_DOUBLE_0) {
                        strTemp = "无";
                    } else if (dTemp - 150.0 < C_DOUBLE_0) {
                        strTemp = "轻度";
                    } else if (dTemp - 165.0 < C_DOUBLE_0) {
                        strTemp = "深度";
                    } else {
                        strTemp = "重度";
                    }
                    mTextViewValueRed1.setText("左：" + strTemp);
                } else {
                    // No rectangle for this eye: the marker is shrunk to its placeholder size and
                    // hidden, and the labels report the eye as closed and not red.
                    mImageViewEye1
                            .setLayoutParams(new RelativeLayout.LayoutParams(
                                    20, 20));
                    mImageViewEye1.setX(0);
                    mImageViewEye1.setY(0);
                    mImageViewEye1.setVisibility(View.GONE);
                    mTextViewValueFloat1.setText("左：闭");
                    mTextViewValueRed1.setText("左：无");
                }

                // Same scaling and bands for EYE_SECOND, the eye with the larger x, which is
                // labelled right.
                if (myCheck.getRect(EyeCheck.EYE_SECOND)[0] != -1) {
                    mImageViewEye2
                            .setLayoutParams(new RelativeLayout.LayoutParams(
                                    myCheck.getRect(EyeCheck.EYE_SECOND)[2] * screenW / cameraH,
                                    myCheck.getRect(EyeCheck.EYE_SECOND)[3] * screenH / cameraW));
                    mImageViewEye2.setX(myCheck.getRect(EyeCheck.EYE_SECOND)[0] * screenW / cameraH);
                    mImageViewEye2.setY(myCheck.getRect(EyeCheck.EYE_SECOND)[1] * screenH / cameraW);
                    mImageViewEye2.setVisibility(View.VISIBLE);

                    double dTemp = myCheck.getClosed(EyeCheck.EYE_SECOND);
                    String strTemp;
                    if (dTemp - 0.30 < C_DOUBLE_0) {
                        strTemp = "微合";
                    } else if (dTemp - 0.45 < C_DOUBLE_0) {
                        strTemp = "睁眼";
                    } else {
                        strTemp = "睁大";
                    }
                    mTextViewValueFloat2.setText("右：" + strTemp);

                    dTemp = myCheck.getRed(EyeCheck.EYE_SECOND);
                    if (dTemp - 140.0 < C_DOUBLE_0) {
                        strTemp = "无";
                    } else if (dTemp - 150.0 < C_DOUBLE_0) {
                        strTemp = "轻度";
                    } else if (dTemp - 165.0 < C_DOUBLE_0) {
                        strTemp = "深度";
                    } else {
                        strTemp = "重度";
                    }
                    mTextViewValueRed2.setText("右：" + strTemp);
                } else {
                    mImageViewEye2
                            .setLayoutParams(new RelativeLayout.LayoutParams(
                                    20, 20));
                    mImageViewEye2.setX(0);
                    mImageViewEye2.setY(0);
                    mImageViewEye2.setVisibility(View.GONE);
                    mTextViewValueFloat2.setText("右：闭");
                    mTextViewValueRed2.setText("右：无");
                }

            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_tried);
        try {
            // 获得屏幕参数：主要是分辨率（像素）
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Normalizes to portrait, so the scaling in the preview callback works the same
            // whichever way the device was held at startup.
            if(dm.widthPixels<dm.heightPixels){
                screenW = dm.widthPixels;
                screenH = dm.heightPixels;
            } else {
                screenH = dm.widthPixels;
                screenW = dm.heightPixels;
            }
            Log.e(TAG, "Screen : width=" + screenW + ";height=" + screenH);

            // 初始化EyeCheck
            eyesCascadePath= MDirUtil.getPath(1,"haarcascade_eye_tree_eyeglasses.xml");
            // The same file path is passed for both the eye cascade and the face cascade.
            myCheck.init(eyesCascadePath,eyesCascadePath);
            Log.e(TAG, eyesCascadePath);

            initLayout();

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        disableLockScreen();
    }

    @Override
    protected void onPause() {
        super.onPause();
        enableLockScreen();
    }

    @Override
    //创建Surface时调用
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int cameraCount = Camera.getNumberOfCameras();
            // Opens the first front-facing camera that opens without error; a RuntimeException on
            // one index moves on to the next. If none opens, Camera.open() falls back to the first
            // back-facing camera.
            for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
                Camera.getCameraInfo(camIdx, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    try {
                        camera = Camera.open(camIdx);
                        break;
                    } catch (RuntimeException e) {
                        Log.e(TAG,
                                "Camera failed to open: " + e.getLocalizedMessage());
                    }
                }
            }
            if(camera==null){
                camera=Camera.open();
            }
            // The preview display is attached before initCamera starts the preview. Any failure
            // here is only printed, which leaves the screen without a preview.
            camera.setPreviewDisplay(holder);
            initCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    //改变Surface时调用
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        Log.e(TAG, "SurfaceHolder.Callback Surface Changed");
    }

    @Override
    //销毁Surface时调用
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The callback is cleared before stopping and releasing, so mPreviewCallback gets no
            // further frames from this camera. camera is then set to null, so a later
            // surfaceCreated opens a fresh one.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

}
