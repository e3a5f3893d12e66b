/*
 * Shows the signed-in user's course-card plans as a paged list, together with a separate list of
 * appointment cards, and lets a teacher act on an appointment. onCreateView binds the cached
 * layout and, for a logged-in account, calls requestData. requestData fires two posts: paged card
 * records go to mCallBack, which appends them to mCourseCardData and calls updateUI, and
 * appointment records go to mYuyueCallBack, which rebuilds the rows through fillYuyueCardView. The
 * card list sits inside a ScrollView, so setListViewHeight sizes it to all its rows after every
 * page. A teacher's failed-visit reason is sent by requestBumanyi, and a successful send reloads
 * the appointments.
 */
package com.bu54.slidingmenu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.CourseCardDetailActivity;
import com.bu54.CourseScheduleActivity;
import com.bu54.LoginActivity;
import com.bu54.MainActivity;
import com.bu54.MyOrderdDetailYuyueCard;
import com.bu54.SearchTeacherNewActivity;
import com.bu54.adapter.ListAdapterCourseCard;
import com.bu54.application.Bu54Application;
import com.bu54.bean.Account;
import com.bu54.chat.activity.ChatActivity;
import com.bu54.db.MetaDbManager;
import com.bu54.net.vo.PageVO;
import com.bu54.net.vo.TableColValueVO;
import com.bu54.net.vo.TeacherCardRecordVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.pulltorefresh.XListView;
import com.bu54.pulltorefresh.XListView.IXListViewListener;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.Util;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomDialog;
import com.shiquanshimei.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 卡课计划fragment 用来显示卡课计划列表
 */
public class CourseCardFragment extends BaseFragment implements OnClickListener, IXListViewListener {
    /**
     * Host activity, set in onAttach before super runs; onCreate, the requests and every dialog
     * depend on it.
     */
    private Activity mActivity;
    private View mLayoutCourseCardList;
    private Button mButtonCourseSchedule;
    private ImageView mButtonBack;
    private Button mButtonChoiceTeacher;
    private LayoutInflater inflater;
    private BuProcessDialog pd;
    private Toast mToast;
    /**
     * Recreated in updateUI for every page received, always over the whole accumulated list.
     */
    private ListAdapterCourseCard listAdapterCourseCard;
    /**
     * All card pages received so far; requestData replaces it with an empty list before asking for
     * page 1 again.
     */
    private ArrayList<TeacherCardRecordVO> mCourseCardData = new ArrayList<TeacherCardRecordVO>();
    /**
     * Null until the first appointment request succeeds; a failed request leaves the previous rows
     * in place.
     */
    private ArrayList<TeacherCardRecordVO> mYuyueCardData;
    private XListView mListView;
    private ScrollView mScrollView;
    private LinearLayout mLayoutYuyueCards;
    /**
     * Set only in onCreateView when logged in; while it is null, requestCourseCard and
     * requestAllYuyueCard send nothing.
     */
    private Account account;
    private int mPagerSize = 10;// 每页大小
    /**
     * Holds the next page to ask for: requestCourseCard uses it and then increments it, so after
     * page 1 is sent it reads 2.
     */
    private int mCurrentPager = 1;// 当前为第1页
    private View mLayoutNoCourseCard;// 无卡课计划布局
    private View mLayoutNoCourseCardBg;// 老师和学生的默认图片不一样
    private TextView mTextViewNoCourseDesc;// 描述文案
    /**
     * Kept so bumanyiCallBack can close the reason dialog once the server accepts the reason.
     */
    private CustomDialog mYuyueFaildialog;
    /**
     * Inflated once and reused by later onCreateView calls, so the fragment's views and their
     * state survive being re-shown.
     */
    private View contentView;

