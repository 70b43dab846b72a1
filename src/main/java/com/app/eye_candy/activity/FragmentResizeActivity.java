/*
 * Same single-container screen switcher, but it keeps one prebuilt fragment per index instead of a
 * class. onCreate takes and removes the launch index from the shared application map, shows that
 * screen and registers on EventBus, or finishes when no index is present. Its
 * EventCommandActivityTab handler is empty, so navigation happens only through direct calls to
 * setFragment, addFragment and rollbackFragment. addFragment passes a caller string to the new
 * fragment as the argument "PARAM_IN".
 */
package com.app.eye_candy.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.app.eye_candy.EyesApplication;
import com.app.eye_candy.R;
import com.app.eye_candy.event.EventCommandActivityTab;
import com.app.eye_candy.fragment.AlertSettingFragment;
import com.app.eye_candy.fragment.BlueFilterSettingFragment;
import com.app.eye_candy.fragment.ChoiceFragment;
import com.app.eye_candy.fragment.EyeCandyFragment;
import com.app.eye_candy.fragment.ForgetPasswdFragment;
import com.app.eye_candy.fragment.KnowFragment;
import com.app.eye_candy.fragment.KnowListFragment;
import com.app.eye_candy.fragment.LoginFragment;
import com.app.eye_candy.fragment.MessageListFragment;
import com.app.eye_candy.fragment.MineFragment;
import com.app.eye_candy.fragment.ProtectEyeFragment;
import com.app.eye_candy.fragment.ProtectEyeListFragment;
import com.app.eye_candy.fragment.QuestionDetailFragment;
import com.app.eye_candy.fragment.RegisterFragment;
import com.app.eye_candy.fragment.SettingAccountFragment;
import com.app.eye_candy.fragment.SettingAccountMobileFragment;
import com.app.eye_candy.fragment.SettingAccountPasswdFragment;
import com.app.eye_candy.fragment.SettingFragment;
import com.app.eye_candy.fragment.SettingPersonFragment;
import com.app.eye_candy.fragment.SettingPersonNameFragment;
import com.app.eye_candy.fragment.TestTriedFragment;
import com.app.eye_candy.fragment.TrainBlinkFragment;
import com.app.eye_candy.fragment.TrainHandFragment;
import com.app.eye_candy.fragment.TrainMovePatternFragment;
import com.app.eye_candy.fragment.TrainMoveRandomFragment;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class FragmentResizeActivity extends BaseFragmentActivity
{
	/**
	 * Same key as FragmentActivity.C_PARAM_INPUT_FRAGMENT_INDEX, so both activities consume the
	 * same map entry.
	 */
	public final static String C_PARAM_INPUT_FRAGMENT_INDEX = "FRAGMENT_FRAGMENT_INDEX";
	
	/**
	 * Showing an index again through setFragment reuses the same object, along with any state its
	 * fields still hold. addFragment pushes a fresh instance of the same class.
	 */
	private Map<Integer, Fragment> mMapFragment = null;
	private FragmentManager mFragmentManager = null;
	
	@Override
	protected void onCreate(@Nullable final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lt_activity_fragment);
		try
		{
			mFragmentManager = getSupportFragmentManager();
			
			// Every screen object is created on each onCreate, before the index is read; the
			// indices mean the same screens as in FragmentActivity, but only a subset is present.
			mMapFragment = new HashMap<Integer, Fragment>();
			mMapFragment.put(0,new ProtectEyeFragment());
			mMapFragment.put(1, new KnowFragment());
			mMapFragment.put(2, new EyeCandyFragment());
			mMapFragment.put(3, new ChoiceFragment());
			mMapFragment.put(4, new MineFragment());
			
			mMapFragment.put(5,new ProtectEyeListFragment());
			mMapFragment.put(6, new KnowListFragment());
			mMapFragment.put(7, new LoginFragment());
			mMapFragment.put(8, new RegisterFragment());
			mMapFragment.put(9, new ForgetPasswdFragment());
			mMapFragment.put(10, new QuestionDetailFragment());
			mMapFragment.put(20, new MessageListFragment());
			mMapFragment.put(41, new TestTriedFragment());
			
			mMapFragment.put(80, new TrainBlinkFragment());
			mMapFragment.put(81, new TrainHandFragment());
			mMapFragment.put(82, new TrainMoveRandomFragment());
			mMapFragment.put(83, new TrainMovePatternFragment());
			
			mMapFragment.put(60, new SettingFragment());
			mMapFragment.put(61, new SettingPersonFragment());
			mMapFragment.put(62, new SettingPersonNameFragment());
			mMapFragment.put(65, new SettingAccountFragment());
			mMapFragment.put(66, new SettingAccountMobileFragment());
			mMapFragment.put(67, new SettingAccountPasswdFragment());
			mMapFragment.put(68, new AlertSettingFragment());
			mMapFragment.put(69, new BlueFilterSettingFragment());
			
			// Removing the entry means a recreated instance finds no index unless one has been put
			// again, and in that case it finishes.
			Integer item = (Integer) EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_FRAGMENT_INDEX);
			if(item == null)
			{
				finish();
			}
			else
			{
				setFragment(item);
				// Registers only when a screen is shown, matching the unregister done in
				// onDestroy.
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
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void setFragment(final int param_Fragment)
	{
		try
		{
			// Returns the stored instance, so showing an index again reuses the same object; the
			// whole back stack is cleared first, so Back then leaves the activity.
			Fragment fragment = mMapFragment.get(param_Fragment);
			
			mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			
			FragmentTransaction transaction = mFragmentManager.beginTransaction();  
			transaction.replace(R.id.layout_container, fragment, "");  
			transaction.commit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The stored instance only supplies the class name; Fragment.instantiate builds a new one
	 * whose arguments bundle holds param_IN under "PARAM_IN". An unknown index makes getClass()
	 * throw, which is caught, and nothing is pushed.
	 */
	public void addFragment(final int param_Fragment, final String param_KEY, final String param_IN)
	{
		try
		{
			Bundle bundle = new Bundle();
			bundle.putString("PARAM_IN", param_IN);
			Fragment fragment = Fragment.instantiate(this, mMapFragment.get(param_Fragment).getClass().getName(), bundle);
			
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
	 * Pops the latest addFragment entry; this is queued, and nothing changes when the stack is
	 * empty.
	 */
	public void rollbackFragment()
	{
		mFragmentManager.popBackStack();
	}	
	
	/**
	 * Accepts tab commands on the main thread and ignores them; it also gives EventBus a
	 * subscriber method, which its register() needs to accept this class.
	 */
	public void onEventMainThread(EventCommandActivityTab param)
	{
	}
}
