/*
 * Holds fixed option tables for filters such as age, teaching mode, years of teaching, schedule
 * period, sex and school grade, plus one shared instance that carries three lists between callers.
 * Most tables pair a display label with the value used elsewhere: the arrays give the label order,
 * and the maps or getters turn a chosen label into its value, such as a weekday set or a time-slot
 * pair. All static tables are built when the class is first initialised, and that step reads the
 * app name from the running application.
 */
package com.bu54.data;

import android.text.TextUtils;

import com.bu54.application.Bu54Application;
import com.bu54.db.Age;
import com.bu54.db.MetaTeacherModel;
import com.bu54.net.vo.TeachCertificationVO;
import com.bu54.net.vo.TeacherExperienceVO;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DataCenter {
    /**
     * Created by getInstance on its first call; the three list fields below stay null until their
     * setters are called.
     */
    private static DataCenter dataCenter;
    /**
     * Each setter stores the caller's list reference itself, so the getter hands back that same
     * object and later edits by either side are shared.
     */
    private List<TeachCertificationVO> picList;
    private List<TeacherExperienceVO> experiencList;
    private List<TeacherExperienceVO> teachResultList;

    public static DataCenter getInstance() {
        if (dataCenter == null) {
            dataCenter = new DataCenter();
        }
        return dataCenter;
    }


    public List<TeachCertificationVO> getPicList() {
        return picList;
    }

    public void setPicList(List<TeachCertificationVO> picList) {
        this.picList = picList;
    }

    public List<TeacherExperienceVO> getExperiencList() {

        return experiencList;
    }

    public void setExperiencList(List<TeacherExperienceVO> experiencList) {
        this.experiencList = experiencList;
    }

    public List<TeacherExperienceVO> getTeachResultList() {

        return teachResultList;
    }

    public void setTeachResultList(List<TeacherExperienceVO> teachResultList) {
        this.teachResultList = teachResultList;
    }

    /**
     * Builds a new list on every call, in display order. The first entry leaves both strings
     * empty, the second leaves the first empty and the last leaves the third empty, so an open end
     * of a range is an empty string rather than a number.
     */
    public List<Age> getAgeValuePairList() {
        List<Age> result = new ArrayList<Age>();
        Age vp = new Age("不限", "", "");
        result.add(vp);
        vp = new Age("30岁以下", "", "30");
        result.add(vp);
        vp = new Age("31-35岁", "31", "35");
        result.add(vp);
        vp = new Age("36-40岁", "36", "40");
        result.add(vp);
        vp = new Age("40-50岁", "40", "50");
        result.add(vp);
        vp = new Age("50-60岁", "50", "60");
        result.add(vp);
        vp = new Age("60岁以上", "60", "");
        result.add(vp);
        return result;
    }

    /**
     * Labels for the teaching-mode choice; getTeacherModel lists the same labels in the same order
     * and adds ids.
     */
    public static String[] teachtype = {"不限", "老师上门", "教学点", "学生上门",
    };

    /**
     * Each label here is a key in teachtimes, which gives the value to use, for example "10年" maps
     * to "10" and "不限" to an empty string.
     */
    public static String[] teachtime = {"不限", "3年", "6年", "10年", "15年",
            "20年", "25年", "30年", "35年", "40年",
    };

    public static final Map<String, String> teachtimes = new HashMap<String, String>() {
        private static final long serialVersionUID = 1L;

        {
            put("不限", "");
            put("3年", "3");
            put("6年", "6");
            put("10年", "10");
            put("15年", "15");
            put("20年", "20");
            put("25年", "25");
            put("30年", "30");
            put("35年", "35");
            put("40年", "40");

        }
    };

    /**
     * Same order as teachtype, but the ids are not positional: index 1 carries id 3 and index 3
     * carries id 1, so callers must read getId rather than use the list index.
     */
    public List<MetaTeacherModel> getTeacherModel() {
        List<MetaTeacherModel> result = new ArrayList<MetaTeacherModel>();
        MetaTeacherModel vp = new MetaTeacherModel();
        vp.setId(0);
        vp.setModel("不限");
        result.add(vp);
        vp = new MetaTeacherModel();
        vp.setId(3);
        vp.setModel("老师上门");
        result.add(vp);

        vp = new MetaTeacherModel();
        vp.setId(2);
        vp.setModel("教学点");
        result.add(vp);
        vp = new MetaTeacherModel();
        vp.setId(1);
        vp.setModel("学生上门");
        result.add(vp);
        return result;
    }

    public static String[] time1 = {"不限", "周一到周五白天", "周一到周五晚上", "周六", "周天",
    };

    /**
     * Both weekday periods map to "1,2,3,4,5", so that value alone cannot tell a daytime choice
     * from an evening one when mapping back.
     */
    public static final Map<String, String> sdtDate = new HashMap<String, String>() {
        private static final long serialVersionUID = 1L;

        {
            put("不限", "");
            put("周一到周五白天", "1,2,3,4,5");
            put("周一到周五晚上", "1,2,3,4,5");
            put("周六", "6");
            put("周天", "7");

        }
    };

    /**
     * Builds a new map on each call: four daytime slots for weekday days, two evening slots for
     * weekday evenings and all six for each weekend day. "不限" has no key, so get returns null for
     * it. Every slot here is one getsdtTime recognises.
     */
    public Map<String, List<String>> getSduTime() {
        Map<String, List<String>> resutl = new HashMap<String, List<String>>();
        List<String> list = new ArrayList<String>();
        list.add("8:00-10:00");
        list.add("10:00-12:00");
        list.add("13:00-15:00");
        list.add("15:00-17:00");
        resutl.put("周一到周五白天", list);
        List<String> list1 = new ArrayList<String>();
        list1.add("18:00-20:00");
        list1.add("20:00-22:00");
        resutl.put("周一到周五晚上", list1);
        List<String> list2 = new ArrayList<String>();
        list2.add("8:00-10:00");
        list2.add("10:00-12:00");
        list2.add("13:00-15:00");
        list2.add("15:00-17:00");
        list2.add("18:00-20:00");
        list2.add("20:00-22:00");

        resutl.put("周六", list2);
        List<String> list3 = new ArrayList<String>();
        list3.add("8:00-10:00");
        list3.add("10:00-12:00");
        list3.add("13:00-15:00");
        list3.add("15:00-17:00");
        list3.add("18:00-20:00");
        list3.add("20:00-22:00");
        resutl.put("周天", list3);
        return resutl;
    }

    /**
     * Writes each hour of the slot times ten, e.g. "13:00-15:00" gives {"130", "150"}. Null or
     * empty input returns null; a non-empty label not listed below returns a two-element array
     * whose entries are both null.
     */
    public String[] getsdtTime(String sdttime) {
        String[] result = new String[2];
        if (TextUtils.isEmpty(sdttime)) {
            result = null;
        } else if (sdttime.equals("8:00-10:00")) {
            result[0] = "80";
            result[1] = "100";
        } else if (sdttime.equals("10:00-12:00")) {
            result[0] = "100";
            result[1] = "120";
        } else if (sdttime.equals("13:00-15:00")) {
            result[0] = "130";
            result[1] = "150";
        } else if (sdttime.equals("15:00-17:00")) {
            result[0] = "150";
            result[1] = "170";
        } else if (sdttime.equals("18:00-20:00")) {
            result[0] = "180";
            result[1] = "200";
        } else if (sdttime.equals("20:00-22:00")) {
            result[0] = "200";
            result[1] = "220";
        }
        return result;
    }

    public static String[] sex = {"不限", "男", "女",
    };

    /**
     * reSex turns a label from sex into a one-letter code and reGender turns it back; the two maps
     * are exact inverses over these three entries.
     */
    public static final Map<String, String> reSex = new HashMap<String, String>() {
        private static final long serialVersionUID = 1L;

        {
            put("不限", "U");
            put("男", "M");
            put("女", "F");

        }
    };

    public static final Map<String, String> reGender = new HashMap<String, String>() {
        private static final long serialVersionUID = 1L;

        {
            put("U", "不限");
            put("M", "男");
            put("F", "女");

        }
    };

    /**
     * The icon order differs from protectionInfo's numbering: the third icon here is the one
     * protectionInfo keys under 4.
     */
    public static final List<Integer> protectedIcon = new ArrayList<Integer>() {


        private static final long serialVersionUID = 1L;

        {
            add(R.drawable.protect_tui);
            add(R.drawable.protect_shi);
            add(R.drawable.protect_bao);
            add(R.drawable.protect_hui);
            add(R.drawable.protect_mian);
            add(R.drawable.protect_jiang);

            add(R.drawable.protect_ti);
            add(R.drawable.protect_xi);
            add(R.drawable.protect_shu);
            add(R.drawable.protect_pei);
        }
    };
    /**
     * Keys 1 to 10 map a one-character label to its drawable id written as a decimal string, since
     * the pair holds only strings; Integer.parseInt turns it back into a resource id.
     */
    public static final Map<Integer, NameValuePair> protectionInfo = new HashMap<Integer, NameValuePair>() {

        private static final long serialVersionUID = 1L;

        {
            put(1, new BasicNameValuePair("退", R.drawable.protect_tui + ""));
            put(2, new BasicNameValuePair("试", R.drawable.protect_shi + ""));
            put(3, new BasicNameValuePair("惠", R.drawable.protect_hui + ""));
            put(4, new BasicNameValuePair("保", R.drawable.protect_bao + ""));
            put(5, new BasicNameValuePair("赔", R.drawable.protect_pei + ""));
            put(6, new BasicNameValuePair("析", R.drawable.protect_xi + ""));
            put(7, new BasicNameValuePair("面", R.drawable.protect_mian + ""));
            put(8, new BasicNameValuePair("题", R.drawable.protect_ti + ""));
            put(9, new BasicNameValuePair("树", R.drawable.protect_shu + ""));
            put(10, new BasicNameValuePair("讲", R.drawable.protect_jiang + ""));
        }
    };
    /**
     * Entry i describes protectionInfo key i + 1 and starts with that key's label. This
     * initialiser calls Bu54Application.getInstance() during class initialisation, so the
     * application instance must exist before any DataCenter member is first used.
     */
    public static final List<String> protectionDetail = new ArrayList<String>() {

        private static final long serialVersionUID = 1L;


        {
            String appName = Bu54Application.getInstance().getApplicationContext().getResources().getString(R.string.app_name);
            add("退：首次课不满意，全额退费");
            add("试：免费试听，满意再付费");
            add("惠：选择该教师课程，可使用" + appName + "为您提供的奖学金、优惠券");
            add("保：学习过程中不满意，可随时退剩余学费");
            add("赔：如果教师无故旷课，可双份课时费进行赔偿");
            add("析：选择该教师课程，您将定期收到教师提供的学生学习情况分析报告");
            add("面：该教师经过" + appName + "严格资质审核，面试试讲之后签约");
            add("题：选择该教师您可使用我们为您提供的专业题库，真题资料");
            add("树：学生成长树，记录学生成长过程中的点点滴滴");
            add("讲：选择该教师，每次课前可收到我们提供的专家讲义");
        }
    };


    /**
     * Grades one to twelve in ascending order, each a numeric code string paired with its label.
     */
    public static final List<NameValuePair> studentGrade = new ArrayList<NameValuePair>() {

        private static final long serialVersionUID = 1L;


        {
            add(new BasicNameValuePair("1", "小学一年级"));
            add(new BasicNameValuePair("2", "小学二年级"));
            add(new BasicNameValuePair("3", "小学三年级"));
            add(new BasicNameValuePair("4", "小学四年级"));
            add(new BasicNameValuePair("5", "小学五年级"));
            add(new BasicNameValuePair("6", "小学六年级"));
            add(new BasicNameValuePair("7", "初中一年级"));
            add(new BasicNameValuePair("8", "初中二年级"));
            add(new BasicNameValuePair("9", "初中三年级"));
            add(new BasicNameValuePair("10", "高中一年级"));
            add(new BasicNameValuePair("11", "高中二年级"));
            add(new BasicNameValuePair("12", "高中三年级"));
        }
    };
}
