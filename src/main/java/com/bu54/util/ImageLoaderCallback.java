package com.bu54.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * ImageLoader for callers that act once the image is shown (e.g. to redraw a map info window).
 */
public class ImageLoaderCallback {

	private static final ImageLoaderCallback INSTANCE = new ImageLoaderCallback();

	public static ImageLoaderCallback getInstance(Context context) {
		return INSTANCE;
	}

	/** listener gets the bitmap after it is set on imageView. */
	public void DisplayImage(boolean isThumbnail, String url, ImageView imageView,
			ImageLoadCompleteListener listener, int reqWidth) {
		ImageLoader.getInstance(null).load(isThumbnail, url, imageView, null, listener, reqWidth);
	}
}
