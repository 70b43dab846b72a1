/*
 * Runs the login screen. It wires the mobile and password fields, the back, forgot-password and
 * register controls, and prefills the last saved mobile number. Pressing login runs Task4Login,
 * which checks input and connectivity on the UI thread and calls Business.login in the background.
 * On success it posts an EventUser, sets RESULT_OK and finishes the host activity. While the view
 * exists, the fragment listens on the default EventBus, and EventUser codes 1 and 2 overwrite both
 * fields.
 */
package com.app.eye_candy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.eye_candy.R;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.business.UIHelper;
import com.app.eye_candy.event.EventUser;
import com.app.eye_candy.model.UserInfo;
import com.app.util.NetworkUtil;
import com.valbelio.mitch.MResult;

import de.greenrobot.event.EventBus;

public class LoginFragment extends BaseFragment
{
    /**
     * Request codes handed to UIHelper when opening the register and forgot-password screens; they
     * must differ so onActivityResult can tell which screen answered.
     */
    private static final int C_REQUEST_CODE_REGISTER         = 1;
    private static final int C_REQUEST_CODE_FORGET_PASSWD    = 2;

    private RelativeLayout   mLayoutTitleLeft                = null;
    private EditText         mEditTextUserName               = null;
    private EditText         mEditTextPasswd                 = null;
    /**
     * Error prompts under each field: Task4Login.onPreExecute fills and shows them on invalid
     * input, and the field's TextWatcher hides them again.
     */
    private TextView         mTextViewUserNamePrompt         = null;
    private TextView         mTextViewPasswdPrompt           = null;
    private LinearLayout     mLayoutForgetPasswd             = null;
    private Button           mButtonLogin                    = null;
    private LinearLayout     mLayoutRegister                 = null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View result = inflater.inflate(R.layout.lt_fragment_login,
                container, false);
        mLayoutTitleLeft = (RelativeLayout) result
                .findViewById(R.id.layout_title_button_left);
        mEditTextUserName = (EditText) result
                .findViewById(R.id.editText_mobile);
        mEditTextPasswd = (EditText) result
                .findViewById(R.id.editText_passwd);
        mTextViewUserNamePrompt = (TextView) result
                .findViewById(R.id.textView_mobile_prompt);
        mTextViewPasswdPrompt = (TextView) result
                .findViewById(R.id.textView_passwd_prompt);
        mLayoutForgetPasswd = (LinearLayout) result
                .findViewById(R.id.layout_forget_passwd);
        mButtonLogin = (Button) result.findViewById(R.id.button_login);
        mLayoutRegister = (LinearLayout) result
                .findViewById(R.id.layout_register);

