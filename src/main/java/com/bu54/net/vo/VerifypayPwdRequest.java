/*
 * Set-only request holder pairing userid with paypwd, both plain Strings.
 */
package com.bu54.net.vo;

public class VerifypayPwdRequest {

	private String userid;
	private String paypwd;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setPaypwd(String paypwd) {
		this.paypwd = paypwd;
	}
}
