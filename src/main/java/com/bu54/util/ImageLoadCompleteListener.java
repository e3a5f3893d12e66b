/*
 * Callback through which a finished image load hands over its Bitmap.
 */
package com.bu54.util;

import android.graphics.Bitmap;

public interface ImageLoadCompleteListener {
	public void imageLoadComplete(Bitmap bitmap);
}
