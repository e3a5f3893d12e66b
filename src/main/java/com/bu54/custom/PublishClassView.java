/*
 * Draws an editable weekly availability grid of seven day columns by five day-part rows, with a
 * date-and-weekday header and a numbered side column, and toggles a cell when the user lifts a
 * finger on it. Selection state lives in a PagerItemPoints object shared between pages; its
 * position field names the page that owns the selection, and only that page paints selected cells
 * orange. setData fills the cantClick table from the week's schedules and from days before today,
 * and blocked cells are drawn grey and ignore taps. onMeasure sizes the Surface helper from the
 * measured width, and every draw and hit test reads that geometry, so setHeadHeight must be called
 * before measurement and setSelectPoints before the first draw or touch.
 */
package com.bu54.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bu54.adapter.PagerAdapterPublishClass;
import com.bu54.application.Bu54Application;
import com.bu54.bean.Day;
import com.bu54.bean.Week;
import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.util.WeekDate;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.Date;

/**
 *
 * 编辑可上课时间View
 */

public class PublishClassView extends View {

    private OnItemClickListener onItemClickListener;
    /**
     * Header height set by setHeadHeight; Surface.init reads it only during measurement, and zero
     * makes the header as tall as a cell.
     */
    int mHeadHeight;
    /**
     * Column and row of the last toggled cell, or -1 for none; onTouchEvent resets both to -1
     * before each toggle.
     */
    private int currentPositionX = -1;
    private int currentPositionY = -1;
    /**
     * Blocked cells indexed [row][column]; true entries are painted grey and isCanSelect refuses
     * them. setData rebuilds the whole table.
     */
    private boolean[][] cantClick = new boolean[rowNum][colNum];
    private Surface surface;
    private boolean selectAble;
    private Bitmap bitmap;
    private Bitmap mBitmapTriangle;
    /**
     * Shared selection table indexed [row][column], plus the index of the page that owns it; it
     * must be set before drawing or touching, because those paths read it without a null check.
     */
    private PagerAdapterPublishClass.PagerItemPoints selectPoints = null;
    /**
     * Index of this view's page; it is compared with selectPoints.position to decide whether this
     * page shows and edits the selection.
     */
    private int myPosition = -1;
    private PagerAdapterPublishClass.OnSelectNewPagerListener mOnSelectNewPagerListener;
    /**
     * Row labels, one per row; the length must stay equal to rowNum, because the drawing loops
     * index this array by row.
     */
    String[] daypartTexts = {"上","上","下","下","晚"};
    String[] subjectTexts = {"上","下","晚"};
    Date date;
    /**
     * Monday of the shown week; the header dates and the past-day check both count forward from
     * it.
     */
    Date mMonday;
    private Week mWeekData;
    private Bitmap mBitmapStuToProcess;
    private Bitmap mBitmapTeacherWaitForProcess;

    public PublishClassView(Context context) {
        super(context);
        init();
    }

