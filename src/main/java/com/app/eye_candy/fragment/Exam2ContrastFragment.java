/*
 * Runs the contrast exam as a series of questions answered by swiping. Each question is one image
 * with its own transparency and rotation. onCreateView takes the question list from
 * EyesApplication.C_GLOAL_MAP, routes every touch on the root view into a GestureDetector and
 * shows the first question. Listener4Gesture turns a fling into an orientation code and calls
 * answerQuestion. answerQuestion stores the answer and then either shows the next question through
 * showQuestion or moves on to the next screen. mQuestionCurrentIndex is the shared position in
 * mListQuestion for both steps.
 */
package com.app.eye_candy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.eye_candy.EyesApplication;
import com.app.eye_candy.R;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.business.UIHelper;
import com.app.eye_candy.question.ContrastQuestion2;

import java.util.List;

public class Exam2ContrastFragment extends BaseFragment
{
    public static final String C_PARAM_INPUT_QUESTIONS = "EXAM_VISUAL_VISION_INPUT_QUESTIONS";

    /**
     * A fling counts as horizontal only past 200 pixels of x travel, and as vertical only past 100
     * pixels of y travel.
     */
    private static final int C_MIN_DISTANCE_X = 200;

    private static final int C_MIN_DISTANCE_Y = 100;

    /**
     * With a minimum of 0 and a strict greater-than test, any nonzero fling speed passes.
     */
    private static final int C_MIN_VELOCITY = 0;

    private RelativeLayout mLayoutTitleLeft = null;

    private ImageView mImageViewC = null;

    private GestureDetector mGestureDetector = null;

    private List<ContrastQuestion2> mListQuestion = null;

    private int mQuestionCurrentIndex = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View result = inflater.inflate(R.layout.lt_fragment_exam_contrast, container, false);

        try
        {
            mListQuestion = (List<ContrastQuestion2>) EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_QUESTIONS);

            mLayoutTitleLeft = (RelativeLayout) result.findViewById(R.id.layout_title_button_left);
            mImageViewC = (ImageView) result.findViewById(R.id.imageView_c);

            mLayoutTitleLeft.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    UIHelper.showExamContrastPre();
                }
            });

            View.OnTouchListener listener4Touch = new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // Every event on the root view goes to the detector, which reports a fling
                    // from the sequence of down, move and up events.
                    mGestureDetector.onTouchEvent(event);

                    // Returning true claims the touch for this view, so the later move and up
                    // events of the gesture keep arriving here.
                    return true;
                }
            };

            // The detector is created before the touch listener is attached, so it exists by the
            // first touch.
            mGestureDetector = new GestureDetector(getContext(), new Listener4Gesture());

            result.setOnTouchListener(listener4Touch);

            showQuestion(mQuestionCurrentIndex);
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
        super.onDestroyView();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // This is checked on every resume, so the introduction appears each time the screen comes
        // back while the flag loads as false.
        if (Business.loadContrastIntroduce() == false)
        {
            UIHelper.showExamContrastIntroduce(Exam2ContrastFragment.this);
        }
    }

    public void showQuestion(int index)
    {
        try
        {
            // An index outside the list throws, and the catch leaves the previous question on
            // screen.
            ContrastQuestion2 question = mListQuestion.get(index);
            float alpha = question.getAlpha();

            mImageViewC.setAlpha(alpha);

            int iOrientation = question.getOrientation();

            // Orientation codes map to rotations: 1 to -90, 2 to 90, 3 to 180 and 4 to 0 degrees.
            // Any other code keeps the previous rotation. The fling handler sends up as 1, down as
            // 2, left as 3 and right as 4.
            switch (iOrientation)
            {
                case 1:
                    mImageViewC.setRotation(-90);
                    break;
                case 2:
                    mImageViewC.setRotation(90);
                    break;
                case 3:
                    mImageViewC.setRotation(180);
                    break;
                case 4:
                    mImageViewC.setRotation(0);
                    break;
                default:
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The exam ends at the first wrong answer, or after a correct answer to the last question.
     * With five questions, a correct swipe at index 4 moves to the next screen, while a correct
     * swipe at index 2 shows index 3.
     */
    public void answerQuestion(int iOrientation)
    {
        try
        {
            int size = mListQuestion.size();
            ContrastQuestion2 question = mListQuestion.get(mQuestionCurrentIndex);
            int answerRight = question.getOrientation();

            // The answer is stored on the question object before the check, so a wrong answer that
            // ends the exam is recorded too.
            question.setAnswer(iOrientation);

            if (iOrientation != answerRight)
            {
                UIHelper.showExamContrastNext();
            }
            else
            {
                if (mQuestionCurrentIndex == size - 1)
                {
                    UIHelper.showExamContrastNext();
                }
                else
                {
                    showQuestion(++mQuestionCurrentIndex);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only onFling answers questions; the other callbacks do nothing.
     */
    private class Listener4Gesture implements GestureDetector.OnGestureListener
    {
        @Override
        public boolean onDown(MotionEvent e)
        {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e)
        {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            boolean result = false;
            float x1 = e1.getX();
            float x2 = e2.getX();
            float y1 = e1.getY();
            float y2 = e2.getY();

            // Horizontal tests come first, so a diagonal fling of 250 pixels left and 150 up
            // counts as a left swipe, code 3, not as up.
            if (x1 - x2 > C_MIN_DISTANCE_X && Math.abs(velocityX) > C_MIN_VELOCITY)
            {
                //向左滑动
                answerQuestion(3);

                result = true;
            }
            else if (x2 - x1 > C_MIN_DISTANCE_X && Math.abs(velocityX) > C_MIN_VELOCITY)
            {
                answerQuestion(4);
                //向右滑动
                result = true;
            }
            else if (y1 - y2 > C_MIN_DISTANCE_Y && Math.abs(velocityY) > C_MIN_VELOCITY)
            {
                //向上滑动
                answerQuestion(1);

                result = true;
            }
            else if (y2 - y1 > C_MIN_DISTANCE_Y && Math.abs(velocityY) > C_MIN_VELOCITY)
            {
                //向下滑动
                answerQuestion(2);

                result = true;
            }

            // Returns false when no direction passes its threshold; a fling of 150 pixels across
            // and 80 pixels down answers nothing.
            return result;
        }
    }
}
