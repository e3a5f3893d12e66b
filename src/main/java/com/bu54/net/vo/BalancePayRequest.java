/*
 * Request body with order, user and teacher ids, point and balance values and their money amounts,
 * all kept as Strings behind plain accessors. Its main method prints a sample request wrapped in a
 * ZJsonResponse.
 */
package com.bu54.net.vo;

import com.bu54.net.zjson.ZJsonResponse;

public class BalancePayRequest {
	
	/**
	 * 订单id
	 */
	private String beforeorderNum;
	
	/**
	 * 购买人id
	 */
	private String userId;
	
	/**
	 * 教师id
	 */
	private String teacherId;
	
	/**
	 * 订单id
	 */
	private String orderid;
	
	/**
	 * 返现积分
	 */
	private String bursary;
	
	/**
	 * 上课币
	 */
	private String balance;
	
	/**
	 *返现积分金额 
	 */
	private String bursaryMoney;
	
	
	/**
	 * 上课币提现
	 */
	private String balanceMoney;
	
	/**
	 * Coupon ids are held as one String that this class never parses.
	 */
	private String couponIds;

	public String getUserId() {
		return userId;
	}
	public String getBeforeorderNum() {
		return beforeorderNum;
	}
	public void setBeforeorderNum(String beforeorderNum) {
		this.beforeorderNum = beforeorderNum;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getTeacherId() {
		return teacherId;
	}
	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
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
	public String getBursaryMoney() {
		return bursaryMoney;
	}
	public void setBursaryMoney(String bursaryMoney) {
		this.bursaryMoney = bursaryMoney;
	}
	public String getBalanceMoney() {
		return balanceMoney;
	}
	public void setBalanceMoney(String balanceMoney) {
		this.balanceMoney = balanceMoney;
	}
	
	
	
	/**
	 * The sample values show the formats: a count such as "100" and amounts with two decimals such
	 * as "9.55" or "5555.00". beforeorderNum and couponIds are left null.
	 */
	public static void main(String[] args) {
		BalancePayRequest ao = new BalancePayRequest();
		ao.setUserId("10");
		ao.setTeacherId("11");
		ao.setOrderid("11");
		ao.setBursary("100");
		ao.setBalance("5555.00");
		ao.setBursaryMoney("9.55");
		ao.setBalanceMoney("54.55");
		
		
		// The sample becomes the response data and toJson's text is printed; nothing here sends
		// it.
		ZJsonResponse zResp = new ZJsonResponse<BalancePayRequest>();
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
