/*
 * Runs a six-step contrast test in one fragment container: start screen, close right eye, left-eye
 * test, close left eye, right-eye test, result. mStep holds the position, and showUINext or
 * showUIPre moves it on or back. Those two are driven by the back key and by EventCommandExam
 * events posted on the EventBus. Data for the fragments travels through
 * EyesApplication.C_GLOAL_MAP: close-eyes parameters, then the current eye's question list, and
 * finally the exam object with the elapsed time. The start fragment stays underneath while at most
 * one step fragment sits above it on the back stack.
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
import com.app.eye_candy.exam.ContrastExam2;
import com.app.eye_candy.fragment.Exam2ContrastCloseEyesFragment;
import com.app.eye_candy.fragment.Exam2ContrastFragment;
import com.app.eye_candy.fragment.Exam2ContrastResultFragment;
import com.app.eye_candy.fragment.Exam2ContrastStartFragment;
import com.app.eye_candy.question.ContrastQuestion2;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 对比度测试
 */
public class Exam2ContrastActivity extends BaseFragmentActivity {

    /**
     * Step codes also serve as keys of mMapFragment; mStep 0 means no screen is shown yet, which
     * sends showUINext to its default branch.
     */
    public static final int C_STEP_START = 1;         //开始测试
    public static final int C_STEP_CLOSE_RIGHT = 2;   //闭右眼
    public static final int C_STEP_EXAM_LEFT = 3;     //左眼测试
    public static final int C_STEP_CLOSE_LEFT = 4;    //闭左眼
    public static final int C_STEP_EXAM_RIGHT = 5;    //右眼测试
    public static final int C_STEP_RESULT = 6;        //显示结果

    /**
     * The close-eyes class and the exam class each appear under two steps, so what is put in the
     * global map before adding them is all that tells the two uses apart.
     */
    private Map<Integer, Class<? extends Fragment>> mMapFragment = null;
    private FragmentManager mFragmentManager = null;
    private int mStep = 0;
    /**
     * Taken with SystemClock.elapsedRealtime(), which counts from boot and ignores wall-clock
     * changes, so adjusting the clock mid-test does not alter the measured duration.
     */
    private long mStartTime = 0;

