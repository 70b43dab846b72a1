/*
 * Builds the home screen: a banner pager driven by a Broadcast object, a login panel with name,
 * avatar and test and training counts, and a list of exam types. The inner Data class hands
 * Broadcast the pager, the indicator container, indicator dots and one image view per stored
 * banner item, so Broadcast must be created after the views are found. The banner loop starts in
 * onResume and stops in onPause. The login panel is filled from local data at creation and again
 * when EventBus delivers user events 3 or 4. EventBus registration in onCreateView is paired with
 * unregistration in onDestroyView, and Task4Init loads the exam list off the main thread.
 */
package com.app.eye_candy.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.eye_candy.R;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.business.UIHelper;
import com.app.eye_candy.component.AdapterExam;
import com.app.eye_candy.component.Broadcast;
import com.app.eye_candy.component.NoScrollListview;
import com.app.eye_candy.event.EventUser;
import com.app.eye_candy.model.BroadcastItem;
import com.app.eye_candy.model.SystemStatistics;
import com.app.eye_candy.model.UserInfo;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

/**
 * 首页主界面
 * 由滚动条（标题、图片）、基本信息（头像、参与测试次数、参与训练次数）、测试主界面组成
 */
public class EyeCandyFragment extends BaseFragment {

    /**
     * Passed to Broadcast.startLoop on every resume as the wait for one banner page.
     */
    private static final int C_BROADCAST_INTERVAL = 5000;  //滚动条广播显示一个内容的等待时间

    private ViewPager mViewPagerBroadcast = null;    //广播展示容器
    private LinearLayout mRadioGroupBroadcast = null;    //广播选项容器
    private LinearLayout mLayoutLogin = null;   //用于存储用户登录状态视图（内含用户名、测试次数、训练次数）的容器
    private TextView mTextViewUserName = null;  //显示用户名的TextView
    private TextView mTextViewExamCount = null; //显示测试次数的的TextView
    private TextView mTextViewTrainCount = null;    //显示训练次数的TextView
    private NoScrollListview mListViewExam = null;  //用于显示测试列表的ListView
    private ImageView mImageViewHead = null;    //用户头像展示
    private Broadcast mBroadcast = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View result = inflater.inflate(R.layout.lt_fragment_eye_candy, container, false);

        //创建界面引用
        mViewPagerBroadcast = (ViewPager)result.findViewById(R.id.viewPager_broadcast);
        mRadioGroupBroadcast = (LinearLayout)result.findViewById(R.id.radioGroup_broadcast);
        mLayoutLogin = (LinearLayout)result.findViewById(R.id.layout_login);
        mTextViewUserName = (TextView)result.findViewById(R.id.textView_user_name) ;
        mTextViewExamCount = (TextView)result.findViewById(R.id.textView_exam_count) ;
        mTextViewTrainCount  = (TextView)result.findViewById(R.id.textView_train_count) ;
        mListViewExam = (NoScrollListview)result.findViewById(R.id.listView_exam);
        mImageViewHead = (ImageView)result.findViewById(R.id.imageView_head);

        //新建广播管理对象
        mBroadcast = new Broadcast(new Data());
        //准备广播展示内容
        mBroadcast.prepareShow();

        //根据本地存储的登录状态更新界面
        updateLoginState();

        //获得所有测试列表的数据，并更新ListView
        new Task4Init().execute();
        //注册EventBus
        EventBus.getDefault().register(this);

