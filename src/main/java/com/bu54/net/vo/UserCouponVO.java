/*
 * Serializable coupon entry. Its descriptive fields are read-only, coupon_id, user_id and from_id
 * are set-only, and a selected flag can be both read and written.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class UserCouponVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String coupon_id;
	private String user_id;
	private String from_id;
	private String title;
	private String description;
	/**
	 * money is a String, so it has to be parsed before arithmetic.
	 */
	private String money;
	private String type;
	private String remark;
	private String yxday;
	/**
	 * selected defaults to false and is the one field with both a getter and a setter, which lets
	 * a list track which coupon is chosen.
	 */
	private boolean selected;

	public String getId() {
		return id;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getMoney() {
		return money;
	}

	public String getType() {
		return type;
	}

	public String getRemark() {
		return remark;
	}

	public String getYxday() {
		return yxday;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
