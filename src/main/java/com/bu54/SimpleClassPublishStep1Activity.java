/*
 * Runs the first screen of a two-step flow in which a teacher publishes a course: grade, price per
 * grade, teaching modes, weekday discounts and a teaching address. Grade checkboxes and price rows
 * are both built from the same grade list, so index i in mGradeCheckBoxs and mPriceLayouts always
 * refers to the same grade. Fee percentages come from the incoming course schedule or study info
 * and drive the tip text shown under the teaching-mode checkboxes. On "Next" the form is
 * validated, the address is posted as a profile edit, and the request's finish callback rebuilds
 * the course and opens step two. A RESULT_OK from step two is passed back, and this screen then
 * closes.
 */
package com.bu54;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.application.Bu54Application;
import com.bu54.bean.Account;
import com.bu54.bean.CourseSchedule;
import com.bu54.bean.StudyInfo;
import com.bu54.db.MetaDbManager;
import com.bu54.db.MetaGrade;
import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.net.vo.PriceSpaceVO;
import com.bu54.net.vo.TeacherCourseDetailVO;
import com.bu54.net.vo.TeacherCourseVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.vo.TeacherProfileEditRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.Util;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the action bar, discount rows and address row, and as the
 * checked-change listener for the three teaching-mode checkboxes; grade checkboxes use
 * mGradeChangeListener instead.
 */
