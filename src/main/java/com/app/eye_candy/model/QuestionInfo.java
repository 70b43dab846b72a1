/*
 * Data bean for a question and its answer, with getters and setters only. time_create is in
 * seconds and starts at 0.
 */
package com.app.eye_candy.model;

public class QuestionInfo {
	private String question = null;
	private String answer = null; //未回答时为空
	private long time_create = 0; //UTC秒

	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public long getTime_create() {
		return time_create;
	}
	public void setTime_create(long time_create) {
		this.time_create = time_create;
	}
}
