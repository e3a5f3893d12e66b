/*
 * Holds a user's summary counts: people followed, followers, unread messages, unread notices and
 * booked lessons. The counts are filled only by parsing a JSON object.
 */
package com.bu54.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class BreafInfo {
	/**
	 * 关注别人人数
	 */
	private int focus;
	/**
	 * 粉丝数
	 */
	private int follower;
	/**
	 * 未读短信条数
	 */
	private int messagebox;
	/**
	 * 未读通知条数
	 */
	private int notification;
	/**
	 * 约课数目
	 */
	private int ordernum;
	
	/**
	 * Parses a JSON object string, and a missing key leaves its count at 0. Malformed JSON or a
	 * non-numeric value throws JSONException. Example: {"focus":3} gives focus 3 and every other
	 * count 0.
	 */
	public static BreafInfo generateBreafInfo(String response) throws JSONException {
		BreafInfo info = new BreafInfo();
		JSONObject json = new JSONObject(response);
		if (json.has("focus")) {
			info.setFocus(json.getInt("focus"));
		}
		if (json.has("follower")) {
			info.setFollower(json.getInt("follower"));
		}
		if (json.has("messagebox")) {
			info.setMessagebox(json.getInt("messagebox"));
		}
		if (json.has("notification")) {
			info.setNotification(json.getInt("notification"));
		}
		if (json.has("ordernum")) {
			info.setOrdernum(json.getInt("ordernum"));
		}
		return info;
	}
	public int getFocus() {
		return focus;
	}
	public void setFocus(int focus) {
		this.focus = focus;
	}
	public int getFollower() {
		return follower;
	}
	public void setFollower(int follower) {
		this.follower = follower;
	}
	public int getMessagebox() {
		return messagebox;
	}
	public void setMessagebox(int messagebox) {
		this.messagebox = messagebox;
	}
	public int getNotification() {
		return notification;
	}
	public void setNotification(int notification) {
		this.notification = notification;
	}

	public int getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(int ordernum) {
		this.ordernum = ordernum;
	}

}
