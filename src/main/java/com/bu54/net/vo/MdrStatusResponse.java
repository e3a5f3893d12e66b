/*
 * Read-only response wrapping one text status, which is null when absent.
 */
package com.bu54.net.vo;

public class MdrStatusResponse {

	private String status;

	public String getStatus() {
		return status;
	}
}
