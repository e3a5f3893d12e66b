/*
 * Static lookup tables, filled once in the class initializer, translate the app's short codes for
 * subjects, school stages, grades, course types and lesson-location types into Chinese labels, and
 * back again. Location types travel as comma-separated code strings, so several methods split on
 * commas and map each piece through mAddressTypeMap, which serves both directions of that
 * conversion. The shown methods only read the maps after initialization.
 */
package com.bu54.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;

public class CourseUtil {
	private static HashMap<String, String> mCourseMap = new HashMap<String, String>();
	private static HashMap<String, String> mGradeSimpleNameMap = new HashMap<String, String>();
	private static HashMap<Integer, String> mGradeNameMap = new HashMap<Integer, String>();
	private static HashMap<String, ArrayList<BasicNameValuePair>> mGradeMap = new HashMap<String, ArrayList<BasicNameValuePair>>();
	private static HashMap<Integer, String> mCourseTypeMap = new HashMap<Integer, String>();
	private static HashMap<String, String> mAddressTypeMap = new HashMap<String, String>();
	/**
	 * Reverse of mCourseMap, from subject name to code; the two must be kept in step when a
	 * subject is added.
	 */
	private static HashMap<String, String> mSubjectCodeByName = new HashMap<String, String>();
	
	static{
		mSubjectCodeByName.put("数学", "SX");
		mSubjectCodeByName.put("语文", "YW");
		mSubjectCodeByName.put("英语", "YY");
		mSubjectCodeByName.put("生物", "SW");
		mSubjectCodeByName.put("政治", "ZZ");
		mSubjectCodeByName.put("历史", "LS");
		mSubjectCodeByName.put("地理", "DL");
		mSubjectCodeByName.put("物理", "WL");
		mSubjectCodeByName.put("化学", "HX");
		
		
		mCourseMap.put("SX", "数学");
		mCourseMap.put("YW", "语文");
		mCourseMap.put("YY", "英语");
		mCourseMap.put("SW", "生物");
		mCourseMap.put("ZZ", "政治");
		mCourseMap.put("LS", "历史");
		mCourseMap.put("DL", "地理");
		mCourseMap.put("WL", "物理");
		mCourseMap.put("HX", "化学");
		
		mGradeSimpleNameMap.put("XX", "小学");
		mGradeSimpleNameMap.put("CZ", "初中");
		mGradeSimpleNameMap.put("GZ", "高中");
		
		// Each stage code maps to its grades as (number, label) pairs; the numbers 1 to 6 and
		// their labels match mGradeNameMap, which indexes the same grades by integer.
		ArrayList<BasicNameValuePair> grades = new ArrayList<BasicNameValuePair>();
		grades.add(new BasicNameValuePair("1", "小学1到5年级"));
		grades.add(new BasicNameValuePair("2", "小升初"));
		mGradeMap.put("XX", grades);
		
		ArrayList<BasicNameValuePair> grades1 = new ArrayList<BasicNameValuePair>();
		grades1.add(new BasicNameValuePair("3", "初中1-2年级"));
		grades1.add(new BasicNameValuePair("4", "初三"));
		mGradeMap.put("CZ", grades1);
		
		ArrayList<BasicNameValuePair> grades2 = new ArrayList<BasicNameValuePair>();
		grades2.add(new BasicNameValuePair("5", "高中1-2年级"));
		grades2.add(new BasicNameValuePair("6", "高三"));
		mGradeMap.put("GZ", grades2);
		
		mGradeNameMap.put(1, "小学1到5年级");
		mGradeNameMap.put(2, "小升初");
		mGradeNameMap.put(3, "初中1-2年级");
		mGradeNameMap.put(4, "初三");
		mGradeNameMap.put(5, "高中1-2年级");
		mGradeNameMap.put(6, "高三");
		
		
		mCourseTypeMap.put(1, "一对一");
		mCourseTypeMap.put(2, "小班授课");
		mCourseTypeMap.put(3, "网络授课");
		
		mAddressTypeMap.put("1", "学生上门");
		mAddressTypeMap.put("2", "教学点");
		mAddressTypeMap.put("3", "老师上门");
	}
	
	public static String getCourseTypeName(int courseTypeCode) {
		return mCourseTypeMap.get(courseTypeCode);
	}
	
	public static String[] getAddressTypeValues(String addressTypeCode) {
		return addressTypeCode.split(",");
	}
	
	public static String getCourseCode(String courseName) {
		return null;
	}
	
	public static String getCourseTypeCode(String courseTypeName) {
		return null;
	}
	
	public static String getAddressTypeCode(String addressTypeNames) {
		return null;
	}
	
	public static String getSubjectSimpleCode(String subjectSimpleName)
	{
		return mSubjectCodeByName.get(subjectSimpleName);
	}
	
	/**
	 * Joins the label of each comma-separated code with commas, e.g. "1,3" gives the label for
	 * "1", a comma, then the label for "3"; a code absent from the map adds the text "null". Null
	 * or empty input returns an empty string.
	 */
	public static String getFormatAddressTypeName(String addressTypeCode) {
		if(TextUtils.isEmpty(addressTypeCode)){
			return "";
		}
		String result = "";
		String[] addressType = addressTypeCode.split(",");
		for(int i=0;i<addressType.length;i++) {
			if(i==0 && i == addressType.length-1){
				result += mAddressTypeMap.get(addressType[i]);
			}else if(i<addressType.length-1){
				result += mAddressTypeMap.get(addressType[i]) + ",";
			}else if(i==addressType.length-1){
				result += mAddressTypeMap.get(addressType[i]);
			}	
		}
		return result;
	}
	
	/**
	 * Rewrites the split array in place: entries made only of digits become their labels (null if
	 * unmapped) and other entries are kept, so input that already holds labels passes through
	 * unchanged. Input must not be null.
	 */
	public static String[] getAddressTypeNames(String addressTypeCode) {		
		String[] addressType = addressTypeCode.split(",");
		for(int i=0;i<addressType.length;i++) {	
			if(TextUtils.isDigitsOnly(addressType[i])){
				String address = mAddressTypeMap.get(addressType[i]);
				addressType[i] = address;
			}
		}
		return addressType;
	}	
	
	/**
	 * Inverse of getAddressTypeNames: each non-numeric entry is replaced by the first key whose
	 * label equals it, found by scanning the map. Unmatched entries stay as they are and numeric
	 * ones are kept, so mixed input such as a code plus a label yields two codes.
	 */
	public static String[] getAddressTypeKeys(String addressTypeCode) {		
		String[] addressType = addressTypeCode.split(",");
		for(int i=0;i<addressType.length;i++) {
			if(!TextUtils.isDigitsOnly(addressType[i])){
				for(String key : mAddressTypeMap.keySet()){
					if(mAddressTypeMap.get(key).equals(addressType[i])){
						addressType[i] = key;
						break;
					}
				}
			}
		}
		return addressType;
	}
	
	public static String getAddressTypeName(String addressType){
		return mAddressTypeMap.get(addressType);
	}
	
}
