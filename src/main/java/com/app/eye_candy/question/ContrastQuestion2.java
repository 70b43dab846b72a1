/*
 * Holds one contrast question's drawing settings (orientation, size, gray color, alpha) and the
 * user's answer. It grades the answer by whether it equals the orientation.
 */
package com.app.eye_candy.question;

import android.content.res.Configuration;
import android.graphics.Color;

public class ContrastQuestion2
{
    private String mCode = null;
    /**
     * ContrastPaper2 overwrites this default with a value from 1 to 4, and answers are checked
     * against that direction.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private float mSize = 30.0f;
    private int mColor = Color.BLACK;
    private float mAlpha = 1.0f;
    /**
     * -1 means unanswered, which never matches an orientation of 1 to 4.
     */
    private int mAnswer = -1;

    public ContrastQuestion2(String code)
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

    public float getAlpha()
    {
        return mAlpha;
    }

    public void setAlpha(float alpha)
    {
        mAlpha = alpha;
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

    /**
     * There is no separate expected answer; the orientation serves as it.
     */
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
