/*
 * Set-only parameter holder for a paged query: a type, a userId, the snIds string, and pageSize
 * and currentPage as ints. Both ints read 0 until a setter runs.
 */
package com.bu54.net.vo;

public class SnRatingParamVO {

	private String type;
	private String userId;
	private String snIds;
	private int pageSize;
	private int currentPage;

	public void setType(String type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setSnIds(String snIds) {
		this.snIds = snIds;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
}
