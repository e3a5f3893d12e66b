/*
 * Pairs an order id with a teacher card id, both strings; order_id is public and can be set
 * directly, while teacher_card_id is reachable only through its accessors.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class StudentCardItemVO implements Serializable{
	
	private static final long serialVersionUID = 5211699526214933675L;
	
	public String order_id;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	/**
	 * @return the teacher_card_id
	 */
	public String getTeacher_card_id() {
		return teacher_card_id;
	}

	/**
	 * @param teacher_card_id the teacher_card_id to set
	 */
	public void setTeacher_card_id(String teacher_card_id) {
		this.teacher_card_id = teacher_card_id;
	}

	private String teacher_card_id;
}
