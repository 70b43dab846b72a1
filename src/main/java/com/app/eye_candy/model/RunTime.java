/*
 * Data bean for one foreground stretch. Only begin_time has a getter, and the other four fields
 * can be set but not read through this class.
 */
package com.app.eye_candy.model;

/**
 * One stretch of the app in the foreground (StaticsAppShow).
 */
public class RunTime {
	private long begin_time = 0;
	private long end_time = 0;
	private long spend_time = 0;
	private String device_type = null;
	private String device_model = null;

	public long getBegin_time() {
		return begin_time;
	}
	public void setBegin_time(long begin_time) {
		this.begin_time = begin_time;
	}
	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}
	public void setSpend_time(long spend_time) {
		this.spend_time = spend_time;
	}
	public void setDevice_type(String device_type) {
		this.device_type = device_type;
	}
	public void setDevice_model(String device_model) {
		this.device_model = device_model;
	}
}
