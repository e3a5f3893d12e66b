package com.bu54.net.vo;

public class DelOrderRequest {

	private String userId;
	private String orderId;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
