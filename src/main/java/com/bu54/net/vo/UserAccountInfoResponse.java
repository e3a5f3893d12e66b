/*
 * Holds one user's account summary as private strings reached only through getters and setters,
 * which read and write the fields directly.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class UserAccountInfoResponse implements Serializable{
	
	private static final long serialVersionUID = -993515692849473261L;
	
	private String user_id ;
	
	private String account_type ;
	
	private String pay_pwd ;
	
	private String amount ;
	private String preamount ;
	private String bursary ;
	private String account_no ;
	private String confirm_status;
	/**
	 * Starts as "0" rather than null. ObjectMapper.convertValue skips absent or null JSON keys, so
	 * this default survives unless the JSON supplies gross_wages.
	 */
	private String gross_wages = "0" ; //浇豆收益
	private String remark;
	/**
	 * Defaults to a fixed placeholder label instead of null, and keeps it when the JSON has no
	 * ranking key. writeValueAsString emits it unless a setter stores null.
	 */
	private String ranking = "暂无排名";
	private String count ;
	
    
	
	public String getBursary() {
		return bursary;
	}
	public void setBursary(String bursary) {
		this.bursary = bursary;
	}
	public String getUser_id() {
		return user_id;
	}
	/**
	 * The setter parameters use camelCase, but ObjectMapper maps by field name, so the JSON key
	 * stays user_id.
	 */
	public void setUser_id(String userId) {
		this.user_id = userId;
	}
	public String getAccount_type() {
		return account_type;
	}
	public void setAccount_type(String accountType) {
		this.account_type = accountType;
	}
	public String getPay_pwd() {
		return pay_pwd;
	}
	public void setPay_pwd(String payPwd) {
		this.pay_pwd = payPwd;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getPreamount() {
		return preamount;
	}
	public void setPreamount(String preamount) {
		this.preamount = preamount;
	}
	public String getAccount_no() {
		return account_no;
	}
	public void setAccount_no(String accountNo) {
		this.account_no = accountNo;
	}
	public String getConfirm_status() {
		return confirm_status;
	}
	public void setConfirm_status(String confirmStatus) {
		this.confirm_status = confirmStatus;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getGross_wages() {
		return gross_wages;
	}
	public void setGross_wages(String gross_wages) {
		this.gross_wages = gross_wages;
	}
	public String getRanking() {
		return ranking;
	}
	public void setRanking(String ranking) {
		this.ranking = ranking;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	
	
}
