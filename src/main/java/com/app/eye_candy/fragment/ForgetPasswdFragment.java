/*
 * Lets a user reset a forgotten password by phone number: one button asks the server for a
 * verification code, and another submits the number, the code and the new password typed twice.
 * Each button starts a fresh AsyncTask. The task checks the fields on the UI thread in
 * onPreExecute, cancels itself with a toast on bad input or no network, calls Business off the UI
 * thread and reports the MResult. After a code is sent, its send time is kept in the
 * application-wide EyesApplication.C_GLOAL_MAP, and startTimer runs a per-second countdown on the
 * send button from that time. Because of this, onPause can stop the Timer and onResume can rebuild
 * the countdown from the stored time. A successful reset posts an EventUser on the default
 * EventBus and leaves the screen.
 */
package com.app.eye_candy.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.eye_candy.EyesApplication;
import com.app.eye_candy.R;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.event.EventUser;
import com.app.eye_candy.model.UserInfo;
import com.app.util.NetworkUtil;
import com.valbelio.mitch.MResult;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPasswdFragment extends BaseFragment {
    /**
     * Key under which the send time of the last code is stored in the global map; the map outlives
     * this fragment, so the cooldown carries over when the screen is reopened in the same process.
     */
    private static final String C_PARAM_GET_VERITY_CODE_TIME = "reset_passwd_get_verity_code_time";

    private RelativeLayout mLayoutTitleLeft = null;
    private EditText mEditTextMobile = null;
    private EditText mEditTextVerityCode = null;
    private EditText mEditTextPasswd = null;
    private EditText mEditTextPasswdConfirm = null;
    private Button mButtonSendVerityCode = null;
    private Button mButtonSubmit = null;
    /**
     * Countdown timer for the send button; it is non-null only while a countdown is scheduled, and
     * onPause and startTimer cancel it before anything else replaces it.
     */
    private Timer mTimer4SendVerityCode = null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View result = inflater.inflate(R.layout.lt_fragment_forget_passwd, container, false);
        mLayoutTitleLeft = (RelativeLayout) result.findViewById(R.id.layout_title_button_left);
        mEditTextMobile = (EditText) result.findViewById(R.id.editText_mobile);
        mEditTextVerityCode = (EditText) result.findViewById(R.id.editText_verity_code);
        mEditTextPasswd = (EditText) result.findViewById(R.id.editText_passwd);
        mEditTextPasswdConfirm = (EditText) result.findViewById(R.id.editText_passwd_confirm);
        mButtonSendVerityCode = (Button) result.findViewById(R.id.button_send_verity_code);
        mButtonSubmit = (Button) result.findViewById(R.id.button_submit);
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
        mButtonSendVerityCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    new Task4SendVerityCode().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mButtonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Task4Submit().execute();
            }
        });
        // Pre-fills the phone field with the mobile of the last stored user; a missing user or a
        // null or empty mobile leaves the field as inflated.
        UserInfo userInfo = Business.loadUserInfoLast();
        if( userInfo != null) {
            String mobile = userInfo.getMobile();
            if(mobile != null && !mobile.isEmpty()) {
                mEditTextMobile.setText(mobile);
            }
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // The stored value is the elapsedRealtime reading taken when a code was sent; it is absent
        // until the first successful send, and then the button keeps its inflated state.
        Long lTime = (Long) EyesApplication.C_GLOAL_MAP.get(C_PARAM_GET_VERITY_CODE_TIME);
        if(lTime != null) {
            startTimer(SystemClock.elapsedRealtime(), lTime);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Stops the countdown while the fragment is not visible; onResume works out the remaining
        // seconds again from the stored send time instead of resuming this timer.
        if(mTimer4SendVerityCode != null) {
            mTimer4SendVerityCode.cancel();
            mTimer4SendVerityCode = null;
        }
        super.onPause();
    }

    /**
     * Shows a 60-second cooldown on the send button, measured from startTime, where both arguments
     * are SystemClock.elapsedRealtime readings. The remaining seconds live in the button's tag,
     * which each tick reads and decrements on the UI thread; once the tag is 1 or less, the button
     * shows its default label and is enabled again.
     */
    private void startTimer(long currentTime, long startTime){
        // a previous countdown timer must not keep decrementing alongside the new one
        if(mTimer4SendVerityCode != null) {
            mTimer4SendVerityCode.cancel();
            mTimer4SendVerityCode = null;
        }
        // Elapsed milliseconds are truncated to whole seconds: a code sent at 10000 and a resume
        // at 35400 give 25400 / 1000 = 25, so distance is 35. Sixty or more seconds later distance
        // is zero or negative, and the else branch re-enables the button at once.
        int distance = 60 - (int)( (currentTime - startTime) / 1000 );
        if(distance > 0){
            mButtonSendVerityCode.setEnabled(false);
            mButtonSendVerityCode.setText(String.format("%d秒", distance));
            mButtonSendVerityCode.setTag(Integer.valueOf(distance));
            // The first tick has no delay, so the label moves from distance to distance - 1 right
            // away and then drops by one each second. The Timer is not cancelled when the count
            // runs out, so later ticks keep setting the default label and enabled state.
            mTimer4SendVerityCode = new Timer();
            mTimer4SendVerityCode.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Timer tasks run on the Timer's own thread, so view updates are posted to
                        // the UI thread. If the fragment is detached, getActivity() returns null,
                        // and the exception is printed and that tick is skipped.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Integer iCount = (Integer)mButtonSendVerityCode.getTag();
                                    if(iCount.intValue() <= 1) {
                                        mButtonSendVerityCode.setText("获取验证码");
                                        mButtonSendVerityCode.setEnabled(true);
                                    } else {
                                        iCount = iCount - 1;
                                        mButtonSendVerityCode.setText(String.format("%d秒", iCount));
                                        mButtonSendVerityCode.setTag(iCount);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0, 1000);
        } else {
            mButtonSendVerityCode.setEnabled(true);
            mButtonSendVerityCode.setText("获取验证码");
        }
    }

    /**
     * Requests a reset-password verification code for the entered mobile. On success it records
     * the send time and starts the cooldown; otherwise it shows the server's error text or a
     * generic failure message.
     */
    private class Task4SendVerityCode extends AsyncTask<Void, Integer, Boolean> {
        private String mMobile = null;
        private MResult<Void> mResultBusiness = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The checks run on the UI thread before any network work; each failure shows its own
            // toast and throws, so the single catch turns every failure into cancel(true).
            try {
                Context context = getContext();
                mMobile = mEditTextMobile.getText().toString().trim();
                if(mMobile == null || mMobile.isEmpty()){
                    Toast.makeText(context, "请输入电话号码", Toast.LENGTH_SHORT).show();
                    throw new Exception("input info is invalid");
                }
                if(!Business.isMobile(mMobile)) {
                    Toast.makeText(context, "请输入正确格式的电话号码", Toast.LENGTH_SHORT).show();
                    throw new Exception("input info is invalid");
                }
                if(!NetworkUtil.isConnect(context)) {
                    Toast.makeText(context, "获取验证码失败", Toast.LENGTH_SHORT).show();
                    throw new Exception("network is invalid");
                }
            } catch (Exception e) {
                e.printStackTrace();
                cancel(true);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = false;
            try {
                // mResultBusiness stays null if this call throws, and onPostExecute then chooses
                // the generic message over the server's error description; AsyncTask makes fields
                // set here visible in onPostExecute.
                mResultBusiness = Business.sendVerityCode4ResetPasswd(mMobile);
                result = mResultBusiness.getResult();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            try {
                Context context = getContext();
                if (aBoolean != null && aBoolean) {
                    // The same reading is stored and passed as both arguments, so startTimer
                    // computes a distance of 60, and a later onResume counts from this instant.
                    long lTime = SystemClock.elapsedRealtime();
                    mButtonSendVerityCode.setEnabled(false);
                    EyesApplication.C_GLOAL_MAP.put(C_PARAM_GET_VERITY_CODE_TIME, lTime);
                    startTimer(lTime, lTime);
                } else {
                    if (mResultBusiness == null) {
                        Toast.makeText(context, "获取验证码失败", Toast.LENGTH_SHORT).show();
                    } else {
                        String strTemp = mResultBusiness.getErrorDesc();
                        if (strTemp != null && !strTemp.isEmpty()) {
                            Toast.makeText(context, strTemp, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "获取验证码失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the password using the mobile, the verification code and the new password. On success
     * it hands the credentials to EventBus subscribers and closes the screen; otherwise it reports
     * the failure.
     */
    private class Task4Submit extends AsyncTask<Void, Integer, Boolean> {
        private String mMobile = null;
        private String mVerityCode = null;
        private String mPasswd = null;
        private MResult<Void> mResultRegister = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The waiting dialog is shown before the checks, so each exit must hide it:
            // onCancelled for rejected input, and the finally block of onPostExecute for a
            // completed request.
            showWaitingDialog(false);
            try {
                Context context = getContext();
                mMobile = mEditTextMobile.getText().toString().trim();
                mVerityCode = mEditTextVerityCode.getText().toString().trim();
                mPasswd = mEditTextPasswd.getText().toString().trim();
                String strPasswdConfirm = mEditTextPasswdConfirm.getText().toString().trim();
                // Checks run in this order and stop at the first failure: mobile present, mobile
                // format, code present, password present, confirmation present, both passwords
                // equal, then network. Every field is trimmed first, so spaces around either
                // password are ignored.
                if(mMobile == null || mMobile.isEmpty()){
                    Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    throw new Exception("input info is invalid");
                }
                if(!Business.isMobile(mMobile)) {
                    Toast.makeText(context, "请输入正确格式的手机号码", Toast.LENGTH_SHORT).show();
                    throw new Exception("input info is invalid");
                }
                if(mVerityCode == null || mVerityCode.isEmpty()){
                    Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
                    throw new Exception("input info is invalid");
                }
                if(mPasswd == null || mPasswd.isEmpty()){
                    Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
                    throw new Exception("input info is invalid");
                }
                if(strPasswdConfirm == null || strPasswdConfirm.isEmpty()){
                    Toast.makeText(context, "请输入确认密码", Toast.LENGTH_SHORT).show();
                    throw new Exception("input info is invalid");
                }
                // On a mismatch both password fields are cleared, so the user retypes them
                // together.
                if(!mPasswd.equals(strPasswdConfirm)) {
                    mEditTextPasswd.setText("");
                    mEditTextPasswdConfirm.setText("");
                    Toast.makeText(context, "两次输入密码不同，请重新输入", Toast.LENGTH_SHORT).show();
                    throw new Exception("input info is invalid");
                }
                if(!NetworkUtil.isConnect(context)) {
                    Toast.makeText(context, "重置密码失败", Toast.LENGTH_SHORT).show();
                    throw new Exception("network is invalid");
                }
            } catch (Exception e) {
                e.printStackTrace();
                cancel(true);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = false;
            try {
                // Arguments go in the order mobile, password, code; mResultRegister stays null if
                // the call throws, which selects the generic failure toast.
                mResultRegister = Business.resetPasswd(mMobile, mPasswd, mVerityCode);
                result = mResultRegister.getResult();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // onPostExecute is skipped when validation cancels the task
            hideWaitingDialog();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            try {
                Context context = getContext();
                if (aBoolean != null && aBoolean) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.setMobile(mMobile);
                    userInfo.setPassword(mPasswd);
                    // The event carries the mobile and new password in a fresh UserInfo and is
                    // posted before leaving the screen, so subscribers get the new credentials
                    // first.
                    EventUser eventUser = new EventUser(2, userInfo);
                    EventBus.getDefault().post(eventUser);

                    Toast.makeText(context, "重置密码成功", Toast.LENGTH_SHORT).show();
                    getActivity().onBackPressed();

                } else {
                    if (mResultRegister == null) {
                        Toast.makeText(context, "重置密码失败", Toast.LENGTH_SHORT).show();
                    } else {
                        String strTemp = mResultRegister.getErrorDesc();
                        if (strTemp != null && !strTemp.isEmpty()) {
                            Toast.makeText(context, strTemp, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "重置密码失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                hideWaitingDialog();
            }
        }
    }
}
