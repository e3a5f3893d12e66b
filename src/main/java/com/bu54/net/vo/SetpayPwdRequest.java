/*
 * Holds a user id and a new payment password as plain strings for a request body; main shows how
 * one serializes once wrapped as the data of a ZJsonResponse.
 */
package com.bu54.net.vo;

import com.bu54.net.zjson.ZJsonResponse;

public class SetpayPwdRequest {
	
	/**
	 * 用户id
	 */
	private String userid;

	/**
	 * @return the userid
	 */
	public String getUserid() {
		return userid;
	}

	/**
	 * @param userid the userid to set
	 */
	public void setUserid(String userid) {
		this.userid = userid;
	}
	
	/**
	 * 新支付密码
	 */
	private String newpaypwd;

	public String getNewpaypwd() {
		return newpaypwd;
	}

	public void setNewpaypwd(String newpaypwd) {
		this.newpaypwd = newpaypwd;
	}
	
	/**
	 * Sample run with fixed values that prints the wrapped request's JSON to standard output.
	 */
	public static void main(String[] args) {
		SetpayPwdRequest req = new SetpayPwdRequest();
		req.setNewpaypwd("611a");
		req.setUserid("10");
		ZJsonResponse<SetpayPwdRequest> response = new ZJsonResponse<SetpayPwdRequest>();
		response.setData(req);
		System.out.println(response.toJson());
	}
	
	
}
