/*
 * Holds the endpoint path and request-key constants used across the app, plus static helpers that
 * send HTTP requests and check whether a network is up. Each network helper (fire-and-forget GET,
 * raw-string POST, ZJson POST, multipart upload) queues its work on the shared 15-thread pool
 * `mThreadPool` and returns without waiting, so results arrive later through a callback.
 * Raw-string and upload requests hand the HTTP status and body to an IHttpCallback on the worker
 * thread. The ZJson path parses the body and routes the result to a BaseRequestCallback, which
 * runs on the UI thread when the Context is an Activity. Base addresses come from GlobalCache and
 * are prefixed to the relative paths declared here.
 */
package com.bu54.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.bu54.BaseActivity;
import com.bu54.application.Bu54Application;
import com.bu54.exception.NetErrorException;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.zjson.ZIJsonFactory;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.net.zjson.ZJsonResponse;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.nett.ClientError;
import com.bu54.nett.PacketError;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 请求第二服务器工具类
 */
public class HttpUtils_2 {
    /**
     * Parameter names used as form or JSON keys in request bodies; the class only provides the
     * strings, and callers build the bodies.
     */
    public static final String KEY_WIFI_MAC = "wifi_mac";
    public static final String KEY_OUTBOUNDTELNO = "outboundtelno";
    public static final String KEY_CONTENT = "content";

