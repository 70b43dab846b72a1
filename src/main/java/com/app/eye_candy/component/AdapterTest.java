/*
 * Binds a list of integer codes to list rows for the two eye-fatigue tests: code 1 is the
 * real-time check and code 2 the questionnaire. setData stores the codes and triggers a redraw.
 * getView fills each row with icon, name, introduction and a participant count from the locally
 * stored statistics, then sets a tap that starts the test through UIHelper.
 */
package com.app.eye_candy.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.eye_candy.R;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.business.UIHelper;
import com.app.eye_candy.model.SystemStatistics;

import java.util.List;

public class AdapterTest extends BaseAdapter {

	/**
	 * Caches the row's child views; stored as the row tag so reused rows skip the lookups.
	 */
	private class ViewHolder {
		
		public ImageView imageViewTestPic = null;
		public TextView textViewTestName = null;
		public TextView textViewTestIn = null;
		public TextView textViewTestIntroduce = null;
		
	}

	private Context mContext = null;
	/**
	 * Null until setData; getCount then reports zero rows.
	 */
	private List<Integer> mListData = null;

	public AdapterTest(Context context) {

		mContext = context;
	}

	public void setData(List<Integer> listData) {

		mListData = listData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return mListData == null ? 0 : mListData.size();
	}

	/**
	 * Null for an unset list or a bad position; the error is logged, not thrown.
	 */
	@Override	
	public Integer getItem(int position) {
		
		Integer result = null;

		try {
			result = mListData.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		
		// Only a fresh row is inflated and has its ViewHolder built; reused rows take it from the
		// tag.
		if (convertView == null) {
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lt_item_list_func_test, parent, false);
			
			viewHolder = new ViewHolder();
			
			viewHolder.imageViewTestPic = (ImageView)convertView.findViewById(R.id.imageView_test_pic);//图标
			viewHolder.textViewTestName = (TextView)convertView.findViewById(R.id.textView_test_name);//测试名称
			viewHolder.textViewTestIn = (TextView)convertView.findViewById(R.id.textView_test_in);//多少人参与
			viewHolder.textViewTestIntroduce = (TextView)convertView.findViewById(R.id.textView_test_introduce);//介绍
			
			convertView.setTag(viewHolder);
			
		} else {
			
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		View result = convertView;
		
		try {

			// When the statistics are null the participant line is blank, but name, icon,
			// introduction and tap are still set.
			SystemStatistics systemStatistics = Business.getSystemStatisticsLocal();//系统统计数据
			String format = "已有%d人参与";
			Integer test = getItem(position);
			
			// A null code throws on unboxing and is caught below; codes other than 1 and 2 leave a
			// reused row showing its earlier content and listener.
			switch (test) {
			case 1:
			{
				viewHolder.imageViewTestPic.setImageResource(R.drawable.ic_mine_tried_real);
				viewHolder.textViewTestName.setText("实时检测");
				viewHolder.textViewTestIntroduce.setText("视疲劳是一种眼科常见病，本测试通过对人眼闭合程度、眨眼次数、眼闭合时间跟踪，得出有无视疲劳征象。");
				// With 35 recorded tired_times this shows 已有35人参与.
				String temp = systemStatistics == null ? "" : String.format(format, systemStatistics.getTired_times());
				viewHolder.textViewTestIn.setText(temp);
				
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						UIHelper.showTestTriedStart(mContext, 0);
					}
				});
			}
				break;
				
			case 2:
			{
				viewHolder.imageViewTestPic.setImageResource(R.drawable.ic_mine_tried_paper);
				viewHolder.textViewTestName.setText("问卷调查");
				viewHolder.textViewTestIntroduce.setText("视疲劳是一种眼科常见病，主要是看手机电脑等电子产品屏幕太久所致，眼疲劳还会引发和加重各种眼病，甚至引起精神心理方面的全身症状，需要及早发现和处理。问卷填写对于视疲劳的判断非常重要！");
				String temp = systemStatistics == null ? "" : String.format(format, systemStatistics.getQuestion_times());
				viewHolder.textViewTestIn.setText(temp);
				
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						UIHelper.showTestPaperStart(mContext);
					}
				});
			}
				break;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
