/*
 * Shows a Baidu map centred on the device's position and plots nearby teachers, fetched from
 * "api/search/map", as markers. onCreateView builds the views, geocoder and location client once;
 * onStart starts location, and the first valid fix centres the map and requests the teacher list.
 * Map moves go through onMapStatusChangeStart/Finish, which compare against mMapStatusCache to
 * detect drags, animate the search bar and reverse-geocode the new centre. The geocode result
 * updates the address labels and, when mMapType is 1, returns the centre to the calling activity.
 * Tapping a teacher marker highlights it and opens an info window leading to the teacher detail
 * screen.
 */
package com.bu54.slidingmenu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.bu54.TeacherDeatailActivity;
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
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.shiquanshimei.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BaiduMapFragment extends BaseFragment implements View.OnClickListener,
		BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private TextView mTextViewSearch;
	/**
	 * Pixel distance the search bar slides along Y; it stays 0 until the layout has been measured.
	 */
	private int mLayoutSearchWidth;
	private Activity mActivity;
	private View mView;
	private ImageButton mButtonOk;
	private LocationClient mLocationClient;// 定位相关
	private MyLocationListener mMyLocationListener;
	/**
	 * Stays true until the first valid fix has been handled; while it is true,
	 * onMapStatusChangeFinish skips the drag animation.
	 */
	private boolean isFirstLoc = true;// 是否首次定位
	private GeoCoder mGeoCoder = null;
	/**
	 * Written only on the first fix, from the same point used for the first teacher request.
	 */
	private double mLatitude;
	private double mLongitude;

	private int mMapType;// 0 ：搜索附近老师 1：选择位置 搜索附近老师进入该页面时,点击老师头像进入老师详情页,
							// 选择位置进入该页面点击位置进行返回到上一页

	private ImageView mImageViewMyLocation;// 显示附近老师按钮

	/**
	 * Status seen at the previous start or finish event, so at finish it holds the status from the
	 * start of the same gesture, which is what isMapDrag compares against.
	 */
	private MapStatus mMapStatusCache;
	private TextView mTextViewResult; // 地理位置显示
	private TextView mTextViewSearchAdress; // 下方搜索按钮显示的地址
	
	private LinearLayout mLayoutSearch;

	/**
	 * Marker currently drawn with the pressed icon; it is reset to the default icon when another
	 * marker is tapped, and nulled when the map is cleared.
	 */
	private Marker mMarker;
	/**
	 * Info window content view for the most recent tap; the avatar callback reads its tags so the
	 * redraw uses the latest teacher.
	 */
	private View showingView;
	
	
	/**
	 * Stops the client on the first valid fix, so each start() in onStart yields one fix
	 * instead of one every 1000 ms.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes of any other type, or a null location, are ignored and the client keeps
			// scanning.
			if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
					|| location.getLocType() == BDLocation.TypeNetWorkLocation
					|| location.getLocType() == BDLocation.TypeOffLineLocation
					|| location.getLocType() == BDLocation.TypeCacheLocation)) {
				// Stopping the client here makes one fix per start() in onStart.
				mLocationClient.stop();
				String addrStr = location.getAddrStr();
				LogUtil.d("receive location :" + addrStr);
				mTextViewResult.setText(addrStr);
				// 构造定位数据

				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				// 设置定位数据
				mBaiduMap.setMyLocationData(locData);
				// The first fix also draws the red dot and loads teachers; later fixes (after a
				// restart) only re-centre the map at zoom 13.
				if (isFirstLoc) {
					isFirstLoc = false;
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatus mMapStatus = new MapStatus.Builder().target(ll)
							.zoom(13).build();
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
							.newMapStatus(mMapStatus);
					mBaiduMap.animateMapStatus(mMapStatusUpdate);
					// show my location
					ImageView iv = new ImageView(mActivity);
					iv.setImageResource(R.drawable.shape_little_dot_red);
					BitmapDescriptor bdA = BitmapDescriptorFactory
							.fromView(iv);
					OverlayOptions ooA = new MarkerOptions()
							.position(ll)
							.icon(bdA)
							.zIndex(9);
					// If the overlay cannot be added, the method returns before the coordinates
					// are stored and before the teacher request is made.
					if(mBaiduMap==null || ooA==null){
						return ;
					}
					Overlay mMarkerA = mBaiduMap.addOverlay(ooA);
					if(mMarkerA == null){
						return ;
					}
					BaiduMapFragment.this.mLongitude = ll.longitude;
					BaiduMapFragment.this.mLatitude = ll.latitude;
					// In mode 1 no teachers are loaded; the map is only used to pick a point.
					if (mMapType == 0) {
						requestTeacherList(ll.latitude, ll.longitude);
					}
				} else {
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatus mMapStatus = new MapStatus.Builder().target(ll)
							.zoom(13).build();
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
							.newMapStatus(mMapStatus);
					mBaiduMap.animateMapStatus(mMapStatusUpdate);
				}
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		this.mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is cached, so setup runs once per fragment instance; onDestroyView
		// detaches it so it can be attached to a new container.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_baidumap, container,
					false);
			initViews();
			initData();
			initLocation();
		}
		return mView;
	}

	private void initViews() {
		mMapView = (MapView) mView.findViewById(R.id.bmapView);

		mBaiduMap = mMapView.getMap();
		mTextViewResult = (TextView) mView.findViewById(R.id.textview_location);
		mImageViewMyLocation = (ImageView) mView
				.findViewById(R.id.imageview_my_location);
		mLayoutSearch = (LinearLayout)mView.findViewById(R.id.layout_search);
		mTextViewSearch = (TextView) mView.findViewById(R.id.textview_search);
		mTextViewSearchAdress = (TextView) mView.findViewById(R.id.text_adress);
		mButtonOk = (ImageButton) mView.findViewById(R.id.button_confirm);
		mView.findViewById(R.id.actionbar_backbtn).setVisibility(View.GONE);
		
		mButtonOk.setOnClickListener(this);
		mTextViewSearch.setOnClickListener(this);
	}

	private void initData() {
		mTextViewSearch.setText("搜索附近老师");
		
		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(this);
	}

	private void initLocation() {

		// 定位初始化
		mLocationClient = new LocationClient(mActivity.getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		// bd09ll asks for Baidu latitude/longitude, the coordinate system the map markers use.
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		// A 1000 ms interval would repeat fixes, but the listener stops the client after the first
		// good one.
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		// Required for getAddrStr() in the listener to return an address.
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	@Override
	public void onStart() {
		super.onStart();
		mBaiduMap.setOnMapStatusChangeListener(this);
		// Restarting here after onStop yields a fresh fix each time the fragment becomes visible.
		mLocationClient.start();
		MobclickAgent.onPageStart("BaiduMapFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
		// Resetting showMsg means the first drag after resuming does not play the show-out
		// animation; only the second and later drags do.
		showMsg = false;
		// Also starts a reverse geocode of the map centre, so the address labels refresh on every
		// resume.
		LatLng location = getCurrentLocation();
		if (location != null) {
			requestTeacherList(location.latitude, location.longitude);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
		MobclickAgent.onPageEnd("BaiduMapFragment");
	}

	@Override
	public void onStop() {
		mLocationClient.stop();
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Slides the search bar back up so it is hidden when the view is reattached.
		animationSearchButtonIn();
		if (mView != null && mView.getParent() != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			parent.removeView(mView);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_confirm:
			// The confirm button returns nothing directly; in mode 1 the geocode callback sets the
			// result and finishes the activity.
			getCurrentLocation();
			break;
			
		case R.id.textview_search:
			animationSearchButtonIn();
			LatLng currentLocation = getCurrentLocation();
			// clear() removes every overlay, including the red position dot, so mMarker is nulled
			// to avoid restoring an icon on a removed marker.
			mBaiduMap.clear();
			mMarker = null;
			if (mMapType == 0) {
				requestTeacherList(currentLocation.latitude,
						currentLocation.longitude);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the map centre at once and starts an asynchronous reverse geocode; its answer
	 * arrives later in onGetReverseGeoCodeResult, so callers get coordinates, not an address.
	 */
	private LatLng getCurrentLocation() {
		MapStatus mapStatus = mBaiduMap.getMapStatus();
		LatLng ptCenter = mapStatus.target;
		// 反Geo搜索
		mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
		return ptCenter;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Every reverse geocode ends here, whether it came from the confirm button, the search
		// tap, onResume or the end of a map move.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			LatLng location = result.getLocation();
			mTextViewResult.setText(result.getAddress());
			mTextViewSearchAdress.setText(result.getAddress());
			if (mMapType == 1) {
				Intent intent = new Intent();
				intent.putExtra("latitude", location.latitude);
				intent.putExtra("longitude", location.longitude);
				intent.putExtra("address", result.getAddress());
				// Hands the chosen latitude, longitude and address back with result code 40002,
				// then closes the host activity.
				mActivity.setResult(40002, intent);
				mActivity.finish();
			}
		} else {
			Toast.makeText(mActivity, "", Toast.LENGTH_LONG).show();
		}
	}

	private void requestTeacherList(double latitude, double longitude) {
		SearchMapRequest searchRequest = new SearchMapRequest();
		searchRequest.setLon(longitude);
		searchRequest.setLat(latitude);
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(searchRequest);
		// The response is delivered to teacherListCallBack, which casts it to a list of
		// SearchMapResponse and plots it.
		HttpUtils_2.httpPost(mActivity, "api/search/map", zJsonRequest,
				teacherListCallBack);
	}

	private BaseRequestCallback teacherListCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int status, Object object) {
			@SuppressWarnings("unchecked")
			ArrayList<SearchMapResponse> reponse = (ArrayList<SearchMapResponse>) object;
			addTeachersToMap(reponse);
		}
	};

	/**
	 * Each teacher with both coordinates gets a default-icon marker that carries the teacher in
	 * its extra Bundle under "teacher". Double.valueOf throws NumberFormatException on a
	 * non-numeric string, and a null overlay stops the loop, leaving the remaining teachers
	 * unplotted.
	 */
	private void addTeachersToMap(ArrayList<SearchMapResponse> teachers) {
		if (teachers != null && teachers.size() > 0) {
			int size = teachers.size();
			for (int i = 0; i < size; i++) {
				SearchMapResponse teacher = teachers.get(i);
				if (teacher.getLat() != null && teacher.getLon() != null) {
					double latitude = Double.valueOf(teacher.getLat());
					double longitude = Double.valueOf(teacher.getLon());

					// 老师位置标注
					ImageView iv = new ImageView(mActivity);
					iv.setImageResource(R.drawable.map_point_default);
					BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(iv);
					LatLng ll = new LatLng(latitude, longitude);
					OverlayOptions ooA = new MarkerOptions().position(ll)
							.icon(bdA).zIndex(9);
					if(mBaiduMap==null || ooA==null){
						return ;
					}
					Overlay op = mBaiduMap.addOverlay(ooA);
					if(op==null){
						return ;
					}
					Marker mMarkerA = (Marker) op;

					Bundle b = new Bundle();
					b.putSerializable("teacher", teacher);
					mMarkerA.setExtraInfo(b);
				}
			}
			// Installed after each non-empty list, replacing the earlier listener. Markers without
			// an extra Bundle, such as the red position dot, are ignored on tap.
			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

				@Override
				public boolean onMarkerClick(Marker marker) {
					Bundle extraInfo = marker.getExtraInfo();
					if (extraInfo != null) {
						// 选中标注高亮，上一个选中的恢复默认
						ImageView iv = new ImageView(mActivity);
						iv.setImageResource(R.drawable.map_point_pressed);
						BitmapDescriptor bdA = BitmapDescriptorFactory
								.fromView(iv);
						marker.setIcon(bdA);
						if (BaiduMapFragment.this.mMarker != null) {
							ImageView iv11 = new ImageView(mActivity);
							iv11.setImageResource(R.drawable.map_point_default);
							BitmapDescriptor bdA11 = BitmapDescriptorFactory
									.fromView(iv11);
							BaiduMapFragment.this.mMarker.setIcon(bdA11);
						}
						BaiduMapFragment.this.mMarker = marker;
						
						final SearchMapResponse teacher = (SearchMapResponse) extraInfo
								.getSerializable("teacher");
						double latitude = Double.valueOf(teacher.getLat());
						double longitude = Double.valueOf(teacher.getLon());
						LatLng ll = new LatLng(latitude, longitude);

						View view = View.inflate(mActivity,
								R.layout.map_item_teacherinfo_, null);
						ImageView ivHead = (ImageView) view
								.findViewById(R.id.imageview_head);
						TextView textviewName = (TextView) view
								.findViewById(R.id.textview_name);
						TextView textviewSubject = (TextView) view
								.findViewById(R.id.textview_subject);
						RatingBar ratingBar = (RatingBar) view
								.findViewById(R.id.ratingbar_evaluation);
						// Scores are halved onto the five-star bar: "8" gives 4.0. A score that
						// halves to 0, such as "0", shows 5 stars, as does a null score.
						if (teacher.getAvg_score() != null) {
							ratingBar
									.setRating(Float.parseFloat(teacher
											.getAvg_score()) / 2 == 0 ? 5
											: Float.parseFloat(teacher
													.getAvg_score()) / 2);
						} else {
							ratingBar.setRating(5);
						}
						if (teacher.getNickname() == null) {
							textviewName.setText(teacher.getTeacher_alias());
						} else {
							textviewName.setText(teacher.getTeacher_alias()
									+ "(" + teacher.getNickname() + ")");
						}

						textviewSubject.setText(Util
								.getTeacherGradeString(teacher.getGrade())
								+ Util.getTeacherSubjectString(teacher
										.getSubject()));
						// Sets the placeholder head first; the info window is drawn from a bitmap
						// snapshot of the view, so a later avatar load must rebuild the window to
						// show the photo.
						ImageUtil.setDefaultImage(ivHead, teacher.getGender(),
								2);
						if (teacher.getAvatar() != null) {
							ImageLoaderCallback.getInstance(mActivity).DisplayImage(true, teacher.getAvatar(),
									ivHead, new ImageLoadCompleteListener() {

										@Override
										public void imageLoadComplete(
												Bitmap bitmap) {
											// Rebuilds the window from showingView's tags instead
											// of the captured teacher, so if another marker was
											// tapped while loading, the newest teacher's window is
											// shown.
											InfoWindow mInfoWindow = new InfoWindow(
										            BitmapDescriptorFactory.fromView(showingView),
										            (LatLng)showingView.getTag(R.id.tag_second),
										            showingView.getHeight()*-1/3 - 3,
										            new InfoWindow.OnInfoWindowClickListener(){
														@Override
														public void onInfoWindowClick() {
															Intent intent = new Intent(mActivity, TeacherDeatailActivity.class);
						            		        		intent.putExtra("teacherId", (String)showingView.getTag(R.id.tag_first));
						            		        		mActivity.startActivity(intent);
														}
										            });
											mBaiduMap.showInfoWindow(mInfoWindow);
										}
									}, 150);
						}

						InfoWindow mInfoWindow = new InfoWindow(
								BitmapDescriptorFactory.fromView(view), ll,
								view.getHeight()*-1/3 - 3,
								new InfoWindow.OnInfoWindowClickListener() {

									@Override
									public void onInfoWindowClick() {
										Intent intent = new Intent(mActivity,
												TeacherDeatailActivity.class);
										intent.putExtra("teacherId",
												teacher.getUser_id());
										mActivity.startActivity(intent);
									}
								});
						// The tags let the avatar callback rebuild this window without holding the
						// local variables.
						view.setTag(mInfoWindow);
						view.setTag(R.id.tag_first, teacher.getUser_id());
						view.setTag(R.id.tag_second, ll);
						showingView = view;
						mBaiduMap.showInfoWindow(mInfoWindow);
					}
					return false;
				}
			});

		}
	}

	@Override
	public void onMapStatusChange(MapStatus status) {
		LogUtil.d("onMapStatusChange");
	}

	@Override
	public void onMapStatusChangeStart(MapStatus status) {
		LogUtil.d("onMapStatusChangeStart");
		// The result is discarded here; only the cache update matters at the start of a gesture.
		isMapDrag(status, mMapStatusCache);

		// Hides the search bar while the map is moving; animatorShowOut brings it back after a
		// drag.
		animationSearchButtonIn();

		mMapStatusCache = status;
	}

	private boolean showMsg;

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		LogUtil.d("onMapStatusChangeFinish");
		// Reverse-geocodes the new centre after every move, including the animated re-centre from
		// the location listener.
		getCurrentLocation();
		boolean isDragMap = isMapDrag(status, mMapStatusCache);

		// Moves before the first fix has been handled never trigger the animation.
		if (!isFirstLoc) {
			if (isDragMap) {
				LogUtil.d("DragMap");
				if (!showMsg) {
					showMsg = true;
				} else {
					animatorShowOut();
				}
			}
		}

		mMapStatusCache = status;
	}

	/**
	 * Plays in sequence: the location icon moves up 50 px in 200 ms, back down in 200 ms, then the
	 * search bar slides from -width to 0 in 250 ms, 650 ms in total.
	 */
	private void animatorShowOut() {
		// 回弹动画
		ObjectAnimator
				.ofFloat(mImageViewMyLocation, "translationY", 0, 90);
		ObjectAnimator anim1 = ObjectAnimator
				.ofFloat(mImageViewMyLocation, "translationY", 0, -50)
				.setDuration(200);
		ObjectAnimator anim2 = ObjectAnimator
				.ofFloat(mImageViewMyLocation, "translationY", -50, 0)
				.setDuration(200);
		AnimatorSet as = new AnimatorSet();
		
		measureWidth();
		mLayoutSearch.setVisibility(View.VISIBLE);
		ObjectAnimator anim3 = ObjectAnimator
				.ofFloat(mLayoutSearch, "translationY", -mLayoutSearchWidth, 0).setDuration(250);
		
		as.playSequentially(anim1, anim2, anim3);
		as.start();
	}

	/**
	 * Caches the width once it is positive; before layout it reads 0 and is retried on the next
	 * call, so the slide distance can be 0 early on.
	 */
	private void measureWidth() {
		if(mLayoutSearchWidth<=0){
			// 获取mLayoutSearch的宽度
			mLayoutSearchWidth = mLayoutSearch.getMeasuredWidth();
		}
	}
	
	/**
	 * Slides the search bar up by its cached width over 150 ms, hiding it; it is called on search
	 * taps, on every map move start and on view destruction.
	 */
	private void animationSearchButtonIn() {
		LogUtil.d("animationSearchButtonIn");
		measureWidth();
		
		ObjectAnimator anim3 = ObjectAnimator.ofFloat(mLayoutSearch,
				"translationY", 0, -mLayoutSearchWidth).setDuration(150);
		anim3.start();
	}

	/**
	 * True when there is no earlier status, or when the centre latitude or longitude differs
	 * exactly; a zoom or rotation about the same centre returns false.
	 */
	private boolean isMapDrag(MapStatus statusEnd, MapStatus statusBegin) {
		return ((statusBegin == null && statusEnd != null) || (statusEnd.target.latitude != statusBegin.target.latitude || statusEnd.target.longitude != statusBegin.target.longitude));
	}

}