    // 服务器配置
    public static String SERVER_HOST = "http://203.0.113.10//api/ubus/second/services/userinfo/url";
    /**
     * These base-address fields are public and non-final, so other code can reassign them. The
     * request methods in this class read their base addresses from GlobalCache getters instead of
     * these fields.
     */
    public static String SERVER_ADDRESS = "http://www.tutor-host.example/api/";
    public static String URL_IMAGELOAD = "http://www.tutor-host.example/";
    public static String WAP_ADDRESS = "http://www.tutor-host.example/wap/";
    public static String UPLOAD_IMAGE = "http://www.tutor-host.example/api/";
    public static String THUMBNAIL_HOST = "http://www.tutor-host.example/";
    /**
     * Compared against the status line's code; any other code, including other 2xx codes, is
     * treated as not OK by the methods below.
     */
    public static final int HTTP_STATUS_OK = 200;
    /**
     * Connection and socket read timeouts, in milliseconds (5 s and 15 s), applied through
     * BasicHttpParams to each new client. postPic multiplies the socket timeout by four.
     */
    public static final int HTTPCONNECTIONTIMEOUT = 5000;
    public static final int HTTPSOCKETTIMEOUT = 15000;
    /**
     * Status values passed to IHttpCallback in place of an HTTP code. A real HTTP status is three
     * digits, so these small values cannot collide with one. postToUrl and postPic report 2 on
     * transport failure and 3 when the callback itself threw.
     */
    public static final int HTTP_INIT_ERROR = 1;
    public static final int HTTP_REQUEST_ERROR = 2;
    public static final int HTTP_PARSERESPONCE_ERROR = 3;
    public static final String URL_IMAGELOAD_FS = "fs";
    public static final String URL_IMAGELOAD_TYPE_JPG = ".jpg";
    public static final String URL_IMAGELOAD_TYPE_PNG = ".png";
    /**
     * Built once when the class is initialised, so a later change to BaseActivity.headIconHeight
     * is not picked up. With a height of 200 the value is "_200x1024".
     */
    public static final String URL_IMAGELOAD_SIZE = "_" + BaseActivity.headIconHeight+"x1024";
    // 线程池
    public static ThreadPoolExecutor mThreadPool = new ThreadPoolExecutor(15, 15, 5, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    /**
     * Endpoint paths relative to a base address; the caller appends them without inserting or
     * removing slashes.
     */
    public static final String FUNCTION_REGISTER = "ubus/services/register";
    public static final String FUNCTION_SIGNIN_NEW = "ubus/second/services/signIn";
    public static final String FUNCTION_SIGNIN = "ubus/services/signIn";
    public static final String FUNCTION_STATUS = "ubus/services/userinfo/status";
    public static final String FUNCTION_SIGNOUT = "ubus/services/signOut";
    public static final String FUNCTION_GETUSERBRIEF = "ubus/services/userinfo/getUserBrief";
    public static final String FUNCTION_VERTIFY_SMSCODE = "ubus/services/verificationSMSCode";
    public static final String FUNCTION_OBTAINCODE = "ubus/services/obtainCode";
    public static final String FUNCTION_CREATEOBTAINCODE = "ubus/services/createobtainCode/";
    /**
     * This path begins with "api/", so it only forms a sensible URL if the base it is appended to
     * does not already end in that segment.
     */
    public static final String FUNCTION_RECOMMENDED_TEACHERS = "api/second/robteacher";


    /**
     * Generic request constants: a JSON-dispatch endpoint plus the method/params and response
     * field names used by callers.
     */
    public static final String FUNCTION_PERFORMJSONREQUEST = "ubus/services/PerformJsonRequest";
    public static final String FUNCTION_GETUSERINFO = "ubus/services/userinfo/getUserInfo";
    public static final String KEY_METHOD = "method";
    public static final String KEY_PARAMS = "params";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_NAME = "name";
    /**
     * Response field names, case-sensitive, exactly as the server sends them.
     */
    public static final String KEY_ERRORCODE = "Error_code";
    public static final String KEY_ERRORMSG = "Error_msg";
    public static final String KEY_DATA = "data";
    public static final String KEY_OK = "ok";

    public static final String KEY_SYS_TYPE = "system_type";
    public static final String KEY_SYS_VER = "system_ver";
    public static final String KEY_DEVICE_NAME = "device_name";

    public static final String FUNCTION_CONNECTDEVICE = "ubus/services/connectDevices";
    public static final String FUNCTION_DELNODISTURBHOUR = "ubus/services/userinfo/delNoDisturbHour";
    public static final String FUNCTION_EDITNODISTURBHOUR = "ubus/services/userinfo/editNoDisturbHour";

    public static final String FUNCTION_BINDBAIDUPUSH = "ubus/services/bindBaiduPush";

    public static final String FUNCTION_GRAB_TEACHER = "api/student/help/second/grab/teacher";
    public static final String KEY_USERID = "userid";
    public static final String KEY_PAGE = "page";
    public static final String KEY_PAGESIZE = "pagesize";
    public static final String FUNCTION_RESETLOGINPWD = "ubus/services/userinfo/resetLoginPwd";
    public static final String FUNCTION_RESETPAYPWD = "ubus/services/userinfo/resetPayPwd";
    public static final String FUNCTION_STUDENT_STUDY_CONFIRM = "api/student/study/add";
    public static final String KEY_OLDPWD = "oldpwd";
    public static final String KEY_NEWPWD = "newpwd";
    public static final String KEY_PASSWD = "passwd";
    public static final String KEY_PAYPASSWD = "paypasswd";
    public static final String KEY_ORDERID = "orderid";
    public static final String KEY_STUDENTID = "studentid";

    public static final String FUNCTION_FAMOUSE_TEACHER_LIST = "ubus/second/famouse/teacher/list";
    public static final String FUNCTION_CONFIRM_MEG = "api/user/pushmessage/update";
    public static final String FUNCTION_STUDENT_COURSE_STATUS = "api/student/study/lists";
    public static final String KEY_TYPE = "type";
    public static final String KEY_IDS = "ids";

    public static final String FUNCTION_STUDENT_COURSE_INFO = "api/student/course/info/";
    public static final String KEY_CLASSID = "classid";

    public static final String FUNCTION_MY_STUDENT_LIST = "api/user/student/list/";
    public static final String FUNCTION_MY_TEACHER_LIST = "api/user/teacher/list/";
    public static final String FUNCTION_USER_COMPLAINTEACHER = "api/user/complainteacher/";

    public static final String FUNCTION_USER_FOLLOW_LIST = "api/user/follow/list/";

    public static final String FUNCTION_TEACHER_DETAIL_HTML = "api/teacher/experience";
    public static final String FUNCTION_TEACHER_DETAIL_HTML2 = "api/teacher/detail";

    /**
     * Some paths begin with a slash and others do not. Because concatenation does no separator
     * handling, a base ending in "/" plus a leading "/" yields a double slash in the final URL.
     */
    public static final String FUNCTION_SERVICES_MSG = "/ubus/services/msg";

    public static final String FUNCTION_CONFIG_INFO = "/api/pay/iskq";
    public static final String FUNCTION_COPY_ORDER = "/api/user/pay/copyorder/";//获取可拷贝订单
    public static final String FUNCTION_COPY_ORDER_AMOUNT = "/user/order/amount";//获取可拷贝余额
    public static final String FUNCTION_RECOMMEND_TEACHER = "api/teacher/get/recommend/teacherinfo";

    /** 上课卡列表**/
    public static final String GET_USER_COURSECARD_LIST = "/api/user/coursecard/list";

    public static final String COURSECARD_SAVE_ORDER = "/api/user/coursecard/saveorder/";
    /** 上课卡老师列表**/
    public static final String COURSECARD_TEACHER_LIST = "/api/user/coursecard/teacher/lists";
    /** 上课卡学生列表**/
    public static final String COURSECARD_STUDENT_LIST = "/api/user/coursecard/student/lists";
    public static final String USER_COURSECARD_MSG_STUDENT = "/api/user/coursecard/msg/student";
    /** 上课详情**/
    public static final String STUDENT_COURSECARD_DETAIL = "/api/user/coursecarditem/list";
    public static final String STUDENT_COURSECARD_CONFIRM = "/api/user/coursecard/update";

    public static final String FUCTION_PAYORDER_INVOICES = "api/second/user/payorder/invoices";

    public static final String FUNCTION_ALL_ORDER_LIST = "api/user/pay/Order/list";//获取全部订单列表

    public static final String GET_CANCL_KE_STATUS = "/api/user/complainschedule/get";    //获取取消课状态
    public static final String CANCL_KE = "/api/user/complainschedule/";    //取消课
    public static final String KEY_IS_FINISH_CLASS = "is_finish_class";

    public static final String USER_COMMENT_RANDOM_MSG = "/api/user/snrating/random/msg";    // 请求随机消息


    //使用URLConnection作为访问器
    public static void HttpPost(String date, String surl) {
        // Runs synchronously on the calling thread, so it must not be called from the main thread.
        // It returns nothing, and every failure is swallowed after printing its stack trace.
        HttpURLConnection con = null;
        try {
            // Only a URL starting with the literal "http:" is used as given. Anything else,
            // including one beginning "https:", is appended to the WAP address from GlobalCache.
            if (!surl.startsWith("http:"))
                surl = GlobalCache.getWAP_ADDRESS() + surl;
            URL url = new URL(surl);    //根据URL对象打开一个链接
            con = (HttpURLConnection) url.openConnection();
            // The connect timeout is 5 * 3000 = 15000 ms; no read timeout is set here.
            con.setConnectTimeout(5 * 3000);
            con.setRequestMethod("GET");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.setRequestProperty("Content_length", "" + date.length());
            con.setDoOutput(true);    //向请求体写参数
            OutputStream ops = con.getOutputStream();
            // getBytes() uses the platform default charset. The stream is closed before connect()
            // and before the response code is read.
            ops.write(date.getBytes());
            ops.close();
            con.connect();
            // The response body is not read; on 200 the input stream is only opened and closed.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {    //判断响应状态
                con.getInputStream().close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, so the connection is released even when writing
            // or reading throws.
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * Fire-and-forget: the method returns at once, and the outcome is only logged from a pool
     * thread. No callback exists, so a caller cannot learn whether the request succeeded.
     */
    public static void httpGet(final String date, final String surl) {
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                String url = surl;
                // Same prefix rule as HttpPost: only a URL beginning with "http:" escapes being
                // appended to the WAP address.
                if (!url.startsWith("http:"))
                    url = GlobalCache.getWAP_ADDRESS() + surl;
                HttpGet httpGet = new HttpGet(url);
                // A new client is created for every call and its connection manager is shut down
                // in finally. No timeouts are set on this client.
                DefaultHttpClient httpClient = new DefaultHttpClient();
                try {
                    HttpResponse response = httpClient.execute(httpGet);
                    if (response.getStatusLine().getStatusCode() == HTTP_STATUS_OK) {
                        LogUtil.d("分享回调成功！！");
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }
            }
        });
    }


    /**
     * Order and payment endpoints; callers append identifiers or send bodies as each endpoint
     * requires.
     */
    public static final String FUNCTION_USER_PAY_PUTORDER_2 = "api/user/pay/addorder/";
    public static final String FUNCTION_USER_PAY_PUTORDER = "api/user/pay/putorder/";
    /**
     * 取消关注老师
     */
    public static final String FUNCTION_USER_UNFOLLOWTEACHER = "api/user/unfollowTeacher/";
    /**
     * Paths for pages under the WAP address rather than API calls.
     */
    public static final String WAP_DO_UPDATE = "do/homework/updateHomework/";
    public static final String WAP_INDEX_ASSISTANT = "do/teacherindex/index";
    public static final String WAP_ERROR_EXAM_LIST = "do/errorexam/getRecordList/";
    public static final String WAP_GROW_TREE = "do/grow/tree/";
    public static final String YUYUE_LIST = "/api/propose/list";
    public static final String WAP_RACTICE_PUBLISH = "do/ractice/index/";
    public static final String WAP_KNOWLEDGE_LIST = "do/knowledge/getList/";
    /**
     * wap学生端解析作业
     */
    public static final String WAP_HOMEWORK_MY_DOWN = "do/homework/parsing/";
    /**
     * 用户作业面板
     */
    public static final String WAP_HOMEWORK_MY = "do/user/homework/my/";
    /**
     * 用户作业面板（老师）
     */
    public static final String WAP_HOMEWORK_TEACHER = "do/user/homework/teacher/";
    public static final String WAP_HOMEWORK_MY_TODO = "do/homework/doHomework/";
    public static final String WAP_FAVORITE_MY = "do/user/favorite/my/";
    public static final String WAP_COMPLAIN_MY = "do/user/complain/my/";
    public static final String WAP_FAMOUS_TEACHER = "do/weibo/list/";
    public static final String FUNCTION_USER_FOLLOWTEACHER = "api/user/followTeacher/";
    public static final String FUNCTION_META_PROTECTION = "api/user/app/protectionList/";
    public static final String FUNCTION_TRUSTEESHIPPHONE = "api/user/app/trusteeshipPhone/";//获取400电话
    public static final String FUNCTION_USER_CALLING = "api/user/app/calling/";//外呼

    public static final String WAP_PK_LIST = "do/homework/pkList/";
    /**
     * 老师端方格，老师发布的课表
     */
    public static final String WAP_TEACHERPLAN_LIST = "do/teacherplan/list/";
    /**
     * 学生端方格，老师发布的课表
     */
    public static final String WAP_STUDENTPLAN_DETAIL = "do/knowledge/detail/";

    /**
     * 老师端发布的课表的详情
     */
    public static final String WAP_TEACHERPLAN_DETAIL = "do/teacherplan/detail/";
    /**
     * 老师端发布课表
     */
    public static final String WAP_TEACHERPLAN_PUBLISH = "do/teacherplan/publishPlan/";
    /**
     * 内容的上传的接口
     */
    public static final String FUNCTION_UPLOADFILES = "ubus/services/uploadFile";

    public static final String WAP_RACTICE_INDEX = "do/ractice/index/";
    public static final String WAP_DO_ASK = "do/ask/list/";
    public static final String WAP_DO_WEIBO = "do/weibo/list/";

    public static final String FUNCTION_GET_FOLLOW_TEACHER = "api/user/getfollowTeacher/";
    public static final String FUNCTION_SEARCH = "api/search/";
    public static final String FUNCTION_USER_PAY_NOPAYORDER = "api/user/pay/noPayOrder/";
    public static final String FUNCTION_USER_DEL_NOPAYORDER = "api/user/pay/delOrder/";
    public static final String FUNCTION_SENIOR = "api/search/senior/";
    public static final String FUNCTION_WALLET_ACCOUNTINFO = "api/user/pay/accountInfo/";
    public static final String FUNCTION_TEACHER_WALLET_ACCOUNTINFO = "api/user/pay/newaccountInfo/";

    public static final String FUNCTION_WALLET_DETAIL = "/api/user/pay/detail/";

    public static final String FUNCTION_WALLET_CARDLISTPAY = "api/user/pay/cardListPay/";
    public static final String FUNCTION_WALLET_DETAILPAY = "api/user/pay/detailPay/";
    /**
     * Deletes entries from the order list; compare FUNCTION_DELETE_ORDER further down, which uses
     * a different path.
     */
    public static final String FUNCTION_DELETE_ORDER_LIST = "api/second/user/pay/Order/del";

    public static final String FUNCTION_WALLET_ADDCARDPAY = "api/user/pay/addcardPay/";
    public static final String FUNCTION_DEL_BANK_CARD = "api/user/pay/delcardPay/";
    public static final String FUNCTION_INVOICES_INFO = "api/user/invoices/show/";
    public static final String FUNCTION_WALLET_VERIFYPAYPWD = "api/user/pay/verifypayPwd/";
    public static final String FUNCTION_WALLET_SETPAYPWD = "api/user/pay/setpayPwd/";
    public static final String FUNCTION_WALLET_WEIXIN_DD = "api/user/pay/wxPayOrder/";
    public static final String FUNCTION_WALLET_ALIPAYORDERPUSH_DD = "api/user/pay/alipayOrderPushDD/";
    public static final String FUNCTION_WALLET_UPMPORDERPUSH_DD = "api/user/pay/newUnPayOrder/";
    public static final String FUNCTION_WALLET_UPMPORDERPUSH_DD1 = "api/user/pay/upmpOrderPushDD/";
    public static final String FUNCTION_WALLET_WEIXINORDERPUSH_CZ = "/api/user/pay/wxPayRecharge/";
    public static final String FUNCTION_WALLET_ALIPAYORDERPUSH_CZ = "api/user/pay/alipayOrderPushCZ/";
    public static final String FUNCTION_WALLET_UPMPORDERPUSH_CZ = "/api/user/pay/newUnPayRecharge/";
    public static final String FUNCTION_WALLET_UPMPORDERPUSH_CZ1 = "api/user/pay/upmpOrderPushCZ/";
    public static final String FUNCTION_WALLET_UPMPBACK = "api/user/pay/upmpBack";
    public static final String FUNCTION_WALLET_PUTORDER = "api/user/pay/putorder/";
    public static final String FUNCTION_WALLET_BALANCEPAY = "api/user/pay/balancePay/";
    public static final String FUNCTION_WALLET_WITHDRAWPAY = "api/user/pay/withdrawPay/";
    public static final String FUNCTION_WALLET_OFFLINEPAY = "api/user/pay/offlinePay/";
    public static final String FUNCTION_TEACHER_PROFILE_EDIT = "api/teacher/profile/edit";
    public static final String FUNCTION_TEACHER_PROFILE_DETAIL = "api/teacher/profile/detail/filterPrivacy";

    public static final String FUNCTION_META_VERSION = "api/metadata/version/";
    public static final String FUNCTION_META_AREA = "api/user/app/getArea/";
    public static final String FUNCTION_META_TEACHERTAG = "api/teacher/tag/";
    public static final String FUNCTION_META_TEACHERFEE = "api/teacher/fee/";
    public static final String FUNCTION_META_TEACHERFEE_FAMOUSTAG = "api/teacher/second/teacher/famoustag/getall/";
    public static final String FUNCTION_META_GRADE = "api/subject/grade/list/";
    public static final String FUNCTION_META_SUBJECT_TYPE = "api/subject/gradetype/";
    public static final String FUNCTION_META_TEACHERLEVEL = "api/user/teacher/levelList/";
    public static final String FUNCTION_META_TEACHERMODEL = "api/user/app/teachModelList/";

    public static final String FUNCTION_TEACHERINDEX_BANNERS = "api/teacherindex/banners/";
    public static final String FUNCTION_TEACHER_STATISTICS = "api/teacher/statistics/";
    public static final String FUNCTION_USER_RECORD = "/api/user/record/";
    public static final String FUNCTION_TEACHER_SELFASSESSMENT_EDIT = "api/teacher/selfAssessment/edit";
    public static final String FUNCTION_TEACHER_EDUCATIONEX_DETAIL = "api/teacher/educationex/detail";
    public static final String FUNCTION_TEACHER_PROFILE_DETAIL_MYSELF = "api/teacher/profile/detail";
    public static final String FUNCTION_TEACHER_WORKEX_DETAIL = "api/teacher/workex/detail";
    public static final String FUNCTION_TEACHER_COURSE_INFO = "api/teacher/course/info/";
    public static final String FUNCTION_TEACHER_COURSE_DEL_NEW = "api/second/user/schedule/del";

    public static final String FUNCTION_TEACHER_COURSE_INFO_NEW = "api/second/teacher/course/info/";

    public static final String FUNCTION_TEACHER_ADCONTENT_EDIT = "api/teacher/adContent/edit";
    /**
     * The trailing slash lets callers append an identifier directly.
     */
    public static final String FUNCTION_TEACHER_COURSE_SAVE = "api/teacher/course/save/";

    public static final String FUNCTION_USERACCOUNT_INFO = "api/teacher/second/teacher/individual/ceter/get/";
    public static final String FUNCTION_UPLOADFILES_NEW = "ubus/second/services/uploadFile";
    public static final String FUNCTION_UPLOADFILES_TEACHACHIEVE = "api/teacher/second/teacher/teachachieve/uploadFile";
    //上传
    public static final String FUNCTION_UPLOADFILES_TEACHACHIEVE_SELECT = "api/teacher/second/teacher/teachachieveimg/byuserid";
    //查询

    public static final String FUNCTION_SEARCH_MAP = "api/search/map";
    public static final String FUNCTION_USER_MSG_LIST = "api/user/msg/list/";

    public static final String FUNCTION_CHANGE_LOGIN_PASSWORD = "ubus/services/resetLoginPassPwd";
    public static final String FUNCTION_USER_PUSH_MESSAGE = "api/user/pushmessage/";
    public static final String FUNCTION_TEACHER_COURSE_PRICESPACE = "api/teacher/course/pricespace/";
    public static final String FUNCTION_RESET_LOGIN_PASSWORD = "ubus/services/userinfo/resetLoginPwd/";
    public static final String FUNCTION_SETNODISTURBHOUR = "ubus/services/userinfo/setNoDisturbHour";
    public static final String FUNCTION_GETNODISTURBHOUR = "ubus/services/userinfo/getNoDisturbHour";
    public static final String FUNCTION_RESETPHONENUM = "ubus/services/userinfo/resetPhonenum";
    public static final String FUNCTION_SETVCARDINFO = "ubus/services/userinfo/setVCardInfo";
    public static final String FUNCTION_REGISTERFORTEACHERROLE = "ubus/services/userinfo/registerForTeacherRole";
    /**
     * Three registration variants with different prefixes ("ubus/services", "second/ubus/...",
     * "/ubus/second/..."); they resolve to distinct URLs.
     */
    public static final String FUNCTION_REGISTERFORTEACHERROLE_NEW = "second/ubus/services/userinfo/registerForTeacherRole";
    public static final String FUNCTION_REGISTERFORTEACHERROLE_EDIT = "/ubus/second/services/userinfo/edit";
    public static final String FUNCTION_GET_STATUS = "ubus/services/userinfo/getMdrStatus";
    public static final String FUNCTION_SNATING_LIST = "api/user/snrating/list/";
    public static final String FUNCTION_SECND_SNATING_LIST = "api/second/user/snrating/list/";
    public static final String FUNCTION_USER_SNRATING = "api/user/snrating/";
    public static final String FUNCTION_SECOND_USER_SNRATING = "api/second/user/snrating/";


    public static final String FUNCTION_RANKING_TEACHER_LIST = "api/user/ranking/teacher/list";
    public static final String FUNCTION_USER_UNFOLLOW_TEACHER_LIST = "api/user/unfollowTeacher/";

    public static final String FUNCTION_GET_USERS_INFO = "ubus/services/useraccounts/getUserInfo";
    public static final String FUNCTION_GET_USER_INFO = "ubus/services/useraccount/getUserInfo";

    public static final String FUNCTION_TEACHER_COURSE_COMMENT_ADD = "api/teacher/course/comment/add";
    public static final String FUNCTION_TEACHER_COURSE_COMMENT_LIST = "api/teacher/course/comment/list";
    public static final String FUNCTION_COUPON_LIST = "/api/user/coupon/list";
    public static final String FUNCTION_WAP_ADDRESS = "api/user/underconstruction";
    public static final String FUNCTION_COUPON_VALLIST = "/api/user/coupon/vallist";
    public static final String FUNCTION_COUPON_SAVE = "/api/user/coupon/save";


    public static final String FUNCTION_YUYUE_INFO = "api/order/info";//预约单详情
    public static final String FUNCTION_YUYUE_CONTENT = "api/update/table/content";
    public static final String FUNCTION_YUYUE = "api/user/yuyue/saveorder/";

    public static final String FUNCTION_GET_STUDY_INFO = "ubus/teacher/study/info";

    public static final String FUNCTION_GET_HOMEWORK_LIST = "api/homework/schooltime/second/list";

    public static final String FUNCTION_TEAHCER_HOMEWORK_LIST = "api/homework/schooltime/teacher/second/list";

    public static final String FUNCTION_GET_KNOWLEDGE_LIST = "api/homework/schooltime/second/student/plan/list";
    //学生端
    public static final String FUNCTION_TEAHCER_PLAN_LIST = "api/homework/schooltime/second/teacher/plan/list";
    //老师端


    public static final String FUNCTION_SHARE_INFO = "/api/share/info";//分享信息

    public static final String FUNCTION_SECOND_SNATING_DELETE = "api/second/user/snrating/del/";
    public static final String FUNCTION_USER_SNRATING_DEL = "api/user/snrating/del";
    public static final String FUNCTION_SECOND_USER_SNRATING_DEL_IMAGE = "api/second/user/snrating/del/img";

    public static final String BUMANYI_REASON = "/api/update/table/content";
    public static final String COPY_ORDER = "api/teacher/second/get/startDateAndWeek";
    public static final String FUCTION_PROTECTION_EDIT = "api/teacher/teach/prtection/edit/";
    public static final String FUCTION_STUDENT_PROFILE_EDIT = "api/student/profile/seconde/edit/";
    public static final String FUCTION_STUDENT_PROFILE_GET = "api/student/profile/seconde/get/";
    public static final String FUCTION_TEACHERINFO = "api/teacher/experience/infoJson/";
    public static final String FUCTION_TEACHERINFO_EDIT = "api/teacher/experience/edit/";
    public static final String FUNCTION_DELETE_ORDER = "/api/second/user/del/payorder";
    public static final String FUNCTION_EXPERIENCE_DELETE = "api/teacher/experience/del/";
    public static final String FUNCTION_EXPERIENCE_DELETE_NEW = "api/user/experience/del/";
    public static final String FUNCTION_EXPERIENCE_SAVE = "api/teacher/experience/save/";
    public static final String FUNCTION_INVOICES = "api/user/invoices/";
    public static final String FUNCTION_ORDER_DETAIL_INFO = "api/second/payorder/detail";
    public static final String FUNCTION_RECOMMEND_LIST = "/api/recommend/list";
    public static final String FUNCTION_RESET_PASSWORD = "ubus/services/resetLoginPassPwd";
    public static final String MAIN_PAGER_COUNT = "/api/get/count";

    /**
     * Request and response field names. Several pairs share a value: KEY_PRIBOBILE and
     * KEY_PRIMOBILE are both "primobile", and KEY_SEX and KEY_GENDER are both "gender", so either
     * name in a pair produces the same key.
     */
    public static final String KEY_APPOINTSTATUS = "appointstatus";
    public static final String KEY_AREA_ID = "area_id";
    public static final String KEY_BIRTH = "birthdate";
    public static final String KEY_CHECKINSTATUS = "checkinstatus";
    public static final String KEY_CLASSCOURSEINSTID = "classcourseinstid";
    public static final String KEY_CNAME = "cname";
    public static final String KEY_COACHLOCATION = "coachlocation";
    public static final String KEY_COACHMODE = "coachmode";
    public static final String KEY_COUNT = "count";
    public static final String KEY_COURSEENDDATE = "courseenddate";
    public static final String KEY_COURSESTARTDATE = "coursestartdate";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_EDUCATIONCERTPICPATH = "educationcertpicpath";
    public static final String KEY_FILE = "upfile";
    public static final String KEY_FINISHDT = "finishdt";
    public static final String KEY_GRADE = "grade";
    public static final String KEY_IDPICPATH = "idpicpath";
    public static final String KEY_INVITECODE = "invitecode";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGTITULE = "longitude";
    public static final String KEY_MAILBOX = "mailbox";
    public static final String KEY_MOBIL = "mobile";
    public static final String KEY_NEWPAYPWD = "newpaypwd";
    public static final String KEY_PARAM = "param";
    public static final String KEY_PASSPWD = "passpwd";
    public static final String KEY_PASSWORD = "pwd";
    public static final String KEY_PATH = "path";
    public static final String KEY_PAYPWD = "paypwd";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_PRIBOBILE = "primobile";
    public static final String KEY_PRICE = "price";
    public static final String KEY_PRIMOBILE = "primobile";
    public static final String KEY_ROLE = "role";
    public static final String KEY_SCREEN = "screen";
    public static final String KEY_SEX = "gender";
    public static final String KEY_STARTDT = "startdt";
    public static final String KEY_STATUS = "status";
    public static final String KEY_STUDENTUSERID = "studentuserid";
    public static final String KEY_SUBJECT = "subject";
    public static final String KEY_SUCCESS = "success";
    public static final String KEY_TEACHERCERTPICPATH = "teachercertpicpath";
    public static final String KEY_TEACHERID = "teacherid";
    public static final String KEY_TEACHERPHONE = "teacherphone";
    public static final String KEY_TITLECERTPICPATH = "titlecertpicpath";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_TYPE_FAMOUS_TAG = "famous_tag";
    public static final String KEY_TYPE_LECTURE_ADDRESS = "lecture_addr";
    public static final String KEY_TYPE_LOGIN = "login";
    public static final String KEY_TYPE_SMS_REGISTER = "sms_regist";
    public static final String KEY_TYPE_TEACH_RANGE_ID = "tech_range_id";
    public static final String KEY_USERACCOUNT = "useraccount";
    public static final String KEY_VALUE = "value";
    public static final String KEY_VERCODE = "vercode";
    public static final String KEY_VERICODE = "vericode";
    public static final String KEY_WEEK = "week";
    public static final String KEY_YID = "yid";

    /**
     * Treats urlSuffix as relative and prefixes the server address from GlobalCache. Returns
     * postToUrl's result, which only reports whether the task was queued.
     */
    public static boolean postAndParse2(Context context, String urlSuffix, String data, IHttpCallback handler) {
        return postToUrl(context, GlobalCache.getSERVER_ADDRESS() + urlSuffix, data,
                handler);
    }

    /**
     * Same as postAndParse2 but sends to the URL exactly as given, with no prefix.
     */
    public static boolean postAndParse3(Context context, String url, String data, IHttpCallback handler) {
        return postToUrl(context, url, data,
                handler);
    }

    /**
     * 请求第二服务器
     *
     * @param context
     * @param url
     * @param data
     * @param ihandler
     * @return
     */
    private static boolean postToUrl(Context context, final String url, final String data,
                                     final IHttpCallback ihandler) {
        // Stays true once the task is queued. A true result says nothing about whether the request
        // will succeed; that is reported only through ihandler.
        boolean ret = true;

        try {
            // The pool's queue is unbounded and its core and max sizes are both 15, so up to 15
            // requests run at once and the rest wait in order rather than being rejected.
            mThreadPool.execute(new Runnable() {
                private HttpPost httpPost;

                public void run() {
                    // Starts as the transport-error code. It changes only if a response is
                    // actually received, so any exception before that leaves it at 2.
                    int status = HTTP_REQUEST_ERROR;
                    HttpResponse response = null;
                    String result = null;
                    httpPost = new HttpPost(url);
                    // This header is literally named "contentType". The body's own Content-Type
                    // comes from the StringEntity set below, which is plain text with UTF-8.
                    httpPost.setHeader("contentType", "multipart/form-data");
                    BasicHttpParams httpParams = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParams, HTTPCONNECTIONTIMEOUT);
                    HttpConnectionParams.setSoTimeout(httpParams, HTTPSOCKETTIMEOUT);
                    // Each request builds its own client with the class timeouts, so no connection
                    // state is shared between calls.
                    DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
                    try {
                        StringEntity myEntity = new StringEntity(data, "UTF-8");
                        httpPost.setEntity(myEntity);
                        response = httpClient.execute(httpPost);

                        // The body is read before the status check, so non-200 responses also
                        // carry their body to the callback.
                        result = EntityUtils.toString(response.getEntity());

                        LogUtil.d("fbb",
                                "status: " + response.getStatusLine().getStatusCode() + "====response===" + result);
                        if (response.getStatusLine().getStatusCode() == HTTP_STATUS_OK) {
                            status = HTTP_STATUS_OK;
                            LogUtil.d("request  url:" + url + " data:" + data);
                        } else {
                            // A non-200 code is passed through unchanged. For example, a 404 with
                            // body "x" reaches the handler as httpCallback(404, "x").
                            status = response.getStatusLine().getStatusCode();
                            httpPost.abort();
                        }
                    } catch (Exception e) {
                        // Guarded because getMessage() can be null, for example for some
                        // NullPointerExceptions.
                        if (e.getMessage() != null) {
                            Log.e("HttpUtils", e.getMessage());
                        }
                        status = HTTP_REQUEST_ERROR;
                    }

                    // 回调出错时改报解析错误
                    if (status != HTTP_REQUEST_ERROR) {
                        try {
                            ihandler.httpCallback(status, result);
                            // Returning here prevents a second callback after a successful
                            // delivery.
                            return;
                        } catch (Exception e) {
                            LogUtil.e(e.getMessage());
                            // If the handler throws while processing a response, it is called a
                            // second time with (3, null). A handler can therefore see two calls
                            // for one request and must cope with that.
                            status = HTTP_PARSERESPONCE_ERROR;
                        }
                    }
                    // Reached after a transport error, giving (2, null), or after the handler
                    // failed, giving (3, null).
                    ihandler.httpCallback(status, null);
                }
            });
        } catch (Exception e) {
            // Reached only if queuing the task throws, which with this pool happens once it has
            // been shut down. The handler is then called synchronously on the caller's thread.
            Log.e(HttpUtils_2.class.getName(), e.getMessage());
            ihandler.httpCallback(HTTP_REQUEST_ERROR, null);
            ret = false;
        }

        return ret;
    }

