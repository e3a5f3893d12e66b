/*
 * Holds one rating of a rated user, with its scores, comment, rater and rated names, audit fields
 * and attached picture paths, mostly as public string fields that callers may write directly. Two
 * getters compute instead of just reading: getCreate_dt_format reparses create_dt to minute
 * precision and getSourcePathFormats rebuilds a comma list from source_path. Both store their
 * result back into the field they return, so a value written into create_dt_format or
 * sourcePathFormats is replaced on the next call of its getter whenever the source field is
 * non-empty and, for the date, parses.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SnRatingSVO implements Serializable{

	private static final long serialVersionUID = -239309225763117552L;
	
	/**
	 * Public constants for callers; no method in this class reads them.
	 */
	public static final String CERT_TYPE = "snratingpicpath";
	
	/**
	 * 默认路径
	 */
	public static final String DEFALT_PATH = "/uploads/teacher/certification/";

	/**
	 * 被评人昵称
	 */
	public String nickname;

	/**
	 * 用户类别c
	 */
	public String c_name;

	/**
	 * 综合评分
	 */
	public String avg_score;

	/**
	 * ID
	 */
	public String SN_rid;

	/**
	 * 服务态度
	 */
	public String service_score;

	/**
	 * 仪表外貌
	 */
	public String exterior_score;

	/**
	 * 授课能力
	 */
	public String lecture_score;

	/**
	 * 评价
	 */
	public String msg_content;

	/**
	 * 评价状态
	 */
	public String status;

	/**
	 * 被评人
	 */
	public String ref_rater;

	/**
	 * 评价人昵称
	 */
	public String stu_nickname;
	
	/**
	 * 评价人c
	 */
	public String stu_cname;

	/**
	 * 创建者 IDcreate_user_id
	 */
	public String create_user_id;

	/**
	 * 更新人
	 */
	public String update_user_id;

	/**
	 * 创建时间
	 */
	public String create_dt;

	/**
	 * 创建时间format
	 */
	public String create_dt_format;


	/**
	 * 更新时间
	 */
	public String update_dt;

	/**
	 * 备注
	 */
	public String remark;
	/**
	 * 辅导老师别名
	 */
	public String teacher_alias;
	/**
	 * 头像
	 */
	public String avatar;


	/**
	 * 证件类型
	 */
	public String cert_type;
	
	/**
	 * source_uri
	 */
	public String source_uri;
	
	
	/**
	 * source_path
	 */
	public String source_path;

	/**
	 * item
	 */
	private String item;
	
	
	/**
	 * sourcePathFormats
	 */
	public String sourcePathFormats;

	
	public String getAvg_score() {
		return avg_score;
	}

	public void setAvg_score(String avg_score) {
		this.avg_score = avg_score;
	}


	public String getCreate_dt_format() {
		// SimpleDateFormat keeps mutable state while parsing and formatting, so building a new one
		// per call keeps concurrent callers from sharing an instance.
		DateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The literal is the receiver of equals, so a null create_dt gets past the first test
		// without throwing and is stopped by the null check; null or empty leaves the field as it
		// was.
		if(!"".equals(this.getCreate_dt())&&this.getCreate_dt()!=null){
			Date dDate;
			try {
				// DateFormat.parse(String) need not consume the whole text, so a value that also
				// carries seconds still parses and the formatted result drops them, leaving
				// year-month-day hour:minute.
				dDate = sdf.parse(this.getCreate_dt());
				this.create_dt_format = sdf.format(dDate);
			} catch (ParseException e) {
				// On a parse failure the trace is printed and the field keeps whatever it held
				// before, which is null if nothing ever assigned it.
				e.printStackTrace();
			}
		}
		return create_dt_format;
	}

	/**
	 * getSourcePathFormats replaces a value set here whenever source_path is not empty.
	 */
	public void setSourcePathFormats(String sourcePathFormats) {
		this.sourcePathFormats = sourcePathFormats;
	}

	/**
	 * Splits source_path on commas and keeps only the non-empty pieces that are not the literal
	 * text "null". For example, "a,,null,b" gives "a,b", however often it is called.
	 * Returns the stored value if source_path is null or empty.
	 */
	public String getSourcePathFormats() {
		if(!"".equals(this.getSource_path())&&this.getSource_path()!=null){
			// Clearing first makes every call start from source_path alone; it also means a path
			// made only of empty or "null" pieces, such as ",null,", yields null rather than the
			// stored value.
			sourcePathFormats = null;
			// String.split drops trailing empty pieces and keeps leading ones, which the filter
			// below then skips.
			String[] picPths = this.getSource_path().split(",");
			for(String picPth:picPths){
				// Pieces are not trimmed, so " null" with a leading space is kept while "null"
				// alone is dropped.
				if(!"".equals(picPth)&&picPth!=null&&!"null".equals(picPth)){
					// The first kept piece starts the result and each later one is prefixed with a
					// comma; with pieces a and b the result goes a, then a,b.
					if(!"".equals(sourcePathFormats)&&sourcePathFormats!=null){
						sourcePathFormats = sourcePathFormats+","+picPth;
					}else{
						sourcePathFormats = picPth;
					}
				}
			}
		}
		return sourcePathFormats;
	}

	public String getSource_path() {
		return source_path;
	}

	public void setSource_path(String source_path) {
		this.source_path = source_path;
	}

	public String getSource_uri() {
		return source_uri;
	}

	public void setSource_uri(String source_uri) {
		this.source_uri = source_uri;
	}

	public String getCert_type() {
		return cert_type;
	}

	public void setCert_type(String cert_type) {
		this.cert_type = cert_type;
	}

	public String getStu_nickname() {
		return stu_nickname;
	}

	public void setStu_nickname(String stu_nickname) {
		this.stu_nickname = stu_nickname;
	}

	public String getStu_cname() {
		return stu_cname;
	}

	public void setStu_cname(String stu_cname) {
		this.stu_cname = stu_cname;
	}

	public String getTeacher_alias() {
		return teacher_alias;
	}

	public void setTeacher_alias(String teacher_alias) {
		this.teacher_alias = teacher_alias;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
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

	public String getSN_rid() {
		return SN_rid;
	}

	public void setSN_rid(String sN_rid) {
		// The parameter differs from the field only in case, so the bare name here refers to the
		// field.
		SN_rid = sN_rid;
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


	public String getMsg_content() {
		return msg_content;
	}

	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRef_rater() {
		return ref_rater;
	}

	public void setRef_rater(String ref_rater) {
		this.ref_rater = ref_rater;
	}


	public String getCreate_user_id() {
		return create_user_id;
	}

	public void setCreate_user_id(String create_user_id) {
		this.create_user_id = create_user_id;
	}

	public String getCreate_dt() {
		return create_dt;
	}

	public void setCreate_dt(String create_dt) {
		this.create_dt = create_dt;
	}


	public String getUpdate_user_id() {
		return update_user_id;
	}

	public void setUpdate_user_id(String update_user_id) {
		this.update_user_id = update_user_id;
	}

	public String getUpdate_dt() {
		return update_dt;
	}

	public void setUpdate_dt(String update_dt) {
		this.update_dt = update_dt;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * @return the item
	 */
	public String getItem() {
		return item;
	}

	/**
	 * @param item the item to set
	 */
	public void setItem(String item) {
		this.item = item;
	}
	
}
