/*
 * Measuring sizes the view (5 item heights unless told otherwise) and sets equal top and bottom
 * padding, so one item-high slot sits in the middle, framed by two lines drawn over the children.
 * Item height is taken from item 0 when the adapter is set, so all items are treated as that tall.
 * While a scroll is active, the item under the vertical centre becomes current and change
 * listeners hear each step; when it stops, the current item is pulled back onto the slot. A change
 * of padding sets a flag so the next layout re-seats the current item.
 */
package com.bu54.view.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bu54.view.wheel.widget.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: a list of the adapter's item views whose padding lets every item reach the
 * middle line. The item on the middle line is the current one; after a scroll the wheel snaps it
 * into place.
 */
public class WheelView extends ListView {
    private int mVisibleItems = 5;
    /**
     * Height of item 0; stays 0 until an adapter with items is set, which turns off the padding
     * logic in onMeasure.
     */
    private int mItemHeight;
    private int mCurrentItem;
    /**
     * True from the first non-idle scroll state until the next idle one.
     */
    private boolean mScrolling;
    private boolean mPaddingChanged;
    private final Paint mLinePaint = new Paint();
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setClipToPadding(false);
        setSelector(android.R.color.transparent);
        mLinePaint.setColor(Color.LTGRAY);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                if (state != SCROLL_STATE_IDLE) {
                    if (!mScrolling) {
                        mScrolling = true;
                        for (OnWheelScrollListener l : mScrollingListeners) {
                            l.onScrollingStarted(WheelView.this);
                        }
                    }
                } else if (mScrolling) {
                    mScrolling = false;
                    // Offset 0 from the top padding puts the current item's top on the slot's top.
                    setSelectionFromTop(mCurrentItem, 0);
                    for (OnWheelScrollListener l : mScrollingListeners) {
                        l.onScrollingFinished(WheelView.this);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scroll callbacks also follow setSelectionFromTop and layouts; only an active
                // scroll state may change the current item.
                if (!mScrolling) {
                    return;
                }
                int middle = getHeight() / 2;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child.getTop() <= middle && child.getBottom() > middle) {
                        // Padding 80 on a 200 px view puts the centre at 100; the child spanning
                        // it, its index added to the first visible position, is the new current
                        // item.
                        changeCurrentItem(firstVisibleItem + i);
                        break;
                    }
                }
            }
        });
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        setAdapter(adapter);
        // Clamps a kept index into the new range; an empty adapter clamps to 0, the max of 0 and
        // -1.
        mCurrentItem = Math.max(0, Math.min(mCurrentItem, adapter.getItemsCount() - 1));
        if (adapter.getItemsCount() > 0) {
            // Builds item 0 outside the list and measures it unconstrained to learn the item
            // height.
            View item = adapter.getView(0, null, this);
            item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mItemHeight = item.getMeasuredHeight();
        }
        setSelectionFromTop(mCurrentItem, 0);
        requestLayout();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** An index outside the adapter's items is ignored. */
    public void setCurrentItem(int index) {
        if (getAdapter() == null || index < 0 || index >= getAdapter().getCount()) {
            return;
        }
        changeCurrentItem(index);
        // Moves without entering a scroll state, so scroll listeners are not told.
        setSelectionFromTop(index, 0);
    }

    private void changeCurrentItem(int index) {
        if (index == mCurrentItem) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        for (OnWheelChangedListener l : mChangingListeners) {
            l.onChanged(this, old, index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mItemHeight > 0) {
            int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                    ? MeasureSpec.getSize(heightMeasureSpec)
                    : resolveSize(mItemHeight * mVisibleItems, heightMeasureSpec);
            // For example, 5 items of 40 px give height 200 and padding (200 - 40) / 2 = 80, so
            // the slot spans 80 to 120.
            int padding = (height - mItemHeight) / 2;
            // Padding is set only when it differs, so measuring does not keep changing it.
            if (getPaddingTop() != padding || getPaddingBottom() != padding) {
                setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
                mPaddingChanged = true;
            }
            // Passing EXACTLY stops ListView from sizing itself to its content.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mPaddingChanged) {
            // the middle line moved: put the current item back on it
            mPaddingChanged = false;
            setSelectionFromTop(mCurrentItem, 0);
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float top = getPaddingTop();
        canvas.drawLine(0, top, getWidth(), top, mLinePaint);
        // The lines frame the slot: its top at the top padding and its bottom one item height
        // lower.
        canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mLinePaint);
    }
}
