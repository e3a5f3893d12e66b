package com.bu54.net.vo;

import java.io.Serializable;

/**
 * Push message details for a student. All fields are public strings except dateTime.
 */
public class StudentMsgVO implements Serializable {
	
	private static final long serialVersionUID = -7916538543998250703L;

	public String msg;
	
	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getPushuserid() {
		return pushuserid;
	}

	public void setPushuserid(String pushuserid) {
		this.pushuserid = pushuserid;
	}

	public String getPushchannelid() {
		return pushchannelid;
	}

	public void setPushchannelid(String pushchannelid) {
		this.pushchannelid = pushchannelid;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String pushuserid;
	
	public String pushchannelid;
	
	public String user_id;

	/**
	 * @return the msgType
	 */
	public String getMsgType() {
		return msgType;
	}

	/**
	 * @param msgType the msgType to set
	 */
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	/**
	 * Plain text; no set of allowed message types is checked here.
	 */
	public String msgType;
			
	/**
	 * @return the nickname
	 */
	public String getNickname() {
		return nickname;
	}


	/**
	 * @param nickname the nickname to set
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}


	/**
	 * @return the avatar
	 */
	public String getAvatar() {
		return avatar;
	}


	/**
	 * @param avatar the avatar to set
	 */
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}


	/**
	 * @return the dateTime
	 */
	public long getDateTime() {
		return dateTime;
	}


	/**
	 * @param dateTime the dateTime to set
	 */
	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}
	
	public String nickname;
	
	public String avatar;
	
	/**
	 * Private, unlike the other fields, so it can only be read and written through the accessors.
	 */
	private long dateTime;
}
