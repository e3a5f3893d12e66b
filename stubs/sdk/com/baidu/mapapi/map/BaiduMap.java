// Stand-in for the Baidu map SDK's BaiduMap: keeps status (first centred on the stand-in location), overlays and info window; calls status listeners on the main thread after each change, marker/window listeners when their views are clicked.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final MapView mapView;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus status;
	private InfoWindow infoWindow;
	private OnMapStatusChangeListener statusListener;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
		BDLocation here = BDLocation.fromSetting();
		status = new MapStatus.Builder().target(new LatLng(here.getLatitude(), here.getLongitude())).build();
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		changeStatus(update.applyTo(status));
	}

	public void animateMapStatus(MapStatusUpdate update) {
		changeStatus(update.applyTo(status));
	}

	private void changeStatus(final MapStatus next) {
		final MapStatus previous = status;
		status = next;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				OnMapStatusChangeListener listener = statusListener;
				if (listener != null) {
					listener.onMapStatusChangeStart(previous);
					listener.onMapStatusChange(next);
					listener.onMapStatusChangeFinish(next);
				}
			}
		});
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay(this);
		overlays.add(overlay);
		return overlay;
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		for (Overlay overlay : overlays) {
			overlay.removeFromMap();
		}
		overlays.clear();
		if (infoWindow != null) {
			hide(infoWindow.view);
			infoWindow = null;
		}
	}

	/** The stand-in map draws no location layer, so these are not kept. */
	public void setMyLocationData(MyLocationData data) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** Shows the window's view in the MapView in place of the one shown before. */
	public void showInfoWindow(final InfoWindow window) {
		if (infoWindow != null) {
			hide(infoWindow.view);
		}
		infoWindow = window;
		show(window.view, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (window.listener != null) {
					window.listener.onInfoWindowClick();
				}
			}
		});
	}

	void clickMarker(Marker marker) {
		if (markerClickListener != null) {
			markerClickListener.onMarkerClick(marker);
		}
	}

	void show(View view, View.OnClickListener onClick) {
		if (view == null) {
			return;
		}
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		view.setOnClickListener(onClick);
		mapView.addView(view);
	}

	void hide(View view) {
		if (view != null) {
			mapView.removeView(view);
		}
	}
}
