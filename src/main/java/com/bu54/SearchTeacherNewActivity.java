/*
 * Screen where the user fills in subject, grade, address, class time and phone number, picks a
 * teacher price tier, and then books, opens a teacher list, or opens another screen with the same
 * data. Each picker field starts another activity under request codes 1001 to 1005, and
 * onActivityResult writes the returned codes and labels back into fields and member state. Picking
 * a grade sends a price-tier request whose callback fills the grid and selects the first tier.
 * nextCheck gates every forward action, and setIntentData copies the shared state into each
 * outgoing intent.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.bu54.adapter.PriceAdapter;
import com.bu54.custom.SearchPickerDialog;
import com.bu54.net.vo.TeacherPriceVO;
import com.bu54.net.vo.YuYueTeacherVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.Util;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SearchTeacherNewActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEditTextSubject, mEditTextGrade, mEditTextAdress, mEditTextDate
            , mEditTextMobile;
    private View mViewSys;
    private GridView mGridView;
    private Button mButtonOk;
    private PriceAdapter mAdapter;
    private String subjectCode, gradeCode, gradeGroup;
    private String date, adress, adressDetail;
    /**
     * Both stay 0.0 until the address picker returns; they are always sent onward as strings.
     */
    private double latitude = 0.0, longitude = 0.0;
    private List<TeacherPriceVO> mList;
    /**
     * Index 0 holds the label "不限" and indices 1 to 30 hold the next 30 days, filled by
     * getCurruntMonth before any date pick can happen.
     */
    private final String[] dates = new String[31];
    /**
     * Second column of the date picker; a returned value2 index selects one of these four labels.
     */
    private final String[] time={"不限","上午","下午","晚上"};
    private CustomActionbar mcustab = new CustomActionbar();

    @Override
    protected void

    onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_teacher_new);
        initActionBar();
        // Must run before the date field can be tapped, because the dates array is handed to the
        // picker as its first column.
        getCurruntMonth();
        initViews();
        setValue();
    }

    private void initActionBar() {
        mcustab.init(this, getSupportActionBar(), 5);
        mcustab.setTitleText("找老师");
        mcustab.getleftlay().setOnClickListener(this);
    }

    private void initViews() {
        mGridView = (GridView) findViewById(R.id.gridview);
        mGridView.setOnItemClickListener(priceItemClick);
        // The adapter starts with no list; the grid only gets items when requestTeacherPrice
        // succeeds.
        mAdapter = new PriceAdapter(this, null);
        mGridView.setAdapter(mAdapter);
        mEditTextSubject = (EditText) findViewById(R.id.edittext_subject);
        mEditTextGrade = (EditText) findViewById(R.id.edittext_grade);
        mEditTextAdress = (EditText) findViewById(R.id.edittext_adress);
        mEditTextDate = (EditText) findViewById(R.id.edittext_date);
        mEditTextMobile = (EditText) findViewById(R.id.edittext_mobile);
        mViewSys = findViewById(R.id.layout_sys);
        mButtonOk = (Button) findViewById(R.id.buttonok);

        findViewById(R.id.buttonosearch).setOnClickListener(this);

        findViewById(R.id.layout_sys2).setOnClickListener(this);
        findViewById(R.id.edit_sys).setOnClickListener(this);

        mEditTextSubject.setOnClickListener(this);
        mEditTextGrade.setOnClickListener(this);
        mEditTextAdress.setOnClickListener(this);
        mEditTextDate.setOnClickListener(this);
        mButtonOk.setOnClickListener(this);
    }

    private void setValue() {
        // Prefills the phone field from the cached account when one with a mobile number exists.
        if(GlobalCache.getInstance().getAccount() != null && !TextUtils.isEmpty(GlobalCache.getInstance()
                .getAccount().getMobileNum())) {
            mEditTextMobile.setText(GlobalCache.getInstance().getAccount().getMobileNum());
            CharSequence textDetail = mEditTextMobile.getText();

            if (textDetail instanceof Spannable) {
                Spannable spanText = (Spannable) textDetail;
                // Moves the cursor to the end of the prefilled number so typing appends to it.
                Selection.setSelection(spanText, textDetail.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.edittext_subject:
                // Request codes 1001 subject, 1002 grade, 1003 address, 1004 time and 1005
                // follow-up screens are matched in onActivityResult; the current text is passed so
                // the picker can show it.
                startActivityForResult(new Intent(this, SubjectSelectActivity.class).putExtra
                        ("isGrade", false).putExtra("subjectname",mEditTextSubject.getText().toString
                        ()), 1001);
                break;
            case R.id.edittext_grade:
                startActivityForResult(new Intent(this, SubjectSelectActivity.class).putExtra
                        ("isGrade", true).putExtra("gradename", mEditTextGrade.getText().toString
                        ().trim()), 1002);
                break;
            case R.id.edittext_adress:
                startActivityForResult(new Intent(this, BaiduAreaSearchActivity.class).putExtra
                        ("adress", adress).putExtra("adressDetail", adressDetail), 1003);
                break;
            case R.id.edittext_date:
                // Two-column picker: value1 carries the date labels, value2 the time slots, and
                // the chosen indices come back under the same keys.
                startActivityForResult(new Intent(this, SearchPickerDialog.class).putExtra
                        ("value1", dates).putExtra("count", 2).putExtra("title", "请选择上课时间").putExtra("value2",time), 1004);
                break;
            case R.id.buttonok:
                // The progress dialog shown here is dismissed in yuyueCallBack.onFinshed.
                if (nextCheck()) {
                    showProgressDialog();
                    requestTeacherYuyue();
                }
                break;
            case R.id.layout_sys2:
            case R.id.edit_sys:
                // Both views act the same; the opened screen reports back under 1005, which can
                // close this one.
                if (nextCheck()) {
                    Intent intent = new Intent(SearchTeacherNewActivity.this, AllRobTeacherActivity.class);
                    setIntentData(intent);
                    startActivityForResult(intent,1005);
                }
                break;
            case R.id.buttonosearch:
                if (nextCheck()) {
                    Intent intent = new Intent(SearchTeacherNewActivity.this, TeacherListActivity.class);
                    setIntentData(intent);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks fields in a fixed order, shows a toast for the first problem only and returns false;
     * a non-empty phone must also pass Util.isValidMobileNo.
     */
    private boolean nextCheck() {
        String subject = mEditTextSubject.getText().toString();
        String grade = mEditTextGrade.getText().toString();
        String adress = mEditTextAdress.getText().toString();
        String date = mEditTextDate.getText().toString();
        String mobile = mEditTextMobile.getText().toString();

        if (TextUtils.isEmpty(subject)) {
            Toast.makeText(this, "请选择科目", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(grade)) {
            Toast.makeText(this, "请选择年级", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(adress)) {
            Toast.makeText(this, "请选择上课地址", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(date)) {
            Toast.makeText(this, "请选择上课日期", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, "请选择输入手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }else if (!Util.isValidMobileNo(mobile)){
            Toast.makeText(this, "请选择输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }else if(mPostion==-1){
            Toast.makeText(this, "请选择老师类型", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    /**
     * Grade name goes out under both "gradeName" and "gradename". The date sent is the member
     * built in onActivityResult, not the field text.
     */
    private void setIntentData(Intent intent){
        intent.putExtra("subjectcode", subjectCode);
        intent.putExtra("gradecode", gradeCode);
        intent.putExtra("gradeName", mEditTextGrade
                .getText().toString().trim());
        intent.putExtra("gradename", mEditTextGrade.getText().toString().trim());
        intent.putExtra("subjectname", mEditTextSubject.getText().toString().trim());

        intent.putExtra("adress",mEditTextAdress.getText().toString().trim());
        intent.putExtra("latitude",String.valueOf(latitude));
        intent.putExtra("longitude",String.valueOf(longitude));

        intent.putExtra("date",date);
        intent.putExtra("mobile",mEditTextMobile.getText().toString().trim());
        // Level and type are added only when a tier is selected and the list is loaded; for
        // example newLevel "A" at price 100 gives type "A(100元/小时)".
        if (mPostion != -1 && mList != null
                && mList.size() > 0) {
            TeacherPriceVO vo = mList.get(mPostion);
            intent.putExtra("level", vo.getLevel());
            intent.putExtra("type",vo.getNewLevel()+"("+vo.getPrice()+"元/小时)");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stores gradeCode and gradeGroup, shows the name with commas turned into spaces, then
        // reloads price tiers for the new grade.
        if (requestCode == 1002) {
            if (resultCode == RESULT_OK && data != null) {
                String name = data.getStringExtra("name");
                gradeCode = data.getStringExtra("gradeCode");
                gradeGroup = data.getStringExtra("gradeGroup");

                if (!TextUtils.isEmpty(name)) {
                    mEditTextGrade.setText(name.replace(",", " "));
                }
                // requestTeacherPrice parses gradeGroup with Integer.valueOf, so the grade picker
                // must return a numeric string under "gradeGroup".
                requestTeacherPrice();
                if(!TextUtils.isEmpty(mEditTextAdress.getText().toString())){
                    // The tier section appears only once both grade and address are filled; the
                    // address branch below applies the same rule from the other side.
                    mViewSys.setVisibility(View.VISIBLE);
                }
            }
        } else if (requestCode == 1003) {
            if (resultCode == RESULT_OK && data != null) {
                 // The address and detail are kept apart for reuse when the picker is reopened,
                 // but shown joined with no separator.
                 adress = data.getStringExtra("adress");
                 adressDetail = data.getStringExtra("adressDetail");
                 latitude = data.getDoubleExtra("latitude", 0.0);
                 longitude = data.getDoubleExtra("longitude", 0.0);
                mEditTextAdress.setText(adress + adressDetail);
                if(!TextUtils.isEmpty(mEditTextGrade.getText().toString())){
                    mViewSys.setVisibility(View.VISIBLE);
                }
            }
        } else if (requestCode == 1001) {
            if (resultCode == RESULT_OK && data != null) {
                String name = data.getStringExtra("name");
                subjectCode = data.getStringExtra("subjectCode");
                if (!TextUtils.isEmpty(name)) {
                    mEditTextSubject.setText(name.replace(",", " "));
                }
            }
        } else if (requestCode == 1004) {
            // Only data is checked here, not resultCode, so any reply carrying data updates the
            // date.
            if (data != null) {
                int postionDate = data.getIntExtra("value1", -1);
                int postionTime = data.getIntExtra("value2", -1);
                // With no time column chosen, the stored date is the full label including the
                // weekday tag.
                if(postionTime==-1){
                    date = dates[postionDate];
                    mEditTextDate.setText(dates[postionDate]);
                }else{
                    String   strdate=dates[postionDate];
                    if(postionDate!=0){
                        // A day label is "M月d日" plus two spaces and a four-character weekday tag;
                        // cutting four characters and trimming leaves "M月d日". Index 0 ("不限") has
                        // no tag and is kept whole.
                        strdate=strdate.substring(0, strdate.length()-4);
                    }

                    // For example, day index 1 with time index 2 stores "M月d日,下午" while the field
                    // shows the full label, a space, and "下午".
                    date = strdate.trim()+","+time[postionTime];
                    mEditTextDate.setText(dates[postionDate]+" "+time[postionTime]);
                }

            }
        }else if(requestCode==1005){
            if(data!=null){
                // A successful follow-up closes this screen; the returned mobile number is still
                // written into the field.
                if(data.getBooleanExtra("issuccess", false)){
                    finish();
                }
                mEditTextMobile.setText(data.getStringExtra("newmobile"));
            }

        }
    }

    /**
     * Fills the 30 slots after index 0 with consecutive days starting tomorrow, each formatted as
     * month and day plus the weekday tag from getWeek.
     */
    private void getCurruntMonth() {
        Calendar c = Calendar.getInstance();

        SimpleDateFormat format = new SimpleDateFormat("M月d日");
        dates[0] = "不限";
        // Advancing before the loop makes today unselectable; the first real entry is tomorrow.
        c.add(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < dates.length - 1; i++) {
            Date date = new Date(c.getTimeInMillis());
            String week = getWeek(date);
            dates[i+1] = format.format(date) + week;
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, to a two-space-prefixed tag;
     * onActivityResult relies on the tag being two spaces plus four characters.
     */
    private String getWeek(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int week = c.get(Calendar.DAY_OF_WEEK);
        return week == 1 ? "  (周日)"
                : week == 2 ? "  (周一)"
                : week == 3 ? "  (周二)"
                : week == 4 ? "  (周三)"
                : week == 5 ? "  (周四)"
                : week == 6 ? "  (周五)"
                : week == 7 ? "  (周六)" : "";
    }


    /**
     * Asks for price tiers for the cached city and the selected grade group; the reply goes to
     * suCallBack.
     */
    private void requestTeacherPrice() {
        TeacherPriceVO request = new TeacherPriceVO();
        request.setArea_id(GlobalCache.getInstance().getCurrentCityCode());
        request.setGrade(Integer.valueOf(gradeGroup));

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(request);
        zJsonRequest.setObjId("TeacherPriceVO");
        HttpUtils_2.httpPost(this, "/api/recommend/list", zJsonRequest, suCallBack);
    }

    public BaseRequestCallback suCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int status, Object object) {
            // A non-empty reply replaces the grid list and highlights index 0 to match mPostion =
            // 0; an empty or null reply leaves the earlier list and selection in place.
            mList = (List<TeacherPriceVO>) object;
            if (mList != null && mList.size() > 0) {
                mAdapter.setmList(mList);
                mAdapter.setSelect(true);
                mAdapter.setIndex(0);
                mPostion = 0;
            }
        }

    };

    /**
     * Builds the booking from state set by the pickers: the address sent is the picked address
     * without its detail, and the door time is the date string built for request 1004.
     */
    private void requestTeacherYuyue() {
        YuYueTeacherVO request = new YuYueTeacherVO();
        request.setSubject_code(subjectCode);
        request.setGrade_code(gradeCode);
        request.setGrade_name(mEditTextGrade.getText().toString().trim());
        request.setAddress(adress);
        request.setDoor_time(date);
        request.setPhone(mEditTextMobile.getText().toString().trim());
        request.setArea_id(GlobalCache.getInstance().getCurrentCityCode());
        request.setLatitude(String.valueOf(latitude));
        request.setLongitude(String.valueOf(longitude));
        // nextCheck runs before this, so mPostion is not -1 here; the level is sent only when
        // tiers have loaded.
        if (mList != null && mList.size() > 0) {
            request.setLevel(String.valueOf(mList.get(mPostion).getLevel()));
        }
        request.setFrom_id("android");

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(request);
        zJsonRequest.setObjId("YuYueTeacherVO");
        HttpUtils_2.httpPost(this, "api/user/yuyue/saveorder/", zJsonRequest, yuyueCallBack);
    }

    /**
     * Index of the selected tier in mList, or -1 when the user cleared the selection.
     */
    private int mPostion = 0;//默认选中第一个
    private AdapterView.OnItemClickListener priceItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Tapping the selected tier again clears it and removes the highlight; tapping another
            // tier moves the highlight there.
            if (mPostion == position) {
                mPostion = -1;
                mAdapter.setSelect(false);
            } else {
                mPostion = position;
                mAdapter.setSelect(true);
                mAdapter.setIndex(position);
            }
        }
    };

    public BaseRequestCallback yuyueCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object object) {
            // A non-null reply opens the result screen with the order id under "yyid" and request
            // code 1005; a null reply shows a failure toast.
            YuYueTeacherVO yuyueVo = (YuYueTeacherVO) object;
            if (yuyueVo != null) {
               Intent intent = new Intent(SearchTeacherNewActivity.this, SearchTeacherResultActivity.class);
                setIntentData(intent);
                intent.putExtra("yyid", yuyueVo.getOrder_id());
                startActivityForResult(intent,1005);
            }else{
                Toast.makeText(SearchTeacherNewActivity.this, "预约失败", Toast.LENGTH_SHORT).show();
            }


        }

        @Override
        public void onError(int status, String msg) {
            super.onError(status, msg);
            // Shows the server's message in a toast as well as running the base error handling.
            Toast.makeText(SearchTeacherNewActivity.this, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinshed(int status, Object object) {
            super.onFinshed(status, object);
            // Closes the progress dialog opened before the booking request.
            dismissProgressDialog();
        }

    };
}
