package com.app.eye_candy.model;

import com.app.util.CryptoUtil;

/**
 * The logged-in account, filled from the login answer (JSON keys = field names) and kept in the
 * preferences by MTool.Object2Json. user_id -1 means no account.
 */
public class UserInfo implements Cloneable {
	private int user_id = -1;
	private String user_name = null;
	private String avatar = null; //头像URL，或本地路径
	private String token = null; //登录时服务器给的token
	private String mobile = null;
	private String password = null;
	private int tag = 0; //按位：1 mobile 2 worker 4 student 8 other
	private int age = 0;
	private long birthday = 0;
	private int sex = 0;
	private String area = null;
	private String address = null;

	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getTag() {
		return tag;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public long getBirthday() {
		return birthday;
	}
	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * The token as the server checks it: MD5 of token in lower-case hex.
	 */
	public String getTokenMD5() {
		return CryptoUtil.md5(token, false);
	}

	@Override
	public UserInfo clone() {
		UserInfo result = null;
		try {
			result = (UserInfo) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
