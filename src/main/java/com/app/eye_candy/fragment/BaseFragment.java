package com.app.eye_candy.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;

import com.app.eye_candy.R;
import com.valbelio.mitch.ui.waiting.MWaitingDialog;

import java.util.List;

public class BaseFragment extends Fragment {

    private static final String C_STATE_HISTORY_SHOWN = "HISTORY_SHOWN";

    private MWaitingDialog m_dialogWaiting = null;
    private PowerManager.WakeLock mWakeLock = null;

    /**
     * Values of the history record a result screen shows, kept in the saved state so that a view
     * recreated from it shows the record again. Null while no history record is shown.
     */
    protected int[] mHistoryShown = null;

    /**
     * The flag sets cancel behaviour only when the dialog is first built; while one exists, later
     * calls reuse it unchanged.
     */
    public void showWaitingDialog(boolean b) {
        if (m_dialogWaiting == null) {
            Resources res = this.getResources();
            AnimationDrawable animDrawable = (AnimationDrawable) res.getDrawable(R.drawable.anim_waiting);
            Drawable drawable = res.getDrawable(R.drawable.progress_waiting);
            m_dialogWaiting = new MWaitingDialog(this.getContext(),animDrawable,drawable);
            m_dialogWaiting.setCanceledOnTouchOutside(b);
            m_dialogWaiting.setCancelable(b);
        }
        if (m_dialogWaiting.isShowing() == false) {
            m_dialogWaiting.show();
        }
    }

    public void hideWaitingDialog() {
        try {
            if (m_dialogWaiting != null) {
                m_dialogWaiting.dismiss();
                // Dropping the dialog lets the next show call rebuild it with a new cancel flag.
                m_dialogWaiting = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void disableLockScreen() {
        PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on at full brightness; ON_AFTER_RELEASE keeps it lit briefly after
        // enableLockScreen releases the lock.
        mWakeLock = pm.newWakeLock((PowerManager.ON_AFTER_RELEASE
                | PowerManager.SCREEN_BRIGHT_WAKE_LOCK), this.getClass().getName());
        mWakeLock.acquire();
    }

    protected void enableLockScreen() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * A view recreated from saved state finds the map entries gone; a history record (or an
     * uploaded result) it showed comes back into mHistoryShown, and the result tells whether there
     * was one. Without a saved state the given flag is returned as it is.
     */
    protected Boolean restoreHistoryShown(Bundle savedInstanceState, Boolean isHistory) {
        if (savedInstanceState == null) {
            return isHistory;
        }
        mHistoryShown = savedInstanceState.getIntArray(C_STATE_HISTORY_SHOWN);
        return mHistoryShown != null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mHistoryShown != null) {
            outState.putIntArray(C_STATE_HISTORY_SHOWN, mHistoryShown);
        }
    }

    /**
     * Adds a loaded page to the end of a list that an adapter may show, so call it on the main
     * thread. A null list takes the page itself; a null page leaves the list as it is.
     */
    protected static <T> List<T> appendPage(List<T> list, List<T> page) {
        if (page == null) {
            return list;
        }
        if (list == null) {
            return page;
        }
        list.addAll(page);
        return list;
    }
}
