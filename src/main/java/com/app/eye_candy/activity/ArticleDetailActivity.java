/*
 * Shows one article in a WebView. onCreate takes the article id and title out of the shared
 * EyesApplication.C_GLOAL_MAP, sets up the WebView and the title-bar back and share buttons, and
 * starts Task4Init. That task shows a waiting dialog and fetches the article through
 * Business.getArticle off the UI thread, attaching the image path also taken from the shared map.
 * Back on the UI thread it builds an HTML page from the article, loads it and hides the dialog.
 */
package com.app.eye_candy.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.app.eye_candy.EyesApplication;
import com.app.eye_candy.R;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.model.ArticleInfo;
import com.valbelio.mitch.MResult;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ArticleDetailActivity extends BaseFragmentActivity {
    /**
     * These three keys name entries in EyesApplication.C_GLOAL_MAP, not intent extras. The caller
     * must put the values there before starting this activity.
     */
    public static final String C_PARAM_INPUT_ARTICLE_ID = "article_id";
    public static final String C_PARAM_INPUT_ARTICLE_TITLE = "article_title";
    public static final String C_PARAM_INPUT_ARTICLE_IMAGE = "article_image";

    /**
     * 导航栏左侧功能按钮-导航返回
     */
    private RelativeLayout mLayoutTitleButtonLeft = null;
    /**
     * 导航栏右侧功能按钮
     */
    private RelativeLayout mLayoutTitleButtonRight = null;
    private TextView mTextViewArticleTitle = null;
    private TextView mTextViewArticleTime = null;
    private TextView mTextViewArticleType = null;
    /**
     * 文章详情webview
     */
    private WebView mWebViewArticleDetail = null;
    /**
     * 文章详细图片
     */
    private ImageView mImageViewPhoto = null;
    /**
     * 当前文章的id
     */
    private String mArticleID = null;
    /**
     * 文章标题
     */
    private String mArticleTitle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);

        //声明各组件
        try {
            // remove consumes each value, so a recreated activity reads null. A value that isn't a
            // String throws ClassCastException, and the catch finishes the activity.
            this.mArticleID = (String)EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_ARTICLE_ID);
            this.mArticleTitle = (String)EyesApplication.C_GLOAL_MAP.remove(C_PARAM_INPUT_ARTICLE_TITLE);

            this.mLayoutTitleButtonLeft = (RelativeLayout) this.findViewById(R.id.layout_title_button_left);
            this.mLayoutTitleButtonRight = (RelativeLayout) this.findViewById(R.id.layout_title_button_right);
            // 文章标题
            this.mTextViewArticleTitle = (TextView)this.findViewById(R.id.textView_article_title);
            // 文章创建时间
            this.mTextViewArticleTime = (TextView)this.findViewById(R.id.textView_article_time);
            // 文章展示
            this.mWebViewArticleDetail = (WebView)this.findViewById(R.id.webView_article_detail);
            this.mWebViewArticleDetail.getSettings().setJavaScriptEnabled(true);

          /************** 基本设置 **************/
            this.mWebViewArticleDetail.setHorizontalScrollBarEnabled(false); //水平不显示小方块
            this.mWebViewArticleDetail.getSettings().setSupportZoom(true);  //支持缩放
            this.mWebViewArticleDetail.getSettings().setBuiltInZoomControls(true); //设置内置的缩放控件。若为false,则该WebView不可缩放
            this.mWebViewArticleDetail.getSettings().setDisplayZoomControls(false);//隐藏原生的缩放控件
            this.mWebViewArticleDetail.setHorizontalScrollbarOverlay(true);//WebView滚动条是否覆盖在WebView上

            //绑定监听事件
            this.mLayoutTitleButtonLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleDetailActivity.this.onBackPressed();
                }
            });
            this.mLayoutTitleButtonRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the article title as the text, with the id as the link's parameter.
                    shareInfo(mArticleTitle, mArticleID);
                }
            });

            //初始化文章页面
            new Task4Init().execute();
        } catch (Exception e) {
            e.printStackTrace();

            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first. The transition override that follows replaces the
        // default exit animation for that finish.
        super.onBackPressed();

        //左出右入， 反过来就是向右滑动效果
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * 使用shareSDK分享文章
     * @param content
     */
    private void shareInfo(String content, String article_id) {
        try {
            // article_id goes in without URL encoding, so id 42 yields a link ending in
            // ?article_id=42. The same link is used as the title link and the share link.
            String temp = String.format("%s?article_id=%s", "http://app.host.example/Wap/page6/index.html",
                    article_id);

            OnekeyShare oks = new OnekeyShare();
            // title标题，微信、QQ和QQ空间等平台使用
            oks.setTitle("护眼知识");
            // titleUrl QQ和QQ空间跳转链接
            oks.setTitleUrl(temp);

            // text是分享文本，所有平台都需要这个字段
            oks.setText(content);
            // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
            oks.setImageUrl("http://app.host.example/Wap/ic_launcher.png");
            // url在微信、Facebook等平台中使用
            oks.setUrl(temp);

            // 启动分享GUI
            oks.show(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private class Task4Init extends AsyncTask<String, Integer, Boolean> {
        /**
         * Assigned only when the fetch succeeds. onPostExecute reads it on the UI thread after
         * doInBackground returns.
         */
        private ArticleInfo mArticleInfo = null;
        /**
         * Runs on the UI thread before {@link #doInBackground}.
         *
         * @see #onPostExecute
         * @see #doInBackground
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //显示等待对话框
            ArticleDetailActivity.this.showWaitingDialog(false);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean result = false;
            try {
                // Removed here on the worker thread, so the image entry is consumed only when the
                // task runs. A missing entry gives null.
                String articleImage = (String)EyesApplication.C_GLOAL_MAP.remove(
                        ArticleDetailActivity.C_PARAM_INPUT_ARTICLE_IMAGE);

                MResult<ArticleInfo> resultBusiness
                        = Business.getArticle(ArticleDetailActivity.this.mArticleID);
                boolean bValue = resultBusiness.getResult();
                if(bValue) {
                    mArticleInfo = resultBusiness.getData();
                    // Overwrites the article's picture URL with the caller's value, even when that
                    // value is null.
                    mArticleInfo.setPic_url(articleImage);
                }
                result = bValue;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // onPostExecute does not branch on this flag. After a failed fetch mArticleInfo is
            // null, so the first access below throws; the catch leaves the WebView empty and
            // finally still hides the dialog.
            return result;
        }

        /**
         * <p>Runs on the UI thread after {@link #doInBackground}. The
         * specified result is the value returned by {@link #doInBackground}.</p>
         * <p/>
         * <p>This method won't be invoked if the task was cancelled.</p>
         *
         * @param aBoolean The result of the operation computed by {@link #doInBackground}.
         * @see #onPreExecute
         * @see #doInBackground
         * @see #onCancelled(Object)
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            try {
                // time_create is taken as seconds and scaled to milliseconds, so 60 becomes 60000.
                // The pattern formats it in the device's default time zone.
                Date date = new Date(this.mArticleInfo.getTime_create()*1000L);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                String time = simpleDateFormat.format(date);
                // Used as the page's base element so relative image paths resolve against the host
                // root, because loadDataWithBaseURL below gets a null base URL.
                String paramUrl = String.format("http://%s/", "app.host.example");
                // Each %% prints a literal percent sign. The six arguments fill, in order, base,
                // top image, title, date, read count and content, and the read count must be an
                // integer type for %d or format throws. Title and image are HTML-escaped, while
                // content goes in as raw markup.
                String strTemp = String.format("<!DOCTYPE html><html><head><base href='%s'/>" +
                                "<style>*,body,html,div,p{border:0;margin:0;padding:0;} img{border:0;margin:0;padding:0;align:middle;display:block;margin:0 auto;max-width: 100%% !important;}</style>" +
                                "</head><body>" +
                                "<div><img src='%s' style='width: 100%%;' /></div>" +
                                "<div id='bottomdiv' style='width: 92%%;margin:4%% 4%%;'>" +
                                "<div style='font-size: 20px;font-weight: bold;padding-bottom: 4%%;padding-left:4%%;padding-right:4%%;border-bottom: 1px solid #989898;'>%s</div>" +
                                "<div style='float: left;font-size: 12px;margin: 2%% 4%%;color: #989898;'>%s</div>" +
                                "<div style='float: right;font-size: 12px;margin: 2%% 4%%;color: #989898;'>阅读量：%d</div>" +
                                "<div style='margin: 12%% 4%% 0 4%%;font-size: 16px;color: #989898;'>%s</div>" +
                                "</div>" +
                                "</body></html>",
                        paramUrl, htmlText(this.mArticleInfo.getDetail_pic()),
                        htmlText(this.mArticleInfo.getTitle()), time, this.mArticleInfo.getArticle_count(),this.mArticleInfo.getContent());
                ArticleDetailActivity.this.mWebViewArticleDetail.loadDataWithBaseURL(null, strTemp, "text/html", "UTF-8", null);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                //隐藏等待对话框
                ArticleDetailActivity.this.hideWaitingDialog();
            }
        }

        /**
         * Escapes HTML special characters. null stays null, which String.format then prints as the
         * text null.
         */
        private String htmlText(String value) {
            return value == null ? null : TextUtils.htmlEncode(value);
        }
    }
}
