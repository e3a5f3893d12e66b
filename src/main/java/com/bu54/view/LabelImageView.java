package com.bu54.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose placeholder art carries no word: while it holds no picture it writes its
 * content description over itself, white edged in black so it reads on any colour. It shows and
 * hides with the view, and a picture set on it later covers the word.
 */
public class LabelImageView extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LabelImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CharSequence word = getContentDescription();
		if (word == null || getDrawable() != null) {
			return;
		}
		// 12sp at most, smaller where the view is too narrow for the whole word.
		paint.setTextSize(Math.min(12 * getResources().getDisplayMetrics().scaledDensity,
				getWidth() / (word.length() + 0.5f)));
		float x = getWidth() / 2f;
		float y = (getHeight() - paint.ascent() - paint.descent()) / 2f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLACK);
		canvas.drawText(word.toString(), x, y, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawText(word.toString(), x, y, paint);
	}
}
