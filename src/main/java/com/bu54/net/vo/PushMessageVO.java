/*
 * Write-only request bean pairing two text ids, each null unless set.
 */
package com.bu54.net.vo;

public class PushMessageVO {

	private String userid;
	private String targetid;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setTargetid(String targetid) {
		this.targetid = targetid;
	}
}
