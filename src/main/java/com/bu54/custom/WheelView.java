/*
 * Lays the adapter's items out as one column of mItemHeight-tall slots, with mCurrentItem drawn at
 * the middle and shifted down by mOffset. A GestureDetector turns a drag into doScroll calls. A
 * fling starts the Scroller, and computeScroll feeds its steps to doScroll. When either ends,
 * settle rounds to the nearest item and animates the remaining offset to zero. mMode tells
 * computeScroll whether to do nothing, feed fling steps or move the offset directly. Listeners
 * hear when a drag starts and again when the wheel comes to rest.
 */
package com.bu54.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker drawing the texts of a WheelAdapter, the current one in the middle. It is
 * dragged or flung by touch and then settles on the nearest item.
 */
public class WheelView extends View {
    private static final int MODE_NONE = 0;
    private static final int MODE_FLING = 1;
    // the offset runs to 0 with the current item already final
    private static final int MODE_SETTLE = 2;

    private WheelAdapter mAdapter;
    private int mCurrentItem;
    private int mVisibleItems = 5;
    // how far the items are drawn below their resting place, in pixels
    private int mOffset;
    private final int mItemHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;
    private int mMode = MODE_NONE;
    private int mLastFlingY;
    private boolean mScrollingPerformed;
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 18 scaled pixels, so the text follows the user's font size setting.
        mPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // For example, a 36 px text size gives items 79 px high, since 36 × 2.2 = 79.2 is
        // truncated.
        mItemHeight = (int) (mPaint.getTextSize() * 2.2f);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any motion. In settle mode the current item is already final, so
                // the offset snaps to it. After a fling the offset is kept, so the drag goes on
                // from where the items are.
                mScroller.forceFinished(true);
                if (mMode == MODE_SETTLE) {
                    mOffset = 0;
                }
                mMode = MODE_NONE;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!mScrollingPerformed) {
                    mScrollingPerformed = true;
                    for (OnWheelScrollListener l : mScrollingListeners) {
                        l.onScrollingStarted(WheelView.this);
                    }
                }
                // distanceY is the previous position minus the current one, so its negation is the
                // finger's downward movement, which the items follow.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mMode = MODE_FLING;
                mLastFlingY = 0;
                // Starts at 0 with very wide bounds, so computeScroll works only with the change
                // in y between frames; the ends of the wheel are enforced by doScroll.
                mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                invalidate();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        // Keeps the current index within the new items; with no items it becomes 0.
        mCurrentItem = Math.max(0, Math.min(mCurrentItem, getCount() - 1));
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    /** Callers only turn cycling off, and the wheel never cycles. */
    public void setCyclic(boolean cyclic) {
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** An index outside the items is ignored. */
    public void setCurrentItem(int index, boolean animated) {
        // The same index also returns at once, leaving any drag or fling running.
        if (index < 0 || index >= getCount() || index == mCurrentItem) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        mScroller.forceFinished(true);
        mMode = MODE_NONE;
        mOffset = 0;
        if (animated) {
            // Start where the old item is still in the middle and run to the new one.
            settleFrom((index - old) * mItemHeight);
        }
        invalidate();
    }

    private int getCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /** Moves the items by delta pixels; returns false when an end of the wheel stopped it. */
    private boolean doScroll(int delta) {
        int count = getCount();
        if (count == 0) {
            return false;
        }
        // position of the middle line in the column of all items
        int position = mCurrentItem * mItemHeight - mOffset - delta;
        // The first item cannot go below the middle and the last cannot go above it.
        int clamped = Math.max(0, Math.min((count - 1) * mItemHeight, position));
        mCurrentItem = clamped / mItemHeight;
        // This keeps the offset between -mItemHeight and 0 after every scroll.
        mOffset = mCurrentItem * mItemHeight - clamped;
        invalidate();
        return clamped == position;
    }

    /** Ends a drag or fling (offset between -mItemHeight and 0) on the item nearest to the middle. */
    private void settle() {
        // Past half an item, the next item is nearer: with 80 px items an offset of -50 becomes
        // item + 1 with offset 30, which then animates to 0.
        if (mOffset < -mItemHeight / 2) {
            mCurrentItem++;
            mOffset += mItemHeight;
        }
        if (mOffset == 0) {
            mMode = MODE_NONE;
            finishScrolling();
        } else {
            settleFrom(mOffset);
        }
    }

    private void settleFrom(int offset) {
        mOffset = offset;
        mMode = MODE_SETTLE;
        // Runs from offset to 0 in 300 ms, and computeScroll copies each y into mOffset.
        mScroller.startScroll(0, offset, 0, -offset, 300);
        invalidate();
    }

    private void finishScrolling() {
        if (mScrollingPerformed) {
            mScrollingPerformed = false;
            for (OnWheelScrollListener l : mScrollingListeners) {
                l.onScrollingFinished(this);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (mMode == MODE_NONE) {
            return;
        }
        boolean more = mScroller.computeScrollOffset();
        int y = mScroller.getCurrY();
        if (mMode == MODE_FLING) {
            // Moves by the change since the last frame; when an end of the wheel stops the move,
            // the fling ends and settles at once.
            boolean free = doScroll(y - mLastFlingY);
            mLastFlingY = y;
            if (!more || !free) {
                mScroller.forceFinished(true);
                settle();
            }
        } else {
            // When the Scroller finishes, the offset is forced to 0 so the current item rests
            // exactly in the middle.
            mOffset = more ? y : 0;
            if (!more) {
                mMode = MODE_NONE;
                finishScrolling();
            }
        }
        // Redrawing makes the system call computeScroll again on the next frame, for as long as a
        // mode is active.
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getCount() == 0) {
            return false;
        }
        // Keeps a parent scrolling container from taking over the vertical drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        mGestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // After a fling the mode is FLING and computeScroll settles when it ends; a plain drag
        // leaves the mode NONE and settles here.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mMode == MODE_NONE) {
            settle();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int length = mAdapter == null ? 0 : mAdapter.getMaximumLength();
        // The widest item's character count plus two, times the text size, as a rough width.
        int width = (int) ((length + 2) * mPaint.getTextSize());
        // For example, 5 visible items of 79 px ask for a height of 395 px.
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(mItemHeight * mVisibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        int center = getHeight() / 2;
        mPaint.setColor(Color.LTGRAY);
        // Two lines half an item above and below the center frame the slot of the current item.
        canvas.drawLine(0, center - mItemHeight / 2, getWidth(), center - mItemHeight / 2, mPaint);
        canvas.drawLine(0, center + mItemHeight / 2, getWidth(), center + mItemHeight / 2, mPaint);
        if (count == 0) {
            return;
        }
        // Items from one above the top edge to one below the bottom edge, wherever the offset puts them.
        int half = getHeight() / mItemHeight / 2 + 1;
        // An animated setCurrentItem can start with an offset of several items; shifting the range
        // by offset / mItemHeight keeps the items that are actually on screen, e.g. a jump from 0
        // to 4 with 80 px items starts at offset 320 and draws i from -7 to -1.
        int shift = mOffset / mItemHeight;
        // Ascent is negative and descent positive, so subtracting their mean places the text's
        // vertical middle on the slot's center.
        float textMiddle = (mPaint.descent() + mPaint.ascent()) / 2;
        for (int i = -half - shift; i <= half - shift; i++) {
            int index = mCurrentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            String text = mAdapter.getItem(index);
            if (text != null) {
                // The current item (i == 0) is drawn darker than the rest, even while it is
                // moving.
                mPaint.setColor(i == 0 ? Color.parseColor("#333333") : Color.GRAY);
                canvas.drawText(text, getWidth() / 2f, center + i * mItemHeight + mOffset - textMiddle, mPaint);
            }
        }
    }
}