public class SimpleClassPublishStep1Activity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private CustomActionbar mcustab = new CustomActionbar();
    private TextView mTxtSubject;
    private LinearLayout mGradesLayout;
    private LinearLayout mPricesLayout;
    private RelativeLayout mLayoutDiscountDay;
    private RelativeLayout mLayoutDiscountNight;
    private TextView mTextViewDiscountDay;
    private TextView mTextViewDiscountNight;
    private CharSequence[] mButtonTexts = {"老师上门", "协商地点", "学生上门"};
    /**
     * Codes are read by position in getStudyTypeString: checkbox 1 sends "3", checkbox 2 sends "2"
     * and checkbox 3 sends "1", so checking boxes 1 and 3 yields "3,1".
     */
    private String[] mAddressTypeValue = {"3", "2","1"};
    private CheckBox mCheckBoxAddressType1;
    private CheckBox mCheckBoxAddressType2;
    private CheckBox mCheckBoxAddressType3;
    private EditText mTeachingDesc;

    private Account mAccount;
    /**
     * Both tip strings are defaults; findViews replaces them with the percentages read from the
     * incoming data before any checkbox can change.
     */
    String addressTypeTips1 = "\n老师上门：每小时老师增收10%交通补助\n";
    String addressTypeTips2 = "\n教  学  点：每小时收学生10%场地费\n";

    /**
     * 价格布局集合，与年级一一对应
     */
    ArrayList<View> mPriceLayouts = new ArrayList<View>();

    /**
     * 年级集合，与年级布局中的控件对应
     */
    ArrayList<CheckBox> mGradeCheckBoxs = new ArrayList<>();

    /**
     * Finds the changed checkbox by identity in mGradeCheckBoxs and shows or hides the price row
     * at the same index. A view that is not in the list leaves index at -1 and is ignored. The
     * index lookup depends on createGradeCheckBox and createPriceLayouts filling both lists in the
     * same grade order.
     */
    private CompoundButton.OnCheckedChangeListener mGradeChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int index = -1;
            for (int i = 0; i < mGradeCheckBoxs.size(); i++) {
                CheckBox checkBox = mGradeCheckBoxs.get(i);
                if (checkBox == buttonView) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                View setView = mPriceLayouts.get(index);
                setView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        }
    };

    /**
     * Holder stored as the tag of each price row. A visible tvPrice means the grade has a fixed
     * price (min equals max); otherwise the edit field is shown. getCourse and getPriceOfGrade
     * choose which value to read by checking whether tvPrice is GONE.
     */
    class PriceTag{
        public TextView textviewGradeName;
        public EditText editTextPrice;

        /**
         * 如果价格相等，则不让输入
         */
        public LinearLayout llEditTextPrice;
        public TextView tvPrice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classpublish_simple_step1);
        // The extras and the account are read before findViews, because findViews needs mAccount
        // to build the grade lists and needs mCourseSchedule and si to pick the fee percentages.
        initActionBar();
        Intent intent = getIntent();
        mCourseSchedule = (CourseSchedule)intent.getSerializableExtra("intent_type_class_data");
        mAccount = GlobalCache.getInstance().getAccount();
        si = (StudyInfo) intent.getSerializableExtra("study_info");
        findViews();
    }

    private TextView mTextViewPopTips;
    private EditText meditText_course_address;
    private RelativeLayout mLayoutCourseAddress;
    private RelativeLayout mLayoutAddress;
    /**
     * Price rows must exist before grade box 0 is checked, because checking it fires
     * mGradeChangeListener, which indexes into mPriceLayouts. Both builders and the get(0) call
     * assume the teacher has at least one grade.
     */
    private void findViews() {
        mTxtSubject = (TextView)findViewById(R.id.ac_txt_subject);
        mGradesLayout = (LinearLayout)findViewById(R.id.layout_grades);
        mPricesLayout = (LinearLayout)findViewById(R.id.layout_prices);
        mLayoutDiscountDay = (RelativeLayout)findViewById(R.id.layout_discount_day);
        mLayoutDiscountNight = (RelativeLayout)findViewById(R.id.layout_discount_night);
        mTextViewDiscountDay = (TextView)findViewById(R.id.textview_discount_day);
        mTextViewDiscountNight = (TextView)findViewById(R.id.textview_discount_night);
        mCheckBoxAddressType1 = (CheckBox)findViewById(R.id.checkbox_addresstype_teavisitstu);
        mCheckBoxAddressType2 = (CheckBox)findViewById(R.id.checkbox_addresstype_teachering_point);
        mCheckBoxAddressType3 = (CheckBox)findViewById(R.id.checkbox_addresstype_stuvisittea);
        mTextViewPopTips = findViewById(R.id.textview_pop_tips);

        meditText_course_address = findViewById(R.id.editText_course_address);

        mLayoutCourseAddress = findViewById(R.id.layout_course_address);
        mLayoutCourseAddress.setOnClickListener(this);
        createGradeCheckBox();
        createPriceLayouts();

        mGradeCheckBoxs.get(0).setChecked(true);

        mCheckBoxAddressType1.setOnCheckedChangeListener(this);
        mCheckBoxAddressType2.setOnCheckedChangeListener(this);
        mCheckBoxAddressType3.setOnCheckedChangeListener(this);
        // The percentages come from the first TeacherCourseVO in the map's iteration order, or
        // else from the study info. If neither is present, both fields keep their default of 0, so
        // the tips read 0% and stay hidden.
        if(mCourseSchedule != null
                && mCourseSchedule.teacherCourseMap.values().size() > 0){
            TeacherCourseVO teacherCourseVO = mCourseSchedule.teacherCourseMap.values().iterator().next();
            inst_percent = teacherCourseVO.getInst_percent().floatValue();
            teacher_to_percent = teacherCourseVO.getTeacher_to_percent().floatValue();
        }else if(si != null){
            inst_percent = si.getType2();
            teacher_to_percent = si.getType3();
        }

        // The fraction is turned into a whole percent by truncation. For example, 0.1 becomes 10,
        // and 0.125 would become 12.
        addressTypeTips1 = "\n老师上门：每小时老师增收" + ((int)(teacher_to_percent * 100)) + "%交通补助\n" ;
        addressTypeTips2 = "\n教  学  点：每小时收学生" + ((int)(inst_percent * 100)) + "%场地费\n" ;
        // The starting tip depends only on the teacher-visit percentage, not on the checkbox
        // states; onCheckedChanged recomputes it once a mode box changes.
        if(teacher_to_percent > 0){
            mTextViewPopTips.setVisibility(View.VISIBLE);
            mTextViewPopTips.setText(addressTypeTips1);
        }else{
            mTextViewPopTips.setVisibility(View.GONE);
        }
        mLayoutDiscountDay.setOnClickListener(this);
        mLayoutDiscountNight.setOnClickListener(this);
        // The subject label is looked up by the profile's subject code, and the address field is
        // filled with the profile's display address. The user can replace that address through the
        // map screen.
        mTxtSubject.setText(MetaDbManager.getInstance(this).getSubjectName(mAccount.getTeacherDetail().getSubject()));
        meditText_course_address.setText(mAccount.getTeacherDetail().getDisplayAddr());
    }

    /**
     * Builds the course value object from the form. It returns null, after showing a toast, when
     * any check fails. The three string helpers report problems by throwing RuntimeException, and
     * the exception's message becomes the toast text.
     */
    private TeacherCourseVO getCourse(){
        String grades;
        String addressType;
        String coursePriceOfGrade;
        try {
            grades = getSelectGradesString();
            addressType = getStudyTypeString();
            coursePriceOfGrade = getPriceOfGrade();
        } catch (RuntimeException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            return null;
        }
        TeacherDetail teacherDetail = (TeacherDetail)mAccount.getTeacherDetail();

        // An address is required only when checkbox 3 (student visits teacher) is checked, since
        // that box is also what makes the address row visible.
        if(mCheckBoxAddressType3.isChecked() && TextUtils.isEmpty(meditText_course_address.getText())){
            Toast.makeText(this, "请先选择授课地址", Toast.LENGTH_LONG).show();
            return null;
        }
        TeacherCourseVO teacherCourseVO = new TeacherCourseVO();
        teacherCourseVO.setSubjectCode(teacherDetail.getSubject());
        teacherCourseVO.setSgrade(grades);
        teacherCourseVO.setStudyType(addressType);
        teacherCourseVO.setSpublic_price(coursePriceOfGrade);

        // A null discount means the 100% option was chosen or nothing was picked; the field is
        // then left unset instead of being sent.
        if(dayDiscount != null){
            teacherCourseVO.setWorkDayDiscount(dayDiscount.toString());
        }

        if(nightDiscount != null){
            teacherCourseVO.setWorkDayNightDiscount(nightDiscount.toString());
        }
        MetaGrade seletedGrade = null;
        Integer seletedGradePrice = null;
        // Walks every checked grade, so the last checked one wins the single-grade fields. At
        // least one grade is checked here, because getSelectGradesString would already have thrown
        // otherwise, so seletedGrade is non-null at the setGrade call.
        for (int i = 0; i < mGradeCheckBoxs.size(); i++) {

            CheckBox checkBox = mGradeCheckBoxs.get(i);
            if(checkBox.isChecked()){
                seletedGrade = (MetaGrade)checkBox.getTag();
                View view = mPriceLayouts.get(i);
                PriceTag pridetag = (PriceTag)view.getTag();
                if(pridetag.tvPrice.getVisibility() == View.GONE){
                    // This parse cannot fail on bad input, because getPriceOfGrade ran first and
                    // validated every checked grade's edit field through getPublicPrice.
                    seletedGradePrice = new Integer(pridetag.editTextPrice.getText().toString());
                }else{
                    // Removes the unit suffix added in createPriceLayouts; for example, "120 元/小时"
                    // becomes "120".
                    seletedGradePrice = new Integer(pridetag.tvPrice.getText().toString()
                            .replace(" 元/小时", ""));
                }
            }
        }
        // The comma lists in sgrade and spublic_price hold every checked grade, while public_price
        // and grade hold only the last checked one.
        teacherCourseVO.setPublic_price(seletedGradePrice);
        teacherCourseVO.setGrade("" + seletedGrade.getId());  //单一年级
        teacherCourseVO.setCourseType(1);
        teacherCourseVO.setStatus(0);
        teacherCourseVO.setUserId((int)mAccount.getUserId());
        teacherCourseVO.setAreaId(new Integer(teacherDetail.getArea_id()));
        // Start, end and creation dates are all set to the same application-provided current date.
        teacherCourseVO.setStartDate(Bu54Application.getInstance().getCurrentDate());
        teacherCourseVO.setEndDate(Bu54Application.getInstance().getCurrentDate());
        teacherCourseVO.setCreateTime(Bu54Application.getInstance().getCurrentDate());
        return teacherCourseVO;
    }

    /**
     * Collects the MetaGrade tags of the checked boxes and throws when none is checked. The
     * resulting list is turned into a code string by MetaDbManager.
     */
    private String getSelectGradesString() {
        ArrayList<MetaGrade> selectGrades = new ArrayList<>();
        for(CheckBox checkBox:mGradeCheckBoxs){
            if(checkBox.isChecked()){
                MetaGrade grade = (MetaGrade)checkBox.getTag();
                selectGrades.add(grade);
            }
        }

        if(selectGrades.size() <= 0){
            throw new RuntimeException("必须选择一个年级");
        }

        MetaDbManager dbManager = MetaDbManager.getInstance(this);

        return dbManager.getGradeCodesText(selectGrades);
    }

    /**
     * Returns the checked grades' prices joined by commas in grade order; for example, checked
     * grades priced 100 and 150 give "100,150". It throws when the profile has no price spaces at
     * all, or when a checked grade has none.
     */
    private String getPriceOfGrade() throws RuntimeException {

        List<PriceSpaceVO> priceSpaceVOs = mAccount.getTeacherDetail().getPriceSpaces();
        if(priceSpaceVOs == null || priceSpaceVOs.size() <= 0){
            throw new RuntimeException("价格区间未设定， 请联系客服");
        }

        String  localGradeIds = mAccount.getTeacherDetail().getGrade();
        // The grade list is queried again with the same id text used to build the checkboxes, so
        // localGrades.get(i) matches checkbox i.
        ArrayList<MetaGrade> localGrades = MetaDbManager.getInstance(getApplicationContext()).getGradesByIdText(localGradeIds);

        StringBuffer stringBuffer = new StringBuffer();
        for(int i = 0;i < mGradeCheckBoxs.size();i++){
            CheckBox checkBox = mGradeCheckBoxs.get(i);
            if(checkBox.isChecked()){
                MetaGrade metaGrade = localGrades.get(i);
                PriceSpaceVO priceSpace = getPriceSpace(metaGrade.getId());
                if(priceSpace == null){
                    throw new RuntimeException(checkBox.getText().toString() + "价格区间未设定， 请联系客服");
                }

                View view = mPriceLayouts.get(i);
                PriceTag pridetag = (PriceTag)view.getTag();
                if(pridetag.tvPrice.getVisibility() == View.GONE){
                    int priceText = getPublicPrice(pridetag.editTextPrice, priceSpace, checkBox.getText().toString());
                    stringBuffer.append(priceText);
                    stringBuffer.append(",");
                }else{
                    int priceText = new Integer(pridetag.tvPrice.getText().toString()
                            .replace(" 元/小时", ""));
                    stringBuffer.append(priceText);
                    stringBuffer.append(",");
                }

            }
        }
        // The first character is always a digit, so any comma sits at an index above 0. The check
        // therefore removes the trailing comma whenever at least one price was appended.
        if(stringBuffer.lastIndexOf(",")>0){
            stringBuffer.deleteCharAt(stringBuffer.lastIndexOf(","));
        }
        return stringBuffer.toString();
    }

    /**
     * Parses and range-checks one editable price. Empty text, non-numeric text and out-of-range
     * values all end as a RuntimeException carrying the grade-specific message. Text too large for
     * an int, such as "99999999999", also throws NumberFormatException and is rewrapped the same
     * way.
     */
    private int getPublicPrice(EditText et, PriceSpaceVO priceSpaceVO, String gradeName) {

        try {
            Editable editable = et.getText();
            if(TextUtils.isEmpty(editable)){
                throw new RuntimeException(getPriceToastText(gradeName, priceSpaceVO));
            }
            String text = editable.toString();

            int price = Integer.valueOf(text);
            // This RuntimeException is not a NumberFormatException, so it passes through the catch
            // below unchanged, still carrying the same message.
            if(!isPriceRightFormat(price, priceSpaceVO)){
                throw new RuntimeException(getPriceToastText(gradeName, priceSpaceVO));
            }
            return price;

        } catch (NumberFormatException e){
            e.printStackTrace();
            throw new RuntimeException(getPriceToastText(gradeName, priceSpaceVO));
        }
    }

    /**
     * Both bounds are inclusive, and a missing bound is not checked. With min 80 and max 200, the
     * values 80 and 200 pass while 79 fails. When there is no price space at all, only positive
     * prices pass.
     */
    private boolean isPriceRightFormat(int price, PriceSpaceVO priceSpaceVO){
        if(priceSpaceVO != null){
            Integer min = priceSpaceVO.getMin_value();
            Integer max = priceSpaceVO.getMax_value();

            if(min != null && price < min){
                return false;
            }
            if(max != null && price > max.intValue()){
                return false;
            }

        }else{
            if(price <= 0){
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the shared value when both bounds exist and are equal, for example 120 when min and
     * max are both 120, and -1 otherwise. createPriceLayouts uses the result to switch a row into
     * fixed-price mode.
     */
    private int isPriceEq(PriceSpaceVO priceSpaceVO){
        int ret = -1;

        if(priceSpaceVO != null){
            Integer min = priceSpaceVO.getMin_value();
            Integer max = priceSpaceVO.getMax_value();

            if(min != null && max != null && min.intValue() == max.intValue()){
                return min;
            }
        }

        return ret;
    }

    /**
     * 获取价格的提示
     */
    private String getPriceTextHint(String gradeName, PriceSpaceVO priceSpaceVO){
        // Builds the hint shown in the price field from whichever bounds exist: a "min to max"
        // range, "above min", "0 to max", or "above 0" when there is no space or neither bound is
        // set.
        String ret;
        if(priceSpaceVO == null){
            ret = "大于0";
        } else {
            Integer min = priceSpaceVO.getMin_value();
            Integer max = priceSpaceVO.getMax_value();
            if(min != null && max != null){
                ret = min + "至" + max;
            } else if(min != null){
                ret = "大于" + min;
            } else if(max != null){
                ret = "0至" + max;
            }else{
                ret = "大于0";
            }
        }

        return ret;
    }

    /**
     * Follows the same four cases as the hint but prefixes the grade name. The max-only case here
     * states a range starting at 1 rather than 0.
     */
    private String getPriceToastText(String gradeName, PriceSpaceVO priceSpaceVO){
        String ret = gradeName;
        if(priceSpaceVO == null){
            ret += "价格为大于0的整数";
        } else {
            Integer min = priceSpaceVO.getMin_value();
            Integer max = priceSpaceVO.getMax_value();
            if(min != null && max != null){
                ret += "价格为" + min + "-" + max + "之间的整数";
            } else if(min != null){
                ret += "价格为大于" + min + "的整数";
            } else if(max != null){
                ret += "价格为1-" + max + "的整数";
            }else{
                ret += "价格为大于0的整数";
            }
        }

        return ret;
    }

    /**
     * Returns a constant 0.8; the discount picked in the dialog is stored in dayDiscount, which is
     * what getCourse reads.
     */
    private float getDiscountDay(){

        return 0.8f;
    }
    private float getDiscountNight(){
        return 0.8f;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // "Next" first checks the form, then saves the edited address to the teacher profile.
            // The course is built only when that request finishes.
            case R.id.ab_standard_rightlay:
                // getCourse is called here only to validate the form and show its toast; the
                // returned object is dropped and rebuilt once the profile request finishes.
                if(getCourse() == null){
                    break;
                }
                // The address is cached so that the success callback writes exactly the value that
                // was sent into the cached account.
                mAddressCache = meditText_course_address.getText().toString();
                requestTeacherBasicEdit(mAddressCache);
                break;
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.layout_discount_day:
                showDiscountDayDialog();
                break;
            case R.id.layout_discount_night:
                showDiscountNightDialog();
                break;
            case R.id.layout_course_address: //授课地址

                // Opens the map screen in mode 1. The chosen address returns through
                // onActivityResult under request code 1001.
                Intent intent = new Intent(this, BaiduMapActivity.class).putExtra(
                        "INTENT_TYPE_MAP_MODE",
                        1);
                startActivityForResult(intent, 1001);
                break;
        }
    }

    /**
     * Request code 1 is step two: a RESULT_OK there is forwarded to this screen's caller and this
     * screen closes. Request code 1001 is the map screen, whose result code is not checked; only a
     * non-null intent with a non-empty address is applied.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) { //编辑完成
            setResult(resultCode, data);
            finish();
        }

        if (requestCode == 1001 && data != null) { //授课地址
            String address = data.getStringExtra("address");
            if(!TextUtils.isEmpty(address)){
                mAddressCache = address;
                meditText_course_address.setText(mAddressCache);
                // The field is enabled and made focusable so the user can further edit the picked
                // address before pressing Next.
                meditText_course_address.setEnabled(true);
                meditText_course_address.setFocusableInTouchMode(true);
            }
        }
    }

    /**
     * Throws when the description is empty, using the same RuntimeException style as the other
     * form helpers.
     */
    private String getRemarkText() {
        String remark = mTeachingDesc.getText().toString();
        if(TextUtils.isEmpty(remark)){
            throw new RuntimeException("课程描述不能为空");
        }
        return remark;
    }

    /**
     * Appends each checked mode's code followed by a comma, then drops the last comma. For
     * example, boxes 1 and 2 give "3,2," and then "3,2". With no box checked there is no comma,
     * which raises the "at least one mode" exception.
     */
    private String getStudyTypeString() {
        StringBuffer sb = new StringBuffer();
        if (mCheckBoxAddressType1.isChecked()) {
            sb.append(mAddressTypeValue[0]+",");
        }
        if (mCheckBoxAddressType2.isChecked()) {
            sb.append(mAddressTypeValue[1]+",");
        }

        if (mCheckBoxAddressType3.isChecked()) {
            sb.append(mAddressTypeValue[2]+",");
        }

        if(sb.lastIndexOf(",") > 0){
            sb.deleteCharAt(sb.lastIndexOf(","));
        }else{
            throw new RuntimeException("必须至少选择一种授课方式");
        }
        return sb.toString();
    }

    private String getCourseAddress() {
        return "";
    }

    /**
     * Creates one hidden price row per teacher grade, in the same order as the grade checkboxes. A
     * grade whose price space has equal bounds gets a read-only label; any other grade gets an
     * edit field with a range hint. Row 0 is then shown, to match grade box 0 being checked in
     * findViews.
     */
    private void createPriceLayouts() {

        String  localGradeIds = mAccount.getTeacherDetail().getGrade();
        ArrayList<MetaGrade> localGrades = MetaDbManager.getInstance(getApplicationContext()).getGradesByIdText(localGradeIds);

        LayoutInflater inflater = getLayoutInflater();
        LinearLayout.LayoutParams contentParams = null;

        for (int i = 0; i < localGrades.size(); i++){
            MetaGrade grade = localGrades.get(i);
            contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            View view = inflater.inflate(R.layout.layout_publish_class_price, null);
            PriceTag priceTag = new PriceTag();
            priceTag.textviewGradeName  = (TextView)view.findViewById(R.id.textview_grade_name);
            priceTag.editTextPrice = (EditText)view.findViewById(R.id.edittext_price);
            priceTag.llEditTextPrice = (LinearLayout) view.findViewById(R.id.ll_edittext_price);
            priceTag.tvPrice = (TextView)view.findViewById(R.id.tv_price);

            priceTag.textviewGradeName.setText(grade.getName() + "价格：");

            // A missing price space gives -1 here, so such a grade falls back to the editable
            // field with an "above 0" hint.
            int fixedPrice = isPriceEq(getPriceSpace(grade.getId()));
            if(fixedPrice != -1){
                priceTag.llEditTextPrice.setVisibility(View.GONE);
                priceTag.tvPrice.setVisibility(View.VISIBLE);
                priceTag.tvPrice.setText(fixedPrice + " 元/小时");
            } else {
                priceTag.tvPrice.setVisibility(View.GONE);
                priceTag.llEditTextPrice.setVisibility(View.VISIBLE);
            }

            String priceTextHint = getPriceTextHint("", getPriceSpace(grade.getId()));
            priceTag.editTextPrice.setHint(priceTextHint);
            view.setVisibility(View.GONE);
            view.setTag(priceTag);
            mPricesLayout.addView(view);
            mPriceLayouts.add(view);
        }
        mPriceLayouts.get(0).setVisibility(View.VISIBLE);
    }

    /**
     * Matches the grade id, written as decimal text, against each price space's grade_id, and
     * returns the first match. For example, grade 7 matches "7". It returns null when the list is
     * null, empty or has no match.
     */
    private PriceSpaceVO getPriceSpace(int gradeId){

        List<PriceSpaceVO> priceSpaceVOs = mAccount.getTeacherDetail().getPriceSpaces();
        String id = gradeId + "";
        if(priceSpaceVOs != null && priceSpaceVOs.size() > 0){
            for(int i = 0; i < priceSpaceVOs.size(); i++){
                PriceSpaceVO priceSpaceVO = priceSpaceVOs.get(i);
                if(id.equalsIgnoreCase(priceSpaceVO.getGrade_id())){
                    return priceSpaceVO;
                }
            }
        }

        return null;
    }

    /**
     * Creates one styled checkbox per teacher grade and adds it to the grades row. Each checkbox
     * carries its MetaGrade as its tag.
     */
    private void createGradeCheckBox() {
        int margin = (int) getResources().getDimension(R.dimen.margin_checkboxs);
        int height = (int) getResources().getDimension(R.dimen.height_checkbox_class_publish);
        int edge = (int) getResources().getDimension(R.dimen.edge_distance_long);

        String  localGradeIds = mAccount.getTeacherDetail().getGrade();
        ArrayList<MetaGrade> localGrades = MetaDbManager.getInstance(getApplicationContext()).getGradesByIdText(localGradeIds);
        LinearLayout.LayoutParams params = null;
        //计算动态宽度  屏幕-边距*2-margin*2 -左右边距
        int width = (Util.getScreenWidth(this) - edge*2 - margin*2 ) / 3;
        for (int i = 0; i < localGrades.size(); i++){
            MetaGrade grade = localGrades.get(i);
            CheckBox  gradeCheckBox = new CheckBox(this);
            params = new LinearLayout.LayoutParams(width, height);
            // Only boxes after the first get a left margin, so the first box sits flush with the
            // layout edge.
            if(i != 0){
                params.leftMargin = margin;
            }
            gradeCheckBox.setLayoutParams(params);
            // A transparent drawable replaces the default check mark, so the checked state shows
            // only through the background selector.
            gradeCheckBox.setButtonDrawable(getResources().getDrawable(R.color.transparent));
            gradeCheckBox.setBackgroundResource(R.drawable.selector_background_checkedview_type2);
            gradeCheckBox.setTextColor(getResources().getColor(R.color.text_color_black));
            gradeCheckBox.setGravity(Gravity.CENTER);
            // COMPLEX_UNIT_PX matches getDimension, which already returns pixels.
            gradeCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) getResources().getDimension(R.dimen.textsize_small));
            gradeCheckBox.setText(grade.getName());
            gradeCheckBox.setTag(grade);
            mGradeCheckBoxs.add(gradeCheckBox);
            mGradesLayout.addView(gradeCheckBox);
            // The listener is attached after the box is fully set up, so the setup calls above
            // trigger no visibility changes.
            gradeCheckBox.setOnCheckedChangeListener(mGradeChangeListener);
        }
    }

    /**
     * Both action bar sides route to this activity's onClick, which tells them apart by view id;
     * the right side is the "Next" button.
     */
    private void initActionBar() {
        mcustab.init(this, getSupportActionBar(), 7);
        mcustab.getleftlay().setOnClickListener(this);
        mcustab.setTitleText("发布课程");
        mcustab.setRightText("下一步");
        mcustab.getrightlay().setOnClickListener(this);
    }


    /**
     * Received from the launching intent and passed unchanged to step two; its first course also
     * supplies the fee percentages.
     */
    private CourseSchedule mCourseSchedule;
    private CourseSchedule previewCourseSchedule;
    private TeacherCourseDetailVO realEditCourse;
    private StudyInfo si;

    /**
     * Fee percentages stored as fractions, for example 0.1 for 10%. They drive the tip texts and
     * the tip visibility.
     */
    float inst_percent;
    float teacher_to_percent;

    /**
     * publish and isEditTimeSchedule both require this list to be non-null and non-empty.
     */
    private ArrayList<CourseScheduleVO> waitForPublishSchedules ;

    /**
     * Shared address value: set from the text field on Next or from the map result, and written
     * back into the account when the profile edit succeeds.
     */
    private String mAddressCache = "";
    /**
     * Sends a profile edit carrying the new display address. Name, gender, mobile and nickname are
     * copied from the cached account so the request carries the current values. A progress dialog
     * is shown until suCallBack's onFinshed closes it.
     */
    private void requestTeacherBasicEdit(String string) {
        Account account = GlobalCache.getInstance().getAccount();
        TeacherDetail accountTeacherDetail = account.getTeacherDetail();
        TeacherProfileEditRequest req = new TeacherProfileEditRequest();
        req.setUserId((int) (GlobalCache.getInstance().getAccount().getUserId()));
        req.setDisplayAddr(string);
        req.setcName(accountTeacherDetail.getcName());
        req.setGender(accountTeacherDetail.getGender());
        req.setPriMobile(accountTeacherDetail.getPriMobile());
        req.setNickname(accountTeacherDetail.getNickname());
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(req);
        HttpUtils_2.httpPost(this,
                "api/teacher/profile/edit", request, suCallBack);
        showProgressDialog();
    }

    /**
     * Handles the profile edit. Success updates the cached account's address; an error shows the
     * server message. onFinshed does not check which of the two happened: it rebuilds and
     * validates the course and, if the course is valid, starts step two with request code 1.
     */
    private BaseRequestCallback suCallBack = new BaseRequestCallback() {

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public void onSuccess(int id, Object object) {

            // Updating the cached account keeps later screens, and later launches of this one,
            // prefilled with the saved address.
            mAccount.getTeacherDetail().setDisplayAddr(mAddressCache);

            meditText_course_address.setText(mAddressCache);
        }

        @Override
        public void onError(int id, String error) {
            super.onError(id, error);
            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinshed(int id, Object obj) {
            super.onFinshed(id, obj);
            dismissProgressDialog();

           // A null result here means getCourse has already shown its toast, and no step-two
           // screen is started.
           TeacherCourseVO teacherCourseVO = getCourse();  //下一步

            if(teacherCourseVO != null){
                Intent intent = new Intent(SimpleClassPublishStep1Activity.this, SimpleClassPublishStep2Activity.class);
                intent.putExtra("intent_type_class_data", mCourseSchedule);
                intent.putExtra("newTeacherCourse", teacherCourseVO);
                startActivityForResult(intent, 1);
            }

        }
    };

    /**
     * Handles the course save. Success returns RESULT_OK and closes this screen; an error shows a
     * toast. Either way, onFinshed re-enables the commit button and closes the progress dialog.
     */
    private BaseRequestCallback publishClassCallBack = new BaseRequestCallback() {

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public void onSuccess(int id, Object object) {
            Toast.makeText(SimpleClassPublishStep1Activity.this, "发布成功", Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onError(int id, String error) {
            Toast.makeText(SimpleClassPublishStep1Activity.this, "发布失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinshed(int id, Object obj) {
            mButtonCommit.setEnabled(true);
            dismissProgressDialog();
        }
    };

    /**
     * Indexed the same way as the dialog's text list. Index 0, the 100% option, is null, meaning
     * no discount. For example, picking "70%" (index 3) stores 0.7f, which getCourse sends as
     * "0.7".
     */
    private Float[] discount = {null, 0.9f, 0.8f, 0.7f, 0.6f};


    private Float dayDiscount = null;
    private Float nightDiscount = null;
    /**
     * Posts the built course together with the pending schedules, or shows a toast asking the user
     * to edit course times when there are no schedules. The commit button stays disabled until
     * publishClassCallBack finishes, which blocks repeated submissions.
     */
    private void publish() {
        TeacherCourseVO newTeacherCourse = null;
        try {
            newTeacherCourse = getCourse();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            return ;
        }
        if(waitForPublishSchedules != null &&
                waitForPublishSchedules.size() > 0){
            TeacherCourseDetailVO cdetailVO = new TeacherCourseDetailVO();
            cdetailVO.setCourse(newTeacherCourse);
            cdetailVO.setSchedules(waitForPublishSchedules);
            ZJsonRequest request = ZJsonRequest.getDefault();
            request.setData(cdetailVO);
            mButtonCommit.setEnabled(false);
            HttpUtils_2.httpPost(this,
                    "api/teacher/course/save/", request, publishClassCallBack);
            showProgressDialog();
        } else {
            Toast.makeText(this, "请编辑课程时间", Toast.LENGTH_SHORT).show();
        }
    }
    private Button mButtonCommit;

    /**
     * True only when at least one pending schedule exists.
     */
    public boolean isEditTimeSchedule(){
        return waitForPublishSchedules != null &&
                waitForPublishSchedules.size() > 0;
    }

    /**
     * For teaching-mode boxes 1 and 2, the tip is recomputed from the current state of both boxes
     * rather than from isChecked. Each tip line appears only when its percentage is positive. For
     * example, with both boxes checked, teacher_to_percent at 0.1 and inst_percent at 0, only the
     * teacher-visit line is shown.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.checkbox_addresstype_teavisitstu:
            case R.id.checkbox_addresstype_teachering_point:
                // The tip is made visible first, and the branches below then hide it where no line
                // applies.
                mTextViewPopTips.setVisibility(View.VISIBLE);
                if(mCheckBoxAddressType1.isChecked() && mCheckBoxAddressType2.isChecked()){
                    if(teacher_to_percent > 0 && inst_percent > 0) {
                        mTextViewPopTips.setVisibility(View.VISIBLE);
                        mTextViewPopTips.setText(addressTypeTips1 + addressTypeTips2);
                    }else if(inst_percent > 0){
                        mTextViewPopTips.setVisibility(View.VISIBLE);
                        mTextViewPopTips.setText(addressTypeTips2);
                    }else if(teacher_to_percent >0){
                        mTextViewPopTips.setVisibility(View.VISIBLE);
                        mTextViewPopTips.setText(addressTypeTips1);
                    } else{
                        mTextViewPopTips.setVisibility(View.GONE);
                    }
                } else if( mCheckBoxAddressType1.isChecked()){
                    if(teacher_to_percent > 0){
                        mTextViewPopTips.setVisibility(View.VISIBLE);
                        mTextViewPopTips.setText(addressTypeTips1);
                    } else{
                        mTextViewPopTips.setVisibility(View.GONE);
                    }
                }else if( mCheckBoxAddressType2.isChecked()){
                    if(inst_percent > 0) {
                        mTextViewPopTips.setVisibility(View.VISIBLE);
                        mTextViewPopTips.setText(addressTypeTips2);
                    }else{
                        mTextViewPopTips.setVisibility(View.GONE);
                    }
                }else{
                    mTextViewPopTips.setVisibility(View.GONE);
                }
                break;
            case R.id.checkbox_addresstype_stuvisittea:
                // INVISIBLE rather than GONE keeps the address row's space reserved, so the layout
                // below does not shift when box 3 is toggled.
                mLayoutCourseAddress.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                break;

        }

    }

    /**
     * The list position chosen in the dialog indexes both texts and discount, so the label and the
     * stored value always agree. Picking an item from a setItems list closes the dialog.
     */
    private void showDiscountDayDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("请选择周一到周五白天折扣");

        final String[] texts = {"100%", "90%", "80%", "70%", "60%"};
        dialog.setItems(texts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mTextViewDiscountDay.setText(texts[which]);
                dayDiscount =discount[which];
            }
        });
        dialog.create().show();
    }

    /**
     * Works the same way as the day dialog but writes nightDiscount, which getCourse sends as the
     * weekday night discount.
     */
    private void showDiscountNightDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("请选择周一到周五晚上折扣");

        final String[] texts = {"100%", "90%", "80%", "70%", "60%"};
        dialog.setItems(texts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mTextViewDiscountNight.setText(texts[which]);
                nightDiscount = discount[which];
            }
        });
        dialog.create().show();
    }

}
