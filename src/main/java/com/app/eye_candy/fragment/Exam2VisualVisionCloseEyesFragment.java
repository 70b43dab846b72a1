/*
 * Shows the instruction to cover one eye before a visual acuity step and plays a matching voice
 * prompt. The eye and the step number are read from EyesApplication.C_GLOAL_MAP, and each is
 * removed once read. Eye 1 asks to cover the left eye and 2 the right, each with its own
 * recording. Steps 1 and 2 get their captions, and other values leave the texts as laid out. Back
 * and quit return through UIHelper.showExamVisualVisionPre, and start moves on through
 * showExamVisualVisionNext. The player is released when playback completes or when the view is
 * destroyed, whichever comes first.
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

public class Exam2VisualVisionCloseEyesFragment extends BaseFragment
{
    /**
     * Key for an Integer eye code; the switch unboxes it, so an absent entry throws and is caught,
     * which skips the step text and all the button listeners.
     */
    public static String C_PARAM_INPUT_CLOSE_EYE="CLOSE_EYE_FRAGMENT_CLOSE_EYE";
    /**
     * Key for an Integer step number; its switch unboxes it as well.
     */
    public static String C_PARAM_INPUT_STEP="CLOSE_EYE_FRAGMENT_STEP";

    //region Controls

    private RelativeLayout mLayoutTitleLeft=null;

    private TextView mTextViewCaption =null;
    private ImageView mImageViewProject=null;
    private TextView mTextViewStep=null;
    private TextView mTextViewCloseEye=null;
    private Button mButtonQuit=null;
    private Button mButtonStart=null;

    //endregion

    //region Init var

    private MediaPlayer mPlayer;
    private Integer mCloseEye;

    //endregion

    public Exam2VisualVisionCloseEyesFragment()
    {
        super();

        mPlayer=null;
        mCloseEye=null;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View result = inflater.inflate(R.layout.lt_fragment_exam_visual_vision_close_eye, container, false);

        try
        {
            //region Init controls

            mLayoutTitleLeft = (RelativeLayout)result.findViewById(R.id.layout_title_button_left);
            mTextViewCaption = (TextView)result.findViewById(R.id.textView_caption);
            mImageViewProject = (ImageView)result.findViewById(R.id.imageView_project);
            mTextViewStep = (TextView)result.findViewById(R.id.textView_step);
            mTextViewCloseEye = (TextView)result.findViewById(R.id.textView_close_eye);
            mButtonQuit = (Button)result.findViewById(R.id.button_quit);
            mButtonStart = (Button)result.findViewById(R.id.button_start);

            //endregion

            Integer step=(Integer)EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_STEP);
            mCloseEye =(Integer)EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_CLOSE_EYE);

            switch (mCloseEye)
            {
                //region 左眼

                case 1:

                    mTextViewCloseEye.setText("请遮挡你的左眼");
                    // Listener4Play releases the player once the prompt finishes.
                    playVoice(R.raw.rec04, new Listener4Play());
                    break;

                //endregion

                //region 右眼

                case 2:

                    mTextViewCloseEye.setText("请遮挡你的右眼");
                    playVoice(R.raw.rec05, new Listener4Play());
                    break;

                //endregion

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

            //region Listen event

            mLayoutTitleLeft.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    UIHelper.showExamVisualVisionPre();
                }
            });

            mButtonQuit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    UIHelper.showExamVisualVisionPre();
                }
            });

            mButtonStart.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    UIHelper.showExamVisualVisionNext();
                }
            });

            //endregion
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return result;
    }

    @Override
    public void onDestroyView()
    {
        // Stops and frees a prompt that is still playing when the view goes away; the null check
        // covers the case where completion has already released it.
        if(mPlayer!=null)
        {
            mPlayer.release();
            mPlayer=null;
        }
        super.onDestroyView();
    }

    /**
     * MediaPlayer.create returns null when it fails, so the following calls throw and the catch
     * leaves the screen silent.
     */
    protected void playVoice(int sound,MediaPlayer.OnCompletionListener listener)
    {
        try
        {
            mPlayer = MediaPlayer.create(getActivity(), sound);
            if(listener!=null)
            {
                mPlayer.setOnCompletionListener(listener);
            }
            mPlayer.start();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private class Listener4Play implements MediaPlayer.OnCompletionListener
    {
        @Override
        public void onCompletion(MediaPlayer mp)
        {
            try
            {
                // mPlayer is cleared only when it is this same player, so onDestroyView will not
                // release it a second time.
                mp.release();
                if(mp==mPlayer)
                {
                    mPlayer=null;
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
}
