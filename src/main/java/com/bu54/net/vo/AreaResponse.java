/*
 * Read-only response bean. id and parent_id are ints that read 0 when absent, while city_code and
 * price_rate are wrappers that may be null.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class AreaResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int parent_id;
	private String city;
	/**
	 * Integer, so unboxing it to an int while it is null throws NullPointerException.
	 */
	private Integer city_code;
	/**
	 * BigDecimal keeps the rate exact; compare values with compareTo, because equals also compares
	 * scale and treats 1.0 and 1.00 as different.
	 */
	private BigDecimal price_rate;

	public int getId() {
		return id;
	}

	public int getParent_id() {
		return parent_id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public Integer getCity_code() {
		return city_code;
	}

	public void setCity_code(Integer city_code) {
		this.city_code = city_code;
	}

	public BigDecimal getPrice_rate() {
		return price_rate;
	}
}
