/*
 * Turns the path array into BigPhotoViewVo items before handing them to BigPicAdapter, which does
 * the paging.
 */
package com.bu54.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.bu54.net.vo.BigPhotoViewVo;

import java.util.ArrayList;
import java.util.List;

/** Full-screen pages for the picture paths of a rating; empty paths are skipped. */
public class SnratingBigPicAdapter extends BigPicAdapter {

	public SnratingBigPicAdapter(Context context, int itemLayout, String[] paths) {
		super(context, itemLayout, toPhotos(paths));
	}

	/**
	 * Null and empty entries are dropped and the rest are trimmed. For example, {" a.jpg ", "",
	 * null} gives one photo for "a.jpg". The array itself must not be null.
	 */
	private static List<BigPhotoViewVo> toPhotos(String[] paths) {
		List<BigPhotoViewVo> photos = new ArrayList<BigPhotoViewVo>();
		for (String path : paths) {
			if (!TextUtils.isEmpty(path)) {
				photos.add(new BigPhotoViewVo(path.trim()));
			}
		}
		return photos;
	}
}
