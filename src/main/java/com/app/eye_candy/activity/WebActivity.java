/*
 * Shows a title bar and a WebView, filled either from a URL or from an HTML fragment passed in the
 * starting Intent. The extras named by the three C_PARAM_INPUT_* keys choose the title and the
 * source. A non-empty URL wins; otherwise the content string is wrapped in an HTML page template
 * and loaded as data. Any exception during setup is printed and closes the activity.
 */
package com.app.eye_candy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.eye_candy.R;

/**
 * Callers fill the Intent extras under the public key constants before starting this activity.
 * Nothing else configures it.
 */
public class WebActivity extends BaseActivity
{
    /****************************************************************************************************
     ****************************************************************************************************
     ****************************************************************************************************
     (II) STATIC PUBLIC CONSTANT
     ****************************************************************************************************
     ****************************************************************************************************
     ****************************************************************************************************/
    public static final String                              C_PARAM_INPUT_TITLE                             = "title";
    /**
     * If this extra is present and non-empty, the content extra is ignored.
     */
    public static final String                              C_PARAM_INPUT_URL                               = "url";
    /**
     * Read only when the URL extra is null or empty. It is inserted as HTML into the body of the
     * page template, not as plain text.
     */
    public static final String                              C_PARAM_INPUT_CONTENT                           = "content";

    /****************************************************************************************************
     ****************************************************************************************************
     ****************************************************************************************************
     (III) MEMBER VARIABLE
     ****************************************************************************************************
     ****************************************************************************************************
     ****************************************************************************************************/
    private RelativeLayout                                  mLayoutTitleButtonLeft                          = null;
    private TextView                                        mTextViewCaption                                = null;
    /**
     * Configured identically in both branches of onCreate. Only the URL branch installs a
     * WebViewClient.
     */
    private WebView                                         mWebViewArticleDetail                           = null;

    /****************************************************************************************************
     ****************************************************************************************************
     ****************************************************************************************************
     (IV) COMMON WORK
     ****************************************************************************************************
     ****************************************************************************************************
     ****************************************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        try
        {
            /**********************************************************************************************
             * 获取控件
             * */
            mLayoutTitleButtonLeft                          = (RelativeLayout)findViewById(R.id.layout_title_button_left);
            mTextViewCaption                                = (TextView)findViewById(R.id.textView_caption);
            mWebViewArticleDetail                           = (WebView)findViewById(R.id.webView_article_detail);

            /**********************************************************************************************
             * 设置控件监听
             * */
            mLayoutTitleButtonLeft.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The title bar's left button behaves exactly like the system Back key.
                    onBackPressed();
                }
            });

            Intent intent                                   = getIntent();
            String                                          strTitle                        = intent.getStringExtra(C_PARAM_INPUT_TITLE);
            String                                          strUrl                          = intent.getStringExtra(C_PARAM_INPUT_URL);
            String                                          strContent                      = intent.getStringExtra(C_PARAM_INPUT_CONTENT);

            // A missing title extra gives null, which setText shows as empty text.
            mTextViewCaption.setText(strTitle);

            // Both null and "" fall through to the HTML-content branch.
            if (strUrl != null && !strUrl.isEmpty())
            {
                WebSettings webSettings                 = mWebViewArticleDetail.getSettings();
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                // JavaScript is enabled in both branches, so scripts in loaded pages and in the
                // passed-in content run.
                webSettings.setJavaScriptEnabled(true);
                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(false);                                  // hide the zoom controls

                // With this client, every link the page follows is loaded again in this same
                // WebView instead of being handed to another app.
                mWebViewArticleDetail.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        // Returning true tells the WebView that the navigation was handled, since
                        // the loadUrl above already started it.
                        return true;
                    }
                });

                mWebViewArticleDetail.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);        // 滚动条风格
                mWebViewArticleDetail.setHorizontalScrollBarEnabled(false);  // 设置WebView水平滚动条
                mWebViewArticleDetail.setHorizontalScrollbarOverlay(true); // 是否可以重叠
                mWebViewArticleDetail.loadUrl(strUrl);
            }
            else
            {
                WebSettings webSettings                 = mWebViewArticleDetail.getSettings();
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(false);                                  // hide the zoom controls

                mWebViewArticleDetail.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);        // 滚动条风格
                mWebViewArticleDetail.setHorizontalScrollBarEnabled(false);  // 设置WebView水平滚动条
                mWebViewArticleDetail.setHorizontalScrollbarOverlay(true); // 是否可以重叠

                // In a format string, %% becomes a single %, so each "100%%" reaches the page as
                // "100%". The two %s slots are filled in order: first the base href, then the
                // content body.
                String                                              strTemp                         = "<!DOCTYPE html><html><head><base href=\"%s\"/><style>body{border:0;margin-top:0;padding:0;} p{border:0;margin:0;padding:0;} img{width: 100%% !important;}</style><style>table{width:100%%;overflow:auto; !important;}</style></head><body><div style='width:100%%;'>%s</div></body></html>";
                // The inner format builds the base URL, so the final string is the template with
                // that base inside the <base> tag and the content in the div. A missing content
                // extra is formatted by %s as the text "null".
                strTemp                                 = String.format(strTemp, String.format("http://%s/", "content.example"), strContent);
                // The base argument passed to the WebView is null. Relative links and images in
                // the content resolve through the <base> tag inside the page.
                mWebViewArticleDetail.loadDataWithBaseURL(null, strTemp, "text/html", "UTF-8", null);
            }
        }
        catch (Exception e)
        {
            // Any setup failure closes the activity rather than leaving a blank page.
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Only calls super. The WebView is not stopped or destroyed here.
        super.onDestroy();
    }
}
