package com.app.eye_candy.fragment;

import com.app.eye_candy.R;
import com.app.eye_candy.business.UIHelper;

/**
 * Start screen of the central vision exam. Back and start go to the host activity as its Pre and Next steps.
 */
public class Exam2CentralVisionStartFragment extends StartScreenFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.lt_fragment_exam_central_vision_start;
    }

    @Override
    protected void back() {
        UIHelper.showExamCentralVisionPre();
    }

    @Override
    protected void start() {
        UIHelper.showExamCentralVisionNext();
    }
}
