/*
 * Lays out radio buttons from left to right and wraps to a new row when a row is full. onMeasure()
 * and onLayout() run the same row-breaking pass over the visible children. onMeasure() derives the
 * height from the row count, and onLayout() places each child in its row. The row height comes
 * from each child's own measured height.
 */
package com.bu54.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.shiquanshimei.R;

public class FlowRadioGroup extends RadioGroup {
	private Context context;

	public FlowRadioGroup(Context context) {
		super(context);
		this.context = context;
	}

	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);

		// 当前行已占用的宽度
		int left = 0;

		// 最后一行底边的位置
		int top = 0;

		// 当前行数（从0开始）
		int l = 0;

		// 子控件之间的距离
		float childIntervalX = context.getResources().getDimension(
				R.dimen.margin_checkboxs);
		float childIntervalY = context.getResources().getDimension(
				R.dimen.edge_distance_normal);

		for (int i = 0; i < getChildCount(); i++) {
			// Each visible child is measured with spec 0, which is UNSPECIFIED, so it reports its
			// natural size regardless of this group's width. The minimum width, a third of
			// widthSize less two gaps, is set after that measure, so it only affects later passes.
			View childView = getChildAt(i);
			// 如果当前子元素的状态为Gone，则隐藏不处理
			if (childView.getVisibility() == View.GONE) {
				continue;
			}

			// 测量子控件
			childView.measure(0, 0);

			// 子控件最小宽度为可用宽度的三分之一
			childView.setMinimumWidth((int) (widthSize - childIntervalX * 2.0) / 3);
			// 计算子控件自己所写的宽高
			int childW = childView.getMeasuredWidth();
			int childH = childView.getMeasuredHeight();

			// 若总值为0，则说明当前控件是第一个子元素，则不需要设置边缘之间的距离
			if (0 == left) {
				left += childW;
			} else {
				left += childW + childIntervalX;
			}

			int childTop = l * childH + childH;

			if (left > widthSize) {
				left = childW;
				l++;
			}

			// Example: width 300, gap 10, children 100 by 40. The running left goes 100, then 210,
			// then 320, which wraps to row 1 and gives top = 40 + 40 + 10 = 90. The horizontal gap
			// also separates the rows.
			top = l * childH + childH + (int) childIntervalX * (l);

		}

		// 高度 = 最后一行底边 + 上下边距
		setMeasuredDimension(widthSize, (int) (childIntervalY * 2 + 1) + top);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 子控件的数量
		final int count = getChildCount();

		// 父控件的宽度
		final int width = r - l;

		// 当前行已占用的宽度，以及子元素底边的位置
		int childLeft = 0;
		int childTop;

		// 行数（从0开始）
		int l1 = 0;

		// 子控件之间的距离
		float childIntervalX = context.getResources().getDimension(
				R.dimen.margin_checkboxs);
		float childIntervalY = context.getResources().getDimension(
				R.dimen.edge_distance_normal);

		for (int i = 0; i < count; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() == View.GONE) {
				continue;
			}

			// 计算子控件的宽高
			final int childW = childView.getMeasuredWidth();
			final int childH = childView.getMeasuredHeight();

			childView.setMinimumWidth((int) (width - childIntervalX * 2.0) / 3 + 1);

			// 若总值为0，则说明当前控件是第一个子元素，则不需要设置边缘之间的距离
			if (0 == childLeft) {
				childLeft += childW;
			} else {
				childLeft += childW + childIntervalX;
			}

			if (childLeft > width) {
				childLeft = childW;
				l1++;
			}

			// Rows stack with the horizontal gap between them, below a top offset equal to the
			// vertical gap. Each child fills the rectangle that ends at (childLeft, childTop). In
			// the onMeasure example, the second child spans x 110 to 210 in row 0, and the third
			// spans x 0 to 100 in row 1.
			childTop = l1 * childH + childH + (int) childIntervalX * l1
					+ (int) childIntervalY;

			if (childLeft == childW
					&& childTop == childH) {
				childView.layout(childLeft - childW,
						childTop - childH, childLeft, childTop);
			} else if (childLeft == childW
					&& childTop != childH) {
				childView.layout(childLeft - childW, childTop
						- childH, childLeft, childTop);
			} else if (childLeft != childW
					&& childTop == childH) {
				childView.layout(childLeft - childW,
						childTop - childH, childLeft, childTop);
			} else if (childLeft != childW
					&& childTop != childH) {
				childView.layout(childLeft - childW, childTop
						- childH, childLeft, childTop);
			}
		}
	}

}
