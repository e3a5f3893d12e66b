/*
 * Follow relation between userId and createUserId, both set-only, with a status string that can be
 * read and written.
 */
package com.bu54.net.vo;

public class UserFollowVO {

	private String userId;
	private String createUserId;
	private String status;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
