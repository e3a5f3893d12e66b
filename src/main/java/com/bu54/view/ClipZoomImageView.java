/*
 * The image is placed through one Matrix. onLayout sets a starting scale that just covers the
 * frame and centres it, pinches scale it, drags move it, and each change passes through
 * applyMatrix, which pulls the image back over the frame before showing it. mMatrixReady says the
 * starting matrix fits the current image, type and padding; each setter clears it and requests
 * layout so onLayout rebuilds it, and touches are ignored until then. clip draws the view and cuts
 * out the frame.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image under the crop frame: it can be dragged and pinch-zoomed but always covers the frame.
 * clip() returns the pixels inside the frame.
 */
public class ClipZoomImageView extends ImageView {
    /**
     * Relative to mMinScale: the image may grow to four times its covering scale.
     */
    private static final float MAX_ZOOM = 4f;

    private int mType = 1;
    private int mHorizontalPadding;
    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private boolean mMatrixReady;
    private float mMinScale;
    private float mLastX;
    private float mLastY;
    private int mLastPointerCount;

    public ClipZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                // The factor is clamped so the new scale stays between mMinScale and 4 ×
                // mMinScale: with mMinScale 0.5, scale 1.8 and a pinch of 1.5, the cap 2/1.8 ≈
                // 1.11 wins, giving scale 2.0.
                float factor = Math.max(mMinScale / scale, Math.min(MAX_ZOOM * mMinScale / scale, detector.getScaleFactor()));
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public void setType(int type) {
        mType = type;
        mMatrixReady = false;
        requestLayout();
    }

    public void setHorizontalPadding(int horizontalPadding) {
        mHorizontalPadding = horizontalPadding;
        mMatrixReady = false;
        requestLayout();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mMatrixReady = false;
        requestLayout();
    }

    private RectF frame() {
        return ClipImageBorderView.frameRect(getWidth(), getHeight(), mType, mHorizontalPadding);
    }

    private float currentScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // X scale stands for the whole scale because only uniform scales and translations are ever
        // applied.
        return values[Matrix.MSCALE_X];
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable d = getDrawable();
        // A changed layout also rebuilds the matrix, dropping the user's zoom and position; the
        // frame depends on the view size, so a zero width must wait.
        if ((changed || !mMatrixReady) && d != null && getWidth() > 0) {
            // Start with the image just covering the frame, centred on it.
            RectF frame = frame();
            int w = d.getIntrinsicWidth();
            int h = d.getIntrinsicHeight();
            // The larger ratio makes both sides cover the frame: a 1200 by 1200 image under a 600
            // by 300 frame takes max(0.5, 0.25) = 0.5 and shows as 600 by 600.
            mMinScale = Math.max(frame.width() / w, frame.height() / h);
            mMatrix.reset();
            mMatrix.postScale(mMinScale, mMinScale);
            mMatrix.postTranslate(frame.centerX() - w * mMinScale / 2, frame.centerY() - h * mMinScale / 2);
            applyMatrix();
            mMatrixReady = true;
        }
    }

    /** Moves the image back so no part of the frame is left uncovered, then shows it. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        RectF image = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(image);
        RectF frame = frame();
        // Since the scale never drops below mMinScale, the image is at least as wide and tall as
        // the frame, so at most one side per axis can leave a gap.
        float dx = image.left > frame.left ? frame.left - image.left
                : image.right < frame.right ? frame.right - image.right : 0;
        float dy = image.top > frame.top ? frame.top - image.top
                : image.bottom < frame.bottom ? frame.bottom - image.bottom : 0;
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null || !mMatrixReady) {
            return false;
        }
        // The scale detector sees every event first; the pan below follows the centroid of all
        // pointers.
        mScaleDetector.onTouchEvent(event);
        float x = 0;
        float y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // When a finger is added or lifted the centroid jumps, so that event only records the new
        // centre without moving the image.
        if (count != mLastPointerCount || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastPointerCount = count;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            mMatrix.postTranslate(x - mLastX, y - mLastY);
            applyMatrix();
        }
        mLastX = x;
        mLastY = y;
        int action = event.getActionMasked();
        // Clearing the count makes the next gesture start with a fresh centre.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mLastPointerCount = 0;
        }
        return true;
    }

    public Bitmap clip() {
        // The view must be laid out, since the bitmap takes its size; frame edges are truncated to
        // whole pixels.
        Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(whole));
        RectF frame = frame();
        return Bitmap.createBitmap(whole, (int) frame.left, (int) frame.top, (int) frame.width(), (int) frame.height());
    }
}
