/*
 * Runs the colour blindness test as three screens shown in one container: intro, a single exam
 * pass and a result. showUINext moves mStep along and, before each screen, puts what it needs into
 * EyesApplication.C_GLOAL_MAP: paper 1's questions for the exam screen, then the exam object and
 * elapsed milliseconds for the result. EventBus commands handled in onEventMainThread, and the
 * back key through showUIPre, drive the changes. The intro and result are placed without
 * back-stack entries and the exam screen is added over the intro with one, so popping it returns
 * to the intro.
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
import com.app.eye_candy.exam.ColorBlindnessExam2;
import com.app.eye_candy.fragment.Exam2ColorBlindnessFragment;
import com.app.eye_candy.fragment.Exam2ColorBlindnessResultFragment;
import com.app.eye_candy.fragment.Exam2ColorBlindnessStartFragment;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class Exam2ColorBlindnessActivity extends BaseFragmentActivity {

	/**开始阶段*/
	public static final int C_STEP_START = 1;
	/**考试阶段*/
	public static final int C_STEP_EXAM = 2;
	/**结果阶段*/
	public static final int C_STEP_RESULT = 3;
	
	/**
	 * One fragment class per step constant, instantiated fresh on each move by setFragment or
	 * addFragment.
	 */
	private Map<Integer, Class<? extends Fragment>> mMapFragment = null;
	/**Fragment管理*/
	private FragmentManager mFragmentManager = null;
	/**界面步骤*/
	private int mStep = 0;
	/**开始时间戳*/
	private long mStartTime = 0;
	/**结果*/
	private ColorBlindnessExam2 mColorBlindnessExam2 = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lt_activity_fragment);

		try
		{
			mFragmentManager = getSupportFragmentManager();
			
			mMapFragment = new HashMap<Integer, Class<? extends Fragment>>();
			mMapFragment.put(C_STEP_START, Exam2ColorBlindnessStartFragment.class);
			mMapFragment.put(C_STEP_EXAM, Exam2ColorBlindnessFragment.class);
			mMapFragment.put(C_STEP_RESULT, Exam2ColorBlindnessResultFragment.class);

			// The default branch runs here, since mStep is 0; it shows only the intro and does not
			// read mColorBlindnessExam2, which exists before the C_STEP_START branch first calls
			// getPaper.
			showUINext();
			mColorBlindnessExam2 = new ColorBlindnessExam2("ColorBlindness");
			
			// Done after setup, so no command reaches showUINext before the exam object exists.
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
		// Every pause re-enables what every resume disabled via disableLockScreen.
		enableLockScreen();
	}

	@Override
	protected void onResume() {
		super.onResume();
		disableLockScreen();
	}

	@Override
	public void onBackPressed() {
	    // Only the exam screen adds a back-stack entry; on the intro or result the count is 0 and
	    // back leaves the activity.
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

				// Timing starts when leaving the intro; moving back and forward again resets it.
				mStartTime = SystemClock.elapsedRealtime();
				
				EyesApplication.C_GLOAL_MAP.put("EXAM_COLOR_BLINDNESS_INPUT_QUESTIONS", mColorBlindnessExam2.getPaper(1).getQuestions());
				
				mStep = C_STEP_EXAM;
				addFragment( mStep );
				break;
			case C_STEP_EXAM:

				// Example: mStartTime 30000 and time 75000 store 45000 ms.
				long time = SystemClock.elapsedRealtime();
				EyesApplication.C_GLOAL_MAP.put("EXAM_COLOR_BLINDNESS_PARAM_INPUT_EXAM", mColorBlindnessExam2);
				EyesApplication.C_GLOAL_MAP.put("EXAM_COLOR_BLINDNESS_PARAM_INPUT_TIME", time - mStartTime);

				mStep = C_STEP_RESULT;
				// Pops the exam screen's entry, then replaces the container with the result with
				// no new entry, leaving the stack empty.
				rollbackFragment();
				setFragment( mStep );
				break;
			case C_STEP_RESULT:
				// Inherited back handling is called directly, skipping this class's override.
				super.onBackPressed();
				break;
				default:
					// Only the initial 0 lands here.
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
			switch ( mStep ) {
				case C_STEP_START:
					super.onBackPressed();
					break;
				// Pops the exam screen so the intro under it shows again; answers on that screen
				// are not kept by this activity.
				case C_STEP_EXAM:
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
			// An unmapped id gives null and the exception from newInstance is caught and printed.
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
			// Label only; rollbackFragment pops the top entry by position.
			loTransaction.addToBackStack("22");
			loTransaction.commit();
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void rollbackFragment() {
		// Asynchronous pop of the top entry, undoing the exam screen's add.
		mFragmentManager.popBackStack();
	}

	/**
	 * Delivered on the main thread by EventBus; values other than 1 and 2 match no case and are
	 * ignored.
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
