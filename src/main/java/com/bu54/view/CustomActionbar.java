/*
 * Builds a custom ActionBar view from the actionbar_standard layout and offers setters for its
 * left, title, right and second-right areas. init() must run first. It inflates the layout, looks
 * up the child views and sets each area visible or invisible from a bit flag. It then installs the
 * view as the ActionBar's custom view. The null-guarded setters do nothing before init(); the
 * others assume it has run.
 */
package com.bu54.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.cache.Utils;
import com.shiquanshimei.R;

public class CustomActionbar {
	/**
	 * These are distinct bits that are combined with OR for init(). For example, FLAG_LEFTBTN |
	 * FLAG_TITLE is 0x5, which shows the left area and title and hides the right and second-right
	 * areas.
	 */
	public static final int FLAG_LEFTBTN = 0x1;
	public static final int FLAG_RIGHTBTN = 0x2;
	public static final int FLAG_TITLE = 0x4;
	public static final int FLAG_RIGHTSECBTN = 0x8;

	Context mctx;
	ViewGroup mviewgroup;
	LinearLayout mleftlay;
	RelativeLayout mrightlay;
	LinearLayout mTitleLay;
	TextView mtitletv;
	LinearLayout mRightseclay;
	ImageView mImgLeft;
	ImageView mImgRight;
	ImageView mImgRightSce;
	TextView mTvLeft;
	private TextView mTvRight;
	TextView mTvRightSec;
	private TextView tvNewCount;

	public void init(Context ctx, ActionBar ab, int flag) {
		mctx = ctx;

		mviewgroup = (ViewGroup) LayoutInflater.from(ctx).inflate(R.layout.actionbar_standard, null);
		mleftlay = (LinearLayout) mviewgroup.findViewById(R.id.ab_standard_leftlay);
		mrightlay = (RelativeLayout) mviewgroup.findViewById(R.id.ab_standard_rightlay);
		mTitleLay = (LinearLayout) mviewgroup.findViewById(R.id.ab_standard_title_lay);
		mtitletv = (TextView) mviewgroup.findViewById(R.id.ab_standard_title_tv);
		mRightseclay = (LinearLayout) mviewgroup.findViewById(R.id.ab_standard_right_seclay);
		setTvNewCount((TextView) mviewgroup.findViewById(R.id.tv_new_count));
		mImgLeft = (ImageView) mviewgroup.findViewById(R.id.ab_standard_left_image);
		mTvLeft = (TextView) mviewgroup.findViewById(R.id.ab_standard_left_tv);
		mImgRight = (ImageView) mviewgroup.findViewById(R.id.ab_standard_right_image);
		setmTvRight((TextView) mviewgroup.findViewById(R.id.ab_standard_right_tv));
		mImgRightSce = (ImageView) mviewgroup.findViewById(R.id.ab_standard_rightsec_image);
		mTvRightSec = (TextView) mviewgroup.findViewById(R.id.ab_standard_rightsec_tv);

		// Areas that are not selected become INVISIBLE, not GONE, so they still take up their
		// space in the bar.
		mleftlay.setVisibility((flag & FLAG_LEFTBTN) > 0 ? View.VISIBLE : View.INVISIBLE);
		mrightlay.setVisibility((flag & FLAG_RIGHTBTN) > 0 ? View.VISIBLE : View.INVISIBLE);
		mTitleLay.setVisibility((flag & FLAG_TITLE) > 0 ? View.VISIBLE : View.INVISIBLE);
		mRightseclay.setVisibility((flag & FLAG_RIGHTSECBTN) > 0 ? View.VISIBLE : View.INVISIBLE);

		// Turns off the ActionBar's own home, logo and title so that only the custom view shows.
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setHomeButtonEnabled(false);
		ab.setDisplayUseLogoEnabled(false);
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayShowCustomEnabled(true);
		// ctx must be an Activity, because the cast is needed to read the screen width that the
		// custom view spans.
		ab.setCustomView(mviewgroup, new ActionBar.LayoutParams(Utils.getScreenWidth((Activity) ctx), ActionBar.LayoutParams.WRAP_CONTENT));
	}

	public ViewGroup getviewgroup() {
		return mviewgroup;
	}

	public LinearLayout getleftlay() {
		return mleftlay;
	}

	public RelativeLayout getrightlay() {
		return mrightlay;
	}

	public LinearLayout gettitlelay() {
		return mTitleLay;
	}

	public LinearLayout getRightSecLay() {
		return mRightseclay;
	}

	/**
	 * Showing the title layout here overrides a missing FLAG_TITLE in init().
	 */
	public void setTitleText(String strTitle) {
		if (mtitletv != null && mTitleLay != null) {
			mtitletv.setText(strTitle);
			mTitleLay.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Like the other right-side setters, this makes both the child and its area visible, whatever
	 * flag init() was given.
	 */
	public void setRightText(String strTitle) {
		if (getmTvRight() != null && mrightlay != null) {
			getmTvRight().setVisibility(View.VISIBLE);
			getmTvRight().setText(strTitle);
			mrightlay.setVisibility(View.VISIBLE);
		}
	}

	public void setRightTextBackGround(int drawable) {
		if (getmTvRight() != null && mrightlay != null) {
			getmTvRight().setVisibility(View.VISIBLE);
			getmTvRight().setBackgroundResource(drawable);
			mrightlay.setVisibility(View.VISIBLE);
		}
	}

	public void setRighImg(int res) {
		if (mImgRight != null && mrightlay != null) {
			mImgRight.setVisibility(View.VISIBLE);
			mImgRight.setImageResource(res);
			mrightlay.setVisibility(View.VISIBLE);
		}
	}

	public void setRightSecText(String strTitle) {
		if (mTvRightSec != null && mRightseclay != null) {
			mTvRightSec.setVisibility(View.VISIBLE);
			mTvRightSec.setText(strTitle);
			mRightseclay.setVisibility(View.VISIBLE);
		}
	}

	public void setRighSecImg(int res) {
		if (mImgRightSce != null && mRightseclay != null) {
			mImgRightSce.setVisibility(View.VISIBLE);
			mImgRightSce.setImageResource(res);
			mRightseclay.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unlike the right-side setters, this leaves the left area's visibility alone, so the text
	 * only appears if init() was given FLAG_LEFTBTN.
	 */
	public void setLeftText(String strTitle) {
		if (mTvLeft != null) {
			mTvLeft.setVisibility(View.VISIBLE);
			mTvLeft.setText(strTitle);
		}
	}

	public void setLeftImg(int res) {
		if (mImgLeft != null) {
			mImgLeft.setVisibility(View.VISIBLE);
			mImgLeft.setImageResource(res);
		}
	}
	/**
	 * Requires init() to have run, since mTvRight is only set there.
	 */
	public void setRightTextSize(float textsize) {
		getmTvRight().setTextSize(textsize);
		
	}
	/**
	 * 
	 * @param left 左边距
	 * @param top  上边距
	 * @param right 右边距
	 * @param bottom 下边距
	 */
	public void setRightImageStyle(int left,int top,int right,int bottom){
		// Replaces the right area's layout params entirely with WRAP_CONTENT in both directions
		// plus the given margins, so any other params it had are dropped. Also requires init().
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(left, top, right, bottom);
		mrightlay.setLayoutParams(lp);
	}

	public TextView getmTvRight() {
		return mTvRight;
	}

	public void setmTvRight(TextView mTvRight) {
		this.mTvRight = mTvRight;
	}

	public TextView getTvNewCount() {
		return tvNewCount;
	}

	public void setTvNewCount(TextView tvNewCount) {
		this.tvNewCount = tvNewCount;
	}

}
