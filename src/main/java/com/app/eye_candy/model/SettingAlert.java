/*
 * Holds the training and rest reminder settings: on/off switches, a daily training time, a rest
 * start time and two weekly cycles. Each cycle is an int mask built by OR-ing the C_CYCLE_1 to
 * C_CYCLE_7 flags. For example, C_CYCLE_1 | C_CYCLE_3 gives 0x05, which sets the first and third
 * days.
 */
package com.app.eye_candy.model;

public class SettingAlert {

	//周期 第一个周期
	public static final int C_CYCLE_1 = 0x00000001;
	//周期 第二个周期
	public static final int C_CYCLE_2 = 0x00000002;
	//周期 第三个周期
	public static final int C_CYCLE_3 = 0x00000004;
	//周期 第四个周期
	public static final int C_CYCLE_4 = 0x00000008;
	//周期 第五个周期
	public static final int C_CYCLE_5 = 0x00000010;
	//周期 第六个周期
	public static final int C_CYCLE_6 = 0x00000020;	
	//周期 第七个周期
	public static final int C_CYCLE_7 = 0x00000040;	
	
	/** 训练提醒开关 */
	private int switch_train = 0x00000000;
	/** 每天训练提醒时间点 */
	private int train_time = 0;	
	/** 训练提醒周期 ，周期为7个bit周期每个bit表示一天，1表示需要提醒 */
	private int train_cycle = 0;
	
	/** 休息提醒开关 */ 
	private int switch_rest = 0x00000000 ;
	/** 休息提醒周期 ，周期为7个bit周期每个bit表示一天，1表示需要提醒 */
	private int rest_cycle = 0;
	
	/** 开始休息的时间点 */ 
	private long rest_start_time = 0;
	
	
	
	public long getRest_start_time() {
		return rest_start_time;
	}
	public void setRest_start_time(long rest_start_time) {
		this.rest_start_time = rest_start_time;
	}
	public int getRest_cycle() {
		return rest_cycle;
	}
	/**
	 * Takes the whole mask as given; bits above C_CYCLE_7 are kept, not cleared.
	 */
	public void setRest_cycle(int rest_cycle) {
		this.rest_cycle = rest_cycle;
	}
	public int getSwitch_train() {
		return switch_train;
	}
	public void setSwitch_train(int switch_train) {
		this.switch_train = switch_train;
	}
	public int getTrain_time() {
		return train_time;
	}
	public void setTrain_time(int train_time) {
		this.train_time = train_time;
	}
	public int getTrain_cycle() {
		return train_cycle;
	}
	/**
	 * Same rule as the rest cycle: the mask is stored unchanged, and 0 means no day is set.
	 */
	public void setTrain_cycle(int train_cycle) {
		this.train_cycle = train_cycle;
	}
	public int getSwitch_rest() {
		return switch_rest;
	}
	public void setSwitch_rest(int switch_rest) {
		this.switch_rest = switch_rest;
	}

	
	
	
}
