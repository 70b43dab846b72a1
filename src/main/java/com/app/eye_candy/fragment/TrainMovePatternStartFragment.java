package com.app.eye_candy.fragment;

import com.app.eye_candy.R;
import com.app.eye_candy.business.UIHelper;

/**
 * Start screen of the pattern move training. Start opens the exercise over it; back closes it.
 */
public class TrainMovePatternStartFragment extends StartScreenFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.lt_fragment_train_move_pattern_start;
    }

    @Override
    protected void back() {
        UIHelper.closeSelf(this);
    }

    @Override
    protected void start() {
        UIHelper.showTrainMovePattern(getContext(), 0);
    }
}
