/*
 * Carries schedules waiting to be published, in a list created empty, and one preview schedule;
 * the object is serialisable.
 */
package com.bu54.data;

import com.bu54.net.vo.CourseScheduleVO;

import java.io.Serializable;
import java.util.ArrayList;

public class EditCourseItem implements Serializable {
    public ArrayList<CourseScheduleVO> waitForPublishSchedules;
    public CourseScheduleVO preViewSchedule;


    public EditCourseItem() {
        waitForPublishSchedules = new ArrayList<CourseScheduleVO>();
    }
}
