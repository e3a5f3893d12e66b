package com.bu54.db;

/** A price filter choice: its label and the bounds sent with a search ("" = open). */
public class Price {

	private String name;
	private String price_min;
	private String price_max;

	public Price(String name, String price_min, String price_max) {
		this.name = name;
		this.price_min = price_min;
		this.price_max = price_max;
	}

	public String getName() {
		return name;
	}

	public String getPrice_min() {
		return price_min;
	}

	public String getPrice_max() {
		return price_max;
	}
}
