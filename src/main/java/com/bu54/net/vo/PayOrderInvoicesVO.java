/*
 * Serializable pair of an order id string and a boxed pid with plain accessors; because pid is an
 * Integer, it is null until set.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class PayOrderInvoicesVO implements Serializable{

	private static final long serialVersionUID = 7694957897254183695L;
	
	 private String order_id;
	 private Integer pid;
	
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public Integer getPid() {
		return pid;
	}
	public void setPid(Integer pid) {
		this.pid = pid;
	}


}
