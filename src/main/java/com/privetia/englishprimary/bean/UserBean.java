/*
 * Login answer built by LoadDataManager.getLoginBean; LoginActivity.saveLogin copies username,
 * points and phone into preferences, and phone stays null when the JSON field is absent or JSON
 * null.
 */
package com.privetia.englishprimary.bean;

/**
 * 登录的应答：成功时带回用户名、服务器上的学币数，以及验证过的手机号（没有时为 null）。
 */
public class UserBean extends JsonResultBean {
	private String username;
	private int points;
	private String phone;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
