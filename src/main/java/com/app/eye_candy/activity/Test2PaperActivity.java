/*
 * Runs a short weighted questionnaire as a three-step flow of fragments (intro, questions, result)
 * inside one container. The step held in mStep advances through showUINext and goes back through
 * showUIPre. Those calls come from EventBus commands posted as EventCommandExam and from the back
 * button. The question bank is parsed from inline JSON into a TriedPaperExam2 when the activity is
 * created. Data moves to other code only through EyesApplication.C_GLOAL_MAP: the paper goes in
 * when the test begins, and a TriedResult with answer, score, elapsed time and explanation goes in
 * when it ends.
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
import com.app.eye_candy.exam.TriedPaperExam2;
import com.app.eye_candy.fragment.TestPaperFragment;
import com.app.eye_candy.fragment.TestPaperResultFragment;
import com.app.eye_candy.fragment.TestPaperStartFragment;
import com.app.eye_candy.model.TriedResult;
import com.app.eye_candy.question.TriedPaperQuestion2;
import com.valbelio.mitch.MResult;
import com.valbelio.mitch.MTool;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Fragment and back-stack use follows one pattern. The start fragment is placed with replace, so
 * it has no back-stack entry. The question fragment is added on top of it with a back-stack entry.
 * When the test ends, that entry is popped and the container is replaced with the result fragment,
 * so the back stack is empty again on the result screen.
 */
public class Test2PaperActivity extends BaseFragmentActivity
{
    /****************************************************************************************************
     ****************************************************************************************************
     ****************************************************************************************************
     (II) STATIC PUBLIC CONSTANT
     ****************************************************************************************************
     ****************************************************************************************************
     ****************************************************************************************************/
    public static final int C_STEP_START                = 1;
    /**
     * The three step values are also the keys of mMapFragment. mStep starts at 0, which matches
     * none of them, and that sends the first showUINext call into its default branch.
     */
    public static final int C_STEP_TEST                 = 2;
    public static final int C_STEP_RESULT               = 3;

    /****************************************************************************************************
     ****************************************************************************************************
     ****************************************************************************************************
     (III) MEMBER VARIABLE
     ****************************************************************************************************
     ****************************************************************************************************
     ****************************************************************************************************/
    private Map<Integer, Class<? extends Fragment>>             mMapFragment                            = null;
    /**
     * Cached in onCreate before any fragment call. onBackPressed also reads its back-stack count
     * to choose between stepping back and leaving.
     */
    private FragmentManager                                     mFragmentManager                        = null;
    /**
     * Current position in the flow: 0 before the first screen is shown, then one of C_STEP_START,
     * C_STEP_TEST or C_STEP_RESULT. The two navigation methods use it as their switch key.
     */
    private int                                                 mStep                                   = 0;
    /**
     * Elapsed-realtime timestamp taken when the user leaves the start step. It is subtracted from
     * the clock at the end of the test step. Because elapsedRealtime keeps counting in deep sleep
     * and ignores wall-clock changes, the difference stays valid if the device sleeps or its clock
     * is set.
     */
    private long                                                mStartTime                              = 0L;
    /**
     * Stays null if parsing the question bank fails in onCreate. The START and TEST branches of
     * showUINext both dereference it.
     */
    private TriedPaperExam2                                     mTriedPaperExam2                        = null;

