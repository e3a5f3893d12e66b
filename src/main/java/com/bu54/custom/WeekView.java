/*
 * Draws a seven-column weekly timetable: a header row with each day's date and weekday name, then
 * three rows for the day parts labelled by dayPartTexts. One of four show modes decides how each
 * day's three schedule lists from the Week are coloured, labelled or marked with badges, using
 * BusinessUtil, the student-status list and the student and course data that callers set
 * beforehand. Grid sizes, paints and the grid path are built in onMeasure through Surface.init, so
 * onDraw relies on a measure pass and on setMonday having been called. A touch release in cell
 * click mode maps the point to a column and row, may toggle the selection grid, and reports the
 * date, the Day and the row to the listener.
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

import com.bu54.bean.CourseSchedule;
import com.bu54.bean.Day;
import com.bu54.bean.Week;
import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.net.vo.StudentCourseItemVO;
import com.bu54.net.vo.TeacherCourseVO;
import com.bu54.net.vo.UserAccountVO;
import com.bu54.util.BusinessUtil;
import com.bu54.util.CourseEnum;
import com.bu54.util.LogUtil;
import com.bu54.util.WeekDate;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.Date;

public class WeekView extends View implements View.OnTouchListener {
    /**
     * The two click modes are compared against mClickMode in onTouch; the four show modes pick the
     * branch taken in onDraw, and a value matching none of them draws only the header and the
     * grid.
     */
    public static int CLICK_MODE_CELL = 1; //点击单个cell
    public static int CLICK_MODE_ALL = 2;  // 点击整周
    public static int SHOW_MODE_TEACHER_DETAIL = 11; //老师上课时间详细显示
    public static int SHOW_MODE_STUDENT_SEEMYCLASS = 12; //学生看我的课程
    public static int SHOW_MODE_TEACHER_EDIT_CLASS = 13; //老师编辑上课时间
    public static int SHOW_MODE_TEACHER_SEEMYCLASS = 14; //老师看我的课程

    private static final String TAG = "anCalendar";
    private Surface surface;
    private int mClickMode;
    /**
     * Teacher-detail mode is the default, so a view whose show mode is never set draws schedules
     * with drawTeaDetailSubjectsBg.
     */
    private int mShowMode = SHOW_MODE_TEACHER_DETAIL;
    /**
     * Read only in teacher edit mode; when true, every day part that has schedules is painted
     * orange whatever the schedule statuses are.
     */
    public boolean isPublishMode = false;
    private OnItemClickListener onItemClickListener;
    private Bitmap bitmap;
    private Bitmap mBitmapTriangle;
    private Bitmap mBitmapStuToProcess;
    private Bitmap mBitmapTeacherWaitForProcess;
    /**
     * Selection flags indexed as [row][column]: row 0 is the header and rows 1 to 3 are the day
     * parts. onTouch toggles them through computeSeleted.
     */
    private boolean[][] points;
    private boolean selectAble;
    private Date monday;
    private CourseSchedule mAllCourseData;
    private ArrayList<UserAccountVO> mStudents;
    private ArrayList<StudentCourseItemVO> mStudentCourseStatuses;
    private Week mWeekData;
    /**
     * A value of 0 means unset; Surface.init then uses cellWidth instead. Set it before the view
     * is measured, because it is read only during measuring.
     */
    int mHeadHeight;
    /**
     * A value of 0 means unset and falls back to cellWidth, read at measure time just like
     * mHeadHeight.
     */
    int mCellHeight;
    /**
     * Four rows: one header row plus three day-part rows. The grid path, the selection array and
     * the loops over rows all depend on this count.
     */
    int rowNum = 4;
    int colNum = 7;
    /**
     * Indexed by row minus one, so the first body row gets element 0.
     */
    String[] dayPartTexts = new String[]{"上", "下", "晚"};

    public WeekView(Context context) {
        super(context);
        // points is allocated here, before init, because field initializers run before the
        // constructor body and rowNum and colNum are already set by then.
        this.points = new boolean[rowNum][colNum];
        init();
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.points = new boolean[rowNum][colNum];
        init();
    }


    public WeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.points = new boolean[rowNum][colNum];
        init();
    }

    private void init() {
        // In a constructor the view is usually not yet attached, so the params are often null; the
        // null check below lets that case skip the width override.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        this.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_duigou);
        this.mBitmapTriangle = BitmapFactory.decodeResource(getResources(), R.drawable.icon_triangle_edit_crousw);
        this.mBitmapStuToProcess = BitmapFactory.decodeResource(getResources(), R.drawable.icon_wait_for_process);
        this.mBitmapTeacherWaitForProcess = BitmapFactory.decodeResource(getResources(), R.drawable.icon_course_waitforprocess);
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.setLayoutParams(params);
        }
        // Surface's field initializers call getResources, which works only after the View super
        // constructor has run; creating it here meets that need.
        this.surface = new Surface();
        // The view registers itself as its own touch listener, so touches reach onTouch without
        // any setup by the caller.
        this.setOnTouchListener(this);
    }

    public void setMonday(Date date) {
        this.monday = date;
    }

    private int getDayPart(MotionEvent event) {
        // Row 0 means the header was touched and 1 to 3 are the day parts. Rows beyond 3 are
        // possible when the touch lands below the grid.
        ClassPoint point = getSelectPosition(event);
        return point.positionY;
    }

    /**
     * Column is x / cellWidth, truncated toward zero. Row is 0 above headerHeight, and below it
     * 1 plus (y - headerHeight) / cellHeight, truncated toward zero.
     */
    private ClassPoint getSelectPosition(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // With a width of 700, cellWidth, headerHeight and cellHeight are each 100; a touch at x
        // 250, y 230 gives column 2 and row 1 + 130 / 100 = 2.
        int positionX = (int) (x / surface.cellWidth);
        int positionY = y < surface.headerHeight ? 0 : 1 + (int) ((y - surface.headerHeight) / surface.cellHeight);
        return new ClassPoint(positionX, positionY);
    }

    // 获得选择的天
    private Day getSelectDay(MotionEvent event) {
        Day day = null;
        if (mWeekData != null) {
            ClassPoint point = getSelectPosition(event);
            // mWeekData is used exactly as set through setData; without data, the listener gets a
            // null Day.
            day = mWeekData.getDayOfWeek(point.positionX);
        }

        return day;
    }

    private Date getSelectDate(MotionEvent event) {
        // The Date is built from the monday set through setMonday, so without it there is no valid
        // answer.
        if (monday == null) {
            throw new RuntimeException("monday must not be null");
        } else {
            ClassPoint point = getSelectPosition(event);
            long millSec = 0;
            // Each day-part row maps to a fixed time offset from midnight of that day: 9, 12 or 18
            // hours for rows 1, 2 and 3. The header row and any row below the grid give null.
            if (point.positionY == 1) {
                millSec += 9 * 60 * 60 * 1000;
            } else if (point.positionY == 2) {
                millSec += 12 * 60 * 60 * 1000;
            } else if (point.positionY == 3) {
                millSec += 18 * 60 * 60 * 1000;
            } else {
                return null;
            }

            // Example: row 3 and column 4 give monday plus 18 hours plus 4 times
            // WeekDate.ONE_DAY_STAMP.
            millSec += monday.getTime() + point.positionX * WeekDate.ONE_DAY_STAMP;
            return new Date(millSec);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true for every action consumes ACTION_DOWN as well, and that is what lets the
        // later ACTION_UP reach this listener.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (mClickMode == CLICK_MODE_CELL) {
                    // The selection is toggled before the listener runs, so a listener that reads
                    // the selection sees the new state. invalidate then redraws.
                    computeSeleted(event);
                    if (onItemClickListener != null) {
                        // The listener gets three varargs in this order: the slot Date (null for
                        // the header row), the Day (null without week data) and the row index.
                        onItemClickListener.OnItemClick(getSelectDate(event), getSelectDay(event), getDayPart(event));
                    }
                    invalidate();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Fills the whole view white first. The mode-specific code then paints coloured cells over
        // it, and text drawn earlier in a cell stays visible only where no coloured cell covers
        // it.
        surface.cellBgPaint.setColor(surface.bgColor);
        canvas.drawRect(0, 0, surface.width, surface.height, surface.cellBgPaint);
        drawWeekText(canvas);
        if (mShowMode == SHOW_MODE_TEACHER_DETAIL) {
            drawDayPartText(canvas); //if my schedule,no date,only morning,afternoon,evening
            drawTeaDetailSubjectsBg(canvas); // if my schedule,just draw suject's bg and text
        } else if (mShowMode == SHOW_MODE_TEACHER_SEEMYCLASS) {
            drawDayPartText(canvas); //if my schedule,no date,only morning,afternoon,evening
            drawTeaSeeMyClass(canvas);
        } else if (mShowMode == SHOW_MODE_TEACHER_EDIT_CLASS) {
            drawDayPartText(canvas);
            // Triangles are drawn before the cell fills, so a day part that has schedules paints
            // over its triangle, and only empty cells keep the corner mark.
            drawClassEditTriangles(canvas);
            drawTeaClassEditBgAndText(canvas);
        } else if (mShowMode == SHOW_MODE_STUDENT_SEEMYCLASS) {
            drawDayPartText(canvas); //if my schedule,no date,only morning,afternoon,evening
            drawStuSubjectsBgAndText(canvas); //showBg and text
        }

        // The grid path is stroked last so the cell borders stay on top of every fill.
        canvas.drawPath(this.surface.boxPath, this.surface.borderPaint);
        super.onDraw(canvas);
    }

    private void drawTeaSeeMyClass(Canvas canvas) {
        // This colour never reaches the screen: drawTeacherSeeMyClassCellBg resets cellBgPaint
        // before it draws anything.
        surface.cellBgPaint.setColor(getResources().getColor(R.color.color_orange));
        if (mWeekData != null) {
            for (int i = 0; i < 7; i++) {
                Day day = mWeekData.getDayOfWeek(i);
                if (day != null) {
                    float left = i * surface.cellWidth;
                    float right = left + surface.cellWidth;
                    LogUtil.d("TeaDetail: left:" + left + " | right:" + right);

                    // Each non-empty day-part list fills its own row band. The top is headerHeight
                    // plus cellHeight times the part index (0, 1 or 2), and day.date is passed on
                    // for the overdue and status checks.
                    if (day.schedule1.size() > 0) {
                        float top = surface.headerHeight;
                        float bottom = top + surface.cellHeight;
                        drawTeacherSeeMyClassCellBg(canvas, day.schedule1, left, top, right, bottom, day.date, dayPartTexts[0]);
                    }

                    if (day.schedule2.size() > 0) {
                        float top = surface.headerHeight + surface.cellHeight;
                        float bottom = top + surface.cellHeight;
                        drawTeacherSeeMyClassCellBg(canvas, day.schedule2, left, top, right, bottom, day.date, dayPartTexts[1]);
                    }

                    if (day.schedule3.size() > 0) {
                        float top = surface.headerHeight + surface.cellHeight * 2;
                        float bottom = top + surface.cellHeight;
                        drawTeacherSeeMyClassCellBg(canvas, day.schedule3, left, top, right, bottom, day.date, dayPartTexts[2]);
                    }
                }
            }
        }
    }

    private void drawTeacherSeeMyClassCellText(Canvas canvas, ArrayList<CourseScheduleVO> list, float left, float top, String daypart) {
        // The list must not be empty, since its size is a divisor. For statuses 2 and 3 the text
        // is the student's c_name when a student is found; otherwise it is the day-part label.
        int sHeight = surface.cellHeight / list.size();
        for (int i = 0; i < list.size(); i++) {
            CourseScheduleVO vo = list.get(i);
            String courseName = daypart;
            int status = vo.getStatus();
            if (status == 2 || status == 3) {
                Integer studentId = vo.getStudentId();
                if (studentId != null) {
                    UserAccountVO student = getMyStudent(vo.getStudentId().toString());
                    if (student != null) {
                        courseName = student.getC_name();
                    }
                }

            }

            float ctop = top + i * sHeight;
            float cbottom = ctop + sHeight;

            // Same slice layout as the cell fills: each slice except the last gives up its bottom
            // pixel, and each slice except the first gives up its top pixel, so one-pixel gaps
            // appear between them.
            if (list.size() > 1) {
                if (list.size() - 1 != i) {
                    cbottom = cbottom - 1;
                }

                if (i != 0) {
                    ctop = ctop + 1;
                }
            }

            canvas.drawText(courseName, getTextPositionX(left, surface.subjectTextPaint, courseName),
                    getTextPositionY(ctop, cbottom, surface.subjectTextPaint), surface.subjectTextPaint);
        }
    }

    /**
     * Splits one day-part cell into equal slices, one per schedule, each coloured by its status.
     * The list must not be empty because its size is a divisor. cellBgPaint is shared, so a
     * colour set for one slice stays for the next slice unless a branch sets it again, while
     * subjectTextPaint is reset for each slice. A status outside 1 to 3 reuses the previous
     * slice's colour.
     */
    private void drawTeacherSeeMyClassCellBg(Canvas canvas, ArrayList<CourseScheduleVO> list, float left, float top, float right, float bottom,
                                             Date cardDate, String daypart) {
        // Filling the whole cell white first leaves the gaps between slices white, and those gaps
        // act as separators.
        surface.cellBgPaint.setColor(surface.bgColor);
        canvas.drawRect(left, top, right, bottom, surface.cellBgPaint);
        int sHeight = surface.cellHeight / list.size();
        String courseName;
        for (int i = 0; i < list.size(); i++) {
            CourseScheduleVO vo = list.get(i);
            int status = vo.getStatus();
            courseName = daypart;
            // Slice text is drawn in the background colour, so it stands out against the coloured
            // fill. Only the branches that leave the fill white switch the text to
            // daypartTextColor.
            surface.subjectTextPaint.setColor(surface.bgColor);
            boolean isWaitForProcess = false;
            // 待认可
            if (status == 1) {
                // For status 1 the colour depends only on whether the schedule is overdue on
                // cardDate: overdue gives grey and the fixed label, otherwise green with the
                // day-part label.
                boolean isOverDate = BusinessUtil.isScheduleOverDateOnOneDay(vo, cardDate);
                if (isOverDate) {
                    surface.cellBgPaint.setColor(surface.bgColorLightGrey);
                    courseName = "过期";
                } else {
                    surface.cellBgPaint.setColor(surface.bgColorGreen);
                }
            } else if (status == 2) {
                surface.cellBgPaint.setColor(surface.bgColorOrange);
                // vo.getStudentId() must be non-null here, because toString is called on it. An
                // unknown student yields an empty name, so the check further down draws no text
                // for that slice.
                courseName = getMyStudentName(vo.getStudentId().toString());
            } else if (status == 3) {
                // For status 3 the text is chosen from the student lookup, while the fill comes
                // from the student's own record status for this schedule and date.
                if (vo.getStudentId() != null) {
                    UserAccountVO student = getMyStudent(vo.getStudentId().toString());
                    if (student != null) {
                        courseName = student.getNickname();
                    } else {
                        courseName = "noStu";
                    }
                }
                // The student record status for this schedule and date, as computed by
                // BusinessUtil from mStudentCourseStatuses.
                int vstatus = BusinessUtil.getStuScheduleStatus(mStudentCourseStatuses, vo, cardDate);
                boolean isOverDate = BusinessUtil.isScheduleOverDateOnOneDay(vo, cardDate);
                // Status 0 with an overdue date, and status 1, both show a white slice with the
                // day-part label in daypartTextColor and the waiting badge. Status 0 that is not
                // overdue gives orange, and 2 gives grey.
                if (vstatus == 0) {
                    if (isOverDate) // 老师已确定，过期
                    {
                        surface.cellBgPaint.setColor(surface.bgColor);
                        courseName = daypart;
                        surface.subjectTextPaint.setColor(surface.daypartTextColor);

                        isWaitForProcess = true;
                    } else {
                        surface.cellBgPaint.setColor(surface.bgColorOrange);
                    }
                } else if (vstatus == 1) {
                    courseName = daypart;
                    surface.subjectTextPaint.setColor(surface.daypartTextColor);
                    // 待处理
                    surface.cellBgPaint.setColor(surface.bgColor);

                    isWaitForProcess = true;
                } else if (vstatus == 2) {
                    surface.cellBgPaint.setColor(surface.bgColorLightGrey);
                }
            }

            // Example: cellHeight 100 with three schedules gives sHeight 33. The slices run from
            // top+0 to 32, 34 to 65 and 67 to 99. The remainder of the integer division leaves the
            // last pixel row white.
            float ctop = top + i * sHeight;
            float cbottom = ctop + sHeight;

            if (list.size() > 1) {
                if (list.size() - 1 != i) {
                    cbottom = cbottom - 1;
                }

                if (i != 0) {
                    ctop = ctop + 1;
                }
            }

            canvas.drawRect(left, ctop, right, cbottom, surface.cellBgPaint);
            if (!TextUtils.isEmpty(courseName)) {
                canvas.drawText(courseName, getTextPositionX(left, surface.subjectTextPaint, courseName),
                        getTextPositionY(ctop, cbottom, surface.subjectTextPaint), surface.subjectTextPaint);
            }

            if (isWaitForProcess) {
                // The badge's rectangle is exactly the bitmap's size and sits at the slice's
                // bottom-right corner, so drawBitmap's centring puts it flush in that corner.
                int width = mBitmapStuToProcess.getWidth();
                int height = mBitmapStuToProcess.getHeight();
                float sleft = right - width;
                float stop = cbottom - height;
                drawBitmap(sleft, stop, right, cbottom, mBitmapStuToProcess, new Paint(), canvas);
            }
        }
    }


    private void drawTeaClassEditBgAndText(Canvas canvas) {
        surface.cellBgPaint.setColor(getResources().getColor(R.color.color_orange));
        if (mWeekData != null) {
            for (int i = 0; i < 7; i++) {
                Day day = mWeekData.getDayOfWeek(i);
                if (day != null) {
                    float left = i * surface.cellWidth;
                    float right = left + surface.cellWidth;
                    // Each day part is painted only when its list is non-empty. Empty parts keep
                    // the grey label and the corner triangle drawn earlier.
                    if (day.schedule1.size() > 0) {
                        float top = surface.headerHeight;
                        float bottom = top + surface.cellHeight;
                        drawTeaClassEditCellBg(canvas, day.schedule1, dayPartTexts[0], left, top, right, bottom);
                    }

                    if (day.schedule2.size() > 0) {
                        float top = surface.headerHeight + surface.cellHeight;
                        float bottom = top + surface.cellHeight;
                        drawTeaClassEditCellBg(canvas, day.schedule2, dayPartTexts[1], left, top, right, bottom);
                    }

                    if (day.schedule3.size() > 0) {
                        float top = surface.headerHeight + surface.cellHeight * 2;
                        float bottom = top + surface.cellHeight;
                        drawTeaClassEditCellBg(canvas, day.schedule3, dayPartTexts[2], left, top, right, bottom);
                    }
                }
            }
        }
    }

    private void drawTeaClassEditCellBg(Canvas canvas, ArrayList<CourseScheduleVO> schedules,
                                        String daypart, float left, float top, float right, float bottom) {
        if (!isPublishMode) {
            boolean hasBooked = false;
            boolean hasModify = false;
            // The scan stops at the first schedule whose status is 2, 3, 5 or 6, so the earliest
            // such entry decides the colour. A list with status 5 before status 2 shows orange,
            // not grey. With none of these statuses the cell is green.
            for (int i = 0; i < schedules.size(); i++) {
                CourseScheduleVO vo = schedules.get(i);
                if (vo.getStatus() == 2 || vo.getStatus() == 3) {
                    hasBooked = true;
                    break;
                }

                if (vo.getStatus() == 5 || vo.getStatus() == 6) {
                    hasModify = true;
                    break;
                }
            }

            if (hasBooked) {
                surface.cellBgPaint.setColor(surface.bgColorLightGrey);
            } else {
                if (hasModify) {
                    surface.cellBgPaint.setColor(surface.bgColorOrange);
                } else {
                    surface.cellBgPaint.setColor(surface.bgColorGreen);
                }
            }

            canvas.drawRect(left, top, right, bottom, surface.cellBgPaint);

            // The label is drawn in the background colour on top of the fill, so it sets
            // daypartTextPaint again, because drawDayPartText left it in the day-part grey.
            surface.daypartTextPaint.setColor(surface.bgColor);
            drawText(left, top, right, bottom, daypart, surface.daypartTextPaint, canvas);
        } else {
            // In publish mode statuses are ignored, and every day part that has schedules gets an
            // orange fill with a white label.
            surface.cellBgPaint.setColor(surface.bgColorOrange);
            canvas.drawRect(left, top, right, bottom, surface.cellBgPaint);
            surface.daypartTextPaint.setColor(surface.bgColor);
            drawText(left, top, right, bottom, daypart, surface.daypartTextPaint, canvas);
        }
    }

    private void drawClassEditTriangles(Canvas canvas) {
        for (int i = 0; i < colNum; i++) //列Num
        {
            // Starting at row 1 skips the header. The bottom edge of row j is headerHeight plus j
            // times cellHeight, so each triangle sits in the bottom-right corner of a body cell.
            for (int j = 1; j < rowNum; j++) //行Num
            {
                int width = mBitmapTriangle.getWidth();
                int height = mBitmapTriangle.getHeight();
                float right = (i + 1) * surface.cellWidth;
                float left = right - width;
                float bottom = surface.headerHeight + surface.cellHeight * j;
                float top = bottom - height;
                drawBitmap(left, top, right, bottom, mBitmapTriangle, new Paint(), canvas);
            }
        }
    }

    private void drawLines(Canvas canvas) {
        canvas.drawLine(0, 0, surface.width, 0, surface.borderPaint);
        // Draws the four outer edges and then both diagonals with the border paint.
        canvas.drawLine(surface.width - 1, 0, surface.width - 1, surface.height, surface.borderPaint);
        canvas.drawLine(0, 0, 0, surface.height, surface.borderPaint);
        canvas.drawLine(surface.width, 0, surface.width, surface.height, surface.borderPaint);
        canvas.drawLine(0, 0, surface.width, surface.height, surface.borderPaint);
        canvas.drawLine(surface.width, 0, 0, surface.height, surface.borderPaint);
    }

    private void drawWeekText(Canvas canvas) {
        Paint.FontMetrics fm = surface.weekTextPaint.getFontMetrics();
        float weekTextHeight = (float) Math.ceil(fm.descent - fm.ascent);

        Paint.FontMetrics dfm = surface.dateTextPaint.getFontMetrics();
        float dateTextHeight = (float) Math.ceil(dfm.descent - dfm.ascent);

        float regionLeftPadding = 0;

        // The header is split into two equal bands after removing 2 pixels: the date number goes
        // in the upper band and the weekday name in the lower one.
        float regionHeight = (surface.headerHeight - 2) / 2.0F;
        // Example: headerHeight 102 gives bands of 50. With a text height of 30, the date baseline
        // is (50 + 30) / 2 - 5 = 35 and the weekday baseline is 40 + 50 - 5 = 85.
        float weekY = (regionHeight + weekTextHeight) / 2 + regionHeight - 5;
        float dateY = (regionHeight + dateTextHeight) / 2 - 5;
        for (int j = 0; j < surface.weekText.length; j++) {
            // Reads monday with no null check, so setMonday has to come before the first draw.
            // getDate gives the day of the month in the default time zone.
            String dayStr = "" + new Date(monday.getTime() + j * WeekDate.ONE_DAY_STAMP).getDate();
            // Each label is centred in its column by subtracting its measured width from cellWidth
            // and halving the difference.
            float weekX = j * surface.cellWidth + (surface.cellWidth - surface.weekTextPaint.measureText(surface.weekText[j])) / 2 - regionLeftPadding;
            float dateX = j * surface.cellWidth + (surface.cellWidth - surface.dateTextPaint.measureText(dayStr)) / 2 - regionLeftPadding;
            canvas.drawText(surface.weekText[j], weekX, weekY, surface.weekTextPaint);
            canvas.drawText(dayStr, dateX, dateY, surface.dateTextPaint);
        }
    }

    /**
     * Labels rows 1 to 3 of every column with dayPartTexts[row - 1]. Cells drawn later paint over
     * them where a day part has schedules.
     */
    private void drawDayPartText(Canvas canvas) {
        Paint.FontMetrics fm = surface.daypartTextPaint.getFontMetrics();
        // This height is not used; drawText measures the paint itself.
        float weekTextHeight = (float) Math.ceil(fm.descent - fm.ascent);
        // drawTeaClassEditCellBg and drawTeaDetailSubjectsBg switch this shared paint to white, so
        // the grey has to be set again on every draw.
        surface.daypartTextPaint.setColor(surface.daypartTextColor);
        for (int i = 0; i < colNum; i++) //列Num
        {
            for (int j = 1; j < rowNum; j++) //行Num
            {
                float left = i * surface.cellWidth;
                float right = (i + 1) * surface.cellWidth;
                float top = surface.headerHeight + (j - 1) * surface.cellHeight;
                float bottom = surface.headerHeight + j * surface.cellHeight;
                drawText(left, top, right, bottom, dayPartTexts[j - 1], surface.daypartTextPaint, canvas);
            }
        }
    }

    /**
     * Fills each body cell whose flag in points is set, using whatever colour cellBgPaint holds at
     * that moment. Row j's top is j times cellHeight, and the right and bottom edges are each one
     * pixel short.
     */
    private void drawSelectedCellsBg(Canvas canvas) {
        for (int i = 0; i < colNum; i++) //列Num
        {
            for (int j = 1; j < rowNum; j++) //行Num
            {
                if (points[j][i]) {
                    float left = i * surface.cellWidth;
                    float top = j * surface.cellHeight;
                    float right = left + surface.cellWidth - 1;
                    float bottom = top + surface.cellHeight - 1;
                    canvas.drawRect(left, top, right, bottom, surface.cellBgPaint);
                }
            }
        }
    }

    // 教师详细信息的课程安排
    private void drawTeaDetailSubjectsBg(Canvas canvas) {
        surface.cellBgPaint.setColor(getResources().getColor(R.color.color_orange));
        if (mWeekData != null) {
            for (int i = 0; i < 7; i++) {
                Day day = mWeekData.getDayOfWeek(i);
                // Adds i days to the week's mondayDate through WeekDate.getNextDay. The overdue
                // check below takes the Day itself instead of this date.
                Date curDate = WeekDate.getNextDay(new Date(mWeekData.mondayDate), i);
                if (day != null) {
                    float left = i * surface.cellWidth;
                    float right = left + surface.cellWidth;
                    // The check-mark bitmap is centred in the full cell, because drawBitmap
                    // centres inside the rectangle it is given.
                    float bitLeft = left;
                    if (day.schedule1.size() > 0) {
                        float top = surface.headerHeight;
                        float bottom = top + surface.cellHeight;
                        // 有课的背景色
                        surface.cellBgPaint.setColor(getStuPickCellColor(day.schedule1, day));
                        canvas.drawRect(left, top, right, bottom, surface.cellBgPaint);
                        int state = BusinessUtil.getSceduleListState(day.schedule1);
                        // State 5 shows the check-mark bitmap in place of the label. Any other
                        // state gets the day-part label in white on the fill.
                        if (state == 5) {
                            // 画图片
                            drawBitmap(bitLeft, top, right, bottom, bitmap, new Paint(), canvas);
                        } else {
                            surface.daypartTextPaint.setColor(surface.bgColor);
                            // 画文字
                            drawText(left, top, right, bottom, dayPartTexts[0], surface.daypartTextPaint, canvas);
                        }
                    }

                    if (day.schedule2.size() > 0) {
                        float top = surface.headerHeight + surface.cellHeight;
                        float bottom = top + surface.cellHeight;
                        // 有课的背景色
                        surface.cellBgPaint.setColor(getStuPickCellColor(day.schedule2, day));
                        canvas.drawRect(left, top, right, bottom, surface.cellBgPaint);

                        int state = BusinessUtil.getSceduleListState(day.schedule2);
                        if (state == 5) {
                            // 画图片
                            drawBitmap(bitLeft, top, right, bottom, bitmap, new Paint(), canvas);
                        } else {
                            surface.daypartTextPaint.setColor(surface.bgColor);
                            drawText(left, top, right, bottom, dayPartTexts[1], surface.daypartTextPaint, canvas);
                        }
                    }

                    if (day.schedule3.size() > 0) {
                        float top = surface.headerHeight + surface.cellHeight * 2;
                        float bottom = top + surface.cellHeight;
                        // 有课的背景色
                        surface.cellBgPaint.setColor(getStuPickCellColor(day.schedule3, day));
                        canvas.drawRect(left, top, right, bottom, surface.cellBgPaint);
                        int state = BusinessUtil.getSceduleListState(day.schedule3);
                        if (state == 5) {
                            // 画图片
                            drawBitmap(bitLeft, top, right, bottom, bitmap, new Paint(), canvas);
                        } else {
                            surface.daypartTextPaint.setColor(surface.bgColor);
                            drawText(left, top, right, bottom, dayPartTexts[2], surface.daypartTextPaint, canvas);
                        }
                    }
                }
            }
        }
    }

    private void drawStuSubjectsBgAndText(Canvas canvas) {
        surface.cellBgPaint.setColor(getResources().getColor(R.color.color_orange));
        if (mWeekData != null) {
            for (int i = 0; i < 7; i++) {
                Day day = mWeekData.getDayOfWeek(i);
                if (day != null) {
                    float left = i * surface.cellWidth;
                    float right = left + surface.cellWidth;
                    LogUtil.d("left:" + left + " right:" + right);
                    if (day.schedule1.size() > 0) {
                        float top = surface.headerHeight;
                        float bottom = top + surface.cellHeight;
                        // The background goes down first and the text second, so course names stay
                        // on top of the slice fills.
                        drawStudentCellBg(canvas, day.schedule1, left, top, right, bottom, day.date);
                        drawStudentCellText(canvas, day.schedule1, left, top);
                    }

                    if (day.schedule2.size() > 0) {
                        float top = surface.headerHeight + surface.cellHeight;
                        float bottom = top + surface.cellHeight;
                        drawStudentCellBg(canvas, day.schedule2, left, top, right, bottom, day.date);
                        drawStudentCellText(canvas, day.schedule2, left, top);
                    }

                    if (day.schedule3.size() > 0) {
                        float top = surface.headerHeight + surface.cellHeight * 2;
                        float bottom = top + surface.cellHeight;
                        drawStudentCellBg(canvas, day.schedule3, left, top, right, bottom, day.date);
                        drawStudentCellText(canvas, day.schedule3, left, top);
                    }
                }
            }
        }
    }


    private void drawText(float left, float top, float right, float bottom, String text,
                          Paint paint, Canvas canvas) {
        // Empty or null text draws nothing. Otherwise the text is centred horizontally in a
        // cellWidth-wide span from left, and the baseline is placed by getTextPositionY.
        if (!TextUtils.isEmpty(text)) {
            float x = getTextPositionX(left, paint, text);
            float baselineY = getTextPositionY(top, bottom, paint);
            canvas.drawText(text, x, baselineY, paint);
        }
    }

    private void drawBitmap(float left, float top, float right, float bottom, Bitmap bm, Paint paint, Canvas canvas) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // Centres the bitmap in the rectangle, truncating to whole pixels. A 40×40 bitmap in a
        // 100×100 cell at (0, 100) lands at (30, 130).
        int bitLeft = (int) ((right - left - width) / 2 + left);
        int bitTop = (int) ((bottom - top - height) / 2 + top);
        canvas.drawBitmap(bm, bitLeft, bitTop, paint);
    }


    private void drawStudentCellText(Canvas canvas, ArrayList<CourseScheduleVO> list, float left, float top) {
        // The list must not be empty. mAllCourseData must be set through setAllCourseData before
        // drawing in student mode, because its studentCourseMap is read for every schedule.
        int sHeight = surface.cellHeight / list.size();
        for (int i = 0; i < list.size(); i++) {
            CourseScheduleVO vo = list.get(i);
            int courseId = vo.getCourseId();
            TeacherCourseVO course = mAllCourseData.studentCourseMap.get(courseId);
            // A schedule whose course id is missing from the map gets no text, although its slice
            // is still filled. The name comes from the subject code through CourseEnum.
            if (course != null) {
                String subjectCode = course.getSubjectCode();
                String courseName = CourseEnum.getCourse(subjectCode).getCourseName();

                float ctop = top + i * sHeight;
                float cbottom = ctop + sHeight;

                if (list.size() > 1) {
                    if (list.size() - 1 != i) {
                        cbottom = cbottom - 1;
                    }

                    if (i != 0) {
                        ctop = ctop + 1;
                    }
                }

                surface.subjectTextPaint.setColor(surface.bgColor);
                canvas.drawText(courseName, getTextPositionX(left, surface.subjectTextPaint, courseName),
                        getTextPositionY(ctop, cbottom, surface.subjectTextPaint), surface.subjectTextPaint);
            }
        }
    }


    private void drawStudentCellBg(Canvas canvas, ArrayList<CourseScheduleVO> list, float left, float top, float right, float bottom,
                                   Date cardDate) {
        surface.cellBgPaint.setColor(surface.bgColor);
        canvas.drawRect(left, top, right, bottom, surface.cellBgPaint);
        int sHeight = surface.cellHeight / list.size();
        for (int i = 0; i < list.size(); i++) {
            CourseScheduleVO vo = list.get(i);
            // The status comes from the student's own records, matched on schedule id and on
            // cardDate. No match returns 0, which is drawn orange just like status 1.
            int status = getStuScheduleStatus(vo.getId().toString(), cardDate);
            // Status 2 is grey. Any other value sets no colour, so the slice reuses the previous
            // slice's fill, or white for the first slice.
            if (status == 0) {
                surface.cellBgPaint.setColor(surface.bgColorOrange);
            } else if (status == 1) {
                surface.cellBgPaint.setColor(surface.bgColorOrange);
            } else if (status == 2) {
                surface.cellBgPaint.setColor(surface.bgColorLightGrey);
            }

            float ctop = top + i * sHeight;
            float cbottom = ctop + sHeight;

            if (list.size() > 1) {
                if (list.size() - 1 != i) {
                    cbottom = cbottom - 1;
                }

                if (i != 0) {
                    ctop = ctop + 1;
                }
            }

            canvas.drawRect(left, ctop, right, cbottom, surface.cellBgPaint);

            // Only status 1 gets the waiting badge, placed flush in the slice's bottom-right
            // corner.
            if (status == 1) {
                int width = mBitmapStuToProcess.getWidth();
                int height = mBitmapStuToProcess.getHeight();
                float sleft = right - width;
                float stop = cbottom - height;
                drawBitmap(sleft, stop, right, cbottom, mBitmapStuToProcess, new Paint(), canvas);
            }
        }
    }


    // 按时段的课程状态选择背景色，过期为灰色
    private int getStuPickCellColor(ArrayList<CourseScheduleVO> list, Day day) {
        int color;
        // An overdue day part is always grey whatever its list state. Otherwise state 5 is orange,
        // 1 is green and 2 is grey, and any other state gives white, so only the label shows.
        if (BusinessUtil.isDayPartSchedulesOverDue(list, day)) {
            color = surface.bgColorLightGrey;
        } else {
            int state = BusinessUtil.getSceduleListState(list);
            if (state == 5) {
                color = surface.bgColorOrange;
            } else if (state == 1) {
                color = surface.bgColorGreen;
            } else if (state == 2) {
                color = surface.bgColorLightGrey;
            } else {
                color = surface.bgColor;
            }
        }
        return color;
    }


    private void computeSeleted(MotionEvent event) {
        // Toggles only when selectAble is true and the point falls inside the four-by-seven grid.
        // A header tap toggles row 0, and a second tap on the same cell clears it again.
        if (selectAble) {
            ClassPoint point = getSelectPosition(event);
            int positionX = point.positionX;
            int positionY = point.positionY;
            if (positionX >= 0 && positionX < colNum && positionY >= 0 && positionY < rowNum) {
                points[positionY][positionX] = !points[positionY][positionX];
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setData(Week data) {
        this.mWeekData = data;
    }

    public void setHeadHeight(int headHeight) {
        mHeadHeight = headHeight;
    }

    public void setCellHeight(int cellHeight) {
        mCellHeight = cellHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured width from the default pass sets the grid size, and the height is taken
        // entirely from the surface: headerHeight plus three cellHeights.
        int widthMode = MeasureSpec.EXACTLY;
        int width = getMeasuredWidth();
        int widthSpec = MeasureSpec.makeMeasureSpec(width, widthMode);
        // Surface.init runs on every measure pass and rebuilds the paints and the grid path, so
        // changes from setHeadHeight or setCellHeight take effect at the next layout.
        this.surface.init(width);
        int heightMode = MeasureSpec.EXACTLY;
        int height = this.surface.height;
        height = MeasureSpec.makeMeasureSpec(height, heightMode);
        this.setMeasuredDimension(widthSpec, height);
        LogUtil.d("onMeasure" + " width:" + getMeasuredWidth() + " height:" + getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int needWidth = getMeasuredWidth();
        int needHeight = getMeasuredHeight();
        super.onLayout(changed, left, top, right, bottom);
    }

    private float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so descent minus ascent is the full line height, rounded up to a
        // whole pixel.
        return (float) Math.ceil(fm.descent - fm.ascent);
    }

    private float getTextWidth(Paint paint, String text) {
        return paint.measureText(text);
    }

    private float getTextPositionX(float left, Paint paint, String text) {
        // Centres the text across cellWidth, whatever the cell's actual right edge is.
        return left + (surface.cellWidth - getTextWidth(paint, text)) / 2;
    }

    private float getTextPositionY(float top, float bottom, Paint paint) {
        float textHeight = getTextHeight(paint);
        // Vertical centre plus half the text height, minus 5 pixels. Example: top 100, bottom 200
        // and a text height of 30 give a baseline of 150 + 15 - 5 = 160.
        return top + (bottom - top) / 2 + (textHeight / 2) - 5;
    }

    public interface OnItemClickListener {
        /**
         * onTouch passes the slot Date, the Day and the row index as varargs, in that order.
         * Listeners cast them by position.
         */
        void OnItemClick(Object... args);
    }

    /**
     * Holds the measured geometry, colours, paints and grid path that every drawing method reads.
     * All sizes are in pixels.
     */
    private class Surface {
        public int bgColor = Color.parseColor("#FFFFFF");
        public int headerHeight;
        public int headerWidth;
        public int cellHeight;
        public int cellWidth;
        public int height;
        public int width;
        public float density;
        public int borderWidth;
        public Paint borderPaint;
        public Paint weekTextPaint;
        public Paint dateTextPaint;
        public Paint daypartTextPaint;
        public Paint subjectTextPaint;
        public Paint cellBgPaint;
        public Path boxPath;
        public String[] weekText = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

        private int borderColor = Color.parseColor("#D7D7D7");
        private int weekTextColor = getResources().getColor(R.color.text_color_light);
        private int dateTextColor = getResources().getColor(R.color.text_color_black);
        /**
         * Day-part labels use the same colour as the weekday names in the header.
         */
        private int daypartTextColor = weekTextColor;
        private int subjectTextColor = bgColor;
        // 绿色
        private int bgColorGreen = Color.parseColor("#3BD592");
        //灰色
        private int bgColorLightGrey = Color.parseColor("#D3D3D3");
        // 橙色
        private int bgColorOrange = getResources().getColor(R.color.color_orange);

        public void init(int width) {
            // Writes through the outer surface field, which refers to this same instance because
            // the view assigns it in init before any measure pass.
            surface.width = width;
            surface.density = getResources().getDisplayMetrics().density;
            // Rounds to the nearest pixel. A width of 1080 gives floor(154.29 + 0.5) = 154, so
            // seven columns cover 1078 pixels and the last 2 stay outside the grid.
            surface.cellWidth = (int) Math.floor(width / (float) colNum + 0.5F);
            surface.headerWidth = surface.cellWidth;

            if (mHeadHeight != 0) {
                surface.headerHeight = mHeadHeight;
            } else {
                surface.headerHeight = surface.cellWidth;
            }

            if (mCellHeight != 0) {
                surface.cellHeight = mCellHeight;
            } else {
                surface.cellHeight = surface.cellWidth;
            }

            // Three day-part rows below the header. With no overrides and cellWidth 154, the
            // height is 616.
            surface.height = surface.headerHeight + surface.cellHeight * 3;

            // Truncates the density, so the border is one pixel on a 1.5 density screen and three
            // on a 3.0 density screen.
            surface.borderWidth = (int) (surface.density);
            this.boxPath = new Path();
            initBoxPath();
            initPaints();
        }

        private void initPaints() {
            borderPaint = new Paint();
            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            weekTextPaint = new Paint();
            weekTextPaint.setColor(weekTextColor);
            weekTextPaint.setAntiAlias(true);
            float weekTextSize = getResources().getDimension(R.dimen.textsize_weekview_title);
            weekTextPaint.setTextSize(weekTextSize);
            dateTextPaint = new Paint();
            dateTextPaint.setColor(dateTextColor);
            dateTextPaint.setAntiAlias(true);
            float dateTextSize = getResources().getDimension(R.dimen.textsize_weekview_cell);
            dateTextPaint.setTextSize(dateTextSize);
            subjectTextPaint = new Paint();
            subjectTextPaint.setColor(subjectTextColor);
            subjectTextPaint.setAntiAlias(true);
            float subjectTextSize = getResources().getDimension(R.dimen.textsize_weekview_cell);
            subjectTextPaint.setTextSize(subjectTextSize);

            daypartTextPaint = new Paint();
            daypartTextPaint.setAntiAlias(true);
            // FILL_AND_STROKE makes the labels slightly bolder than a plain fill would. The
            // paint's colour is changed later by whichever draw method uses it.
            daypartTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            float daypartTextSize = getResources().getDimension(R.dimen.textsize_weekview_cell);
            daypartTextPaint.setTextSize(daypartTextSize);
            daypartTextPaint.setColor(borderColor);

            cellBgPaint = new Paint();
            cellBgPaint.setAntiAlias(true);
            cellBgPaint.setStyle(Paint.Style.FILL);
        }

        private void initBoxPath() {
            boxPath.moveTo(0, 0);
            // The outer box is traced first. The right and bottom edges sit at width - 1 and
            // height - 1 so they stay inside the view's bounds.
            boxPath.rLineTo(surface.width - 1, 0);
            boxPath.moveTo(surface.width - 1, 0);
            boxPath.rLineTo(0, surface.height);
            boxPath.moveTo(0, 0);
            boxPath.rLineTo(0, surface.height);
            boxPath.moveTo(0, surface.height - 1);
            boxPath.rLineTo(surface.width - 1, 0);

            // One line under the header and one between each pair of day-part rows: the loop draws
            // 2 lines when rowNum is 4.
            boxPath.moveTo(0, surface.headerHeight);
            boxPath.rLineTo(surface.width, 0);
            for (int i = 1; i < rowNum - 1; i++) {
                boxPath.moveTo(0, surface.headerHeight + i * surface.cellHeight);
                boxPath.rLineTo(surface.width, 0);
            }

            // Six vertical separators at multiples of cellWidth, each running the full height
            // through the header as well.
            for (int i = 1; i < colNum; i++) {
                boxPath.moveTo(i * surface.cellWidth, 0);
                boxPath.rLineTo(0, surface.height);
            }
        }
    }

    public class ClassPoint {
        /**
         * Column index, taken from x divided by cellWidth.
         */
        public int positionX;
        /**
         * Row index: 0 for the header, 1 to 3 for the day parts, and larger values for touches
         * below the grid.
         */
        public int positionY;

        public ClassPoint(int x, int y) {
            positionX = x;
            positionY = y;
        }
    }

    /**
     * 刷新界面
     */
    public void refresh() {
        invalidate();
    }


    public int getClickMode() {
        return mClickMode;
    }

    public void setClickMode(int clickMode) {
        this.mClickMode = clickMode;
    }

    public boolean isSelectAble() {
        return selectAble;
    }

    public void setSelectAble(boolean selectAble) {
        this.selectAble = selectAble;
    }

    public int getShowMode() {
        return mShowMode;
    }

    public void setShowMode(int showMode) {
        this.mShowMode = showMode;
    }

    public void setStuCourseStatus(ArrayList<StudentCourseItemVO> sList) {
        // Read by getStuScheduleStatus in student mode and passed to BusinessUtil in the teacher's
        // own-class mode. A null list makes every lookup here return 0.
        mStudentCourseStatuses = sList;
    }

    /**
     * Scans for the first record whose study date equals studyDate formatted by
     * WeekDate.getDateTextType3 and whose schedule id matches, both compared without regard to
     * case. It returns 0 when the list is null or empty or nothing matches.
     */
    public int getStuScheduleStatus(String scheduleId, Date studyDate) {
        if (mStudentCourseStatuses != null && mStudentCourseStatuses.size() > 0) {
            for (int i = 0; i < mStudentCourseStatuses.size(); i++) {
                StudentCourseItemVO itemVO = mStudentCourseStatuses.get(i);
                String itemDate = itemVO.getStudy_date();
                String itemScheduleId = itemVO.getSchedule_id();
                // Both of the record's fields are dereferenced, so each record needs a non-null
                // study date and schedule id. The scheduleId argument itself is compared without
                // trimming.
                if (itemDate.trim().equalsIgnoreCase(WeekDate.getDateTextType3(studyDate).trim())
                        && itemScheduleId.trim().equalsIgnoreCase(scheduleId)) {
                    return new Integer(itemVO.getStatus());
                }
            }
        }

        return 0;
    }

    public void setAllCourseData(CourseSchedule data) {
        mAllCourseData = data;
    }

    public void setStuOfTeacher(ArrayList<UserAccountVO> users) {
        mStudents = users;
    }

    /**
     * Returns an empty string when the student is unknown or the list is unset.
     * drawTeacherSeeMyClassCellBg treats that as no text.
     */
    private String getMyStudentName(String studentId) {
        String studentName = "";
        UserAccountVO student = getMyStudent(studentId);
        if (student != null) {
            studentName = student.getNickname();
        }

        return studentName;
    }

    /**
     * A linear scan that returns the first student whose user id matches regardless of case, or
     * null when the list is empty or unset. studentId must be non-null.
     */
    public UserAccountVO getMyStudent(String studentId) {
        if (mStudents != null && mStudents.size() > 0) {
            for (UserAccountVO student : mStudents) {
                if (studentId.equalsIgnoreCase(student.getUser_id())) {
                    return student;
                }
            }
        }

        return null;
    }


}
