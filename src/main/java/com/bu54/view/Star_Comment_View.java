/*
 * Draws a row of five star images that show a score and let the user change it by tapping. setStar
 * rebuilds the row and fills the first stars from the given score, and a tap fills every star up
 * to the tapped one. starCount records the last score from either path, and getStart returns it.
 */
package com.bu54.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.shiquanshimei.R;

public class Star_Comment_View extends LinearLayout {
    private int frontRes;
    private int backRes;
    private int dimensMargin;
    private int starCount = 0; // 标记星级个数
    private Context context;

    public Star_Comment_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Star_Comment_View(Context context) {
        super(context);
        init(context);
    }

    /**
     * Affects only stars drawn by later setStar calls or taps; images already shown are not
     * redrawn.
     */
    public void setImageRes(int frontRes, int backRes) {
        this.frontRes = frontRes;
        this.backRes = backRes;
    }

    private void init(Context context) {
        this.context = context;

        dimensMargin = context.getResources()
                .getDimensionPixelSize(R.dimen.edge_distance_short);
        frontRes = R.drawable.comment_front;
        backRes = R.drawable.comment_back;
    }

    public void setStar(int start) {
        displayStar(start);
    }

    private void displayStar(int starScroe) {
        this.removeAllViews();
        for (int i = 0; i < 5; i++) {
            ImageView iv = new ImageView(context);
            iv.setImageResource(frontRes);
            LayoutParams parms = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The tag is the star's index, 0 to 4, which both the fill loop and the click handler
            // read.
            iv.setTag(i);
            iv.setOnClickListener(starClick);
            parms.setMargins(dimensMargin, dimensMargin / 2, dimensMargin,
                    dimensMargin / 2);
            addView(iv, parms);
        }

        for (int i = 0; i < 5; i++) {
            View view = getChildAt(i);
            if (view instanceof ImageView) {
                ImageView img = (ImageView) view;
                int cTag = (Integer) img.getTag();
                // Example: a score of 3 fills tags 0, 1 and 2 and leaves 3 and 4 unfilled; a score
                // of 0 or less fills none.
                if (cTag < starScroe)
                    img.setImageResource(backRes);
                else
                    img.setImageResource(frontRes);
            }
        }
        // Stores the score as given, so a value above 5 is kept even though only five stars are
        // drawn.
        starCount = starScroe;
    }

    public View.OnClickListener starClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();

            // At i = 5, getChildAt returns null for a five-star row, and the instanceof check
            // skips it.
            for (int i = 0; i <= 5; i++) {
                View view = getChildAt(i);
                if (view instanceof ImageView) {
                    ImageView img = (ImageView) view;
                    int cTag = (Integer) img.getTag();
                    if (cTag <= index)
                        img.setImageResource(backRes);
                    else
                        img.setImageResource(frontRes);
                }
            }
            // Tapping the third star, tag 2, gives a count of 3.
            starCount = index+1;

        }

    };

    public int getStart() {
        return starCount;
    }

}
