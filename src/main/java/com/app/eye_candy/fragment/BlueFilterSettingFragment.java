/*
 * Builds the blue-light filter settings screen: an on/off switch and two sliders whose positions
 * are loaded from BlueLightConfig when the view is created and written back on every change. Each
 * change saves the new value first and then calls Business.setBlueFilter(). The switch's current
 * state is kept as a Boolean tag on its image view, and the click handler reads that tag back to
 * toggle it. updateUI greys out both slider icons and disables both sliders while the switch is
 * off. A toast is shown when the overlay-window permission check fails.
 */
package com.app.eye_candy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.app.eye_candy.R;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.config.BlueLightConfig;
import com.app.util.PermissionUtil;

public class BlueFilterSettingFragment extends BaseFragment{

    private RelativeLayout mLayoutTitleLeft = null;
    private RelativeLayout mLayoutSwitch = null;
    /**
     * Holds the switch state as its Boolean tag, set by updateSwitch and read by the switch click
     * handler.
     */
    private ImageView mImageViewSwitch = null;
    private ImageView mImageViewBrightness = null;
    private ImageView mImageViewContract = null;
    private SeekBar mSeekbarBrightness = null;
    private SeekBar mSeekbarContract = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View mainView = inflater.inflate(R.layout.lt_fragment_setting_blue_filter, container, false);
        try {
            this.mLayoutTitleLeft = (RelativeLayout)mainView.findViewById(R.id.layout_title_button_left);
            this.mLayoutSwitch = (RelativeLayout)mainView.findViewById(R.id.layout_switch);
            this.mImageViewSwitch = (ImageView)mainView.findViewById(R.id.imageView_switch);
            this.mImageViewBrightness = (ImageView)mainView.findViewById(R.id.imageView_brightness);
            this.mImageViewContract = (ImageView)mainView.findViewById(R.id.imageView_contrast);
            this.mSeekbarBrightness = (SeekBar)mainView.findViewById(R.id.seekbar_setting_brightness);
            this.mSeekbarContract = (SeekBar)mainView.findViewById(R.id.seekbar_setting_contrast);

            this.mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        BlueFilterSettingFragment.this.getActivity().onBackPressed();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            Context context = this.getContext();
            Integer iSettingValue = BlueLightConfig.loadSwitch(context);
            // A missing stored value counts as off, the same as 0; any other number turns the
            // switch on.
            if (iSettingValue == null || iSettingValue == 0) {
                this.updateSwitch(this.mImageViewSwitch,false);
                this.updateUI(false);

            }
            else {
                this.updateSwitch(this.mImageViewSwitch,true);
                this.updateUI(true);
            }
            this.mLayoutSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A null tag means updateSwitch never ran and is treated as off, so the
                        // first click turns the filter on.
                        Boolean bChecked = (Boolean)mImageViewSwitch.getTag();
                        if (bChecked == null) {
                            bChecked = false;
                        }
                        BlueFilterSettingFragment.this.updateSwitch(mImageViewSwitch,!bChecked);
                        BlueFilterSettingFragment.this.updateUI(!bChecked);
                        // Stores 1 for on and 0 for off, matching the check made when the view is
                        // created.
                        BlueLightConfig.saveSwitch(BlueFilterSettingFragment.this.getContext(),!bChecked?1:0);
                        Business.setBlueFilter();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // the brightness seekbar is the inverse of the stored dim level
            iSettingValue = BlueLightConfig.loadDimLevel(context);
            // With no stored dim level the slider starts at 0; otherwise a stored level of 30
            // shows as progress 70.
            if (iSettingValue == null) {
                this.mSeekbarBrightness.setProgress(0);
            }
            else {
                this.mSeekbarBrightness.setProgress(100 - iSettingValue);
            }
            this.mSeekbarBrightness.setMax(100);
            // The listener is attached only after the restored progress is set, so restoring does
            // not fire onProgressChanged and write the value back. Moving the slider to 70 saves a
            // dim level of 100 - 70 = 30.
            this.mSeekbarBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    try {
                        BlueLightConfig.saveDimLevel(BlueFilterSettingFragment.this.getContext(),100 - i);
                        Business.setBlueFilter();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            iSettingValue = BlueLightConfig.loadIntensity(context);
            if (iSettingValue == null) {
                this.mSeekbarContract.setProgress(0);
            }
            else {
                // Intensity is stored as the slider position itself, with no inversion.
                this.mSeekbarContract.setProgress(iSettingValue);
            }
            this.mSeekbarContract.setMax(100);
            this.mSeekbarContract.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    try {
                        // Saves on every progress step, including each step of a drag, not only
                        // when the touch ends.
                        BlueLightConfig.saveIntensity(BlueFilterSettingFragment.this.getContext(),i);
                        Business.setBlueFilter();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // The toast asks the user to turn on the floating-window permission in the system's
            // app permission settings; setup goes on whether or not it is granted.
            if (PermissionUtil.checkPermission4AlertWindows(context) == false) {
                Toast.makeText(context
                        ,"请开启悬浮窗权限，设置--应用--解视劳--权限管理"
                        ,Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return mainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void updateSwitch(ImageView imageView,boolean bChecked) {
        try {
            if (bChecked) {
                imageView.setImageResource(R.drawable.ic_switch_check);
            }
            else {
                imageView.setImageResource(R.drawable.ic_switch_uncheck);
            }
            // The tag is the only record of the on-screen switch state; the switch click handler
            // flips whatever it finds here.
            imageView.setTag(bChecked);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void updateUI(boolean bEnable) {
        try {
            // The enabled or disabled drawables for both slider icons follow the switch, and the
            // sliders stop taking input while it is off; their stored values stay as they are.
            this.mImageViewBrightness.setImageResource(bEnable?R.drawable.ic_blue_filter_brightness_enable:R.drawable.ic_blue_filter_brightness_disable);
            this.mImageViewContract.setImageResource(bEnable?R.drawable.ic_blue_filter_contract_enable:R.drawable.ic_blue_filter_contract_disable);
            this.mSeekbarBrightness.setEnabled(bEnable);
            this.mSeekbarContract.setEnabled(bEnable);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
