/*
 * Set-only query holder: userId, statue, payOrderId and payOrderIds, and paging as ints.
 * StudentSubjectFragment sets only userId for the unpaid-order request, leaving the other strings
 * null and both ints at 0.
 */
package com.bu54.net.vo;

public class UserInfoRequest {

	private String userId;
	private String statue;
	private String payOrderId;
	private String payOrderIds;
	private int pageSize;
	private int currentPage;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setStatue(String statue) {
		this.statue = statue;
	}

	public void setPayOrderId(String payOrderId) {
		this.payOrderId = payOrderId;
	}

	public void setPayOrderIds(String payOrderIds) {
		this.payOrderIds = payOrderIds;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
}
