/*
 * Write-only bean whose setters store an Integer id and a java.util.Date; nothing here reads them
 * back.
 */
package com.bu54.net.vo;

import java.util.Date;

public class ComplainScheduleVO {

	private Integer id;
	private Date studyDate;

	public void setId(Integer id) {
		this.id = id;
	}

	public void setStudyDate(Date studyDate) {
		this.studyDate = studyDate;
	}
}
