/*
 * Lets a teacher pick weekdays and hour slots for a course and returns them to the calling screen
 * as an activity result. The launch intent's request code chooses the mode. With 30003, the screen
 * builds one CourseScheduleVO for each checked day and each slot, and returns them with a grouped
 * preview under result 30004. With 30001, the screen is locked to the single weekday of the passed
 * date, turns its slots into EditCourseItem objects that pair a preview schedule with schedules
 * waiting to be published, and returns them under result 30002. Start and end dates are reckoned
 * from mMonday, the Monday of the passed date, or from that date itself in edit mode, plus whole
 * days and whole weeks.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.application.Bu54Application;
import com.bu54.bean.Account;
import com.bu54.bean.CourseSchedule;
import com.bu54.bean.Day;
import com.bu54.bean.Week;
import com.bu54.custom.ClassEditTimeView;
import com.bu54.custom.TimeGroupView;
import com.bu54.data.EditCourseItem;
import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.net.vo.TeacherCourseDetailVO;
import com.bu54.net.vo.TeacherCourseVO;
import com.bu54.util.GlobalCache;
import com.bu54.util.WeekDate;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * The views must be built in initView before initValue runs, because initValue checks boxes in
 * mCheckBoxs and adds slot views to mLayoutTimes.
 */
public class ClassEditDateAndTimeActivity extends BaseActivity implements View.OnClickListener {

    private CustomActionbar mcustab = new CustomActionbar();
    /**
     * Row that receives the seven day boxes created in initView, in Monday-to-Sunday order.
     */
    private LinearLayout mRadioGroupWeeks;
    /**
     * Holds the slot views: getTimeViews returns the live ones and getDelTimeViews returns those
     * removed on screen, and processCourseEditItem reads both.
     */
    private TimeGroupView mLayoutTimes;
    private Button mButonPublish;
    /**
     * Filled only when the intent carries a date; otherwise it keeps its layout text.
     */
    private TextView mTextViewDateDuration;
    /**
     * Labels for the seven day boxes, Monday first; index i here is the same index as the box in
     * mCheckBoxs and the dayIndex day offset from mMonday.
     */
    public static String[] mButtonTexts = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private Date mStartDate; //这个用于，编辑的时候，就是上面那个开始编辑的时间
    private Date mMonday; //通过上面的开始时间,计算出周一时间,便于以后的时间的计算
    private CourseSchedule mCourseSchedule; //用于编辑时的所有的排课时间
    /**
     * One box per weekday, index 0 for Monday through 6 for Sunday; the publish loops read the
     * checked state by this index.
     */
    private ArrayList<CheckBox> mCheckBoxs;

