package com.bu54.net.vo;

/**
 * The name Account uses for the signed-in student's profile, which every screen holds as a
 * StudentProfileSVO (registered under "StudentProfileSVO").
 */
public class StudentDetail extends StudentProfileSVO {

	private static final long serialVersionUID = 1L;
}
