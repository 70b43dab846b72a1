/*
 * Builds a five-question visual acuity test and grades it as the percentage of answers matching
 * the orientations. Its symbols shrink from size 50 to 10, and each faces a random orientation
 * from 1 to 4. Questions are created once. Answers are set on the returned objects before getScore
 * reads them.
 */
package com.app.eye_candy.paper;

import android.content.res.Configuration;

import com.app.eye_candy.question.VisualAcuityQuestion2;
import com.app.util.Contants;

import java.util.ArrayList;
import java.util.List;

public class VisualAcuityPaper2
{
    private String mCode = null;
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private List<VisualAcuityQuestion2> mListQuestion = null;

    public VisualAcuityPaper2(String code, int orientation)
    {
        mCode = code;
        mOrientation = orientation;
        mListQuestion = new ArrayList<>();

        int[] arrayOrientation = new int[]
                {
                        1, 2, 3, 4
                };
        int[] arraySize = new int[]
                {
                        50, 40, 30, 20, 10
                };

        // Makes one question per size in the listed order, so question "0" is the largest at 50
        // and question "4" the smallest at 10. Orientations may repeat between questions.
        for (int i = 0; i < arraySize.length; ++i)
        {
            VisualAcuityQuestion2 question = new VisualAcuityQuestion2(Integer.toString(i));
            int iTemp = Contants.C_RANDOM.nextInt(arrayOrientation.length);
            question.setOrientation(arrayOrientation[iTemp]);
            question.setSize(arraySize[i]);
            mListQuestion.add(question);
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

            for (VisualAcuityQuestion2 question : mListQuestion)
                if (question.getResult())
                    ++score;

            // For example, four of five right gives 80.
            result = (int) (score * 100.0 / mListQuestion.size());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    public List<VisualAcuityQuestion2> getQuestions()
    {
        return mListQuestion;
    }
}