    /**
     * Replaces the appointment list wholesale on success; errors and completion are ignored, so
     * the progress dialog is left to mCallBack.
     */
    private BaseRequestCallback mYuyueCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int state, Object o) {
            mYuyueCardData = (ArrayList<TeacherCardRecordVO>) o;
            fillYuyueCardView();
        }

        @Override
        public void onError(int errorCode, String msg) {
        }

        @Override
        public void onFinshed(int state, Object o) {
        }
    };

    /**
     * Receives one page of course cards. Pages are appended, and a short page ends paging: with a
     * page size of 10 and 23 cards, pages 1 and 2 bring 10 each and page 3 brings 3, which turns
     * off pull-to-load.
     */
    private BaseRequestCallback mCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int state, Object o) {
            ArrayList<TeacherCardRecordVO> courseCardData = (ArrayList<TeacherCardRecordVO>) o;
            if (courseCardData != null) {
                mCourseCardData.addAll(courseCardData);
                if (courseCardData.size() < mPagerSize) {
                    mListView.setPullLoadEnable(false);
                }
            }
            updateUI();
        }

        @Override
        public void onError(int errorCode, String msg) {
            // Undoes the increment from requestCourseCard, so the next load-more asks for the same
            // page again.
            mCurrentPager--;
            showToast(msg);
            mListView.stopLoadMore();
            mListView.stopRefresh();
        }

        @Override
        public void onFinshed(int state, Object o) {
            // Closes the loading dialog opened by requestData or onActivityResult, whether the
            // page arrived or failed.
            dismissProgressDialog();
        }
    };

    /**
     * Result of sending a failed-visit reason: on success the appointment rows are fetched again,
     * so the changed status shows, and the reason dialog is closed.
     */
    private BaseRequestCallback bumanyiCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int state, Object o) {
            requestAllYuyueCard();
            mYuyueFaildialog.dismiss();
        }

        @Override
        public void onError(int errorCode, String msg) {
            // Uses the application context, so the message can still show after the fragment has
            // left its activity.
            Toast.makeText(Bu54Application.getInstance().getBaseContext(), msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinshed(int state, Object o) {
            super.onFinshed(state, o);
            dismissProgressDialog();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 已创建过的视图直接复用
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_course_card_list, container, false);
            mScrollView = (ScrollView) contentView.findViewById(R.id.scrollview_content);
            mLayoutCourseCardList = contentView.findViewById(R.id.layout_course_card_list);
            mListView = (XListView) contentView.findViewById(R.id.listview_course_card);
            mButtonCourseSchedule = (Button) contentView.findViewById(R.id.button_course_shedule);
            mButtonBack = (ImageView) contentView.findViewById(R.id.button_back);

            mLayoutNoCourseCard = contentView.findViewById(R.id.layout_nocoursecard);
            mLayoutNoCourseCardBg = contentView.findViewById(R.id.layout_nocoursecard_bg);
            mButtonChoiceTeacher = (Button) contentView.findViewById(R.id.button_choice_teacher);
            mTextViewNoCourseDesc = (TextView) contentView.findViewById(R.id.textview_nocourse_desc);
            contentView.findViewById(R.id.button_call).setOnClickListener(this);
            mLayoutYuyueCards = (LinearLayout) contentView.findViewById(R.id.layout_yuyue_cards);//预约卡课列表


            mButtonCourseSchedule.setOnClickListener(this);
            mButtonBack.setOnClickListener(this);
            mButtonChoiceTeacher.setOnClickListener(this);
        }
        // The list settings and the login-dependent views below run on every onCreateView,
        // including when the cached view is reused.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);

        // Teachers and students get different empty-state pictures; only students see the
        // choose-a-teacher button and its description.
        if (GlobalCache.getInstance().isLogin()) {
            account = GlobalCache.getInstance().getAccount();
            if (account.isTeacher()) {
                mButtonChoiceTeacher.setVisibility(View.GONE);
                mTextViewNoCourseDesc.setVisibility(View.GONE);
                mLayoutNoCourseCardBg.setBackgroundResource(R.drawable.bg_tea_nocoursecard);
            } else {
                mButtonChoiceTeacher.setVisibility(View.VISIBLE);
                mTextViewNoCourseDesc.setVisibility(View.VISIBLE);
                mLayoutNoCourseCardBg.setBackgroundResource(R.drawable.bg_stu_nocoursecard);
            }
            // Reloads both lists from scratch each time the view is created.
            requestData();
        }
        // Scrolls back to the top, since a reused view keeps its earlier scroll position.
        mScrollView.fullScroll(ScrollView.FOCUS_UP);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A View can have only one parent, so the cached view is detached here; otherwise adding
        // it to a new container in the next onCreateView would fail.
        if (contentView != null && contentView.getParent() != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            parent.removeView(contentView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on onAttach having already set mActivity, which the fragment lifecycle
        // guarantees.
        inflater = mActivity.getLayoutInflater();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 统计页面
        MobclickAgent.onPageStart("NewClassSubjectFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        // 统计页面
        MobclickAgent.onPageEnd("NewClassSubjectFragment");
    }

    /**
     * Order id passed in through the host activity's intent; updateUI uses it once to open the
     * matching card's detail page.
     */
    String yuyueOrderId;   //跳转过来时带的订单id

    @Override
    public void onAttach(Activity activity) {
        mActivity = activity;
        //从哪个页面move 过来的
        yuyueOrderId = mActivity.getIntent().getStringExtra(MainActivity.MOVE_FLAG_PARAMS);

        super.onAttach(activity);
        // A logged-out user is sent to the login screen, but the fragment still attaches; with no
        // account, it later requests nothing.
        if (!GlobalCache.getInstance().isLogin()) {//没登录，跳转登录页面
            Intent intent = new Intent(activity, LoginActivity.class);
            startActivity(intent);
        }
    }

    private void requestData() {
        // One dialog covers both requests, and it is closed by the course-card callback. The cards
        // are reloaded from page 1.
        showProgressDialog();// 显示loading
        mCurrentPager = 1;
        mCourseCardData = new ArrayList<TeacherCardRecordVO>();
        requestCourseCard(mCurrentPager, mPagerSize);
        requestAllYuyueCard();
    }

    /**
     * 获取预约卡课信息
     */
    private void requestAllYuyueCard() {
        // Posts the user id as the request data. The current rows are redrawn right away from the
        // last data received, and the callback redraws them again when the new data arrives.
        if (account != null) {
            ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
            zJsonRequest.setData(account.getUserId() + "");
            String url;
            if (account.isTeacher()) {
                url = "/api/propose/list";
            } else {
                url = "/api/propose/list";
            }
            HttpUtils_2.httpPost(mActivity, url, zJsonRequest, mYuyueCallBack);
            fillYuyueCardView();
        }
    }

    /**
     * 请求卡课信息
     *
     * @param currentPager
     * @param pagerSize
     */
    private void requestCourseCard(int currentPager, int pagerSize) {
        if (account != null) {
            ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
            PageVO pageVO = new PageVO();
            pageVO.setPage(currentPager);
            pageVO.setPageSize(pagerSize);
            pageVO.setUserId("" + account.getUserId());
            zJsonRequest.setData(pageVO);
            String url;
            // A teacher account calls the student-lists path and a student account calls the
            // teacher-lists path; each gets the other side of its own cards.
            if (account.isTeacher()) {
                url = "/api/user/coursecard/student/lists";  //获取教师端卡课计划列表
            } else {
                url = "/api/user/coursecard/teacher/lists";
            }
            // The counter moves forward before the request is sent; mCallBack.onError moves it
            // back if the page fails.
            mCurrentPager++;
            HttpUtils_2.httpPost(mActivity, url, zJsonRequest, mCallBack);
        }
    }


    private void fillYuyueCardView() {
        //添加预约卡课信息
        mLayoutYuyueCards.removeAllViews();
        if (mYuyueCardData != null && mYuyueCardData.size() >= 0) {
            for (final TeacherCardRecordVO yuyue : mYuyueCardData) {
                View view = inflater.inflate(R.layout.item_yuyue_card, null);
                View content = view.findViewById(R.id.content);
                TextView textviewState = (TextView) content.findViewById(R.id.textview_yuyue_state);
                TextView textviewCourseName = (TextView) content.findViewById(R.id.textview_subject);
                String subjectName = MetaDbManager.getInstance(mActivity).getSubjectName(yuyue.getSubject());
                // Status codes 1 and 2 show only the subject name, while 3 and 4 add the other
                // user's nickname, as in "nickname(subject)". Any other code leaves the layout's
                // default text.
                if ("1".equalsIgnoreCase(yuyue.getStatus_code())) {
                    textviewCourseName.setText(subjectName);
                } else if ("2".equalsIgnoreCase(yuyue.getStatus_code())) {
                    textviewCourseName.setText(subjectName);
                } else if ("3".equalsIgnoreCase(yuyue.getStatus_code())) {
                    textviewCourseName.setText(yuyue.getNickname() + "(" + subjectName + ")");
                } else if ("4".equalsIgnoreCase(yuyue.getStatus_code())) {
                    textviewCourseName.setText(yuyue.getNickname() + "(" + subjectName + ")");
                }
                textviewState.setText(yuyue.getStatus());
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Bottom margin of 1 pixel, which leaves a thin gap between stacked rows.
                param.bottomMargin = 1;

                //单击预约卡课项
                content.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (account.isTeacher()) {  // 教师端，点击弹出dialog，显示该预约卡课计划的详情
                            showTeacherYuyueCardDialog(yuyue, yuyue.getStatus()); //yuyue 为点击的那一项
                        } else {
                            Intent intent = new Intent(mActivity, MyOrderdDetailYuyueCard.class);  //学生端，跳到预约卡课计划详情页面
                            intent.putExtra("orderId", yuyue.getOrder_id());
                            // Request code 0; when the detail page returns, onActivityResult
                            // decides whether to reload.
                            startActivityForResult(intent, 0);
                        }

                    }

                });
                // Rows are added in the order the server returned them.
                mLayoutYuyueCards.addView(view, param);
            }
        }
    }

    private void showTeacherYuyueCardDialog(final TeacherCardRecordVO yuyue, String title) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);

        View view = inflater.inflate(R.layout.layout_yuyue_card_detail, null);
        TextView textviewTitle = (TextView) view.findViewById(R.id.textview_title);
        TextView textviewUserName = (TextView) view.findViewById(R.id.textview_username);
        TextView textviewCourseTime = (TextView) view.findViewById(R.id.textview_course_time);
        TextView textviewCourseAddress = (TextView) view.findViewById(R.id.textview_address);
        TextView textviewPhone = (TextView) view.findViewById(R.id.textview_phone);
        TextView textviewHours = (TextView) view.findViewById(R.id.textview_hours);
        View buttonCancel = view.findViewById(R.id.button_cancel);
        View buttonPhone = view.findViewById(R.id.button_phone);
        View buttonMsg = view.findViewById(R.id.button_msg);


        // The dialog title is the record's status text, passed in by the caller.
        textviewTitle.setText(title);

        // Each optional field is set only when it has text; otherwise the layout's placeholder
        // stays visible.
        if (!TextUtils.isEmpty(yuyue.getNickname())) {
            textviewUserName.setText(yuyue.getNickname());
        }

        if (!TextUtils.isEmpty(yuyue.getDoor_time())) {
            textviewCourseTime.setText(yuyue.getDoor_time());
        }

        if (!TextUtils.isEmpty(yuyue.getAddress())) {
            textviewCourseAddress.setText(yuyue.getAddress());
        }

        if (!TextUtils.isEmpty(yuyue.getPhone())) {
            textviewPhone.setText(yuyue.getPhone());
        }
        textviewHours.setText(yuyue.getTotal_hours() + "小时");

        builder.setContentView(view);
        // Only status code 3 offers the failed-visit action, which closes this dialog and opens
        // the reason dialog; every other status just closes.
        if ("3".equalsIgnoreCase(yuyue.getStatus_code())) {//状态码为3时，显示上门失败
            //上门失败
            builder.setPositiveButton("上门失败", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showYuyueFailReasonDialog(yuyue);
                }
            });
        } else {//其他情况，显示确定
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        // The buttons inside the content view are wired after create(), because their handlers
        // need the dialog instance to dismiss it.
        final CustomDialog dialog = builder.create();
        buttonCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        buttonPhone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.call(mActivity, yuyue.getPhone());
            }
        });

        buttonMsg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(mActivity, ChatActivity.class);
                // Opens a chat with the student on the appointment, passing role 1 and the
                // student's display details.
                i.putExtra("userId", yuyue.getStudent_id());
                i.putExtra("nick_name", yuyue.getNickname());
                i.putExtra("avatar", yuyue.getAvatar());
                i.putExtra("role", 1);
                startActivity(i);
            }
        });


        dialog.show();
    }

    //老师端，点击上门失败后，弹出输入失败理由的对话框
    private void showYuyueFailReasonDialog(final TeacherCardRecordVO yuyue) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
        View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_bumanyi_content, null);
        final EditText mEditTextReason = (EditText) view.findViewById(R.id.edittext_reason);
        mEditTextReason.setHint("请输入上门失败的理由");
        builder.setContentView(view);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // An empty reason sends nothing and shows only a prompt.
                if (!TextUtils.isEmpty(mEditTextReason.getText())) {
                    requestBumanyi(yuyue.getOrder_id(), mEditTextReason.getText().toString());
                } else {
                    Toast.makeText(mActivity, "请输入上门失败的理由", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Stored in a field so that bumanyiCallBack can dismiss it after a successful send.
        mYuyueFaildialog = builder.create();
        mYuyueFaildialog.show();
    }

    private void requestBumanyi(String id, String reson) {
        // The order id and the typed reason are sent to the generic table-content update path; the
        // reply is handled by bumanyiCallBack.
        TableColValueVO vo = new TableColValueVO();
        vo.setId(id);
        vo.setValue(reson);
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(vo);
        showProgressDialog();
        HttpUtils_2.httpPost(mActivity, "/api/update/table/content", zJsonRequest, bumanyiCallBack);
    }

    /**
     * 填充数据到ui上或者显示ui空页面
     */
    private void updateUI() {
        // The adapter is rebuilt over the full list on every page, and the list height is then
        // recalculated so that the ScrollView shows all rows.
        if (mCourseCardData != null && mCourseCardData.size() != 0) {
            // 有数据且size不为0，那么显示数据
            mLayoutCourseCardList.setVisibility(View.VISIBLE);
            mLayoutNoCourseCard.setVisibility(View.GONE);
            listAdapterCourseCard = new ListAdapterCourseCard(mActivity, mCourseCardData);
            listAdapterCourseCard.setmFragment(this);
            mListView.setAdapter(listAdapterCourseCard);
            mListView.setOnItemClickListener(listAdapterCourseCard);
            setListViewHeight(mListView);

            //打开带过来的订单id对应的卡课计划
            if (!TextUtils.isEmpty(yuyueOrderId)) {
                // The first card whose order id matches, ignoring case, opens its detail page.
                // The id is then cleared so the detail page opens only once.
                for (int i = 0; i < mCourseCardData.size(); i++) {
                    TeacherCardRecordVO cardRecordVO = mCourseCardData.get(i);
                    if (yuyueOrderId.equalsIgnoreCase(cardRecordVO.getOrder_id())) {
                        Intent intent = new Intent(mActivity, CourseCardDetailActivity.class);
                        intent.putExtra("teacherCard", cardRecordVO);
                        yuyueOrderId = null;
                        // Also removed from the activity's intent, so that a later onAttach does
                        // not read the same id and open the page again.
                        mActivity.getIntent().removeExtra(MainActivity.MOVE_FLAG_PARAMS);
                        startActivityForResult(intent, 0);
                        break;
                    }
                }
            }

        } else {
            // 无数据或者size为0的时候，显示无卡课计划
            mLayoutCourseCardList.setVisibility(View.GONE);
            mLayoutNoCourseCard.setVisibility(View.VISIBLE);
        }
        // Ends the pull-to-load and pull-to-refresh spinners in both the data and the empty cases.
        mListView.stopLoadMore();
        mListView.stopRefresh();
    }

    @Override
    public void onClick(View v) {
        // Handles the back, call, schedule and choose-teacher buttons bound in onCreateView.
        switch (v.getId()) {
            case R.id.button_back:
                mActivity.finish();
                break;
            case R.id.button_call:
                Util.call(mActivity);
                break;
            case R.id.button_course_shedule:
                Intent intent = new Intent(mActivity, CourseScheduleActivity.class);
                startActivity(intent);
                break;
            case R.id.button_choice_teacher:
                // The choose-teacher action replaces the host activity with the teacher search and
                // records an analytics event.
                startActivity(new Intent(mActivity, SearchTeacherNewActivity.class));
                mActivity.finish();
                MobclickAgent.onEvent(mActivity, "addCourseCard");// 友盟统计
                break;
            default:
                break;
        }
    }

    /**
     * Reuses one Toast, so a new message replaces the text of the one on screen instead of
     * queueing behind it; with no activity it does nothing.
     */
    private void showToast(String msg) {
        if (mActivity != null) {
            if (mToast == null) {
                mToast = Toast.makeText(mActivity, msg, Toast.LENGTH_LONG);
            } else {
                mToast.setText(msg);
            }
            mToast.show();
        }
    }

    private void showProgressDialog() {
        // Any open dialog is cancelled first, so pd only ever refers to a single dialog.
        dismissProgressDialog();
        if (mActivity != null) {
            pd = BuProcessDialog.showDialog(mActivity);
        }
    }

    private void dismissProgressDialog() {
        if (pd != null) {
            pd.cancel();
            pd = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 60004 from a page started with startActivityForResult triggers a full
        // reload of both lists.
        if (resultCode == 60004) {
            // requestData opens its own dialog, and showProgressDialog cancels this one first, so
            // only one dialog stays open.
            showProgressDialog();
            requestData();
        }
    }

    /**
     * 计算ListView的高度，以便嵌套ListView与ScrollView
     *
     * @param listView
     */
    public void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // Measuring each row with a zero spec, which is an unspecified size, gives its natural
        // height. Example: three rows of 100 px, a 2 px divider and the edge dimension e give 300
        // + 2 × 2 + e = 304 + e.
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();

        // With a count of 0, the divider term would be negative; updateUI calls this only when the
        // list is non-empty.
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1) + mActivity.getResources().getDimensionPixelSize(R.dimen.edge_distance_longer);
        listView.setLayoutParams(params);
    }

    @Override
    public void onRefresh() {
        // 下拉刷新不做处理
    }

    @Override
    public void onLoadMore() {
        // Asks for the page held in mCurrentPager; the result is appended by mCallBack.
        requestCourseCard(mCurrentPager, mPagerSize);
    }


}
