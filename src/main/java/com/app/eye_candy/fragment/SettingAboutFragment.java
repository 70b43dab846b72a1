/*
 * Shows an about screen with a back control and two rows, each opening a further page through
 * UIHelper with argument 1: one for the privacy policy and one for the user protocol.
 */
package com.app.eye_candy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.eye_candy.R;
import com.app.eye_candy.business.UIHelper;

public class SettingAboutFragment extends BaseFragment {
    //region variable
    private RelativeLayout mLayoutTitleLeft = null;
    private LinearLayout mLayoutPrivacyPolicy = null;
    private LinearLayout mLayoutUserProtocol = null;
    //endregion

    //region base
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // super.onCreateView is not called here; a missing view aborts the rest of the listener
        // setup, but the inflated layout is still returned.
        View result = inflater.inflate(R.layout.lt_fragment_setting_about, container, false);
        try {
            mLayoutTitleLeft = (RelativeLayout) result.findViewById(R.id.layout_title_button_left);
            mLayoutPrivacyPolicy = (LinearLayout) result.findViewById(R.id.layout_privacy_policy);
            mLayoutUserProtocol = (LinearLayout) result.findViewById(R.id.layout_user_protocol);
            mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing goes through UIHelper.closeSelf with this fragment, not through the
                    // activity's back handling.
                    UIHelper.closeSelf(SettingAboutFragment.this);
                }
            });
            mLayoutPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.showSettingAboutPrivacyPolicy(getContext(), 1);
                }
            });
            mLayoutUserProtocol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.showSettingAboutUserProtocol(getContext(), 1);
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

    //endregion
}
