// Stand-in for the Baidu search SDK's GeoCoder: answers on the main thread from the stand-in location (BDLocation): an address gives its point, a point gives itself with its address and city; nothing is looked up.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;

public class GeoCoder {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		if (destroyed) {
			return false;
		}
		BDLocation here = BDLocation.fromSetting();
		final GeoCodeResult result = new GeoCodeResult(TextUtils.isEmpty(option.address) ? null
				: new LatLng(here.getLatitude(), here.getLongitude()));
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (destroyed) {
			return false;
		}
		BDLocation here = BDLocation.fromSetting();
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location, here.getAddrStr(), here.getCity());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
	}
}
