/*
 * Supplies banner pages to a ViewPager: one page per AdVo when a list is given, otherwise the
 * built-in banner drawables. instantiateItem inflates a view_banner page, adds it to the container
 * and returns the page view itself as the key, which isViewFromObject compares by identity and
 * destroyItem removes. Tapping a page image logs the "banner" analytics event and, when that ad
 * has a url, opens H5MainActivity on it.
 */
package com.bu54.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bu54.H5MainActivity;
import com.bu54.net.vo.AdVo;
import com.bu54.util.ImageLoader;
import com.shiquanshimei.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ViewPagerAdAdapter extends PagerAdapter {

	private Context mContext;
	private int[] mListRes;
	private List<AdVo> mList;

	public ViewPagerAdAdapter(Context context, List<AdVo> list) {
		mListRes = new int[] { R.drawable.banner2, R.drawable.banner3, };
		mContext = context;
		mList = list;

	}

	@Override
	public int getCount() {
		// With no ad list the pager falls back to the two local drawables.
		return mList != null ? mList.size() : mListRes.length;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		LayoutInflater inflater = (LayoutInflater) (mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		View convertView = inflater.inflate(R.layout.view_banner, null);

		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.index_view_banner_item);

		// An ad with an empty image shows a local drawable picked by position modulo 2, so
		// position 3 shows banner3; otherwise new_image is preferred over image when it is
		// non-empty.
		if (mList != null && !TextUtils.isEmpty(mList.get(position).image)) {
			AdVo vo = mList.get(position);
			String img = vo.image;
			container.getMeasuredWidth();

			ImageLoader.getInstance(mContext).DisplayImage(
					!TextUtils.isEmpty(vo.new_image) ? vo.new_image : img,
					imageView);

			if (!TextUtils.isEmpty(vo.url)) {
				String url = vo.url;
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}

				});
			}

		} else {
			imageView.setImageResource(mListRes[position % (mListRes.length)]);
		}
		// Copies the position for the click handler below.
		final int index = position;
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "banner");
				// This guard makes fallback pages (null list) only log the event and open nothing.
				if (index < 0 || mList == null || index >= mList.size()) {
					return;
				}
				AdVo vo = mList.get(index);
				String url = vo.url;
				if (!TextUtils.isEmpty(vo.url)) {
					Intent intent = new Intent(mContext, H5MainActivity.class);
					intent.putExtra(H5MainActivity.FLAG_URL_FILED, url);
					intent.putExtra("isOneActivity", true);
					mContext.startActivity(intent);
				}
			}
		});

		// The page fills the container's width and wraps its height; the same view is returned as
		// the page key.
		container.addView(convertView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return convertView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
