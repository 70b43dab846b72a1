/*
 * Supplies MMenu with the context, anchor view and option list given at construction and always
 * the menu_pop resource. It forwards each menu click to a Callback that receives only the option's
 * position.
 */
package com.valbelio.mitch.ui.menu;

import android.content.Context;
import android.view.View;

import com.valbelio.mitch.camera.R;

import java.util.List;

public class MenuDelegate implements IMenuDelegate
{
    private View mViewAnchor = null;
    private List<MOption> mListOption = null;
    private Callback mCallback = null;
    private Context mContext = null;

    public MenuDelegate(Context context, View anchor, List<MOption> listOption, Callback callback)
    {
        mContext = context;
        mViewAnchor = anchor;
        mListOption = listOption;
        mCallback = callback;
    }

    @Override
    public Context getContext()
    {
        return mContext;
    }

    @Override
    public View getAnchor()
    {
        return mViewAnchor;
    }

    @Override
    public List<MOption> getOptions()
    {
        return mListOption;
    }

    @Override
    public int getMenuResource()
    {
        return R.menu.menu_pop;
    }

    @Override
    public void callback(int position, MOption mOption)
    {
        try
        {
            // The chosen MOption is dropped here; a null callback throws and is caught, so the
            // click is then ignored.
            mCallback.callback(position);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public interface Callback
    {
        void callback(int position);
    }
}
