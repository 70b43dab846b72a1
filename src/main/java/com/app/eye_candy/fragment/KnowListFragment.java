/*
 * Shows a two-tab screen: the know tab lists articles fetched page by page from
 * Business.getArticles with optional title and type filters, and the question tab holds a form
 * that sends a question through Business.sendQuestion. The starting tab and filters are read from
 * EyesApplication.C_GLOAL_MAP, replaced by the saved-state Bundle when the view is recreated, and
 * replaced again by the search screen's result, which triggers a reload. Task4Init resets
 * mPageCurrent to 1, loads the first page and installs a new Adapter4Article. Task4Refresh,
 * started by the refresh layout's load-more callback, fetches the next page and passes it to
 * appendPage. Both tasks read the filters and write mPageCurrent and mListArticle from their
 * background threads. Tapping an article puts its id, image and title in the global map and opens
 * ArticleDetailActivity.
 */
package com.app.eye_candy.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.eye_candy.EyesApplication;
import com.app.eye_candy.R;
import com.app.eye_candy.activity.ArticleDetailActivity;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.business.UIHelper;
import com.app.eye_candy.component.RefreshLayout;
import com.app.eye_candy.model.ArticleInfo;
import com.app.eye_candy.model.QuestionInfo;
import com.app.util.NetworkUtil;
import com.valbelio.mitch.MResult;
import com.valbelio.mitch.util.MToolTime;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * 懂一点列表fragment
 */

public class KnowListFragment extends BaseFragment {

    // <editor-fold defaultstate="collapsed" desc="常量定义">

    public static final  String C_PARAM_INPUT_SHOW_LIST_INDEX ="KNOW_LIST_SHOW_LIST_INDEX";
    /**
     * These keys and the show-list-index key above name the entries read from
     * EyesApplication.C_GLOAL_MAP and also the Bundle entries written in onSaveInstanceState, so a
     * caller and a saved state use the same names.
     */
    public static final  String C_PARAM_INPUT_ARTICLE_NAME   ="KNOW_LIST_ARTICLE_NAME";
    public static final  String C_PARAM_INPUT_ARTICLE_TYPE   ="KNOW_LIST_ARTICLE_TYPE";
    /**
     * Request codes passed to UIHelper for the screens it opens; onActivityResult acts only on
     * C_REQUEST_CODE_SEARCH_ARTICLE and hands every other code, the login one included, to the
     * superclass.
     */
    private static final int C_REQUEST_CODE_LOGIN          =1;//登陆页面
    private static final int C_REQUEST_CODE_SEARCH_ARTICLE =2;//文章搜索页面
    /**
     * The two tab indices accepted by showList; any other value falls into its default case and
     * changes nothing on screen.
     */
    public static final  int C_SHOW_LIST_KNOW              =1;//显示知道列表。
    public static final  int C_SHOW_LIST_QUESTION          =2;//显示提问列表。
    /**
     * Page size sent with mPageCurrent on each Business.getArticles call, both by the first load
     * in Task4Init and by each load-more in Task4Refresh.
     */
    private static final int C_ROW_NUMBER_IN_PAGE          =10;

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="对象">

    private RelativeLayout mLayoutTitleLeft   =null;//头部左边按钮
    private RelativeLayout mLayoutTitleRight  =null;//头部右边按钮
    private RelativeLayout mLayoutKnow        =null;//头部知道按钮。
    private RelativeLayout mLayoutQuestion    =null;//头部提问按钮。

    private TextView       mTextViewKnow      =null;//头部知道文字。
    private TextView       mTextViewQuestion  =null;//头部提问文字。
    private View           mViewLineKnow      =null;//头部知道下面的线
    private View           mViewLineQuestion  =null;//头部提问下面的线

    /**
     * Wraps the article list; its load-more callback starts Task4Refresh, and Task4Refresh stops
     * its animation when it finishes.
     */
    private RefreshLayout  mLayoutRefresh     =null;//知道列表刷新布局
    private ListView       mListViewKnow      =null;//知道列表。

