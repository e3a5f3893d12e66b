package com.bu54.bean;

import android.graphics.Bitmap;

/** A picture ready for upload: the file it was saved to and the decoded bitmap. */
public class UploadImageBean {

	private String path;
	private Bitmap bitmap;

	public UploadImageBean(String path, Bitmap bitmap) {
		this.path = path;
		this.bitmap = bitmap;
	}

	public String getPath() {
		return path;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
