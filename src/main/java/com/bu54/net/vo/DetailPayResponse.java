/*
 * Read-only response bean for one record. The Integer fields may be null, the amounts are
 * BigDecimal, and create_time is a java.util.Date.
 */
package com.bu54.net.vo;

import java.math.BigDecimal;
import java.util.Date;

public class DetailPayResponse {

	private Integer id;
	private Integer type;
	private BigDecimal amount;
	private BigDecimal accountBalance;
	private Date create_time;

	public Integer getId() {
		return id;
	}

	public Integer getType() {
		return type;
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
}
