/*
 * Shows one screen at a time in a single container, picking the screen by an integer index that
 * maps to a fragment class. On first creation it takes the index out of the shared application map
 * and shows it, or finishes if the map holds none. It then registers on EventBus, and
 * EventCommandActivity commands drive navigation: push with a back-stack entry, replace after
 * clearing the stack, pop, or finish. Every display builds a new fragment by reflection, so each
 * mapped class must be instantiable through a public no-argument constructor.
 */
package com.app.eye_candy.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.app.eye_candy.EyesApplication;
import com.app.eye_candy.R;
import com.app.eye_candy.event.EventCommandActivity;
import com.app.eye_candy.fragment.AlertSettingFragment;
import com.app.eye_candy.fragment.BlueFilterSettingFragment;
import com.app.eye_candy.fragment.ChoiceFragment;
import com.app.eye_candy.fragment.Exam2AstigmatismResultFragment;
import com.app.eye_candy.fragment.Exam2CentralVisionResultFragment;
import com.app.eye_candy.fragment.Exam2ColorBlindnessResultFragment;
import com.app.eye_candy.fragment.Exam2ContrastResultFragment;
import com.app.eye_candy.fragment.Exam2VisualVisionResultFragment;
import com.app.eye_candy.fragment.EyeCandyFragment;
import com.app.eye_candy.fragment.ForgetPasswdFragment;
import com.app.eye_candy.fragment.KnowFragment;
import com.app.eye_candy.fragment.KnowListFragment;
import com.app.eye_candy.fragment.LoginFragment;
import com.app.eye_candy.fragment.MessageDetailFragment;
import com.app.eye_candy.fragment.MessageListFragment;
import com.app.eye_candy.fragment.MineFragment;
import com.app.eye_candy.fragment.ProtectEyeFragment;
import com.app.eye_candy.fragment.ProtectEyeListFragment;
import com.app.eye_candy.fragment.QuestionDetailFragment;
import com.app.eye_candy.fragment.RegisterFragment;
import com.app.eye_candy.fragment.SettingAboutFragment;
import com.app.eye_candy.fragment.SettingAccountFragment;
import com.app.eye_candy.fragment.SettingAccountMobileFragment;
import com.app.eye_candy.fragment.SettingAccountPasswdFragment;
import com.app.eye_candy.fragment.SettingFragment;
import com.app.eye_candy.fragment.SettingPersonFragment;
import com.app.eye_candy.fragment.SettingPersonNameFragment;
import com.app.eye_candy.fragment.ShowFileFragment;
import com.app.eye_candy.fragment.TestPaperResultFragment;
import com.app.eye_candy.fragment.TestTriedFragment;
import com.app.eye_candy.fragment.TestTriedResultFragment;
import com.app.eye_candy.fragment.TestTriedStartFragment;
import com.app.eye_candy.fragment.TrainBlinkFragment;
import com.app.eye_candy.fragment.TrainBlinkResultFragment;
import com.app.eye_candy.fragment.TrainBlinkStartFragment;
import com.app.eye_candy.fragment.TrainHandFragment;
import com.app.eye_candy.fragment.TrainHandResultFragment;
import com.app.eye_candy.fragment.TrainHandStartFragment;
import com.app.eye_candy.fragment.TrainMiFragment;
import com.app.eye_candy.fragment.TrainMiResultFragment;
import com.app.eye_candy.fragment.TrainMiStartFragment;
import com.app.eye_candy.fragment.TrainMovePatternFragment;
import com.app.eye_candy.fragment.TrainMovePatternResultFragment;
import com.app.eye_candy.fragment.TrainMovePatternStartFragment;
import com.app.eye_candy.fragment.TrainMoveRandomFragment;
import com.app.eye_candy.fragment.TrainMoveRandomResultFragment;
import com.app.eye_candy.fragment.TrainMoveRandomStartFragment;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class FragmentActivity extends BaseFragmentActivity
{
	/**
	 * Launchers put an Integer under this key in EyesApplication.C_GLOAL_MAP before starting the
	 * activity; FragmentResizeActivity reads the same key, so whichever activity is created first
	 * takes the value.
	 */
	public final static String C_PARAM_INPUT_FRAGMENT_INDEX = "FRAGMENT_FRAGMENT_INDEX";
	
	/**
	 * Indices are sparse, so an index that is not a key here makes get() return null; the
	 * resulting exception is caught and printed, and the screen stays as it was.
	 */
	private Map<Integer, Class<? extends Fragment>> mMapFragment = null;
	private FragmentManager mFragmentManager = null;
	
	@Override
	protected void onCreate(@Nullable final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lt_activity_fragment);
		try
		{
			mFragmentManager = getSupportFragmentManager();
			
			// Training screens follow a fixed numbering: for blink, the start screen is 85, the
			// running screen 80 and the result 90, so start = running + 5 and result = running +
			// 10; hand, random move, pattern move and Mi use 81–84 the same way.
			mMapFragment = new HashMap<Integer, Class<? extends Fragment>>();
			mMapFragment.put(0, ProtectEyeFragment.class);
			mMapFragment.put(1, KnowFragment.class);
			mMapFragment.put(2, EyeCandyFragment.class);
			mMapFragment.put(3, ChoiceFragment.class);
			mMapFragment.put(4, MineFragment.class);
			
			mMapFragment.put(5, ProtectEyeListFragment.class);
			mMapFragment.put(6, KnowListFragment.class);
			mMapFragment.put(7, LoginFragment.class);
			mMapFragment.put(8, RegisterFragment.class);
			mMapFragment.put(9, ForgetPasswdFragment.class);
			mMapFragment.put(10, QuestionDetailFragment.class);
			mMapFragment.put(20, MessageListFragment.class);
			mMapFragment.put(21, MessageDetailFragment.class);
			mMapFragment.put(40, TestTriedStartFragment.class);
			mMapFragment.put(41, TestTriedFragment.class);
			mMapFragment.put(42, TestTriedResultFragment.class);
			mMapFragment.put(60, SettingFragment.class);
			mMapFragment.put(61, SettingPersonFragment.class);
			mMapFragment.put(62, SettingPersonNameFragment.class);
			mMapFragment.put(65, SettingAccountFragment.class);
			mMapFragment.put(66, SettingAccountMobileFragment.class);
			mMapFragment.put(67, SettingAccountPasswdFragment.class);
			mMapFragment.put(68, AlertSettingFragment.class);
			mMapFragment.put(69, BlueFilterSettingFragment.class);
			mMapFragment.put(85, TrainBlinkStartFragment.class);
			mMapFragment.put(80, TrainBlinkFragment.class);
			mMapFragment.put(90, TrainBlinkResultFragment.class);
			mMapFragment.put(86, TrainHandStartFragment.class);
			mMapFragment.put(81, TrainHandFragment.class);
			mMapFragment.put(91, TrainHandResultFragment.class);
			mMapFragment.put(87, TrainMoveRandomStartFragment.class);
			mMapFragment.put(82, TrainMoveRandomFragment.class);
			mMapFragment.put(92, TrainMoveRandomResultFragment.class);
			mMapFragment.put(88, TrainMovePatternStartFragment.class);
			mMapFragment.put(83, TrainMovePatternFragment.class);
			mMapFragment.put(93, TrainMovePatternResultFragment.class);
			mMapFragment.put(89, TrainMiStartFragment.class);
			mMapFragment.put(84, TrainMiFragment.class);
			mMapFragment.put(94, TrainMiResultFragment.class);
			
			mMapFragment.put(33, Exam2AstigmatismResultFragment.class);
			mMapFragment.put(32, Exam2CentralVisionResultFragment.class);
			mMapFragment.put(34, Exam2ColorBlindnessResultFragment.class);
			mMapFragment.put(31, Exam2ContrastResultFragment.class);
			mMapFragment.put(30, Exam2VisualVisionResultFragment.class);
			
			mMapFragment.put(45, TestPaperResultFragment.class);
			
			mMapFragment.put(70, SettingAboutFragment.class);
			mMapFragment.put(71, ShowFileFragment.class);
			
			// remove() consumes the index, so a later launch without a new value is not shown the
			// old screen.
			// After recreation the fragment manager restores the shown screen, so no index is read.
			Integer item = savedInstanceState != null ? null : (Integer) EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_FRAGMENT_INDEX);
			// A fresh launch with no index has nothing to show, so the activity closes; a
			// recreated activity with no index stays and keeps its restored fragments.
			if(item == null && savedInstanceState == null)
			{
				finish();
			}
			else
			{
				if(item != null)
				{
					setFragment(item);
				}
				// Registration lets onEventMainThread receive commands; it happens only on the
				// paths where the activity stays open.
				EventBus.getDefault().register(this);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
	}

	@Override
	protected void onDestroy()
	{
		// Unregistering before super.onDestroy stops further commands from reaching an activity
		// whose fragment manager is being torn down.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * The instance is built before the stack is cleared, so an unknown index throws before
	 * anything changes; popping with a null name and INCLUSIVE removes every back-stack entry, and
	 * the replace adds none, so Back then leaves the activity.
	 */
	public void setFragment(final int param_Fragment)
	{
		try
		{
			Fragment fragment = mMapFragment.get(param_Fragment).newInstance();
			
			mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			
			FragmentTransaction transaction = mFragmentManager.beginTransaction();  
			transaction.replace(R.id.layout_container, fragment);  
			transaction.commit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces the current screen but records the change under param_KEY, so Back or
	 * rollbackFragment restores the previous screen; the fragment is also findable by that tag.
	 */
	public void addFragment(final int param_Fragment, final String param_KEY)
	{
		try
		{
			Fragment fragment = mMapFragment.get(param_Fragment).newInstance();
			
			FragmentTransaction transaction = mFragmentManager.beginTransaction();  
			transaction.replace(R.id.layout_container, fragment, param_KEY);
			transaction.addToBackStack(param_KEY);
			transaction.commit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Undoes the latest addFragment; the pop is queued rather than run at once, and with an empty
	 * back stack nothing changes.
	 */
	public void rollbackFragment()
	{
		mFragmentManager.popBackStack();
	}	
	
	/**
	 * EventBus delivers this on the UI thread, which fragment transactions require, and to every
	 * registered instance, so each open FragmentActivity acts on the same command. Command 1
	 * pushes index getFragment() under the name "pre", 2 replaces and clears the stack, 3 pops and
	 * 4 closes; for 3 and 4 the index is ignored, and other commands do nothing.
	 */
	public void onEventMainThread(EventCommandActivity param)
	{
		try
		{
			int command = param.getCommand();
			int fragment = param.getFragment();
			switch(command)
			{
			case 1:
				addFragment(fragment, "pre");
				break;
				
			case 2:
				setFragment(fragment);
				break;
				
			case 3:
				rollbackFragment();
				break;
 
			case 4:
				finish();
				break;
				
			default:
				break;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
