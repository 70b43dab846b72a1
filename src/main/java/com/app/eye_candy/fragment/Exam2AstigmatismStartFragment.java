package com.app.eye_candy.fragment;

import com.app.eye_candy.R;
import com.app.eye_candy.business.UIHelper;

/**
 * Start screen of the astigmatism exam. Back and start go to the host activity as its Pre and Next steps.
 */
public class Exam2AstigmatismStartFragment extends StartScreenFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.lt_fragment_exam_astigmatism_start;
    }

    @Override
    protected void back() {
        UIHelper.showExamAstigmatismPre();
    }

    @Override
    protected void start() {
        UIHelper.showExamAstigmatismNext();
    }
}
