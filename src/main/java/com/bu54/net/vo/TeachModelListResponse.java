/*
 * Read-only pair of an int id, 0 if never set, and a model string.
 */
package com.bu54.net.vo;

public class TeachModelListResponse {

	private int id;
	private String model;

	public int getId() {
		return id;
	}

	public String getModel() {
		return model;
	}
}
