/*
 * Turns a list of integer exam codes into list rows, one row per code. Callers pass the codes to
 * setData, which triggers a redraw; the list then asks getCount and getView for each row. getView
 * inflates or reuses a row and picks icon, title, introduction and participant count by code (1 to
 * 5). It then sets a tap that opens the matching exam through UIHelper. Participant counts come
 * from the locally stored system statistics, read again on every bind.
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

public class AdapterExam extends BaseAdapter {

	/**
	 * Holds the four child views found once at inflation, stored as the row's tag so recycled rows
	 * skip findViewById.
	 */
	private class ViewHolder {
		
		public ImageView imageViewExamPic = null;
		public TextView textViewExamName = null;
		public TextView textViewExamIn = null;
		public TextView textViewExamIntroduce = null;
		
	}

	/**
	 * Used both to inflate rows and, when a row is tapped, to open the exam screen.
	 */
	private Context mContext = null;
	/**
	 * Codes 1 to 5, one per row; null until setData is called, which the adapter treats as an
	 * empty list.
	 */
	private List<Integer> mListData = null;

	public AdapterExam(Context context) {

		mContext = context;
	}

	/**
	 * Keeps the caller's list reference as is and asks the attached list view to rebuild its rows.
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
	 * Returns null rather than throwing when the list is unset or the position is out of range,
	 * since both errors are caught and logged.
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

	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		
		// A null convertView means no row is available for reuse, so a new one is inflated without
		// attaching it to parent; the list view adds it itself.
		if (convertView == null) {
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lt_item_list_func_exam, parent, false);
			
			viewHolder = new ViewHolder();
			
			viewHolder.imageViewExamPic = (ImageView)convertView.findViewById(R.id.imageView_exam_pic);//图标
			viewHolder.textViewExamName = (TextView)convertView.findViewById(R.id.textView_exam_name);//检测名称
			viewHolder.textViewExamIn = (TextView)convertView.findViewById(R.id.textView_exam_in);//多少人参与
			viewHolder.textViewExamIntroduce = (TextView)convertView.findViewById(R.id.textView_exam_introduce);//介绍
			
			convertView.setTag(viewHolder);
			
		} else {
			
			// A reused row is assumed to carry the ViewHolder set when it was inflated here.
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		View result = convertView;
		
		try {

			// Participant line template; with a count of 120 it reads 已有120人参与.
			String format = "已有%d人参与";
			
			// If this is null, the count line is left empty while the rest of the row is still bound.
			SystemStatistics systemStatistics = Business.getSystemStatisticsLocal();//系统统计数据
			
			Integer exam = getItem(position);
			
			// A null item throws on unboxing and lands in the catch, and a code outside 1 to 5
			// matches no case; either way the row is returned without being rebound for this
			// position.
			switch (exam) {
			case 1:
			{
				viewHolder.imageViewExamPic.setImageResource(R.drawable.ic_main_visual_vision);
				viewHolder.textViewExamName.setText("视力测试");
				viewHolder.textViewExamIntroduce.setText("E字可以让不认识英文字母的人，也能看懂E字三横线缺口的方向；而且“E”字具有一定的栅格结构，对于测试散光也有一定帮助。");
				String temp = systemStatistics == null ? "" : String.format(format, systemStatistics.getVision_times());
				viewHolder.textViewExamIn.setText(temp);
				
				// The listener is set again on every bind because a recycled row may still hold
				// the listener for another exam; this one replaces it.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						UIHelper.showExamVisualVisionStart(mContext);
					}
				});
			}
				break;
				
			case 2:
			{
				viewHolder.imageViewExamPic.setImageResource(R.drawable.ic_main_astigmatism);
				viewHolder.textViewExamName.setText("散光测试");
				viewHolder.textViewExamIntroduce.setText("如果角膜厚薄不匀或弯曲度不匀，很可能导致您的眼睛经常出现重影，也就是常说的眼睛得了散光。");
				String temp = systemStatistics == null ? "" : String.format(format, systemStatistics.getAstigmatism_times());
				viewHolder.textViewExamIn.setText(temp);
				
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						UIHelper.showExamAstigmatismStart(mContext);
					}
				});
			}
				break;
				
			case 3:
			{
				viewHolder.imageViewExamPic.setImageResource(R.drawable.ic_main_contrast);
				viewHolder.textViewExamName.setText("对比灵敏度测试");
				viewHolder.textViewExamIntroduce.setText("人眼需要分辨边界模糊的物体，这种分辨能力就叫对比敏感度。");
				String temp = systemStatistics == null ? "" : String.format(format, systemStatistics.getContrast_times());
				viewHolder.textViewExamIn.setText(temp);
				
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						UIHelper.showExamContrastStart(mContext);
					}
				});
			}
				break;
				
			case 4:
			{
				viewHolder.imageViewExamPic.setImageResource(R.drawable.ic_main_center_vision);
				viewHolder.textViewExamName.setText("中央视力测试");
				viewHolder.textViewExamIntroduce.setText("精神紧张、长期熬夜，视力敏感区极易受损，赶紧用阿姆斯勒方格表格测一测吧。");
				String temp = systemStatistics == null ? "" : String.format(format, systemStatistics.getCenter_times());
				viewHolder.textViewExamIn.setText(temp);
				
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						UIHelper.showExamCentralVisionStart(mContext);
					}
				});
			}
				break;
				
			case 5:
			{
				viewHolder.imageViewExamPic.setImageResource(R.drawable.ic_main_color_blind);
				viewHolder.textViewExamName.setText("色盲测试");
				viewHolder.textViewExamIntroduce.setText("利用色调深浅程度而颜色不同的点组成的数字，如果您辨认困难，那您很有可能患有色盲症。");
				String temp = systemStatistics == null ? "" : String.format(format, systemStatistics.getColor_times());
				viewHolder.textViewExamIn.setText(temp);
				
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						UIHelper.showExamColorBlindnessStart(mContext);
					}
				});
			}
				break;
			}
			
		} catch (Exception e) {
			// Any failure while binding is only logged, so the list keeps scrolling and the row is
			// still returned.
			e.printStackTrace();
		}
		
		return result;
	}
}
