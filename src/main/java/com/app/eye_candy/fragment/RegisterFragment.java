/*
 * Drives a sign-up screen that collects a name, mobile number, SMS verification code, password
 * with confirmation and four markers, then registers through Business on a background AsyncTask. A
 * second task requests the code and, on success, stores the request time in the application-wide
 * map. startTimer turns that time into a 60-second countdown on the code button. onResume restarts
 * the countdown from the stored time and onPause cancels it, so the cooldown lasts through pauses
 * and new instances. Registration is allowed only once the agreement row is toggled on. Success
 * posts an EventUser on the default EventBus and goes back.
 */
package com.app.eye_candy.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.eye_candy.EyesApplication;
import com.app.eye_candy.R;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.business.UIHelper;
import com.app.eye_candy.event.EventUser;
import com.app.eye_candy.model.UserInfo;
import com.app.util.NetworkUtil;
import com.valbelio.mitch.MResult;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterFragment extends BaseFragment {

    //region define
    private static final String C_PARAM_OUTPUT_USER_INFO = "register_output_user_info";
    /**
     * Key under which the elapsedRealtime of the last successful code request is kept in
     * EyesApplication.C_GLOAL_MAP. Keeping it outside the fragment lets a new instance resume the
     * same countdown.
     */
    private static final String C_PARAM_GET_VERITY_CODE_TIME = "register_get_verity_code_time";
    //endregion

    //region variable
    private RelativeLayout mLayoutTitleLeft = null;
    private EditText mEditTextUserName = null;
    private EditText mEditTextMobile = null;
    private EditText mEditTextVerityCode = null;
    private EditText mEditTextPasswd = null;
    private EditText mEditTextPasswdConfirm = null;
    private TextView mTextViewUserNamePrompt = null;
    private TextView mTextViewMobilePrompt = null;
    private TextView mTextViewVerityCodePrompt = null;
    private TextView mTextViewPasswdPrompt = null;
    private TextView mTextViewPasswdConfirmPrompt = null;
    private CheckBox mCheckBoxMarkerMobile = null;
    private CheckBox mCheckBoxMarkerWorker = null;
    private CheckBox mCheckBoxMarkerStudent = null;
    private CheckBox mCheckBoxMarkerOther = null;
    private LinearLayout mLayoutAgree = null;
    private ImageView mImageViewAgree = null;
    private Button mButtonVerityCode = null;
    private Button mButtonRegister = null;
    private TextView mTextViewUserProtocol = null;
    private TextView mTextViewPrivacyPolicy = null;
    /**
     * Drives the once-per-second countdown on the code button. startTimer creates it, replaces it
     * if run again, and onPause cancels and nulls it.
     */
    private Timer mTimer4SendVerityCode = null;
    //endregion

    //region base
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View result = inflater.inflate(R.layout.lt_fragment_register, container, false);
        // All lookups and listeners share one try, so a missing view or a view of another type
        // skips the rest of the wiring, but the inflated view is still returned.
        try {
            mLayoutTitleLeft = (RelativeLayout) result.findViewById(R.id.layout_title_button_left);
            mEditTextUserName = (EditText) result.findViewById(R.id.editText_user_name);
            mEditTextMobile = (EditText) result.findViewById(R.id.editText_mobile);
            mEditTextVerityCode = (EditText) result.findViewById(R.id.editText_verity_code);
            mEditTextPasswd = (EditText) result.findViewById(R.id.editText_passwd);
            mEditTextPasswdConfirm = (EditText) result.findViewById(R.id.editText_passwd_confirm);
            mTextViewUserNamePrompt = (TextView) result.findViewById(R.id.textView_user_name_prompt);
            mTextViewMobilePrompt = (TextView) result.findViewById(R.id.textView_mobile_prompt);
            mTextViewVerityCodePrompt = (TextView) result.findViewById(R.id.textView_verity_code_prompt);
            mTextViewPasswdPrompt = (TextView) result.findViewById(R.id.textView_passwd_prompt);
            mTextViewPasswdConfirmPrompt = (TextView) result.findViewById(R.id.textView_passwd_confirm_prompt);
            mCheckBoxMarkerMobile = (CheckBox) result.findViewById(R.id.checkBox_marker_mobile);
            mCheckBoxMarkerWorker = (CheckBox) result.findViewById(R.id.checkBox_marker_worker);
            mCheckBoxMarkerStudent = (CheckBox) result.findViewById(R.id.checkBox_marker_student);
            mCheckBoxMarkerOther = (CheckBox) result.findViewById(R.id.checkBox_marker_other);
            mLayoutAgree = (LinearLayout) result.findViewById(R.id.layout_agree);
            mImageViewAgree = (ImageView) result.findViewById(R.id.imageView_agree);
            mButtonVerityCode = (Button) result.findViewById(R.id.button_send_verity_code);
            mButtonRegister = (Button) result.findViewById(R.id.button_register);
            mTextViewUserProtocol = (TextView) result.findViewById(R.id.textView_user_protocol);
            mTextViewPrivacyPolicy = (TextView) result.findViewById(R.id.textView_privacy_policy);
            mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) { e.printStackTrace(); }
                }
            });
            // Each field's watcher only hides that field's prompt after any edit, so an error
            // shown by Task4Submit disappears once the user changes the input; prompts are never
            // reshown here.
            mEditTextUserName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }
                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        mTextViewUserNamePrompt.setVisibility(View.INVISIBLE);
                    } catch (Exception e) { e.printStackTrace(); }
                }
            });
            mEditTextMobile.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }
                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        mTextViewMobilePrompt.setVisibility(View.INVISIBLE);
                    } catch (Exception e) { e.printStackTrace(); }
                }
            });
            mEditTextVerityCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }
                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        mTextViewVerityCodePrompt.setVisibility(View.INVISIBLE);
                    } catch (Exception e) { e.printStackTrace(); }
                }
            });
            mEditTextPasswd.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }
                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        mTextViewPasswdPrompt.setVisibility(View.INVISIBLE);
                    } catch (Exception e) { e.printStackTrace(); }
                }
            });
            mEditTextPasswdConfirm.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }
                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Unlike the other prompts, the confirm prompt is set to GONE, so it also
                        // gives up its layout space when hidden.
                        mTextViewPasswdConfirmPrompt.setVisibility(View.GONE);
                    } catch (Exception e) { e.printStackTrace(); }
                }
            });
            // The row's tag holds the agreement state as a Boolean; it must be set before the
            // first click, since the click handler unboxes it.
            mLayoutAgree.setTag(false);
            mLayoutAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Flips the state, and the icon, the register button's enabled flag and
                        // the stored tag all follow the new value: a false tag becomes true, shows
                        // the checked icon and enables registration.
                        Boolean check = (Boolean)mLayoutAgree.getTag();
                        if (!check) {
                            mImageViewAgree.setImageResource(R.drawable.ic_checkbox_check);
                        }
                        else {
                            mImageViewAgree.setImageResource(R.drawable.ic_checkbox_uncheck);
                        }
                        mButtonRegister.setEnabled(!check);
                        mLayoutAgree.setTag(!check);
                    } catch (Exception e) { e.printStackTrace(); }
                }
            });
            mButtonVerityCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new task is built on each click, because an AsyncTask instance can be
                    // executed only once.
                    try {
                        (new Task4SendVerityCode()).execute();
                    } catch (Exception e) { e.printStackTrace(); }
                }
            });
            mButtonRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        (new Task4Submit()).execute();
                    } catch (Exception e) { e.printStackTrace(); }
                }
            });
            // Matches the initial false tag on the agreement row, so registration starts blocked
            // until the user agrees.
            mButtonRegister.setEnabled(false);
            mTextViewUserProtocol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The protocol link and the privacy link both make this same call with
                    // argument 1.
                    UIHelper.showSettingAbout(getContext(), 1);
                }
            });
            mTextViewPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.showSettingAbout(getContext(), 1);
                }
            });
        }
        catch (Exception e) { e.printStackTrace(); }
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        //get verity code prompt
        Long lTime = (Long)EyesApplication.C_GLOAL_MAP.get(C_PARAM_GET_VERITY_CODE_TIME);
        // The time is present only after a code was sent successfully in this process; startTimer
        // decides from it whether the cooldown is still running or the button can be re-enabled.
        if (lTime != null) {
            startTimer(SystemClock.elapsedRealtime(), lTime);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        //close timer
        if (mTimer4SendVerityCode != null) {
            // Cancelling stops ticks from touching the button while paused; onResume rebuilds the
            // timer from the stored start time, so the remaining seconds are not lost.
            mTimer4SendVerityCode.cancel();
            mTimer4SendVerityCode = null;
        }
        super.onPause();
    }
    //endregion

    //region private function
    private void startTimer(long currentTime, long startTime)
    {
        // Remaining cooldown in whole seconds, with integer division truncating the elapsed time:
        // sent at 10 000 ms and resumed at 35 400 ms gives 60 - 25 = 35.
        int distance = 60 - (int) ((currentTime - startTime) / 1000);

        if (distance > 0) {
            mButtonVerityCode.setEnabled(false);
            mButtonVerityCode.setText(String.format("%d秒", distance));
            // The button's tag carries the remaining seconds between ticks; each tick reads it and
            // stores one less.
            mButtonVerityCode.setTag(distance);
            // Cancelling any existing timer first keeps two timers from decrementing the same tag.
            if (mTimer4SendVerityCode != null) {
                mTimer4SendVerityCode.cancel();
            }
            mTimer4SendVerityCode = new Timer();
            // Delay 0 with a 1000 ms period, so the first tick fires right away: with 35
            // remaining, the label shows 35 and then 34 almost at once.
            mTimer4SendVerityCode.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // TimerTask runs on the timer's own thread, so the view updates are posted
                        // to the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Integer iCount = (Integer) mButtonVerityCode.getTag();
                                    // At 1 or less, the label and enabled state are restored and
                                    // the tag is left unchanged, so each later tick repeats this
                                    // branch until the timer is cancelled.
                                    if (iCount <= 1) {
                                        mButtonVerityCode.setText("获取验证码");
                                        mButtonVerityCode.setEnabled(true);
                                    }
                                    else {
                                        mButtonVerityCode.setText(String.format("%d秒", iCount - 1));
                                        mButtonVerityCode.setTag(iCount - 1);
                                    }
                                } catch (Exception e) { e.printStackTrace(); }
                            }
                        });
                    }
                    catch (Exception e) { e.printStackTrace(); }
                }
            }, 0, 1000);
        }
        else {
            // Sixty or more seconds have passed since the last request, so the request button is
            // available at once.
            mButtonVerityCode.setEnabled(true);
            mButtonVerityCode.setText("获取验证码");
        }
    }
    //endregion

    //region private class
    private class Task4Submit extends AsyncTask<Void, Integer, Boolean>
    {
        //region variable
        private String mMobile = null;
        private String mUserName = null;
        private String mVerityCode = null;
        private String mPasswd = null;
        /**
         * mArea and mAddress are never assigned, so register receives null for both.
         */
        private String mArea = null;
        private String mAddress = null;
        /**
         * Bit set of the checked markers: mobile 1, worker 2, student 4 and other 8, so worker
         * plus student gives 6. It starts at 0 in each new task.
         */
        private int mTag = 0;
        /**
         * Stays null if Business.register throws; onPostExecute then picks the generic failure
         * toast.
         */
        private MResult<Void> mResultRegister = null;
        //endregion

        //region base
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The waiting dialog is shown before validation, so each early exit below has to hide
            // it again in the catch.
            showWaitingDialog(false);
            try {
                Context context = getContext();
                // Fields are read here on the UI thread so that doInBackground touches no views;
                // trimming means a field of only spaces counts as empty.
                mUserName = mEditTextUserName.getText().toString().trim();
                mMobile = mEditTextMobile.getText().toString().trim();
                mVerityCode = mEditTextVerityCode.getText().toString().trim();
                mPasswd = mEditTextPasswd.getText().toString().trim();
                String strPasswdConfirm = mEditTextPasswdConfirm.getText().toString().trim();
                // Checks run in order and stop at the first failure, which shows that field's
                // prompt and throws to the catch below, so at most one prompt is raised per
                // attempt.
                if (mUserName == null || mUserName.isEmpty()) {
                    mTextViewUserNamePrompt.setVisibility(View.VISIBLE);
                    throw new Exception("input info is invalid");
                }
                if (mMobile == null || mMobile.isEmpty()) {
                    mTextViewMobilePrompt.setText("请输入手机号码");
                    mTextViewMobilePrompt.setVisibility(View.VISIBLE);
                    throw new Exception("input info is invalid");
                }
                if (!Business.isMobile(mMobile)) {
                    mTextViewMobilePrompt.setText("请输入正确格式的手机号码");
                    mTextViewMobilePrompt.setVisibility(View.VISIBLE);
                    throw new Exception("input info is invalid");
                }
                if (mVerityCode == null || mVerityCode.isEmpty()) {
                    mTextViewVerityCodePrompt.setText("请输入验证码");
                    mTextViewVerityCodePrompt.setVisibility(View.VISIBLE);
                    throw new Exception("input info is invalid");
                }
                if (mPasswd == null || mPasswd.isEmpty()) {
                    mTextViewPasswdPrompt.setText("请输入密码");
                    mTextViewPasswdPrompt.setVisibility(View.VISIBLE);
                    throw new Exception("input info is invalid");
                }
                if (strPasswdConfirm == null || strPasswdConfirm.isEmpty()) {
                    mTextViewPasswdConfirmPrompt.setText("请输入密码");
                    mTextViewPasswdConfirmPrompt.setVisibility(View.VISIBLE);
                    throw new Exception("input info is invalid");
                }
                if (!mPasswd.equals(strPasswdConfirm)) {
                    // The fields are cleared before the prompt is shown because clearing fires the
                    // password watcher, which would otherwise hide the prompt at once. The
                    // mismatch message goes on the password prompt, not the confirm prompt.
                    mEditTextPasswd.setText("");
                    mEditTextPasswdConfirm.setText("");
                    mTextViewPasswdPrompt.setText("两次输入密码不同，请重新输入");
                    mTextViewPasswdPrompt.setVisibility(View.VISIBLE);
                    throw new Exception("input info is invalid");
                }
                if (mCheckBoxMarkerMobile.isChecked()) {
                    mTag |= 1;
                }
                if (mCheckBoxMarkerWorker.isChecked()) {
                    mTag |= 2;
                }
                if (mCheckBoxMarkerStudent.isChecked()) {
                    mTag |= 4;
                }
                if (mCheckBoxMarkerOther.isChecked()) {
                    mTag |= 8;
                }
                // The network check comes last, so input errors are reported even when offline.
                if (!NetworkUtil.isConnect(context)) {
                    Toast.makeText(context, "注册失败", Toast.LENGTH_SHORT).show();
                    throw new Exception("network is invalid");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Cancelling in onPreExecute keeps doInBackground from running, and AsyncTask then
                // calls onCancelled instead of onPostExecute, so the dialog has to be hidden here.
                cancel(true);
                hideWaitingDialog();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = false;
            try {
                // Runs off the UI thread; any exception, including a null result object, leaves
                // result false.
                mResultRegister = Business.register(mUserName, mMobile, mPasswd, mVerityCode, mArea, mAddress, mTag);
                result = mResultRegister.getResult();
            } catch (Exception e) { e.printStackTrace(); }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            try {
                Context context = getContext();
                // The failure toast prefers the result's error description and falls back to the
                // generic message when the result is null or its description is empty.
                if (aBoolean == null || !aBoolean) {
                    if (mResultRegister == null) {
                        Toast.makeText(context, "注册失败", Toast.LENGTH_SHORT).show();
                    } else {
                        String strTemp = mResultRegister.getErrorDesc();
                        if (strTemp != null && !strTemp.isEmpty()) {
                            Toast.makeText(context, strTemp, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "注册失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Returning here still runs the finally block, so the dialog is also hidden on
                    // failure.
                    return;
                }

                //save value, and notify others
                UserInfo userInfo = new UserInfo();
                userInfo.setMobile(mMobile);
                userInfo.setPassword(mPasswd);
                // Posts the new mobile and password with code 1 to EventBus subscribers before
                // leaving the screen.
                EventUser eventUser = new EventUser(1, userInfo);
                EventBus.getDefault().post(eventUser);

                Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show();
                // Leaves through the activity's back handling, as the title button does.
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                hideWaitingDialog();
            }
        }
        //endregion

    }

    /**
     * Requests an SMS code for the entered number. Unlike Task4Submit, it shows no waiting dialog
     * and reports input errors as toasts instead of field prompts.
     */
    private class Task4SendVerityCode extends AsyncTask<Void, Integer, Boolean>
    {
        //region variable
        private String mMobile = null;
        private MResult<Void> mResultBusiness = null;
        //endregion

        //region base
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                Context context = getContext();
                mMobile = mEditTextMobile.getText().toString().trim();
                if (mMobile == null || mMobile.isEmpty()) {
                    Toast.makeText(context, "请输入电话号码", Toast.LENGTH_SHORT).show();
                    throw new Exception("input info is invalid");
                }
                if (!Business.isMobile(mMobile)) {
                    Toast.makeText(context, "请输入正确格式的电话号码", Toast.LENGTH_SHORT).show();
                    throw new Exception("input info is invalid");
                }
                if (!NetworkUtil.isConnect(context)) {
                    Toast.makeText(context, "获取验证码失败", Toast.LENGTH_SHORT).show();
                    throw new Exception("network is invalid");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Cancelling here means no request is sent and onPostExecute does not run, so no
                // cooldown starts.
                cancel(true);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = false;
            try {
                mResultBusiness = Business.sendVerityCode4Register(mMobile);
                result = mResultBusiness.getResult();
            } catch (Exception e) { e.printStackTrace(); }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            try {
                Context context = getContext();
                if (aBoolean != null && aBoolean) {
                    // elapsedRealtime counts from boot and ignores wall-clock changes, so the
                    // stored value and later reads in onResume compare consistently.
                    long lTime = SystemClock.elapsedRealtime();

                    mButtonVerityCode.setEnabled(false);
                    // Storing the time in the application map lets onResume of this or a later
                    // instance resume the cooldown.
                    EyesApplication.C_GLOAL_MAP.put(C_PARAM_GET_VERITY_CODE_TIME, lTime);
                    // Passing the same value for both times gives the full 60-second countdown.
                    startTimer(lTime, lTime);
                }
                else {
                    // Same fallback as registration: a null result or an empty description gives
                    // the generic message.
                    if (mResultBusiness == null) {
                        Toast.makeText(context, "获取验证码失败", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        String strTemp = mResultBusiness.getErrorDesc();
                        if (strTemp != null && !strTemp.isEmpty()) {
                            Toast.makeText(context, strTemp, Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(context, "获取验证码失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) { e.printStackTrace(); }
        }
        //endregion
    }
    //endregion
}
