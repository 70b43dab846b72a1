/*
 * Data bean for one message, with getters and setters only. state starts at 0, so a new object
 * counts as unread until it is set to 1.
 */
package com.app.eye_candy.model;

public class MessageInfo {
	private String message_id = null;
	private String title = null;
	private String content = null;
	private long time_create = 0; //UTC秒
	private int state = 0; //0 未读 1 已读

	public String getMessage_id() {
		return message_id;
	}
	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getTime_create() {
		return time_create;
	}
	public void setTime_create(long time_create) {
		this.time_create = time_create;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
}
