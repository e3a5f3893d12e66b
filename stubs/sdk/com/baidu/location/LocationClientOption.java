// Stand-in for the Baidu location SDK's LocationClientOption: of the settings, the stand-in uses only the scan span.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	int scanSpan;

	public void setLocationMode(LocationMode mode) {
		// One source only: the stand-in fix.
	}

	public void setCoorType(String coorType) {
		// The stand-in fix is already in the map's coordinates.
	}

	/** A span of 1000 ms or more repeats the fix at that interval until stop(); less gives one fix per start(). */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		// The stand-in fix always carries its address.
	}
}
