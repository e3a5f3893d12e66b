/*
 * Wraps a Baidu LocationClient to get one fix per start call, keep it in a shared BuLocation,
 * persist it as JSON in SharedPreferences and pass it to registered listeners. initLocation must
 * run first, since it creates the client and preferences that start, stop and setCurrentLocation
 * use. start launches the client and a 10-second watchdog thread. If a valid fix reaches
 * MyLocationListener first, it stops the client and notifies listeners with the fresh location.
 * Otherwise the watchdog stops the client and hands listeners the previously saved location.
 * isNewLocal is the flag the two paths share.
 */
package com.bu54.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bu54.bean.City;
import com.bu54.db.CityDbHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

public class LocationUtil {
	private static Context mContext;
	private static LocationClient mLocationClient;
	/**
	 * Iterated both by the fix callback and by the watchdog thread; listeners stay until
	 * removeLocationListener is called.
	 */
	public static List<LocationListener> mListenerList = new ArrayList<LocationListener>();
	private static BuLocation mLocation;
	/**
	 * Built from the saved JSON at init and never reassigned afterwards, so it keeps the location
	 * persisted by the previous session; the timeout path passes it out.
	 */
	private static BuLocation mOldLocation;
	private static MyLocationListener mMyLocationListener;
	private static SharedPreferences sp;
    /**
     * Each start resets it to false and a valid fix sets it to true; the watchdog reads it after
     * its sleep to decide whether to report a timeout.
     */
    public static boolean isNewLocal=false;
	
	public static void initLocation(Context context) {
        Log.e("fbb", "initLocation");
		mContext = context;
		mLocationClient = new LocationClient(context);
		mMyLocationListener = new MyLocationListener();
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		// The scan span is in milliseconds; only the first accepted fix is used, because the
		// listener stops the client on it.
		int span = 1000;
		option.setScanSpan(span);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		sp = mContext.getSharedPreferences("location", Context.MODE_PRIVATE);
		String locationString = sp.getString("location_key",
				null);
		// These are two separate objects built from the same string: fixes refill mLocation in
		// place, while mOldLocation stays as loaded.
		mOldLocation = new BuLocation(locationString);
		mLocation = new BuLocation(locationString);
	}

