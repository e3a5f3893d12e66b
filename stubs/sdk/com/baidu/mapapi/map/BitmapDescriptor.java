// Stand-in for the Baidu map SDK's BitmapDescriptor: holds the view an icon or info window is drawn from.
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {
	final View view;

	BitmapDescriptor(View view) {
		this.view = view;
	}
}
