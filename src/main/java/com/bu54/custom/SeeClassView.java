/*
 * Draws a one-week timetable grid and turns taps on it into course callbacks. The width found in
 * onMeasure goes to Surface.init, which lays out seven day columns after a narrow side column, a
 * header with day-of-month numbers and weekday names, and fifteen hourly rows from 7 to 22. onDraw
 * paints that grid and then, according to showMode, a colored block for each schedule of the Week
 * given to setData, placed vertically by getPositionYByTimeStamp. All per-schedule drawing shares
 * one Paint, cellBgPaint: its color is set from the schedule status first, and the discount icon
 * and text colors are then chosen by reading that color back, so this order must hold. onTouch
 * treats a short press as a tap, maps it to a day column and a schedule, and either toggles a pick
 * between status 1 and 5 or forwards it to listeners.
 */
package com.bu54.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bu54.adapter.PagerAdapterPublishClass;
import com.bu54.application.Bu54Application;
import com.bu54.bean.Day;
import com.bu54.bean.Week;
import com.bu54.db.MetaDbManager;
import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.net.vo.StudentCourseItemVO;
import com.bu54.net.vo.TeacherCourseVO;
import com.bu54.util.BusinessUtil;
import com.bu54.util.WeekDate;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class SeeClassView extends View implements View.OnTouchListener {
    /**
     * Fifteen hourly rows cover 7:00 to 22:00; drawSideTimeText loops from 0 to rowNum inclusive,
     * so it needs rowNum + 1 labels in sideTimeText.
     */
    int rowNum = 15;
    /**
     * Day columns, Monday first; also used by Surface.init to split the width and by initBoxPath
     * to draw the inner vertical lines.
     */
    int colNum = 7;
    // 和head高度相同
    int mHeadHeight;
    int mCellHeight;
    /**
     * Screen coordinates of the last ACTION_DOWN, compared with the up position in onTouch to tell
     * a tap from a drag.
     */
    float rawX = 0;
    float rawY = 0;
    // 本组在所有组中的位置
    int myPosition = -1;
    // 当前选中的组在整个pager中的位置，-1表示尚未选择
    int currentPagerPosition = 0;
    /**
     * Receives the touched schedule and its date in pick mode and in the teacher and default
     * modes.
     */
    private SeeClassGroupView.OnCourseClickListener mOnCourseClickListener;
    private PagerAdapterPublishClass.OnSelectNewPagerListener mOnSelectNewPagerListener;

    private SeeClassGroupView.OnViewClickListener mOnViewClickListener;

    /**
     * Sixteen labels, one per horizontal line from the top of the body (7) to the bottom (22); the
     * labels at the positions of 12 and 18 are text rather than numbers.
     */
    public String[] sideTimeText = new String[]{"7", "8", "9", "10", "11", "中",
            "13", "14", "15", "16", "17", "晚", "19", "20", "21", "22"};
    /**
     * Decoded once in init; bitmap is the check mark drawn on selected (status 5) blocks.
     */
    private Bitmap bitmap, mBitmapTriangle, mBitmapStuToProcess,
            mBitmapTeacherWaitForProcess, mBitmapCourseLocked;
    String[] subjectTexts = {"上", "下", "晚"};
    /**
     * Course lookup keyed by course id. getDisCountBitmap reads it without a null check, so every
     * mode that draws blocks needs this map set and holding each schedule's course id.
     */
    private HashMap<Integer, TeacherCourseVO> mTeacherCourseMap = null;
    private boolean selectAble;

    /**
     * -1 matches none of the drawing branches in onDraw, so only the grid is drawn; onTouch
     * handles it like the teacher mode.
     */
    private int showMode = -1;

    private Week mWeekData;
    private Bitmap bitmapDiscountYellow;

    private Bitmap bitmapDiscountGrey;

    private Bitmap bitmapDiscountGreen;
    private Surface surface;
    /**
     * Student course items used to refine the color of schedules with status 3 through
     * BusinessUtil.getStuScheduleStatus.
     */
    private ArrayList<StudentCourseItemVO> mCourseStatus;
    /**
     * Monday of the shown week; it drives the header date numbers and the date passed with a
     * touched schedule. It starts from the application's current date and can be replaced through
     * setMonday.
     */
    Date mMonday;
    Date date;

    public SeeClassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SeeClassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeeClassView(Context context) {
        super(context);
        init();
    }

    /**
     * Shared by all three constructors: decodes every bitmap, requests full width when layout
     * params already exist, creates the Surface, registers the view as its own touch listener and
     * computes the current week's Monday.
     */
    private void init() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_duigou);

        mBitmapTriangle = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_triangle_edit_crousw);

        mBitmapStuToProcess = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_wait_for_process);

        mBitmapTeacherWaitForProcess = BitmapFactory.decodeResource(
                getResources(), R.drawable.icon_class_handle);

        mBitmapCourseLocked = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_coures_lock20m);

        bitmapDiscountYellow = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_discount_yellow);

        bitmapDiscountGrey = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_discount_grey);

        bitmapDiscountGreen = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_discount_green);

        // Only set when params already exist; otherwise the width comes from whatever layout
        // params the parent assigns later.
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
        }
        // Only default sizes exist here; the geometry fields and every Paint stay empty until
        // onMeasure calls surface.init, so drawing depends on a measure pass first.
        surface = new Surface();

        setOnTouchListener(this);
        date = Bu54Application.getInstance().getCurrentDate();
        mMonday = WeekDate.getMonday(date);
    }

    /**
     * Returning true on ACTION_DOWN keeps the gesture with this view so the matching up event
     * arrives. An up or cancel event counts as a tap only if the finger moved less than 10 pixels
     * in total: from down (100,200) to up (106,208), d = sqrt(36 + 64) = 10, which is not a tap.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                rawX = event.getRawX();
                rawY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            // A cancel event is handled exactly like a lift, so a cancelled press that did not
            // move still acts as a tap.
            case MotionEvent.ACTION_CANCEL:
                float upX = event.getRawX();
                float upY = event.getRawY();

                double d = Math.sqrt((upX - rawX) * (upX - rawX) + (upY - rawY)
                        * (upY - rawY));

                // Cleared so a stray up event without a matching down is measured from the origin
                // and will usually be too far away to count.
                rawX = 0.0f;
                rawY = 0.0f;

                // 移动距离过大时不视为点击
                if (d >= 10) {
                    return false;
                }

                // Pick mode changes schedule status in place, so the view is invalidated to redraw
                // the check marks; only this branch consumes the event.
                if (showMode == SeeClassGroupView.SHOW_MODE_STUDENT_PICK_COURSE) {
                    processPickCourseTouchEvent(event);
                    refresh();
                } else if (showMode == SeeClassGroupView.SHOW_MODE_TEACHER_DETAIL) {
                    return processTeacherDetailTouchEvent(event);
                } else {
                    processTeacherTouchEvent(event);
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The white fill covers the whole surface first, then header and side labels, then the grid
     * lines, and last the mode's blocks, which cover the grid lines inside each cell.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // cellBgPaint is also the block paint, so its color is set to the background here and then
        // reset for each schedule.
        surface.cellBgPaint.setColor(surface.bgColor);
        canvas.drawRect(0, 0, surface.width, surface.height,
                surface.cellBgPaint);

        drawWeekText(canvas);
        drawSideTimeText(canvas);
        canvas.drawPath(surface.boxPath, surface.borderPaint);

        if (showMode == SeeClassGroupView.SHOW_MODE_TEACHER) {
            drawTeacherSubjectsBg(canvas);
        } else if (showMode == SeeClassGroupView.SHOW_MODE_STUDENT) {
            drawStudentSubjectsBg(canvas);
        } else if (showMode == SeeClassGroupView.SHOW_MODE_TEACHER_DETAIL) {
            drawTeacherDetail(canvas);
        } else if (showMode == SeeClassGroupView.SHOW_MODE_STUDENT_PICK_COURSE) {
            drawStudentPickCourse(canvas);
        }

        super.onDraw(canvas);
    }

    /**
     * 学生定时约课
     *
     * @param canvas
     */

    private void drawTeacherDetail(Canvas canvas) {
        // Detail mode draws each day with drawStudentPickCourseDay, the same routine as pick mode.
        // The orange preset only matters for a schedule whose status is none of 1, 2, 3 or 5: that
        // schedule keeps the color left by the previous one.
        surface.cellBgPaint.setColor(getResources()
                .getColor(R.color.color_orange));
        if (mWeekData != null) {
            // Column x positions start after the side column; with a width of 720 the side column
            // is 62 and each day 94, so column 2 spans 250 to 344.
            for (int col = 0; col < 7; col++) {
                Day day = mWeekData.getDayOfWeek(col);
                if (day != null) {
                    int cellTopLeftX = surface.sideWidth + surface.cellWidth
                            * col;
                    int cellRightBottomX = cellTopLeftX + surface.cellWidth;
                    drawStudentPickCourseDay(day, cellTopLeftX, cellRightBottomX,
                            canvas);
                }
            }

        }
    }

    /**
     * Colors and fills each schedule of a day by status and puts a check mark on selected ones,
     * like drawStudentPickCourseDay but without the discount icon or hour text.
     */
    @SuppressWarnings("unused")
    private void drawTeacherDetailDay(Day day, float cellTopLeftX,
                                      float cellRightBottomX, Canvas canvas) {

        // Merges morning, afternoon and evening lists in that order; a null list is skipped.
        ArrayList<CourseScheduleVO> data = new ArrayList<CourseScheduleVO>();
        if (day.schedule1 != null) {
            data.addAll(day.schedule1);
        }
        if (day.schedule2 != null) {
            data.addAll(day.schedule2);
        }
        if (day.schedule3 != null) {
            data.addAll(day.schedule3);
        }
        for (CourseScheduleVO schedule : data) {
            int status = schedule.getStatus();
            // Status 1 is an open slot: grey once BusinessUtil reports it as past on this day,
            // orange otherwise.
            if (status == 1) {
                boolean overDate = BusinessUtil.isScheduleOverDateOnOneDay(
                        schedule, day.date);
                if (overDate) {// 如果过期，则显示灰色背景
                    surface.cellBgPaint.setColor(surface.bgColorLightGrey);
                } else {
                    surface.cellBgPaint.setColor(surface.bgColorOrange);
                }
            } else if (status == 2) {
                surface.cellBgPaint.setColor(surface.bgColorLightGrey);
            } else if (status == 3) {
                surface.cellBgPaint.setColor(surface.bgColorLightGrey);
            } else if (status == 5) {// 时间选中
                surface.cellBgPaint.setColor(surface.bgColorOrange);
            }
            Date startTime = WeekDate.fomatScheduleHour2Date(
                    schedule.getStartHour(), day.date);
            Date endTime = WeekDate.fomatScheduleHour2Date(
                    schedule.getEndHour(), day.date);
            int cellTopY = getPositionYByTimeStamp(startTime);
            int cellBottomY = getPositionYByTimeStamp(endTime);

            // The one-pixel inset on each side leaves the grid lines visible around the block.
            canvas.drawRect(cellTopLeftX + 1, cellTopY + 1, cellRightBottomX
                            - 1, cellBottomY - 1,
                    surface.cellBgPaint);

            if (status == 5) {
                // isChangeSelectPager may call OnFristSelectPager, so merely drawing a selected
                // block can fire that callback.
                if (!isChangeSelectPager()) {
                    drawBitmap(cellTopLeftX, cellTopY, cellRightBottomX,
                            cellBottomY, bitmap, new Paint(), canvas);
                }
            }
        }
    }

    /**
     * 画课时text
     *
     */
    private void drawHours(Canvas canvas) {
        // Writes the block length as hour text in the left half of each block, in a band one third
        // of a cell width tall at the block's top. The length is the difference of the two hour
        // values divided by 10: 80 to 95 gives 1.5 and the text 1.5h.
        if (mWeekData != null && mTeacherCourseMap != null) {
            for (int col = 0; col < 7; col++) {
                Day day = mWeekData.getDayOfWeek(col);
                if (day != null) {
                    int cellTopLeftX = surface.sideWidth + surface.cellWidth
                            * col;
                    int cellRightBottomX = cellTopLeftX + surface.cellWidth / 2;
                    ArrayList<CourseScheduleVO> data = day.getAllSchedules();
                    for (CourseScheduleVO schedule : data) {
                        Date startTime = WeekDate.fomatScheduleHour2Date(
                                schedule.getStartHour(), day.date);
                        Date endTime = WeekDate.fomatScheduleHour2Date(
                                schedule.getEndHour(), day.date);
                        int cellTopY = getPositionYByTimeStamp(startTime);
                        int cellBottomY = cellTopY + surface.cellWidth / 3;
                        float hours = (schedule.getEndHour().intValue() - schedule
                                .getStartHour().intValue()) / 10f;
                        drawText(cellTopLeftX + 3, cellTopY, cellRightBottomX,
                                cellBottomY, hours + "h",
                                surface.hoursTextPaint, canvas);
                    }
                }
            }
        }
    }

    /**
     * 画折扣text
     *
     */
    private void drawDiscount(Canvas canvas) {
        // Marks discounted blocks with the "惠" character in the bottom-right square. Because &&
        // binds tighter than ||, the test reads: a day discount with day part 1 or 2, or a night
        // discount with day part 3. Unlike getDisCountBitmap, it does not skip weekends or a
        // discount of 1, and each schedule's course must be in mTeacherCourseMap.
        if (mWeekData != null && mTeacherCourseMap != null) {
            for (int col = 0; col < 7; col++) {
                Day day = mWeekData.getDayOfWeek(col);
                if (day != null) {
                    int cellTopLeftX = surface.sideWidth + surface.cellWidth
                            * col;
                    int cellRightBottomX = cellTopLeftX + surface.cellWidth;
                    // The right edge is taken from the full cell before the left edge moves to the
                    // middle, so the text box is the right half.
                    cellTopLeftX = cellTopLeftX + surface.cellWidth / 2;
                    ArrayList<CourseScheduleVO> data = new ArrayList<CourseScheduleVO>();
                    if (day.schedule1 != null) {
                        data.addAll(day.schedule1);
                    }
                    if (day.schedule2 != null) {
                        data.addAll(day.schedule2);
                    }
                    if (day.schedule3 != null) {
                        data.addAll(day.schedule3);
                    }

                    for (CourseScheduleVO schedule : data) {
                        TeacherCourseVO teacherCourseVO = mTeacherCourseMap
                                .get(schedule.getCourseId());
                        if (teacherCourseVO.getWorkDayDiscount() != null
                                && (schedule.getDayPart().intValue() == 1 || schedule
                                .getDayPart().intValue() == 2)
                                || teacherCourseVO.getWorkDayNightDiscount() != null
                                && schedule.getDayPart().intValue() == 3) {
                            Date startTime = WeekDate.fomatScheduleHour2Date(
                                    schedule.getStartHour(), day.date);
                            Date endTime = WeekDate.fomatScheduleHour2Date(
                                    schedule.getEndHour(), day.date);
                            int cellTopY = getPositionYByTimeStamp(startTime);
                            int cellBottomY = getPositionYByTimeStamp(endTime);
                            // The top is recomputed so the box is half a cell width tall and ends
                            // at the block's bottom.
                            cellTopY = cellBottomY - surface.cellWidth / 2;
                            // White text is drawn on the colored block; this also changes the
                            // shared daypartTextPaint for later use.
                            surface.daypartTextPaint.setColor(surface.bgColor);
                            drawText(cellTopLeftX, cellTopY, cellRightBottomX,
                                    cellBottomY, "惠",
                                    surface.daypartTextPaint, canvas);
                        }
                    }
                }
            }
        }
    }

    public void setOnSelectNewPagerListener(
            PagerAdapterPublishClass.OnSelectNewPagerListener onSelectNewPagerListener) {
        // Told when this group first takes the selection and when a tap asks to move the selection
        // into this group.
        mOnSelectNewPagerListener = onSelectNewPagerListener;
    }

    public void setMyPosition(int myPosition) {
        this.myPosition = myPosition;
    }

    /**
     * -1 means no group holds a selection yet; isChangeSelectPager reads this against myPosition.
     */
    public void setCurrentPagerPosition(int currentPagerPosition) {
        this.currentPagerPosition = currentPagerPosition;
    }

    /**
     * <p/>
     * 进入本函数条件 【1】有一方尚未选择时间 【2】已经选择的时间位于不同的组
     */
    private boolean isChangeSelectPager() {
        // Three cases: current equal to mine gives false with no callback; current -1 with mine 3
        // calls OnFristSelectPager(3) and gives false, so the caller goes on selecting here;
        // current 1 with mine 3 gives true, meaning another group holds the selection.
        boolean isChangeSelectPager = false;
        // 位于不同的组
        if (currentPagerPosition != myPosition) {
            if (currentPagerPosition == -1) {// 尚未选择
                if (mOnSelectNewPagerListener != null) {
                    mOnSelectNewPagerListener.OnFristSelectPager(myPosition);
                }
            } else {
                isChangeSelectPager = true;
            }
        }
        return isChangeSelectPager;
    }

    /**
     * Returns a 1-based day column. With sideWidth 62 and cellWidth 94, x = 200 gives floor(138 /
     * 94) + 1 = 2 (Tuesday), and x = 30 gives floor(-0.34) + 1 = 0. Math.floor matters here:
     * truncation would turn -0.34 into 0 and report Monday for a touch in the side column.
     */
    private int getTouchedDayOfWeek(MotionEvent event) {
        int rawX = (int) event.getX();
        int rawY = (int) event.getY();
        int col = (int) Math.floor((rawX - surface.sideWidth) / (float) surface.cellWidth);
        return col + 1;
    }

    /**
     * Returns the first schedule of the touched day whose vertical span contains the touch y,
     * checking morning, afternoon and evening lists in order. Returns null without week data, for
     * a touch in the side column, for a missing day, or when no span matches. Span ends are
     * inclusive, so a touch exactly where two blocks meet picks the one listed first.
     */
    private CourseScheduleVO getTouchedCourseSchedule(MotionEvent event) {
        CourseScheduleVO courseSchedule = null;
        if (mWeekData == null) {
            return courseSchedule;
        }
        boolean isFetched = false;
        int touchY = (int) (event.getY());
        int touchedDayOfWeek = getTouchedDayOfWeek(event);
        // A value below 1 means the side time column was touched.
        if (touchedDayOfWeek < 1) {
            return courseSchedule;
        }
        Day day = mWeekData.getDayOfWeek(touchedDayOfWeek - 1);
        if (day != null) {
            ArrayList<CourseScheduleVO> data = new ArrayList<CourseScheduleVO>();
            if (day.schedule1 != null) {
                data.addAll(day.schedule1);
            }
            if (day.schedule2 != null) {
                data.addAll(day.schedule2);
            }
            if (day.schedule3 != null) {
                data.addAll(day.schedule3);
            }
            for (CourseScheduleVO schedule : data) {
                Date startTime = WeekDate.fomatScheduleHour2Date(
                        schedule.getStartHour(), day.date);
                Date endTime = WeekDate.fomatScheduleHour2Date(
                        schedule.getEndHour(), day.date);
                int cellTopY = getPositionYByTimeStamp(startTime);
                int cellBottomY = getPositionYByTimeStamp(endTime);
                if (touchY >= cellTopY && touchY <= cellBottomY) {
                    courseSchedule = schedule;
                    isFetched = true;
                    break;
                }
            }
        }
        if (!isFetched) {
            courseSchedule = null;
        }
        return courseSchedule;
    }

    /**
     * Any tap in detail mode is reported with no schedule or date, and false lets the event
     * continue to other handlers.
     */
    private boolean processTeacherDetailTouchEvent(MotionEvent event) {
        if (mOnViewClickListener != null) {
            mOnViewClickListener.OnViewClick(null, null);
        }
        return false;
    }

    /**
     * 处理老师查看课程安排的点击事件
     */
    private void processTeacherTouchEvent(MotionEvent event) {
        // The touched date is Monday plus the column offset; the listener is only called when a
        // block was hit, so the side-column date is never passed on.
        CourseScheduleVO schedule = getTouchedCourseSchedule(event);
        int touchedDayOfWeek = getTouchedDayOfWeek(event);
        Date touchedDate = WeekDate.getNextDay(mMonday, touchedDayOfWeek - 1);

        if (schedule != null && mOnCourseClickListener != null) {
            mOnCourseClickListener.OnCourseClick(schedule, touchedDate);
        }
    }

    /**
     * Only an open (1) or already picked (5) slot that BusinessUtil does not report as past can
     * change. If another group holds the selection, the listener is asked to move to this group
     * and nothing toggles. Otherwise the status flips between 1 and 5 in the shared schedule
     * object, and the listener receives it.
     */
    private void processPickCourseTouchEvent(MotionEvent event) {
        CourseScheduleVO schedule = getTouchedCourseSchedule(event);
        int touchedDayOfWeek = getTouchedDayOfWeek(event);
        Date touchedDate = WeekDate.getNextDay(mMonday, touchedDayOfWeek - 1);

        if (schedule != null) {
            int status = schedule.getStatus();
            if (status == 1
                    || status == 5) {
                boolean overDate = BusinessUtil.isScheduleOverDateOnOneDay(
                        schedule, touchedDate);
                if (!overDate) {// 如果不过期才能选中
                    if (isChangeSelectPager()) {
                        if (mOnSelectNewPagerListener != null) {
                            mOnSelectNewPagerListener.OnSelectNewPager(myPosition);
                        }
                    } else {

                        if (status == 1) {
                            schedule.setStatus(5);
                        } else if (status == 5) {
                            schedule.setStatus(1);
                        }
                        if (mOnCourseClickListener != null) {
                            mOnCourseClickListener.OnCourseClick(schedule,
                                    touchedDate);
                        }
                    }
                }
            }
        }
    }

    /**
     * 学生定时约课
     *
     * @param canvas
     */
    private void drawStudentPickCourse(Canvas canvas) {
        // The orange preset only matters for a schedule whose status is none of 1, 2, 3 or 5; such
        // a schedule keeps the previous schedule's color.
        surface.cellBgPaint.setColor(getResources()
                .getColor(R.color.color_orange));
        if (mWeekData != null) {
            for (int col = 0; col < 7; col++) {
                Day day = mWeekData.getDayOfWeek(col);
                if (day != null) {
                    int cellTopLeftX = surface.sideWidth + surface.cellWidth
                            * col;
                    int cellRightBottomX = cellTopLeftX + surface.cellWidth;
                    drawStudentPickCourseDay(day, cellTopLeftX, cellRightBottomX,
                            canvas);
                }
            }
        }
    }

    /**
     * 学生定时约课
     *
     * @param canvas
     */
    private void drawStudentPickCourseDay(Day day, int cellTopLeftX,
                                          int cellRightBottomX, Canvas canvas) {

        // Order matters for each schedule: the status sets cellBgPaint's color before
        // getDisCountBitmap and getHourTextColor read that color back to choose the matching icon
        // and text color.
        ArrayList<CourseScheduleVO> data = day.getAllSchedules();
        for (CourseScheduleVO schedule : data) {
            int status = schedule.getStatus();
            if (status == 1) {
                boolean overDate = BusinessUtil.isScheduleOverDateOnOneDay(
                        schedule, day.date);
                if (overDate) {// 如果过期，则显示灰色背景
                    surface.cellBgPaint.setColor(surface.bgColorLightGrey);
                } else {
                    surface.cellBgPaint.setColor(surface.bgColorOrange);
                }
            } else if (status == 2) {// 已经预约
                surface.cellBgPaint.setColor(surface.bgColorLightGrey);
            } else if (status == 3) {// 已经上过
                surface.cellBgPaint.setColor(surface.bgColorLightGrey);
            } else if (status == 5) {// 时间选中
                surface.cellBgPaint.setColor(surface.bgColorOrange);
            }
            Date startTime = WeekDate.fomatScheduleHour2Date(
                    schedule.getStartHour(), day.date);
            Date endTime = WeekDate.fomatScheduleHour2Date(
                    schedule.getEndHour(), day.date);
            int cellTopY = getPositionYByTimeStamp(startTime);
            int cellBottomY = getPositionYByTimeStamp(endTime);

            canvas.drawRect(cellTopLeftX + 1, cellTopY + 1, cellRightBottomX
                    - 1, cellBottomY - 1, surface.cellBgPaint);

            if (status == 5) {
                // The check mark is only shown when this group holds the selection or no group
                // does yet.
                if (!isChangeSelectPager()) {
                    drawBitmap(cellTopLeftX, cellTopY, cellRightBottomX,
                            cellBottomY, bitmap, new Paint(), canvas);

                }
            }

            Bitmap discountIcon = getDisCountBitmap(schedule);
            if (discountIcon != null) {
                int dscWidth = discountIcon.getWidth();
                int dscHeight = discountIcon.getHeight();

                // The box is one pixel narrower and shorter than the icon, so drawBitmap's
                // centering places the icon at the block's bottom-right corner, just inside the
                // grid line.
                drawBitmap(cellRightBottomX - dscWidth, cellBottomY
                                - dscHeight, cellRightBottomX - 1,
                        cellBottomY - 1, discountIcon, new Paint(), canvas);
            }

            // 画字体hour
            String text = getHourText(schedule);
            // A box exactly as wide as the text makes drawText's centering land the text 5 pixels
            // from the block's left edge, vertically centered in one line height at the block's
            // top.
            int textWidth = (int) getTextWidth(surface.hoursTextPaint, text);
            int textHeight = (int) getTextHeight(surface.hoursTextPaint);
            surface.hoursTextPaint.setColor(getHourTextColor());
            drawText(cellTopLeftX + 5, cellTopY, cellTopLeftX + textWidth + 5,
                    cellTopY + textHeight, text, surface.hoursTextPaint, canvas);
        }
    }

    /**
     * 学生已选课程
     *
     * @param canvas
     */
    private void drawStudentSubjectsBg(Canvas canvas) {
        // The orange preset is what a schedule with a status other than 3 is drawn with when it
        // comes first; later ones keep the previous schedule's color.
        surface.cellBgPaint.setColor(getResources()
                .getColor(R.color.color_orange));
        if (mWeekData != null) {
            for (int col = 0; col < 7; col++) {
                Day day = mWeekData.getDayOfWeek(col);
                if (day != null) {
                    int cellTopLeftX = surface.sideWidth + surface.cellWidth
                            * col;
                    int cellRightBottomX = cellTopLeftX + surface.cellWidth;
                    drawStudentDay(day, cellTopLeftX, cellRightBottomX, canvas);
                }
            }

        }
    }

    /**
     * 学生已选课程
     *
     * @param canvas
     */
    private void drawStudentDay(Day day, int cellTopLeftX,
                                int cellRightBottomX, Canvas canvas) {

        // Only status 3 sets a color here. The student item status maps 0 to green, 1 to grey with
        // the pending icon, 2 to grey, 3 to grey with the pending icon, and any other value to
        // green; without student items it is green.
        ArrayList<CourseScheduleVO> data = day.getAllSchedules();
        for (CourseScheduleVO schedule : data) {
            boolean isStuWaitingForProcess = false;
            int status = schedule.getStatus();
            if (status == 3) {
                if (mCourseStatus != null) { // 扩展状态检查
                    int extentsionStatus = BusinessUtil.getStuScheduleStatus(
                            mCourseStatus, schedule, day.date);
                    if (extentsionStatus == 0) {
                        surface.cellBgPaint.setColor(surface.bgColorGreen);
                    } else if (extentsionStatus == 1) {
                        surface.cellBgPaint.setColor(surface.bgColorLightGrey); // 灰色
                        isStuWaitingForProcess = true; // 待处理
                    } else if (extentsionStatus == 2) {
                        surface.cellBgPaint.setColor(surface.bgColorLightGrey); // 灰色
                    } else if (extentsionStatus == 3) {
                        surface.cellBgPaint.setColor(surface.bgColorLightGrey); // 灰色
                        isStuWaitingForProcess = true; // 待处理
                    } else {
                        surface.cellBgPaint.setColor(surface.bgColorGreen);
                    }
                } else {
                    surface.cellBgPaint.setColor(surface.bgColorGreen);
                }
            }
            Date startTime = WeekDate.fomatScheduleHour2Date(
                    schedule.getStartHour(), day.date);
            Date endTime = WeekDate.fomatScheduleHour2Date(
                    schedule.getEndHour(), day.date);
            int cellTopY = getPositionYByTimeStamp(startTime);
            int cellBottomY = getPositionYByTimeStamp(endTime);
            canvas.drawRect(cellTopLeftX + 1, cellTopY + 1, cellRightBottomX
                    - 1, cellBottomY - 1, surface.cellBgPaint);
            // The icon box is the left half of the cell's width and the last half cell width of
            // the block's height; drawBitmap centers the icon in it.
            int bitmapRight = cellTopLeftX + surface.cellWidth / 2;
            int bitmapTop = cellBottomY - surface.cellWidth / 2;
            if (isStuWaitingForProcess) {
                drawBitmap(cellTopLeftX, bitmapTop, bitmapRight, cellBottomY,
                        mBitmapTeacherWaitForProcess, new Paint(), canvas);
            }

            Bitmap discountIcon = getDisCountBitmap(schedule);
            if (discountIcon != null) {
                int dscWidth = discountIcon.getWidth();
                int dscHeight = discountIcon.getHeight();

                drawBitmap(cellRightBottomX - dscWidth, cellBottomY
                                - dscHeight, cellRightBottomX - 1,
                        cellBottomY - 1, discountIcon, new Paint(), canvas);
            }

            // 画字体hour
            String text = getHourText(schedule);
            int textWidth = (int) getTextWidth(surface.hoursTextPaint, text);
            int textHeight = (int) getTextHeight(surface.hoursTextPaint);
            surface.hoursTextPaint.setColor(getHourTextColor());
            drawText(cellTopLeftX + 5, cellTopY, cellTopLeftX + textWidth + 5,
                    cellTopY + textHeight, text, surface.hoursTextPaint, canvas);

            // 画字体subject
            Integer courseId = schedule.getCourseId();
            // The subject name is centered over the whole block. When the map is set, the
            // schedule's course must be in it, because its subject code is read directly.
            if (mTeacherCourseMap != null) {
                TeacherCourseVO teacherCourseVO = mTeacherCourseMap
                        .get(courseId);
                String subjectCode = teacherCourseVO.getSubjectCode();
                String subjectName = MetaDbManager.getInstance(getContext())
                        .getSubjectName(subjectCode);
                surface.subjectTextPaint.setColor(getSubjectTextColor());
                drawText(cellTopLeftX, cellTopY, cellRightBottomX, cellBottomY,
                        subjectName, surface.subjectTextPaint, canvas);
            }

        }

    }

    /**
     * 老师已设课程
     *
     * @param canvas
     */
    private void drawTeacherSubjectsBg(Canvas canvas) {
        // As in the student view, the orange preset only reaches a first schedule whose status
        // sets no color.
        surface.cellBgPaint.setColor(getResources()
                .getColor(R.color.color_orange));
        if (mWeekData != null) {
            for (int col = 0; col < 7; col++) {
                Day day = mWeekData.getDayOfWeek(col);
                if (day != null) {
                    int cellTopLeftX = surface.sideWidth + surface.cellWidth
                            * col;
                    int cellRightBottomX = cellTopLeftX + surface.cellWidth;
                    drawTeacherDay(day, cellTopLeftX, cellRightBottomX, canvas);
                }
            }

        }
    }

    /**
     * 老师已设课程
     *
     * @param canvas
     */
    private void drawTeacherDay(Day day, int cellTopLeftX,
                                int cellRightBottomX, Canvas canvas) {

        // Status 1 is grey when BusinessUtil reports it as past, orange otherwise; 2 is green with
        // the lock icon; 3 uses the student item status: 0 green, 1 grey with the pending icon, 2
        // grey, 3 or any other value green, and green without student items. Lock and pending come
        // from different statuses, so the two icons never share the box in one pass.
        ArrayList<CourseScheduleVO> data = day.getAllSchedules();
        for (CourseScheduleVO schedule : data) {
            boolean isTacWaitingForProcess = false;
            boolean isLocked = false;
            int status = schedule.getStatus();
            if (status == 1) {
                boolean overDate = BusinessUtil.isScheduleOverDateOnOneDay(
                        schedule, day.date);
                if (overDate) {// 如果过期，则显示灰色背景
                    surface.cellBgPaint.setColor(surface.bgColorLightGrey);
                } else {
                    surface.cellBgPaint.setColor(surface.bgColorOrange);
                }
            } else if (status == 2) {// 被预约状态
                surface.cellBgPaint.setColor(surface.bgColorGreen);
                isLocked = true;
            } else if (status == 3) { // 已上课
                if (mCourseStatus != null) { // 学员状态检查
                    int extentsionStatus = BusinessUtil.getStuScheduleStatus(
                            mCourseStatus, schedule, day.date);
                    if (extentsionStatus == 0) {
                        surface.cellBgPaint.setColor(surface.bgColorGreen);
                    } else if (extentsionStatus == 1) {
                        surface.cellBgPaint.setColor(surface.bgColorLightGrey);
                        isTacWaitingForProcess = true;
                    } else if (extentsionStatus == 2) {
                        surface.cellBgPaint.setColor(surface.bgColorLightGrey); // 灰色
                    } else if (extentsionStatus == 3) {
                        surface.cellBgPaint.setColor(surface.bgColorGreen);
                    } else {
                        surface.cellBgPaint.setColor(surface.bgColorGreen);
                    }
                } else {
                    surface.cellBgPaint.setColor(surface.bgColorGreen);
                }
            }
            Date startTime = WeekDate.fomatScheduleHour2Date(
                    schedule.getStartHour(), day.date);
            Date endTime = WeekDate.fomatScheduleHour2Date(
                    schedule.getEndHour(), day.date);
            int cellTopY = getPositionYByTimeStamp(startTime);
            int cellBottomY = getPositionYByTimeStamp(endTime);

            canvas.drawRect(cellTopLeftX + 1, cellTopY + 1, cellRightBottomX
                    - 1, cellBottomY - 1, surface.cellBgPaint);
            int bitmapRight = cellTopLeftX + surface.cellWidth / 2;
            int bitmapTop = cellBottomY - surface.cellWidth / 2;

            if (isTacWaitingForProcess) {
                drawBitmap(cellTopLeftX, bitmapTop, bitmapRight, cellBottomY,
                        mBitmapTeacherWaitForProcess, new Paint(), canvas);
            }

            if (isLocked) {
                drawBitmap(cellTopLeftX, bitmapTop, bitmapRight, cellBottomY,
                        mBitmapCourseLocked, new Paint(), canvas);
            }

            Bitmap discountIcon = getDisCountBitmap(schedule);
            if (discountIcon != null) {
                int dscWidth = discountIcon.getWidth();
                int dscHeight = discountIcon.getHeight();

                drawBitmap(cellRightBottomX - dscWidth, cellBottomY
                                - dscHeight, cellRightBottomX - 1,
                        cellBottomY - 1, discountIcon, new Paint(), canvas);
            }

            // 画字体hour
            String text = getHourText(schedule);
            int textWidth = (int) getTextWidth(surface.hoursTextPaint, text);
            int textHeight = (int) getTextHeight(surface.hoursTextPaint);
            surface.hoursTextPaint.setColor(getHourTextColor());
            drawText(cellTopLeftX + 5, cellTopY, cellTopLeftX + textWidth + 5,
                    cellTopY + textHeight, text, surface.hoursTextPaint, canvas);

        }
    }

    /**
     * Grey blocks get the light text color; green, orange and any other background get white. The
     * result depends on cellBgPaint having already been set for the current schedule.
     */
    private int getHourTextColor() {
        int color = surface.bgColor;
        if (surface.cellBgPaint.getColor() == surface.bgColorGreen) {
            color = surface.bgColor;
        } else if (surface.cellBgPaint.getColor() == surface.bgColorLightGrey) {
            color = surface.textColorLight;
        } else if (surface.cellBgPaint.getColor() == surface.bgColorOrange) {
            color = surface.bgColor;
        }
        return color;
    }

    /**
     * Same mapping as getHourTextColor, used for the subject name.
     */
    private int getSubjectTextColor() {
        int color = surface.bgColor;
        if (surface.cellBgPaint.getColor() == surface.bgColorGreen) {
            color = surface.bgColor;
        } else if (surface.cellBgPaint.getColor() == surface.bgColorLightGrey) {
            color = surface.textColorLight;
        } else if (surface.cellBgPaint.getColor() == surface.bgColorOrange) {
            color = surface.bgColor;
        }
        return color;
    }

    /**
     * Hour values differ by tenths: start 80 and end 100 give 2.0 and the text 2.0h.
     */
    private String getHourText(CourseScheduleVO schedule) {
        float hours = (schedule.getEndHour().intValue() - schedule
                .getStartHour().intValue()) / 10f;
        return hours + "h";
    }

    /**
     * Weeks 6 and 7 never get an icon. On other days, day parts 1 and 2 need a day discount and
     * day part 3 a night discount that is present and not exactly 1; the Float is unboxed, so the
     * comparison is numeric. The icon variant matches the block's current color, and an unmatched
     * color gives null. Example: week 3, day part 2, discount 0.8, orange block gives the yellow
     * icon.
     */
    private Bitmap getDisCountBitmap(CourseScheduleVO schedule) {
        Bitmap bitmap = null;
        if (schedule.getWeek() != 7 && schedule.getWeek() != 6) {
            TeacherCourseVO teacherCourseVO = mTeacherCourseMap.get(schedule
                    .getCourseId());
            // 白天折扣
            Float discount = teacherCourseVO.getWorkDayDiscount();
            // 晚上折扣
            Float discountNight = teacherCourseVO.getWorkDayNightDiscount();

            if ((discount != null && discount != 1f
                    && (schedule.getDayPart().intValue() == 1 || schedule
                    .getDayPart().intValue() == 2))
                    || (discountNight != null && discountNight != 1f && schedule
                    .getDayPart().intValue() == 3)) {
                if (surface.cellBgPaint.getColor() == surface.bgColorGreen) {
                    bitmap = bitmapDiscountGreen;
                } else if (surface.cellBgPaint.getColor() == surface.bgColorLightGrey) {
                    bitmap = bitmapDiscountGrey;
                } else if (surface.cellBgPaint.getColor() == surface.bgColorOrange) {
                    bitmap = bitmapDiscountYellow;
                }
            }

        }
        return bitmap;
    }

    /**
     * Maps a time to a y coordinate: header height, plus one cell per hour after 7, plus minutes
     * scaled to a cell with integer division. With header 94 and cell 48, 9:30 gives 94 + 96 + 24
     * = 214. Hours before 7 or after 22 throw; 22:00 lands on the bottom line, and later minutes
     * in hour 22 fall below the grid.
     */
    private int getPositionYByTimeStamp(Date time) {
        int hour = time.getHours();
        int minutes = time.getMinutes();
        int tempHour = hour;
        if (tempHour < 7 || tempHour > 22) {
            throw new RuntimeException("课程时间错误");
        }
        tempHour = tempHour - 7;
        int dis = surface.headerHeight + surface.cellHeight * tempHour;
        return dis + (surface.cellHeight * minutes) / 60;
    }

    /**
     * Each label is centered in a box one cell high straddling its horizontal line, so the first
     * label sits on the header line and the last on the bottom line, half a cell below the body.
     */
    private void drawSideTimeText(Canvas canvas) {
        int cellTopLeftX = 0;
        int cellRightBottomX = surface.sideWidth;

        for (int row = 0; row <= rowNum; row++) {
            int cellTopY = surface.headerHeight + surface.cellHeight * row
                    - surface.cellHeight / 2;
            int cellBottomY = surface.headerHeight + surface.cellHeight * row
                    + surface.cellHeight / 2;

            drawText(cellTopLeftX, cellTopY, cellRightBottomX, cellBottomY,
                    sideTimeText[row], surface.weekTextPaint, canvas);
        }
    }

    /**
     * The top half of each header cell shows the day of the month for Monday plus the column's
     * days, so it wraps naturally at a month end; the bottom half shows the weekday name.
     */
    private void drawWeekText(Canvas canvas) {
        int headerHeight2 = surface.headerHeight / 2;
        for (int col = 0; col < surface.weekText.length; col++) {
            String dateStr = "" + new Date(mMonday.getTime() + col * WeekDate.ONE_DAY_STAMP).getDate();
            int cellTopLeftX = surface.sideWidth + surface.cellWidth * col;
            int cellRightBottomX = surface.sideWidth + (col + 1)
                    * surface.cellWidth;

            // 数字日期
            drawText(cellTopLeftX, 0, cellRightBottomX, headerHeight2, dateStr,
                    surface.dateTextPaint, canvas);

            // 星期
            drawText(cellTopLeftX, headerHeight2, cellRightBottomX, surface.headerHeight,
                    surface.weekText[col], surface.weekTextPaint, canvas);
        }
    }

    /**
     * Centers the text in the given box both ways; null or empty text is not drawn.
     */
    private void drawText(int left, int top, int right, int bottom, String text,
                          Paint paint, Canvas canvas) {
        if (!TextUtils.isEmpty(text)) {
            canvas.drawText(text, getTextPositionX(left, right, paint, text),
                    getTextPositionY(top, bottom, paint), paint);
        }
    }

    /**
     * Centers the bitmap in the box, with the offsets truncated to whole pixels: a 30-pixel icon
     * in 100 to 194 starts at x = (94 - 30) / 2 + 100 = 132.
     */
    private void drawBitmap(float leftX, float topY, float rightX,
                            float bottomY, Bitmap bitmap, Paint paint, Canvas canvas) {

        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();
        int dx = (int) ((rightX - leftX - imgWidth) / 2f + leftX);
        int dy = (int) ((bottomY - topY - imgHeight) / 2f + topY);

        canvas.drawBitmap(bitmap, dx, dy, paint);

    }

    /**
     * Only stores the week; refresh must be called for it to appear.
     */
    public void setData(Week week) {
        this.mWeekData = week;
    }

    public void setAllCourseMap(HashMap<Integer, TeacherCourseVO> teacherCourseMap) {
        mTeacherCourseMap = teacherCourseMap;
    }

    public void setHeadHeight(int headHeight) {
        mHeadHeight = headHeight;
    }

    public void setCellHeight(int cellHeight) {
        mCellHeight = cellHeight;
    }

    /**
     * The width comes from the parent's measure, and Surface.init rebuilds geometry and paints
     * from it. The height is the grid plus half a cell, so the last side label, which extends half
     * a cell below the bottom line, fits: header 94 and cell 48 give 94 + 720 + 24 = 838.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();

        int initWidth = MeasureSpec.makeMeasureSpec(width,
                MeasureSpec.EXACTLY);
        surface.init(width);
        int initHeight = MeasureSpec.makeMeasureSpec(surface.height
                        + surface.cellHeight / 2,
                MeasureSpec.EXACTLY);
        setMeasuredDimension(initWidth, initHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        getPaddingLeft();
        getPaddingRight();
        getPaddingTop();
        getPaddingBottom();

        getMeasuredWidth();
        getMeasuredHeight();

        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Ascent is negative, so descent minus ascent is the full line height, rounded up.
     */
    private float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (float) Math.ceil(fm.descent - fm.ascent);
    }

    private float getTextWidth(Paint paint, String text) {
        return paint.measureText(text);
    }

    private float getTextPositionX(int topleftX, int rightBottomX, Paint paint,
                                   String text) {
        int width = rightBottomX - topleftX;
        return topleftX + (width - getTextWidth(paint, text)) / 2;
    }

    /**
     * Returns a baseline at the box center plus half the line height, moved up 5 pixels: box 0 to
     * 50 with line height 20 gives 25 + 10 - 5 = 30.
     */
    private float getTextPositionY(float topleftY, float rightBottomY,
                                   Paint paint) {
        float textHeight = getTextHeight(paint);
        return (rightBottomY - topleftY) / 2f + topleftY
                + textHeight / 2f - 5;
    }

    /**
     * Schedules onDraw; data setters do not do this themselves.
     */
    public void refresh() {
        invalidate();
    }

    /**
     * Holds the grid geometry, colors and paints. init rebuilds everything from the measured width
     * on each measure pass.
     */
    private class Surface {
        public int cellHeight = 48;
        public int headerHeight = 102;
        public int width;
        public int height;
        public int bodyWidth;

        public int sideWidth;
        public int cellWidth;
        public int headerWidth;
        public int borderWidth;
        /**
         * White serves as the page background and as the text color on green and orange blocks.
         */
        public int bgColor = Color.parseColor("#FFFFFF");

        private int borderColor = Color.parseColor("#D7D7D7");
        private int weekTextColor = getResources().getColor(
                R.color.text_color_light);

        private int dateTextColor = getResources().getColor(
                R.color.text_color_black);

        private int daypartTextColor = weekTextColor;
        private int subjectTextColor = bgColor;
        private int bgColorGreen = Color.parseColor("#83c449");
        private int bgColorLightGrey = Color.parseColor("#f0f0f0");
        private int colorBlack = getResources().getColor(
                R.color.text_color_black);
        private int textColorGrey = getResources().getColor(
                R.color.text_color_grey);
        private int textColorLight = getResources().getColor(
                R.color.text_color_light);

        private int bgColorOrange = getResources().getColor(
                R.color.color_orange);

        public Paint borderPaint;
        public Paint weekTextPaint;
        public Paint dateTextPaint;
        public Paint daypartTextPaint;
        public float density;
        public Paint subjectTextPaint;
        public Paint hoursTextPaint;
        public String[] weekText = {"周一", "周二", "周三", "周四", "周五", "周六",
                "周日"};
        public Path boxPath;
        public Paint cellBgPaint;

        public void init(int width) {
            // The dimension resources replace the field defaults, and headerHeight is replaced
            // again further down.
            cellHeight = (int) getResources().getDimension(
                    R.dimen.global_seeclass_view_cell_height);
            headerHeight = (int) getResources().getDimension(
                    R.dimen.global_seeclass_view_height_height);
            surface.width = width;
            int avliableWidth = width;
            // Splits the width into eight equal parts, rounded to whole pixels: 720 gives 90.
            int averCellWidth = (int) (Math.floor(avliableWidth
                    / ((float) colNum + 1) + 0.5f));
            // Each day column gains 4 pixels and the side column loses 4 for each of the seven
            // days, so the total stays eight parts: 62 + 7 * 94 = 720.
            cellWidth = averCellWidth + 4;
            sideWidth = averCellWidth - 4 * colNum;
            bodyWidth = width - sideWidth;

            density = getResources().getDisplayMetrics().density;
            headerWidth = cellWidth;
            // The header is as tall as mHeadHeight when that is set, otherwise as tall as one cell
            // is wide.
            if (mHeadHeight != 0) {
                headerHeight = mHeadHeight;
            } else {
                headerHeight = cellWidth;
            }
            // Grid height only; onMeasure adds the extra half cell for the last label.
            height = headerHeight + cellHeight * rowNum;

            // One density unit, so borders are about one dp thick.
            borderWidth = (int) density;
            // A new Path on each pass keeps lines from building up when the view is measured more
            // than once.
            boxPath = new Path();
            initBoxPath();
            initPaints();
        }

        /**
         * Recreated on each init; the colors of cellBgPaint, hoursTextPaint, subjectTextPaint and
         * daypartTextPaint are changed later while blocks are drawn.
         */
        private void initPaints() {
            borderPaint = new Paint();
            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);

            weekTextPaint = new Paint();
            weekTextPaint.setColor(weekTextColor);
            weekTextPaint.setAntiAlias(true);
            float weekTextSize = getResources().getDimension(
                    R.dimen.textsize_weekview_title);
            weekTextPaint.setTextSize(weekTextSize);

            dateTextPaint = new Paint();
            dateTextPaint.setColor(dateTextColor);
            dateTextPaint.setAntiAlias(true);
            float dateTextSize = getResources().getDimension(
                    R.dimen.textsize_weekview_cell);
            dateTextPaint.setTextSize(dateTextSize);

            subjectTextPaint = new Paint();
            subjectTextPaint.setColor(subjectTextColor);
            subjectTextPaint.setAntiAlias(true);
            float subjectTextSize = getResources().getDimension(
                    R.dimen.textsize_seeclassview_subject);
            subjectTextPaint.setTextSize(subjectTextSize);

            daypartTextPaint = new Paint();
            daypartTextPaint.setAntiAlias(true);
            daypartTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            float daypartTextSize = getResources().getDimension(
                    R.dimen.textsize_weekview_cell);
            daypartTextPaint.setTextSize(daypartTextSize);
            daypartTextPaint.setColor(borderColor);

            hoursTextPaint = new Paint();
            hoursTextPaint.setAntiAlias(true);
            hoursTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            float hoursTextSize = getResources().getDimension(
                    R.dimen.textsize_seeclass_view_hours);
            hoursTextPaint.setTextSize(hoursTextSize);
            hoursTextPaint.setColor(textColorGrey);

            cellBgPaint = new Paint();
            cellBgPaint.setAntiAlias(true);
            cellBgPaint.setStyle(Paint.Style.FILL);
        }

        /**
         * Outlines the body, then draws the header separator, the 14 inner row lines and the 6
         * inner column lines. The side column gets no horizontal lines, and the -1 offsets keep
         * the right and bottom strokes inside the view.
         */
        private void initBoxPath() {
            boxPath.moveTo(sideWidth, 0);
            boxPath.rLineTo(bodyWidth - 1, 0);
            boxPath.moveTo(width - 1, 0);
            boxPath.rLineTo(0, height);

            boxPath.moveTo(sideWidth, 0);
            boxPath.rLineTo(0, height);

            boxPath.moveTo(sideWidth, height - 1);
            boxPath.rLineTo(bodyWidth - 1, 0);

            boxPath.moveTo(sideWidth, 0);
            boxPath.rLineTo(0, height);

            boxPath.moveTo(sideWidth, headerHeight);
            boxPath.rLineTo(bodyWidth, 0);

            for (int row = 1; row < rowNum; row++) {
                // Inner row lines span only the body width.
                boxPath.moveTo(sideWidth, ((headerHeight + cellHeight * row)));
                boxPath.rLineTo(bodyWidth, 0);
            }

            for (int col = 1; col < colNum; col++) {
                // Inner column lines run the full height, through the header as well.
                boxPath.moveTo(sideWidth + cellWidth * col, 0);
                boxPath.rLineTo(0, height);
            }

        }
    }

    public boolean isSelectAble() {
        return selectAble;
    }

    public void setSelectAble(boolean selectAble) {
        this.selectAble = selectAble;
    }

    /**
     * Replaces the week start used for header dates and touched dates; a redraw is still needed to
     * show it.
     */
    public void setMonday(Date mMonday) {
        this.mMonday = mMonday;
    }

    /**
     * Selects both the drawing branch in onDraw and the touch branch in onTouch.
     */
    public void setShowMode(int mode) {
        this.showMode = mode;
    }

    public void setOnCourseClickListener(
            SeeClassGroupView.OnCourseClickListener onCourseClickListener) {
        this.mOnCourseClickListener = onCourseClickListener;
    }

    /**
     * Only read for schedules with status 3 in the student and teacher views.
     */
    public void setCourseStatus(ArrayList<StudentCourseItemVO> data) {
        mCourseStatus = data;
    }

    public void setOnViewClickListener(SeeClassGroupView.OnViewClickListener listener) {
        this.mOnViewClickListener = listener;
    }

}
