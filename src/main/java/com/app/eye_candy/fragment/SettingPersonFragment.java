/*
 * Shows the user's profile and lets the user edit the avatar, the nickname and four tag
 * checkboxes. onCreateView links the avatar row to an image picker started with
 * C_REQUEST_CODE_CHANGE_HEAD and the name row to the nickname screen. It also restores the
 * checkboxes from the bit flags in UserInfo.getTag(). Any checkbox change starts TaskSubmit, which
 * rebuilds the whole flag value from the four boxes and sends it with Business.modifyUserInfo. A
 * picked photo path comes back through onActivityResult to TaskUploadPhoto, which uploads it,
 * saves the returned URL as the avatar and shows the new image, and onResume refreshes the avatar
 * and name from Business.getUserInfo().
 */
package com.app.eye_candy.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.eye_candy.R;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.business.UIHelper;
import com.app.eye_candy.model.UserInfo;
import com.app.util.ImageUtil;
import com.app.util.NetworkUtil;
import com.valbelio.mitch.MResult;
import com.valbelio.mitch.util.MDirUtil;
import com.squareup.picasso.Picasso;

import java.io.File;

public class SettingPersonFragment extends BaseFragment {

    /**
     * Sent with the picker request and matched in onActivityResult; results carrying any other
     * request code are ignored.
     */
    private static final int C_REQUEST_CODE_CHANGE_HEAD = 1;


    private RelativeLayout mLayoutTitleLeft = null;

    private LinearLayout mLayoutHead = null;
    private LinearLayout mLayoutName = null;

    private TextView mTextViewName = null;

    private ImageView mImageViewHead = null;