    /****************************************************************************************************
     ****************************************************************************************************
     ****************************************************************************************************
     (IV) COMMON WORK
     ****************************************************************************************************
     ****************************************************************************************************
     ****************************************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout must be set before any fragment transaction, because the transactions target
        // R.id.layout_container inside it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lt_activity_fragment);
        try
        {
            mFragmentManager                                = getSupportFragmentManager();

            // Maps each step to the fragment class that setFragment and addFragment instantiate by
            // reflection. Each class therefore needs a public no-argument constructor.
            mMapFragment                                    = new HashMap<Integer, Class<? extends Fragment>>();
            mMapFragment.put(C_STEP_START, TestPaperStartFragment.class);
            mMapFragment.put(C_STEP_TEST, TestPaperFragment.class);
            mMapFragment.put(C_STEP_RESULT, TestPaperResultFragment.class);

            // mStep is still 0 here, so this call takes the default branch and shows the start
            // fragment. That branch does not touch mTriedPaperExam2, which is why it can run
            // before the exam is built below.
            showUINext();

            /**********************************************************************************************
             * 添加题库
             * */
            String                                          strTemp                                 = "[" +
                                                                                                             "   {" +
                                                                                                             "          \"question\" : \"您感觉自己眼胀的频率?\"," +
                                                                                                             "       \"weight\" : 1.5," +
                                                                                                             "       \"options\" : " +
                                                                                                             "       [" +
                                                                                                             "   {\"caption\" : \"无\",\"value\" : 0}," +
                                                                                                             "           {\"caption\" : \"1次/天\",\"value\" : 1}," +
                                                                                                             "           {\"caption\" : \"2次/天\",\"value\" : 2}," +
                                                                                                             "           {\"caption\" : \"3次/天\",\"value\" : 3}," +
                                                                                                             "           {\"caption\" : \"＞3次/天\",\"value\" : 5}" +
                                                                                                             "       ]" +
                                                                                                             "   }," +
                                                                                                             "   {" +
                                                                                                             "          \"question\" : \"您感觉自己眼睛酸痛的频率?\"," +
                                                                                                             "       \"weight\" : 1.5," +
                                                                                                             "       \"options\" : " +
                                                                                                             "       [" +
                                                                                                             "   {\"caption\" : \"无\",\"value\" : 0}," +
                                                                                                             "           {\"caption\" : \"1次/天\",\"value\" : 1}," +
                                                                                                             "           {\"caption\" : \"2次/天\",\"value\" : 2}," +
                                                                                                             "           {\"caption\" : \"3次/天\",\"value\" : 3}," +
                                                                                                             "           {\"caption\" : \"＞3次/天\",\"value\" : 5}" +
                                                                                                             "       ]" +
                                                                                                             "   }," +
                                                                                                             "   {" +
                                                                                                             "          \"question\" : \"您感觉自己视物模糊的频率?\"," +
                                                                                                             "       \"weight\" : 1.5," +
                                                                                                             "       \"options\" : " +
                                                                                                             "       [" +
                                                                                                             "   {\"caption\" : \"无\",\"value\" : 0}," +
                                                                                                             "           {\"caption\" : \"1次/天\",\"value\" : 1}," +
                                                                                                             "           {\"caption\" : \"2次/天\",\"value\" : 2}," +
                                                                                                             "           {\"caption\" : \"3次/天\",\"value\" : 3}," +
                                                                                                             "           {\"caption\" : \"＞3次/天\",\"value\" : 5}" +
                                                                                                             "       ]" +
                                                                                                             "   }," +
                                                                                                             "   {" +
                                                                                                             "          \"question\" : \"您感觉自己眼睛干涩的频率?\"," +
                                                                                                             "       \"weight\" : 1.2," +
                                                                                                             "       \"options\" : " +
                                                                                                             "       [" +
                                                                                                             "   {\"caption\" : \"无\",\"value\" : 0}," +
                                                                                                             "           {\"caption\" : \"1次/天\",\"value\" : 1}," +
                                                                                                             "           {\"caption\" : \"2次/天\",\"value\" : 2}," +
                                                                                                             "           {\"caption\" : \"3次/天\",\"value\" : 3}," +
                                                                                                             "           {\"caption\" : \"＞3次/天\",\"value\" : 5}" +
                                                                                                             "       ]" +
                                                                                                             "   }," +
                                                                                                             "   {" +
                                                                                                             "          \"question\" : \"您感觉自己眼睛有异物感的频率?\"," +
                                                                                                             "       \"weight\" : 1.2," +
                                                                                                             "       \"options\" : " +
                                                                                                             "       [" +
                                                                                                             "   {\"caption\" : \"无\",\"value\" : 0}," +
                                                                                                             "           {\"caption\" : \"1次/天\",\"value\" : 1}," +
                                                                                                             "           {\"caption\" : \"2次/天\",\"value\" : 2}," +
                                                                                                             "           {\"caption\" : \"3次/天\",\"value\" : 3}," +
                                                                                                             "           {\"caption\" : \"＞3次/天\",\"value\" : 5}" +
                                                                                                             "       ]" +
                                                                                                             "   }," +
                                                                                                             "   {" +
                                                                                                             "          \"question\" : \"您集中注意力的时间约是多少?\"," +
                                                                                                             "       \"weight\" : 1," +
                                                                                                             "       \"options\" : " +
                                                                                                             "       [" +
                                                                                                             "   {\"caption\" : \"能持续30分钟以上\",\"value\" : 0}," +
                                                                                                             "           {\"caption\" : \"能持续15-25分钟\",\"value\" : 1}," +
                                                                                                             "           {\"caption\" : \"能持续10-15分钟\",\"value\" : 2}," +
                                                                                                             "           {\"caption\" : \"难以持续10分钟\",\"value\" : 3}," +
                                                                                                             "           {\"caption\" : \"难以持续5分钟\",\"value\" : 5}" +
                                                                                                             "       ]" +
                                                                                                             "   }," +
                                                                                                             "   {" +
                                                                                                             "          \"question\" : \"您是否感觉记忆力下降?\"," +
                                                                                                             "       \"weight\" : 0.8," +
                                                                                                             "       \"options\" : " +
                                                                                                             "       [" +
                                                                                                             "   {\"caption\" : \"忘事或忘带东西0次/天\",\"value\" : 0}," +
                                                                                                             "           {\"caption\" : \"忘事或忘带东西1次/天\",\"value\" : 1}," +
                                                                                                             "           {\"caption\" : \"忘事或忘带东西2次/天\",\"value\" : 2}," +
                                                                                                             "           {\"caption\" : \"忘事或忘带东西3次/天\",\"value\" : 3}," +
                                                                                                             "           {\"caption\" : \"忘事或忘带东西3次以上/天\",\"value\" : 5}" +
                                                                                                             "       ]" +
                                                                                                             "   }," +
                                                                                                             "   {" +
                                                                                                             "          \"question\" : \"您是否有焦虑情况?\"," +
                                                                                                             "       \"weight\" : 1," +
                                                                                                             "       \"options\" : " +
                                                                                                             "       [" +
                                                                                                             "   {\"caption\" : \"没有焦虑/天\",\"value\" : 0}," +
                                                                                                             "           {\"caption\" : \"很少时间有焦虑/天\",\"value\" : 1}," +
                                                                                                             "           {\"caption\" : \"有时候有焦虑/天\",\"value\" : 2}," +
                                                                                                             "           {\"caption\" : \"大部分时间有焦虑/天\",\"value\" : 3}," +
                                                                                                             "           {\"caption\" : \"绝大部分时间有焦虑/天\",\"value\" : 5}" +
                                                                                                             "       ]" +
                                                                                                             "   }," +
                                                                                                             "   {" +
                                                                                                             "          \"question\" : \"您的睡眠情况怎么样?\"," +
                                                                                                             "       \"weight\" : 0.8," +
                                                                                                             "       \"options\" : " +
                                                                                                             "       [" +
                                                                                                             "   {\"caption\" : \"大致正常\",\"value\" : 0}," +
                                                                                                             "           {\"caption\" : \"睡眠略差\",\"value\" : 1}," +
                                                                                                             "           {\"caption\" : \"睡眠差\",\"value\" : 2}," +
                                                                                                             "           {\"caption\" : \"睡眠很差\",\"value\" : 3}," +
                                                                                                             "           {\"caption\" : \"难入睡\",\"value\" : 5}" +
                                                                                                             "       ]" +
                                                                                                             "   }" +
                                                                                                             "]";
            // The bank holds nine questions. Each has a weight (1.5, 1.5, 1.5, 1.2, 1.2, 1, 0.8,
            // 1, 0.8 in order) and five options. Option values are 0, 1, 2, 3 and then 5, so the
            // last choice jumps by two.
            JSONArray jsonArray                             = new JSONArray(strTemp);
            // MTool converts each JSON object into a TriedPaperQuestion2. Success is signalled
            // through MResult rather than by an exception, so it is checked explicitly below.
            MResult<List<TriedPaperQuestion2>>            resultJson                              = MTool.JsonArray2ListObject(jsonArray, TriedPaperQuestion2.class);
            if (resultJson == null || !resultJson.getResult())
            {
                // Throwing here jumps to the catch block below. That skips building the exam and
                // also skips EventBus registration, so on this path no commands ever reach
                // onEventMainThread.
                throw new Exception("");
            }
            // The parsed list keeps the JSON order, and the exam is built from that order.
            List<TriedPaperQuestion2>                     listQuestion                            = resultJson.getData();
            // Registration comes after this line. No command can arrive and call getPaper or
            // getAnswer before the exam exists.
            mTriedPaperExam2                                = new TriedPaperExam2("TestPaper", listQuestion);

