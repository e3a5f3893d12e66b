/*
 * Keeps a transparent footer under the list so the list has extra scrollable space below its rows.
 * The footer is added during construction. setOverScrollMode must be called after measurement; it
 * sizes the footer to the list's measured height minus its first child's height.
 */
package com.bu54.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.shiquanshimei.R;

public class OverScrollListView extends ListView {
	
	private View footerView;

	public OverScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public OverScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public OverScrollListView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		footerView = new View(getContext());		
		android.widget.AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		footerView.setLayoutParams(lp);
		footerView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		addFooterView(footerView);
	}

	
	public void setOverScrollMode(){
		int measuredHeight = getMeasuredHeight();
		View child = getChildAt(0);
		int heightChild = child.getMeasuredHeight();
		// E.g. an 800px list whose first row is 200px gets a 600px footer.
		int footerHeight = measuredHeight - heightChild;
			
		ListView.LayoutParams lp = (android.widget.AbsListView.LayoutParams) footerView
				.getLayoutParams();
		lp.height = footerHeight;
		footerView.setLayoutParams(lp);
	}

}
