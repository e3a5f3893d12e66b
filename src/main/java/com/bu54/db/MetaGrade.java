/*
 * Mutable bean for one grade row, filled through its setters. The three ints read 0 and name reads
 * null until their setters run.
 */
package com.bu54.db;

/** A row of the grade table. */
public class MetaGrade {

	private int id;
	private String name;
	private int group;
	private int rank;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getGroup() {
		return group;
	}

	public void setGroup(int group) {
		this.group = group;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}
}
