/*
 * Shows the account settings screen. The title's left button closes this fragment, and the mobile
 * and password rows each open their own screen through UIHelper. The mobile label is filled from
 * Business.getUserInfo() in onResume rather than at creation, so it is read again each time the
 * fragment comes back to the front, including on return from one of those screens.
 */
package com.app.eye_candy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.eye_candy.R;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.business.UIHelper;
import com.app.eye_candy.model.UserInfo;

/**
 * 设置-账户
 */
public class SettingAccountFragment extends BaseFragment {

    /**标题-左按钮*/
    private RelativeLayout mLayoutTitleLeft = null;
    /**更改手机号*/
    private LinearLayout mLayoutMobile = null;
    /**更改密码*/
    private LinearLayout mLayoutPasswd = null;
    /**TextView - 手机号*/
    private TextView mTextViewMobile = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.lt_fragment_setting_account, container, false);
        // Any exception while binding views is printed and swallowed, so the inflated view is
        // still returned, keeping whatever listeners were attached before the failure; a missing
        // id yields null and the next setOnClickListener call is where it throws.
        try {
            //初始化控件
            mLayoutTitleLeft = (RelativeLayout) result.findViewById(R.id.layout_title_button_left);
            mLayoutMobile = (LinearLayout) result.findViewById(R.id.layout_mobile);
            mLayoutPasswd = (LinearLayout) result.findViewById(R.id.layout_passwd);
            mTextViewMobile = (TextView) result.findViewById(R.id.textView_mobile);
            //设置控件
            mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UIHelper.closeSelf(SettingAccountFragment.this);
                }
            });
            mLayoutMobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UIHelper.showSettingAccountMobile(SettingAccountFragment.this);
                }
            });
            mLayoutPasswd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UIHelper.showSettingAccountPasswd(SettingAccountFragment.this);
                }
            });
        }catch(Exception exp){exp.printStackTrace();}

        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If getUserInfo() returns null or the view is missing, the exception is caught here and
        // the label keeps the text it last had.
        try{
            //展示手机号
            UserInfo userInfo = Business.getUserInfo();
            mTextViewMobile.setText(userInfo.getMobile());
        }catch(Exception exp){exp.printStackTrace();}
    }
}
