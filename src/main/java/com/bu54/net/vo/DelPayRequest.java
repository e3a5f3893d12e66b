/*
 * Request carrying only an order number.
 */
package com.bu54.net.vo;

import com.bu54.net.zjson.ZJsonResponse;

public class DelPayRequest {
	
	private String orderNum;
	
	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	/**
	 * The sample sets one order number and prints the request wrapped in a ZJsonResponse through
	 * toJson.
	 */
	public static void main(String[] args) {
		DelPayRequest dp = new DelPayRequest();
		dp.setOrderNum("20141031101127746925");
		
		ZJsonResponse zResp = new ZJsonResponse<DelPayRequest>();
		zResp.setData(dp);
		System.out.println(zResp.toJson());
	}

}
