/*
 * Holds one central-vision question's line and background colors, along with the user's answer and
 * the expected answer. The colors are white on black until the paper sets them.
 */
package com.app.eye_candy.question;

import android.graphics.Color;

public class CentralVisionQuestion2
{
    private String mCode = null;
    private int mColorLine = Color.WHITE;
    private int mColorBack = Color.BLACK;
    /**
     * -1 marks that no answer has been given yet.
     */
    private int mAnswer = -1;
    private int mAnswerRight = -1;

    public CentralVisionQuestion2(String code)
    {
        mCode = code;
    }

    public String getCode()
    {
        return mCode;
    }

    public int getColorLine()
    {
        return mColorLine;
    }

    public void setColorLine(int colorLine)
    {
        mColorLine = colorLine;
    }

    public int getColorBack()
    {
        return mColorBack;
    }

    public void setColorBack(int colorBack)
    {
        mColorBack = colorBack;
    }

    public void setAnswerRight(int answer)
    {
        mAnswerRight = answer;
    }

    /**
     * Compares the answer with the expected value, which CentralVisionPaper2 sets to 1 for every
     * question.
     */
    public boolean getResult()
    {
        return (mAnswer == mAnswerRight);
    }

    public int getAnswer()
    {
        return mAnswer;
    }

    public void setAnswer(int answer)
    {
        mAnswer = answer;
    }
}
