/*
 * Binds a list of PayOrderResponseVO orders to item_order rows. For each row it picks icons, two
 * info lines and a status label from the order's type and payment fields, and a row click opens a
 * detail screen that depends on the type. Cancel and delete actions are not carried out here: they
 * are posted to the Handler passed to the constructor as message what=1, with the order id in obj.
 * Re-ordering runs as a chain: showDialog requests the teacher profile, its callback stores it and
 * posts 10004 to mhandler, and mhandler then requests the teacher's courses and opens
 * AboutClassActivity. copyCourse fetches start date and week data, guarded by isLoading, before
 * copyNextStep opens CopyCourseActivity.
 */
package com.bu54.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.AboutClassActivity;
import com.bu54.CopyCourseActivity;
import com.bu54.MyOrderdDetail;
import com.bu54.MyOrderdDetailCourseCard;
import com.bu54.MyOrderdDetailYuyueCard;
import com.bu54.OrderPaySelectPayChannel;
import com.bu54.bean.Account;
import com.bu54.bean.CopyOrderBean;
import com.bu54.bean.CourseSchedule;
import com.bu54.data.PickCourseOrderItem;
import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.net.vo.DateAndWeekVO;
import com.bu54.net.vo.DetailRequest;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.vo.TeacherCourseDetailVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.NetUtil;
import com.bu54.util.SharePayActivity;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomDialog;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private LayoutInflater inflater;
    /**
     * Backing list, held by reference from the caller; getCount, getView and onItemClick all index
     * into it directly.
     */
    private List<PayOrderResponseVO> mAllOrderList;
    private Context context;
    private boolean isEdit;
    private boolean isAllChecked;
    /**
     * Owner's handler. It receives what=1 messages carrying an order id, both from RequestCancel
     * and from the delete button in showDialog.
     */
    private Handler handler;
    /**
     * Progress dialog for the re-order chain. Every callback that ends a request cancels it and
     * sets it to null, so a second callback finds null and skips the cancel.
     */
    private BuProcessDialog pd;
    private Account account;
    private long userId;
    private Button button_cancle_alert;
    /**
     * Teacher profile stored by teacherDetailCallBack and later forwarded to AboutClassActivity as
     * the teacher_detail extra.
     */
    private TeacherDetail detail;
    /**
     * Teacher id chosen in showDialog; mhandler parses it to int when message 10004 arrives.
     */
    private String teacherId_select;
    private CourseSchedule mTeacherCourse;
    private String study_type;
    private String studentName;
    private String teachermodel;
    /**
     * Source list for generateRequestOrderData, which flattens each item's orderSchedule into the
     * schedule_data extra.
     */
    private ArrayList<PickCourseOrderItem> orderScheduleItem = new ArrayList<PickCourseOrderItem>();
    private BuProcessDialog mDialog;

    /**
     * Second step of the re-order chain. Message 10004 is sent only by
     * teacherDetailCallBack.onSuccess, after detail has been stored. Integer.parseInt throws
     * NumberFormatException if teacherId_select is not a decimal integer.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // teacher detail loaded
                case 10004:
                    requestAllCourse(context, Integer.parseInt(teacherId_select));
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Reads the logged-in account from GlobalCache and keeps its user id for copyCourse. The
     * cached account must be non-null, or getUserId throws.
     */
    public MyOrderListAdapter(Context ctx, List<PayOrderResponseVO> allOrderList, Handler handler) {
        this.mAllOrderList = allOrderList;
        this.context = ctx;
        this.handler = handler;
        this.inflater = LayoutInflater.from(ctx);
        account = GlobalCache.getInstance().getAccount();
        userId = account.getUserId();
    }

    /**
     * Replaces only the list reference; the caller must call notifyDataSetChanged for the rows to
     * redraw.
     */
    public void setData(List<PayOrderResponseVO> allOrderList) {
        mAllOrderList = allOrderList;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void setCheckAll(boolean isAllChecked) {
        this.isAllChecked = isAllChecked;
    }

    @Override
    public int getCount() {
        return mAllOrderList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mAllOrderList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Uses the row position as the id, so ids are not stable across data changes.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        // Standard holder pattern: views are looked up once per inflated row and cached in its
        // tag, so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_order, null);
            holder.textViewSubject = (TextView) convertView.findViewById(R.id.textview_subject);
            holder.pay_status = (TextView) convertView.findViewById(R.id.textview_status);

            holder.imageviewIcon1 = (ImageView) convertView.findViewById(R.id.imageview_icon_1);
            holder.imageviewIcon2 = (ImageView) convertView.findViewById(R.id.imageview_icon_2);
            holder.textviewInfo1 = (TextView) convertView.findViewById(R.id.textview_info_1);
            holder.textviewInfo2 = (TextView) convertView.findViewById(R.id.textview_info_2);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PayOrderResponseVO bean = mAllOrderList.get(position);

        // Every type branch sets both icons and both info texts, so a recycled row never keeps
        // values from its previous order. Type 0 is home tutoring, 1 a course package card and 4
        // an appointment card; any other type falls to the last branch.
        if ("0".equalsIgnoreCase(bean.getType())) {
            // 家教

            holder.imageviewIcon1.setImageResource(R.drawable.icon_order_time);
            holder.imageviewIcon2.setImageResource(R.drawable.icon_order_address);

            // Shows the date range as start, the character 至 ("to"), then end. For example, start
            // "A" and end "B" give "A至B".
            holder.textviewInfo1.setText(bean.getStart_date() + "至" + bean.getEnd_date());
            holder.textviewInfo2.setText(bean.getAddress());
        } else if ("1".equalsIgnoreCase(bean.getType())) {
            // 套餐卡
            holder.imageviewIcon2.setImageResource(R.drawable.icon_order_price);
            holder.imageviewIcon1.setImageResource(R.drawable.icon_order_totalhours);
            holder.textviewInfo2.setText("总价：" + bean.getAmount() + "元");
            holder.textviewInfo1.setText("总课时数:" + bean.getTotal_hours() + "小时");

        } else if ("4".equalsIgnoreCase(bean.getType())) {
            // 预约卡
            holder.imageviewIcon1.setImageResource(R.drawable.icon_order_time);
            holder.imageviewIcon2.setImageResource(R.drawable.icon_order_address);
            holder.textviewInfo1.setText(bean.getDoor_time());
            holder.textviewInfo2.setText(bean.getAddress());

        } else {
            holder.imageviewIcon2.setImageResource(R.drawable.icon_order_price);
            holder.imageviewIcon1.setImageResource(R.drawable.icon_order_totalhours);
            holder.textviewInfo2.setText("总价：" + bean.getAmount() + "元");
            holder.textviewInfo1.setText("总课时数:" + bean.getTotal_hours() + "小时");
        }

        // Both names start as empty strings, so null and empty values are treated alike. Teacher
        // "A" with subject "B" shows "A(B)"; with only one of them present, that one is shown
        // alone; with neither, the title is cleared.
        String subjectName = "";
        String teacherName = "";
        if (!TextUtils.isEmpty(bean.getSubjectName()))
            subjectName = bean.getSubjectName();
        if (!TextUtils.isEmpty(bean.getTeacherName()))
            teacherName = bean.getTeacherName();

        if (!TextUtils.isEmpty(teacherName) && !TextUtils.isEmpty(subjectName)) {
            holder.textViewSubject.setText(teacherName + "(" + subjectName + ")");
        } else if (!TextUtils.isEmpty(teacherName)) {
            holder.textViewSubject.setText(teacherName);
        } else if (!TextUtils.isEmpty(subjectName)) {
            holder.textViewSubject.setText(subjectName);
        } else {
            holder.textViewSubject.setText("");
        }

        // Any isxxzf value other than "0" shows the offline-payment label, whatever the status.
        // This includes null, because "0".equalsIgnoreCase(null) is false.
        if (!"0".equalsIgnoreCase(bean.getIsxxzf())) {
            holder.pay_status.setText("线下支付");
        } else {
            if ("4".equalsIgnoreCase(bean.getType())) {
                // 预约卡
                String yystatus = bean.getYystatus();
                holder.pay_status.setText(yystatus);
            } else {
                // homeOrder, courseCardOrder
                if (!TextUtils.isEmpty(bean.getStatus())) {
                    // Maps status codes to labels: 0 unpaid, 1 paid, 2 expired, 3 cancelled, any
                    // other non-empty value "unknown status". An empty or null status clears the
                    // label.
                    if ("0".equals(bean.getStatus())) {
                        // 未支付
                        holder.pay_status.setText("未支付");

                    } else if ("1".equals(bean.getStatus())) {
                        // 已支付
                        holder.pay_status.setText("已支付");
                    } else if ("2".equals(bean.getStatus())) {
                        // 已失效
                        holder.pay_status.setText("失效");
                    } else if ("3".equals(bean.getStatus())) {
                        // 已取消
                        holder.pay_status.setText("已取消");
                    } else {
                        holder.pay_status.setText("未知状态");
                    }

                } else {
                    holder.pay_status.setText("");
                }

            }
        }

        return convertView;
    }

    /**
     * 请求老师详细信息
     */
    private void requestTeacherInfo(Context context, String teacherId) {
        // Posts a DetailRequest whose userId is the teacher id to the profile endpoint. The result
        // goes to teacherDetailCallBack, which continues the chain through mhandler.
        DetailRequest requestVO = new DetailRequest();
        requestVO.setUserId(teacherId);
        ZJsonRequest zjsonRequest = ZJsonRequest.getDefault();
        zjsonRequest.setData(requestVO);
        HttpUtils_2.httpPost(context, "api/teacher/profile/detail/filterPrivacy", zjsonRequest, teacherDetailCallBack);
    }

    /**
     * On success it stores the profile in detail before posting 10004, so requestAllCourse can
     * read it. On error or finish it only dismisses pd, so the chain stops there.
     */
    private BaseRequestCallback teacherDetailCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int status, Object object) {
            detail = (TeacherDetail) object;
            mhandler.sendEmptyMessage(10004);
        }

        @Override
        public void onError(int status, String msg) {
            if (pd != null) {
                pd.cancel();
                pd = null;
            }
        }

        @Override
        public void onFinshed(int status, Object object) {
            // Calls the base handling first, then dismisses any progress dialog still showing.
            super.onFinshed(status, object);
            if (pd != null) {
                pd.cancel();
                pd = null;
            }
        }

    };

    /**
     * Click listener that forwards its order id to the owner's handler as what=1, leaving the
     * actual cancellation to the owner.
     */
    class RequestCancel implements View.OnClickListener {

        private String mOrderId;

        public RequestCancel(String s_id) {
            this.mOrderId = s_id;
        }

        @Override
        public void onClick(View arg0) {
            Message message = new Message();
            message.what = 1;
            message.obj = mOrderId;
            handler.sendMessage(message);

        }

    }

    /**
     * Carries the order data needed either to pay or to re-order, captured when the listener is
     * created.
     */
    class RequestPay implements View.OnClickListener {

        private String orderId;
        private Context context;
        private String totalPrice;
        private String teacherId;
        private String status;

        public RequestPay(String orderId, String teacherId, String totalPrice, Context context, String status) {
            this.orderId = orderId;
            this.context = context;
            this.totalPrice = totalPrice;
            this.teacherId = teacherId;
            this.status = status;
        }

        @Override
        public void onClick(View arg0) {
            // A status of "4" opens the delete or re-order dialog; every other status goes
            // straight to the payment channel screen.
            if ("4".equals(status)) {
                showDialog(context, orderId, teacherId, totalPrice);
            } else {
                payOrder(context, orderId, teacherId, totalPrice);
            }
        }
    }

    /**
     * Opens SharePayActivity through OpenWXPay, using the outer adapter's userId rather than a
     * value captured here.
     */
    class RequestOtherPay implements View.OnClickListener {

        private String orderId;
        private Context context;
        private String totalPrice;

        public RequestOtherPay(String orderId, String totalPrice, Context context) {
            this.orderId = orderId;
            this.context = context;
            this.totalPrice = totalPrice;
        }

        @Override
        public void onClick(View arg0) {
            OpenWXPay(orderId, userId, totalPrice);

        }
    }

    /**
     * 是否继续预约
     * @param mcontext
     * @param totalPrice
     * @param teacherId
     * @param orderId
     */
    public void showDialog(final Context mcontext, final String orderId, final String teacherId, final String totalPrice) {
        // Builds a two-button dialog. The negative button posts the same what=1 message as
        // RequestCancel. The positive button starts the re-order chain through requestTeacherInfo.
        CustomDialog.Builder builder = new CustomDialog.Builder(mcontext);
        builder.setMessage("该订单上课时间已过,您可进行以下操作");
        builder.setTitle(mcontext.getResources().getString(R.string.dialog_tittle_notice));
        builder.setNegativeButton("删除订单", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                Message message = new Message();
                message.what = 1;
                message.obj = orderId;
                handler.sendMessage(message);
                if (dialog != null) {
                    dialog.dismiss();
                    dialog.cancel();
                }
            }
        });

        builder.setPositiveButton("重新下单",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        // When offline it shows a toast and returns before dismissing, so the
                        // dialog stays open and no request is sent.
                        if (!NetUtil.isNetConnected(mcontext)) {
                            Toast.makeText(mcontext, "网络异常,请稍后重试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog.cancel();// 关闭dialog
                        }

                        // The profile request is sent before pd is shown and teacherId_select is
                        // assigned; its result returns asynchronously through
                        // teacherDetailCallBack and mhandler.
                        requestTeacherInfo(mcontext, teacherId);
                        pd = BuProcessDialog.showDialog(mcontext);
                        teacherId_select = teacherId;

                    }
                });
        builder.create().show();
    }

    /**
     * 去支付
     */
    public void payOrder(Context mcontext, String orderId, String teacherId, String totalPrice) {
        // Passes the order id under the key "tadeNum", plus the teacher id and price, to the
        // payment channel screen.
        Intent intent = new Intent(mcontext, OrderPaySelectPayChannel.class);
        intent.putExtra("tadeNum", orderId);
        intent.putExtra("teacherId", teacherId);
        intent.putExtra("tradePrice", totalPrice);
        mcontext.startActivity(intent);
    }

    /**
     * 请求老师所有课程
     */
    private void requestAllCourse(final Context context, int teacherId) {
        // Sends the bare int teacher id as the request data, not a wrapper object like
        // requestTeacherInfo does.
        ZJsonRequest zjsonRequest = ZJsonRequest.getDefault();
        zjsonRequest.setData(teacherId);
        HttpUtils_2.httpPost(context, "api/second/teacher/course/info/", zjsonRequest,
                new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int status, Object object) {
                        // The callback delivers the parsed response as an Object; it is cast to a
                        // list of course details.
                        ArrayList<TeacherCourseDetailVO> teacherCourseDetailVOList = (ArrayList<TeacherCourseDetailVO>) object;
                        if (pd != null) {
                            pd.cancel();
                            pd = null;
                        }
                        // Navigation needs three things: a non-null list, a logged-in user and a
                        // non-null converted schedule. A null schedule shows a long toast instead;
                        // a null list or a logged-out user does nothing beyond dismissing pd.
                        if (teacherCourseDetailVOList != null) {
                            mTeacherCourse = CourseSchedule
                                    .fromTeacherCourseDetails(teacherCourseDetailVOList);
                            if (GlobalCache.getInstance().isLogin()) {
                                if (mTeacherCourse != null) {
                                    Intent ii = new Intent(context, AboutClassActivity.class);
                                    ii.putExtra("course_schedule_data", mTeacherCourse);
                                    ii.putExtra("teacher_detail", detail);
                                    ii.putExtra("schedule_data",
                                            generateRequestOrderData());
                                    context.startActivity(ii);
                                } else {
                                    Toast.makeText(context,
                                            "\u8be5\u8001\u5e08\u8fd8\u6ca1\u53d1\u5e03\u8bfe\u7a0b",
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int status, String msg) {
                        if (pd != null) {
                            pd.cancel();
                            pd = null;
                        }
                    }

                });
    }

    /**
     * 生成预订单数据
     */
    private ArrayList<CourseScheduleVO> generateRequestOrderData() {
        // Returns null when orderScheduleItem is empty. Otherwise it returns all non-null
        // orderSchedule lists concatenated in item order, for example items with 2 and 3 entries
        // give 5.
        ArrayList<CourseScheduleVO> orderScheduleData = null;
        if (orderScheduleItem.size() > 0) {
            orderScheduleData = new ArrayList<CourseScheduleVO>();
            for (PickCourseOrderItem item : orderScheduleItem) {
                if (item.orderSchedule != null)
                    orderScheduleData.addAll(item.orderSchedule);
            }
        }

        return orderScheduleData;
    }

    private void showRegisterSuccess(final Context context) {
        LayoutInflater factory = ((Activity) context).getLayoutInflater();
        View layout = factory.inflate(R.layout.request_pay_alert, null);
        Button button_cancle_alert = (Button) layout.findViewById(R.id.button_cancle_alert);
        ImageView request_weixin = (ImageView) layout.findViewById(R.id.request_weixin);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog alertDialog = builder.setView(layout).create();
        alertDialog.show();

        button_cancle_alert.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    alertDialog.cancel();
                }

            }
        });

        request_weixin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    alertDialog.cancel();
                }

            }
        });

    }

    /**
     * Starts SharePayActivity with the name, the price and a page URL that ends with the order id
     * as the payorderId query value. The context must be an Activity for the
     * overridePendingTransition cast.
     */
    public void OpenWXPay(String orderId, long uid, String price) {
        Intent intents = new Intent();
        intents.setClass(context, SharePayActivity.class);
        intents.putExtra("name", studentName);
        intents.putExtra("price", price);
        intents.putExtra("url", "http://203.0.113.10:8080/bu54/second/payorder/info?payorderId=" + orderId);
        context.startActivity(intents);
        ((Activity) context).overridePendingTransition(R.anim.dialog_enter, 0);
    }

    /**
     * Caches the row's child views; created in getView and stored in the row's tag.
     */
    public class ViewHolder {

        public ImageView imageviewIcon1;
        public ImageView imageviewIcon2;
        public TextView textViewSubject;
        public TextView textviewInfo1;
        public TextView textviewInfo2;
        public TextView pay_status;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Shifts the clicked position down by one before indexing, so list row 1 maps to order 0.
        position = position - 1;
        PayOrderResponseVO bean = mAllOrderList.get(position);
        String orderId = bean.getOrderId();
        String status = bean.getStatus();
        String teacherId = bean.getTeacherId();
        String iskexuke = bean.getIskexuke();
        // Routes by type in the same way as getView. Home tutoring passes separate id, status,
        // teacher and renewal extras and uses startActivity. All other types pass the whole order
        // bean and use startActivityForResult with request code 0, which requires an Activity
        // context.
        if ("0".equalsIgnoreCase(bean.getType())) {
            // 跳转家教课程详情
            Intent intent = new Intent(context, MyOrderdDetail.class);
            intent.putExtra("orderId", orderId);
            intent.putExtra("statue", status);
            intent.putExtra("teacherId", teacherId);
            intent.putExtra("iskexuke", iskexuke);
            context.startActivity(intent);
        } else if ("1".equalsIgnoreCase(bean.getType())) {
            // 跳转套餐卡课程详情
            Intent intent = new Intent(context, MyOrderdDetailCourseCard.class);
            intent.putExtra("orderItem", bean);
            ((Activity) context).startActivityForResult(intent, 0);

        } else if ("4".equalsIgnoreCase(bean.getType())) {
            // 跳转预约卡课程详情
            Intent intent = new Intent(context, MyOrderdDetailYuyueCard.class);
            intent.putExtra("orderItem", bean);
            ((Activity) context).startActivityForResult(intent, 0);

        } else {
            // 跳转课程课程详情
            Intent intent = new Intent(context, MyOrderdDetailCourseCard.class);
            intent.putExtra("orderItem", bean);
            ((Activity) context).startActivityForResult(intent, 0);

        }

    }


    /**
     * Requests start date and week data for the order, sending the current user id as a string.
     * While isLoading is true, repeat calls are dropped without sending anything.
     */
    public void copyCourse(PayOrderResponseVO por) {

        DetailRequest request = new DetailRequest();
        request.setUserId(userId + "");
        request.setOrderId(por.getOrderId());
        ZJsonRequest zjsonRequest = ZJsonRequest.getDefault();
        zjsonRequest.setData(request);

        if (!isLoading) {
            isLoading = true;
            HttpUtils_2.httpPost(context, "api/teacher/second/get/startDateAndWeek", zjsonRequest, new CallBack(por));
        }
    }

    private boolean isLoading = false;


    /**
     * Carries the order through the asynchronous request so copyNextStep receives the order that
     * started it. The no-argument constructor leaves por null.
     */
    class CallBack extends BaseRequestCallback{

        private PayOrderResponseVO por;
        public CallBack(){}

        public CallBack(PayOrderResponseVO por) {
            this.por = por;
        }

        @Override
        public void onSuccess(int status, Object object) {
            DateAndWeekVO dateAndWeekVO = (DateAndWeekVO) object;
            // A null response or a null week shows the "no further courses" toast instead of
            // continuing.
            if (dateAndWeekVO != null && dateAndWeekVO.getWeek() != null) {
                copyNextStep(dateAndWeekVO, por);
            }else{
                Toast.makeText(context,"此老师没有后续课程，请另外选择老师",Toast.LENGTH_SHORT).show();
            }
            isLoading = false;
        }

        @Override
        public void onError(int status, String msg) {
            if (pd != null) {
                pd.cancel();
                pd = null;
            }
            Toast.makeText(context,"请求失败",Toast.LENGTH_SHORT).show();
            // On error it dismisses pd, shows a failure toast and clears isLoading.
            isLoading = false;

        }

        @Override
        public void onFinshed(int status, Object object) {
            super.onFinshed(status, object);
            if (pd != null) {
                pd.cancel();
                pd = null;
            }
            // Clears isLoading again here, so every completion path re-enables copyCourse.
            isLoading = false;
        }
    }

    /**
     * Copies subject name, teacher name and course type from the order into a CopyOrderBean. It
     * then opens CopyCourseActivity with that bean and the fetched date and week data.
     */
    public void copyNextStep(DateAndWeekVO dateAndWeekVO, PayOrderResponseVO por){

        CopyOrderBean copyOrderBean = new CopyOrderBean();
        copyOrderBean.setSubjcetName(por.getSubjectName());
        copyOrderBean.setTeacherName(por.getTeacherName());
        copyOrderBean.setTeacherType(por.getCourse_type());

        Intent in = new Intent(context,CopyCourseActivity.class);

        in.putExtra("copyOrderBean", copyOrderBean);
        in.putExtra("dateAndWeekVO", dateAndWeekVO);
        context.startActivity(in);
    }
}
