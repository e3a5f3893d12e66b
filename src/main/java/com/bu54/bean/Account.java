/*
 * Holds one user's profile, login token, push ids, review states and chat login on the client. An
 * instance is built in one of three ways: from a UserAccountVO with the constructor, refreshed in
 * place from another VO with setData, or parsed from a JSON reply with generateAccount. The role
 * value decides isTeacher. The nested BreafInfo, StudentDetail and TeacherDetail objects are
 * attached only through their setters.
 */
package com.bu54.bean;

import com.bu54.net.vo.StudentDetail;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.vo.UserAccountVO;

import org.json.JSONException;
import org.json.JSONObject;

public class Account {
	/**
	 * 用户id
	 */
	private long userId;
	/**
	 * 老师id
	 */
	 private long teacherId;
	/**
	 * 学生id
	 */
	 private long studentId;
	/**
	 * 用户头像
	 */
	 private String avatar;
	/**
	 * 用户姓名
	 */
	 private String chinaName;
	/**
	 * 用户昵称
	 */
	 private String nickName;
	/**
	 * 用户账号
	 */
	 private String userAccount;
	/**
	 * token
	 */
	 private String token;
	/**
	 * 用户设备id
	 */
	 private String deviceId;
	 /**
	  * 个人概况
	  */
	 private BreafInfo breafInfo;
	/**
	 * 老师所在班级
	 */
	 private String teacherLevel;
	/**
	 * 用户角色，1为家长,2为老师
	 */
	 private int role;
	/**
	 * 性别 male  female
	 */
	 private String gender;
	/**
	 * 手机号码
	 */
	 private String mobileNum;
	/**
	 * 推送相关
	 */
	private String pushchannelid;
	private String pushuserid;
	
	/**
	 * Copied by the constructor and by generateAccount; setData leaves it as it was.
	 */
	private String status;
	private int idcardnum;//身份证审核状态 0表示未提交 1表示审核通过 2表示未通过
	private int achievenum;//成绩单审核状态 0表示未提交 1表示审核通过 2表示未通过
	private String tag;// 教学口号
	private StudentDetail studentDetail;
	private TeacherDetail teacherDetail;
	
	private String ChatPassword;
	private String ChatUsername;
	
	
	
	public Account(){}
	

	/**
	 * Copies fields from a UserAccountVO. role and user_id arrive as strings and are parsed, so a
	 * null or non-numeric value throws NumberFormatException. teacherId, studentId, token,
	 * deviceId, gender, teacherLevel and the chat fields keep their defaults.
	 */
	public Account(UserAccountVO uao){
		this.avatar = uao.getAvatar();
		// role is text in the VO but a number in the params handled by generateAccount.
		this.role = Integer.parseInt(uao.getRole());
		this.chinaName = uao.getC_name();
		this.nickName = uao.getNickname();
		this.userAccount = uao.getUser_account();
		this.userId = Long.parseLong(uao.getUser_id());
		this.mobileNum = uao.getPri_mobile();
		this.pushchannelid=uao.getPushchannelid();
		this.pushuserid=uao.getPushuserid();
		this.status=uao.getStatus();
		this.idcardnum=uao.getIdcardnum();
		this.tag=uao.getTag();
		this.achievenum=uao.getAchievenum();
	}
	
	/**
	 * Refreshes an existing Account with the same conversions as the constructor, but does not
	 * copy status. If parsing role or user_id throws, avatar and any fields set before it have
	 * already been overwritten.
	 */
	public void setData(UserAccountVO uao){
		this.avatar = uao.getAvatar();
		this.role = Integer.parseInt(uao.getRole());
		this.chinaName = uao.getC_name();
		this.nickName = uao.getNickname();
		this.userAccount = uao.getUser_account();
		this.userId = Long.parseLong(uao.getUser_id());
		this.mobileNum = uao.getPri_mobile();
		this.pushchannelid=uao.getPushchannelid();
		this.pushuserid=uao.getPushuserid();
		this.idcardnum=uao.getIdcardnum();
		this.tag=uao.getTag();
		this.achievenum=uao.getAchievenum();
	}
	


	/**
	 * Only role 2 counts; role 1 (parent) or an unset 0 gives false.
	 */
	public boolean isTeacher() {
		return role == 2;
	}
	
	
	
