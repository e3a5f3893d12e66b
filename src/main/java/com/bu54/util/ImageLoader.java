package com.bu54.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads server images into ImageViews: downloads and decodes on a background pool, keeps the
 * bitmaps in a memory cache and sets them on the main thread. Relative paths are resolved
 * against the image host the app was given; thumbnails of .jpg/.png paths come from
 * THUMBNAIL_HOST with the head-icon size suffix. An empty path leaves the view as it is.
 */
public class ImageLoader {

	private static ImageLoader instance;

	private final LruCache<String, Bitmap> mCache;
	/** The image each view should show last, so a recycled row never gets an older load. */
	private final Map<ImageView, String> mViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService mPool = Executors.newFixedThreadPool(3);
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private ImageLoader() {
		mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void DisplayImage(String url, ImageView imageView) {
		load(false, url, imageView, null, null, 0);
	}

	public void DisplayImage(boolean isThumbnail, String url, ImageView imageView) {
		load(isThumbnail, url, imageView, null, null, 0);
	}

	/** reqWidth > 0 decodes the image down to about that width. */
	public void DisplayImage(boolean isThumbnail, String url, ImageView imageView, int reqWidth) {
		load(isThumbnail, url, imageView, null, null, reqWidth);
	}

	/** Shows the progress bar while the image loads. */
	public void DisplayImageWithProgressBar(boolean isThumbnail, String url, ImageView imageView,
			ProgressBar progressBar, int reqWidth) {
		load(isThumbnail, url, imageView, progressBar, null, reqWidth);
	}

	/** Downloads and decodes a full URL on the calling thread; null on failure. */
	public static Bitmap returnBitMap(String url) {
		return download(url, 0);
	}

	void load(boolean isThumbnail, String url, final ImageView imageView,
			final ProgressBar progressBar, final ImageLoadCompleteListener listener,
			final int reqWidth) {
		if (TextUtils.isEmpty(url)) {
			mViews.remove(imageView);
			return;
		}
		final String fullUrl = getFullUrl(url, isThumbnail);
		final String key = fullUrl + "#" + reqWidth;
		mViews.put(imageView, key);
		Bitmap cached = mCache.get(key);
		if (cached != null) {
			show(imageView, cached, listener);
			return;
		}
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		mPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(fullUrl, reqWidth);
				if (bitmap != null) {
					mCache.put(key, bitmap);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
						if (bitmap != null && key.equals(mViews.get(imageView))) {
							show(imageView, bitmap, listener);
						}
					}
				});
			}
		});
	}

	private void show(ImageView imageView, Bitmap bitmap, ImageLoadCompleteListener listener) {
		imageView.setImageBitmap(bitmap);
		if (listener != null) {
			listener.imageLoadComplete(bitmap);
		}
	}

	private static String getFullUrl(String url, boolean isThumbnail) {
		if (url.startsWith("http:") || url.startsWith("https:")) {
			return url;
		}
		if (isThumbnail && (url.endsWith(HttpUtils_2.URL_IMAGELOAD_TYPE_JPG)
				|| url.endsWith(HttpUtils_2.URL_IMAGELOAD_TYPE_PNG))) {
			return HttpUtils_2.THUMBNAIL_HOST + url + HttpUtils_2.URL_IMAGELOAD_SIZE
					+ url.substring(url.lastIndexOf('.'));
		}
		return GlobalCache.getURL_IMAGELOAD() + url;
	}

	private static Bitmap download(String url, int reqWidth) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(HttpUtils_2.HTTPCONNECTIONTIMEOUT);
			conn.setReadTimeout(HttpUtils_2.HTTPSOCKETTIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			byte[] data = out.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (reqWidth > 0) {
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
				int sample = 1;
				while (options.outWidth / (sample * 2) >= reqWidth) {
					sample *= 2;
				}
				options.inJustDecodeBounds = false;
				options.inSampleSize = sample;
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			LogUtil.e("ImageLoader", url + ": " + e.getMessage());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
