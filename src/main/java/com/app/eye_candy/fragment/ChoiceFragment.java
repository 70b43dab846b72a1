/*
 * Shows a row of keyword labels above a paged list of goods, and opens a good's detail when its
 * row is tapped. Task4Type fills the keyword row, using the local keyword list if Business has one
 * and the server otherwise. Task4Init reloads the list from page 1 for mKeyword, load-more in
 * RefreshLayout runs Task4Refresh to append the next page, and a row tap runs Task4Detail. The
 * tasks share mKeyword, mPageCurrent and mListChoice with the UI, and each one checks isAdded
 * before touching views, since the fragment may be detached by the time it finishes.
 */
package com.app.eye_candy.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.eye_candy.R;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.business.UIHelper;
import com.app.eye_candy.component.RefreshLayout;
import com.app.eye_candy.model.Choice;
import com.app.util.NetworkUtil;
import com.valbelio.mitch.MResult;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 精选fragment：商品关键字和商品列表
 */

public class ChoiceFragment extends BaseFragment {

    /**
     * Rows asked for per page. The first Task4Init asks for rows 1 to 10 (page 1), and each
     * load-more asks for the next 10, using the page held in mPageCurrent.
     */
    private static final int C_ROW_NUMBER_IN_PAGE =10;

    private LinearLayout   mLayoutType       =null;//关键字布局
    private RefreshLayout  mLayoutRefresh    =null;//商品列表刷新布局
    private ListView       mListViewChoice   =null;//商品列表

    /**
     * Replaced by a new adapter on every Task4Init. Task4Refresh keeps the current adapter and
     * only hands it the longer list.
     */
    private Adapter4Choice mAdapter4Choice   =null;//商品列表Adapter
    private List<Choice>   mListChoice       =null;
    /**
     * Example: Task4Init resets this to 1, and a successful call moves it to 2. Each load-more
     * that returns rows then moves it on by one, so page 2 becomes 3.
     */
    private int            mPageCurrent      =1;   //下一次加载的页码
    private String         mKeyword          =null;//选中的关键字，null表示全部

