/*
 * Each index change and each adapter data change removes every row and asks the adapter again for
 * the five rows around the current item, passing no view to reuse; blank views fill places past
 * either end. Row height is a fifth of the view height, at least 1. For example, a 500 px wheel
 * gives 100 px rows, so a 250 px drag moves two items and carries 50 px over to the next scroll.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Stand-in for the kankan wheel's WheelView: a column of the adapter's item views with the current
 * item in the middle (the others dimmed). A drag moves the current item by one per row dragged, a
 * fling by the rows the finger would cover in a fifth of a second; every change is told to the
 * changing listeners. Changes are not animated.
 */
public class WheelView extends LinearLayout {
    private static final int VISIBLE_ITEMS = 5;
    private static final float FLING_SECONDS = 0.2f;

    private WheelViewAdapter adapter = null;
    private int currentItem = 0;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    // drag distance not yet turned into whole rows
    private float scrolled = 0;
    private final GestureDetector gestureDetector;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scrolled = 0;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrolled += distanceY;
                int rows = (int) (scrolled / rowHeight());
                scrolled -= rows * rowHeight();
                moveBy(rows);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                moveBy(Math.round(-velocityY * FLING_SECONDS / rowHeight()));
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = viewAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * An index outside the adapter's items is ignored.
     */
    public void setCurrentItem(int index, boolean animated) {
        if ((adapter == null) || (index < 0) || (index >= adapter.getItemsCount()) || (index == currentItem)) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        rebuild();
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private float rowHeight() {
        return Math.max(1, getHeight() / VISIBLE_ITEMS);
    }

    private void moveBy(int rows) {
        if ((rows == 0) || (adapter == null) || (adapter.getItemsCount() == 0)) {
            return;
        }
        setCurrentItem(Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem + rows)));
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemsCount();
        for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
            View item = ((i >= 0) && (i < count)) ? adapter.getItem(i, null, this) : null;
            if (item == null) {
                item = new View(getContext());
            }
            item.setAlpha((i == currentItem) ? 1f : 0.4f);
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }
}
