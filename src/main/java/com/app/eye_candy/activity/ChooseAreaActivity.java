/*
 * Lets the user pick a province, city and district on three linked wheels and returns the choice
 * to the calling activity as one string. onCreate splits an optional input string of the form
 * province|city|district and loads each level from AreaManager. It puts every wheel on the entry
 * whose name matches the input, or on its first entry. Changing listeners then keep the lower
 * wheels and the three name fields in step: a new province reloads cities and districts, and a new
 * city reloads districts. OK joins the three names with the separator and finishes with RESULT_OK,
 * while cancel finishes without a result.
 */
package com.app.eye_candy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.app.eye_candy.R;
import com.app.eye_candy.component.WheelViewAdapter4Area;
import com.app.eye_candy.model.AreaInfo;
import com.app.eye_candy.model.AreaManager;

import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class ChooseAreaActivity extends Activity {

	// 输入参数
	public static final String C_PARAM_INPUT_AREA = "INPUT_PARAM";
	// 输出参数
	public static final String C_PARAM_OUTPUT_AREA = "OUTPUT_PARAM";

	/**
	 * Separates the names both in the input extra and in the returned string; a province and city
	 * with no district give "P|C|".
	 */
	public static final String C_FLAG_SEPERATOR = "|";

	// 滚动部件
	private WheelView mWheelViewProvince = null;
	private WheelView mWheelViewCity = null;
	private WheelView mWheelViewArea = null;

	// 按钮
	private TextView mTextViewCancel = null;
	private TextView mTextViewOk = null;

	/**
	 * Each adapter is replaced by a new instance whenever its wheel's data changes. The listeners
	 * read the selected AreaInfo back through these fields, so each field is reassigned together
	 * with its wheel's setViewAdapter call.
	 */
	private WheelViewAdapter4Area mAdapterProvince = null;
	private WheelViewAdapter4Area mAdapterCity = null;
	private WheelViewAdapter4Area mAdapterArea = null;

	// 已显示的区域
	private String mProvince = "";
	/**
	 * Names currently shown on the wheels, updated by the listeners and joined by the OK button;
	 * an empty string means that level has no entry.
	 */
	private String mCity = "";
	private String mArea = "";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			setContentView(R.layout.activity_area);

			// 滚动部件
			mWheelViewProvince = (WheelView) this.findViewById(R.id.wheelView_province);
			mWheelViewCity = (WheelView) this.findViewById(R.id.wheelView_city);
			mWheelViewArea = (WheelView) this.findViewById(R.id.wheelView_area);

			// 按钮
			mTextViewCancel = (TextView) this.findViewById(R.id.textView_button_cancel);
			mTextViewOk = (TextView) this.findViewById(R.id.textView_button_complete);

			// 获取输入参数
			String strTemp = getIntent().getStringExtra(C_PARAM_INPUT_AREA);

			// 分拆输入参数
			if ((strTemp != null) && (!strTemp.isEmpty())) {
				String[] strings = null;
				if (C_FLAG_SEPERATOR.equals(C_FLAG_SEPERATOR)) {
					// String.split takes a regular expression in which | is a metacharacter, so it
					// is escaped. "P|C|D" gives three parts, while "P|C|" gives two because
					// trailing empty parts are dropped, which leaves mArea empty.
					strings = strTemp.split("\\" + C_FLAG_SEPERATOR);
				} else {
					strings = strTemp.split(C_FLAG_SEPERATOR);
				}
				// Only the first three parts are used.
				for (int i = 0; i < strings.length; i++) {
					switch (i) {
					case 0:
						mProvince = strings[i];
						break;
					case 1:
						mCity = strings[i];
						break;
					case 2:
						mArea = strings[i];
						break;
					default:
						break;
					}
				}
			}

			// Level 2 is passed both to getAreas for the province list and to getChildAreas for
			// the cities under the province; it becomes 3 for the districts under the city.
			int level = 2;

			// 获取省份数据
			List<AreaInfo> listData = AreaManager.getAreas(level);
			if ((listData != null) && (!listData.isEmpty())) {

				int position = 0;

				// 设定要显示的省份
				if ((mProvince != null) && (!mProvince.isEmpty())) {

					// 获取要显示的省份的Position
					int iSize = listData.size();
					// If no province name matches, position stays 0 while mProvince keeps the
					// input name, and the city lookup below uses that name.
					for (int i = 0; i < iSize; i++) {
						AreaInfo areaInfo = listData.get(i);
						if (mProvince.equals(areaInfo.getName())) {
							position = i;
							break;
						}
					}

				} else {
					// 显示第一个省份
					AreaInfo areaInfo = listData.get(0);
					mProvince = areaInfo.getName();
				}

				// 设定省份滚动部件的适配器
				mAdapterProvince = new WheelViewAdapter4Area(this);
				// The wheels are positioned before the changing listeners are attached further
				// down, so this initial setup does not set off the cascading reloads.
				mWheelViewProvince.setViewAdapter(mAdapterProvince);
				mAdapterProvince.setData(listData);

				// 选择显示的省份
				mWheelViewProvince.setCurrentItem(position);

				// 获取城市数据
				listData = AreaManager.getChildAreas(level, mProvince);
				if ((listData != null) && (!listData.isEmpty())) {

					// 设定要显示的城市
					position = 0;
					if ((mCity != null) && (!mCity.isEmpty())) {

						// 获取要显示的城市的Position
						int iSize = listData.size();
						for (int i = 0; i < iSize; i++) {
							AreaInfo areaInfo = listData.get(i);
							if (mCity.equals(areaInfo.getName())) {
								position = i;
								break;
							}
						}

					} else {
						// 显示第一个城市
						position = 0;
						AreaInfo areaInfo = listData.get(0);
						mCity = areaInfo.getName();
					}

					// 设定城市滚动部件的适配器
					mAdapterCity = new WheelViewAdapter4Area(this);
					// The district wheel gets an adapter here already; both branches of the
					// district lookup below replace it with a fresh one.
					mAdapterArea = new WheelViewAdapter4Area(this);
					mWheelViewCity.setViewAdapter(mAdapterCity);
					mWheelViewArea.setViewAdapter(mAdapterArea);
					mAdapterCity.setData(listData);

					// 选择显示的城市
					mWheelViewCity.setCurrentItem(position);

					// 获取区数据
					level = 3;
					listData = AreaManager.getChildAreas(level, mCity);
					if ((listData != null) && (!listData.isEmpty())) {

						// 设定要显示的区
						position = 0;
						if ((mArea != null) && (!mArea.isEmpty())) {

							// 获取要显示的区的Position
							int iSize = listData.size();
							for (int i = 0; i < iSize; i++) {
								AreaInfo areaInfo = listData.get(i);
								if (mArea.equals(areaInfo.getName())) {
									position = i;
									break;
								}
							}

						} else {
							// 显示第一个区
							position = 0;
							AreaInfo areaInfo = listData.get(0);
							mArea = areaInfo.getName();
						}

						// 设定区滚动部件的适配器
						mAdapterArea = new WheelViewAdapter4Area(this);
						mWheelViewArea.setViewAdapter(mAdapterArea);
						mAdapterArea.setData(listData);

						// 选择显示的区
						mWheelViewArea.setCurrentItem(position);

					} else {
						// 不显示第一个区
						mArea = "";

						// 设定区滚动部件的适配器
						mAdapterArea = new WheelViewAdapter4Area(this);
						// With no districts the wheel gets an adapter with null data and mArea
						// stays empty, so OK returns "P|C|".
						mWheelViewArea.setViewAdapter(mAdapterArea);
						mAdapterArea.setData(null);
					}

				} else {

					// 不显示第一个城市
					mCity = "";

					// 不显示第一个区
					mArea = "";

					// 设定城市滚动部件的适配器
					mAdapterCity = new WheelViewAdapter4Area(this);
					mAdapterArea = new WheelViewAdapter4Area(this);
					mWheelViewCity.setViewAdapter(mAdapterCity);
					mWheelViewArea.setViewAdapter(mAdapterArea);
					mAdapterCity.setData(null);
					mAdapterArea.setData(null);
				}

			} else {

				// 不显示省份
				mProvince = "";

				// 不显示第一个城市
				mCity = "";

				// 不显示第一个区
				mArea = "";

				// 设定滚动部件的适配器
				mAdapterProvince = new WheelViewAdapter4Area(this);
				mAdapterCity = new WheelViewAdapter4Area(this);
				mAdapterArea = new WheelViewAdapter4Area(this);
				mWheelViewProvince.setViewAdapter(mAdapterProvince);
				mWheelViewCity.setViewAdapter(mAdapterCity);
				mWheelViewArea.setViewAdapter(mAdapterArea);
				mAdapterProvince.setData(null);
				mAdapterCity.setData(null);
				mAdapterArea.setData(null);
			}

			// 监听省份滚动部件
			mWheelViewProvince.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheelView, int oldValue, int newValue) {

					int level = 2;

					try {

						// 获取新的省份
						AreaInfo areaInfo = mAdapterProvince.getItem(newValue);
						// newValue is the new wheel index, read back through the current province
						// adapter. City and district are cleared first so they stay empty if the
						// lookups below find nothing.
						mProvince = areaInfo.getName();

						// 不显示城市
						mCity = "";

						// 不显示区
						mArea = "";

						// 获取城市数据
						List<AreaInfo> listData = AreaManager.getChildAreas(level, mProvince);

						// 设定城市滚动部件的适配器
						mAdapterCity = new WheelViewAdapter4Area(ChooseAreaActivity.this);
						mWheelViewCity.setViewAdapter(mAdapterCity);
						mAdapterCity.setData(listData);

						// 判断城市
						if ((listData != null) && (!listData.isEmpty())) {

							// 显示第一个城市
							int position = mWheelViewCity.getCurrentItem();
							// If the city wheel is still on a non-zero index, moving it to 0 is a
							// change, so the city listener runs and loads the districts. When it
							// already sits at 0 no change event comes, so the first city and its
							// districts are filled in here.
							if (position == 0) {

								// 获取第一个城市
								AreaInfo areaInfoChild = listData.get(0);
								mCity = areaInfoChild.getName();

								// 设定区的滚动部件
								level = 3;
								listData = AreaManager.getChildAreas(level, mCity);

								// 设定区的滚动部件的适配器
								mAdapterArea = new WheelViewAdapter4Area(ChooseAreaActivity.this);
								mWheelViewArea.setViewAdapter(mAdapterArea);
								mAdapterArea.setData(listData);
								mWheelViewArea.setCurrentItem(0);

								// 判断区
								if ((listData != null) && (!listData.isEmpty())) {

									// 获取第一个区
									AreaInfo areaInfoChildChild = listData.get(0);
									mArea = areaInfoChildChild.getName();
								}

							} else {

								// 显示第一个城市
								mWheelViewCity.setCurrentItem(0);
							}

						} else {

							// 设定区的滚动部件的适配器
							mAdapterArea = new WheelViewAdapter4Area(ChooseAreaActivity.this);
							// With no cities the district wheel is emptied too, and mCity and
							// mArea remain empty.
							mWheelViewArea.setViewAdapter(mAdapterArea);
							mAdapterArea.setData(null);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// 监听城市滚动部件
			mWheelViewCity.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheelView, int oldValue, int newValue) {

					int level = 3;

					try {

						// 获取新的城市
						AreaInfo areaInfo = mAdapterCity.getItem(newValue);
						// Same pattern one level down: the district list is reloaded and the wheel
						// moved to its first entry. When the wheel already sits at 0, mArea is
						// taken from the first district directly, because no change event would
						// fire.
						mCity = areaInfo.getName();

						// 不显示区
						mArea = "";

						// 获取区数据
						List<AreaInfo> listData = AreaManager.getChildAreas(level, mCity);

						// 设定区滚动部件的适配器
						mAdapterArea = new WheelViewAdapter4Area(ChooseAreaActivity.this);
						mWheelViewArea.setViewAdapter(mAdapterArea);
						mAdapterArea.setData(listData);

						// 判断区
						if ((listData != null) && (!listData.isEmpty())) {

							// 显示第一个区
							int position = mWheelViewArea.getCurrentItem();
							if (position == 0) {

								// 获取第一个区
								AreaInfo areaInfoChild = listData.get(0);
								mArea = areaInfoChild.getName();

							} else {

								// 显示第一个区
								mWheelViewArea.setCurrentItem(0);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// 监听区滚动部件
			mWheelViewArea.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheelView, int oldValue, int newValue) {
					try {

						// 获取新的区
						AreaInfo areaInfo = mAdapterArea.getItem(newValue);
						mArea = areaInfo.getName();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// 监听取消按钮
			mTextViewCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Leaving through the back action sets no result, so the caller sees
					// RESULT_CANCELED.
					onBackPressed();
				}
			});

			// 监听完成按钮
			mTextViewOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {

						// 总检查
						if (mCity == null) {
							mCity = "";
						}
						if (mArea == null) {
							mArea = "";
						}

						// 生成要输出的地区
						String strTemp = String.format("%s%s%s%s%s", mProvince, C_FLAG_SEPERATOR, mCity, C_FLAG_SEPERATOR,
								mArea);

						Intent intent = new Intent();
						// The caller reads the string under C_PARAM_OUTPUT_AREA and can split it
						// on the separator the same way onCreate does.
						intent.putExtra(C_PARAM_OUTPUT_AREA, strTemp);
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
}
