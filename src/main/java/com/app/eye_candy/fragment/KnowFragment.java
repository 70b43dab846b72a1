/*
 * Shows a screen with a rotating image banner, two entries that open the article list and the
 * question list, and a title button that opens an article search. The banner is a Broadcast built
 * in onCreateView around the inner Data class. Data hands Broadcast the ViewPager, the indicator
 * container, the indicator views and one image view per locally stored banner item. The banner
 * loop runs only while the fragment is resumed: onResume starts it and onPause ends it. A search
 * started from the title bar comes back through onActivityResult, which passes its name and type
 * extras on to the article list.
 */
package com.app.eye_candy.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class KnowFragment extends BaseFragment {
    /**
     * Interval passed to Broadcast.startLoop each time the fragment resumes.
     */
    private static final int C_BROADCAST_INTERVAL = 5000;
    /**
     * Request code that marks results coming back from the article search screen in
     * onActivityResult.
     */
    private static final int C_REQUEST_CODE_SEARCH_ARTICLE = 1;

    private RelativeLayout mLayoutTitleLeft = null;
    private RelativeLayout mLayoutTitleRight = null;
    private ViewPager mViewPagerBroadcast = null;
    private LinearLayout mRadioGroupBroadcast = null;
    private LinearLayout mLayoutKnow = null;
    private LinearLayout mLayoutQuestion = null;
    private Broadcast mBroadcast = null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View result = inflater.inflate(R.layout.lt_fragment_know, container, false);
        mLayoutTitleLeft = (RelativeLayout) result.findViewById(R.id.layout_title_button_left);
        mLayoutTitleRight = (RelativeLayout) result.findViewById(R.id.layout_title_button_right);
        mViewPagerBroadcast = (ViewPager) result.findViewById(R.id.viewPager_broadcast);
        mRadioGroupBroadcast = (LinearLayout) result.findViewById(R.id.radioGroup_broadcast);
        mLayoutKnow = (LinearLayout) result.findViewById(R.id.layout_know);
        mLayoutQuestion = (LinearLayout) result.findViewById(R.id.layout_question);

        // The banner is built once per view creation; Data reads the views found above, so they
        // must be assigned before this point.
        mBroadcast = new Broadcast(new Data());
        mBroadcast.prepareShow();
        // The left title button has an empty handler, so taps on it do nothing.
        mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mLayoutTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showSearchArticle(KnowFragment.this, C_REQUEST_CODE_SEARCH_ARTICLE);
            }
        });
        mLayoutKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null name and type open the article list without search terms, unlike the
                // search-result path in onActivityResult.
                UIHelper.showKnowList(KnowFragment.this, null, null);
            }
        });
        mLayoutQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showQuestionList(KnowFragment.this);
            }
        });
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            // mBroadcast is null only before onCreateView has run; any exception from starting the
            // loop is printed and the screen stays usable.
            if(mBroadcast != null) {
                mBroadcast.startLoop(C_BROADCAST_INTERVAL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if(mBroadcast != null){
                mBroadcast.endLoop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case C_REQUEST_CODE_SEARCH_ARTICLE:
                if (resultCode == Activity.RESULT_OK) {
                    // Only RESULT_OK results are handled; the extras come back null if the search
                    // screen did not set them, and they are passed on unchanged.
                    String articleName = data.getStringExtra("SEARCH_ARTICLE_NAME");
                    String articleType = data.getStringExtra("SEARCH_ARTICLE_TYPE");
                    UIHelper.showKnowList(KnowFragment.this, articleName, articleType);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Callbacks that Broadcast uses to get its views; each method reads the fragment's state at
     * call time, so the fragment's views and context must already exist.
     */
    private class Data implements Broadcast.IData{
        @Override
        public ViewPager getViewPager() {
            return mViewPagerBroadcast;
        }

        @Override
        public LinearLayout getRadioGroup() {
            return mRadioGroupBroadcast;
        }

        @Override
        public Context getContext() {
            return KnowFragment.this.getContext();
        }

        @Override
        public View getRadioButton() {
            View result = null;
            try {
                Context context = getContext();
                // Here getContext() resolves to Data.getContext, which returns the fragment's
                // context, while getResources() is the fragment's own; the dimension sets equal
                // left and right margins for each indicator, and any failure returns null.
                int radioMargin = getResources().
                        getDimensionPixelSize(R.dimen.eyes_candy_radio_broadcast_margin_left_right);
                ImageView radioButton = new ImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(radioMargin, 0, radioMargin, 0);
                radioButton.setLayoutParams(layoutParams);
                radioButton.setImageResource(R.drawable.ic_banner_uncheck);
                result = radioButton;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void setCheck(View radioButton, boolean check) {
            try {
                // Indicators are expected to be the ImageViews made by getRadioButton; any other
                // view fails the cast, and the exception is printed with no change.
                ImageView imageView = (ImageView) radioButton;
                if (check) {
                    imageView.setImageResource(R.drawable.ic_banner_check);
                } else {
                    imageView.setImageResource(R.drawable.ic_banner_uncheck);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public View[] getShowView() {
            View[] result = null;
            try{
                // Builds one full-size image view per stored item, in list order. If loading the
                // list or any view throws, the method returns null rather than a partly filled
                // array; an empty list yields an empty array.
                List<BroadcastItem> listData = Business.getBroadcastInfoLocal(2);
                int size = listData.size();
                View[] views = new View[size];
                final Context context = getContext();
                for(int i = 0; i < size; i++){
                    final BroadcastItem item = listData.get(i);
                    ImageView imageView = new ImageView(context);
                    android.widget.RelativeLayout.LayoutParams layoutParams =
                            new android.widget.RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                            );
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    views[i] = imageView;
                    String picUrl = item.getPic_url();
                    // A null or blank picture URL is passed to Picasso as null, which shows the
                    // placeholder without a request; the same default image covers load errors, so
                    // every page shows an image.
                    Picasso.with(context).load(picUrl == null || picUrl.trim().isEmpty() ? null : picUrl)
                            .placeholder(R.drawable.ic_image_default)
                            .error(R.drawable.ic_image_default)
                            .into(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The context is fetched at click time rather than reusing the one
                            // captured when the views were built. An item with no content URL
                            // opens a web view of its inline content; otherwise its URL is loaded.
                            Context context = KnowFragment.this.getContext();
                            String temp =  item.getContent_url();
                            if( temp == null || temp.isEmpty()) {
                                UIHelper.showWebByContent(context, item.getTitle(), item.getContent());
                            } else {
                                UIHelper.showWebByUrl(context, item.getTitle(), temp);
                            }
                        }
                    });
                }
                result = views;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
