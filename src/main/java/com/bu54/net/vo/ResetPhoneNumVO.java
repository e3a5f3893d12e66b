/*
 * Serializable form for changing a user's phone number, holding user id, original and new numbers,
 * a verification code, an account and an operation type as public strings that can be set directly
 * or through the setters.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class ResetPhoneNumVO implements Serializable {

	private static final long serialVersionUID = -5925995285018669041L;

	/**
	 * The class holds no checks, so any field may be null, and nothing here confirms that the new
	 * number differs from the original.
	 */
	public String user_id;

	 public String origphoneno;  //原手机号码
	 public String newphoneno;    // 新的手机号码
	 public String vercode;   //验证码
	 public String  useraccount;//用户账号
	 public String  phonetype; //操作类型
	 
	 
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getOrigphoneno() {
		return origphoneno;
	}
	public void setOrigphoneno(String origphoneno) {
		this.origphoneno = origphoneno;
	}
	public String getNewphoneno() {
		return newphoneno;
	}
	public void setNewphoneno(String newphoneno) {
		this.newphoneno = newphoneno;
	}
	public String getVercode() {
		return vercode;
	}
	public void setVercode(String vercode) {
		this.vercode = vercode;
	}
	public String getUseraccount() {
		return useraccount;
	}
	public void setUseraccount(String useraccount) {
		this.useraccount = useraccount;
	}
	public String getPhonetype() {
		return phonetype;
	}
	public void setPhonetype(String phonetype) {
		this.phonetype = phonetype;
	}
	 
	 
}
