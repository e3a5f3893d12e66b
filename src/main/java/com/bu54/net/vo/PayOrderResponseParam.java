/*
 * Serializable page of pay orders: a list of PayOrderResponseVO entries plus boxed counts of all,
 * unpaid, paid and failed payments. The class only stores these values and never derives the
 * counts from the list, so they can differ from its size.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.List;

public class PayOrderResponseParam implements Serializable {

	private static final long serialVersionUID = -8578069288233683400L;

	private List<PayOrderResponseVO> payOrderList;
	/**
	 * The counts are Integer, so an unset one is null, and unboxing it into an int throws
	 * NullPointerException.
	 */
	private Integer totalCount; // 总数；
	private Integer unPayCount; // 未支付的总数；
	private Integer payedCount; // 已支付的总数；
	private Integer failCountCount;// 异常支付的总数；

	public List<PayOrderResponseVO> getPayOrderList() {
		return payOrderList;
	}

	public void setPayOrderList(List<PayOrderResponseVO> payOrderList) {
		this.payOrderList = payOrderList;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	public Integer getUnPayCount() {
		return unPayCount;
	}

	public void setUnPayCount(Integer unPayCount) {
		this.unPayCount = unPayCount;
	}

	public Integer getPayedCount() {
		return payedCount;
	}

	public void setPayedCount(Integer payedCount) {
		this.payedCount = payedCount;
	}

	public Integer getFailCountCount() {
		return failCountCount;
	}

	public void setFailCountCount(Integer failCountCount) {
		this.failCountCount = failCountCount;
	}

}
