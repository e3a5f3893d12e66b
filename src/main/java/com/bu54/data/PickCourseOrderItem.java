/*
 * Groups a course's original schedule with its order and preview lists, creates each list on the
 * first add, and finds the chosen entry in each by status.
 */
package com.bu54.data;

import com.bu54.net.vo.CourseScheduleVO;

import java.io.Serializable;
import java.util.ArrayList;

public class PickCourseOrderItem implements Serializable {
    /**
     * 被挑选成功的预约上课信息
     */
    public ArrayList<CourseScheduleVO> orderSchedule;

    /**
     * 原始的上课信息
     */
    public CourseScheduleVO originalSchedule;

    /**
     * 预约上课信息
     */
    public ArrayList<CourseScheduleVO> previewSchedules;

    /**
     * Returns the first preview with status 5, or null when none matches or the list is null or
     * empty.
     */
    public CourseScheduleVO getPickedPreviewSchedule() {
        if (previewSchedules != null && previewSchedules.size() > 0) {
            for (CourseScheduleVO vo : previewSchedules) {
                if (vo.getStatus() == 5) {
                    return vo;
                }
            }
        }

        return null;
    }

    /**
     * Returns the first order entry that has an id and status 2; entries without an id are
     * skipped, and null means none matched.
     */
    public CourseScheduleVO getPickedOrderSchedule() {
        if (orderSchedule != null && orderSchedule.size() > 0) {
            for (CourseScheduleVO vo : orderSchedule) {
                if (vo.getId() != null && vo.getStatus() == 2) {
                    return vo;
                }
            }
        }
        return null;
    }

    /**
     * The list stays null until the first add; nulls and repeats are appended as given.
     */
    public void putPreviewSchedule(CourseScheduleVO newSchedule) {
        if (previewSchedules == null) {
            previewSchedules = new ArrayList<CourseScheduleVO>();
        }
        previewSchedules.add(newSchedule);
    }

    public void putOrderSchedule(CourseScheduleVO schedule) {
        if (orderSchedule == null) {
            orderSchedule = new ArrayList<CourseScheduleVO>();
        }
        orderSchedule.add(schedule);
    }


}
