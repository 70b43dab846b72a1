/*
 * Lets the user pick a year and month on two wheels, shows the pick as text, and returns it to the
 * caller. onCreate fills the year wheel with 1930 to 2016 and the month wheel with 1 to 12 and
 * positions both from the intent extras. It then attaches one shared listener that calls
 * updateMonth on every change. OK reads both wheels back through their adapters and returns the
 * values under the same keys used for input.
 */
package com.app.eye_candy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.eye_candy.R;
import com.app.eye_candy.component.WheelViewAdapter4Month;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class ChooseMonthActivity extends Activity {

	// 选择的月份从1930年到2016年
	public static final int C_VALUE_INVALID = -1;
	public static final int C_VALUE_YEAR_MIN = 1930;
	public static final int C_VALUE_YEAR_MAX = 2016;
	public static final int C_VALUE_MONTH_MIN = 1;
	public static final int C_VALUE_MONTH_MAX = 12;
	public static final int C_VALUE_YEAR_DEFAULT = 1990;

	// 当前的年份
	public static final String C_PARAM_INPUT_OUTPUT_YEAR = "PARAM_INPUT_OUTPUT_YEAR";

	// 当前的月份
	public static final String C_PARAM_INPUT_OUTPUT_MONTH = "PARAM_INPUT_OUTPUT_MONTH";

	// 月份
	private TextView mTextViewMonth = null;
	// 年滚动部件
	private WheelView mWheelYear = null;
	// 月滚动部件
	private WheelView mWheelMonth = null;

	// Ok按钮
	private LinearLayout mLayoutOk = null;
	// 取消按钮
	private LinearLayout mLayoutCancel = null;

	// 年滚动部件的适配器
	private WheelViewAdapter4Month mAdapterYear = null;
	// 月滚动部件的适配器
	private WheelViewAdapter4Month mAdapterMonth = null;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			setContentView(R.layout.activity_month);

			mTextViewMonth = (TextView) this.findViewById(R.id.textView_month);
			mWheelYear = (WheelView) this.findViewById(R.id.wheelView_year);
			mWheelMonth = (WheelView) this.findViewById(R.id.wheelView_month);

			mLayoutOk = (LinearLayout) this.findViewById(R.id.layout_button_ok);
			mLayoutCancel = (LinearLayout) this.findViewById(R.id.layout_button_cancel);

			// 设定年的范围为1930到2016
			List<Integer> listYear = new ArrayList<Integer>();
			// This gives 87 years, and a year's wheel index is the year minus 1930.
			for (int i = C_VALUE_YEAR_MIN; i <= C_VALUE_YEAR_MAX; i++) {
				listYear.add(i);
			}

			// 设定月的范围为1到12
			List<Integer> listMonth = new ArrayList<Integer>();
			for (int i = C_VALUE_MONTH_MIN; i <= C_VALUE_MONTH_MAX; i++) {
				listMonth.add(i);
			}

			// 年或月变化时更新显示
			OnWheelChangedListener listener = new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheelView, int oldValue, int newValue) {
					updateMonth();
				}
			};

			// 创建年的适配器
			mAdapterYear = new WheelViewAdapter4Month(this);
			mAdapterYear.setData(listYear);
			mWheelYear.setViewAdapter(mAdapterYear);

			// 创建月的适配器
			mAdapterMonth = new WheelViewAdapter4Month(this);
			mAdapterMonth.setData(listMonth);
			mWheelMonth.setViewAdapter(mAdapterMonth);

			// 获取输入参数
			Intent intent = getIntent();
			int year = intent.getIntExtra(C_PARAM_INPUT_OUTPUT_YEAR, C_VALUE_INVALID);
			int month = intent.getIntExtra(C_PARAM_INPUT_OUTPUT_MONTH, C_VALUE_INVALID);

			// 设定初期的年，没有输入参数时使用默认年
			if (year != C_VALUE_INVALID) {
				// The index is the value minus the minimum: year 1990 gives 60 and month 5 gives
				// 4. An input year is expected within 1930 to 2016 because it is turned into an
				// index directly.
				mWheelYear.setCurrentItem(year - C_VALUE_YEAR_MIN, false);
			} else {
				mWheelYear.setCurrentItem(C_VALUE_YEAR_DEFAULT - C_VALUE_YEAR_MIN, false);
			}

			// 设定初期的月
			if (month != C_VALUE_INVALID) {
				// Without a month extra, the month wheel keeps its initial item.
				mWheelMonth.setCurrentItem(month - C_VALUE_MONTH_MIN, false);
			}

			// The listeners are added after the initial positioning, so updateMonth is called once
			// explicitly below to show the starting value.
			mWheelYear.addChangingListener(listener);
			mWheelMonth.addChangingListener(listener);

			// 显示选择的年月
			updateMonth();

			// 监听取消按钮
			mLayoutCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});

			// 监听Ok按钮
			mLayoutOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {

						// 获得年
						int temp = mWheelYear.getCurrentItem();
						int year = mAdapterYear.getItem(temp);

						// 获得月
						temp = mWheelMonth.getCurrentItem();
						int month = mAdapterMonth.getItem(temp);

						Intent intent = new Intent();
						// The results use the input keys, so the caller can pass them back on the
						// next launch to preselect this year and month.
						intent.putExtra(C_PARAM_INPUT_OUTPUT_YEAR, year);
						intent.putExtra(C_PARAM_INPUT_OUTPUT_MONTH, month);
						setResult(RESULT_OK, intent);

						// 结束当前Activity
						finish();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 显示选择的年月
	 */
	private void updateMonth() {

		// 获得年
		int temp = mWheelYear.getCurrentItem();
		int year = mAdapterYear.getItem(temp);

		// 获得月
		temp = mWheelMonth.getCurrentItem();
		int month = mAdapterMonth.getItem(temp);

		// Both values come from the adapters rather than the indices; for example, 1990 and 5 give
		// "1990年05月".
		mTextViewMonth.setText(String.format("%04d年%02d月", year, month));
	}
}
