/*
 * Tells the user which eye to cover and which step of the central vision test comes next, using
 * two integers removed from EyesApplication.C_GLOAL_MAP, and plays the matching voice prompt. The
 * back title button and the quit button both call UIHelper.showExamCentralVisionPre, and the start
 * button calls UIHelper.showExamCentralVisionNext. The MediaPlayer created for the prompt is held
 * in mPlayer until onDestroyView releases it.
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

public class Exam2CentralVisionCloseEyesFragment extends BaseFragment
{
    /**
     * Keys into the global map. onCreateView removes both values, so the caller must store them
     * before each time this view is built.
     */
    public static String C_PARAM_INPUT_CLOSE_EYE = "CLOSE_EYE_FRAGMENT_CLOSE_EYE";
    public static String C_PARAM_INPUT_STEP = "CLOSE_EYE_FRAGMENT_STEP";
    // 控件
    private RelativeLayout mLayoutTitleLeft = null;
    private TextView           mTextViewCaption = null;
    private ImageView          mImageViewProject = null;
    private TextView           mTextViewStep = null;
    private TextView           mTextViewCloseEye = null;
    private Button mButtonQuit = null;
    private Button mButtonStart = null;
    // 变量
    private MediaPlayer        mPlayer = null;
    private Integer mCloseEye = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View result = inflater.inflate(R.layout.lt_fragment_exam_central_vision_close_eye, container, false);
        try {
            // 1.获取控件
            mLayoutTitleLeft = (RelativeLayout)result.findViewById(R.id.layout_title_button_left);
            mTextViewCaption = (TextView)result.findViewById(R.id.textView_caption);
            mImageViewProject = (ImageView)result.findViewById(R.id.imageView_project);
            mTextViewStep = (TextView)result.findViewById(R.id.textView_step);
            mTextViewCloseEye = (TextView)result.findViewById(R.id.textView_close_eye);
            mButtonQuit = (Button)result.findViewById(R.id.button_quit);
            mButtonStart = (Button)result.findViewById(R.id.button_start);
            // 2.更新控件
            Integer step = (Integer)EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_STEP);
            // A closeEye of 1 selects the cover-left-eye text and prompt rec04, and 2 selects the
            // cover-right-eye text and rec05. Any other value sets no text and plays no sound.
            Integer closeEye = (Integer)EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_CLOSE_EYE);
            // 2.1.遮挡
            switch (closeEye)
            {
                case 1:
                    mTextViewCloseEye.setText("请遮挡你的左眼");
                    // Each prompt gets its own Listener4Play, which frees the player when playback
                    // ends.
                    playVoice(R.raw.rec04, new Listener4Play());
                    break;
                case 2:
                    mTextViewCloseEye.setText("请遮挡你的右眼");
                    playVoice(R.raw.rec05, new Listener4Play());
                    break;
            }
            // 2.2.步骤
            switch (step)
            {
                // Steps 1 and 2 set the first-step or second-step caption; other values leave the
                // caption as laid out.
                case 1:
                    mTextViewStep.setText("第一步");
                    break;
                case 2:
                    mTextViewStep.setText("第二步");
                    break;
            }
            // 3.设置事件
            // 3.1.返回
            mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 0.返回
                    UIHelper.showExamCentralVisionPre();
                }
            });
            // 3.2.退出
            mButtonQuit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 0.返回
                    UIHelper.showExamCentralVisionPre();
                }
            });
            // 3.3.开始
            mButtonStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 1.下一步
                    UIHelper.showExamCentralVisionNext();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onDestroyView()
    {
        // The player is released and the field cleared; if release throws, the error is printed
        // and the field is still set to null.
        if (mPlayer != null) {
            try {
                mPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPlayer = null;
        }
        super.onDestroyView();
    }

    /**
     * 播放语音
     * @param sound
     * @param listener
     */
    protected void playVoice(int sound, MediaPlayer.OnCompletionListener listener)
    {
        try {
            // MediaPlayer.create prepares the raw resource synchronously and returns null on
            // failure; the next call then throws and is caught, so no sound plays. Each call
            // replaces mPlayer, so onDestroyView releases only the latest player.
            mPlayer = MediaPlayer.create(getActivity(),sound);
            if(listener != null)
            {
                mPlayer.setOnCompletionListener(listener);
            }
            mPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Frees the finished player as soon as its prompt ends.
     */
    private class Listener4Play implements MediaPlayer.OnCompletionListener
    {
        @Override
        public void onCompletion(MediaPlayer mp) {
            try {
                mp.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
