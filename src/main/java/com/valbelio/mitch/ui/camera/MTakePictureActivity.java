/*
 * Full-screen capture screen, built on the legacy android.hardware.Camera API, that returns one
 * saved JPEG to its caller. onCreate reads the output Uri and preferred camera from the launching
 * intent and wires the controls. onResume opens and configures the camera, the surface callbacks
 * start and stop the preview, and onPause releases the camera. A capture runs autofocus and then
 * takePicture; the JPEG callback decodes, rotates and flips the image, writes it to the requested
 * or a generated file, and finishes with RESULT_OK and the file path as data. The camera handle
 * and the flash, zoom and sound state are shared fields that openCamera resets on every open.
 */
package com.valbelio.mitch.ui.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.valbelio.mitch.camera.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The caller receives RESULT_OK with the saved file path as data, or RESULT_CANCELED after back,
 * when no camera exists, or after a failed open (finish without setResult).
 */
public class MTakePictureActivity extends Activity {
    /**
     * Intent extra key holding a Uri; only its path is kept, and when the Uri is absent or its
     * path is empty the image goes to a generated file under Pictures.
     */
    public static final String C_PARAM_INPUT_OUTPUT_FILE = "output";
    /**
     * Intent extra key for an int choosing the camera; it defaults to C_DEFAULT_CAMERA_FRONT when
     * missing.
     */
    public static final String C_PARAM_INPUT_DEFAULT_CAMERA = "camerasensortype";

    /**
     * Name of the subdirectory of the public Pictures directory used when no output Uri is given.
     */
    public static final String C_PARAM_INPUT_OUTPUT_PATH = "Custom";
    /**
     * Values for the camera extra; only C_DEFAULT_CAMERA_FRONT selects camera index 1, while AUTO,
     * BACK and any other value select index 0.
     */
    public static final int C_DEFAULT_CAMERA_AUTO = 0;
    public static final int C_DEFAULT_CAMERA_BACK = 1;
    public static final int C_DEFAULT_CAMERA_FRONT = 2;

    /**
     * Views looked up in onCreate; m_seekbarFocus drives zoom through setZoom, not focus.
     */
    private SurfaceView m_surfacePreview = null;
    private ToggleButton m_buttonSound = null;
    private ImageButton m_buttonCamera = null;
    private MStateButton m_buttonFlash = null;
    private SeekBar m_seekbarFocus = null;
    private ImageButton m_buttonCapture = null;

    /**
     * Passed both to Camera.setDisplayOrientation and, as the screen orientation, to
     * rotateBitmapByScreenOritation, where 90 falls in the 45 to 135 branch.
     */
    private int m_iDisplayOrientation = 90;
    /**
     * Picture format, picture size and preview size requests are applied by openCamera only when
     * set (non-null or flag true) and listed as supported by the camera; otherwise the camera's
     * defaults stay.
     */
    private Integer m_iRequestPictureFormat = null;
    private boolean m_bRequestPictureSize = false;
    private boolean m_bRequestPreviewSize = false;
    private boolean m_bRequestPreviewFPS = false;

    /**
     * Preview size request, filled from the display's pixel size in onCreate and used only when
     * m_bRequestPreviewSize is true and the camera lists that exact size.
     */
    private int m_iWidthRequestPreview = 0;
    private int m_iHeightRequestPreview = 0;

    /**
     * Picture size request, applied under the same rule with m_bRequestPictureSize.
     */
    private int m_iWidthRequestPicture = 0;
    private int m_iHeightRequestPicture = 0;

    private int m_iMinRequestPreviewFPS = 4;
    private int m_iMaxRequestPreviewFPS = 10;

