/*
 * Start screen for the fatigue test. The title's left button closes this fragment, and the start
 * area opens the test through UIHelper.showTestTried only on API level 20 or newer; older devices
 * get a toast saying the phone does not support the feature.
 */
package com.app.eye_candy.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.eye_candy.R;
import com.app.eye_candy.business.UIHelper;

public class TestTriedStartFragment extends BaseFragment {
    private RelativeLayout mLayoutTitleLeft = null;
    private RelativeLayout mLayoutStart = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View result = inflater.inflate(R.layout.lt_fragment_test_tried_start, container, false);

        try {
            // The view lookups sit inside the try, so a view missing from the layout leaves the
            // screen without listeners and only prints the stack trace.
            mLayoutTitleLeft = (RelativeLayout)result.findViewById(R.id.layout_title_button_left);
            mLayoutStart = (RelativeLayout)result.findViewById(R.id.layout_start);

            mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.closeSelf(TestTriedStartFragment.this);
                }
            });

            mLayoutStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check runs on each tap instead of hiding the start area, so the area
                    // stays visible on every device and older ones see the reason nothing opens.
                    if(Build.VERSION.SDK_INT < 20){
                        Toast.makeText(getContext(), "你的手机不支持该功能！", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        UIHelper.showTestTried(getContext(), 0);
                    }
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
