/*
 * Side-menu screen that shows either a logged-out prompt or the logged-in user's profile, money
 * totals, order count and role-specific entries, all based on the account cached in GlobalCache.
 * On each resume, refreshUI first sets visibility from the cached account. initDate then fires
 * network requests whose callbacks fill in the totals, order count, avatar and name; the totals
 * and order count are passed through a Handler. Tapping the head image starts an avatar flow: pick
 * from the gallery or capture with the camera, crop to a square that comes back as a bitmap, save
 * it as a JPEG, upload it, then update the cached avatar and show the rounded bitmap. Most other
 * taps open other screens, and many of them first send the user to login when no account is
 * cached.
 */
package com.bu54.slidingmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.H5MainActivity;
import com.bu54.LoginActivity;
import com.bu54.MyCouponActivity;
import com.bu54.MyOrderListActivity;
import com.bu54.MyStudentActivity;
import com.bu54.MyTeacherActivity;
import com.bu54.RegisterTeacherActivity;
import com.bu54.SettingActivity;
import com.bu54.SnratingRecord;
import com.bu54.StudentCenterActivity;
import com.bu54.TeacherCenterListActivity;
import com.bu54.WalletPagerActivity;
import com.bu54.bean.Account;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.vo.DetailRequest;
import com.bu54.net.vo.PayOrderResponseParam;
import com.bu54.net.vo.StudentProfileSVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.vo.UserAccountInfoResponse;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.CreateRoundBitmap;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.LogUtil;
import com.bu54.util.ShareDialogActivity;
import com.bu54.util.Util;
import com.bu54.util.VersionUtil;
import com.bu54.view.CustomDialog;
import com.shiquanshimei.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Each clickable view registers this fragment itself as its listener, so every tap ends in onClick
 * and is told apart there by view id.
 */
public class BehindMenuFragment extends BaseFragment implements View.OnClickListener {

    private ImageView    mImageViewHeadUnLogin;//用户未登录头像
    private ImageView    mImageViewHead;// 用户头像
    private TextView     mTextViewUserName;// 用户昵称
    private LinearLayout mab_standard_title_lay;// 标题
    private LinearLayout ab_standard_right_linear;// 设置按钮
    private LinearLayout mlinearLayout_not_login;// 未登录
    private LinearLayout mlinear_student;
    private LinearLayout mlinear_setting;
    private LinearLayout mnot_login_notice;
    private LinearLayout morder_linear;
    private LinearLayout mmyWallet_linear;
    private Button       mbutton_login;// 去登陆按钮
    /**
     * Set in onAttach and used as the Context for requests, intents, image loading and toasts, so
     * all of those depend on onAttach having run first.
     */
    private Activity     mActivity;
    private Context      context;
    /**
     * Reassigned from GlobalCache by initDate, refreshUI and checkLoginState, so it reflects
     * whichever of those ran last.
     */
    private Account      account;
    private LinearLayout mLayoutStuTeachers;//我的老师
    private LinearLayout mLayoutMyEvaluation;//好评
    private RelativeLayout mLayoutShare;
    private ImageView      mImageView2Code;
    private View           mdivider_one;
    private View           mdivider_two;
    private View           mdivider_three;
    private TextView       tvUserId;
    // 成为老师
    private TextView       tvIamteacher;
    private LinearLayout llStudent;
    private TextView tvPingjiaNum,tvAddMoney,tvClassNum;
    private RelativeLayout rlMyCoupon,rlMyTeacher,rlMyOrder,rlMyStudent;
    //成为老师
    private RelativeLayout mRelayoutToTeacher;
    private LinearLayout llTeacher;
    private LinearLayout mLayoutTeacherStudents;
    private RelativeLayout rlTotalMoney,mLayoutInfo;
    private LinearLayout mLayoutTeacheRole, mLayoutHeadInfo;
    private ImageView mImageViwRedTip;
    private int versionCode;
    private String strName;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views are looked up and listeners set in initView before initValue runs refreshUI,
        // because refreshUI changes the visibility of those same fields and needs them assigned.
        View v = inflater.inflate(R.layout.main_behind, container, false);
        initView(v);
        initValue();
        // The red tip image is looked up after refreshUI has run, which works because only
        // setRedTip touches it, and setRedTip is reached only from network callbacks.
        mImageViwRedTip = (ImageView) v.findViewById(R.id.image_redtip);

