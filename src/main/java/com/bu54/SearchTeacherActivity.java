/*
 * Collects teacher-search criteria on one form and hands them to AllRobTeacherActivity as intent
 * extras. Grade, subject, address, schedule and free-text demand are each picked in another screen
 * started for a result, and onActivityResult writes each pick back into its field and view. Price
 * comes from a range bar whose listener formats a label that putPrice later parses back into
 * bounds. The checkbox listener makes the learner-type and gender boxes act as optional
 * single-choice groups. On confirm, the address, its detail and coordinates go to shared
 * preferences so setAdress can prefill them next time, then the results screen opens and this one
 * finishes.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bu54.custom.SearchPickerDialog;
import com.bu54.util.GlobalCache;
import com.bu54.util.LocationUtil;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.CustomActionbar;
import com.bu54.view.rangebar.RangeBar;
import com.shiquanshimei.R;
import com.umeng.analytics.MobclickAgent;

public class SearchTeacherActivity extends BaseActivity implements View.OnClickListener {
    private EditText mTextViewGrade;
    private EditText mTextViewSubject;
    private EditText mEditTextMobile;
    private EditText mEditTextOther;
    private EditText mEditTextAdress;
    private EditText mEditTextDate;
    private CheckBox mCheckBox1;
    private CheckBox mCheckBox2;
    private CheckBox mCheckBox3;
    private CheckBox mCheckBoxM;
    private CheckBox mCheckBoxF;

    private TextView mTextViewPrice;

    /**
     * Chosen schedule as sent to the results screen: a day alone, or day and time joined by a
     * comma such as "周一,上午", while the date field shows them joined by a space.
     */
    private String date;
    /**
     * Option lists passed to the picker dialog, which returns indexes into them; index 0 is the
     * "不限" entry in both.
     */
    private final String[] dates = {"不限", "周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private final String[] time = {"不限", "上午", "下午", "晚上"};

    /**
     * Both are recomputed from the checkboxes on each confirm, so values left over from an earlier
     * confirm are never sent.
     */
    private String stuType;
    private String gender;
    /**
     * Gender codes sent in the "gender" extra: index 0 for the M box, index 1 for the F box.
     */
    private final String[] genders = {"M", "F"};

    /**
     * Codes returned by the subject and grade pickers; they stay null until a pick comes back.
     */
    private String subjectCode;
    private String gradeCode;

    private RangeBar mRangeBar;

    private CustomActionbar mcustab = new CustomActionbar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must exist before setAdress fills them and before the range bar gets its listener,
        // so these three calls keep this order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_teacher);
        initViews();
        setAdress();
        initRangeBar();
    }

    private void initViews() {
        // Stores 1 under "searcher_flag" each time the screen is created.
        UtilSharedPreference.saveInt(this, "searcher_flag", 1);
        mcustab.init(this, getSupportActionBar(), 5);
        mcustab.setTitleText("帮我找老师");
        mcustab.getleftlay().setOnClickListener(this);

        mTextViewGrade = (EditText) findViewById(R.id.text_grade);
        mTextViewSubject = (EditText) findViewById(R.id.text_subject);
        mEditTextAdress = (EditText) findViewById(R.id.edittext_adress);
        mEditTextMobile = (EditText) findViewById(R.id.edittext_mobile);
        mEditTextOther = (EditText) findViewById(R.id.editttext_other);
        mEditTextDate = (EditText) findViewById(R.id.edittext_date);

        findViewById(R.id.layout_sbject).setOnClickListener(this);
        findViewById(R.id.layout_grade).setOnClickListener(this);
        findViewById(R.id.layout_adress).setOnClickListener(this);
        findViewById(R.id.layout_other).setOnClickListener(this);
        findViewById(R.id.layout_date).setOnClickListener(this);
        findViewById(R.id.buttonok).setOnClickListener(this);

        mCheckBox1 = (CheckBox) findViewById(R.id.radiobutton1);
        mCheckBox2 = (CheckBox) findViewById(R.id.radiobutton2);
        mCheckBox3 = (CheckBox) findViewById(R.id.radiobutton3);

        mCheckBoxM = (CheckBox) findViewById(R.id.radiobutn_m);
        mCheckBoxF = (CheckBox) findViewById(R.id.radiobutn_f);

        mCheckBox1.setOnCheckedChangeListener(checkBoListener);
        mCheckBox2.setOnCheckedChangeListener(checkBoListener);
        mCheckBox3.setOnCheckedChangeListener(checkBoListener);

        mCheckBoxM.setOnCheckedChangeListener(checkBoListener);
        mCheckBoxF.setOnCheckedChangeListener(checkBoListener);

        // The fields open picker screens when tapped, and so do their enclosing layouts, so both
        // ids lead to the same case in onClick.
        mTextViewGrade.setOnClickListener(this);
        mTextViewSubject.setOnClickListener(this);
        mEditTextAdress.setOnClickListener(this);
        mEditTextOther.setOnClickListener(this);
        mEditTextDate.setOnClickListener(this);
    }

    private void setAdress() {
        // Prefills the mobile field from the cached account only when a number is present, then
        // puts the cursor at the end of the text.
        if (GlobalCache.getInstance().getAccount() != null
                && !TextUtils.isEmpty(GlobalCache.getInstance().getAccount()
                .getMobileNum())) {
            mEditTextMobile.setText(GlobalCache.getInstance().getAccount()
                    .getMobileNum());
            CharSequence textDetail = mEditTextMobile.getText();
            if (textDetail instanceof Spannable) {
                Spannable spanText = (Spannable) textDetail;
                Selection.setSelection(spanText, textDetail.length());
            }
        }

        // A saved search address wins over the device location. Its coordinates are read from the
        // keys that saveSearchInfo writes in the same step as the address, so both come from one
        // earlier search.
        String saveAdress = UtilSharedPreference.getStringValue(this,
                "search_adress");
        String saveAdressDetail = UtilSharedPreference.getStringValue(this,
                "search_adress_detail");
        if (!TextUtils.isEmpty(saveAdress)) {
            adress = saveAdress;
            if (!TextUtils.isEmpty(saveAdressDetail)) {
                adressDetail = saveAdressDetail;
            }
            mEditTextAdress.setText(adress + adressDetail);
            latitude = Double.valueOf(UtilSharedPreference.getStringValue(this,
                    "search_latitude"));
            longitude = Double.valueOf(UtilSharedPreference.getStringValue(this,
                    "search_longitude"));
        } else if (LocationUtil.getCurrentLocation() != null) {
            latitude = LocationUtil.getCurrentLocation().getLatitude();// 纬度
            longitude = LocationUtil.getCurrentLocation().getLongitude();// 经度
        }

    }

    private void initRangeBar() {
        mTextViewPrice = (TextView) findViewById(R.id.text_price);

        mRangeBar = (RangeBar) findViewById(R.id.rangebar);

        mRangeBar.setOnRangeBarChangeListener(barListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This id closes the screen without starting a search.
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.buttonok:
                MobclickAgent.onEvent(this, "bwzlsSureBtn");
                Intent intent = new Intent(this, AllRobTeacherActivity.class);
                // When the subject field shows "不限", neither the subject code nor the grade code
                // is sent.
                if (!mTextViewSubject.getText().toString().equals("不限")) {
                    intent.putExtra("subjectcode", subjectCode);
                    intent.putExtra("gradecode", gradeCode);
                }
                // Zero is the default of these fields and of getDoubleExtra in onActivityResult,
                // so it is read as no location, and either coordinate being zero drops both.
                if (latitude != 0 && longitude != 0) {
                    intent.putExtra("latitude", String.valueOf(latitude));
                    intent.putExtra("longitude", String.valueOf(longitude));
                }
                if (!TextUtils.isEmpty(date)) {
                    intent.putExtra("date", date);
                }
                if (!TextUtils.isEmpty(mEditTextAdress.getText().toString()
                        .trim())) {
                    intent.putExtra("adress", mEditTextAdress.getText().toString()
                            .trim());
                }
                // Mobile and demand text are always sent, even when empty, unlike the optional
                // extras above.
                intent.putExtra("mobile", mEditTextMobile.getText().toString()
                        .trim());

                intent.putExtra("search", mEditTextOther.getText().toString()
                        .trim());

                putSduTypeAndGender(intent);
                putPrice(intent);
                // Search details are saved before the results screen starts, and this screen then
                // finishes so going back skips it.
                saveSearchInfo();
                startActivity(intent);
                finish();
                break;
            case R.id.layout_grade:
            case R.id.text_grade:
                // Request codes used here are matched in onActivityResult: 1001 grade, 1002
                // address, 1003 subject, 1004 demand text, 1005 schedule.
                startActivityForResult(new Intent(SearchTeacherActivity.this,
                                SubjectSelectActivity.class).putExtra("isGrade", true).putExtra(
                                "gradename", mTextViewGrade.getText().toString().trim()),
                        1001);
                break;
            case R.id.text_subject:
            case R.id.layout_sbject:
                startActivityForResult(
                        new Intent(SearchTeacherActivity.this,
                                SubjectSelectActivity.class).putExtra("isGrade", false)
                                .putExtra("subjectname",
                                        mTextViewSubject.getText().toString()),
                        1003);
                break;
            case R.id.layout_adress:
            case R.id.edittext_adress:
                startActivityForResult(new Intent(SearchTeacherActivity.this,
                                BaiduAreaSearchActivity.class).putExtra("adress", adress).putExtra(
                                "adressDetail", adressDetail),
                        1002);
                break;
            case R.id.layout_date:
            case R.id.edittext_date:
                // The picker gets two option lists ("count" 2) and returns the chosen index for
                // each under "value1" and "value2".
                startActivityForResult(new Intent(SearchTeacherActivity.this,
                                SearchPickerDialog.class).putExtra("value1", dates).putExtra(
                                "count", 2).putExtra("title", "请选择上课时间")
                                .putExtra("value2", time),
                        1005);
                break;
            case R.id.layout_other:
            case R.id.editttext_other:
                startActivityForResult(new Intent(SearchTeacherActivity.this,
                                FamousTeacherEditActivity.class).putExtra("content",
                                mEditTextOther.getText().toString().trim()),
                        1004);
                break;
        }
    }

    /**
     * Parses the price label built by barListener back into numbers; both bounds stay empty for
     * "不限". For example "100元/小时以上" loses its 6-character suffix, giving min "100" and no max,
     * while "100-200元/小时" splits on "-" into "100" and "200元/小时", whose 4-character unit is cut to
     * give max "200".
     */
    private void putPrice(Intent it) {
        String priceMax = "";
        String priceMin = "";
        String price = mTextViewPrice.getText().toString();
        if (!price.equals("不限")) {
            String[] priceList;
            if (price.contains("以上")) {
                priceMin = price.substring(0, price.length() - 6);
            } else {
                priceList = price.split("-");
                priceMin = priceList[0];
                priceMax = priceList[1].substring(0,
                        priceList[1].length() - 4);
            }
        }
        // Both extras are always written, as empty strings when there is no bound.
        if (it != null) {
            it.putExtra("priceMax", priceMax);
            it.putExtra("priceMin", priceMin);
        }
    }

    /**
     * The first checked box in each group decides the value; with none checked the value is empty
     * and its extra is left out.
     */
    private void putSduTypeAndGender(Intent it) {
        if (mCheckBox1.isChecked()) {
            stuType = "1";
        } else if (mCheckBox2.isChecked()) {
            stuType = "2";
        } else if (mCheckBox3.isChecked()) {
            stuType = "3";
        } else {
            stuType = "";
        }

        if (mCheckBoxM.isChecked()) {
            gender = genders[0];
        } else if (mCheckBoxF.isChecked()) {
            gender = genders[1];
        } else {
            gender = "";
        }

        if (!TextUtils.isEmpty(stuType)) {
            it.putExtra("stuType", stuType);
        }
        if (!TextUtils.isEmpty(gender)) {
            it.putExtra("gender", gender);
        }
    }

    // 保存查询信息
    private void saveSearchInfo() {
        if (!TextUtils.isEmpty(mEditTextMobile.getText().toString().trim())) {
            GlobalCache.getInstance().setMobileNumber(
                    mEditTextMobile.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(mEditTextOther.getText().toString().trim())) {
            GlobalCache.getInstance().setDemandDescribe(
                    mEditTextOther.getText().toString().trim());
        }
        // Coordinates are saved only when an address exists, which is the condition setAdress uses
        // before reading them back.
        if (!TextUtils.isEmpty(adress)) {
            UtilSharedPreference.saveString(this, "search_adress", adress);
            UtilSharedPreference.saveString(this, "search_latitude",
                    String.valueOf(latitude));
            UtilSharedPreference.saveString(this, "search_longitude",
                    String.valueOf(longitude));
        }

        // The detail is saved together with the address, and an empty detail replaces the one
        // saved earlier.
        if (!TextUtils.isEmpty(adress)) {
            UtilSharedPreference.saveString(this, "search_adress_detail",
                    adressDetail == null ? "" : adressDetail);
        }
    }

    private String adress;
    /**
     * Starts empty so that showing the address plus detail in setAdress adds no null text when no
     * detail was saved.
     */
    private String adressDetail = "";
    private double latitude;
    private double longitude;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Grade and subject names come back comma-separated and are shown with spaces instead,
        // such as "a,b" becoming "a b".
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK && intent != null) {
                String name = intent.getStringExtra("name");
                gradeCode = intent.getStringExtra("gradeCode");
                if (!TextUtils.isEmpty(name)) {
                    mTextViewGrade.setText(name.replace(",", " "));
                }
            }
        } else if (requestCode == 1002) {
            if (resultCode == RESULT_OK && intent != null) {
                // Replaces the address, detail and both coordinates together, so the ones loaded
                // in setAdress are overwritten by this pick.
                adress = intent.getStringExtra("adress");
                adressDetail = intent.getStringExtra("adressDetail");
                latitude = intent.getDoubleExtra("latitude", 0);
                longitude = intent.getDoubleExtra("longitude", 0);
                mEditTextAdress.setText(adress + adressDetail);
            }
        } else if (requestCode == 1004) {
            if (resultCode == RESULT_OK && intent != null) {
                String content = intent.getStringExtra("content");
                mEditTextOther.setText(content);
            }
        } else if (requestCode == 1003) {
            if (resultCode == RESULT_OK && intent != null) {
                String name = intent.getStringExtra("name");
                subjectCode = intent.getStringExtra("subjectCode");
                if (!TextUtils.isEmpty(name)) {
                    mTextViewSubject.setText(name.replace(",", " "));
                }
            }
        } else if (requestCode == 1005) {
            // Unlike the other requests this one does not check resultCode and runs whenever data
            // comes back.
            if (intent != null) {
                int postionDate = intent.getIntExtra("value1", -1);
                int postionTime = intent.getIntExtra("value2", -1);
                // A time index of -1 means no time was returned, so only the day is used. With day
                // index 1 and time index 2 the stored date is "周一,下午" and the field shows "周一 下午".
                if (postionTime == -1) {
                    date = dates[postionDate];
                    mEditTextDate.setText(dates[postionDate]);
                } else {
                    date = dates[postionDate] + "," + time[postionTime];
                    mEditTextDate.setText(dates[postionDate] + " "
                            + time[postionTime]);
                }
            }
        }

    }

    /**
     * Thumb indexes are used directly as prices per hour, and a right index above 400 means no
     * upper limit. Left 0 with right 401 gives "不限", left 50 with right 401 gives "50元/小时以上", and
     * left 50 with right 200 gives "50-200元/小时".
     */
    RangeBar.OnRangeBarChangeListener barListener = new RangeBar.OnRangeBarChangeListener() {

        @Override
        public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex,
                                          int rightThumbIndex) {
            if (leftThumbIndex == 0 && rightThumbIndex > 400) {
                mTextViewPrice.setText("不限");
            } else if (rightThumbIndex > 400) {
                mTextViewPrice.setText(leftThumbIndex + "元/小时以上");
            } else {
                mTextViewPrice.setText(leftThumbIndex + "-" + rightThumbIndex
                        + "元/小时");
            }
        }
    };

    /**
     * Keeps at most one box checked in each group: gender (M, F) and learner type (1, 2, 3).
     * Checking a box clears the others in its group. Clearing a box only fires this listener with
     * isChecked false, which does nothing, so the calls do not loop. A checked box can still be
     * cleared by hand, which leaves the group with no choice.
     */
    private CompoundButton.OnCheckedChangeListener checkBoListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Gender boxes are told apart by reference, so any other box is handled as a
            // learner-type box in the else branch.
            if (buttonView == mCheckBoxF || buttonView == mCheckBoxM) {
                if (isChecked) {
                    switch (buttonView.getId()) {
                        case R.id.radiobutn_m:
                            mCheckBoxF.setChecked(false);
                            break;
                        case R.id.radiobutn_f:
                            mCheckBoxM.setChecked(false);
                            break;

                        default:
                            break;
                    }
                }
            } else {
                if (isChecked) {
                    switch (buttonView.getId()) {
                        case R.id.radiobutton1:
                            mCheckBox2.setChecked(false);
                            mCheckBox3.setChecked(false);
                            break;
                        case R.id.radiobutton2:

                            mCheckBox1.setChecked(false);
                            mCheckBox3.setChecked(false);
                            break;
                        case R.id.radiobutton3:

                            mCheckBox1.setChecked(false);
                            mCheckBox2.setChecked(false);
                            break;

                        default:
                            break;
                    }
                }
            }

        }
    };
}
