/*
 * A dialog using the NoFrameDialog style that plays an AnimationDrawable over a background
 * drawable. The constructor inflates the layout and places both drawables; show starts the
 * animation, dismiss stops it, and window focus changes stop or restart it. m_animWaiting is
 * non-null only between show and dismiss, which is how dismiss and onWindowFocusChanged tell
 * whether an animation is running.
 */
package com.valbelio.mitch.ui.waiting;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valbelio.mitch.camera.R;

public class MWaitingDialog extends Dialog
{
    private AnimationDrawable   m_animWaiting  = null;
    private ImageView           mAnimationImageView = null;


    public MWaitingDialog(Context context, AnimationDrawable animation, Drawable background)
    {
        super(context, R.style.NoFrameDialog);

        //获取Dialog布局
        LayoutInflater lf = getLayoutInflater();
        View view = lf.inflate(R.layout.layout_waiting, (ViewGroup) null);
        RelativeLayout relativeLayout = (RelativeLayout)view.findViewById(R.id.layout);
        relativeLayout.setBackground(background);

        //获取animationView
        mAnimationImageView = (ImageView) view.findViewById(R.id.imageView_waiting);
        // The animation is kept as the ImageView background; show reads it back from there and
        // casts it.
        mAnimationImageView.setBackground(animation);

        this.setContentView(view);
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        if(m_animWaiting != null)
        {
            m_animWaiting.stop();
            m_animWaiting = null;
        }
    }

    @Override
    public void show()
    {
        super.show();
        m_animWaiting = (AnimationDrawable)mAnimationImageView.getBackground();
        m_animWaiting.start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if(m_animWaiting != null)
        {
            if (hasFocus)
            {
                // AnimationDrawable.start has no effect while the animation is running, so
                // stopping it first makes it restart from the first frame.
                m_animWaiting.stop();
                m_animWaiting.start();
            }
            else
            {
                m_animWaiting.stop();
            }
        }
    }
}
