/*
 * Records one training session as a creation timestamp, the project trained and the time taken,
 * with project left at -1 until it is set.
 */
package com.app.eye_candy.model;

public class TrainResult {
	private long time_create = 0; //UTC (Coordinated Universal Time)时间
	private int project = -1;
    private long time = 0; //耗时间
    
    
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
	
	public int getProject() {
		return project;
	}
	public void setProject(int project) {
		this.project = project;
	}
}
