/*
 * Builds the settings screen and handles its actions. onCreateView inflates the layout, looks up
 * each row and attaches a click handler: most rows call UIHelper to open another screen, the cache
 * row opens a confirmation popup, and the logout row ends the session and closes the host
 * activity. onResume reloads the avatar from Business.getUserInfo() each time the fragment
 * resumes. Cache clearing takes two steps: showDialog keeps its popup in m_popupWindow so the
 * popup's own buttons can dismiss it, and the confirm button starts Task4Clean, which works off
 * the main thread and reports back with a toast.
 */
package com.app.eye_candy.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.eye_candy.R;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.business.UIHelper;
import com.app.eye_candy.event.EventUser;
import com.app.eye_candy.model.UserInfo;
import com.valbelio.mitch.util.MDirUtil;
import com.valbelio.mitch.util.MFileUtil;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * Fragment with no state beyond cached view references and the current popup, so rebuilding the
 * view from onCreateView restores everything it needs.
 */
public class SettingFragment extends BaseFragment {

    private RelativeLayout mLayoutTitleLeft = null;

    private LinearLayout mLayoutPersonInfo = null;
    private LinearLayout mLayoutAccount = null;
    private LinearLayout mLayoutCleanMemory = null;
    private LinearLayout mLayoutAbout = null;
    private RelativeLayout mLayoutLogout = null;

    private ImageView mImageViewHead = null;

    // 弹出框
    private PopupWindow m_popupWindow = null;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View result = inflater.inflate(R.layout.lt_fragment_setting, container, false);

