/*
 * Builds each page on demand, asks ImageLoader to fill its image at the screen width, and adds it
 * to the pager. destroyItem removes that same view, because the page view itself is the object the
 * pager matches in isViewFromObject.
 */
package com.bu54.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bu54.CertificateBigPicActivity;
import com.bu54.net.vo.BigPhotoViewVo;
import com.bu54.util.ImageLoader;
import com.shiquanshimei.R;

import java.util.List;

/**
 * Full-screen picture pages. Each page inflates itemLayout and loads the picture into its
 * R.id.imageview; on CertificateBigPicActivity a tap shows or hides the title and description.
 */
public class BigPicAdapter extends PagerAdapter {

	private final Context mContext;
	private final int mItemLayout;
	private final List<BigPhotoViewVo> mList;

	public BigPicAdapter(Context context, int itemLayout, List<BigPhotoViewVo> list) {
		mContext = context;
		mItemLayout = itemLayout;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as no pages.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated with attachToRoot false because the page is added to the container explicitly
		// below. This way it is added exactly once.
		View page = LayoutInflater.from(mContext).inflate(mItemLayout, container, false);
		ImageView imageView = (ImageView) page.findViewById(R.id.imageview);
		ImageLoader.getInstance(mContext).DisplayImage(false, mList.get(position).Url, imageView,
				mContext.getResources().getDisplayMetrics().widthPixels);
		// Only pages shown in that activity toggle its title bar. Elsewhere a tap does nothing.
		if (mContext instanceof CertificateBigPicActivity) {
			page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((CertificateBigPicActivity) mContext).tagleTitleBar();
				}
			});
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
