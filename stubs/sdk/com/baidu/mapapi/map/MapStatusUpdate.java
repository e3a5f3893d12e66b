// Stand-in for the Baidu map SDK's MapStatusUpdate: a new status, or none (a zoom) to keep the current one.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
	private final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}

	MapStatus applyTo(MapStatus current) {
		return status != null ? status : current;
	}
}
