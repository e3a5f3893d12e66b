package com.bu54.net.vo;

/**
 * The name CourseInfo uses for a teacher course; the class is TeacherCourseVO, which
 * ZJsonConstants registers under the key "TeacherCourse".
 */
public class TeacherCourse extends TeacherCourseVO {

	private static final long serialVersionUID = 1L;
}
