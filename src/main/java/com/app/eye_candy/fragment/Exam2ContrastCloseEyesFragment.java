/*
 * Asks the user to cover one eye before a contrast exam step, plays a spoken instruction, and lets
 * the user go back or start the step. onCreateView takes the step number and the eye to cover from
 * EyesApplication.C_GLOAL_MAP, removing both, then sets the matching texts and starts the voice
 * clip through playVoice. The MediaPlayer is held in mPlayer and released by Listener4Play when
 * the clip ends, or by onDestroyView if the view goes away first.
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

public class Exam2ContrastCloseEyesFragment extends BaseFragment
{
    /**
     * Key whose map value picks the step caption: 1 or 2 sets a caption, and any other value
     * leaves the layout's text.
     */
    public static String C_PARAM_INPUT_STEP = "CLOSE_EYE_FRAGMENT_STEP";

    /**
     * Key whose map value picks the eye to cover and the voice clip: 1 for left, 2 for right. Any
     * other value shows no prompt and plays nothing.
     */
    public static String C_PARAM_INPUT_CLOSE_EYE = "CLOSE_EYE_FRAGMENT_CLOSE_EYE";

    private RelativeLayout mLayoutTitleLeft = null;

    private TextView mTextViewCaption = null;

    private ImageView mImageViewProject = null;

    private TextView mTextViewStep = null;

    private TextView mTextViewCloseEye = null;

    private Button mButtonQuit = null;

    private Button mButtonStart = null;

    private MediaPlayer mPlayer = null;

    private Integer mCloseEye = null;

    public Exam2ContrastCloseEyesFragment()
    {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View result = inflater.inflate(R.layout.lt_fragment_exam_contrast_close_eye, container, false);

        try
        {
            mLayoutTitleLeft = (RelativeLayout) result.findViewById(R.id.layout_title_button_left);
            mTextViewCaption = (TextView) result.findViewById(R.id.textView_caption);
            mImageViewProject = (ImageView) result.findViewById(R.id.imageView_project);
            mTextViewStep = (TextView) result.findViewById(R.id.textView_step);
            mTextViewCloseEye = (TextView) result.findViewById(R.id.textView_close_eye);

            mButtonQuit = (Button) result.findViewById(R.id.button_quit);
            mButtonStart = (Button) result.findViewById(R.id.button_start);

            Integer step = (Integer) EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_STEP);
            Integer closeEye = (Integer) EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_CLOSE_EYE);

            // Both entries must be in the map before this fragment is created. A missing one fails
            // to unbox in the switch, and the catch then skips the rest of the setup, including
            // the click handlers.
            switch (closeEye)
            {
                case 1:
                    mTextViewCloseEye.setText("请遮挡你的左眼");
                    playVoice(R.raw.rec04, new Listener4Play());
                    break;
                case 2:
                    mTextViewCloseEye.setText("请遮挡你的右眼");
                    playVoice(R.raw.rec05, new Listener4Play());
                    break;
                default:
                    break;
            }

            switch (step)
            {
                case 1:
                    mTextViewStep.setText("第一步");
                    break;
                case 2:
                    mTextViewStep.setText("第二步");
                    break;
                default:
                    break;
            }

            // Back and quit both return to the previous contrast screen; start moves on to the
            // next one.
            mLayoutTitleLeft.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    UIHelper.showExamContrastPre();
                }
            });

            mButtonQuit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    UIHelper.showExamContrastPre();
                }
            });

            mButtonStart.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    UIHelper.showExamContrastNext();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void onDestroyView()
    {
        // Releasing here stops a clip that is still playing when the view goes away. Listener4Play
        // nulls mPlayer after a finished clip, so that player is not released a second time here.
        if (mPlayer != null)
        {
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroyView();
    }

    /**
     * Creates a new player for the raw clip and starts it at once. onCreateView calls this at most
     * once per view, so mPlayer only ever holds that one player.
     */
    protected void playVoice(int sound, MediaPlayer.OnCompletionListener listener)
    {
        try
        {
            mPlayer = MediaPlayer.create(getActivity(), sound);

            if (listener != null)
            {
                mPlayer.setOnCompletionListener(listener);
            }

            mPlayer.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Releases the player once playback completes and clears mPlayer if it refers to that player.
     */
    private class Listener4Play implements MediaPlayer.OnCompletionListener
    {
        @Override
        public void onCompletion(MediaPlayer mp)
        {
            try
            {
                mp.release();
                if (mp == mPlayer) mPlayer = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
