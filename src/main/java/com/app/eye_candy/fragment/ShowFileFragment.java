package com.app.eye_candy.fragment;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.eye_candy.EyesApplication;
import com.app.eye_candy.R;
import com.app.eye_candy.business.UIHelper;
import com.valbelio.mitch.MTool;

import java.io.InputStream;

/**
 * 显示文件
 */

public class ShowFileFragment extends BaseFragment {

    public static final String C_PARAM_INPUT_TITLE = "show_file_param_title";                           // String - 窗口标题
    public static final String C_PARAM_INPUT_FILE_NAME = "show_file_param_file_name";               // String - 需要显示的文件名

    private RelativeLayout mLayoutTitleLeft = null;

    private TextView mTextViewCaption = null;
    private TextView mTextViewContext = null;

    /**
     * Title and file name shown, kept in the saved state so that a view recreated from it shows
     * the file again.
     */
    private String mTitle = null;
    private String mFileName = null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View result = null;
        try {
            // The title and file name are taken out of the global map, so the caller must put them
            // in before every showing. A second onCreateView gets null and the screen is cleared.
            mTitle = (String)EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_TITLE);
            mFileName = (String)EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_FILE_NAME);
            // A view recreated from saved state finds the map entries gone; they come back from
            // the saved state.
            if (savedInstanceState != null) {
                mTitle = savedInstanceState.getString(C_PARAM_INPUT_TITLE);
                mFileName = savedInstanceState.getString(C_PARAM_INPUT_FILE_NAME);
            }
            // Inflate the layout for this fragment
            result = inflater.inflate(R.layout.lt_fragment_setting_about_text, container, false);
            mLayoutTitleLeft = (RelativeLayout) result.findViewById(R.id.layout_title_button_left);

            mTextViewCaption = (TextView) result.findViewById(R.id.textView_caption);
            mTextViewContext = (TextView) result.findViewById(R.id.textView_context);

            mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.closeSelf(ShowFileFragment.this);
                }
            });

            mTextViewCaption.setText(mTitle);
            // The file is read in the background. onPostExecute writes into mTextViewContext, so
            // the view lookups above must finish before this call.
            new Task4Init().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString(C_PARAM_INPUT_TITLE, mTitle);
        outState.putString(C_PARAM_INPUT_FILE_NAME, mFileName);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * 初始化
     */
    private class Task4Init extends AsyncTask<Void, Integer, Boolean>
    {
        private String mContext = null;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            boolean result = false;
            InputStream is = null;
            try {
                // A missing or empty file name throws, leaving mContext null, so the text view
                // ends up empty.
                String file_name = mFileName;
                if (file_name==null || file_name.isEmpty()) {
                    throw new Exception("");
                }

                // If the fragment is detached before this runs, getActivity() returns null and the
                // exception is caught like any other read failure.
                AssetManager am = getActivity().getAssets();
                is = am.open(file_name);
                if (is==null) {
                    throw  new Exception("open db config fail");
                }
                // 读文件
                byte[] ab = MTool.readFile(is);
                is.close();
                is = null;
                // Bytes are decoded with the platform default charset.
                mContext = new String(ab);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This only closes anything when reading failed before the explicit close above,
                // because that close also sets is to null.
                try {
                    if (is!=null) {
                        is.close();
                        is = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(final Boolean success)
        {
            super.onPostExecute(success);
            try {
                // success is never true. The display depends only on whether mContext was filled.
                mTextViewContext.setText(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