    /**
     * Null until the start screen is first passed; the CLOSE_RIGHT and CLOSE_LEFT branches read
     * papers 1 and 2 from it.
     */
    private ContrastExam2 mContrastExam2 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lt_activity_fragment);

        try {
            mFragmentManager = getSupportFragmentManager();

            mMapFragment = new HashMap<>();
            mMapFragment.put(C_STEP_START, Exam2ContrastStartFragment.class);
            mMapFragment.put(C_STEP_CLOSE_RIGHT, Exam2ContrastCloseEyesFragment.class);
            mMapFragment.put(C_STEP_EXAM_LEFT, Exam2ContrastFragment.class);

            mMapFragment.put(C_STEP_CLOSE_LEFT, Exam2ContrastCloseEyesFragment.class);
            mMapFragment.put(C_STEP_EXAM_RIGHT, Exam2ContrastFragment.class);
            mMapFragment.put(C_STEP_RESULT, Exam2ContrastResultFragment.class);

            // mStep is still 0, so this takes the default branch and places the start fragment
            // with replace, leaving the back stack empty. It runs before the EventBus registration
            // below, and an exception while filling the map skips both.
            showUINext();

            //onEvent
            EventBus.getDefault().register(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unregistering before teardown stops the bus from holding this activity and from calling
     * onEventMainThread on it afterwards.
     */
    @Override
    protected void onDestroy() {
        //onEvent
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with disableLockScreen in onResume; both come from the base class and are called
        // once per pause and per resume.
        this.enableLockScreen();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.disableLockScreen();
    }

    @Override
    public void onBackPressed() {
        // A non-zero count means a step fragment sits above the start fragment, so back returns to
        // the start screen. On the start screen, or on the result screen placed by replace after a
        // pop, the count is zero and the activity closes normally.
        int nCount = mFragmentManager.getBackStackEntryCount();
        if (nCount > 0) {
            showUIPre();
        } else {
            //本页面关闭
            super.onBackPressed();
        }
    }

    private void showUINext() {
        try {
            switch (mStep) {
                // The close-right-eye fragment is added over the start fragment with a back stack
                // entry, so the start fragment stays alive underneath.
                case C_STEP_START:
                    //开始时间
                    mStartTime = SystemClock.elapsedRealtime();
                    // Built at each start, so the answers of a run that was quit don't count.
                    mContrastExam2 = new ContrastExam2("Contrast");

                    //闭右眼
                    EyesApplication.C_GLOAL_MAP.put(Exam2ContrastCloseEyesFragment.C_PARAM_INPUT_STEP, 1);
                    // The first close-eyes screen gets step 1 and eye 2, and the second gets step
                    // 2 and eye 1. These entries are written before the shared fragment class is
                    // added.
                    EyesApplication.C_GLOAL_MAP.put(Exam2ContrastCloseEyesFragment.C_PARAM_INPUT_CLOSE_EYE, 2);
                    mStep = C_STEP_CLOSE_RIGHT;
                    this.addFragment(mStep);
                    break;
                case C_STEP_CLOSE_RIGHT:
                    //左眼测试
                    List<ContrastQuestion2> listQuestion = mContrastExam2.getPaper(1).getQuestions();
                    // Both test activities use this key, and each exam step overwrites it, so it
                    // holds only the current eye's questions.
                    EyesApplication.C_GLOAL_MAP.put("EXAM_VISUAL_VISION_INPUT_QUESTIONS", listQuestion);

                    mStep = C_STEP_EXAM_LEFT;
                    // popBackStack and the commit below are both queued and run in that order. The
                    // close-eyes entry is therefore gone before the exam fragment is added, and
                    // the stack never holds more than one entry.
                    this.rollbackFragment();
                    this.addFragment(mStep);
                    break;
                case C_STEP_EXAM_LEFT:
                    //闭左眼
                    EyesApplication.C_GLOAL_MAP.put(Exam2ContrastCloseEyesFragment.C_PARAM_INPUT_STEP, 2);
                    EyesApplication.C_GLOAL_MAP.put(Exam2ContrastCloseEyesFragment.C_PARAM_INPUT_CLOSE_EYE, 1);
                    mStep = C_STEP_CLOSE_LEFT;
                    this.rollbackFragment();
                    this.addFragment(mStep);
                    break;
                case C_STEP_CLOSE_LEFT:
                    //右眼测试
                    List<ContrastQuestion2> listQuestion2 = mContrastExam2.getPaper(2).getQuestions();
                    EyesApplication.C_GLOAL_MAP.put("EXAM_VISUAL_VISION_INPUT_QUESTIONS", listQuestion2);

                    mStep = C_STEP_EXAM_RIGHT;
                    this.rollbackFragment();
                    this.addFragment(mStep);
                    break;
                case C_STEP_EXAM_RIGHT:
                    //结果显示
                    long lEndTime = SystemClock.elapsedRealtime();
                    EyesApplication.C_GLOAL_MAP.put("EXAM_CONTRAST_PARAM_INPUT_EXAM", mContrastExam2);
                    // Stored in milliseconds as a boxed Long; a start reading of 120000 and an end
                    // reading of 305500 store 185500.
                    EyesApplication.C_GLOAL_MAP.put("EXAM_CONTRAST_PARAM_INPUT_TIME", (lEndTime - mStartTime));

                    mStep = C_STEP_RESULT;
                    this.rollbackFragment();
                    // The last step fragment is popped and the result fragment replaces the start
                    // fragment without a back stack entry, so back from here finds an empty stack.
                    this.setFragment(mStep);
                    break;
                case C_STEP_RESULT:
                    // With nothing left on the back stack, the base handling finishes the
                    // activity.
                    super.onBackPressed();
                    break;
                default:
                    // Reached while mStep is 0 or any unmapped value, which in practice is the
                    // first call from onCreate.
                    mStep = C_STEP_START;
                    this.setFragment(mStep);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showUIPre() {
        try {
            switch (mStep) {
                // Calls the base handler directly rather than this class's onBackPressed, so
                // showUIPre is not re-entered.
                case C_STEP_START:
                    //本页面关闭
                    super.onBackPressed();
                    break;
                // Each middle step goes straight back to the start screen: one pop uncovers the
                // start fragment. The old exam stays in the field until the next advance from
                // start replaces it.
                case C_STEP_CLOSE_RIGHT:
                    //开始页面
                    mStep = C_STEP_START;
                    this.rollbackFragment();
                    break;
                case C_STEP_EXAM_LEFT:
                    //开始页面
                    mStep = C_STEP_START;
                    this.rollbackFragment();
                    break;
                case C_STEP_CLOSE_LEFT:
                    //开始页面
                    mStep = C_STEP_START;
                    this.rollbackFragment();
                    break;
                case C_STEP_EXAM_RIGHT:
                    //开始页面
                    mStep = C_STEP_START;
                    this.rollbackFragment();
                    break;
                case C_STEP_RESULT:
                    //本页面关闭
                    super.onBackPressed();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Instantiates the mapped class through its no-argument constructor and makes it the
     * container's only content, without a back stack entry. An unmapped step yields a null lookup,
     * and the resulting exception is caught and printed.
     */
    public void setFragment(int nFragmentId) {
        try {
            //Fragment
            Fragment mFragment = mMapFragment.get(nFragmentId).newInstance();

            //replace
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.layout_container, mFragment);
            mFragmentTransaction.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds a fresh instance over the current content and records a back stack entry, which
     * rollbackFragment or the back key later pops. The entry name plays no part in the
     * parameterless popBackStack.
     */
    public void addFragment(int nFragmentId) {
        try {

            //Fragment
            Fragment mFragment = mMapFragment.get(nFragmentId).newInstance();

            //add
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.add(R.id.layout_container, mFragment);
            mFragmentTransaction.addToBackStack("22");
            mFragmentTransaction.commit();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Queues a pop of the top back stack entry; on an empty stack the pop has no effect.
     */
    public void rollbackFragment() {

        //回退
        mFragmentManager.popBackStack();
    }

    /**
     * EventBus calls this on the main thread for each posted EventCommandExam while registered.
     * Command 1 advances, 2 goes back, and any other value is ignored.
     */
    public void onEventMainThread(EventCommandExam event) {
        try {
            //操作类型
            int nCommand = event.getCommand();

            switch (nCommand) {
                case 1:
                    //下一步
                    this.showUINext();
                    break;
                case 2:
                    //前一步
                    this.showUIPre();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
