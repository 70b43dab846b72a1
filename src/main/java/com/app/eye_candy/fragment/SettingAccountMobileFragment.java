/*
 * Lets the user change the account mobile number in two steps: request a verification code, then
 * submit the number with that code. Each step is an AsyncTask. Its onPreExecute validates input on
 * the UI thread and cancels the task on bad input or no network, its doInBackground calls
 * Business, and its onPostExecute reports the outcome by Toast. After a successful code request,
 * the SystemClock.elapsedRealtime stamp is stored in the application-wide map, so the 60-second
 * countdown on the send button survives pause and resume: onPause stops the Timer, onResume
 * rebuilds it from the stored stamp, and onDestroyView removes the entry. A successful submit
 * posts an EventUser holding the new number on the default EventBus and then leaves the screen.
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
import com.app.eye_candy.business.UIHelper;
import com.app.eye_candy.event.EventUser;
import com.app.eye_candy.model.UserInfo;
import com.app.util.NetworkUtil;
import com.valbelio.mitch.MResult;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 设置-更改手机号
 */
public class SettingAccountMobileFragment extends BaseFragment {

    //用于缓存获取验证码的时间，值为Long
    private static final String C_PARAM_GET_VERITY_CODE_TIME = "setting_account_mobile_get_verity_code_time";

