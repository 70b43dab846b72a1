/*
 * Runs a multiple-choice quiz over the CentralVisionQuestion2 list removed from
 * EyesApplication.C_GLOAL_MAP. showQuestion gives the CentralVisionView the current question's
 * background and line colours and clears the four option icons. Tapping an option marks it and
 * calls answerQuestion, which stores the option's value in the question object itself. It then
 * either advances mQuestionCurrentIndex or, after the last question, calls
 * UIHelper.showExamCentralVisionNext.
 */
package com.app.eye_candy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.eye_candy.EyesApplication;
import com.app.eye_candy.R;
import com.app.eye_candy.business.UIHelper;
import com.app.eye_candy.component.CentralVisionView;
import com.app.eye_candy.question.CentralVisionQuestion2;

import java.util.List;

public class Exam2CentralVisionFragment extends BaseFragment
{
    /**
     * Key of the question list in the global map; the list is removed when the view is created, so
     * it must be stored before each build.
     */
    public static final String C_PARAM_INPUT_QUESTIONS = "EXAM_CENTRAL_VISION_INPUT_QUESTIONS";
    // 控件
    private RelativeLayout                         mLayoutTitleLeft = null;
    private CentralVisionView mCentralVisionView = null;
    private TextView                               mTextViewQuestion = null;
    private LinearLayout[]                         mLayoutOptions = null;
    private ImageView[]                            mImageViewOptions = null;
    private TextView[]                             mTextViewOptions = null;
    // 数据
    private List<CentralVisionQuestion2>           mListQuestion = null;
    /**
     * Index of the question on screen. It starts at 0, and only answerQuestion moves it, by one
     * per answer and never past the last index.
     */
    private int                                    mQuestionCurrentIndex = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View result = inflater.inflate(R.layout.lt_fragment_exam_central_vision, container, false);
        try {
            // 1.获取参数
            mListQuestion = (List<CentralVisionQuestion2>)EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_QUESTIONS);
            // 2.获取控件
            mLayoutTitleLeft = (RelativeLayout)result.findViewById(R.id.layout_title_button_left);
            mCentralVisionView = (CentralVisionView)result.findViewById(R.id.centralVisionView_question);
            mTextViewQuestion = (TextView)result.findViewById(R.id.textView_question);
            // 3.设置事件
            // 3.1.返回
            mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.showExamCentralVisionPre();
                }
            });
            // 3.2.选项
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // 1.显示答案
                        int value = (Integer)v.getTag();
                        for(int i = 0;i < mImageViewOptions.length;i++)
                        {
                            if(mLayoutOptions[i] == v)
                            {
                                // On every question but the last, answerQuestion then calls
                                // showQuestion, which sets all icons back to unchecked within the
                                // same click.
                                mImageViewOptions[i].setImageResource(R.drawable.ic_option_check);
                            }
                            else
                            {
                                mImageViewOptions[i].setImageResource(R.drawable.ic_option_uncheck);
                            }
                        }
                        // 2.下一题
                        answerQuestion(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // There are exactly four options, and each array below is filled at every index from 0
            // to 3, so the loop over size can assume no empty slot.
            int size = 4;
            mLayoutOptions = new LinearLayout[size];
            mImageViewOptions = new ImageView[size];
            mTextViewOptions = new TextView[size];
            int i = 0;
            mLayoutOptions[i] = (LinearLayout)result.findViewById(R.id.layout_option1);
            mImageViewOptions[i] = (ImageView)result.findViewById(R.id.imageView_option1);
            mTextViewOptions[i] = (TextView)result.findViewById(R.id.textView_option1);
            mLayoutOptions[i].setOnClickListener(listener);
            ++i;
            mLayoutOptions[i] = (LinearLayout)result.findViewById(R.id.layout_option2);
            mImageViewOptions[i] = (ImageView)result.findViewById(R.id.imageView_option2);
            mTextViewOptions[i] = (TextView)result.findViewById(R.id.textView_option2);
            mLayoutOptions[i].setOnClickListener(listener);
            ++i;
            mLayoutOptions[i] = (LinearLayout)result.findViewById(R.id.layout_option3);
            mImageViewOptions[i] = (ImageView)result.findViewById(R.id.imageView_option3);
            mTextViewOptions[i] = (TextView)result.findViewById(R.id.textView_option3);
            mLayoutOptions[i].setOnClickListener(listener);
            ++i;
            mLayoutOptions[i] = (LinearLayout)result.findViewById(R.id.layout_option4);
            mImageViewOptions[i] = (ImageView)result.findViewById(R.id.imageView_option4);
            mTextViewOptions[i] = (TextView)result.findViewById(R.id.textView_option4);
            mLayoutOptions[i].setOnClickListener(listener);
            // 选项对应的答案值
            i = 0;
            // Each option maps to an answer value by position: option 1 gives 2, option 2 gives 3,
            // option 3 gives 4, and option 4 gives 1. answerQuestion stores the value, not the
            // position, so tapping the fourth option saves 1.
            int[] options = new int[size];
            options[i++] = 2;
            options[i++] = 3;
            options[i++] = 4;
            options[i++] = 1;
            // 选项文字
            i = 0;
            // The captions follow the same order as the values above; reordering one array without
            // the other pairs a caption with the wrong stored value.
            String[] remarks = new String[size];
            remarks[i++] = "线条呈波浪形或弯曲";
            remarks[i++] = "格子大小或形状不同";
            remarks[i++] = "线缺失、模糊或变色";
            remarks[i++] = "以上都不是";
            // 2.3.赋予控件值
            for(i = 0;i < size;i++)
            {
                mLayoutOptions[i].setTag(options[i]);
                mTextViewOptions[i].setText(remarks[i]);
            }
            // 3.显示数据
            ViewTreeObserver vto = mCentralVisionView.getViewTreeObserver();
            // The first question is drawn only after the first global layout pass, and the
            // listener removes itself so this runs once instead of on every later layout.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mCentralVisionView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    showQuestion(mQuestionCurrentIndex);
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
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 显示问题
     * @param index
     */
    public void showQuestion(int index)
    {
        try {
            // 1.2.1.题
            CentralVisionQuestion2 question = mListQuestion.get(index);
            CentralVisionView.Param centralVisionParam = new CentralVisionView.Param();
            centralVisionParam.lineWidth = 2;
            centralVisionParam.backGroundColor = question.getColorBack();
            centralVisionParam.lineColor = question.getColorLine();
            centralVisionParam.lengthStep = 30;
            mCentralVisionView.setParam(centralVisionParam);
            // 1.2.2.重置选项
            for(int i = 0;i < mImageViewOptions.length;i++)
            {
                mImageViewOptions[i].setImageResource(R.drawable.ic_option_uncheck);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 答题
     * @param answer
     */
    public void answerQuestion(int answer)
    {
        try {
            int size = mListQuestion.size();
            // 1.保存答案
            CentralVisionQuestion2 question = mListQuestion.get(mQuestionCurrentIndex);
            question.setAnswer(answer);
            // 2.判断结束
            if(mQuestionCurrentIndex == size - 1)
            {
                // The index stays on the last question, so another tap before the screen changes
                // overwrites its answer and calls showExamCentralVisionNext again.
                UIHelper.showExamCentralVisionNext();
            }
            else
            {
                ++mQuestionCurrentIndex;
                showQuestion(mQuestionCurrentIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
