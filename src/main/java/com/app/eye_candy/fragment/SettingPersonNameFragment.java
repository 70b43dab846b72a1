/*
 * Edits the nickname. The clear button empties the text field, and the submit button starts
 * Task4Submit. That task shows the waiting dialog, checks the trimmed input and the network on the
 * main thread, sends the name through Business.modifyUserInfo in the background, and on success
 * posts an EventUser that carries the new name before leaving the screen. The waiting dialog is
 * hidden on every path: in the cancel branch when a check fails, and otherwise in onPostExecute's
 * finally block.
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

public class SettingPersonNameFragment extends BaseFragment {

    private RelativeLayout mLayoutTitleLeft = null;

    private EditText mEditTextName = null;
    private RelativeLayout mLayoutClear = null;

    private Button mButtonSubmit = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.lt_fragment_setting_user_info_name, container, false);

        try {

            this.mLayoutTitleLeft = (RelativeLayout) result.findViewById(R.id.layout_title_button_left);

            this.mEditTextName = (EditText) result.findViewById(R.id.editText_name);
            this.mLayoutClear = (RelativeLayout) result.findViewById(R.id.layout_clear);

            this.mButtonSubmit = (Button) result.findViewById(R.id.button_submit);


            // 标题栏
            this.mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UIHelper.closeSelf(SettingPersonNameFragment.this);
                }

            });

            this.mLayoutClear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SettingPersonNameFragment.this.mEditTextName.setText("");
                }

            });


            this.mButtonSubmit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Each click creates a new task, because an AsyncTask instance cannot be
                    // executed twice.
                    new Task4Submit().execute();
                }

            });

        } catch (Exception exp) {
            exp.printStackTrace();
        }

        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private class Task4Submit extends AsyncTask<Void, Integer, Boolean> {

        /**
         * Holds the trimmed input captured in onPreExecute, so doInBackground and onPostExecute
         * both use the same value even if the field changes in the meantime.
         */
        private String mName = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // 开启等待提示框
            SettingPersonNameFragment.this.showWaitingDialog(false);

            try {

                Context context = SettingPersonNameFragment.this.getContext();

                // The input is trimmed, so text made only of spaces counts as empty and is
                // rejected.
                this.mName = SettingPersonNameFragment.this.mEditTextName.getText().toString().trim();
                if (this.mName == null || this.mName.isEmpty()) {
                    Toast.makeText(context, "请输入昵称", Toast.LENGTH_SHORT).show();

                    throw new Exception("input info is invalid");
                }

                if (!NetworkUtil.isConnect(context)) {
                    Toast.makeText(context, "修改昵称失败", Toast.LENGTH_SHORT).show();

                    throw new Exception("network is invalid");
                }

            } catch (Exception exp) {
                exp.printStackTrace();
                // Cancelling here keeps doInBackground and onPostExecute from running, so the
                // waiting dialog must be hidden right here.
                this.cancel(true);

                // 隐藏等待框
                SettingPersonNameFragment.this.hideWaitingDialog();
            }

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = false;

            try {

                // 调用接口
                // 提交
                UserInfo userInfo = Business.getUserInfo();
                // Sets the name on the UserInfo returned by Business.getUserInfo() and submits
                // that whole object.
                userInfo.setUser_name(mName);

                MResult<Void> resultBusiness = Business.modifyUserInfo(userInfo);
                result = resultBusiness.getResult();

            } catch (Exception exp) {
                exp.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            try {
                Context context = SettingPersonNameFragment.this.getContext();
                if (aBoolean != null && aBoolean) {
                    // 成功

                    UserInfo userInfo = new UserInfo();
                    // The event carries a new UserInfo object with only the name set, not the full
                    // profile.
                    userInfo.setUser_name(mName);

                    // 发送昵称修改事件
                    EventUser eventUser = new EventUser(6, userInfo);
                    // Posted on the default EventBus, and only after the server has accepted the
                    // change.
                    EventBus.getDefault().post(eventUser);

                    Toast.makeText(context, "修改昵称成功", Toast.LENGTH_SHORT).show();

                    // Leaves the screen through the activity's back handling, after the event and
                    // the toast.
                    SettingPersonNameFragment.this.getActivity().onBackPressed();
                } else {
                    // 失败
                    Toast.makeText(context, "修改昵称失败", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                // 隐藏等待框
                SettingPersonNameFragment.this.hideWaitingDialog();
            }

        }
    }

}
