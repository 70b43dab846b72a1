/*
 * Runs a timed eye drill that speaks a prompt for each of eight gaze directions in turn and shows
 * a matching picture, while a timer steps a progress bar. Each prompt's completion callback starts
 * the next one through train(), so prompts play strictly one after another until mCounterMax have
 * played, and then the result screen opens. onResume starts the drill on the first visit. On later
 * visits it offers a popup to restart, since onPause pauses the current prompt and cancels the
 * progress timer. mPlayer, mCounter and mTimer4Progress are shared by the lifecycle methods, the
 * popup buttons and the audio callbacks.
 */
package com.app.eye_candy.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.eye_candy.R;
import com.app.eye_candy.business.UIHelper;

import java.util.Timer;
import java.util.TimerTask;

public class TrainMiFragment extends BaseFragment {
	public static final int C_REQUEST_CODE_START_TRAIN = 1;

	/**
	 * Direction codes, in the order the drill visits them; train() selects one as mCounter % 8, so
	 * 0 through 7 must stay contiguous.
	 */
	public static final int C_PROCESS_LEFT_TOP = 0;
	public static final int C_PROCESS_TOP = 1;
	public static final int C_PROCESS_RIGHT_TOP = 2;
	public static final int C_PROCESS_RIGHT = 3;
	public static final int C_PROCESS_RIGHT_BOTTOM = 4;
	public static final int C_PROCESS_BOTTOM = 5;
	public static final int C_PROCESS_LEFT_BOTTOM = 6;
	public static final int C_PROCESS_LEFT = 7;

	private ImageView mImageViewIntroduce = null;
	private ProgressBar mProgress = null;

	private PopupWindow m_popupWindow = null;

	private MediaPlayer mPlayer = null;

	/**
	 * Distinguishes the first onResume, which starts the drill, from later ones, which follow an
	 * onPause and ask whether to restart.
	 */
	private boolean mIsFirst = true;

	private int mCounter = 0;
	/**
	 * Number of prompts before the result screen; 32 prompts cover the 8 directions four times.
	 */
	private int mCounterMax = 32;
	private int mPeriod = 200;
	// total training time in milliseconds divided by the tick period
	private int mProgressMax = 64000 / mPeriod;

	/**
	 * Progress ticker; it is created when training starts or restarts and is cancelled and nulled
	 * in onPause, so a stale timer never keeps stepping the bar.
	 */
	private Timer mTimer4Progress = null;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View result = inflater.inflate(R.layout.lt_fragment_train_mi, container, false);

