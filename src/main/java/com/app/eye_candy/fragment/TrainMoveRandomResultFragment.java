/*
 * Shows the result screen after a random-movement session. The title buttons close the screen or
 * open a share panel, and two buttons launch a fresh session or the next exercise. For a logged-in
 * user, an AsyncTask uploads the result and refreshes statistics off the UI thread. The share text
 * uses the user's name and avatar, falling back to a default name and an empty photo when no user
 * info is stored.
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

public class TrainMoveRandomResultFragment extends BaseFragment {
    private RelativeLayout mLayoutTitleLeft = null;
    private RelativeLayout mLayoutTitleRight = null;
    private ImageView mImageViewResult = null;
    private TextView mTextViewResult = null;
    private Button mButtonAgain = null;
    private Button mButtonNext = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View result = inflater.inflate(R.layout.lt_fragment_train_move_random_result, container, false);
        try {
            mLayoutTitleLeft = (RelativeLayout) result.findViewById(R.id.layout_title_button_left);
            mLayoutTitleRight = (RelativeLayout) result.findViewById(R.id.layout_title_button_right);
            mImageViewResult = (ImageView) result.findViewById(R.id.imageView_result);
            mTextViewResult = (TextView) result.findViewById(R.id.textView_result);
            mButtonAgain = (Button) result.findViewById(R.id.button_again);
            mButtonNext = (Button) result.findViewById(R.id.button_next);

            mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.closeSelf(TrainMoveRandomResultFragment.this);
                }
            });

            mLayoutTitleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // These defaults stay in place when no user info is stored; otherwise both
                        // values are taken from it.
                        String userName = "游客";
                        String photo = "";
                        UserInfo userInfo = Business.getUserInfo();
                        if (null != userInfo) {
                            userName = userInfo.getUser_name();
                            photo = userInfo.getAvatar();
                        }
                        String title = "随机移动";
                        String content = "眼睛喊累，度数飞涨？你还没用这招吧！";
                        shareInfo(userName, title, content, photo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            mButtonAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //重新开始
                    UIHelper.showTrainMoveRandomStartAgain(getContext(), 0);
                }
            });

            mButtonNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //进阶跳转
                    UIHelper.showTrainMiStartAgain(getContext(), 0);
                }
            });

            // The upload runs only for logged-in users, once per view creation, so recreating the
            // view sends the result again.
            if (Business.isLogin()) {
                new Task4UploadTrain().execute();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Builds a share-page address whose query carries the encoded user name, content and photo,
     * then passes the title, text, image and that address to the share panel; the title is not
     * part of the query. Uri.encode keeps spaces, non-ASCII text and '&' from breaking the query.
     */
    private void shareInfo(String name, String title, String content, String photo) {
        try {
            String temp = String.format("%s?name=%s&description=%s&left=&right=&hasresult=0&photo=%s",
                    "http://h5.example/Wap/page4/index.html",
                    Uri.encode(name),
                    Uri.encode(content),
                    Uri.encode(photo));
            OnekeyShare oks = new OnekeyShare();
            // title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
            oks.setTitle(title);
            // titleUrl是标题的网络链接，QQ和QQ空间等使用
            oks.setTitleUrl(temp);
            // text是分享文本，所有平台都需要这个字段
            oks.setText(content);
            // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
            oks.setImageUrl("http://h5.example/Wap/ic_launcher.png");
            // url仅在微信（包括好友和朋友圈）中使用
            oks.setUrl(temp);
            // 启动分享GUI
            oks.show(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the upload on a background thread; the boolean it returns is not used once the task
     * completes.
     */
    public class Task4UploadTrain extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = false;
            try {
                // 上传训练结果并刷新统计数据
                Integer examResult = 4;
                // If sending throws, the catch skips both statistics refreshes and the task
                // returns false. When the send returns normally, the refreshes run whatever its
                // result.
                MResult<Void> businessResult = Business.sendTrainResult(examResult);
                result = businessResult.getResult();
                Business.getSystemStatistics();
                Business.getUserStatistics();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    }

}
