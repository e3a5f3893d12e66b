/*
 * Serializable holder for one area's name, code and spelling fields, all public and set directly
 * with no checks.
 */
package com.bu54.bean;

import java.io.Serializable;

public class City implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 地名
	 */
	public String areaName;
	/**
	 * areacode
	 */
	public String areaCode;
	/**
	 * A
	 */
	public String abc;
	/**
	 * a
	 */
	public String pinyin;
	/**
	 * 地名首个汉字拼音
	 */
	public String fristWord;

}
