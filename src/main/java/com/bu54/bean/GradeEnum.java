/*
 * Lists the twelve school grades as constants. Each one carries a stage number (1, 2 or 3), a
 * stage label, a grade code numbered 1 to 12 across all stages, and the grade's label within its
 * stage. fromCode maps a code back to its constant.
 */
package com.bu54.bean;

public enum GradeEnum {

	xiaoxue_1(1,"小学",1,"一年级"),
	xiaoxue_2(1,"小学",2,"二年级"),
	xiaoxue_3(1,"小学",3,"三年级"),
	xiaoxue_4(1,"小学",4,"四年级"),
	xiaoxue_5(1,"小学",5,"五年级"),
	xiaoxue_6(1,"小学",6,"六年级"),
	
	chuzhong_1(2,"初中",7,"一年级"),
	chuzhong_2(2,"初中",8,"二年级"),
	chuzhong_3(2,"初中",9,"三年级"),
	
	gaozhong_1(3,"高中",10,"一年级"),
	gaozhong_2(3,"高中",11,"二年级"),
	gaozhong_3(3,"高中",12,"三年级")
	;
	
	int group;
	String groupName;
	/**
	 * Unique across all constants and running 1 to 12 in declaration order; the switch in fromCode
	 * depends on this numbering.
	 */
	int code;
	String name;
	
	GradeEnum(int group, String groupName, int code, String name){
		this.group = group;
		this.groupName = groupName;
		this.code = code;
		this.name = name;
	}
	
	/**
	 * An instance method, so it must be called on some existing constant. For example, fromCode(8)
	 * returns chuzhong_2, and any code outside 1 to 12 returns null.
	 */
	public GradeEnum fromCode(int code) {
		GradeEnum e = null;
		switch(code) {
		case 1:
			e = xiaoxue_1;
			break;
		case 2:
			e = xiaoxue_2;
			break;
		case 3:
			e = xiaoxue_3;
			break;
		case 4:
			e = xiaoxue_4;
			break;
		case 5:
			e = xiaoxue_5;
			break;
		case 6:
			e = xiaoxue_6;
			break;
		case 7:
			e = chuzhong_1;
			break;
		case 8:
			e = chuzhong_2;
			break;
		case 9:
			e= chuzhong_3;
			break;
		case 10:
			e = gaozhong_1;
			break;
		case 11:
			e = gaozhong_2;
			break;
		case 12:
			e = gaozhong_3;
			break;
		}
		return e;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public int getGroup() {
		return group;
	}
	public void setGroup(int group) {
		this.group = group;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	
}
