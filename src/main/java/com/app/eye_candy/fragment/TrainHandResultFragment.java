/*
 * Shows the result screen after hand-warming training, with the same structure as the blink result
 * screen. It wires back and share controls and a retry button that restarts hand training. A next
 * button opens the move-random training. When the user is logged in, a background task uploads the
 * record with index 2 and then refreshes system and user statistics. Sharing encodes the user's
 * name, a fixed description and the avatar into a query string passed to OnekeyShare.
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

/**
 * 手部热身结果
 */
public class TrainHandResultFragment extends BaseFragment {

    // region 成员变量

    /**
     * 左侧按钮布局
     */
    private RelativeLayout mLayoutTitleLeft = null;
    /**
     * 右侧分享按钮布局
     */
    private RelativeLayout mLayoutTitleRight = null;

    /**
     * 奖杯、勋章
     */
    private ImageView mImageViewResult = null;

    /**
     * 分数
     */
    private TextView mTextViewResult = null;

    /**
     * 再测一次
     */
    private Button mButtonAgain = null;
    /**
     * 下一关
     */
    private Button mButtonNext = null;
    // endregion

    // region 重载函数

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class runs first, then the result layout is inflated without attaching it to
        // the container.
        super.onCreateView(inflater, container, savedInstanceState);

        View result = inflater.inflate(R.layout.lt_fragment_train_hand_result, container, false);

        // Failures while finding views or setting listeners are logged, and the view is still
        // returned, so the screen appears even if wiring stops partway.
        try {
            mLayoutTitleLeft = (RelativeLayout)result.findViewById(R.id.layout_title_button_left);
            mLayoutTitleRight = (RelativeLayout)result.findViewById(R.id.layout_title_button_right);

            mImageViewResult = (ImageView)result.findViewById(R.id.imageView_result);
            mTextViewResult = (TextView)result.findViewById(R.id.textView_result);

            mButtonAgain = (Button)result.findViewById(R.id.button_again);
            mButtonNext = (Button)result.findViewById(R.id.button_next);

            mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back control closes this result screen through UIHelper.
                    UIHelper.closeSelf(TrainHandResultFragment.this);
                }
            });
            mLayoutTitleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // These defaults apply only when there is no user info. When user info
                        // exists, both values are taken from it exactly as returned.
                        String strUserName = "游客";
                        String strPhotoPath = "";
                        UserInfo userInfo = Business.getUserInfo();
                        if (userInfo != null) {
                            strUserName = userInfo.getUser_name();
                            strPhotoPath = userInfo.getAvatar();
                        }

                        String strTitle = "闭眼训练";
                        String strContent = "追剧护眼两不误，你猜我是怎么做到的？";

                        shareInfo(strUserName, strTitle, strContent, strPhotoPath);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            mButtonAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "Again" restarts hand-warming training, and "Next" moves on to the
                    // move-random training, both with argument 0.
                    UIHelper.showTrainHandStartAgain(getContext(), 0);
                }
            });
            mButtonNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.showTrainMoveRandomStartAgain(getContext(), 0);
                }
            });

            //如果已经登录，则上传测试结果
            if (Business.isLogin() == true) {
                // The upload runs on an AsyncTask so the network calls stay off the UI thread.
                // Guests skip it.
                new Task4UploadTrain().execute();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    // endregion

    // region 内部函数

    /**
     * 分享信息
     */
    private void shareInfo(String nickname, String title, String description, String photo) {
        try {
            //本页面无左右眼检测结果，故做如此处理
            String strUrl = String.format("%s?name=%s&description=%s&left=&right=&hasresult=0&photo=%s", "http://share.example/Wap/page4/index.html", Uri.encode(nickname), Uri.encode(description), Uri.encode(photo));
            OnekeyShare oks = new OnekeyShare();
            // title标题，微信、QQ和QQ空间等平台使用
            oks.setTitle(title);
            // titleUrl QQ和QQ空间跳转链接
            oks.setTitleUrl(strUrl);
            // text是分享文本，所有平台都需要这个字段
            oks.setText(description);
            // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
            oks.setImageUrl("http://share.example/Wap/ic_launcher.png");
            // url仅在微信（包括好友和朋友圈）中使用
            oks.setUrl(strUrl);
            // The share panel opens with this fragment's context. Errors while building or showing
            // it are only logged.
            oks.show(getContext());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    // endregion

    // region 内嵌类

    public class Task4UploadTrain extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The result starts as false, so any exception in the upload or statistics calls
            // returns false.
            Boolean blnResult = false;
            try {
                //上传训练记录
                Integer nindex = 2;
                MResult<Void> result = Business.sendTrainResult(nindex);
                blnResult = result.getResult();

                //获取系统统计数据
                Business.getSystemStatistics();
                //获取用户统计数据
                Business.getUserStatistics();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            return blnResult;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The upload result reaches onPostExecute but nothing here acts on it.
            super.onPostExecute(aBoolean);
        }
    }
    // endregion
}
