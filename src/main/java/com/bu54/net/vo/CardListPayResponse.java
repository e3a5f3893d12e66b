/*
 * Read-only response bean with getters only. id is an Integer that can be null, and both card
 * fields are plain text.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class CardListPayResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String card_name;
	private String card_num;

	public Integer getId() {
		return id;
	}

	public String getCard_name() {
		return card_name;
	}

	public String getCard_num() {
		return card_num;
	}
}
