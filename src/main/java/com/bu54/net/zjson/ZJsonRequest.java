/*
 * Wraps an outgoing payload with the session token, the device identifier and an objId key naming
 * the payload's type, and turns the whole object into JSON. The constructor fills token and yid
 * from global state. setData stores the payload and caches its key from ZJsonConstants, and toJson
 * serializes the result through JsonUtil.
 */
package com.bu54.net.zjson;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.bu54.application.Bu54Application;
import com.bu54.util.GlobalCache;

import java.util.List;

public class ZJsonRequest<T> {
	private String objId = "";
	private T data;
	private String yid = "";//IMEI
	private String token = "";

	public ZJsonRequest(){
		token = GlobalCache.getInstance().getToken();

		TelephonyManager tm = (TelephonyManager) Bu54Application.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

		yid = tm.getDeviceId();
	}

	public static <T> ZJsonRequest<T> getDefault(){
		return new ZJsonRequest();
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
		// objId keeps its first non-empty value. getObjId returns the cached key before looking at
		// data, so replacing the data with another type keeps the old key unless setObjId is
		// called.
		this.objId = getObjId();//保证每次调用完这个方法后，objId能够取到相应的值
	}


	public String getObjId() {
		String objidStr = null;
		if(objId != null && !"".equals(objId)){
			objidStr = objId;
		}else{
			if(data != null){
				if(data instanceof List){
					List<T> list = (List)data;
					if(list != null && list.size() > 0){
						T item = list.get(0);
						objidStr = ZJsonConstants.getObjId(item.getClass());
					}
				}else{
					objidStr = ZJsonConstants.getObjId(data.getClass());
				}
			}
		}
		return objidStr;
	}

	public String getYid() {
		return yid;
	}

	public void setYid(String yid) {
		this.yid = yid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String toJson(){
		return JsonUtil.getJsonFromObject(this);
	}

	@Override
	public String toString() {
		return "ZJsonRequest [toJson()=" + toJson() + "]";
	}
}
