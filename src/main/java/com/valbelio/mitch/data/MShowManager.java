/*
 * Drives a ListView whose rows come from a JSON array. parseJson looks up each element's type
 * string in mMapColumnDesc, creates that MColumnDesc subclass and keeps the list, which
 * setListView gives to an inner adapter that asks each row for its own view. Rows can start
 * activities through whichever host was set last, a Fragment or an Activity, as recorded in
 * mStateContext. startActivityForResult takes request codes from a wrapping counter and records
 * which row asked, and onActivityResult uses that record to hand the result back. Call parseJson
 * before setListView, because the adapter receives the list that exists at that moment.
 */
package com.valbelio.mitch.data;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MShowManager {
    public static final int C_STATE_INVALID = 1; // 无效
    public static final int C_STATE_VALID_FRAGMENT = 2; // 有效，来源于Fragment
    public static final int C_STATE_VALID_ACTIVITY = 3; // 有效，来源于Activity
    public static final int C_REQUEST_CODE_MIN = 0;
    public static final int C_REQUEST_CODE_MAX = 65535;
    private static final int C_LIST_VIEW_TAG_KEY_TYPE = 0xF0F0F0F0;/* 列数据类型 */

    private Activity mActivity = null;
    private Fragment mFragment = null;
    private ListView mListView = null;
    private String mJsonData = null;
    /**
     * Maps a type string to a row class. parseJson skips any element whose type has no entry here.
     */
    private Map<String, Class<MColumnDesc>> mMapColumnDesc = new HashMap<String, Class<MColumnDesc>>(); // 列类型描述类
    /**
     * Holds pending requests, keyed by the code passed to the host. onActivityResult clears an
     * entry once its result arrives.
     */
    private Map<Integer, MColumnDesc> mMapRequestCode = new HashMap<Integer, MColumnDesc>(); // 请求码对应的列描述
    private Map<String, Object> mMapData = new HashMap<String, Object>();
    /**
     * Holds the rows from the latest successful parseJson. It is null until then, and the adapter
     * then shows zero rows.
     */
    private List<MColumnDesc> mListColumnDesc = null;

    /**
     * Next request code to hand out. The wrap in startActivityForResult keeps it between
     * mRequestCodeMin and mRequestCodeMax.
     */
    private Integer mRequestCode = 0;
    /**
     * Selects the host used by getIntent and the start methods. Each setter overwrites it, so the
     * last call wins, and a null argument resets it to invalid even if the other host was set
     * before.
     */
    private int mStateContext = C_STATE_INVALID;
    private int mRequestCodeMin = C_REQUEST_CODE_MIN;
    private int mRequestCodeMax = C_REQUEST_CODE_MAX;

    public void setFragment(Fragment fragmentIn) {
        try {
            if (fragmentIn == null) {
                throw new Exception("param is invalid");
            }
            mFragment = fragmentIn;
            mStateContext = C_STATE_VALID_FRAGMENT;
        } catch (Exception e) {
            e.printStackTrace();
            mStateContext = C_STATE_INVALID;
        }
    }

    public void setActivity(Activity activityIn) {
        try {
            if (activityIn == null) {
                throw new Exception("param is invalid");
            }
            mActivity = activityIn;
            mStateContext = C_STATE_VALID_ACTIVITY;
        } catch (Exception e) {
            e.printStackTrace();
            mStateContext = C_STATE_INVALID;
        }
    }

    /**
     * Accepts only 0 <= iMin < iMax <= 65535 and restarts the counter at iMin. For example, (100,
     * 199) hands out 100 through 199 and then wraps to 100. Otherwise it returns false and keeps
     * the old range.
     */
    public boolean setRequestCodeRange(int iMin, int iMax) {
        boolean result = false;
        try {
            if (iMin < C_REQUEST_CODE_MIN) {
                throw new Exception("param is invalid");
            }
            if (iMax > C_REQUEST_CODE_MAX) {
                throw new Exception("param is invalid");
            }
            if (iMin >= iMax) {
                throw new Exception("param is invalid");
            }
            mRequestCodeMin = iMin;
            mRequestCodeMax = iMax;
            mRequestCode = iMin;
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null when no host is set or building the Intent throws. With a Fragment host, the
     * Fragment's Activity serves as the Intent's context.
     */
    public Intent getIntent(Class class4Activity) {
        Intent result = null;
        try {
            switch (mStateContext) {
                default:
                case C_STATE_INVALID:
                    break;
                case C_STATE_VALID_FRAGMENT:
                    result = new Intent(mFragment.getActivity(), class4Activity);
                    break;
                case C_STATE_VALID_ACTIVITY:
                    result = new Intent(mActivity, class4Activity);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns false for a null intent, while no valid Fragment or Activity has been set, or when
     * the start call throws.
     */
    public boolean startActivity(Intent intentIn) {
        boolean result = false;
        try {
            if (intentIn == null) {
                throw new Exception("param is invalid");
            }
            switch (mStateContext) {
                default:
                case C_STATE_INVALID: {
                    throw new Exception("state is invalid");
                }
                case C_STATE_VALID_FRAGMENT: {
                    mFragment.startActivity(intentIn);
                    break;
                }
                case C_STATE_VALID_ACTIVITY: {
                    mActivity.startActivity(intentIn);
                    break;
                }
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The request code is used up before the host is checked, so a call that fails still advances
     * the counter.
     */
    public boolean startActivityForResult(Intent intentIn, MColumnDesc columnDesc) {
        boolean result = false;
        try {
            if (intentIn == null) {
                throw new Exception("param is invalid");
            }
            int iRequestCode;
            // Reading and advancing the counter happen under one lock, so concurrent callers get
            // different codes. Trace with range 0..2: calls receive 0, 1 and 2, then the counter
            // passes the maximum and resets, so the fourth call receives 0 again.
            synchronized (this) {
                iRequestCode = mRequestCode++;
                if (mRequestCode > mRequestCodeMax) {
                    mRequestCode = mRequestCodeMin;
                }
            }
            switch (mStateContext) {
                default:
                case C_STATE_INVALID: {
                    throw new Exception("state is invalid");
                }
                case C_STATE_VALID_FRAGMENT: {
                    mFragment.startActivityForResult(intentIn, iRequestCode);
                    break;
                }
                case C_STATE_VALID_ACTIVITY: {
                    mActivity.startActivityForResult(intentIn, iRequestCode);
                    break;
                }
            }
            // The row is recorded only after the host call returns, so a start that throws leaves
            // no entry. A later request that reuses the same code after a wrap replaces the entry.
            mMapRequestCode.put(iRequestCode, columnDesc);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void onActivityResult(int iRequestCodeIn, int iResultCodeIn, Intent intentIn){
        try {
            // put(code, null) reads and clears the entry in one step. A second result with the
            // same code, or an unknown code, finds null and only prints a trace.
            MColumnDesc columnDesc = mMapRequestCode.put(iRequestCodeIn, null);
            if(columnDesc == null) {
                throw new Exception("logic error, can't find data by request code");
            }
            columnDesc.onActivityResult(iRequestCodeIn, iResultCodeIn, intentIn);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null and keeps the previous list if the string is empty or anything throws:
     * malformed JSON, an element without the type key, or a row class that newInstance can't
     * create, which requires a public no-argument constructor. Elements with an empty or unmapped
     * type are skipped. Each row gets this manager before its own parseJson runs.
     */
    public List<MColumnDesc> parseJson(String strJsonIn) {
        List<MColumnDesc> result = null;
        try {
            if (strJsonIn == null || strJsonIn.isEmpty()) {
                throw new Exception("param is invalid");
            }
            JSONArray jsonArray = new JSONArray(strJsonIn);
            if (jsonArray == null) {
                throw new Exception("param is error");
            }
            List<MColumnDesc> listData = new ArrayList<MColumnDesc>();
            if (listData == null) {
                throw new Exception("create list fail");
            }
            int iSize = jsonArray.length();
            for (int i = 0; i < iSize; ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String strType = jsonObject.getString(MColumnDesc.C_KEY_TYPE);
                if (strType == null || strType.isEmpty()) {
                    continue;
                }
                Class<MColumnDesc> classColumn = mMapColumnDesc.get(strType);
                if (classColumn == null) {
                    continue;
                }
                MColumnDesc columnDesc = classColumn.newInstance();
                columnDesc.setShowManager(this);
                columnDesc.parseJson(jsonObject);
                listData.add(columnDesc);
            }
            result = listData;
            // A new list is built on every call, so an adapter created earlier keeps showing the
            // old rows until setListView runs again.
            mListColumnDesc = listData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds a new adapter over the current mListColumnDesc on every call. A null list gives an
     * empty ListView rather than an error.
     */
    public boolean setListView(ListView listViewIn) {
        boolean result = false;
        try {
            if (listViewIn == null) {
                throw new Exception("param is invalid");
            }
            Adapter4List adapter = new Adapter4List();
            adapter.setData(mListColumnDesc);
            listViewIn.setAdapter(adapter);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Keeps no view logic of its own: each row's MColumnDesc decides how to build its view or
     * reuse convertView.
     */
    private class Adapter4List extends BaseAdapter {

        private List<MColumnDesc> mListData = null;

        public void setData(List<MColumnDesc> listDataIn) {
            mListData = listDataIn;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return (mListData == null ? 0 : mListData.size());
        }

        @Override
        public MColumnDesc getItem(int position) {
            // Returns null instead of throwing when the list is null or the position is out of
            // range.
            MColumnDesc result = null;
            try {
                result = mListData.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // getCount limits the positions the ListView asks for, and the list holds only created
            // rows, so this row is not null.
            MColumnDesc columnDesc = getItem(position);
            return columnDesc.getView(position, convertView, parent);
        }
    }
}