    private CheckBox mCheckMarkerMobile = null;
    private CheckBox mCheckMarkerStudent = null;
    private CheckBox mCheckMarkerWorker = null;
    private CheckBox mCheckMarkerOther = null;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.lt_fragment_setting_user_info, container, false);

        try {

            this.mLayoutTitleLeft = (RelativeLayout) result.findViewById(R.id.layout_title_button_left);

            this.mLayoutHead = (LinearLayout) result.findViewById(R.id.layout_head);
            this.mLayoutName = (LinearLayout) result.findViewById(R.id.layout_name);

            this.mTextViewName = (TextView) result.findViewById(R.id.textView_name);

            this.mImageViewHead = (ImageView) result.findViewById(R.id.imageView_head);

            this.mCheckMarkerMobile = (CheckBox) result.findViewById(R.id.checkBox_marker_mobile);
            this.mCheckMarkerWorker = (CheckBox) result.findViewById(R.id.checkBox_marker_worker);
            this.mCheckMarkerStudent = (CheckBox) result.findViewById(R.id.checkBox_marker_student);
            this.mCheckMarkerOther = (CheckBox) result.findViewById(R.id.checkBox_marker_other);


            // 标题栏
            this.mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UIHelper.closeSelf(SettingPersonFragment.this);
                }

            });


            this.mLayoutHead.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 修改头像
                    UIHelper.showChoosePicture(SettingPersonFragment.this, SettingPersonFragment.C_REQUEST_CODE_CHANGE_HEAD);
                }

            });
            this.mLayoutName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UIHelper.showSettingPersonName(SettingPersonFragment.this);
                }

            });


            // 标签按位保存
            UserInfo userInfo = Business.getUserInfo();
            // Each checkbox owns one bit: 1 mobile, 2 worker, 4 student, 8 other; for example a
            // tag of 5 (1|4) checks mobile and student, and higher bits are ignored.
            int nTag = userInfo.getTag();

            if ((nTag & 1) != 0) {
                this.mCheckMarkerMobile.setChecked(true);
            }
            if ((nTag & 2) != 0) {
                this.mCheckMarkerWorker.setChecked(true);
            }
            if ((nTag & 4) != 0) {
                this.mCheckMarkerStudent.setChecked(true);
            }
            if ((nTag & 8) != 0) {
                this.mCheckMarkerOther.setChecked(true);
            }


            // The listeners are attached only after the saved state has been restored above, so
            // the initial setChecked calls do not send anything to the server.
            CompoundButton.OnCheckedChangeListener listenerCheckChange = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // 提交服务器
                    new TaskSubmit().execute();
                }
            };
            this.mCheckMarkerMobile.setOnCheckedChangeListener(listenerCheckChange);
            this.mCheckMarkerWorker.setOnCheckedChangeListener(listenerCheckChange);
            this.mCheckMarkerStudent.setOnCheckedChangeListener(listenerCheckChange);
            this.mCheckMarkerOther.setOnCheckedChangeListener(listenerCheckChange);

        } catch (Exception exp) {
            exp.printStackTrace();
        }

        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SettingPersonFragment.C_REQUEST_CODE_CHANGE_HEAD:
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns the chosen file path in the "OUTPUT_PARAM" extra; a
                    // missing or empty path starts no upload.
                    String strPhotoPath = data.getStringExtra("OUTPUT_PARAM");
                    if (strPhotoPath != null && !strPhotoPath.isEmpty()) {
                        // The path becomes params[0] in TaskUploadPhoto.doInBackground.
                        new TaskUploadPhoto().execute(strPhotoPath);
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        try {

            // 头像
            UserInfo userInfo = Business.getUserInfo();

            // Same rule as elsewhere: a null or empty URL shows the default drawable, otherwise
            // Picasso loads it with that drawable as placeholder and error image.
            String strHeadUrl = userInfo.getAvatar();
            if (strHeadUrl == null || strHeadUrl.isEmpty()) {
                this.mImageViewHead.setImageResource(R.drawable.ic_login_head);
            } else {
                Picasso.with(getContext()).load(strHeadUrl).
                        placeholder(R.drawable.ic_login_head).
                        error(R.drawable.ic_login_head).
                        into(this.mImageViewHead);
            }

            // 用户名
            this.mTextViewName.setText(userInfo.getUser_name());

        } catch (Exception exp) {
            exp.printStackTrace();
        }

    }

    /**
     * 提交
     */
    private class TaskSubmit extends AsyncTask<Void, Integer, Boolean> {

        /**
         * Starts at 0 in each new task, so a box that is unchecked clears its bit; for example,
         * with mobile and other checked, the result is 1|8 = 9.
         */
        private int mTag = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {

                Context context = SettingPersonFragment.this.getContext();

                if (SettingPersonFragment.this.mCheckMarkerMobile.isChecked()) {
                    this.mTag |= 1;
                }
                if (SettingPersonFragment.this.mCheckMarkerWorker.isChecked()) {
                    this.mTag |= 2;
                }
                if (SettingPersonFragment.this.mCheckMarkerStudent.isChecked()) {
                    this.mTag |= 4;
                }
                if (SettingPersonFragment.this.mCheckMarkerOther.isChecked()) {
                    this.mTag |= 8;
                }

                // The network check runs on the main thread before any work is done; when offline,
                // it shows the failure toast and then throws to reach the cancel path.
                if (!NetworkUtil.isConnect(context)) {
                    Toast.makeText(context, "修改标签失败", Toast.LENGTH_SHORT).show();

                    throw new Exception("network is invalid");
                }

            } catch (Exception exp) {
                exp.printStackTrace();
                // Cancelling inside onPreExecute stops doInBackground from running and calls
                // onCancelled instead of onPostExecute, so the toast above is the only feedback.
                this.cancel(true);

                // 隐藏等待框
                SettingPersonFragment.this.hideWaitingDialog();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = false;

            try {

                // 调用接口
                // 提交
                UserInfo userInfo = Business.getUserInfo();
                // Writes the new flags into the UserInfo returned by Business.getUserInfo() and
                // submits that whole object.
                userInfo.setTag(this.mTag);

                MResult<Void> resultBusiness = Business.modifyUserInfo(userInfo);
                // On an exception this stays false, and onPostExecute reports the failure.
                result = resultBusiness.getResult();
            } catch (Exception exp) {
                exp.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // 隐藏等待框
            SettingPersonFragment.this.hideWaitingDialog();

            try {
                Activity activity = SettingPersonFragment.this.getActivity();
                // Only a failure is reported, because the checkbox already shows the new state;
                // the null check skips the toast if the fragment has left its activity.
                if (activity != null && (aBoolean == null || !aBoolean)) {
                    Toast.makeText(activity, "修改标签失败", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    }

    /**
     * 上传头像
     */
    private class TaskUploadPhoto extends AsyncTask<String, Integer, Boolean> {

        /**
         * Both fields are written in doInBackground and read in onPostExecute: mPhotoName is the
         * local file that ImageUtil.BuildPhoto returns, and mPhotoUrl is the data the upload
         * returns.
         */
        private String mPhotoName = null;
        private String mPhotoUrl = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;

            try {

                String strFileRaw = params[0];
                if (strFileRaw == null || strFileRaw.isEmpty()) {
                    throw new Exception("param is invalid");
                }

                // 目标路径
                String destPath = MDirUtil.getPath(2, "");
                // The value returned here is used as the full path of the file that gets uploaded.
                this.mPhotoName = ImageUtil.BuildPhoto(strFileRaw, destPath);

                File fileTemp = new File(this.mPhotoName);

                // 上传头像
                MResult<String> resultBusiness = Business.uploadFile(this.mPhotoName, fileTemp.getName(), "jpg");
                boolean bValue = resultBusiness.getResult();
                this.mPhotoUrl = resultBusiness.getData();

                result = bValue;

                // The profile is updated and saved only after a successful upload, so the next
                // onResume shows the new avatar.
                if (result) {
                    // 修改头像
                    UserInfo userInfo = Business.getUserInfo();
                    userInfo.setAvatar(this.mPhotoUrl);

                    // 保存个人资料
                    Business.saveUserInfoLogin(userInfo);
                }

            } catch (Exception exp) {
                exp.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            try {
                Activity activity = SettingPersonFragment.this.getActivity();
                if (aBoolean != null && aBoolean) {

                    Toast.makeText(activity, "修改头像成功!", Toast.LENGTH_SHORT).show();

                    // 头像
                    String strPhoto;
                    // Prefers the server URL and falls back to the local file when the upload
                    // returned no data.
                    if (this.mPhotoUrl != null && !this.mPhotoUrl.isEmpty()) {
                        strPhoto = this.mPhotoUrl;
                    } else {
                        strPhoto = this.mPhotoName;
                    }

                    if (strPhoto.indexOf("http") == -1) {
                        Uri uri = Uri.fromFile(new File(strPhoto));
                        strPhoto = uri.toString();
                    }

                    Picasso.with(SettingPersonFragment.this.getContext()).load(strPhoto).
                            placeholder(R.drawable.ic_login_head).
                            error(R.drawable.ic_login_head).
                            into(SettingPersonFragment.this.mImageViewHead);

                } else {
                    Toast.makeText(activity, "修改头像失败!", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception exp) {
                exp.printStackTrace();
            }

        }
    }

}
