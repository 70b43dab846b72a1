/*
 * Holds one multiple-choice question with its text, options, weight and chosen option index. It
 * scores the question as the chosen option's value times the weight. A listener registered with
 * setOnListenerComplete is told when end records an answer. start only stores the pager and
 * fragment manager passed to it, and TriedPaper2 renumbers codes and reads answers and scores from
 * these objects.
 */
package com.app.eye_candy.question;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.app.util.Option;

import java.util.List;

public class TriedPaperQuestion2
{
    /**
     * Callback fired by end after the answer is stored.
     */
    public interface OnListenerComplete
    {
        void onComplete(TriedPaperQuestion2 question);
    }

    private String code = null;
    /**
     * Index into options, or -1 while the question is unanswered.
     */
    private int answer = -1;
    private String question = null;
    private List<Option> options = null;
    /**
     * Multiplier applied in getScore; the default of 1 leaves the option value unchanged.
     */
    private double weight = 1;
    private OnListenerComplete mListenerComplete = null;
    private ViewPager mViewPager = null;
    private FragmentManager mFragmentManager = null;

    public String getCode()
    {
        return code;
    }

    public void setCode(String codeValue)
    {
        this.code = codeValue;
    }

    public int getAnswer()
    {
        return answer;
    }

    public void setAnswer(int answer)
    {
        this.answer = answer;
    }

    public String getQuestion()
    {
        return question;
    }

    public void setQuestion(String question)
    {
        this.question = question;
    }

    public List<Option> getOptions()
    {
        return options;
    }

    public void setOptions(List<Option> listOption)
    {
        this.options = listOption;
    }

    public double getWeight()
    {
        return weight;
    }

    public void setWeight(double weightValue)
    {
        this.weight = weightValue;
    }

    public boolean isComplete()
    {
        return (answer != -1);
    }

    public int getScore()
    {
        int result = 0;

        try
        {
            // Unanswered questions throw here and score 0.
            if (answer == -1)
                throw new Exception("no answer");
            Option option = options.get(answer);
            int score = option.getValue();
            // Truncates toward zero; for example, value 3 with weight 0.5 gives 1.
            result = (int) (score * weight);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    public void setOnListenerComplete(OnListenerComplete listenerComplete)
    {
        mListenerComplete = listenerComplete;
    }

    public void start(ViewPager viewPager, FragmentManager fragmentManager)
    {
        mViewPager = viewPager;
        mFragmentManager = fragmentManager;
    }

    /**
     * setOnListenerComplete must be called first, because the listener is invoked without a null
     * check.
     */
    public void end(int answer)
    {
        this.answer = answer;
        mListenerComplete.onComplete(this);
    }
}
