// Stand-in for the Baidu map SDK's BitmapDescriptorFactory: wraps a view as a BitmapDescriptor.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(view);
	}
}
