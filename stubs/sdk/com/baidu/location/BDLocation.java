// Stand-in for the Baidu location SDK's BDLocation: one fix read from the system property bu54.location="lat,lng,city,cityCode,province,district,address" (trailing parts optional; the address defaults to province+city+district), unset = the code's default city "39.994199,116.427454,北京市,110000,北京市,朝阳区,北京市朝阳区示例路1号".
package com.baidu.location;

public class BDLocation {
	public static final String PROPERTY = "bu54.location";
	public static final int TypeGpsLocation = 61;
	public static final int TypeCacheLocation = 65;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;
	private static final String DEFAULT = "39.994199,116.427454,北京市,110000,北京市,朝阳区,北京市朝阳区示例路1号";

	private final double latitude;
	private final double longitude;
	private final String city;
	private final String cityCode;
	private final String province;
	private final String district;
	private final String addrStr;

	private BDLocation(String setting) {
		String[] parts = setting.split(",", -1);
		latitude = Double.parseDouble(parts[0].trim());
		longitude = Double.parseDouble(parts[1].trim());
		city = part(parts, 2);
		cityCode = part(parts, 3);
		province = part(parts, 4);
		district = part(parts, 5);
		String addr = part(parts, 6);
		addrStr = addr.length() > 0 ? addr : province + city + district;
	}

	private static String part(String[] parts, int i) {
		return i < parts.length ? parts[i].trim() : "";
	}

	/** The stand-in location now: the property's value, or the default when it is unset. */
	public static BDLocation fromSetting() {
		return new BDLocation(System.getProperty(PROPERTY, DEFAULT));
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public String getProvince() {
		return province;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy radius in metres; the stand-in fix is exact. */
	public float getRadius() {
		return 0f;
	}

	/** How the fix was made; the stand-in's fix counts as a network fix. */
	public int getLocType() {
		return TypeNetWorkLocation;
	}

	public boolean hasAddr() {
		return addrStr.length() > 0;
	}
}
