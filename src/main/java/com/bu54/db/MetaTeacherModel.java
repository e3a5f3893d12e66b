/*
 * Mutable bean pairing an int id, 0 until set, with the model text, null until set.
 */
package com.bu54.db;

/** A row of the teach_model table. */
public class MetaTeacherModel {

	private int id;
	private String model;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}
}
