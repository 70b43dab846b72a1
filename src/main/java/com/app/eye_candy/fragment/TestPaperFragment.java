/*
 * Walks the user through a paper of multiple-choice questions handed over in the application's
 * global map, showing one question at a time with up to five option rows. Tapping an option checks
 * it, then after 500 ms stores the answer and either shows the next question or, once the paper
 * reports itself complete, leaves through UIHelper.showTestPaperNext. The previous button and
 * horizontal flings on the root view move mQuestionCurrentIndex back and forth, and showQuestion
 * redraws the screen from the paper's stored answers. The paper is removed from the map on read,
 * so the caller must put it there before each view creation.
 */
package com.app.eye_candy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.eye_candy.EyesApplication;
import com.app.eye_candy.R;
import com.app.eye_candy.business.UIHelper;
import com.app.eye_candy.paper.TriedPaper2;
import com.app.eye_candy.question.TriedPaperQuestion2;
import com.app.util.Option;

import java.util.List;

/**
 * 答题
 */

public class TestPaperFragment extends BaseFragment {

    /**
     * Key under which the caller puts the TriedPaper2 to show; onCreateView removes it, so a
     * second view creation finds nothing unless it is put again.
     */
    public static final String C_PARAM_INPUT_TEST_PAPER = "TEST_PAPER_INPUT_PAPER";

    private RelativeLayout mLayoutTitleLeft = null;

    private ProgressBar mProgressBar = null;
    private TextView mTextViewProgress = null;
    private TextView mTextViewQuestion = null;
    /**
     * Parallel arrays for the five option slots: entry i of each belongs to the same row, and row
     * i carries tag i, which the click handler reads back as the answer index.
     */
    private LinearLayout[] mLayoutOptions = null;
    private ImageView[] mImageViewOptions = null;
    private TextView[] mTextViewOptions = null;
    private Button mButtonPre = null;

    private GestureDetector mGestureDetector = null;

    /**
     * A fling turns the page only when its horizontal travel exceeds this many pixels; see
     * onFling.
     */
    private final static int C_MIN_DISTANCE_X = 200; // 滑动距离 x
    private final static int C_MIN_DISTANCE_Y = 100; // 滑动距离 y
    /**
     * With a threshold of 0, any fling with a nonzero horizontal speed passes the velocity test.
     */
    private final static int C_MIN_VELOCITY = 0; // 滑动速度

    private TriedPaper2 mTestPaper = null;
    /**
     * Zero-based index of the question on screen; the previous button, onFling and answerQuestion
     * change it, and the pending answer compares against it to learn whether the user has moved
     * on.
     */
    private int mQuestionCurrentIndex = 0;
    /**
     * Answer waiting out its 500 ms delay, kept so the next option tap can cancel it.
     */
    private Runnable mAnswerPending = null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        View result = inflater.inflate(R.layout.lt_fragment_test_paper, container, false);
        try
        {
            // If the map holds no paper here, mTestPaper stays null, and showQuestion throws and
            // catches, leaving the question and options blank.
            mTestPaper = (TriedPaper2)EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_TEST_PAPER);
            mLayoutTitleLeft = (RelativeLayout) result.findViewById(R.id.layout_title_button_left);

            mProgressBar = (ProgressBar) result.findViewById(R.id.progressBar_progress);
            mTextViewProgress = (TextView) result.findViewById(R.id.textView_progress);
            mTextViewQuestion = (TextView) result.findViewById(R.id.textView_question);
            mButtonPre = (Button) result.findViewById(R.id.button_pre);

