/*
 * Converts between plain objects, maps and org.json values by reflection, and adds small file and
 * byte-buffer helpers. Each bean conversion walks the runtime class's own declared non-static
 * fields and reaches values only through public getX/setX accessors, so getValue and setValue,
 * both built on getFunctionName, are the shared read and write path. JSON input flows from
 * JsonString2Object into JsonObject2Object, which recurses into nested beans and passes arrays to
 * JsonArray2ListObject; output flows through Object2Json, Map2Json and List2Json, which call each
 * other for nested maps, lists and beans. The converters return an MResult holding a success flag,
 * a stage number as text and the exception message, while the plainer helpers print the stack
 * trace and return null or false. No mutable static state is shared.
 */
package com.valbelio.mitch;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every public method is static and catches Exception itself, so callers see failures only as
 * null, false or a failed MResult. In the MResult methods the local i records which check threw. A
 * failure with no explicit stage, such as a JSONException or a ClassCastException inside a loop,
 * reports code "0".
 */
public class MTool {
    /**
     * Chunk size in bytes (64 KiB) used by readFile(InputStream) and both copyFile methods;
     * readFile(InputStream) allocates a new array of this size for every read call.
     */
    final public static int C_BUFFER_SIZE = 65536;

    /**
     * Builds an accessor name by prefixing strMethod to the field name with its first letter
     * upper-cased, e.g. ("get", "name") gives "getName". Null or empty arguments print a stack
     * trace and return null, which setValue and getValue then turn into their own failure.
     */
    static public String getFunctionName(String strMethod, String strFieldName) {
        String strResult = null;
        try {
            if (strMethod == null || strMethod.isEmpty())
                throw new Exception("getFunctionName : strMethod param is invalid");
            if (strFieldName == null || strFieldName.isEmpty())
                throw new Exception("getFunctionName : strFieldName param is invalid");

            Character character = strFieldName.charAt(0);
            // A name that already starts upper-case is appended unchanged, so ("set", "URL") gives
            // "setURL"; only the first character is ever changed.
            if (Character.isUpperCase(character)) {
                strResult = strMethod + strFieldName;
            } else {
                strResult = strMethod + Character.toUpperCase(character) + strFieldName.substring(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * Writes one property through its public setter and returns false on any failure, after
     * printing the stack trace. The field must exist in the object's own class, because its
     * declared type picks the setter overload.
     */
    static public boolean setValue(Object object, String strField, Object value) {
        boolean bResult = true;
        try {
            if (null == object) {
                throw new Exception("setValue : param object is invalid");
            }
            if ((null == strField) || strField.isEmpty()) {
                throw new Exception("setValue : param strField is invalid");
            }

            Class classObject = object.getClass();
            if (classObject == null) {
                throw new Exception("setValue : getClass fail");
            }

            // getDeclaredField sees only fields declared in the runtime class itself, not
            // inherited ones, so a property from a superclass throws NoSuchFieldException here and
            // the call returns false even when a public setter exists.
            Field field = classObject.getDeclaredField(strField);
            if (field == null) {
                throw new Exception("setValue : getDeclaredField fail");
            }

            Class classField = field.getType();
            if (classField == null) {
                throw new Exception("setValue : getType fail");
            }

            String strMethod = getFunctionName("set", strField);
            if ((strMethod == null) || strMethod.isEmpty()) {
                throw new Exception("setValue : getFunctionName fail");
            }

            // The setter must be public and take exactly the field's declared type; for a String
            // field, a setName(Object) method is not found and the call fails.
            Method method = classObject.getMethod(strMethod, classField);
            if (method == null) {
                throw new Exception("setValue : getMethod fail");
            }

            // invoke unboxes and widens the argument: an Integer reaches a setter taking int or
            // long, but a Long passed to int, an Integer passed to a Long parameter, or null
            // passed to a primitive throws IllegalArgumentException. Exceptions from the setter
            // arrive wrapped in InvocationTargetException; all of these end as false.
            method.invoke(object, value);
        } catch (Exception e) {
            e.printStackTrace();
            bResult = false;
        }
        return bResult;
    }

    /**
     * Reads one property by calling the public no-argument method "get" plus the capitalised name.
     * The field itself is not checked, and boolean "isX" accessors are not found. A null result
     * means either failure or a getter that returned null; callers cannot tell these apart.
     */
    static public Object getValue(Object object, String strField) {
        Object bResult = null;
        try {
            if (null == object) {
                throw new Exception("getValue : param object is invalid");
            }
            if ((null == strField) || strField.isEmpty()) {
                throw new Exception("getValue : param strField is invalid");
            }

            Class classObject = object.getClass();
            if (classObject == null) {
                throw new Exception("getValue : getClass fail");
            }

            String strMethod = getFunctionName("get", strField);
            if ((strMethod == null) || strMethod.isEmpty()) {
                throw new Exception("getValue : getFunctionName fail");
            }

            // getMethod finds public methods only, including inherited ones, so a property whose
            // getter sits in a superclass can be read even though setValue cannot write it.
            Method method = classObject.getMethod(strMethod);
            if (method == null) {
                throw new Exception("getValue : getMethod fail");
            }

            bResult = method.invoke(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bResult;
    }

    /**
     * Joins every non-static declared field as name=value, separated by ", ". A field whose getter
     * is missing or returns null shows "null". Returns null when the class has no instance fields
     * or on failure.
     */
    static public String toString(Object object) {
        String strResult = null;
        try {
            if (null == object) {
                throw new Exception("toString : param object is invalid");
            }

            Class classObject = object.getClass();
            if (classObject == null) {
                throw new Exception("toString : getClass fail");
            }

            // getDeclaredFields returns fields in no guaranteed order, so the order of pairs in
            // the output must not be relied on.
            Field[] fields = classObject.getDeclaredFields();
            if (null == fields) {
                throw new Exception("toString : getDeclaredFields fail");
            }

            for (Field field : fields) {
                if (field == null) {
                    continue;
                }

                // 过滤静态属性
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }

                String strField = field.getName();
                Object oValue = getValue(object, strField);
                // The first pair has no leading separator; a bean with name "a" and age 3 gives
                // "name=a, age=3".
                if (strResult == null) {
                    strResult = String.format("%s=%s", strField, (oValue == null) ? "null" : oValue.toString());
                } else {
                    strResult += String.format(", %s=%s", strField, (oValue == null) ? "null" : oValue.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * Like toString, but with caller-chosen separators, an ignore list of field names, and no
     * pairs for null values. With separators "=" and "&" and fields a=1, b=null, c="x", the result
     * is "a=1&c=x". Returns null if every value is null or ignored.
     */
    static public String Object2String(Object object,
            String[] arrayColumnIgnore,
            String separatorKeyValue,
            String separatorGroup) {
        String strResult = null;
        try {
            if (null == object) {
                throw new Exception("Object2String : param object is invalid");
            }

            Map<String, Boolean> mapColumnIgnore = null;
            // A non-null but empty ignore array makes array2Map return null, so the exception
            // below fires and the whole call returns null before any field is read.
            if (arrayColumnIgnore != null) {
                mapColumnIgnore = array2Map(arrayColumnIgnore, true);
                if (mapColumnIgnore == null) {
                    throw new Exception("Object2String : create map fail");
                }
            }

            Class classObject = object.getClass();
            if (classObject == null) {
                throw new Exception("Object2String : getClass fail");
            }

            Field[] fields = classObject.getDeclaredFields();
            if (null == fields) {
                throw new Exception("Object2String : getDeclaredFields fail");
            }

            for (Field field : fields) {
                if (field == null) {
                    continue;
                }

                // 过滤静态属性
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }

                String strField = field.getName();
                if ((strField == null) || strField.isEmpty()) {
                    continue;
                }

                // Only names mapped to true are skipped; array2Map always maps to the value
                // passed, here true.
                if (mapColumnIgnore != null) {
                    Boolean bValue = mapColumnIgnore.get(strField);
                    if (bValue != null) {
                        if (bValue == true) {
                            continue;
                        }
                    }
                }

                Object oValue = getValue(object, strField);
                if (oValue != null) {
                    if (strResult == null) {
                        // A null separator is formatted as the text "null" by String.format.
                        strResult = String.format("%s%s%s", strField, separatorKeyValue, oValue.toString());
                    } else {
                        strResult += String.format("%s%s%s%s", separatorGroup, strField, separatorKeyValue,
                                oValue.toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * Parses JSON text and fills a new instance of classOfObject through JsonObject2Object. Codes:
     * "1" empty text, "2" null class, "5" the conversion failed; malformed JSON throws
     * JSONException while i is still 0, giving "0".
     */
    static public <T> MResult<T> JsonString2Object(String strJsonIn, Class<T> classOfObject) {
        MResult<T> mResult;
        int i = 0;
        try {
            if (strJsonIn == null || strJsonIn.isEmpty()) {
                i = 1;
                throw new Exception("param strJsonIn invalid");
            }
            if (classOfObject == null) {
                i = 2;
                throw new Exception("param classOfObject invalid");
            }
            JSONObject jsonObject = new JSONObject(strJsonIn);
            if (jsonObject == null) {
                i = 3;
                throw new Exception("build json object fail");
            }

            MResult<T> resultTemp = JsonObject2Object(jsonObject, classOfObject);
            if (resultTemp == null) {
                i = 4;
                throw new Exception("convert json object to object fail");
            }
            // A failed inner result is reported with this method's code "5" and a fixed message,
            // so the inner code and description are not passed on.
            if (false == resultTemp.getResult()) {
                i = 5;
                throw new Exception("convert json object to object fail");
            }
            mResult = new MResult<T>(true, null, null, resultTemp.getData());
        } catch (Exception e) {
            e.printStackTrace();
            mResult = new MResult<T>(false, Integer.toString(i), e.getMessage(), null);
        }
        return mResult;
    }

    /**
     * Creates classOfObjectIn and copies each declared non-static field from the JSON key of the
     * same name, converting by the field's declared type. Missing keys and JSON null leave the
     * field at the value the constructor gave it. Wrappers and primitives, String, map-like,
     * list-like and nested bean fields are handled; failures while setting single fields are
     * ignored.
     */
    static public <T> MResult<T> JsonObject2Object(JSONObject jsonObjectIn, Class<T> classOfObjectIn) {
        MResult<T> mResult;
        int i = 0;
        try {
            if (jsonObjectIn == null) {
                i = 1;
                throw new Exception(" param jsonObjectIn is invalid ");
            }
            if (classOfObjectIn == null) {
                i = 2;
                throw new Exception(" param classOfObjectIn is invalid ");
            }

            // newInstance needs an accessible no-argument constructor; an interface, abstract
            // class or class without one throws, giving code "0".
            T objectOut = classOfObjectIn.newInstance();
            if (objectOut == null) {
                i = 3;
                throw new Exception("create object fail");
            }

            Field[] fields = classOfObjectIn.getDeclaredFields();
            if (null == fields) {
                i = 4;
                throw new Exception("get fields fail");
            }

            for (int j = 0; j < fields.length; j++) {
                if (fields[j] == null) {
                    continue;
                }

                // 过滤静态属性
                if (Modifier.isStatic(fields[j].getModifiers())) {
                    continue;
                }

                String strField = fields[j].getName();
                if ((strField == null) || strField.isEmpty()) {
                    continue;
                }

                Class classOfField = fields[j].getType();
                if (classOfField == null) {
                    continue;
                }

                // Keys must match field names exactly, including case.
                Object oValue = jsonObjectIn.opt(strField);
                if ((null == oValue) || (oValue == JSONObject.NULL)) {
                    continue;
                }

                // The opt* readers never throw: a value that cannot be read as a number gives 0
                // here and in the other integer branches.
                if ((classOfField == Integer.class) || (classOfField == int.class)) {
                    Integer oValue2 = jsonObjectIn.optInt(strField);
                    setValue(objectOut, strField, oValue2);
                } else if ((classOfField == Short.class) || (classOfField == short.class)) {
                    // The cast narrows silently, e.g. 70000 becomes 4464 for a short, and 300
                    // becomes 44 in the byte branch below.
                    Short oValue2 = (short) jsonObjectIn.optInt(strField);
                    setValue(objectOut, strField, oValue2);
                } else if ((classOfField == Byte.class) || (classOfField == byte.class)) {
                    Byte oValue2 = (byte) jsonObjectIn.optInt(strField);
                    setValue(objectOut, strField, oValue2);
                } else if ((classOfField == Long.class) || (classOfField == long.class)) {
                    Long oValue2 = jsonObjectIn.optLong(strField);
                    setValue(objectOut, strField, oValue2);
                } else if ((classOfField == Float.class) || (classOfField == float.class)) {
                    // optDouble gives NaN for a non-numeric value, and the float cast drops
                    // precision beyond about seven digits.
                    Float oValue2 = (float) jsonObjectIn.optDouble(strField);
                    setValue(objectOut, strField, oValue2);
                } else if ((classOfField == Double.class) || (classOfField == double.class)) {
                    Double oValue2 = jsonObjectIn.optDouble(strField);
                    setValue(objectOut, strField, oValue2);
                } else if ((classOfField == Boolean.class) || (classOfField == boolean.class)) {
                    // A value that is neither a boolean nor the text "true" or "false" gives
                    // false.
                    Boolean oValue2 = jsonObjectIn.optBoolean(strField);
                    setValue(objectOut, strField, oValue2);
                } else if (classOfField == String.class) {
                    // optString turns non-string values into text, so a JSON number 5 fills a
                    // String field with "5".
                    String oValue2 = jsonObjectIn.optString(strField);
                    setValue(objectOut, strField, oValue2);
                } else if (classOfField.isAssignableFrom(Map.class)) {
                    oValue = jsonObjectIn.opt(strField);
                    if ((oValue != null) && (oValue instanceof JSONObject)) {
                        MResult<Map<String, Object>> resultTemp = JsonObject2Map((JSONObject) oValue);
                        if ((resultTemp != null) && (resultTemp.getResult())) {
                            setValue(objectOut, strField, (Map<String, Object>) resultTemp.getData());
                        }
                    }
                } else if (classOfField.isAssignableFrom(List.class)) {
                    // 强转成为泛型类型
                    oValue = jsonObjectIn.opt(strField);
                    if (oValue == null) {
                        continue;
                    }

                    Type type = fields[j].getGenericType();
                    // A raw List field carries no element type, so it is skipped and keeps its
                    // default value.
                    if ((null == type) || !(type instanceof ParameterizedType)) {
                        continue;
                    }

                    // 如果想动态的获得泛型中的类型
                    // 那么getGenericType()方法的返回值必须强转成Sun公司的java.lang.reflect.ParameterizedType
                    ParameterizedType pt = (ParameterizedType) type;
                    // 得到泛型里的class类型对象
                    Class classGeneric = (Class<?>) pt.getActualTypeArguments()[0];

                    // A JSON value that is not an array leaves the list field unset, as does a
                    // failed element conversion.
                    if (oValue instanceof JSONArray) {
                        MResult<List<?>> resultTemp = JsonArray2ListObject((JSONArray) oValue, classGeneric);
                        if ((resultTemp != null) && (resultTemp.getResult())) {
                            setValue(objectOut, strField, resultTemp.getData());
                        }
                    }
                } else {
                    // Any other field type is treated as a nested bean and converted recursively;
                    // a non-object JSON value or a failed nested conversion leaves the field unset
                    // without failing the parent.
                    oValue = jsonObjectIn.opt(strField);
                    if ((oValue != null) && (oValue instanceof JSONObject)) {
                        MResult<T> mResult1 = JsonObject2Object((JSONObject) oValue, classOfField);
                        if ((mResult1 != null) && (mResult1.getResult())) {
                            setValue(objectOut, strField, mResult1.getData());
                        }
                    }
                }
            }
            // Success only means the instance was built and every field was visited; setValue
            // results were not checked, so some fields may still hold defaults.
            mResult = new MResult<T>(true, null, null, objectOut);
        } catch (Exception e) {
            e.printStackTrace();
            mResult = new MResult<T>(false, Integer.toString(i), e.getMessage(), null);
        }
        return mResult;
    }

    /**
     * Converts each array element to classOfObject. Null and JSON null elements are dropped, so
     * the list can be shorter than the array. For a primitive class or String, the element is
     * added as parsed without conversion, so a List<String> can hold Integer values at runtime.
     * Integer and Long elements are read as numbers. Any other class, including other wrappers
     * such as Double, expects every element to be a JSON object. A number or string element then
     * makes the cast throw and the whole call fail.
     */
    static public <T> MResult<List<T>> JsonArray2ListObject(JSONArray jsonArrayIn, Class<T> classOfObject) {
        MResult<List<T>> mResult;
        int i = 0;
        try {
            if (jsonArrayIn == null) {
                i = 1;
                throw new Exception("param jsonArrayIn invalid ");
            }
            if (classOfObject == null) {
                i = 2;
                throw new Exception("param classOfObject invalid ");
            }
            List<T> listObjectOut = new ArrayList<T>();
            if (listObjectOut == null) {
                i = 3;
                throw new Exception("create list fail ");
            }

            // Elements are read by index, so a dropped null element shifts later elements one
            // place earlier in the list.
            int iSize = jsonArrayIn.length();
            for (int j = 0; j < iSize; j++) {
                Object oValue = jsonArrayIn.get(j);
                if ((null == oValue) || (oValue == JSONObject.NULL)) {
                    continue;
                }

                // 判断是否是基本类型（且不包含封装类型）
                if (classOfObject.isPrimitive()) {
                    // For primitive classes such as int.class the element is added unconverted,
                    // since a primitive cannot be a generic element; the unchecked cast never
                    // fails at this point.
                    listObjectOut.add((T) oValue);
                } else {
                    if (classOfObject == String.class) {
                        listObjectOut.add((T) oValue);
                    } else if (classOfObject == Integer.class) {
                        // getInt throws JSONException for an element that cannot be read as an
                        // int, failing the call with code "0"; the getLong branch below behaves
                        // the same way.
                        listObjectOut.add(classOfObject.cast(Integer.valueOf(jsonArrayIn.getInt(j))));
                    } else if (classOfObject == Long.class) {
                        listObjectOut.add(classOfObject.cast(Long.valueOf(jsonArrayIn.getLong(j))));
                    } else {
                        // The cast throws ClassCastException for a number or string element,
                        // failing the call with code "0".
                        MResult<T> mResultTemp = JsonObject2Object((JSONObject) oValue, classOfObject);
                        if (mResultTemp == null) {
                            i = 401;
                            throw new Exception("convert json object to object fail");
                        }
                        // Code "402" carries the nested failure's description, so the innermost
                        // message reaches the caller.
                        if (mResultTemp.getResult() == false) {
                            i = 402;
                            throw new Exception(mResultTemp.getErrorDesc());
                        }
                        listObjectOut.add(mResultTemp.getData());
                    }
                }
            }
            mResult = new MResult<List<T>>(true, null, null, listObjectOut);
        } catch (Exception e) {
            e.printStackTrace();
            mResult = new MResult<List<T>>(false, Integer.toString(i), e.getMessage(), null);
        }
        return mResult;
    }

    /**
     * Parses JSON text and converts it with JsonObject2Map. Empty text gives code "1"; malformed
     * JSON throws JSONException while i is 0, giving "0".
     */
    static public MResult<Map<String, Object>> JsonString2Map(String strJsonIn) {
        MResult<Map<String, Object>> mResult;
        int i = 0;
        try {
            if (strJsonIn == null || strJsonIn.isEmpty()) {
                i = 1;
                throw new Exception("param strJsonIn invalid");
            }
            JSONObject jsonObject = new JSONObject(strJsonIn);
            if (jsonObject == null) {
                i = 2;
                throw new Exception("build json object fail");
            }

            // The nested result is returned as is, so on failure the code and message come from
            // JsonObject2Map.
            mResult = JsonObject2Map(jsonObject);
            if (mResult == null) {
                i = 3;
                throw new Exception("convert json object to map fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
            mResult = new MResult<Map<String, Object>>(false, Integer.toString(i), e.getMessage(), null);
        }
        return mResult;
    }

    /**
     * Converts a JSON object into a HashMap, recursing into nested objects and turning arrays into
     * lists. For {"a":1,"b":{"c":[{"d":true},2]},"e":null} the result is {a=1, b={c=[{d=true},
     * 2]}}; "e" is dropped. An empty object gives an empty map.
     */
    static public MResult<Map<String, Object>> JsonObject2Map(JSONObject jsonObjectIn) {
        MResult<Map<String, Object>> mResult;
        int i = 0;
        try {
            if (jsonObjectIn == null) {
                i = 1;
                throw new Exception("param jsonObjectIn invalid");
            }
            Iterator iterator = jsonObjectIn.keys();
            if (iterator == null) {
                i = 2;
                throw new Exception("get keys of json object fail");
            }
            Map<String, Object> mapObjectOut = new HashMap<String, Object>();
            if (mapObjectOut == null) {
                i = 3;
                throw new Exception("create map object fail");
            }

            while (iterator.hasNext()) {
                String strKey = iterator.next().toString();
                if ((strKey == null) || strKey.isEmpty()) {
                    continue;
                }

                Object oValue = jsonObjectIn.opt(strKey);
                // Keys holding JSON null are left out, so containsKey distinguishes missing or
                // null from present.
                if ((null == oValue) || (oValue == JSONObject.NULL)) {
                    continue;
                }

                Class classOfValue = oValue.getClass();
                if (classOfValue == null) {
                    i = 201;
                    throw new Exception("get class fail");
                }

                if (classOfValue == JSONArray.class) {
                    MResult<List<Object>> mResultTemp = JsonArray2ListMap((JSONArray) oValue);
                    if (mResultTemp == null) {
                        i = 401;
                        throw new Exception("convert json array to map fail");
                    }
                    // No stage number is set here, so a failed array conversion reports code "0"
                    // with the array's own description.
                    if (mResultTemp.getResult() == false) {
                        throw new Exception(mResultTemp.getErrorDesc());
                    }
                    mapObjectOut.put(strKey, mResultTemp.getData());
                    continue;
                } else if (classOfValue == JSONObject.class) {
                    // mResult is reused for the nested call; on success it is overwritten by the
                    // final result below.
                    mResult = JsonObject2Map((JSONObject) oValue);
                    if (mResult == null) {
                        i = 601;
                        throw new Exception("convert json object to map fail");
                    }
                    if (mResult.getResult() == false) {
                        // A failed nested object returns that nested result unchanged, so the code
                        // is the deepest level's code, not one from this level.
                        return mResult;
                    }
                    mapObjectOut.put(strKey, mResult.getData());
                } else {
                    // Strings, numbers and booleans are stored as org.json parsed them, so numbers
                    // may arrive as Integer, Long, Double or BigDecimal.
                    mapObjectOut.put(strKey, oValue);
                }
            }
            mResult = new MResult<Map<String, Object>>(true, null, null, mapObjectOut);
        } catch (Exception e) {
            e.printStackTrace();
            mResult = new MResult<Map<String, Object>>(false, Integer.toString(i), e.getMessage(), null);
        }
        return mResult;
    }

    /**
     * Converts a JSON array into a list, with object elements turned into maps by JsonObject2Map
     * and other elements kept as parsed. Nested arrays are not converted and stay JSONArray
     * instances inside the list. Null elements are dropped, shifting later indexes.
     */
    static public MResult<List<Object>> JsonArray2ListMap(JSONArray jsonArrayIn) {
        MResult<List<Object>> mResult;
        int i = 0;
        try {
            if (jsonArrayIn == null) {
                i = 1;
                throw new Exception("param jsonArrayIn invalid ");
            }
            List<Object> listObjectOut = new ArrayList<Object>();
            if (listObjectOut == null) {
                i = 2;
                throw new Exception("create list fail ");
            }
            int iSize = jsonArrayIn.length();
            for (int j = 0; j < iSize; j++) {
                Object oValue = jsonArrayIn.get(j);
                if ((null == oValue) || (oValue == JSONObject.NULL)) {
                    continue;
                }

                Class classOfValue = oValue.getClass();
                if (classOfValue == null) {
                    i = 102;
                    throw new Exception("get class fail");
                }

                if (classOfValue == JSONObject.class) {
                    MResult<Map<String, Object>> mResultTemp = JsonObject2Map((JSONObject) oValue);
                    if (mResultTemp == null) {
                        i = 401;
                        throw new Exception("convert json object to map fail");
                    }
                    if (mResultTemp.getResult() == false) {
                        // Code "402" carries the nested description, so the caller sees the
                        // innermost message.
                        i = 402;
                        throw new Exception(mResultTemp.getErrorDesc());
                    }
                    listObjectOut.add(mResultTemp.getData());
                } else {
                    listObjectOut.add(oValue);
                }
            }
            mResult = new MResult<List<Object>>(true, null, null, listObjectOut);
        } catch (Exception e) {
            e.printStackTrace();
            mResult = new MResult<List<Object>>(false, Integer.toString(i), e.getMessage(), null);
        }
        return mResult;
    }

    /**
     * Builds a JSON object from a map, skipping null keys, empty keys, null values and ignored
     * keys. A null or empty map fails with code "1", and so does every nested empty map, which
     * makes the parent fail with "202". Code "2" covers an empty ignore array, for which array2Map
     * returns null.
     */
    static public MResult<JSONObject> Map2Json(Map<String, Object> mapData, String[] arrayColumnIgnore) {
        MResult<JSONObject> mResult;
        int i = 0;
        try {
            if (mapData == null || mapData.isEmpty()) {
                i = 1;
                throw new Exception(" param mapData is invalid ");
            }
            Map<String, Boolean> mapColumnIgnore = null;
            if (arrayColumnIgnore != null) {
                mapColumnIgnore = array2Map(arrayColumnIgnore, true);
                if (mapColumnIgnore == null) {
                    i = 2;
                    throw new Exception(" create map fail");
                }
            }

            JSONObject jsonObject = new JSONObject();
            if (jsonObject == null) {
                i = 2;
                throw new Exception(" create json object fail ");
            }

            for (String strField : mapData.keySet()) {
                if ((strField == null) || strField.isEmpty()) {
                    continue;
                }

                // The ignore list applies to this level only; nested maps, lists and beans are
                // converted with no ignore list.
                if (mapColumnIgnore != null) {
                    Boolean bValue = mapColumnIgnore.get(strField);
                    if (bValue != null) {
                        if (bValue == true)
                            continue;
                    }
                }

                Object oValue = mapData.get(strField);
                if (oValue == null) {
                    continue;
                }

                // Scalar wrappers and strings are stored without conversion; each branch puts the
                // value as is.
                if (oValue instanceof Integer) {
                    jsonObject.put(strField, oValue);
                } else if (oValue instanceof Short) {
                    jsonObject.put(strField, oValue);
                } else if (oValue instanceof Byte) {
                    jsonObject.put(strField, oValue);
                } else if (oValue instanceof Long) {
                    jsonObject.put(strField, oValue);
                } else if (oValue instanceof Float) {
                    jsonObject.put(strField, oValue);
                } else if (oValue instanceof Double) {
                    jsonObject.put(strField, oValue);
                } else if (oValue instanceof String) {
                    jsonObject.put(strField, oValue);
                } else if (oValue instanceof Boolean) {
                    jsonObject.put(strField, oValue);
                } else if (oValue instanceof Map) {
                    Map<String, Object> tempMap = (Map<String, Object>) oValue;

                    MResult<JSONObject> mResultTemp = Map2Json(tempMap, null);
                    if (mResultTemp == null) {
                        i = 201;
                        throw new Exception("convert map to json fail");
                    }
                    if (mResultTemp.getResult() == false) {
                        i = 202;
                        throw new Exception(mResultTemp.getErrorDesc());
                    }
                    jsonObject.put(strField, mResultTemp.getData());
                } else if (oValue instanceof List) {
                    List<Object> tempList = (List<Object>) oValue;

                    // An empty nested list makes List2Json fail with code "1", so this call then
                    // fails with "402".
                    MResult<JSONArray> mResultTemp = List2Json(tempList, null);
                    if (mResultTemp == null) {
                        i = 401;
                        throw new Exception("convert list to json array fail");
                    }
                    if (mResultTemp.getResult() == false) {
                        i = 402;
                        throw new Exception(mResultTemp.getErrorDesc());
                    }
                    jsonObject.put(strField, mResultTemp.getData());
                } else {
                    // Any other value, including Character and Enum instances, is treated as a
                    // bean and passed to Object2Json.
                    MResult<JSONObject> mResultTemp = Object2Json(oValue, null);
                    if (mResultTemp == null) {
                        i = 601;
                        throw new Exception("convert object to json fail");
                    }
                    if (mResultTemp.getResult() == false) {
                        i = 602;
                        throw new Exception(mResultTemp.getErrorDesc());
                    }
                    jsonObject.put(strField, mResultTemp.getData());
                }
            }
            mResult = new MResult<JSONObject>(true, null, null, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            mResult = new MResult<JSONObject>(false, Integer.toString(i), e.getMessage(), null);
        }
        return mResult;
    }

    /**
     * Builds a JSON object from a bean's declared non-static fields read through getters, skipping
     * null values, fields without getters and ignored names. Values are converted by their runtime
     * class. Nested beans are converted recursively with the same ignore list, so the object graph
     * must not contain cycles.
     */
    static public MResult<JSONObject> Object2Json(Object objectIn, String[] arrayColumnIgnore) {
        MResult<JSONObject> mResult;
        int i = 0;
        try {
            if (objectIn == null) {
                i = 1;
                throw new Exception(" param objectIn invalid ");
            }

            Map<String, Boolean> mapColumnIgnore = null;
            // Unlike Map2Json, an empty ignore array here simply means no names are ignored.
            if (arrayColumnIgnore != null && arrayColumnIgnore.length > 0) {
                mapColumnIgnore = array2Map(arrayColumnIgnore, true);
                if (mapColumnIgnore == null) {
                    i = 2;
                    throw new Exception(" create map fail");
                }
            }

            Class<?> classOfObject = objectIn.getClass();
            if (classOfObject == null) {
                i = 2;
                throw new Exception(" get class fail ");
            }

            // Only fields declared in the runtime class are seen; inherited fields are not
            // written.
            Field[] fields = classOfObject.getDeclaredFields();
            if (fields == null) {
                i = 3;
                throw new Exception(" get field fail ");
            }
            // A class that declares no fields at all, static ones included, fails with code "4";
            // as a nested value it makes the parent fail with "602".
            if (fields.length <= 0) {
                i = 4;
                throw new Exception(" field info invalid ");
            }

            JSONObject jsonObject = new JSONObject();
            if (jsonObject == null) {
                i = 5;
                throw new Exception(" create json object fail ");
            }

            for (int j = 0; j < fields.length; j++) {
                if (fields[j] == null) {
                    continue;
                }

                // 过滤静态属性
                if (Modifier.isStatic(fields[j].getModifiers())) {
                    continue;
                }

                String strField = fields[j].getName();
                if ((strField == null) || strField.isEmpty()) {
                    continue;
                }

                if (mapColumnIgnore != null) {
                    Boolean bValue = mapColumnIgnore.get(strField);
                    if (bValue != null) {
                        if (bValue == true) {
                            continue;
                        }
                    }
                }

                Object oValue = getValue(objectIn, strField);
                if (oValue == null) {
                    continue;
                }

                // The class is that of the value, not the field's declared type, so a field typed
                // Object holding an Integer takes the Integer branch.
                Class classOfField = oValue.getClass();
                if ((classOfField == Integer.class) || (classOfField == int.class)) {
                    jsonObject.put(strField, oValue);
                } else if ((classOfField == Short.class) || (classOfField == short.class)) {
                    // Short and Byte values are widened to int before being stored in the JSON
                    // object.
                    jsonObject.put(strField, ((Short) oValue).intValue());
                } else if ((classOfField == Byte.class) || (classOfField == byte.class)) {
                    jsonObject.put(strField, ((Byte) oValue).intValue());
                } else if ((classOfField == Long.class) || (classOfField == long.class)) {
                    jsonObject.put(strField, oValue);
                } else if ((classOfField == Float.class) || (classOfField == float.class)) {
                    // Float becomes double, which exposes the binary value: 0.1f is written as
                    // 0.10000000149011612.
                    jsonObject.put(strField, ((Float) oValue).doubleValue());
                } else if ((classOfField == Double.class) || (classOfField == double.class)) {
                    jsonObject.put(strField, oValue);
                } else {
                    if (oValue instanceof String) {
                        jsonObject.put(strField, oValue);
                    } else if ((classOfField == Boolean.class) || (classOfField == boolean.class)) {
                        jsonObject.put(strField, oValue);
                    } else if (oValue instanceof Map) {
                        Map<String, Object> tempMap = (Map<String, Object>) oValue;

                        MResult<JSONObject> mResultTemp = Map2Json(tempMap, null);
                        if (mResultTemp == null) {
                            i = 201;
                            throw new Exception("convert map to json fail");
                        }
                        if (mResultTemp.getResult() == false) {
                            i = 202;
                            throw new Exception(mResultTemp.getErrorDesc());
                        }
                        jsonObject.put(strField, mResultTemp.getData());
                    } else if (oValue instanceof List) {
                        List<Object> tempList = (List<Object>) oValue;
                        // An empty list becomes [] here, because List2Json rejects empty lists
                        // with code "1".
                        if (tempList.isEmpty()) {
                            jsonObject.put(strField, new JSONArray());
                            continue;
                        }

                        // Elements are converted with no ignore list, unlike the nested bean
                        // branch below.
                        MResult<JSONArray> mResultTemp = List2Json(tempList, null);
                        if (mResultTemp == null) {
                            i = 401;
                            throw new Exception("convert list to json array fail");
                        }
                        if (mResultTemp.getResult() == false) {
                            i = 402;
                            throw new Exception(mResultTemp.getErrorDesc());
                        }
                        jsonObject.put(strField, mResultTemp.getData());
                    } else if (oValue instanceof Enum) {
                        // Enums are written as their constant name.
                        jsonObject.put(strField, ((Enum<?>) oValue).name());
                    } else if (oValue instanceof Character) {
                        jsonObject.put(strField, oValue.toString());
                    } else {
                        // Passing arrayColumnIgnore down drops the listed names at every nesting
                        // depth, not only at the top level.
                        MResult<JSONObject> mResultTemp = Object2Json(oValue, arrayColumnIgnore);
                        if (mResultTemp == null) {
                            i = 601;
                            throw new Exception("convert object to json fail");
                        }
                        if (mResultTemp.getResult() == false) {
                            i = 602;
                            throw new Exception(mResultTemp.getErrorDesc());
                        }
                        jsonObject.put(strField, mResultTemp.getData());
                    }
                }
            }
            mResult = new MResult<JSONObject>(true, null, null, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            mResult = new MResult<JSONObject>(false, Integer.toString(i), e.getMessage(), null);
        }
        return mResult;
    }

    /**
     * Builds a JSON array from a list, skipping null elements. An empty list is a failure (code
     * "1"), not an empty array. The ignore list is passed down to map, list and bean elements. A
     * List element becomes a nested array, an empty one included.
     */
    static public <T> MResult<JSONArray> List2Json(List<T> listData, String[] arrayColumnIgnore) {
        MResult<JSONArray> mResult;
        int i = 0;
        try {
            if (listData == null || listData.isEmpty()) {
                i = 1;
                throw new Exception(" param listData is invalid ");
            }
            JSONArray jsonArray = new JSONArray();
            if (jsonArray == null) {
                i = 2;
                throw new Exception(" create json array fail ");
            }

            int iSize = listData.size();
            // Null elements are skipped, so the array can be shorter than the list.
            for (int j = 0; j < iSize; j++) {
                T oValue = listData.get(j);
                if (oValue == null) {
                    continue;
                }

                Class classOfObject = oValue.getClass();
                if (classOfObject == null) {
                    continue;
                }

                if (oValue instanceof Integer) {
                    jsonArray.put(oValue);
                } else if (oValue instanceof Short) {
                    jsonArray.put(oValue);
                } else if (oValue instanceof Byte) {
                    jsonArray.put(oValue);
                } else if (oValue instanceof Long) {
                    jsonArray.put(oValue);
                } else if (oValue instanceof Float) {
                    jsonArray.put(oValue);
                } else if (oValue instanceof Double) {
                    jsonArray.put(oValue);
                } else if (oValue instanceof String) {
                    jsonArray.put(oValue);
                } else if (oValue instanceof Boolean) {
                    jsonArray.put(oValue);
                } else if (oValue instanceof Map) {
                    Map<String, Object> tempMap = (Map<String, Object>) oValue;

                    // Map elements receive the ignore list, whereas Map2Json passes none to its
                    // own nested maps.
                    MResult<JSONObject> mResultTemp = Map2Json(tempMap, arrayColumnIgnore);
                    if (mResultTemp == null) {
                        i = 201;
                        throw new Exception("convert map to json fail");
                    }
                    if (mResultTemp.getResult() == false) {
                        i = 202;
                        throw new Exception(mResultTemp.getErrorDesc());
                    }
                    jsonArray.put(mResultTemp.getData());
                } else if (oValue instanceof List) {
                    List<Object> tempList = (List<Object>) oValue;
                    // An empty nested list becomes [] rather than failing, because the recursive
                    // call would reject it with code "1".
                    if (tempList.isEmpty()) {
                        jsonArray.put(new JSONArray());
                        continue;
                    }

                    MResult<JSONArray> mResultTemp = List2Json(tempList, arrayColumnIgnore);
                    if (mResultTemp == null) {
                        i = 301;
                        throw new Exception("convert list to json array fail");
                    }
                    if (mResultTemp.getResult() == false) {
                        i = 302;
                        throw new Exception(mResultTemp.getErrorDesc());
                    }
                    jsonArray.put(mResultTemp.getData());
                } else {
                    // Remaining elements, Enum and Character included, are treated as beans; the
                    // error codes in this branch are 401/402, the ones Map2Json uses for lists.
                    MResult<JSONObject> mResultTemp = Object2Json(oValue, arrayColumnIgnore);
                    if (mResultTemp == null) {
                        i = 401;
                        throw new Exception("convert map to json fail");
                    }
                    if (mResultTemp.getResult() == false) {
                        i = 402;
                        throw new Exception(mResultTemp.getErrorDesc());
                    }
                    jsonArray.put(mResultTemp.getData());
                }
            }
            mResult = new MResult<JSONArray>(true, null, null, jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
            mResult = new MResult<>(false, Integer.toString(i), e.getMessage(), null);
        }
        return mResult;
    }

    /**
     * Creates classOfObject and copies each declared non-static field from the map entry with the
     * same key through its setter. A null or empty map fails with code "1". Map keys with no
     * matching field are ignored.
     */
    static public <T> MResult<T> Map2Object(Map<String, Object> mapValue, Class<T> classOfObject) {
        MResult<T> result;
        int i = 0;
        try {
            if ((null == mapValue) || mapValue.isEmpty()) {
                i = 1;
                throw new Exception("param mapValue is invalid");
            }
            if (null == classOfObject) {
                i = 2;
                throw new Exception("param classOfObject is invalid");
            }

            // Needs an accessible no-argument constructor; otherwise newInstance throws and the
            // code is "0".
            T objectOut = classOfObject.newInstance();
            if (objectOut == null) {
                i = 3;
                throw new Exception("create object fail");
            }

            Field[] fields = classOfObject.getDeclaredFields();
            if (null == fields) {
                i = 4;
                throw new Exception("get fields fail");
            }

            for (int j = 0; j < fields.length; j++) {
                if (fields[j] == null) {
                    continue;
                }
                // 过滤静态属性
                if (Modifier.isStatic(fields[j].getModifiers())) {
                    continue;
                }

                String strField = fields[j].getName();
                if ((strField == null) || strField.isEmpty()) {
                    continue;
                }

                if (fields[j].getType() == null) {
                    continue;
                }

                Object oValue = mapValue.get(strField);
                // Null values are not written, so those fields keep their constructor values.
                if (oValue != null) {
                    // setValue failures, such as a Long value for an int setter, are printed and
                    // skipped; the result still reports success.
                    setValue(objectOut, strField, oValue);
                }
            }
            result = new MResult<T>(true, null, null, objectOut);
        } catch (Exception e) {
            e.printStackTrace();
            result = new MResult<T>(false, Integer.toString(i), e.getMessage(), null);
        }
        return result;
    }

    /**
     * Puts every declared non-static field name into a new HashMap with its getter value. Unlike
     * the JSON converters, nulls are kept: a field without a getter, or with a null getter result,
     * maps to null. Passing this map to Map2Object writes only the non-null entries back.
     */
    static public <T> MResult<Map<String, Object>> Object2Map(T objectIn) {
        MResult<Map<String, Object>> result;
        int i = 0;
        try {
            if (objectIn == null) {
                i = 1;
                throw new Exception("param objectIn is invalid");
            }

            Map<String, Object> mapValue = new HashMap<String, Object>();
            if (null == mapValue) {
                i = 2;
                throw new Exception("create map fail");
            }

            Class classOfObject = objectIn.getClass();
            if (classOfObject == null) {
                i = 3;
                throw new Exception("param classOfObject is invalid");
            }

            Field[] fields = classOfObject.getDeclaredFields();
            if (null == fields) {
                i = 4;
                throw new Exception("get fields fail");
            }

            for (int j = 0; j < fields.length; j++) {
                if (fields[j] == null) {
                    continue;
                }
                // 过滤静态属性
                if (Modifier.isStatic(fields[j].getModifiers())) {
                    continue;
                }

                String strField = fields[j].getName();
                if ((strField == null) || strField.isEmpty()) {
                    continue;
                }

                Object oValue = getValue(objectIn, strField);
                mapValue.put(strField, oValue);
            }
            result = new MResult<Map<String, Object>>(true, null, null, mapValue);
        } catch (Exception e) {
            e.printStackTrace();
            result = new MResult<Map<String, Object>>(false, Integer.toString(i), e.getMessage(), null);
        }
        return result;
    }

    /**
     * List form of Map2Object: one new instance per non-null map, built from the field array read
     * once from classOfObject. Null maps are skipped. Any exception, including a failed
     * newInstance, fails the whole call, so no partial list is returned.
     */
    static public <T> MResult<List<T>> Map2Object(List<Map<String, Object>> listValue, Class<T> classOfObject) {
        MResult<List<T>> result;
        int i = 0;
        try {
            if ((null == listValue) || listValue.isEmpty()) {
                i = 1;
                throw new Exception("param listValue is invalid");
            }
            if (null == classOfObject) {
                i = 2;
                throw new Exception("param classOfObject is invalid");
            }

            List<T> listOut = new ArrayList<T>();
            if (null == listOut) {
                i = 3;
                throw new Exception("create list fail");
            }

            Field[] fields = classOfObject.getDeclaredFields();
            if (null == fields) {
                i = 10;
                throw new Exception("get fields fail");
            }

            for (Map<String, Object> mapValue : listValue) {
                if (mapValue == null) {
                    continue;
                }

                // A fresh instance per map keeps the values of different maps apart.
                T objectOut = classOfObject.newInstance();
                if (objectOut == null) {
                    i = 101;
                    throw new Exception("create object fail");
                }

                for (int j = 0; j < fields.length; j++) {
                    if (fields[j] == null) {
                        continue;
                    }
                    // 过滤静态属性
                    if (Modifier.isStatic(fields[j].getModifiers())) {
                        continue;
                    }

                    String strField = fields[j].getName();
                    if ((strField == null) || strField.isEmpty()) {
                        continue;
                    }

                    if (fields[j].getType() == null) {
                        continue;
                    }

                    Object oValue = mapValue.get(strField);
                    if (oValue != null) {
                        // As in the single form, mismatched values are printed and skipped without
                        // failing the call.
                        setValue(objectOut, strField, oValue);
                    }
                }
                listOut.add(objectOut);
            }
            result = new MResult<List<T>>(true, null, null, listOut);
        } catch (Exception e) {
            e.printStackTrace();
            result = new MResult<List<T>>(false, Integer.toString(i), e.getMessage(), null);
        }
        return result;
    }

    /**
     * List form of Object2Map: one map per non-null element. A null or empty list fails with code
     * "1", and a null first element with code "2", although later null elements are skipped.
     */
    static public <T> MResult<List<Map<String, Object>>> Object2Map(List<T> listValue) {
        MResult<List<Map<String, Object>>> result;
        int i = 0;
        try {
            if ((null == listValue) || listValue.isEmpty()) {
                i = 1;
                throw new Exception("param listValue is invalid");
            }

            // 获取第一个对象信息，主要用于获取属性
            T objectIn = listValue.get(0);
            if (null == objectIn) {
                i = 2;
                throw new Exception("list item is invalid");
            }

            List<Map<String, Object>> listOut = new ArrayList<Map<String, Object>>();
            if (null == listOut) {
                i = 3;
                throw new Exception("create list fail");
            }

            Class classOfObject = objectIn.getClass();
            if (classOfObject == null) {
                i = 4;
                throw new Exception("param classOfObject is invalid");
            }

            Field[] fields = classOfObject.getDeclaredFields();
            if (null == fields) {
                i = 5;
                throw new Exception("get fields fail");
            }

            for (T objectItem : listValue) {
                if (null == objectItem) {
                    continue;
                }

                Map<String, Object> mapValue = new HashMap<String, Object>();
                if (null == mapValue) {
                    i = 101;
                    throw new Exception("create map fail");
                }

                for (int j = 0; j < fields.length; j++) {
                    if (fields[j] == null) {
                        continue;
                    }
                    // 过滤静态属性
                    if (Modifier.isStatic(fields[j].getModifiers())) {
                        continue;
                    }

                    String strField = fields[j].getName();
                    if ((strField == null) || strField.isEmpty()) {
                        continue;
                    }

                    // getValue resolves the getter on each element's own class, so an element of
                    // another class still yields values for matching getter names and null for the
                    // rest.
                    Object oValue = getValue(objectItem, strField);
                    mapValue.put(strField, oValue);
                }
                listOut.add(mapValue);
            }
            result = new MResult<List<Map<String, Object>>>(true, null, null, listOut);
        } catch (Exception e) {
            e.printStackTrace();
            result = new MResult<List<Map<String, Object>>>(false, Integer.toString(i), e.getMessage(), null);
        }
        return result;
    }

    /**
     * Maps each non-null, non-empty string in the array to the same value, e.g. {"id", "", "id",
     * "name"} with true gives {id=true, name=true}; duplicates collapse. A null or empty array
     * prints a stack trace and returns null, which callers treat as failure.
     */
    static public <T> Map<String, T> array2Map(String[] array, T value) {
        Map<String, T> mapResult = null;
        try {
            if ((null == array) || (array.length == 0))
                throw new Exception("param array is invalid");
            else {
                mapResult = new HashMap<String, T>();
                if (null == mapResult) {
                    throw new Exception("create map fail");
                } else {
                    for (int i = 0; i < array.length; i++) {
                        if ((null == array[i]) || array[i].isEmpty())
                            continue;
                        mapResult.put(array[i], value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapResult;
    }

    /**
     * Indexes the items by the value of one property read through its getter. Null items and null
     * keys are skipped. When two items share a key, the later one replaces the earlier. Keys are
     * compared by the getter values' equals and hashCode.
     */
    static public <T> Map<Object, T> list2Map(List<T> listIn, String strField) {
        // The map is created before the checks, so invalid arguments give an empty map, never
        // null.
        Map<Object, T> mapResult = new HashMap<Object, T>();
        try {
            if (listIn == null)
                throw new Exception("param listIn invalid");
            else if ((strField == null) || strField.isEmpty())
                throw new Exception("param strField invalid");
            else if (mapResult == null)
                throw new Exception("create map fail");
            else {
                for (T item : listIn) {
                    if (item == null) {
                        continue;
                    }
                    Object oValue = getValue(item, strField);
                    if (oValue == null) {
                        continue;
                    } else {
                        mapResult.put(oValue, item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapResult;
    }

    /**
     * Reads a whole file into an array sized from File.length. It returns null on a null or empty
     * name, a missing path, a directory or any I/O error.
     */
    static public byte[] readFile(String fileName) {
        byte[] buffer = null;
        FileInputStream fin = null;
        try {
            if ((null == fileName) || fileName.isEmpty()) {
                throw new Exception("param invalid");
            } else {
                File file = new File(fileName);
                if (null == file) {
                    throw new Exception("create file fail");
                }
                if (!file.exists()) {
                    throw new Exception("config file no exist");
                }
                if (!file.isFile()) {
                    throw new Exception("config file invalid");
                }

                Long f = file.length();
                // The long length is narrowed to int, and the array is filled by a single read
                // call.
                buffer = new byte[f.intValue()];
                fin = new FileInputStream(file);
                fin.read(buffer);
                fin.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            buffer = null;
        } finally {
            // The finally block closes the stream whatever happened; on the normal path this
            // second close comes after the one above.
            if (null != fin) {
                try {
                    fin.close();
                } catch (Exception exception) {
                }
            }
        }
        return buffer;
    }

    /**
     * Reads a stream to its end and returns all bytes in one array. An empty stream gives a
     * zero-length array, and a null stream or an I/O error gives null. The stream is not closed;
     * the caller keeps ownership of it.
     */
    static public byte[] readFile(InputStream inputStream) {
        try {
            byte[] buffer = null;
            if (null == inputStream) {
                throw new Exception("param invalid");
            } else {
                List<byte[]> listData = new ArrayList<byte[]>();
                if (listData == null) {
                    throw new Exception("create list fail");
                }

                List<Integer> listDataLength = new ArrayList<Integer>();
                if (listDataLength == null) {
                    throw new Exception("create list fail");
                }

                int iRead = 0;
                int iLengthAll = 0;
                while (true) {
                    // A new array is needed for each read because listData keeps references to
                    // earlier chunks; reusing one array would overwrite bytes already stored.
                    byte[] temp = new byte[C_BUFFER_SIZE];
                    iRead = inputStream.read(temp);
                    if (iRead == -1) {
                        break;
                    }
                    // The actual count is recorded per chunk because a read can return less than
                    // C_BUFFER_SIZE. A 150000-byte stream read in full chunks gives 65536 + 65536
                    // + 18928 = 150000.
                    iLengthAll += iRead;
                    listData.add(temp);
                    listDataLength.add(Integer.valueOf(iRead));
                }

                buffer = new byte[iLengthAll];
                int iSize = listData.size();
                int iPos = 0;
                for (int i = 0; i < iSize; i++) {
                    byte[] data = listData.get(i);
                    int dataLength = listDataLength.get(i).intValue();
                    // Only the recorded count is copied from each chunk, so unused space at the
                    // end of a chunk never reaches the result.
                    System.arraycopy(data, 0, buffer, iPos, dataLength);
                    iPos += dataLength;
                }
            }
            return buffer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads a text file and joins its lines with the line terminators removed, so "a\nb\n" gives
     * "ab". FileReader decodes with the platform default charset. An empty file gives "", while
     * any failure gives null.
     */
    static public String readFileByLines(String fileName) {
        String strResult = "";
        BufferedReader reader = null;
        try {
            if ((null == fileName) || fileName.isEmpty()) {
                throw new Exception("param invalid");
            } else {
                File file = new File(fileName);
                if (null == file) {
                    throw new Exception("create file fail");
                }
                if (!file.exists()) {
                    throw new Exception("config file no exist");
                }
                if (!file.isFile()) {
                    throw new Exception("config file invalid");
                }

                reader = new BufferedReader(new FileReader(file));
                String tempString = null;
                while ((tempString = reader.readLine()) != null) {
                    // The repeated concatenation copies the whole string on every line, so cost
                    // grows quadratically with the number of lines.
                    strResult += tempString;
                }
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            strResult = null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e1) {
                }
            }
        }
        return strResult;
    }

    /**
     * Stream form of readFileByLines, decoding with the given charset name, or UTF-8 when it is
     * null or empty. Line terminators are removed. An unknown charset name throws
     * UnsupportedEncodingException, and the result is null.
     */
    static public String readFileByLines(InputStream inputStream, String encode) {
        String strResult = "";
        BufferedReader reader = null;
        try {
            if (null == inputStream) {
                throw new Exception("param invalid");
            } else {
                String charsetName = "utf-8";
                if ((encode == null) || encode.isEmpty()) {
                    charsetName = "utf-8";
                } else {
                    charsetName = encode;
                }

                reader = new BufferedReader(new InputStreamReader(inputStream, charsetName));
                String tempString = null;
                while ((tempString = reader.readLine()) != null) {
                    strResult += tempString;
                }
                // Closing the reader also closes the caller's input stream, so the stream cannot
                // be read again afterwards.
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            strResult = null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e1) {
                }
            }
        }
        return strResult;
    }

    /**
     * Copies a file by path in 64 KiB chunks and returns true only when the whole copy completed.
     * A missing source gives false, and the destination is created or truncated by
     * FileOutputStream.
     */
    static public boolean copyFile(String fileSource, String fileDest) {
        boolean bResult = false;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            File sourceFile = new File(fileSource);
            if (false == sourceFile.exists()) {
                // The empty message only serves to jump to the catch block, which prints the stack
                // trace and leaves the result false.
                throw new Exception("");
            }
            inputStream = new FileInputStream(fileSource);
            outputStream = new FileOutputStream(fileDest);

            byte[] buffer = new byte[C_BUFFER_SIZE];
            int iRead = 0;
            while (true) {
                iRead = inputStream.read(buffer);
                if (iRead == -1) {
                    break;
                }
                // Only iRead bytes are written, because the last chunk usually fills just part of
                // the buffer.
                outputStream.write(buffer, 0, iRead);
            }
            inputStream.close();
            outputStream.close();

            bResult = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (Exception exception) {
                }
            }
            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (Exception exception) {
                }
            }
        }
        return bResult;
    }

    /**
     * Copies one stream into another until end of input. Neither stream is flushed or closed; the
     * caller owns both. Null streams or an I/O error give false, and bytes written before an error
     * stay written.
     */
    static public boolean copyFile(InputStream inputStream, OutputStream outputStream) {
        boolean bResult = false;
        try {
            if (null == inputStream) {
                throw new Exception("param is invalid");
            }
            if (null == outputStream) {
                throw new Exception("param is invalid");
            }

            byte[] buffer = new byte[C_BUFFER_SIZE];
            int iRead = 0;
            while (true) {
                iRead = inputStream.read(buffer);
                if (iRead == -1) {
                    break;
                }
                outputStream.write(buffer, 0, iRead);
            }

            bResult = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bResult;
    }

    /**
     * Deletes a file, or a directory tree depth-first. A null or missing path does nothing, and
     * results of delete are ignored, so the caller is not told about files that could not be
     * removed.
     */
    static public void deleteFile(File file) {
        if (null != file) {
            if (file.exists() == true) {
                if (file.isFile() == true) {
                    file.delete();
                } else if (file.isDirectory() == true) {
                    // listFiles returns null when the directory cannot be listed; the loop
                    // condition then skips the children.
                    File files[] = file.listFiles();
                    for (int i = 0; (files != null) && (i < files.length); i++) {
                        // Children are removed before the directory itself because File.delete
                        // does not remove a non-empty directory.
                        deleteFile(files[i]);
                    }
                    file.delete();
                }
            }
        }
    }

    /**
     * Concatenates byte chunks, each trimmed to its paired length, in the chunk-plus-count layout
     * readFile(InputStream) builds internally. Lists of unequal size, or a total of zero, give
     * null. For chunks {1,2,3,9} and {4,5} with lengths 3 and 2, the result is {1,2,3,4,5}.
     */
    static public byte[] joinData(List<byte[]> listData, List<Integer> listDataLength) {
        byte[] result = null;
        try {
            if (null == listData) {
                throw new Exception("param listData is invalid");
            }
            if (null == listDataLength) {
                throw new Exception("param listDataLength is invalid");
            }
            int iSize = listData.size();
            if (iSize != listDataLength.size()) {
                throw new Exception("param is invalid");
            }

            int iDataLength = 0;
            for (int i = 0; i < iSize; i++) {
                byte[] data = listData.get(i);
                // Null or empty chunks are skipped, and so are null, zero or negative lengths;
                // both passes apply the same rule, so the total matches the bytes copied.
                if ((null == data) || (data.length <= 0)) {
                    continue;
                }
                Integer temp = listDataLength.get(i);
                if ((temp != null) && (temp.intValue() > 0)) {
                    iDataLength += temp.intValue();
                }
            }
            if (iDataLength <= 0) {
                throw new Exception("data is invalid");
            }

            byte[] data = new byte[iDataLength];
            if (null == data) {
                throw new Exception("create object fail");
            }

            int iPos = 0;
            for (int i = 0; i < iSize; i++) {
                byte[] temp = listData.get(i);
                if ((null == temp) || (temp.length <= 0)) {
                    continue;
                }
                Integer iLength = listDataLength.get(i);
                if ((iLength != null) && (iLength.intValue() > 0)) {
                    // A length larger than its chunk makes arraycopy throw
                    // IndexOutOfBoundsException, and the method then returns null.
                    System.arraycopy(temp, 0, data, iPos, iLength.intValue());
                    iPos += iLength.intValue();
                }
            }
            result = data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
