/*
 * Shows the pager4 layout with four tappable people, each paired with a hand image, and plays a
 * two-stage animation on whichever one is tapped. A tap picks the matching hand and container and
 * runs the down animation on the hand. 1300 ms later it notifies the AnimationViewListener,
 * however far the animation has got. When the down stage ends, the hand is shown and the container
 * runs the up animation; when that ends, the container and hand are hidden and taps are accepted
 * again. The playing flag and the shared shou and layout fields carry this state between the click
 * and the callbacks, and endAnimation resets it.
 */
package com.bu54.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.shiquanshimei.R;

public class IndictorAnimationView4 extends RelativeLayout implements AnimationView, View.OnClickListener {

    private Context context;
    Animation animationDown;
    Animation animationUp;
    View layout1;
    View layout2;
    View layout3;
    View layout4;

    View people1;
    View people2;
    View people3;
    View people4;
    View shou1;
    View shou2;
    View shou3;
    View shou4;

    /**
     * Hand and container chosen by the latest tap; the animation callbacks act on these fields
     * rather than on the animation's own target.
     */
    View shou = null;
    View layout = null;

    /**
     * True from a tap until the up stage ends or endAnimation runs; onClick ignores taps while it
     * is set.
     */
    private boolean playing = false;

    public IndictorAnimationView4(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public IndictorAnimationView4(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public IndictorAnimationView4(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pager4, null);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);

        addView(view, params);

        //找出四个人
        layout1 = view.findViewById(R.id.layout_people1);
        layout2 = view.findViewById(R.id.layout_people2);
        layout3 = view.findViewById(R.id.layout_people3);
        layout4 = view.findViewById(R.id.layout_people4);

        people1 = view.findViewById(R.id.imageview_people1);
        people2 = view.findViewById(R.id.imageview_people2);
        people3 = view.findViewById(R.id.imageview_people3);
        people4 = view.findViewById(R.id.imageview_people4);

        //找出四只手
        shou1 = view.findViewById(R.id.imageview_shou1);
        shou2 = view.findViewById(R.id.imageview_shou2);
        shou3 = view.findViewById(R.id.imageview_shou3);
        shou4 = view.findViewById(R.id.imageview_shou4);

        //点击事件
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
        layout4.setOnClickListener(this);

        people1.setOnClickListener(this);
        people2.setOnClickListener(this);
        people3.setOnClickListener(this);
        people4.setOnClickListener(this);

        //手动画

        animationDown = AnimationUtils.loadAnimation(context,
                R.anim.animation_pager4_down);
        animationUp = AnimationUtils.loadAnimation(context,
                R.anim.animation_pager4_up);

        // Chains the two stages: the end of the down animation on the hand starts the up animation
        // on the container.
        animationDown.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // layout is null after endAnimation, so a down stage that finishes after a reset
                // does not start the up stage.
                if (layout != null) {
                    shou.setVisibility(View.VISIBLE);
                    layout.startAnimation(animationUp);
                    // The up listener is set again on every down end, replacing the previous one
                    // on the shared Animation object; setting it just after startAnimation still
                    // reaches it because the animation only begins on a later draw.
                    animationUp.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (layout != null) {
                                layout.setVisibility(View.INVISIBLE);
                            }
                            // Clearing playing here is what lets onClick accept the next tap.
                            shou.setVisibility(View.INVISIBLE);
                            playing = false;
                        }
                    });
                }
            }
        });
    }
    public interface AnimationViewListener {
        public void onAnimationEnd();

    };    private AnimationViewListener listener;

    public void setAnimationViewListener (AnimationViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void startAnimation() {
    }

    @Override
    public void prepareAnimation() {
    }

    @Override
    public void endAnimation() {
        // Clearing layout first makes any pending down-stage end skip the up stage.
        layout = null;
        playing = false;
        layout1.clearAnimation();
        layout2.clearAnimation();
        layout3.clearAnimation();
        layout4.clearAnimation();

        shou1.clearAnimation();
        shou2.clearAnimation();
        shou3.clearAnimation();
        shou4.clearAnimation();

        // Hands go back to hidden; the down-end callback is what makes the chosen hand visible
        // during a run.
        shou1.setVisibility(View.INVISIBLE);
        shou2.setVisibility(View.INVISIBLE);
        shou3.setVisibility(View.INVISIBLE);
        shou4.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onClick(View v) {
        if (playing == false) {
            switch (v.getId()) {
                case R.id.layout_people1:
                case R.id.imageview_people1:
                    shou = shou1;
                    layout = layout1;
                    break;
                case R.id.layout_people2:
                case R.id.imageview_people2:
                    shou = shou2;
                    layout = layout2;
                    break;
                case R.id.layout_people3:
                case R.id.imageview_people3:
                    shou = shou3;
                    layout = layout3;
                    break;
                case R.id.layout_people4:
                case R.id.imageview_people4:
                    shou = shou4;
                    layout = layout4;
                    break;
                default:
                    break;
            }
            // Example: tapping imageview_people2 sets shou2 and layout2, starts the down animation
            // on shou2 and posts the listener call to run 1300 ms later through layout2.
            if (shou != null && layout != null) {
                shou.startAnimation(animationDown);
                playing = true;
                layout.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        // Runs on the fixed 1300 ms timer, not from any animation callback, so it
                        // still fires if endAnimation ran in between.
                        if (listener != null) {
                            listener.onAnimationEnd();
                        }
                    }
                }, 1300); 
            }
            
        }
    }

}
