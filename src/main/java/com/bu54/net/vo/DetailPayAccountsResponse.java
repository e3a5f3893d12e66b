/*
 * Read-only response bean for one account record. Each of its nine fields has a getter only; money
 * values are BigDecimal and create_time is a java.util.Date.
 */
package com.bu54.net.vo;

import java.math.BigDecimal;
import java.util.Date;

public class DetailPayAccountsResponse {

	private String order_num;
	/**
	 * type and way are Integers that may be null, and switching on a null Integer throws
	 * NullPointerException.
	 */
	private Integer type;
	private Integer way;
	private BigDecimal amount;
	private BigDecimal accountBalance;
	private Date create_time;
	private String nickname;
	private String grade;
	private String subjectName;

	public String getOrder_num() {
		return order_num;
	}

	public Integer getType() {
		return type;
	}

	public Integer getWay() {
		return way;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public BigDecimal getAccountBalance() {
		return accountBalance;
	}

	public Date getCreate_time() {
		return create_time;
	}

	public String getNickname() {
		return nickname;
	}

	public String getGrade() {
		return grade;
	}

	public String getSubjectName() {
		return subjectName;
	}
}
