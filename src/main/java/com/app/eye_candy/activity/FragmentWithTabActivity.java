/*
 * Hosts secondary screens in one container under a bottom tab bar. onCreate builds a fixed table
 * of ten fragments keyed 0-9 and reads a one-shot tab index and fragment index from
 * EyesApplication.C_GLOAL_MAP. On a fresh start it shows that fragment and highlights that tab.
 * Tapping a tab does not switch fragments here: it hands the tab to UIHelper.showMain and closes
 * this activity with RESULT_OK. Other screens navigate by posting EventCommandActivityTab on the
 * EventBus, which can push a fragment onto the back stack, pop it, act as Back or close the
 * activity; the subscription is made at the end of onCreate and removed in onDestroy.
 */
package com.app.eye_candy.activity;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.eye_candy.EyesApplication;
import com.app.eye_candy.R;
import com.app.eye_candy.business.UIHelper;
import com.app.eye_candy.event.EventCommandActivityTab;
import com.app.eye_candy.fragment.ChoiceFragment;
import com.app.eye_candy.fragment.EyeCandyFragment;
import com.app.eye_candy.fragment.ForgetPasswdFragment;
import com.app.eye_candy.fragment.KnowFragment;
import com.app.eye_candy.fragment.KnowListFragment;
import com.app.eye_candy.fragment.LoginFragment;
import com.app.eye_candy.fragment.MineFragment;
import com.app.eye_candy.fragment.ProtectEyeFragment;
import com.app.eye_candy.fragment.ProtectEyeListFragment;
import com.app.eye_candy.fragment.RegisterFragment;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 带底部Tab按钮的Activity
 */

public class FragmentWithTabActivity extends BaseFragmentActivity {
	/**
	 * Read with remove, so a value placed in C_GLOAL_MAP applies to one creation only; the tab
	 * chosen here only decides which icon and label showTabButton highlights.
	 */
	public static final String C_PARAM_INPUT_TAB_INDEX="FRAGMENT_WITH_TAB_TAB_INDEX";				//第一个重要参数，Fragment所属TAB按钮，取值范围:0-4，默认:2
	/**
	 * Used as a key into mMapFragment; when absent it takes the tab index, so passing only tab 3
	 * shows ChoiceFragment, and passing nothing shows tab 2 with EyeCandyFragment.
	 */
	public static final String C_PARAM_INPUT_FRAGMENT_INDEX="FRAGMENT_WITH_TAB_FRAGMENT_INDEX";		//第二个重要参数，Fragment索引，取值范围:0-9，-1表示直接关闭

	private RelativeLayout mLayoutLogin=null;									//登录布局
	private RelativeLayout mLayoutCloseLogin=null;								//登录布局-关闭按钮布局
	private Button mButtonLogin=null;											//登录布局-登录按钮
	private ImageView mImageViewTabBarBackground=null;							//底部Tab按钮背景

	private RelativeLayout mLayoutProtectEye=null;								//保护眼睛布局
	private RelativeLayout mLayoutArticle=null;									//文章布局
	private RelativeLayout mLayoutEyeCandy=null;								//眼睛盛宴布局
	private RelativeLayout mLayoutChoice=null;									//精选布局
	private RelativeLayout mLayoutMine=null;									//我的布局
	private ImageView mImageViewProtectEye=null;								//保护眼睛图像
	private ImageView mImageViewArticle=null;									//文章图像
	private ImageView mImageViewEyeCandy=null;									//眼睛盛宴图像
	private ImageView mImageViewChoice=null;									//精选图像
	private ImageView mImageViewMine=null;										//我的图像
	private TextView mTextViewProtectEye=null;									//保护眼睛文本
	private TextView mTextViewArticle=null;										//文章文本
	private TextView mTextViewChoice=null;										//精选文本
	private TextView mTextViewMine=null;										//我的文本

