package com.app.eye_candy.fragment;

import com.app.eye_candy.R;
import com.app.eye_candy.business.UIHelper;

/**
 * Start screen of the questionnaire. Back and start go to the host activity as its Pre and Next steps.
 */
public class TestPaperStartFragment extends StartScreenFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.lt_fragment_test_paper_start;
    }

    @Override
    protected void back() {
        UIHelper.showTestPaperPre();
    }

    @Override
    protected void start() {
        UIHelper.showTestPaperNext();
    }
}
