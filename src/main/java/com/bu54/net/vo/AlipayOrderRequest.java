/*
 * Request body for an Alipay order. It holds user, teacher and order ids, a subject, a description
 * and money values, all as Strings such as "100.00", with plain getters and setters. Its main
 * method builds a sample, wraps it in a ZJsonResponse and prints the text that toJson returns.
 */
package com.bu54.net.vo;

import com.bu54.net.zjson.ZJsonResponse;

public class AlipayOrderRequest {
	
	/**
	 * 订单id
	 */
	private String beforeorderNum;
	
	public String getBeforeorderNum() {
		return beforeorderNum;
	}
	public void setBeforeorderNum(String beforeorderNum) {
		this.beforeorderNum = beforeorderNum;
	}
	/**
	 * 主键
	 */
	private String userid;
	
	/**
	 * 教师id
	 */
	private String teacheraId;
	
	/**
	 * 科目名称
	 */
	private String subjectName;
	
	/**
	 * 支付包id
	 */
	private String orderid;
	
	/**
	 * 订单详情
	 */
	private String body;
	
	/**
	 * 总金额
	 */
	private String orderamount;
	
	/**
	 * 返现积分
	 */
	private String bursary;
	
	/**
	 * 上课币
	 */
	private String balance;
	
	/**
	 * Coupon ids are kept as a single String; this class never parses or splits it.
	 */
	private String couponIds;
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getTeacheraId() {
		return teacheraId;
	}
	public void setTeacheraId(String teacheraId) {
		this.teacheraId = teacheraId;
	}
	public String getSubjectName() {
		return subjectName;
	}
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getOrderamount() {
		return orderamount;
	}
	public void setOrderamount(String orderamount) {
		this.orderamount = orderamount;
	}
	public String getBursary() {
		return bursary;
	}
	public void setBursary(String bursary) {
		this.bursary = bursary;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	/**
	 * The sample sets only userid, body, orderamount and subjectName, so teacheraId, orderid,
	 * bursary, balance, beforeorderNum and couponIds stay null on the object that gets printed.
	 */
	public static void main(String[] args) {
		AlipayOrderRequest ao = new AlipayOrderRequest();
		ao.setUserid("10");
		ao.setBody("商品详情");
		ao.setOrderamount("100.00");
		ao.setSubjectName("商品名称");
		
		// Raw-typed ZJsonResponse: setData takes the request as its data, and the toJson result
		// goes to standard output; nothing is sent anywhere.
		ZJsonResponse zResp = new ZJsonResponse<AlipayOrderRequest>();
		zResp.setData(ao);
		System.out.println(zResp.toJson());
	}
	public String getCouponIds() {
		return couponIds;
	}
	public void setCouponIds(String couponIds) {
		this.couponIds = couponIds;
	}

}
