/*
 * Static navigation helpers that either open a screen or steer one already on display. Methods
 * that open a screen first write keys such as FRAGMENT_FRAGMENT_INDEX, or the FRAGMENT_WITH_TAB_*
 * pair, into the process-wide EyesApplication.C_GLOAL_MAP, then start a generic host
 * (FragmentActivity, FragmentResizeActivity or FragmentWithTabActivity), so the screen index
 * travels only through that map and never as an intent extra. Dedicated activities such as
 * WebActivity or ChoosePictureActivity get their inputs as intent extras instead. Methods that
 * change a screen already on display post EventCommandActivity, EventCommandExam or
 * EventCommandMain objects on the default EventBus and open nothing themselves. Every method is
 * void and catches any Exception by printing its stack trace, so a failure never reaches the
 * caller.
 */
package com.app.eye_candy.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.app.eye_candy.EyesApplication;
import com.app.eye_candy.activity.ChoosePictureActivity;
import com.app.eye_candy.activity.Exam2AstigmatismActivity;
import com.app.eye_candy.activity.Exam2CentralVisionActivity;
import com.app.eye_candy.activity.Exam2ColorBlindnessActivity;
import com.app.eye_candy.activity.Exam2ContrastActivity;
import com.app.eye_candy.activity.Exam2VisualVisionActivity;
import com.app.eye_candy.activity.ExamContrastIntroduceActivity;
import com.app.eye_candy.activity.ExamVisualAcuityIntroduceActivity;
import com.app.eye_candy.activity.FragmentActivity;
import com.app.eye_candy.activity.FragmentResizeActivity;
import com.app.eye_candy.activity.FragmentWithTabActivity;
import com.app.eye_candy.activity.MainActivity;
import com.app.eye_candy.activity.SearchArticleActivity;
import com.app.eye_candy.activity.Test2PaperActivity;
import com.app.eye_candy.activity.WebActivity;
import com.app.eye_candy.event.EventCommandActivity;
import com.app.eye_candy.event.EventCommandExam;
import com.app.eye_candy.event.EventCommandMain;
import com.app.eye_candy.model.QuestionInfo;
import com.valbelio.mitch.util.MDirUtil;

import de.greenrobot.event.EventBus;

/**
 * Has no fields and no instance methods; the only state these calls touch is
 * EyesApplication.C_GLOAL_MAP and the default EventBus, both shared across the process, so a later
 * call from any screen overwrites map entries an earlier call left behind.
 */
