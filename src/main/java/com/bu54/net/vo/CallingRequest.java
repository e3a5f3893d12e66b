/*
 * Request naming a calling phone, a called phone and the calling user's id, each a plain String
 * property.
 */
package com.bu54.net.vo;

import com.bu54.net.zjson.ZJsonResponse;

public class CallingRequest {
	
	/**
	 * 主叫手机号(拨打电话方电话)
	 */
	private String callingPhone;
	
	/**
	 * 被叫手机号(接受电话方电话)
	 */
	private String calledPhone;
	
	/**
	 * 主叫用户id（注册/登录用户）
	 */
	private String teacherUserId;
	
	public String getCallingPhone() {
		return callingPhone;
	}
	public void setCallingPhone(String callingPhone) {
		this.callingPhone = callingPhone;
	}
	public String getCalledPhone() {
		return calledPhone;
	}
	public void setCalledPhone(String calledPhone) {
		this.calledPhone = calledPhone;
	}
	public String getTeacherUserId() {
		return teacherUserId;
	}
	public void setTeacherUserId(String teacherUserId) {
		this.teacherUserId = teacherUserId;
	}
	
	/**
	 * The sample fills all three fields, wraps the request as ZJsonResponse data and prints
	 * toJson's text. The phone numbers are free-form Strings, and their length and format are not
	 * checked.
	 */
	public static void main(String[] args) {
		CallingRequest no = new CallingRequest();
		no.setCallingPhone("13900000000");
		no.setCalledPhone("159000000000");
		no.setTeacherUserId("11");
		
		ZJsonResponse zResp = new ZJsonResponse<CallingRequest>();
		zResp.setData(no);
		System.out.println(zResp.toJson());
	}
	

}
