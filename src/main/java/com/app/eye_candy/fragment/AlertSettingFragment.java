/*
 * Edits the alert settings: a training switch, a training time of day in minutes, a seven-entry
 * cycle stored as a bitmask, and a rest switch with a rest interval in minutes. The widgets hold
 * their own state in view tags: Boolean tags on the two switch images, Integer minute tags on the
 * time and interval layouts, and tag_check, tag_cycle and tag_index on each cycle entry. Task4Init
 * loads a SettingAlert through Business in the background and writes it into those tags.
 * Task4Submit reads the tags back, stores the result as JSON in a shared preferences file, and
 * sends it through Business. The rest countdown text is worked out from the rest start time in
 * that local file.
 */
package com.app.eye_candy.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.eye_candy.R;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.model.SettingAlert;
import com.valbelio.mitch.MResult;
import com.valbelio.mitch.MTool;
import com.valbelio.mitch.ui.menu.IMenuDelegate;
import com.valbelio.mitch.ui.menu.MMenu;
import com.valbelio.mitch.ui.menu.MOption;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * No separate model object is kept while the screen is open, so any new control must keep its
 * value in a view tag that Task4Submit reads in onPreExecute.
 */
public class AlertSettingFragment extends BaseFragment {
    private RelativeLayout mLayoutTitleLeft = null;
    private ImageView mImageViewTrainTime = null;
    private RelativeLayout mLayoutTrainSwitch = null;
    private RelativeLayout mLayoutTrainTime = null;
    private TextView mTextViewTrainTime = null;
    private RelativeLayout mLayout1 = null;
    private RelativeLayout mLayout2 = null;
    private RelativeLayout mLayout3 = null;
    private RelativeLayout mLayout4 = null;
    private RelativeLayout mLayout5 = null;
    private RelativeLayout mLayout6 = null;
    private RelativeLayout mLayout7 = null;
    private ImageView mImageView1Back = null;
    private ImageView mImageView2Back = null;
    private ImageView mImageView3Back = null;
    private ImageView mImageView4Back = null;
    private ImageView mImageView5Back = null;
    private ImageView mImageView6Back = null;
    private ImageView mImageView7Back = null;
    private ImageView mImageView1Check = null;
    private ImageView mImageView2Check = null;
    private ImageView mImageView3Check = null;
    private ImageView mImageView4Check = null;
    private ImageView mImageView5Check = null;
    private ImageView mImageView6Check = null;
    private ImageView mImageView7Check = null;
    private ImageView mImageView1UnCheck = null;
    private ImageView mImageView2UnCheck = null;
    private ImageView mImageView3UnCheck = null;
    private ImageView mImageView4UnCheck = null;
    private ImageView mImageView5UnCheck = null;
    private ImageView mImageView6UnCheck = null;
    private ImageView mImageView7UnCheck = null;
    private ImageView mImageViewTriedTime = null;
    private RelativeLayout mLayoutTriedSwitch = null;
    private RelativeLayout mLayoutTriedCycle = null;
    private TextView mTextViewTriedCycle = null;
    private TextView mTextViewTriedLeaveTime = null;
    private Button mButtonSave = null;
    private Button mButtonCancel = null;

    /**
     * These four arrays run in parallel at positions 0 to 6, one slot per cycle entry, in the same
     * order as the tag_index values, so one index reaches the layout and all three images of an
     * entry.
     */
    private RelativeLayout[] mLayoutCycle = null;
    private ImageView[] mImageViewCycleBack = null;
    private ImageView[] mImageViewCycleCheck = null;
    private ImageView[] mImageViewCycleUnCheck = null;
    /**
     * Holds 48 choices at half-hour steps; each code is minutes since midnight as a string, e.g.
     * 13:30 has code "810".
     */
    private List<MOption> mListOptionTrainTime = null;
    /**
     * Holds the rest interval choices in minutes: 30, then 60, 120, 180, 240 and 300.
     */
    private List<MOption> mListOptionTriedTime = null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Everything after the inflate sits in one try, so a failed lookup or cast stops setup at
        // that point but the inflated view is still returned.
        View result = inflater.inflate(R.layout.lt_fragment_setting_alert, container, false);