        // One try block covers all lookups and listener wiring; if a view is missing or has
        // another type, the exception is printed, later listeners stay unattached, and the
        // inflated view is still returned.
        try {

            this.mLayoutTitleLeft = (RelativeLayout) result.findViewById(R.id.layout_title_button_left);

            this.mLayoutPersonInfo = (LinearLayout) result.findViewById(R.id.layout_person_info);
            this.mLayoutAccount = (LinearLayout) result.findViewById(R.id.layout_account);
            this.mLayoutCleanMemory = (LinearLayout) result.findViewById(R.id.layout_clean_memory);
            this.mLayoutAbout = (LinearLayout) result.findViewById(R.id.layout_about);
            this.mLayoutLogout = (RelativeLayout) result.findViewById(R.id.layout_logout);

            this.mImageViewHead = (ImageView) result.findViewById(R.id.imageView_head);


            // 标题栏
            this.mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UIHelper.closeSelf(SettingFragment.this);
                }

            });


            this.mLayoutPersonInfo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 个人信息
                    UIHelper.showSettingPerson(SettingFragment.this);
                }

            });
            this.mLayoutAccount.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 账号与安全
                    UIHelper.showSettingAccount(SettingFragment.this);
                }

            });
            this.mLayoutCleanMemory.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 清理内存
                    SettingFragment.this.showDialog(SettingFragment.this.mLayoutCleanMemory);
                }

            });
            this.mLayoutAbout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 关于我们
                    UIHelper.showSettingAbout(SettingFragment.this.getContext(), 1);
                }

            });
            this.mLayoutLogout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 注销
                    try {
                        // Both calls finish before the event is posted, so any subscriber that
                        // reads Business state when handling the event already sees the login
                        // cleared.
                        Business.logout();
                        Business.saveUserInfoLogin(null);

                        // 发送注销事件
                        EventUser eventUser = new EventUser(4, null);
                        // Posted on the default EventBus with no user object attached; any
                        // registered subscriber receives it.
                        EventBus.getDefault().post(eventUser);

                        // 设置setResult
                        Activity at = SettingFragment.this.getActivity();
                        // setResult must come before finish so that the launching activity
                        // receives RESULT_OK in onActivityResult; if the fragment is detached,
                        // getActivity() is null and the exception is caught below, leaving the
                        // activity open.
                        at.setResult(Activity.RESULT_OK);

                        // 关闭当前界面
                        at.finish();
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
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

    @Override
    public void onResume() {
        super.onResume();

        try {

            // 头像
            UserInfo userInfo = Business.getUserInfo();

            // A null or empty avatar shows the bundled default directly; otherwise Picasso loads
            // the URL asynchronously, showing the same default while loading and if loading fails.
            String strHeadUrl = userInfo.getAvatar();
            if (strHeadUrl == null || strHeadUrl.isEmpty()) {
                this.mImageViewHead.setImageResource(R.drawable.ic_login_head);
            } else {
                Picasso.with(getContext()).load(strHeadUrl).
                        placeholder(R.drawable.ic_login_head).
                        error(R.drawable.ic_login_head).
                        into(this.mImageViewHead);
            }

        } catch (Exception exp) {
            exp.printStackTrace();
        }

    }

    /**
     * doInBackground runs on a worker thread, while onPreExecute and onPostExecute run on the main
     * thread, so only those two touch the waiting dialog and toasts.
     */
    public class Task4Clean extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // 开启等待提示框
            SettingFragment.this.showWaitingDialog(false);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean bResult = false;

            try {

                // Empties two directories resolved by MDirUtil, then makes sure two others exist;
                // mkdirs returns false without throwing when a directory is already there.
                String strDirTemp = MDirUtil.getPath(4, "");
                MFileUtil.clearDir(strDirTemp);

                MFileUtil.clearDir(MDirUtil.getPath(5, ""));

                strDirTemp = MDirUtil.getPath(2, "");
                File dirTemp = new File(strDirTemp);
                dirTemp.mkdirs();

                strDirTemp = MDirUtil.getPath(3, "");
                File dirCache = new File(strDirTemp);
                dirCache.mkdirs();

                // Set only when every step before it has run without an exception; the return
                // values of mkdirs are not checked.
                bResult = true;

                // 阻塞1秒
                Thread.sleep(1000);

            } catch (Exception exp) {
                exp.printStackTrace();
            }


            return bResult;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            try {

                Context context = SettingFragment.this.getContext();
                // The explicit null check is needed before unboxing the Boolean; null or false
                // both take the failure toast.
                if (aBoolean != null && aBoolean) {
                    Toast.makeText(context, "清理内存成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "清理内存失败！", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception exp) {
                exp.printStackTrace();
            } finally{
                // 恢复操作
                SettingFragment.this.hideWaitingDialog();
            }
        }
    }

    /**
     * Builds a full-screen confirmation popup from the generic alert layout, hides its
     * single-button row, and uses buttons 2 and 3 as confirm and cancel.
     */
    protected void showDialog(View viewParent) {
        try {

            // Inflated with no parent, so the layout's root size is ignored and the popup size is
            // set explicitly below.
            View viewRoot = LayoutInflater.from(this.getContext()).inflate(R.layout.lt_dialog_alert, null);

            // Each call replaces the field; both button handlers dismiss whatever popup the field
            // holds and then set it to null.
            this.m_popupWindow = new PopupWindow(viewRoot);

            this.m_popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.m_popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A focusable popup receives key events such as back, and outside touches are
            // delivered to it.
            this.m_popupWindow.setFocusable(true);
            this.m_popupWindow.setOutsideTouchable(true);

            TextView textViewContent = (TextView) viewRoot.findViewById(R.id.textView_content);

            LinearLayout layoutButton1 = (LinearLayout) viewRoot.findViewById(R.id.layout_button_1);
            LinearLayout layout = (LinearLayout) viewRoot.findViewById(R.id.layout_button_2_3);
            LinearLayout layoutButton2 = (LinearLayout) viewRoot.findViewById(R.id.layout_button_2);
            LinearLayout layoutButton3 = (LinearLayout) viewRoot.findViewById(R.id.layout_button_3);

            TextView textViewButton1 = (TextView) viewRoot.findViewById(R.id.textView_button_1);
            TextView textViewButton2 = (TextView) viewRoot.findViewById(R.id.textView_button_2);
            TextView textViewButton3 = (TextView) viewRoot.findViewById(R.id.textView_button_3);

            // 文本
            textViewContent.setText("真的要清理内存？");
            // 按钮
            layoutButton1.setVisibility(View.GONE);

            View.OnClickListener listener4Yes = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // 清理工作
                        new Task4Clean().execute();

                        SettingFragment.this.m_popupWindow.dismiss();
                        SettingFragment.this.m_popupWindow = null;
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }

                }
            };
            View.OnClickListener listener4No = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        SettingFragment.this.m_popupWindow.dismiss();
                        SettingFragment.this.m_popupWindow = null;
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                }
            };


            // The layout and its TextView both get the handler so a tap on the text or on the
            // surrounding padding has the same effect.
            layoutButton2.setOnClickListener(listener4Yes);
            textViewButton2.setOnClickListener(listener4Yes);

            layoutButton3.setOnClickListener(listener4No);
            textViewButton3.setOnClickListener(listener4No);

            // 显示窗口
            this.m_popupWindow.showAtLocation(viewParent, Gravity.FILL, 0, 0);

            // 收起键盘
            InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the anchor's window token to close any soft keyboard left open before the
            // popup.
            imm.hideSoftInputFromWindow(viewParent.getWindowToken(), 0);

        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }


}