        View mLeftLayout = v.findViewById(R.id.button_back);
        mLeftLayout.setOnClickListener(this);
        ImageView mRightImage = (ImageView) v.findViewById(R.id.button_setting);
		mRightImage.setOnClickListener(this);
        return v;
    }


    /**
     * Applies results from two request callbacks on the handler's thread: what 1 carries the
     * account totals and what 2 the order count.
     */
    private Handler handler = new Handler() {
        // amount and bursary are fields of the handler, not locals, so they start at 0 and keep
        // their last parsed values between messages; a response with an empty amount reuses the
        // amount from an earlier message.
        private Float amount = 0.0f;
        private Float bursary = 0.0f;

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // msg.obj stays null when the callback got a null response, so total_account
                    // is null and nothing below changes.
                    total_account = (UserAccountInfoResponse) msg.obj;
                    if (total_account != null) {
                        if (!TextUtils.isEmpty(total_account.getAmount())) {
                            amount = Float.parseFloat(total_account.getAmount());
                        }
                        if (!TextUtils.isEmpty(total_account.getBursary())) {
                            bursary = Float.parseFloat(total_account.getBursary());
                        }
                        if (!TextUtils.isEmpty(total_account.getGross_wages())) {
                            tvAddMoney.setText(total_account.getGross_wages());
                        }
                        if (!TextUtils.isEmpty(total_account.getCount())) {
                            tvClassNum.setText(total_account.getCount());
                        }
                        // When both are zero the text is the bare "0.00". Otherwise the sum is
                        // formatted with at most two decimals plus a yuan suffix: amount "12.5"
                        // and bursary "3.25" give 15.75 and "15.75元", while "10" and "0" give
                        // "10元" with no decimals.
                        if (amount == 0.00f && bursary == 0.00f) {
                            mtv_total_money.setText("0.00");
                        } else {
                            DecimalFormat df = new DecimalFormat("#.##");
                            mtv_total_money.setText(df.format(amount + bursary) + "元");
                        }
                    }
                    break;
                case 2:
                    // The count arrives boxed as an Integer from onRequestAllOrderCallback; for
                    // example, 3 is shown as "3 条".
                    order_num = (Integer) msg.obj;
                    mtv_order_num.setText(order_num + " 条");
                    break;
                default:
                    break;
            }

        }

    };
    /**
     * Last account totals delivered to the handler; null when the last response was null.
     */
    private UserAccountInfoResponse total_account;
    private TextView mtv_order_num, mtv_total_money;
    /**
     * Posts only when the response object is non-null. The count used is the server's total, not
     * the size of the single page that was requested.
     */
    private BaseRequestCallback onRequestAllOrderCallback = new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object object) {
            if (object != null) {
                PayOrderResponseParam param = (PayOrderResponseParam) object;
                order_num = param.getTotalCount();
                Message msg = new Message();
                msg.what = 2;
                msg.obj = order_num;
                handler.sendMessage(msg);
            }
        }
    };
    /**
     * Order total from the last order list reply, written by the callback and again by the
     * handler.
     */
    private int order_num;
    /**
     * Sends the user's id. Role 2 goes to the newaccountInfo endpoint; every other role goes to
     * accountInfo, as does a null account, which also sends no id.
     */
    private void getUserInfor(Account account) {
        final UserInfoRequest userInfoRequest = new UserInfoRequest();
        String url = "api/user/pay/accountInfo/";
        if (account != null) {
            userInfoRequest.setUserId(account.getUserId() + "");
            if (account.getRole() == 2) {
                url = "api/user/pay/newaccountInfo/";
            }
        }
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(userInfoRequest);
        HttpUtils_2.httpPost(mActivity,url, zJsonRequest, new BaseRequestCallback() {
            private UserAccountInfoResponse mUserAccountInfoResponse;

            @Override
            public void onSuccess(int status, Object object) {
                mUserAccountInfoResponse = (UserAccountInfoResponse) object;
                Message msg = new Message();
                msg.what = 1;
                if (mUserAccountInfoResponse != null) {
                    msg.obj = mUserAccountInfoResponse;
                }
                // The message is sent even when the response is null, so the handler receives what
                // 1 with a null obj and leaves the totals unchanged. onError does nothing, so
                // after a failure the earlier text stays.
                handler.sendMessage(msg);
            }

            @Override
            public void onError(int status, String msg) {
            }
        });
    }

    /**
     * Called from onResume after refreshUI. Nothing is requested when logged out or when no
     * account is cached. A logged-in user triggers three requests: the order list, the account
     * totals, and either the student profile or the teacher detail, chosen by isTeacher.
     */
    private void initDate() {
        account = GlobalCache.getInstance().getAccount();
        if (GlobalCache.getInstance().isLogin() && account != null) {
            RequestAllOrder(GlobalCache.getInstance().getAccount().getUserId(), true);
            getUserInfor(account);
            if (!account.isTeacher()) {
                requestStudentInfo();
            }else{
                requestTeacherInfo();
            }
        }
    }
    /**
     * Asks for page 1 with page size 10 and the status filter "0,1,2,5"; only the total count from
     * the reply is used, through onRequestAllOrderCallback.
     */
    private void RequestAllOrder(long userId, boolean isShowDialog) {
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        UserInfoRequest request = new UserInfoRequest();
        request.setPageSize(10);
        request.setCurrentPage(1);
        request.setStatue("0,1,2,5");
        request.setUserId(userId + "");
        zJsonRequest.setData(request);
        HttpUtils_2.httpPost(mActivity,"api/user/pay/Order/list", zJsonRequest, onRequestAllOrderCallback);
    }
    /**
     * Sets visibility purely from the cached login state and account, with no network data.
     * Callbacks started by initDate may later overwrite the avatar, name and ID set here.
     */
    public void refreshUI() {
		versionCode = VersionUtil.getVersionCode(mActivity);
        // 用户未登录的时候使用
        if (!GlobalCache.getInstance().isLogin()) {
            mImageViewHeadUnLogin.setVisibility(View.VISIBLE);
            mlinearLayout_not_login.setVisibility(View.VISIBLE);
            mnot_login_notice.setVisibility(View.VISIBLE);
            mlinear_student.setVisibility(View.GONE);
            mlinear_setting.setVisibility(View.GONE);
            mLayoutHeadImg.setVisibility(View.GONE);
            mLayoutHeadInfo.setVisibility(View.GONE);
            mLayoutTeacheRole.setVisibility(View.GONE);
            mLayoutInfo.setVisibility(View.GONE);
        } else {
            mImageViewHeadUnLogin.setVisibility(View.GONE);
            mlinearLayout_not_login.setVisibility(View.GONE);
            mnot_login_notice.setVisibility(View.GONE);
            mlinear_setting.setVisibility(View.VISIBLE);
            mlinear_student.setVisibility(View.VISIBLE);
            mLayoutTeacheRole.setVisibility(View.GONE);
            // The logged-in branch reads the account fresh from GlobalCache and calls isTeacher on
            // it below.
            account = GlobalCache.getInstance().getAccount();
            mImageViewHeadUnLogin.setVisibility(View.GONE);
            mLayoutHeadImg.setVisibility(View.VISIBLE);
            mLayoutHeadInfo.setVisibility(View.VISIBLE);
            mLayoutInfo.setVisibility(View.VISIBLE);
            // The default image for the gender and role is set first, so it stays visible when
            // there is no avatar and while the avatar loads.
            ImageUtil.setDefaultImage(mImageViewHead, GlobalCache.getInstance().getAccount().getGender(), GlobalCache.getInstance().getAccount().getRole());
            if (GlobalCache.getInstance().getAccount().getAvatar() != null) {
                ImageLoader.getInstance(mActivity).DisplayImage(true,
                        GlobalCache.getInstance().getAccount().getAvatar(), mImageViewHead);
            }
            // Student: hide the teacher blocks and the ID, and show orders, my teachers and the
            // become-teacher entries.
            if (!account.isTeacher()) {
                llStudent.setVisibility(View.GONE);
                mRelayoutToTeacher.setVisibility(View.VISIBLE);
                llTeacher.setVisibility(View.GONE);
                rlMyStudent.setVisibility(View.GONE);
                rlMyOrder.setVisibility(View.VISIBLE);
                rlMyTeacher.setVisibility(View.VISIBLE);

                if (account != null && !TextUtils.isEmpty(account.getNickName())) {
                    mTextViewUserName.setText(account.getNickName());
                }
                tvUserId.setVisibility(View.INVISIBLE);

                if (account != null && account.getUserId() > 0) {
                }
                mLayoutTeacheRole.setVisibility(View.GONE);
                mLayoutTeacherStudents.setVisibility(View.GONE);
                tvIamteacher.setVisibility(View.VISIBLE);
                mImageView2Code.setVisibility(View.GONE);
            } else {
                tvUserId.setVisibility(View.VISIBLE);
                // For a teacher, status "01" hides both the student block and the become-teacher
                // entry. Any other status also shows the teacher role layout and the student
                // block.
                if ("01".equals(account.getStatus())) {
                    llStudent.setVisibility(View.GONE);
                    mRelayoutToTeacher.setVisibility(View.GONE);
                } else {
                    mLayoutTeacheRole.setVisibility(View.VISIBLE);
                    llStudent.setVisibility(View.VISIBLE);
                    mRelayoutToTeacher.setVisibility(View.GONE);
                }

                llTeacher.setVisibility(View.VISIBLE);
                rlMyStudent.setVisibility(View.VISIBLE);
                rlMyOrder.setVisibility(View.GONE);
                rlMyTeacher.setVisibility(View.GONE);
                mLayoutTeacherStudents.setVisibility(View.VISIBLE);

                String strName = "";
                if (account != null && !TextUtils.isEmpty(account.getNickName())) {
                    strName = account.getNickName();
                }
                // Appends the level text in parentheses only when both the nickname and
                // Util.getTeacherLevel's text are non-empty. For example, nickname N with level L
                // gives "N(L)", and a missing level leaves just "N".
                if (account != null && !TextUtils.isEmpty(account.getNickName()) && !TextUtils.isEmpty(Util.getTeacherLevel(getActivity(),
                    account.getTeacherLevel()))) {
                    strName = account.getNickName() + "(" + Util.getTeacherLevel(getActivity(), account.getTeacherLevel()) + ")";
                }
                if (null != account && null != account.getTeacherDetail()) {
                    // intValue truncates the average score, and a truncated value of zero is shown
                    // as 10: 8.7 shows "8", while 0.4 shows "10".
                    tvPingjiaNum.setText(account.getTeacherDetail().getAvgScore().intValue() == 0 ? 10+"" : account.getTeacherDetail().getAvgScore().intValue()+"");
                }
                mTextViewUserName.setText(strName);
                if (account != null && account.getUserId() > 0) {
                    tvUserId.setText("ID:" + account.getUserId());
                }
                // The code image is shown only in the teacher branch; the student branch hides it.
                mImageView2Code.setVisibility(View.VISIBLE);
            }

        }
    }

    private void initValue() {
        refreshUI();
    }

    /**
     * Looks up every view the other methods touch and registers this fragment as the click
     * listener. An id handled in onClick receives taps only if it is registered here, in
     * setClickListener or in onCreateView.
     */
    private void initView(View v) {
        rlMyCoupon = (RelativeLayout) v.findViewById(R.id.rl_my_coupon);
        rlMyCoupon.setOnClickListener(this);
        tvUserId = (TextView) v.findViewById(R.id.ratingbar_evaluation);
        tvAddMoney = (TextView) v.findViewById(R.id.tv_add_money);
        tvClassNum = (TextView) v.findViewById(R.id.tv_class_num);

        tvPingjiaNum = (TextView) v.findViewById(R.id.tv_pingjia_num);
        
        mImageViewHeadUnLogin = (ImageView) v.findViewById(R.id.imageview_head_unlogin);

        //点击用户信息
        v.findViewById(R.id.layout_info).setOnClickListener(this);
        
        llStudent = (LinearLayout) v.findViewById(R.id.ll_student);
        
        mRelayoutToTeacher = (RelativeLayout) v.findViewById(R.id.rl_my_tobteacher);
        llTeacher = (LinearLayout) v.findViewById(R.id.ll_teacher);
        mLayoutHeadImg = (RelativeLayout) v.findViewById(R.id.layout_head_img);
        mLayoutInfo = (RelativeLayout) v.findViewById(R.id.layout_info);
        mLayoutHeadInfo = (LinearLayout) v.findViewById(R.id.layout_head_info);
        mImageViewHead = (ImageView) v.findViewById(R.id.imageview_head);
        mTextViewUserName = (TextView) v.findViewById(R.id.textview_username);
        mlinearLayout_not_login = (LinearLayout) v.findViewById(R.id.linearLayout_not_login);
        mlinear_student = (LinearLayout) v.findViewById(R.id.linear_student);//学生
        mlinear_setting = (LinearLayout) v.findViewById(R.id.linear_setting);//设置
        mnot_login_notice = (LinearLayout) v.findViewById(R.id.not_login_notice);
        morder_linear = (LinearLayout) v.findViewById(R.id.order_linear);//订单
        mmyWallet_linear = (LinearLayout) v.findViewById(R.id.myWallet_linear);//我的钱包
        tvIamteacher = (TextView) v.findViewById(R.id.tv_iam_teacher);
        tvIamteacher.setOnClickListener(this);
        mtv_order_num = (TextView) v.findViewById(R.id.tv_order_num);
        mtv_total_money = (TextView) v.findViewById(R.id.tv_total_money);
        mRelayoutToTeacher.setOnClickListener(this);
        morder_linear.setOnClickListener(this);
        mmyWallet_linear.setOnClickListener(this);
        
        //老师角色
        mLayoutTeacheRole = (LinearLayout) v.findViewById(R.id.layout_tearcher_role);
        //老师学生模块
        mLayoutTeacherStudents = (LinearLayout) v.findViewById(R.id.layout_teacher_students);
        
        rlTotalMoney = (RelativeLayout) v.findViewById(R.id.rl_total_money);
        rlMyOrder = (RelativeLayout) v.findViewById(R.id.rl_my_order);
        rlMyStudent = (RelativeLayout) v.findViewById(R.id.rl_my_student);
        rlMyTeacher = (RelativeLayout) v.findViewById(R.id.rl_my_teacher);
        mLayoutStuTeachers = (LinearLayout) v.findViewById(R.id.layout_stu_teahers);
        mLayoutMyEvaluation = (LinearLayout) v.findViewById(R.id.layout_my_evaluation);
        mLayoutShare = (RelativeLayout) v.findViewById(R.id.layout_share);
        mbutton_login = (Button) v.findViewById(R.id.button_login);
        mImageView2Code = (ImageView) v.findViewById(R.id.imageview_2code);
        mbutton_login.setOnClickListener(this);

        mImageViewHeadUnLogin.setOnClickListener(this);
        mLayoutHeadImg.setOnClickListener(this);
        
        setClickListener();
    }

    private void setClickListener() {
        mLayoutTeacherStudents.setOnClickListener(this);
        mLayoutStuTeachers.setOnClickListener(this);
        mLayoutMyEvaluation.setOnClickListener(this);
        mLayoutShare.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // refreshUI runs before initDate so the layout matches the cached account at once; the
        // network replies then update the details.
        refreshUI();
        initDate();
        super.onResume();
    }

    public void requestHttp() {

    }

    public void refreshUi(JSONObject jo) {

    }

    /**
     * Two-button dialog. The positive button opens the gallery with request code 1006, and the
     * negative one opens the camera with request code 1005; both results go through
     * onActivityResult to the crop step.
     */
    private void choosePic() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
        dialog.setMessage(getResources().getString(R.string.choose_attach));
        dialog.setPositiveButton(getResources().getString(R.string.btn_img), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(picture, 1006);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(getResources().getString(R.string.btn_camera), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // 调用照相机
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                DateFormat df = new DateFormat();
                // The name is built from the current time with the pattern yyyyMMdd_hhmmss plus
                // ".jpg". The folder is created first so the camera has a place to write.
                String name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                File file = new File(imageDir);
                if (!file.exists()) {
                    // 创建文件夹
                    file.mkdirs();
                }
                // Stored in the fileName field because onActivityResult needs this same path when
                // the 1005 result arrives.
                fileName = imageDir + name;
                // EXTRA_OUTPUT has the camera write the image to this file rather than returning
                // it in the result data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
                startActivityForResult(intent, 1005);
                dialog.dismiss();
            }
        });
        AlertDialog alert = dialog.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 2 is the crop started by startPhotoZoom. Any result other than cancel that
        // carries data goes on to be saved and uploaded.
        if (resultCode != Activity.RESULT_CANCELED && requestCode == 2) {
            if (data != null) {
                getImageToView(data);
            }
        }

        // 调用相机返回
        if (requestCode == 1005 && resultCode == Activity.RESULT_OK) {
            // The camera file lives on external storage, so it is cropped only when that storage
            // is mounted; otherwise a toast asks the user to insert an SD card.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                startPhotoZoom(Uri.fromFile(new File(fileName)));
            } else {
                Toast.makeText(mActivity, "SD卡不存在，请先插入", Toast.LENGTH_LONG).show();
            }
        }

        if (requestCode == 1006 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The gallery returns the picked image's URI in data, which is passed straight to
                // the crop step.
                startPhotoZoom(data.getData());
            }
        }
    }

    /**
     * Reads the cropped bitmap from the "data" extra, which is present because startPhotoZoom asks
     * for return-data. A missing bitmap ends in the 10005 failure toast.
     */
    private void getImageToView(Intent data) {

        Bundle extras = data.getExtras();
        if (extras != null) {
            // Kept in the bitmap field because mHandler's 20001 case shows this same bitmap after
            // the upload succeeds.
            bitmap = (Bitmap) extras.getParcelable("data");
            if (bitmap == null) {
                mHandler.sendEmptyMessage(10005);
                return;
            }
            DateFormat df = new DateFormat();
            String name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
            FileOutputStream out = null;
            File file = new File(imageDir);
            if (!file.exists()) {
                file.mkdirs();// 创建文件夹
            }
            // This local fileName shadows the field, so the camera path stored by choosePic is
            // left untouched.
            String fileName = imageDir + name;
            File myCaptureFile = new File(fileName);
            try {
                myCaptureFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            LogUtil.d("---------xiangji-------------" + fileName);
            try {
                out = new FileOutputStream(fileName);
                // Written as a JPEG at quality 100. The stream is flushed and closed in finally
                // whether or not compress ran.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);// 把数据写入文件

            } catch (FileNotFoundException e) {
                LogUtil.e(e.getMessage());
                mHandler.sendEmptyMessage(10005);
                return;
            } finally {
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        LogUtil.e(e.getMessage());
                    }
                }
            }
            // The upload runs only when the output file could be opened.
            uploadFile("avatar", fileName);
        }

    }

    /**
     * Cropped avatar, set by getImageToView and read later by mHandler.
     */
    private Bitmap bitmap;
    /**
     * Path of the camera output, set in choosePic and read when the 1005 result arrives.
     */
    private String fileName;
    /**
     * Folder under external storage that holds camera output, crop placeholder files and saved
     * avatars.
     */
    private String imageDir = Environment.getExternalStorageDirectory() + "/bu54/teacheronline/";

    /**
     * Returns without a request when either argument is empty. Otherwise the multipart post sends
     * the file with certType and the cached token, and the callback reports back only through
     * mHandler message codes.
     */
    private void uploadFile(final String fileType, String filePath) {
        if (TextUtils.isEmpty(fileType) || TextUtils.isEmpty(filePath)) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("certType", fileType);
        params.put("token", GlobalCache.getInstance().getToken());
        HttpUtils_2.postPic(mActivity,"ubus/services/uploadFile", params, filePath, new IHttpCallback() {

            @Override
            public void httpCallback(int status, String response) {
                try {
                    JSONObject res = new JSONObject(response);
                    // HTTP OK with status "success" and data holding fileId and path updates the
                    // cached avatar and sends 20001. Any other status value sends 10005, and a
                    // missing status key sends 10002 with Error_msg. A non-OK HTTP status sends
                    // 10005. Any exception, such as a reply that is not JSON or a missing
                    // Error_msg key, also ends in 10005 through the catch.
                    if (status == HttpUtils_2.HTTP_STATUS_OK) {
                        if (res.has("status")) {
                            if (res.get("status").equals("success")) {
                                JSONObject data = res.getJSONObject("data");
                                // When success arrives but data lacks fileId or path, no message
                                // is sent and no toast appears.
                                if (data != null && data.has("fileId") && data.has("path")) {
                                    String path = data.getString("path");
                                    LogUtil.d("path == " + path);
                                    if (GlobalCache.getInstance().getAccount() != null) {
                                        if (GlobalCache.getInstance().getAccount() != null) {
                                            GlobalCache.getInstance().getAccount().setAvatar(path);
                                        }
                                    }

                                    // The path is written to both the cached Account and its
                                    // TeacherDetail, so code reading either one sees the new
                                    // avatar.
                                    if (GlobalCache.getInstance().getAccount() != null && GlobalCache.getInstance().getAccount().getTeacherDetail() != null) {
                                        GlobalCache.getInstance().getAccount().getTeacherDetail().setAvatar(path);
                                    }

                                    data.getLong("fileId");

                                    Message msg = new Message();
                                    msg.what = 20001;
                                    msg.obj = fileType;
                                    mHandler.sendMessage(msg);
                                }
                            } else {
                                mHandler.sendEmptyMessage(10005);
                            }
                        } else {
                            Message msg = new Message();
                            msg.what = 10002;
                            msg.obj = res.get("Error_msg");
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        mHandler.sendEmptyMessage(10005);
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                    mHandler.sendEmptyMessage(10005);
                }
            }
        });
    }

    /**
     * Shows the avatar upload toasts: 20001 for success, 10002 for failure with the server's
     * message, and 10005 for failure without details.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 20001:
                    // Shows the locally cropped bitmap with rounded corners, not an image fetched
                    // from the uploaded path.
                    mImageViewHead.setImageBitmap(CreateRoundBitmap.getRoundedCornerBitmap(bitmap));
                    Toast.makeText(mActivity, "修改头像成功", Toast.LENGTH_SHORT).show();
                    break;
                case 10002:
                    Toast.makeText(mActivity, "修改头像失败，" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 10005:
                    Toast.makeText(mActivity, "修改头像失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;

            }
        }
    };



    /**
     * Starts the system crop activity with request code 2 for a 1:1 area scaled to 100 by 100
     * pixels. The bitmap comes back in the result extras through return-data, which getImageToView
     * relies on.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("scale", true);
        DateFormat df = new DateFormat();
        String name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        File file = new File(imageDir);
        if (!file.exists()) {
            file.mkdirs();// 创建文件夹
        }
        String fileName = imageDir + name;
        File myCaptureFile = new File(fileName);
        try {
            myCaptureFile.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 2);
    }


    private long exitTime = 0;

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View v) {
        // Taps guarded by isLogined open the login screen instead when no account is cached;
        // wallet and orders make the same check inline with checkLoginState.
        switch (v.getId()) {
            case R.id.button_back:
                mActivity.finish();
                break;
            case R.id.ab_standard_rightlay:// 设置
                if (isLogined()) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, SettingActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_head_img://用户头像
                choosePic();
                break;
            // The null check uses the account field, but the role is read from GlobalCache again.
            case R.id.layout_info://用户信息
                if (null != account) {
                    if (GlobalCache.getInstance().getAccount().isTeacher()) {
                        Intent intent = new Intent(mActivity, TeacherCenterListActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mActivity, StudentCenterActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.imageview_head_unlogin:
                Intent loginIntent = new Intent(mActivity, LoginActivity.class);
                startActivity(loginIntent);
                break;
            case R.id.button_login: {// 去登陆

                Intent intent = new Intent(mActivity, LoginActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.button_setting: {
                Intent intent = new Intent(mActivity, SettingActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_iam_teacher: {
                Intent intent = new Intent(mActivity, RegisterTeacherActivity.class);
                // Passes the cached mobile number, which the registration screen receives as
                // phone_num.
                intent.putExtra("phone_num", GlobalCache.getInstance().getAccount().getMobileNum());
                startActivity(intent);
                break;
            }
            case R.id.myWallet_linear: {

                MobclickAgent.onEvent(mActivity, "mywallet");
                if (checkLoginState()) {
                    Intent intent = new Intent(mActivity, WalletPagerActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.order_linear: {
                MobclickAgent.onEvent(mActivity, "myorder");
                if (checkLoginState()) {
                    Intent intent = new Intent(mActivity, MyOrderListActivity.class);
                    startActivityForResult(intent, 0);
                } else {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.layout_stu_teahers:
                if (isLogined()) {
                    Intent intent = new Intent(mActivity, MyTeacherActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_teacher_students://我的学员列表
                MobclickAgent.onEvent(mActivity, "mystudent");
                if (isLogined()) {
                    Intent intent = new Intent(mActivity, MyStudentActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_my_coupon://优惠券
                if (isLogined()) {
                    Intent intent = new Intent(mActivity, MyCouponActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_my_evaluation: {// 我的评价
                MobclickAgent.onEvent(mActivity, "myComment");
                if (isLogined()) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, SnratingRecord.class);
                    startActivity(intent);
                }

                break;
            }
            case R.id.layout_share: {// 告诉朋友
                MobclickAgent.onEvent(mActivity, "tellFriends");
                // loadToH5View prefixes the share URL with the WAP address before opening it.
                loadToH5View("优惠券", GlobalCache.getInstance().getShareUrl());
                break;
            }
            // Asks for confirmation first, because the dialog text warns that becoming a teacher
            // cannot be undone; only the positive button opens registration.
            case R.id.rl_my_tobteacher: {//成为老师
                if (isLogined()) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
                    builder.setMessage("世上没有后悔药哦！如认证成为老师，将无法返回学生身份，是否立即认证？");
                    builder.setTitle("温馨提示");
                    builder.setPositiveButton("立即认证", new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            Intent intent = new Intent(mActivity, RegisterTeacherActivity.class);
                            intent.putExtra("phone_num", GlobalCache.getInstance().getAccount().getMobileNum());
                            startActivity(intent);
                            arg0.dismiss();
                            arg0.cancel();
                        }
                    });
                    builder.setNegativeButton("稍后认证",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    dialog.cancel();
                                }
                            });
                    builder.create().show();
                }
                break;
            }
            default:
                break;
        }
    }

    private WeiXinShareContent weixinContent;

    /**
     * Opens the share dialog activity with the extra "intent" set to 1, using the dialog_enter
     * animation.
     */
    private void showCustomUI() {
        Intent intent = new Intent();
        intent.setClass(mActivity, ShareDialogActivity.class);
        intent.putExtra("intent", 1);
        startActivity(intent);
        mActivity.overridePendingTransition(R.anim.dialog_enter, 0);
    }

    /**
     * Opens the H5 screen with the given title and a URL made of the WAP address followed by url.
     */
    private void loadToH5View(String title, String url) {
        Intent intent = new Intent(mActivity, H5MainActivity.class);
        intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, title);
        intent.putExtra(H5MainActivity.FLAG_URL_FILED, GlobalCache.getWAP_ADDRESS() + url);
        startActivity(intent);
    }

    /**
     * Returns true whenever an account is cached, without checking isLogin, and refreshes the
     * account field as a side effect.
     */
    private boolean checkLoginState() {
        account = GlobalCache.getInstance().getAccount();
        if (null == account) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Works like checkLoginState but also opens the login screen when no account is cached, so
     * callers only need to act on true.
     */
    private boolean isLogined() {
        boolean flag = true;
        if (!checkLoginState()) {
            flag = false;
            Intent intent = new Intent(mActivity, LoginActivity.class);
            startActivity(intent);
        }
        return flag;
    }

    private void requestStudentInfo() {
        StudentProfileSVO request = new StudentProfileSVO();
        // The user id is cast to int for this request.
        request.setUser_id((int) GlobalCache.getInstance().getAccount().getUserId());
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(request);
        HttpUtils_2.httpPost(mActivity,"api/student/profile/seconde/get/", zJsonRequest, studentDetailCallBack);
    }

    private void requestTeacherInfo() {
        DetailRequest teacherInfoRequest = new DetailRequest();
        teacherInfoRequest.setUserId(String.valueOf(GlobalCache.getInstance().getAccount().getUserId()));
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(teacherInfoRequest);
        HttpUtils_2.httpPost(mActivity,"api/teacher/profile/detail", zJsonRequest, teacherDetailCallBack);
    }

    /**
     * Second try for teachers whose detail request returned nothing. It sends the bare user id
     * string, with objId "String", to another endpoint, and accountInfoCallBack treats the reply
     * as a TeacherDetail.
     */
    private void requestUserAccontInfo() {
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(String.valueOf(GlobalCache.getInstance().getAccount().getUserId()));
        zJsonRequest.setObjId("String");
        HttpUtils_2.httpPost(mActivity,"api/teacher/second/teacher/individual/ceter/get/", zJsonRequest, accountInfoCallBack);
    }

    /**
     * Fills the header from fresh teacher data: the red tip first, then the default head image
     * followed by the remote avatar, then the name with the level from getNewLevel, then the ID.
     */
    private void setTeacherInfo(TeacherDetail detail) {
        if (detail != null) {
            setRedTip(detail);
            Account account = GlobalCache.getInstance().getAccount();
            if (null != account) {
                ImageUtil.setDefaultImage(mImageViewHead, account.getGender(), account.getRole());
            }
            ImageLoader.getInstance(mActivity).DisplayImage(true, detail.getAvatar(), mImageViewHead);

            detail.getAvgScore();
            String strName = "";
            if (!TextUtils.isEmpty(detail.getNickname())) {
                strName = detail.getNickname();
            }
            if (!TextUtils.isEmpty(detail.getNickname()) && !TextUtils.isEmpty(detail.getNewLevel())) {
                strName = detail.getNickname() + "(" + detail.getNewLevel() + ")";
            }

            mTextViewUserName.setText(strName);
            // The ID shown here comes from the detail and replaces the one refreshUI took from the
            // cached account.
            tvUserId.setText("ID:" + detail.getUserId());
        }
    }

    /**
     * Overwrites the avatar and name set by refreshUI with the student profile from the server.
     */
    private BaseRequestCallback studentDetailCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object object) {
            StudentProfileSVO studentDetail = (StudentProfileSVO) object;
            if (studentDetail != null) {
                ImageLoader.getInstance(mActivity).DisplayImage(true, studentDetail.getAvatar(), mImageViewHead);
                mTextViewUserName.setText(studentDetail.getNickname());
                if (studentDetail.getUser_id() != null) {
                }
            }
        }
    };
    /**
     * A null detail triggers requestUserAccontInfo as a second try; a non-null one fills the
     * header.
     */
    private BaseRequestCallback teacherDetailCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object object) {
            TeacherDetail detail = (TeacherDetail) object;
            if (detail != null) {
                setTeacherInfo(detail);
            } else {
                requestUserAccontInfo();
            }
        }
    };
    
    private BaseRequestCallback accountInfoCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object object) {
            TeacherDetail detail = (TeacherDetail) object;
            // A null reply leaves the header as refreshUI set it, with no further retry.
            if (detail != null) {
                setTeacherInfo(detail);
            }
        }
    };

    private RelativeLayout mLayoutHeadImg;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Hides the red tip only when all eleven profile fields are filled: nickname, cName, gender,
     * techRangeId (non-null), famous_tag, mobile, address, grade, tag, adContent and protection.
     * If any one of them is empty, for example everything but protection, the tip stays visible.
     */
    private void setRedTip(TeacherDetail mDetail) {

    	String nickname = mDetail.getNickname();
    	String cName = mDetail.getcName();
    	String gender = mDetail.getGender();
    	
    	Integer techRangeId = mDetail.getTechRangeId();
    	String famous_tag = mDetail.getFamous_tag();
    	String mobile = mDetail.getPriMobile();
    	String addr = mDetail.getDisplayAddr();
    	String grade = mDetail.getGrade();
    	
    	String tag = mDetail.getTag();
    	String adContent = mDetail.getAdContent();
    	String protection = mDetail.getProtection();
    	
    	if(!TextUtils.isEmpty(nickname)&&!TextUtils.isEmpty(cName)){
    		if(!TextUtils.isEmpty(gender)){
    			if(null != techRangeId){
    				if(!TextUtils.isEmpty(famous_tag)&&!TextUtils.isEmpty(mobile)){
    					if(!TextUtils.isEmpty(addr)&&!TextUtils.isEmpty(grade)){
    						if(!TextUtils.isEmpty(tag)&&!TextUtils.isEmpty(adContent)&&!TextUtils.isEmpty(protection)){
    							mImageViwRedTip.setVisibility(View.GONE);
    							return;
    						}
    					}
    				}
    			}
    		}
    	}
    		mImageViwRedTip.setVisibility(View.VISIBLE);
    }


}
