/*
 * Request bean with five String fields and a setter for each but no getters; any field left unset
 * stays null.
 */
package com.bu54.net.vo;

public class AddcardPayRequest {

	private String cardName;
	private String cName;
	private String cardNum;
	private String type;
	/**
	 * Text, not a number, so a numeric user id must be turned into a String before it is set.
	 */
	private String userId;

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
