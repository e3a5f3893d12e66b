/*
 * Holds one teacher certification application: the instance and user ids, an annex and source uri,
 * a type and status, timestamps for applying, confirming, updating and approving, the approver id
 * and a rejection reason. Fields are public strings, so callers can bypass the accessors, and
 * nothing here parses the timestamps or checks the status.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class's shape; adding or removing
 * members changes it and earlier serialized instances no longer read back.
 */
public class TeachCertificationVO implements Serializable{

	public String getCert_inst_id() {
		return cert_inst_id;
	}

	public void setCert_inst_id(String cert_inst_id) {
		this.cert_inst_id = cert_inst_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getAnnex() {
		return annex;
	}

	public void setAnnex(String annex) {
		this.annex = annex;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getApply_dt() {
		return apply_dt;
	}

	public void setApply_dt(String apply_dt) {
		this.apply_dt = apply_dt;
	}

	public String getConfirm_dt() {
		return confirm_dt;
	}

	public void setConfirm_dt(String confirm_dt) {
		this.confirm_dt = confirm_dt;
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

	public String getApprove_id() {
		return approve_id;
	}

	public void setApprove_id(String approve_id) {
		this.approve_id = approve_id;
	}

	public String getApprove_dt() {
		return approve_dt;
	}

	public void setApprove_dt(String approve_dt) {
		this.approve_dt = approve_dt;
	}

	public String getReject_reason() {
		return reject_reason;
	}

	public void setReject_reason(String reject_reason) {
		this.reject_reason = reject_reason;
	}

	public String cert_inst_id;
	public String user_id;
	public String annex;
	public String source_uri;
	public String cert_type;
	public String status;
	/**
	 * Timestamps are plain strings in whatever form the caller supplies.
	 */
	public String apply_dt;
	public String confirm_dt;
	public String update_dt;
	public String remark;
	public String approve_id;
	public String approve_dt;
	public String reject_reason;
}
