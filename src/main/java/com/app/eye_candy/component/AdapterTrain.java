/*
 * Binds integer codes 1 to 5 to list rows for five eye exercises, each with icon, name,
 * introduction, participant count and a tap that starts the exercise. setData replaces the list
 * and triggers a redraw; the list view then calls getCount and getView per row. getView reuses
 * rows through a cached ViewHolder, reads the locally stored statistics on every bind and switches
 * on the code to fill the row. Every launch call passes mContext and 0 to UIHelper.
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

public class AdapterTrain extends BaseAdapter {

	/**
	 * Child views looked up once at inflation and kept in the row's tag for reuse.
	 */
	private class ViewHolder {
		
		public ImageView imageViewTrainPic = null;
		public TextView textViewTrainName = null;
		public TextView textViewTrainIn = null;
		public TextView textViewTrainIntroduce = null;
		
	}

	private Context mContext = null;
	/**
	 * Exercise codes, one per row; a null list shows as zero rows.
	 */
	private List<Integer> mListData = null;

	public AdapterTrain(Context context) {

		mContext = context;
	}

	/**
	 * Stores the given list reference and notifies the list view so it re-queries count and rows.
	 */
	public void setData(List<Integer> listData) {

		mListData = listData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return mListData == null ? 0 : mListData.size();
	}

	/**
	 * Swallows the exception from a null list or out-of-range position and returns null instead.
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
		
		// Inflation happens only when no recycled row is offered; parent is passed for layout
		// params but the row is not attached, as the list view attaches it.
		if (convertView == null) {
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lt_item_list_func_train, parent, false);
			
			viewHolder = new ViewHolder();
			
			viewHolder.imageViewTrainPic = (ImageView)convertView.findViewById(R.id.imageView_train_pic);//图标
			viewHolder.textViewTrainName = (TextView)convertView.findViewById(R.id.textView_train_name);//训练名称
			viewHolder.textViewTrainIn = (TextView)convertView.findViewById(R.id.textView_train_in);//多少人参与
			viewHolder.textViewTrainIntroduce = (TextView)convertView.findViewById(R.id.textView_train_introduce);//介绍
			
			convertView.setTag(viewHolder);
			
		} else {
			
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		View result = convertView;
		
		try {

			// If this is null, the count line is left empty while the rest of the row is still bound.
			SystemStatistics systemStatistics = Business.getSystemStatisticsLocal();//系统统计数据
			
			Integer train = getItem(position);
			
			// With a blink_times count of 8, this format yields 已有8人参与.
			String format = "已有%d人参与";
			
			// A null code fails on unboxing and is caught; an unmatched code leaves a reused row
			// with the content and listener of its previous position.
			switch (train) {
			case 1:
			{
				viewHolder.imageViewTrainPic.setImageResource(R.drawable.ic_mine_train_blink2);
				viewHolder.textViewTrainName.setText("眨眼训练");
				viewHolder.textViewTrainIntroduce.setText("眨眼有助于促进泪液分泌，缓解干燥酸涩，还能清洁眼睛，并给眼睛小小的按摩。");
				String temp = systemStatistics == null ? "" : String.format(format, systemStatistics.getBlink_times());
				viewHolder.textViewTrainIn.setText(temp);
				
				// Set on each bind so a reused row does not keep the launcher of the exercise it
				// showed before.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						UIHelper.showTrainBlinkStart(mContext, 0);
					}
				});
			}
				break;
				
			case 2:
			{
				viewHolder.imageViewTrainPic.setImageResource(R.drawable.ic_mine_train_hand2);
				viewHolder.textViewTrainName.setText("闭眼训练");
				viewHolder.textViewTrainIntroduce.setText("闭眼是暂时关闭眼球与外界的交往，让眼睛得到了短暂的休息。");
				String temp = systemStatistics == null ? "" : String.format(format, systemStatistics.getClose_times());
				viewHolder.textViewTrainIn.setText(temp);
				
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						UIHelper.showTrainHandStart(mContext, 0);
					}
				});
			}
				break;
			
			case 3:
			{
				viewHolder.imageViewTrainPic.setImageResource(R.drawable.ic_mine_train_move2);
				viewHolder.textViewTrainName.setText("移动物体");
				viewHolder.textViewTrainIntroduce.setText("运动眼球可促进眼部组织的血液循环，增强视神经、动眼神经及眼肌的功能，对眼球能起到保护、润滑作用。");
				String temp = systemStatistics == null ? "" : String.format(format, systemStatistics.getMove_times());
				viewHolder.textViewTrainIn.setText(temp);
				
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						UIHelper.showTrainMovePatternStart(mContext, 0);
					}
				});
			}
				break;
				
			// Same icon, introduction and move_times count as code 3; only the name and the
			// UIHelper launcher differ.
			case 4:
			{
				viewHolder.imageViewTrainPic.setImageResource(R.drawable.ic_mine_train_move2);
				viewHolder.textViewTrainName.setText("随机移动");
				viewHolder.textViewTrainIntroduce.setText("运动眼球可促进眼部组织的血液循环，增强视神经、动眼神经及眼肌的功能，对眼球能起到保护、润滑作用。");
				String temp = systemStatistics == null ? "" : String.format(format, systemStatistics.getMove_times());
				viewHolder.textViewTrainIn.setText(temp);
				
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						UIHelper.showTrainMoveRandomStart(mContext, 0);
					}
				});
			}
				break;
				
			case 5:
			{
				viewHolder.imageViewTrainPic.setImageResource(R.drawable.ic_mine_train_mi2);
				viewHolder.textViewTrainName.setText("米字操");
				viewHolder.textViewTrainIntroduce.setText("通过练习眼周肌肉，逐渐恢复睫状肌活力。眼睛肿痛干痒、爱流眼泪的人也可以经常做。眼睛又干又涩，一套米字操帮你缓解视疲劳。");
				String temp = systemStatistics == null ? "" : String.format(format, systemStatistics.getMizi_times());
				viewHolder.textViewTrainIn.setText(temp);
				
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						UIHelper.showTrainMiStart(mContext, 0);
					}
				});
			}
				break;
			}
			
		} catch (Exception e) {
			// Binding errors are logged and the row is returned anyway, possibly only partly
			// filled.
			e.printStackTrace();
		}
		
		return result;
	}
}
