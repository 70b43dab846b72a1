/*
 * Builds a five-step contrast test and grades it as the percentage of answers matching each
 * question's orientation. Each question gets a random orientation from 1 to 4 and a fixed size.
 * Its gray tone and alpha vary with its position. Every question is built directly, with no
 * rejection of repeated draws.
 */
package com.app.eye_candy.paper;

import android.content.res.Configuration;
import android.graphics.Color;

import com.app.eye_candy.question.ContrastQuestion2;
import com.app.util.Contants;

import java.util.ArrayList;
import java.util.List;

public class ContrastPaper2
{
    private String mCode = null;
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private List<ContrastQuestion2> mListQuestion = null;

    public ContrastPaper2(String code, int orientation)
    {
        mCode = code;
        mOrientation = orientation;
        mListQuestion = new ArrayList<>();

        float fSize = 60;
        float[] alphas = new float[]
                {
                        1.0f, 0.3f, 0.1f, 0.06f, 0.04f
                };
        int iSize = alphas.length;
        // Gray step between questions: 255 / (5 + 2) = 36 in integer division, so the questions
        // get gray levels 0, 36, 72, 108 and 144.
        int iStep = 255 / (iSize + 2);

        for (int i = 0; i < iSize; ++i)
        {
            ContrastQuestion2 question = new ContrastQuestion2(Integer.toString(i));
            // nextInt(4) yields 0 to 3, so the orientation is 1 to 4, and
            // ContrastQuestion2.getResult compares the answer against it.
            question.setOrientation(Contants.C_RANDOM.nextInt(4) + 1);
            question.setSize(fSize);
            question.setColor(Color.rgb(i * iStep, i * iStep, i * iStep));
            // Alpha falls from 1.0 to 0.04 as the index grows, so later questions are drawn
            // fainter.
            question.setAlpha(alphas[i]);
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

            for (ContrastQuestion2 question : mListQuestion)
                if (question.getResult())
                    ++score;

            result = (int) (score * 100.0 / mListQuestion.size());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    public List<ContrastQuestion2> getQuestions()
    {
        return mListQuestion;
    }
}
