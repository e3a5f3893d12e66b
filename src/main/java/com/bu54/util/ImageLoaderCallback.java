package com.bu54.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * ImageLoader for callers that act once the image is shown (e.g. to redraw a map info window).
 */
public class ImageLoaderCallback {

	private static ImageLoaderCallback instance;

	private final ImageLoader mLoader;

	private ImageLoaderCallback(Context context) {
		mLoader = ImageLoader.getInstance(context);
	}

	public static synchronized ImageLoaderCallback getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoaderCallback(context);
		}
		return instance;
	}

	/** listener gets the bitmap after it is set on imageView. */
	public void DisplayImage(boolean isThumbnail, String url, ImageView imageView,
			ImageLoadCompleteListener listener, int reqWidth) {
		mLoader.load(isThumbnail, url, imageView, null, listener, reqWidth);
	}
}
