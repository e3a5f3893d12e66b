/*
 * Set-only request holder with userId, money, balance and bankId, all Strings, so amounts travel
 * as text and are neither parsed nor checked here.
 */
package com.bu54.net.vo;

public class WithdrawPayRequest {

	private String userId;
	private String money;
	private String balance;
	private String bankId;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}
}
