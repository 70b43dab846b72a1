/*
 * Runs the app's main screen: a bottom bar of five tabs, each showing one fragment in
 * R.id.layout_container, plus a login bar along the bottom. Tab clicks, EventBus command events
 * and the start or new intent all lead to clickButton, setFragment, addFragment or rollbackButton,
 * which share the selected-tab index, the saved previous tab and the fragment back stack. Tabs 0
 * to 3 replace the bottom fragment and clear the back stack. The Mine tab instead pushes its
 * fragment onto the back stack, so it can later be undone. On creation a background task downloads
 * the launch picture to a local file.
 */
package com.app.eye_candy.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.eye_candy.R;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.business.UIHelper;
import com.app.eye_candy.event.EventCommandMain;
import com.app.eye_candy.event.EventUser;
import com.app.eye_candy.fragment.ChoiceFragment;
import com.app.eye_candy.fragment.EyeCandyFragment;
import com.app.eye_candy.fragment.KnowFragment;
import com.app.eye_candy.fragment.KnowListFragment;
import com.app.eye_candy.fragment.LoginFragment;
import com.app.eye_candy.fragment.MineFragment;
import com.app.eye_candy.fragment.ProtectEyeFragment;
import com.app.eye_candy.fragment.ProtectEyeListFragment;
import com.app.eye_candy.model.BroadcastItem;
import com.app.util.ImageUtil;
import com.valbelio.mitch.util.MDirUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主框架
 */
public class MainActivity extends BaseFragmentActivity {
    /**
     * Request codes for startActivityForResult. LOGIN and MESSAGE share the values 1 and 2 with
     * the command codes in runCommand, which passes its command code as the request code.
     * onActivityResult only acts on MESSAGE.
     */
    public final static int C_REQUEST_CODE_LOGIN = 1;
    public final static int C_REQUEST_CODE_MESSAGE = 2;
    public final static int C_REQUEST_CODE_ALERT = 3;
    public final static int C_REQUEST_CODE_ARTICLE = 4;
    public final static int C_REQUEST_CODE_QUESTION = 5;

    /**
     * Intent extra read by runCommand. If it is missing, the code is -1, which the switch ignores.
     */
    public static final String C_PARAM_INPUT_COMMAND_CODE = "command";
    /**
     * Tag given by setFragment to the fragment that sits below the back stack.
     */
    private final static String C_FRAGMENT_TAG_STACK_BOTTOM = "FRAGMENT_TAG_BOTTOM"; // 栈底的Fragment标签

    private RelativeLayout mLayoutLogin = null;
    private RelativeLayout mLayoutCloseLogin = null;
    private Button mButtonLogin = null;
    private ImageView mImageViewTabBarBackground = null; // 底部导航条背景图片
    private ImageView mImageViewCache = null; // 缓存底部导航条背景图片
    private RelativeLayout mLayoutProtectEye = null;
    private RelativeLayout mLayoutArticle = null;
    private RelativeLayout mLayoutEyeCandy = null;
    private RelativeLayout mLayoutChoice = null;
    private RelativeLayout mLayoutMine = null;

    private ImageView mImageViewProtectEye = null;
    private ImageView mImageViewArticle = null;
    private ImageView mImageViewEyeCandy = null;
    private ImageView mImageViewChoice = null;
    private ImageView mImageViewMine = null;

    private TextView mTextViewProtectEye = null;
    private TextView mTextViewArticle = null;
    private TextView mTextViewChoice = null;
    private TextView mTextViewMine = null;

    /**
     * Index of the highlighted tab, from 0 to 4. It stays -1 until the first clickButton, and
     * showTabButton(-1, ...) falls to its default case and does nothing.
     */
    private int mTabButtonSelectd = -1;
    /**
     * Tab that was selected before the Mine tab was opened. Only the Mine branch of clickButton
     * sets it, and rollbackButton resets it to -1.
     */
    private int mTabButtonHistory = -1;
    /**
     * Fragment slots 0 to 7, each created once in onCreate and reused on every show, so a fragment
     * keeps its object and its arguments bundle between visits.
     */
    private Map<Integer, Fragment> mMapFragment = null;
    /**
     * Maps a tab index to its key in mMapFragment. Every entry maps a tab to the same number.
     */
    private Map<Integer, Integer> mMapButtonFragment = null;
    private FragmentManager mFragmentManager = null;

