/*
 * Holds one astigmatism question's image type, the user's answer and the expected answer, and
 * reports whether they match.
 */
package com.app.eye_candy.question;

public class AstigmatismQuestion2
{
    private String mCode = null;
    private int mImageType = 1;
    /**
     * Stays -1 until setAnswer is called.
     */
    private int mAnswer = -1;
    private int mAnswerRight = -1;

    public AstigmatismQuestion2(String code)
    {
        mCode = code;
    }

    public String getCode()
    {
        return mCode;
    }

    public void setAnswerRight(int answer)
    {
        mAnswerRight = answer;
    }

    public int getImageType()
    {
        return mImageType;
    }

    public void setImageType(int imageType)
    {
        mImageType = imageType;
    }

    /**
     * True only when the stored answer equals the expected one, which AstigmatismPaper2 sets to 1.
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
