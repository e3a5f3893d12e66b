/*
 * Nine school subjects, each pairing a two-letter code with its Chinese display name, and
 * getCourse turns a code back into its constant. The fields are public and have setters, so
 * changing one constant's code or name affects every user of that constant for the rest of the
 * process.
 */
package com.bu54.util;

public enum CourseEnum {
	 yuwen("YW", "语文"),
	 shuxue("SX", "数学"),
	 yingyu("YY", "英语"),
	 shengwu("SW", "生物"),
	 zhengzhi("ZZ", "政治"),
	 dili("DL", "地理"),
	 lishi("LS", "历史"),
	 wuli("WL", "物理"),
	 huaxue("HX", "化学")
	   ;

	   public String courseCode;
	   public String courseName;

	   public String getCourseCode() {
			return courseCode;
		}

		public void setCourseCode(String courseCode) {
			this.courseCode = courseCode;
		}

		public String getCourseName() {
			return courseName;
		}

		public void setCourseName(String courseName) {
			this.courseName = courseName;
		}

	private CourseEnum(String courseCode, String courseName) {
		   this.courseCode = courseCode;
		   this.courseName = courseName;
	   }
	   
	   /**
	    * Matches against literal codes rather than each constant's courseCode field, so lookups
	    * ignore any setCourseCode change; a null, unknown or lower-case code returns null.
	    */
	   public static CourseEnum getCourse(String courseCode) {
		   CourseEnum course = null;
		   if("YW".equals(courseCode)) {
			   course = yuwen;
		   } else if("SX".equals(courseCode)) {
			   course = shuxue;
		   } else if("YY".equals(courseCode)) {
			   course = yingyu;
		   } else if("SW".equals(courseCode)) {
			   course = shengwu;
		   } else if("LS".equals(courseCode)) {
			   course = lishi;
		   } else if("ZZ".equals(courseCode)) {
			   course = zhengzhi;
		   } else if("DL".equals(courseCode)) {
			   course = dili;
		   } else if("WL".equals(courseCode)) {
			   course = wuli;
		   } else if("HX".equals(courseCode)) {
			   course = huaxue;
		   }
		   return course;
	   }
}
