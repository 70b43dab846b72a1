/*
 * Runs a timed eye-fatigue test from the camera preview. Each frame goes to an EyeCheck detector,
 * which drives blink counting, blink durations, on-screen eye boxes and closedness and redness
 * labels. onCreateView binds the views, initialises the detector and registers a surface callback
 * that starts and stops the preview. onResume opens the camera and starts a one-second countdown,
 * and onPause releases both and saves the remaining seconds in EyesApplication.C_GLOAL_MAP so the
 * countdown continues later. When the countdown reaches zero, mIsStart stops frame processing and
 * the recorded maxima are packed into a TriedResult for the result screen.
 */
package com.app.eye_candy.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridezo.image.EyeCheck;
import com.app.eye_candy.EyesApplication;
import com.app.eye_candy.R;
import com.app.eye_candy.business.UIHelper;
import com.app.eye_candy.model.TriedResult;
import com.valbelio.mitch.util.MDirUtil;

import java.util.Timer;
import java.util.TimerTask;

public class TestTriedFragment extends BaseFragment{
	
	protected final static String C_TAG = TestTriedFragment.class.getSimpleName();
	
	private static final boolean C_DEBUG = false;
	
	private final static int C_DIALOG_TYPE_RESULT = 1;
	
	private final static int C_DIALOG_TYPE_PROMPT = 2;
	
	/**
	 * Countdown length in one-second timer ticks; also reported as the test time in milliseconds
	 * (1000 * 30 = 30000).
	 */
	private final static int C_TEST_TIME = 30;
	
	/**
	 * Key in the global map that carries the remaining seconds from onPause to the next onResume.
	 */
	private final static String C_PARAM_TIME_REST = "test_time_rest";
	
	// preview SurfaceView
    private SurfaceView m_surfacePreview = null;
    
    // camera
    private Camera m_camera = null;
    
    // camera numbers
    private int m_iCameraNumber = 0;
    
    // is running
    private boolean mIsStart = true;
    
    /**
     * Preview size in pixels, first taken from the display metrics and later replaced by the
     * laid-out surface size; used to scale detector rectangles onto the screen.
     */
    private int screenW = 0;
    
    private int screenH = 0;
 
    /**
     * Open-eye frames seen since the last closed frame; a closed frame counts as a blink only when
     * this is above 1.
     */
    private int TEMP = 0;
    
    // blinkCount;
    private int mBlinkCount = 0;
    
    /** view **/
    private RelativeLayout mLayoutTitleLeft = null;
    private TextView mTextViewValueBlind = null;
    private TextView mTextViewValueRed1 = null;
    private TextView mTextViewValueRed2 = null;
    private TextView mTextViewValueFloat1 = null;
    private TextView mTextViewValueFloat2 = null;
    private ImageView mImageViewEye1 = null;
    private ImageView mImageViewEye2 = null;
    private Button mButtonBack = null;
    private TextView mTextViewTimeCounter = null;
    
    // data
    private PopupWindow m_popupWindow = null;
    private EyeCheck myCheck = new EyeCheck();
    private String eyesCascadePath = null;
    private int cameraW = 0;
    private int cameraH = 0;
    private byte[] preview = null;
    private boolean mIsFirst = true;
    /**
     * Remaining seconds, decremented by Task4Timer and saved and restored across pause and resume.
     */
    private int mTimeRest = C_TEST_TIME;
    private Timer mTimer4Run = null;
    /**
     * -1 means no reading yet; the first reading replaces any negative value.
     */
    private double mClosedMin = -1;
    private double mCloseMax = -1;
    private double mRedMin = -1;
    private double mRedMax = -1;
    private double mTiredMin = -1;
    private double mTiredMax = -1;
    /**
     * Blink durations in milliseconds; 0 means none recorded yet.
     */
    private long mBlinkTimeMin = 0;
    private long mBlinkTimeMax = 0;
    /**
     * Both timestamps come from SystemClock.elapsedRealtime, so their difference is a duration
     * unaffected by wall-clock changes.
     */
    private long mBlinkEyeStartTime = 0;
    private long mOpenEyeLastTime = 0;
    private boolean mHasCloseEye = false;
    private Integer mBeat = null;

    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
    	View vResult =  inflater.inflate(R.layout.lt_fragment_test_tried, container, false);
        
