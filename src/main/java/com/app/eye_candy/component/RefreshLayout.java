/*
 * Adds pull-to-refresh and load-more behaviour to a ListView inside this layout. setConfig finds
 * the list by id, installs the touch and scroll listeners, and adds an optional header to this
 * layout and an optional footer to the list. The scroll listener keeps mIsScroll2Top and
 * mIsScroll2Bottom current. The touch listener arms a refresh on a downward drag at the top and
 * fires onRefresh on release, and settling at the bottom fires onLoadMore. mIsRefreshing blocks
 * both until stopRefresh hides the views. setConfig and setOnRefreshListener must be called before
 * either trigger can fire, since both are used without null checks.
 */
package com.app.eye_candy.component;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class RefreshLayout extends RelativeLayout {

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnRefreshListener{
        void onRefresh();
        void onLoadMore();
    }

    public interface Config{
        int getListViewID();
        Integer getHeaderResource();
        Integer getFooterResource();
        void playAnimationHeader(View view,boolean isEnter);
        void playAnimationFooter(View view,boolean isEnter);
    }

    private ListView mListView = null;

    private View mHeaderView = null;
    private View mFooterView = null;

    private Config mConfig = null;

    private OnRefreshListener mListener = null;

    /**
     * Starts as true so a pull works before any scroll event has arrived.
     */
    private boolean mIsScroll2Top = true;
    private boolean mIsScroll2Bottom = false;
    private boolean mIsRefreshing = false;

    /**
     * Armed by a long enough downward move at the top, and reset on each ACTION_DOWN.
     */
    private boolean mCanRefresh = false;
    private float mDownY = 0;
    /**
     * Minimum downward drag, in raw pixels, needed to arm a refresh.
     */
    private float mDistanceMin = 50;

    public void setOnRefreshListener(OnRefreshListener listener){
        mListener = listener;
    }

    /**
     * The list must already be a child of this layout. A missing id fails at the listener calls,
     * and a view that is not a ListView fails at the cast, and both failures propagate to the
     * caller.
     */
    public void setConfig(Config config) throws Exception {

        Context context = getContext();

        int listViewID = config.getListViewID();
        View listView = findViewById(listViewID);
        mListView = (ListView)listView;
        mListView.setOnScrollListener(new Listener4Scroll());
        mListView.setOnTouchListener(new Listener4Touch());

        mHeaderView = null;
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        Integer headerResource = config.getHeaderResource();
        if(headerResource!=null){
            // Inflated with this layout as parent, so its layout params fit a RelativeLayout, but
            // not attached until addView. It stays hidden until a refresh starts.
            mHeaderView = layoutInflater.inflate(headerResource,this,false);
            mHeaderView.setVisibility(GONE);
            addView(mHeaderView);
        }

        mFooterView = null;
        Integer footerResource = config.getFooterResource();
        if(footerResource!=null){
            // The footer goes into the list itself, so it appears after the last row and is
            // counted by the list's getCount.
            mFooterView = layoutInflater.inflate(footerResource,null,false);
            mFooterView.setVisibility(GONE);
            mListView.addFooterView(mFooterView);
        }

        mConfig = config;
    }

    /**
     * Clears the busy flag, so the next pull or bottom hit can trigger again, and hides both
     * indicator views.
     */
    public void stopRefresh(){
        try {
            mIsRefreshing = false;
            if(mHeaderView!=null){
                mHeaderView.setVisibility(GONE);
                mConfig.playAnimationHeader(mHeaderView,false);
            }
            if(mFooterView!=null){
                mFooterView.setVisibility(GONE);
                mConfig.playAnimationFooter(mFooterView,false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class Listener4Touch implements OnTouchListener{

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            int action = motionEvent.getAction();
            switch (action){
                case MotionEvent.ACTION_DOWN:
                    mCanRefresh = false;
                    // Raw screen Y is used, so scrolling of the list during the drag does not
                    // shift the reference point.
                    mDownY = motionEvent.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float moveY = motionEvent.getRawY();
                    // For example, a press at 300 and a move to 380 gives 80. That meets the
                    // default minimum of 50 and arms a refresh if the list is at the top.
                    int iDistance = (int)(moveY - mDownY);
                    // only a downward pull of at least mDistanceMin arms the refresh
                    if(iDistance<0 || (iDistance < mDistanceMin))
                        break;
                    if(mIsScroll2Top)
                        mCanRefresh = true;
                    break;
                case MotionEvent.ACTION_UP:
                    // A release fires a refresh only if it was armed, the list is still at the
                    // top, no refresh or load is already running, and a header exists.
                    if(mCanRefresh
                            && mIsScroll2Top
                            && !mIsRefreshing
                            && mHeaderView!=null){
                        mIsRefreshing = true;
                        mHeaderView.setVisibility(VISIBLE);
                        mConfig.playAnimationHeader(mHeaderView,true);
                        mListener.onRefresh();
                    }
                    break;
            }

            // Returns false so the list still receives the event and keeps scrolling normally.
            return false;
        }
    }

    private class Listener4Scroll implements AbsListView.OnScrollListener{

        private int mItemFirstVisible = 0;
        private int mItemLastVisible = 0;
        private int mItemMax = 0;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // When scrolling stops, both edges are recomputed. An empty list counts as being at
            // both the top and the bottom.
            if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                int iSize = view.getCount();
                if(iSize == 0){
                    mIsScroll2Top = true;
                    mIsScroll2Bottom = true;
                }
                else{
                    int firstItem = view.getFirstVisiblePosition();
                    if(firstItem==0){
                        // getChildAt indexes the visible children. Index 0 is the first row here,
                        // and a top of 0 or more means that row is fully in view.
                        View childView = view.getChildAt(firstItem);
                        if(childView.getTop() >= 0)
                            mIsScroll2Top = true;
                        else
                            mIsScroll2Top = false;
                    }
                    else
                        mIsScroll2Top = false;
                    int lastItem = view.getLastVisiblePosition();
                    if(lastItem == iSize-1){
                        // Converts the adapter position to a child index. For example, with rows 5
                        // to 12 visible, the last row is child 7. The list is at the bottom when
                        // that row's bottom fits within the list height.
                        View childView = view.getChildAt(lastItem-firstItem);
                        if(view.getHeight() >= childView.getBottom())
                            mIsScroll2Bottom = true;
                        else
                            mIsScroll2Bottom = false;
                    }
                    else
                        mIsScroll2Bottom = false;
                }
            }
            else{
                // While the list is still moving, only the top state is updated and the bottom
                // state is cleared. As a result, load-more fires only after scrolling comes to
                // rest.
                mIsScroll2Bottom = false;
                int iSize = view.getCount();
                if(iSize == 0)
                    mIsScroll2Top = true;
                else{
                    int firstItem = view.getFirstVisiblePosition();
                    if(firstItem==0){
                        View childView = view.getChildAt(firstItem);
                        if(childView.getTop() >= 0)
                            mIsScroll2Top = true;
                        else
                            mIsScroll2Top = false;
                    }
                    else
                        mIsScroll2Top = false;
                }
            }

            // Fires at most once per stopRefresh cycle, because mIsRefreshing is set before the
            // listener is called.
            if(mIsScroll2Bottom && !mIsRefreshing && mFooterView !=null){
                mIsRefreshing = true;
                mFooterView.setVisibility(VISIBLE);
                mConfig.playAnimationFooter(mFooterView,true);
                mListener.onLoadMore();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            mItemFirstVisible = firstVisibleItem;
            // For example, with a first visible row of 3 and 5 rows visible, this stores 8.
            mItemLastVisible = firstVisibleItem+visibleItemCount;
            mItemMax = totalItemCount;
        }
    }

}
