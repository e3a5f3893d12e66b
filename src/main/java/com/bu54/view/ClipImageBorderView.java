/*
 * Paints a translucent black mask around a frame and a white outline on it. The frame comes from
 * the static frameRect, which ClipZoomImageView also calls, so both views need the same size, type
 * and padding for the image to line up with the drawn frame.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Crop frame drawn over ClipZoomImageView: the area outside the frame is dimmed. Type 1 is a
 * square frame (avatar), type 2 a 2:1 frame (background picture).
 */
public class ClipImageBorderView extends View {
    private int mType = 1;
    private int mHorizontalPadding;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClipImageBorderView(Context context) {
        super(context);
    }

    public void setType(int type) {
        mType = type;
        invalidate();
    }

    public void setHorizontalPadding(int horizontalPadding) {
        mHorizontalPadding = horizontalPadding;
        invalidate();
    }

    /** The frame inside a view of the given size, shared with ClipZoomImageView. */
    static RectF frameRect(int width, int height, int type, int horizontalPadding) {
        // Width 720, padding 60, type 2 and height 1280 give a 600 by 300 frame with top 490; any
        // type but 2 gives a square.
        float frameWidth = width - 2 * horizontalPadding;
        float frameHeight = type == 2 ? frameWidth / 2 : frameWidth;
        float top = (height - frameHeight) / 2;
        return new RectF(horizontalPadding, top, horizontalPadding + frameWidth, top + frameHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF frame = frameRect(getWidth(), getHeight(), mType, mHorizontalPadding);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xaa000000);
        // Top and bottom bands span the full width and the side bands only the frame's height, so
        // no area is darkened twice.
        canvas.drawRect(0, 0, getWidth(), frame.top, mPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), mPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, mPaint);
        // The 2 px outline straddles the frame edges.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(frame, mPaint);
    }
}
