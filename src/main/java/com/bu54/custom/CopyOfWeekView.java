/*
 * Draws a fixed-size weekly grid, a header row of seven weekday labels above three rows of
 * day-part labels, and lets taps toggle cells between selected and unselected. The inner Surface
 * works out every size from the screen width minus margins and padding, with square cells.
 * onMeasure reports that size exactly, whatever the parent asks for. onDraw paints grid lines,
 * then the fills of selected cells, then the header text, then the day-part text. In cell mode a
 * finger-down toggles the cell under the touch in points, and finger-up notifies the listener and
 * redraws.
 */
package com.bu54.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bu54.util.LogUtil;
import com.shiquanshimei.R;

import java.util.Date;

public class CopyOfWeekView extends View implements View.OnTouchListener {

    private static final String TAG = "anCalendar";
    private int[] date = new int[42];
    private Surface surface;
    /**
     * onTouch checks only CLICK_MODE_CELL; any other mode value sends the event to
     * super.onTouchEvent.
     */
    public static int CLICK_MODE_CELL = 1;
    public static int CLICK_MODE_ALL = 2;
    /**
     * Starts at 0, which matches neither constant, so taps select nothing until
     * setmClickMode(CLICK_MODE_CELL) is called.
     */
    private int mClickMode;
    /**
     * Counts the header row too, so there are three selectable rows and Surface.height is four
     * cell heights.
     */
    int rowNum = 4;
    int colNum = 7;
    /**
     * Read as dayPartTexts[row - 1] for rows 1 to 3.
     */
    String[] dayPartTexts = { "上", "下", "晚" };

    public int getmClickMode() {
        return mClickMode;
    }

    public void setmClickMode(int mClickMode) {
        this.mClickMode = mClickMode;
    }

    /**
     * Indexed as points[row][column]. A tap on the header can toggle a row 0 entry, but
     * drawCellsBg only paints rows 1 to 3.
     */
    private boolean[][] points = new boolean[4][7];

    public CopyOfWeekView(Context context) {
        super(context);
        init();
    }

    public CopyOfWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CopyOfWeekView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The cast assumes the parent supplies MarginLayoutParams; when there are none yet, the
        // width is left alone.
        ViewGroup.MarginLayoutParams ml = (ViewGroup.MarginLayoutParams) this
                .getLayoutParams();

        if (ml != null) {
            ml.width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.setLayoutParams(ml);
        }

        // The assignment must come before init(), because Surface.init writes sizes through this
        // outer surface field, which points to the same object.
        surface = new Surface();
        surface.init();

