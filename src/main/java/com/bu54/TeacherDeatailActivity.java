/*
 * Shows one teacher's profile and lets the user follow, chat with, call, book or share that
 * teacher. onCreate reads the teacher id from the intent and starts three loads: the
 * privacy-filtered profile, the statistics, and an HTML detail page shown in a WebView. The two
 * JSON callbacks store their result in a field and then call setViewsValue, which draws whichever
 * of detail and statistics has arrived, so the two may finish in either order. onStart also loads
 * the weekly course schedule and the follow state. Two copies of a three-tab radio menu, one
 * inline and one floating that onScroll positions, switch between the profile, schedule and
 * comment panels.
 */
package com.bu54;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.adapter.SnratingForTeacherAdapter;
import com.bu54.bean.Account;
import com.bu54.bean.CourseSchedule;
import com.bu54.chat.activity.ChatActivity;
import com.bu54.custom.SeeClassGroupView;
import com.bu54.custom.WeekGroupView;
import com.bu54.data.DataCenter;
import com.bu54.data.PickCourseOrderItem;
import com.bu54.db.MetaDbManager;
import com.bu54.db.MetaProtection;
import com.bu54.jssupport.JSHelper;
import com.bu54.net.vo.CallingRequest;
import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.net.vo.CourseStatisticsVO;
import com.bu54.net.vo.DetailRequest;
import com.bu54.net.vo.ShareResponseVO;
import com.bu54.net.vo.SharerRequestVO;
import com.bu54.net.vo.SnRatingParamResponseSVO;
import com.bu54.net.vo.SnRatingParamVO;
import com.bu54.net.vo.SnRatingSVO;
import com.bu54.net.vo.SnRatingVO;
import com.bu54.net.vo.TeacherCourseDetailVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.vo.UserFollowVO;
import com.bu54.net.vo.YuYueTeacherVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.BusinessUtil;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.LocationUtil;
import com.bu54.util.NetUtil;
import com.bu54.util.ShareDialogActivity;
import com.bu54.util.UploadUtil;
import com.bu54.util.Util;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.bu54.view.MyScrollView;
import com.shiquanshimei.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own listener for clicks, schedule cell taps, scroll events from MyScrollView
 * and tab changes from both radio groups.
 */
