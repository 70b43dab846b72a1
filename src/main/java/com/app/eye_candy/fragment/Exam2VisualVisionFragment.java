/*
 * Runs the visual acuity E test. Questions taken from EyesApplication.C_GLOAL_MAP are shown one at
 * a time by sizing and rotating the E image, and the user answers by swiping the way the E points.
 * A gesture detector on the root view turns flings into the codes 1 up, 2 down, 3 left and 4
 * right, the same codes showQuestion reads. answerQuestion stores each answer on its question. On
 * the first wrong answer, or after the last question, it calls UIHelper.showExamVisualVisionNext;
 * otherwise it shows the next question. The list object is the one the caller put in the map, so
 * the answers set here are visible through it.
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
import com.app.eye_candy.question.VisualAcuityQuestion2;
import com.app.util.SystemSetting;

import java.util.List;

public class Exam2VisualVisionFragment extends BaseFragment
{
    /**
     * Holds the List of questions; it is removed on read, so a re-created view gets a null list
     * and showQuestion fails quietly.
     */
    public static final String C_PARAM_INPUT_QUESTIONS = "EXAM_VISUAL_VISION_INPUT_QUESTIONS";

    //region Controls

    private RelativeLayout mLayoutTitleLeft=null;

    private ImageView mImageViewE =null;

    //endregion

    private GestureDetector mGestureDetector=null;

    /**
     * Minimum travel for a left or right swipe, compared with pixel coordinates; vertical swipes
     * need only 100, and any nonzero speed passes because velocity only has to exceed 0.
     */
    private static final int C_MIN_DISTANCE_X=200;
    private static final int C_MIN_DISTANCE_Y=100;
    private static final int C_MIN_VELOCITY=0;

    private List<VisualAcuityQuestion2> mListQuestion=null;
    /**
     * Index of the question on screen; it starts at 0 and only grows after right answers.
     */
    private int mQuestionCurrentIndex=0;

    public Exam2VisualVisionFragment()
    {
        super();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View result = inflater.inflate(R.layout.lt_fragment_exam_visual_vision, container, false);

        try
        {
            //region Init controls

            mListQuestion=(List<VisualAcuityQuestion2>)EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_QUESTIONS);

            mLayoutTitleLeft = (RelativeLayout)result.findViewById(R.id.layout_title_button_left);
            mImageViewE = (ImageView)result.findViewById(R.id.imageView_e);

            //endregion

            //region Init event

            mLayoutTitleLeft.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    UIHelper.showExamVisualVisionPre();
                }
            });

            //endregion

            //region Listen gesture

            View.OnTouchListener listener4Touch = new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    mGestureDetector.onTouchEvent(event);

                    //注意返回值
                    //true:view继续响应Touch操作；
                    //false:view不再响应Touch操作，故此处若为false，只能显示起始位置，不能显示运动
                    return true;
                }
            };

            // Assigned before the touch listener is attached below, so mGestureDetector is set
            // before any touch can reach it.
            mGestureDetector = new GestureDetector(getContext(), new Listener4Gesture());
            result.setOnTouchListener(listener4Touch);

            //endregion

            showQuestion(mQuestionCurrentIndex);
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
        super.onDestroyView();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        //region 首次使用，显示介绍页面

        boolean isLoaded= Business.loadVisualVisionIntroduce();
        // Runs on every resume, so whether the introduction reappears depends only on what
        // Business.loadVisualVisionIntroduce returns.
        if(!isLoaded)
        {
            UIHelper.showVisualVisionIntroduce(this);
        }

        //endregion
    }

    public void showQuestion(int index)
    {
        try
        {
            VisualAcuityQuestion2 question=mListQuestion.get(index);

            float fSize=question.getSize();
            SystemSetting systemSetting=new SystemSetting(getContext());

            //region Update E size

            ViewGroup.LayoutParams layoutParams = mImageViewE.getLayoutParams();

            //region 等比

            int iTemp = systemSetting.dip2px(fSize);
            // The same converted size sets height and width, so the E stays square.
            layoutParams.height = iTemp;
            layoutParams.width = iTemp;

            //endregion

            mImageViewE.setLayoutParams(layoutParams);

            //endregion

            int iOrientation=question.getOrientation();

            // Code 4 uses rotation 0 and code 3 uses 180, and setRotation turns clockwise, so 90
            // gives down and -90 gives up. Any other code keeps the previous rotation.
            switch (iOrientation)
            {
                //region 向上

                case 1:
                    mImageViewE.setRotation(-90);
                    break;

                //endregion

                //region 向下

                case 2:
                    mImageViewE.setRotation(90);
                    break;

                //endregion

                //region 向左

                case 3:
                    mImageViewE.setRotation(180);
                    break;

                //endregion

                //region 向右

                case 4:
                    mImageViewE.setRotation(0);
                    break;

                //endregion

                default:
                    break;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Example with three questions: right answers at index 0 and 1 show questions 1 and 2, while a
     * right answer at index 2 equals iCount-1 and ends the test. A wrong answer at any index ends
     * it at once. The answer is stored before the check, so a wrong one is kept on the question
     * too.
     */
    public void answerQuestion(int iOrientation)
    {
        try
        {
            int iCount=mListQuestion.size();
            VisualAcuityQuestion2 question=mListQuestion.get(mQuestionCurrentIndex);
            int answerRight=question.getOrientation();

            question.setAnswer(iOrientation);

            //region 回答错误

            if(iOrientation!=answerRight)
            {
                UIHelper.showExamVisualVisionNext();
            }
            //region 全部回答正确

            else if(mQuestionCurrentIndex==iCount-1)
            {
                UIHelper.showExamVisualVisionNext();
            }

            //endregion

            //region 回答当前正确

            else
            {
                ++mQuestionCurrentIndex;
                showQuestion(mQuestionCurrentIndex);
            }

            //endregion

            //endregion
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private class Listener4Gesture implements GestureDetector.OnGestureListener
    {
        /** 必写：用户按下触摸屏时，由一个 ACTION_DOWN 触发。 */
        @Override
        public boolean onDown(MotionEvent e)
        {
            // Returning true lets the detector keep tracking the gesture, which onFling needs in
            // order to fire.
            return true;
        }

        /** 可选：用户按下后尚未移动或松开时触发。 */
        @Override
        public void onShowPress(MotionEvent e)
        {
        }

        /** 可选：用户轻触触摸屏，由一个 ACTION_UP 触发。 */
        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            return false;
        }

        /** 可选：用户按下触摸屏、并拖动时（在一个 ACTION_DOWN ,多个 ACTION_MOVE 之后）触发。 */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            return false;
        }

        /** 无：如果该动作既没有 ACTION_UP 也没有滑动，那么，经过长按延迟时间后，就会触发这个事件。 */
        @Override
        public void onLongPress(MotionEvent e)
        {
        }

        /** 可选：用户按下触摸屏，并快速移动后松开时触发。 */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            boolean result=false;

            //e1：第1个ACTION_DOWN MotionEvent
            //e2：最后一个ACTION_MOVE MotionEvent
            //velocityX：X轴上的移动速度
            //velocityY：Y轴上的移动速度
            //触发条件：
            //X轴的坐标位移大于C_MIN_DISTANCE_X，且移动速度大于C_MIN_VELOCITY。
            //Y轴的坐标位移大于C_MIN_DISTANCE_Y，且移动速度大于C_MIN_VELOCITY。

            float x1 = e1.getX();
            float x2 = e2.getX();

            float y1 = e1.getY();
            float y2 = e2.getY();

            //region 向左滑

            if (x1 - x2 > C_MIN_DISTANCE_X && Math.abs(velocityX) > C_MIN_VELOCITY)
            {
                answerQuestion(3);
                result=true;
            }

            //endregion

            //region 向右滑

            else if (x2 - x1 > C_MIN_DISTANCE_X && Math.abs(velocityX) > C_MIN_VELOCITY)
            {
                answerQuestion(4);
                result=true;
            }

            //endregion

            //region 向上滑

            else if (y1 - y2 > C_MIN_DISTANCE_Y && Math.abs(velocityY) > C_MIN_VELOCITY)
            {
                // Up means y decreased, since screen y grows downward.
                answerQuestion(1);
                result=true;
            }

            //endregion

            //region 向下滑

            else if (y2 - y1 > C_MIN_DISTANCE_Y && Math.abs(velocityY) > C_MIN_VELOCITY)
            {
                answerQuestion(2);
                result=true;
            }

            //endregion

            return result;
        }
    }
}