        setOnTouchListener(this);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LogUtil.d("onMeasure");
        LogUtil.d("spec:" + widthMeasureSpec + " " + heightMeasureSpec);
        LogUtil.d("surface:" + surface.width + " " + surface.height);
        // Both measure specs are ignored. On a 1080 px screen with no margins or padding, width is
        // 1080, cellWidth is 1080 / 7 = 154 (integer division), and height is 4 × 154 = 616.
        setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(surface.width,
                        MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(surface.height,
                        MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        LogUtil.d("onLayout");
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();

        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int measuredWidth = getMeasuredWidth();

        LogUtil.d("measuredWidth:" + measuredWidth);

        LogUtil.d("padding: " + paddingLeft + " " + paddingRight + " "
                + paddingTop + " " + paddingBottom);

        LogUtil.d("[onLayout] changed:" + (changed ? "new size" : "not change")
                + " left:" + left +" top:" + top + " right:" + right
                + " bottom:" + bottom);
        // Re-running init on a size change picks up margins and padding from layout params that
        // may not have existed at construction, and rebuilds every paint.
        if (changed)
            surface.init();
        super.onLayout(changed, left, top, right, bottom);

    }

    /**
     * Written by Surface.init and read only there when computing the surface width.
     */
    int leftMargin;
    int rightMargin;
    int paddingLeft;
    int paddingRight;
    int paddingTop;
    int paddingBottom;

    @Override
    protected void onDraw(Canvas canvas) {
        LogUtil.d("onDraw");

        // Cell fills come after the lines and before the text, so labels stay readable on selected
        // cells.
        drawLines(canvas);

        drawCellsBg(canvas);

        drawWeekText(canvas);

        drawSubjectsText(canvas);

        super.onDraw(canvas);
    }

    private void drawLines(Canvas canvas) {
        canvas.drawLine(0, 0, surface.width, 0, surface.borderPaint);
        canvas.drawLine(0, 0, 0, surface.height, surface.borderPaint);
        canvas.drawLine(surface.width, 0, surface.width, surface.height,
                surface.borderPaint);
        canvas.drawLine(0, surface.height, surface.width, surface.height,
                surface.borderPaint);
        // Inner lines fall on multiples of the cell size, while the outer border uses the full
        // width. Any remainder from the integer division widens only the last column.
        for (int i = 1; i < rowNum; i++) {
            canvas.drawLine(0, surface.cellHeight * i, surface.width,
                    surface.cellHeight * i, surface.borderPaint);
        }
        for (int i = 1; i < colNum; i++) {
            canvas.drawLine(surface.cellWidth * i, 0, surface.cellWidth * i,
                    surface.height, surface.borderPaint);
        }
    }

    // 画所有的星期
    private void drawWeekText(Canvas canvas) {
        Paint.FontMetrics fm = surface.weekPaint.getFontMetrics();
        // The baseline sits at (cellHeight + textHeight) / 2. With cellHeight 154 and a text
        // height of 38, that is 96, which roughly centres the glyphs in the header row.
        float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
        float weekTextY = (float) (surface.cellHeight + textHeight) / 2;
        for (int i = 0; i < surface.weekText.length; i++) {
            // Centres each label: the column's left edge plus half the space the text leaves free.
            float weekTextX = surface.cellWidth
                    * i
                    + (surface.cellWidth - surface.weekPaint
                            .measureText(surface.weekText[i])) / 2;
            canvas.drawText(surface.weekText[i], weekTextX, weekTextY,
                    surface.weekPaint);
        }
    }

    // 画每列的上、下、晚时段文字
    private void drawSubjectsText(Canvas canvas) {
        Paint.FontMetrics fm = surface.datePaint.getFontMetrics();
        float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
        for (int i = 0; i < colNum; i++) {
            // Row 0 is the week header. Rows 1 to 3 show dayPartTexts[j - 1], so dayPartTexts
            // needs exactly rowNum - 1 entries.
            for (int j = 1; j < rowNum; j++) {
                float subjectTextX = surface.cellWidth
                        * i
                        + (surface.cellWidth - surface.datePaint
                                .measureText(dayPartTexts[j - 1])) / 2;
                // Uses the same vertical centring as the header, shifted down by j rows.
                float subjecTextY = surface.cellHeight * j
                        + (float) (surface.cellHeight + textHeight) / 2;
                canvas.drawText(dayPartTexts[j - 1], subjectTextX, subjecTextY,
                        surface.datePaint);
            }
        }
    }

    // 画选择中的正方形
    private void drawCellsBg(Canvas canvas) {

        for (int i = 0; i < colNum; i++) {
            for (int j = 1; j < rowNum; j++) {
                if (points[j][i]) {
                    float left = surface.cellWidth * i;
                    float top = surface.cellHeight * j;
                    // Ending one pixel short keeps a fill from reaching into the next cell's edge.
                    float right = left + surface.cellWidth - 1;
                    float bottom = top + surface.cellHeight - 1;
                    canvas.drawRect(left, top, right, bottom,
                            surface.cellBgPaint);
                }
            }
        }

    }

    // 根据点击坐标切换对应格子的选中状态
    private void computeSeleted(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();

        LogUtil.d("x:" + x + " y:" + y);

        ClassPoint classPoint = new ClassPoint();

        // 相对于控件的坐标
        int positionX = Math.min((int) (x / surface.cellWidth), colNum - 1);
        // Not clamped. The header row maps to 0 and is toggled like any other row.
        int positionY = (int) (y / surface.cellHeight);
        points[positionY][positionX] = !points[positionY][positionX];
    }

    // 保存点击的坐标
    public class ClassPoint {
        public int positionX;
        public int positionY;
    }

    int curStartIndex;
    int curEndIndex;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Selection changes on finger-down. Finger-up does the redraw and the callback, so each
        // tap toggles once and redraws once.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (getmClickMode() == CLICK_MODE_CELL) {
                computeSeleted(event);
            }

