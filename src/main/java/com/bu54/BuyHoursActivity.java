/*
 * Shows a teacher's course-hour packages as selectable cards, tracks which card is selected, and
 * forwards that choice to the purchase confirmation screen. onCreate reads the teacher data from
 * the intent and posts the teacher id to the course-card list endpoint. The callback stores the
 * unit price and the card list, then updateUI inflates one card per entry and selects the last
 * one. After that, onClick handles card selection, the custom-hour plus/minus buttons, the
 * schedule-booking shortcut and the buy button. All of these share mCurrentCard, mPrice and
 * mCustomHour.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.bean.CourseSchedule;
import com.bu54.net.vo.CourseCardTempVO;
import com.bu54.net.vo.CourseCardVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.nett.PacketError;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BuyHoursActivity extends BaseActivity implements View.OnClickListener {
    private CustomActionbar mcustab = new CustomActionbar();
    private LinearLayout mLayoutPackages;
    private ImageView mRadioButtonCustom;
    private TextView mTextViewTotalPrice;
    private TextView mTextViewTotalHours;
    private View mLayoutCustom;
    private View mLayoutCustomHours;
    private Button mButtonBuy;
    /**
     * Read from the intent only to be forwarded to AboutClassActivity. Nothing in this activity
     * reads its contents.
     */
    private CourseSchedule mTeacherCourse;
    private LayoutInflater inflater;
    /**
     * The clickable content area of every inflated card, in list order. onClick scans this list to
     * tell a card click apart from the fixed buttons, and setAllRadioButtonCheck walks it to clear
     * the highlight.
     */
    private ArrayList<View> mContentViews = new ArrayList<View>();
    /**
     * Custom hour count shown between the plus and minus buttons. The minus branch keeps it at 1
     * or above.
     */
    private int mCustomHour = 1;
    private ImageButton mButtonAdd, mButtonDel;
    private TextView mTextViewCustomHours;
    private TeacherDetail teacherDetail;
    private int teacherId;

    /**
     * Attached as the tag of each card's content view, so that a click on that view can recover
     * both its widgets and the CourseCardVO it shows.
     */
    class Holder {
        View contentView;
        TextView textViewTotalPrice;
        TextView textViewTotalPriceUnit;
        TextView TextViewHours;
        TextView TextViewHoursUnit;
        TextView textViewCourseDesc;
        TextView textViewCardTitle;
        TextView textviewDiscount;
        TextView textviewTag;
        CourseCardVO data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_hours);
        mcustab.init(this, getSupportActionBar(), 5);
        mcustab.setTitleText("约课");
        mcustab.getleftlay().setOnClickListener(this);
        mcustab.setRightText("按课表约课");
        mcustab.getrightlay().setOnClickListener(this);
        inflater = getLayoutInflater();
        initViews();
        // The extras are read after initViews but before the request, because the request body is
        // built from teacherId. A missing "teacherId" extra falls back to 0, which is then sent as
        // "0".
        teacherDetail = (TeacherDetail) getIntent().getSerializableExtra("teacher_detail");
        mTeacherCourse = (CourseSchedule) getIntent().getSerializableExtra("course_schedule_data");
        teacherId = getIntent().getIntExtra("teacherId", 0);
        // The dialog stays up until the request callback's onFinshed dismisses it.
        showProgressDialog();
        requestTeacherCoursePackage(teacherId + "");
    }

    private void initViews() {
        mLayoutPackages = (LinearLayout) this.findViewById(R.id.layout_course_packages);
        mRadioButtonCustom = (ImageView) this.findViewById(R.id.radiobutton_custom);
        mLayoutCustom = this.findViewById(R.id.layout_custom);
        mLayoutCustomHours = this.findViewById(R.id.layout_custom_hours);
        mLayoutCustom.setOnClickListener(this);
        mButtonAdd = (ImageButton) findViewById(R.id.button_add);
        mButtonDel = (ImageButton) findViewById(R.id.button_del);
        mTextViewCustomHours = (TextView) findViewById(R.id.textview_custom_hours);
        mTextViewCustomHours.setText(mCustomHour + "");
        mButtonDel.setOnClickListener(this);
        mButtonAdd.setOnClickListener(this);
        mButtonBuy = (Button) findViewById(R.id.button_buy);
        mButtonBuy.setOnClickListener(this);

        mTextViewTotalPrice = (TextView) findViewById(R.id.textview_total_price);
        mTextViewTotalHours = (TextView) findViewById(R.id.textview_total_hours);
    }

    /**
     * The teacher id string is the whole request payload. The response is expected to be a
     * CourseCardTempVO that carries both the per-hour price and the package list.
     */
    private void requestTeacherCoursePackage(String userId) {
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(userId);
        HttpUtils_2.httpPost(this, "/api/user/coursecard/list", zJsonRequest,

                new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int status, Object object) {
                        CourseCardTempVO tempVo = (CourseCardTempVO) object;
                        // mPrice stays null until this point. The plus and minus handlers check
                        // for null, so they do nothing until a response has arrived.
                        mPrice = new Float(tempVo.getUnit_price());
                        mCoursePackage = (ArrayList<CourseCardVO>) tempVo.getList();
                    }

                    public void onError(int errorCode, String msg) {
                        super.onError(errorCode, msg);
                        if (errorCode == PacketError.item_not_found.getCode()) {

                        }
                    }

                    // The cards are rendered here rather than in onSuccess, so the dialog is also
                    // dismissed after an error. In that case mCoursePackage is still null,
                    // updateUI adds no cards and mCurrentCard stays null.
                    public void onFinshed(int status, Object object) {
                        super.onFinshed(status, object);
                        updateUI();
                        dismissProgressDialog();
                    }
                });

    }

    /**
     * Builds one card per package in mCoursePackage and registers each card for clicks. It also
     * fills the summary totals from the last package. mContentViews is cleared first, but views
     * already in mLayoutPackages are not removed here.
     */
    protected void updateUI() {
        mContentViews.clear();
        if (mCoursePackage != null && mCoursePackage.size() > 0) {
            for (int i = 0; i < mCoursePackage.size(); i++) {
                CourseCardVO courseCard = mCoursePackage.get(i);
                View view = inflater.inflate(R.layout.item_course_package2, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // These margins are raw pixels, because LinearLayout.LayoutParams margins are
                // pixel values.
                params.topMargin = 25;
                params.leftMargin = 25;
                params.rightMargin = 25;
                mLayoutPackages.addView(view, params);
                View contentView = view.findViewById(R.id.layout_content);
                // The list order matches mCoursePackage, so index i in both refers to the same
                // package.
                mContentViews.add(contentView);
                contentView.setOnClickListener(this);
                Holder holder = new Holder();

                holder.contentView = contentView;
                holder.textViewTotalPrice = (TextView) view.findViewById(R.id.textview_total_price);

                // 条目总小时
                holder.TextViewHours = (TextView) view.findViewById(R.id.textview_package_hours);
                holder.textViewCourseDesc = (TextView) view.findViewById(R.id.textview_package_desc);
                holder.textViewTotalPriceUnit = (TextView) view.findViewById(R.id.textview_total_price_unit);
                holder.textViewCardTitle = (TextView) view.findViewById(R.id.textview_card_title);
                holder.TextViewHoursUnit = (TextView) view.findViewById(R.id.textview_package_hours_unit);
                holder.textviewDiscount = (TextView) view.findViewById(R.id.textview_discount);
                holder.textviewTag = (TextView) view.findViewById(R.id.textview_tag);

                holder.data = courseCard;
                // The tag set here is what onClick and setAllRadioButtonCheck cast back to Holder.
                // A content view without this tag would be skipped by setAllRadioButtonCheck.
                contentView.setTag(holder);
                //默认选中最后一个
                if (i == mCoursePackage.size() - 1) {
                    mCurrentCard = courseCard;
                    mTextViewTotalPrice.setText(courseCard.getAmount() + "元");
                    mTextViewTotalHours.setText(courseCard.getTotal_hours() + "小时");
                    setSelected(true, holder);
                } else {
                    setSelected(false, holder);
                }
                holder.textViewTotalPrice.setText(courseCard.getAmount() + "");
                holder.textViewCourseDesc.setText(courseCard.getDescription());
                holder.TextViewHours.setText(courseCard.getTotal_hours());
                // The discount and tag badges are hidden entirely when their text is empty or
                // null, so cards without them collapse those views.
                if (TextUtils.isEmpty(courseCard.getZk())) {
                    holder.textviewDiscount.setVisibility(View.GONE);
                } else {
                    holder.textviewDiscount.setVisibility(View.VISIBLE);
                    holder.textviewDiscount.setText(courseCard.getZk());
                }

                if (TextUtils.isEmpty(courseCard.getTag())) {
                    holder.textviewTag.setVisibility(View.GONE);
                } else {
                    holder.textviewTag.setVisibility(View.VISIBLE);
                    holder.textviewTag.setText(courseCard.getTag());
                }
            }
        }
        // This listener is set even when no packages arrived. The custom radio image then falls
        // through to the default branch of onClick.
        mRadioButtonCustom.setOnClickListener(this);
    }

    /**
     * Declared here but written only by the request callback. A null value means no successful
     * response yet.
     */
    private ArrayList<CourseCardVO> mCoursePackage;
    private Float mPrice;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.ab_standard_rightlay:
                // Booking from the timetable requires a logged-in user. Otherwise the user is sent
                // to LoginActivity, and nothing else happens on this click.
                if (!GlobalCache.getInstance().isLogin()) {
                    //未登录，跳转到登录页面
                    Intent intent = new Intent(BuyHoursActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Without the teacher detail extra this click does nothing, and no analytics
                    // event is sent.
                    if (teacherDetail != null) {
                        MobclickAgent.onEvent(BuyHoursActivity.this, "kcbyeke");
                        Intent ii = new Intent(BuyHoursActivity.this, AboutClassActivity.class);
                        ii.putExtra("course_schedule_data", mTeacherCourse);
                        ii.putExtra("teacher_detail", teacherDetail);
                        startActivity(ii);
                    }
                }
                break;
            case R.id.button_buy://立即购买
                MobclickAgent.onEvent(BuyHoursActivity.this, "ykSureBtn");
                // mCurrentCard is null until a package list has been rendered or a card clicked,
                // so the buy button does nothing before then.
                if (mCurrentCard != null) {
                    String totalPrice = mCurrentCard.getAmount().toString();
                    // Total hours arrive as a string and are parsed to a float for the next
                    // screen; for example, "10" becomes 10.0f. The price fields are passed on as
                    // strings.
                    float hours = new Float(mCurrentCard.getTotal_hours());
                    String packageId = mCurrentCard.getId();
                    Intent intent = new Intent(this, ConfirmBuyHoursActivity.class);
                    intent.putExtra("totalPrice", totalPrice);
                    intent.putExtra("totalHours", hours);
                    intent.putExtra("price", mCurrentCard.getUnitprice().toString());
                    intent.putExtra("teacherDetail", teacherDetail);
                    intent.putExtra("teacherId", teacherId);
                    intent.putExtra("packageId", packageId);
                    intent.putExtra("desc", mCurrentCard.getDescription());
                    startActivity(intent);
                }
                break;
            case R.id.button_del:
                // Decrements only while the result stays at least 1 and a unit price is known.
                // From 2 with a unit price of 120.0, the count becomes 1 and the total shows
                // "120.0元". From 1, nothing changes.
                if (mCustomHour - 1 > 0 && mPrice != null) {
                    mCustomHour--;
                    mTextViewCustomHours.setText(mCustomHour + "");
                    float totalPrice = mCustomHour * mPrice;
                    mTextViewTotalPrice.setText(totalPrice + "元");
                    mTextViewTotalHours.setText(mCustomHour + "小时");
                }
                break;
            case R.id.button_add:
                // Without a unit price no total can be computed, so the count is left unchanged.
                if (mPrice == null) {
                    break;
                }
                mCustomHour++;
                mTextViewCustomHours.setText(mCustomHour + "");
                // Float multiplication, so the total text keeps a decimal part. With a unit price
                // of 120.0 and 3 hours it reads "360.0元".
                float totalPrice = mCustomHour * mPrice;
                mTextViewTotalPrice.setText(totalPrice + "元");
                mTextViewTotalHours.setText(mCustomHour + "小时");
                break;
            default:
                // 判断被点击的是哪个课程包
                for (View contentView : mContentViews) {
                    // The clicked view is matched by identity against each card's content view.
                    // Views that are not cards fall through without any effect.
                    if (contentView == v) {
                        // All cards are reset to the normal background first, so at most one card
                        // stays highlighted.
                        setAllRadioButtonCheck(false);
                        Holder holder = (Holder) contentView.getTag();
                        setSelected(true, holder);
                        //更新总价
                        final boolean isCustom = contentView == mLayoutCustom;
                        float hours;
                        String totalPrice1;
                        // The custom branch prices the hours as mCustomHour × mPrice and reveals
                        // the hour picker. It leaves mCurrentCard unchanged. The package branch
                        // instead makes the clicked card current and hides the picker.
                        if (isCustom) {
                            hours = mCustomHour;
                            totalPrice1 = String.valueOf(mPrice * hours);
                            mLayoutCustomHours.setVisibility(View.VISIBLE);
                        } else {
                            Holder mHolder = (Holder) contentView.getTag();
                            final CourseCardVO courseCard = mHolder.data;
                            mCurrentCard = courseCard;
                            totalPrice1 = courseCard.getAmount().toString();
                            hours = new Float(courseCard.getTotal_hours());
                            mLayoutCustomHours.setVisibility(View.GONE);
                        }
                        mTextViewTotalPrice.setText(totalPrice1 + "元");
                        mTextViewTotalHours.setText(hours + "小时");
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Applies one selection state to every card that has a Holder tag. Null entries and untagged
     * views are skipped.
     */
    private void setAllRadioButtonCheck(boolean isCheck) {
        for (View contentView : mContentViews) {
            if (contentView != null) {
                Holder holder = (Holder) contentView.getTag();
                if (holder != null) {
                    setSelected(isCheck, holder);
                }
            }
        }
    }

    //设置选中或者未选中
    private void setSelected(boolean isSelected, Holder holder) {
        if (isSelected) {
            holder.contentView.setBackgroundResource(R.drawable.bg_course_package_selected);
        } else {
            holder.contentView.setBackgroundResource(R.drawable.bg_course_package_normal);
        }
    }

    /**
     * The package that the buy button forwards. It is set by updateUI's default selection or by a
     * card click.
     */
    private CourseCardVO mCurrentCard = null;
}