    public ChoiceFragment() {
        super();
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View result=inflater.inflate(R.layout.lt_fragment_choice, container, false);
        // A failure while finding or wiring the views is only printed. The inflated view is still
        // returned, so the layout shows without the handlers that came after the failure.
        try{
            this.mLayoutType    =(LinearLayout)result.findViewById(R.id.layout_choice_type);
            this.mLayoutRefresh =(RefreshLayout)result.findViewById(R.id.layout_refresh);
            this.mListViewChoice=(ListView)result.findViewById(R.id.listView_choice);

            // Only onLoadMore starts a task, and it fetches the page in mPageCurrent and appends
            // it to the list.
            this.mLayoutRefresh.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                }

                @Override
                public void onLoadMore() {
                    new Task4Refresh().execute();
                }
            });

            // No header layout (null), plus the load-more footer. getListViewID tells
            // RefreshLayout which child list to watch, so it must match listView_choice found
            // above.
            this.mLayoutRefresh.setConfig(new RefreshLayout.Config() {
                @Override
                public Integer  getHeaderResource()  { return null; }
                @Override
                public Integer  getFooterResource()  {
                    return R.layout.view_process_load_more;
                }
                @Override
                public int      getListViewID()      { return R.id.listView_choice; }
                @Override
                public void playAnimationHeader(View v, boolean isPlay) { }
                @Override
                public void playAnimationFooter(View v, boolean isPlay) { }
            });

            // Both start when the view is created, while mKeyword is still null, so the first page
            // covers all goods.
            new Task4Type().execute();
            new Task4Init().execute();
        }catch (Exception exp){
            exp.printStackTrace();
        }
        return result;
    }

    //显示关键字，选中的为黑色
    private void showType(final List<String> listType){
        try {
            // Old labels are removed first, because showType runs again after every keyword tap
            // and would otherwise add a second set of labels.
            this.mLayoutType.removeAllViews();
            LayoutInflater layoutInflater =this.getActivity().getLayoutInflater();
            Resources      resource       =this.getResources();
            for( final String type : listType ){
                TextView textView =(TextView)layoutInflater.inflate(R.layout.lt_item_choice_type, this.mLayoutType, false);
                textView.setText(type);
                // Only the label equal to mKeyword is black. With mKeyword null, every label is
                // grey.
                textView.setTextColor(type.equals(this.mKeyword) ? resource.getColor(R.color.colorTextBlack):resource.getColor(R.color.colorTextGrey));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //再次点击选中的关键字则显示全部商品
                        ChoiceFragment.this.mKeyword =type.equals(ChoiceFragment.this.mKeyword) ? null:type;
                        // Redraws from the same listType so the colours follow the new mKeyword,
                        // then reloads from page 1. Example: tapping "A" with no keyword selects
                        // "A", and tapping "A" again sets null and shows all goods.
                        ChoiceFragment.this.showType(listType);
                        new Task4Init().execute();
                    }
                });
                this.mLayoutType.addView(textView);
            }
        }catch (Exception exp){
            exp.printStackTrace();
        }
    }

    //商品列表
    private class Adapter4Choice extends BaseAdapter {

        private Activity     mActivity =null;
        private List<Choice> mListData =null;

        public Adapter4Choice(Activity activity) {
            this.mActivity =activity;
        }

        /**
         * Keeps the given list by reference and redraws. A null list gives zero rows through
         * getCount.
         */
        public void setData(List<Choice> listData) {
            this.mListData=listData;
            notifyDataSetChanged();
        }

        @Override
        public int      getCount() {
            return this.mListData == null ? 0 : this.mListData.size();
        }
        @Override
        public Choice   getItem(int position) {
            return this.mListData.get(position);
        }
        @Override
        public long     getItemId(int position) {
            return 0;
        }
        @Override
        public View     getView(int position, View convertView, ViewGroup parent) {
            ChoiceFragment.ViewHolder viewHolder =null;
            // A new row view gets its four children looked up once and stored in its tag. A
            // recycled row reuses that holder and skips the lookups.
            if( convertView == null ){
                convertView =this.mActivity.getLayoutInflater().inflate(R.layout.lt_item_list_choice, parent, false);
                viewHolder = new ChoiceFragment.ViewHolder();
                viewHolder.textViewTitle       =(TextView)convertView.findViewById(R.id.textView_choice_title);
                viewHolder.textViewDescription =(TextView)convertView.findViewById(R.id.textView_choice_description);
                viewHolder.textViewPrice       =(TextView)convertView.findViewById(R.id.textView_choice_price);
                viewHolder.imageViewChoice     =(ImageView)convertView.findViewById(R.id.imageView_choice);
                convertView.setTag(viewHolder);
            }else{
                viewHolder=(ChoiceFragment.ViewHolder)convertView.getTag();
            }

            try {
                final Choice choice=this.getItem(position);
                viewHolder.textViewTitle.setText(choice.getTitle());
                viewHolder.textViewDescription.setText(choice.getDescription());
                String price =choice.getPrice();
                // Example: price "12.50" shows as "￥12.50", and a null or empty price shows
                // nothing.
                viewHolder.textViewPrice.setText(( price == null || price.isEmpty() ) ? "" : String.format("￥%s", price));
                String strTemp =choice.getPic_url();
                // A row with no picture address gets the default image directly. For other rows,
                // Picasso shows the same image while loading and on error.
                if( strTemp == null || strTemp.isEmpty() ){
                    viewHolder.imageViewChoice.setImageResource(R.drawable.ic_image_default);
                }else{
                    Picasso.with(this.mActivity)
                            .load(strTemp)
                            .placeholder(R.drawable.ic_image_default)
                            .error(R.drawable.ic_image_default)
                            .into(viewHolder.imageViewChoice);
                }

                // The listener is set on every bind, so a recycled row view opens the good it
                // shows now, not the one it was first made for.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new Task4Detail().execute(choice.getId());
                    }
                });
            }catch (Exception exp){
                exp.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Cached child views of one row, stored in that row's tag by getView.
     */
    private class ViewHolder{
        public TextView  textViewTitle       =null;
        public TextView  textViewDescription =null;
        public TextView  textViewPrice       =null;
        public ImageView imageViewChoice     =null;
    }

    //获取关键字，已缓存的不再请求
    private class Task4Type extends AsyncTask<Void, Integer, List<String>>{

        @Override
        protected List<String> doInBackground(Void... voids) {
            // The server is asked only when there is no local keyword list. If both give null, the
            // keyword row stays empty.
            List<String> result =Business.getChoiceTypeLocal();
            if( result == null ){
                result =Business.getChoiceType();
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<String> listType) {
            super.onPostExecute(listType);
            // Skips drawing when the fragment is no longer attached or no keywords came back.
            if( ChoiceFragment.this.isAdded() && listType != null ){
                ChoiceFragment.this.showType(listType);
            }
        }
    }

    //初始化商品列表，从第一页开始
    private class Task4Init extends AsyncTask<Void, Integer, Boolean>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background call, so the request always asks for
            // page 1.
            ChoiceFragment.this.showWaitingDialog(false);
            ChoiceFragment.this.mPageCurrent =1;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Boolean result =false;
            try {
                MResult<List<Choice>> resultBusiness =Business.getArticles(ChoiceFragment.this.mKeyword, ChoiceFragment.this.mPageCurrent, C_ROW_NUMBER_IN_PAGE);
                boolean success =resultBusiness.getResult();
                // On success the page moves to 2 and the list is replaced, even by an empty or
                // null list. On failure or an exception, mListChoice keeps its earlier rows and
                // result stays false.
                if( success ){
                    ChoiceFragment.this.mPageCurrent +=1;
                    //关键字下没有商品时显示空列表
                    ChoiceFragment.this.mListChoice =resultBusiness.getData();
                }
                result =success;
            }catch (Exception exp){
                exp.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            try {
                if( !ChoiceFragment.this.isAdded() ){
                    return;
                }
                Activity activity =ChoiceFragment.this.getActivity();
                // The offline toast depends only on connectivity at this moment, not on whether
                // the call succeeded.
                if( !NetworkUtil.isConnect(activity) ){
                    Toast.makeText(activity, R.string.toast_network_is_invalid, Toast.LENGTH_SHORT).show();
                }
                // A new adapter replaces any earlier one on the list, and later Task4Refresh runs
                // feed their rows into this adapter.
                ChoiceFragment.this.mAdapter4Choice = new Adapter4Choice(activity);
                ChoiceFragment.this.mAdapter4Choice.setData(ChoiceFragment.this.mListChoice);
                ChoiceFragment.this.mListViewChoice.setAdapter(ChoiceFragment.this.mAdapter4Choice);
            }catch (Exception exp){
                exp.printStackTrace();
            }finally {
                // Also runs after the early return, so the wait dialog opened in onPreExecute is
                // hidden in every case.
                ChoiceFragment.this.hideWaitingDialog();
            }
        }
    }

    //加载下一页商品，追加到列表
    private class Task4Refresh extends AsyncTask<Void, Integer, Boolean>{

        /**
         * Rows of the fetched page. It is set only when the server returned at least one row, and
         * stays null otherwise.
         */
        private List<Choice> mListMore =null;

        @Override
        protected Boolean doInBackground(Void... voids) {
            Boolean result =false;
            try {
                MResult<List<Choice>> resultBusiness =Business.getArticles(ChoiceFragment.this.mKeyword, ChoiceFragment.this.mPageCurrent, C_ROW_NUMBER_IN_PAGE);
                boolean success =resultBusiness.getResult();
                if( success ){
                    List<Choice> listData=resultBusiness.getData();
                    // An empty page throws inside the try, so success stays false and mPageCurrent
                    // does not move. The next load-more asks for the same page again.
                    if( listData == null || listData.isEmpty() ){
                        throw new Exception("no more data");
                    }
                    ChoiceFragment.this.mPageCurrent +=1;
                    this.mListMore =listData;
                }
                result =success;
            }catch (Exception exp){
                exp.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            try {
                if( !ChoiceFragment.this.isAdded() ){
                    return;
                }
                Activity activity =ChoiceFragment.this.getActivity();
                if( !NetworkUtil.isConnect(activity) ){
                    Toast.makeText(activity, R.string.toast_network_is_invalid, Toast.LENGTH_SHORT).show();
                }
                // The list returned by appendPage becomes the shared mListChoice, which is then
                // pushed to the adapter made by Task4Init.
                ChoiceFragment.this.mListChoice =appendPage(ChoiceFragment.this.mListChoice, this.mListMore);
                ChoiceFragment.this.mAdapter4Choice.setData(ChoiceFragment.this.mListChoice);
            }catch (Exception exp){
                exp.printStackTrace();
            }finally {
                // Ends the footer's loading state whether the fetch worked, failed or the fragment
                // was detached.
                ChoiceFragment.this.mLayoutRefresh.stopRefresh();
            }
        }
    }

    //获取商品内容，有网址的打开网址，否则显示内容
    private class Task4Detail extends AsyncTask<String, Integer, MResult<Choice>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ChoiceFragment.this.showWaitingDialog(false);
        }

        @Override
        protected MResult<Choice> doInBackground(String... ids) {
            // ids[0] is the id of the tapped row's Choice, passed in by the row's click listener.
            return Business.getChoice(ids[0]);
        }

        @Override
        protected void onPostExecute(MResult<Choice> resultBusiness) {
            super.onPostExecute(resultBusiness);
            try {
                if( !ChoiceFragment.this.isAdded() ){
                    return;
                }
                Activity activity =ChoiceFragment.this.getActivity();
                // On success, a non-empty url opens that page. Otherwise the good's HTML content
                // is shown under its title.
                if( resultBusiness.getResult() ){
                    Choice choice =resultBusiness.getData();
                    String url =choice.getUrl();
                    if( url == null || url.isEmpty() ){
                        UIHelper.showWebByContent(activity, choice.getTitle(), choice.getContent());
                    }else{
                        UIHelper.showWebByUrl(activity, choice.getTitle(), url);
                    }
                }else if( !NetworkUtil.isConnect(activity) ){
                    Toast.makeText(activity, R.string.toast_network_is_invalid, Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(activity, "获取商品信息失败!", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception exp){
                exp.printStackTrace();
            }finally {
                ChoiceFragment.this.hideWaitingDialog();
            }
        }
    }
}
