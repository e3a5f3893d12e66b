/*
 * Serializable price range for one combination of area, subject, level and grade, with public
 * fields and plain accessors; with no serialVersionUID declared, the JVM computes one from the
 * class structure.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class PriceSpaceVO  implements Serializable{
	
	public String area_id;	  // 地域编码
	public String subject_code;    //科目
	public String level_id;    // 教学类型id
	public String grade_id;
	/**
	 * min_value and max_value are never compared here, so nothing keeps the lower bound at or
	 * below the upper one, and either may be null.
	 */
	public Integer min_value;    //价格下限
	public Integer max_value;    //价格上限
	
	public String getArea_id() {
		return area_id;
	}
	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}
	public String getSubject_code() {
		return subject_code;
	}
	public void setSubject_code(String subject_code) {
		this.subject_code = subject_code;
	}
	public String getLevel_id() {
		return level_id;
	}
	public void setLevel_id(String level_id) {
		this.level_id = level_id;
	}
	public String getGrade_id() {
		return grade_id;
	}
	public void setGrade_id(String grade_id) {
		this.grade_id = grade_id;
	}
	public Integer getMin_value() {
		return min_value;
	}
	public void setMin_value(Integer min_value) {
		this.min_value = min_value;
	}
	public Integer getMax_value() {
		return max_value;
	}
	public void setMax_value(Integer max_value) {
		this.max_value = max_value;
	}
	
	

}
