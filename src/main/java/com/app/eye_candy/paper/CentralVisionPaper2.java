/*
 * Builds a one-question central-vision test from a five-color palette and grades it as a
 * percentage. The question gets a random background color, a different line color and 1 as the
 * expected answer. It is created once in the constructor. Answers are written onto the returned
 * question objects before getScore reads them.
 */
package com.app.eye_candy.paper;

import android.content.res.Configuration;
import android.graphics.Color;

import com.app.eye_candy.question.CentralVisionQuestion2;
import com.app.util.Contants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CentralVisionPaper2
{
    private String mCode = null;
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private List<CentralVisionQuestion2> mListQuestion = null;

    public CentralVisionPaper2(String code, int orientation)
    {
        mCode = code;
        mOrientation = orientation;
        mListQuestion = new ArrayList<>();

        // Records the background-color indexes already used, so that if more questions are made,
        // each gets a different background.
        Map<Integer, Boolean> mapQuestion = new HashMap<>();
        int[] arrayColor = new int[]
                {
                        Color.BLACK, Color.WHITE, Color.RED, Color.YELLOW, Color.BLUE
                };
        // Must not exceed the five palette colors, or the retry loop cannot finish.
        int iSize = 1;

        for (int i = 0; i < iSize; ++i)
        {
            int colorIndex = Contants.C_RANDOM.nextInt(arrayColor.length);

            if (!mapQuestion.containsKey(colorIndex))
            {
                mapQuestion.put(colorIndex, true);

                CentralVisionQuestion2 question = new CentralVisionQuestion2(Integer.toString(i));
                int iTemp = arrayColor[colorIndex];
                question.setColorBack(iTemp);
                // Redraws the line-color index until it differs from the background index. For
                // example, a RED background at index 2 forces a draw other than 2. The palette has
                // no repeated colors, so a different index means the line never matches the
                // background.
                do
                {
                    iTemp = Contants.C_RANDOM.nextInt(arrayColor.length);
                }
                while (iTemp == colorIndex);
                question.setColorLine(arrayColor[iTemp]);
                question.setAnswerRight(1);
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

            for (CentralVisionQuestion2 question : mListQuestion)
                if (question.getResult())
                    ++score;

            // With a single question the score is either 0 or 100.
            result = (int) (score * 100.0 / mListQuestion.size());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    public List<CentralVisionQuestion2> getQuestions()
    {
        return mListQuestion;
    }
}