        try{
            this.mLayoutTitleLeft = (RelativeLayout)result.findViewById(R.id.layout_title_button_left);
            this.mLayoutTrainSwitch = (RelativeLayout)result.findViewById(R.id.layout_train_switch);
            this.mImageViewTrainTime = (ImageView)result.findViewById(R.id.imageView_train_time);
            this.mLayoutTrainTime = (RelativeLayout)result.findViewById(R.id.layout_train_time);
            this.mTextViewTrainTime = (TextView)result.findViewById(R.id.textView_train_time);

            this.mLayout1 = (RelativeLayout)result.findViewById(R.id.layout_1);
            this.mLayout2 = (RelativeLayout)result.findViewById(R.id.layout_2);
            this.mLayout3 = (RelativeLayout)result.findViewById(R.id.layout_3);
            this.mLayout4 = (RelativeLayout)result.findViewById(R.id.layout_4);
            this.mLayout5 = (RelativeLayout)result.findViewById(R.id.layout_5);
            this.mLayout6 = (RelativeLayout)result.findViewById(R.id.layout_6);
            this.mLayout7 = (RelativeLayout)result.findViewById(R.id.layout_7);

            this.mImageView1Check = (ImageView)result.findViewById(R.id.imageView_1_check);
            this.mImageView2Check = (ImageView)result.findViewById(R.id.imageView_2_check);
            this.mImageView3Check = (ImageView)result.findViewById(R.id.imageView_3_check);
            this.mImageView4Check = (ImageView)result.findViewById(R.id.imageView_4_check);
            this.mImageView5Check = (ImageView)result.findViewById(R.id.imageView_5_check);
            this.mImageView6Check = (ImageView)result.findViewById(R.id.imageView_6_check);
            this.mImageView7Check = (ImageView)result.findViewById(R.id.imageView_7_check);

            this.mImageView1UnCheck = (ImageView)result.findViewById(R.id.imageView_1_uncheck);
            this.mImageView2UnCheck = (ImageView)result.findViewById(R.id.imageView_2_uncheck);
            this.mImageView3UnCheck = (ImageView)result.findViewById(R.id.imageView_3_uncheck);
            this.mImageView4UnCheck = (ImageView)result.findViewById(R.id.imageView_4_uncheck);
            this.mImageView5UnCheck = (ImageView)result.findViewById(R.id.imageView_5_uncheck);
            this.mImageView6UnCheck = (ImageView)result.findViewById(R.id.imageView_6_uncheck);
            this.mImageView7UnCheck = (ImageView)result.findViewById(R.id.imageView_7_uncheck);

            this.mImageView1Back = (ImageView)result.findViewById(R.id.imageView_1_back);
            this.mImageView2Back = (ImageView)result.findViewById(R.id.imageView_2_back);
            this.mImageView3Back = (ImageView)result.findViewById(R.id.imageView_3_back);
            this.mImageView4Back = (ImageView)result.findViewById(R.id.imageView_4_back);
            this.mImageView5Back = (ImageView)result.findViewById(R.id.imageView_5_back);
            this.mImageView6Back = (ImageView)result.findViewById(R.id.imageView_6_back);
            this.mImageView7Back = (ImageView)result.findViewById(R.id.imageView_7_back);

            this.mImageViewTriedTime = (ImageView)result.findViewById(R.id.imageView_tried_time);
            this.mLayoutTriedSwitch = (RelativeLayout)result.findViewById(R.id.layout_tried_switch);
            this.mLayoutTriedCycle = (RelativeLayout)result.findViewById(R.id.layout_tried_cycle);
            this.mTextViewTriedCycle = (TextView)result.findViewById(R.id.textView_tried_cycle);
            this.mTextViewTriedLeaveTime = (TextView)result.findViewById(R.id.textView_leave_time);

            this.mButtonSave = (Button)result.findViewById(R.id.button_save);
            this.mButtonCancel = (Button)result.findViewById(R.id.button_cancel);

            // each cycle entry owns one bit of the train cycle mask
            this.mLayout1.setTag(R.id.tag_cycle, 1);
            this.mLayout2.setTag(R.id.tag_cycle, 1 << 1);
            this.mLayout3.setTag(R.id.tag_cycle, 1 << 2);
            this.mLayout4.setTag(R.id.tag_cycle, 1 << 3);
            this.mLayout5.setTag(R.id.tag_cycle, 1 << 4);
            this.mLayout6.setTag(R.id.tag_cycle, 1 << 5);
            this.mLayout7.setTag(R.id.tag_cycle, 1 << 6);

            // tag_index lets the single shared click listener find the entry's slot in the arrays,
            // so these values must match the order the arrays are filled in below.
            int i = 0;
            this.mLayout1.setTag(R.id.tag_index, i++);
            this.mLayout2.setTag(R.id.tag_index, i++);
            this.mLayout3.setTag(R.id.tag_index, i++);
            this.mLayout4.setTag(R.id.tag_index, i++);
            this.mLayout5.setTag(R.id.tag_index, i++);
            this.mLayout6.setTag(R.id.tag_index, i++);
            this.mLayout7.setTag(R.id.tag_index, i++);

            this.mLayoutCycle = new RelativeLayout[7];
            i = 0;
            this.mLayoutCycle[i++] = this.mLayout1;
            this.mLayoutCycle[i++] = this.mLayout2;
            this.mLayoutCycle[i++] = this.mLayout3;
            this.mLayoutCycle[i++] = this.mLayout4;
            this.mLayoutCycle[i++] = this.mLayout5;
            this.mLayoutCycle[i++] = this.mLayout6;
            this.mLayoutCycle[i++] = this.mLayout7;

            this.mImageViewCycleBack = new ImageView[7];
            i = 0;
            this.mImageViewCycleBack[i++] = this.mImageView1Back;
            this.mImageViewCycleBack[i++] = this.mImageView2Back;
            this.mImageViewCycleBack[i++] = this.mImageView3Back;
            this.mImageViewCycleBack[i++] = this.mImageView4Back;
            this.mImageViewCycleBack[i++] = this.mImageView5Back;
            this.mImageViewCycleBack[i++] = this.mImageView6Back;
            this.mImageViewCycleBack[i++] = this.mImageView7Back;

            this.mImageViewCycleCheck = new ImageView[7];
            i = 0;
            this.mImageViewCycleCheck[i++] = this.mImageView1Check;
            this.mImageViewCycleCheck[i++] = this.mImageView2Check;
            this.mImageViewCycleCheck[i++] = this.mImageView3Check;
            this.mImageViewCycleCheck[i++] = this.mImageView4Check;
            this.mImageViewCycleCheck[i++] = this.mImageView5Check;
            this.mImageViewCycleCheck[i++] = this.mImageView6Check;
            this.mImageViewCycleCheck[i++] = this.mImageView7Check;

            this.mImageViewCycleUnCheck = new ImageView[7];
            i = 0;
            this.mImageViewCycleUnCheck[i++] = this.mImageView1UnCheck;
            this.mImageViewCycleUnCheck[i++] = this.mImageView2UnCheck;
            this.mImageViewCycleUnCheck[i++] = this.mImageView3UnCheck;
            this.mImageViewCycleUnCheck[i++] = this.mImageView4UnCheck;
            this.mImageViewCycleUnCheck[i++] = this.mImageView5UnCheck;
            this.mImageViewCycleUnCheck[i++] = this.mImageView6UnCheck;
            this.mImageViewCycleUnCheck[i++] = this.mImageView7UnCheck;

            this.mListOptionTrainTime = new ArrayList<>();
            // Each pass adds the full and the half hour, e.g. i = 9 adds codes "540" and "570"
            // captioned 09:00 and 09:30.
            for(i = 0; i < 24; i++){
                MOption option = new MOption();
                option.setCode(Integer.toString(i * 60));
                option.setCaption(String.format("%02d:%02d", i, 0));
                this.mListOptionTrainTime.add(option);

                option = new MOption();
                option.setCode(Integer.toString(i * 60 + 30));
                option.setCaption(String.format("%02d:%02d", i, 30));
                this.mListOptionTrainTime.add(option);
            }

            this.mListOptionTriedTime= new ArrayList<>();

            // The half-hour choice comes first, then the loop adds codes (i + 1) * 60, e.g. i = 4
            // gives "300" captioned 5小时.
            MOption option = new MOption();
            option.setCode(Integer.toString(30));
            option.setCaption("半小时");
            this.mListOptionTriedTime.add(option);

            for(i = 0; i < 5; i++){
                option = new MOption();
                option.setCode(Integer.toString((i + 1) * 60));
                option.setCaption(String.format("%d小时", i + 1));
                this.mListOptionTriedTime.add(option);
            }

            this.mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // The title button and the cancel button both leave through the activity's
                        // back handling, with nothing saved.
                        getActivity().onBackPressed();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            this.mLayoutTrainSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // The switch's current state is the Boolean tag that updateSwitch put on
                        // the image; a null tag counts as off, so the first tap turns it on.
                        Boolean bCheck = (Boolean)mImageViewTrainTime.getTag();
                        if(bCheck == null){
                            bCheck = false;
                        }

                        // updateSwitch stores the new Boolean tag, and updateUITrain then enables
                        // or disables the time picker and the cycle entries to match.
                        updateSwitch(mImageViewTrainTime, !bCheck);
                        updateUITrain(!bCheck);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            this.mLayoutTriedSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        Boolean bCheck = (Boolean)mImageViewTriedTime.getTag();
                        if(bCheck == null){
                            bCheck = false;
                        }

                        // Same toggle as the training switch; only the rest interval picker is
                        // enabled or disabled here.
                        updateSwitch(mImageViewTriedTime, !bCheck);
                        updateUITried(!bCheck);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            this.mLayoutTrainTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // The popup menu gets its context, anchor, options and menu resource from
                        // this delegate and reports the chosen option through callback.
                        MMenu mMenu = new MMenu();
                        mMenu.setData(new IMenuDelegate() {
                            @Override
                            public Context getContext() {
                                return AlertSettingFragment.this.getContext();
                            }

                            @Override
                            public View getAnchor() {
                                return mTextViewTrainTime;
                            }

                            @Override
                            public List<MOption> getOptions() {

                                return mListOptionTrainTime;
                            }

                            @Override
                            public int getMenuResource() {
                                return R.menu.menu_pop;
                            }

                            @Override
                            public void callback(int i, MOption mOption) {
                                try{
                                    mTextViewTrainTime.setText(mOption.getCaption());
                                    // The chosen code is stored as an Integer tag, e.g. "810"
                                    // becomes 810, and Task4Submit reads it back as the training
                                    // time.
                                    mLayoutTrainTime.setTag(Integer.parseInt(mOption.getCode()));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });

                        mMenu.showMenu();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // The tapped entry's position comes from tag_index, and its checked state
                        // from tag_check, which is null until updateUICycle first runs for it.
                        int index = (int)v.getTag(R.id.tag_index);
                        Boolean bCheck = (Boolean)mLayoutCycle[index].getTag(R.id.tag_check);
                        if(bCheck == null){
                            bCheck = false;
                        }

                        // updateUICycle flips the entry's tag_check and swaps its check, uncheck
                        // and background images.
                        updateUICycle(index, !bCheck);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            // All seven entries share one listener, which tells them apart only through tag_index.
            for(i = 0 ; i < 7; i++){
                mLayoutCycle[i].setOnClickListener(listener);
            }

            this.mLayoutTriedCycle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        MMenu mMenu = new MMenu();
                        mMenu.setData(new IMenuDelegate() {
                            @Override
                            public Context getContext() {
                                return AlertSettingFragment.this.getContext();
                            }

                            @Override
                            public View getAnchor() {
                                return mTextViewTriedCycle;
                            }

                            @Override
                            public List<MOption> getOptions() {

                                return mListOptionTriedTime;
                            }

                            @Override
                            public int getMenuResource() {
                                return R.menu.menu_pop;
                            }

                            @Override
                            public void callback(int i, MOption mOption) {
                                try{
                                    mTextViewTriedCycle.setText(mOption.getCaption());
                                    // The interval's minutes go into the layout tag. Task4Submit
                                    // saves that tag as rest_cycle, and Task4Init reads it back to
                                    // compute the countdown.
                                    mLayoutTriedCycle.setTag(Integer.parseInt(mOption.getCode()));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });

                        mMenu.showMenu();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            this.mButtonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        getActivity().onBackPressed();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            this.mButtonSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onPreExecute runs on the UI thread before doInBackground, so the tags are
                    // read into a SettingAlert before any background work starts.
                    new Task4Submit().execute();
                }
            });

            // The load starts only after every listener is attached. The widgets show their loaded
            // values once Task4Init's onPostExecute has run.
            new Task4Init().execute();
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Saves in three steps: it collects the widget values on the UI thread, writes them locally
     * and sends them in the background, then reports the result and closes the screen on success.
     */
    private class Task4Submit extends AsyncTask<Void, Integer, Boolean> {
        private SettingAlert mSettingAlert = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable waiting dialog stays up until the catch below or onPostExecute's
            // finally hides it.
            showWaitingDialog(false);

            try{
                this.mSettingAlert = new SettingAlert();

                // A switch counts as on only when its tag is Boolean true, which is saved as 1; a
                // missing or false tag is saved as 0.
                Boolean bValue = (Boolean)mImageViewTrainTime.getTag();
                if(bValue != null && bValue){
                    this.mSettingAlert.setSwitch_train(1);
                } else{
                    this.mSettingAlert.setSwitch_train(0);
                }

                // Minutes since midnight, as set by Task4Init or by the time picker's callback.
                Integer iTemp = (Integer)mLayoutTrainTime.getTag();
                this.mSettingAlert.setTrain_time(iTemp);

                // The mask ORs together the bits of the checked entries, e.g. entries 1, 3 and 7
                // checked give 1 | 4 | 64 = 69.
                int iCycle = 0;
                for(int i = 0; i < mLayoutCycle.length; i++){
                    Boolean bCheck = (Boolean)mLayoutCycle[i].getTag(R.id.tag_check);
                    // Task4Init sets tag_check on every entry, and after that taps only flip it.
                    if(bCheck == true){
                        iTemp = (Integer)mLayoutCycle[i].getTag(R.id.tag_cycle);
                        iCycle = iCycle | iTemp;
                    }
                }
                this.mSettingAlert.setTrain_cycle(iCycle);

                bValue = (Boolean)mImageViewTriedTime.getTag();
                if(bValue != null && bValue){
                    this.mSettingAlert.setSwitch_rest(1);
                } else{
                    this.mSettingAlert.setSwitch_rest(0);
                }

                // Interval in minutes as set by Task4Init or the rest interval picker, e.g. 120
                // for 2小时.
                iTemp = (Integer)mLayoutTriedCycle.getTag();
                this.mSettingAlert.setRest_cycle(iTemp);


                // The rest start time is the current time cut down to a whole minute, so each save
                // restarts the countdown that getLeftTime measures from this value.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long lTime = calendar.getTimeInMillis();
                this.mSettingAlert.setRest_start_time(lTime);
            }catch (Exception e){
                e.printStackTrace();
                // A task cancelled here never reaches onPostExecute, so the dialog has to be
                // hidden in this catch.
                this.cancel(true);
                hideWaitingDialog();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean result = false;

            try{
                // The local copy is written before the send, so it is saved even when
                // Business.sendSettingAlert fails; Task4Init later reads rest_start_time from it.
                SharedPreferences prefer = getContext().getSharedPreferences("config_file_alert", Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor editor = prefer.edit();

                MResult<JSONObject> mResult4Json = MTool.Object2Json(this.mSettingAlert,null);
                // If conversion fails, an empty string is stored, and Task4Init's countdown step
                // then throws "no config" and leaves the countdown text unchanged.
                String strTemp = "";
                if(mResult4Json != null && mResult4Json.getResult()){
                    JSONObject jsonObject = mResult4Json.getData();
                    strTemp = jsonObject.toString();
                }
                editor.putString("config_field_alert", strTemp);
                editor.commit();

                MResult<Void> mResult = Business.sendSettingAlert(this.mSettingAlert);
                // Only the send's result reaches onPostExecute; the local commit does not affect
                // success or failure.
                result = mResult.getResult();
            }catch (Exception e){
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            try{
                Activity activity = getActivity();
                // On success a toast is shown and the screen is closed; on failure it stays open
                // with the user's edits, so Save can be tapped again.
                if(aBoolean != null && aBoolean){
                    Toast.makeText(activity, "保存设置成功!", Toast.LENGTH_SHORT).show();
                    activity.onBackPressed();
                }else{
                    Toast.makeText(activity, "保存设置失败!", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // The finally hides the dialog on both branches and also when the toast or back
                // press throws.
                hideWaitingDialog();
            }
        }
    }

    /**
     * Loads the saved settings in the background and writes them into the widgets and their tags,
     * which the click handlers and Task4Submit depend on.
     */
    private class Task4Init extends AsyncTask<Void, Integer, Boolean> {
        private SettingAlert mSettingAlert = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWaitingDialog(false);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean result = false;

            try{
                // If the load reports failure, a new SettingAlert is used instead, so
                // onPostExecute still sets every tag; the returned Boolean is not used when
                // painting.
                MResult<SettingAlert> mResult = Business.getSettingAlert();
                boolean bValue = mResult.getResult();
                if(bValue){
                    this.mSettingAlert = mResult.getData();
                }else {
                    this.mSettingAlert = new SettingAlert();
                }
                result = bValue;
            }catch (Exception e){
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            try{
                // Only the value 1 turns the switch on; any other value shows it as off and
                // disables the training controls.
                int iTemp = this.mSettingAlert.getSwitch_train();
                updateSwitch(mImageViewTrainTime, iTemp == 1);
                updateUITrain(iTemp == 1);

                iTemp = this.mSettingAlert.getTrain_time();
                mLayoutTrainTime.setTag(iTemp);
                // The minutes are shown as hours and minutes, e.g. 810 gives 810 / 60 = 13 and 810
                // % 60 = 30, so 13:30.
                mTextViewTrainTime.setText(String.format("%02d:%02d", iTemp / 60, iTemp % 60));

                int iCycle = this.mSettingAlert.getTrain_cycle();
                for(int i = 0; i < mLayoutCycle.length; i++){
                    // Each entry is checked when its own bit is in the mask, e.g. with mask 69 the
                    // entry at index 2 (bit 4) is checked and index 1 (bit 2) is not. Every entry
                    // goes through updateUICycle, so all seven get a tag_check value.
                    int iTemp1 = (int)mLayoutCycle[i].getTag(R.id.tag_cycle);
                    if((iTemp1 & iCycle) > 0){
                        updateUICycle(i, true);
                    }else{
                        updateUICycle(i, false);
                    }
                }

                int iTemp1 = this.mSettingAlert.getRest_cycle();
                if(iTemp1 == 0){
                    // Never picked: the half hour shown below is what is saved.
                    iTemp1 = 30;
                }
                mLayoutTriedCycle.setTag(iTemp1);

                // The caption is worked out from whole hours: 120 gives 2小时, and 30 gives 0 and so
                // the half-hour caption. A value like 90 shows as 1小时.
                iTemp1 = iTemp1 / 60;
                if(iTemp1 > 0){
                    mTextViewTriedCycle.setText(String.format("%d小时", iTemp1));
                }else{
                    mTextViewTriedCycle.setText(String.format("半小时", iTemp1));
                }


                // As with the training switch, only 1 means on; the countdown is worked out only
                // in that case.
                iTemp1 = this.mSettingAlert.getSwitch_rest();
                if(iTemp1 == 1){
                    updateSwitch(mImageViewTriedTime, true);
                    updateUITried(true);

                    // The remaining time combines rest_start_time from the local file with the
                    // interval shown above.
                    Context context = getContext();
                    SharedPreferences prefer = context.getSharedPreferences("config_file_alert", Context.MODE_MULTI_PROCESS);
                    String strData = prefer.getString("config_field_alert", "");
                    // A missing file entry or a bad JSON string throws to the outer catch, which
                    // leaves the countdown text as it was, and the finally still hides the dialog.
                    if(strData == null || strData.isEmpty()){
                        throw new Exception("no config");
                    }
                    JSONObject jsonObject = new JSONObject(strData);
                    MResult<SettingAlert> result4Json = MTool.JsonObject2Object(jsonObject, SettingAlert.class);
                    if(result4Json == null || !result4Json.getResult()){
                        throw new Exception("config error");
                    }
                    SettingAlert settingAlert = result4Json.getData();
                    long lTime = settingAlert.getRest_start_time();
                    // A start time of 0 means no start was stored, so no countdown is shown.
                    if(lTime == 0){
                        mTextViewTriedLeaveTime.setText("");
                    }else{
                        // The interval is the tag set above, which is never 0 because a stored 0
                        // is replaced by 30.
                        int interval = (Integer)mLayoutTriedCycle.getTag();
                        String strTemp = getLeftTime(lTime, interval);
                        mTextViewTriedLeaveTime.setText(strTemp);
                    }
                }else{
                    updateSwitch(mImageViewTriedTime, false);
                    updateUITried(false);
                    // With the rest switch off, the countdown text is cleared and the interval
                    // picker is disabled.
                    mTextViewTriedLeaveTime.setText("");
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                hideWaitingDialog();
            }
        }
    }

    /**
     * Shows the on or off image and stores the state as a Boolean tag; the switch click handlers
     * and Task4Submit read the state only from that tag.
     */
    private void  updateSwitch(ImageView imageView, boolean bCheck){
        try{
            if(bCheck){
                imageView.setImageResource(R.drawable.ic_switch_check);
            }else{
                imageView.setImageResource(R.drawable.ic_switch_uncheck);
            }

            imageView.setTag(bCheck);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Disabled views get no clicks, so while training is off the time picker and all seven cycle
     * entries ignore taps but keep their values and are still saved.
     */
    private void updateUITrain(boolean bCheck){
        try{
            this.mLayoutTrainTime.setEnabled(bCheck);
            for(int i = 0; i < this.mLayoutCycle.length; i++){
                this.mLayoutCycle[i].setEnabled(bCheck);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Enables or disables only the rest interval picker; the rest switch itself always stays
     * clickable.
     */
    private void updateUITried(boolean bCheck){
        try{
            this.mLayoutTriedCycle.setEnabled(bCheck);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Keeps tag_check and the images of one entry in step. The background becomes INVISIBLE and
     * keeps its space, while the check and uncheck images swap through GONE so only one of them
     * takes up room.
     */
    private void updateUICycle(int index, boolean bCheck){
        try{
            mLayoutCycle[index].setTag(R.id.tag_check, bCheck);
            mImageViewCycleBack[index].setVisibility(bCheck ? View.VISIBLE : View.INVISIBLE);
            mImageViewCycleCheck[index].setVisibility(bCheck ? View.VISIBLE : View.GONE);
            mImageViewCycleUnCheck[index].setVisibility(!bCheck ? View.VISIBLE : View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the time until the next whole interval counted from the start time, e.g. start
     * 10:00, now 11:20, interval 60: 80 minutes elapsed, 80 % 60 = 20, 60 - 20 = 40, giving "40分".
     * Exactly on a boundary the remainder is 0, so a full interval is shown, e.g. "1时0分".
     */
    private String getLeftTime(long time, int interval){
        String result = "";

        try{
            Calendar calendar = Calendar.getInstance();
            long lCurrentTime = calendar.getTimeInMillis();

            // Elapsed whole minutes, rounded down; an interval of 0 would throw
            // ArithmeticException at the next line, which the catch turns into an empty string.
            int iDistance = (int)((lCurrentTime - time) / 1000 / 60);
            int iMod = iDistance % interval;
            int iLeave = interval - iMod;
            int iHour = iLeave / 60;
            int iMinute = iLeave % 60;
            if(iHour == 0){
                result = String.format("%d分", iMinute);
            }else{
                result = String.format("%d时%d分", iHour, iMinute);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
}
