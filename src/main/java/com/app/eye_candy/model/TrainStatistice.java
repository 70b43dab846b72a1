/*
 * Pairs a training count with a date label, a UTC value and an inRangle flag. The constructor sets
 * all four together, and the setters can change them later.
 */
package com.app.eye_candy.model;

public class TrainStatistice {
	
	//训练项目的数量
	private int trainCount = 0;
	
	//训练时间
	private String date = "";
	
	private boolean inRangle = false;
	
	private long utc = 0;
	
	
	/**
	 * The argument order differs from the field order: the long utc comes before the boolean
	 * inRangle.
	 */
	public TrainStatistice(int trainCount, String date,long utc, boolean inRangle){
		
		this.trainCount = trainCount;
		this.date = date;
		this.utc = utc;
		this.inRangle = inRangle;
	}

	public boolean isInRangle() {
		return inRangle;
	}

	public void setInRangle(boolean inRangle) {
		this.inRangle = inRangle;
	}

	public int getTrainCount() {
		return trainCount;
	}

	public void setTrainCount(int trainCount) {
		this.trainCount = trainCount;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public long getUtc() {
		return utc;
	}

	public void setUtc(long utc) {
		this.utc = utc;
	}
	
	
}
