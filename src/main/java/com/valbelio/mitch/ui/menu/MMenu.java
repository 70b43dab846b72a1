/*
 * Builds and shows an Android PopupMenu from what an IMenuDelegate supplies. showMenu reads the
 * context, anchor view, option list and menu resource from the delegate given to setData. At the
 * first missing one it logs an exception and shows nothing. Each option becomes an item whose id
 * encodes its list position, and the click listener turns the id back into a position and passes
 * it, with the option, to the delegate's callback.
 */
package com.valbelio.mitch.ui.menu;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.List;

public class MMenu
{
    private IMenuDelegate mDelegate = null;


    // 设置数据
    public void setData(IMenuDelegate data)
    {
        mDelegate = data;
    }

    public boolean showMenu()
    {
        boolean result = false;
        try
        {
            if(mDelegate == null)
            {
                throw new  Exception("no data");
            }
            Context context = mDelegate.getContext();
            if(context == null)
            {
                throw new Exception("no context");
            }

            View viewAnchor = mDelegate.getAnchor();
            if(viewAnchor == null)
            {
                throw new Exception("no anchor view");
            }

            PopupMenu popupMenu = new PopupMenu(context, viewAnchor);

            Menu menuRoot = popupMenu.getMenu();
            final List<MOption> listOption = mDelegate.getOptions();
            if(listOption == null || listOption.isEmpty())
            {
                throw new Exception("no option");
            }
            // Option k (counting from 0) gets id k+2 and order k+1, so the first option has id 2
            // and order 1 and the second has id 3 and order 2; the click handler subtracts 2 to
            // get k back.
            int i = 1;
            for (MOption option : listOption)
            {
                menuRoot.add(Menu.NONE, i+1, i++, option.getCaption());
            }

            Integer iMenuResource = mDelegate.getMenuResource();
            if(iMenuResource == null)
            {
                throw new Exception("no menu resource");
            }
            // The resource's items are inflated into the same menu after the options have been
            // added, so both sets appear in one popup.
            MenuInflater menuInflater = new MenuInflater(context);
            menuInflater.inflate(iMenuResource, menuRoot);

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
            {
                @Override
                public boolean onMenuItemClick(MenuItem item)
                {
                    try
                    {
                        // Example: id 3 gives position 1. An id outside the option list makes get
                        // throw; the catch logs it and the click still counts as handled.
                        int iPosition = item.getItemId() - 1 - 1;
                        MOption option = listOption.get(iPosition);
                        mDelegate.callback(iPosition, option);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    return true;
                }
            });

            popupMenu.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }
}