    /**
     * Output file path, taken from the intent or, at the first capture without one, set to the
     * generated path, which later captures in this activity then reuse.
     */
    private String m_strOutput = null;
    /**
     * Open camera handle, or null while closed or after a failed open; every camera action checks
     * it first.
     */
    private Camera m_camera = null;
    /**
     * Largest zoom index reported by the camera, used as the seek bar maximum.
     */
    private int m_iMaxZoom = 0;
    /**
     * Count from Camera.getNumberOfCameras, used as the modulus when cycling cameras.
     */
    private int m_iCameraNumber = 0;
    /**
     * Whether the shutter sound is on; reset to false on each open and flipped by setSound only
     * when the camera accepts the change.
     */
    private boolean m_bCurrentSound = false;
    /**
     * Index passed to Camera.open, from 0 to m_iCameraNumber - 1.
     */
    private int m_iCurrentCamera = 0;
    private int m_iCurrentZoom = 0;
    /**
     * Flash modes from the camera's list, restricted to auto, on and off in the camera's order.
     * m_iCurrentFlashMode indexes this list, and m_arrayFlashMode[i] equals i, so the button state
     * and the list index are the same number.
     */
    private List<String> m_listFlashMode = null;
    private int[] m_arrayFlashMode = null;
    /**
     * Icon per flash mode, parallel to m_listFlashMode.
     */
    private int[] m_arrayFlashDrawable = null;
    private int m_iCurrentFlashMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature has to be requested before setContentView, otherwise the request
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );

        setContentView(R.layout.layout_activity_take_picture);

        m_surfacePreview = (SurfaceView)findViewById(R.id.surfaceViewPreview);
        m_buttonSound = (ToggleButton)findViewById( R.id.button_sound );
        m_buttonCamera = (ImageButton)findViewById( R.id.button_camera );
        m_buttonFlash = (MStateButton)findViewById( R.id.button_flash );
        m_seekbarFocus = (SeekBar)findViewById( R.id.seekbar_focus );
        m_buttonCapture = (ImageButton)findViewById( R.id.button_capture );

        Intent intent = getIntent();

        // Only the Uri's path component is stored; onPictureTakenJpeg later opens that path with
        // FileOutputStream.
        Uri uri = intent.getParcelableExtra( C_PARAM_INPUT_OUTPUT_FILE );
        if( uri != null )
        {
            m_strOutput = uri.getPath();
        }

        // Example: extra 2 (front, also the default) gives index 1; extra 0 or 1 gives index 0.
        int iTemp = intent.getIntExtra( C_PARAM_INPUT_DEFAULT_CAMERA , C_DEFAULT_CAMERA_FRONT );
        m_iCurrentCamera = iTemp == C_DEFAULT_CAMERA_FRONT ? 1 : 0;

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics( displayMetrics );
        // The display size in pixels becomes the preview size request, which openCamera applies
        // only under m_bRequestPreviewSize.
        m_iHeightRequestPreview = displayMetrics.heightPixels;
        m_iWidthRequestPreview = displayMetrics.widthPixels;

        m_iCameraNumber = Camera.getNumberOfCameras();
        // With no cameras the activity cancels through onBackPressed and returns before any
        // listener is set; with one camera the switch button is hidden because cycling would
        // reopen the same camera.
        switch( m_iCameraNumber )
        {
            case 0:
            {
                onBackPressed();
                return;
            }
            case 1:
            {
                m_buttonCamera.setVisibility( View.GONE );
                break;
            }
            default:
            {
                if( m_iCameraNumber < 0 )
                {
                    onBackPressed();
                    return;
                }

                m_buttonCamera.setVisibility( View.VISIBLE );
                break;
            }
        }

        SurfaceHolder holder = m_surfacePreview.getHolder();
        // Preview start and stop follow the surface lifetime through Callback4SurfaceHolder; the
        // push-buffer type is set for older platforms, where the camera preview needs it.
        holder.setType( SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS );
        holder.setKeepScreenOn( true );
        holder.addCallback( new Callback4SurfaceHolder() );

        // Returning false leaves the touch unconsumed; touch4Focus acts on ACTION_DOWN only.
        m_surfacePreview.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch( View view, MotionEvent event ) {
                MTakePictureActivity.this.touch4Focus( event );
                return false;
            }
        });

        m_buttonSound.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                setSound();
            }
        } );
        m_buttonCamera.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                changeCamera();
            }
        } );
        m_buttonFlash.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                setFlash();
            }
        } );
        m_buttonCapture.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                takePicture();
            }
        } );
        // Progress is passed straight through as the zoom index, which stays in range because
        // openCamera sets the bar's maximum to the camera's max zoom.
        m_seekbarFocus.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {
                setZoom( progress );
            }

            @Override
            public void onStartTrackingTouch( SeekBar seekBar ) {

            }

            @Override
            public void onStopTrackingTouch( SeekBar seekBar ) {

            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The camera is opened here and released in onPause, so it is held only while the activity
        // is in the foreground; a failed open finishes without setResult, leaving the caller's
        // result canceled.
        if( !openCamera() )
        {
            finish();
        }
    }

    @Override
    protected void onPause()
    {
        // Releases the camera before super.onPause; the surface callback only stops the preview,
        // so the handle is freed here.
        closeCamera();

        super.onPause();
    }

    /**
     * Nothing is written to outState, so view states are not saved and a recreated activity
     * rebuilds everything from the intent and openCamera.
     */
    @Override
    protected void onSaveInstanceState( Bundle outState ){
        //not call super !!!!!
    }

    @Override
    public void onBackPressed()
    {
        // Marks the result canceled before the default back handling finishes the activity;
        // onCreate also takes this path when no camera exists.
        setResult( RESULT_CANCELED );

        super.onBackPressed();
    }

    /**
     * Opens the camera at m_iCurrentCamera and pushes all parameter changes in one setParameters
     * call. On any exception, including a null handle, it logs, closes the camera and returns
     * false. It also resets the sound, flash and zoom controls to match the new camera, so it runs
     * on each resume and on each camera switch; synchronized shares the lock with closeCamera.
     */
    protected synchronized boolean openCamera()
    {
        boolean bResult = true;
        try
        {
            m_camera = Camera.open( m_iCurrentCamera );
            if( m_camera == null )
            {
                // Throwing here sends a null handle into the same catch path as an open failure.
                throw new Exception( "1" );
            }

            Camera.Parameters parmeters = m_camera.getParameters();

            List<Camera.Size> listPreviewSize = parmeters.getSupportedPreviewSizes();
            if( listPreviewSize != null )
            {
                // Camera.Size equality compares width and height, so contains needs the exact
                // requested size in the camera's list; a near size is not chosen.
                if( m_bRequestPreviewSize && listPreviewSize.contains( m_camera.new Size( m_iWidthRequestPreview, m_iHeightRequestPreview ) ) )
                {
                    parmeters.setPreviewSize( m_iWidthRequestPreview, m_iHeightRequestPreview );
                }
            }

            List<Integer> listPictureFormat = parmeters.getSupportedPictureFormats();
            if( listPictureFormat != null )
            {
                if( m_iRequestPictureFormat != null && listPictureFormat.contains( m_iRequestPictureFormat ) )
                {
                    parmeters.setPictureFormat( m_iRequestPictureFormat );
                }
            }

            List<Camera.Size> listPictureSize = parmeters.getSupportedPictureSizes();
            if( listPictureSize != null )
            {
                if( m_bRequestPictureSize && listPictureSize.contains( m_camera.new Size( m_iWidthRequestPicture, m_iHeightRequestPicture ) ) )
                {
                    parmeters.setPictureSize( m_iWidthRequestPicture, m_iHeightRequestPicture );
                }
            }

            // Shutter sound starts off on every open; enableShutterSound exists from API 17, so
            // below that the toggle is hidden and m_bCurrentSound stays false.
            m_bCurrentSound = false;
            if( Build.VERSION.SDK_INT >= 17 )
            {
                m_camera.enableShutterSound( m_bCurrentSound );
                m_buttonSound.setChecked( m_bCurrentSound );
                m_buttonSound.setVisibility( View.VISIBLE );
            }
            else
            {
                m_buttonSound.setVisibility( View.GONE );
            }

            parmeters.getSupportedFocusModes();

            List<String> listFlashMode = parmeters.getSupportedFlashModes();
            // A camera without flash reports null or an empty list; both hide the flash button and
            // clear the flash state, so setFlash returns early.
            if( listFlashMode == null || listFlashMode.isEmpty() )
            {
                m_listFlashMode = null;
                m_arrayFlashDrawable = null;
                m_arrayFlashMode = null;
                m_iCurrentFlashMode = 0;
                m_buttonFlash.setVisibility( View.GONE );
            }
            else
            {
                //check all supported flash mode, then setting relative resources
                //support : auto / on / off
                m_listFlashMode = new ArrayList<>();
                int iSize = listFlashMode.size();
                for( int i = 0; i < iSize; ++i )
                {
                    String strFlashMode = listFlashMode.get( i );
                    switch( strFlashMode )
                    {
                        case Camera.Parameters.FLASH_MODE_AUTO:
                        case Camera.Parameters.FLASH_MODE_ON:
                        case Camera.Parameters.FLASH_MODE_OFF:
                        {
                            m_listFlashMode.add( strFlashMode );
                            break;
                        }
                        default:
                            break;
                    }
                }

                // Second pass builds parallel arrays of state ids and icons; example: a camera
                // list [off, auto, on, torch] keeps [off, auto, on], giving ids [0, 1, 2] and the
                // disable, auto and enable icons in that order.
                iSize = m_listFlashMode.size();
                m_arrayFlashMode = new int[iSize];
                m_arrayFlashDrawable = new int[iSize];
                for( int i = 0; i < iSize; ++i )
                {
                    //如果有新的flash mode，需要添加相关的资源
                    String strFlashMode = m_listFlashMode.get( i );
                    switch( strFlashMode )
                    {
                        case Camera.Parameters.FLASH_MODE_AUTO:
                        {
                            m_arrayFlashMode[i] = i;
                            m_arrayFlashDrawable[i] = R.drawable.ic_camera_flash_auto;
                            break;
                        }
                        case Camera.Parameters.FLASH_MODE_ON:
                        {
                            m_arrayFlashMode[i] = i;
                            m_arrayFlashDrawable[i] = R.drawable.ic_camera_flash_enable;
                            break;
                        }
                        case Camera.Parameters.FLASH_MODE_OFF:
                        {
                            m_arrayFlashMode[i] = i;
                            m_arrayFlashDrawable[i] = R.drawable.ic_camera_flash_disable;
                            break;
                        }
                        default:
                            break;
                    }
                }

                // A flash list holding only other modes, such as torch alone, filters down to
                // empty and is treated like no flash.
                if( m_listFlashMode == null || m_listFlashMode.isEmpty() )
                {
                    m_listFlashMode = null;
                    m_arrayFlashDrawable = null;
                    m_arrayFlashMode = null;
                    m_iCurrentFlashMode = 0;
                    m_buttonFlash.setVisibility( View.GONE );
                }
                else
                {
                    // Flash starts at the first kept mode, so the camera, the button state and
                    // m_iCurrentFlashMode agree after every open.
                    m_iCurrentFlashMode = 0;
                    m_buttonFlash.init( m_arrayFlashMode, m_arrayFlashDrawable, m_iCurrentFlashMode );
                    m_buttonFlash.setVisibility( View.VISIBLE );
                    parmeters.setFlashMode( m_listFlashMode.get( m_iCurrentFlashMode ) );
                }
            }

            // Zoom restarts at 0 on each open. setMax and setProgress can fire onProgressChanged,
            // which runs setZoom on the open camera with its own parameter object before the
            // setParameters call below applies this one.
            if( parmeters.isZoomSupported() )
            {
                m_iCurrentZoom = 0;
                parmeters.setZoom( m_iCurrentZoom );
                m_iMaxZoom = parmeters.getMaxZoom();
                m_seekbarFocus.setVisibility( View.VISIBLE );
                m_seekbarFocus.setMax( m_iMaxZoom );
                m_seekbarFocus.setProgress( m_iCurrentZoom );
            }
            else
            {
                m_seekbarFocus.setVisibility( View.GONE );
            }

            // All parameter changes above reach the camera only here; display orientation is set
            // by its own call, not through the parameters.
            m_camera.setParameters( parmeters );
            m_camera.setDisplayOrientation( m_iDisplayOrientation );
        }
        catch( Exception e )
        {
            e.printStackTrace();
            bResult = false;

            // Releases a partly configured camera so m_camera is null after a failed open.
            closeCamera();
        }

        return bResult;
    }

    /**
     * Stops the preview, releases the handle and leaves m_camera null; a second call does nothing
     * because the handle is already null.
     */
    protected synchronized void closeCamera()
    {
        if( m_camera != null )
        {
            m_camera.stopPreview();
            m_camera.release();
            m_camera = null;
        }
    }

    /**
     * Binds the preview to the surface and starts it; without both a holder and an open camera it
     * does nothing, and errors are only logged.
     */
    protected void startPreview( SurfaceHolder holder )
    {
        if( holder != null && m_camera != null )
        {
            try
            {
                m_camera.setPreviewDisplay( holder );
                // An empty preview callback is registered, so frames are delivered to it and
                // ignored.
                m_camera.setPreviewCallback( new Camera.PreviewCallback() {
                    @SuppressWarnings( "all" )
                    @Override
                    public void onPreviewFrame( byte[] bytes, Camera camera ) {

                    }
                });
                m_camera.startPreview();
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only stops frames; the camera stays open and keeps its parameters.
     */
    protected void stopPreview()
    {
        if( m_camera != null )
        {
            m_camera.stopPreview();
        }
    }

    /**
     * Flips the shutter sound; m_bCurrentSound changes only when enableShutterSound returns true,
     * and onShutter reads it to decide whether to play a sound effect.
     */
    protected void setSound()
    {
        if( m_camera != null )
        {
            if( Build.VERSION.SDK_INT >= 17 )
            {
                boolean bUpdate = !m_bCurrentSound;
                boolean bResult = m_camera.enableShutterSound( bUpdate );
                if( bResult )
                {
                    m_bCurrentSound = bUpdate;
                }
            }
        }
    }

    protected void setFlash()
    {
        if( m_camera == null || m_listFlashMode == null || m_listFlashMode.isEmpty() )
        {
            return;
        }

        Camera.Parameters parmeters = m_camera.getParameters();
        if( parmeters != null )
        {
            try
            {
                int iSize = m_listFlashMode.size();
                // Cycles to the next kept mode and wraps; example: with [auto, on, off] and
                // current 2, (2 + 1) % 3 gives 0, which is auto.
                m_iCurrentFlashMode = ( m_iCurrentFlashMode + 1 ) % iSize;
                parmeters.setFlashMode( m_listFlashMode.get( m_iCurrentFlashMode ) );
                m_camera.setParameters( parmeters );
                // The button icon moves only after setParameters returns without throwing.
                m_buttonFlash.setState( m_iCurrentFlashMode );
            }
            catch( Exception e ) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads fresh parameters, sets the zoom index and writes them back; called for every seek bar
     * change, including changes made by openCamera.
     */
    protected void setZoom( int iProgress )
    {
        if( m_camera == null )
        {
            return;
        }

        Camera.Parameters parmeters = m_camera.getParameters();
        if( parmeters != null )
        {
            m_iCurrentZoom = iProgress;
            parmeters.setZoom( m_iCurrentZoom );
            m_camera.setParameters( parmeters );
        }
    }

    /**
     * Switches to the next camera index and reopens it; the surface already exists, so no
     * surfaceCreated arrives and the preview is restarted here on the current holder.
     */
    protected void changeCamera()
    {
        stopPreview();

        closeCamera();

        // Example: with 2 cameras, index 1 becomes (1 + 1) % 2 = 0.
        m_iCurrentCamera = ( m_iCurrentCamera + 1 ) % m_iCameraNumber;

        // If this open fails, m_camera stays null and startPreview below does nothing, so the
        // activity stays open without a preview.
        openCamera();
        if( m_surfacePreview != null )
        {
            final SurfaceHolder holder = m_surfacePreview.getHolder();
            if( holder != null )
            {
                startPreview( holder );
            }
        }
    }

    /**
     * surfaceChanged stops and restarts the preview after each surface change, and
     * surfaceDestroyed only stops it, leaving release to onPause.
     */
    private class Callback4SurfaceHolder implements SurfaceHolder.Callback
    {
        @Override
        public void surfaceCreated( SurfaceHolder holder )
        {
            startPreview( holder );
        }

        @Override
        public void surfaceChanged( SurfaceHolder holder, int format, int width, int height )
        {
            stopPreview();
            startPreview( holder );
        }

        @Override
        public void surfaceDestroyed( SurfaceHolder holder )
        {
            stopPreview();
        }
    }

    /**
     * These three classes pass the takePicture callbacks on to onShutter, onPictureTakenRaw and
     * onPictureTakenJpeg.
     */
    private class ShutterCallback4TakePicture implements Camera.ShutterCallback
    {
        @Override
        public void onShutter()
        {
            MTakePictureActivity.this.onShutter();
        }
    }

    private class RawCallback4TakePicture implements Camera.PictureCallback
    {
        @Override
        public void onPictureTaken( byte[] data, Camera camera )
        {
            MTakePictureActivity.this.onPictureTakenRaw( data, camera );
        }
    }

    private class JpegCallback4TakePicture implements Camera.PictureCallback
    {
        @Override
        public void onPictureTaken( byte[] data, Camera camera )
        {
            MTakePictureActivity.this.onPictureTakenJpeg( data, camera );
        }
    }

    /**
     * Decodes the JPEG bytes and returns the bitmap drawn through a rotation matrix, flipped
     * vertically as well when faceCamrea is true; returns null if decoding or drawing throws. The
     * decoded source bitmap is recycled in finally.
     */
    private Bitmap rotateBitmapByScreenOritation( byte[] agrs, int screenOrientation, boolean faceCamrea )
    {
        Bitmap bitmap = null;
        Bitmap bmp = null;
        try
        {
            bmp = BitmapFactory.decodeByteArray( agrs, 0, agrs.length );
            Matrix matrix = new Matrix();
            // From 45 up to 135 rotates 90 (270 for faceCamrea), from 135 up to 225 rotates 270
            // (90), from 225 up to 315 adds no rotation, and below 45 or above 315 falls to the
            // else branch; exactly 315 passes the outer test but matches no inner one, so no
            // rotation is added. Example: the activity's 90 gives 90, or 270 for faceCamrea.
            if( screenOrientation <= 315 && screenOrientation >= 45 )
            {
                if( screenOrientation >= 45 && screenOrientation < 135 )
                {
                    matrix.preRotate( faceCamrea ? 270 : 90 );
                }
                else if( screenOrientation >= 135 && screenOrientation < 225 )
                {
                    matrix.preRotate( faceCamrea ? 90 : 270 );
                }
                else if( screenOrientation >= 225 && screenOrientation < 315 )
                {
                    matrix.preRotate( 0 );
                }
            }
            else
            {
                matrix.preRotate( faceCamrea ? 270 : 90 );
            }

            // preScale puts the flip before the rotation in the matrix, so it acts on the decoded
            // image's axes.
            if( faceCamrea )
            {
                //垂直翻转
                matrix.preScale( 1, -1 );
            }

            // filter false skips smoothing; for a 90 or 270 degree turn the result has width and
            // height swapped.
            bitmap = Bitmap.createBitmap(
                    bmp,
                    0,
                    0,
                    bmp.getWidth(),
                    bmp.getHeight(),
                    matrix,
                    false
            );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            if( bmp != null && !bmp.isRecycled() )
            {
                bmp.recycle();
            }
        }

        return bitmap;
    }

    /**
     * Mirrors the bitmap left to right and recycles the input, so callers use only the returned
     * bitmap; returns null if the input is null or drawing throws.
     */
    private Bitmap convertBmp( Bitmap bmp )
    {
        Bitmap convertBmp = null;
        try
        {
            int w = bmp.getWidth();
            int h = bmp.getHeight();

            Matrix matrix = new Matrix();
            matrix.postScale( -1, 1 );   //镜像水平翻转
            convertBmp = Bitmap.createBitmap( bmp, 0, 0, w, h, matrix, true );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            if( bmp != null && !bmp.isRecycled() )
            {
                bmp.recycle();
            }
        }

        return convertBmp;
    }

    /**
     * Maps a touch in the preview to a camera area and starts a single autofocus there, also using
     * the area for metering when supported; only ACTION_DOWN with an open camera is handled.
     */
    public void touch4Focus( MotionEvent event )
    {
        if( m_camera == null || event.getAction() != MotionEvent.ACTION_DOWN )
        {
            return;
        }

        // Example for a 1080x1920 view touched at (540, 960): rectTouch is (340, 760, 740, 1160),
        // and scaling into the camera's -1000 to 1000 range with integer division gives rectFocus
        // (-371, -209, 370, 208).
        float x = event.getX();
        float y = event.getY();

        // A square of up to 400 pixels around the touch point, clipped to the view, in view coordinates.
        Rect rectTouch = new Rect( Math.max( (int)x - 200, 0 ), Math.max( (int)y - 200, 0 ),
                Math.min( (int)x + 200, m_surfacePreview.getWidth() ), Math.min( (int)y + 200, m_surfacePreview.getHeight() ) );

        //rect for camera focus area
        Rect rectFocus = new Rect(
                rectTouch.left * 2000 / m_surfacePreview.getWidth() - 1000,
                rectTouch.top * 2000 / m_surfacePreview.getHeight() - 1000,
                rectTouch.right * 2000 / m_surfacePreview.getWidth() - 1000,
                rectTouch.bottom * 2000 / m_surfacePreview.getHeight() - 1000
        );

        // Turns rectFocus a quarter turn by swapping axes and negating x, (left, top, right,
        // bottom) = (top, -right, bottom, -left); the example becomes (-209, -370, 208, 371). Only
        // this turned rect is sent to the camera.
        Rect rectMetering = new Rect(
                rectFocus.top,
                -rectFocus.right,
                rectFocus.bottom,
                -rectFocus.left
        );

        if( rectFocus != null )
        {
            try
            {
                List<Camera.Area> listFocusArea = new ArrayList<>();
                // Weight 1000 is the top of the Camera.Area weight range; the same one-area list
                // serves focus and metering, each set only when the camera reports support for at
                // least one area.
                Camera.Area areaFocus = new Camera.Area( rectMetering, 1000 );
                listFocusArea.add( areaFocus );

                Camera.Parameters parameters = m_camera.getParameters();
                int iMaxFocusAreas = parameters.getMaxNumFocusAreas();
                if( iMaxFocusAreas > 0 )
                {
                    parameters.setFocusAreas( listFocusArea );
                }

                int iMaxMeteringAreas = parameters.getMaxNumMeteringAreas();
                if( iMaxMeteringAreas > 0 )
                {
                    parameters.setMeteringAreas( listFocusArea );
                }

                m_camera.setParameters( parameters );

                // Any running focus is cancelled before the new autoFocus; the callback cancels
                // again to release the focus lock once focusing ends, whether or not it succeeded.
                m_camera.cancelAutoFocus();

                m_camera.autoFocus( new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus( boolean success, Camera camera )
                    {
                        if( camera != null )
                        {
                            camera.cancelAutoFocus();
                        }
                    }
                });
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Captures only after a fresh autofocus; its callback, on success or failure, cancels focus
     * and calls takePicture with the shutter, raw and JPEG callbacks. The preview stops for the
     * capture, so onPictureTakenJpeg restarts it when the image is not saved.
     */
    protected void takePicture()
    {
        if( m_camera == null )
        {
            return;
        }

        try
        {
            m_camera.cancelAutoFocus();
            m_camera.autoFocus( new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus( boolean b, Camera camera ) {
                    if( camera != null )
                    {
                        try
                        {
                            camera.cancelAutoFocus();
                            camera.takePicture(
                                new MTakePictureActivity.ShutterCallback4TakePicture(),
                                new MTakePictureActivity.RawCallback4TakePicture(),
                                new MTakePictureActivity.JpegCallback4TakePicture()
                            );
                        }
                        catch( Exception e )
                        {
                            e.printStackTrace();
                        }
                    }
                }
            } );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs from the shutter callback and plays AudioManager sound effect 4 only while a camera is
     * open and m_bCurrentSound is true.
     */
    protected void onShutter()
    {
        if( m_camera != null )
        {
            if( m_bCurrentSound )
            {
                AudioManager audioManager = (AudioManager) getSystemService( Context.AUDIO_SERVICE );
                audioManager.playSoundEffect( 4 );
            }
        }
    }

    /**
     * Saves the JPEG and finishes with RESULT_OK; on a failure after the file is chosen, the
     * preview restarts and the activity stays open for another try. A null data array does
     * nothing, and the preview is not restarted in that case.
     */
    protected void onPictureTakenJpeg( byte[] data, Camera camera )
    {
        if( data != null )
        {
            File fileOutput;

            if( m_strOutput != null && !m_strOutput.isEmpty() )
            {
                fileOutput = new File( m_strOutput );
            }
            else
            {
                //如果没有指定输入文件，则系统会在Pictures%Custom%目录下生成文件，格式为 IMG_20200102_122534.jpg 的文件
                File mediaStorageDir = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ), C_PARAM_INPUT_OUTPUT_PATH );
                if( !mediaStorageDir.exists() )
                {
                    if( !mediaStorageDir.mkdirs() )
                    {
                        // If the directory cannot be created the capture is dropped silently, the
                        // preview restarts and the activity stays open.
                        startPreview( m_surfacePreview.getHolder() );
                        return;
                    }
                }

                // SimpleDateFormat built from the pattern alone uses the device's default locale
                // and time zone.
                String timeStamp = new SimpleDateFormat( "yyyyMMdd_HHmmss" ).format( new Date() );
                // Because the generated path is stored in m_strOutput, a retry after a failed
                // write takes the first branch and reuses this file name.
                m_strOutput = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
                fileOutput = new File( m_strOutput );
            }

            if( fileOutput != null )
            {
                Bitmap bmp = null;
                FileOutputStream fos = null;

                try
                {
                    // The check compares the camera index with C_DEFAULT_CAMERA_BACK, whose value
                    // 1 is also the index onCreate picks for a front camera request; for that
                    // index the bitmap is rotated the faceCamrea way, flipped vertically and then
                    // mirrored by convertBmp.
                    bmp = rotateBitmapByScreenOritation( data, m_iDisplayOrientation, m_iCurrentCamera == C_DEFAULT_CAMERA_BACK );
                    if( m_iCurrentCamera == C_DEFAULT_CAMERA_BACK )
                    {
                        //前置摄像头拍摄后需要将镜像翻转
                        bmp = convertBmp( bmp );
                    }

                    fos = new FileOutputStream( fileOutput );
                    // Quality 100 re-encodes the rotated bitmap at maximum JPEG quality; the
                    // stream is closed before the result is set, so the file is complete when the
                    // caller reads it.
                    bmp.compress( Bitmap.CompressFormat.JPEG,100, fos );
                    fos.close();

                    Intent intent = new Intent();
                    // The result data is the plain file path parsed as a Uri, with no scheme.
                    intent.setData( Uri.parse( m_strOutput ) );
                    setResult( RESULT_OK, intent );

                    finish();
                }
                catch( Exception e )
                {
                    e.printStackTrace();
                    // A failed decode, rotation or write lands here, including a null bitmap from
                    // the helpers, and the preview restarts so the user can capture again.
                    startPreview( m_surfacePreview.getHolder() );
                }
                finally
                {
                    // On the success path the stream is already closed; closing a FileOutputStream
                    // again has no effect.
                    if( fos != null )
                    {
                        try
                        {
                            fos.close();
                        }
                        catch( Exception e )
                        {
                            e.printStackTrace();
                        }
                    }
                    // The bitmap is recycled after compress has written its pixels; the decoded
                    // and rotated intermediates were already recycled inside the two helpers.
                    if( bmp != null )
                    {
                        bmp.recycle();
                    }
                }
            }
        }
    }

    /**
     * Raw data is ignored; the saved image comes only from the JPEG callback.
     */
    protected void onPictureTakenRaw( byte[] data, Camera camera )
    {

    }
}
