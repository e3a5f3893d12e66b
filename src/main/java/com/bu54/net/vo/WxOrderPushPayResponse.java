/*
 * Read-only holder of seven Strings with no setters: appid, partnerid, prepayid, noncestr,
 * timestamp, packages and sign. timestamp is text, not a number, and each getter returns its value
 * exactly as stored.
 */
package com.bu54.net.vo;

public class WxOrderPushPayResponse {

	private String appid;
	private String partnerid;
	private String prepayid;
	private String noncestr;
	private String timestamp;
	private String packages;
	private String sign;

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getPackages() {
		return packages;
	}

	public String getSign() {
		return sign;
	}
}
