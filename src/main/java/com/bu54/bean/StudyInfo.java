/*
 * Serializable holder for two float values, type2 and type3, each read and written through a plain
 * getter and setter.
 */
package com.bu54.bean;

import java.io.Serializable;

public class StudyInfo implements Serializable{
	private float  type2;
	private float  type3;
	
	public float getType3() {
		return type3;
	}
	public void setType3(float type3) {
		this.type3= type3;
	}
	public float getType2() {
		return type2;
	}
	public void setType2(float type2) {
		this.type2= type2;
	}
}
