/*
 * Serializable bean. schooltime is a public field, id is an Integer that may be null, and down is
 * a primitive that defaults to false.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class HomeworkInformationVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private boolean down;
	public String schooltime;

	public Integer getId() {
		return id;
	}

	public boolean isDown() {
		return down;
	}
}
