/*
 * Plain bean with five nullable strings and their getters and setters. Every field is null until
 * set, so a banner may lack its picture, its link, its HTML or its local copy.
 */
package com.app.eye_candy.model;

/**
 * A banner or launch picture. remark holds the local path of a downloaded picture.
 */
public class BroadcastItem {
	private String pic_url = null;
	private String title = null;
	/**
	 * Address opened for this item. When it is empty, content is used instead.
	 */
	private String content_url = null;
	private String content = null; //content_url为空时显示的HTML
	private String remark = null;

	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent_url() {
		return content_url;
	}
	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
