// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address found for a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Keeps only a city as address detail, where Baidu's also gives province, district and street.
 */
public class ReverseGeoCodeResult extends SearchResult {
	public static class AddressComponent {
		public String city;
	}

	private final LatLng location;
	private final String address;
	private final AddressComponent addressDetail = new AddressComponent();

	ReverseGeoCodeResult(LatLng location, String address, String city) {
		this.location = location;
		this.address = address;
		addressDetail.city = city;
		if (location == null) {
			error = ERRORNO.RESULT_NOT_FOUND;
		}
	}

	public LatLng getLocation() {
		return location;
	}

	public String getAddress() {
		return address;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}
}
