/*
 * Read-only, serializable bean for one course card. The two money values are BigDecimal, the other
 * five fields are text, and every field has a getter only.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class CourseCardVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * BigDecimal, so compare with compareTo rather than equals, since equals treats 10.0 and 10.00
	 * as different.
	 */
	private BigDecimal amount;
	private BigDecimal unitprice;
	/**
	 * Held as text, so it must be parsed before any arithmetic with unitprice.
	 */
	private String total_hours;
	private String description;
	private String zk;
	private String tag;

	public String getId() {
		return id;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public BigDecimal getUnitprice() {
		return unitprice;
	}

	public String getTotal_hours() {
		return total_hours;
	}

	public String getDescription() {
		return description;
	}

	public String getZk() {
		return zk;
	}

	public String getTag() {
		return tag;
	}
}