		try {
			mImageViewIntroduce = (ImageView) result.findViewById(R.id.imageView_introduce);
			mProgress = (ProgressBar) result.findViewById(R.id.progressBar_progress);
			// With mPeriod at 200 the maximum is 64000 / 200 = 320 ticks, so the bar fills about
			// 64 seconds after the first tick. The audio chain ends the drill on its own, whether
			// or not the bar is full by then.
			mProgress.setMax(mProgressMax);
			mProgress.setProgress(0);

			RelativeLayout layoutButtonBack = (RelativeLayout) result.findViewById(R.id.layout_title_button_left);
			layoutButtonBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						UIHelper.back();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public void onDestroyView() {
		try {
			// Stops and frees a prompt that is still playing or paused, so its audio does not
			// outlive the view.
			if (mPlayer != null) {
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
				}
				mPlayer.release();
				mPlayer = null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		if (m_popupWindow != null) {
			m_popupWindow.dismiss();
			m_popupWindow = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();

		disableLockScreen();

		if (mIsFirst) {
			mIsFirst = false;
			startTrain();

			// Steps the bar by one every mPeriod ms after a 500 ms delay. Timer tasks run on a
			// background thread, so the update is posted to the bar's view to run on the UI
			// thread.
			mTimer4Progress = new Timer();
			mTimer4Progress.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						mProgress.post(new Runnable() {
							@Override
							public void run() {
								try {
									mProgress.setProgress(mProgress.getProgress() + 1);
								}
								catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 500, mPeriod);
		}
		else {
			// Posting through mProgress delays the popup until the view can serve as the popup's
			// anchor.
			mProgress.post(new Runnable() {
				@Override
				public void run() {
					showDialog(mProgress);
				}
			});
		}
	}

	@Override
	public void onPause() {
		try {
			super.onPause();

			enableLockScreen();

			try {
				if (mPlayer != null) {
					if (mPlayer.isPlaying()) {
						mPlayer.pause();
					}
				}
			}
			catch (IllegalStateException e) {
				// The last prompt's player has already released itself.
				e.printStackTrace();
			}

			// Cancelling here stops the bar while the drill is not visible; a restart from the
			// popup builds a new Timer.
			if (mTimer4Progress != null) {
				mTimer4Progress.cancel();
				mTimer4Progress = null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a full-screen popup with the prompt text set below, offering a restart or leaving the
	 * activity. Any popup already showing is dismissed first, so at most one is referenced by
	 * m_popupWindow.
	 */
	protected void showDialog(View viewParent) {
		try {
			View viewRoot = LayoutInflater.from(getContext()).inflate(R.layout.lt_dialog_alert, null);

			if (m_popupWindow != null) {
				m_popupWindow.dismiss();
			}
			m_popupWindow = new PopupWindow(viewRoot);
			m_popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			m_popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			m_popupWindow.setFocusable(true);
			m_popupWindow.setOutsideTouchable(true);

			TextView textViewContent = (TextView) viewRoot.findViewById(R.id.textView_content);
			LinearLayout layoutButton1 = (LinearLayout) viewRoot.findViewById(R.id.layout_button_1);
			LinearLayout layoutButton23 = (LinearLayout) viewRoot.findViewById(R.id.layout_button_2_3);
			LinearLayout layoutButton2 = (LinearLayout) viewRoot.findViewById(R.id.layout_button_2);
			LinearLayout layoutButton3 = (LinearLayout) viewRoot.findViewById(R.id.layout_button_3);

			TextView textViewButton1 = (TextView) viewRoot.findViewById(R.id.textView_button_1);
			TextView textViewButton2 = (TextView) viewRoot.findViewById(R.id.textView_button_2);
			TextView textViewButton3 = (TextView) viewRoot.findViewById(R.id.textView_button_3);

			textViewContent.setText("训练被终止，是否要重新开始？");

			// Only the two-button row is used; the single-button row is hidden.
			layoutButton1.setVisibility(View.GONE);

			View.OnClickListener listener4Yes = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// startTrain releases the paused player and resets mCounter, so the
						// restarted drill begins again at the first direction.
						startTrain();

						// The bar is reset and a fresh timer is scheduled, because onPause
						// cancelled the old one.
						mProgress.setProgress(0);
						mTimer4Progress = new Timer();
						mTimer4Progress.schedule(new TimerTask() {
							@Override
							public void run() {
								try {
									mProgress.post(new Runnable() {
										@Override
										public void run() {
											try {
												mProgress.setProgress(mProgress.getProgress() + 1);
											}
											catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
								}
								catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, 500, mPeriod);

						m_popupWindow.dismiss();
						m_popupWindow = null;
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			View.OnClickListener listener4No = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						getActivity().finish();

						m_popupWindow.dismiss();
						m_popupWindow = null;
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			// The layouts and their text views each get a listener, so a tap anywhere on a button
			// acts the same.
			layoutButton2.setOnClickListener(listener4Yes);
			textViewButton2.setOnClickListener(listener4Yes);

			layoutButton3.setOnClickListener(listener4No);
			textViewButton3.setOnClickListener(listener4No);

			m_popupWindow.showAtLocation(viewParent, Gravity.FILL, 0, 0);

			// Hides any soft keyboard still attached to the anchor's window, so it does not cover
			// the popup.
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(viewParent.getWindowToken(), 0);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets the drill to its first prompt and releases any player left from an earlier run before
	 * the audio chain starts again.
	 */
	protected void startTrain() {
		try {
			mCounter = 0;
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
			train();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays the prompt for the current step and advances mCounter. The completion listener
	 * releases the finished player and calls train() again, which forms the loop. For example,
	 * with mCounter at 31 the index is 7 (left), so mCounter becomes 32. When that prompt
	 * completes, 32 >= 32 opens the result screen instead of another prompt.
	 */
	protected void train() {
		try {
			MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					try {
						mp.release();

						if (mCounter >= mCounterMax) {
							UIHelper.showTrainMiResult(getContext(), 0);
						}
						else {
							train();
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			// cycle through the eight directions
			int iTemp = mCounter % 8;
			switch (iTemp) {
				case C_PROCESS_LEFT_TOP: {
					playVoice(R.raw.look_left_top, listener);
					updateUI(C_PROCESS_LEFT_TOP);
					break;
				}
				case C_PROCESS_TOP: {
					playVoice(R.raw.look_top, listener);
					updateUI(C_PROCESS_TOP);
					break;
				}
				case C_PROCESS_RIGHT_TOP: {
					playVoice(R.raw.look_right_top, listener);
					updateUI(C_PROCESS_RIGHT_TOP);
					break;
				}
				case C_PROCESS_RIGHT: {
					playVoice(R.raw.look_right, listener);
					updateUI(C_PROCESS_RIGHT);
					break;
				}
				case C_PROCESS_RIGHT_BOTTOM: {
					playVoice(R.raw.look_right_bottom, listener);
					updateUI(C_PROCESS_RIGHT_BOTTOM);
					break;
				}
				case C_PROCESS_BOTTOM: {
					playVoice(R.raw.look_bottom, listener);
					updateUI(C_PROCESS_BOTTOM);
					break;
				}
				case C_PROCESS_LEFT_BOTTOM: {
					playVoice(R.raw.look_left_bottom, listener);
					updateUI(C_PROCESS_LEFT_BOTTOM);
					break;
				}
				case C_PROCESS_LEFT: {
					playVoice(R.raw.look_left, listener);
					updateUI(C_PROCESS_LEFT);
					break;
				}
			}

			// The counter is advanced only after the prompt has been started, so the completion
			// check sees the number of prompts already played.
			mCounter++;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * MediaPlayer.create returns a player that is already prepared, so start can follow at once.
	 * mPlayer is overwritten each time; the previous player was released in its own completion
	 * callback.
	 */
	protected void playVoice(int sound, MediaPlayer.OnCompletionListener listener) {
		try {
			mPlayer = MediaPlayer.create(getContext(), sound);
			if (listener != null) {
				mPlayer.setOnCompletionListener(listener);
			}
			mPlayer.start();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Switches the picture to match the direction just spoken. The change goes through
	 * runOnUiThread, so the caller's thread does not matter.
	 */
	protected void updateUI(final int state) {
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						switch (state) {
							case C_PROCESS_LEFT_TOP: {
								mImageViewIntroduce.setImageResource(R.drawable.ic_mi_left_top);
								break;
							}
							case C_PROCESS_TOP: {
								mImageViewIntroduce.setImageResource(R.drawable.ic_mi_top);
								break;
							}
							case C_PROCESS_RIGHT_TOP: {
								mImageViewIntroduce.setImageResource(R.drawable.ic_mi_right_top);
								break;
							}
							case C_PROCESS_RIGHT: {
								mImageViewIntroduce.setImageResource(R.drawable.ic_mi_right);
								break;
							}
							case C_PROCESS_RIGHT_BOTTOM: {
								mImageViewIntroduce.setImageResource(R.drawable.ic_mi_right_bottom);
								break;
							}
							case C_PROCESS_BOTTOM: {
								mImageViewIntroduce.setImageResource(R.drawable.ic_mi_bottom);
								break;
							}
							case C_PROCESS_LEFT_BOTTOM: {
								mImageViewIntroduce.setImageResource(R.drawable.ic_mi_left_bottom);
								break;
							}
							case C_PROCESS_LEFT: {
								mImageViewIntroduce.setImageResource(R.drawable.ic_mi_left);
								break;
							}
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