	public static void start() {
		// 10秒后停止定位，并以旧位置通知各监听者
		Thread t=new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Only acts when no fix arrived during the wait.
					Thread.sleep(10*1000);
					if (LocationUtil.isNewLocal) {
						return;
					}
					// stop also unregisters MyLocationListener, so a late fix does not reach the
					// listeners after the timeout.
					LocationUtil.stop();
					for (LocationListener locationListener : mListenerList) {
						try {
							locationListener.onLocationReceivedTimeout(mOldLocation);
						} catch (Exception ex) {
						}
					}
				} catch (InterruptedException e) {
					LogUtil.e(e.getMessage());
				}
			}
		});
		t.start();
        Log.e("fbb", "start Location");
		mLocationClient.start();
		isNewLocal=false;
		// Registered after start(); the listener unregisters itself on its first valid fix.
		mLocationClient.registerLocationListener(mMyLocationListener);
	}

	public static void stop() {
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(mMyLocationListener);
	}

	public static BuLocation getCurrentLocation() {
		return mLocation;
	}

	/**
	 * Replaces the shared object and saves its JSON under location_key with a synchronous commit,
	 * leaving mOldLocation untouched; a null location throws on toString before anything is saved.
	 */
	public static void setCurrentLocation(BuLocation location){
		mLocation = location;
    	String strLocation = mLocation.toString();
        sp.edit().putString("location_key", strLocation).commit();
	}
	public static BuLocation getOldLocation() {
		return mOldLocation;
	}

	public static void appendLocationListener(LocationListener listener) {
		mListenerList.add(listener);
	}

	public static void removeLocationListener(LocationListener listener) {
		mListenerList.remove(listener);
	}

	private static Timer mTimer;

	/**
	 * 定位监听，收到位置后保存并通知各监听者
	 */
	public static class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {

			// Only GPS, network, offline and cached results count; any other type is ignored,
			// leaving the watchdog in start to stop the client after ten seconds.
			if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
					|| location.getLocType() == BDLocation.TypeNetWorkLocation
					|| location.getLocType() == BDLocation.TypeOffLineLocation
					|| location.getLocType() == BDLocation.TypeCacheLocation)) {
				// Stops on the first valid fix, so one start() yields at most one real update.
				stop();
				LocationUtil.isNewLocal=true;
				// FillData changes mLocation in place and leaves it unchanged when the fix has no
				// address. The flag is still set, the old data re-saved and the listeners still
				// called with it.
				mLocation.FillData(location);
				String strLocation = mLocation.toString();
		        sp.edit().putString("location_key", strLocation).commit();
				for (LocationListener locationListener : mListenerList) {
					try {
						locationListener.onLocationReceived(mLocation);
					} catch (Exception ex) {
						LogUtil.e(ex.getMessage());
					}
				}
			}
		}
	}

	/**
	 * As a non-static inner class, a subclass instance needs an enclosing LocationUtil instance;
	 * only onLocationReceived must be implemented, and the timeout callback does nothing by
	 * default.
	 */
	public abstract class LocationListener {
		public void onLocationReceivedTimeout(BuLocation oldlocation) {

		}

		public abstract void onLocationReceived(BuLocation location);
	}

	/**
	 * Location value that round-trips through JSON: the constructor reads the same keys toString
	 * writes, so spellings such as provice and districe must match on both sides. isNew and
	 * isCityChanged are not written, so they are false again after a reload.
	 */
	public static class BuLocation {
		private String provice;
		private String city;
		private String cityCode;
		private String districe;
		private double latitude;
		private double longitude;
		private String addrStr;
		private boolean isNew = false;
		private boolean isCityChanged=false;

		public BuLocation(String locationString) {
			if (TextUtils.isEmpty(locationString)) {
				locationString = "{\"cityCode\":\"110000\",\"longitude\":116.427454,\"latitude\":39.994199,\"districe\":\"朝阳区\","
						+ "\"addrStr\":\"北京市朝阳区示例路1号\",\"provice\":\"北京市\",\"city\":\"北京市\"}";
			}
			// A missing key leaves its field at null or 0.0; malformed JSON is swallowed, keeping
			// whatever fields were set before the failing call.
			try {
				JSONObject jsobj = new JSONObject(locationString);
				if (jsobj.has("provice")) {
					provice = jsobj.getString("provice");
				}
				if (jsobj.has("city")) {
					city = jsobj.getString("city");
				}
				if (jsobj.has("cityCode")) {
					cityCode = jsobj.getString("cityCode");
				}
				if (jsobj.has("districe")) {
					districe = jsobj.getString("districe");
				}
				if (jsobj.has("addrStr")) {
					addrStr = jsobj.getString("addrStr");
				}
				if (jsobj.has("latitude")) {
					latitude = jsobj.getDouble("latitude");
				}
				if (jsobj.has("longitude")) {
					longitude = jsobj.getDouble("longitude");
				}
			} catch (Exception ex) {

			}
		}

		/**
		 * Null input or a fix without an address changes nothing, coordinates included, and isNew
		 * keeps its value.
		 */
		public void FillData(BDLocation location) {

			if (location == null) {
				return;
			}

			if (!location.hasAddr()) {
				return;
			}
			// Compared with the previous city before it is overwritten; once set, isCityChanged
			// stays true until setCityChanged clears it.
			if(!location.getCity().equalsIgnoreCase(city)){
				isCityChanged=true;
			}
			provice = location.getProvince();
			city = location.getCity();
			cityCode = location.getCityCode();
			districe = location.getDistrict();
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			addrStr = location.getAddrStr();
			isNew = true;
		}

		public String toString() {
			JSONObject jsobj = new JSONObject();
			String jsStr = null;
			// If a put throws, as JSONObject does for a NaN coordinate, the method returns null.
			try {
				jsobj.put("provice", provice);
				jsobj.put("city", city);
				jsobj.put("cityCode", cityCode);
				jsobj.put("districe", districe);
				jsobj.put("addrStr", addrStr);
				jsobj.put("latitude", latitude);
				jsobj.put("longitude", longitude);
				jsStr = jsobj.toString();
			} catch (Exception ex) {
			}
			return jsStr;
		}

		/**
		 * @return the provice
		 */
		public String getProvice() {
			return provice;
		}

		/**
		 * @return the city
		 */
		public String getCity() {
			return city;
		}

		/**
		 * Prefers a code looked up by name over the stored cityCode. The city loses a trailing 市,
		 * 地区 or 区, and the first CityDbHelper city whose areaName contains the rest supplies its
		 * areaCode. For example, 北京市 becomes 北京 and matches any area name containing it. 地区 is
		 * tested before 区 because it also ends with 区. With an empty city or no match, the stored
		 * cityCode is returned, and the lookup never updates it.
		 */
		public String getCityCode() {
			if(!TextUtils.isEmpty(city)) {
				String cityName="";
				if(city.endsWith("市")) {
					// A city of exactly 市 strips to the empty string, which every areaName
					// contains, so the first listed city wins.
					cityName = city.substring(0,city.lastIndexOf("市"));	
				}else if(city.endsWith("地区")) {
					cityName = city.substring(0,city.lastIndexOf("地区"));
				}else if(city.endsWith("区")) {
					cityName = city.substring(0,city.lastIndexOf("区"));
				}else {
						cityName = city;
				}
				ArrayList<City> allCitys=CityDbHelper.getInstance().getAllCitysSortByFristWord();
				for (City candidate : allCitys) {
					if(candidate.areaName.contains(cityName)) {
						return candidate.areaCode;		
					}
				}
			}
			return  cityCode;
			
		}

		/**
		 * @return the districe
		 */
		public String getDistrice() {
			return districe;
		}

		/**
		 * @return the latitude
		 */
		public double getLatitude() {
			return latitude;
		}

		/**
		 * @return the longitude
		 */
		public double getLongitude() {
			return longitude;
		}

		/**
		 * @return the addrStr
		 */
		public String getAddrStr() {
			return addrStr;
		}

		/**
		 * @return the isNew
		 */
		public boolean isNew() {
			return isNew;
		}

		/**
		 * @param provice
		 *            the provice to set
		 */
		public void setProvice(String provice) {
			this.provice = provice;
		}

		/**
		 * @param city
		 *            the city to set
		 */
		public void setCity(String city) {
			this.city = city;
		}

		/**
		 * @param cityCode
		 *            the cityCode to set
		 */
		public void setCityCode(String cityCode) {
			this.cityCode = cityCode;
		}

		/**
		 * @param districe
		 *            the districe to set
		 */
		public void setDistrice(String districe) {
			this.districe = districe;
		}

		/**
		 * @param latitude
		 *            the latitude to set
		 */
		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		/**
		 * @param longitude
		 *            the longitude to set
		 */
		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		/**
		 * @param addrStr
		 *            the addrStr to set
		 */
		public void setAddrStr(String addrStr) {
			this.addrStr = addrStr;
		}

		/**
		 * @param isNew
		 *            the isNew to set
		 */
		public void setNew(boolean isNew) {
			this.isNew = isNew;
		}

		public boolean isCityChanged() {
			return isCityChanged;
		}

		public void setCityChanged(boolean isCityChanged) {
			this.isCityChanged = isCityChanged;
		}
	}
}
