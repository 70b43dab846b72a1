/*
 * Data bean for one good, with getters and setters only. ChoiceFragment fills its list rows from
 * title, description, price and pic_url, and uses id to fetch the full record for the detail view.
 */
package com.app.eye_candy.model;

/**
 * A featured good (mall). Its fields come with the screen that shows it.
 */
public class Choice {
	/**
	 * Passed to Business.getChoice when the good's row is tapped.
	 */
	private String id = null;
	private String title = null;
	private String description = null;
	/**
	 * Empty or null makes the list row show the default image instead of loading a picture.
	 */
	private String pic_url = null;
	/**
	 * Kept as text. The list shows it prefixed with "￥", and shows nothing when it is null or
	 * empty.
	 */
	private String price = null; //价格，元
	private String url = null; //商品网址，空时显示content
	private String content = null; //HTML

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
