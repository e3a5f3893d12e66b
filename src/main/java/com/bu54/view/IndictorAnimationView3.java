/*
 * Shows the pager3 layout and plays an animation set on one image inside it, driven from outside
 * through the AnimationView calls. Construction inflates the layout, loads the set and picks out
 * one child animation by its duration. startAnimation gives that child a 1.5-second start offset,
 * and its repeat callback clears the offset so later cycles start at once. endAnimation stops
 * everything by clearing the set from the image.
 */
package com.bu54.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.shiquanshimei.R;

import java.util.List;

public class IndictorAnimationView3 extends RelativeLayout implements
        AnimationView {

    private Context context;
    View viewShan;
    /**
     * Loaded once from animation_pager3_shan; the cast requires that resource's root element to be
     * a set.
     */
    AnimationSet set;
    Animation anim2;

    public IndictorAnimationView3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public IndictorAnimationView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public IndictorAnimationView3(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pager3, null);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        addView(view, params);

        viewShan = view.findViewById(R.id.imageview_shan);
        set = (AnimationSet) AnimationUtils.loadAnimation(context,
                R.anim.animation_pager3_shan);

        List<Animation> animations = set.getAnimations();
        for (Animation anim : animations) {
            // The child is found only by a duration of exactly 3000 ms; if several match, the last
            // one wins, and if none does anim2 stays null.
            if (anim.getDuration() == 3000) {
                anim2 = anim;
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        // Removes the 1500 ms offset applied in startAnimation, so only the first
                        // run of this child is delayed.
                        anim2.setStartOffset(0);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
            }
        }
    }

    @Override
    public void startAnimation() {
        // Reapplied on every start because the repeat listener sets the offset back to zero.
        anim2.setStartOffset(1500);
        viewShan.startAnimation(set);
    }

    @Override
    public void prepareAnimation() {

    }

    @Override
    public void endAnimation() {
        viewShan.clearAnimation();
    }

}
