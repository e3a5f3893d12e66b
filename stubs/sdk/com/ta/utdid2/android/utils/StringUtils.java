// Stand-in for the utdid library's StringUtils: the one helper the code calls.
package com.ta.utdid2.android.utils;

public class StringUtils {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
