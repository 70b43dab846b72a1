/*
 * Keeps a static catalogue of color-blindness pictures and hands out random indexes into it. The
 * expected number and four choices for each picture sit at the same index. init must be called
 * first, because every other method reads the arrays it creates; before that, getQuestion logs an
 * error and returns null. Callers draw an index with getQuestion and pass it to getPicture,
 * getAnswer and getOption, as ColorBlindnessPaper2 does for each question.
 */
package com.app.eye_candy.question;

import android.content.Context;

import com.app.eye_candy.R;
import com.app.util.Option;

import java.util.Random;

public class ColorBlindnessQuestionStore
{
    private static Context s_context = null;
    private static int[] s_picture = null;
    /**
     * The three arrays are parallel: entry i of s_picture, s_answer and s_option describes the
     * same picture, and each holds fourteen entries.
     */
    private static int[] s_answer = null;
    private static int[][] s_option = null;
    private static Random s_random = null;

    public static void init(Context context)
    {
        s_context = context;
        s_picture = new int[]
                {
                        R.drawable.ic_color_blindness_3, R.drawable.ic_color_blindness_5, R.drawable.ic_color_blindness_6,
                        R.drawable.ic_color_blindness_7, R.drawable.ic_color_blindness_8, R.drawable.ic_color_blindness_12,
                        R.drawable.ic_color_blindness_15, R.drawable.ic_color_blindness_16, R.drawable.ic_color_blindness_26,
                        R.drawable.ic_color_blindness_29, R.drawable.ic_color_blindness_42, R.drawable.ic_color_blindness_45,
                        R.drawable.ic_color_blindness_73, R.drawable.ic_color_blindness_74
                };
        s_answer = new int[]
                {
                        3, 5, 6, 7, 8, 12, 15, 16, 26, 29, 42, 45, 73, 74
                };
        // Each row holds four choices and includes the matching entry of s_answer; for example,
        // row 0 contains 3.
        s_option = new int[][]
                {
                        {8, 3, 0, 6}, {6, 8, 5, 2}, {6, 9, 8, 0}, {2, 7, 1, 9}, {0, 3, 9, 8},
                        {17, 2, 8, 12}, {17, 5, 6, 15}, {10, 18, 16, 46}, {6, 8, 26, 28},
                        {9, 79, 83, 29}, {42, 48, 12, 17}, {48, 15, 45, 13}, {28, 78, 73, 23},
                        {74, 24, 21, 94}
                };
        // Seeded from the clock, so each init gives a different sequence of draws.
        s_random = new Random(System.currentTimeMillis());
    }

    public static Integer getQuestion()
    {
        Integer result = null;

        try
        {
            // Returns an index from 0 to 13, which is valid for all three arrays.
            result = s_random.nextInt(s_picture.length);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    public static int getPicture(int index)
    {
        Integer result = null;

        try
        {
            result = s_picture[index];
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    public static int getAnswer(int index)
    {
        Integer result = null;

        try
        {
            result = s_answer[index];
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    public static Option[] getOption(int index)
    {
        Option[] result = null;

        try
        {
            int[] options = s_option[index];
            // Builds a fresh Option array on every call, so changing one question's options does
            // not affect another question.
            Option[] arrayOption = new Option[options.length];

            for (int i = 0; i < options.length; ++i)
            {
                arrayOption[i] = new Option();
                // The caption is the number as text and the value is the number itself, for
                // example "8" and 8, so the value can be compared with getAnswer.
                arrayOption[i].setCaption(Integer.toString(options[i]));
                arrayOption[i].setValue(options[i]);
            }
            result = arrayOption;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }
}
