/*
 * Mutable bean for one area row, filled field by field through its setters. With only the default
 * constructor, every field starts at 0, null or 0.0f until its setter runs.
 */
package com.bu54.db;

/** A row of the area table: a city the service covers, with its price rate. */
public class MetaArea {

	private int id;
	private int parent_id;
	private String city;
	private String city_code;
	/**
	 * Stored as a float, so a rate with many decimal places is held only approximately.
	 */
	private float price_rate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getParent_id() {
		return parent_id;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public float getPrice_rate() {
		return price_rate;
	}

	public void setPrice_rate(float price_rate) {
		this.price_rate = price_rate;
	}
}
