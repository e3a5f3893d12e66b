/*
 * Supplies grade and subject choices as name-value pairs whose name and value are the same text. A
 * static map from grade label to subject list is shared by all callers and filled once by
 * initSubjects. The grade labels from getGradeToNameValuePairList are exactly that map's keys, so
 * a chosen grade can go straight to getSubjectToNameValuePairList. Lookups from a subject back to
 * its grades scan the same map, so they see only what initSubjects has put there.
 */
package com.bu54.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MetaDataEntity {

    /**
     * Keyed by the six grade labels and empty until initSubjects runs. HashMap iteration order is
     * unspecified, so a list built by scanning keySet has no fixed grade order.
     */
    public static Map<String, List<NameValuePair>> sSujectMap = new HashMap<String, List<NameValuePair>>();

    public MetaDataEntity() {

    }

    /**
     * Builds a new list on each call, in ascending school order; each label is also a key in
     * sSujectMap.
     */
    public static List<NameValuePair> getGradeToNameValuePairList() {
        List<NameValuePair> result = new ArrayList<NameValuePair>();
        NameValuePair nameValuePair;
        nameValuePair = new BasicNameValuePair("小学1-5年级", "小学1-5年级");
        result.add(nameValuePair);
        nameValuePair = new BasicNameValuePair("小升初", "小升初");
        result.add(nameValuePair);
        nameValuePair = new BasicNameValuePair("初中1-2年级", "初中1-2年级");
        result.add(nameValuePair);
        nameValuePair = new BasicNameValuePair("初三", "初三");
        result.add(nameValuePair);
        nameValuePair = new BasicNameValuePair("高中1-2年级", "高中1-2年级");
        result.add(nameValuePair);
        nameValuePair = new BasicNameValuePair("高三", "高三");
        result.add(nameValuePair);
        return result;

    }

    /**
     * The body runs only while the map is empty, so repeated calls neither rebuild nor duplicate
     * entries. The two primary-level grades get three subjects, 初中1-2年级 gets eight, and the last
     * three grades get nine, adding 化学.
     */
    public static void initSubjects() {
        if (sSujectMap.size() <= 0) {
            List<NameValuePair> listXx1_5 = new ArrayList<NameValuePair>();
            NameValuePair nameValuePair = new BasicNameValuePair("数学", "数学");
            listXx1_5.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("语文", "语文");
            listXx1_5.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("英语", "英语");
            listXx1_5.add(nameValuePair);
            sSujectMap.put("小学1-5年级", listXx1_5);

            List<NameValuePair> listXxsc = new ArrayList<NameValuePair>();
            nameValuePair = new BasicNameValuePair("数学", "数学");
            listXxsc.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("语文", "语文");
            listXxsc.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("英语", "英语");
            listXxsc.add(nameValuePair);
            sSujectMap.put("小升初", listXxsc);

            List<NameValuePair> chuzhong1_2 = new ArrayList<NameValuePair>();
            nameValuePair = new BasicNameValuePair("语文", "语文");
            chuzhong1_2.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("数学", "数学");
            chuzhong1_2.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("英语", "英语");
            chuzhong1_2.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("生物", "生物");
            chuzhong1_2.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("物理", "物理");
            chuzhong1_2.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("政治", "政治");
            chuzhong1_2.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("历史", "历史");
            chuzhong1_2.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("地理", "地理");
            chuzhong1_2.add(nameValuePair);
            sSujectMap.put("初中1-2年级", chuzhong1_2);

            List<NameValuePair> chuzhong3 = new ArrayList<NameValuePair>();
            nameValuePair = new BasicNameValuePair("语文", "语文");
            chuzhong3.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("数学", "数学");
            chuzhong3.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("英语", "英语");
            chuzhong3.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("生物", "生物");
            chuzhong3.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("物理", "物理");
            chuzhong3.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("化学", "化学");
            chuzhong3.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("政治", "政治");
            chuzhong3.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("历史", "历史");
            chuzhong3.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("地理", "地理");
            chuzhong3.add(nameValuePair);
            sSujectMap.put("初三", chuzhong3);

            List<NameValuePair> gaozhong1_2 = new ArrayList<NameValuePair>();
            nameValuePair = new BasicNameValuePair("语文", "语文");
            gaozhong1_2.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("数学", "数学");
            gaozhong1_2.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("英语", "英语");
            gaozhong1_2.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("生物", "生物");
            gaozhong1_2.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("物理", "物理");
            gaozhong1_2.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("化学", "化学");
            gaozhong1_2.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("政治", "政治");
            gaozhong1_2.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("历史", "历史");
            gaozhong1_2.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("地理", "地理");
            gaozhong1_2.add(nameValuePair);
            sSujectMap.put("高中1-2年级", gaozhong1_2);

            List<NameValuePair> gaozhong3 = new ArrayList<NameValuePair>();
            nameValuePair = new BasicNameValuePair("语文", "语文");
            gaozhong3.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("数学", "数学");
            gaozhong3.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("英语", "英语");
            gaozhong3.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("生物", "生物");
            gaozhong3.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("物理", "物理");
            gaozhong3.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("化学", "化学");
            gaozhong3.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("政治", "政治");
            gaozhong3.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("历史", "历史");
            gaozhong3.add(nameValuePair);
            nameValuePair = new BasicNameValuePair("地理", "地理");
            gaozhong3.add(nameValuePair);
            sSujectMap.put("高三", gaozhong3);
        }
    }

    /**
     * Fills the map if needed, then returns the stored list itself rather than a copy, so a
     * caller's changes show up in every later lookup; an unknown grade gives null.
     */
    public static List<NameValuePair> getSubjectToNameValuePairList(String gradeName) {
        initSubjects();
        return sSujectMap.get(gradeName);

    }

    /**
     * 获取老师任教课程
     *
     * @param teacher
     * @return
     */
    public static String getTeacherSubject(String teacher) {
        // Builds a one-entry map on every call, so only one hard-coded name yields a subject and
        // any other input, including null, returns null.
        Map<String, String> teachers = new HashMap<String, String>();
        teachers.put("张三", "物理");
        return teachers.get(teacher);
    }

    /**
     * 返回教授当前科目的年级
     *
     * @param subjectName
     * @return
     */
    public static List<String> getGradeWithSubject(String subjectName) {
        // Does not call initSubjects, so before the map is filled this returns an empty list.
        // subjectName must not be null, since String.compareTo throws on a null argument.
        List<String> result = new ArrayList<String>();
        for (String key : sSujectMap.keySet()) {
            List<NameValuePair> subList = sSujectMap.get(key);
            for (NameValuePair subject : subList) {
                // The break leaves the subject loop after the first match in a grade, and the
                // contains test keeps each grade in the result once.
                if (subject.getName().compareTo(subjectName) == 0) {
                    if (!result.contains(key)) {
                        result.add(key);
                        break;
                    }
                }
            }
        }
        return result;
    }

    public static List<NameValuePair> getGradeWithSubjectToNameValuePairList(
            String subjectName) {
        List<NameValuePair> result = new ArrayList<NameValuePair>();
        MetaDataEntity.initSubjects();
        // BasicNameValuePair equality compares name and value, so the contains test rejects a
        // grade already added and the passes after the first add nothing. For 化学 the result holds
        // 初三, 高中1-2年级 and 高三, in map order.
        for (int i = 0; i < 10; i++) {
            for (String key : sSujectMap.keySet()) {
                List<NameValuePair> subList = sSujectMap.get(key);
                for (NameValuePair subject : subList) {
                    if (subject.getName().compareTo(subjectName) == 0) {
                        if (!result.contains(new BasicNameValuePair(key, key))) {
                                result.add(new BasicNameValuePair(key, key));
                            break;
                        }
                    }
                }

            }
        }
        return result;
    }

    public static List<NameValuePair> getTeachingPriceToNameValuePairList(
            String subject) {
        // Returns one fixed pair whatever subject is given; filling the subject map has no effect
        // on the result.
        List<NameValuePair> result = new ArrayList<NameValuePair>();
        MetaDataEntity.initSubjects();
        result.add(new BasicNameValuePair("100", "150"));
        return result;
    }

}
