/*
 * Lets the user set a new password by typing it twice. The submit AsyncTask checks on the UI
 * thread that both fields are filled, that they match and that the device is online, then calls
 * Business.changePasswd in the background. On success it posts an EventUser holding the new
 * password on the default EventBus and leaves the screen. A waiting dialog covers the request from
 * onPreExecute until validation fails or onPostExecute finishes.
 */
package com.app.eye_candy.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.eye_candy.R;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.business.UIHelper;
import com.app.eye_candy.event.EventUser;
import com.app.eye_candy.model.UserInfo;
import com.app.util.NetworkUtil;
import com.valbelio.mitch.MResult;

import de.greenrobot.event.EventBus;

/**
 * 设置-更改密码
 */
public class SettingAccountPasswdFragment extends BaseFragment {

    /**标题-左按钮*/
    private RelativeLayout mLayoutTitleLeft = null;
    /**EditText -密码*/
    private EditText mEditTextPasswd = null;
    /**EditText - 密码确认*/
    private EditText mEditTextPasswdConfirm = null;
    /**提交*/
    private Button mButtonSubmit = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.lt_fragment_setting_account_passwd, container, false);
        try {
            //初始化控件
            mLayoutTitleLeft = (RelativeLayout) result.findViewById(R.id.layout_title_button_left);
            mEditTextPasswd = (EditText) result.findViewById(R.id.editText_passwd);
            mEditTextPasswdConfirm = (EditText) result.findViewById(R.id.editText_passwd_confirm);
            mButtonSubmit = (Button) result.findViewById(R.id.button_submit);
            //设置控件
            mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UIHelper.closeSelf(SettingAccountPasswdFragment.this);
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 后台，修改密码
     */
    private class Task4Submit extends AsyncTask<Void, Integer, Boolean>{
        /**密码*/
        private String mPasswd = null;

        /**
         * The dialog is shown before validation, so each failure path throws to the catch, which
         * cancels the task and hides the dialog. Cancellation skips onPostExecute, whose finally
         * would otherwise hide it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //业务操作前
            showWaitingDialog(false);
            try{
                Context context = getContext();
                // Both fields are trimmed before they are compared and sent: " abc" and "abc"
                // match, and "abc" is what reaches changePasswd.
                mPasswd = mEditTextPasswd.getText().toString().trim();
                String strPasswdConfirm = mEditTextPasswdConfirm.getText().toString().trim();
                //检查密码
                if(mPasswd == null || mPasswd.isEmpty()){
                    Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
                    throw new Exception("input info is invalid");
                }
                // An empty confirm field gets the same prompt as an empty password field.
                if(strPasswdConfirm == null || strPasswdConfirm.isEmpty()){
                    Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
                    throw new Exception("input info is invalid");
                }
                // On a mismatch both fields are cleared, so the user must type the password and
                // the confirmation again.
                if(!mPasswd.equals(strPasswdConfirm)){
                    mEditTextPasswd.setText("");
                    mEditTextPasswdConfirm.setText("");
                    Toast.makeText(context, "两次输入密码不同，请重新输入", Toast.LENGTH_SHORT).show();
                    throw new Exception("input info is invalid");
                }
                // The network check comes after all input checks, so input errors are reported
                // first even when offline.
                if(!NetworkUtil.isConnect(context)){
                    Toast.makeText(context, "修改密码失败", Toast.LENGTH_SHORT).show();
                    throw new Exception("network is invalid");
                }
            }catch(Exception exp){exp.printStackTrace();cancel(true);hideWaitingDialog();}
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean bResult = false;
            try{
                //修改密码
                MResult<Void> resultBusiness = Business.changePasswd(mPasswd);
                // An exception from changePasswd leaves the result false, which leads to the
                // failure toast.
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
                    // The event's UserInfo holds only the new password, in the trimmed form that
                    // was sent.
                    userInfo.setPassword(mPasswd);
                    EventUser eventUser = new EventUser(5, userInfo);
                    EventBus.getDefault().post(eventUser);
                    Toast.makeText(context, "修改密码成功", Toast.LENGTH_SHORT).show();
                    getActivity().onBackPressed();
                }else{
                    Toast.makeText(context, "修改密码失败", Toast.LENGTH_SHORT).show();
                }
            }catch(Exception exp){exp.printStackTrace();}
            finally {
                // Running in finally hides the waiting dialog on every path, including when
                // getActivity() is null and onBackPressed throws.
                hideWaitingDialog();
            }
        }
    }
}
