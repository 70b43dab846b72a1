/*
 * Holds one fatigue test result and maps it to a level from 0 to 3, and then to text for that
 * level. getLevelReal derives the level from score, or from eyes_count while score is still -1.
 * That level is then passed to getResultReal, getSuggest and getShareTitle, which each pick a
 * string by comparing it with 1, 2 and 3.
 */
package com.app.eye_candy.model;

public class TriedResult {
	private long time_create = 0; //UTC (Coordinated Universal Time)时间
	private int degree = -1; //分级标准
	private String degree_explain = ""; 
    private int score = -1;	//得分
    private String answer = ""; //答案
    private int eyes_count = -1;	//注视次数
    private double red_eye = -1;
    private double close_eye = -1;
    private long time = 0; //耗时间
    private double blink_time = 0;
    private int beat_percent = 0;
    
    
	public int getBeat_percent() {
		return beat_percent;
	}
	public void setBeat_percent(int beat_percent) {
		this.beat_percent = beat_percent;
	}
	public String getDegree_explain() {
		return degree_explain;
	}
	public void setDegree_explain(String degree_explain) {
		this.degree_explain = degree_explain;
	}
	public double getBlink_time() {
		return blink_time;
	}
	
	public void setBlink_time(double blink_time) {
		this.blink_time = blink_time;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	
	public long getTime_create() {
		return time_create;
	}
	public void setTime_create(long time_create) {
		this.time_create = time_create;
	}
	
	
	public int getDegree() {
		return degree;
	}
	public void setDegree(int degree) {
		this.degree = degree;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public int getEyes_count() {
		return eyes_count;
	}
	public void setEyes_count(int eyes_count) {
		this.eyes_count = eyes_count;
	}
	public double getRed_eye() {
		return red_eye;
	}
	public void setRed_eye(double red_eye) {
		this.red_eye = red_eye;
	}
	public double getClose_eye() {
		return close_eye;
	}
	public void setClose_eye(double close_eye) {
		this.close_eye = close_eye;
	}
	
	/**
	 * 获取等级数字
	 */
	public int getLevelReal() {
		int iLevel = 0;
		try {

			
			// A score of -1, the initial value, means no score was set, so the level falls back to
			// eyes_count.
			int iScore = getScore();
			if( iScore == -1) {
				
				
				// On this path the level is only 0 or 1: eyes_count above 25, or from 1 to 4,
				// gives 1, while 0, the initial -1 and 5 to 25 give 0; for example, eyes_count 30
				// yields 1.
				if( this.eyes_count > 25 || (this.eyes_count < 5 && this.eyes_count > 0))
					iLevel ++;
				
			} else  {
				// Bands: under 12 is 0, 12 to 22 is 1, 23 to 32 is 2, and 33 or more is 3; for
				// example, score 25 gives 2, and any negative score other than -1 gives 0.
				if( iScore <12 ) //0
					iLevel = 0;
				else if( iScore < 23 ) //1
					iLevel = 1;
				else if( iScore < 33 ) //2
					iLevel = 2;
				else //3
					iLevel = 3;
					
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iLevel;
	}
	
	/**
	 * 获取描述文字
	 */
	public String getResultReal( int nLevel ) {
		String strData = null;
		try {
			
			// Anything below 1, negatives included, gets the no-fatigue text, and anything 3 or
			// higher gets the severe text, so out-of-range levels still return a string.
			if (nLevel < 1) {
				strData = String
						.format("无视疲劳");
			} else if (nLevel < 2) {
				strData = String
						.format("轻度视疲劳");
			} else if (nLevel < 3) {
				strData = String
						.format("中度视疲劳");
			} else {
				strData = String
						.format("严重视疲劳");
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return strData;
	}
	
	/**
	 * 根据等级获取建议
	 */
	public String getSuggest( int nLevel ) {
		String strData = null;
		try {
			
			// Same banding as getResultReal, except that levels 2 and above all return the same
			// suggestion.
			if (nLevel < 1) {
				strData = String
						.format("恭喜您，还可以再战江湖！");
			} else if (nLevel < 2) {
				strData = String
						.format("您需要进行护眼训练！");
			} else if (nLevel < 3) {
				strData = String
						.format("您需要赶紧休息！");
			} else {
				strData = String
						.format("您需要赶紧休息！");
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return strData;
	}
	
	/**
	 * 根据等级获取分享标题
	 */
	public String getShareTitle( int nLevel ) {
		String strData = null;
		try {
			
			// Same banding again; levels 2 and above share one title.
			if (nLevel < 1) {
				strData = String
						.format("有胆量跟我的钛合金眼比一比吗？");
			} else if (nLevel < 2) {
				strData = String
						.format("眼睛在抗议，赶紧吃颗解视劳糖压压惊吧！");
			} else if (nLevel < 3) {
				strData = String
						.format("我是因为“瞎”，才没有对象吗？");
			} else {
				strData = String
						.format("我是因为“瞎”，才没有对象吗？");
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return strData;
	}
	
	
}
