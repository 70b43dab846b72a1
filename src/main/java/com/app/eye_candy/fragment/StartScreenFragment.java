/*
 * Base of the start screens. It inflates the subclass's layout, finds the title's left button and
 * the start area in it, and routes their clicks to back() and start(). A subclass only supplies
 * the layout id and these two actions.
 */
package com.app.eye_candy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.eye_candy.R;

/**
 * A start screen: its layout's title back button and start button, each handed on to the subclass.
 */
public abstract class StartScreenFragment extends BaseFragment {
    /**
     * Both fields are set in onCreateView and held only so their click listeners can be attached.
     */
    private RelativeLayout mLayoutTitleLeft = null;
    private RelativeLayout mLayoutStart = null;

    /** The layout, holding layout_title_button_left and layout_start. */
    protected abstract int getLayoutId();

    /** The title's back button. */
    protected abstract void back();

    /** The start button. */
    protected abstract void start();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // If the layout lacks either id, setting that listener throws. The error is only printed,
        // and no handler after it is attached.
        View result = inflater.inflate(getLayoutId(), container, false);

        try {
            mLayoutTitleLeft = (RelativeLayout)result.findViewById(R.id.layout_title_button_left);
            mLayoutStart = (RelativeLayout)result.findViewById(R.id.layout_start);

            mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });

            mLayoutStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    start();
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }
}
