/*
 * Shows the eye-care home screen: a rotating banner of locally stored broadcast items above three
 * entries that open the exam, test and train lists through UIHelper. onCreateView binds the views,
 * then builds a Broadcast around the inner Data class. Data gives Broadcast the pager, the
 * indicator container, indicator views, the checked state of each indicator and one page per item.
 * The rotation runs only while the fragment is resumed: onResume starts it and onPause ends it.
 * Both rely on mBroadcast having been built in onCreateView.
 */
package com.app.eye_candy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.eye_candy.R;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.business.UIHelper;
import com.app.eye_candy.component.Broadcast;
import com.app.eye_candy.model.BroadcastItem;
import com.squareup.picasso.Picasso;

import java.util.List;

//保护眼部
public class ProtectEyeFragment extends BaseFragment
{
    /**
     * Value handed to Broadcast.startLoop each time the fragment resumes.
     */
    private static final int C_BROADCAST_INTERVAL = 5000;
    //布局左侧按钮
    private RelativeLayout mLayoutTitleLeft = null;

    //播放图片列表的ViewPager
    private ViewPager mViewPagerBroadcast = null;
    //图片列表的指示器
    private LinearLayout mRadioGroupBroadcast = null;

    //考评树
    private LinearLayout mLayoutExam = null;
    //检测树
    private LinearLayout mLayoutTest = null;
    //训练树
    private LinearLayout mLayoutTrain = null;

    /**
     * Stays null until onCreateView builds it, which is why onResume and onPause check it before
     * use.
     */
    private Broadcast mBroadcast = null;

    //初始化Fragment中的UI控件
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View result = inflater.inflate(R.layout.lt_fragment_protect_eye, container, false);

        mLayoutTitleLeft = result.findViewById(R.id.layout_title_button_left);
        mViewPagerBroadcast = result.findViewById(R.id.viewPager_broadcast);
        mRadioGroupBroadcast = result.findViewById(R.id.radioGroup_broadcast);
        mLayoutExam = result.findViewById(R.id.layout_exam);
        mLayoutTest = result.findViewById(R.id.layout_test);
        mLayoutTrain = result.findViewById(R.id.layout_train);

        // Built only after every findViewById above, because Data returns these fields at the
        // moment Broadcast asks for them, so any call Broadcast makes from here on sees the bound
        // views.
        mBroadcast = new Broadcast(new Data());
        mBroadcast.prepareShow();

        mLayoutTitleLeft.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });
        mLayoutExam.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each tree entry hands this fragment to UIHelper, which opens the matching list
                // screen.
                UIHelper.showExamList(ProtectEyeFragment.this);
            }
        });
        mLayoutTest.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UIHelper.showTestList(ProtectEyeFragment.this);
            }
        });
        mLayoutTrain.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UIHelper.showTrainList(ProtectEyeFragment.this);
            }
        });
        return result;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            // Null when no view has been created yet; exceptions are only logged, so a failing
            // banner does not stop the resume.
            if(mBroadcast != null)
            {
                mBroadcast.startLoop(C_BROADCAST_INTERVAL);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        try
        {
            if(mBroadcast != null)
            {
                // Ends the loop started in onResume so the rotation does not keep running while
                // the fragment is paused.
                mBroadcast.endLoop();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 系统咨询的播放数据类
     */
    private class Data implements Broadcast.IData
    {
        /**
         * Data holds no state of its own and reads the fragment's fields and context on every
         * call, so its answers follow whatever view is currently bound.
         */
        @Override
        public ViewPager getViewPager()
        {
            return ProtectEyeFragment.this.mViewPagerBroadcast;
        }

        @Override
        public LinearLayout getRadioGroup()
        {
            return ProtectEyeFragment.this.mRadioGroupBroadcast;
        }

        @Override
        public Context getContext()
        {
            return ProtectEyeFragment.this.getContext();
        }

        @Override
        public View getRadioButton()
        {
            // Builds one indicator dot, unchecked, with the left and right margin taken from
            // resources; any failure, such as having no context, is logged and null is returned
            // instead.
            View result = null;

            try
            {
                Context context = ProtectEyeFragment.this.getContext();
                int radioMargin = ProtectEyeFragment.this.getResources().getDimensionPixelSize(R.dimen.eyes_candy_radio_broadcast_margin_left_right);
                ImageView radioButton = new ImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(radioMargin, 0, radioMargin, 0);
                radioButton.setLayoutParams(layoutParams);
                radioButton.setImageResource(R.drawable.ic_banner_uncheck);
                result = radioButton;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void setCheck(View radioButton, boolean check)
        {
            try
            {
                // A view that is not an ImageView throws ClassCastException here, which is caught
                // and logged, leaving that view unchanged.
                ImageView imageView = (ImageView) radioButton;
                if (check)
                {
                    imageView.setImageResource(R.drawable.ic_banner_check);
                }
                else
                {
                    imageView.setImageResource(R.drawable.ic_banner_uncheck);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public View[] getShowView()
        {
            // Assigned only once the whole loop has finished, so a failure on any item returns
            // null rather than a partly filled array.
            View[] result = null;

            try
            {
                // One page is made per returned item; an empty list gives a zero-length array.
                List<BroadcastItem> listData = Business.getBroadcastInfoLocal(4);
                int size = listData.size();
                View[] views = new View[size];

                final Context context = ProtectEyeFragment.this.getContext();

                for (int index = 0; index < size; index++)
                {
                    final BroadcastItem item = listData.get(index);

                    ImageView imageView = new ImageView(context);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    imageView.setLayoutParams(layoutParams);
                    // FIT_XY stretches each picture to fill the whole page without keeping its
                    // aspect ratio.
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    views[index] = imageView;

                    String picUrl = item.getPic_url();
                    // A null, empty or whitespace-only URL is passed as null, which Picasso takes
                    // as no request and shows the placeholder; a load that fails falls back to the
                    // same default image.
                    Picasso.with(context)
                            .load(picUrl == null || picUrl.trim().isEmpty() ? null : picUrl)
                            .placeholder(R.drawable.ic_image_default)
                            .error(R.drawable.ic_image_default)
                            .into(imageView);

                    imageView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // The context is read again when the page is tapped, instead of
                            // reusing the one captured while the page was built.
                            final Context context = ProtectEyeFragment.this.getContext();
                            String temp = item.getContent_url();
                            // A non-null, non-empty content URL opens that page; otherwise the
                            // item's own content text is shown, both under the item's title.
                            if(temp != null && ! temp.isEmpty())
                            {
                                UIHelper.showWebByUrl(context, item.getTitle(), temp);
                            }
                            else
                            {
                                UIHelper.showWebByContent(context, item.getTitle(), item.getContent());
                            }
                        }
                    });
                }

                result = views;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return result;
        }
    }
}
