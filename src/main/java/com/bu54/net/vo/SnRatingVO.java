/*
 * Holds a rating with the same scoring, comment, name and audit fields as SnRatingSVO but without
 * its picture, certificate and formatted-date members. Every method is a plain accessor over a
 * public field, so values can also be written directly, and scores and timestamps stay as strings
 * with no parsing or range check here.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class SnRatingVO implements Serializable{

	/**
	 * Kept constant so serialized instances stay readable after edits; a new value breaks reading
	 * older streams.
	 */
	private static final long serialVersionUID = -8647668810786392654L;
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
	 * 更新时间
	 */
	public String update_dt;

	/**
	 * 备注
	 */
	public String remark;

	/**
	 * Stored as given; nothing here computes it from service_score, exterior_score and
	 * lecture_score or keeps them in step.
	 */
	public String getAvg_score() {
		return avg_score;
	}

	public void setAvg_score(String avg_score) {
		this.avg_score = avg_score;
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

	/**
	 * Reads teacher_alias, which is declared further down; Java resolves fields regardless of
	 * declaration order.
	 */
	public String getTeacher_alias() {
		return teacher_alias;
	}

	public void setTeacher_alias(String teacher_alias) {
		this.teacher_alias = teacher_alias;
	}

	/**
	 * 辅导老师别名
	 */
	public String teacher_alias;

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

	/**
	 * Parameter and field names differ only in case, which lets the bare field name refer to the
	 * field.
	 */
	public void setSN_rid(String sN_rid) {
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

	/**
	 * Status is free text; no allowed values are checked here.
	 */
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

	/**
	 * Returns create_dt exactly as stored; unlike SnRatingSVO this class offers no reformatted
	 * copy.
	 */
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
}
