/*
 * Lets a student edit their basic profile and send it to the server. Starting values come from the
 * launching Intent and are shown in the form. Gender and grade are picked through
 * SearchPickerDialog, the address through BaiduMapActivity and the birthday through
 * DatePickDialog. The results are written back into the same string fields that nextCheck
 * refreshes from the views. On "完成" the fields are posted, and suCallBack returns them to the
 * caller and finishes. A mobile change goes through an SMS code dialog, and its HTTP callbacks
 * report to mHandler by message code, which updates the UI and drives a one-second resend
 * countdown.
 */
package com.bu54;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.custom.SearchPickerDialog;
import com.bu54.data.DataCenter;
import com.bu54.db.MetaDbManager;
import com.bu54.db.MetaGrade;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.vo.StudentProfileSVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.LogUtil;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.bu54.view.DatePickDialog;
import com.shiquanshimei.R;

import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentInfoEditActivity extends BaseActivity implements OnClickListener{

    private CustomActionbar mcustab = new CustomActionbar();
    private StudentInfoEditActivity mContext;
    private EditText mEditTextName;
    private TextView mTextViewGender;
    private EditText mTextViewBirthDay;
    private TextView mTextViewSubject;
    private EditText mEditTextMobile;
    private TextView mTextViewAdress;
    private EditText mEditTextIntroduction;
    private StudentProfileSVO studentDetail;
    private BuProcessDialog pd;
    /**
     * Current form values. getIntentData fills them, the pickers and nextCheck overwrite them, and
     * requestStudentBasicEdit and suCallBack read them. gradeCode holds the grade's display text,
     * not its numeric code; the conversion happens only when the request is built.
     */
    private String name, gradeCode,mobile,adress,introduction,genderCode,birthday,changeMobile;
    /**
     * Stay null until an address is picked on the map, and are sent as null coordinates in that
     * case.
     */
    private Double lat;
    private Double lon;
    private List<MetaGrade> metaGrades = MetaDbManager.getInstance(this).getGrade();
    private String[] mGrade;
    /**
     * Both pickers share request code 1002, so this records which one was opened: 1 for gender, 2
     * for grade. onActivityResult branches on it.
     */
    private int index;
    private Button mButtonGetCode = null;
    /**
     * Seconds shown on the resend button. It is reset to 59 whenever the countdown restarts or is
     * cancelled.
     */
    private int mCountNum = 59;
    /**
     * On success, updates the cached account's nickname and returns every edited value with
     * RESULT_OK before finishing. The result keys "gender" and "gradeCode" differ from the launch
     * keys read in getIntentData. onFinshed cancels and clears the progress dialog opened in
     * onClick.
     */
    private BaseRequestCallback suCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int status, Object object) {
            Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
            if(GlobalCache.getInstance().getAccount() != null) {
                GlobalCache.getInstance().getAccount().setNickName(name);
            }
            Intent data = new Intent();
            data.putExtra("name", name);
            data.putExtra("gender", genderCode);
            data.putExtra("birthday", birthday);
            data.putExtra("gradeCode", gradeCode);
            data.putExtra("mobile", mobile);
            data.putExtra("adress", adress);
            data.putExtra("introduction", introduction);
            setResult(RESULT_OK, data);
            finish();
        }

        @Override
        public void onError(int status, String msg) {
            super.onError(status, msg);
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinshed(int status, Object object) {
            super.onFinshed(status, object);
            if (pd != null) {
                pd.cancel();
                pd = null;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studentinfo_edit);
        mContext = this;
        initActionBar();
        getIntentData();
        initVies();
        setValues();
    }
    private void initActionBar() {
        // The layout id 7 passed to CustomActionbar.init is used as given. Both the left and right
        // areas route to this activity's onClick.
        mcustab.init(this, getSupportActionBar(), 7);
        mcustab.setTitleText("基本资料");
        mcustab.getleftlay().setOnClickListener(this);
        mcustab.setRightText("完成");
        mcustab.getrightlay().setOnClickListener(this);
    }
    private void initVies(){
        mEditTextName = (EditText) findViewById(R.id.tv_name);
        mTextViewGender = (TextView) findViewById(R.id.tv_gender);
        mTextViewBirthDay = (EditText) findViewById(R.id.tv_birthday);
        mTextViewSubject = (TextView) findViewById(R.id.tv_subject);
        mEditTextMobile = (EditText) findViewById(R.id.tv_mobile);
        mTextViewAdress = (TextView) findViewById(R.id.tv_adress);
        mEditTextIntroduction = (EditText) findViewById(R.id.tv_introdution);
        mTextViewGender.setOnClickListener(this);
        mTextViewSubject.setOnClickListener(this);
        mTextViewAdress.setOnClickListener(this);
        mTextViewBirthDay.setOnClickListener(this);
        mEditTextMobile.setOnClickListener(this);
    }
    private void getIntentData(){

        // The grade labels are built here, once, so the grade picker and the later lookups share
        // the same order.
        mGrade = getSdtudentGrad();
        Intent intent = getIntent();
        studentDetail = (StudentProfileSVO) intent.getSerializableExtra("vo");
        name = intent.getStringExtra("name");
        genderCode = intent.getStringExtra("gender");
        birthday = intent.getStringExtra("birthday");
        gradeCode = intent.getStringExtra("grade");
        mobile = intent.getStringExtra("mobile");
        adress = intent.getStringExtra("adress");
        introduction = intent.getStringExtra("introduction");
    }
    private void setValues() {
        mEditTextName.setText(name);
        // setText turns a null or empty code into "", so the reGender lookup always gets a
        // non-null key. A code with no entry leaves the view empty.
        mTextViewGender.setText(DataCenter.reGender.get(setText(genderCode)));
        mTextViewBirthDay.setText(birthday);
        mTextViewSubject.setText(gradeCode);
        mEditTextMobile.setText(mobile);
        mTextViewAdress.setText(adress);
        mEditTextIntroduction.setText(introduction);

        // Places the cursor at the end of the prefilled name, which only works when the EditText's
        // text is Spannable.
        CharSequence text = mEditTextName.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable)text;
            Selection.setSelection(spanText, text.length());
        }
    }

    /**
     * Returns "" for null or empty input, otherwise the input unchanged.
     */
    private String setText(String rqStr) {
        return TextUtils.isEmpty(rqStr)?"":rqStr;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The progress dialog is shown only after validation passes. suCallBack's onFinshed
            // dismisses it.
            case R.id.ab_standard_rightlay:
                if (nextCheck()) {
                    pd = BuProcessDialog.showDialog(mContext);
                    requestStudentBasicEdit();
                }
                break;
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.tv_gender:
                index = 1;
                // The picker returns the chosen index under "value1". The index is read back in
                // onActivityResult against DataCenter.sex.
                startActivityForResult(new Intent(mContext, SearchPickerDialog.class).putExtra("value1", DataCenter.sex).putExtra("count", 1).putExtra("title", "请选择性别"), 1002);
                break;
            case R.id.tv_subject:
                index = 2;
                startActivityForResult(new Intent(mContext, SearchPickerDialog.class).putExtra("value1", mGrade).putExtra("count", 1).putExtra("title", "请选择年级"), 1002);
                break;

            case R.id.tv_adress:
                startActivityForResult(new Intent(mContext,BaiduMapActivity.class).putExtra("INTENT_TYPE_MAP_MODE", 1),1001);
                break;
            case R.id.tv_birthday:
                // The date dialog writes the chosen date directly into the birthday field;
                // nextCheck reads it from there.
                DatePickDialog dateTimePicKDialog = new DatePickDialog(mContext, null);
                dateTimePicKDialog.dateTimePicKDialog(mTextViewBirthDay);
                break;
            case R.id.tv_mobile:
                showMobileDialog();
                break;
            default:
                break;
        }
    }
    /**
     * Copies every editable view into the string fields so the request sees the latest text. Only
     * an empty trimmed name blocks submission. genderCode is not read from a view; only the gender
     * picker changes it.
     */
    private boolean nextCheck() {
        boolean valid = false;
        name = mEditTextName.getText().toString().trim();
        birthday = mTextViewBirthDay.getText().toString();
        gradeCode = mTextViewSubject.getText().toString();
        mobile = mEditTextMobile.getText().toString().trim();
        adress = mTextViewAdress.getText().toString();
        introduction = mEditTextIntroduction.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            Toast.makeText(mContext, "昵称不能为空", Toast.LENGTH_SHORT).show();
        }else {
            valid = true;
        }
        return valid;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A map result counts only when the address text is non-empty. Missing coordinates fall
        // back to 0.
        if(requestCode == 1001) {
            if(data != null) {
                String address = data.getStringExtra("address");
                if (!TextUtils.isEmpty(address)) {
                    lat = data.getDoubleExtra("latitude", 0);
                    lon = data.getDoubleExtra("longitude", 0);

                    mTextViewAdress.setText(data.getStringExtra("address"));
                }
            }
        } else if (requestCode == 1002) {
            if (data != null)
            {
                // The picker position indexes the same array that was passed to it. For example,
                // position 0 shows DataCenter.sex[0], and genderCode becomes the reSex value for
                // that label. For grades, the label itself is kept as gradeCode.
                int postion = data.getIntExtra("value1", -1);
                data.getIntExtra("value2", -1);
                if (index == 1 ) {
                    mTextViewGender.setText(DataCenter.sex[postion]);
                    genderCode = DataCenter.reSex.get(DataCenter.sex[postion]);
                }else if (index == 2) {
                    gradeCode = mGrade[postion];
                    mTextViewSubject.setText(mGrade[postion]);
                }
            }
        }
    }
    /**
     * Builds an array of grade names from the database. Entries whose name is empty stay null in
     * the array.
     */
    private String[] getGrade() {
        String[] grade = new String[metaGrades.size()];
        for (int i = 0; i < metaGrades.size(); i++) {
            if (!TextUtils.isEmpty(metaGrades.get(i).getName())) {
                grade[i] = metaGrades.get(i).getName();
            }
        }
        return grade;

    }
    /**
     * Display labels come from each DataCenter.studentGrade entry's value, in list order. This
     * order is what the grade picker's position refers to.
     */
    private String[] getSdtudentGrad(){
        String[] grade = new String[DataCenter.studentGrade.size()];
        for (int i = 0; i < DataCenter.studentGrade.size(); i++) {
            grade[i] = DataCenter.studentGrade.get(i).getValue();
        }
        return grade;

    }

    /**
     * Reverse lookup from label to code: it finds the first entry whose value equals the label and
     * returns that entry's name. It returns "" when the label is empty or not found. The caller
     * parses the result with Integer.valueOf.
     */
    private String getRequestGradeCode(String gradeName){
        if(!TextUtils.isEmpty(gradeName)){
        for(int i = 0;i<DataCenter.studentGrade.size();i++){
            if(DataCenter.studentGrade.get(i).getValue().equals(gradeName)){
                return DataCenter.studentGrade.get(i).getName();
            }
        }
        return "";
    }else{
        return "";
    }
    }


    /**
     * The user id comes from the cached account, narrowed to int. The grade is sent only when a
     * grade label is set. The address text goes into geo_hash next to the coordinates.
     * studentDetail's nickname is updated locally before the post.
     */
    private void requestStudentBasicEdit() {
        StudentProfileSVO request = new StudentProfileSVO();
        request.setUser_id((int) GlobalCache.getInstance().getAccount().getUserId());
        request.setNickname(name);
        request.setGender(genderCode);
        request.setBirthdate(birthday);
        if(!TextUtils.isEmpty(gradeCode)){
        request.setCurrent_grade(Integer.valueOf(getRequestGradeCode(gradeCode)));
        }
        request.setPri_mobile(mobile);
        request.setGeo_hash(adress);
        request.setIntroduction(introduction);
        request.setLatitude(lat == null ? null : BigDecimal.valueOf(lat));
        request.setLongitude(lon == null ? null : BigDecimal.valueOf(lon));
        studentDetail.setNickname(name);
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(request);
        // The response is handled by suCallBack, which finishes the activity on success.
        HttpUtils_2.httpPost(this, "api/student/profile/seconde/edit/", zJsonRequest, suCallBack);
    }



    /**
     * 展示更换手机号的dialog
     */
    private void showMobileDialog() {

        // The dialog's code button is kept in mButtonGetCode because the countdown and
        // resetCodeCount update it after this method returns.
        View v = View.inflate(this, R.layout.dialog_mobile_edit, null);

        final EditText mEditMobileNum =(EditText) v.findViewById(R.id.view_mobilenum);
        final EditText mEditCode = (EditText) v.findViewById(R.id.view_vertify_code);
        mButtonGetCode = (Button) v.findViewById(R.id.button_get_code);
        Button mButtonOK = (Button) v.findViewById(R.id.button_confirm);
        Button mButtonCancl = (Button) v.findViewById(R.id.button_cancl);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog create = builder.setView(v).create();
        create.show();
        changeMobile = mEditMobileNum.getText().toString();
        // Requests a code only for a non-empty number that passes isValidMobileNo. The countdown
        // starts only once getCodeCallback sees status "ok".
        mButtonGetCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mEditMobileNum.getText().toString())) {
                    Toast.makeText(StudentInfoEditActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                }else if (!isValidMobileNo(mEditMobileNum.getText().toString())) {
                    Toast.makeText(StudentInfoEditActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                }else {
                    requestHttpForCode(mEditMobileNum.getText().toString(),getCodeCallback);
                }

            }
        });
        mButtonOK.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Checks run in order: empty number, bad format, empty code. The first failure
                // shows its toast and stops.
                if (TextUtils.isEmpty(mEditMobileNum.getText().toString())) {
                    Toast.makeText(StudentInfoEditActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                }else if (!isValidMobileNo(mEditMobileNum.getText().toString())) {
                    Toast.makeText(StudentInfoEditActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(mEditCode.getText().toString())) {
                    Toast.makeText(StudentInfoEditActivity.this, "请输入短信验证码", Toast.LENGTH_SHORT).show();
                }else {
                    // The number is stored now, but mobile and the main field change only when the
                    // verify callback leads mHandler to message 10004.
                    changeMobile = mEditMobileNum.getText().toString();
                    // Stops the countdown before the dialog, and with it the button the countdown
                    // writes to, goes away.
                    resetCodeCount();
                    requestHttpForVerSMSCode(mEditMobileNum.getText().toString(),mEditCode.getText().toString(),mVerfitySMSCodeCallback);
                    if (create != null) {
                        create.dismiss();
                        create.cancel();
                    }
                }
            }

        });

        mButtonCancl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (create != null) {
                    create.dismiss();
                    create.cancel();
                }
            }

        });
    }

    /**
     * Accepts exactly 11 digits starting with 1. The ^ and $ anchors make find() match the whole
     * string. For example, a 1 followed by ten zeros passes, while a 10-digit or 12-digit string
     * fails.
     */
    private boolean isValidMobileNo(String MobileNo){
        String regExp = "^[1]\\d{10}$";    //验证是否11位数字
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(MobileNo);
        return m.find();   //手机号码正确返回true
    }


    //获取验证码
    IHttpCallback getCodeCallback = new IHttpCallback(){
        @Override
        public void httpCallback(int status, String response) {

            if(status == HttpUtils_2.HTTP_STATUS_OK){
                try {
                    JSONObject res = new JSONObject(response);
                    if(res.has("status") && res.get("status").equals("ok")){
                        Message msg = new Message();
                        msg.what = 10000;
                        msg.obj = "获取验证码成功";
                        mHandler.sendMessage(msg);
                        mHandler.removeCallbacks(mCountDownRunnable);
                        mCountNum = 59;
                        mHandler.post(mCountDownRunnable);
                    }else{
                        Message msg = new Message();
                        msg.what = 10002;
                        msg.obj = res.get("Error_msg");
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    mHandler.sendEmptyMessage(10003);
                    LogUtil.e(e.getMessage());
                }
            }else{
                mHandler.sendEmptyMessage(10003);
            }
        }

    };
    /**
     * Same shape as getCodeCallback: 10004 on "ok", 10002 with the server's Error_msg otherwise,
     * and 30001 on HTTP or parse failure. It does not touch the countdown.
     */
    IHttpCallback mVerfitySMSCodeCallback = new IHttpCallback(){
        @Override
        public void httpCallback(int status, String response) {
            if(status == HttpUtils_2.HTTP_STATUS_OK){
                try {
                    JSONObject res = new JSONObject(response);
                    if(res.has("status") && res.get("status").equals("ok")){
                        Message msg = new Message();
                        msg.what = 10004;
                        msg.obj = "手机号验证成功";
                        mHandler.sendMessage(msg);
                    }else{
                        Message msg = new Message();
                        msg.what = 10002;
                        msg.obj = res.get("Error_msg");
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    mHandler.sendEmptyMessage(30001);
                    LogUtil.e(e.getMessage());
                }
            }else{
                mHandler.sendEmptyMessage(30001);
            }
        }

    };

    /**
     * The no-argument Handler binds to the Looper of the thread constructing the activity, so
     * handleMessage runs there and can update views. Codes 10002 and 10003 also reset the
     * countdown. Code 10004 copies changeMobile into mobile and the mobile field. Case 10000 shows
     * a fixed text rather than msg.obj.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 10000:
                    Toast.makeText(getApplicationContext(), "获取验证码成功", Toast.LENGTH_LONG).show();
                    break;
                case 10002:
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
                    resetCodeCount();
                    break;
                case 10003:
                    Toast.makeText(getApplicationContext(), "获取验证码失败", Toast.LENGTH_LONG).show();
                    resetCodeCount();
                    break;
                case 10004:
                    Toast.makeText(getApplicationContext(), "手机号验证成功", Toast.LENGTH_LONG).show();
                    mobile = changeMobile;
                    mEditTextMobile.setText(mobile);
                    break;
                case 30001:
                    Toast.makeText(getApplicationContext(), "手机号验证失败", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * The Thread is used only as a Runnable posted to mHandler; it is never started. Each run
     * shows the remaining count, decrements it and reposts itself 1000 ms later. Trace from 59:
     * the labels go 59, 58, …, 2, and at mCountNum == 1 the button is restored and the count
     * reset. Each run reads the shared mCountNum.
     */
    Thread mCountDownRunnable = new Thread(new Runnable() {

        @Override
        public void run() {
            if(mCountNum > 1){
                setRegetCodeButtonAvaiable(false);
                mButtonGetCode.setText("重新获取("+mCountNum+")");
                mCountNum--;
                mHandler.postDelayed(mCountDownRunnable, 1000);
            }else {
                mButtonGetCode.setText("获取验证码");
                setRegetCodeButtonAvaiable(true);
                mCountNum = 59;
            }
        }
    });
    /**
     * Posts the number as "outboundtelno" with type "sms_regist". If an exception is thrown here,
     * it is only logged, and the callback is not invoked.
     */
    public void requestHttpForCode(String phoneNum,IHttpCallback callback) {
        try {
            String httpUrl = "ubus/services/obtainCode";

            JSONObject jo = new JSONObject();
            jo.accumulate("outboundtelno", phoneNum);
            jo.accumulate("type", "sms_regist");

            HttpUtils_2.postAndParse2(this,httpUrl, jo.toString(), callback);

        } catch (Exception e) {
            Log.i(this.getClass().getName(),e.getMessage());
        }
    }
    /**
     * Posts the number as "primobile" and the code as "vericode", with the same "sms_regist" type
     * used when the code was requested.
     */
    public void requestHttpForVerSMSCode(String phoneNum,String SMSCode,IHttpCallback callback){
        try {
            String httpUrl = "ubus/services/verificationSMSCode";

            JSONObject jo = new JSONObject();
            jo.accumulate("primobile", phoneNum);
            jo.accumulate("vericode", SMSCode);
            jo.accumulate("type", "sms_regist");

            HttpUtils_2.postAndParse2(this,httpUrl, jo.toString(), callback);

        } catch (Exception e) {
            Log.i(this.getClass().getName(),e.getMessage());
        }
    }

    /**
     * Enabled means an orange background with white text. Disabled means the edit-text drawable
     * with hint-coloured text.
     */
    private void setRegetCodeButtonAvaiable(boolean isAvaiable){
        mButtonGetCode.setEnabled(isAvaiable);
        if(isAvaiable){
            mButtonGetCode.setBackgroundColor(getResources().getColor(R.color.color_orange));
            mButtonGetCode.setTextColor(getResources().getColor(R.color.white));
        }else {
            mButtonGetCode.setBackgroundResource(R.drawable.shape_eidttext_background);
            mButtonGetCode.setTextColor(getResources().getColor(R.color.text_color_hint));
        }
    }
    /**
     * Removes any pending countdown tick and restores the button's label, enabled state and count.
     */
    private void resetCodeCount() {
        if (mCountDownRunnable != null) {
            mCountDownRunnable.interrupt();
            mHandler.removeCallbacks(mCountDownRunnable);
            mButtonGetCode.setText("获取验证码");
            setRegetCodeButtonAvaiable(true);
            mCountNum = 59;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes any pending countdown tick so it cannot run and touch the dialog button after
        // the activity is destroyed.
        mHandler.removeCallbacks(mCountDownRunnable);
        super.onDestroy();
    }

}
