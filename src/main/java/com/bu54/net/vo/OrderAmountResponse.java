/*
 * Read-only response with two BigDecimal values, each null when absent.
 */
package com.bu54.net.vo;

import java.math.BigDecimal;

public class OrderAmountResponse {

	private BigDecimal amount;
	private BigDecimal hour;

	public BigDecimal getAmount() {
		return amount;
	}

	public BigDecimal getHour() {
		return hour;
	}
}
