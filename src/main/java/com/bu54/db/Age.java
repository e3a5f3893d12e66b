package com.bu54.db;

/** A teacher-age filter choice: its label and the bounds sent with a search ("" = open). */
public class Age {

	private String name;
	private String age_min;
	private String age_max;

	public Age(String name, String age_min, String age_max) {
		this.name = name;
		this.age_min = age_min;
		this.age_max = age_max;
	}

	public String getName() {
		return name;
	}

	public String getAge_min() {
		return age_min;
	}

	public String getAge_max() {
		return age_max;
	}
}
