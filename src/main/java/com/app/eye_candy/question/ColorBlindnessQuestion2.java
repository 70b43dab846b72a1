/*
 * Holds one color-blindness question: a drawable resource id, the four choices, the expected
 * number and the user's answer.
 */
package com.app.eye_candy.question;

import com.app.util.Option;

public class ColorBlindnessQuestion2
{
    private String mCode = null;
    private int mImageResouce = 0;
    /**
     * The number shown in the picture, for example 3, not a position in the options array.
     */
    private int mAnswerRight = 0;
    private int mAnswer = -1;
    private Option[] mArrayOption = null;

    public ColorBlindnessQuestion2(String code)
    {
        mCode = code;
    }

    public String getCode()
    {
        return mCode;
    }

    public int getImageResouce()
    {
        return mImageResouce;
    }

    public void setImageResouce(int imageResouce)
    {
        mImageResouce = imageResouce;
    }

    public void setAnswerRight(int answer)
    {
        mAnswerRight = answer;
    }

    public void setOptions(Option[] options)
    {
        mArrayOption = options;
    }

    public Option[] getOptions()
    {
        return mArrayOption;
    }

    /**
     * Compares by value, so the caller must store the chosen option's value, such as 3 for the
     * first picture, rather than its index.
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