    /**
     * Returns false for a null Context or when there is no active network; otherwise reports
     * whether the active network is available.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    public static boolean httpPost(final Context context, final String url, final ZJsonRequest<?> zJsonRequest, final BaseRequestCallback callback) {
        boolean result = true;
        // With no network the callbacks fire synchronously on the caller's thread, error first,
        // then onFinshed, and nothing is queued.
        if(!isNetworkConnected(context)) {
            callback.onError(ClientError.neterror.getCode(), "当前网络不可用,请检查网络链接");
            callback.onFinshed(ClientError.neterror.getCode(), "当前网络不可用,请检查网络链接");
            result = false;
        } else {
            // The request runs on the shared pool. Results are delivered by processException or
            // processResult, which choose the thread according to the Context type.
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    ZJsonResponse jsonResponse = null;
                    try {
                        jsonResponse = connection(url,zJsonRequest);
                        // A positive server time updates the application clock; a zero or negative
                        // time is ignored.
                        if(jsonResponse != null && jsonResponse.getTime() > 0) {
                            Bu54Application.getInstance().setCurrentTime(jsonResponse.getTime());
                        }
                    } catch (NetErrorException e) {
                        // NetErrorException carries a connection-level message and is reported
                        // with the neterror code. Any other IOException is reported with the
                        // normal code and its stock message, and the exception's own text is only
                        // logged.
                        processException(ClientError.neterror.getCode(), e.getMessage(), context, callback);
                        LogUtil.e("httpNetError",e.getMessage());
                    } catch (IOException e) {
                        processException(ClientError.normal.getCode(), ClientError.normal.getMsg(), context, callback);
                        LogUtil.e("httpNetError",e.getMessage());
                    }

                    // jsonResponse stays null after either catch, so this prevents a second report
                    // after an error. If the parser itself returns null, neither callback fires.
                    if(jsonResponse != null) {
                        processResult(context, callback, jsonResponse);
                    }
                }
            });
        }
        return result;
    }

    private static void processException(final int code, final String msg, Context context, final BaseRequestCallback callback) {
        // Callbacks are posted to the UI thread only for an Activity. For any other Context, or a
        // null one, they run directly on the pool thread.
        if(context != null && context instanceof Activity) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code, msg);
                    callback.onFinshed(code, msg);
                }
            });
        } else {
            callback.onError(code, msg);
            callback.onFinshed(code, msg);
        }
    }

    private static ZJsonResponse connection(String url, ZJsonRequest<?> zJsonRequest) throws IOException{
        ZJsonResponse zJsonResponse = null;
        try {
            // url is relative and always prefixed with the server address, unlike postAndParse3,
            // which accepts a full URL.
            HttpPost httpPost = new HttpPost(GlobalCache.getSERVER_ADDRESS() + url);
            String jsonPageParam = zJsonRequest.toJson();

            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, HTTPCONNECTIONTIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParams, HTTPSOCKETTIMEOUT);
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
            StringEntity stringEntity = new StringEntity(jsonPageParam, "UTF-8");
            httpPost.setEntity(stringEntity);
            HttpResponse response = httpClient.execute(httpPost);
            StatusLine sl = response.getStatusLine();

            // The body is read before the status check so it can be logged along with the request
            // parameters.
            String json = EntityUtils.toString(response.getEntity());

            LogUtil.d("fbb","request url:" + url + "params: " + jsonPageParam + "\\n result: " + json
                    + " statusCode: " + response.getStatusLine().getStatusCode());

            // Only a 200 response is parsed. Any other code becomes NetErrorException("服务器连接失败"),
            // which reaches httpPost whether or not the IOException handler below catches it.
            if (sl.getStatusCode() == HTTP_STATUS_OK) {
                zJsonResponse = ZIJsonFactory.getResponseFromJson(json);
            } else {
                throw new NetErrorException("服务器连接失败");
            }
        } catch (ConnectTimeoutException e) {
            LogUtil.e(e.getMessage());
            throw new NetErrorException("网络连接失败");
        } catch (ConnectException e) {
            LogUtil.e(e.getMessage());
            throw new NetErrorException("网络连接失败");
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
            throw e;
        }
        return zJsonResponse;
    }

    private static void processResult(Context context, final BaseRequestCallback callback, final ZJsonResponse jsonResponse) {
        if(context instanceof Activity) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A missing code counts as 0. It is then compared with PacketError.ok's code,
                    // so a null code succeeds only if that code is 0.
                    int code = jsonResponse.getCode() == null ? 0 : jsonResponse.getCode();
                    if (code == PacketError.ok.getCode()) {
                        Object obj = jsonResponse.getData();
                        callback.onSuccess(code, obj);
                        callback.onFinshed(code, obj);
                    } else {
                        String msg = jsonResponse.getMsg();
                        callback.onError(code, msg);
                        callback.onFinshed(code, msg);
                    }

                }
            });
        } else {
            // Same dispatch as the Activity branch, but run on the current thread, which for
            // httpPost is a pool thread. For a success it calls onSuccess then onFinshed with the
            // data; otherwise onError then onFinshed with the message.
            int code = jsonResponse.getCode() == null ? 0 : jsonResponse.getCode();
            if (code == PacketError.ok.getCode()) {
                Object obj = jsonResponse.getData();
                callback.onSuccess(code, obj);
                callback.onFinshed(code, obj);
            } else {
                String msg = jsonResponse.getMsg();
                callback.onError(code, msg);
                callback.onFinshed(code, msg);
            }
        }


    }

    /**
     * 请求第二服务器 发送基本参数(如：个人信息)
     *
     * @param context
     * @param suffixOfUrl 链接后缀
     * @param params      上传post参数
     * @param filepath    上传文件
     * @param ihandler
     * @return
     */
    public static boolean postPic(final Context context, final String suffixOfUrl,
                                  final Map<String, String> params, final String filepath, final IHttpCallback ihandler) {
        // Set to false only if queuing fails. In that case, unlike postToUrl, ihandler is never
        // called.
        boolean ret = true;

        try {
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("request: " + suffixOfUrl);
                    int status = HTTP_REQUEST_ERROR;
                    HttpResponse response = null;
                    String result = null;
                    context.getSharedPreferences("ipset", Context.MODE_PRIVATE);
                    // The upload goes to the GlobalCache upload base plus suffixOfUrl, as a
                    // multipart body.
                    HttpPost httpPost = new HttpPost(GlobalCache.getUPLOAD_IMAGE() + suffixOfUrl);
                    httpPost.setHeader("contentType", "multipart/form-data");
                    BasicHttpParams httpParams = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParams, HTTPCONNECTIONTIMEOUT);
                    // Uploads get a 15000 * 4 = 60000 ms socket timeout, against 15000 ms for
                    // ordinary posts.
                    HttpConnectionParams.setSoTimeout(httpParams, HTTPSOCKETTIMEOUT * 4);
                    DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
                    try {
                        MultipartEntity me = new MultipartEntity();
                        LogUtil.d(" params: ");
                        if (params != null && !params.isEmpty()) {
                            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry<String, String> en = it.next();
                                LogUtil.d(en.getKey() + " : " + en.getValue());
                                // Values are trimmed, and null or blank values are skipped. So
                                // {"name":"  a "} sends name=a, and {"name":"  "} sends no name
                                // part.
                                if (en.getValue() != null && en.getValue().trim().length() > 0) {
                                    me.addPart(en.getKey(), new StringBody(en.getValue().trim(), Charset.forName("UTF-8")));
                                    LogUtil.d(en.getKey() + " : " + en.getValue());
                                }
                            }
                        }

                        LogUtil.d("upfile : " + filepath);

                        // A null filepath makes new File throw NullPointerException. The catch
                        // below turns that into httpCallback(2, null), so the handler still hears
                        // about it.
                        File file = new File(filepath);
                        ContentBody cbFile = new FileBody(file);
                        // The file always goes under the "upfile" part name, after the text parts.
                        me.addPart(KEY_FILE, cbFile);
                        httpPost.setEntity(me);
                        response = httpClient.execute(httpPost);

                        result = EntityUtils.toString(response.getEntity());
                        LogUtil.d("result:" + result);

                        // As in postToUrl, a non-200 code and its body are still passed to the
                        // handler.
                        if (response.getStatusLine().getStatusCode() == HTTP_STATUS_OK) {
                            status = HTTP_STATUS_OK;
                        }
                        else {
                            LogUtil.d("status====" + response.getStatusLine().getStatusCode() + "====response===" + response);
                            status = response.getStatusLine().getStatusCode();
                            httpPost.abort();
                        }
                    } catch (Exception e) {
                        if (e.getMessage() != null) {
                            Log.e("HttpUtils", e.getMessage());
                        }
                        status = HTTP_REQUEST_ERROR;
                    }

                    // 回调出错时改报解析错误
                    if (status != HTTP_REQUEST_ERROR) {
                        try {
                            response.getEntity();
                            ihandler.httpCallback(status, result);
                            return;
                        } catch (Exception e) {
                            Log.e("HttpUtils", e.getMessage());
                            status = HTTP_PARSERESPONCE_ERROR;
                        }
                    }
                    ihandler.httpCallback(status, null);
                }
            });
        } catch (Exception e) {
            Log.e(HttpUtils_2.class.getName(), e.getMessage());
            ret = false;
        }

        return ret;
    }

    /**
     * 检查网络连接
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // The Context must not be null, because getSystemService is called on it without a check.
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    // Returns true as soon as any network in the list is CONNECTED, whether or not
                    // it is the active one.
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean checkNetWork(Context context) {
        // Alias of isNetworkAvailable.
        return isNetworkAvailable(context);
    }

    public static boolean checkNetWorkAndFinish(Context context) {
        // Only checks availability, exactly like checkNetWork; it does not act on any activity.
        return isNetworkAvailable(context);
    }
}
