/*
 * Carries one teacher's profile as string fields plus two Date fields. Each field is both a public
 * field and a getter/setter pair, except newLevel, which only its accessors reach. Every accessor
 * reads or writes its field directly, with no validation, defaulting or copying. ObjectMapper in
 * this package matches JSON keys to the declared field names exactly, underscores and case
 * included, so renaming a field changes the JSON key it reads and writes.
 * ObjectMapper.getListAjaxString instead reaches each field through the getter named get plus the
 * field name with its first letter capitalised.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.Date;

public class TeacherProfileVO implements Serializable{
	/**
	 * This fixes the Java serialization identity, and changing it makes earlier serialized
	 * instances fail to deserialize. ObjectMapper.writeValueAsString skips this field by name.
	 * getListAjaxString looks for a getSerialVersionUID getter, which this class does not declare,
	 * so that method prints the exception and leaves this field out.
	 */
	private static final long serialVersionUID = -3455637758888664641L;
	public String id;
	public String user_id;
	public String teacher_alias; //老师别名
	public String contact_tel;   // 联系电话
	public String status;
	public String ad_weight;
	public String email; 
	public String level;
	public String charge_rate;
	public String subject ;
	public String id_card_no ;
	public String coach_type ; //教学类型
	public String student_count;
	public String lecture_addr;
	public String lecture_price;
	/**
	 * Rates, prices, counts and scores are held as strings. If ObjectMapper.convertValue fills
	 * them, a JSON number for any of them fails in Field.set and is caught, and the field stays
	 * null. For example, "avg_score":4.5 leaves avg_score null, while "avg_score":"4.5" sets it.
	 */
	public String avg_score;
	public String service_score;
	public String exterior_score;
	public String lecture_score;
	public String cert_no;
	public String ad_content;
	public String tech_range_id;
	/**
	 * The coordinates and geo_hash are stored independently, and no setter derives one from the
	 * others. Updating longitude or latitude therefore leaves geo_hash as it was.
	 */
	public String geo_hash ;
	public String display_addr ;
	public String update_user_id ;
	/**
	 * ObjectMapper fills a Date field only from a JSON value that arrives as a Long, read as epoch
	 * milliseconds, such as 1500000000000. Any other value stores null. writeValueAsString writes
	 * the date back as the same millisecond number.
	 */
	public Date update_dt ;
	public String nickname ;
	public String role ; //1教师/2教练
	public String user_account ; //教师端 登录用 phone 
	public String gender ; //0 female;1 male
	public Date birthdate;
	public String avatar;
	/**
	 * Unlike the other fields this one is capitalised, so its JSON key is "Invite_code".
	 * getListAjaxString still finds getInvite_code, because upper-casing a first letter that is
	 * already upper case changes nothing.
	 */
	public String Invite_code;
	public String id_type;  
	public String pushuserid;
	public String pushchannelid;
	public String pushtag;
	public String msgType;
	public String is_sign;
	public String in_school;
	public String grade;      
	public String tag;
	public String area_id;
	public String protection;
	public String longitude;   //经度
	public String latitude;  //纬度 
	public String cname ;
	/**
	 * This field shares no storage with user_account, and no accessor copies one into the other.
	 * Code must read the one it was filled through; the same holds for cname and c_name.
	 */
	public String useraccount ;
	public String pri_mobile;
	public String pwd;
	public String msg;
	public String dateTime;
	public String c_name ; //老师真实姓名
	public String self_assessment;
	public String famous_tag;
	
	/**
	 * Several paths share one string, joined by '|' as noted. String.split treats '|' as regex
	 * alternation, so splitting needs "\\|" or Pattern.quote.
	 */
	public String idpicpath ; //身份证图片地址:地址1|地址2
	public String teachercertpicpath ; //教师证图片地址:地址1|地址2  
	public String titlecertpicpath  ;   // 学位证图片地址:地址1|地址2 	
	public String educationcertpicpath ; //学历证图片地址:地址1|地址2
	/**
	 * This is the only private field. ObjectMapper still reads and writes it, because it calls
	 * setAccessible(true) on every declared field. It is separate from level, and no accessor
	 * copies between the two.
	 */
	private String newLevel;
	/**
	 * @return the newLevel
	 */
	public String getNewLevel() {
		return newLevel;
	}

	/**
	 * @param newLevel the newLevel to set
	 */
	public void setNewLevel(String newLevel) {
		this.newLevel = newLevel;
	}

	public String getIn_school() {
		return in_school;
	}

	public void setIn_school(String in_school) {
		this.in_school = in_school;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getProtection() {
		return protection;
	}

	public void setProtection(String protection) {
		this.protection = protection;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getIs_sign() {
		return is_sign;
	}

	public void setIs_sign(String is_sign) {
		this.is_sign = is_sign;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getPri_mobile() {
		return pri_mobile;
	}

	public void setPri_mobile(String pri_mobile) {
		this.pri_mobile = pri_mobile;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getC_name() {
		return c_name;
	}

	public void setC_name(String c_name) {
		this.c_name = c_name;
	}
 
	public String getId_type() {
		return id_type;
	}

	public void setId_type(String id_type) {
		this.id_type = id_type;
	}

	public String getId_card_no() {
		return id_card_no;
	}

	public void setId_card_no(String id_card_no) {
		this.id_card_no = id_card_no;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getInvite_code() {
		return Invite_code;
	}

	/**
	 * The parameter differs from the field only in the case of its first letter, so the plain
	 * assignment targets the field without a this qualifier.
	 */
	public void setInvite_code(String invite_code) {
		Invite_code = invite_code;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUser_account() {
		return user_account;
	}

	public void setUser_account(String user_account) {
		this.user_account = user_account;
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

	public String getPushtag() {
		return pushtag;
	}

	public void setPushtag(String pushtag) {
		this.pushtag = pushtag;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * This returns the stored Date itself, not a copy, so a caller that mutates it changes this
	 * profile. setBirthdate likewise keeps the caller's instance.
	 */
	public Date getBirthdate() {
		return birthdate;
	}

	public void setBirthdate(Date birthdate) {
		this.birthdate = birthdate;
	}

	public String getIdpicpath() {
		return idpicpath;
	}

	public void setIdpicpath(String idpicpath) {
		this.idpicpath = idpicpath;
	}

	public String getTeachercertpicpath() {
		return teachercertpicpath;
	}

	public void setTeachercertpicpath(String teachercertpicpath) {
		this.teachercertpicpath = teachercertpicpath;
	}

	public String getTitlecertpicpath() {
		return titlecertpicpath;
	}

	public void setTitlecertpicpath(String titlecertpicpath) {
		this.titlecertpicpath = titlecertpicpath;
	}

	public String getEducationcertpicpath() {
		return educationcertpicpath;
	}

	public void setEducationcertpicpath(String educationcertpicpath) {
		this.educationcertpicpath = educationcertpicpath;
	}

	public String getUseraccount() {
		return useraccount;
	}

	public void setUseraccount(String useraccount) {
		this.useraccount = useraccount;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getTeacher_alias() {
		return teacher_alias;
	}

	public void setTeacher_alias(String teacher_alias) {
		this.teacher_alias = teacher_alias;
	}

	public String getContact_tel() {
		return contact_tel;
	}

	public void setContact_tel(String contact_tel) {
		this.contact_tel = contact_tel;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAd_weight() {
		return ad_weight;
	}

	public void setAd_weight(String ad_weight) {
		this.ad_weight = ad_weight;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getCharge_rate() {
		return charge_rate;
	}

	public void setCharge_rate(String charge_rate) {
		this.charge_rate = charge_rate;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getCoach_type() {
		return coach_type;
	}

	public void setCoach_type(String coach_type) {
		this.coach_type = coach_type;
	}

	public String getStudent_count() {
		return student_count;
	}

	public void setStudent_count(String student_count) {
		this.student_count = student_count;
	}

	public String getLecture_addr() {
		return lecture_addr;
	}

	public void setLecture_addr(String lecture_addr) {
		this.lecture_addr = lecture_addr;
	}

	public String getLecture_price() {
		return lecture_price;
	}

	public void setLecture_price(String lecture_price) {
		this.lecture_price = lecture_price;
	}

	public String getAvg_score() {
		return avg_score;
	}

	public void setAvg_score(String avg_score) {
		this.avg_score = avg_score;
	}

	public String getService_score() {
		return service_score;
	}

	public void setService_score(String service_score) {
		this.service_score = service_score;
	}

	public String getExterior_score() {
		return exterior_score;
	}

	public void setExterior_score(String exterior_score) {
		this.exterior_score = exterior_score;
	}

	public String getLecture_score() {
		return lecture_score;
	}

	public void setLecture_score(String lecture_score) {
		this.lecture_score = lecture_score;
	}

	public String getCert_no() {
		return cert_no;
	}

	public void setCert_no(String cert_no) {
		this.cert_no = cert_no;
	}

	public String getAd_content() {
		return ad_content;
	}

	public void setAd_content(String ad_content) {
		this.ad_content = ad_content;
	}

	public String getTech_range_id() {
		return tech_range_id;
	}

	public void setTech_range_id(String tech_range_id) {
		this.tech_range_id = tech_range_id;
	}

	public String getGeo_hash() {
		return geo_hash;
	}

	public void setGeo_hash(String geo_hash) {
		this.geo_hash = geo_hash;
	}

	public String getDisplay_addr() {
		return display_addr;
	}

	public void setDisplay_addr(String display_addr) {
		this.display_addr = display_addr;
	}

	public String getUpdate_user_id() {
		return update_user_id;
	}

	public void setUpdate_user_id(String update_user_id) {
		this.update_user_id = update_user_id;
	}

	/**
	 * The same sharing as getBirthdate applies: the stored Date is returned and stored without
	 * copying.
	 */
	public Date getUpdate_dt() {
		return update_dt;
	}

	public void setUpdate_dt(Date update_dt) {
		this.update_dt = update_dt;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getSelf_assessment() {
		return self_assessment;
	}

	public void setSelf_assessment(String self_assessment) {
		this.self_assessment = self_assessment;
	}

	public String getFamous_tag() {
		return famous_tag;
	}

	public void setFamous_tag(String famous_tag) {
		this.famous_tag = famous_tag;
	}

	
	
	
	
	
}
