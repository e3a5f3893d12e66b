/*
 * Serializable, read-only account record: ids, role, names, mobile, push ids, status and tag as
 * Strings, plus two int counts that read 0 when absent.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class UserAccountVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String user_id;
	private String user_account;
	private String role;
	private String c_name;
	private String nickname;
	/**
	 * avatar alone is public, so it can be assigned directly as well as read through getAvatar.
	 */
	public String avatar;
	private String pri_mobile;
	private String pushchannelid;
	private String pushuserid;
	private String status;
	private String tag;
	/**
	 * idcardnum and achievenum are primitive ints, so a missing value and a real 0 look the same.
	 */
	private int idcardnum;
	private int achievenum;

	public String getUser_id() {
		return user_id;
	}

	public String getUser_account() {
		return user_account;
	}

	public String getRole() {
		return role;
	}

	public String getC_name() {
		return c_name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getPri_mobile() {
		return pri_mobile;
	}

	public String getPushchannelid() {
		return pushchannelid;
	}

	public String getPushuserid() {
		return pushuserid;
	}

	public String getStatus() {
		return status;
	}

	public String getTag() {
		return tag;
	}

	public int getIdcardnum() {
		return idcardnum;
	}

	public int getAchievenum() {
		return achievenum;
	}
}
