/*
 * Supplies a wheel widget with one row per Integer, showing its decimal text. setData replaces the
 * list and notifies the wheel so it redraws. Row views are inflated from item_wheel_option and
 * reused through a ViewHolder kept in the view tag. getItem(int) returns the selected value.
 */
package com.app.eye_candy.component;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.eye_candy.R;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

public class WheelViewAdapter4Month extends AbstractWheelAdapter {
    private Activity mActivity = null;
    private List<Integer> mListData = null;
    public WheelViewAdapter4Month(Activity activity){
        mActivity = activity;
    }
    /**
     * The list is kept by reference, not copied.
     */
    public void setData(List<Integer>dataList){
        mListData = dataList;
        notifyDataChangedEvent();
    }
    /**
     * An index out of range, or no data yet, prints the exception and returns null.
     */
    public Integer getItem(int i){
        Integer result = null;
        try {
            result = mListData.get(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    @Override
    public View getItem(int i, View view, ViewGroup viewGroup) {
        View result = null;
        try {
            ViewHolder viewHolder = null;
            // A recycled view already carries its holder in its tag. A new view is inflated
            // without a parent and given a fresh holder.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = mActivity.getLayoutInflater().inflate(R.layout.item_wheel_option, null);
                viewHolder.textViewCaption = (TextView) view.findViewById(R.id.textView_item);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The value is shown with toString, so 7 is shown as "7". A null element or a bad
            // index is caught, and null is returned instead of a view.
            viewHolder.textViewCaption.setText(mListData.get(i).toString());
            result = view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    @Override
    public int getItemsCount() {
        // Reports 0 rows until setData supplies a list.
        return mListData == null ? 0 : mListData.size();
    }
    private class ViewHolder{
        public TextView textViewCaption = null;
    }
}
