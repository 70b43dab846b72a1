/*
 * Holds one visual acuity question's symbol orientation, size and color, plus the user's answer.
 * It counts the answer right when it equals the orientation.
 */
package com.app.eye_candy.question;

import android.content.res.Configuration;
import android.graphics.Color;

public class VisualAcuityQuestion2
{
    private String mCode = null;
    /**
     * VisualAcuityPaper2 overwrites this default with a value from 1 to 4, and the answer is
     * compared with it directly.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Default size until the paper sets a value from 50 down to 10.
     */
    private float mSize = 30.0f;
    private int mColor = Color.BLACK;
    /**
     * -1 marks no answer and never matches an orientation from 1 to 4.
     */
    private int mAnswer = -1;

    public VisualAcuityQuestion2(String code)
    {
        mCode = code;
    }

    public String getCode()
    {
        return mCode;
    }

    public int getColor()
    {
        return mColor;
    }

    public void setColor(int color)
    {
        mColor = color;
    }

    public int getOrientation()
    {
        return mOrientation;
    }

    public void setOrientation(int orientation)
    {
        mOrientation = orientation;
    }

    public float getSize()
    {
        return mSize;
    }

    public void setSize(float size)
    {
        mSize = size;
    }

    public boolean getResult()
    {
        return (mAnswer == mOrientation);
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
