/*
 * Runs the central vision test as a series of screens shown one at a time in a single container:
 * intro, a close-eyes prompt, a first-eye pass, a second close-eyes prompt, a second-eye pass and
 * a result. showUINext moves mStep forward and, before each new screen, puts its inputs into
 * EyesApplication.C_GLOAL_MAP: eye settings for the prompts, a paper's questions for each pass,
 * and the exam object with elapsed time for the result. Forward and back commands come from
 * EventBus through onEventMainThread, and the back key also uses showUIPre. The intro sits below
 * with no back-stack entry while each later test screen is added over it with one.
 */
package com.app.eye_candy.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.app.eye_candy.EyesApplication;
import com.app.eye_candy.R;
import com.app.eye_candy.event.EventCommandExam;
import com.app.eye_candy.exam.CentralVisionExam2;
import com.app.eye_candy.fragment.Exam2CentralVisionCloseEyesFragment;
import com.app.eye_candy.fragment.Exam2CentralVisionFragment;
import com.app.eye_candy.fragment.Exam2CentralVisionResultFragment;
import com.app.eye_candy.fragment.Exam2CentralVisionStartFragment;
import com.app.eye_candy.question.CentralVisionQuestion2;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Exam2CentralVisionActivity extends BaseFragmentActivity {

	/**开始阶段*/
	public static final int C_STEP_START = 1;
	/**关闭右眼*/
	public static final int C_STEP_CLOSE_RIGHT = 2;
	/**检测左眼*/
	public static final int C_STEP_EXAM_LEFT = 3;
	/**关闭左眼*/
	public static final int C_STEP_CLOSE_LEFT = 4;
	/**检测右眼*/
	public static final int C_STEP_EXAM_RIGHT = 5;
	/**结果阶段*/
	public static final int C_STEP_RESULT = 6;
	
	/**
	 * Step-to-fragment table; steps 2 and 4 map to the same close-eyes class and steps 3 and 5 to
	 * the same exam class, so each is created anew per eye.
	 */
	private Map<Integer, Class<? extends Fragment>> mMapFragment = null;
	/**Fragment管理*/
	private FragmentManager mFragmentManager = null;
	/**界面步骤*/
	private int mStep = 0;
	/**开始时间戳*/
	private long mStartTime = 0;
	/**结果*/
	private CentralVisionExam2 mCentralVisionExam2 = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lt_activity_fragment);

		try
		{
			mFragmentManager = getSupportFragmentManager();
			
			mMapFragment = new HashMap<Integer, Class<? extends Fragment>>();
			mMapFragment.put(C_STEP_START, Exam2CentralVisionStartFragment.class);
			mMapFragment.put(C_STEP_CLOSE_RIGHT, Exam2CentralVisionCloseEyesFragment.class);
			mMapFragment.put(C_STEP_EXAM_LEFT, Exam2CentralVisionFragment.class);
			mMapFragment.put(C_STEP_CLOSE_LEFT, Exam2CentralVisionCloseEyesFragment.class);
			mMapFragment.put(C_STEP_EXAM_RIGHT, Exam2CentralVisionFragment.class);
			mMapFragment.put(C_STEP_RESULT, Exam2CentralVisionResultFragment.class);

			// With mStep at 0 this hits the default branch, which shows the start screen without
			// reading mCentralVisionExam2, so building the exam afterwards still happens before
			// any branch that calls getPaper.
			showUINext();
			mCentralVisionExam2 = new CentralVisionExam2("CentralVision");
			
			// Registered only after setup, so no command can reach showUINext before the map and
			// exam object are ready.
			EventBus.getDefault().register(this);
		}catch (Exception e) {
				e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Each pause restores what the matching resume turned off with disableLockScreen.
		enableLockScreen();
	}

	@Override
	protected void onResume() {
		super.onResume();
		disableLockScreen();
	}

	@Override
	public void onBackPressed() {
	    // A count of 0 means the start or result screen is showing, neither of which has a
	    // back-stack entry, so back is handed to the platform.
	    int count = mFragmentManager.getBackStackEntryCount();
	    if ( count > 0 ) {
	    	showUIPre();
	    } else {
	    	super.onBackPressed();
	    }
	}

	/**
	 * 弹出下一个画面
	 */
	private void showUINext() {
		
		try
		{
			switch ( mStep ) {
			case C_STEP_START:
				// Milliseconds since boot including sleep, so the difference taken at the last
				// exam step covers the full test.
				mStartTime = SystemClock.elapsedRealtime();

				// Inputs for the first close-eyes prompt: step 1, close-eye value 2; the second
				// prompt later gets step 2, close-eye value 1.
				EyesApplication.C_GLOAL_MAP.put(Exam2CentralVisionCloseEyesFragment.C_PARAM_INPUT_STEP, 1);
				EyesApplication.C_GLOAL_MAP.put(Exam2CentralVisionCloseEyesFragment.C_PARAM_INPUT_CLOSE_EYE, 2);
				
				mStep = C_STEP_CLOSE_RIGHT;
				addFragment( mStep );
				break;
			case C_STEP_CLOSE_RIGHT:
	            
				// Questions from paper 1 go under the shared key for the first pass; the
				// C_STEP_CLOSE_LEFT branch overwrites that key with paper 2's questions.
				List<CentralVisionQuestion2> listQuestion = mCentralVisionExam2.getPaper(1).getQuestions();
	            
	            EyesApplication.C_GLOAL_MAP.put("EXAM_CENTRAL_VISION_INPUT_QUESTIONS", listQuestion);
	            
				mStep = C_STEP_EXAM_LEFT;
				// The pop is queued before the add is committed, so the prompt screen is removed
				// first and the back stack keeps just one entry.
				rollbackFragment();
				addFragment( mStep );
				break;
			case C_STEP_EXAM_LEFT:

				EyesApplication.C_GLOAL_MAP.put(Exam2CentralVisionCloseEyesFragment.C_PARAM_INPUT_STEP, 2);
				EyesApplication.C_GLOAL_MAP.put(Exam2CentralVisionCloseEyesFragment.C_PARAM_INPUT_CLOSE_EYE, 1);
			
				mStep = C_STEP_CLOSE_LEFT;
				rollbackFragment();
				addFragment( mStep );
				break;
			case C_STEP_CLOSE_LEFT:
				
				List<CentralVisionQuestion2> listQuestion2 = mCentralVisionExam2.getPaper(2).getQuestions();						
	        
				EyesApplication.C_GLOAL_MAP.put("EXAM_CENTRAL_VISION_INPUT_QUESTIONS", listQuestion2);			
			
				mStep = C_STEP_EXAM_RIGHT;
				rollbackFragment();
				addFragment( mStep );
				break;
			case C_STEP_EXAM_RIGHT:
				long time = SystemClock.elapsedRealtime();
				EyesApplication.C_GLOAL_MAP.put("EXAM_CENTRAL_VISION_PARAM_INPUT_EXAM", mCentralVisionExam2);
				// Example: mStartTime 40000 and time 112000 give 72000 ms stored for the result
				// screen.
				EyesApplication.C_GLOAL_MAP.put("EXAM_CENTRAL_VISION_PARAM_INPUT_TIME", time - mStartTime);
				mStep = C_STEP_RESULT;
				rollbackFragment();
				// Replace without addToBackStack empties the stack, so a later back press finishes
				// the activity instead of returning into the test.
				setFragment( mStep );
				break;
			case C_STEP_RESULT:
				// Goes to the inherited handler directly, bypassing this class's onBackPressed.
				super.onBackPressed();
				break;
				default:
					// Only the initial mStep of 0 reaches here, since every other value has its
					// own case.
					mStep = C_STEP_START;
					setFragment( mStep );
					break;
			}
		
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}	
	
	/**
	 * 弹出上一个画面(注意：与showUINext()不是对称的)
	 */
	private void showUIPre() {
		
		try
		{
			// Going back from any test step jumps to C_STEP_START: one pop removes the single
			// added screen and uncovers the start screen, discarding progress in the current pass.
			switch ( mStep ) {
				case C_STEP_START:
					super.onBackPressed();
					break;
				case C_STEP_CLOSE_RIGHT:
					mStep = C_STEP_START;
					rollbackFragment();
					break;
				case C_STEP_EXAM_LEFT:
					mStep = C_STEP_START;
					rollbackFragment();
					break;
				case C_STEP_CLOSE_LEFT:
					mStep = C_STEP_START;
					rollbackFragment();
					break;
				case C_STEP_EXAM_RIGHT:
					mStep = C_STEP_START;
					rollbackFragment();
					break;
				case C_STEP_RESULT:
					super.onBackPressed();
					break;
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}		

	public void setFragment( int pnFragementID ) {
		try
		{
			// A step id missing from the map gives null, and the call after it throws; newInstance
			// also needs a public no-argument constructor. Either failure is caught and printed,
			// leaving the container as it was.
			Class<? extends Fragment> lcFragmentClass =  mMapFragment.get( pnFragementID );
			Fragment loFragment =  lcFragmentClass.newInstance();
			
			FragmentTransaction loTransaction = mFragmentManager.beginTransaction();
			loTransaction.replace(R.id.layout_container, loFragment );
			loTransaction.commit();
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void addFragment( int pnFragementID ) {
		try
		{
			Class<? extends Fragment> lcFragmentClass =  mMapFragment.get( pnFragementID );
			Fragment loFragment =  lcFragmentClass.newInstance();
			
			FragmentTransaction loTransaction = mFragmentManager.beginTransaction();
			loTransaction.add(R.id.layout_container, loFragment );
			// Name is a plain label; popping is by position, not by this name.
			loTransaction.addToBackStack("22");
			loTransaction.commit();
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void rollbackFragment() {
		// Queues removal of the top back-stack entry, undoing the latest addFragment.
		mFragmentManager.popBackStack();
	}

	/**
	 * EventBus invokes this on the main thread by naming convention; command values other than 1
	 * and 2 are ignored.
	 */
	public void onEventMainThread(EventCommandExam loEventCommand) {
		
		try
		{
			int lnCommand = loEventCommand.getCommand();

			// 1: 下一步, 2: 上一步
			switch (lnCommand) {
			case 1:
				showUINext();
				break;
			case 2:
				showUIPre();
				break;
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
}