public class UIHelper
{
    /**
     * Closes the fragment's screen by going through the host activity's back handling, so any
     * onBackPressed override in that activity decides the outcome, not this method.
     */
    static public void closeSelf(Fragment a_fragment)
    {
        try
        {
            // getActivity() returns null once the fragment is detached; the resulting
            // NullPointerException on the next line is caught below, and then nothing is closed.
            Activity v_activity = a_fragment.getActivity();
            v_activity.onBackPressed();
        }
        catch (Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Posts the bus command with code 3 and no fragment index; unlike closeSelf it needs no
     * Fragment or Context, and it affects only subscribers registered on the default bus when it
     * is posted.
     */
    static public void back()
    {
        try
        {
            EventCommandActivity v_command = new EventCommandActivity(3);
            EventBus.getDefault().post(v_command);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Posts the bus command with code 1 and the given fragment index; nothing is opened here, so
     * the call changes the screen only if a subscriber is already registered on the default bus.
     */
    static public void addFragment(int a_fragment_index)
    {
        try
        {
            EventCommandActivity v_command = new EventCommandActivity(1, a_fragment_index);
            EventBus.getDefault().post(v_command);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Same as addFragment but with command code 2; the StartAgain and Result methods below route
     * through this, while the plain train and tried-test methods route through addFragment.
     */
    static public void modFragment(int a_fragment_index)
    {
        try
        {
            EventCommandActivity v_command = new EventCommandActivity(2, a_fragment_index);
            EventBus.getDefault().post(v_command);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Opens the tabbed host for result with fragment index 7 on tab index 4. Both keys are written
     * before the Intent is built, because the host is started right after and the map is the only
     * place these indices are passed.
     */
    static public void showLogin(Fragment a_fragment, int a_request_code)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_WITH_TAB_FRAGMENT_INDEX", 7);
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_WITH_TAB_TAB_INDEX", 4);
            Context v_context = a_fragment.getContext();
            Intent v_intent = new Intent(v_context, FragmentWithTabActivity.class);
            // Launching from the Fragment delivers the result to the fragment's own
            // onActivityResult; the support library accepts only request codes that fit in the
            // lower 16 bits, and a larger one throws, which the catch below prints.
            a_fragment.startActivityForResult(v_intent, a_request_code);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Activity overload of showLogin with the same map values (fragment 7, tab 4); here the result
     * goes to the activity's onActivityResult rather than to a fragment.
     */
    static public void showLogin(Activity a_activity ,int a_request_code)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_WITH_TAB_FRAGMENT_INDEX", 7);
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_WITH_TAB_TAB_INDEX", 4);
            Intent v_intent = new Intent(a_activity, FragmentWithTabActivity.class);
            a_activity.startActivityForResult(v_intent, a_request_code);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Opens FragmentActivity for result with FRAGMENT_FRAGMENT_INDEX set to 8.
     */
    static public void showRegister(Fragment a_fragment, int a_request_code)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_FRAGMENT_INDEX", 8);
            Context v_context = a_fragment.getContext();
            Intent v_intent = new Intent(v_context, FragmentActivity.class);
            a_fragment.startActivityForResult(v_intent, a_request_code);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Writes the same FRAGMENT_FRAGMENT_INDEX key as the FragmentActivity launches but starts
     * FragmentResizeActivity; index 9 is the value left in the map for it, and any later call
     * writing that key replaces it.
     */
    static public void showForgetPasswd(Fragment a_fragment, int a_request_code)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_FRAGMENT_INDEX", 9);
            Context v_context = a_fragment.getContext();
            Intent v_intent = new Intent(v_context, FragmentResizeActivity.class);
            a_fragment.startActivityForResult(v_intent, a_request_code);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Opens the settings host for result at index 60; the sub-screens below use 61, 62 and 65 to
     * 67, and the about screens use 70 and 71.
     */
    static public void showSetting(Fragment a_fragment, int a_request_code)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_FRAGMENT_INDEX", 60);
            Context v_context = a_fragment.getContext();
            Intent v_intent = new Intent(v_context, FragmentActivity.class);
            a_fragment.startActivityForResult(v_intent, a_request_code);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Opens FragmentActivity at index 20 without expecting a result.
     */
    static public void showMessageList(Fragment a_fragment)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_FRAGMENT_INDEX", 20);
            Context v_context = a_fragment.getContext();
            Intent v_intent = new Intent(v_context, FragmentActivity.class);
            a_fragment.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Context overload of showMessageList; it writes the same index 20 and starts the activity
     * from the given context instead of from a fragment.
     */
    static public void showMessageList(Context a_context)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_FRAGMENT_INDEX", 20);
            Intent v_intent = new Intent(a_context, FragmentActivity.class);
           a_context.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Writes only index 21 and starts the host; no message data goes into the map or the intent
     * here.
     */
    static public void showMessageDetail(Fragment a_fragment)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_FRAGMENT_INDEX", 21);
            Context v_context = a_fragment.getContext();
            Intent v_intent = new Intent(v_context, FragmentActivity.class);
            a_fragment.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Opens FragmentActivity at index 68 from the fragment.
     */
    static public void showAlertSetting(Fragment a_fragment)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_FRAGMENT_INDEX", 68);
            Context v_context = a_fragment.getContext();
            Intent v_intent = new Intent(v_context, FragmentActivity.class);
            a_fragment.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Opens FragmentActivity at index 69 from the fragment.
     */
    static public void showBlueFilterSetting(Fragment a_fragment)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_FRAGMENT_INDEX", 69);
            Context v_context = a_fragment.getContext();
            Intent v_intent = new Intent(v_context, FragmentActivity.class);
            a_fragment.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * The three list methods here share tab index 0 and fragment index 5 and differ only in
     * PROTECT_EYE_LIST_SHOW_LIST_INDEX: 1 here, 2 in showTestList, 3 in showTrainList.
     */
    static public void showExamList(Fragment a_fragment)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_WITH_TAB_TAB_INDEX", 0);
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_WITH_TAB_FRAGMENT_INDEX", 5);
            EyesApplication.C_GLOAL_MAP.put("PROTECT_EYE_LIST_SHOW_LIST_INDEX", 1);
            Context v_context = a_fragment.getContext();
            Intent v_intent = new Intent(v_context, FragmentWithTabActivity.class);
            a_fragment.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Same host and tab as showExamList, with PROTECT_EYE_LIST_SHOW_LIST_INDEX set to 2.
     */
    static public void showTestList(Fragment a_fragment)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_WITH_TAB_TAB_INDEX", 0);
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_WITH_TAB_FRAGMENT_INDEX", 5);
            EyesApplication.C_GLOAL_MAP.put("PROTECT_EYE_LIST_SHOW_LIST_INDEX", 2);
            Context v_context = a_fragment.getContext();
            Intent v_intent = new Intent(v_context, FragmentWithTabActivity.class);
            a_fragment.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Same host and tab as showExamList, with PROTECT_EYE_LIST_SHOW_LIST_INDEX set to 3.
     */
    static public void showTrainList(Fragment a_fragment)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_WITH_TAB_TAB_INDEX", 0);
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_WITH_TAB_FRAGMENT_INDEX", 5);
            EyesApplication.C_GLOAL_MAP.put("PROTECT_EYE_LIST_SHOW_LIST_INDEX", 3);
            Context v_context = a_fragment.getContext();
            Intent v_intent = new Intent(v_context, FragmentWithTabActivity.class);
            a_fragment.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Opens the tabbed host on tab 1, fragment 6, with KNOW_LIST_SHOW_LIST_INDEX 1, and optionally
     * passes an article name and type.
     */
    static public void showKnowList(Fragment a_fragment, String a_article_name, String a_article_type)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("KNOW_LIST_SHOW_LIST_INDEX", 1);
            // A null name or type skips the put instead of clearing the key, so an earlier value
            // stays in the map. For example, showKnowList(f, "a", "b") followed by showKnowList(f,
            // null, null) still leaves "a" and "b" stored.
            if(a_article_name != null)
                EyesApplication.C_GLOAL_MAP.put("KNOW_LIST_ARTICLE_NAME", a_article_name);
            if(a_article_type != null)
                EyesApplication.C_GLOAL_MAP.put("KNOW_LIST_ARTICLE_TYPE", a_article_type);
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_WITH_TAB_TAB_INDEX", 1);
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_WITH_TAB_FRAGMENT_INDEX", 6);
            Context v_context = a_fragment.getContext();
            Intent v_intent = new Intent(v_context, FragmentWithTabActivity.class);
            a_fragment.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Uses the same tab 1 and fragment 6 as showKnowList but sets KNOW_LIST_SHOW_LIST_INDEX to 2;
     * it leaves the article name and type keys as they were.
     */
    static public void showQuestionList(Fragment a_fragment)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_WITH_TAB_TAB_INDEX", 1);
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_WITH_TAB_FRAGMENT_INDEX", 6);
            EyesApplication.C_GLOAL_MAP.put("KNOW_LIST_SHOW_LIST_INDEX", 2);
            Context v_context = a_fragment.getContext();
            Intent v_intent = new Intent(v_context, FragmentWithTabActivity.class);
            a_fragment.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Opens FragmentActivity at index 61.
     */
    static public void showSettingPerson(Fragment a_fragment)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_FRAGMENT_INDEX", 61);
            Context v_context = a_fragment.getContext();
            Intent v_intent = new Intent(v_context, FragmentActivity.class);
            a_fragment.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Index 62 is started in FragmentResizeActivity rather than FragmentActivity, like 9, 66 and
     * 67; the same FRAGMENT_FRAGMENT_INDEX key serves both hosts.
     */
    static public void showSettingPersonName(Fragment a_fragment)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_FRAGMENT_INDEX", 62);
            Context v_context = a_fragment.getContext();
            Intent v_intent = new Intent(v_context, FragmentResizeActivity.class);
            a_fragment.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Opens FragmentActivity at index 65.
     */
    static public void showSettingAccount(Fragment a_fragment)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_FRAGMENT_INDEX", 65);
            Context v_context = a_fragment.getContext();
            Intent v_intent = new Intent(v_context, FragmentActivity.class);
            a_fragment.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Opens FragmentResizeActivity at index 66.
     */
    static public void showSettingAccountMobile(Fragment a_fragment)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_FRAGMENT_INDEX", 66);
            Context v_context = a_fragment.getContext();
            Intent v_intent = new Intent(v_context, FragmentResizeActivity.class);
            a_fragment.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Opens FragmentResizeActivity at index 67.
     */
    static public void showSettingAccountPasswd(Fragment a_fragment)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_FRAGMENT_INDEX", 67);
            Context v_context = a_fragment.getContext();
            Intent v_intent = new Intent(v_context, FragmentResizeActivity.class);
            a_fragment.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * The only launcher here that passes its parameters purely as intent extras to a dedicated
     * activity: a target file path from MDirUtil.getPath, a boolean flag set to true and an int
     * option set to 2, each under its INPUT_PARAM_TAKE_PICTURE_* key. The result returns to the
     * fragment under the given request code.
     */
    static public void showChoosePicture(Fragment a_fragment, int a_request_code)
    {
        try
        {
            Context v_context = a_fragment.getContext();
            Intent v_intent = new Intent(v_context, ChoosePictureActivity.class);
            String v_file_path = MDirUtil.getPath(2, "userHead.png");
            v_intent.putExtra("INPUT_PARAM_TAKE_PICTURE_FILE_PATH", v_file_path);
            v_intent.putExtra("INPUT_PARAM_TAKE_PICTURE_SYSTEM_FIRST", true);
            v_intent.putExtra("INPUT_PARAM_TAKE_PICTURE_DEFAULT_CAMERA", 2);
            a_fragment.startActivityForResult(v_intent, a_request_code);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Opens a new FragmentActivity at index 40 with startActivity; the tried-test screens that
     * follow are reached through the bus helpers below rather than by opening more activities.
     */
    static public void showTestTriedStart(Context a_context, int a_request_code)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_FRAGMENT_INDEX", 40);
            Intent v_intent = new Intent(a_context, FragmentActivity.class);
            a_context.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Opens nothing; it posts addFragment(41), so it has an effect only while a bus subscriber,
     * such as a screen opened by showTestTriedStart, is live.
     */
    static public void showTestTried(Context a_context, int a_request_code)
    {
        try
        {
            UIHelper.addFragment(41);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Posts modFragment(42). Index 42 is also the one showTestTriedResultHistory writes into the
     * map to open a fresh host, so the same index is reached both ways.
     */
    static public void showTestTriedResult(Context a_context, int a_request_code)
    {
        try
        {
            UIHelper.modFragment(42);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Each training exercise uses three kinds of index: a start screen opened in a new
     * FragmentActivity (85 here), a main screen posted with addFragment (80), and a result screen
     * posted with modFragment (90). In every train pair below the result index is the main index
     * plus ten: 80/90, 81/91, 82/92, 83/93, 84/94.
     */
    static public void showTrainBlinkStart(Context a_context, int a_request_code)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_FRAGMENT_INDEX", 85);
            Intent v_intent = new Intent(a_context, FragmentActivity.class);
            a_context.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Posts modFragment with 85, the same index showTrainBlinkStart puts into the map, so it
     * returns the live host to the start screen without opening a new activity.
     */
    static public void showTrainBlinkStartAgain(Context a_context, int a_request_code)
    {
        try
        {
            UIHelper.modFragment(85);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Posts addFragment(80); nothing is opened here.
     */
    static public void showTrainBlink(Context a_context, int a_request_code)
    {
        try
        {
            UIHelper.addFragment(80);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Posts modFragment(90), ten above the blink index 80 posted by showTrainBlink.
     */
    static public void showTrainBlinkResult(Context a_context, int a_request_code)
    {
        try
        {
            UIHelper.modFragment(90);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Opens a new FragmentActivity with start index 86 in the map.
     */
    static public void showTrainHandStart(Context a_context, int a_request_code)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_FRAGMENT_INDEX", 86);
            Intent v_intent = new Intent(a_context, FragmentActivity.class);
            a_context.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Posts modFragment(86), the index showTrainHandStart writes.
     */
    static public void showTrainHandStartAgain(Context a_context, int a_request_code)
    {
        try
        {
            UIHelper.modFragment(86);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Posts addFragment(81).
     */
    static public void showTrainHand(Context a_context, int a_request_code)
    {
        try
        {
            UIHelper.addFragment(81);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Posts modFragment(91), ten above the hand index 81.
     */
    static public void showTrainHandResult(Context a_context, int a_request_code)
    {
        try
        {
            UIHelper.modFragment(91);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Start index 89 here is paired with main index 84 and result index 94, so within this group
     * the start indices (85 to 89) do not follow the same order as the main indices (80 to 84).
     */
    static public void showTrainMiStart(Context a_context, int a_request_code)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_FRAGMENT_INDEX", 89);
            Intent v_intent = new Intent(a_context, FragmentActivity.class);
            a_context.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Posts modFragment(89), matching the index showTrainMiStart writes.
     */
    static public void showTrainMiStartAgain(Context a_context, int a_request_code)
    {
        try
        {
            UIHelper.modFragment(89);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Posts addFragment(84).
     */
    static public void showTrainMi(Context a_context, int a_request_code)
    {
        try
        {
            UIHelper.addFragment(84);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Posts modFragment(94), ten above the index 84 posted by showTrainMi.
     */
    static public void showTrainMiResult(Context a_context, int a_request_code)
    {
        try
        {
            UIHelper.modFragment(94);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Opens a new FragmentActivity with start index 87 in the map.
     */
    static public void showTrainMoveRandomStart(Context a_context, int a_request_code)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_FRAGMENT_INDEX", 87);
            Intent v_intent = new Intent(a_context, FragmentActivity.class);
            a_context.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Posts modFragment(87), the index showTrainMoveRandomStart writes.
     */
    static public void showTrainMoveRandomStartAgain(Context a_context, int a_request_code)
    {
        try
        {
            UIHelper.modFragment(87);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Posts addFragment(82).
     */
    static public void showTrainMoveRandom(Context a_context, int a_request_code)
    {
        try
        {
            UIHelper.addFragment(82);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Posts modFragment(92), ten above the index 82.
     */
    static public void showTrainMoveRandomResult(Context a_context, int a_request_code)
    {
        try
        {
            UIHelper.modFragment(92);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Opens a new FragmentActivity with start index 88 in the map.
     */
    static public void showTrainMovePatternStart(Context a_context, int a_request_code)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_FRAGMENT_INDEX", 88);
            Intent v_intent = new Intent(a_context, FragmentActivity.class);
            a_context.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Posts modFragment(88), the index showTrainMovePatternStart writes.
     */
    static public void showTrainMovePatternStartAgain(Context a_context, int a_request_code)
    {
        try
        {
            UIHelper.modFragment(88);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Posts addFragment(83).
     */
    static public void showTrainMovePattern(Context a_context, int a_request_code)
    {
        try
        {
            UIHelper.addFragment(83);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Posts modFragment(93), ten above the index 83.
     */
    static public void showTrainMovePatternResult(Context a_context, int a_request_code)
    {
        try
        {
            UIHelper.modFragment(93);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * The QuestionInfo goes into the shared map under question_detail_question_info rather than
     * into the intent, and it is written before index 10 and before the start, so it is already in
     * place when the host starts. A null argument is stored as it is.
     */
    static public void showQuestionDetail(Context a_context, QuestionInfo a_question_info)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("question_detail_question_info", a_question_info);
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_FRAGMENT_INDEX", 10);
            Intent v_intent = new Intent(a_context, FragmentActivity.class);
            a_context.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Writes MINE_FRAGMENT_SHOW_LIST_INDEX 4 before posting EventCommandMain with code 3 and
     * button 4. The order matters, because subscribers may run during post() and the map must
     * already hold the value by then.
     */
    static public void showMainMineQuestion()
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("MINE_FRAGMENT_SHOW_LIST_INDEX", 4);
            EventCommandMain v_command = new EventCommandMain(3, 4, null);
            EventBus.getDefault().post(v_command);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Posts EventCommandMain with code 3, the given button index and a null third argument; unlike
     * the Context overload further down, it starts no activity.
     */
    static public void showMain(int a_button_index)
    {
        try
        {
            EventCommandMain v_command = new EventCommandMain(3, a_button_index, null);
            EventBus.getDefault().post(v_command);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Starts the dedicated exam activity directly with no map writes or extras; the Next and Pre
     * helpers below then drive it through the bus.
     */
    static public void showExamVisualVisionStart(Context a_context)
    {
        try
        {
            Intent v_intent = new Intent(a_context, Exam2VisualVisionActivity.class);
            a_context.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Posts EventCommandExam(1). Every exam and test Next helper here posts this same command, and
     * every Pre helper posts EventCommandExam(2); the event does not say which exam it is for, so
     * whichever subscriber is registered handles it.
     */
    static public void showExamVisualVisionNext()
    {
        try
        {
            EventCommandExam v_command = new EventCommandExam(1);
            EventBus.getDefault().post(v_command);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Posts EventCommandExam(2), the same command as every other Pre helper in this class.
     */
    static public void showExamVisualVisionPre()
    {
        try
        {
            EventCommandExam v_command = new EventCommandExam(2);
            EventBus.getDefault().post(v_command);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Starts the visual acuity introduction activity from the fragment, with no extras and no map
     * writes.
     */
    static public void showVisualVisionIntroduce(Fragment a_fragment)
    {
        try
        {
            Context v_context = a_fragment.getContext();
            Intent v_intent = new Intent(v_context, ExamVisualAcuityIntroduceActivity.class);
            a_fragment.startActivity(v_intent);
        }
        catch (Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Starts Exam2ContrastActivity directly from the given context.
     */
    static public void showExamContrastStart(Context a_context)
    {
        try
        {
            Intent v_intent = new Intent(a_context, Exam2ContrastActivity.class);
            a_context.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Posts EventCommandExam(1), identical to showExamVisualVisionNext.
     */
    static public void showExamContrastNext()
    {
        try
        {
            EventCommandExam v_command = new EventCommandExam(1);
            EventBus.getDefault().post(v_command);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Posts EventCommandExam(2), identical to showExamVisualVisionPre.
     */
    static public void showExamContrastPre()
    {
        try
        {
            EventCommandExam v_command = new EventCommandExam(2);
            EventBus.getDefault().post(v_command);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Starts the contrast introduction activity from the fragment without extras.
     */
    static public void showExamContrastIntroduce(Fragment a_fragment)
    {
        try
        {
            Context v_context = a_fragment.getContext();
            Intent v_intent = new Intent(v_context, ExamContrastIntroduceActivity.class);
            a_fragment.startActivity(v_intent);
        }
        catch (Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Starts Exam2AstigmatismActivity directly from the given context.
     */
    static public void showExamAstigmatismStart(Context a_context)
    {
        try
        {
            Intent v_intent = new Intent(a_context, Exam2AstigmatismActivity.class);
            a_context.startActivity(v_intent);
        }
        catch (Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Posts EventCommandExam(1), identical to the other Next helpers.
     */
    static public void showExamAstigmatismNext()
    {
        try
        {
            EventCommandExam v_command = new EventCommandExam(1);
            EventBus.getDefault().post(v_command);
        }
        catch (Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Posts EventCommandExam(2), identical to the other Pre helpers.
     */
    static public void showExamAstigmatismPre()
    {
        try
        {
            EventCommandExam v_command = new EventCommandExam(2);
            EventBus.getDefault().post(v_command);
        }
        catch (Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Starts Exam2CentralVisionActivity directly from the given context.
     */
    static public void showExamCentralVisionStart(Context a_context)
    {
        try
        {
            Intent v_intent = new Intent(a_context, Exam2CentralVisionActivity.class);
            a_context.startActivity(v_intent);
        }
        catch (Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Posts EventCommandExam(1), identical to the other Next helpers.
     */
    static public void showExamCentralVisionNext()
    {
        try
        {
            EventCommandExam v_command = new EventCommandExam(1);
            EventBus.getDefault().post(v_command);
        }
        catch (Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Posts EventCommandExam(2), identical to the other Pre helpers.
     */
    static public void showExamCentralVisionPre()
    {
        try
        {
            EventCommandExam v_command = new EventCommandExam(2);
            EventBus.getDefault().post(v_command);
        }
        catch (Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Starts Exam2ColorBlindnessActivity directly from the given context.
     */
    static public void showExamColorBlindnessStart(Context a_context)
    {
        try
        {
            Intent v_intent = new Intent(a_context, Exam2ColorBlindnessActivity.class);
            a_context.startActivity(v_intent);
        }
        catch (Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Posts EventCommandExam(1), identical to the other Next helpers.
     */
    static public void showExamColorBlindnessNext()
    {
        try
        {
            EventCommandExam v_command = new EventCommandExam(1);
            EventBus.getDefault().post(v_command);
        }
        catch (Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Posts EventCommandExam(2), identical to the other Pre helpers.
     */
    static public void showExamColorBlindnessPre()
    {
        try
        {
            EventCommandExam v_command = new EventCommandExam(2);
            EventBus.getDefault().post(v_command);
        }
        catch (Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Starts Test2PaperActivity; paging within it uses the same EventCommandExam codes 1 and 2 as
     * the exams.
     */
    static public void showTestPaperStart(Context a_context)
    {
        try
        {
            Intent v_intent = new Intent(a_context, Test2PaperActivity.class);
            a_context.startActivity(v_intent);
        }
        catch (Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Posts EventCommandExam(1), identical to the exam Next helpers.
     */
    static public void showTestPaperNext()
    {
        try
        {
            EventCommandExam v_command = new EventCommandExam(1);
            EventBus.getDefault().post(v_command);
        }
        catch (Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Posts EventCommandExam(2), identical to the exam Pre helpers.
     */
    static public void showTestPaperPre()
    {
        try
        {
            EventCommandExam v_command = new EventCommandExam(2);
            EventBus.getDefault().post(v_command);
        }
        catch (Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Starts SearchArticleActivity for result from the fragment, so the outcome arrives in that
     * fragment's onActivityResult under the given code.
     */
    static public void showSearchArticle(Fragment a_fragment, int a_request_code)
    {
        try
        {
            Context v_context = a_fragment.getContext();
            Intent v_intent = new Intent(v_context, SearchArticleActivity.class);
            a_fragment.startActivityForResult(v_intent, a_request_code);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Sets the "title" and "url" extras only. The receiver can tell this call apart from
     * showWebByContent by which of "url" or "content" is present, since each call sets just one of
     * them.
     */
    static public void showWebByUrl(Context a_context, String a_title, String a_url)
    {
        try
        {
            Intent v_intent = new Intent(a_context, WebActivity.class);
            v_intent.putExtra("title", a_title);
            v_intent.putExtra("url", a_url);
            a_context.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Sets the "title" and "content" extras only, and never "url".
     */
    static public void showWebByContent(Context a_context, String a_title, String a_content)
    {
        try
        {
            Intent v_intent = new Intent(a_context, WebActivity.class);
            v_intent.putExtra("title", a_title);
            v_intent.putExtra("content", a_content);
            a_context.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Opens a new FragmentActivity at index 42, the result index that showTestTriedResult posts
     * through the bus, so past results reuse that screen without a training run before it.
     */
    static public void showTestTriedResultHistory(Context a_context, int a_request_code)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_FRAGMENT_INDEX", 42);
            Intent v_intent = new Intent(a_context, FragmentActivity.class);
            a_context.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Opens FragmentActivity at index 45.
     */
    static public void showTestPaperResultHistory(Context a_context, int a_request_code)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_FRAGMENT_INDEX", 45);
            Intent v_intent = new Intent(a_context, FragmentActivity.class);
            a_context.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * The exam history screens use indices 30 to 34: visual acuity 30, contrast 31, central vision
     * 32, astigmatism 33 and color blindness 34, each opened in a new FragmentActivity.
     */
    static public void showExamVisualVisionResultHistory(Context a_context, int a_request_code)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_FRAGMENT_INDEX", 30);
            Intent v_intent = new Intent(a_context, FragmentActivity.class);
            a_context.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Opens FragmentActivity at index 31.
     */
    static public void showExamContrastResultHistory(Context a_context, int a_request_code)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_FRAGMENT_INDEX", 31);
            Intent v_intent = new Intent(a_context, FragmentActivity.class);
            a_context.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Opens FragmentActivity at index 34; note that the order of the methods here differs from the
     * index order.
     */
    static public void showExamColorBlindResultHistory(Context a_context, int a_request_code)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_FRAGMENT_INDEX", 34);
            Intent v_intent = new Intent(a_context, FragmentActivity.class);
            a_context.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Opens FragmentActivity at index 32.
     */
    static public void showExamCentralVisionResultHistory(Context a_context, int a_request_code)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_FRAGMENT_INDEX", 32);
            Intent v_intent = new Intent(a_context, FragmentActivity.class);
            a_context.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Opens FragmentActivity at index 33.
     */
    static public void showExamAstigmatismResultHistory(Context a_context, int a_request_code)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_FRAGMENT_INDEX", 33);
            Intent v_intent = new Intent(a_context, FragmentActivity.class);
            a_context.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Brings MainActivity forward through an Intent rather than the bus. FLAG_ACTIVITY_NEW_TASK
     * lets a non-Activity context start it, and FLAG_ACTIVITY_CLEAR_TOP finishes any activities
     * above an existing MainActivity in its task.
     */
    static public void showMain(Context a_context, Integer a_button)
    {
        try
        {
            Intent v_intent = new Intent(a_context, MainActivity.class);
            v_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            v_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // With a null button no "command" extra is added at all, so the receiver sees the key
            // as absent rather than mapped to null.
            if(a_button != null)
                v_intent.putExtra("command", a_button);
            a_context.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Opens FragmentActivity at index 70.
     */
    static public void showSettingAbout(Context a_context, int a_request_code)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_FRAGMENT_INDEX", 70);
            Intent v_intent = new Intent(a_context, FragmentActivity.class);
            a_context.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Index 71 is shared with showSettingAboutUserProtocol; the two differ only in the file name
     * and title written to the show_file_param_* keys, so all three entries must be written
     * together before the start for the matching text to be shown.
     */
    static public void showSettingAboutPrivacyPolicy(Context a_context, int a_request_code)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_FRAGMENT_INDEX", 71);
            EyesApplication.C_GLOAL_MAP.put("show_file_param_file_name", "privacy_policy.txt");
            EyesApplication.C_GLOAL_MAP.put("show_file_param_title", "解视劳隐私政策");
            Intent v_intent = new Intent(a_context, FragmentActivity.class);
            a_context.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }

    /**
     * Same index 71 as the privacy policy screen, with user_protocol.txt and its own title string
     * replacing whatever an earlier call left under the show_file_param_* keys.
     */
    static public void showSettingAboutUserProtocol(Context a_context, int a_request_code)
    {
        try
        {
            EyesApplication.C_GLOAL_MAP.put("FRAGMENT_FRAGMENT_INDEX", 71);
            EyesApplication.C_GLOAL_MAP.put("show_file_param_file_name", "user_protocol.txt");
            EyesApplication.C_GLOAL_MAP.put("show_file_param_title", "解视劳用户协议");
            Intent v_intent = new Intent(a_context, FragmentActivity.class);
            a_context.startActivity(v_intent);
        }
        catch(Exception v_ex)
        {
            v_ex.printStackTrace();
        }
    }
}