    /**
     * Question form, shown in place of the refresh layout while the question tab is selected.
     */
    private LinearLayout   mLayoutQuestionCreate=null;//提问页面布局
    private EditText       mEditTextQuestion  =null;//提问文字编辑框
    private Button         mButtonHistory     =null;//历史按钮
    private Button         mButtonSubmit      =null;//提交按钮

    /**
     * Index of the visible tab, C_SHOW_LIST_KNOW or C_SHOW_LIST_QUESTION; showList(int) reads it
     * to know which tab to hide before replacing it, and onSaveInstanceState stores it.
     */
    private int            mShowListIndex     =0;   //显示的列表。
    private Adapter4Article mAdapter4Article  =null;//文章列表Adapter
    /**
     * Articles currently shown: set to the first page by Task4Init and replaced by appendPage's
     * result on each Task4Refresh. It stays null if the first load fails, which the adapter
     * reports as zero rows.
     */
    private List<ArticleInfo>  mListArticle   =null;
    /**
     * Next page to request. Task4Init sets it to 1 before loading and each successful fetch adds
     * 1, so after the first page it holds 2 and the next load-more asks for page 2.
     */
    private int            mPageCurrent       =1;   //当前页码

    /**
     * Search filters passed to every Business.getArticles call; they stay null when nothing
     * supplies them and are then sent as null.
     */
    private String         mInputParamArticleTitle=null;//文章名字
    private String         mInputParamArticleType =null;//文章类型id

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="构造函数及初始化">

