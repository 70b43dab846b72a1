/*
 * Search screen for articles that returns the user's choice to the activity that started it. The
 * user can type a title and press the keyboard's search key, or tap one of the article-type
 * buttons, which Task4Init loads from local storage off the UI thread and showType lays out three
 * to a row. Both paths call submit. Submit puts only the non-empty value into the result intent,
 * sets RESULT_OK and finishes. Cancel goes through onBackPressed, and no result is set here.
 */
package com.app.eye_candy.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.eye_candy.R;
import com.app.eye_candy.business.Business;

import java.util.List;

/**
 * 搜索文章标题
 */
public class SearchArticleActivity extends BaseFragmentActivity {
    /**
     * Result extras read by the caller. A typed search sets only the name, and a type button sets
     * only the type unless its label is empty.
     */
    public final static String C_PARAM_OUTPUT_ARTICLE_NAME = "SEARCH_ARTICLE_NAME";
    public final static String C_PARAM_OUTPUT_ARTICLE_TYPE = "SEARCH_ARTICLE_TYPE";

    private LinearLayout mLayoutType = null;
    private EditText mEditTextSearch = null;
    private TextView mTextViewCancel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lt_fragment_know_search);

        try {
            mEditTextSearch = (EditText) findViewById(R.id.editText_search);
            mTextViewCancel = (TextView) findViewById(R.id.textView_cancel);
            mLayoutType = (LinearLayout) findViewById(R.id.layout_article_type);

            /**
             * 提交搜索
             */
            mEditTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    switch (actionId) {
                        // Only the search IME action is handled. Returning true consumes it even
                        // when the trimmed text is empty, so an empty search does nothing.
                        case EditorInfo.IME_ACTION_SEARCH: {
                            try {
                                String sName = mEditTextSearch.getText().toString().trim();

                                if ((sName != null) && !sName.isEmpty()) {
                                    submit(sName, "");
                                }

                                return true;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            break;
                        }

                        default: {

                            break;
                        }
                    }

                    // Other actions, and a search that threw, return false so the editor applies
                    // its default handling.
                    return false;
                }
            });

            /**
             * 取消
             */
            mTextViewCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // Started after the views are found, because its onPostExecute fills mLayoutType.
            new Task4Init().execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 显示文章类别列表
     * @param listArticleType
     */
    private void showType(List<String> listArticleType) {
        try {
            // One listener is shared by every type button. It reads the type name from the view
            // tag that showType sets next to the text.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String sType = (String) v.getTag();
                        submit("", sType);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            int iNumberType = listArticleType.size();
            // Rounds up to whole rows of three. For example, 7 types give 7/3 = 2, plus 1 for the
            // remainder, which is 3 rows. An empty list gives 0 rows and adds nothing.
            int iNumberLine = iNumberType / 3 + ((iNumberType % 3 != 0) ? 1 : 0);

            for (int i = 0; i < iNumberLine; i++) {
                View viewRoot = LayoutInflater.from(this).inflate(R.layout.lt_item_know_type, null, false);

                final Button buttonType1 = (Button) viewRoot.findViewById(R.id.button_type_1);
                final Button buttonType2 = (Button) viewRoot.findViewById(R.id.button_type_2);
                final Button buttonType3 = (Button) viewRoot.findViewById(R.id.button_type_3);

                // Only the last row can be short. Its first slot always exists, and the second and
                // third are hidden once their index reaches the count. With 7 types, row 2 fills
                // index 6 and hides the buttons for 7 and 8.
                if (i == (iNumberLine - 1)) { // last line
                    buttonType1.setText(listArticleType.get(i * 3));
                    buttonType1.setTag(listArticleType.get(i * 3));
                    buttonType1.setOnClickListener(listener);

                    if (((i * 3) + 1) >= iNumberType) {
                        buttonType2.setVisibility(View.GONE);
                    } else {
                        buttonType2.setText(listArticleType.get((i * 3) + 1));
                        buttonType2.setTag(listArticleType.get((i * 3) + 1));
                        buttonType2.setOnClickListener(listener);
                    }

                    if (((i * 3) + 2) >= iNumberType) {
                        buttonType3.setVisibility(View.GONE);
                    } else {
                        buttonType3.setText(listArticleType.get((i * 3) + 2));
                        buttonType3.setTag(listArticleType.get((i * 3) + 2));
                        buttonType3.setOnClickListener(listener);
                    }
                } else {
                    // Rows before the last always have three types, because every index up to
                    // i*3+2 is below the count.
                    buttonType1.setText(listArticleType.get(i * 3));
                    buttonType2.setText(listArticleType.get((i * 3) + 1));
                    buttonType3.setText(listArticleType.get((i * 3) + 2));

                    buttonType1.setTag(listArticleType.get(i * 3));
                    buttonType2.setTag(listArticleType.get((i * 3) + 1));
                    buttonType3.setTag(listArticleType.get((i * 3) + 2));

                    buttonType1.setOnClickListener(listener);
                    buttonType2.setOnClickListener(listener);
                    buttonType3.setOnClickListener(listener);
                }

                mLayoutType.addView(viewRoot);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 提交搜索条件
     * @param sArticleName
     * @param sArticleType
     */
    public void submit(String sArticleName, String sArticleType) {
        try {
            Intent intentResult = new Intent();

            if ((sArticleName != null) && !sArticleName.isEmpty()) {
                intentResult.putExtra(C_PARAM_OUTPUT_ARTICLE_NAME, sArticleName);
            }

            if ((sArticleType != null) && !sArticleType.isEmpty()) {
                intentResult.putExtra(C_PARAM_OUTPUT_ARTICLE_TYPE, sArticleType);
            }

            setResult(RESULT_OK, intentResult);

            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 初始化任务
     */
    private class Task4Init extends AsyncTask<Void, Integer, Boolean> {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it on
         * the UI thread.
         */
        private List<String> mListArticleType = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showWaitingDialog(false);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean bResult = false;

            try {
                mListArticleType = Business.getArtileTypeLocal();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return bResult;
        }

        @Override
        protected void onPostExecute(Boolean bResult) {
            super.onPostExecute(bResult);

            try {
                showType(mListArticleType);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Runs in finally, so the dialog closes even when showType throws, for example on
                // a null list.
                hideWaitingDialog();
            }
        }
    }
}
