// Stand-in for the Baidu map SDK's MyLocationData: the device position shown on the map; the stand-in map draws no location layer, so nothing is kept.
package com.baidu.mapapi.map;

public final class MyLocationData {
	public static final class Builder {
		public Builder accuracy(float accuracy) {
			return this;
		}

		public Builder direction(float direction) {
			return this;
		}

		public Builder latitude(double latitude) {
			return this;
		}

		public Builder longitude(double longitude) {
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData();
		}
	}
}
