/*
 * Mutable holder for an account after login or registration: id, username, time and sign. The
 * tests find the sign to be 32 characters long after a login.
 */
package com.mirevo.gamecenter.netconnect.bean;

/**
 * 登录或注册成功的用户信息
 */
public class UserInfo {
	private int userId;
	private String username;
	private long time;
	private String sign;
	
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
}