        try{
            Activity activity = getActivity();
            
    		m_surfacePreview = (SurfaceView)vResult.findViewById(R.id.surfaceView_preview);
            mLayoutTitleLeft = (RelativeLayout)vResult.findViewById(R.id.layout_title_button_left);
            mTextViewValueRed1 = (TextView)vResult.findViewById(R.id.textView_value_red1);
            mTextViewValueRed2 = (TextView)vResult.findViewById(R.id.textView_value_red2);
            mTextViewValueBlind = (TextView)vResult.findViewById(R.id.textView_value_blind);
            mTextViewValueFloat1 = (TextView)vResult.findViewById(R.id.textView_value_float1);
            mTextViewValueFloat2 = (TextView)vResult.findViewById(R.id.textView_value_float2);
            mImageViewEye1 = (ImageView)vResult.findViewById(R.id.imageView_eye_1);
            mImageViewEye2 = (ImageView)vResult.findViewById(R.id.imageView_eye_2);
            mButtonBack = (Button)vResult.findViewById(R.id.button_back);
            mTextViewTimeCounter = (TextView)vResult.findViewById(R.id.textView_time_counter);

            // take the preview size once it has been laid out
            ViewTreeObserver vto = m_surfacePreview.getViewTreeObserver();
            // Fires once after layout, which comes after onCreateView returns, so the surface's
            // real size overwrites the display-metric values set below; the listener removes
            // itself to avoid repeated updates.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            	@Override
            	public void onGlobalLayout() {
            		m_surfacePreview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					screenW = m_surfacePreview.getWidth();
				    screenH = m_surfacePreview.getHeight();
            	}
            });
            
            // Clearing mIsStart first makes the preview callback stop analysing frames before the
            // screen is left.
            View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
				    	mIsStart = false;
						getActivity().onBackPressed();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			};

            mLayoutTitleLeft.setOnClickListener(listener);
            mButtonBack.setOnClickListener(listener);
            
            /** init data **/
            DisplayMetrics dm = getResources().getDisplayMetrics();
    		// Puts the shorter side in screenW, so the sizes always describe a portrait screen.
    		if(dm.widthPixels < dm.heightPixels){
    			screenW = dm.widthPixels;
    			screenH = dm.heightPixels;
    		}else{
    			screenH = dm.widthPixels;
    			screenW = dm.heightPixels;
    		}
    		
			eyesCascadePath = MDirUtil.getPath(1, "haarcascade_eye_tree_eyeglasses.xml");
			myCheck.init(eyesCascadePath, eyesCascadePath);
        	m_iCameraNumber = Camera.getNumberOfCameras();
	    		
        	// With no cameras the screen is left and the surface callback is never registered;
        	// with two or more, openCamera uses index 1 instead of 0.
        	switch(m_iCameraNumber){
        	case 0:
        		activity.onBackPressed();
        		
    			return vResult;

        	case 1:
        		break;
        		
        	default:
        		if(0 >  m_iCameraNumber){
        			activity.onBackPressed();
        			
        			return vResult;
        		}
        		
        		break;
        	}

    		/** add callbacks **/
    		SurfaceHolder holder = m_surfacePreview.getHolder();
    		
    		// Pre-Honeycomb devices need this surface type for camera preview; later platform
    		// versions set it automatically.
    		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    		
    		holder.setKeepScreenOn(true);
    		// Preview starts only once the surface exists, through Callback4SurfaceHolder.
    		holder.addCallback(new Callback4SurfaceHolder());
    	}catch(Exception e){
    		e.printStackTrace();
    	}

        return vResult;
    }


    @Override
    public void onResume(){
        super.onResume();
        
        try{
        	disableLockScreen();

            // The first resume stores the full test time; later resumes reload the value saved in
            // onPause. If the key is missing, unboxing the null throws, the catch swallows it and
            // the camera stays closed.
            if(mIsFirst){
            	mIsFirst = false;
            	EyesApplication.C_GLOAL_MAP.put(C_PARAM_TIME_REST, mTimeRest);
            }else{
            	mTimeRest = (Integer)EyesApplication.C_GLOAL_MAP.get(C_PARAM_TIME_REST);
            }

			// A camera that cannot be opened ends the activity after a toast.
			if(false == openCamera()){
        		Activity activity = getActivity();
        		
				Toast.makeText(activity, "无法打开摄像头，请检查是否已经打开摄像头权限", Toast.LENGTH_SHORT).show();
				
				activity.finish();
			}else{
				// No timer is started once the time has run out; with a delay of 0 the first tick
				// fires at once, so the counter shows 29 immediately.
				if(0 < mTimeRest){
					mTimer4Run = new Timer();
					mTimer4Run.schedule(new Task4Timer(), 0, 1000);
				}
	        }
        }catch(Exception e){
        	e.printStackTrace();
        }
    }


    @Override
    public void onPause(){
    	try{
        	// The camera and timer are stopped before mTimeRest is saved, so the saved value
        	// cannot change afterwards.
        	enableLockScreen();
        	closeCamera();
        	
        	if(null != mTimer4Run){
        		mTimer4Run.cancel();
        		mTimer4Run = null;
        	}
        	
        	EyesApplication.C_GLOAL_MAP.put(C_PARAM_TIME_REST, mTimeRest);
    	}catch(Exception e){
    		e.printStackTrace();
    	}

        super.onPause();
    }
    

    @Override
    public void onDestroyView(){
    	super.onDestroyView();
    }
    
    
    /*.---------------- function -------------------*/
    /**
     * open camera
     */
    protected synchronized boolean openCamera(){
    	boolean bResult = true;
    	
    	try{
    		// One camera uses index 0; any other count uses index 1.
    		if(1 == m_iCameraNumber){
	        	m_camera = Camera.open(0);
    		}else{
    			m_camera = Camera.open(1);
    		}
    		
    		// A null camera is turned into an exception so it takes the same failure path as a
    		// failed open.
    		if(null == m_camera){
    			throw(new Exception("1"));
    		}
    		
    		Camera.Parameters parameters = m_camera.getParameters();
    		
    		// In portrait the preview is rotated 90 degrees, which is why the detector and the
    		// rectangle scaling swap the camera width and height.
    		if(Configuration.ORIENTATION_LANDSCAPE != getResources().getConfiguration().orientation){
    			parameters.set("orientation", "portrait");
        		m_camera.setDisplayOrientation(90);
        		parameters.setRotation(90);
    		}else{
    			parameters.set("orientation", "landscape");
        		m_camera.setDisplayOrientation(0);
        		parameters.setRotation(0);
    		}
    		m_camera.setParameters(parameters);

    		// Read after setParameters, so these are the preview dimensions actually in force.
    		cameraW = parameters.getPreviewSize().width;
    		cameraH = parameters.getPreviewSize().height;
			preview = new byte[cameraW * cameraH];
       	}catch(Exception e){
    		e.printStackTrace();
        	
    		bResult = false;
    		// Releases a camera that opened but failed to configure, so a later openCamera can
    		// open it again.
    		closeCamera();
    	}
    	
    	return(bResult);
    }

    
    
    /**
     * close camera
     */
    protected synchronized void closeCamera(){
    	if(null != m_camera){
    		// Removing the callback first stops frames from being delivered during and after
    		// release.
    		m_camera.setPreviewCallback(null);
    		m_camera.stopPreview();
        	m_camera.release();
        	m_camera = null;
    	}
    }
    
    
    /**
     * start preview on the given holder
     */
    protected void startPreview(SurfaceHolder holder){
		// Does nothing until onResume has opened the camera.
		if((null != holder) && (null != m_camera)){
        	try{
            	/** set SurfaceView, camera show at here **/
            	m_camera.setPreviewDisplay(holder);
            	m_camera.setPreviewCallback(new Callback4Preview());
            	m_camera.startPreview();
        	}catch(Exception ex){
        		ex.printStackTrace();
        	}
    	}
    }

    
    
    /**
     * stop preivew
     */
    protected void stopPreview(){
    	// Unlike closeCamera, this keeps the camera open so startPreview can restart it on a new
    	// surface.
    	if(null != m_camera){
        	m_camera.setPreviewCallback(null);
    		m_camera.stopPreview();
    	}
    }
    

    /**
     * Runs once a second on the Timer's thread; view updates are posted to the main thread through
     * mButtonBack.
     */
    private class Task4Timer extends TimerTask {
		@Override
		public void run() {
			try{
				mTimeRest--;
				
				if(0 < mTimeRest){
					mButtonBack.post(new Runnable() {
						@Override
						public void run() {
							try{
								mTextViewTimeCounter.setText(Integer.toString(mTimeRest));
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					});
				}else{
					// Frame analysis stops and the timer cancels itself through a local copy, so a
					// concurrent null assignment cannot cause a failure.
					mIsStart = false;
					Timer timer = mTimer4Run;
					if(null != timer){
						timer.cancel();
					}
					mTimer4Run = null;
			    	
					final TriedResult triedResult = new TriedResult();
					
					/** close eye **/
					triedResult.setClose_eye(mCloseMax);
					/** red eye **/
					triedResult.setRed_eye(mRedMax);
					/** blink count **/
					triedResult.setEyes_count(mBlinkCount);
					/** blink time **/
					triedResult.setBlink_time(mBlinkTimeMax);
					/** test time **/
					triedResult.setTime(1000 * C_TEST_TIME);
					/** degree **/
					int level = triedResult.getLevelReal();
					// Integer division maps the level to a score: 0 gives 100, 1 gives 100 - 33 =
					// 67, 2 gives 100 - 66 = 34, and 3 gives 0.
					int iDegree = 0;
					
					if(3 != level){
						iDegree = 100 - (100 * level / 3);
					}
					
					triedResult.setDegree(iDegree);
					
					String strTemp = triedResult.getResultReal(level);
					triedResult.setDegree_explain(strTemp);
					
					mButtonBack.post(new Runnable() {
						@Override
						public void run() {
							try{
								// The result is put in the global map before the result screen is
								// opened.
								EyesApplication.C_GLOAL_MAP.put("TEST_TRIED_RESULT_RESULT", triedResult);
								UIHelper.showTestTriedResult(getContext(), 0);
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					});
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
    }
    
    /**
     * @note
     * Camera.PreviewCallback
     */
    private class Callback4Preview implements Camera.PreviewCallback{
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			if(mIsStart){
				// The detector receives the frame with height and width swapped to match portrait;
				// null means no decision, true an open eye, false a closed one.
				Boolean bValue = myCheck.eyeCheck(data, cameraH, cameraW);

				if(null != bValue){
					if(bValue){
						TEMP++;
						mOpenEyeLastTime = SystemClock.elapsedRealtime();
						
						// Duration runs from the last open frame before closing to the first open
						// frame after it, for example 1000 ms to 1250 ms gives 250 ms.
						if(mHasCloseEye){
							long lTime = mOpenEyeLastTime - mBlinkEyeStartTime;

							if(0 == mBlinkTimeMin){
								mBlinkTimeMin = lTime;
							}else{
								if(mBlinkTimeMin > lTime){
									mBlinkTimeMin = lTime;
								}
							}
							
							if(0 == mBlinkTimeMax){
								mBlinkTimeMax = lTime;
							}else{
								if(mBlinkTimeMax < lTime){
									mBlinkTimeMax = lTime;
								}
							}
						}
							
						mHasCloseEye = false;
					}else{
						// Consecutive closed frames count once because TEMP resets: open, open,
						// closed, closed, open, open, closed gives two blinks.
						if(TEMP > 1){
							mBlinkEyeStartTime = mOpenEyeLastTime;
							mHasCloseEye = true;
						
							mBlinkCount++;
							mTextViewValueBlind.setText("" + mBlinkCount);
						}
					
						TEMP = 0;
					}
				}

				// eye 1: map the rect from camera to screen coordinates
				if(-1 != myCheck.getRect(1)[0]){
					mImageViewEye1.setLayoutParams(new RelativeLayout.LayoutParams(myCheck.getRect(1)[2] * screenW / cameraH, myCheck.getRect(1)[3] * screenH / cameraW));
					mImageViewEye1.setX( (int)(myCheck.getRect(1)[0] * screenW / cameraH) );
					mImageViewEye1.setY( (int)(myCheck.getRect(1)[1] * screenH / cameraW) );
					mImageViewEye1.setVisibility(View.VISIBLE);
					
					/** closed **/
					double dTemp = myCheck.getClosed(1);
					// A closedness up to about 0.3 (0.000005 tolerance) selects the first label,
					// and anything higher the second.
					String strTemp = (dTemp - 0.3) < 0.000005 ? "微合" : "睁眼";
					mTextViewValueFloat1.setText(strTemp);

					// Both eyes update the same minimum and maximum, so the final result does not
					// tell the eyes apart.
					if(0 > mClosedMin){
						mClosedMin = dTemp;
					}else{
						if(mClosedMin > dTemp){
							mClosedMin = dTemp;
						}
					}
					
					if(0 > mCloseMax){
						mCloseMax = dTemp;
					}else{
						if(mCloseMax < dTemp){
							mCloseMax = dTemp;
						}
					}
					
					/** red **/
					dTemp = myCheck.getRed(1);
					// Redness thresholds are 140, 150 and 165, each with the same tolerance;
					// values above 165 get the fourth label.
					strTemp = (dTemp - 140) < 0.000005 ? "无" : ((dTemp - 150) < 0.000005 ? "轻度" : ((dTemp - 165) < 0.000005 ? "深度" : "重度"));
					mTextViewValueRed1.setText(strTemp);
					
					if(0 > mRedMin){
						mRedMin = dTemp;
					}else{
						if(mRedMin > dTemp){
							mRedMin = dTemp;
						}
					}

					if(0 > mRedMax){
						mRedMax = dTemp;
					}else{
						if(mRedMax < dTemp){
							mRedMax = dTemp;
						}
					}
				}else{
					// An undetected eye is hidden and its view reset to a 20x20 box at the origin.
					mImageViewEye1.setLayoutParams(new RelativeLayout.LayoutParams(20, 20));
					mImageViewEye1.setX(0);
					mImageViewEye1.setY(0);
					mImageViewEye1.setVisibility(View.GONE);
					
					mTextViewValueFloat1.setText("无");
					mTextViewValueRed1.setText("无");
				}
				
				if(-1 != myCheck.getRect(2)[0]){
					mImageViewEye2.setLayoutParams(new RelativeLayout.LayoutParams(myCheck.getRect(2)[2] * screenW / cameraH, myCheck.getRect(2)[3] * screenH / cameraW));
					mImageViewEye2.setX( (int)(myCheck.getRect(2)[0] * screenW / cameraH) );
					mImageViewEye2.setY( (int)(myCheck.getRect(2)[1] * screenH / cameraW) );
					mImageViewEye2.setVisibility(View.VISIBLE);
					
					/** closed **/
					double dTemp = myCheck.getClosed(2);
					String strTemp = (dTemp - 0.3) < 0.000005 ? "微合" : "睁眼";
					mTextViewValueFloat2.setText(strTemp);

					if(0 > mClosedMin){
						mClosedMin = dTemp;
					}else{
						if(mClosedMin > dTemp){
							mClosedMin = dTemp;
						}
					}
					
					if(0 > mCloseMax){
						mCloseMax = dTemp;
					}else{
						if(mCloseMax < dTemp){
							mCloseMax = dTemp;
						}
					}		
					
					/** red **/
					dTemp = myCheck.getRed(2);
					strTemp = (dTemp - 140) < 0.000005 ? "无" : ((dTemp - 150) < 0.000005 ? "轻度" : ((dTemp - 165) < 0.000005 ? "深度" : "重度"));
					mTextViewValueRed2.setText(strTemp);
					
					if(0 > mRedMin){
						mRedMin = dTemp;
					}else{
						if(mRedMin > dTemp){
							mRedMin = dTemp;
						}
					}

					if(0 > mRedMax){
						mRedMax = dTemp;
					}else{
						if(mRedMax < dTemp){
							mRedMax = dTemp;
						}
					}
				}else{
					mImageViewEye2.setLayoutParams(new RelativeLayout.LayoutParams(20, 20));
					mImageViewEye2.setX(0);
					mImageViewEye2.setY(0);
					mImageViewEye2.setVisibility(View.GONE);
					
					mTextViewValueFloat2.setText("无");
					mTextViewValueRed2.setText("无");
				}
			}else{
				// After the test stops, frames only hide the eye overlays.
				mImageViewEye1.setVisibility(View.GONE);
				mImageViewEye2.setVisibility(View.GONE);
			}
		}
    }

    
    /**
     * surfaceChanged restarts the preview on the resized surface; surfaceDestroyed only stops the
     * preview, while onPause releases the camera.
     */
    private class Callback4SurfaceHolder implements SurfaceHolder.Callback{
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
    		startPreview(holder);
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height){
			stopPreview();
			startPreview(holder);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
    		stopPreview();
		}
    }
}
