package com.app.eye_candy.fragment;

import com.app.eye_candy.R;
import com.app.eye_candy.business.UIHelper;

/**
 * Start screen of the blink training. Start opens the exercise over it; back closes it.
 */
public class TrainBlinkStartFragment extends StartScreenFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.lt_fragment_train_blind_start;
    }

    @Override
    protected void back() {
        UIHelper.closeSelf(this);
    }

    @Override
    protected void start() {
        UIHelper.showTrainBlink(getContext(), 0);
    }
}
