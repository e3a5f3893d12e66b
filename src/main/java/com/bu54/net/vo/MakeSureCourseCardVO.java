/*
 * Serializable value object holding teacher and student ids, an hour count, an ids string and an
 * order id, all as strings, with no logic of its own.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class MakeSureCourseCardVO implements Serializable
{

    private static final long serialVersionUID = 2300351858876908175L;
    /**
     * The first three fields are public while ids and order_id are private, so callers may write
     * the first three directly but must use the accessors for the last two.
     */
    public String teacher_id;
    public String student_id;
    public String hours;
    private String ids;
    private String order_id;

    public String getTeacher_id()
    {
        return teacher_id;
    }

    public void setTeacher_id(String teacher_id)
    {
        this.teacher_id = teacher_id;
    }

    public String getStudent_id()
    {
        return student_id;
    }

    public void setStudent_id(String student_id)
    {
        this.student_id = student_id;
    }

    public String getHours()
    {
        return hours;
    }

    public void setHours(String hours)
    {
        this.hours = hours;
    }

    public String getIds()
    {
        return ids;
    }

    public void setIds(String ids)
    {
        this.ids = ids;
    }

    public String getOrder_id()
    {
        return order_id;
    }

    public void setOrder_id(String order_id)
    {
        this.order_id = order_id;
    }

}
