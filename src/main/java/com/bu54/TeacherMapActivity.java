/*
 * Shows one teacher on a map, plus a second marker for the user's current location when one is
 * known. onCreate initializes the map SDK before setContentView inflates the MapView. initDatas
 * then reads the TeacherDetail extra, centres the map on its coordinates and adds markers whose
 * icons are rendered from the map_item layout. onResume, onPause and onDestroy each forward to the
 * MapView.
 */
package com.bu54;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.util.LocationUtil;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

/**
 * 教师地图
 * 
 */
public class TeacherMapActivity extends BaseActivity implements View.OnClickListener{
	private CustomActionbar mcustab = new CustomActionbar();
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private TeacherDetail td;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK must be initialized with the application context before a layout containing
		// a MapView is inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.teacher_map_layout);
		initViews();
		initDatas();
	}

	private void initViews() {
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.setTitleText("地图");
		mcustab.getleftlay().setOnClickListener(this);
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
	}

	private void initDatas() {
		// The "teacher_detail" extra must carry latitude and longitude; both are read here and
		// again for the marker.
		td = (TeacherDetail) getIntent().getSerializableExtra("teacher_detail");
		moveMapToPosition(new LatLng(td.getLatitude().doubleValue(), td.getLongitude().doubleValue()));
		addTeachersToMap();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void moveMapToPosition(LatLng latLng) {
		// The first update centres on the target at zoom 18, and the second zooms to 12, so the
		// map ends at level 12 over the same point.
		MapStatus mMapStatus = new MapStatus.Builder().target(latLng).zoom(18).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(12.0f)); // 缩放级别设为12
	}

	private void addTeachersToMap() {
		// Inflated with no parent and turned into a bitmap by fromView, so the view itself never
		// appears in the hierarchy.
		View view = getLayoutInflater().inflate(R.layout.map_item, null);
		TextView textviewName = (TextView) view.findViewById(R.id.textview_name);
		TextView textviewNameCopy = (TextView) view.findViewById(R.id.textview_name_copy);
		textviewName.setText(td.getTeacherAlias());
		textviewNameCopy.setText(td.getTeacherAlias());
		BitmapDescriptor teacherIcon = BitmapDescriptorFactory.fromView(view);
		LatLng teacherLatLng = new LatLng(td.getLatitude().doubleValue(), td.getLongitude().doubleValue());
		// Both markers use z-index 9.
		OverlayOptions teacherMarkerOptions = new MarkerOptions().position(teacherLatLng).icon(teacherIcon).zIndex(9);
		Marker teacherMarker = (Marker) mBaiduMap.addOverlay(teacherMarkerOptions);
		// The "me" marker is added only when LocationUtil has a current location; the same call
		// supplies its coordinates below.
		if (LocationUtil.getCurrentLocation() != null) {
			view = getLayoutInflater().inflate(R.layout.map_item, null);
			TextView textviewMine = (TextView) view.findViewById(R.id.textview_name);
			TextView textviewMineCopy = (TextView) view.findViewById(R.id.textview_name_copy);
			ImageView imageViewIcon = (ImageView) view.findViewById(R.id.imageview_position_icon);
			// Reuses map_item with a different icon and the label "我" in both text views.
			imageViewIcon.setImageResource(R.drawable.icon_show_distace_me);
			textviewMine.setText("我");
			textviewMineCopy.setText("我");
			BitmapDescriptor myIcon = BitmapDescriptorFactory.fromView(view);
			LatLng myLatLng = new LatLng(LocationUtil.getCurrentLocation().getLatitude(), LocationUtil.getCurrentLocation().getLongitude());
			OverlayOptions myMarkerOptions = new MarkerOptions().position(myLatLng).icon(myIcon).zIndex(9);
			Marker myMarker = (Marker) mBaiduMap.addOverlay(myMarkerOptions);
		}
	}

	private boolean isMapDrag(MapStatus statusEnd, MapStatus statusBegin) {
		// Returns true when only the end status exists, or when the target's latitude or longitude
		// differs by exact double comparison. A zoom-only change with the same target returns
		// false.
		if (statusBegin == null && statusEnd != null)
			return true;
		if (statusEnd.target.latitude != statusBegin.target.latitude
				|| statusEnd.target.longitude != statusBegin.target.longitude)
			return true;
		else
			return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The my-location layer is turned off before the MapView is destroyed, and the view
		// reference is then dropped.
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;

		default:
			break;
		}
	}
}
