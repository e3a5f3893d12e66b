/*
 * Write-only request bean. status is text, so a numeric status must be passed as a String.
 */
package com.bu54.net.vo;

public class PayOrderVO {

	private String order_id;
	private String user_id;
	private String status;

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
