/*
 * Runs the color-blindness quiz one question at a time from a list handed over through
 * EyesApplication.C_GLOAL_MAP. showQuestion puts the question's image and up to four option
 * captions on screen and stores each option's value as the row's tag. A tap checks the row, waits
 * 500 ms, then calls answerQuestion, which records the value and shows the next question, or opens
 * the next screen after the last one. mAnswerPending blocks taps from the moment a row is tapped
 * until the next question is drawn.
 */
package com.app.eye_candy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.eye_candy.EyesApplication;
import com.app.eye_candy.R;
import com.app.eye_candy.business.UIHelper;
import com.app.eye_candy.question.ColorBlindnessQuestion2;
import com.app.util.Option;

import java.util.List;

public class Exam2ColorBlindnessFragment extends BaseFragment {

    /**
     * Key for the question list, which is read and removed once at view creation.
     */
    public static final String C_PARAM_INPUT_QUESTIONS = "EXAM_COLOR_BLINDNESS_INPUT_QUESTIONS";

    private RelativeLayout mLayoutTitleLeft = null;

    private ImageView mImageViewQuestion = null;

    /**
     * The three arrays run in parallel over option slots 0 to 3: the clickable row, its check
     * icon, and its caption.
     */
    private LinearLayout[] mLayoutOptions = null;

    private ImageView[] mImageViewOptions = null;

    private TextView[] mTextViewOptions = null;

    private List<ColorBlindnessQuestion2> mListQuestion = null;

    /**
     * Index into mListQuestion of the question on screen, starting at 0.
     */
    private int mQuestionCurrentIndex = 0;

    private boolean mAnswerPending = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View result = inflater.inflate(R.layout.lt_fragment_exam_color_blindness, container, false);
        try {

            // Unchecked cast: the map entry must hold ColorBlindnessQuestion2 items.
            mListQuestion = (List<ColorBlindnessQuestion2>) EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_QUESTIONS);

            mLayoutTitleLeft = (RelativeLayout) result.findViewById(R.id.layout_title_button_left);

            mImageViewQuestion = (ImageView) result.findViewById(R.id.imageView_question);

            mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.showExamColorBlindnessPre();
                }
            });

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Ignores taps during the 500 ms delay, so each question records one
                        // answer.
                        if (mAnswerPending) {
                            return;
                        }

                        // A row without a tag throws while unboxing; the exception is caught
                        // before mAnswerPending is set, so that tap does nothing.
                        final int value = (Integer) v.getTag();

                        // Rows are compared by identity with the tapped view, so only that row
                        // gets the checked icon and the rest are cleared.
                        for (int i = 0; i < mImageViewOptions.length; i++) {
                            if (mLayoutOptions[i] == v) {
                                mImageViewOptions[i].setImageResource(R.drawable.ic_option_check);
                            } else {
                                mImageViewOptions[i].setImageResource(R.drawable.ic_option_uncheck);
                            }
                        }

                        mAnswerPending = true;
                        // The delay lets the checked icon show before moving on; value is final so
                        // the Runnable can capture it.
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                answerQuestion(value);
                            }
                        }, 500);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            mLayoutOptions = new LinearLayout[4];

            mImageViewOptions = new ImageView[4];

            mTextViewOptions = new TextView[4];

            // i steps from 0 to 3, so slot order follows option1 to option4 in the layout.
            int i = 0;
            mLayoutOptions[i] = (LinearLayout) result.findViewById(R.id.layout_option1);
            mImageViewOptions[i] = (ImageView) result.findViewById(R.id.imageView_option1);
            mTextViewOptions[i] = (TextView) result.findViewById(R.id.textView_option1);
            mLayoutOptions[i].setOnClickListener(listener);

            i++;
            mLayoutOptions[i] = (LinearLayout) result.findViewById(R.id.layout_option2);
            mImageViewOptions[i] = (ImageView) result.findViewById(R.id.imageView_option2);
            mTextViewOptions[i] = (TextView) result.findViewById(R.id.textView_option2);
            mLayoutOptions[i].setOnClickListener(listener);

            i++;
            mLayoutOptions[i] = (LinearLayout) result.findViewById(R.id.layout_option3);
            mImageViewOptions[i] = (ImageView) result.findViewById(R.id.imageView_option3);
            mTextViewOptions[i] = (TextView) result.findViewById(R.id.textView_option3);
            mLayoutOptions[i].setOnClickListener(listener);

            i++;
            mLayoutOptions[i] = (LinearLayout) result.findViewById(R.id.layout_option4);
            mImageViewOptions[i] = (ImageView) result.findViewById(R.id.imageView_option4);
            mTextViewOptions[i] = (TextView) result.findViewById(R.id.textView_option4);
            mLayoutOptions[i].setOnClickListener(listener);

            // The arrays and listeners must exist before this call, because showQuestion writes
            // into them.
            showQuestion(mQuestionCurrentIndex);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fills captions and tags for at most four options. For example, with three options, slots 0
     * to 2 are written and slot 3 is untouched. A null options array skips this step. An index
     * outside the list throws, and the exception is caught before any view changes.
     */
    public void showQuestion(int index) {
        mAnswerPending = false;
        try {
            ColorBlindnessQuestion2 question = mListQuestion.get(index);

            mImageViewQuestion.setImageResource(question.getImageResouce());

            Option[] options = question.getOptions();
            if (options != null) {
                for (int i = 0; i < 4 && i < options.length; i++) {
                    mTextViewOptions[i].setText(options[i].getCaption());
                    mLayoutOptions[i].setTag(options[i].getValue());
                }
            }

            // Clears every check icon so no choice from the previous question stays marked.
            for (int i = 0; i < mImageViewOptions.length; i++) {
                mImageViewOptions[i].setImageResource(R.drawable.ic_option_uncheck);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Records the answer, then advances or finishes. With 10 questions, index 9 equals size - 1,
     * so the next screen opens and the index stays at 9. At index 3 it moves to 4 and shows that
     * question. On the last question showQuestion is not called, so mAnswerPending stays true and
     * further taps are ignored.
     */
    public void answerQuestion(int answer) {
        try {

            int size = mListQuestion.size();

            ColorBlindnessQuestion2 question = mListQuestion.get(mQuestionCurrentIndex);

            // The answer is kept on the question object inside mListQuestion; this fragment keeps
            // no separate record of answers.
            question.setAnswer(answer);

            if (mQuestionCurrentIndex == (size - 1)) {
                UIHelper.showExamColorBlindnessNext();
            } else {
                mQuestionCurrentIndex++;
                showQuestion(mQuestionCurrentIndex);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
