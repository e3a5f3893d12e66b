// Stand-in for the Baidu map SDK's Marker: a point whose icon view is shown in the MapView; clicking that view calls the map's marker click listener.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.view.View;

public final class Marker extends Overlay {
	private final BaiduMap map;
	private BitmapDescriptor icon;
	private Bundle extraInfo;

	Marker(BaiduMap map, BitmapDescriptor icon) {
		this.map = map;
		setIcon(icon);
	}

	public void setIcon(BitmapDescriptor icon) {
		if (this.icon != null) {
			map.hide(this.icon.view);
		}
		this.icon = icon;
		if (icon != null) {
			map.show(icon.view, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					map.clickMarker(Marker.this);
				}
			});
		}
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	@Override
	void removeFromMap() {
		if (icon != null) {
			map.hide(icon.view);
		}
	}
}
