/*
 * Keeps a fixed two-way mapping between short string keys and the value-object classes of the
 * network layer, so a class can be named by a key and a key turned back into a class. A static map
 * is filled once when the class is initialized and afterwards only read: getClasz looks a key up
 * directly, while getObjId scans the entries to find the key registered for a given class. The
 * request and response wrappers in this package call getObjId to fill in their objId from the type
 * of their data.
 */
package com.bu54.net.zjson;

import com.bu54.net.vo.AdImgVO;
import com.bu54.net.vo.AdVo;
import com.bu54.net.vo.AddcardPayRequest;
import com.bu54.net.vo.AlipayOrderRequest;
import com.bu54.net.vo.AreaResponse;
import com.bu54.net.vo.BaiduPushRelationVO;
import com.bu54.net.vo.BalancePayRequest;
import com.bu54.net.vo.CallingRequest;
import com.bu54.net.vo.CardListPayResponse;
import com.bu54.net.vo.CollectionVO;
import com.bu54.net.vo.ComplainScheduleVO;
import com.bu54.net.vo.ComplainTeacherVO;
import com.bu54.net.vo.ConfigVO;
import com.bu54.net.vo.CourseCardItemVO;
import com.bu54.net.vo.CourseCardTempVO;
import com.bu54.net.vo.CourseCardVO;
import com.bu54.net.vo.CourseCommentQuery;
import com.bu54.net.vo.CourseCommentVO;
import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.net.vo.CourseStatisticsVO;
import com.bu54.net.vo.DateAndWeekVO;
import com.bu54.net.vo.DelOrderRequest;
import com.bu54.net.vo.DetailPayAccountsResponse;
import com.bu54.net.vo.DetailPayResponse;
import com.bu54.net.vo.DetailRequest;
import com.bu54.net.vo.EducationEx;
import com.bu54.net.vo.FamousTeacherSVO;
import com.bu54.net.vo.FamousTeacherTagSVO;
import com.bu54.net.vo.GradeVO;
import com.bu54.net.vo.HomeworkInformationVo;
import com.bu54.net.vo.InvoicesVO;
import com.bu54.net.vo.LevelListResponse;
import com.bu54.net.vo.MakeSureCourseCardVO;
import com.bu54.net.vo.MdrStatusResponse;
import com.bu54.net.vo.NewversionsRequest;
import com.bu54.net.vo.NoDisturbHourStatusVO;
import com.bu54.net.vo.NoPayOrderResponse;
import com.bu54.net.vo.OfflinePayPayRequest;
import com.bu54.net.vo.OrderAmountResponse;
import com.bu54.net.vo.OrderPushPayRequest;
import com.bu54.net.vo.OrderPushPayResponse;
import com.bu54.net.vo.PageVO;
import com.bu54.net.vo.PayOrderInfoRequest;
import com.bu54.net.vo.PayOrderInfoResponse;
import com.bu54.net.vo.PayOrderInvoicesVO;
import com.bu54.net.vo.PayOrderRequest;
import com.bu54.net.vo.PayOrderResponseParam;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.vo.PayOrderVO;
import com.bu54.net.vo.PriceSpaceVO;
import com.bu54.net.vo.ProtectionListResponse;
import com.bu54.net.vo.PushMessageVO;
import com.bu54.net.vo.QueryUpmpRequest;
import com.bu54.net.vo.RankingVO;
import com.bu54.net.vo.ResetPhoneNumVO;
import com.bu54.net.vo.RobTeacherVO;
import com.bu54.net.vo.SearchMapRequest;
import com.bu54.net.vo.SearchMapResponse;
import com.bu54.net.vo.SearchRequest;
import com.bu54.net.vo.SearchResponse;
import com.bu54.net.vo.ServerMsgVO;
import com.bu54.net.vo.SetpayPwdRequest;
import com.bu54.net.vo.ShareResponseVO;
import com.bu54.net.vo.SharerRequestVO;
import com.bu54.net.vo.SnRatingParamResponseSVO;
import com.bu54.net.vo.SnRatingParamVO;
import com.bu54.net.vo.SnRatingSVO;
import com.bu54.net.vo.SnRatingVO;
import com.bu54.net.vo.StudentCardItemVO;
import com.bu54.net.vo.StudentCourseItemVO;
import com.bu54.net.vo.StudentMsgVO;
import com.bu54.net.vo.StudentProfileEditRequest;
import com.bu54.net.vo.StudentProfileSVO;
import com.bu54.net.vo.StudentProfileVO;
import com.bu54.net.vo.SubjectTypeVO;
import com.bu54.net.vo.TJCountVO;
import com.bu54.net.vo.TableColValueVO;
import com.bu54.net.vo.TeachAchieveImgSVO;
import com.bu54.net.vo.TeachCertificationVO;
import com.bu54.net.vo.TeachModelListResponse;
import com.bu54.net.vo.TeachNoDisturb;
import com.bu54.net.vo.TeachNoDisturbDetail;
import com.bu54.net.vo.TeachNoDisturbHourVO;
import com.bu54.net.vo.TeachNoDisturbUpdate;
import com.bu54.net.vo.TeacherAdContentRequest;
import com.bu54.net.vo.TeacherCardRecordVO;
import com.bu54.net.vo.TeacherCourseDetailVO;
import com.bu54.net.vo.TeacherCourseVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.vo.TeacherExperienceVO;
import com.bu54.net.vo.TeacherFeeRangeVO;
import com.bu54.net.vo.TeacherLevelVO;
import com.bu54.net.vo.TeacherPriceVO;
import com.bu54.net.vo.TeacherProfileEditRequest;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.net.vo.TeacherSelfAssessmentRequest;
import com.bu54.net.vo.TeacherTagVO;
import com.bu54.net.vo.TrusteeshipPhoneRequest;
import com.bu54.net.vo.UserAccountInfoResponse;
import com.bu54.net.vo.UserAccountVO;
import com.bu54.net.vo.UserCouponListVO;
import com.bu54.net.vo.UserCouponVO;
import com.bu54.net.vo.UserFollowVO;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.vo.VerifypayPwdRequest;
import com.bu54.net.vo.WithdrawPayRequest;
import com.bu54.net.vo.WorkEx;
import com.bu54.net.vo.WxOrderPushPayResponse;
import com.bu54.net.vo.YuYueTeacherVO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ZJsonConstants {
    /**
     * Keys are matched case-sensitively and exactly, and getObjId compares values by identity.
     * Nothing outside the static initializer below writes to this map, so its contents are fixed
     * once class loading completes.
     */
    private static Map<String, Class> classMap = new HashMap<String, Class>();
    static {


        // These generic entries let plain values be tagged too: a String payload reverse-maps to
        // "String", an Integer to "Integer" and a Boolean to "Boolean". Only an object whose
        // runtime class is exactly Object resolves to "Unknown". Any other unregistered class
        // never falls back to it in getObjId, which returns null instead.
        classMap.put("Unknown", Object.class);
        classMap.put("Integer", Integer.class);
        classMap.put("String", String.class);
        classMap.put("Boolean", Boolean.class);

        // A later put with an existing key replaces the earlier class, so each key names one
        // class. The registrations below also give each class a single key, which keeps the
        // reverse lookup in getObjId independent of HashMap iteration order. Check both conditions
        // before adding an entry.
        classMap.put("DetailRequest", DetailRequest.class);
        classMap.put("DetailPayResponse", DetailPayResponse.class);
        // Key and class name differ here. getObjId(TeacherDetail.class) returns
        // "TeacherDetailResponse", and getClasz("TeacherDetail") returns null because only the
        // longer key is registered.
        classMap.put("TeacherDetailResponse", TeacherDetail.class);

        classMap.put("TeacherProfileEditRequest", TeacherProfileEditRequest.class);
        classMap.put("TeacherAdContentRequest", TeacherAdContentRequest.class);
        classMap.put("TeacherSelfAssessmentRequest", TeacherSelfAssessmentRequest.class);

        // A list of EducationEx objects set as a wrapper's data is tagged "EducationEx", because
        // the wrappers look up the class of the list's first element.
        classMap.put("EducationEx", EducationEx.class);
        classMap.put("WorkEx", WorkEx.class);

        classMap.put("TeachNoDisturb", TeachNoDisturb.class);
        classMap.put("TeachNoDisturbDetail", TeachNoDisturbDetail.class);
        classMap.put("TeachNoDisturbUpdate", TeachNoDisturbUpdate.class);


        classMap.put("StudentProfileEditRequest", StudentProfileEditRequest.class);
        classMap.put("CourseCommentQuery", CourseCommentQuery.class);

        classMap.put("CollectionVO", CollectionVO.class);
        classMap.put("SearchMapRequest", SearchMapRequest.class);
        classMap.put("SearchMapResponse", SearchMapResponse.class);

        classMap.put("SearchResponse", SearchResponse.class);
        classMap.put("SearchRequest", SearchRequest.class);
        classMap.put("UserFollowVO", UserFollowVO.class);

        classMap.put("TeacherProfileVO", TeacherProfileVO.class);

        classMap.put("InvoicesVO", InvoicesVO.class);	//发票信息
        classMap.put("PayOrderInvoicesVO", PayOrderInvoicesVO.class);

        classMap.put("CourseCommentVO", CourseCommentVO.class);	//评价信息
        // Another key that is not the class name: data that is a TeacherCourseVO, or a list
        // starting with one, is tagged "TeacherCourse", and getClasz("TeacherCourseVO") finds
        // nothing.
        classMap.put("TeacherCourse", TeacherCourseVO.class);  //我的课程

        classMap.put("TeacherCourseDetailVO", TeacherCourseDetailVO.class);

        classMap.put("SnRatingVO", SnRatingVO.class);   //课程评价

        classMap.put("PayOrderInfoRequest", PayOrderInfoRequest.class);

        classMap.put("ComplainTeacherVO", ComplainTeacherVO.class);//举报线下老师

        classMap.put("TeachNoDisturbHourVO", TeachNoDisturbHourVO.class);//免打扰时间

        classMap.put("ResetPhoneNumVO", ResetPhoneNumVO.class);

        classMap.put("PushMessageVO", PushMessageVO.class);
        classMap.put("UserInfoRequest", UserInfoRequest.class);
        classMap.put("WithdrawPayRequest", WithdrawPayRequest.class);
        classMap.put("AddcardPayRequest", AddcardPayRequest.class);
        classMap.put("BalancePayRequest", BalancePayRequest.class);
        classMap.put("SetpayPwdRequest", SetpayPwdRequest.class);
        classMap.put("VerifypayPwdRequest", VerifypayPwdRequest.class);
        classMap.put("OfflinePayPayRequest", OfflinePayPayRequest.class);

        classMap.put("OrderPushPayRequest", OrderPushPayRequest.class);
        classMap.put("OrderPushPayResponse", OrderPushPayResponse.class);
        classMap.put("AlipayOrderRequest", AlipayOrderRequest.class);

        classMap.put("StudentProfileVO", StudentProfileVO.class);

        classMap.put("BaiduPushRelationVO", BaiduPushRelationVO.class);

        classMap.put("NewversionsRequest", NewversionsRequest.class);
        classMap.put("ServerMsgVO", ServerMsgVO.class);

        classMap.put("CardListPayResponse", CardListPayResponse.class);

        classMap.put("SnRatingParamVO", SnRatingParamVO.class);//星评项

        classMap.put("UserAccountInfoResponse", UserAccountInfoResponse.class);
        classMap.put("SubjectTypeVO", SubjectTypeVO.class);
        classMap.put("TeacherLevelVO", TeacherLevelVO.class);
        classMap.put("TeacherTagVO", TeacherTagVO.class);
        classMap.put("TeacherFeeRangeVO", TeacherFeeRangeVO.class);
        classMap.put("AreaResponse", AreaResponse.class);
        classMap.put("LevelListResponse", LevelListResponse.class);
        classMap.put("GradeVO", GradeVO.class);

        classMap.put("CourseStatisticsVO", CourseStatisticsVO.class);

        classMap.put("PayOrderInfoResponse", PayOrderInfoResponse.class);
        classMap.put("QueryUpmpRequest", QueryUpmpRequest.class);
        classMap.put("TeachCertificationVO", TeachCertificationVO.class);

        classMap.put("NoDisturbHourStatusVO", NoDisturbHourStatusVO.class);

        classMap.put("ProtectionListResponse", ProtectionListResponse.class);

        classMap.put("TeachModelListResponse", TeachModelListResponse.class);

        classMap.put("UserAccountVO", UserAccountVO.class);

        classMap.put("NoDisturbHourStatusVO", NoDisturbHourStatusVO.class);

        classMap.put("CallingRequest", CallingRequest.class);

        classMap.put("NoPayOrderResponse", NoPayOrderResponse.class);
        classMap.put("TrusteeshipPhoneRequest", TrusteeshipPhoneRequest.class);  //隐私通话对象
        classMap.put("DelOrderRequest", DelOrderRequest.class);  //删除订单
        classMap.put("StudentCourseItemVO", StudentCourseItemVO.class);  //学生的卡券列表

        classMap.put("MdrStatusResponse", MdrStatusResponse.class);

        classMap.put("StudentMsgVO", StudentMsgVO.class);
        classMap.put("PriceSpaceVO", PriceSpaceVO.class);
        classMap.put("RankingVO", RankingVO.class);

        classMap.put("PayOrderResponseVO", PayOrderResponseVO.class);
        classMap.put("TeacherExperienceVO", TeacherExperienceVO.class);
        classMap.put("PayOrderResponseParam", PayOrderResponseParam.class);
        classMap.put("CourseScheduleVO", CourseScheduleVO.class);
        classMap.put("SnRatingSVO", SnRatingSVO.class);
        classMap.put("StudentProfileSVO", StudentProfileSVO.class);
        classMap.put("SnRatingParamResponseSVO", SnRatingParamResponseSVO.class);
        // The key copies the class name's mixed casing, so only "AdVo" resolves and
        // getClasz("AdVO") returns null. The same holds for "HomeworkInformationVo" below.
        classMap.put("AdVo", AdVo.class);

        classMap.put("FamousTeacherTagSVO", FamousTeacherTagSVO.class);
        classMap.put("TeachAchieveImgSVO", TeachAchieveImgSVO.class);
        classMap.put("HomeworkInformationVo", HomeworkInformationVo.class);

        classMap.put("FamousTeacherSVO", FamousTeacherSVO.class);

        classMap.put("RobTeacherVO", RobTeacherVO.class);
        classMap.put("AdImgVO", AdImgVO.class);


        classMap.put("DateAndWeekVO",DateAndWeekVO.class);

        classMap.put("OrderAmountResponse", OrderAmountResponse.class);

        classMap.put("ComplainScheduleVO", ComplainScheduleVO.class);

        classMap.put("PayOrderVO", PayOrderVO.class);


        classMap.put("DetailPayAccountsResponse", DetailPayAccountsResponse.class);

        classMap.put("CourseCardTempVO", CourseCardTempVO.class);

        classMap.put("CourseCardVO", CourseCardVO.class);

        classMap.put("PayOrderRequest", PayOrderRequest.class);
        classMap.put("TeacherCardRecordVO", TeacherCardRecordVO.class);

        classMap.put("StudentCardItemVO", StudentCardItemVO.class);

        classMap.put("CourseCardItemVO", CourseCardItemVO.class);

        classMap.put("MakeSureCourseCardVO", MakeSureCourseCardVO.class);

        classMap.put("UserCouponVO", UserCouponVO.class);

        classMap.put("PageVO", PageVO.class);

        classMap.put("UserCouponListVO", UserCouponListVO.class);

        classMap.put("WxOrderPushPayResponse", WxOrderPushPayResponse.class);

        classMap.put("YuYueTeacherVO", YuYueTeacherVO.class);
        classMap.put("TeacherPriceVO", TeacherPriceVO.class);


        classMap.put("TableColValueVO", TableColValueVO.class);
        classMap.put("TJCountVO", TJCountVO.class);
        classMap.put("ConfigVO", ConfigVO.class);

        classMap.put("SharerRequestVO",SharerRequestVO.class);
        classMap.put("ShareResponseVO", ShareResponseVO.class);

    }

    /**
     * Returns the class registered under key, or null when the key is absent. A null key also
     * gives null, since no null key is ever put. This is a single hash lookup, unlike the full
     * scan in getObjId.
     */
    static public Class<?> getClasz(String key) {
        return classMap.get(key);
    }

    /**
     * Reverse lookup from a class to its key, costing one pass over all entries per call. The
     * match is exact: a subclass of a registered class, a primitive type such as int.class, or
     * null all yield null, because no registered value is identical to them. Example:
     * getObjId(CourseCommentVO.class) returns "CourseCommentVO".
     */
    static public String getObjId(Class value) {
        // Walks the key set in HashMap order, which is unspecified. The result is still
        // deterministic because each class appears under exactly one key.
        Iterator<String> iterator = classMap.keySet().iterator();
        String key = null;
        while (iterator.hasNext()) {
            key = iterator.next();
            // Identity comparison works because a loaded class has a single Class object per class
            // loader. Class.equals is also identity, so == gives the same result here.
            if (classMap.get(key) == value) {
                // Stops at the first match; with one key per class, this is the only match.
                return key;
            }
        }
        // Reached when no entry holds the class, for example for a collection type such as
        // ArrayList or any value object not registered above. Callers then see a null objId.
        return null;
    }

}
