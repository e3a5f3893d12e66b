/*
 * Serializable search result for a teacher in list form, with the same profile, score and location
 * fields as SearchMapResponse plus newLevel, lecture price, price, comment count and a famous tag.
 * The teaching range is kept as an Integer id, and getTech_age turns it into a display value
 * through TeachRange.fromId on each read. The alias is built from the first character of c_name
 * plus "老师" in both setC_name and getTeacher_alias, so a non-empty c_name wins over any alias set
 * directly.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class SearchResponse implements Serializable {

    private static final long serialVersionUID = 7516985856980450622L;

    private String user_id;

    private String nickname;

    private String c_name;

    private String avatar;

    private String gender;

    private String level;
    
    private String newLevel;

    private String status;

    private String ad_weight;

    private String subject;

    /**
     * Unlike the string fields around it, this is an Integer that may be null; getTech_age checks
     * for null before converting it.
     */
    private Integer tech_range_id;

    private String lon;

    private String lat;

    private String teacher_alias;

    private String avg_score;

    private String service_score;

    private String exterior_score;

    private String lecture_score;

    private String is_sign;

    private String tag;
    
    private String grade;
    
    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    /**
     * lecture_price, price and institutionprice are three separate string fields, and this class
     * never relates them to one another.
     */
    private String lecture_price;

	/**
	 * newLevel has its own accessors beside level, and neither value is derived from the other
	 * here.
	 */
	public String getNewLevel() {
		return newLevel;
	}

	public void setNewLevel(String newLevel) {
		this.newLevel = newLevel;
	}

	public String getC_name() {
        return c_name;
    }

    public void setC_name(String c_name) {
        // For c_name "Abc" the stored alias becomes "A老师"; a null or empty name leaves the earlier
        // alias unchanged while c_name itself is still overwritten.
        if (c_name != null && !"".equals(c_name)) {
            this.teacher_alias = c_name.substring(0, 1) + "老师";
        }
        this.c_name = c_name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLecture_price() {
        return lecture_price;
    }

    public void setLecture_price(String lecture_price) {
        this.lecture_price = lecture_price;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTeacher_alias() {
        // Recomputed on each read, so a non-empty c_name always overrides the stored
        // teacher_alias; only a null or empty c_name returns the stored value.
        if (c_name != null && !"".equals(c_name)) {
            return c_name.substring(0, 1) + "老师";
        }
        return teacher_alias;
    }

    public void setTeacher_alias(String teacher_alias) {
        this.teacher_alias = teacher_alias;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAd_weight() {
        return ad_weight;
    }

    public void setAd_weight(String ad_weight) {
        this.ad_weight = ad_weight;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Integer getTech_range_id() {
        return tech_range_id;
    }

    public void setTech_range_id(Integer tech_range_id) {
        this.tech_range_id = tech_range_id;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    private String price;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * A primitive int, so an unset comment count reads as 0, not null, unlike tech_range_id.
     */
    private int comments;

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public String getAvg_score() {
        return avg_score;
    }

    public void setAvg_score(String avg_score) {
        this.avg_score = avg_score;
    }

    public String getService_score() {
        return service_score;
    }

    public void setService_score(String service_score) {
        this.service_score = service_score;
    }

    public String getExterior_score() {
        return exterior_score;
    }

    public void setExterior_score(String exterior_score) {
        this.exterior_score = exterior_score;
    }

    public String getLecture_score() {
        return lecture_score;
    }

    public void setLecture_score(String lecture_score) {
        this.lecture_score = lecture_score;
    }

    public String getIs_sign() {
        return is_sign;
    }

    public void setIs_sign(String is_sign) {
        this.is_sign = is_sign;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    private String institutionprice;

    public String getInstitutionprice() {
        return institutionprice;
    }

    public void setInstitutionprice(String institutionprice) {
        this.institutionprice = institutionprice;
    }

    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTech_age() {
        // A null id gives null; any other id is passed as an int to TeachRange.fromId and that
        // result's getValue is returned, so tech_age is computed on read rather than stored.
        return tech_range_id == null ? null : TeachRange.fromId(tech_range_id.intValue()).getValue();
    }

    /**
     * Takes no argument and changes no state; the tech_age value always comes from tech_range_id
     * through getTech_age.
     */
    public void setTech_age() {
        
    }
    
    /**
     * A plain string with its own accessors; no other member of this class reads or sets it.
     */
    private String famous_tag;


	public String getFamous_tag() {
		return famous_tag;
	}

	public void setFamous_tag(String famous_tag) {
		this.famous_tag = famous_tag;
	}

}
