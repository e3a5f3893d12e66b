/*
 * Set-only request body carrying a userId and the selfAssessment text.
 */
package com.bu54.net.vo;

public class TeacherSelfAssessmentRequest {

	private String userId;
	private String selfAssessment;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setSelfAssessment(String selfAssessment) {
		this.selfAssessment = selfAssessment;
	}
}