        return result;
    }


    @Override
    public void onDestroyView() {
        //反注册EventBus
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Looping restarts on every resume and ends in onPause, so the banner does not advance
        // while the fragment is paused.
        super.onResume();

        try{
            //重新启动广播自动滑动模式
            if (mBroadcast != null){
                mBroadcast.startLoop(C_BROADCAST_INTERVAL);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try{
            //暂停广播自动滑动模式
            if (mBroadcast != null){
                mBroadcast.endLoop();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 更新登录状态
     */
    private void updateLoginState(){
        try{
            //若用户登录，从本地保存的登录信息中读取用户信息及统计信息
            if (Business.isLogin()){
                // The login branch relies on local user info and local statistics both being
                // present; any exception is caught below, leaving the panel as it was.
                UserInfo info = Business.getUserInfo();
                //显示用户名
                mTextViewUserName.setText(info.getUser_name());
                //获得本地保存的用户参与测试的统计数据，显示出来
                SystemStatistics userStatistics = Business.getUserStatisticsLocal();
                String temp = String.format("%d", userStatistics.getUser_test_times());
                mTextViewExamCount.setText(temp);
                //参与训练次数
                temp = String.format("%d", userStatistics.getUser_train_times());
                mTextViewTrainCount.setText(temp);
                //显示登录信息的容器
                mLayoutLogin.setVisibility(View.VISIBLE);
                //显示头像
                temp = info.getAvatar();
                if (temp.indexOf("http") == -1){
                    Uri uri = Uri.fromFile(new File(temp));
                    temp = uri.toString();
                }
                Picasso.with(getContext())
                        .load(temp)
                        .placeholder(R.drawable.ic_head)
                        .error(R.drawable.ic_head)
                        .into(mImageViewHead);
            } else {
                //若未登录则显示默认的内容
                mLayoutLogin.setVisibility(View.GONE);
                mImageViewHead.setImageResource(R.drawable.ic_head);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * EventBus事件，响应用户登录、退出
     * @param eventUser 用户事件
     */
    public void onEventMainThread(EventUser eventUser){
        try{
            switch (eventUser.getEvent()){
                case 3:
                case 4:
                    //收到登录或登出事件后更新登录状态，界面等内容
                    updateLoginState();
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 异步任务
     * 读取本地数据以刷新界面中的测试列表
     */
    private class Task4Init extends AsyncTask<Void, Integer, Boolean>{
        private List<Integer> mListExamData = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showWaitingDialog(false);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The flag is never set to true, and onPostExecute does not check it. The adapter is
            // built in any case, with a null list if the read threw.
            Boolean result = false;

            try{
                //读取所有测试类型的类别
                mListExamData = Business.getChoiceExamLocal();
            }catch (Exception e){
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            try{
                //刷新ListView内容
                AdapterExam adapterExam = new AdapterExam(getContext());
                adapterExam.setData(mListExamData);
                mListViewExam.setAdapter(adapterExam);
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // The finally block closes the dialog opened in onPreExecute even if building the
                // adapter throws.
                hideWaitingDialog();
            }
        }
    }

    /**
     * 广播管理对象数据接口对象
     */
    private class Data implements Broadcast.IData{

        public Data(){

        }

        @Override
        public ViewPager getViewPager() {
            return mViewPagerBroadcast;
        }

        @Override
        public LinearLayout getRadioGroup() {
            return mRadioGroupBroadcast;
        }

        @Override
        public Context getContext() {
            return EyeCandyFragment.this.getContext();
        }

        /**
         * Returns one indicator dot, unchecked by default, with left and right margins from the
         * dimen resource; any error yields null. Here getContext is Data's own method, which
         * forwards to the fragment.
         */
        @Override
        public View getRadioButton() {
            View result = null;

            try{
                final Context context = getContext();
                //获得小圆点的左右边距
                int radioMargin = getResources().getDimensionPixelSize(R.dimen.eyes_candy_radio_broadcast_margin_left_right);
                //创建新的按钮（即下方的小圆点，用于指示滚动条的当前页位置）
                ImageView radioButton = new ImageView(context);
                //设置RadioButton的边距
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.setMargins(radioMargin, 0, radioMargin, 0);
                radioButton.setLayoutParams(params);
                //默认图片
                radioButton.setImageResource(R.drawable.ic_banner_uncheck);
                result = radioButton;
            }catch (Exception e){
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public void setCheck(View radioButton, boolean check) {
            try{
                // The cast assumes the view came from getRadioButton. The check image marks the
                // current page and the uncheck image marks all others.
                ImageView imageView = (ImageView)radioButton;
                if (check){
                    imageView.setImageResource(R.drawable.ic_banner_check);
                } else {
                    imageView.setImageResource(R.drawable.ic_banner_uncheck);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public View[] getShowView() {
            // Builds one full-size, stretched ImageView per locally stored broadcast item fetched
            // with argument 1, in list order, so array index i matches item i. An empty list gives
            // an empty array, and an error gives null.
            View[] result = null;

            try{
                List<BroadcastItem> listData = Business.getBroadcastInfoLocal(1);
                int size = listData.size();
                View[] views = new View[size];
                final Context context = getContext();
                for (int i = 0; i < size; i++){
                    final BroadcastItem item = listData.get(i);
                    final ImageView imageView = new ImageView(context);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    views[i] = imageView;

                    // Null, empty or whitespace-only picture URLs are passed to Picasso as null
                    // instead of as an empty path, so the default image stays as the placeholder.
                    String picUrl = item.getPic_url();
                    Picasso.with(context)
                            .load(picUrl == null || picUrl.trim().isEmpty() ? null : picUrl)
                            .placeholder(R.drawable.ic_image_default)
                            .error(R.drawable.ic_image_default)
                            .into(imageView);
                    //为广播项设置监听器，根据该广播项是否有网址来决定按网址还是按内容显示网页
                    imageView.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            Context context = getContext();
                            String temp = item.getContent_url();
                            // Only a null or empty content URL falls back to showing the item's
                            // title and content; a whitespace-only URL still takes the URL branch.
                            // item is a final local captured on each loop pass, so each banner
                            // opens its own entry.
                            if (temp == null || temp.isEmpty()){
                                UIHelper.showWebByContent(context, item.getTitle(), item.getContent());
                            } else {
                                UIHelper.showWebByUrl(context, item.getTitle(), temp);
                            }
                        }
                    });
                }
                result = views;
            }catch (Exception e){
                e.printStackTrace();
            }

            return result;
        }
    }


}
