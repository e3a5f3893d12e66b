/*
 * Carries a teacher's course, with setters for the values the client fills in and getters for the
 * values it reads. Discount and percentage fields are stored as BigDecimal but returned as boxed
 * Float or Double, converted on each call. The two discount setters take text and parse it. A null
 * field stays null in both directions and never becomes zero.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * A teacher's published course (objId "TeacherCourse"). sgrade, sprice and spublic_price are
 * comma lists that line up with each other per grade; studyType is a comma list of 1/2/3. Rates
 * and discounts are held as BigDecimal so that the reply may carry them as numbers or as text.
 */
public class TeacherCourseVO implements Serializable {

	/**
	 * Fixed version id, shared by the TeacherCourse subclass, so compatible field changes still
	 * read older serialized forms.
	 */
	private static final long serialVersionUID = 1L;

	private Integer id;
	private Integer userId;
	private Integer areaId;
	private Integer courseType;
	private Integer status;
	private String title;
	private String subjectCode;
	private String grade;
	private String sgrade;
	private String studyType;
	/**
	 * price is a single Integer, while sprice holds the per-grade values as text.
	 */
	private Integer price;
	private String sprice;
	private Integer public_price;
	private String spublic_price;
	private BigDecimal workDayDiscount;
	private BigDecimal workDayNightDiscount;
	private BigDecimal inst_percent;
	private BigDecimal teacher_to_percent;
	/**
	 * JsonUtil writes these Dates as epoch milliseconds; null ones are left out.
	 */
	private Date startDate;
	private Date endDate;
	private Date createTime;

	public Integer getId() {
		return id;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public void setAreaId(Integer areaId) {
		this.areaId = areaId;
	}

	public void setCourseType(Integer courseType) {
		this.courseType = courseType;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public String getSubjectCode() {
		return subjectCode;
	}

	public void setSubjectCode(String subjectCode) {
		this.subjectCode = subjectCode;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getSgrade() {
		return sgrade;
	}

	public void setSgrade(String sgrade) {
		this.sgrade = sgrade;
	}

	public String getStudyType() {
		return studyType;
	}

	public void setStudyType(String studyType) {
		this.studyType = studyType;
	}

	public Integer getPrice() {
		return price;
	}

	public String getSprice() {
		return sprice;
	}

	public void setPublic_price(Integer public_price) {
		this.public_price = public_price;
	}

	public String getSpublic_price() {
		return spublic_price;
	}

	public void setSpublic_price(String spublic_price) {
		this.spublic_price = spublic_price;
	}

	/** Null when no workday discount is set. */
	public Float getWorkDayDiscount() {
		// floatValue keeps about seven significant digits, and a value beyond float range becomes
		// infinity.
		return workDayDiscount == null ? null : workDayDiscount.floatValue();
	}

	public void setWorkDayDiscount(String workDayDiscount) {
		// new BigDecimal(String) accepts decimal text such as "0.85" exactly and throws
		// NumberFormatException for text that is not a number.
		this.workDayDiscount = workDayDiscount == null ? null : new BigDecimal(workDayDiscount);
	}

	/** Null when no workday-night discount is set. */
	public Float getWorkDayNightDiscount() {
		return workDayNightDiscount == null ? null : workDayNightDiscount.floatValue();
	}

	public void setWorkDayNightDiscount(String workDayNightDiscount) {
		// Same parse as setWorkDayDiscount: null clears the field, and non-numeric text throws
		// NumberFormatException.
		this.workDayNightDiscount = workDayNightDiscount == null ? null : new BigDecimal(workDayNightDiscount);
	}

	/**
	 * doubleValue keeps more digits than the Float discount getters; null maps to null.
	 */
	public Double getInst_percent() {
		return inst_percent == null ? null : inst_percent.doubleValue();
	}

	/**
	 * Same conversion as getInst_percent.
	 */
	public Double getTeacher_to_percent() {
		return teacher_to_percent == null ? null : teacher_to_percent.doubleValue();
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
