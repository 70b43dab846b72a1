/*
 * Wraps a caller-supplied list of weighted multiple-choice questions and renumbers their codes by
 * position. It reports a summed score, a string of the chosen answers and whether every question
 * has been answered. The list is held by reference, so answers set later on its questions are what
 * these methods read.
 */
package com.app.eye_candy.paper;

import com.app.eye_candy.question.TriedPaperQuestion2;

import java.util.List;

public class TriedPaper2
{
    private String mCode = null;
    private List<TriedPaperQuestion2> mListQuestion = null;

    public TriedPaper2(String code, List<TriedPaperQuestion2> listQuestion)
    {
        mCode = code;
        mListQuestion = listQuestion;

        int i = 0;

        // Overwrites each question's code with its position, starting from "0" for the first.
        for (TriedPaperQuestion2 question : listQuestion)
        {
            question.setCode(Integer.toString(i));
            ++i;
        }
    }

    public int getScore()
    {
        int result = 0;

        try
        {
            int score = 0;

            // Adds each question's weighted score; unanswered questions add 0.
            for (TriedPaperQuestion2 question : mListQuestion)
                score += question.getScore();

            result = score;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    public String getAnswer()
    {
        String result = null;

        try
        {
            String strData = "";

            // Concatenates answer indexes with no separator; for example, answers 0, 2 and -1 give
            // "02-1".
            for (TriedPaperQuestion2 question : mListQuestion)
                strData += Integer.toString(question.getAnswer());

            result = strData;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    public List<TriedPaperQuestion2> getQuestions()
    {
        return mListQuestion;
    }

    public boolean isComplete()
    {
        boolean result = false;

        try
        {
            for (TriedPaperQuestion2 question : mListQuestion)
                if (!question.isComplete())
                    throw new Exception("no complete");

            result = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }
}
