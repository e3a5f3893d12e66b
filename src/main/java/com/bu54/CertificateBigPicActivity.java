/*
 * Full-screen pager for viewing pictures with a caption, an index counter and a title bar.
 * onCreate drops entries with a null annex from the shared picture list in DataCenter. onStart
 * rebuilds the page list each time the activity starts, using intent extras when they are present
 * and the shared list otherwise, and then jumps to the requested page. Page changes refresh the
 * caption and the "n/total" counter.
 */
package com.bu54;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.bu54.adapter.BigPicAdapter;
import com.bu54.data.DataCenter;
import com.bu54.net.vo.BigPhotoViewVo;
import com.bu54.net.vo.TeachCertificationVO;
import com.bu54.util.LogUtil;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CertificateBigPicActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private ViewPager mPicsViewPage;
	private TextView mTitle;
	private TextView mTitleIndex;
	private TextView mTitleDesc;
	private View mTitleActionBar;
	private TextView mActionBarTitle;
	private View mLayDesc;
	/**
	 * The page data handed to BigPicAdapter. onStart clears and refills it from one of three
	 * sources.
	 */
	List<BigPhotoViewVo> mPVolist = new ArrayList<BigPhotoViewVo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certificate_bigpic);

		initActionBar();
		initView();
		mPicsViewPage = (ViewPager) findViewById(R.id.viewpager_pics);

		if (DataCenter.getInstance().getPicList() != null) {
			// The loop runs backwards so that removing an entry does not shift the entries still
			// to be visited.
			for (int i = DataCenter.getInstance().getPicList().size() - 1; i >= 0; i--) {
				if (DataCenter.getInstance().getPicList().get(i).getAnnex() == null) {
					DataCenter.getInstance().getPicList().remove(i);
				}
			}
		}

		mTitle = (TextView) findViewById(R.id.pic_tv_pic_title);
		mTitleIndex = (TextView) findViewById(R.id.pic_tv_pic_index);
		mTitleDesc = (TextView) findViewById(R.id.pic_tv_pic_desc);
		mTitleActionBar = findViewById(R.id.action_bar_picture);
		// Gives the overlay title bar a translucent dark background so the picture behind stays
		// visible.
		mTitleActionBar.setBackgroundColor(Color.parseColor("#88000000"));
		findViewById(R.id.ab_standard_bottom_split).setVisibility(View.GONE);
		mPicsViewPage.setOnPageChangeListener(this);
		findViewById(R.id.ab_standard_leftlay).setOnClickListener(this);
		mActionBarTitle = (TextView) findViewById(R.id.ab_standard_title_tv);
		mLayDesc = findViewById(R.id.pic_desc_layout);
	}

	private void initActionBar() {
		getSupportActionBar().hide();
	}

	private void initView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		default:
			break;
		}
		// This call runs after the switch for every id, so any click handled here closes the
		// viewer.
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();

		Bundle bundle = getIntent().getExtras();
		int index = 0;
		String title = "";
		// When there are no extras, or neither "image" nor "images" is present, the pages come
		// from DataCenter's picture list. A null list yields no pages.
		if (bundle == null || !bundle.containsKey("image") && !bundle.containsKey("images")) {
			List<TeachCertificationVO> list = DataCenter.getInstance().getPicList();
			mPVolist.clear();
			for (TeachCertificationVO vo : list != null ? list : new ArrayList<TeachCertificationVO>()) {
				BigPhotoViewVo pvo = new BigPhotoViewVo(vo);
				mPVolist.add(pvo);
			}
		} else {
			// "image" takes precedence over "images" when both are present. An empty value closes
			// the viewer before the adapter is set.
			if (bundle.containsKey("image")) {
				String strImages = bundle.getString("image");
				if (TextUtils.isEmpty(strImages)) {
					finish();
					return;
				}
				//待商榷：图片url中含有逗号","就无形中就截断了，
				String[] images = strImages.split(",");
				mPVolist.clear();
				for (int i = 0; i < images.length; i++) {
					if (!TextUtils.isEmpty(images[i]))
						mPVolist.add(new BigPhotoViewVo(images[i]));
				}
			} else {
				if (bundle.containsKey("images")) {
					String strImages = bundle.getString("images");
					if (TextUtils.isEmpty(strImages)) {
						finish();
						return;
					}

					try {
						// Each array element must be an object. Elements without "image" are
						// skipped, and "desc" and "title" default to empty strings. A parse error
						// is logged and ends the loop, so the pages built before that element are
						// kept.
						JSONArray jsArray = new JSONArray(strImages);
						mPVolist.clear();
						for (int i = 0; i < jsArray.length(); i++) {
							JSONObject jsobj = jsArray.getJSONObject(i);
							if (jsobj != null) {
								if (jsobj.has("image")) {
									String image = jsobj.getString("image");
									BigPhotoViewVo pvo = new BigPhotoViewVo(image);
									String pdesc = "";
									String ptitle = "";
									if (jsobj.has("desc"))
										pdesc = jsobj.getString("desc");
									if (jsobj.has("title"))
										ptitle = jsobj.getString("title");
									pvo.Desc = pdesc;
									pvo.Title = ptitle;
									mPVolist.add(pvo);

								}
							}
						}
					} catch (Exception e) {
						LogUtil.e(e.getMessage());
					}
				}
			}
		}

		// "moveto" picks the starting page. It is applied only when it is below the adapter's
		// count; otherwise the pager stays on its first page and no caption is set.
		if (bundle != null && bundle.containsKey("moveto")) {
			index = bundle.getInt("moveto");
		}

		if (bundle != null && bundle.containsKey("title")) {
			title = bundle.getString("title");
		}

		BigPicAdapter adapter = new BigPicAdapter(this,
				R.layout.item_certificate_item , mPVolist);
		mPicsViewPage.setAdapter(adapter);
		if (adapter.getCount() > index) {
			mPicsViewPage.setCurrentItem(index);
			displayPictureDesc(index);
		}
		mActionBarTitle.setText(title);
		mActionBarTitle.setTextColor(Color.WHITE);
	}

	/***
	 * 切换title
	 */
	public void tagleTitleBar() {
		if (mTitleActionBar.getVisibility() == View.GONE) {
			mTitleActionBar.setVisibility(View.VISIBLE);
			mLayDesc.setVisibility(View.VISIBLE);
			Animation animTitle = AnimationUtils.loadAnimation(this,
					R.anim.anim_pic_show_title);
			mTitleActionBar.startAnimation(animTitle);
			Animation animDesc = AnimationUtils.loadAnimation(this,
					R.anim.anim_pic_show_desc);
			mLayDesc.startAnimation(animDesc);
		} else {
			mTitleActionBar.setVisibility(View.GONE);
			mLayDesc.setVisibility(View.GONE);
			Animation animTitle = AnimationUtils.loadAnimation(this,
					R.anim.anim_pic_hide_title);
			mTitleActionBar.startAnimation(animTitle);
			Animation animDesc = AnimationUtils.loadAnimation(this,
					R.anim.anim_pic_hide_desc);
			mLayDesc.startAnimation(animDesc);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		displayPictureDesc(position);
	}

	/**
	 * Renders the captions as HTML and writes a one-based counter; for example, index 0 of 3 pages
	 * shows "1/3". The Desc field goes to mTitle and Title goes to mTitleDesc.
	 */
	public void displayPictureDesc(int index) {
		if (mPVolist != null && mPVolist.size() >= index) {
			mTitle.setText(Html.fromHtml(mPVolist.get(index).Desc));
			mTitleIndex.setText((index + 1) + "/" + mPVolist.size());
			mTitleDesc.setText(Html.fromHtml(mPVolist.get(index).Title));
		}
	}

}
