/*
 * Checks a list of RegexpBean form values against regular-expression rules read from the raw XML
 * resource regexplist. It stops at the first failure and shows a short Toast.
 */
package com.bu54.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.bu54.bean.RegexpBean;
import com.shiquanshimei.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RegexpUtils {
	private static final String TAG = RegexpUtils.class.getSimpleName();
	private static final String PATTERN = "pattern";
	private static final String ITEM = "rule ";
	private static final String TYPE = "type";
	private static final String TIP = "tip";
	private static final String ENCODE = "UTF-8";
	private static final String VALUENOTNULL = "请输入";
	private static final String MATCHERROR = "校验失败";

	/**
	 * Each bean's type is used as an XML tag name, and the first element with that name supplies
	 * the pattern and tip attributes. A non-empty value is tested against the pattern only when
	 * isRequired() is true. An empty or null required value fails with the VALUENOTNULL prefix,
	 * and an empty list returns true.
	 */
	public static boolean regexpDate(ArrayList<RegexpBean> regexpBeanList,
			Context c) {

		InputStream in = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			in = c.getResources().openRawResource(R.raw.regexplist);
			Document xmlDoc = builder.parse(in);
			Element ruleList = xmlDoc.getDocumentElement();
			// 遍历所有的验证类型
			for (int i = 0; i < regexpBeanList.size(); i++) {
				// 查找验证规则
				Element rule = (Element) ruleList.getElementsByTagName(
						regexpBeanList.get(i).getType()).item(0);

				// A null entry has already thrown at getType() above, so it ends in the catch
				// below.
				RegexpBean regexpBean = regexpBeanList.get(i);
				// 如果值不为空
				if (regexpBean != null
						&& (null != regexpBean.getValue() && !""
								.equals(regexpBean.getValue()))) {
					// 如果必填则校验规则
					if (regexpBean.isRequired()
							&& regexpBean.getValue() != null) {
						// 如果规则不能匹配则返回
						if (!regexpBean.getValue().matches(
								rule.getAttribute(PATTERN))) {
							showMessage(c,
									regexpBean.getLable()
											+ rule.getAttribute(TIP));
							return false;
						}
					}
					// 如果值为空
					else if ("".equals(regexpBean.getValue())
							|| regexpBean.getValue() == null) {
						showMessage(c, VALUENOTNULL + regexpBean.getLable());
						return false;
					}
				} else if (regexpBean != null && regexpBean.isRequired()) {
					showMessage(c, VALUENOTNULL + regexpBean.getLable());
					return false;
				} else if (regexpBean == null) {
					showMessage(c, MATCHERROR);
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			showMessage(c, MATCHERROR);
			LogUtil.e(TAG, e.getMessage());
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LogUtil.e(TAG, e.getMessage());
				}
			}
		}
	}

	/**
	 * Empty or null messages are dropped, so a blank label with a blank tip shows nothing even
	 * though validation returns false.
	 */
	private static void showMessage(Context c, String msg) {
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
		}
	}

}
