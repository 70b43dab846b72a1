/*
 * Builds a two-question astigmatism test and grades it as a whole-number percentage. Each question
 * shows a different randomly picked image type and expects the answer 1. The constructor fills the
 * list once. Callers get the questions through getQuestions and store each answer on them, and
 * getScore then reads those answers back.
 */
package com.app.eye_candy.paper;

import android.content.res.Configuration;

import com.app.eye_candy.question.AstigmatismQuestion2;
import com.app.util.Contants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AstigmatismPaper2
{
    private String mCode = null;
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private List<AstigmatismQuestion2> mListQuestion = null;

    public AstigmatismPaper2(String code, int orientation)
    {
        mCode = code;
        mOrientation = orientation;
        mListQuestion = new ArrayList<>();
        int[] imageTypes = new int[]
                {
                        0, 1, 2
                };
        // Records the image-type indexes already used, so no two questions share an image.
        Map<Integer, Boolean> mapQuestion = new HashMap<>();
        // Must not exceed the three image types, or the retry loop never finds a fresh index.
        int iSize = 2;

        for (int i = 0; i < iSize; ++i)
        {
            int index = Contants.C_RANDOM.nextInt(imageTypes.length);

            // A repeated index hits the else branch, where --i redraws for the same slot, so
            // question codes stay "0" and "1" in order.
            if (!mapQuestion.containsKey(index))
            {
                mapQuestion.put(index, true);

                AstigmatismQuestion2 question = new AstigmatismQuestion2(Integer.toString(i));
                question.setImageType(imageTypes[index]);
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

            for (AstigmatismQuestion2 question : mListQuestion)
                if (question.getResult())
                    ++score;

            // Truncated percentage of correct answers; for example, one of two right gives 50.
            result = (int) (score * 100.0 / mListQuestion.size());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    public List<AstigmatismQuestion2> getQuestions()
    {
        return mListQuestion;
    }
}