public class TeacherDeatailActivity extends BaseActivity implements OnClickListener,
        WeekGroupView.OnCellClickListener, MyScrollView.OnScrollListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Set up in initValue. Its left and right areas are wired to onClick, where they act as back
     * and share.
     */
    private CustomActionbar mcustab = new CustomActionbar();

    private RatingBar mRatingBar;
    private TextView attention_text;
    private TextView mTextViewName;
    private TextView mTextViewTeacherId;
    private TextView mTextViewPrice;
    private TextView mTextViewLevel;
    private TextView mTextViewPriceOrg;
    private TextView subject_name;
    private TextView teache_age;
    private TextView mTextView_conment;
    private TextView mTextViewStudentCount;
    private TextView mTextViewShoolage;
    private TextView mTextViewClassCount;
    private TextView mTextViewFocusonCount;
    private TextView mTextViewVisitorCount;
    private TextView mTextViewLocation;
    private TextView mTextViewAdress;
    private TextView mTextViewComment;
    private TextView mTextViewCommentDetail;
    private Button mButtonCreateOrder;
    private Button mButtonCreateOrderSys;
    private SeeClassGroupView mWeekGroupView;
    private LinearLayout mLayoutTotalPrice;
    private LinearLayout mLayoutService;
    private ImageView mTextViewFollw;
    private RelativeLayout comment_relative;

    private LinearLayout top_background;
    private ImageView top_image;

    private ImageView mImageViewHead;
    private ImageView mImageViewCouse;
    private ScrollView mscroll_certificate;
    private PopupWindow mPopupWindow;

    private LinearLayout mLinearLayout;

    private TextView mTextViewTotalPrice;
    private String alias;
    private int teachRangeId;

    private String[] evaluationTexts;
    /**
     * Floating copy of the tab menu. onScroll lays it out at the lower of the inline menu's top
     * and the current scroll offset, so it stays pinned once the inline menu scrolls away.
     */
    private LinearLayout suspension_layout;
    private MyScrollView mScrollView;

    private View mLayoutProtiction;
    private ImageView ivIindentify;
    private ImageView ivSigned;
    private LinearLayout guarantee;

    private View mdivider_line;
    private ImageView mImageViewCommentHead;
    private RelativeLayout teacher_relative;

    private LinearLayout linear_attention;
    private LinearLayout linear_talk;
    private LinearLayout linear_tel;
    private LinearLayout subject_Linear;
    private LinearLayout scrollViewall;
    private View mFootLayout;

    private UMSocialService mController;
    private WeiXinShareContent weixinContent;
    private CircleShareContent circleMedia;

    /**
     * Both radio groups have the id radio_groups inside different containers. Each sends its
     * changes to onCheckedChanged, so either copy switches the same panels.
     */
    private RadioGroup mradio_group;
    private RadioGroup mradio_groups;
    private LinearLayout menu_layout;

    /**
     * These buttons and lines belong to the inline menu. Their "s"-suffixed twins below belong to
     * the floating menu, and every tab switch sets the indicator lines of both copies.
     */
    private RadioButton teacher_detail;
    private RadioButton curriculum_teacher;
    private RadioButton student_comment;
    private View line_one;
    private View line_two;
    private View line_three;
    private RatingBar mRatingBarComment;

    private RadioButton teacher_details;
    private RadioButton curriculum_teachers;
    private RadioButton student_comments;
    private View line_ones;
    private View line_twos;
    private View line_threes;
    private RelativeLayout parentView;
    private ArrayList<PickCourseOrderItem> mEditingItems;

    private RelativeLayout relalayout_certificate;

    /**
     * Filled with ten protection icons in onCreate. createService picks an entry by protection id
     * modulo 5, so id 7 picks index 2 (protect_bao).
     */
    private List<Integer> mImgs = new ArrayList<Integer>();
    /**
     * Raw "teacherId" intent extra. It is kept as a string for display, follow, call and booking
     * requests.
     */
    private String mTeacherId = "";
    /**
     * Numeric form of mTeacherId, parsed in requestTeacherAllInfo only when the string is all
     * digits. Otherwise it stays -1, and the share action then does nothing.
     */
    int teacherId = -1;

    /**
     * These booking fields are copied from the intent by dealSysTeacher only in the isSysTeacher
     * mode. requestTeacherYuyue and yuyueCallBack forward them, and they stay null otherwise.
     */
    private String latitude;
    private String longitude;
    private String gradeName;
    private String type;
    private String mobile;
    private String date;
    private String adress;
    private String grade;
    private String level;
    private String gradecode;
    private String subjectcode;
    private String level_string;
    private String filepath;
    private WebView webView_teacherInfo;
    private String lecturePrice;
    private String teacher_introduce;
    private String teacher_LecturePrice;
    private int flag;
    private Handler mhandler;
    /**
     * Opens the protection detail screen with the raw comma-separated protection ids. It does
     * nothing until the profile has loaded or when the teacher has no protections.
     */
    public OnClickListener onProtictionClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (detail != null) {
                String strPro = detail.getProtection();
                if (!TextUtils.isEmpty(strPro)) {
                    Intent intent = new Intent();
                    intent.putExtra(SecurityServiceActivity.PROTECTED_FILED, strPro);
                    intent.setClass(TeacherDeatailActivity.this, SecurityServiceActivity.class);
                    startActivity(intent);
                }
            }
        }

    };
    /**
     * Puts the certificate pictures into the DataCenter singleton before launching, so the
     * big-picture screen reads the list from there. Only the clicked view's id goes in the intent.
     */
    private final OnClickListener imageOnclick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (detail != null && (detail.getPicList() != null && detail.getPicList().size() > 0)) {
                DataCenter.getInstance().setPicList(detail.getPicList());
                startActivity(new Intent(TeacherDeatailActivity.this, CertificateBigPicActivity.class).putExtra("id", v
                    .getId()));
            }
        }
    };

    /**
     * Profile response handler. It stores the detail and redraws the screen. It is the only
     * handler that closes the progress dialog opened in requestTeacherAllInfo, and onFinshed does
     * this after both success and error.
     */
    private BaseRequestCallback teacherDetailCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object object) {
            detail = (TeacherDetail) object;
            if (detail != null) {
                allResponseOK();
            }
        }

        @Override
        public void onError(int status, String msg) {
            // A failed profile load is only logged, so the screen keeps its default image and
            // empty texts.
            Log.e("fbb", msg);
        }

        @Override
        public void onFinshed(int status, Object object) {
            super.onFinshed(status, object);
            dismissProgressDialog();
        }

    };
    private TeacherDetail detail;
    /**
     * Statistics response handler. Because it and teacherDetailCallBack both call allResponseOK,
     * whichever finishes second redraws the screen with both results.
     */
    private BaseRequestCallback statisticCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object object) {
            statistics = (CourseStatisticsVO) object;
            if (statistics != null) {
                allResponseOK();
            }
        }

    };
    private CourseStatisticsVO statistics;
    /**
     * Handles both the follow and the unfollow request. The new state is taken by flipping
     * isFollow, not from the response, because onClick chose the endpoint from the current
     * isFollow value.
     */
    private BaseRequestCallback followTeacherCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object object) {
            dismissProgressDialog();
            if (isFollow) {
                isFollow = false;
                attention_text.setText("关注");
                Toast.makeText(TeacherDeatailActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                // The flower count is kept as a string and parsed for each change, so it must be
                // numeric, and it is updated only once statistics has loaded. Unfollowing only
                // decrements while the count is above 0, so the count never goes negative. Following
                // always increments.
                if (statistics != null) {
                    Integer fCount = Integer.valueOf(statistics.getFlowerCount());
                    if (fCount > 0) {
                        statistics.setFlowerCount(String.valueOf(Integer.valueOf(statistics.getFlowerCount()) - 1));
                    }

                    mTextViewFocusonCount.setText(statistics.getFlowerCount());
                }

            } else {
                isFollow = true;
                attention_text.setText("取消关注");
                Toast.makeText(TeacherDeatailActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                if (statistics != null) {
                    statistics.setFlowerCount(String.valueOf(Integer.valueOf(statistics.getFlowerCount()) + 1));
                    mTextViewFocusonCount.setText(statistics.getFlowerCount());
                }

            }

        }

        // On failure the dialog closes, but isFollow, the label and the count stay as they were,
        // so the user can retry the same action.
        @Override
        public void onError(int status, String msg) {
            super.onError(status, msg);
            dismissProgressDialog();
        }
    };

    private ArrayList<PickCourseOrderItem> orderScheduleItem = new ArrayList<PickCourseOrderItem>();
    /**
     * 老师课程安排
     */
    private CourseSchedule mTeacherCourse;
    private int snRatingCunt;
    private SnRatingVO snRatingVO;

    /**
     * Starts false. followCallBack sets it from the server's follow status, followTeacherCallBack
     * flips it, and onClick uses it to choose the follow or unfollow endpoint.
     */
    private boolean isFollow;

    private static int FLAG_CONFIRM_RESULT = 12321;
    /**
     * Reply to the call request. The string "no_disturb" makes callBUCustomerService offer a call
     * to customer service instead. Any other reply, including null, shows the waiting toast.
     */
    private BaseRequestCallback callCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object object) {
            if ((object != null) && (((String) object).equals("no_disturb"))) {
                callBUCustomerService();
            } else {
                Toast.makeText(TeacherDeatailActivity.this, "呼叫等待", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(int status, String msg) {
            Toast.makeText(TeacherDeatailActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Loads whether the current user already follows this teacher. Status "00" means following and
     * "01" means not following, the same codes that requestFollowTeacher sends. Other statuses and
     * errors leave isFollow and the label unchanged.
     */
    private BaseRequestCallback followCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object object) {
            UserFollowVO resopne = (UserFollowVO) object;
            if (resopne != null) {

                String status2 = resopne.getStatus();
                if ("00".equals(status2)) {
                    isFollow = true;
                    attention_text.setText("取消关注");

                } else if ("01".equals(status2)) {
                    isFollow = false;
                    attention_text.setText("关注");
                }

            }
        }

        @Override
        public void onError(int status, String msg) {
        }

        @Override
        public void onFinshed(int status, Object object) {
            super.onFinshed(status, object);

        }
    };
    /**
     * A tap anywhere on the enlarged avatar view closes its popup.
     */
    private final OnClickListener bigHeadClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }

    };

    /**
     * initView must run first because initValue and dealSysTeacher change views it looks up.
     * initValue must set mTeacherId before requestTeacherAllInfo parses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_detail);
        initView();
        initValue();
        dealSysTeacher();

        requestTeacherAllInfo();
        // The order of these ten entries is the index space that createService's modulo lookup
        // picks from.
        mImgs.add(R.drawable.protect_tui);
        mImgs.add(R.drawable.protect_shi);
        mImgs.add(R.drawable.protect_bao);
        mImgs.add(R.drawable.protect_hui);
        mImgs.add(R.drawable.protect_mian);
        mImgs.add(R.drawable.protect_jiang);
        mImgs.add(R.drawable.protect_ti);
        mImgs.add(R.drawable.protect_xi);
        mImgs.add(R.drawable.protect_shu);
        mImgs.add(R.drawable.protect_pei);
        showNetUnaviable();

    }

    /**
     * Converts the string id, so "123" becomes 123, while an empty or non-digit string keeps -1.
     * One progress dialog covers all three requests, and only the profile callback dismisses it.
     */
    private void requestTeacherAllInfo() {

        if ((!TextUtils.isEmpty(mTeacherId)) && TextUtils.isDigitsOnly(mTeacherId)) {
            teacherId = Integer.valueOf(mTeacherId);
        }
        showProgressDialog();
        requestTeacherInfo(String.valueOf(teacherId));
        requestStatistics(teacherId);
        requestTeacherDetail(teacherId);

    }

    /**
     * Loads the detail page straight into the WebView with the id, the session token and
     * fromid=android in the query. It does not go through HttpUtils_2, so no callback runs and the
     * progress dialog is not involved.
     */
    private void requestTeacherDetail(long teacherId) {
        webView_teacherInfo.loadUrl(GlobalCache.getSERVER_ADDRESS() + "api/teacher/detail?userId=" + teacherId
            + "&token=" + GlobalCache.getInstance().getToken() + "&fromid=android");

    }

    /**
     * Looks up every view and attaches its listeners. It has to finish before any data arrives,
     * because the callbacks write into these fields.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        mScrollView = (MyScrollView) findViewById(R.id.scrollview_main);
        mscroll_certificate = (ScrollView) findViewById(R.id.scroll_certificate);
        mScrollView.setOnScrollListener(this);
        menu_layout = (LinearLayout) findViewById(R.id.menu_layout);
        suspension_layout = (LinearLayout) findViewById(R.id.tops_layout);

        // The two menus reuse the same child ids, so each lookup is scoped to its own container. A
        // lookup on the activity would find only the first copy.
        mradio_group = (RadioGroup) menu_layout.findViewById(R.id.radio_groups);
        mradio_groups = (RadioGroup) suspension_layout.findViewById(R.id.radio_groups);
        mradio_group.setOnCheckedChangeListener(this);
        mradio_groups.setOnCheckedChangeListener(this);
        teacher_relative = (RelativeLayout) findViewById(R.id.teacher_relative);
        subject_Linear = (LinearLayout) findViewById(R.id.subject_Linear);
        comment_relative = (RelativeLayout) findViewById(R.id.comment_relative);
        mFootLayout = findViewById(R.id.teacher_footer_layout);
        subject_name = (TextView) findViewById(R.id.subject_name);
        teache_age = (TextView) findViewById(R.id.teache_age);
        mTextView_conment = (TextView) findViewById(R.id.textView_conments);
        teacher_detail = (RadioButton) menu_layout.findViewById(R.id.teacher_detail);
        curriculum_teacher = (RadioButton) menu_layout.findViewById(R.id.Curriculum_teacher);
        student_comment = (RadioButton) menu_layout.findViewById(R.id.student_comment);
        line_one = menu_layout.findViewById(R.id.line_one_bg);
        line_two = menu_layout.findViewById(R.id.line_two_bg);
        line_three = menu_layout.findViewById(R.id.line_three_bg);

        line_ones = suspension_layout.findViewById(R.id.line_one_bg);
        line_twos = suspension_layout.findViewById(R.id.line_two_bg);
        line_threes = suspension_layout.findViewById(R.id.line_three_bg);

        teacher_details = (RadioButton) suspension_layout.findViewById(R.id.teacher_detail);
        curriculum_teachers = (RadioButton) suspension_layout.findViewById(R.id.Curriculum_teacher);
        student_comments = (RadioButton) suspension_layout.findViewById(R.id.student_comment);

        // The tab buttons also get the activity's click listener, but their ids fall to the
        // default branch of onClick. The actual switch happens in onCheckedChanged.
        teacher_detail.setOnClickListener(this);
        curriculum_teacher.setOnClickListener(this);
        student_comment.setOnClickListener(this);

        teacher_details.setOnClickListener(this);
        curriculum_teachers.setOnClickListener(this);
        student_comments.setOnClickListener(this);

        listCommont = (ListView) findViewById(R.id.ac_commont_teacher);
        tvCommontNull = (TextView) findViewById(R.id.ac_tv_commont_null);
        webView_teacherInfo = (WebView) findViewById(R.id.webView_teacherInfo);
        if (webView_teacherInfo != null) {
            JSHelper.setContacts(webView_teacherInfo);
        }

        ivIindentify = (ImageView) findViewById(R.id.label_indentify);
        ivSigned = (ImageView) findViewById(R.id.label_signed);
        mTextViewShoolage = (TextView) findViewById(R.id.textview_shoolage);
        top_image = (ImageView) findViewById(R.id.top_image);
        mImageViewHead = (ImageView) findViewById(R.id.imageview_head);
        // Shows the default head image for gender "M" until setViewsValue applies the teacher's
        // real gender and avatar.
        ImageUtil.setDefaultImage(mImageViewHead, "M", 2);
        mImageViewCouse = (ImageView) findViewById(R.id.imageview_couse_icon);
        mRatingBar = (RatingBar) findViewById(R.id.ratingbar_evaluation);
        mTextViewName = (TextView) findViewById(R.id.textview_username);
        mTextViewPrice = (TextView) findViewById(R.id.textview_price);
        mTextViewLevel = (TextView) findViewById(R.id.label_level);
        mTextViewPriceOrg = (TextView) findViewById(R.id.textview_price_org);
        mTextViewStudentCount = (TextView) findViewById(R.id.text_studentcount);
        mTextViewClassCount = (TextView) findViewById(R.id.text_classcount);
        mTextViewFocusonCount = (TextView) findViewById(R.id.text_focusoncount);
        mTextViewVisitorCount = (TextView) findViewById(R.id.text_visitorcount);
        mTextViewLocation = (TextView) findViewById(R.id.text_location);
        mTextViewAdress = (TextView) findViewById(R.id.text_adress);
        mTextViewComment = (TextView) findViewById(R.id.textview_comment);
        mImageViewCommentHead = (ImageView) findViewById(R.id.imageview_comment_head);
        mTextViewCommentDetail = (TextView) findViewById(R.id.textview_comment_detail);
        mButtonCreateOrder = (Button) findViewById(R.id.createOrder);
        mButtonCreateOrderSys = (Button) findViewById(R.id.createOrderSys);
        mLinearLayout = (LinearLayout) findViewById(R.id.layout_certificate);
        findViewById(R.id.relayout_distance).setOnClickListener(this);
        findViewById(R.id.scview).setOnClickListener(this);
        guarantee = (LinearLayout) findViewById(R.id.guarantee);
        linear_attention = (LinearLayout) findViewById(R.id.linear_attention);
        linear_talk = (LinearLayout) findViewById(R.id.linear_talk);
        linear_tel = (LinearLayout) findViewById(R.id.linear_tel);
        linear_attention.setOnClickListener(this);
        linear_talk.setOnClickListener(this);
        linear_tel.setOnClickListener(this);
        mImageViewHead.setOnClickListener(this);
        mWeekGroupView = (SeeClassGroupView) findViewById(R.id.see_class);
        mLayoutTotalPrice = (LinearLayout) findViewById(R.id.layout_total_price);
        mTextViewTotalPrice = (TextView) findViewById(R.id.textview_total_price);
        mLayoutService = (LinearLayout) findViewById(R.id.layout_service);
        mLayoutProtiction = findViewById(R.id.layout_protiction);
        attention_text = (TextView) findViewById(R.id.attention_text);
        mdivider_line = findViewById(R.id.divider_line);
        mTextViewFollw = (ImageView) findViewById(R.id.btn_focuson);

        relalayout_certificate = (RelativeLayout) findViewById(R.id.relalayout_certificate);
        relalayout_certificate.setOnClickListener(imageOnclick);
        parentView = (RelativeLayout) findViewById(R.id.parentViews);
        scrollViewall = (LinearLayout) findViewById(R.id.scrollViewall);
        mTextViewTeacherId = (TextView) findViewById(R.id.text_teacherid);

        mButtonCreateOrder.setOnClickListener(this);
        mButtonCreateOrderSys.setOnClickListener(this);
        mLayoutService.setOnClickListener(onProtictionClickListener);
        mLayoutProtiction.setOnClickListener(onProtictionClickListener);
        // Paint.setFlags replaces all paint flags, so setViewsValue later swaps this underline for
        // a strike-through when the institution price arrives.
        mTextViewPriceOrg.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTextViewPriceOrg.setOnClickListener(this);

        mLinearLayout.setOnClickListener(imageOnclick);
        mLayoutTotalPrice.setOnClickListener(this);

        // Runs onScroll after every layout pass. A relayout, such as after data fills in, would
        // otherwise put the floating menu back at its XML position.
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                onScroll(mScrollView.getScrollY());
            }
        });
        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int height = wm.getDefaultDisplay().getHeight();
        // The footer gets a minimum height of the screen height less 180 scaled pixels. For
        // example, a height of 1920 px and a scaledDensity of 3 give 1920 - 540 = 1380 px.
        mFootLayout.setMinimumHeight((int) (height - dm.scaledDensity * 180));
    }

    /**
     * Runs only when the intent carries isSysTeacher=true. It hides follow, chat, call and the
     * normal booking button, shows the system booking button, and copies the booking fields that
     * requestTeacherYuyue sends.
     */
    private void dealSysTeacher() {
        Intent intent = getIntent();
        if (intent.hasExtra("isSysTeacher")) {
            boolean isSysTeacher = intent.getBooleanExtra("isSysTeacher", false);
            if (isSysTeacher) {
                linear_attention.setVisibility(View.GONE);
                linear_talk.setVisibility(View.GONE);
                linear_tel.setVisibility(View.GONE);
                mButtonCreateOrder.setVisibility(View.GONE);
                mButtonCreateOrderSys.setVisibility(View.VISIBLE);

                subjectcode = intent.getStringExtra("subjectcode");
                gradecode = intent.getStringExtra("gradecode");
                gradeName = intent.getStringExtra("gradeName");
                adress = intent.getStringExtra("adress");
                latitude = intent.getStringExtra("latitude");
                longitude = intent.getStringExtra("longitude");
                date = intent.getStringExtra("date");
                mobile = intent.getStringExtra("mobile");
                type = intent.getStringExtra("type");
                level = intent.getStringExtra("level");
            }
        }

    }

    /**
     * A missing teacherId extra finishes the activity, since every request and the display need
     * that id.
     */
    private void initValue() {
        mcustab.init(this, getSupportActionBar(), 5);
        mcustab.setTitleText("教师详情");
        mcustab.getleftlay().setOnClickListener(this);
        mcustab.setRightText("分享");
        mcustab.getrightlay().setOnClickListener(this);
        mTeacherId = getIntent().getStringExtra("teacherId");
        if (mTeacherId == null) {
            finish();
        }

    }

    /**
     * Has no check that both responses have arrived. Each call simply redraws from whatever fields
     * are currently set.
     */
    private void allResponseOK() {
        setViewsValue();
    }

    /**
     * Each section is guarded by its own null check, so this can run once the profile arrives,
     * once the statistics arrive, or with both.
     */
    private void setViewsValue() {
        if (detail != null) {
            ImageUtil.setDefaultImage(mImageViewHead, detail.getGender(), 2);
            ImageLoader.getInstance(TeacherDeatailActivity.this).DisplayImage(true, detail.getAvatar(), mImageViewHead);
            ImageUtil.setTopDefaultImage(top_image, 1);

            ImageLoader.getInstance(TeacherDeatailActivity.this).DisplayImage(false, detail.getBackgroundImg(),
                top_image, ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth());
            mTextViewTeacherId.setText("ID:" + mTeacherId);
            mTextViewName.setText(detail.getNickname());
            // A null or zero average shows a full five stars. Any other score is halved, so 7
            // shows 3.5 stars.
            Integer score = detail.getAvgScore();
            if (score == null || score == 0) {
                mRatingBar.setRating(5);
            } else {
                mRatingBar.setRating((float) detail.getAvgScore() / 2);
            }

            if (detail.getNewLevel() != null) {
                mTextViewShoolage.setText("(" + detail.getNewLevel() + ")");
            }

            if (detail.getTechRangeId() != null) {

                teache_age.setText(detail.getTechRangeId() + "年");

            }
            // Takes the first grade found for the grade id and keeps the first two characters of
            // its name, then appends the subject string. The lookup must return at least one
            // grade, and its name must be two or more characters long.
            if (detail.getGrade() != null) {
                if (detail.getSubject() != null) {
                    subject_name.setText(MetaDbManager.getInstance(this).getGradesByIdText(detail.getGrade()).get(0)
                        .getName().substring(0, 2) + Util.getTeacherSubjectString(detail.getSubject()));
                }

            }
            if (detail.getFamous_tag() != null) {
                mTextView_conment.setText(detail.getFamous_tag());
            }
            mTextViewPriceOrg.setVisibility(View.INVISIBLE);

            // Switches the underline set in initView to a strike-through, because setFlags
            // replaces the flags rather than adding to them.
            if (detail.getInstitutionprice() != null) {
                mTextViewPriceOrg.setText("机构¥" + detail.getInstitutionprice());
                mTextViewPriceOrg.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 图中线
            }
            mTextViewPrice.setVisibility(View.INVISIBLE);
            if (detail.getLecturePrice() != null) {
                mTextViewPrice.setText("￥" + detail.getLecturePrice() + "起");
            }

            // The display address is shown first. An empty one is replaced by the lecture address.
            mTextViewAdress.setText(detail.getDisplayAddr());
            if (TextUtils.isEmpty(detail.getDisplayAddr())) {
                mTextViewAdress.setText(detail.getLectureAddr());
            }
            // This level text is the default. The status branches below override it for status
            // "00" and "01", and any other status keeps it.
            mTextViewLevel.setText(Util.getTeacherLevel(this, detail.getLevel()));

            // Status "00" hides the certificates, protections, divider and badges and shows the
            // smaller "认证中" label. Status "01" shows the identity badge and the level, or hides
            // the level label when there is no level.
            if ("00".equals(detail.getStatus())) {
                mscroll_certificate.setVisibility(View.GONE);
                mLayoutProtiction.setVisibility(View.GONE);
                mdivider_line.setVisibility(View.GONE);
                guarantee.setVisibility(View.GONE);
                ivIindentify.setVisibility(View.GONE);

                mTextViewLevel.setVisibility(View.VISIBLE);
                mTextViewLevel.setText("认证中");
                mTextViewLevel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.textsize_smaller));
                ivSigned.setVisibility(View.GONE);

            } else if ("01".equals(detail.getStatus())) {
                ivIindentify.setVisibility(View.VISIBLE);
                if (detail.getLevel() != null) {
                    mTextViewLevel.setVisibility(View.VISIBLE);
                    mTextViewLevel.setText(Util.getTeacherLevel(this, detail.getLevel()));
                    mTextViewLevel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.textsize_small));

                } else {
                    mTextViewLevel.setVisibility(View.GONE);
                }
            }

            // Both helpers clear their container before adding to it, so a second redraw from the
            // other callback does not duplicate icons.
            createCertificate();
            createService();
            snRatingVO = detail.getSnrating();
        }
        // The student count is shown as received. The course hours are parsed as a double and
        // shown with one decimal, so "12" becomes "12.0" and "3.46" becomes "3.5". A non-numeric
        // value would throw from parseDouble.
        if (statistics != null) {
            DecimalFormat df1 = new DecimalFormat("0.0");
            mTextViewStudentCount.setText(statistics.getStudentCount());
            double parseDouble = Double.parseDouble(statistics.getCourseHourCount());
            mTextViewClassCount.setText(df1.format(parseDouble));
            mTextViewFocusonCount.setText(statistics.getFlowerCount());
        }

        LocationUtil.BuLocation location = LocationUtil.getCurrentLocation();
        // The distance row needs both the user's current location and the teacher's coordinates.
        // Without either one the row is hidden.
        if (location != null && detail != null && detail.getLongitude() != null && detail.getLatitude() != null) {

            DecimalFormat df = new DecimalFormat("#0.0");

            mTextViewLocation.setVisibility(View.VISIBLE);

            // Util.getDistance's result is divided by 1000 and labelled km. For example, 2360
            // becomes "2.4" and is shown as "<2.4km".
            String strDistance = df.format(Util.getDistance(null == detail.getLongitude() ? 0d : detail.getLongitude()
                .doubleValue(), null == detail.getLatitude() ? 0d : detail.getLatitude().doubleValue(),
                location.getLongitude(), location.getLatitude()) / 1000);
            mTextViewLocation.setText("<" + df.format(Util.getDistance(null == detail.getLongitude() ? 0d : detail
                .getLongitude().doubleValue(), null == detail.getLatitude() ? 0d : detail.getLatitude().doubleValue(),
                location.getLongitude(), location.getLatitude()) / 1000) + "km");
            // Short distances round to "0.0", for example 40 / 1000 = 0.04. That case shows
            // "<0.1km" instead of "<0.0km".
            if (Double.valueOf(strDistance) < 0.1) {
                mTextViewLocation.setText("<0.1km");
            }
        } else {
            mTextViewLocation.setVisibility(View.GONE);
        }
    }

    private String getSDCardPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
            Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
        }
        return sdDir.toString();

    }

    /**
     * Leaves the container untouched when there are no certificate pictures. Otherwise it rebuilds
     * one item per picture, using shared size and margin parameters.
     */
    private void createCertificate() {
        if (detail == null || detail.getPicList() == null || detail.getPicList().size() == 0) {
            return;
        }

        LayoutParams imageViewParams = new LayoutParams(getResources().getDimensionPixelSize(
            R.dimen.certificate_image_width_height), getResources().getDimensionPixelSize(
            R.dimen.certificate_image_width_height));
        imageViewParams.rightMargin = 15;
        imageViewParams.leftMargin = 30;
        imageViewParams.gravity = Gravity.CENTER_VERTICAL;
        mLinearLayout.removeAllViews();
        for(int i= 0 ; i < detail.getPicList().size(); i++) {
            View v = View.inflate(this, R.layout.item_certificate, null);
            v.setLayoutParams(imageViewParams);
            ImageView mImageView = (ImageView) v.findViewById(R.id.certificate);
            ImageView mImageViewIcon = (ImageView) v.findViewById(R.id.certificate_icon);
            // cert_type must be non-null because equals is called on it. An unmatched type keeps
            // the icon from the item layout.
            String cert_type = detail.getPicList().get(i).getCert_type();
            if (cert_type.equals("idpicpath")) {// 身份证
                mImageViewIcon.setImageResource(R.drawable.certificate_id);
            } else if (cert_type.equals("teachercertpicpath")) {// 教师证
                mImageViewIcon.setImageResource(R.drawable.certificate_teacher);
            } else if (cert_type.equals("educationcertpicpath")) {// 学历证书
                mImageViewIcon.setImageResource(R.drawable.certificate_education);
            } else if (cert_type.equals("titlecertpicpath")) {// 职称证书
                mImageViewIcon.setImageResource(R.drawable.certificate_title);
            }
            mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Only pictures with an annex URL are added to the row. Those without one are inflated
            // but dropped.
            if(detail.getPicList().get(i).getAnnex() != null){
                ImageUtil.setDefaultImage(mImageView, null, 0);
                ImageLoader.getInstance(TeacherDeatailActivity.this).DisplayImage(true, detail.getPicList().get(i).getAnnex(), mImageView,
                        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth());
                mLinearLayout.addView(v);

                // 单独处理每个view的点击，记录其序号
                for (int j = 0; j < mLinearLayout.getChildCount(); j++) {
                    View cv = mLinearLayout.getChildAt(j);
                    // The loop variable is copied to a final local because the anonymous listener
                    // can capture only final locals.
                    final int index = j;// 生成final变量方便传值
                    cv.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            if (detail != null && (detail.getPicList() != null && detail.getPicList().size() > 0)) {
                                DataCenter.getInstance().setPicList(detail.getPicList());
                                Intent intent = new Intent(TeacherDeatailActivity.this,
                                        CertificateBigPicActivity.class).putExtra("id", v.getId());
                                intent.putExtra("moveto", index);
                                intent.putExtra("title", "证书信息");
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
        }
    }

    // 增加权益保障图标
    private void createService() {
        // Called only from setViewsValue inside its detail check. It splits the protection ids on
        // commas, looks each one up, and adds an icon and title for every match. Ids not found in
        // the metadata are skipped.
        String strPro = detail.getProtection();
        if (!TextUtils.isEmpty(strPro)) {
            String[] protection = detail.getProtection().split(",");
            // Splitting a non-empty string always yields at least one element, so this check
            // passes whenever the string is non-empty.
            if (protection.length > 0) {
                mLayoutService.removeAllViews();
                for (int i = 0; i < protection.length; i++) {
                    // The icon size comes from the protection_width_height dimension, with a left
                    // margin of 20 px between icons.
                    final LayoutParams imageViewParams = new LayoutParams(getResources().getDimensionPixelSize(
                        R.dimen.protection_width_height), getResources().getDimensionPixelSize(
                        R.dimen.protection_width_height));
                    imageViewParams.rightMargin = 0;
                    imageViewParams.leftMargin = 20;
                    LayoutInflater inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                    View view = inflater.inflate(R.layout.item_protection_listimg, null);
                    TextView tvTitle = (TextView) view.findViewById(R.id.protection_item_title);

                    ImageView mView = (ImageView) view.findViewById(R.id.protection_item_img);
                    MetaProtection p = getProtected(protection[i]);
                    if (p != null) {
                        // The icon depends on the id modulo 5. For example, id 3 takes index 3 and
                        // id 8 also takes index 3, so different protections can share an icon.
                        mView.setImageResource(mImgs.get(p.getId() % 5));
                        tvTitle.setText(p.getProtection().trim());
                        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_small));
                        // The image is not clickable, so taps fall through to the item view, which
                        // opens the protection detail screen.
                        mView.setClickable(false);
                        view.setOnClickListener(onProtictionClickListener);
                        mLayoutService.addView(view, imageViewParams);
                    }

                }
            }
            mLayoutProtiction.setOnClickListener(onProtictionClickListener);
        }
    }

    /**
     * Loads the full protection list from MetaDbManager on every call and returns the first entry
     * whose id string matches strP, ignoring case. It returns null when nothing matches.
     */
    private MetaProtection getProtected(String strP) {
        List<MetaProtection> listp = MetaDbManager.getInstance(this).getProtection();
        MetaProtection result = null;
        for (int j = 0; j < listp.size(); j++) {
            if (strP.equalsIgnoreCase(String.valueOf(listp.get(j).getId()))) {
                result = listp.get(j);
                break;
            }
        }
        return result;

    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onDestroy() {
        super.onDestroy();
        if (mController != null) {
            mController = null;
        }
    }

    /**
     * Returns early when Util.quickClick reports a repeated tap. All other handling is switched on
     * the clicked view's id.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        if (Util.quickClick()) {
            return;
        }
        switch (v.getId()) {
        case R.id.ab_standard_leftlay:
            finish();
            break;
        case R.id.ab_standard_rightlay:

            // isOffline returns true when there is no network, after it has shown its own
            // toast.
            if (!isOffline()) {
                // Sharing needs a valid numeric id, which requestTeacherAllInfo parsed.
                if (teacherId > 0) {
                    showProgressDialog();
                    // The scroll content is drawn to JPEG bytes and decoded back into a Bitmap in
                    // GlobalCache.mShareBitmap, where the share dialog can pick it up.
                    byte[] b = getBitmapByView();

                    GlobalCache.getInstance().mShareBitmap = BitmapFactory.decodeByteArray(b, 0, b.length);

                    // Share type "2" with this teacher's id. The response's title, text and URL
                    // are passed to ShareDialogActivity, and onFinshed closes the progress dialog
                    // after either success or error.
                    requestShareContent("2", teacherId + "", new BaseRequestCallback() {
                        @Override
                        public void onSuccess(int status, Object object) {
                            ShareResponseVO result = (ShareResponseVO) object;

                            Intent intents = new Intent();
                            intents.setClass(TeacherDeatailActivity.this, ShareDialogActivity.class);
                            intents.putExtra("intent", 2);
                            intents.putExtra("title", result.getShare_title());
                            intents.putExtra("content", result.getShare_info());
                            intents.putExtra("redirectUrl", result.getShare_url());
                            startActivity(intents);
                            overridePendingTransition(R.anim.dialog_enter, 0);
                        }

                        @Override
                        public void onError(int status, String msg) {
                            Toast.makeText(TeacherDeatailActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinshed(int status, Object object) {
                            super.onFinshed(status, object);
                            dismissProgressDialog();
                        }

                    });

                    Intent intents = new Intent();
                    intents.setClass(this, ShareDialogActivity.class);
                    intents.putExtra("intent", 2);
                    if (detail != null) {
                        if (detail.getTechRangeId() != null) {
                            teachRangeId = detail.getTechRangeId();
                            intents.putExtra("teachRangeId", teachRangeId);
                        } else {
                            intents.putExtra("teachRangeId", "");
                        }

                        if (detail.getTeacherAlias() != null) {
                            alias = detail.getTeacherAlias();
                            intents.putExtra("alias", alias);
                        } else {
                            intents.putExtra("alias", "");
                        }
                        if (detail.getUserId() != null) {
                            intents.putExtra("redirectUrl",
                                GlobalCache.getWAP_ADDRESS() + "do/teacher/detail/?teacher_id=" + detail.getUserId());
                        } else {
                            intents.putExtra("redirectUrl", "");
                        }
                    }
                }
            }

            break;
        // The enlarged avatar needs the loaded profile for its gender default and its avatar URL.
        case R.id.imageview_head:
            if (detail != null) {
                showBigHead();
            }
            break;

        case R.id.textview_price_org:
            startActivity(new Intent().setClass(this, JigouWebSite.class));
            break;
        // The analytics event is sent before the login check, so it counts taps from logged-out
        // users too. Those users are sent to the login screen.
        case R.id.linear_talk:
            MobclickAgent.onEvent(TeacherDeatailActivity.this, "jsxqtalk");
            if (isLogined() == false) {
                return;
            }
            if (detail == null) {
                return;
            }
            Intent i = new Intent(TeacherDeatailActivity.this, ChatActivity.class);
            // Chat is addressed by the teacher's chat username, not by the numeric id. The name,
            // avatar and gender are passed for the chat header, with role 2.
            i.putExtra("userId", detail.getChatUsername());
            i.putExtra("nick_name", detail.getNickname());
            i.putExtra("avatar", detail.getAvatar());
            i.putExtra("gender", detail.getGender());
            i.putExtra("role", 2);
            startActivity(i);
            break;
        // The login check guarantees an account, which callTeacher needs for the mobile number it
        // masks.
        case R.id.linear_tel:
            MobclickAgent.onEvent(TeacherDeatailActivity.this, "jsxqphone");
            if (isLogined() == false) {
                return;
            }
            callTeacher();
            break;
        case R.id.linear_attention:
            MobclickAgent.onEvent(TeacherDeatailActivity.this, "jsxqguanzhu");
            if (isLogined() == false) {
                return;
            }
            showProgressDialog();
            // The endpoint follows the current state. Following sends status "00" and unfollowing
            // sends "01", the same codes that followCallBack reads back.
            if (isFollow) {
                requestFollowTeacher("api/user/unfollowTeacher/", "01");
            } else {
                requestFollowTeacher("api/user/followTeacher/", "00");
            }

            break;
        // Booking needs the loaded profile and is refused for teacher accounts. It passes the id
        // as an Integer, the detail, and the schedule from requestAllCourse, which is null until a
        // non-empty schedule has arrived.
        case R.id.createOrder:

            MobclickAgent.onEvent(TeacherDeatailActivity.this, "jsxqyueke");
            if (detail == null) {
                Toast.makeText(TeacherDeatailActivity.this, "课程获取中，请稍后再试", Toast.LENGTH_LONG).show();
                return;
            }

            Account account = GlobalCache.getInstance().getAccount();
            if (account != null && account.isTeacher()) {
                Toast.makeText(TeacherDeatailActivity.this, "您现在已是老师，不能约课哦！如需约课请重新注册学生账户！",
                    Toast.LENGTH_LONG).show();
                return;
            }

            Intent buyIntent = new Intent(TeacherDeatailActivity.this, BuyHoursActivity.class);
            // new Integer throws NumberFormatException unless mTeacherId is numeric.
            buyIntent.putExtra("teacherId", new Integer(mTeacherId));
            buyIntent.putExtra("teacher_detail", detail);
            buyIntent.putExtra("course_schedule_data", mTeacherCourse);
            startActivity(buyIntent);
            break;
        // System-assigned booking. The progress dialog stays open until yuyueCallBack.onFinshed.
        case R.id.createOrderSys:
            showProgressDialog();
            requestTeacherYuyue();
            break;
        case R.id.relayout_distance:

            // The map screen is opened only when the profile carries both coordinates.
            if (detail != null && detail.getLongitude() != null && detail.getLatitude() != null) {
                Intent mapIntent = new Intent(TeacherDeatailActivity.this, TeacherMapActivity.class);
                mapIntent.putExtra("teacher_detail", detail);
                startActivity(mapIntent);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Shows its own toast when there is no network. Callers only need to check the returned flag.
     */
    public boolean isOffline() {
        boolean offline = false;
        if (!(NetUtil.isNetConnected(this))) {
            Toast.makeText(this, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
            offline = true;

        }
        return offline;
    }

    /**
     * Requires a logged-in account with a mobile number of at least 7 characters. The number is
     * masked to its first three characters plus everything from index 7, so "12345678901" becomes
     * "123****8901".
     */
    private void callTeacher() {
        Account acct = GlobalCache.getInstance().getAccount();
        String strTele400 = "4000000000";
        String strPop = "老师将通过 " + strTele400 + " 转拨到您绑定的 "
            + acct.getMobileNum().substring(0, 3) + "****"
            + acct.getMobileNum().substring(7) + " 手机号码，请注意接听。";
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(strPop);
        builder.setTitle("温馨提示");
        builder.setPositiveButton(getResources().getString(R.string.sure),
            new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    // The call request is sent only after the user confirms the dialog.
                    requestCall();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        builder.setNegativeButton(getResources().getString(R.string.cancle), null);
        builder.create().show();

    }

    /**
     * Profile request. The user id is sent as a string inside a DetailRequest, and the reply goes
     * to teacherDetailCallBack.
     */
    private void requestTeacherInfo(String userId) {

        DetailRequest teacherInfoRequest = new DetailRequest();
        teacherInfoRequest.setUserId(userId);
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(teacherInfoRequest);
        HttpUtils_2.httpPost(this, "api/teacher/profile/detail/filterPrivacy", zJsonRequest, teacherDetailCallBack);
    }

    /**
     * Statistics request. The bare int id is the whole payload, so -1 is sent when the id could
     * not be parsed.
     */
    private void requestStatistics(int userId) {
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(userId);
        HttpUtils_2.httpPost(this, "api/teacher/statistics/", zJsonRequest, statisticCallBack);
    }

    /**
     * Builds the follow or unfollow request from the teacher id, the current user's id and the
     * status code. It needs a logged-in account, which onClick's isLogined check guarantees.
     */
    private void requestFollowTeacher(String url, String status) {
        UserFollowVO request = new UserFollowVO();
        request.setUserId(mTeacherId);
        request.setCreateUserId(String.valueOf(GlobalCache.getInstance().getAccount().getUserId()));
        request.setStatus(status);
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(request);
        HttpUtils_2.httpPost(this, url, zJsonRequest, followTeacherCallBack);
    }

    /**
     * Runs on every onStart. A non-empty course list becomes a CourseSchedule, which is kept for
     * booking and shown in the week view. An empty list or an error keeps the previous schedule.
     */
    private void requestAllCourse(int userId) {
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(userId);
        HttpUtils_2.httpPost(this, "api/second/teacher/course/info/", zJsonRequest, new BaseRequestCallback() {
            @Override
            public void onSuccess(int status, Object object) {
                @SuppressWarnings("unchecked")
                ArrayList<TeacherCourseDetailVO> value = (ArrayList<TeacherCourseDetailVO>) object;
                if (value != null && value.size() > 0) {

                    CourseSchedule courseSchedule = CourseSchedule.fromTeacherCourseDetails(value);
                    mTeacherCourse = courseSchedule;
                    mWeekGroupView.setData(courseSchedule, false);
                    mWeekGroupView.setShowMode(SeeClassGroupView.SHOW_MODE_TEACHER_DETAIL);
                }
            }

            @Override
            public void onError(int status, String msg) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests that this activity starts are all identified by these codes. Code 2001 comes
        // from yuyueCallBack.
        if (requestCode == FLAG_CONFIRM_RESULT) {
            if (resultCode == 0x1203) {
                finish();
            }
        } else if (requestCode == 2001) {
            // A successful booking from the search result screen passes RESULT_OK with
            // issuccess=true back to this screen's caller, then closes this screen.
            if (data != null) {
                boolean success = data.getBooleanExtra("issuccess", false);
                if (success) {
                    setResult(RESULT_OK, new Intent().putExtra("issuccess", true));
                    finish();
                }
            }
        }

    }

    private void filterOverDataSchedule(ArrayList<CourseScheduleVO> toPickSchedules, Date pickDate) {
        if (toPickSchedules != null && toPickSchedules.size() > 0) {
            ArrayList<CourseScheduleVO> overDateSchedule = new ArrayList<CourseScheduleVO>();
            for (CourseScheduleVO schedule : toPickSchedules) {
                boolean overDate = BusinessUtil.isScheduleOverDateOnOneDay(schedule, pickDate);
                if (overDate) {
                    overDateSchedule.add(schedule);
                }
            }
            toPickSchedules.removeAll(overDateSchedule);
        }
    }

    private ArrayList<PickCourseOrderItem> findPickItems(ArrayList<CourseScheduleVO> toPickSchedules) {
        ArrayList<PickCourseOrderItem> result = new ArrayList<PickCourseOrderItem>();
        for (CourseScheduleVO schedule : toPickSchedules) {
            boolean findItem = false;
            for (PickCourseOrderItem item : orderScheduleItem) {
                if (item.originalSchedule.getId().toString().equalsIgnoreCase(schedule.getId().toString())) {
                    findItem = true;
                    result.add(item);
                    break;
                }
            }
            if (!findItem) {
                PickCourseOrderItem item = new PickCourseOrderItem();
                item.originalSchedule = schedule;
                result.add(item);
            }
        }
        return result;
    }

    private ArrayList<CourseScheduleVO> generateRequestOrderData() {
        ArrayList<CourseScheduleVO> result = null;
        if (orderScheduleItem.size() <= 0) {
            return result;
        } else {
            result = new ArrayList<CourseScheduleVO>();
            for (PickCourseOrderItem item : orderScheduleItem) {
                if (item.orderSchedule != null) {
                    result.addAll(item.orderSchedule);
                }
            }
        }
        return result;
    }

    private float getHourDuration(int startHour, int endHour) {
        int pricePer = endHour - startHour;
        float result = 0.0F;
        if (pricePer % 10 > 0) {
            result = pricePer / 10 + 0.5f;
        } else {
            result = pricePer / 10;
        }
        return result;
    }

    /**
     * Treats a cached account as being logged in.
     */
    private boolean checkLoginState() {
        Account account = GlobalCache.getInstance().getAccount();
        if (account == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Besides returning false when logged out, it opens the login screen. Callers only need to
     * return.
     */
    private boolean isLogined() {
        if (checkLoginState() == false) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * Does nothing until the id is set and the profile has loaded. The profile supplies the
     * teacher's phone and the account supplies the caller's phone, and callCallBack handles the
     * reply.
     */
    private void requestCall() {
        if (!TextUtils.isEmpty(mTeacherId) && detail != null) {
            CallingRequest request = new CallingRequest();
            request.setTeacherUserId(mTeacherId);
            request.setCalledPhone(detail.getPriMobile());
            request.setCallingPhone(GlobalCache.getInstance().getAccount().getMobileNum());
            ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
            zJsonRequest.setData(request);
            HttpUtils_2.httpPost(this, "api/user/app/calling/", zJsonRequest, callCallBack);
        }
    }

    /**
     * Fallback offered when the teacher is in no-disturb mode. The actual call happens only after
     * the user confirms.
     */
    private void callBUCustomerService() {
        String notice = "老师暂不方便接听电话，为您呼叫教学顾问？";
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(notice);
        builder.setTitle("温馨提示");
        builder.setPositiveButton(getResources().getString(R.string.sure),
            new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    Util.call(TeacherDeatailActivity.this);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        builder.setNegativeButton(getResources().getString(R.string.cancle), null);
        builder.create().show();
    }

    /**
     * Skipped when nobody is logged in, so isFollow stays false and the button keeps the follow
     * label.
     */
    private void requestFollowInfo(String userId) {
        if (GlobalCache.getInstance().getAccount() != null) {
            UserFollowVO userFollowVO = new UserFollowVO();
            userFollowVO.setUserId(userId);
            userFollowVO.setCreateUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
            ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
            zJsonRequest.setData(userFollowVO);
            HttpUtils_2.httpPost(this, "api/user/getfollowTeacher/", zJsonRequest, followCallBack);
        }
    }

    /**
     * onStart runs after onCreate, so teacherId is already parsed. It also runs on every return to
     * the screen, for example after logging in from a login redirect, which refreshes the schedule
     * and the follow state.
     */
    @Override
    protected void onStart() {
        super.onStart();
        requestAllCourse(teacherId);
        requestFollowInfo(mTeacherId);
    }

    /**
     * Shows the avatar enlarged in a full-screen popup. The popup object is created once and
     * reused.
     */
    private void showBigHead() {
        View v = View.inflate(this, R.layout.teacher_detail_bighead, null);
        v.setOnClickListener(bigHeadClick);
        ImageView mImagView = (ImageView) v.findViewById(R.id.imageview);
        ProgressBar proBar = (ProgressBar) v.findViewById(R.id.view_probar);
        ImageUtil.setDefaultImage(mImagView, detail.getGender(), 2);
        ImageLoader.getInstance(TeacherDeatailActivity.this).DisplayImageWithProgressBar(false, detail.getAvatar(),
            mImagView, proBar,
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth());
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(v);
        }
        // Being focusable and outside-touchable, with a background drawable set, lets a back press
        // or an outside tap dismiss the popup.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
        mPopupWindow.showAtLocation(mImageViewHead, Gravity.CENTER, 0, 0);
    }

    private ListView listCommont;
    private TextView tvCommontNull;
    /**
     * Comments are requested 20 per page. pageNum counts from 1 and is reset each time the comment
     * tab is selected.
     */
    private final int PAGE_SIZE = 20;
    private int pageNum = 1;
    private List<SnRatingSVO> mListSnRating = new ArrayList<SnRatingSVO>();

    /**
     * 老师评价列表
     */
    private void requestSnratingForTeacherList() {

        // Sends nothing while offline or before the profile has loaded. The request uses the
        // profile's user id, type "1", and the SnRatingParamSVO object id.
        if (NetUtil.isNetConnected(this)) {
            if (detail != null) {
                SnRatingParamVO snParam = new SnRatingParamVO();
                snParam.setType("1");
                snParam.setPageSize(PAGE_SIZE);
                snParam.setCurrentPage(pageNum);
                snParam.setUserId(String.valueOf(detail.getUserId()));
                ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
                zJsonRequest.setData(snParam);
                zJsonRequest.setObjId("SnRatingParamSVO");
                HttpUtils_2.httpPost(this, "api/second/user/snrating/list/", zJsonRequest, onRequestSntatingForTeachList);
            }

        }

    }

    /**
     * Gathers comment pages one after another. Each page is added to mListSnRating, and while the
     * total is larger, the next page is requested. For example, a total of 45 requests pages 1, 2
     * and 3 before building the adapter once. An empty page shows the empty text and stops.
     */
    private BaseRequestCallback onRequestSntatingForTeachList = new BaseRequestCallback() {
        @Override
        public void onSuccess(int status, Object object) {
            SnRatingParamResponseSVO result = (SnRatingParamResponseSVO) object;
            if (result.getSnRatingList() == null || result.getSnRatingList().size() == 0) {
                tvCommontNull.setVisibility(View.VISIBLE);
                return;
            }
            mListSnRating.addAll(result.getSnRatingList());
            int total = result.getTotal();
            if (total > mListSnRating.size()) {// 页数加1，重新请求
                pageNum++;
                requestSnratingForTeacherList();
            } else {
                SnratingForTeacherAdapter adapter = new SnratingForTeacherAdapter(getApplication(), mListSnRating,
                    R.layout.item_list_snrating_for_me);
                listCommont.setAdapter(adapter);
                setListViewHeight(listCommont);
                tvCommontNull.setVisibility(View.GONE);
            }

        }

        @Override
        public void onError(int status, String msg) {
            // On error the message is shown and the empty text is displayed. The pages already
            // gathered are not attached to the list.
            super.onError(status, msg);
            Toast.makeText(getApplication(), msg, Toast.LENGTH_LONG).show();
            tvCommontNull.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The ListView sits inside a ScrollView, so it is sized to show every row. Each row is
     * measured unconstrained, and the row heights are summed with the dividers between rows. For
     * example, three 100 px rows with 2 px dividers give 300 + 2 × 2 = 304 px.
     */
    public void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
            listView.setLayoutParams(params);
        }

    }

    @Override
    public void onCellClick(Date date, int dayPart) {
    }

    // 滚动时让悬浮菜单停在菜单原位置与当前滚动位置中较低的一处
    @Override
    public void onScroll(int scrollY) {
        // For example, with the inline menu at 600 px, a scroll of 200 keeps the floating menu at
        // 600, and a scroll of 900 moves it to 900, which is the top of the visible area.
        int menuTop = Math.max(scrollY, menu_layout.getTop());
        suspension_layout.layout(0, menuTop, suspension_layout.getWidth(),
            menuTop + suspension_layout.getHeight());
    }

    /**
     * Both radio groups report here, so the panels and the indicator lines of both menus are set
     * together.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        case R.id.teacher_detail:
            teacher_relative.setVisibility(View.VISIBLE);
            subject_Linear.setVisibility(View.GONE);
            comment_relative.setVisibility(View.GONE);
            line_one.setVisibility(View.VISIBLE);
            line_ones.setVisibility(View.VISIBLE);
            line_two.setVisibility(View.INVISIBLE);
            line_twos.setVisibility(View.INVISIBLE);
            line_three.setVisibility(View.INVISIBLE);
            line_threes.setVisibility(View.INVISIBLE);

            break;
        case R.id.Curriculum_teacher:
            showCurriculumTab();
            break;
        case R.id.student_comment:
            // Selecting the comment tab always starts over: the list is cleared, paging restarts
            // at page 1, and the comments are requested again.
            if (mListSnRating != null && mListSnRating.size() != 0) {
                mListSnRating.clear();
            }
            pageNum = 1;
            requestSnratingForTeacherList();
            comment_relative.setVisibility(View.VISIBLE);
            subject_Linear.setVisibility(View.GONE);
            teacher_relative.setVisibility(View.GONE);
            line_one.setVisibility(View.INVISIBLE);
            line_ones.setVisibility(View.INVISIBLE);
            line_two.setVisibility(View.INVISIBLE);
            line_twos.setVisibility(View.INVISIBLE);
            line_three.setVisibility(View.VISIBLE);
            line_threes.setVisibility(View.VISIBLE);

            break;
        default:
            break;
        }
    }

    /**
     * Only switches the panels and indicators. The schedule itself comes from requestAllCourse in
     * onStart.
     */
    public void showCurriculumTab() {
        subject_Linear.setVisibility(View.VISIBLE);
        teacher_relative.setVisibility(View.GONE);
        comment_relative.setVisibility(View.GONE);
        subject_Linear.setFocusable(true);
        line_one.setVisibility(View.INVISIBLE);
        line_ones.setVisibility(View.INVISIBLE);
        line_two.setVisibility(View.VISIBLE);
        line_twos.setVisibility(View.VISIBLE);
        line_three.setVisibility(View.INVISIBLE);
        line_threes.setVisibility(View.INVISIBLE);
    }

    /**
     * 截取滚动区域的内容并压缩为JPEG字节
     *
     * @return
     */
    private byte[] getBitmapByView() {
        // Uses the sum of the children's heights so the capture covers the whole scroll content,
        // not just the visible part. For example, a 1080 px wide, 5000 px tall content makes an
        // ARGB_8888 bitmap of about 21.6 MB before it is scaled down and compressed to JPEG at
        // quality 80.
        MyScrollView v = ((MyScrollView) findViewById(R.id.scrollview_main));
        int h = 0;
        for (int i = 0; i < v.getChildCount(); i++) {
            h += v.getChildAt(i).getHeight();
        }

        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        Bitmap bmp = UploadUtil.decodeFile(bitmap, this, 200);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return baos.toByteArray();
    }

    /**
     * A non-null reply opens the search result screen with the booking fields and the new order
     * id, and its result returns as request code 2001. A null reply shows the failure toast. The
     * progress dialog closes in onFinshed either way.
     */
    public BaseRequestCallback yuyueCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object object) {
            YuYueTeacherVO yuyueVo = (YuYueTeacherVO) object;
            if (yuyueVo != null) {
                Intent intent = new Intent(TeacherDeatailActivity.this, SearchTeacherResultActivity.class);
                intent.putExtra("gradeName", gradeName);
                intent.putExtra("adress", adress);
                intent.putExtra("date", date);
                intent.putExtra("mobile", mobile);
                intent.putExtra("type", type);
                intent.putExtra("yyid", yuyueVo.getOrder_id());
                startActivityForResult(intent, 2001);
            } else {
                Toast.makeText(TeacherDeatailActivity.this, "预约失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(int status, String msg) {
            super.onError(status, msg);
            Toast.makeText(TeacherDeatailActivity.this, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinshed(int status, Object object) {
            super.onFinshed(status, object);
            dismissProgressDialog();
        }

    };

    /**
     * Sends the booking fields copied by dealSysTeacher, plus the current city code and fromid
     * "android". String.valueOf on a null latitude or longitude sends the text "null".
     */
    private void requestTeacherYuyue() {
        YuYueTeacherVO request = new YuYueTeacherVO();
        request.setTeacher_id(mTeacherId);
        request.setSubject_code(subjectcode);
        request.setGrade_code(gradecode);
        request.setGrade_name(gradeName);
        request.setAddress(adress);
        request.setDoor_time(date);
        request.setPhone(mobile);
        request.setArea_id(GlobalCache.getInstance().getCurrentCityCode());
        request.setLatitude( String.valueOf(latitude));
        request.setLongitude(String.valueOf(longitude));
        request.setLevel(level);
        request.setFrom_id("android");
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(request);
        zJsonRequest.setObjId("YuYueTeacherVO");
        HttpUtils_2.httpPost(this, "api/user/yuyue/saveorder/", zJsonRequest, yuyueCallBack);

    }
    /**
     * 请求分享内容（标题、详情、跳转链接）
     */
    private void requestShareContent(String shareType, String userId, BaseRequestCallback callback) {
        // The caller supplies the share type, the user id and the reply handler, so the same
        // request can serve different share targets.
        SharerRequestVO vo = new SharerRequestVO();
        vo.setType(shareType);
        vo.setUser_id(userId);

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(vo);
        HttpUtils_2.httpPost(TeacherDeatailActivity.this, "/api/share/info", zJsonRequest, callback);
    }

}