        // Behaves like the system back key; the catch covers getActivity() returning null once the
        // fragment is detached, so a late click does not crash.
        mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mEditTextUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s,
                    int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
            }

            // Any edit hides the mobile prompt, so an error shown by the last login attempt
            // disappears as soon as the user changes the field; the password watcher below does
            // the same for its prompt.
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    mTextViewUserNamePrompt
                            .setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mEditTextPasswd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s,
                    int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    mTextViewPasswdPrompt
                            .setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mLayoutForgetPasswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    UIHelper.showForgetPasswd(LoginFragment.this,
                            C_REQUEST_CODE_FORGET_PASSWD);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mButtonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each press starts a fresh Task4Login, since an AsyncTask instance can be
                    // executed only once; the input is read inside its onPreExecute, not here.
                    new Task4Login().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mLayoutRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    UIHelper.showRegister(LoginFragment.this,
                            C_REQUEST_CODE_REGISTER);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // prefill the mobile number of the last user
        UserInfo userInfo = Business.loadUserInfoLast();
        if (userInfo != null)
        {
            String mobile = userInfo.getMobile();
            if (mobile != null && !mobile.isEmpty())
            {
                mEditTextUserName.setText(mobile);
            }
        }

        // Registered here and unregistered in onDestroyView, so EventUser posts only reach this
        // fragment while its fields exist; greenrobot EventBus finds onEventMainThread by its
        // name.
        EventBus.getDefault().register(this);

        return result;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super.onDestroyView stops events from writing into views that are
        // being released; a recreated view registers again in onCreateView.
        EventBus.getDefault().unregister(this);

        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Every case only breaks, so results from the register and forgot-password screens leave
        // the fields unchanged.
        switch (requestCode) {
            case C_REQUEST_CODE_REGISTER: {
                break;
            }
            case C_REQUEST_CODE_FORGET_PASSWD: {
                break;
            }
            default:
                break;
        }
    }

    /**
     * EventBus delivers this method on the main thread because of its name, which is why it may
     * set the EditText contents directly.
     */
    public void onEventMainThread(EventUser eventUser)
    {
        try
        {
            switch (eventUser.getEvent())
            {
                // Codes 1 and 2 share one branch that copies mobile and password into the fields;
                // any other code, including the 3 that Task4Login posts, is ignored.
                case 1:
                case 2:{
                    UserInfo userInfo = eventUser.getUserInfo();
                    mEditTextUserName.setText(userInfo.getMobile());
                    mEditTextPasswd.setText(userInfo.getPassword());
                    break;
                }
                default:
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * One login attempt: onPreExecute validates and cancels on failure, doInBackground performs
     * the login, onPostExecute reports the outcome and closes the screen on success.
     */
    private class Task4Login extends AsyncTask<Void, Integer, Boolean>
    {
        /**
         * Mobile and password are captured on the UI thread so the background step never reads
         * views; mErrorInfo is written in doInBackground, read in onPostExecute, and stays null if
         * the call throws.
         */
        private String  mMobile    = null;
        private String  mPasswd    = null;
        private String  mErrorInfo = null;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // The dialog is shown before any check, so every failure path in the catch below must
            // hide it again.
            showWaitingDialog(false);

            try
            {
                Activity activity = getActivity();

                // Trimming makes whitespace-only input count as empty, e.g. a mobile of "  "
                // becomes "" and triggers the first prompt.
                mMobile = mEditTextUserName.getText().toString().trim();
                mPasswd = mEditTextPasswd.getText().toString().trim();

                // check input info
                if (mMobile == null || mMobile.isEmpty())
                {
                    mTextViewUserNamePrompt
                            .setText("请输入手机号码");
                    mTextViewUserNamePrompt.setVisibility(View.VISIBLE);

                    // Throwing jumps to the catch, so checks stop at the first failure and only
                    // one prompt is shown per attempt.
                    throw new Exception("input info is invalid");
                }
                if (!Business.isMobile(mMobile))
                {
                    mTextViewUserNamePrompt
                            .setText("请输入正确格式的手机号码");
                    mTextViewUserNamePrompt.setVisibility(View.VISIBLE);

                    throw new Exception("input info is invalid");
                }
                if (mPasswd == null || mPasswd.isEmpty())
                {
                    mTextViewPasswdPrompt
                            .setText("请输入密码");
                    mTextViewPasswdPrompt.setVisibility(View.VISIBLE);

                    throw new Exception("input info is invalid");
                }

                // check network state
                if (!NetworkUtil.isConnect(activity))
                {
                    // No connection shows the same fixed text as the generic failure in
                    // onPostExecute, with no field prompt.
                    Toast.makeText(activity,
                            "登录失败",
                            Toast.LENGTH_SHORT).show();
                    throw new Exception("network is invalid");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();

                // cancel(true) from onPreExecute keeps doInBackground from running and makes
                // AsyncTask call onCancelled instead of onPostExecute, which is why the dialog is
                // hidden here and not in a finally.
                cancel(true);
                hideWaitingDialog();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            boolean result = false;

            try
            {
                // Runs on the worker thread; the MResult carries a success flag and, on failure,
                // an error description.
                MResult<String> resultBusiness = Business.login(mMobile, mPasswd);
                boolean bValue = resultBusiness.getResult();
                if (bValue)
                {
                    // User statistics are fetched only after a successful login, still off the UI
                    // thread and before onPostExecute runs.
                    Business.getUserStatistics();
                }
                else
                {
                    mErrorInfo = resultBusiness.getErrorDesc();
                }

                // An exception above skips this assignment, so the task reports false with
                // whatever mErrorInfo was set, possibly null.
                result = bValue;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            super.onPostExecute(aBoolean);

            try
            {
                Activity activity = getActivity();

                if (aBoolean != null && aBoolean)
                {
                    Toast.makeText(activity,
                            "登录成功",
                            Toast.LENGTH_SHORT).show();
                    // Posts EventUser code 3 with the user info now held by Business, then sets
                    // RESULT_OK before finish() so the activity that started this screen receives
                    // it.
                    UserInfo userInfo = Business.getUserInfo();
                    EventUser eventUser = new EventUser(
                            3,
                            userInfo);
                    EventBus.getDefault().post(eventUser);
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
                else
                {
                    // The server's error description is preferred; a null or empty one, e.g. after
                    // an exception in doInBackground, falls back to the generic failure text.
                    if (mErrorInfo != null && !mErrorInfo.isEmpty())
                    {
                        Toast.makeText(activity,
                                mErrorInfo,
                                Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(activity,
                                "登录失败",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                hideWaitingDialog();
            }
        }
    }
}
