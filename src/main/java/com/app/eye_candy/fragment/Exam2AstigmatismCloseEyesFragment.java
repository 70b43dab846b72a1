/*
 * Shows the instruction screen that comes before a step of the astigmatism test: which eye to
 * cover and which step this is, read from two entries in EyesApplication.C_GLOAL_MAP, with a
 * matching recorded voice prompt. The back button and Quit both return through
 * UIHelper.showExamAstigmatismPre, while Start moves on through UIHelper.showExamAstigmatismNext.
 * The MediaPlayer in mPlayer is released either by Listener4Play when the prompt finishes or by
 * onDestroyView if the screen closes first, and each path clears the field so the other does not
 * release it again.
 */
package com.app.eye_candy.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.eye_candy.EyesApplication;
import com.app.eye_candy.R;
import com.app.eye_candy.business.UIHelper;

public class Exam2AstigmatismCloseEyesFragment extends BaseFragment {

    public static String C_PARAM_INPUT_CLOSE_EYE = "CLOSE_EYE_FRAGMENT_CLOSE_EYE";
    public static String C_PARAM_INPUT_STEP = "CLOSE_EYE_FRAGMENT_STEP";

    private RelativeLayout mLayoutTitleLeft = null;
    private TextView mTextViewCaption = null;
    private ImageView mImageViewProject = null;
    private TextView mTextViewStep = null;
    private TextView mTextViewCloseEye = null;
    private Button mButtonQuit = null;
    private Button mButtonStart = null;
    private MediaPlayer mPlayer = null;
    private Integer mCloseEye = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View mainView = inflater.inflate(R.layout.lt_fragment_exam_astigmatism_close_eye, container, false);

        try {

            this.mLayoutTitleLeft = (RelativeLayout)mainView.findViewById(R.id.layout_title_button_left);
            this.mTextViewCaption = (TextView)mainView.findViewById(R.id.textView_caption);
            this.mImageViewProject = (ImageView)mainView.findViewById(R.id.imageView_project);
            this.mTextViewStep = (TextView)mainView.findViewById(R.id.textView_step);
            this.mTextViewCloseEye = (TextView)mainView.findViewById(R.id.textView_close_eye);
            this.mButtonQuit = (Button)mainView.findViewById(R.id.button_quit);
            this.mButtonStart = (Button)mainView.findViewById(R.id.button_start);

            // Both entries are removed, not just read, so they must be put into the map before
            // each creation of this view.
            Integer iStep = (Integer)EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_STEP);
            Integer iCloseEye = (Integer)EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_CLOSE_EYE);
            // 1 means cover the left eye and plays rec04; 2 means cover the right eye and plays
            // rec05. Any other value leaves the text as the layout sets it and plays nothing.
            switch (iCloseEye) {
                case 1:
                    this.mTextViewCloseEye.setText("请遮挡你的左眼");
                    this.playVoice(R.raw.rec04,new Listener4Play());
                    break;
                case 2:
                    this.mTextViewCloseEye.setText("请遮挡你的右眼");
                    this.playVoice(R.raw.rec05,new Listener4Play());
                    break;
            }
            // Only steps 1 and 2 have a label, shown as step one or step two.
            switch (iStep) {
                case 1:
                    this.mTextViewStep.setText("第一步");
                    break;
                case 2:
                    this.mTextViewStep.setText("第二步");
                    break;
            }
            this.mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UIHelper.showExamAstigmatismPre();
                }
            });
            this.mButtonQuit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UIHelper.showExamAstigmatismPre();
                }
            });
            this.mButtonStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UIHelper.showExamAstigmatismNext();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return mainView;
    }

    @Override
    public void onDestroyView() {
        // Releasing here stops a prompt still playing when the view goes away; afterwards the
        // field is null, so nothing holds a released player.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroyView();
    }

    /**
     * Each call creates a new MediaPlayer in mPlayer; the completion listener or onDestroyView
     * releases it.
     */
    protected void playVoice(int voiceID, MediaPlayer.OnCompletionListener listener) {
        try {
            // MediaPlayer.create returns null when the resource cannot be prepared; the next call
            // on it then throws, the catch prints it, and no voice plays.
            mPlayer = MediaPlayer.create(this.getActivity() ,voiceID);
            if (listener != null) {
                mPlayer.setOnCompletionListener(listener);
            }
            mPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // releases the player once the voice has finished
    private class Listener4Play implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            try {
                mp.release();
                // The field is cleared only when it still points at this player, so a newer player
                // started by a later playVoice call keeps its reference.
                if (mp == mPlayer) mPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
