/*
 * Holds one teacher's full record as a serializable bean: identity, contact, pricing, ratings,
 * location, personal details, certification pictures and price spaces. Almost every field is
 * private with a plain getter and setter; area_id, in_school, grade, snrating, protection, tag and
 * is_sign are public, so callers can reach them directly as well as through their accessors, and
 * both routes touch the same value. Two getters compute their result instead of returning a field:
 * getTagFormats splits the comma-separated tag string into a new list, and getTeacher_alias builds
 * a display name from cName, falling back to teacherAlias.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TeacherDetail implements Serializable {
    /**
     * Fixed so that serialized instances stay readable after compatible changes to the class;
     * changing this value makes previously serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = -1642439466100254634L;
    /**
     * Public, so callers may assign it directly; getArea_id and setArea_id read and write this
     * same field.
     */
    public String area_id;
    // 教育经历
    public String in_school;
    public String grade;
    private Integer id;
    private Integer userId;
    private String teacherAlias;
    private String contactTel;
    private String status;
    private Integer adWeight;
    private String email;
    private String level;
    private String subject;
    private Integer techRangeId;
    private String coachType;
    private Date updateDt;
    private Integer updateUserId;
    private Integer studentCount;
    private String lectureAddr;
    // 课时费
    private BigDecimal lecturePrice;
    // 机构中的课时费
    private BigDecimal institutionprice;
    // 空间中的1对1课程和面授课程价格
    private Integer public_price;
    private Integer avgScore;
    private Integer serviceScore;
    private Integer exteriorScore;
    private Integer lectureScore;
    /**
     * Kept separately from snrating; nothing in this class keeps the two consistent.
     */
    private Integer snratingNum;
    public SnRatingVO snrating;
    private String remark;
    private String certNo;
    // 授课介绍
    private String adContent;

    private String backgroundImg;

    /**
     * Latitude and longitude are stored as BigDecimal, while geoHash and displayAddr are separate
     * strings that this class neither derives from nor checks against the coordinates.
     */
    private BigDecimal latitude;
    private BigDecimal longitude;

    private String displayAddr;
    private String geoHash;
    private String TechType00;
    private String TechType01;
    private String TechType02;

    private String nickname;// 用于名字的显示
    private String IinviteCode;// 邀请码
    private Date birthdate;// 生日
    private String gender;// 性别
    private String idCardNo;// 身份证
    private String idTtype;// 证件类型
    private String cName;// 姓名
    private String userStatus;// 用户表里的状态

    private String priMobile;

    private String userAccount;

    private String selfAssessment;

    private String avatar;

    /**
     * Stored and returned by reference: getPicList hands back this same list, so a caller who
     * changes it changes this object's state.
     */
    private List<TeachCertificationVO> picList;

    private List<PriceSpaceVO> priceSpaces;

    public String protection;

    private String famous_tag;
    public String tag;// 老师的标签

    private List<String> tagFormats;

    public String is_sign;

    private String teacherAbstract;// 老师的简介

    private String newLevel;// 老师的教学经验
    private BigDecimal n;// 年限的数据表示

    private String chatUsername;// 用于和环信一起使用

    public String getNewLevel() {
        return newLevel;
    }

    public void setNewLevel(String newLevel) {
        this.newLevel = newLevel;
    }

    public BigDecimal getN() {
        return n;
    }

    public void setN(BigDecimal n) {
        this.n = n;
    }

    /**
     * Builds a new ArrayList on every call from the current tag value, so changes to the returned
     * list never reach tag, and later setTag calls are reflected on the next call. A null or empty
     * tag gives an empty list. Otherwise String.split(",") is used: "math,english" gives ["math",
     * "english"], "a,,b," gives ["a", "", "b"] because split drops only trailing empty strings,
     * and "a, b" gives ["a", " b"] because nothing is trimmed.
     */
    public List<String> getTagFormats() {

        ArrayList<String> array = new ArrayList<String>();
        // "".equals(null) is false rather than an exception, so the null case reaches the second
        // test, which keeps split from being called on null.
        if (!"".equals(this.getTag()) && this.getTag() != null) {
            String[] tags = this.getTag().split(",");
            for (String item : tags) {
                array.add(item);
            }
        }
        return array;
    }

    public String getIs_sign() {
        return is_sign;
    }

    /**
     * 获取老师名字的另一种格式"张老师"
     */
    public String getTeacher_alias() {

        // Takes precedence over teacherAlias whenever cName is non-empty; getTeacherAlias, by
        // contrast, always returns the stored alias unchanged, and the two are distinct bean
        // properties.
        if (null != cName && !"".equals(cName)) {
            // The non-empty check above guarantees index 0 exists. substring(0, 1) takes one
            // UTF-16 code unit, so cName "张三" gives "张老师", while a name beginning with a
            // supplementary character would keep only half of its surrogate pair.
            return cName.substring(0, 1) + "老师";
        }
        else {
            // May return null when neither cName nor teacherAlias has been set.
            return teacherAlias;
        }

    }

    public void setIs_sign(String is_sign) {
        this.is_sign = is_sign;
    }

    public SnRatingVO getSnrating() {
        return snrating;
    }

    public void setSnrating(SnRatingVO snrating) {
        this.snrating = snrating;
    }

    public String getIn_school() {
        return in_school;
    }

    public void setIn_school(String in_school) {
        this.in_school = in_school;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getFamous_tag() {
        return famous_tag;
    }

    public void setFamous_tag(String famous_tag) {
        this.famous_tag = famous_tag;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getProtection() {
        return protection;
    }

    public void setProtection(String protection) {
        this.protection = protection;
    }

    /**
     * Returns the stored reference, not a copy; setPicList likewise keeps the caller's list
     * itself.
     */
    public List<TeachCertificationVO> getPicList() {
        return picList;
    }

    public void setPicList(List<TeachCertificationVO> picList) {
        this.picList = picList;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getPriMobile() {
        return priMobile;
    }

    public void setPriMobile(String priMobile) {
        this.priMobile = priMobile;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public String getIdTtype() {
        return idTtype;
    }

    public void setIdTtype(String idTtype) {
        this.idTtype = idTtype;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Date getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(Date birthdate) {
        this.birthdate = birthdate;
    }

    public String getIinviteCode() {
        return IinviteCode;
    }

    /**
     * Assigns without this. because the parameter differs from the field only in the case of its
     * first letter, so there is no shadowing.
     */
    public void setIinviteCode(String iinviteCode) {
        IinviteCode = iinviteCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public BigDecimal getLatitude() {
        return latitude;
    }

    public void setLatitude(BigDecimal latitude) {
        this.latitude = latitude;
    }

    public BigDecimal getLongitude() {
        return longitude;
    }

    public void setLongitude(BigDecimal longitude) {
        this.longitude = longitude;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * The head field is declared below its accessors; declaration order does not matter to Java,
     * so these compile and behave like the other accessors.
     */
    public Integer getHead() {
        return head;
    }

    public void setHead(Integer head) {
        this.head = head;
    }

    private Integer head;

    public String getTeacherAlias() {
        return teacherAlias;
    }

    public void setTeacherAlias(String teacherAlias) {
        this.teacherAlias = teacherAlias;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getAdWeight() {
        return adWeight;
    }

    public void setAdWeight(Integer adWeight) {
        this.adWeight = adWeight;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getCoachType() {
        return coachType;
    }

    public void setCoachType(String coachType) {
        this.coachType = coachType;
    }

    public String getTeacherAbstract() {
        return teacherAbstract;
    }

    public void setTeacherAbstract(String teacherAbstract) {
        this.teacherAbstract = teacherAbstract;
    }

    public Integer getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(Integer studentCount) {
        this.studentCount = studentCount;
    }

    public String getLectureAddr() {
        return lectureAddr;
    }

    public void setLectureAddr(String lectureAddr) {
        this.lectureAddr = lectureAddr;
    }

    public BigDecimal getLecturePrice() {
        return lecturePrice;
    }

    public void setLecturePrice(BigDecimal lecturePrice) {
        this.lecturePrice = lecturePrice;
    }

    public Integer getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(Integer avgScore) {
        this.avgScore = avgScore;
    }

    public Integer getServiceScore() {
        return serviceScore;
    }

    public void setServiceScore(Integer serviceScore) {
        this.serviceScore = serviceScore;
    }

    public Integer getExteriorScore() {
        return exteriorScore;
    }

    public void setExteriorScore(Integer exteriorScore) {
        this.exteriorScore = exteriorScore;
    }

    public Integer getLectureScore() {
        return lectureScore;
    }

    public void setLectureScore(Integer lectureScore) {
        this.lectureScore = lectureScore;
    }

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public String getAdContent() {
        return adContent;
    }

    public void setAdContent(String adContent) {
        this.adContent = adContent;
    }

    public Integer getTechRangeId() {
        return techRangeId;
    }

    public void setTechRangeId(Integer techRangeId) {
        this.techRangeId = techRangeId;
    }

    /**
     * The accessor name uses techType00 while the field is TechType00; the setter writes the
     * capitalised field through this.
     */
    public String getTechType00() {
        return TechType00;
    }

    public void setTechType00(String techType00) {
        this.TechType00 = techType00;
    }

    public String getTechType01() {
        return TechType01;
    }

    public void setTechType01(String techType01) {
        this.TechType01 = techType01;
    }

    public String getTechType02() {
        return TechType02;
    }

    public void setTechType02(String techType02) {
        this.TechType02 = techType02;
    }

    public String getGeoHash() {
        return geoHash;
    }

    public void setGeoHash(String geoHash) {
        this.geoHash = geoHash;
    }

    public String getDisplayAddr() {
        return displayAddr;
    }

    public void setDisplayAddr(String displayAddr) {
        this.displayAddr = displayAddr;
    }

    public Integer getUpdateUserId() {
        return updateUserId;
    }

    public void setUpdateUserId(Integer updateUserId) {
        this.updateUserId = updateUserId;
    }

    /**
     * Returns the stored Date itself; since Date is mutable, a caller calling setTime on the
     * result changes this object's updateDt.
     */
    public Date getUpdateDt() {
        return updateDt;
    }

    public void setUpdateDt(Date updateDt) {
        this.updateDt = updateDt;
    }

    public String getSelfAssessment() {
        return selfAssessment;
    }

    public void setSelfAssessment(String selfAssessment) {
        this.selfAssessment = selfAssessment;
    }

    public BigDecimal getInstitutionprice() {
        return institutionprice;
    }

    public void setInstitutionprice(BigDecimal institutionprice) {
        this.institutionprice = institutionprice;
    }

    public Integer getPublic_price() {
        return public_price;
    }

    public void setPublic_price(Integer public_price) {
        this.public_price = public_price;
    }

    public Integer getSnratingNum() {
        return snratingNum;
    }

    public void setSnratingNum(Integer snratingNum) {
        this.snratingNum = snratingNum;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    /**
     * Returns the stored list reference; setPriceSpaces keeps the list it is given, so this object
     * and its caller share the same list.
     */
    public List<PriceSpaceVO> getPriceSpaces() {
        return priceSpaces;
    }

    public void setPriceSpaces(List<PriceSpaceVO> priceSpaces) {
        this.priceSpaces = priceSpaces;
    }

    /**
     * Plain accessor pair; the value is stored and returned unchanged, with no validation or
     * formatting.
     */
    public String getChatUsername() {
        return chatUsername;
    }

    public void setChatUsername(String chatUsername) {
        this.chatUsername = chatUsername;
    }

}
