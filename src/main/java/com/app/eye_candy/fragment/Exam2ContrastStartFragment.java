package com.app.eye_candy.fragment;

import com.app.eye_candy.R;
import com.app.eye_candy.business.UIHelper;

/**
 * Start screen of the contrast exam. Back and start go to the host activity as its Pre and Next steps.
 */
public class Exam2ContrastStartFragment extends StartScreenFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.lt_fragment_exam_contrast_start;
    }

    @Override
    protected void back() {
        UIHelper.showExamContrastPre();
    }

    @Override
    protected void start() {
        UIHelper.showExamContrastNext();
    }
}
