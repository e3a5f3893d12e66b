/*
 * Shows a map that centres on the device's first location fix and reverse-geocodes the map centre
 * each time the camera settles. In mode 0 it also fetches nearby teachers from the server and
 * places clickable markers for them. The location listener and the reverse-geocode callback both
 * write the shared fields mLatitude, mLongitude and adress and the two address text views, so
 * whichever callback ran last decides what is shown and returned. In mode 1 the search button
 * hands those values back to the caller with result code 40002. Clicking a teacher marker
 * highlights it and opens an info window that launches the teacher detail screen.
 */
package com.bu54;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bu54.net.vo.SearchMapRequest;
import com.bu54.net.vo.SearchMapResponse;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.ImageLoadCompleteListener;
import com.bu54.util.ImageLoaderCallback;
import com.bu54.util.ImageUtil;
import com.bu54.util.LogUtil;
import com.bu54.util.Util;
import com.bu54.view.CustomActionbar;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.shiquanshimei.R;

import java.util.ArrayList;

public class BaiduMapActivity extends BaseActivity implements View.OnClickListener,
		BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener {
	private CustomActionbar mcustab;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private TextView mTextViewResult;
	private ImageView mImageViewMyLocation;
	private LinearLayout mLayoutSearch;
	private TextView mTextViewSearchAdress;
	/**
	 * Measured width of the search layout, used as the slide distance for its animations; it stays
	 * 0 until measureWidth reads a laid-out width.
	 */
	private int mLayoutSearchWidth;
	private ImageButton mButtonOk;
	/**
	 * Mode read from the intent: 1 offers "set as class address" and returns a picked location, 0
	 * searches for nearby teachers.
	 */
	private int mMapType;
	private boolean buttonOk;
	private TextView mTextViewSearch;
	private double mLatitude;
	private double mLongitude;
	/**
	 * Map status seen at the previous change callback, compared with the new one to tell whether
	 * the centre moved.
	 */
	private MapStatus mMapStatusCache;
	/**
	 * Info window view of the most recently clicked marker; the asynchronous avatar callback
	 * rebuilds the window from this view's tags, so a later click changes which window it
	 * rebuilds.
	 */
	private View showingView;
	/**
	 * Currently highlighted marker, reset to its default icon when another marker is clicked and
	 * set to null when the map is cleared.
	 */
	private Marker mMarker;
	/**
	 * Last address from a location fix or a reverse geocode; it is what mode 1 returns as
	 * "address".
	 */
	private String adress;
	
	LocationClient mLocationClient;

	/**
	 * The action bar helper is created here so that it exists before initViews runs in onCreate.
	 */
	public BaiduMapActivity() {
		mcustab = new CustomActionbar();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_layout);
		// initViews must run before initDatas, which sets text on mTextViewSearch; initDatas
		// creates mGeoCoder before getCurrentLocation uses it.
		initViews();
		initDatas();
		initLocation();
		// This first teacher request uses whatever centre the map has before any fix; the first
		// accepted fix sends a second request around the real position.
		if (mMapType == 0) {
			LatLng location = getCurrentLocation();
			if (location != null) {
				requestTeacherList(location.latitude, location.longitude);
			}
		}
	}

	private void initViews() {
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.setTitleText("地图");
		mcustab.getleftlay().setOnClickListener(this);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mTextViewResult = (TextView) findViewById(R.id.textview_location);
		mImageViewMyLocation = (ImageView) findViewById(R.id.imageview_my_location);
		mLayoutSearch = (LinearLayout) findViewById(R.id.layout_search);
		mTextViewSearchAdress = (TextView) findViewById(R.id.text_adress);
		mTextViewSearch = (TextView) findViewById(R.id.textview_search);
		mButtonOk = (ImageButton) findViewById(R.id.button_confirm);
		mButtonOk.setOnClickListener(this);

		mTextViewSearch.setOnClickListener(this);
	}

	private void initDatas() {
		mMapType = getIntent().getIntExtra(
				"INTENT_TYPE_MAP_MODE", 0);
		if (mMapType == 1) {
			mTextViewSearch.setText("设为上课地址");
		} else if (mMapType == 0) {
			mTextViewSearch.setText("搜索附近老师");

		}
		// The geocoder is shared by every reverse lookup, and its results arrive in
		// onGetReverseGeoCodeResult.
		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(this);
	}

	private void initLocation() {
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// bd09ll coordinates match the map's own coordinate system, so fixes can be placed on it
		// without conversion.
		option.setCoorType("bd09ll");
		// Fixes are requested every 1000 ms, but the listener stops the client after the first
		// valid one.
		int span = 1000;
		option.setScanSpan(span);
		// Without this setting the listener would get no text from getAddrStr for the address
		// views.
		option.setIsNeedAddress(true);
		
		mLocationClient.setLocOption(option);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mBaiduMap.setOnMapStatusChangeListener(this);
		// The client is started on every onStart and stopped in onStop; since isFirstLoc is
		// already false after the first fix, later fixes only refresh the address and the location
		// data.
		mLocationClient.start();
		
	}

	/**
	 * Jumps to the point at zoom 18 without animation, unlike the animated zoom-13 centring done
	 * on the first fix.
	 */
	private void moveMapToPosition(LatLng latLng) {
		MapStatus mMapStatus = new MapStatus.Builder().target(latLng).zoom(18)
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}

	/**
	 * Returns the map centre at once and, as a side effect, starts an asynchronous reverse geocode
	 * whose result later overwrites the address views and the shared coordinates.
	 */
	private LatLng getCurrentLocation() {
		MapStatus mapStatus = mBaiduMap.getMapStatus();
		LatLng ptCenter = mapStatus.target;
		mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
		return ptCenter;
	}

	GeoCoder mGeoCoder = null;

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On success both address views and the returned coordinates follow the geocoded centre;
		// on failure a toast with empty text is shown and the earlier values stay.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			LatLng location = result.getLocation();
			mTextViewResult.setText(result.getAddress());
			mTextViewSearchAdress.setText(result.getAddress());
			mLatitude = location.latitude;
			mLongitude = location.longitude;
			adress = result.getAddress();
		} else {
			Toast.makeText(this, "", Toast.LENGTH_LONG).show();
		}
	}


	private BaseRequestCallback teacherListCallBack = new BaseRequestCallback() {

		@SuppressWarnings("unchecked")
		public void onSuccess(int status, Object object) {
			// The response object is cast without any check, so the HTTP layer has to deliver a
			// list of SearchMapResponse.
			ArrayList<SearchMapResponse> reponse = (ArrayList<SearchMapResponse>) object;
			addTeachersToMap(reponse);
		}
	};

	/**
	 * Posts the coordinates to api/search/map; the reply reaches teacherListCallBack, which adds
	 * the markers.
	 */
	private void requestTeacherList(double latitude, double longitude) {
		SearchMapRequest searchRequest = new SearchMapRequest();
		searchRequest.setLon(longitude);
		searchRequest.setLat(latitude);
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(searchRequest);
		HttpUtils_2
				.httpPost(this, "api/search/map", zJsonRequest, teacherListCallBack);
	}

	private void addTeachersToMap(ArrayList<SearchMapResponse> teachers) {
		if (teachers == null || teachers.size() <= 0) {
			return;
		}
		int size = teachers.size();
		for (int i = 0; i < size; i++) {
			final SearchMapResponse teacher = teachers.get(i);
			// Teachers missing either coordinate are skipped; the others are parsed from strings
			// with Double.valueOf.
			if (teacher.getLat() == null || teacher.getLon() == null) {
				continue;
			}
			double latitude = Double.valueOf(teacher.getLat());
			double longitude = Double.valueOf(teacher.getLon());
			ImageView iv = new ImageView(this);
			iv.setImageResource(R.drawable.map_point_default);
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromView(iv);
			LatLng ll = new LatLng(latitude, longitude);
			OverlayOptions markerOptions = new MarkerOptions().position(ll).icon(bitmap)
					.zIndex(9);
			// These returns leave the whole method, so the remaining teachers get no marker and
			// the click listener below is not installed.
			if (mBaiduMap == null || markerOptions == null) {
				return;
			}
			Overlay addOverlay = mBaiduMap.addOverlay(markerOptions);
			if (addOverlay == null) {
				return;
			}
			Marker marker = (Marker) addOverlay;
			Bundle b = new Bundle();
			// The marker carries its teacher for the click listener; the red location dot has no
			// extra info, so clicking it returns early there.
			b.putSerializable("teacher", teacher);
			marker.setExtraInfo(b);
		
		}
		// Installed again each time a list arrives, replacing the previous listener.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker clickedMarker) {
				Bundle extraInfo = clickedMarker.getExtraInfo();
				if (extraInfo == null) {
					return false;
				}
				ImageView iv = new ImageView(BaiduMapActivity.this);
				iv.setImageResource(R.drawable.map_point_pressed);
				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromView(iv);
				// The old highlight is reset after the new icon is set, so clicking the marker
				// that is already highlighted leaves it with the default icon.
				clickedMarker.setIcon(bitmap);
				if (BaiduMapActivity.this.mMarker != null) {
					ImageView defaultIconView = new ImageView(BaiduMapActivity.this);
					defaultIconView.setImageResource(R.drawable.map_point_default);
					BitmapDescriptor defaultIcon = BitmapDescriptorFactory
							.fromView(defaultIconView);
					BaiduMapActivity.this.mMarker.setIcon(defaultIcon);
				}
				BaiduMapActivity.this.mMarker = clickedMarker;
				final SearchMapResponse teacher = (SearchMapResponse) extraInfo
						.getSerializable("teacher");
				double latitude = Double.valueOf(teacher.getLat());
				double longitude = Double.valueOf(teacher.getLon());
				LatLng teacherPoint = new LatLng(latitude, longitude);
				View view = getLayoutInflater().inflate(
						R.layout.map_item_teacherinfo_, null);
				ImageView ivHead = (ImageView) view
						.findViewById(R.id.imageview_head);
				TextView textviewName = (TextView) view
						.findViewById(R.id.textview_name);
				TextView textviewSubject = (TextView) view
						.findViewById(R.id.textview_subject);
				RatingBar ratingBar = (RatingBar) view
						.findViewById(R.id.ratingbar_evaluation);
				if (teacher.getAvg_score() != null) {
					// The score is halved onto the bar's scale: "8" gives 4.0, while "0" (half is
					// 0) and a null score both show 5.0.
					float rating = Float.parseFloat(teacher.getAvg_score())/2 == 0 ? 5.0f
							: Float.parseFloat(teacher.getAvg_score())/2;
					ratingBar.setRating(rating);
				} else {
					ratingBar.setRating(5.0f);
				}
				if (teacher.getNickname() == null) {
					// Falls back to the alias only when the nickname is null.
					textviewName.setText(teacher.getTeacher_alias());
				} else {
					textviewName.setText(teacher.getNickname());
				}
				textviewSubject
						.setText(Util.getTeacherGradeString(teacher
								.getGrade())
								+ Util.getTeacherSubjectString(teacher
										.getSubject()));
				ImageUtil.setDefaultImage(ivHead,
						teacher.getGender(), 2);
				// When the avatar finishes loading, the window is rebuilt from showingView so that
				// the loaded image appears, and it reads the point and teacher id from that view's
				// tags.
				if (teacher.getAvatar() != null) {
					ImageLoaderCallback.getInstance(BaiduMapActivity.this).DisplayImage(true, teacher.getAvatar(), ivHead, new ImageLoadCompleteListener() {						
						@Override
						public void imageLoadComplete(Bitmap bitmap) {
							InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(showingView), (LatLng)showingView.getTag(R.id.tag_second), (-1*showingView.getHeight())/3-3, new InfoWindow.OnInfoWindowClickListener() {
								public void onInfoWindowClick() {
									Intent intent = new Intent(BaiduMapActivity.this,TeacherDeatailActivity.class);
									intent.putExtra("teacherId", (String)showingView.getTag(R.id.tag_first));
									BaiduMapActivity.this.startActivity(intent);
								}
							});
							mBaiduMap.showInfoWindow(mInfoWindow);
						}
					}, 150);
				}
				// The offset is a third of the view height plus 3 pixels, upward; a height of 90
				// gives -90/3 - 3 = -33.
				InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory
						.fromView(view), teacherPoint, (-1*view.getHeight()) / 3 - 3, new InfoWindow.OnInfoWindowClickListener() {
							public void onInfoWindowClick() {
								Intent intent = new Intent(BaiduMapActivity.this,TeacherDeatailActivity.class);
								intent.putExtra("teacherId", teacher.getUser_id());
								BaiduMapActivity.this.startActivity(intent);
							}
						});
				view.setTag(mInfoWindow);
				// The avatar callback above reads these tags through showingView, so it relies on
				// running after these lines have set them.
				view.setTag(R.id.tag_first, teacher.getUser_id());
				view.setTag(R.id.tag_second,teacherPoint);
				showingView = view;
				mBaiduMap.showInfoWindow(mInfoWindow);
				return false;
			}
		});
	}

	@Override
	public void onMapStatusChange(MapStatus status) {
		LogUtil.d("onMapStatusChange");
	}

	@Override
	public void onMapStatusChangeStart(MapStatus status) {
		LogUtil.d("onMapStatusChangeStart");
		// The drag check's result is not used here; the status is only cached so that the finish
		// callback can compare against it.
		isMapDrag(status, mMapStatusCache);
		animationSearchButtonIn();
		mMapStatusCache = status;
	}

	/**
	 * Geocodes the new centre every time; the search layout slides back in only after the first
	 * fix, and only when the centre moved since the change started.
	 */
	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		LogUtil.d("onMapStatusChangeFinish");
		buttonOk = false;
		getCurrentLocation();
		boolean isDragMap = isMapDrag(status, mMapStatusCache);
		if (!isFirstLoc && isDragMap) {
			LogUtil.d("DragMap");
			animatorShowOut();
		}
		mMapStatusCache = status;
	}

	/**
	 * The location pin bounces 50 px up and back in 200 ms steps, then the search layout slides
	 * from -mLayoutSearchWidth to 0 over 250 ms, all played in sequence.
	 */
	private void animatorShowOut() {
		ObjectAnimator animUp1 = ObjectAnimator.ofFloat(mImageViewMyLocation,
				"translationY", 0, 90);
		ObjectAnimator animUp = ObjectAnimator.ofFloat(mImageViewMyLocation,
				"translationY", 0, -50);
		animUp.setDuration(200);
		ObjectAnimator animDown = ObjectAnimator.ofFloat(mImageViewMyLocation,
				"translationY", -50, 0);
		animDown.setDuration(200);
		AnimatorSet set = new AnimatorSet();
		measureWidth();
		mLayoutSearch.setVisibility(View.VISIBLE);
		ObjectAnimator animOut = ObjectAnimator.ofFloat(mLayoutSearch,
				"translationY", -mLayoutSearchWidth, 0);
		animOut.setDuration(250);
		set.playSequentially(animUp, animDown, animOut);
		set.start();
	}

	/**
	 * Width is read lazily because a view reports 0 before layout; a 0 result is retried on the
	 * next call.
	 */
	private void measureWidth() {
		if (mLayoutSearchWidth <= 0) {
			mLayoutSearchWidth = mLayoutSearch.getMeasuredWidth();
		}
	}

	private void animationSearchButtonIn() {
		LogUtil.d("animationSearchButtonIn");
		measureWidth();
		ObjectAnimator animOut = ObjectAnimator.ofFloat(mLayoutSearch,
				"translationY", 0, -mLayoutSearchWidth);
		animOut.setDuration(150);
		animOut.start();
	}

	/**
	 * Only the centre is compared, exactly, so a pure zoom or rotation around the same centre
	 * counts as no drag; no earlier status also counts as a drag.
	 */
	private boolean isMapDrag(MapStatus statusEnd, MapStatus statusBegin) {
		if ((statusBegin == null && statusEnd != null)
				|| statusEnd.target.latitude != statusBegin.target.latitude
				|| statusEnd.target.longitude != statusBegin.target.longitude) {
			return true;
		} else {
			return false;
		}
	}

	MyLocationListener mMyLocationListener;
	private boolean isFirstLoc = true;

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Only GPS, network, offline and cached fixes are accepted; other location types are
			// ignored and the client keeps scanning.
			if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
					|| location.getLocType() == BDLocation.TypeNetWorkLocation
					|| location.getLocType() == BDLocation.TypeOffLineLocation
					|| location.getLocType() == BDLocation.TypeCacheLocation)) {
				// Stopped after the first accepted fix, so each start yields at most one processed
				// location.
				mLocationClient.stop();
				String addrStr = location.getAddrStr();
				adress = addrStr;
				LogUtil.d("receive location :" + addrStr);
				mTextViewResult.setText(addrStr);
				mTextViewSearchAdress.setText(addrStr);
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				// Only the first fix animates the map to zoom 13, drops the red dot, stores the
				// coordinates and requests teachers in mode 0.
				if (isFirstLoc) {
					isFirstLoc = false;
					LatLng ll = new LatLng(location.getLatitude(), location
							.getLongitude());
					MapStatus mMapStatus = new MapStatus.Builder().target(ll)
							.zoom(13).build();
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
							.newMapStatus(mMapStatus);
					mBaiduMap.animateMapStatus(mMapStatusUpdate);
					ImageView iv = new ImageView(BaiduMapActivity.this);
					iv.setImageResource(R.drawable.shape_little_dot_red);
					BitmapDescriptor bitmap = BitmapDescriptorFactory
							.fromView(iv);
					OverlayOptions markerOptions = new MarkerOptions().position(ll)
							.icon(bitmap).zIndex(9);
					// Returning here skips storing the coordinates and the teacher request for
					// this fix.
					if (mBaiduMap == null || markerOptions == null) {
						return;
					}
					Overlay addOverlay = mBaiduMap.addOverlay(markerOptions);
					if (addOverlay == null) {
						return;
					}
					Marker marker = (Marker) addOverlay;
					mLongitude = ll.longitude;
					mLatitude = ll.latitude;
					if (mMapType == 0) {
						requestTeacherList(ll.latitude, ll.longitude);
					} 
				}
			}
		}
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
	protected void onStop() {
		// Stops the location client so no scanning goes on while stopped; onStart restarts it.
		mLocationClient.stop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the listener and releases the geocoder and the map view before the activity
		// is destroyed.
		mLocationClient.unRegisterLocationListener(mMyLocationListener);
		mGeoCoder.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.button_confirm:
			// Only starts a reverse geocode of the centre; the address views update when its
			// result arrives.
			buttonOk = true;
			getCurrentLocation();

			break;
		case R.id.textview_search:

			buttonOk = true;
			animationSearchButtonIn();
			LatLng currentLocation = getCurrentLocation();
			// Clearing removes every overlay, the location dot included, so mMarker is nulled to
			// keep the next click from resetting a removed marker.
			mBaiduMap.clear();
			mMarker = null;
			if (mMapType == 0) {
				requestTeacherList(currentLocation.latitude,
						currentLocation.longitude);
			} 
			if (mMapType == 1) {
				// The reverse geocode started above completes later, so the values returned here
				// come from the previous geocode or location fix.
				Intent intent = new Intent();
				intent.putExtra("latitude", mLatitude);
				intent.putExtra("longitude", mLongitude);
				intent.putExtra("address", adress);
				setResult(40002, intent);
				finish();
			}
			break;

		default:
			break;
		}

	}


}
