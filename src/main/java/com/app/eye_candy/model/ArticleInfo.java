/*
 * Data bean for an article, with getters and setters only. String fields start null and the two
 * numbers start at 0 until a setter runs. content holds HTML, and time_create is in seconds, not
 * milliseconds.
 */
package com.app.eye_candy.model;

public class ArticleInfo {
	private String article_id = null;
	private String title = null;
	private String description = null;
	private String pic_url = null;
	private String detail_pic = null;
	private String content = null; //HTML
	private long time_create = 0; //UTC秒
	/**
	 * A plain count carried with the article. Nothing in this class reads or checks it.
	 */
	private int article_count = 0;

	public String getArticle_id() {
		return article_id;
	}
	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public String getDetail_pic() {
		return detail_pic;
	}
	public void setDetail_pic(String detail_pic) {
		this.detail_pic = detail_pic;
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
	public int getArticle_count() {
		return article_count;
	}
	public void setArticle_count(int article_count) {
		this.article_count = article_count;
	}
}
