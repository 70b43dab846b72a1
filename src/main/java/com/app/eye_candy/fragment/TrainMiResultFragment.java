/*
 * Shows the result screen after the direction drill. It wires the title buttons to close the
 * screen or share a page, and the two buttons to run the drill again or move on to the blink
 * drill. When the user is logged in, it starts a background task from onCreateView that posts a
 * training result and then fetches system and user statistics. The task's boolean outcome is
 * returned but not used in onPostExecute.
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

public class TrainMiResultFragment extends BaseFragment {
	private RelativeLayout mLayoutTitleLeft = null;
	private RelativeLayout mLayoutTitleRight = null;

	private ImageView mImageViewResult = null;
	private TextView mTextViewResult = null;

	private Button mButtonAgain = null;
	private Button mButtonNext = null;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View result = inflater.inflate(R.layout.lt_fragment_train_mi_result, container, false);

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
					UIHelper.closeSelf(TrainMiResultFragment.this);
				}
			});

			mLayoutTitleRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// A guest name and empty photo are used unless Business returns user info,
						// in which case that user's name and avatar go into the share link.
						String name = "游客";
						String photo = "";

						UserInfo userInfo = Business.getUserInfo();
						if (userInfo != null) {
							name = userInfo.getUser_name();
							photo = userInfo.getAvatar();
						}

						String title = "米字操";
						String content = "羡慕飞行员的好视力？护眼妙招赶紧学起来吧！";

						shareInfo(name, title, content, photo);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			mButtonAgain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.showTrainMiStartAgain(getContext(), 0);
				}
			});

			mButtonNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.showTrainBlinkStartAgain(getContext(), 0);
				}
			});

			if (Business.isLogin()) {
				new Task4UploadTrain().execute();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Builds the share page address with name, description and photo as query parameters, then
	 * opens the OnekeyShare sheet. Uri.encode keeps spaces, ampersands or non-ASCII text in these
	 * values from breaking the query.
	 */
	private void shareInfo(String name, String title, String content, String photo) {
		try {
			String temp;
			OnekeyShare oks;

			temp = String.format("%s?name=%s&description=%s&left=&right=&hasresult=0&photo=%s", "http://share.example/Wap/page4/index.html", Uri.encode(name), Uri.encode(content), Uri.encode(photo));
			oks = new OnekeyShare();
			oks.setTitle(title);
			oks.setTitleUrl(temp);
			oks.setText(content);
			oks.setImageUrl("http://share.example/Wap/ic_launcher.png");
			oks.setUrl(temp);
			oks.show(getContext());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the upload off the UI thread because the Business calls go over the network. The
	 * statistics are fetched after the send, whatever its result.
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
				Integer examResult = 5;

				// The task reports the outcome of the send as its result. If the send or either
				// statistics call throws, the exception is caught and the task returns false.
				MResult<Void> businessResult = Business.sendTrainResult(examResult);
				result = businessResult.getResult();

				Business.getSystemStatistics();
				Business.getUserStatistics();
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
		}
	}
}
