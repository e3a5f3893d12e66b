/*
 * Pairs teaching stages with a code and a display name; the enum constants carry both, while
 * GetGrade maps a code string to its name through its own fixed comparisons.
 */
package com.bu54.util;

/**
 * 教学范畴和年级
 *
 */
public enum Grade {
	xiaoxue1 ("100105","小学1~5年级"),
	xiaoxue2 ("100606","小学6年级"),
	chuzhong1 ("100606","初中1~2年级"),
	chuzhong2 ("100606","初中3年级"),
	gaozhong1 ("100606","高中1~2年级"),
    gaozhong2 ("100606","高中3年级");
	
	private String gradeCode;
	
	private String gradeName;
	
	Grade(String code,String name){
		gradeCode=code;
		gradeName=name;
	}
	
	/**
	 * Reads no field of the enum constants; a null or unmatched num falls through every branch and
	 * returns null.
	 */
	public static String GetGrade(String num){
		String grade=null;
		if("100105".equals(num)){
			grade="小学1~5年级";
		}else if("100606".equals(num)){
			grade="小学6年级";
		}else if("200102".equals(num)){
			grade="初中1~2年级";
		}else if("200303".equals(num)){
			grade="初中3年级";
		}else if("300102".equals(num)){
			grade="高中1~2年级";
		}else if("300303".equals(num)){
			grade="高中3年级";
		}
		return grade;
	}
}
