/*
 * Hands out fragments from the supplied list by position, and reports the list size as the count,
 * or 0 when the list is null. The list is kept by reference, so later changes to it are seen by
 * the adapter.
 */
package com.app.eye_candy.component;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentPagerAdapterEx extends FragmentPagerAdapter {

    private List<Fragment> mListFragment = null;

    public FragmentPagerAdapterEx(FragmentManager fm,List<Fragment>listFragment) {
        super(fm);
        mListFragment = listFragment;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment result = null;
        try {

            // An index out of range, or a null list, is caught and printed, and null is returned.
            result = mListFragment.get(i);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int getCount() {
        return mListFragment == null ? 0 : mListFragment.size();
    }
}
