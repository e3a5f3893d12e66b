/*
 * Turns wallet transaction-type codes and payment-channel codes into Chinese display labels, and
 * gives the sign shown before an amount. Each check calls equalsIgnoreCase on the constant, so a
 * null code falls through to the default and does not throw.
 */
package com.bu54.util;

import com.bu54.application.Bu54Application;
import com.shiquanshimei.R;

public class WalletUtils {
  /**
   * Codes "1" to "6" are mapped. Anything else gives "其他".
   */
  public static String getType(String type){
		if("1".equalsIgnoreCase(type)){
			return "收入";
		}else if("2".equalsIgnoreCase(type)){
			return "支出";
		}else if("3".equalsIgnoreCase(type)){
			return "提现";
		}else if("4".equalsIgnoreCase(type)){
			return "充值";
		}else if("5".equalsIgnoreCase(type)){
			return "退费";
		}else if("6".equalsIgnoreCase(type)){
			return "提现驳回";
		}else{
			return "其他";
		}
	}
  
  public static String getType2(String type){
  	// The app name is read from resources on every call, even for codes whose label doesn't use
  	// it.
  	String appName = Bu54Application.getInstance().getApplicationContext().getResources().getString(R.string.app_name);
		if("1".equalsIgnoreCase(type)){
			return "收入";
		}else if("2".equalsIgnoreCase(type)){
			return "支出";
		}else if("3".equalsIgnoreCase(type)){
			// Codes 3 to 6 get the app name as a prefix. For codes 1 and 2 the labels match
			// getType.
			return appName+"提现";
		}else if("4".equalsIgnoreCase(type)){
			return appName+"充值";
		}else if("5".equalsIgnoreCase(type)){
			return appName+"退费";
		}else if("6".equalsIgnoreCase(type)){
			return appName+"提现驳回";
		}else{
			return "其他";
		}
	}
  
  /**
   * Codes 1, 4 and 5 give "+", and codes 2 and 3 give "-". Code "6" and any unmatched code give an
   * empty string.
   */
  public static String getSignBeforMoney(String type){
		if("1".equalsIgnoreCase(type)){
			return "+";
		}else if("2".equalsIgnoreCase(type)){
			return "-";
		}else if("3".equalsIgnoreCase(type)){
			return "-";
		}else if("4".equalsIgnoreCase(type)){
			return "+";
		}else if("5".equalsIgnoreCase(type)){
			return "+";
		}else{
			return "";
		}
	}
  
  public static String getChannleName(String type){
	  if("1".equalsIgnoreCase(type)){
			return "支付宝";
		}else if("2".equalsIgnoreCase(type)){
			return "中国银联";
		}else if("3".equalsIgnoreCase(type)){
			return "余额";
		}else if("4".equalsIgnoreCase(type)){
			return "线下支付";
		}else if("5".equalsIgnoreCase(type)){
			return "代付";
		}else if("6".equalsIgnoreCase(type)){
			// Code "6" and any unmatched code both give "其他".
			return "其他";
		}else if("7".equalsIgnoreCase(type)){
			return "微信";
		}else{
			return "其他";
		}
  }
}
