/*
 * Write-only request with two double coordinates, each 0.0 until set.
 */
package com.bu54.net.vo;

public class SearchMapRequest {

	private double lat;
	private double lon;

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}
}
