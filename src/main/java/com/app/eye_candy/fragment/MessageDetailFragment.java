/*
 * Shows one message's title, content and creation date. The message and a have-detail flag arrive
 * through EyesApplication.C_GLOAL_MAP. When the flag is true the views are filled at once;
 * otherwise Task4Init fetches the content with Business.getMessageDetail and then fills them. The
 * input is kept in fields across view recreation and written back to the map in
 * onSaveInstanceState.
 */
package com.app.eye_candy.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.eye_candy.EyesApplication;
import com.app.eye_candy.R;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.business.UIHelper;
import com.app.eye_candy.model.MessageInfo;
import com.valbelio.mitch.MResult;
import com.valbelio.mitch.util.MToolTime;

public class MessageDetailFragment extends BaseFragment
{
    /**
     * Keys into EyesApplication.C_GLOAL_MAP; MessageListFragment writes them before opening this
     * screen, and onCreateView removes them.
     */
    public static final String C_PARAM_INPUT_MESSAGE     = "messageInfo";
    public static final String C_PARAM_INPUT_HAVE_DETAIL = "haveDetail";

    private RelativeLayout     mLayoutTitleButtonLeft    = null;
    private TextView           mTextViewMessageTitle     = null;
    private TextView           mTextViewMessageTime      = null;
    private TextView           mTextViewMessageDetail    = null;
    private MessageInfo        mInputMessage             = null;
    /**
     * A Boolean rather than boolean so that an absent flag stays null, which onCreateView treats
     * like false.
     */
    private Boolean            mInputHaveDetail          = null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View result = inflater.inflate(R.layout.lt_fragment_message_detail,
                container,
                false);

        try
        {
            mLayoutTitleButtonLeft = (RelativeLayout) result.findViewById(R.id.layout_title_button_left);
            mTextViewMessageTitle = (TextView) result
                    .findViewById(R.id.textView_message_title);
            mTextViewMessageTime = (TextView) result
                    .findViewById(R.id.textView_message_time);
            mTextViewMessageDetail = (TextView) result
                    .findViewById(R.id.textView_message_context);

            mLayoutTitleButtonLeft.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    UIHelper.closeSelf(MessageDetailFragment.this);
                }
            });

            // the message and whether its content is loaded are passed through the global map
            MessageInfo messageInfo = (MessageInfo) EyesApplication.C_GLOAL_MAP
                    .remove(C_PARAM_INPUT_MESSAGE);
            // remove() consumes both entries, so the fragment keeps them for later view creations.
            // A missing or false flag sends the message to Task4Init for its content.
            Boolean    bValue = (Boolean) EyesApplication.C_GLOAL_MAP
                    .remove(MessageDetailFragment.C_PARAM_INPUT_HAVE_DETAIL);
            if (messageInfo != null)
            {
                mInputMessage = messageInfo;
                mInputHaveDetail = bValue;
            }
            else
            {
                messageInfo = mInputMessage;
                bValue = mInputHaveDetail;
            }
            if (bValue != null && bValue)
            {
                mTextViewMessageTitle.setText(messageInfo.getTitle());
                mTextViewMessageDetail.setText(messageInfo.getContent());
                // Multiplying by 1000L turns seconds into milliseconds in long arithmetic, e.g.
                // 1,500,000,000 becomes 1,500,000,000,000.
                String time = MToolTime.utc2String(messageInfo
                        .getTime_create() * 1000L, "yyyy.MM.dd");
                mTextViewMessageTime.setText(time);
            }
            else
            {
                // A null message reaches the task too; its calls then throw and are caught,
                // leaving the views as inflated.
                new Task4Init()
                        .execute(messageInfo);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // A fragment recreated with its activity reads the kept input from the map again.
        if (mInputMessage != null)
        {
            // Written only when an input was received, and the flag only when known, so a missing
            // flag stays missing after recreation.
            EyesApplication.C_GLOAL_MAP.put(C_PARAM_INPUT_MESSAGE, mInputMessage);
            if (mInputHaveDetail != null)
            {
                EyesApplication.C_GLOAL_MAP.put(C_PARAM_INPUT_HAVE_DETAIL, mInputHaveDetail);
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }


    /**
     * Fetches the message content off the UI thread behind a waiting dialog, then draws the
     * message.
     */
    private class Task4Init extends AsyncTask<MessageInfo, Integer, Boolean>
    {
        /**
         * Set in doInBackground and read in onPostExecute, so the drawn message is the one passed
         * to execute().
         */
        private MessageInfo mMessageInfo = null;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            showWaitingDialog(false);
        }

        @Override
        protected Boolean doInBackground(MessageInfo... params)
        {
            Boolean result = false;

            try
            {
                mMessageInfo = params[0];
                MResult<String> resultBusiness = Business.getMessageDetail(mMessageInfo.getMessage_id());
                boolean         bValue = resultBusiness.getResult();
                if (bValue)
                {
                    // The content is stored on the passed object itself, so the same MessageInfo
                    // held in mInputMessage now carries it.
                    mMessageInfo.setContent(resultBusiness.getData());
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
                // Drawn whether or not the fetch succeeded; on failure the content shown is
                // whatever the MessageInfo already held.
                mTextViewMessageTitle.setText(mMessageInfo.getTitle());
                mTextViewMessageDetail.setText(mMessageInfo.getContent());
                String time = MToolTime.utc2String(mMessageInfo.getTime_create() * 1000L, "yyyy.MM.dd");
                mTextViewMessageTime.setText(time);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Hidden in finally so the dialog from onPreExecute closes even if drawing throws.
                hideWaitingDialog();
            }
        }
    }
}