            break;
        case MotionEvent.ACTION_UP:
            if (getmClickMode() == CLICK_MODE_CELL) {
                if (onItemClickListener != null) {
                    // Always passes null, so listeners learn that a tap happened but not which
                    // cell.
                    onItemClickListener.OnItemClick(null);
                }
                invalidate();
            }
            break;
        }
        // Returning true in cell mode consumes the gesture, which is what lets ACTION_UP reach
        // this listener after ACTION_DOWN.
        if (mClickMode == CLICK_MODE_CELL)
            return true;
        else
            return super.onTouchEvent(event);
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void OnItemClick(Date date);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Holds every size and paint used by the drawing methods. As an inner class it reaches the
     * view's resources, layout params and padding directly.
     */
    private class Surface {

        public float density;

        public int width;
        public int height;
        public int cellWidth;
        public int cellHeight;
        public int headerHeight;
        public int headerWidth;
        public float borderWidth;

        public Paint borderPaint;
        public Paint monthPaint;
        public Paint weekPaint;
        public Paint datePaint;
        public Path boxPath;
        public Paint monthChangeBtnPaint;

        public Paint cellBgPaint;
        public int bgColor = Color.parseColor("#FFFFFF");
        private int textColor = 0xff000000;
        private int btnColor = Color.parseColor("#666666");
        private int borderColor = Color.parseColor("#CCCCCC");
        public int todayNumberColor = 0xffff0000;

        public int cellDownColor = Color.parseColor("#CCFFFF");
        /**
         * Resolved from resources when Surface is constructed, which happens inside the view's
         * init().
         */
        public int cellSelectedColor = getResources().getColor(
                R.color.color_orange);

        public String[] weekText = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

        public void init() {
            ViewGroup.MarginLayoutParams ml = (ViewGroup.MarginLayoutParams) CopyOfWeekView.this
                    .getLayoutParams();
            if (ml != null) {
                leftMargin = ml.leftMargin;
                rightMargin = ml.rightMargin;
            }
            paddingLeft = CopyOfWeekView.this.getPaddingLeft();
            paddingRight = CopyOfWeekView.this.getPaddingRight();
            density = getResources().getDisplayMetrics().density;
            int mScreenWidth = CopyOfWeekView.this.getResources()
                    .getDisplayMetrics().widthPixels;
            // Margins come from layout params only when they exist; otherwise the previous field
            // values stay, which are 0 on the first call.
            surface.width = mScreenWidth - leftMargin - rightMargin
                    - paddingLeft - paddingRight;
            LogUtil.d("surface.width:" + surface.width);
            surface.cellWidth = surface.width / colNum;
            // Cells are square, so the whole grid's height follows from the screen width.
            surface.cellHeight = surface.cellWidth;
            surface.headerHeight = surface.headerWidth = surface.cellHeight;
            surface.height = surface.headerHeight + surface.cellHeight
                    * (rowNum - 1);

            borderPaint = new Paint();
            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            // Half a density-independent pixel, but never under 1 px. Density 3 gives 1.5; density
            // 1 gives 0.5, raised to 1.0.
            borderWidth = (float) (0.5 * density);
            borderWidth = borderWidth < 1.0f ? 1.0f : borderWidth;
            borderPaint.setStrokeWidth(borderWidth);

            monthPaint = new Paint();
            monthPaint.setColor(textColor);
            monthPaint.setAntiAlias(true);
            // Text sizes are raw pixels, not scaled by density, so labels look smaller on denser
            // screens.
            float textSize =  32;

            LogUtil.d(TAG, "text size:" + textSize);
            monthPaint.setTextSize(textSize);

            weekPaint = new Paint();
            weekPaint.setColor(textColor);
            weekPaint.setAntiAlias(true);
            float weekTextSize = 32f;
            weekPaint.setTextSize(weekTextSize);

            datePaint = new Paint();
            datePaint.setColor(textColor);
            datePaint.setAntiAlias(true);
            float cellTextSize =  26 ;
            datePaint.setTextSize(cellTextSize);

            boxPath = new Path();
            initBoxPath2();

            monthChangeBtnPaint = new Paint();
            monthChangeBtnPaint.setAntiAlias(true);
            monthChangeBtnPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            monthChangeBtnPaint.setColor(btnColor);

            cellBgPaint = new Paint();
            cellBgPaint.setAntiAlias(true);
            cellBgPaint.setStyle(Paint.Style.FILL);
            cellBgPaint.setColor(cellSelectedColor);

        }

        /**
         * Builds a horizontal segment along the top edge, ending 35 px before the right side, then
         * a vertical segment down the full height at that x. It relies on width and height already
         * being set by init().
         */
        private void initBoxPath2() {
            boxPath.moveTo(0, 0);
            boxPath.rLineTo(width - 35, 0);
            boxPath.moveTo(width - 35, 0);
            boxPath.rLineTo(0, height);
        }

    }

}
