/*
 * Base for one list row built from a JSON object that carries a columnType string. Subclasses draw
 * the row in getView and receive activity results in onActivityResult. After creating a row,
 * MShowManager sets itself as its owner, and it routes the result of any activity it started for
 * that row back here.
 */
package com.valbelio.mitch.data;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

public abstract class MColumnDesc {
    public static final String C_KEY_TYPE = "columnType"; // json数据中，类型key定义

    protected String mType = null; // 列类型
    protected MShowManager mShowManager = null;

    /**
     * Leaves mType as it was when the object is null or the type is empty. A missing key makes
     * getString throw, and the catch only prints the trace, so the caller sees no error.
     */
    public void parseJson(JSONObject jsonObjectIn){
        try {
            if (jsonObjectIn == null) {
                throw new Exception("param is invalid");
            }
            String strType = jsonObjectIn.getString(C_KEY_TYPE);
            if (strType == null || strType.isEmpty()) {
                throw new Exception("param is error");
            }
            mType = strType;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null only if put throws. While mType is null, put removes the key instead of storing
     * it, so the returned object is empty.
     */
    public JSONObject buildJson() {
        JSONObject result = null;
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(C_KEY_TYPE, mType);
            result = jsonObject;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public MShowManager getShowManager() {
        return mShowManager;
    }

    public void setShowManager(MShowManager showManager) {
        this.mShowManager = showManager;
    }

    public abstract View getView(int position, View convertView, ViewGroup parent);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
