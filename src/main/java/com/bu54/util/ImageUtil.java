package com.bu54.util;

import android.widget.ImageView;

import com.shiquanshimei.R;

/**
 * Default pictures shown until (or instead of) a loaded image.
 */
public class ImageUtil {

	/**
	 * Default avatar: role 0 a certificate picture, 1 a student, 2 a teacher by gender ("F" is
	 * female).
	 */
	public static void setDefaultImage(ImageView imageView, String gender, int role) {
		imageView.setImageResource(getDefaultImage(gender, role));
	}

	/** The same default avatar as setDefaultImage, set as the background of the register head. */
	public static void setDefaultImageRegister(ImageView imageView, String gender, int role) {
		imageView.setBackgroundResource(getDefaultImage(gender, role));
	}

	/** Plain background for a profile's top picture. */
	public static void setTopDefaultImage(ImageView imageView, int type) {
		imageView.setImageResource(R.drawable.bg_top_default);
	}

	private static int getDefaultImage(String gender, int role) {
		if (role == 0) {
			return R.drawable.upload_default_1;
		} else if (role == 1) {
			return R.drawable.xuesheng_default;
		}
		return "F".equalsIgnoreCase(gender) ? R.drawable.upload_feman : R.drawable.upload_man;
	}
}
