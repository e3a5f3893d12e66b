/*
 * Adds pull-to-refresh and tap-to-load to ListView. While the list is at its top, onTouchEvent
 * grows the header by half the finger's travel. On release it either starts a refresh, holding the
 * header at mRefreshHeight, or collapses it. mRefreshing and mLoading block repeat callbacks until
 * the owner calls stopRefresh or stopLoadMore once its data arrives.
 */
package com.bu54.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header (always list position 0) and a "load more" footer
 * that the user taps.
 */
public class XListView extends ListView {

    /**
     * onRefresh fires on a release past the threshold and onLoadMore on a footer tap; neither
     * fires again until the matching stop call.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListener;
    private LinearLayout mHeaderContent;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private TextView mFooter;
    /**
     * Threshold in pixels, 60dp scaled by display density: 120px at density 2.0.
     */
    private final int mRefreshHeight;
    /**
     * Raw Y of the previous touch event; each move's delta is measured from it.
     */
    private float mLastY;
    private boolean mPullRefreshEnable = true;
    private boolean mRefreshing;
    private boolean mLoading;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.VERTICAL);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderHint.setText("下拉刷新");
        mHeaderTime = new TextView(context);
        mHeaderContent.addView(mHeaderHint);
        mHeaderContent.addView(mHeaderTime);
        // The content starts at height 0, so the header row takes no space until a pull grows it.
        header.addView(mHeaderContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Added as not selectable and with no data object, so it never counts as a clickable item.
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        // The footer's minimum height is two thirds of the threshold: 80px when mRefreshHeight is
        // 120.
        mFooter.setMinHeight(mRefreshHeight * 2 / 3);
        mFooter.setText("查看更多");
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a load is running or when no listener is set, so repeated taps do
                // not stack calls.
                if (!mLoading && mListener != null) {
                    mLoading = true;
                    mFooter.setText("正在加载...");
                    mListener.onLoadMore();
                }
            }
        });
        footer.addView(mFooter, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
        // Disabling also collapses any open header, but mRefreshing keeps its value.
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        // GONE removes the footer's space and takes away the only way to trigger onLoadMore.
        mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Call this after each onRefresh completes; until then, pulls are ignored and the header stays
     * open.
     */
    public void stopRefresh() {
        mRefreshing = false;
        mHeaderHint.setText("下拉刷新");
        setHeaderHeight(0);
    }

    /**
     * Call this after each onLoadMore completes; until then, footer taps do nothing.
     */
    public void stopLoadMore() {
        mLoading = false;
        mFooter.setText("查看更多");
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText("最后更新：" + time);
    }

    private int getHeaderHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // Negative heights are clamped to 0, so an upward drag cannot push the header past hidden.
        mHeaderContent.getLayoutParams().height = Math.max(0, height);
        mHeaderContent.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Raw screen coordinates are used, which do not shift when the header resizes under
            // the finger.
            mLastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // Pulling applies only at the top of the list, with pull refresh on and no refresh
            // running. Once the header is open, upward moves shrink it as well.
            if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
                    && (getHeaderHeight() > 0 || dy > 0)) {
                // The header grows by half the finger's travel: a 40px drag adds 20px, so reaching
                // 120px takes 240px of drag.
                setHeaderHeight(getHeaderHeight() + (int) (dy / 2));
                mHeaderHint.setText(getHeaderHeight() > mRefreshHeight ? "松开刷新数据" : "下拉刷新");
                // Keeps the header row in view while it resizes.
                setSelection(0);
                // Consuming the move stops the list from scrolling during the pull.
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Only a release with the header open and no refresh running decides the outcome.
            if (!mRefreshing && getHeaderHeight() > 0) {
                // Past the threshold with a listener set, the header settles at exactly
                // mRefreshHeight and onRefresh runs once. Otherwise, including when no listener is
                // set, the header collapses.
                if (getHeaderHeight() > mRefreshHeight && mListener != null) {
                    mRefreshing = true;
                    mHeaderHint.setText("正在刷新...");
                    setHeaderHeight(mRefreshHeight);
                    mListener.onRefresh();
                } else {
                    setHeaderHeight(0);
                }
            }
            break;
        }
        // Down and up events, and moves not used for pulling, still reach ListView for normal
        // scrolling and item clicks.
        return super.onTouchEvent(ev);
    }
}