            View.OnClickListener listener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    try
                    {
                        // Tag set in the option setup below, 0 to 4, used directly as the answer
                        // value.
                        final int index = (Integer)v.getTag();
                        // Captured at tap time so the delayed runnable can tell whether the screen
                        // has since moved to another question.
                        final int questionIndex = mQuestionCurrentIndex;
                        for(int i = 0; i < mImageViewOptions.length; i++) {
                            if (mLayoutOptions[i]==v) {
                                mImageViewOptions[i].setImageResource(R.drawable.ic_option_check);
                            } else {
                                mImageViewOptions[i].setImageResource(R.drawable.ic_option_uncheck);
                            }
                        }
                        // The 500 ms delay lets the new check mark show before the answer is
                        // stored and the view advances. A later tap within the delay replaces the
                        // pending answer.
                        v.removeCallbacks(mAnswerPending);
                        mAnswerPending = new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // If the user has not moved, answerQuestion stores the answer and
                                // advances; if a fling or the previous button changed the question
                                // within the 500 ms, the answer is written straight to the tapped
                                // question and the screen stays where it is.
                                if (questionIndex == mQuestionCurrentIndex) {
                                    answerQuestion(index);
                                } else {
                                    mTestPaper.getQuestions().get(questionIndex).setAnswer(index);
                                }
                            }
                        };
                        v.postDelayed(mAnswerPending, 500);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            };

            mButtonPre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps the index at 0 or above; showQuestion also hides this button at index
                    // 0.
                    if (mQuestionCurrentIndex>0) {
                        showQuestion(--mQuestionCurrentIndex);
                    }
                }
            });
            // Five slots are wired, and showQuestion writes slot i for option i, so a question may
            // have at most five options.
            int size = 5;
            int index = 0;
            mLayoutOptions = new LinearLayout[size]; mImageViewOptions = new ImageView[size]; mTextViewOptions = new TextView[size];
            mLayoutOptions[index] = (LinearLayout) result.findViewById(R.id.layout_option1); mImageViewOptions[index] = (ImageView) result.findViewById(R.id.imageView_option1); mTextViewOptions [index] = (TextView) result.findViewById(R.id.textView_option1);
            // The int tag is boxed to Integer here and unboxed again by the click handler.
            mLayoutOptions[index].setTag(index);
            mLayoutOptions[index].setOnClickListener(listener);

            index += 1;
            mLayoutOptions[index] = (LinearLayout) result.findViewById(R.id.layout_option2); mImageViewOptions[index] = (ImageView) result.findViewById(R.id.imageView_option2); mTextViewOptions[index] = (TextView) result.findViewById(R.id.textView_option2);
            mLayoutOptions[index].setTag(index);
            mLayoutOptions[index].setOnClickListener(listener);

            index += 1;
            mLayoutOptions[index] = (LinearLayout) result.findViewById(R.id.layout_option3); mImageViewOptions[index] = (ImageView) result.findViewById(R.id.imageView_option3); mTextViewOptions[index] = (TextView) result.findViewById(R.id.textView_option3);
            mLayoutOptions[index].setTag(index);
            mLayoutOptions[index].setOnClickListener(listener);

            index += 1;
            mLayoutOptions[index] = (LinearLayout) result.findViewById(R.id.layout_option4); mImageViewOptions[index] = (ImageView) result.findViewById(R.id.imageView_option4); mTextViewOptions[index] = (TextView) result.findViewById(R.id.textView_option4);
            mLayoutOptions[index].setTag(index);
            mLayoutOptions[index].setOnClickListener(listener);

            index += 1;
            mLayoutOptions[index] = (LinearLayout) result.findViewById(R.id.layout_option5); mImageViewOptions[index] = (ImageView) result.findViewById(R.id.imageView_option5); mTextViewOptions[index] = (TextView) result.findViewById(R.id.textView_option5);
            mLayoutOptions[index].setTag(index);
            mLayoutOptions[index].setOnClickListener(listener);

            mLayoutTitleLeft.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The title's left button hands navigation to UIHelper.showTestPaperPre
                    // instead of closing this fragment.
                    UIHelper.showTestPaperPre();
                }
            });

            View.OnTouchListener listener4Touch = new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // Every event goes to the detector, and returning true makes the root view
                    // consume the whole gesture so onFling sees complete swipes; mGestureDetector
                    // is assigned below, before any touch can arrive.
                    mGestureDetector.onTouchEvent(event);
                    return true;
                }
            };

            mGestureDetector = new GestureDetector(this.getContext(), new Listener4Gesture());
            // Only the root view listens; a touch that starts on a clickable option row is handled
            // by that row and does not reach this listener.
            result.setOnTouchListener(listener4Touch);

            // At first creation this shows question 0.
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
    }

    /**
     * Redraws the question at index from the paper: option captions, a check mark on the option
     * whose position equals the stored answer, the question text, the progress text and bar, and
     * the previous button's visibility. Any exception, such as an out-of-range index or a null
     * paper, is caught and leaves the view partly updated.
     */
    public void showQuestion(int index)
    {
        try {
            List<TriedPaperQuestion2> listQuestion = mTestPaper.getQuestions();
            TriedPaperQuestion2 question = listQuestion.get(index);

            List<Option> listOption = question.getOptions();
            int answer = question.getAnswer();
            int size = listOption.size();
            for (int i=0; i<size; i++) {
                Option o = listOption.get(i);
                mTextViewOptions[i].setText(o.getCaption());
                if (i==answer) {
                    mImageViewOptions[i].setImageResource(R.drawable.ic_option_check);
                } else {
                    mImageViewOptions[i].setImageResource(R.drawable.ic_option_uncheck);
                }
            }

            int question_number = listQuestion.size();
            mTextViewQuestion.setText(question.getQuestion());
            // Progress uses the zero-based index: with 10 questions, index 0 shows 0/10 and bar 0,
            // index 9 shows 9/10 and bar 9*100/10 = 90; with 3 questions, index 1 gives 100/3 = 33
            // by integer division.
            mTextViewProgress.setText(String.format("%d/%d", index, question_number));
            mProgressBar.setProgress(index * 100/question_number);
            if (index == 0) {
                mButtonPre.setVisibility(View.INVISIBLE);
            } else {
                mButtonPre.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores answer on the current question, then navigates onward when the paper reports itself
     * complete, or otherwise shows the next question.
     */
    public void answerQuestion(int answer)
    {
        try {
            List<TriedPaperQuestion2> listQuestion = mTestPaper.getQuestions();
            TriedPaperQuestion2 question = listQuestion.get(mQuestionCurrentIndex);

            int size = listQuestion.size();
            question.setAnswer(answer);

            if (mTestPaper.isComplete()) {
                UIHelper.showTestPaperNext();
            } else {
                // On the last question of a paper that is still incomplete nothing moves, so the
                // user must go back to the unanswered questions by button or fling.
                if (mQuestionCurrentIndex < size-1) {
                    showQuestion(++mQuestionCurrentIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 事件处理
     */
    private class Listener4Gesture implements GestureDetector.OnGestureListener
    {
        /**
         * 手指按下
         */
        @Override
        public boolean onDown(MotionEvent e)
        {
            boolean result = true;
            return result;
        }

        /**
         * 手指按住并没有移动
         */
        @Override
        public void onShowPress(MotionEvent e)
        {

        }

        /**
         * 轻击屏幕
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            boolean result = false;
            return result;
        }

        /**
         * 手指在屏幕按下并拖动
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            boolean result = false;
            return result;
        }

        /**
         * 手按着屏幕不放
         */
        @Override
        public void onLongPress(MotionEvent e)
        {

        }

        /**
         * 手指在屏幕快速滑过
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            boolean result = false;

            // Example: a fling from x 600 to x 350 travels 250 px left, more than 200, so the view
            // goes back one question; from 350 to 600 it goes forward.
            float x_begin = e1.getX();
            float x_end = e2.getX();

            float y_begin = e1.getY();
            float y_end = e2.getY();

            // The finger moving left by more than 200 px goes back one question. The finger moving
            // right goes forward, up to the last question.
            if ((x_begin - x_end) > C_MIN_DISTANCE_X && Math.abs(velocityX) > C_MIN_VELOCITY) {
                if (mQuestionCurrentIndex > 0) {
                    showQuestion(--mQuestionCurrentIndex);
                }
                // The fling counts as handled even when the index is already at the first or last
                // question and nothing moves.
                result = true;
            } else if ((x_end - x_begin) > C_MIN_DISTANCE_X && Math.abs(velocityX) > C_MIN_VELOCITY) {
                if (mQuestionCurrentIndex < mTestPaper.getQuestions().size() - 1) {
                    // Flinging forward does not require the current question to be answered.
                    showQuestion(++mQuestionCurrentIndex);
                }
                result = true;
            }
            return result;
        }
    }
}