	private int mTabButtonSelectd=-1;											//当前被选中的TAB按钮
	/**
	 * Keys 0-4 are the fragments behind the five tabs, 5-9 the two list screens and the login,
	 * register and password screens; each key holds one instance created in onCreate, which
	 * setFragment and addFragment reuse rather than recreate.
	 */
	private Map<Integer,Fragment> mMapFragment=null;							//Fragment集合
	private FragmentManager mFragmentManager=null;								//Fragment管理器

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lt_activity_main);

		try{
			this.mLayoutLogin =(RelativeLayout)this.findViewById(R.id.layout_login);
			this.mLayoutCloseLogin =(RelativeLayout)this.findViewById(R.id.layout_close);
			this.mButtonLogin =(Button)this.findViewById(R.id.button_login);
			this.mImageViewTabBarBackground =(ImageView)this.findViewById(R.id.imageView_tab_bar_background);

			this.mLayoutProtectEye =(RelativeLayout)this.findViewById(R.id.layout_protect_eye);
			this.mLayoutArticle =(RelativeLayout)this.findViewById(R.id.layout_article);
			this.mLayoutEyeCandy =(RelativeLayout)this.findViewById(R.id.layout_eyes_candy);
			this.mLayoutChoice =(RelativeLayout)this.findViewById(R.id.layout_choice);
			this.mLayoutMine=(RelativeLayout)this.findViewById(R.id.layout_mine);
			this.mImageViewProtectEye =(ImageView)this.findViewById(R.id.imageView_protect_eye);
			this.mImageViewArticle =(ImageView)this.findViewById(R.id.imageView_article);
			this.mImageViewEyeCandy =(ImageView)this.findViewById(R.id.imageView_eye_candy);
			this.mImageViewChoice =(ImageView)this.findViewById(R.id.imageView_choice);
			this.mImageViewMine=(ImageView)this.findViewById(R.id.imageView_mine);
			this.mTextViewProtectEye =(TextView)this.findViewById(R.id.textView_protect_eye);
			this.mTextViewArticle =(TextView)this.findViewById(R.id.textView_article);
			this.mTextViewChoice =(TextView)this.findViewById(R.id.textView_choice);
			this.mTextViewMine=(TextView)this.findViewById(R.id.textView_mine);

			this.mFragmentManager=this.getSupportFragmentManager();
			this.mMapFragment =new HashMap<>();
			this.mMapFragment.put(0,new ProtectEyeFragment());
			this.mMapFragment.put(1,new KnowFragment());
			this.mMapFragment.put(2,new EyeCandyFragment());
			this.mMapFragment.put(3,new ChoiceFragment());
			this.mMapFragment.put(4,new MineFragment());
			this.mMapFragment.put(5,new ProtectEyeListFragment());
			this.mMapFragment.put(6,new KnowListFragment());
			this.mMapFragment.put(7,new LoginFragment());
			this.mMapFragment.put(8,new RegisterFragment());
			this.mMapFragment.put(9,new ForgetPasswdFragment());

			// Removing consumes the value, so a later launch without new parameters falls back to
			// the defaults below.
			Integer tagIndex=(Integer)EyesApplication.C_GLOAL_MAP.remove(FragmentWithTabActivity.C_PARAM_INPUT_TAB_INDEX);
			if(tagIndex==null){
				tagIndex=2;
			}
			Integer fragmentIndex=(Integer)EyesApplication.C_GLOAL_MAP.remove(FragmentWithTabActivity.C_PARAM_INPUT_FRAGMENT_INDEX);
			// A missing fragment index falls back to the fragment of the selected tab.
			if(fragmentIndex==null){
				fragmentIndex=tagIndex;
			}
			// -1 is the close request: the activity finishes before listeners, fragments and the
			// EventBus subscription are set up.
			if(fragmentIndex==-1){
				this.finish();
				return;
			}

			// Each tab click passes its fixed index 0-4 to clickButton, which leaves this activity
			// instead of swapping the fragment in place.
			this.mLayoutProtectEye.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentWithTabActivity.this.clickButton(0);
				}
			});
			this.mLayoutArticle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentWithTabActivity.this.clickButton(1);
				}
			});
			this.mLayoutEyeCandy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentWithTabActivity.this.clickButton(2);
				}
			});
			this.mLayoutChoice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentWithTabActivity.this.clickButton(3);
				}
			});
			this.mLayoutMine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentWithTabActivity.this.clickButton(4);
				}
			});

			// After recreation the fragment manager has restored the shown fragment, and the tab of
			// the launch is no longer known.
			if(savedInstanceState==null){
				this.setFragment(fragmentIndex);
				this.showTabButton(tagIndex,true);
			}
			// Runs on every creation, including after recreation, so the login bar and tab
			// background are always reset.
			this.updateLoginState();
			// Registered last, so events arrive only once views and fragments exist; an exception
			// earlier in the try skips the registration, because the catch only logs it.
			EventBus.getDefault().register(this);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 设置Fragment
	 * @param fragmentTypeIndex:Fragment类型索引
	 */
	public void setFragment(int fragmentTypeIndex){
		try{
			Fragment fragment=this.mMapFragment.get(fragmentTypeIndex);
			// Pops every entry added by addFragment first, so the new fragment becomes the root
			// and Back then leaves the activity instead of returning to an older screen.
			this.mFragmentManager.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
			FragmentTransaction fragmentTransaction=this.mFragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.layout_container,fragment,"");
			fragmentTransaction.commit();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * 添加Fragment
	 * @param fragmentTypeIndex:Fragment类型索引
	 * @param backStackID:回退栈ID
	 */
	public void addFragment(int fragmentTypeIndex,String backStackID){
		try{
			Fragment fragment=this.mMapFragment.get(fragmentTypeIndex);
			FragmentTransaction fragmentTransaction=this.mFragmentManager.beginTransaction();
			// The same string serves as tag and back-stack name; onEventMainThread always passes
			// "1", so several pushed screens share that name and each rollbackFragment pops only
			// the top one.
			fragmentTransaction.replace(R.id.layout_container,fragment,backStackID);
			fragmentTransaction.addToBackStack(backStackID);
			fragmentTransaction.commit();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * 回退Fragment
	 */
	public void rollbackFragment(){
		// The pop is queued rather than immediate; with an empty back stack nothing happens,
		// unlike command 3, which goes through onBackPressed and can close the activity.
		this.mFragmentManager.popBackStack();
	}

	/**
	 * 点击按钮
	 * @param buttonIndex:按钮索引
	 */
	private void clickButton(int buttonIndex){
		try{
			// The tab index 0-4 goes to UIHelper.showMain, and this screen then finishes with
			// RESULT_OK so a caller waiting for a result sees a normal exit.
			UIHelper.showMain(buttonIndex);
			this.setResult(RESULT_OK);
			this.finish();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * 显示Tab按钮
	 * @param buttonIndex:按钮索引
	 * @param checked:是否被选中
	 */
	private void showTabButton(int buttonIndex,boolean checked){
		try{
			Resources resource=this.getBaseContext().getResources();
			ColorStateList colorStateListCheck=resource.getColorStateList(R.color.colorTextBlack);
			ColorStateList colorStateListUnCheck=resource.getColorStateList(R.color.colorTextGrey2);
			// Tab 2 has no label, so only its icon changes; an index outside 0-4 matches no case
			// and changes nothing.
			switch(buttonIndex){
				case 0:
					this.mImageViewProtectEye.setImageResource(checked?R.drawable.ic_main_tab_protect_eye_check:R.drawable.ic_main_tab_protect_eye_uncheck);
					this.mTextViewProtectEye.setTextColor(checked?colorStateListCheck:colorStateListUnCheck);
					break;
				case 1:
					this.mImageViewArticle.setImageResource(checked?R.drawable.ic_main_tab_article_check:R.drawable.ic_main_tab_article_uncheck);
					this.mTextViewArticle.setTextColor(checked?colorStateListCheck:colorStateListUnCheck);
					break;
				case 2:
					this.mImageViewEyeCandy.setImageResource(checked?R.drawable.ic_main_tab_eyes_candy_check:R.drawable.ic_main_tab_eyes_candy_uncheck);
					break;
				case 3:
					this.mImageViewChoice.setImageResource(checked?R.drawable.ic_main_tab_choice_check:R.drawable.ic_main_tab_choice_uncheck);
					this.mTextViewChoice.setTextColor(checked?colorStateListCheck:colorStateListUnCheck);
					break;
				case 4:
					this.mImageViewMine.setImageResource(checked?R.drawable.ic_main_tab_mine_check:R.drawable.ic_main_tab_mine_uncheck);
					this.mTextViewMine.setTextColor(checked?colorStateListCheck:colorStateListUnCheck);
					break;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * 更新登录状态
	 */
	private void updateLoginState(){
		try{
			//登录信息
			this.mLayoutLogin.setVisibility(View.GONE);
			this.mImageViewTabBarBackground.setImageResource(R.drawable.ic_main_tab_background);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * EventBus calls this on the main thread for each posted EventCommandActivityTab. Command 1
	 * pushes fragment getFragment() onto the back stack, 2 pops one entry, 3 acts as the Back key
	 * and 4 finishes with RESULT_OK; any other command is ignored. For example, command 1 with
	 * fragment 6 shows KnowListFragment, and a later command 2 returns to the fragment shown
	 * before it.
	 */
	public void onEventMainThread(EventCommandActivityTab param) {
		try{
			int command=param.getCommand();
			int arg1=param.getFragment();
			param.getParam();

			switch(command){
				case 4:
					this.setResult(RESULT_OK);
					this.finish();
					break;
				case 1:
					this.addFragment(arg1,"1");
					break;
				case 2:
					this.rollbackFragment();
					break;
				case 3:
					this.onBackPressed();
					break;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
