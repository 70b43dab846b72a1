/*
 * Shows one questionnaire entry: its question, its answer and its creation date as yyyy.MM.dd,
 * with the answer area hidden when there is no answer. The QuestionInfo comes through
 * EyesApplication.C_GLOAL_MAP, is taken out on the first onCreateView and kept in mQuestionInfo.
 * onSaveInstanceState puts it back so that a recreated fragment can take it out again.
 */
package com.app.eye_candy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.eye_candy.EyesApplication;
import com.app.eye_candy.R;
import com.app.eye_candy.model.QuestionInfo;
import com.valbelio.mitch.util.MToolTime;

/**
 * 查看问卷结果的Fragment
 */
public class QuestionDetailFragment extends BaseFragment
{
    /**
     * The caller must put a QuestionInfo into EyesApplication.C_GLOAL_MAP under this key before
     * opening. It is removed when first read and then kept by this fragment.
     */
    public static final String C_PARAM_INPUT_QUESTION = "question_detail_question_info";

    //调用者传递过来的数据
    private QuestionInfo mQuestionInfo = null;

    //返回按钮
    private RelativeLayout mLayoutTitleButtonLeft = null;
    //问题
    private TextView mTextViewQuestion = null;
    //问卷日期
    private TextView mTextViewQuestionTime = null;
    //问卷的回答
    private TextView mTextViewQuestionAnswer = null;
    //回答区域
    private LinearLayout mLayoutAnswer = null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View result = inflater.inflate(R.layout.lt_fragment_question_detail, container, false);

        try
        {
            mLayoutTitleButtonLeft = result.findViewById(R.id.layout_title_button_left);
            mTextViewQuestion = result.findViewById(R.id.textView_question);
            mTextViewQuestionTime = result.findViewById(R.id.textView_question_time);
            mTextViewQuestionAnswer = result.findViewById(R.id.textView_question_answer);
            mLayoutAnswer = result.findViewById(R.id.layout_answer);

            //顶端按钮事件
            mLayoutTitleButtonLeft.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // When detached, getActivity is null and the exception is only logged.
                        QuestionDetailFragment.this.getActivity().onBackPressed();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            //取出由调用者传递过来的数据
            if (mQuestionInfo == null)
            {
                // The map is read only while this instance holds nothing, so a view rebuilt on the
                // same instance reuses the kept object. If the map has no entry, questionInfo is
                // null and the next line throws; the exception is logged, leaving the texts as
                // inflated while the back button is already wired.
                mQuestionInfo = (QuestionInfo) EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_QUESTION);
            }
            QuestionInfo questionInfo = mQuestionInfo;

            mTextViewQuestion.setText(questionInfo.getQuestion());
            mTextViewQuestionAnswer.setText(questionInfo.getAnswer());
            //显示yyyy.MM.dd格式的时间
            String time = MToolTime.utc2String(questionInfo.getTime_create() * 1000L, "yyyy.MM.dd");
            mTextViewQuestionTime.setText(time);

            //如果回答内容为空, 那么就不显示回答区域
            String strTemp = questionInfo.getAnswer();
            // The answer text is set above in every case; only the area's visibility depends on it
            // being null or empty.
            if(strTemp != null && ! strTemp.isEmpty())
            {
                mLayoutAnswer.setVisibility(View.VISIBLE);
            }
            else
            {
                mLayoutAnswer.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // It is put back only when one is held, so saving before any data arrived leaves the map
        // unchanged.
        if (mQuestionInfo != null)
        {
            EyesApplication.C_GLOAL_MAP.put(C_PARAM_INPUT_QUESTION, mQuestionInfo);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }
}