    /**
     * mRequestCode == 30001 编辑页过来的, 此时，过来的就是选中的那一块的那些值
     */
    private int mRequestCode;
    /**
     * Slots of the edited day passed in by the caller; in edit mode each entry that has a preview
     * schedule becomes one time view.
     */
    ArrayList<EditCourseItem> mEditCourseItems;
    ArrayList<EditCourseItem> mOtherAllCourseItems; //其他所有，是用来判断是否有时间交叉的
    /**
     * Scrolled to the bottom once in onWindowFocusChanged.
     */
    public ScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_edit_date_and_time);
        // initView has to come first, since initValue needs the boxes and the slot layout it
        // creates.
        initView();
        initValue();
    }
    private void initView(){
        // The left area of the action bar is given this listener so that onClick's
        // ab_standard_leftlay case closes the screen without setting a result.
        mcustab.init(this, getSupportActionBar(), 5);
        mcustab.setTitleText("发布课程");
        mcustab.getleftlay().setOnClickListener(this);

        mRadioGroupWeeks = (LinearLayout) findViewById(R.id.layout_weeks);
        mLayoutTimes = (TimeGroupView) findViewById(R.id.layout_times);
        mButonPublish = (Button) findViewById(R.id.button_publish);
        mTextViewDateDuration = (TextView) findViewById(R.id.textview_date_duration);
        mScrollView = (ScrollView) findViewById(R.id.scrollview_content);

        mButonPublish.setOnClickListener(this);
        mCheckBoxs = new ArrayList();
        // Exactly seven boxes are created, one per mButtonTexts entry; createCheckBox gives each
        // box width 0 and weight 1 so they share the row equally.
        for(int i = 0; i < 7; i++){
            CheckBox checkBox = createCheckBox(i);
            mCheckBoxs.add(checkBox);
            mRadioGroupWeeks.addView(checkBox);
        }
    }
    /**
     * Reads the launch extras, derives mMonday from the date, then builds the view for the chosen
     * mode; the casts rely on the caller putting these exact types under these keys.
     */
    private void initValue(){
        Intent intent = getIntent();
        mStartDate = (Date) intent.getSerializableExtra("date");
        mCourseSchedule = (CourseSchedule) intent.getSerializableExtra("course_data");
        mEditCourseItems = (ArrayList<EditCourseItem>) intent.getSerializableExtra("EditCourseItems");
        mOtherAllCourseItems = (ArrayList<EditCourseItem>) intent.getSerializableExtra("OtherAllCourseItems");

        // A missing date leaves mStartDate and mMonday null; getStartDate and getEndDate then
        // return null.
        if(mStartDate != null) {
            // mMonday anchors the later day arithmetic: getStartDate(dayIndex) adds dayIndex days
            // to it.
            mMonday = WeekDate.getMonday(mStartDate);
            mTextViewDateDuration.setText(WeekDate.getDateDurationText(mStartDate));
        }

        // Defaults to -1 when absent, which matches neither branch, so the screen then starts with
        // no checked day and no slot view.
        mRequestCode = intent.getIntExtra("request_code", -1);
        if(mRequestCode == 30001){
            initEditClassView();
        }else if(mRequestCode == 30003){
            initPublishClassView();
        }
    }

    /**
     * 初始化发布页的默认时间
     * 1.如果没有排课，就默认是当前日期时间
     * 2.如果已有排课，就默认该周已有的日期时间
     */
    private void initPublishClassView(){
        // Restores the checked days and slots that already exist in the week of mStartDate. The
        // week is looked up by the epoch millis of its Monday; a week with no entry falls to the
        // else branch. A week that exists holds at least one day, as next() is not checked.
        if(mCourseSchedule != null && mCourseSchedule.getTeacherData().size() > 0
                && mCourseSchedule.getTeacherData().get(WeekDate.getMonday(mStartDate).getTime()) != null){
            HashMap<Long, Week> datas = mCourseSchedule.getTeacherData();
            Week week = datas.get(WeekDate.getMonday(mStartDate).getTime());
            Set<Integer> set = week.getData().keySet();
            Iterator<Integer> it = set.iterator();
            // checkDayOfWeek takes a 1-based day and checks box day - 1, so adding 1 here makes
            // key k check box k.
            Integer weekOfDay = it.next();
            checkDayOfWeek(weekOfDay + 1);
            while(it.hasNext()){
                weekOfDay = it.next();
                checkDayOfWeek(weekOfDay + 1);
            }
            // After the loop, weekOfDay holds the last key the iterator returned, and only that
            // day's slots are loaded into the slot layout.
            Day day = week.getData().get(weekOfDay);

            // The day's three schedule lists are replayed in order schedule1, schedule2,
            // schedule3; each entry becomes one time view with its hours, its day part and a week
            // count.
            ArrayList<CourseScheduleVO> courseScheduleVOs = day.schedule1;
            for(int i = 0; i < courseScheduleVOs.size(); i++){
                CourseScheduleVO couresScheduleVO = courseScheduleVOs.get(i);
                // getWeekNum counts the weeks from mStartDate to the entry's end date, so the view
                // shows how many weeks the saved slot still runs.
                int weekNum = WeekDate.getWeekNum(mStartDate, couresScheduleVO.getEndDate());
                mLayoutTimes.addTimeView(couresScheduleVO.getStartHour(), couresScheduleVO.getEndHour(), couresScheduleVO.getDayPart(), weekNum);
            }
            courseScheduleVOs = day.schedule2;
            for(int i = 0; i < courseScheduleVOs.size(); i++){
                CourseScheduleVO couresScheduleVO = courseScheduleVOs.get(i);
                int weekNum = WeekDate.getWeekNum(mStartDate, couresScheduleVO.getEndDate());
                mLayoutTimes.addTimeView(couresScheduleVO.getStartHour(), couresScheduleVO.getEndHour(), couresScheduleVO.getDayPart(), weekNum);
            }
            courseScheduleVOs = day.schedule3;
            for(int i = 0; i < courseScheduleVOs.size(); i++){
                CourseScheduleVO couresScheduleVO = courseScheduleVOs.get(i);
                int weekNum = WeekDate.getWeekNum(mStartDate, couresScheduleVO.getEndDate());
                mLayoutTimes.addTimeView(couresScheduleVO.getStartHour(), couresScheduleVO.getEndHour(), couresScheduleVO.getDayPart(), weekNum);
            }

        }else{
            // No saved week for this Monday: only the box for the start date's weekday is checked,
            // using the 1-based value checkDayOfWeek expects, and one default slot view is added.
            int weekOfDay = WeekDate.getDayOfWeek(mStartDate);
            checkDayOfWeek(weekOfDay);
            mLayoutTimes.addTimeView();
        }
    }

    private int mStatus = 0;
    private int mGrade;
    private String mSubjectCode;
    private int mStudyType;
    private int mPrice;
    private int mCourseType;
    /**
     * Status written on every schedule that createNewSchedule builds; it starts at 1 and nothing
     * in this class changes it.
     */
    private int mScheduleStatus = 1;

    /**
     * Builds every pair of checked day and slot. With Tuesday and Thursday checked and two slots,
     * it returns four schedules, ordered by day first and then by slot. Each slot's hours, day
     * part and week count are reused unchanged for every checked day; only the dates and the week
     * field differ. Returns an empty list when no box is checked.
     */
    private ArrayList<CourseScheduleVO> generatePublishScheduleList(){
        Account account = GlobalCache.getInstance().getAccount();
        ArrayList<CourseScheduleVO> result = new ArrayList<CourseScheduleVO>();
        for(int i = 0; i < mCheckBoxs.size(); i++){
            CheckBox checkBox = mCheckBoxs.get(i);
            if(checkBox.isChecked()){
                // The view list is fetched once per checked day, and null entries in it are
                // skipped.
                ArrayList<ClassEditTimeView> timeViews = mLayoutTimes.getTimeViews();
                for(int j = 0; j < timeViews.size(); j++) {
                    ClassEditTimeView timeView = timeViews.get(j);
                    if (timeView != null) {
                        Log.d("fbb", "mTimeViews 不为空：" + j);
                        CourseScheduleVO couresSchedule = createNewSchedule(timeView, i, account);
                        result.add(couresSchedule);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Maps one slot onto one weekday. dayIndex 0 to 6 chooses the day offset from mMonday, and the
     * stored week field is dayIndex + 1, so Monday is 1 and Sunday is 7. For example, dayIndex 4
     * with a slot of 3 weeks gives a start on Friday of mMonday's week, an end on the Friday two
     * weeks later, and week 5.
     */
    private CourseScheduleVO createNewSchedule(ClassEditTimeView timeView, int dayIndex, Account account){
        int weekNum = timeView.getWeekCircle();
        int dayPart = timeView.getDayPart();
        int startHour = timeView.getStartHour();
        int endHour = timeView.getEndHour();
        CourseScheduleVO couresSchedule = new CourseScheduleVO();
        couresSchedule.setStartHour(startHour);
        couresSchedule.setEndHour(endHour);
        couresSchedule.setDayPart(dayPart);
        couresSchedule.setCreateTime(Bu54Application.getInstance().getCurrentDate());
        couresSchedule.setStartDate(getStartDate(dayIndex));
        couresSchedule.setEndDate(getEndDate(dayIndex, weekNum));
        couresSchedule.setStatus(mScheduleStatus);
        // The account's teacher id is narrowed from long to int.
        couresSchedule.setTeacherId((int) account.getTeacherId());
        couresSchedule.setWeek(dayIndex + 1);
        return couresSchedule;
    }

    private void processEditSchedule(){
        Account account = GlobalCache.getInstance().getAccount();
        for(int i = 0; i < mCheckBoxs.size(); i++){
            CheckBox checkBox = mCheckBoxs.get(i);
            if(checkBox.isChecked()){
                ArrayList<ClassEditTimeView> timeViews = mLayoutTimes.getTimeViews();
                for(int j = 0; j < timeViews.size(); j++) {
                    ClassEditTimeView timeView = timeViews.get(j);
                    if (timeView != null) {
                        ClassEditTimeView.TimeTag timeTag = timeView.getTimeTag();
                        if(timeTag == null || timeTag.label == 2){
                            //这里需要过滤交叉的，不能有
                            CourseScheduleVO couresSchedule = createNewSchedule(timeView, i, account);
                            processAddTime(couresSchedule);
                        }else if(timeTag.label == 1){ //待删除的timeView
                            CourseScheduleVO couresSchedule = timeTag.CourseSchedule;
                            processDelTime(couresSchedule);
                        }else if(timeTag.label == 0){ //待修改的timeView

                            CourseScheduleVO newCouresSchedule = createNewSchedule(timeView, i, account);
                            CourseScheduleVO oldCouresSchedule = timeTag.CourseSchedule;
                            processEditTime(newCouresSchedule, oldCouresSchedule);
                        }

                    }
                }
            }
        }
    }

    /**
     * Cleared by both toast helpers whenever a cross or a time error is reported.
     */
    private ArrayList<CourseScheduleVO> resultSchedules = new ArrayList<CourseScheduleVO>();
    /**
     * hasCross and hasErrorTime are set by the toast helpers and read in onClick's edit branch,
     * where either one being true keeps the screen open; processCourseEditItem resets them, so a
     * later tap can succeed once the slots are corrected.
     */
    private boolean hasCross = false;
    private boolean hasErrorTime = false;

    /**
     * 删除时间段，上周之前的部分保留下来
     * @param couresSchedule
     */
    private void processDelTime(CourseScheduleVO couresSchedule){
        CourseScheduleVO newCouresSchedule = new CourseScheduleVO();
        copySchedule(newCouresSchedule, couresSchedule);
        couresSchedule.setDel(true);
        Date date = WeekDate.getPreWeekMonday(mStartDate, 1);
        if (newCouresSchedule.getStartDate().getTime() < date.getTime()) {
            newCouresSchedule.setEndDate(date);
            resultSchedules.add(newCouresSchedule);
        }

        resultSchedules.add(couresSchedule);
    }

    /**
     * 添加时间段
     * @param couresSchedule
     */
    private void processAddTime(CourseScheduleVO couresSchedule){

        boolean hasCross = hasAnyCross(couresSchedule.getStartDate(), couresSchedule.getEndDate(), couresSchedule);
        if(!hasCross) { //如果不交叉就添加，要不然就算
            resultSchedules.add(couresSchedule);
        }else{
            showCrossTimeToast();
        }
    }

    /**
     * 起止时间发生变化的
     * @param newCourseSchdule
     * @param oldCourseSchedule
     */
    private void processEditTime(CourseScheduleVO newCourseSchdule, CourseScheduleVO oldCourseSchedule){
        Date newStartDate = newCourseSchdule.getStartDate();
        Date newEndDate = newCourseSchdule.getEndDate();
        Date oldStartDate = oldCourseSchedule.getStartDate();
        Date oldEndtDate = oldCourseSchedule.getEndDate();

        //1,起止日期都相同，这种相同的情况下只要判断时间段相不相同就可以
        if(newStartDate.getTime() == oldStartDate.getTime()){
            if(newEndDate.getTime() == oldEndtDate.getTime()){
                boolean sameHours = WeekDate.isTwoHourDurationEqual(newCourseSchdule.getStartHour(), newCourseSchdule.getEndHour(), oldCourseSchedule.getStartHour(), oldCourseSchedule.getEndHour());
                if(!sameHours){//为true相等
                    oldCourseSchedule.setDel(true);
                    resultSchedules.add(oldCourseSchedule);
                    resultSchedules.add(newCourseSchdule);
                }
            }else if(newEndDate.getTime() < oldEndtDate.getTime()){  //2,起始日期相同，结尾时间变了，那就其他时间删除
                oldCourseSchedule.setDel(true);
                resultSchedules.add(oldCourseSchedule);
                resultSchedules.add(newCourseSchdule);
            }else{ //3,起始日期相同，结尾日期新的比老得还长，除老的那段以外，后面判断是否交叉,
                boolean hasCross = hasAnyCross(oldEndtDate, newEndDate, newCourseSchdule);
                if(!hasCross){
                    oldCourseSchedule.setDel(true);
                    resultSchedules.add(oldCourseSchedule);
                    resultSchedules.add(newCourseSchdule);
                }else{
                    showCrossTimeToast();
                }
            }
        }else if(newStartDate.getTime() > oldStartDate.getTime()){ //4,参考上面起始时间相同的例子 只不过起始时间后移，这个得另外处理，除了新老时间没有交叉的情况以外，其他计算交叉
            if(newEndDate.getTime() == oldEndtDate.getTime()){ //判断时间是否相同
                boolean sameHours = WeekDate.isTwoHourDurationEqual(newCourseSchdule.getStartHour(), newCourseSchdule.getEndHour(), oldCourseSchedule.getStartHour(), oldCourseSchedule.getEndHour());
                if(!sameHours){
                    processDelTime(oldCourseSchedule);
                    resultSchedules.add(newCourseSchdule);
                }
            }else if(newEndDate.getTime() < oldEndtDate.getTime()){ //起始日期后移，结尾日期提前
                processDelTime(oldCourseSchedule);
                resultSchedules.add(newCourseSchdule);
            }else if(newEndDate.getTime() > oldEndtDate.getTime()){ //起始日期后移，结尾日期延后，除老的那段以外，后面判断是否交叉
                boolean hasCross = hasAnyCross(oldEndtDate, newEndDate, newCourseSchdule);
                if(!hasCross){
                    processDelTime(oldCourseSchedule);
                    resultSchedules.add(newCourseSchdule);
                }else{
                    showCrossTimeToast();
                }
            }
        }
    }

    private boolean hasAnyCross(Date startDate, Date endDate, CourseScheduleVO couresSchedule) {
        boolean hasTimeCross = false;
        boolean hasDateCross = false;
        ArrayList<CourseScheduleVO> filteOldClassSchedules = filterOldSchedule(couresSchedule.getWeek(), couresSchedule.getDayPart());
        if(filteOldClassSchedules != null){
            Iterator<CourseScheduleVO> iterator = filteOldClassSchedules.iterator();
            while (iterator.hasNext()) {
                CourseScheduleVO courseScheduleVO = iterator.next();
                hasDateCross = WeekDate.isTwoDateDurationCross(startDate, endDate, courseScheduleVO.getStartDate(), courseScheduleVO.getEndDate());
                hasTimeCross = WeekDate.isTwoHourDurationCross(couresSchedule.getStartHour(), couresSchedule.getEndHour(), courseScheduleVO.getStartHour(), courseScheduleVO.getEndHour());
                boolean hasCross = hasDateCross && hasTimeCross;
                if(hasCross){
                    return true;
                }
            }
        }
        return false;
    }


    private ArrayList<CourseScheduleVO> filterOldSchedule(int week, int daypart){
        if(mCourseSchedule == null){
            return null;
        }
        ArrayList<CourseScheduleVO> resultCouresSchedules = new ArrayList<CourseScheduleVO>();
        ArrayList<CourseScheduleVO> courseScheduleVOs =  mCourseSchedule.getTeacherAllSchedules();
        if(courseScheduleVOs != null){
            Iterator<CourseScheduleVO> iterator = courseScheduleVOs.iterator();
            while(iterator.hasNext()){
                CourseScheduleVO courseScheduleVO = iterator.next();
                if(courseScheduleVO.getWeek() == week && courseScheduleVO.getDayPart() == daypart){
                    resultCouresSchedules.add(courseScheduleVO);
                }
            }
        }
        return resultCouresSchedules;
    }

    private void copySchedule(CourseScheduleVO newCouresSchedule, CourseScheduleVO couresSchedule){
        newCouresSchedule.setCourseId(couresSchedule.getCourseId());
        newCouresSchedule.setCreateTime(couresSchedule.getCreateTime());
        newCouresSchedule.setDayPart(couresSchedule.getDayPart());
        newCouresSchedule.setEndHour(couresSchedule.getEndHour());
        newCouresSchedule.setLastStudyDate(couresSchedule.getLastStudyDate());
        newCouresSchedule.setOrderId(couresSchedule.getOrderId());
        newCouresSchedule.setStartDate(couresSchedule.getStartDate());
        newCouresSchedule.setStartHour(couresSchedule.getStartHour());
        newCouresSchedule.setStatus(couresSchedule.getStatus());
        newCouresSchedule.setStudentId(couresSchedule.getStudentId());
        newCouresSchedule.setTeacherId(couresSchedule.getTeacherId());
        newCouresSchedule.setUpdateTime(couresSchedule.getUpdateTime());
        newCouresSchedule.setWeek(couresSchedule.getWeek());
    }

    /**
     * Reports an overlap and records it in hasCross; the caller still has to return by itself,
     * because this method only shows the message, sets the flag and clears resultSchedules.
     */
    private void showCrossTimeToast() {
        Toast.makeText(ClassEditDateAndTimeActivity.this, "课程时间或日期有重复，请重新安排", Toast.LENGTH_LONG).show();
        hasCross = true;
        resultSchedules.clear();
    }

    /**
     * Same pattern as showCrossTimeToast, but for a slot whose hours are malformed; it sets
     * hasErrorTime.
     */
    private void showErrorTimeToast() {
        Toast.makeText(ClassEditDateAndTimeActivity.this, "课程时间有误，请重新安排", Toast.LENGTH_LONG).show();
        hasErrorTime = true;
        resultSchedules.clear();
    }


    /**
     * Returns null when mMonday is null, that is, when the intent carried no date.
     */
    private Date getEndDate(int dayIndex, int weekNum) {
        if (mMonday != null) {
            // End date is the same weekday in the last week of the run: Monday plus dayIndex days plus
            // seven days for each extra week. For example, dayIndex = 2 (Wednesday) and weekNum = 3 gives
            // mMonday + 16 days, the Wednesday two weeks later. weekNum = 1 makes it equal to
            // getStartDate(dayIndex).
            long timeStamp = mMonday.getTime() + (dayIndex + 7 * (weekNum - 1)) * WeekDate.ONE_DAY_STAMP;
            return new Date(timeStamp);
        }
        return null;
    }

    /**
     * Adds whole days, in milliseconds, to mMonday, so dayIndex 0 returns mMonday itself and 6
     * returns Sunday of the same week; returns null when no start date was passed.
     */
    private Date getStartDate(int dayIndex) {
        if (mMonday != null) {
            long timeStamp = mMonday.getTime() + dayIndex * WeekDate.ONE_DAY_STAMP;
            return new Date(timeStamp);
        }
        return null;
    }

    /**
     * Publish runs its checks in a fixed order and returns early at the first failure: overlap
     * between the slots on screen, then a checked day that is not later than today, then the
     * checks of the chosen mode. A result is set and the screen finished only after all of them
     * pass.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.button_publish:
                //1有时间交叉的//2有必填项为空的
                boolean hasCrossOfCurrentView = checkHoursOfCurrentViewCross();
                if(hasCrossOfCurrentView) {
                    showCrossTimeToast();
                    return;
                }
                // currentDate is the value WeekDate.formatDate returns for the application's
                // current date; a checked day whose millis are at or below it is refused, so a day
                // equal to currentDate is rejected along with earlier ones.
                Date currentDate = WeekDate.formatDate(Bu54Application.getInstance().getCurrentDate());
                // Box i is tested against monday plus i days as given by WeekDate.getNextDay, the
                // same offsets the schedule builders use.
                Date monday = WeekDate.getMonday(mStartDate);
                for(int i = 0; i < 7; i++){
                    CheckBox checkBox = mCheckBoxs.get(i);
                    if(checkBox.isChecked()){
                        Date date = WeekDate.getNextDay(monday, i);
                        if(currentDate.getTime() >= date.getTime()){
                            Toast.makeText(this, "不能发布今天之前的课程", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                Intent in = new Intent();
                // Edit mode: processCourseEditItem may show a toast and set hasCross or
                // hasErrorTime, and then returns an empty list; the extra is still put, but no
                // result is set.
                if(mRequestCode == 30001){
                    ArrayList<EditCourseItem> dataList = processCourseEditItem();
                    if(dataList.size() > 0) {
                        in.putExtra("EditCourseItems", dataList);
                    }else{
                        in.putExtra("EditCourseItems", dataList);
                    }
                    // The flags read here were set or cleared by the processCourseEditItem call
                    // just above, so this test must come after it.
                    if(!hasCross && !hasErrorTime) {
                        setResult(30002, in);
                        finish();
                    }
                }else if(mRequestCode == 30003){
                    // Publish mode checks the format of every slot before it builds any schedule,
                    // so one bad slot leaves the screen open with no result set.
                    for(ClassEditTimeView timeView : mLayoutTimes.getTimeViews()){
                        if(!timeView.isRightTimeFormat()){
                            showErrorTimeToast();
                            return;
                        }
                    }
                    ArrayList<CourseScheduleVO> dataList = generatePublishScheduleList();
                    in.putExtra("data", dataList);

                    //这里要将发布的数据放回去
                    TeacherCourseDetailVO courseDetailVO = new TeacherCourseDetailVO();
                    // The same list is wrapped in a detail with an empty TeacherCourseVO and
                    // grouped by CourseSchedule.fromTeacherCourseDetails, so the caller gets the
                    // flat list under data and a grouped preview under preview_course.
                    courseDetailVO.setSchedules(dataList);
                    courseDetailVO.setCourse(new TeacherCourseVO());
                    ArrayList<TeacherCourseDetailVO> courses = new ArrayList<TeacherCourseDetailVO>();
                    courses.add(courseDetailVO);
                    CourseSchedule courseSchedule = CourseSchedule.fromTeacherCourseDetails(courses);
                    in.putExtra("preview_course", courseSchedule);

                    setResult(30004, in);
                    finish();
                }
                break;
        }
    }

    /**
     * Pairwise test over the slots that count as live: those with no tag, or with label 2 or 0.
     * Label 1 slots are left out. Each pair i < j is compared once, by hours only, ignoring days
     * and weeks, so three live slots give three comparisons. Returns true at the first overlapping
     * pair, and false for zero or one live slot.
     */
    private boolean checkHoursOfCurrentViewCross(){
        ArrayList<ClassEditTimeView> mTimeViews = mLayoutTimes.getTimeViews();
        ArrayList<ClassEditTimeView> timeViews = new ArrayList<ClassEditTimeView>();
        for(int j = 0; j < mTimeViews.size(); j++){
            ClassEditTimeView timeView = mTimeViews.get(j);
            ClassEditTimeView.TimeTag timeTag = timeView.getTimeTag();
            if(timeTag == null || timeTag.label == 2 || timeTag.label == 0){
                timeViews.add(timeView);
            }
        }


        for(int i = 0; i < timeViews.size(); i++){
            for(int j = i + 1; j < timeViews.size(); j++){
                ClassEditTimeView timeView1 = timeViews.get(i);
                ClassEditTimeView timeView2 = timeViews.get(j);
                boolean hasCross = WeekDate.isTwoHourDurationCross(timeView1.getStartHour(), timeView1.getEndHour(), timeView2.getStartHour(), timeView2.getEndHour());
                if(hasCross)
                    return true;
            }
        }
        return false;
    }

    private CourseSchedule generatePreviewCourse(ArrayList<CourseScheduleVO> scheduleVOs){
        ArrayList<CourseScheduleVO> oldSchedules = mCourseSchedule.getTeacherAllSchedules();
        ArrayList<CourseScheduleVO> result = new ArrayList<CourseScheduleVO>();
        for(CourseScheduleVO couresSchedule : scheduleVOs){
            if(couresSchedule.getDel()){
                Log.d("fbb", "remove前:" + oldSchedules.size());
                oldSchedules.remove(couresSchedule);
                Log.d("fbb", "remove后:" + oldSchedules.size());
            }else{
                result.add(couresSchedule);
            }
        }
        result.addAll(oldSchedules);
        TeacherCourseVO courseVO = new TeacherCourseVO();
        TeacherCourseDetailVO courseDetailVO = new TeacherCourseDetailVO();
        courseDetailVO.setSchedules(result);
        courseDetailVO.setCourse(courseVO);
        ArrayList<TeacherCourseDetailVO> courses = new ArrayList<TeacherCourseDetailVO>();
        courses.add(courseDetailVO);
        return CourseSchedule.fromTeacherCourseDetails(courses);
    }

    /**
     * Builds one day box that is drawn only through its background selector, since the button
     * drawable is set to a transparent color. RadioGroup.LayoutParams extends
     * LinearLayout.LayoutParams, so width 0 with weight 1 splits the row into seven equal cells,
     * each with a 1 px margin on either side.
     */
    private CheckBox createCheckBox(int i){
        CheckBox checkboxView = new CheckBox(this);
        checkboxView.setButtonDrawable(getResources().getDrawable( R.color.transparent));
        checkboxView.setBackgroundResource(R.drawable.selector_background_checkedview);
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layoutParams.rightMargin = 1;
        layoutParams.leftMargin = 1;
        checkboxView.setLayoutParams(layoutParams);
        checkboxView.setText(mButtonTexts[i]);
        checkboxView.setTextColor(getResources().getColorStateList(R.color.statelist_checkbox_text));
        checkboxView.setPadding(10, 10, 10, 10);
        checkboxView.setGravity(Gravity.CENTER);
        return checkboxView;
    }

    /**
     * Takes a 1-based day and checks box weekOfDay - 1. The other boxes keep their state, so
     * repeated calls add to the checked set, and a value outside 1 to 7 checks nothing.
     */
    private void checkDayOfWeek(int weekOfDay){
        for(int i = 0; i < mCheckBoxs.size(); i++){
            CheckBox checkBox = mCheckBoxs.get(i);
            if(i == weekOfDay - 1){
                checkBox.setChecked(true);
            }
        }
    }

    /**
     * Enables only box weekOfDay - 1 and disables the other six, so in edit mode no other day can
     * be toggled; the checked state is not touched.
     */
    private void disableOtherWeek(int weekOfDay){
        for(int i = 0; i < mCheckBoxs.size(); i++){
            CheckBox checkBox = mCheckBoxs.get(i);
            if(i == weekOfDay - 1){
                checkBox.setEnabled(true);
            }else{
                checkBox.setEnabled(false);
            }
        }
    }

    /**
     * The weekday of mStartDate is checked and every other box disabled. Each passed item that has
     * a preview schedule becomes a time view built from that item and mStartDate, and items
     * without one are skipped. A null or empty list gives one default view instead, as in publish
     * mode.
     */
    private void initEditClassView(){
        //编辑页只有一个日期，显示该日期下的所有时间段
        int weekOfDay = WeekDate.getDayOfWeek(mStartDate);
        checkDayOfWeek(weekOfDay);
        disableOtherWeek(weekOfDay);
        if(mEditCourseItems != null && mEditCourseItems.size() > 0){
            for(int i = 0; i < mEditCourseItems.size(); i++){
                EditCourseItem editCourseItem = mEditCourseItems.get(i);
                if(editCourseItem.preViewSchedule != null){
                    mLayoutTimes.addTimeView(editCourseItem, mStartDate);
                }
            }
        }else{
            mLayoutTimes.addTimeView();
        }
    }


    /**
     * Turns the current slots into EditCourseItem results in three passes: a format check over all
     * live views, then one item per live view, then items for views removed from the layout. A
     * format error, or an overlap with mOtherAllCourseItems, shows a toast, sets the matching flag
     * and returns an empty list at once; hasCross is cleared only when the whole method finishes.
     */
    private ArrayList<EditCourseItem> processCourseEditItem(){
        ArrayList<EditCourseItem> result = new ArrayList<EditCourseItem>();
        ArrayList<ClassEditTimeView> mTimeViews = mLayoutTimes.getTimeViews();
        ArrayList<ClassEditTimeView> delTimeTagViews = mLayoutTimes.getDelTimeViews();

        //过滤时间错误的检查
        Iterator<ClassEditTimeView> iteratorError = mTimeViews.iterator();
        while(iteratorError.hasNext()){
            ClassEditTimeView timeView = iteratorError.next();
            if(!timeView.isRightTimeFormat()){ //有错误的
                showErrorTimeToast();
                hasErrorTime = true;
                return result;
            }
        }
        // Cleared here so that a tap made after correcting the hours gets past this stage.
        hasErrorTime = false;

        //编辑的时候，只有一个日期的
        for(int j = 0; j < mTimeViews.size(); j++){
            ClassEditTimeView timeView = mTimeViews.get(j);
            // A null value is handled as a slot added on this screen; otherwise the view carries
            // the item it was built from, and isModifay decides whether a replacement is built.
            EditCourseItem editCourseItem = timeView.getValue();
            if(editCourseItem == null){ //这里是新增的
                // The new item goes through the same overlap test as the modified ones before it
                // is accepted.
                EditCourseItem newAddCodeItem = createNewAddCourseItem(timeView);
                boolean hasAnyEditCross = hasAnyEditCross(newAddCodeItem);
                if(hasAnyEditCross){
                    showCrossTimeToast();
                    result.clear();
                    return result;
                }
                result.add(newAddCodeItem);
            }else if(timeView.isModifay()){
                //上次已删除的不用管，不需要处理
                if(editCourseItem.preViewSchedule.getStatus() == 2){
                    result.add(editCourseItem);
                    continue;
                }
                //这个是判断，上次提交发布，此次再进行修改，这里从新生成两个队象
                EditCourseItem newEditCodeItem = null;
                if(editCourseItem.preViewSchedule.getStatus() == 1){ //首次修改的时候
                    newEditCodeItem = createModifyCourseItem(timeView);
                }else if(editCourseItem.preViewSchedule.getStatus() == 5){
                    //状态为5，代表的是上次新增的，但没有添加发布，此次又进行了修改
                    newEditCodeItem = createModifyAddCourseItem(timeView);
                }else if(editCourseItem.preViewSchedule.getStatus() == 6){//这里是上次修改的，又进行了修改，要从新创建，而并不是等于上次的
                    newEditCodeItem = createModifyModifyCourseItem(timeView);
                }
                if(newEditCodeItem != null) {
                    boolean hasAnyEditCross = hasAnyEditCross(newEditCodeItem);
                    if(hasAnyEditCross){
                        showCrossTimeToast();
                        result.clear();
                        return result;
                    }
                    result.add(newEditCodeItem);
                }

            }else{
                // Views that were not modified pass their original item through unchanged.
                result.add(editCourseItem);
            }
        }
        //这里还要有到删除的
        for(int j = 0; j < delTimeTagViews.size(); j++){
            ClassEditTimeView timeView = delTimeTagViews.get(j);
            EditCourseItem editCourseItem = timeView.getValue();
            if(editCourseItem != null){
                // For status 1, the preview schedule is flagged as deleted and moved into the
                // waiting list, and preViewSchedule is set to null, so the item is returned with
                // no preview. Removed views with a null value, or with a status other than 1 or 6,
                // are dropped.
                int status = editCourseItem.preViewSchedule.getStatus();
                ArrayList<CourseScheduleVO> waitPublishSchedules = editCourseItem.waitForPublishSchedules;
                if(status == 1){
                    editCourseItem.preViewSchedule.setDel(true);
                    waitPublishSchedules.add(editCourseItem.preViewSchedule);
                    editCourseItem.preViewSchedule = null;
                    result.add(editCourseItem);
                }else if(status == 6){
                    editCourseItem.preViewSchedule = null;
                    // Status 6: the preview is dropped, and the last waiting schedule not flagged
                    // as deleted is removed from the list, leaving the deletion-flagged entry in
                    // place. If every entry is flagged, saveSchedule stays null, and
                    // ArrayList.remove(null) removes nothing unless the list holds a null element.
                    CourseScheduleVO saveSchedule = null;
                    Iterator<CourseScheduleVO> iterator2 = waitPublishSchedules.iterator();//这里要排除已经删除了的
                    while(iterator2.hasNext()){
                        CourseScheduleVO couresSchedule = iterator2.next();
                        if(!couresSchedule.getDel()) {
                            saveSchedule = couresSchedule;
                        }
                    }
                    waitPublishSchedules.remove(saveSchedule);
                    result.add(editCourseItem);
                }
            }
        }
        // Reached only when no overlap was found, so a flag left by an earlier failed tap is
        // cleared here.
        hasCross = false;
        return result;
    }

    /**
     * Returns true when the item's preview overlaps the preview of one of mOtherAllCourseItems
     * that has the same week value and day part, in both date range and hour range; either kind of
     * overlap alone is not a conflict. Two schedules whose hours overlap but whose date ranges
     * never meet are accepted. With no other items, or with no preview on the item, it returns
     * false.
     */
    private boolean hasAnyEditCross(EditCourseItem editCourseItem){
        if(mOtherAllCourseItems == null ||
                mOtherAllCourseItems.size() <= 0 ||
                editCourseItem.preViewSchedule == null){
            return false;
        }
        int week = editCourseItem.preViewSchedule.getWeek();
        int daypart = editCourseItem.preViewSchedule.getDayPart();
        // This resultSchedules is a local list, separate from the field of the same name, so this
        // check never touches the field.
        ArrayList<CourseScheduleVO> resultSchedules = new ArrayList<CourseScheduleVO>();
        Iterator<EditCourseItem> iterator = mOtherAllCourseItems.iterator();
        //此处为过滤，取同一星期几、同一时段的，看看有没有交叉的，如果有就程序不能过，没有交叉就能过
        while(iterator.hasNext()){
            EditCourseItem otherEditCourseItem = iterator.next();
            CourseScheduleVO schedule = otherEditCourseItem.preViewSchedule;
            if(schedule.getWeek() == week &&
                    schedule.getDayPart() == daypart){
                resultSchedules.add(schedule);
            }
        }

        if(resultSchedules.size() > 0){ //如果有才需要计算，要不然就不用计算直接返回就好
            Iterator<CourseScheduleVO> iterator2 = resultSchedules.iterator();
            while(iterator2.hasNext()){
                CourseScheduleVO couresSchedule = iterator2.next();
                boolean hasDateCross = WeekDate.isTwoDateDurationCross(editCourseItem.preViewSchedule.getStartDate(),
                        editCourseItem.preViewSchedule.getEndDate(), couresSchedule.getStartDate(), couresSchedule.getEndDate());
                boolean hasTimeCross = WeekDate.isTwoHourDurationCross(editCourseItem.preViewSchedule.getStartHour(),
                        editCourseItem.preViewSchedule.getEndHour(), couresSchedule.getStartHour(), couresSchedule.getEndHour());
                boolean hasCross = hasDateCross && hasTimeCross;
                if(hasCross) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 此处是处理,修改中发现是elseif status==5的,上次新增的,这次又进行了更改
     * //状态为5，代表的是上次新增的，但没有添加发布
     * @param timeView
     * @return
     */
    private EditCourseItem createModifyAddCourseItem(ClassEditTimeView timeView){
        EditCourseItem editCourseItem = timeView.getValue();
        EditCourseItem newEditCourseItem = new EditCourseItem();
        // The replacement keeps the old preview's start date and takes its end date from the
        // view's week count. Both new schedules carry the same dates and hours and differ only in
        // status, 5 against 1. The old item is not queued, so nothing is flagged for deletion.
        Date endDate = getTimeViewEndDate(timeView);
        //1预览要添加一条5
        CourseScheduleVO previewCourseSchedule = createNewEditSchedule(timeView, editCourseItem.preViewSchedule.getStartDate(), endDate);
        previewCourseSchedule.setStatus(5); //表明这是新增的，这种情况就只需要管预览页的
        //下面发布的时候，要添加一条
        CourseScheduleVO publishCourseSchedule = createNewEditSchedule(timeView, editCourseItem.preViewSchedule.getStartDate(), endDate);
        publishCourseSchedule.setStatus(1); //发布时用的

        newEditCourseItem.preViewSchedule = previewCourseSchedule;
        newEditCourseItem.waitForPublishSchedules.add(publishCourseSchedule);
        return newEditCourseItem;
    }

    /**
     * 第一次修改，上次状态为1
     * 又修改了，这次的状态为6，有变化的，放回两个，一个是删除，一个是添加，而且都是状态还为1的
     * @param timeView
     * @return
     */
    private EditCourseItem createModifyCourseItem(ClassEditTimeView timeView){
        EditCourseItem editCourseItem = timeView.getValue();
        EditCourseItem newEditCourseItem = new EditCourseItem();

        // The end date is counted from mStartDate by getTimeViewEndDate, while the start date
        // stays that of the old preview.
        Date endDate = getTimeViewEndDate(timeView);

        //1预览的设为6
        CourseScheduleVO previewCourseSchedule = createNewEditSchedule(timeView, editCourseItem.preViewSchedule.getStartDate(), endDate);
        previewCourseSchedule.setStatus(6); //表明这是修改的
        //下面发布的时候，要添加一条
        CourseScheduleVO publishCourseSchedule = createNewEditSchedule(timeView, editCourseItem.preViewSchedule.getStartDate(), endDate);
        publishCourseSchedule.setStatus(1); //发布时用的

        newEditCourseItem.preViewSchedule = previewCourseSchedule;
        // After this add and the one below, the waiting list holds two entries: the new status 1
        // schedule first, then the old preview object itself, flagged as deleted.
        newEditCourseItem.waitForPublishSchedules.add(publishCourseSchedule);
        //添加以前的那个对像，标记为删除
        editCourseItem.preViewSchedule.setDel(true);
        newEditCourseItem.waitForPublishSchedules.add(editCourseItem.preViewSchedule);
        return newEditCourseItem;
    }

    /**
     * 第二次修改的,此处是上次修改的,这次又进行了修改,和 状态为6的上次修改有一点区别的
     * @param timeView
     * @return
     */
    private EditCourseItem createModifyModifyCourseItem(ClassEditTimeView timeView){
        EditCourseItem editCourseItem = timeView.getValue();
        EditCourseItem newEditCourseItem = new EditCourseItem();

        Date endDate = getTimeViewEndDate(timeView);

        //1预览的设为6
        CourseScheduleVO previewCourseSchedule = createNewEditSchedule(timeView, editCourseItem.preViewSchedule.getStartDate(), endDate);
        previewCourseSchedule.setStatus(6); //表明这是修改的
        //下面发布的时候，要添加一条
        CourseScheduleVO publishCourseSchedule = createNewEditSchedule(timeView, editCourseItem.preViewSchedule.getStartDate(), endDate);
        publishCourseSchedule.setStatus(1); //发布时用的

        newEditCourseItem.preViewSchedule = previewCourseSchedule;
        //保留上次标记为删除的那个对像，上次添加的那个不要了，这次要去掉
        CourseScheduleVO toRemove = null;
        // The first deletion-flagged schedule in the old item's waiting list is carried over, and
        // the old non-deleted publish schedule is left behind, so the result again holds one
        // deletion followed by one new status 1 schedule.
        Iterator<CourseScheduleVO> iterator = editCourseItem.waitForPublishSchedules.iterator();
        while(iterator.hasNext()){
            CourseScheduleVO schedule = iterator.next();
            if(schedule.getDel()){
                toRemove = schedule;
                break;
            }
        }
        // The fresh item's list is cleared before the two adds, so only these two entries remain
        // in it.
        newEditCourseItem.waitForPublishSchedules.clear();
        newEditCourseItem.waitForPublishSchedules.add(toRemove);
        newEditCourseItem.waitForPublishSchedules.add(publishCourseSchedule);
        return newEditCourseItem;
    }


    /**
     * A new slot starts on mStartDate itself, not on a Monday offset, and runs to the end date
     * given by its week count. The preview gets status 5, and the waiting list gets one status 1
     * copy with the same dates and hours.
     */
    private EditCourseItem createNewAddCourseItem(ClassEditTimeView timeView){
        EditCourseItem result = new EditCourseItem();
        Date endDate = getTimeViewEndDate(timeView);
        CourseScheduleVO previewCourseSchedule = createNewEditSchedule(timeView, mStartDate, endDate);
        previewCourseSchedule.setStatus(5); //表明这是新增的，这种情况就只需要管预览页的
        result.preViewSchedule = previewCourseSchedule;

        CourseScheduleVO publishCourseSchedule = createNewEditSchedule(timeView, mStartDate, endDate);
        publishCourseSchedule.setStatus(1); //发布时用的
        result.waitForPublishSchedules.add(publishCourseSchedule);
        return result;
    }

    /**
     * The week field is derived from startDate by WeekDate.getDayOfWeek, and the teacher id field
     * is filled from the account's user id, narrowed to int. The status is left for the caller to
     * set.
     */
    private CourseScheduleVO createNewEditSchedule(ClassEditTimeView timeView, Date startDate, Date endDate){
        int dayPart = timeView.getDayPart();
        int startHour = timeView.getStartHour();
        int endHour = timeView.getEndHour();
        int week = WeekDate.getDayOfWeek(startDate);
        CourseScheduleVO couresSchedule = new CourseScheduleVO();
        couresSchedule.setStartHour(startHour);
        couresSchedule.setEndHour(endHour);
        couresSchedule.setDayPart(dayPart);
        couresSchedule.setCreateTime(Bu54Application.getInstance().getCurrentDate());
        couresSchedule.setStartDate(startDate);
        couresSchedule.setEndDate(endDate);
        long userId = GlobalCache.getInstance().getAccount().getUserId();
        couresSchedule.setTeacherId((int) userId);
        couresSchedule.setWeek(week);
        return couresSchedule;
    }

    /**
     * 根据时间段的周数计算结束日期
     * @param timeView
     * @return
     */
    private Date getTimeViewEndDate(ClassEditTimeView timeView){
        int weekNum = timeView.getWeekCircle();
        // Adds weekNum - 1 whole weeks to the value WeekDate.formatDate returns for mStartDate; a
        // 4-week slot ends 21 days later, and a 1-week slot ends on the start day.
        long timeStamp = WeekDate.formatDate(mStartDate).getTime() + (weekNum - 1) * 7 * WeekDate.ONE_DAY_STAMP;
        return new Date(timeStamp);
    }

    /**
     * Makes sure the view scrolls to the bottom only once, on the first focus gain.
     */
    boolean scrolled = false;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Scrolling after focus instead of in onCreate lets the content be laid out first, so
        // fullScroll can reach the real end of the list.
        if(hasFocus && !scrolled) {
            scrolled = true;
            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }

    private void liucheng(){
    }

}
