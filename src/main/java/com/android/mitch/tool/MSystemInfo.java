/*
 * Looks up device build properties by field name. The first getSystemInfo call reads every field
 * declared on android.os.Build by reflection, turns each into text and caches it in a static map
 * that later calls only query. Both getters are synchronized on the class, so the lazy fill runs
 * once.
 */
package com.android.mitch.tool;

import android.app.Application;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class MSystemInfo {
    private static Application sApplication = null;
    private static Map<String, String> sMapSystemInfo = null;
    private static Map<String, String> sMapAppInfo = null;

    public static void init(Application application){
        sApplication = application;

    }

    public static synchronized String getSystemInfo(String key){
        String result = null;
        try {
            if (sMapSystemInfo == null){
                sMapSystemInfo = new HashMap<String, String>();
                Field[] fields = android.os.Build.class.getDeclaredFields();
                for (Field field:fields) {
                    field.setAccessible(true);
                    String name = field.getName();
                    // Reads the static value. An exception from any field ends the loop, and
                    // because the map is already non-null, the fields left over are never added
                    // later.
                    String value = field.get(null).toString();
                    sMapSystemInfo.put(name, value);
                }
            }

            result = sMapSystemInfo.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static synchronized String getAppInfo(String key){
        String result = null;
        try {
            if (sMapAppInfo == null){
                sMapAppInfo = new HashMap<String, String>();
            }

            result = sMapAppInfo.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
