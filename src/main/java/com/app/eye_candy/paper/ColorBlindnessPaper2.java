/*
 * Builds a five-question color-blindness test and grades it as a percentage. Each question uses a
 * distinct picture drawn at random from ColorBlindnessQuestionStore, with its expected number and
 * four choices. The store must be initialised before construction, because each draw and lookup
 * reads its static arrays. Answers are stored on the returned question objects before getScore
 * reads them.
 */
package com.app.eye_candy.paper;

import android.content.res.Configuration;

import com.app.eye_candy.question.ColorBlindnessQuestion2;
import com.app.eye_candy.question.ColorBlindnessQuestionStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColorBlindnessPaper2
{
    private String mCode = null;
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private List<ColorBlindnessQuestion2> mListQuestion = null;

    public ColorBlindnessPaper2(String code, int orientation)
    {
        mCode = code;
        mOrientation = orientation;
        mListQuestion = new ArrayList<>();

        // Records the picture indexes already used, so the five questions show five different
        // pictures.
        Map<Integer, Boolean> mapFilter = new HashMap<>();
        // Must stay at or below the store's fourteen pictures, or the retry loop cannot finish.
        int iSize = 5;

        for (int i = 0; i < iSize; ++i)
        {
            Integer iQuestionIndex = ColorBlindnessQuestionStore.getQuestion();

            // On a repeat, --i redraws for the same slot, so question codes run "0" to "4" without
            // gaps.
            if (!mapFilter.containsKey(iQuestionIndex))
            {
                mapFilter.put(iQuestionIndex, true);

                ColorBlindnessQuestion2 question = new ColorBlindnessQuestion2(Integer.toString(i));
                question.setImageResouce(ColorBlindnessQuestionStore.getPicture(iQuestionIndex));
                question.setAnswerRight(ColorBlindnessQuestionStore.getAnswer(iQuestionIndex));
                question.setOptions(ColorBlindnessQuestionStore.getOption(iQuestionIndex));
                mListQuestion.add(question);
            }
            else
                --i;
        }
    }

    public int getOrientation()
    {
        return mOrientation;
    }

    public String getCode()
    {
        return mCode;
    }

    public int getScore()
    {
        int result = 0;

        try
        {
            int score = 0;

            for (ColorBlindnessQuestion2 question : mListQuestion)
                if (question.getResult())
                    ++score;

            // For example, three of five correct gives 60.
            result = (int) (score * 100.0 / mListQuestion.size());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    public List<ColorBlindnessQuestion2> getQuestions()
    {
        return mListQuestion;
    }
}
