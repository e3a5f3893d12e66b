/*
 * Parses a response envelope string into a ZJsonResponse. It copies the optional top-level keys,
 * then turns data into typed objects using the class that ZJsonConstants.getClasz returns for
 * objId, through one shared ObjectMapper.
 */
package com.bu54.net.zjson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json转换为 model 类
 * 
 *
 */
public class ZIJsonFactory {
	private static ObjectMapper objectMapper = new ObjectMapper();
	
    public static <T> ZJsonResponse<T> getResponseFromJson(String json){
    	ZJsonResponse<T> jsonResponse =  ZJsonResponse.getDefault();
        // A null or empty input returns null instead of a response object.
        if(json != null && !"".equals(json)){
            try {
				JSONObject jsonObject = new JSONObject(json);
				if(jsonObject.has("objId")){
					jsonResponse.setObjId(jsonObject.getString("objId"));
				}
				if(jsonObject.has("yid")){
					jsonResponse.setYid(jsonObject.getString("yid"));
				}
				if(jsonObject.has("token")){
					jsonResponse.setToken(jsonObject.getString("token"));
				}
				if(jsonObject.has("code")){
					// getInt, getLong and getString throw JSONException when a value has the wrong
					// type. The catch below then returns the response filled only up to that key.
					jsonResponse.setCode(jsonObject.getInt("code"));
				}
				if(jsonObject.has("msg")){
					jsonResponse.setMsg(jsonObject.getString("msg"));
				}
				if(jsonObject.has("time")){
					jsonResponse.setTime(jsonObject.getLong("time"));
				}
				Object data = null;
				if(jsonObject.has("data")){
					data = jsonObject.get("data");
				}
				if(data != null){
					if(data instanceof JSONArray ){
						JSONArray jsonArray = (JSONArray)data;
						List<T> retList = new ArrayList<T>();
						for(int i =0;i<jsonArray.length();i++){
							Object ob = jsonArray.get(i);
							// Elements are converted only when objId is present. Without objId the
							// loop adds nothing, and data becomes an empty list.
							if(jsonResponse.getObjId()!=null){
								Class clasz = ZJsonConstants.getClasz(jsonResponse.getObjId());
								if(clasz != null){
									Object result = objectMapper.convertValue(ob, clasz);
									printResultObjectFields(result);
									retList.add((T)result);
								}else{
									jsonResponse.setData((T)data);
									retList.add((T)ob);
								}
							}
						}
						// This replaces whatever the loop stored through setData, so array data
						// always ends up as the list. The list holds the raw elements when no
						// class is mapped.
						jsonResponse.setData((T)retList);
					}else{
						if(jsonResponse.getObjId()!=null){
							Class clasz = ZJsonConstants.getClasz(jsonResponse.getObjId());
							if(clasz != null){
								Object result = objectMapper.convertValue(data, clasz);
								printResultObjectFields(result);
								jsonResponse.setData((T)result);
							}else{
								jsonResponse.setData((T)data);
							}
						}
						
					}
				   }
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
        }else{
            jsonResponse = null;
        }
        return jsonResponse;
    }
    
    
    public static void printResultObjectFields(Object object){
    	
    }
}
