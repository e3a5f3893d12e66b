/*
 * Write-only request bean in which ids is a single String, not a list.
 */
package com.bu54.net.vo;

public class NoDisturbHourStatusVO {

	private String status;
	private String ids;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}
}