    /**
     * EventCommandMain with command 3 or 4, held until the next onResume runs it. It is then set
     * back to null so it runs once.
     */
    private EventCommandMain mCommandDelay = null;
    /**
     * Elapsed-realtime time of the last back press that showed the exit toast. 0 means none yet.
     */
    private long mTimeQuitLast = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lt_activity_main);

        try {
            mLayoutLogin = (RelativeLayout) findViewById(R.id.layout_login);
            mLayoutCloseLogin = (RelativeLayout) findViewById(R.id.layout_close);
            mButtonLogin = (Button) findViewById(R.id.button_login);
            mImageViewTabBarBackground = (ImageView) findViewById(R.id.imageView_tab_bar_background);
            mImageViewCache = (ImageView) findViewById(R.id.imageView_cache);

            mLayoutProtectEye = (RelativeLayout) findViewById(R.id.layout_protect_eye);
            mLayoutArticle = (RelativeLayout) findViewById(R.id.layout_article);
            mLayoutEyeCandy = (RelativeLayout) findViewById(R.id.layout_eyes_candy);
            mLayoutChoice = (RelativeLayout) findViewById(R.id.layout_choice);
            mLayoutMine = (RelativeLayout) findViewById(R.id.layout_mine);

            mImageViewProtectEye = (ImageView) findViewById(R.id.imageView_protect_eye);
            mImageViewArticle = (ImageView) findViewById(R.id.imageView_article);
            mImageViewEyeCandy = (ImageView) findViewById(R.id.imageView_eye_candy);
            mImageViewChoice = (ImageView) findViewById(R.id.imageView_choice);
            mImageViewMine = (ImageView) findViewById(R.id.imageView_mine);

            mTextViewProtectEye = (TextView) findViewById(R.id.textView_protect_eye);
            mTextViewArticle = (TextView) findViewById(R.id.textView_article);
            mTextViewChoice = (TextView) findViewById(R.id.textView_choice);
            mTextViewMine = (TextView) findViewById(R.id.textView_mine);

            mFragmentManager = getSupportFragmentManager();

            // Keys 5, 6 and 7 belong to no tab. They are reachable only through the public
            // setFragment and addFragment.
            mMapFragment = new HashMap<Integer, Fragment>();
            mMapFragment.put(0, new ProtectEyeFragment()); // 小目标Fragment
            mMapFragment.put(1, new KnowFragment()); // 学知识Fragment
            mMapFragment.put(2, new EyeCandyFragment()); // 眼糖福利Fragment
            mMapFragment.put(3, new ChoiceFragment()); // 学精华Fragment
            mMapFragment.put(4, new MineFragment()); // 个人中心Fragment
            mMapFragment.put(5, new ProtectEyeListFragment()); // 小目标列表Fragment
            mMapFragment.put(6, new KnowListFragment()); // 学知识列表Fragment
            mMapFragment.put(7, new LoginFragment()); // 登录Fragment

            mMapButtonFragment = new HashMap<Integer, Integer>();
            mMapButtonFragment.put(0, 0); // Protect eye tab -> ProtectEyeFragment
            mMapButtonFragment.put(1, 1); // Know tab -> KnowFragment
            mMapButtonFragment.put(2, 2); // Eye candy tab -> EyeCandyFragment
            mMapButtonFragment.put(3, 3); // Choice tab -> ChoiceFragment
            mMapButtonFragment.put(4, 4); // Mine tab -> MineFragment

            /**
             * Protect eye tab按钮
             */
            mLayoutProtectEye.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickButton(0, null);
                }
            });

            /**
             * Article tab按钮
             */
            mLayoutArticle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickButton(1, null);
                }
            });

            /**
             * Eye candy tab按钮
             */
            mLayoutEyeCandy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickButton(2, null);
                }
            });

            /**
             * Choice tab按钮
             */
            mLayoutChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickButton(3, null);
                }
            });

            /**
             * Mine tab按钮
             */
            mLayoutMine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickButton(4, null);
                }
            });

            /**
             * Login button
             */
            mButtonLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.showLogin(MainActivity.this, C_REQUEST_CODE_LOGIN);
                }
            });

            /**
             * Close login
             */
            mLayoutCloseLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes true whatever Business.isLogin() returns, so the bar only hides until
                    // the next onResume calls updateLoginState() again.
                    updateLoginState(true);
                }
            });

            // Runs after both maps and all listeners are set, because clickButton reads
            // mMapButtonFragment and the tab views.
            clickButton(2, null); // start on the eye candy tab

            // 下载启动图片，下次启动时显示
            new Task4DownloadImage().execute();

            // Registers for the onEventMainThread handlers below. De.greenrobot EventBus delivers
            // to methods with that name on the UI thread.
            EventBus.getDefault().register(this);

            // Handles a command that came in the launching intent. Later intents arrive through
            // onNewIntent.
            runCommand(getIntent());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate. Without it, the bus would go on delivering events
        // to a destroyed activity.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Reads Business.isLogin() again on every resume, so a login state changed while the
            // activity was paused shows up in the bar.
            updateLoginState();

            if (mCommandDelay != null) {
                int iCommand = mCommandDelay.getCommand();
                int iButton = mCommandDelay.getButton();
                String sParam = mCommandDelay.getParam();

                // Command 3 selects a tab with its parameter, and command 4 returns from the Mine
                // tab to the saved tab. Other codes are dropped.
                switch (iCommand) {
                    case 3: {
                        clickButton(iButton, sParam);

                        break;
                    }

                    case 4: {
                        rollbackButton();

                        break;
                    }

                    default: {

                        break;
                    }
                }

                // Cleared even for unknown codes, so a stale command never runs twice.
                mCommandDelay = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Elapsed realtime does not jump when the wall clock changes, so the 2000 ms window
            // cannot be skewed that way.
            long timeNew = SystemClock.elapsedRealtime();

            // The back stack is never popped here, because super.onBackPressed is not called. Each
            // press either shows the toast or exits.
            if (mTimeQuitLast == 0) {
                Toast.makeText(this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa", Toast.LENGTH_SHORT).show();

                mTimeQuitLast = timeNew;
            } else {
                // For example, a first press at t=5000 shows the toast. A second press at 6500 (a
                // gap of 1500, which is 2000 or less) exits. A second press at 8000 (a gap of
                // 3000) shows the toast again and restarts the window from 8000.
                if ((timeNew - mTimeQuitLast) <= 2000) {
                    Business.exitApp();
                } else {
                    Toast.makeText(this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa", Toast.LENGTH_SHORT).show();

                    mTimeQuitLast = timeNew;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            // A MESSAGE request comes from runCommand command 2 when the user is logged out. Once
            // that screen returns RESULT_OK, the message list opens.
            switch (requestCode) {
                case C_REQUEST_CODE_MESSAGE: {
                    if (resultCode == RESULT_OK) {
                        UIHelper.showMessageList(this);
                    }
                    break;
                }
                default: {
                    // Any other request code, including LOGIN, goes to the superclass.
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Uses the new intent directly, because getIntent() still returns the original one.
        runCommand(intent);
    }

    /**
     * 处理命令
     * @param intent
     */
    private void runCommand(Intent intent) {
        try {
            boolean bLogin = Business.isLogin();
            // Command 1 asks for login, and command 2 asks for the message list, which needs a
            // login first.
            int iCommand = intent.getIntExtra(C_PARAM_INPUT_COMMAND_CODE, -1);

            switch (iCommand) {
                case 1: {
                    if (!bLogin) {
                        // iCommand is also the request code, so a result comes back to
                        // onActivityResult as 1 (LOGIN) or 2 (MESSAGE).
                        UIHelper.showLogin(this, iCommand);
                    }

                    break;
                }

                case 2: {
                    if (bLogin) {
                        UIHelper.showMessageList(this);
                    } else {
                        UIHelper.showLogin(this, iCommand);
                    }

                    break;
                }

                default: {

                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 用另外的Fragment替换栈底的Fragment
     * @param iFragment
     */
    public void setFragment(int iFragment, String sParam) {
        try {
            // An unknown key gives null and a NullPointerException, which the catch below only
            // prints.
            Fragment fragment = mMapFragment.get(iFragment);
            Bundle bundle = new Bundle();
            bundle.putString("PARAM_IN", sParam);

            // Updates the bundle the fragment already holds instead of calling setArguments again.
            // Support fragments reject setArguments once they have been added.
            if (fragment.getArguments() != null) {
                fragment.getArguments().putString("PARAM_IN", sParam);
            } else {
                fragment.setArguments(bundle);
            }

            // Pops every back-stack entry, including a pushed Mine fragment, so the new fragment
            // becomes the only content.
            mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE); // 清除栈

            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.replace(R.id.layout_container, fragment, C_FRAGMENT_TAG_STACK_BOTTOM);
            ft.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 在顶层添加Fragment
     * @param iFragment
     */
    public void addFragment(int iFragment, String sTag, String sParam) {
        try {
            // Unlike setFragment, this always calls setArguments with a new bundle.
            Fragment fragment = mMapFragment.get(iFragment);
            Bundle bundle = new Bundle();
            bundle.putString("PARAM_IN", sParam);

            fragment.setArguments(bundle);

            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.replace(R.id.layout_container, fragment, sTag);
            // Uses the tag as the back-stack name, so rollbackButton's popBackStack brings back
            // the fragment that was replaced.
            ft.addToBackStack(sTag);
            ft.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 显示Tab按钮
     * @param iButton
     * @param bSelected
     */
    private void showTabButton(int iButton, boolean bSelected) {
        try {
            Resources resources = getBaseContext().getResources();
            ColorStateList mColorBlack = resources.getColorStateList(R.color.colorTextBlack);
            ColorStateList mColorGray = resources.getColorStateList(R.color.colorTextGrey2);

            // Indexes match the tab numbers in clickButton, and -1 or any other value does
            // nothing.
            switch (iButton) {
                case 0: { // Protect eye tab button
                    mImageViewProtectEye.setImageResource(bSelected ? R.drawable.ic_main_tab_protect_eye_check : R.drawable.ic_main_tab_protect_eye_uncheck);
                    mTextViewProtectEye.setTextColor(bSelected ? mColorBlack : mColorGray);

                    break;
                }

                case 1: { // Article tab button
                    mImageViewArticle.setImageResource(bSelected ? R.drawable.ic_main_tab_article_check : R.drawable.ic_main_tab_article_uncheck);
                    mTextViewArticle.setTextColor(bSelected ? mColorBlack : mColorGray);

                    break;
                }

                // The eye candy tab has no label view, so only its icon changes.
                case 2: { // Eye candy tab button
                    mImageViewEyeCandy.setImageResource(bSelected ? R.drawable.ic_main_tab_eyes_candy_check : R.drawable.ic_main_tab_eyes_candy_uncheck);

                    break;
                }

                case 3: { // Choice tab button
                    mImageViewChoice.setImageResource(bSelected ? R.drawable.ic_main_tab_choice_check : R.drawable.ic_main_tab_choice_uncheck);
                    mTextViewChoice.setTextColor(bSelected ? mColorBlack : mColorGray);

                    break;
                }

                case 4: { // Mine tab button
                    mImageViewMine.setImageResource(bSelected ? R.drawable.ic_main_tab_mine_check : R.drawable.ic_main_tab_mine_uncheck);
                    mTextViewMine.setTextColor(bSelected ? mColorBlack : mColorGray);

                    break;
                }

                default: {

                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 处理Tab按钮点击事件
     * @param iTabButton
     */
    private void clickButton(int iTabButton, String sParam) {
        try {
            // Clicking the tab that is already selected does nothing, so its fragment is not
            // rebuilt and sParam is ignored.
            if (mTabButtonSelectd != iTabButton) {
                int iFragment = mMapButtonFragment.get(iTabButton);

                switch (iTabButton) {
                    // Mine is the only tab pushed onto the back stack. The tab that was current is
                    // saved, so rollbackButton can return to it.
                    case 4: {
                        mTabButtonHistory = mTabButtonSelectd;

                        showTabButton(mTabButtonSelectd, false);
                        mTabButtonSelectd = iTabButton;
                        showTabButton(mTabButtonSelectd, true);

                        addFragment(iFragment, "mine", sParam);

                        break;
                    }

                    default: {
                        // Unhighlights the old tab (a no-op on the first call, when it is -1) and
                        // then highlights the new one.
                        showTabButton(mTabButtonSelectd, false);
                        mTabButtonSelectd = iTabButton;
                        showTabButton(mTabButtonSelectd, true);

                        setFragment(iFragment, sParam);

                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 回退Tab按钮
     */
    private void rollbackButton() {
        // Applies mTabButtonHistory even when no Mine push happened. In that case it is -1, and no
        // tab is left highlighted.
        showTabButton(mTabButtonSelectd, false);
        mTabButtonSelectd = mTabButtonHistory;
        showTabButton(mTabButtonSelectd, true);

        mTabButtonHistory = -1;

        // Undoes the addToBackStack entry from addFragment, so the fragment of the saved tab shows
        // again.
        mFragmentManager.popBackStack();
    }

    /**
     * 刷新登录控件状态
     * @param bLogin
     */
    private void updateLoginState(boolean bLogin) {
        try {
            // Logged in hides the login bar and uses the background image for that state. Logged
            // out shows the bar with the other image.
            if (bLogin) {
                mLayoutLogin.setVisibility(View.GONE);
                mImageViewTabBarBackground.setImageResource(R.drawable.ic_main_tab_background);
            } else {
                mLayoutLogin.setVisibility(View.VISIBLE);
                mImageViewTabBarBackground.setImageResource(R.drawable.ic_main_tab_background_no);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 刷新登录控件状态
     */
    private void updateLoginState() {
        updateLoginState(Business.isLogin());
    }

    /**
     * 处理主界面命令
     * @param eventCommand
     */
    public void onEventMainThread(EventCommandMain eventCommand) {
        try {
            int iCommand = eventCommand.getCommand();
            int iButton = eventCommand.getButton();
            String sParam = eventCommand.getParam();

            // Commands 1 and 2 act at once, while 3 and 4 are stored and run by onResume. 1 and 3
            // both select a tab, and 2 and 4 both roll back.
            switch (iCommand) {
                case 1: {
                    clickButton(iButton, sParam);

                    break;
                }

                case 2: {
                    rollbackButton();

                    break;
                }

                case 3: {
                    mCommandDelay = eventCommand;

                    break;
                }

                case 4: {
                    mCommandDelay = eventCommand;

                    break;
                }

                default: {

                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 用户事件
     * @param eventUser
     */
    public void onEventMainThread(EventUser eventUser) {
        try {
            // User events 3 and 4 refresh the login bar from Business.isLogin(). Event 7 calls
            // UIHelper.showMain with 1, the same number runCommand treats as the login command.
            switch (eventUser.getEvent()) {
                case 3:
                case 4: {
                    updateLoginState();

                    break;
                }

                case 7: {
                    UIHelper.showMain(this, 1);
                    break;
                }

                default: {

                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 下载启动图片任务
     */
    public class Task4DownloadImage extends AsyncTask<Void, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean bResult = false;

            try {
                // Runs on a worker thread. Only the first item of the loaded list is looked at.
                List<BroadcastItem> listItem = Business.loadLaunchPic();

                if ((listItem != null) && !listItem.isEmpty()) {
                    BroadcastItem itemWorker = listItem.get(0);
                    String sSourceUrl = itemWorker.getPic_url();
                    String sPicLocal = itemWorker.getRemark();

                    // An empty remark means no local copy exists yet. Once a download succeeds,
                    // the remark holds the local path, so later launches skip the download.
                    if ((sPicLocal == null) || sPicLocal.isEmpty()) {
                        // Names the file from the current time in milliseconds, for example
                        // 1500000000000.png.
                        sPicLocal = MDirUtil.getPath(2, String.format("%d.png", System.currentTimeMillis()));

                        if (ImageUtil.downloadImage(sSourceUrl, sPicLocal)) {
                            itemWorker.setRemark(sPicLocal);

                            // Saves the whole list back, so the first item's new remark is kept
                            // for the next launch.
                            Business.saveLaunchPic(listItem);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return bResult;
        }

        @Override
        protected void onPostExecute(Boolean bResult) {
            super.onPostExecute(bResult);
        }
    }
}