	/**
	 * The token is read from the top level and every profile field from the nested params value.
	 * Each key is optional, and a missing one leaves its field at 0 or null. Malformed JSON or a
	 * value of the wrong type throws JSONException. Example: {"token":"t","params":"{\"role\":2}"}
	 * gives token t and role 2, so isTeacher is true, while userId stays 0.
	 */
	public static Account generateAccount(String response) throws JSONException {
		Account account = new Account();
		JSONObject res = new JSONObject(response);
		if (res.has("token")) {
			account.setToken(res.getString("token"));
		}
			
		if (res.has("params")) {
		// params is fetched with getString and then parsed again as its own object. Its keys use
		// the server spellings, such as teacherid, c_name and pri_mobile.
		JSONObject res_p = new JSONObject(res.getString("params"));
			if (res_p.has("user_id")) {
				account.setUserId(res_p.getLong("user_id"));
			}
			if (res_p.has("teacherid")) {
				account.setTeacherId(res_p.getLong("teacherid"));
			}
			
			if (res_p.has("studentid")) {
				account.setStudentId(res_p.getLong("studentid"));
			}
			
			if (res_p.has("c_name")) {
				account.setChinaName(res_p.getString("c_name"));
			}
			
			if (res_p.has("nickname")) {
				account.setNickName(res_p.getString("nickname"));
			}
			
			if (res_p.has("user_account")) {
				account.setUserAccount(res_p.getString("user_account"));
			}
			if (res_p.has("gender")) {
				account.setGender(res_p.getString("gender"));
			}
			if (res_p.has("pri_mobile")) {
				account.setMobileNum(res_p.getString("pri_mobile"));
			}
			
			if (res_p.has("teacherlevel")) {
				account.setTeacherLevel(res_p.getString("teacherlevel"));
			}
			// The device id is taken from the yid key.
			if (res_p.has("yid")) {
				account.setDeviceId(res_p.getString("yid"));
			}
			if (res_p.has("role")) {
				account.setRole(res_p.getInt("role"));
			}
			
			if (res_p.has("avatar")) {
				account.setAvatar(res_p.getString("avatar"));
			}
			if (res_p.has("pushchannelid")) {
				account.setPushchannelid(res_p.getString("pushchannelid"));
			}
			if (res_p.has("pushuserid")) {
				account.setPushuserid(res_p.getString("pushuserid"));
			}
			if (res_p.has("status")) {
				account.setStatus(res_p.getString("status"));
			}
			
			if (res_p.has("idcardnum")) {
				account.setIdcardnum(res_p.getInt("idcardnum"));
			}
			if (res_p.has("tag")) {
				account.setTag(res_p.getString("tag"));
			}
				
			if (res_p.has("achievenum")) {
				account.setAchievenum(res_p.getInt("achievenum"));
			}
			
			// The chat keys are matched with their capital letters, unlike the lowercase profile
			// keys.
			if(res_p.has("ChatUsername")){
				account.setChatUsername(res_p.getString("ChatUsername")); 
			}
			
			if(res_p.has("ChatPassword")){
				account.setChatPassword(res_p.getString("ChatPassword"));
			}
		}
	return account;
	}

	public String getTag() {
		return tag;
	}


	public void setTag(String tag) {
		this.tag = tag;
	}


	public int getAchievenum() {
		return achievenum;
	}


	public void setAchievenum(int achievenum) {
		this.achievenum = achievenum;
	}


	public int getIdcardnum() {
		return idcardnum;
	}


	public void setIdcardnum(int idcardnum) {
		this.idcardnum = idcardnum;
	}


	public String getStatus() {
		return status;
	}


	public void setStatus(String status) {
		this.status = status;
	}


	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getMobileNum() {
		return mobileNum;
	}

	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}

	public long getStudentId() {
		return studentId;
	}

	public void setStudentId(long studentId) {
		this.studentId = studentId;
	}

	public long getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(long teacherId) {
		this.teacherId = teacherId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getTeacherLevel() {
		return teacherLevel;
	}

	public void setTeacherLevel(String teacherLevel) {
		this.teacherLevel = teacherLevel;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public BreafInfo getBreafInfo() {
		return breafInfo;
	}

	public void setBreafInfo(BreafInfo breafInfo) {
		this.breafInfo = breafInfo;
	}

	public String getChinaName() {
		return chinaName;
	}

	public void setChinaName(String chinaName) {
		this.chinaName = chinaName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}


	public String getPushchannelid() {
		return pushchannelid;
	}


	public void setPushchannelid(String pushchannelid) {
		this.pushchannelid = pushchannelid;
	}


	public String getPushuserid() {
		return pushuserid;
	}


	public void setPushuserid(String pushuserid) {
		this.pushuserid = pushuserid;
	}


	public StudentDetail getStudentDetail() {
		return studentDetail;
	}


	public void setStudentDetail(StudentDetail studentDetail) {
		this.studentDetail = studentDetail;
	}


	public TeacherDetail getTeacherDetail() {
		return teacherDetail;
	}


	public void setTeacherDetail(TeacherDetail teacherDetail) {
		this.teacherDetail = teacherDetail;
	}


	/**
	 * Returns an empty string instead of null when no chat password was set, so callers can use
	 * the value without a null check.
	 */
	public String getChatPassword() {
		return ChatPassword==null?"":ChatPassword;
	}


	public void setChatPassword(String chatPassword) {
		ChatPassword = chatPassword;
	}


	/**
	 * Uses the same empty-string fallback as getChatPassword.
	 */
	public String getChatUsername() {
		return ChatUsername==null?"":ChatUsername;
	}


	public void setChatUsername(String chatUsername) {
		ChatUsername = chatUsername;
	}
}
