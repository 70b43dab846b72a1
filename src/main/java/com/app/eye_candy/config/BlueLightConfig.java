/*
 * Reads and writes four integer settings (switch, color, intensity and dim level) in one private
 * SharedPreferences file, through static methods that need only a Context. Each load method opens
 * the file, reads its key and falls back to a fixed default when the key was never saved. Each
 * save method writes one key and commits it before returning. Errors, including a null context,
 * are printed and swallowed, so loads report them only by returning null and saves not at all.
 */
package com.app.eye_candy.config;

import android.content.Context;
import android.content.SharedPreferences;

public class BlueLightConfig {

    /**
     * Preferences file shared by every method; renaming it or any key below makes earlier saved
     * values unreadable, and the defaults apply again.
     */
    private final static String C_CONFIG_FILE_NAME = "eyes_config";
    private final static String C_CONFIG_INFO_SWITCH = "switch";
    private final static String C_CONFIG_INFO_COLOR = "color";
    private final static String C_CONFIG_INFO_INTENSITY = "intensity";
    private final static String C_CONFIG_INFO_DIM_LEVEL = "dim_level";

    /**
     * Returned by the load methods when a key is absent; a fresh install reads color as 50,
     * intensity as 20 and dim level as 10 until a save stores something else.
     */
    private final static int C_DEFAULT_VALUE_SWITCH = 0;
    private final static int C_DEFAULT_VALUE_COLOR = 50;
    private final static int C_DEFAULT_VALUE_INTENSITY = 20;
    private final static int C_DEFAULT_VALUE_DIM_LEVEL = 10;

    /**
     * Returns the saved switch value, 0 when none was saved, or null when the context is null or
     * the read throws, so callers must check for null before unboxing.
     */
    public static Integer loadSwitch(Context param_oContext) {

        // Stays null unless the read below completes, since the catch does not assign it.
        Integer oResult = null;

        try {
            // A null context is thrown so that it leaves through the same catch as a read failure.
            if (param_oContext == null) {
                throw new Exception("param is invalid");
            }

            // Mode 0 is Context.MODE_PRIVATE; every call reopens the file by name, so all methods
            // here share one store.
            SharedPreferences oSharedPreferences = param_oContext.getSharedPreferences(C_CONFIG_FILE_NAME, 0);
            // load data
            oResult = oSharedPreferences.getInt(C_CONFIG_INFO_SWITCH, C_DEFAULT_VALUE_SWITCH);
        }

        catch (Exception e) {
            e.printStackTrace();
        }

        return oResult;
    }

    /**
     * Same flow as loadSwitch for the color key, with default 50.
     */
    public static Integer loadColor(Context param_oContext) {

        Integer oResult = null;

        try {
            if (param_oContext == null) {
                throw new Exception("param is invalid");
            }

            SharedPreferences oSharedPreferences = param_oContext.getSharedPreferences(C_CONFIG_FILE_NAME, 0);
            // load data
            oResult = oSharedPreferences.getInt(C_CONFIG_INFO_COLOR, C_DEFAULT_VALUE_COLOR);
        }

        catch (Exception e) {
            e.printStackTrace();
        }

        return oResult;
    }

    /**
     * Same flow as loadSwitch for the intensity key, with default 20.
     */
    public static Integer loadIntensity(Context param_oContext) {

        Integer oResult = null;

        try {
            if (param_oContext == null) {
                throw new Exception("param is invalid");
            }

            SharedPreferences oSharedPreferences = param_oContext.getSharedPreferences(C_CONFIG_FILE_NAME, 0);
            // load data
            oResult = oSharedPreferences.getInt(C_CONFIG_INFO_INTENSITY, C_DEFAULT_VALUE_INTENSITY);
        }

        catch (Exception e) {
            e.printStackTrace();
        }

        return oResult;
    }

    /**
     * Same flow as loadSwitch for the dim level key, with default 10.
     */
    public static Integer loadDimLevel(Context param_oContext) {

        Integer oResult = null;

        try {
            if (param_oContext == null) {
                throw new Exception("param is invalid");
            }

            SharedPreferences oSharedPreferences = param_oContext.getSharedPreferences(C_CONFIG_FILE_NAME, 0);
            // load data
            oResult = oSharedPreferences.getInt(C_CONFIG_INFO_DIM_LEVEL, C_DEFAULT_VALUE_DIM_LEVEL);
        }

        catch (Exception e) {
            e.printStackTrace();
        }

        return oResult;
    }

    /**
     * Stores the switch value under its key; on a null context or a thrown error the stack trace
     * is printed, the earlier value stays, and the caller gets no signal.
     */
    public static void saveSwitch(Context param_oContext, int param_iSwitch) {
        try {
            if (param_oContext == null) {
                throw new Exception("param is invalid");
            }

            SharedPreferences oSharedPreferences = param_oContext.getSharedPreferences(C_CONFIG_FILE_NAME, 0);
            // save data
            SharedPreferences.Editor oEditor = oSharedPreferences.edit();
            oEditor.putInt(C_CONFIG_INFO_SWITCH, param_iSwitch);
            // commit writes synchronously, so a load made right after this returns sees the new
            // value.
            oEditor.commit();
        }

        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as saveSwitch for color; the value is stored as given, with no range check.
     */
    public static void saveColor(Context param_oContext, int param_iColor) {
        try {
            if (param_oContext == null) {
                throw new Exception("param is invalid");
            }

            SharedPreferences oSharedPreferences = param_oContext.getSharedPreferences(C_CONFIG_FILE_NAME, 0);
            // save data
            SharedPreferences.Editor oEditor = oSharedPreferences.edit();
            oEditor.putInt(C_CONFIG_INFO_COLOR, param_iColor);
            oEditor.commit();
        }

        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveIntensity(Context param_oContext, int param_iIntensity) {
        try {
            if (param_oContext == null) {
                throw new Exception("param is invalid");
            }

            SharedPreferences oSharedPreferences = param_oContext.getSharedPreferences(C_CONFIG_FILE_NAME, 0);
            // save data
            SharedPreferences.Editor oEditor = oSharedPreferences.edit();
            oEditor.putInt(C_CONFIG_INFO_INTENSITY, param_iIntensity);
            oEditor.commit();
        }

        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveDimLevel(Context param_oContext, int param_iDimLevel) {
        try {
            if (param_oContext == null) {
                throw new Exception("param is invalid");
            }

            SharedPreferences oSharedPreferences = param_oContext.getSharedPreferences(C_CONFIG_FILE_NAME, 0);
            // save data
            SharedPreferences.Editor oEditor = oSharedPreferences.edit();
            oEditor.putInt(C_CONFIG_INFO_DIM_LEVEL, param_iDimLevel);
            oEditor.commit();
        }

        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
