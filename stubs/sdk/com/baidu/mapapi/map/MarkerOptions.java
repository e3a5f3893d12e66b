// Stand-in for the Baidu map SDK's MarkerOptions: the icon of a Marker to add; the stand-in map places nothing, so position and z-index are not kept.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
	private BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		return this;
	}

	@Override
	Overlay newOverlay(BaiduMap map) {
		return new Marker(map, icon);
	}
}
