// Stand-in for the Baidu map SDK's MapStatusUpdate: a new status, or a new zoom at the same centre.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
	private final MapStatus status;
	private final float zoom;

	MapStatusUpdate(MapStatus status, float zoom) {
		this.status = status;
		this.zoom = zoom;
	}

	MapStatus applyTo(MapStatus current) {
		return status != null ? status : new MapStatus(current.target, zoom);
	}
}
