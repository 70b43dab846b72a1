package com.app.eye_candy.model;

/**
 * Usage counters, numbered as in the field docs: 1.x user tries, 2.x train details, 3.x try
 * details. All start at 0. Each is an int, so it wraps to a negative value past Integer.MAX_VALUE.
 */
public class SystemStatistics {
	/** 1.1 User try - 1 user train times */
	private int user_train_times = 0;
	/** 1.2 User try - 2 user test times */
	private int user_test_times = 0;
	/** 2.1 train detail - 1 vision times */
	private int vision_times = 0;
	/** 2.2 train detail - 2 astigmatism times */
	private int astigmatism_times = 0;
	/** 2.3 train detail - 3 contrast times */
	private int contrast_times = 0;
	/** 2.4 train detail - 4 center times */
	private int center_times = 0;
	/** 2.5 train detail - 5 color intensity times */
	private int color_times = 0;
	/** 3.1 try detail - 1 tired degree times */
	private int tired_times = 0;
	/** 3.2 try detail - 2 question times */
	private int question_times = 0;
	/** 3.3 try detail - 3 blink times */
	private int blink_times = 0;
	/** 3.4 try detail - 4 close times */
	private int close_times = 0;
	/** 3.5 try detail - 5 move times */
	private int move_times = 0;
	/** 3.6 try detail - 6 mizi times */
	private int mizi_times = 0;
	
	
	public int getUser_train_times() {
		return user_train_times;
	}
	/**
	 * Every setter in this class replaces the stored count rather than adding to it. To record one
	 * more use, pass the current getter's value plus 1, e.g.
	 * setUser_train_times(getUser_train_times() + 1).
	 */
	public void setUser_train_times(int user_train_times) {
		this.user_train_times = user_train_times;
	}
	public int getUser_test_times() {
		return user_test_times;
	}
	public void setUser_test_times(int user_test_times) {
		this.user_test_times = user_test_times;
	}
	public int getVision_times() {
		return vision_times;
	}
	public void setVision_times(int vision_times) {
		this.vision_times = vision_times;
	}
	public int getAstigmatism_times() {
		return astigmatism_times;
	}
	public void setAstigmatism_times(int astigmatism_times) {
		this.astigmatism_times = astigmatism_times;
	}
	public int getContrast_times() {
		return contrast_times;
	}
	public void setContrast_times(int contrast_times) {
		this.contrast_times = contrast_times;
	}
	public int getCenter_times() {
		return center_times;
	}
	public void setCenter_times(int center_times) {
		this.center_times = center_times;
	}
	public int getColor_times() {
		return color_times;
	}
	public void setColor_times(int color_times) {
		this.color_times = color_times;
	}
	public int getTired_times() {
		return tired_times;
	}
	public void setTired_times(int tired_times) {
		this.tired_times = tired_times;
	}
	public int getQuestion_times() {
		return question_times;
	}
	public void setQuestion_times(int question_times) {
		this.question_times = question_times;
	}
	public int getBlink_times() {
		return blink_times;
	}
	public void setBlink_times(int blink_times) {
		this.blink_times = blink_times;
	}
	public int getClose_times() {
		return close_times;
	}
	public void setClose_times(int close_times) {
		this.close_times = close_times;
	}
	public int getMove_times() {
		return move_times;
	}
	public void setMove_times(int move_times) {
		this.move_times = move_times;
	}
	public int getMizi_times() {
		return mizi_times;
	}
	public void setMizi_times(int mizi_times) {
		this.mizi_times = mizi_times;
	}
	
	
	
	
	
	
}
