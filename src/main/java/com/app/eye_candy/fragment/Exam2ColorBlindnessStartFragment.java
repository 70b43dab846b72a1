package com.app.eye_candy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.eye_candy.R;
import com.app.eye_candy.business.UIHelper;

/**
 * Start screen of the colour blindness exam. Back and start go to the host activity as its Pre and Next steps.
 */
public class Exam2ColorBlindnessStartFragment extends BaseFragment {
    private RelativeLayout mLayoutTitleLeft = null;
    private RelativeLayout mLayoutStart = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View result = inflater.inflate(R.layout.lt_fragment_exam_color_blindness_start, container, false);

        try {
            mLayoutTitleLeft = (RelativeLayout)result.findViewById(R.id.layout_title_button_left);
            mLayoutStart = (RelativeLayout)result.findViewById(R.id.layout_start);

            mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.showExamColorBlindnessPre();
                }
            });

            mLayoutStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.showExamColorBlindnessNext();
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }
}
