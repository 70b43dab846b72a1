package com.app.eye_candy.fragment;

import com.app.eye_candy.R;
import com.app.eye_candy.business.UIHelper;

/**
 * Start screen of the visual acuity exam. Back and start go to the host activity as its Pre and Next steps.
 */
public class Exam2VisualVisionStartFragment extends StartScreenFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.lt_fragment_exam_visual_vision_start;
    }

    @Override
    protected void back() {
        UIHelper.showExamVisualVisionPre();
    }

    @Override
    protected void start() {
        UIHelper.showExamVisualVisionNext();
    }
}
