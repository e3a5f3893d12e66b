/*
 * Binds a list of SnRatingSVO ratings into rows that show an author title, time, text, a read-only
 * star bar, an avatar and up to nine thumbnails, plus a checkbox per row that is visible only in
 * edit mode. Checkbox state lives in selectList, keyed by row position. A key holds the record's
 * SN_rid when checked or an empty string when unchecked, and a row with no entry follows the
 * select-all flag. setFlag rewrites selectList and redraws, setEdit only toggles checkbox
 * visibility, and setmData swaps the list. Tapping a thumbnail opens CertificateBigPicActivity
 * with the full comma-separated path string and the tapped slot index.
 */
package com.bu54.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bu54.CertificateBigPicActivity;
import com.bu54.net.vo.SnRatingSVO;
import com.bu54.util.ImageLoader;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SnratingForTeacherAdapter extends BaseAdapter {
	/**
	 * Replaced wholesale by the constructor and setmData, and may become null; getCount and
	 * getItem treat null as empty, while getView reads it directly.
	 */
	private List<SnRatingSVO> mData = new ArrayList<SnRatingSVO>();
	private Context mContext;
	private int mResource;

	public SnratingForTeacherAdapter(Context context, List<SnRatingSVO> data,
			int res) {
		mData = data;
		mContext = context;
		mResource = res;
	}

	@Override
	public int getCount() {
		return mData == null || mData.size() == 0 ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// With a non-empty list, an out-of-range position throws from List.get rather than
		// returning null.
		return mData == null || mData.size() == 0 ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Select-all state. A bind falls back to this value for rows with no entry in selectList.
	 */
	private boolean flag;// true全选

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
		// selectList is rewritten before the redraw so each bound row reads the new value instead
		// of an older per-row entry; rows with an empty rid get no entry and fall back to flag
		// itself.
		setDefaultIds(flag);
		notifyDataSetChanged();
	}


	public List<SnRatingSVO> getmData() {
		return mData;
	}

	public void setmData(List<SnRatingSVO> mData) {
		// A reload starts from an empty list: the selections of the rows before it are dropped.
		if (mData == null || mData.isEmpty()) {
			selectList.clear();
		}
		this.mData = mData;
		notifyDataSetChanged();
	}

	public Map<Integer, String> getSelectList() {
		return selectList;
	}

	public void setSelectList(Map<Integer, String> selectList) {
		this.selectList = selectList;
	}

	/**
	 * Keys are list positions, not record ids, so after the list is replaced or reordered an entry
	 * applies to whatever row now sits at that position. getSelectList hands out this live map,
	 * and setSelectList swaps it without a redraw.
	 */
	private Map<Integer, String> selectList = new HashMap<Integer, String>();

	private boolean isEdit;// 标识是否是编辑状态

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		// Only checkbox visibility depends on this; selection entries are kept when edit mode is
		// left.
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		final ViewHolder viewHolder;
		// A fresh row is inflated and its views are looked up once; recycled rows reuse the holder
		// stored in the view tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(mResource, null);
			viewHolder = new ViewHolder();
			viewHolder.mCb = (CheckBox) view.findViewById(R.id.cb);
			viewHolder.mImageHead = (ImageView) view
					.findViewById(R.id.image_head);
			viewHolder.mTextTitle = (TextView) view
					.findViewById(R.id.text_title);
			viewHolder.mTextTime = (TextView) view.findViewById(R.id.text_time);
			viewHolder.mTextComtent = (TextView) view
					.findViewById(R.id.text_content);
			viewHolder.layoutImage = (LinearLayout) view
					.findViewById(R.id.layout_image);
			viewHolder.rbRate = (RatingBar) view.findViewById(R.id.rabtn_comment);
			viewHolder.arrow = (ImageView) view.findViewById(R.id.image_arrow);
			viewHolder.mImageView1 = (ImageView) view
					.findViewById(R.id.iamgeview1);
			viewHolder.mImageView2 = (ImageView) view
					.findViewById(R.id.iamgeview2);
			viewHolder.mImageView3 = (ImageView) view
					.findViewById(R.id.iamgeview3);
			viewHolder.mImageView4 = (ImageView) view
					.findViewById(R.id.iamgeview4);	
			viewHolder.mImageView5 = (ImageView) view
					.findViewById(R.id.iamgeview5);
			viewHolder.mImageView6 = (ImageView) view
					.findViewById(R.id.iamgeview6);
			viewHolder.mImageView7 = (ImageView) view
					.findViewById(R.id.iamgeview7);
			viewHolder.mImageView8 = (ImageView) view
					.findViewById(R.id.iamgeview8);
			viewHolder.mImageView9 = (ImageView) view
					.findViewById(R.id.iamgeview9);
			// Each thumbnail's tag is its 0-based slot, later sent as the index of the image to
			// open first.
			viewHolder.mImageView1.setTag(0);
			viewHolder.mImageView2.setTag(1);
			viewHolder.mImageView3.setTag(2);
			viewHolder.mImageView4.setTag(3);
			viewHolder.mImageView5.setTag(4);
			viewHolder.mImageView6.setTag(5);
			viewHolder.mImageView7.setTag(6);
			viewHolder.mImageView8.setTag(7);
			viewHolder.mImageView9.setTag(8);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		if (isEdit) {
			viewHolder.mCb.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mCb.setVisibility(View.GONE);
		}
		// A recycled row's checkbox still holds the listener of the row it showed before.
		viewHolder.mCb.setOnCheckedChangeListener(null);
		// An entry wins over flag, so a row the user unchecked holds "" and stays unchecked even
		// while flag is true.
		if (selectList.containsKey(position)) {
			viewHolder.mCb.setChecked(!TextUtils.isEmpty(selectList.get(position)));
		} else {
			viewHolder.mCb.setChecked(flag);
		}
		final SnRatingSVO stPo = mData.get(position);
		// position and stPo are captured per bind, so the listener records against the row this
		// view currently shows.
		viewHolder.mCb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							selectList.put(position, stPo.getSN_rid());
						} else {
							selectList.put(position, "");
						}
					}
				});
		viewHolder.mTextTime.setText(stPo.getCreate_dt_format());
		viewHolder.mTextComtent.setText(stPo.getMsg_content());
		String strName = stPo.getC_name();
		String strNickName = stPo.getNickname();
		// The title falls back in order: name with nickname in parentheses, e.g. "A(B)", then name
		// alone, then nickname, then teacher alias.
		if (!TextUtils.isEmpty(strName) && !TextUtils.isEmpty(strNickName)) {
			viewHolder.mTextTitle.setText(strName + "(" + strNickName + ")");
		} else if (!TextUtils.isEmpty(strName)) {
			viewHolder.mTextTitle.setText(strName);
		} else if (!TextUtils.isEmpty(strNickName)) {
			viewHolder.mTextTitle.setText(strNickName);
		} else {
			viewHolder.mTextTitle.setText(stPo.getTeacher_alias());
		}
		
		if (!TextUtils.isEmpty(stPo.getAvg_score())) {
			// avg_score is halved into stars, e.g. "7" gives 3.5; a parsed 0 and an empty score
			// both show 5 stars.
			Float startNum = Float.parseFloat(stPo.getAvg_score()) / 2;
			viewHolder.rbRate.setRating(startNum == 0 ? 5 : startNum);
		} else{
			viewHolder.rbRate.setRating(5);
		}
		viewHolder.rbRate.setEnabled(false);
		String path = stPo.getSource_path();
		// The arrow marks paths beyond the nine slots: with 10 paths only the first nine are shown
		// and the arrow appears.
		if (!TextUtils.isEmpty(path)
				&& path.split(",").length > 9) {
			viewHolder.arrow.setVisibility(View.VISIBLE);
		} else {
			viewHolder.arrow.setVisibility(View.GONE);
		}
		ImageLoader.getInstance(mContext).DisplayImage(true, stPo.getAvatar(),
				viewHolder.mImageHead);
		// An empty path hides the whole thumbnail strip; slot visibility inside it is reset on the
		// next non-empty bind.
		if (TextUtils.isEmpty(path)) {
			viewHolder.layoutImage.setVisibility(View.GONE);
		} else {
			viewHolder.layoutImage.setVisibility(View.VISIBLE);
			setImageView(path, viewHolder.mImageView1, viewHolder.mImageView2,
					viewHolder.mImageView3, viewHolder.mImageView4, viewHolder.mImageView5, viewHolder.mImageView6,viewHolder.mImageView7,viewHolder.mImageView8,viewHolder.mImageView9);
		}
		return view;
	}

	/**
	 * Fills slots v[0..8] from a comma-separated path list. Each used slot is shown, loaded at the
	 * button_height_long pixel size and given a click handler, and slots past the last path are
	 * hidden. A string with no comma is treated as a single path in slot 0.
	 */
	private void setImageView(final String imagppath, ImageView... v) {
		if (imagppath.contains(",")) {
			// String.split drops trailing empty strings, so "a,b," yields two paths.
			String[] imagppaths = imagppath.split(",");
			int i=0;
			for (i=0; i < imagppaths.length; i++) {
				if(i==imagppaths.length){
					break;
				}
				// Paths past the ninth are not loaded; the arrow set in getView marks them.
				if(i<9){
					// recycled rows may have this view hidden
					v[i].setVisibility(View.VISIBLE);
					ImageLoader.getInstance(mContext).DisplayImage(true,
							imagppaths[i], v[i], mContext.getResources().getDimensionPixelSize(R.dimen.button_height_long));
					// The slot tag is captured for the click; it equals i because tags run 0 to 8
					// in slot order.
					final int postion = (Integer) v[i].getTag();
					v[i].setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!TextUtils.isEmpty(imagppath)) {
								Intent intent = new Intent(mContext,
										CertificateBigPicActivity.class);
								intent.putExtra("title", "评价");
								intent.putExtra("moveto", postion);
								intent.putExtra("image", imagppath);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(intent);
							}
						}
					});
				}
				
			}
			// After the loop i equals the path count, e.g. 3 paths hide slots 3 to 8; with nine or
			// more paths nothing is hidden.
			if(i<9){
				for(int j=i;j<9;j++){
					v[j].setVisibility(View.GONE);
				}
			}
			
		} else {
			v[0].setVisibility(View.VISIBLE);
			ImageLoader.getInstance(mContext).DisplayImage(true, imagppath,
					v[0], mContext.getResources().getDimensionPixelSize(R.dimen.button_height_long));
			v[0].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(imagppath)) {
						Intent intent = new Intent(mContext,
								CertificateBigPicActivity.class);
						intent.putExtra("title", "评价");
						intent.putExtra("moveto", 0);
						intent.putExtra("image", imagppath);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				}
			});
			// For a single image, the other eight slots are hidden so a recycled row drops its
			// previous thumbnails.
			for(int i=1;i<9;i++){
				v[i].setVisibility(View.GONE);
			}	
		}
	}

	/**
	 * Views of one row, looked up once at inflation and kept in the row's tag.
	 */
	public class ViewHolder {
		CheckBox mCb;
		ImageView mImageHead;
		TextView mTextComtent;
		LinearLayout layoutImage;
		TextView mTextTitle;
		TextView mTextTime;
		RatingBar rbRate;
		ImageView arrow;
		ImageView mImageView1;
		ImageView mImageView2;
		ImageView mImageView3;
		ImageView mImageView4;
		ImageView mImageView5;
		ImageView mImageView6;
		ImageView mImageView7;
		ImageView mImageView8;
		ImageView mImageView9;
	}
	
	/**
	 * 刷新数据时设置默认Ids
	 */
	private void setDefaultIds(boolean flag) {
		// Only rows with a non-empty rid get an entry; the others keep any earlier entry or fall
		// back to flag when bound.
		if (mData != null && mData.size() != 0) {
			for (int i = 0; i < mData.size(); i++) {
				if (!TextUtils.isEmpty(mData.get(i).getSN_rid())) {
					if(flag){
						selectList.put(i, mData.get(i).getSN_rid());
					}else{
						selectList.put(i,"");
					}					
				}
			}
		}
	}
	
	private void setImage(final String imagePath, LinearLayout v) {
		if (!TextUtils.isEmpty(imagePath)) {
			String[] picPths = imagePath.split(",");
			if (picPths == null || picPths.length == 0) {
				return;
			}
			LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
					mContext.getResources().getDimensionPixelSize(R.dimen.button_height_long), mContext.getResources()
							.getDimensionPixelSize(R.dimen.button_height_long));
			imageViewParams.rightMargin = 10;
			imageViewParams.gravity = Gravity.CENTER_VERTICAL;
			v.removeAllViews();
			for (int i = 0; i < picPths.length; i++) {
				ImageView mImage = new ImageView(mContext);
				mImage.setLayoutParams(imageViewParams);
				ImageLoader.getInstance(mContext).DisplayImage(true,
						picPths[i], mImage, mContext.getResources().getDimensionPixelSize(R.dimen.button_height_long));
				v.addView(mImage);
			}
			for (int j = 0; j < v.getChildCount(); j++) {
				final int index = j;
				View childV = v.getChildAt(j);
				childV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(imagePath)) {
							Intent intent = new Intent(mContext,
									CertificateBigPicActivity.class);
							intent.putExtra("title", "评价");
							intent.putExtra("moveto", index);
							intent.putExtra("image", imagePath);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}
					}
				});
			}
		}
	}

}
