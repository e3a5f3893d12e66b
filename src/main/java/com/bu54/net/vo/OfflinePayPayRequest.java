/*
 * Mutable request object for a payment, carrying user, teacher and order ids, a prior order
 * number, bursary and balance values with their money amounts, a total and coupon ids, every value
 * kept as a string. main builds one with sample values, wraps it as the data of a ZJsonResponse
 * and prints what toJson returns. This shows the shape the object takes when serialized.
 */
package com.bu54.net.vo;

import com.bu54.net.zjson.ZJsonResponse;

public class OfflinePayPayRequest {

	private String userId;

	private String teacherId;

	private String orderid;

	private String beforeorderNum;

	/**
	 * Amounts stay strings, so no parsing or rounding happens here; in main, bursary holds "100"
	 * while bursaryMoney holds "9.55", so each pair of fields is set independently.
	 */
	private String bursary;

	private String balance;

	private String bursaryMoney;

	private String balanceMoney;

	private String money;

	public String getBeforeorderNum() {
		return beforeorderNum;
	}

	public void setBeforeorderNum(String beforeorderNum) {
		this.beforeorderNum = beforeorderNum;
	}

	public String getUserId() {
		return userId;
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

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	/**
	 * Sample driver only: each setter is called with a literal and the JSON is written to standard
	 * output.
	 */
	public static void main(String[] args) {
		OfflinePayPayRequest courseScheduleVO = new OfflinePayPayRequest();
		courseScheduleVO.setUserId("10");
		courseScheduleVO.setTeacherId("11");
		courseScheduleVO.setOrderid("11");
		courseScheduleVO.setBursary("100");
		courseScheduleVO.setBalance("5555.00");
		courseScheduleVO.setBursaryMoney("9.55");
		courseScheduleVO.setBalanceMoney("54.55");
		courseScheduleVO.setMoney("10.00");
		
		
		ZJsonResponse<OfflinePayPayRequest> zJsonResponse = new ZJsonResponse<OfflinePayPayRequest>();
		zJsonResponse.setData(courseScheduleVO);
		String json = zJsonResponse.toJson();

		System.out.println(json);
	}

    /**
     * This field sits after main but behaves like the others; main never sets it, so it stays null
     * in the sample object.
     */
    private String couponIds;

    public String getCouponIds() {
        return couponIds;
    }

    public void setCouponIds(String couponIds) {
        this.couponIds = couponIds;
    }
}