    /**标题-左按钮*/
    private RelativeLayout mLayoutTitleLeft = null;
    /**输入手机号*/
    private EditText mEditTextMobile = null;
    /**输入验证码*/
    private EditText mEditTextVerityCode = null;
    /**获取验证码按钮*/
    private Button mButtonSendVerityCode = null;
    /**提交*/
    private Button mButtonSubmit = null;
    /**获取验证码倒计时*/
    private Timer mTimer4SendVerityCode = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.lt_fragment_setting_account_mobile, container, false);
        // As in the other setting screens, a failure while binding views is only printed, and the
        // partly wired view is still returned.
        try {
            //初始化控件
            mLayoutTitleLeft = (RelativeLayout) result.findViewById(R.id.layout_title_button_left);
            mEditTextMobile = (EditText) result.findViewById(R.id.editText_mobile);
            mEditTextVerityCode = (EditText) result.findViewById(R.id.editText_verity_code);
            mButtonSendVerityCode = (Button) result.findViewById(R.id.button_send_verity_code);
            mButtonSubmit = (Button) result.findViewById(R.id.button_submit);
            //设置控件
            mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UIHelper.closeSelf(SettingAccountMobileFragment.this);
                }
            });
            mButtonSendVerityCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new Task4SendVerityCode().execute();
                }
            });
            mButtonSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new Task4Submit().execute();
                }
            });
        }catch(Exception exp){exp.printStackTrace();}

        return result;
    }

    /**
     * The timestamp lives in an application-wide map, so without this removal it would outlast
     * this view, and a newly created screen would resume an old countdown instead of starting with
     * the button enabled.
     */
    @Override
    public void onDestroyView() {
        //移除缓存
        EyesApplication.C_GLOAL_MAP.remove(C_PARAM_GET_VERITY_CODE_TIME);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        //获取上次获取验证码的时间
        Long lTime = (Long)EyesApplication.C_GLOAL_MAP.get(C_PARAM_GET_VERITY_CODE_TIME);
        // The countdown is rebuilt only when a code was requested earlier. startTimer derives the
        // seconds left from the gap: a code sent 25 s before resume gives 60 − 25 = 35 and shows
        // "35秒".
        if(lTime != null){
            //倒计时进行中，更新倒计时
            startTimer(SystemClock.elapsedRealtime(), lTime);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        //停止定时器
        if(mTimer4SendVerityCode != null){
            // Stopping the Timer thread keeps it from posting UI updates while the fragment is not
            // visible. No time is lost, because onResume recomputes the remaining count from the
            // stored stamp instead of from the tag.
            mTimer4SendVerityCode.cancel();
            mTimer4SendVerityCode = null;
        }
        super.onPause();
    }

    /**
     * 启动定时器，并设置获取验证码按钮状态
     * @param currentTime 当前时间，ms
     * @param startTime 定时器开始时间
     */
    private void startTimer(long currentTime, long startTime){
        // Both arguments are elapsedRealtime values, so wall-clock changes do not affect the gap.
        // Integer division truncates: a gap of 12,700 ms counts as 12 s, leaving 48. A gap of 60 s
        // or more gives zero or less and takes the else branch.
        int distance = 60 - (int)((currentTime - startTime)/1000);
        //更新界面
        if(distance > 0){
            //倒计时中
            mButtonSendVerityCode.setEnabled(false);
            mButtonSendVerityCode.setText(String.format("%d秒", distance));
            // The button tag holds the remaining count. Each tick reads and decrements the tag
            // rather than recomputing from time, so only onResume resynchronises the count with
            // the clock.
            mButtonSendVerityCode.setTag(distance);
            //启动定时器
            if(mTimer4SendVerityCode != null){
                // Cancelling the previous Timer keeps two timers from decrementing the same tag
                // and doubling the countdown speed.
                mTimer4SendVerityCode.cancel();
            }
            mTimer4SendVerityCode = new Timer();
            // With an initial delay of 0, the first tick runs right away: a start at 60 is shown
            // as "60秒" and then almost at once as "59秒". After that it steps once per second.
            mTimer4SendVerityCode.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Once the fragment is detached, getActivity() returns null. The resulting
                    // exception is caught here, so that tick is dropped without crashing the Timer
                    // thread.
                    try{
                        //IMPORTANT！
                        //更新界面一定要在UI线程中操作
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    Integer iCount = (Integer)mButtonSendVerityCode.getTag();
                                    // When the count reaches 1, the button is reset and enabled.
                                    // The Timer is not cancelled here, so later ticks keep reading
                                    // a tag of 1 and reapply the same state until onPause or
                                    // another startTimer cancels it.
                                    if(iCount <= 1){
                                        //计时结束
                                        mButtonSendVerityCode.setText("发送验证码");
                                        mButtonSendVerityCode.setEnabled(true);
                                    }else{
                                        //递减1s，更新显示
                                        --iCount;
                                        mButtonSendVerityCode.setText(String.format("%d秒", iCount));
                                        mButtonSendVerityCode.setTag(iCount);
                                    }
                                }catch(Exception exp){exp.printStackTrace();}
                            }
                        });
                    }catch(Exception exp){exp.printStackTrace();}
                }
            }, 0, 1000);
        }else{
            //倒计时已结束
            mButtonSendVerityCode.setEnabled(true);
            // The interval already ran out while the screen was away, so no Timer is started.
            mButtonSendVerityCode.setText("发送验证码");
        }
    }

    /**
     * 后台获取验证码
     */
    private class Task4SendVerityCode extends AsyncTask<Void, Integer, Boolean>{
        /**手机号*/
        private String mMobile = null;
        /**业务操作结果，用于显示错误信息*/
        private MResult<Void> mResultBusiness = null;
        /**
         * Each validation failure throws inside the try, which jumps to cancel(true). A cancelled
         * AsyncTask does not get onPostExecute, so no result toast follows the validation toast.
         * The network check comes last, so input errors are reported first even when offline.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //业务操作前
            try{
                Context context = getContext();
                mMobile = mEditTextMobile.getText().toString().trim();
                //检查手机号
                if(mMobile == null || mMobile.isEmpty()){
                    Toast.makeText(context, "请输入电话号码", Toast.LENGTH_SHORT).show();
                    throw new Exception("input info is invalid");
                }
                if(!Business.isMobile(mMobile)){
                    Toast.makeText(context, "请输入正确格式的电话号码", Toast.LENGTH_SHORT).show();
                    throw new Exception("input info is invalid");
                }
                if(!NetworkUtil.isConnect(context)){
                    Toast.makeText(context, "获取验证码失败", Toast.LENGTH_SHORT).show();
                    throw new Exception("network is invalid");
                }
            }catch(Exception exp){exp.printStackTrace();cancel(true);}
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean bResult = false;
            try{
                //发送验证码
                mResultBusiness = Business.sendVerityCode4Register(mMobile);
                // If sendVerityCode4Register throws, mResultBusiness stays null and the result is
                // false. onPostExecute then shows the generic failure text.
                bResult = mResultBusiness.getResult();
            }catch(Exception exp){exp.printStackTrace();}
            return bResult;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            //业务操作后
            try{
                Context context = getContext();
                if((aBoolean != null) && aBoolean){
                    //保存获取验证码时间，用于更新界面时取用
                    long lTime = SystemClock.elapsedRealtime();
                    // The button is disabled and the send time recorded before the countdown
                    // starts, so the map entry is already in place if the fragment pauses right
                    // after.
                    mButtonSendVerityCode.setEnabled(false);
                    EyesApplication.C_GLOAL_MAP.put(C_PARAM_GET_VERITY_CODE_TIME, lTime);
                    //启动定时器
                    startTimer(lTime, lTime);
                }else{
                    // The message shown is the business error description when it is non-empty.
                    // Otherwise the generic failure text is used, including the case where the
                    // call threw and left no result.
                    if(mResultBusiness == null){
                        Toast.makeText(context, "获取验证码失败", Toast.LENGTH_SHORT).show();
                    }else{
                        String strTemp = mResultBusiness.getErrorDesc();
                        if((strTemp != null) && !strTemp.isEmpty()){
                            Toast.makeText(context, strTemp, Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(context, "获取验证码失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }catch(Exception exp){exp.printStackTrace();}
        }
    }

    /**
     * 后台，提交信息
     */
    private class Task4Submit extends AsyncTask<Void, Integer, Boolean>{
        /**手机号*/
        private String mMobile = null;
        /**验证码*/
        private String mVerityCode = null;

        /**
         * The waiting dialog is shown before validation, so the catch must hide it itself, since
         * cancellation skips onPostExecute. When validation passes, the finally block in
         * onPostExecute hides it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //业务操作前
            showWaitingDialog(false);
            try{
                Context context = getContext();
                mMobile = mEditTextMobile.getText().toString().trim();
                mVerityCode = mEditTextVerityCode.getText().toString().trim();
                //检查手机号
                if(mMobile == null || mMobile.isEmpty()){
                    Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    throw new Exception("input info is invalid");
                }
                if(!Business.isMobile(mMobile)){
                    Toast.makeText(context, "请输入正确格式的手机号码", Toast.LENGTH_SHORT).show();
                    throw new Exception("input info is invalid");
                }
                //检查验证码
                if(mVerityCode == null || mVerityCode.isEmpty()){
                    Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
                    throw new Exception("input info is invalid");
                }
                if(!NetworkUtil.isConnect(context)){
                    Toast.makeText(context, "修改手机号码失败", Toast.LENGTH_SHORT).show();
                    throw new Exception("network is invalid");
                }
            }catch(Exception exp){exp.printStackTrace();cancel(true);hideWaitingDialog();}
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean bResult = false;
            try{
                //修改手机号
                MResult<Void> resultBusiness = Business.changeMobile(mMobile, mVerityCode);
                // An exception from changeMobile leaves the result false, which shows the failure
                // toast.
                bResult = resultBusiness.getResult();
            }catch(Exception exp){exp.printStackTrace();}
            return bResult;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            //业务操作后
            try{
                Context context = getContext();
                if((aBoolean != null) && aBoolean){
                    //修改成功，发送事件，并提示用户，并退出界面
                    UserInfo userInfo = new UserInfo();
                    // The event carries a fresh UserInfo that holds only the new number, not a
                    // full copy of the profile.
                    userInfo.setMobile(mMobile);
                    EventUser eventUser = new EventUser(5, userInfo);
                    EventBus.getDefault().post(eventUser);
                    Toast.makeText(context, "修改手机号码成功", Toast.LENGTH_SHORT).show();
                    // The screen is left through the activity's normal back handling, so it is
                    // popped the same way as a user back press.
                    getActivity().onBackPressed();
                }else{
                    Toast.makeText(context, "修改手机号码失败", Toast.LENGTH_SHORT).show();
                }
            }catch(Exception exp){exp.printStackTrace();}
            finally {
                // Running in finally hides the dialog on success, on failure, and when
                // getActivity() or the toast throws.
                hideWaitingDialog();
            }
        }
    }
}
