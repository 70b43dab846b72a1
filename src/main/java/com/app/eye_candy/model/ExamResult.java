/*
 * Holds the result of one test as a creation timestamp, a project, a score and a normal value for
 * each eye, the time taken and a beat percentage. It exposes these only through getters and
 * setters that do no checking.
 */
package com.app.eye_candy.model;

/** \brief 一次能见度测试训练的结果信息
*/ 
public class ExamResult {
	private long time_create = 0; //UTC (Coordinated Universal Time)时间
	/**
	 * Stays -1 until setProject is called, so -1 marks a result whose project was never assigned.
	 */
	private int project = -1;
    private int score_left = 0;	//左眼分数
    private int score_right = 0; //右眼分数
    private int normal_left = 0;	//左眼正常值
    private int normal_right = 0; //右眼正常值
    private long time = 0; //耗时间
    /**
     * Stored exactly as given; neither the setter nor the getter limits it to 0 to 100.
     */
    private int beat_percent = 0;
    
    
    
    
	public int getBeat_percent() {
		return beat_percent;
	}
	public void setBeat_percent(int beat_percent) {
		this.beat_percent = beat_percent;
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
	
	public int getProject() {
		return project;
	}
	public void setProject(int project) {
		this.project = project;
	}
	public int getScore_left() {
		return score_left;
	}
	public void setScore_left(int score_left) {
		this.score_left = score_left;
	}
	public int getScore_right() {
		return score_right;
	}
	public void setScore_right(int score_right) {
		this.score_right = score_right;
	}
	public int getNormal_left() {
		return normal_left;
	}
	public void setNormal_left(int normal_left) {
		this.normal_left = normal_left;
	}
	public int getNormal_right() {
		return normal_right;
	}
	public void setNormal_right(int normal_right) {
		this.normal_right = normal_right;
	}
    
}
