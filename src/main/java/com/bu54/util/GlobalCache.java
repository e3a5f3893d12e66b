/*
 * Process-wide holder, reached through a lazily created singleton, for the signed-in account, the
 * current city code and a few other session values, plus static helpers that build fixed filter
 * lists for price, sort order and city. Login state is derived from the account: a user counts as
 * logged in only when an account is set and it carries a token. The static URL accessors read and
 * write fields of HttpUtils_2, so setting them here changes the addresses used by every caller of
 * that class.
 */
package com.bu54.util;

import android.graphics.Bitmap;

import com.bu54.bean.Account;
import com.bu54.db.Order;
import com.bu54.db.Price;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GlobalCache {

	public static final String SERVICE_HOT = "400-555-0100";

	private static GlobalCache instance = null;

	private Account account;

	private String demandDescribe;

	private String currentCityCode;

	private String mobileNumber;
	
	public Bitmap mShareBitmap;
	
	private String yId;

	/**
	 * synchronized makes concurrent first calls share a single instance.
	 */
	public static synchronized GlobalCache getInstance() {
		if (instance == null)
			instance = new GlobalCache();
		return instance;
	}

	public boolean isLogin() {
		return account!=null?(account.getToken()!=null?true:false):false;
	}

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}


	public String getDemandDescribe() {
		return demandDescribe;
	}

	public void setDemandDescribe(String demandDescribe) {
		this.demandDescribe = demandDescribe;
	}

	public String getToken(){
		return getAccount() == null?null:getAccount().getToken();
	}
	
	/**
	 * Without an account the token is dropped, because there is nowhere to keep it.
	 */
	public void setToken(String token){
		if(getAccount() != null){
			getAccount().setToken(token);
		}
		
	}

	public static String getUPLOAD_IMAGE() {
		return HttpUtils_2.UPLOAD_IMAGE;
	}

	public static void setUPLOAD_IMAGE(String uPLOAD_IMAGE) {
		HttpUtils_2.UPLOAD_IMAGE = uPLOAD_IMAGE;
	}

	public static String getSERVER_ADDRESS() {
		return HttpUtils_2.SERVER_ADDRESS;
	}

	public static void setSERVER_ADDRESS(String sERVER_ADDRESS) {
		HttpUtils_2.SERVER_ADDRESS = sERVER_ADDRESS;
	}

	public static String getURL_IMAGELOAD() {
		return HttpUtils_2.URL_IMAGELOAD;
	}

	public static void setURL_IMAGELOAD(String uRL_IMAGELOAD) {
		HttpUtils_2.URL_IMAGELOAD = uRL_IMAGELOAD;
	}
	
	public static String getWAP_ADDRESS() {
		return HttpUtils_2.WAP_ADDRESS;
	}
	public static void setWAP_ADDRESS(String wAP_ADDRESS) {
		HttpUtils_2.WAP_ADDRESS = wAP_ADDRESS;
	}

	/**
	 * A new list is built on each call. The second and third Price arguments are the lower and
	 * upper bounds, left empty where the label's range is open, e.g. the first band runs up to 49.
	 */
	public static List<Price> getPriceValuePairList() {
		List<Price> result;

		result = new ArrayList<Price>();
		result.add(new Price("不限", "" ,""));
		result.add(new Price("50元以下", "" ,"49"));
		result.add(new Price("50-100元", "50" ,"100"));
		result.add(new Price("101-120元", "101" ,"120"));
		result.add(new Price("121-150元", "121" ,"150"));
		result.add(new Price("151-200元", "151" ,"200"));
		result.add(new Price("201-300元", "201" ,"300"));
		result.add(new Price("300元以上", "301" ,""));
		return result;
	}

	public static List<Order> getOtherValuePairList() {
		List<Order> result;

		result = new ArrayList<Order>();

		result.add(new Order(1, "离我最近"));
		result.add(new Order(2, "最新发布"));
		result.add(new Order(3, "评论数最高"));
		result.add(new Order(4, "口碑最好"));

		return result;
	}

	public static List<NameValuePair> getCityValuePairList() {
		List<NameValuePair> result;

		result = new ArrayList<NameValuePair>();

		// Each city's name serves as both its name and its value.
		result.add(new BasicNameValuePair("北京", "北京"));
		result.add(new BasicNameValuePair("上海", "上海"));
		result.add(new BasicNameValuePair("天津", "天津"));
		result.add(new BasicNameValuePair("重庆", "重庆"));
		result.add(new BasicNameValuePair("深圳", "深圳"));
		result.add(new BasicNameValuePair("广州", "广州"));
		result.add(new BasicNameValuePair("成都", "成都"));
		result.add(new BasicNameValuePair("郑州", "郑州"));

		return result;
	}

	public String getCurrentCityCode() {
		return currentCityCode;
	}

	public void setCurrentCityCode(String currentCityCode) {
		this.currentCityCode = currentCityCode;
	}
	// 分享链接的相对路径
	public String getShareUrl() {
		// Returns a relative path that the caller must prefix with a base address. An account must
		// be set, because getUserId is called on getAccount() without a null check.
		return "do/coupons/share/?from_id=android&area_id=" + GlobalCache.getInstance().getCurrentCityCode()+"&user_id="
				+ GlobalCache.getInstance().getAccount().getUserId();
	}

}
