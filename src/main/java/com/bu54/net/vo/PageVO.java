/*
 * Write-only paging request. page and pageSize are primitive ints that read 0 until set, while the
 * unset ids stay null.
 */
package com.bu54.net.vo;

public class PageVO {

	private int page;
	private int pageSize;
	private String userId;
	private String orderId;

	public void setPage(int page) {
		this.page = page;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