            /**********************************************************************************************
             * 添加信息监听
             * */
            EventBus.getDefault().register(this);
        }
        catch (Exception e)
        {
            // Any failure in the setup above is only printed. The activity stays open showing
            // whatever fragment showUINext already placed.
            e.printStackTrace();
        }
    }

    /**
     * Unregistering here balances the register call in onCreate. Otherwise EventBus would keep a
     * reference to the destroyed activity and still deliver commands to it.
     */
    @Override
    protected void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Paired with disableLockScreen in onResume, so the two calls alternate with the activity
        // entering and leaving the foreground.
        enableLockScreen();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        disableLockScreen();
    }

    @Override
    public void onBackPressed()
    {
        // The count is 1 only while the question fragment added by addFragment is showing. On the
        // start and result screens it is 0.
        int                                               count                                   = mFragmentManager.getBackStackEntryCount();
        if (count > 0)
        {
            // On the question screen, Back returns to the start screen instead of leaving the
            // activity.
            showUIPre();
        }
        else
        {
            // With no entry on the back stack (start or result screen), Back closes the activity
            // as usual.
            super.onBackPressed();
        }
    }

    /****************************************************************************************************
     ****************************************************************************************************
     ****************************************************************************************************
     (III) LOGIC WORK
     ****************************************************************************************************
     ****************************************************************************************************
     ****************************************************************************************************/
    private void showUINext()
    {
        // An exception in any branch is caught and printed, with mStep possibly already changed.
        // For example, if mTriedPaperExam2 is null in the START branch, getPaper throws before
        // mStep moves to C_STEP_TEST, so the flow stays on the start screen.
        try
        {
            TriedResult                                 result                                  = null;
            int                                         level                                   = 0;
            String                                      strTemp                                 = null;
            // Each branch does the work for leaving the current step and then shows the next one.
            // The order is 0 → START → TEST → RESULT → exit.
            switch (mStep)
            {
                case C_STEP_START:
                    // The test time is measured from here, when the question fragment is about to
                    // appear, not from when the activity was created.
                    mStartTime                              = SystemClock.elapsedRealtime();
                    // The paper is published to the shared map before the question fragment is
                    // added, so it is already in the map when that fragment is created.
                    EyesApplication.C_GLOAL_MAP.put("TEST_PAPER_INPUT_PAPER", mTriedPaperExam2.getPaper());

                    mStep                                   = C_STEP_TEST;
                    // addFragment adds the question fragment on top of the start fragment with a
                    // back-stack entry. Back can then pop it and show the start screen again
                    // without recreating it.
                    addFragment(mStep);
                    break;
                case C_STEP_TEST:
                    // The answer and score are read from mTriedPaperExam2 as they stand at this
                    // moment. Whatever answers the question fragment recorded in the exam make up
                    // the result.
                    long time                               = SystemClock.elapsedRealtime();
                    result                                  = new TriedResult();
                    result.setAnswer(mTriedPaperExam2.getAnswer());
                    result.setScore(mTriedPaperExam2.getScore());
                    // elapsedRealtime is in milliseconds, and the time is stored in milliseconds
                    // like the other tests' times. A 90-second test gives 90000.
                    result.setTime(time - mStartTime);

                    /**********************************************************************************************
                     * 获取正式评估结果
                     * */
                    level                                   = result.getLevelReal();
                    // The numeric level from getLevelReal is turned into the explanation text,
                    // which is stored on the same result. Level and text are therefore always
                    // derived from the same score.
                    strTemp                                 = result.getResultReal(level);
                    result.setDegree_explain(strTemp);
                    // This map entry is the channel through which the finished result leaves this
                    // activity.
                    EyesApplication.C_GLOAL_MAP.put("TEST_PAPER_RESULT_RESULT", result);

                    mStep                                   = C_STEP_RESULT;
                    // The pop removes the question fragment's back-stack entry and must come
                    // before the replace. popBackStack is asynchronous, but it is queued ahead of
                    // the replace commit, so the result fragment ends up as the only fragment with
                    // an empty back stack. That makes Back on the result screen exit the activity
                    // through onBackPressed.
                    rollbackFragment();
                    setFragment(mStep);
                    break;
                case C_STEP_RESULT:
                    // Calling super skips this class's onBackPressed override and its back-stack
                    // check, so moving "next" from the result screen always finishes the activity.
                    super.onBackPressed();                                                              // 退出Aty
                    break;
                default:
                    // Only reached when mStep is outside the three steps, which in this class
                    // means the initial 0 from onCreate. replace installs the start fragment
                    // without a back-stack entry.
                    mStep                                   = C_STEP_START;
                    setFragment(mStep);
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void showUIPre()
    {
        try
        {
            // Mirrors showUINext in reverse. Only the test step has a real previous screen; from
            // the start and result steps, "previous" leaves the activity.
            switch (mStep)
            {
                case C_STEP_START:
                    super.onBackPressed();                                                              // 退出Aty
                    break;
                case C_STEP_TEST:
                    // mStep is reset before the pop, so a following next command takes the START
                    // branch again. That branch restarts the timer and republishes the paper.
                    mStep                                   = C_STEP_START;
                    // Popping the entry from addFragment removes the question fragment and reveals
                    // the start fragment still sitting beneath it.
                    rollbackFragment();
                    break;
                case C_STEP_RESULT:
                    // Calls super directly, like the START branch, so the back-stack check in this
                    // class's onBackPressed is not repeated.
                    super.onBackPressed();                                                              // 退出Aty
                    break;
                // With mStep at 0, before the start screen is set, a previous command does
                // nothing.
                default:
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /****************************************************************************************************
     ****************************************************************************************************
     ****************************************************************************************************
     (V) Fragment Related
     ****************************************************************************************************
     ****************************************************************************************************
     ****************************************************************************************************/
    public void setFragment(int fragmentId)
    {
        // If fragmentId has no entry in mMapFragment, get returns null and the call throws a
        // NullPointerException. It is caught and printed, and no transaction is made.
        try
        {
            // newInstance creates a new fragment on every call, so going back to a step never
            // reuses an earlier fragment object.
            Fragment fragment                               = mMapFragment.get(fragmentId).newInstance();
            FragmentTransaction transaction                 = mFragmentManager.beginTransaction();
            // replace removes every fragment currently in the container and adds no back-stack
            // entry, so this transaction cannot be undone with Back.
            transaction.replace(R.id.layout_container, fragment);
            transaction.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void addFragment(int fragmentId)
    {
        try
        {
            // Same reflective creation as setFragment, with the same null-entry behaviour for
            // unknown ids.
            Fragment fragment                               = mMapFragment.get(fragmentId).newInstance();
            FragmentTransaction transaction                 = mFragmentManager.beginTransaction();
            // add leaves the existing fragment in the container underneath, unlike replace in
            // setFragment. Popping this entry uncovers the earlier fragment instead of recreating
            // it.
            transaction.add(R.id.layout_container, fragment);
            // The back-stack entry is what rollbackFragment and onBackPressed depend on. The name
            // "22" is not looked up anywhere in this class.
            transaction.addToBackStack("22");
            transaction.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void rollbackFragment()
    {
        // Pops only the most recent entry, and runs asynchronously on the main thread's queue
        // rather than immediately. With an empty back stack it has no effect.
        mFragmentManager.popBackStack();
    }

    /****************************************************************************************************
     ****************************************************************************************************
     ****************************************************************************************************
     (VI) EVENT ENCAPSULATE
     ****************************************************************************************************
     ****************************************************************************************************
     ****************************************************************************************************/
    @SuppressWarnings("unused")
    public void onEventMainThread(EventCommandExam event)
    {
        // EventBus calls this on the main thread, so the fragment transactions started from here
        // run on the UI thread as required.
        try
        {
            // Only commands 1 and 2 are handled; any other value falls through the switch and is
            // ignored.
            int                                         command                           = event.getCommand();
            switch (command)
            {
                // Command 1 advances one step, the same as finishing the current screen.
                case 1:                                                                                 // 下一题
                    showUINext();
                    break;
                // Command 2 steps back by the same rules as the back button on the question
                // screen, but without the back-stack count check.
                case 2:                                                                                 // 上一题
                    showUIPre();
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
