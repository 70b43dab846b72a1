/*
 * Runs a sequence of yes/no astigmatism questions. The question list is taken out of
 * EyesApplication.C_GLOAL_MAP when the view is created, each question's pattern is drawn in an
 * AstigmatismView sized to that view, and each answer is stored into its question object.
 * mQuestionCurrentIndex is the shared cursor: answerQuestion records the answer at that index,
 * then either advances it and shows the next question or, after the last one, calls
 * UIHelper.showExamVisualVisionNext. The first question is drawn only after the first layout pass,
 * because the drawing size depends on the view's measured width and height.
 */
package com.app.eye_candy.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.app.eye_candy.EyesApplication;
import com.app.eye_candy.R;
import com.app.eye_candy.business.UIHelper;
import com.app.eye_candy.component.AstigmatismView;
import com.app.eye_candy.question.AstigmatismQuestion2;

import java.util.List;

public class Exam2AstigmatismFragment extends BaseFragment {

    public final static String C_PARAM_INPUT_QUESTIONS = "EXAM_VISUAL_VISION_INPUT_QUESTIONS";

    private RelativeLayout mLayoutTitleLeft = null;
    private AstigmatismView mAstigmatismView = null;
    private Button mButtonYes = null;
    private Button mButtonNo = null;
    private List<AstigmatismQuestion2> mListQuestion = null;
    /**
     * Index of the question on screen; it stays at the last index once the final answer has been
     * given.
     */
    private int mQuestionCurrentIndex = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View mainView = inflater.inflate(R.layout.lt_fragment_exam_astigmatism, container, false);
        try {

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // The list is removed from the shared map, so it must be put there before each
            // creation of this view; answers are written into these same question objects.
            this.mListQuestion = (List<AstigmatismQuestion2>) EyesApplication.C_GLOAL_MAP.remove(Exam2AstigmatismFragment.C_PARAM_INPUT_QUESTIONS);

            // UI components find
            this.mLayoutTitleLeft = (RelativeLayout)mainView.findViewById(R.id.layout_title_button_left);
            this.mAstigmatismView = (AstigmatismView)mainView.findViewById(R.id.astigmatismView_question);
            this.mButtonYes = (Button)mainView.findViewById(R.id.button_yes);
            this.mButtonNo = (Button)mainView.findViewById(R.id.button_no);
            // UI events
            this.mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
            public void onClick(View v) {
                UIHelper.showExamAstigmatismPre();
            }
            });
            this.mButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Yes is recorded as 1, No as 0.
                    Exam2AstigmatismFragment.this.answerQuestion(1);
                }
            });
            this.mButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Exam2AstigmatismFragment.this.answerQuestion(0);
                }
            });

            // the view size is only known after layout, so the first question waits for it
            ViewTreeObserver vto = this.mAstigmatismView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes this run once; later layout passes do not
                    // redraw the current question.
                    Exam2AstigmatismFragment.this.mAstigmatismView.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                    Exam2AstigmatismFragment.this.showQuestion(Exam2AstigmatismFragment.this.mQuestionCurrentIndex);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return mainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void showQuestion(int index) {
        try {
            AstigmatismQuestion2 question = this.mListQuestion.get(index);
            AstigmatismView.Param param = new AstigmatismView.Param();
            int iX = this.mAstigmatismView.getWidth();
            int iY = this.mAstigmatismView.getHeight();
            // radiusMax is half the shorter side minus this margin: on a 1080 by 1400 view the
            // width is shorter, so radiusMax = 1080 / 2 - 20 = 520.
            int iMargin = 20;
            int iImageType = question.getImageType();
            // Types 1 and 2 get the same sizes, including radiusMin 50 and angleStep 15, and
            // differ only in imageType; any other type becomes image type 0 and leaves radiusMin
            // and angleStep unset here.
            switch (iImageType) {
                case 1:
                    param.imageType = 1;
                    param.backGroundColor = Color.WHITE;
                    param.lineColor = Color.BLACK;
                    param.lineWidth = 10;
                    param.radiusStep = 20;
                    param.radiusMin = 50;
                    param.angleStep = 15;
                    if (iX >= iY) {
                        param.radiusMax = iY / 2 - iMargin;
                    }
                    else {
                        param.radiusMax = iX / 2 - iMargin;
                    }
                    break;
                case 2:
                    param.imageType = 2;
                    param.backGroundColor = Color.WHITE;
                    param.lineColor = Color.BLACK;
                    param.lineWidth = 10;
                    param.radiusStep = 20;
                    param.radiusMin = 50;
                    param.angleStep = 15;
                    if (iX >= iY) {
                        param.radiusMax = iY / 2 - iMargin;
                    }
                    else {
                        param.radiusMax = iX / 2 - iMargin;
                    }
                    break;
                default:
                    param.imageType = 0;
                    param.backGroundColor = Color.WHITE;
                    param.lineColor = Color.BLACK;
                    param.lineWidth = 10;
                    param.radiusStep = 20;
                    if (iX >= iY) {
                        param.radiusMax = iY / 2 - iMargin;
                    }
                    else {
                        param.radiusMax = iX / 2 - iMargin;
                    }
                    break;
            }
            // A fresh Param is built for each question, so no setting from the previous question
            // is carried over in it.
            this.mAstigmatismView.setParam(param);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void answerQuestion(int iAnswer) {
        try {
            int iCount = this.mListQuestion.size();

            AstigmatismQuestion2 question = this.mListQuestion.get(this.mQuestionCurrentIndex);
            question.setAnswer(iAnswer);


            // With three questions, answers at indexes 0 and 1 advance the cursor to 1 and 2; the
            // answer at index 2 equals iCount - 1 and leaves the screen instead of advancing.
            if (this.mQuestionCurrentIndex == iCount - 1) {
                UIHelper.showExamVisualVisionNext();
            }
            else {
                // The pre-increment moves the cursor before drawing, so the next answer is
                // recorded against the question just shown.
                this.showQuestion(++this.mQuestionCurrentIndex);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
