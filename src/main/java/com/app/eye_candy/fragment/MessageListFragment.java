/*
 * Shows the user's messages in a paged ListView inside a RefreshLayout that offers only load-more.
 * Task4Init requests the first page when the view is created and builds Adapter4Message; each
 * load-more gesture runs Task4Refresh for the next page. Both tasks share mPageCurrent, which
 * starts at 1 and advances after every successful request, and both pass mListMessage through
 * appendPage before handing it to the adapter. Tapping a row marks the message read with
 * Business.updateMessage and, on success, opens MessageDetailFragment with the message passed
 * through EyesApplication.C_GLOAL_MAP.
 */
package com.app.eye_candy.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.eye_candy.EyesApplication;
import com.app.eye_candy.R;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.business.UIHelper;
import com.app.eye_candy.component.RefreshLayout;
import com.app.eye_candy.model.MessageInfo;
import com.app.util.NetworkUtil;
import com.valbelio.mitch.MResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageListFragment extends BaseFragment
{
    /**
     * Page size sent with every getMessages call, together with mPageCurrent as the page number.
     */
    private static final int         C_ROW_NUMBER_IN_PAGE = 20;

    private RelativeLayout           mLayoutTitleLeft     = null;
    private RefreshLayout            mLayoutRefresh       = null;
    private ListView                 mListViewMessage     = null;

    private Adapter4Message          mAdapter4Message     = null;
    /**
     * Rows gathered across pages; replaced by the result of appendPage after each load and given
     * to the adapter by reference through setData.
     */
    private List<MessageInfo>        mListMessage         = null;

    /**
     * Next page to request, starting at 1. Either task increments it in doInBackground as soon as
     * a request succeeds, so after Task4Init loads page 1 the first load-more asks for page 2.
     */
    private int                      mPageCurrent         = 1;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View result = inflater.inflate(R.layout.lt_fragment_message_list, container, false);
        try
        {
            mLayoutTitleLeft = (RelativeLayout) result.findViewById(R.id.layout_title_button_left);
            mLayoutRefresh = (RefreshLayout) result.findViewById(R.id.layout_refresh);
            mListViewMessage = (ListView) result.findViewById(R.id.listView_message);

            mLayoutTitleLeft.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        getActivity().onBackPressed();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            // onRefresh is empty and getHeaderResource returns null, so pull-to-refresh does
            // nothing; only onLoadMore fetches, one page per trigger.
            mLayoutRefresh.setOnRefreshListener(new RefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                }

                @Override
                public void onLoadMore()
                {
                    new Task4Refresh()
                            .execute();
                }
            });
            // Tells RefreshLayout which child list to watch and which footer layout to show while
            // loading more; both animation hooks are empty.
            mLayoutRefresh.setConfig(new RefreshLayout.Config()
            {
                @Override
                public int getListViewID()
                {
                    return R.id.listView_message;
                }

                @Override
                public Integer getFooterResource()
                {
                    return R.layout.view_process_load_more;
                }

                @Override
                public Integer getHeaderResource()
                {
                    return null;
                }

                @Override
                public void playAnimationHeader(View view, boolean play)
                {
                }

                @Override
                public void playAnimationFooter(View view, boolean play)
                {
                }
            });

            // The first page is requested once per view creation; mPageCurrent and mListMessage
            // are not reset here, so a recreated view on the same fragment instance continues from
            // the next page.
            new Task4Init()
                    .execute();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder
    {
        public TextView  textViewMessageTime    = null;
        public TextView  textViewMessageTitle   = null;
        public TextView  textViewMessageContent = null;
        public ImageView imageViewRedCycle      = null;
    }

    private class Adapter4Message extends BaseAdapter
    {
        private Context           mContext  = null;

        private List<MessageInfo> mListData = null;

        public Adapter4Message(Context context)
        {
            mContext = context;
        }

        /**
         * Keeps the list by reference and redraws; passing the same list again after it grows
         * still refreshes the rows.
         */
        public void setData(List<MessageInfo> listData)
        {
            mListData = listData;

            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            // A null list yields zero rows.
            return mListData == null ? 0 : mListData.size();
        }

        @Override
        public MessageInfo getItem(int position)
        {
            // An out-of-range position or a null list is caught and yields null instead of
            // throwing.
            MessageInfo result = null;
            try
            {
                result = mListData.get(position);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public long getItemId(int position)
        {
            // Every row reports id 0, so rows cannot be told apart by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder;

            // A null convertView means there is no row to recycle, so one is inflated with a new
            // holder; otherwise the holder stored in its tag is reused.
            if (convertView == null)
            {
                LayoutInflater layoutInflater = LayoutInflater
                        .from(mContext);

                convertView = layoutInflater.inflate(R.layout.lt_item_list_message,
                        parent,
                        false);

                viewHolder = new ViewHolder();
                viewHolder.textViewMessageTime = (TextView) convertView
                        .findViewById(R.id.textView_message_time);
                viewHolder.textViewMessageTitle = (TextView) convertView
                        .findViewById(R.id.textView_message_title);
                viewHolder.textViewMessageContent = (TextView) convertView
                        .findViewById(R.id.textView_message_context);
                viewHolder.imageViewRedCycle = (ImageView) convertView
                        .findViewById(R.id.imageView_red_cycle);

                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // unread messages get a red dot and a bold title
            final MessageInfo messageInfo = getItem(position);
            // State 0 is drawn as unread; any other value, including the 1 set after a tap, is
            // drawn as read. Both branches set both properties because a recycled row may still
            // show the previous item's style.
            if (messageInfo.getState() == 0)
            {
                viewHolder.imageViewRedCycle.setVisibility(View.VISIBLE);
                viewHolder.textViewMessageTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            else
            {
                viewHolder.imageViewRedCycle.setVisibility(View.INVISIBLE);
                viewHolder.textViewMessageTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            // draw title
            String strTemp = messageInfo.getTitle();
            viewHolder.textViewMessageTitle.setText(strTemp);

            // draw message content
            strTemp = messageInfo.getContent();
            viewHolder.textViewMessageContent.setText(strTemp);

            // draw message time
            Date            date = new Date(messageInfo.getTime_create() * 1000L);
            // Seconds are multiplied by 1000L into milliseconds for Date and then formatted in the
            // device's default time zone, e.g. time_create 0 gives 1970-01-01 when that zone is
            // UTC.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String          time = simpleDateFormat.format(date);
            viewHolder.textViewMessageTime.setText(time);

            // A final copy so the anonymous task below can restyle this row when the read update
            // succeeds.
            final ViewHolder viewHolerFinal = viewHolder;

            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // The entries are placed before the network call; the flag true tells
                        // MessageDetailFragment to draw the list's own content without fetching
                        // it.
                        EyesApplication.C_GLOAL_MAP.put(MessageDetailFragment.C_PARAM_INPUT_HAVE_DETAIL, true);
                        EyesApplication.C_GLOAL_MAP.put(MessageDetailFragment.C_PARAM_INPUT_MESSAGE, messageInfo);

                        // mark the message as read, then open its detail
                        new AsyncTask<Void, Integer, Boolean>()
                        {
                            @Override
                            protected Boolean doInBackground(Void... params)
                            {
                                Boolean result = false;

                                try
                                {
                                    // Runs off the UI thread; an exception leaves result false.
                                    MResult<Void> resultBusiness = Business.updateMessage(messageInfo);
                                    result = resultBusiness.getResult();
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                                return result;
                            }

                            @Override
                            protected void onPostExecute(Boolean aBoolean)
                            {
                                super.onPostExecute(aBoolean);

                                // Only a successful update opens the detail screen; on false
                                // nothing happens and the two map entries stay in the map.
                                if (aBoolean != null)
                                {
                                    try
                                    {
                                        if (aBoolean)
                                        {
                                            UIHelper.showMessageDetail(MessageListFragment.this);

                                            // Setting state 1 on the shared MessageInfo keeps the
                                            // row drawn as read when getView runs again for it.
                                            messageInfo.setState(1);

                                            viewHolerFinal.imageViewRedCycle.setVisibility(View.INVISIBLE);
                                            viewHolerFinal.textViewMessageTitle
                                                    .setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }.execute();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            return convertView;
        }
    }

    private class Task4Refresh extends AsyncTask<Void, Integer, Boolean>
    {
        /**
         * Stays null when the request fails or returns an empty page, since the empty check throws
         * before the assignment.
         */
        private List<MessageInfo> mListMore = null;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            Boolean result = false;

            try
            {
                MResult<List<MessageInfo>> resultBusiness = Business
                        .getMessages(mPageCurrent, C_ROW_NUMBER_IN_PAGE);
                boolean bValue = resultBusiness.getResult();
                if (bValue)
                {
                    // Incremented before the empty check, so a successful but empty page still
                    // advances the page number.
                    ++mPageCurrent;

                    List<MessageInfo> listData = resultBusiness.getData();
                    if (listData == null || listData.isEmpty())
                    {
                        throw new Exception("data is invalid");
                    }

                    mListMore = listData;
                }

                result = bValue;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            super.onPostExecute(aBoolean);

            try
            {
                Context context = getContext();

                // Connectivity is checked only after the request, and the toast does not stop the
                // list update and stopRefresh below.
                if (!NetworkUtil.isConnect(context))
                {
                    Toast.makeText(context,
                            R.string.toast_network_is_invalid,
                            Toast.LENGTH_SHORT).show();
                }

                // Uses the mAdapter4Message built by Task4Init; appendPage receives mListMore even
                // when it is null.
                mListMessage = appendPage(mListMessage, mListMore);
                mAdapter4Message.setData(mListMessage);

                // Ends the loading state started by onLoadMore.
                mLayoutRefresh.stopRefresh();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * First-page load run from onCreateView behind a waiting dialog; unlike Task4Refresh it builds
     * a new adapter and binds it to the ListView.
     */
    private class Task4Init extends AsyncTask<Void, Integer, Boolean>
    {
        private List<MessageInfo> mListMore = null;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            showWaitingDialog(false);
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            Boolean result = false;

            try
            {
                MResult<List<MessageInfo>> resultBusiness = Business
                        .getMessages(mPageCurrent, C_ROW_NUMBER_IN_PAGE);
                boolean bValue = resultBusiness.getResult();
                if (bValue)
                {
                    ++mPageCurrent;

                    List<MessageInfo> listData = resultBusiness.getData();
                    if (listData == null || listData.isEmpty())
                    {
                        throw new Exception("data is invalid");
                    }

                    mListMore = listData;
                }

                result = bValue;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            super.onPostExecute(aBoolean);

            try
            {
                Context context = getContext();

                if (!NetworkUtil.isConnect(context))
                {
                    Toast.makeText(context,
                            R.string.toast_network_is_invalid,
                            Toast.LENGTH_SHORT).show();
                }

                mListMessage = appendPage(mListMessage, mListMore);

                // A new adapter is created on every run, with getContext() as its inflation
                // context.
                mAdapter4Message = new Adapter4Message(context);
                mAdapter4Message.setData(mListMessage);
                mListViewMessage.setAdapter(mAdapter4Message);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Hidden in finally so the dialog from onPreExecute always closes, even if binding
                // throws.
                hideWaitingDialog();
            }
        }
    }
}