    public KnowListFragment() {
        super();

    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View result=inflater.inflate(R.layout.lt_fragment_know_list, container, false);
        // An exception during setup is only logged and the partly wired view is still returned, so
        // a failure here leaves later controls without listeners instead of ending the screen.
        try{
            //region 初始化界面和数据
            //获取页面元素
            this.mLayoutTitleLeft   =(RelativeLayout)result.findViewById(R.id.layout_title_button_left);
            this.mLayoutTitleRight  =(RelativeLayout)result.findViewById(R.id.layout_title_button_right);
            this.mLayoutKnow        =(RelativeLayout)result.findViewById(R.id.layout_know);
            this.mLayoutQuestion    =(RelativeLayout)result.findViewById(R.id.layout_question);

            this.mTextViewKnow      =(TextView)result.findViewById(R.id.textView_know);
            this.mTextViewQuestion  =(TextView)result.findViewById(R.id.textView_question);
            this.mViewLineKnow      =result.findViewById(R.id.view_line_know);
            this.mViewLineQuestion  =result.findViewById(R.id.view_line_question);

            this.mLayoutRefresh     =(RefreshLayout)result.findViewById(R.id.layout_refresh);
            this.mListViewKnow      =(ListView)result.findViewById(R.id.listView_know);

            this.mLayoutQuestionCreate=(LinearLayout)result.findViewById(R.id.layout_question_create);
            this.mEditTextQuestion  =(EditText)result.findViewById(R.id.editText_question);
            this.mButtonHistory     =(Button)result.findViewById(R.id.button_history);
            this.mButtonSubmit      =(Button)result.findViewById(R.id.button_submit);

            //初始化显示当前列表索引
            this.mShowListIndex     =C_SHOW_LIST_KNOW;
            // The know tab is the default; a value a caller placed in the global map under this
            // key overrides it. The value must be an Integer, as it is cast directly.
            Integer inputListIndex  =
                    (Integer) EyesApplication.C_GLOAL_MAP.remove(KnowListFragment.C_PARAM_INPUT_SHOW_LIST_INDEX);
            if( inputListIndex != null ){
                this.mShowListIndex =inputListIndex;
            }

            //初始化输入参数状态
            this.mInputParamArticleTitle=(String)EyesApplication.C_GLOAL_MAP.
                    remove(KnowListFragment.C_PARAM_INPUT_ARTICLE_NAME);
            // The title and type filters are read the same way; whichever key is absent leaves its
            // field null.
            this.mInputParamArticleType =(String)EyesApplication.C_GLOAL_MAP.
                    remove(KnowListFragment.C_PARAM_INPUT_ARTICLE_TYPE);
            // A view recreated from saved state finds the map entries gone; the list and filters
            // it showed come back from the saved state.
            if( savedInstanceState != null ){
                // These values overwrite anything read from the map above, so on recreation the
                // saved tab and filters take precedence.
                this.mShowListIndex =savedInstanceState.getInt(KnowListFragment.C_PARAM_INPUT_SHOW_LIST_INDEX);
                this.mInputParamArticleTitle=savedInstanceState.getString(KnowListFragment.C_PARAM_INPUT_ARTICLE_NAME);
                this.mInputParamArticleType =savedInstanceState.getString(KnowListFragment.C_PARAM_INPUT_ARTICLE_TYPE);
            }

            //为界面元素设置事件监听器
            this.mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    //关闭当前fragment
                    UIHelper.closeSelf(KnowListFragment.this);
                }
            });
            // The search screen's OK result returns through onActivityResult carrying the new
            // filters.
            this.mLayoutTitleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    //跳转到文章搜索页面
                    UIHelper.showSearchArticle(KnowListFragment.this, KnowListFragment.C_REQUEST_CODE_SEARCH_ARTICLE);
                }
            });
            // Sending needs a logged-in user; otherwise the login screen opens and the typed
            // question stays in the box, since this class does not act on the login result and the
            // user must tap submit again.
            this.mButtonSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    try {
                        //先判断是否已经登录
                        if (Business.isLogin() == true) {
                            new KnowListFragment.Task4SubmitQuestion().execute();
                        } else {
                            //跳转到登录界面
                            UIHelper.showLogin(KnowListFragment.this, C_REQUEST_CODE_LOGIN);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Opens the user's question history and then finishes the hosting activity with
            // RESULT_OK, so the whole activity closes, not only this fragment.
            this.mButtonHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    try {
                        //跳转至提问历史页面，自己的问题
                        UIHelper.showMainMineQuestion();
                        //当前页面结束
                        Activity activity =KnowListFragment.this.getActivity();
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Both tab headers go through showList(int), which hides the current tab before
            // showing the chosen one.
            this.mLayoutKnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    KnowListFragment.this.showList(C_SHOW_LIST_KNOW);
                }
            });
            this.mLayoutQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    KnowListFragment.this.showList(C_SHOW_LIST_QUESTION);
                }
            });

            //初始化界面
            this.showList(this.mShowListIndex, true);

            // The pull-down callback is empty; only load-more at the list's end fetches data, and
            // it adds the next page to the list rather than reloading it.
            this.mLayoutRefresh.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                }

                @Override
                public void onLoadMore() {
                    new Task4Refresh().execute();
                }
            });

            // Supplies the footer layout used for load-more and the id of the list the layout
            // watches; it returns no header resource and does nothing in either animation hook.
            this.mLayoutRefresh.setConfig(new RefreshLayout.Config() {
                @Override
                public Integer  getHeaderResource()  { return null; }
                @Override
                public Integer  getFooterResource()  {
                    return R.layout.view_process_load_more;
                }
                @Override
                public int      getListViewID()      { return R.id.listView_know; }
                @Override
                public void playAnimationHeader(View v, boolean isPlay) { }
                @Override
                public void playAnimationFooter(View v, boolean isPlay) { }
            });

            // Loads page 1 with the tab and filters resolved above; it starts after the list view
            // has been found, so the adapter can be set on it when the task completes.
            new Task4Init().execute();
            //endregion
        }catch (Exception exp){
            exp.printStackTrace();
        }
        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same keys used for the global map and read back in onCreateView when
        // the view is recreated.
        outState.putInt(KnowListFragment.C_PARAM_INPUT_SHOW_LIST_INDEX, this.mShowListIndex);
        outState.putString(KnowListFragment.C_PARAM_INPUT_ARTICLE_NAME, this.mInputParamArticleTitle);
        outState.putString(KnowListFragment.C_PARAM_INPUT_ARTICLE_TYPE, this.mInputParamArticleType);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode){
            case C_REQUEST_CODE_SEARCH_ARTICLE:
                if( resultCode == Activity.RESULT_OK ){
                    //从文章搜索页面回来
                    this.mInputParamArticleTitle =data.getStringExtra("SEARCH_ARTICLE_NAME");
                    this.mInputParamArticleType  =data.getStringExtra("SEARCH_ARTICLE_TYPE");
                    //重新加载
                    new Task4Init().execute();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    //显示或者隐藏指定列表
    public void showList(int listIndex, boolean isShow){
        // Showing a tab colours its text black and makes its underline and content visible; hiding
        // greys the text and sets both to GONE. The title-right search button depends only on
        // which tab is passed, visible for know and INVISIBLE (still taking space) for question,
        // so in the hide-then-show order of showList(int) the tab being shown decides it.
        try {
            Context   context =this.getContext();
            Resources resource=context.getResources();
            int defaultTextColor=isShow ? resource.getColor(R.color.colorTextBlack):resource.getColor(R.color.colorTextGrey);
            switch (listIndex){
                case C_SHOW_LIST_KNOW:
                    this.mTextViewKnow.setTextColor(defaultTextColor);
                    this.mViewLineKnow.setVisibility(isShow ? View.VISIBLE:View.GONE);
                    this.mLayoutRefresh.setVisibility(isShow ? View.VISIBLE:View.GONE);
                    this.mLayoutTitleRight.setVisibility(View.VISIBLE);
                    break;
                case C_SHOW_LIST_QUESTION:
                    this.mTextViewQuestion.setTextColor(defaultTextColor);
                    this.mViewLineQuestion.setVisibility(isShow ? View.VISIBLE:View.GONE);
                    this.mLayoutQuestionCreate.setVisibility(isShow ? View.VISIBLE:View.GONE);
                    this.mLayoutTitleRight.setVisibility(View.INVISIBLE);
                    break;
                default:break;
            }
        }catch (Exception exp){
            exp.printStackTrace();
        }
    }
    //切换到指定列表
    public void showList(int listIndex){
        //隐藏当前的列表
        this.showList(this.mShowListIndex, false);
        //变更当前显示的列表索引。
        this.mShowListIndex =listIndex;
        //显示新选择列表
        this.showList(this.mShowListIndex, true);
    }

    // </editor-fold>

    //region 类定义
    //文章列表
    private class Adapter4Article extends BaseAdapter {

        /**
         * Used for its layout inflater and as Picasso's context.
         */
        private Activity mActivity  =null;//Context相关对象
        /**
         * Held by reference, not copied; Task4Refresh calls setData again after each append so
         * notifyDataSetChanged runs.
         */
        private List<ArticleInfo> mListData=null;//委托对象

        //region 构造函数

        public Adapter4Article(Activity activity) {
            this.mActivity =activity;
        }

        //设置委托对象
        public void setData(List<ArticleInfo> listData) {
            this.mListData=listData;
            notifyDataSetChanged();
        }

        //endregion

        //region 接口实现
        //获取数量
        @Override
        public int      getCount() {
            // A null list counts as zero rows, which is the state before the first successful
            // load.
            return this.mListData == null ? 0 : this.mListData.size();
        }
        //根据索引获取数据
        @Override
        public ArticleInfo  getItem(int position) {
            ArticleInfo result =null;
            try {
                // An out-of-range position is logged and yields null; getView then fails on the
                // null and that row keeps whatever it showed before.
                result =this.mListData.get(position);
            }catch (Exception exp){
                exp.printStackTrace();
            }
            return result;
        }
        //获取Id，固定返回0
        @Override
        public long     getItemId(int position) {
            // Returns 0 for every row, so row ids carry no meaning in this list.
            return 0;
        }
        //获取视图，展示数据。
        @Override
        public View     getView(int position, View convertView, ViewGroup parent) {
            KnowListFragment.ViewHolder viewHolder =null;
            // A recycled row already carries its ViewHolder as its tag, so the child lookups run
            // only once per inflated row.
            if( convertView == null ){
                //创建新视图
                LayoutInflater layoutInflater =this.mActivity.getLayoutInflater();
                convertView =layoutInflater.inflate(R.layout.lt_item_list_article, parent, false);
                //创建视图对应的ViewHolder
                viewHolder = new KnowListFragment.ViewHolder();
                //关联viewHolder中的组件实例
                viewHolder.textViewArticleTime   =(TextView)convertView.findViewById(R.id.textView_article_time);
                viewHolder.textViewArticleRead   =(TextView)convertView.findViewById(R.id.textView_article_read);
                viewHolder.textViewArticleContent=(TextView)convertView.findViewById(R.id.textView_article_content);
                viewHolder.textViewArticleTitle  =(TextView)convertView.findViewById(R.id.textView_article_title);
                viewHolder.imageViewArticle      =(ImageView)convertView.findViewById(R.id.imageView_article);
                //新创建的视图添加ViewHolder
                convertView.setTag(viewHolder);
            }else{
                //获取现有视图的ViewHolder
                viewHolder=(KnowListFragment.ViewHolder)convertView.getTag();
            }

            try {
                //获取当前索引对应的数据
                final ArticleInfo articleInfo=this.getItem(position);
                //显示数据到当前视图上
                //文章创建时间
                String time=MToolTime.utc2Date(articleInfo.getTime_create()*1000L, ".");
                // The creation time is multiplied by 1000L, so it is treated as seconds and the
                // product is a long; for example 1 becomes 1000 milliseconds before formatting
                // with "." as separator.
                viewHolder.textViewArticleTime.setText(time);
                //文章阅读量
                String temp=String.format("阅读量%d", articleInfo.getArticle_count());
                viewHolder.textViewArticleRead.setText(temp);
                //文章标题
                viewHolder.textViewArticleTitle.setText(articleInfo.getTitle());
                //文章内容
                viewHolder.textViewArticleContent.setText(articleInfo.getDescription());
                //图片地址，非http地址按本地文件处理
                String strTemp =articleInfo.getPic_url();
                // A null or empty URL shows the default image directly, which also replaces the
                // image a recycled row showed before.
                if( strTemp == null || strTemp.isEmpty() ){
                    viewHolder.imageViewArticle.setImageResource(R.drawable.ic_image_default);
                }else{
                    if (strTemp.indexOf("http") == -1) {
                        Uri fileUri = Uri.fromFile(new File(strTemp));
                        strTemp=fileUri.toString();
                    }
                    // The default image appears while loading and again if loading fails.
                    Picasso.with(this.mActivity)
                            .load(strTemp)
                            .placeholder(R.drawable.ic_image_default)
                            .error(R.drawable.ic_image_default)
                            .into(viewHolder.imageViewArticle);
                }

                //创建视图点击事件
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Context context=KnowListFragment.this.getContext();
                            String temp=articleInfo.getArticle_id();
                            // The detail screen gets the article through the global map under
                            // these three keys, not through Intent extras, so they must be put
                            // before startActivity.
                            EyesApplication.C_GLOAL_MAP.put("article_id", temp);//将文章id设置到全局变量中
                            EyesApplication.C_GLOAL_MAP.put("article_image", articleInfo.getPic_url());
                            EyesApplication.C_GLOAL_MAP.put("article_title", articleInfo.getTitle());
                            Intent intent =new Intent(context, ArticleDetailActivity.class);
                            KnowListFragment.this.startActivity(intent);
                        }catch (Exception exp){
                            exp.printStackTrace();
                        }
                    }
                });
            }catch (Exception exp){
                exp.printStackTrace();
            }
            return convertView;
        }
        //endregion
    }

    //视图和数据关联的组件
    private class ViewHolder{

        public TextView  textViewArticleTime   =null;
        public TextView  textViewArticleRead   =null;
        public TextView  textViewArticleTitle  =null;
        public TextView  textViewArticleContent=null;
        public ImageView imageViewArticle      =null;

        public ViewHolder(){
            super();
        }
    }

    //刷新文章列表
    private class Task4Refresh extends AsyncTask<Void, Integer, Boolean>{

        /**
         * Page fetched in the background and handed to appendPage on the UI thread; it stays null
         * when the fetch fails.
         */
        private List<ArticleInfo> mListMore =null;

        //region 构造函数及初始化

        public Task4Refresh(){
            super();
        }

        //endregion

        //region 继承实现
        //执行后台操作之前运行，在UI线程工作
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        //执行后台操作，在线程池中工作，可以调用publishProgress向onProgressUpdate发送消息
        @Override
        protected Boolean doInBackground(Void... voids) {
            Boolean result =false;
            try {
                //调用业务逻辑，加载数据
                MResult<List<ArticleInfo>> resultBusiness =Business.getArticles(KnowListFragment.this.mInputParamArticleTitle, KnowListFragment.this.mInputParamArticleType, KnowListFragment.this.mPageCurrent, C_ROW_NUMBER_IN_PAGE);
                boolean success =resultBusiness.getResult();
                if( success ){
                    //更新当前页码
                    KnowListFragment.this.mPageCurrent +=1;
                    // The page number is advanced before the data check, so a successful reply
                    // with an empty page still moves mPageCurrent on while the task reports false.
                    List<ArticleInfo> listData=resultBusiness.getData();
                    if( listData == null || listData.isEmpty() ){
                        //获得的应该是有数据的
                        throw new Exception("data is invalid");
                    }
                    this.mListMore =listData;
                }
                result =success;
            }catch (Exception exp){
                exp.printStackTrace();
            }
            return result;
        }
        //后台操作完成后，在UI线程中执行
        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            try {
                //判断网络状态
                Activity activity =KnowListFragment.this.getActivity();
                // The toast only reports a missing connection at the moment the task ends; in
                // every case the fetched page, null on failure, is then passed with the current
                // list to appendPage, the result goes to the adapter, and the footer animation is
                // stopped.
                if( !NetworkUtil.isConnect(activity) ){
                    Toast.makeText(activity, R.string.toast_network_is_invalid, Toast.LENGTH_SHORT).show();
                }
                //追加文章列表
                KnowListFragment.this.mListArticle =appendPage(KnowListFragment.this.mListArticle, this.mListMore);
                //更新列表数据
                KnowListFragment.this.mAdapter4Article.setData(KnowListFragment.this.mListArticle);
                //停止刷新动画
                KnowListFragment.this.mLayoutRefresh.stopRefresh();
            }catch (Exception exp){
                exp.printStackTrace();
            }finally {
            }
        }

        //endregion
    }

    //初始化文章列表
    private class Task4Init extends AsyncTask<Void, Integer, Boolean>{

        //region 构造函数及初始化

        public Task4Init(){
            super();
        }

        //endregion

        //region 继承实现
        //执行后台操作之前运行，在UI线程工作
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the load: it shows the waiting dialog and resets the
            // page counter, so a reload after a search starts again from page 1.
            super.onPreExecute();

            //显示等待对话框
            KnowListFragment.this.showWaitingDialog(false);

            //初始化页码
            KnowListFragment.this.mPageCurrent =1;
        }
        //执行后台操作，在线程池中工作，可以调用publishProgress向onProgressUpdate发送消息
        @Override
        protected Boolean doInBackground(Void... voids) {
            Boolean result =false;
            try {
                //调用业务逻辑，加载数据
                MResult<List<ArticleInfo>> resultBusiness =Business.getArticles(KnowListFragment.this.mInputParamArticleTitle, KnowListFragment.this.mInputParamArticleType, KnowListFragment.this.mPageCurrent, C_ROW_NUMBER_IN_PAGE);
                // On success the first page replaces mListArticle and mPageCurrent becomes 2; on
                // failure or an empty page mListArticle keeps whatever list it held before.
                boolean success =resultBusiness.getResult();
                if( success ){
                    //更新当前页码
                    KnowListFragment.this.mPageCurrent +=1;
                    List<ArticleInfo> listData=resultBusiness.getData();
                    if( listData == null || listData.isEmpty() ){
                        //获得的应该是有数据的
                        throw new Exception("data is invalid");
                    }
                    //设置文章列表
                    KnowListFragment.this.mListArticle=listData;
                }
                result =success;
            }catch (Exception exp){
                exp.printStackTrace();
            }
            return result;
        }
        //后台操作完成后，在UI线程中执行
        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            try {
                //判断网络状态
                Activity activity =KnowListFragment.this.getActivity();
                if( !NetworkUtil.isConnect(activity) ){
                    Toast.makeText(activity, R.string.toast_network_is_invalid, Toast.LENGTH_SHORT).show();
                }

                // Each run builds a fresh adapter and sets it on the list, dropping the previous
                // one; the waiting dialog is hidden in finally even when this step throws.
                KnowListFragment.this.mAdapter4Article = new Adapter4Article(activity);
                KnowListFragment.this.mAdapter4Article.setData(KnowListFragment.this.mListArticle);
                KnowListFragment.this.mListViewKnow.setAdapter(KnowListFragment.this.mAdapter4Article);

            }catch (Exception exp){
                exp.printStackTrace();
            }finally {
                KnowListFragment.this.hideWaitingDialog();
            }
        }

        //endregion
    }

    /**
     * Sends the trimmed text of the question box through Business.sendQuestion and reports the
     * outcome with a toast.
     */
    private class Task4SubmitQuestion extends AsyncTask<Void, Integer, Boolean>{

        private String   mQuestion      =null;//问题

        public Task4SubmitQuestion(){
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try{
                Activity activity =KnowListFragment.this.getActivity();
                //获取问题
                this.mQuestion =KnowListFragment.this.mEditTextQuestion.getText().toString().trim();
                // An empty question shows a toast, refocuses the box and cancels the task;
                // AsyncTask then calls onCancelled instead of onPostExecute, so neither the
                // success nor the failure toast appears.
                if( this.mQuestion == null || this.mQuestion.isEmpty() ){

                    Toast.makeText(activity, "请输入问题", Toast.LENGTH_SHORT).show();
                    KnowListFragment.this.mEditTextQuestion.requestFocus();
                    throw new Exception("invalid question");
                }
            }catch (Exception exp){
                exp.printStackTrace();
                //取消后台操作
                this.cancel(true);
            }
        }
        @Override
        protected Boolean doInBackground(Void... voids) {
            Boolean result =false;

            try {

                QuestionInfo questionInfo  =new QuestionInfo();
                questionInfo.setQuestion(this.mQuestion);
                // The task's result is whatever MResult reports; an exception from the call leaves
                // it false.
                MResult<Void> resultBusiness =Business.sendQuestion(questionInfo);
                result =resultBusiness.getResult();
            }catch (Exception exp){
                exp.printStackTrace();
            }
            return result;
        }
        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            super.onPostExecute(aBoolean);
            try {
                Activity activity =KnowListFragment.this.getActivity();
                // The Boolean is checked for null before unboxing; the box is cleared only on
                // success, so a failed question stays in it and can be sent again.
                if( aBoolean != null && aBoolean ) {
                    //showToast
                    Toast.makeText(activity, "提问成功!", Toast.LENGTH_LONG).show();
                    //提问成功，清空输入框
                    KnowListFragment.this.mEditTextQuestion.setText("");
                }else{
                    Toast.makeText(activity, "提问失败!", Toast.LENGTH_LONG).show();
                }
            }catch (Exception exp){
                exp.printStackTrace();
            }finally {
            }
        }
    }
    //endregion
}