    public PublishClassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PublishClassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The four bitmaps are decoded once per view. The Surface is created here, but it has no sizes
     * until onMeasure calls Surface.init.
     */
    private void init() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.icon_duigou);
        mBitmapTriangle = BitmapFactory.decodeResource(getResources(),R.drawable.icon_triangle_edit_crousw);
        mBitmapStuToProcess = BitmapFactory.decodeResource(getResources(),R.drawable.icon_wait_for_process);
        mBitmapTeacherWaitForProcess = BitmapFactory.decodeResource(getResources(),R.drawable.icon_course_waitforprocess);

        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
        }

        surface = new Surface();
        date = Bu54Application.getInstance().getCurrentDate();
        // The week defaults to the one containing the application's current date; setMonday can
        // replace it, and setData should run after that so computeOverDate checks the right week.
        mMonday = WeekDate.getMonday(this.date);
    }

    public void setSelectPoints(PagerAdapterPublishClass.PagerItemPoints selectPoints) {
        this.selectPoints = selectPoints;
    }

    public void setMyPosition(int myPosition) {
        this.myPosition = myPosition;
    }

    /**
     * Maps the touch point to a cell and flips its selection. Example with sideWidth 72,
     * headerHeight 104, 104-pixel cells: x=300, y=250 gives column (300-72)/104=2 and row
     * (250-104)/104=1, so points[1][2] flips.
     */
    private void computeSeleted(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (x <= surface.sideWidth || y <= surface.headerHeight || x >= surface.width || y >= surface.height) {
            return;
        }
        int positionX = (int) ((x - surface.sideWidth) / surface.cellWidth);
        int positionY = (int) ((y - surface.headerHeight) / surface.cellHeight);
        selectPoints.points[positionY][positionX] = !selectPoints.points[positionY][positionX];
        currentPositionX = positionX;
        currentPositionY = positionY;
    }

    /**
     * Returns true when the touch falls inside the bounds and on a cell other than the one stored
     * in currentPositionX/Y. Its right edge is surface.width, not the grid edge used by
     * isCanSelect.
     */
    private boolean isFristTouchCurrentCell(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (x <= surface.sideWidth || y <= surface.headerHeight || x >= surface.width || y >= surface.height) {
            return false;
        }
        int positionX = (int) ((x - surface.sideWidth) / surface.cellWidth);
        int positionY = (int) ((y - surface.headerHeight) / surface.cellHeight);
        if (positionX != currentPositionX || positionY != currentPositionY) {
            return true;
        }
        return false;
    }

    /**
     * The right limit here is the grid's own edge, sideWidth plus seven cell widths, so a tap that
     * lands in the side column, the header or past the last column is rejected before the array is
     * indexed.
     */
    private boolean isCanSelect(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (x <= surface.sideWidth || y <= surface.headerHeight || x >= surface.sideWidth + surface.cellWidth * colNum || y >= surface.height) {
            return false;
        }

        int positionX = (int) ((x - surface.sideWidth) / surface.cellWidth);
        int positionY = (int) ((y - surface.headerHeight) / surface.cellHeight);
        if (cantClick[positionY][positionX] == false) {
            return true;
        }
        return false;
    }

    private boolean isPositionSelect(int positionX, int positionY) {
        if (positionX >= colNum || positionY >= rowNum) {
            throw new RuntimeException("position越界");
        }
        return selectPoints.points[positionY][positionX];
    }

    /**
     * Returns true on ACTION_DOWN so the matching ACTION_UP is delivered; all the work happens on
     * ACTION_UP.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean returnVal = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://1.点击事件必须下发
                break;
            case MotionEvent.ACTION_UP:
                if (isCanSelect(event) == true) {
                    if (isChangeSelectPager() == true) {//切换pager
                        if (mOnSelectNewPagerListener != null) {
                            // The selection belongs to another page, so the listener is told this
                            // page was tapped and no cell is toggled.
                            mOnSelectNewPagerListener.OnSelectNewPager(myPosition);
                        }
                        returnVal = false;
                        break;
                    }
                    //防止点击抖动
                    currentPositionX = -1;
                    currentPositionY = -1;
                    // Because both positions were just reset to -1, this check fails only when the
                    // touch is outside its bounds, so each accepted tap toggles exactly one cell.
                    if (isFristTouchCurrentCell(event) == true) {
                        computeSeleted(event);
                        invalidate();
                    }
                }
                break;
        }
        return returnVal;
    }

    /**
     * Returns true only when another page already owns the selection. When no page owns it yet
     * (position -1), the listener hears about the first selection and false is returned, so the
     * tap goes on to toggle a cell here.
     */
    private boolean isChangeSelectPager() {
        if (selectPoints.position != myPosition) {
            //第一次选择
            if (selectPoints.position == -1) {
                if (mOnSelectNewPagerListener != null) {
                    mOnSelectNewPagerListener.OnFristSelectPager(myPosition);
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Layers are painted in order: white background, header, side numbers, cell fills, row labels,
     * blocked-cell overlay. Blocked cells are painted after selection, so a blocked cell hides any
     * selection under it.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        surface.cellBgPaint.setColor(surface.bgColor);
        canvas.drawRect(0, 0, surface.width, surface.height, surface.cellBgPaint);
        drawWeekText(canvas);//周文字及日期
        drawSideNumber(canvas);//侧边时间
        drawSelectedCellsBg(canvas);//选中cellsBg
        drawDayPartText(canvas);//绘制上午下午
        drawClickableState(canvas);//绘制可点击状态
        // Grid lines are drawn last so no fill covers them.
        canvas.drawPath(surface.boxPath, surface.borderPaint);
        super.onDraw(canvas);
    }

    /**
     * Each cell is filled orange only if this page owns the selection and the cell is marked;
     * every other cell is filled white, which clears stale selection colours.
     */
    private void drawSelectedCellsBg(Canvas canvas) {
        for (int i = 0; i < colNum; i++) {
            for (int j = 0; j < rowNum; j++) {
                float left = surface.sideWidth + surface.cellWidth * i;
                float right = left + surface.cellWidth;

                float top = surface.headerHeight + surface.cellHeight * j;
                float bottom = top + surface.cellHeight;
                if (selectPoints.position != myPosition) {//如果不是当前pager,显示没选中状态
                    surface.cellBgPaint.setColor(surface.bgColor);
                } else {
                    if (selectPoints.points[j][i] == true) {//选中
                        surface.cellBgPaint.setColor(surface.bgColorOrange);
                    } else {//没选中
                        surface.cellBgPaint.setColor(surface.bgColor);
                    }
                }
                canvas.drawRect(left, top, right, bottom, surface.cellBgPaint);
            }
        }
    }

    /**
     * Label colour follows the fill: white on selected orange cells and the light week-text colour
     * elsewhere. Both fill and label depend on selectPoints.position matching myPosition.
     */
    private void drawDayPartText(Canvas canvas) {
        Paint.FontMetrics fm = surface.daypartTextPaint.getFontMetrics();
        float fontHeight = (float)Math.ceil(fm.descent - fm.ascent);
        surface.daypartTextPaint.setColor(surface.daypartTextColor);
        for (int i = 0; i < colNum; i++) {
            for (int j = 0; j < rowNum; j++) {
                int left = surface.sideWidth + surface.cellWidth * i;
                int right = left + surface.cellWidth;

                int top = surface.headerHeight + surface.cellHeight * j;
                int bottom = top + surface.cellHeight;
                if (selectPoints.position != myPosition) {
                    surface.daypartTextPaint.setColor(surface.weekTextColor);
                } else {
                    if (selectPoints.points[j][i] == true) {//选中
                        surface.daypartTextPaint.setColor(surface.bgColor);
                    } else {//没选中
                        surface.daypartTextPaint.setColor(surface.weekTextColor);
                    }
                }
                drawText(left, top, right, bottom, daypartTexts[j], surface.daypartTextPaint, canvas);
            }
        }
    }

    /**
     * Blocked cells are repainted grey with a white label on top of the state already drawn.
     */
    private void drawClickableState(Canvas canvas){
        if(cantClick != null){
            for (int i = 0; i < colNum; i++) {
                for (int j = 0; j < rowNum; j++) {
                    int left = surface.sideWidth + surface.cellWidth * i;
                    int right = left + surface.cellWidth;

                    int top = surface.headerHeight + surface.cellHeight * j;
                    int bottom = top + surface.cellHeight;
                    if(cantClick[j][i] == true){
                        surface.cellBgPaint.setColor(surface.bgColorLightGrey);
                        canvas.drawRect(left, top, right, bottom, surface.cellBgPaint);
                        surface.daypartTextPaint.setColor(surface.bgColor);
                        drawText(left, top, right, bottom, daypartTexts[j], surface.daypartTextPaint, canvas);
                    }
                }
            }
        }
    }

    private int getPositionYByTimeStamp(Date time) {
        int hour = time.getHours();
        int minutes = time.getMinutes();

        if (hour < 7 || hour > 22) {
            throw new RuntimeException("课程时间错误");
        }

        int hourIndex = hour - 7;
        int y = surface.headerHeight + surface.cellHeight * hourIndex;

        return y + surface.cellHeight * minutes / 60;
    }

    /**
     * Draws a 40-pixel rounded outline centred in the side column for each row, then the numbers 1
     * to rowNum centred in the same rows. Example: sideWidth 72 gives a left edge of (72-40)/2=16
     * and a right edge of 56.
     */
    private void drawSideNumber(Canvas canvas) {
        int width = 40;
        RectF rect = new RectF();
        rect.left = (surface.sideWidth - width) / 2;
        rect.right = rect.left + width;

        for (int i = 0; i < rowNum; i++) {
            rect.top = surface.headerHeight + surface.cellHeight * i + (surface.cellHeight - width) / 2;
            rect.bottom = rect.top + width;
            canvas.drawRoundRect(rect, 4, 4, surface.sideRecPaint);
        }
        int left = 0;
        int right = surface.sideWidth;
        for (int i = 0; i < rowNum; i++) {
            int top = surface.headerHeight + surface.cellHeight * i;
            int bottom = top + surface.cellHeight;
            drawText(left, top, right, bottom, (i + 1) + "", surface.sideTextPaint, canvas);
        }
    }

    /**
     * The top half of the header shows the day of the month and the bottom half shows the weekday
     * name, one column per weekText entry.
     */
    private void drawWeekText(Canvas canvas) {
        int halfHeaderHeight = surface.headerHeight / 2;
        for (int i = 0; i < surface.weekText.length; i++) {
            // Column i's date is Monday's time plus i times WeekDate.ONE_DAY_STAMP, and
            // Date.getDate gives its day of the month.
            String dateText = new Date(mMonday.getTime() + i * WeekDate.ONE_DAY_STAMP).getDate() + "";

            int left = surface.sideWidth + surface.cellWidth * i;
            int right = surface.sideWidth + (i + 1) * surface.cellWidth;
            drawText(left, 0, right, halfHeaderHeight - 0, dateText, surface.dateTextPaint, canvas);//绘制日期
            drawText(left, halfHeaderHeight, right, surface.headerHeight, surface.weekText[i], surface.weekTextPaint, canvas);//绘制周

        }


    }

    /**
     * Centres the text in the given box; TextUtils.isEmpty skips both null and empty strings.
     */
    private void drawText(int left, int top, int right, int bottom, String text, Paint paint, Canvas canvas) {
        if(!TextUtils.isEmpty(text)) {
            canvas.drawText(text, getTextPositionX(left, right, paint, text), getTextPositionY(top, bottom, paint), paint);
        }
    }

    private void drawBitmap(float left, float top, float right, float bottom, Bitmap bitmap, Paint paint, Canvas canvas) {
        int width = bitmap.getWidth();//获取需要绘制bitmap的实际宽高，然后居中绘制
        int height = bitmap.getHeight();
        int bLeft = (int) ((right - left - width) / 2 + left);
        int bTop = (int) ((bottom - top - height) / 2 + top);
        canvas.drawBitmap(bitmap, bLeft, bTop, paint);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The order matters: the table is cleared first so blocks from an earlier week do not carry
     * over, then schedule blocks are added, then whole past days.
     */
    public void setData(Week week) {
        this.mWeekData = week;
        clearCantClickState();
        computeClickableState();
        computeOverDate();//计算过期的
    }

    private void clearCantClickState() {
        for (int i=0;i<rowNum;i++){
            for (int j=0;j<colNum;j++){
                cantClick[i][j] = false;
            }
        }
    }

    /**
     * Gathers the three schedule lists of each day, skipping null ones, and blocks the rows each
     * entry covers. Each start value divided by 10 picks a band with limits 10, 12, 15 and 18,
     * which map to rows 0 to 3; any later start blocks row 4.
     */
    private void computeClickableState() {
        if (mWeekData != null){
            for (int i = 0; i < colNum; i++) {
                Day day = mWeekData.getDayOfWeek(i);
                if(day != null){

                    ArrayList<CourseScheduleVO> data = new ArrayList<CourseScheduleVO>();
                    if(day.schedule1 != null) {
                        data.addAll(day.schedule1);
                    }
                    if(day.schedule2 != null) {
                        data.addAll(day.schedule2);
                    }
                    if(day.schedule3 != null) {
                        data.addAll(day.schedule3);
                    }
                    for(CourseScheduleVO schedule:data){
                        // Example: start 80, end 105. 80/10 is 8, which is under 10, so band 0
                        // applies, and the helper returns rows 0 and 1.
                        int startHour = schedule.getStartHour().intValue()/10;
                        int endIndex = schedule.getEndHour().intValue()/10;
                        Integer[] indexs = new Integer[2];

                        if(startHour < 10){
                            indexs = getClickAbleStateRowIndexs(schedule.getStartHour(), schedule.getEndHour(),10,0);
                        }else if(startHour<12){
                            indexs = getClickAbleStateRowIndexs(schedule.getStartHour(), schedule.getEndHour(),12,1);
                        }else if(startHour<15){
                            indexs = getClickAbleStateRowIndexs(schedule.getStartHour(), schedule.getEndHour(),15,2);
                        }else if(startHour<17){
                            indexs = getClickAbleStateRowIndexs(schedule.getStartHour(), schedule.getEndHour(),18,3);
                        }else{
                            // A start of 17 or more falls in the last band; only row 4 is blocked
                            // and the second slot stays null.
                            indexs[0] = 4;
                        }
                        // Slots left null by the helper are skipped, so a schedule may block zero,
                        // one or two rows.
                        for(Integer index:indexs){
                            if(index != null){
                                cantClick[index][i] = true;
                            }
                        }
                    }
                }
            }

        }

    }

    /**
     * Blocks all five rows of any column whose date, counted from mMonday, is earlier than the
     * current date after WeekDate.formatDate.
     */
    private void computeOverDate(){
        for (int i = 0; i < colNum; i++) {
            Date nextDay = WeekDate.getNextDay(mMonday, i);
            Date today = Bu54Application.getInstance().getCurrentDate();
            Date formatToday = WeekDate.formatDate(today);
            if (formatToday.getTime() > nextDay.getTime()) {
                cantClick[0][i] = true;
                cantClick[1][i] = true;
                cantClick[2][i] = true;
                cantClick[3][i] = true;
                cantClick[4][i] = true;
            }
        }
    }

    /**
     * Returns up to two row indexes for a schedule: its own band, plus the next band when the end
     * passes the band limit. Example with max 10 and index 0: end 100 reaches the limit exactly
     * and gives {0, null}; end 105 has a nonzero last digit and gives {0, 1}; end 120 gives {0,
     * 1}. A start at or past max returns {null, null}.
     */
    private Integer[] getClickAbleStateRowIndexs(int startHour,int endHour,int max,int index){
        Integer[] indexs = new Integer[2];
        boolean hasFloat = (endHour%10) > 0;
        int i = startHour/10;
        int endIndex = endHour/10;
        if(i < max){
            if(endIndex < max){
                indexs[0] = index;
            }else if(endIndex == max){
                if(!hasFloat){
                    indexs[0] = index;
                }else{
                    indexs[0] = index;
                    indexs[1] = index+1;
                }
            }else{
                indexs[0] = index;
                indexs[1] = index+1;
            }
        }
        return indexs;
    }

    /**
     * This takes effect only at the next measurement, because Surface.init reads mHeadHeight
     * there.
     */
    public void setHeadHeight(int headHeight) {
        this.mHeadHeight = headHeight;
    }

    public void setCellHeight(int cellHeight) {
        this.mCellHeight = cellHeight;
    }

    int mCellHeight;

    /**
     * The width comes from the parent's constraints, and the height always comes from Surface.init
     * as the header plus five cell heights; the given height spec is ignored.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = getMeasuredWidth();
        int measureWidthSpec = MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY);

        surface.init(measureWidth);
        int measureHeightSpec = MeasureSpec.makeMeasureSpec(surface.height, MeasureSpec.EXACTLY);
        setMeasuredDimension(measureWidthSpec, measureHeightSpec);
        Log.d("fbb", "onMeasure width:" + getMeasuredWidth() + " height:" + getMeasuredHeight());
    }

    private float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (float)Math.ceil(fm.descent - fm.ascent);
    }

    private float getTextWidth(Paint paint, String text) {
        return paint.measureText(text);
    }

    /**
     * Centres horizontally. Example: box 72 to 176 and text 20 wide gives 72+(104-20)/2=114.
     */
    private float getTextPositionX(int left, int right, Paint paint, String text) {
        int width = right - left;
        return left + (width - getTextWidth(paint, text)) / 2;
    }

    /**
     * Puts the baseline half the font height below the box centre, less 5 pixels. Example: box 0
     * to 104 with font height 30 gives 52+15-5=62.
     */
    private float getTextPositionY(float top, float bottom, Paint paint) {
        float height = getTextHeight(paint);
        float y = (bottom - top) / 2 + top + height / 2 - 5;
        return y;
    }

    public void refresh() {
        invalidate();
    }

    public boolean isSelectAble() {
        return selectAble;
    }

    public void setSelectAble(boolean selectAble) {
        this.selectAble = selectAble;
    }

    public void setMonday(Date monday) {
        this.mMonday = monday;
    }

    public Date getMonday() {
        return this.mMonday;
    }

    public void setOnSelectNewPagerListener(PagerAdapterPublishClass.OnSelectNewPagerListener listener) {
        this.mOnSelectNewPagerListener = listener;
    }

    public interface OnItemClickListener {
        void OnItemClick(Object... params);
    }

    /**
     * The grid is always 5 rows by 7 columns; the arrays, loops and label tables all depend on
     * these two sizes.
     */
    public static final int rowNum = 5;
    public static final int colNum = 7;

    /**
     * Holds the geometry, colours and paints shared by the drawing and hit-test code. Sizes are
     * zero until init runs from onMeasure.
     */
    private class Surface {
        public int height;
        public int width;
        /**
         * Default only; init replaces it with mHeadHeight or the cell width.
         */
        public int headerHeight = 102;
        public int cellWidth;
        public int cellHeight;
        public int headerWidth;
        public int sideWidth;
        public int bodyWidth;
        public int sideRecColor = Color.parseColor("#CACACA");
        public int bgColor = Color.parseColor("#FFFFFF");
        private int bgColorGreen = Color.parseColor("#3BD592");
        private int bgColorOrange = getResources().getColor(R.color.color_orange);
        private int bgColorLightGrey = Color.parseColor("#D3D3D3");
        public float density;
        private int borderColor = Color.parseColor("#D7D7D7");
        public int borderWidth;
        public Paint borderPaint;
        public Path boxPath;
        private int weekTextColor = getResources().getColor(R.color.text_color_light);
        public Paint cellBgPaint;
        public Paint weekTextPaint;
        public Paint dateTextPaint;
        public Paint subjectTextPaint;
        public Paint daypartTextPaint;
        public Paint sideRecPaint;
        private int subjectTextColor = bgColor;
        private int daypartTextColor = weekTextColor;
        private int dateTextColor = getResources().getColor(R.color.text_color_black);
        public Paint sideTextPaint;
        public String[] weekText = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

        /**
         * Example with width 800: the average cell is floor(100.5)=100, cells are 104 square, the
         * side column is 72, the body is 728, and the grid ends at 72+7*104=800. When the width is
         * not a multiple of 8, the grid edge differs a little from the width.
         */
        public void init(int width) {
            surface.width = width;
            int averCellWidth = (int) Math.floor(width / 8f + 0.5f);
            cellWidth = averCellWidth + 4;
            cellHeight = cellWidth;
            sideWidth = averCellWidth - 28;
            bodyWidth = width - sideWidth;
            surface.density = getResources().getDisplayMetrics().density;

            headerWidth = cellWidth;
            if(mHeadHeight != 0){
                headerHeight = mHeadHeight;
            }else{
                headerHeight = cellWidth;
            }

            // With the header as tall as a cell, 800 pixels wide gives 104+104*5=624 pixels tall.
            height = headerHeight + cellHeight * rowNum;
            // The border is one density unit wide, truncated to whole pixels.
            borderWidth = (int) density;
            boxPath = new Path();
            initBoxPath();
            initPaints();
        }

        /**
         * Paints are rebuilt on every measurement, so text sizes follow the current resources.
         */
        private void initPaints() {
            float weekTextSize = getResources().getDimension(R.dimen.textsize_weekview_title);
            float sideTextSize = getResources().getDimension(R.dimen.textsize_weekview_side);
            float dateTextSize = getResources().getDimension(R.dimen.textsize_weekview_cell);
            float subjectTextSize = getResources().getDimension(R.dimen.textsize_weekview_cell);
            float daypartTextSize = getResources().getDimension(R.dimen.textsize_weekview_cell);

            sideRecPaint = new Paint();
            sideRecPaint.setAntiAlias(true);
            sideRecPaint.setColor(sideRecColor);
            sideRecPaint.setStrokeWidth(borderWidth);
            sideRecPaint.setStyle(Paint.Style.STROKE);

            sideTextPaint = new Paint();
            sideTextPaint.setColor(weekTextColor);
            sideTextPaint.setAntiAlias(true);
            sideTextPaint.setTextSize(sideTextSize);

            borderPaint = new Paint();
            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);

            weekTextPaint = new Paint();
            weekTextPaint.setColor(weekTextColor);
            weekTextPaint.setAntiAlias(true);
            weekTextPaint.setTextSize(weekTextSize);

            dateTextPaint = new Paint();
            dateTextPaint.setColor(dateTextColor);
            dateTextPaint.setAntiAlias(true);
            dateTextPaint.setTextSize(dateTextSize);

            subjectTextPaint = new Paint();
            subjectTextPaint.setColor(subjectTextColor);
            subjectTextPaint.setAntiAlias(true);
            subjectTextPaint.setTextSize(subjectTextSize);

            daypartTextPaint = new Paint();
            daypartTextPaint.setAntiAlias(true);
            daypartTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            daypartTextPaint.setTextSize(daypartTextSize);
            daypartTextPaint.setColor(borderColor);

            cellBgPaint = new Paint();
            cellBgPaint.setAntiAlias(true);
            cellBgPaint.setStyle(Paint.Style.FILL);
        }

        /**
         * Traces the outer frame, the header divider, the four inner row lines and the six inner
         * column lines as separate segments of one path. The right and bottom edges sit one pixel
         * inside so the stroke stays in view.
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

            //headerLine
            boxPath.moveTo(sideWidth, headerHeight);
            boxPath.rLineTo(bodyWidth, 0);

            for (int i = 1; i < rowNum; i++) {
                boxPath.moveTo(sideWidth, headerHeight + cellHeight * i);
                boxPath.rLineTo(bodyWidth, 0);
            }
            // Column lines run from the top edge through the header, so they also divide the date
            // and weekday labels.
            for (int i = 1; i < colNum; i++) {
                boxPath.moveTo(sideWidth + cellWidth * i, 0);
                boxPath.rLineTo(0, height);
            }
        }
    }
}
