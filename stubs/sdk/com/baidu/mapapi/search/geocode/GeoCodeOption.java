// Stand-in for the Baidu search SDK's GeoCodeOption: the address to look up (the stand-in GeoCoder needs no city).
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
	String address;

	public GeoCodeOption city(String city) {
		return this;
	}

	public GeoCodeOption address(String address) {
		this.address = address;
		return this;
	}
}
