/*
 * Mutable request object for pushing an order to payment, holding user and teacher ids, a
 * transaction type code, order id, prior order number, description, amount, bursary, balance and
 * coupon ids, all strings with plain accessors. main fills only userid, description, amount and
 * transtype with sample values and leaves the rest null. It then wraps the object as the data of a
 * ZJsonResponse and prints the JSON that toJson returns.
 */
package com.bu54.net.vo;

import com.bu54.net.zjson.ZJsonResponse;

public class OrderPushPayRequest {

	private String userid;

	private String teacheraId;

	private String transtype;

	private String orderid;

	private String beforeorderNum;

	private String orderdescription;

	/**
	 * The amount is a string such as "12.00"; this class neither parses it nor checks it against
	 * bursary or balance.
	 */
	private String orderamount;

	private String bursary;

	private String balance;

	public String getBeforeorderNum() {
		return beforeorderNum;
	}

	public void setBeforeorderNum(String beforeorderNum) {
		this.beforeorderNum = beforeorderNum;
	}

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

	public String getTranstype() {
		return transtype;
	}

	public void setTranstype(String transtype) {
		this.transtype = transtype;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getOrderdescription() {
		return orderdescription;
	}

	public void setOrderdescription(String orderdescription) {
		this.orderdescription = orderdescription;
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

	public static void main(String[] args) {
		OrderPushPayRequest courseScheduleVO = new OrderPushPayRequest();
		courseScheduleVO.setUserid("10");
		courseScheduleVO.setOrderdescription("订单描述");
		courseScheduleVO.setOrderamount("12.00");
		// transtype takes a string code, here "01"; this class stores whatever it is given without
		// validation.
		courseScheduleVO.setTranstype("01");
		ZJsonResponse<OrderPushPayRequest> zJsonResponse = new ZJsonResponse<OrderPushPayRequest>();
		zJsonResponse.setData(courseScheduleVO);
		String json = zJsonResponse.toJson();
		
		System.out.println(json);
	}

    /**
     * Like the other fields, couponIds is one plain string; main leaves it unset.
     */
    private String couponIds;

    public String getCouponIds() {
        return couponIds;
    }

    public void setCouponIds(String couponIds) {
        this.couponIds = couponIds;
    }
}
