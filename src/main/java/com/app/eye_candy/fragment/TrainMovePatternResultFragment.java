/*
 * Shows the result screen after the move-pattern exercise and wires up its actions. The back
 * button closes the fragment, the title's right button opens a share sheet, and the two buttons
 * either start this exercise again or move on to the hand exercise. When the user is logged in,
 * creating the view also starts Task4UploadTrain. That task sends a fixed result and then
 * refreshes the system and user statistics off the UI thread.
 */
package com.app.eye_candy.fragment;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.app.eye_candy.R;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.business.UIHelper;
import com.app.eye_candy.model.UserInfo;
import com.valbelio.mitch.MResult;

public class TrainMovePatternResultFragment extends BaseFragment{
    private RelativeLayout mLayoutTitleLeft = null;
    private RelativeLayout mLayoutTitleRight = null;
    private ImageView mImageViewResult = null;
    private TextView mTextViewResult = null;
    private Button mButtonAgain = null;
    private Button mButtonNext = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable  ViewGroup container, @Nullable Bundle savedInstanceState){
        super.onCreateView(inflater, container, savedInstanceState);
        View result = inflater.inflate(R.layout.lt_fragment_train_move_pattern_result, container, false);
        try{
            mLayoutTitleLeft = (RelativeLayout)result.findViewById(R.id.layout_title_button_left);
            mLayoutTitleRight = (RelativeLayout)result.findViewById(R.id.layout_title_button_right);
            mImageViewResult = (ImageView)result.findViewById(R.id.imageView_result);
            mTextViewResult = (TextView)result.findViewById(R.id.textView_result);
            mButtonAgain = (Button)result.findViewById(R.id.button_again);
            mButtonNext = (Button)result.findViewById(R.id.button_next);

            mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.closeSelf(TrainMovePatternResultFragment.this);
                }
            });
            mLayoutTitleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // The guest name and an empty photo are the defaults when no user info is
                        // stored; a user's name and avatar replace them when user info exists.
                        String name = "游客";
                        String photo = "";
                        UserInfo userInfo = Business.getUserInfo();
                        if(null != userInfo){
                            name = userInfo.getUser_name();
                            photo = userInfo.getAvatar();
                        }
                        // The title and text are fixed strings, the same for every user.
                        String title = "移动物体";
                        String content = "羡慕飞行员的好视力？护眼妙招赶紧学起来吧！";
                        shareInfo(name, title, content, photo);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
            mButtonAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.showTrainMovePatternStartAgain(getContext(), 0);
                }
            });
            mButtonNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.showTrainHandStartAgain(getContext(), 0);
                }
            });

            // The upload runs only for logged-in users, once each time this view is created.
            if(Business.isLogin()) {
                new Task4UploadTrain().execute();
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }

        return result;
    }

    @Override
    public void  onDestroyView(){
        super.onDestroyView();
    }

    private void shareInfo(String name, String title, String content, String photo){
        try {
            // Name, description and photo are URL-encoded as UTF-8 and joined into the query string
            // with String.format. The left and right parameters are empty, and hasresult is fixed at 0.
            String temp = String.format("%s?name=%s&description=%s&left=&right=&hasresult=0&photo=%s",
                    "http://share.example/Wap/page4/index.html",
                    Uri.encode(name),
                    Uri.encode(content),
                    Uri.encode(photo)
            );

            OnekeyShare oks = new OnekeyShare();
            oks.setTitle(title);
            // The built page link is both the title link and the shared URL, and a fixed launcher
            // image is the picture.
            oks.setTitleUrl(temp);
            oks.setText(content);
            oks.setImageUrl("http://share.example/Wap/ic_launcher.png");
            oks.setUrl(temp);

            // 启动分享GUI
            oks.show(getContext());
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Runs the upload on a background thread; the Boolean is the send result, and it stays false
     * if any call throws.
     */
    public class Task4UploadTrain extends AsyncTask<Void, Integer, Boolean>
    {
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params){
            boolean result = false;
            try {
                // A fixed value of 3 is sent for this exercise.
                Integer examResult = 3;
                MResult<Void> businessResult = Business.sendTrainResult(examResult);
                result = businessResult.getResult();
                // The statistics are refreshed only after sendTrainResult returns, because any
                // exception skips straight to the catch.
                Business.getSystemStatistics();
                Business.getUserStatistics();
            }catch(Exception ex){
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result){
            super.onPostExecute(result);
        }
    }
}
