/*
 * Runs a ViewPager slideshow with one indicator view per page, getting everything it needs from an
 * IData supplier. prepareShow builds the adapter, indicators and page listener, and it must
 * succeed before startLoop, whose timer task uses the pager and adapter that prepareShow stores.
 * startLoop advances one page per interval and wraps from the last page to the first, doing the
 * work on the pager's UI thread. PagerChangeListener moves the checked indicator whenever the
 * selected page changes, and endLoop stops the timer.
 */
package com.app.eye_candy.component;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

public class Broadcast {

    public interface IData{

        ViewPager getViewPager();
        LinearLayout getRadioGroup();
        View [] getShowView();
        View getRadioButton();

        Context getContext();
        /**
         * Called with an indicator view to mark it as the current page (true) or clear it (false).
         */
        void setCheck(View view,boolean isCheck);
    }

    private IData mData = null;

    private ViewPager mViewPager = null;
    private PagerAdapter mPagerAdapter = null;

    private Timer mTimerLoop = null;
    private TimerTask mTimerTaskLoop = null;

    /**
     * Index of the page whose indicator is checked. It stays -1 until prepareShow has run.
     */
    private int mPosition = -1;


    public Broadcast(IData data){
        mData = data;
    }

    /**
     * Each failed check throws, the exception is printed, and the method returns false. Fields
     * assigned before the failure, such as mViewPager, keep their new values.
     */
    public boolean prepareShow(){
        boolean result = false;
        try {
            if ((mData == null))
                throw new Exception("no data");

            mViewPager = mData.getViewPager();
            if (mViewPager == null)
                throw new Exception("get viewpager fail");

            View[] arrayView = mData.getShowView();
            if (arrayView == null || arrayView.length == 0)
                throw new Exception("get views fail");

            mPagerAdapter = new Adapter4ViewPager(arrayView);
            mViewPager.setAdapter(mPagerAdapter);
            mViewPager.addOnPageChangeListener(new PagerChangeListener());

            LinearLayout viewGroup = mData.getRadioGroup();
            // Asks for a new indicator per page and appends it to whatever the container already
            // holds. A second call would therefore add another set of indicators and another page
            // listener.
            for (int i = 0; i < arrayView.length; i++) {
                View radioButton = mData.getRadioButton();
                viewGroup.addView(radioButton);
            }

            // The pager shows page 0 once the adapter is set, so indicator 0 is checked by hand
            // here. The listener skips that first selection because it matches mPosition.
            mPosition = 0;
            View radioButton = viewGroup.getChildAt(mPosition);
            mData.setCheck(radioButton, true);

            result = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * mSecondSpan is in milliseconds and serves as both the first delay and the period. endLoop
     * runs first, so only one timer is ever active for this object.
     */
    public boolean startLoop(int mSecondSpan){
        boolean result = false;
        try {

            endLoop();

            mTimerLoop = new Timer();
            mTimerTaskLoop = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // The Timer runs on its own thread, so the page change is posted to the
                        // pager's UI thread.
                        mViewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int size = mPagerAdapter.getCount();
                                    int indexCurrent = mViewPager.getCurrentItem();
                                    // The modulo wraps the index. For example, with 3 pages and
                                    // the current index at 2, the next index is 0.
                                    int indexNext = (indexCurrent+1)%size;
                                    mViewPager.setCurrentItem(indexNext);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // Timer.schedule rejects a negative delay or a non-positive period. Such an error is
            // caught here and the method returns false.
            mTimerLoop.schedule(mTimerTaskLoop, mSecondSpan,mSecondSpan);

            result = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Can be called when nothing is running. The task and timer are cancelled and cleared so that
     * startLoop can create new ones.
     */
    public boolean endLoop(){
        boolean result = false;
        try {
            if(mTimerTaskLoop!=null){
                mTimerTaskLoop.cancel();
                mTimerTaskLoop = null;
            }

            if(mTimerLoop!=null){
                mTimerLoop.cancel();
                mTimerLoop.purge();
                mTimerLoop = null;
            }

            result = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private class PagerChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {
            try {

                // Skips the case where the indicator already matches, such as the initial
                // selection of page 0.
                if (position == mPosition)
                    return;

                // Checks the new page's indicator, then unchecks the previous one, then records
                // the new position.
                LinearLayout viewGroup = mData.getRadioGroup();
                View radioButton = viewGroup.getChildAt(position);
                mData.setCheck(radioButton, true);

                radioButton = viewGroup.getChildAt(mPosition);
                mData.setCheck(radioButton, false);

                mPosition = position;

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    private class Adapter4ViewPager extends PagerAdapter{

        private View[] mArrayView = null;

        public Adapter4ViewPager(View[] arrayView){
            try {

                mArrayView = arrayView;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return mArrayView == null ? 0 : mArrayView.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the View itself, because instantiateItem returns the stored view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            Object result = null;
            try {

                // The pages are fixed views held by this adapter. Each is added to the container
                // on demand and removed again by position in destroyItem.
                View view = mArrayView[position];
                container.addView(view);
                result = view;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            try {

                container.removeView(mArrayView[position]);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
