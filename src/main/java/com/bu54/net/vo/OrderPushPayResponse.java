/*
 * Read-only response holding a single String behind one getter.
 */
package com.bu54.net.vo;

public class OrderPushPayResponse {

	private String tn;

	public String getTn() {
		return tn;
	}
}
