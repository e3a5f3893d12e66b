/*
 * Holds a server reply: status code, message, timestamp, payload, and the same token, yid and
 * objId fields as the request wrapper. Unlike the request, setData does not cache objId, so
 * getObjId derives it from the current data on every call until setObjId stores a non-empty key.
 */
package com.bu54.net.zjson;

import java.util.List;

public class ZJsonResponse<T> {
	private String objId = "";
	private Integer code;
	private String msg = "成功";
	private long time;
	private T data;
	private String yid = "";//IMEI
	private String token = "";
	public static <T>ZJsonResponse<T> getDefault(){
		return new ZJsonResponse();
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public Integer getCode() {
		return code;
	}
	public void setCode(Integer code) {
		this.code = code;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public T getData() {
		return data;
	}
	public void setData(T data) {
		this.data = data;
	}
	/**
	 * An explicit non-empty objId wins. Otherwise a list is keyed by its first element's class,
	 * and an empty list or null data gives null. For example, a list of RankingVO gives
	 * "RankingVO".
	 */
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
		return "ZJsonResponse [toJson()=" + toJson() + "]";
	}
}
