package com.app.eye_candy.fragment;

import com.app.eye_candy.R;
import com.app.eye_candy.business.UIHelper;

/**
 * Start screen of the colour blindness exam. Back and start go to the host activity as its Pre and Next steps.
 */
public class Exam2ColorBlindnessStartFragment extends StartScreenFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.lt_fragment_exam_color_blindness_start;
    }

    @Override
    protected void back() {
        UIHelper.showExamColorBlindnessPre();
    }

    @Override
    protected void start() {
        UIHelper.showExamColorBlindnessNext();
    }
}
