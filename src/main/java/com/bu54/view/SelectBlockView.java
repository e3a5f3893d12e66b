/*
 * Lays out a row of option buttons built from strings and tracks which of them are selected, in
 * the order they were picked. setItem rebuilds the buttons, each tagged with a pair whose name and
 * value are both the item string. A click toggles a button, and once the limit set by
 * setTotalSelectCount is reached it first evicts the oldest selection. mSelectBtnList is the
 * record of the selection: getSelectedItem, getSelectedItems and setDefaultSelectedIndex read or
 * extend it, and the button colours are updated by hand to match it.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SelectBlockView extends LinearLayout {
    private List<NameValuePair> mItem;
    /**
     * Selected buttons, oldest first; eviction removes the entry at index 0.
     */
    private List<Button> mSelectBtnList;
    /**
     * mEnableSelectCount = 0 禁止选择；mEnableSelectCount > 0 超出个数,自动去最旧的选择;mEnableSelectCount < 0 无限制选择
     */
    private int mEnableSelectCount = 1;

    /**
     * Left margin in pixels applied to every button, the first one included.
     */
    private int mSeparation = 20;

    public SelectBlockView(Context context) {
        super(context);
        mItem = new ArrayList<NameValuePair>();
        mSelectBtnList = new ArrayList<Button>();
    }

    public SelectBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItem = new ArrayList<NameValuePair>();
        mSelectBtnList = new ArrayList<Button>();
    }

    public void removeAll() {
        mItem.clear();
        removeAllViews();
        mSelectBtnList.clear();
    }
    /**
     * 设置items
     */
    public void setItem(final boolean isChildrenAverage, String... Items) {

        // Views, selection and items are all cleared, so no stale button stays in the selection
        // after a rebuild.
        removeAllViews();
        mSelectBtnList.clear();
        mItem.clear();

        for (String item : Items) {
            mItem.add(new BasicNameValuePair(item, item));
        }

        for (int i = 0; i < mItem.size(); i++) {

            NameValuePair item = mItem.get(i);
            Button btnItem = new Button(getContext());
            btnItem.setPadding(10, 30, 10, 30);
            btnItem.setTag(item);
            // getDimension returns pixels and setTextSize(float) reads its argument as sp, so the
            // size passed is the dimension's pixel value divided by three.
            btnItem.setTextSize(getContext().getResources().getDimension(
                    R.dimen.textsize_normal) / 3f);
            btnItem.setText(item.getName());
            btnItem.setBackgroundResource(R.drawable.draw_selectblock_btn_unselected);
            btnItem.setTextColor(Color.parseColor("#999999"));

            btnItem.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With a count of 0, clicks change nothing.
                    if (mEnableSelectCount != 0) {

                        // A click on a button that is already selected deselects it, whatever the
                        // limit.
                        if (mSelectBtnList.contains(v)) {
                            /**
                             * 存在，取消已选择
                             */
                            mSelectBtnList.remove(v);
                            v.setBackgroundResource(R.drawable.draw_selectblock_btn_unselected);
                            Button btnSelected = (Button) v;
                            btnSelected.setTextColor(Color.parseColor("#999999"));

                        } else {
                            /**
                             * 不存在 添加
                             */

                            if (mEnableSelectCount > 0) {
                                /**
                                 * 有限制选择
                                 */
                                if (mSelectBtnList.size() >= mEnableSelectCount) {
                                    /**
                                     * 去掉一个
                                     */
                                    if (mSelectBtnList.size() > 0) {
                                        // Example with a limit of 2: if A and B are selected,
                                        // clicking C unselects A here, leaving B and C.
                                        Button btnTop = mSelectBtnList.get(0);
                                        btnTop.setBackgroundResource(R.drawable.draw_selectblock_btn_unselected);
                                        btnTop.setTextColor(Color.parseColor("#999999"));
                                        mSelectBtnList.remove(0);
                                    }
                                }
                            }

                            mSelectBtnList.add((Button) v);
                            v.setBackgroundResource(R.drawable.draw_selectblock_btn_selected);
                            Button btnSelected = (Button) v;
                            btnSelected.setTextColor(Color.parseColor("#f39866"));

                        }
                    }
                }
            });
            // The params object passed here is the one read back below, so setting weight and
            // margin afterwards changes the button just added.
            addView(btnItem, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            LayoutParams lp = (LayoutParams) btnItem.getLayoutParams();
            if (isChildrenAverage) {
                // Equal weights make the buttons divide the layout's space between them.
                lp.weight = 1;
            }

            lp.setMargins(mSeparation, 0, 0, 0);
        }
    }

    /**
     * 间隔距离
     */
    public void setSeparation(int separationDistance) {
        this.mSeparation = separationDistance;
        /**
         * LayoutParams
         */
        for (int i = 0; i < this.getChildCount(); i++) {
            // Every child is cast to Button, so this relies on setItem being the only source of
            // children.
            Button btnItem = (Button) this.getChildAt(i);
            LayoutParams lp = (LayoutParams) btnItem.getLayoutParams();
            lp.setMargins(mSeparation, 0, 0, 0);
        }
    }

    /**
     * 默认选择相应的index
     */
    public void setDefaultSelectedIndex(int... index) {

        for (int i : index) {
            // Each index must name an existing child; the limit is not applied here, so more
            // buttons can be preselected than setTotalSelectCount allows.
            Button btnItem = (Button) this.getChildAt(i);
            mSelectBtnList.add(btnItem);

            btnItem.setBackgroundResource(R.drawable.draw_selectblock_btn_selected);
            btnItem.setTextColor(Color.parseColor("#f39866"));
        }
    }

    public List<NameValuePair> getItems() {
        // Returns the internal list itself, which setItem and removeAll clear.
        return mItem;
    }

    /**
     * 设置 可允许选择的数目 totleEnableSelectCount = 0 禁止选择 ； totleEnableSelectCount >
     * 0 超出个数,自动去最旧的选择; totleEnableSelectCount < 0 无限制选择
     */
    public void setTotalSelectCount(int totleEnableSelectCount) {
        mEnableSelectCount = totleEnableSelectCount;
    }

    public String getSelectedItem() {
        String str = "";
        if (mSelectBtnList.size() > 0) {
            // Only the oldest selection is reported; with nothing selected, the initial empty
            // string is returned.
            NameValuePair nv = ((NameValuePair) mSelectBtnList.get(0).getTag());
            str = nv.getValue();
        }
        return str;
    }
    public List<NameValuePair> getSelectedItems() {
        List<NameValuePair> result = new ArrayList<NameValuePair>();
        for (Button button : mSelectBtnList) {
            // The tags set in setItem carry the pair, so each value equals the button's text.
            NameValuePair value = (NameValuePair) button.getTag();
            result.add(value);
        }
        return result;
    }
}
