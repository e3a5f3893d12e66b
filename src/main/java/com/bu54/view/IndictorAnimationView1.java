/*
 * Plays a staged animation on the pager1 layout. startAnimation() shows layout_che and animates
 * it; when that animation ends, the three vertify views appear one after another.
 * prepareAnimation() hides layout_che beforehand, and endAnimation() cancels everything and hides
 * all four views. The listener set up in init() links the steps.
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

public class IndictorAnimationView1 extends RelativeLayout implements AnimationView {
	private Context context;
	View viewChe;
	View vertify1;
	View vertify2;
	View vertify3;
	Animation animationChe;
	/**
	 * Hold the last runnables posted by the layout_che listener so that endAnimation() can remove
	 * them.
	 */
	private Runnable showVertify1;
	private Runnable showVertify3;

	public IndictorAnimationView1(Context context) {
		super(context);
		this.context=context;
		init();
	}
	
	public IndictorAnimationView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}

	public IndictorAnimationView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		init();
	}

	/**
	 * Every constructor calls this, so the views and animations exist before any AnimationView
	 * method runs.
	 */
	private void init() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.pager1, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(view, params);
		viewChe = view.findViewById(R.id.layout_che);
		vertify1 = view.findViewById(R.id.vertify_1);
		vertify2 = view.findViewById(R.id.vertify_2);
		vertify3 = view.findViewById(R.id.vertify_3);
		
		animationChe = AnimationUtils.loadAnimation(context, R.anim.animation_pager1_che);
		final Animation animationVertify = AnimationUtils.loadAnimation(context, R.anim.animation_pager1_vertify1);

		animationChe.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				// Hides the marks each time layout_che starts, so a replay begins with them
				// hidden.
				vertify1.setVisibility(View.INVISIBLE);
				vertify2.setVisibility(View.INVISIBLE);
				vertify3.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Counted from the end of layout_che: vertify2 appears at once, vertify1 after 300
				// ms and vertify3 after 600 ms. vertify2 reuses one loaded animation, while the
				// other two load a fresh one on each run.
				vertify2.setVisibility(View.VISIBLE);
				vertify2.startAnimation(animationVertify);

				// The runnable is stored in the field as it is posted, which is what lets
				// endAnimation() remove it.
				vertify1.postDelayed(showVertify1 = new Runnable() {
					public void run() {
						vertify1.setVisibility(View.VISIBLE);
						vertify1.startAnimation(AnimationUtils.loadAnimation(context, R.anim.animation_pager1_vertify1));
					}
				}, 300);

				vertify3.postDelayed(showVertify3 = new Runnable() {
					public void run() {
						vertify3.setVisibility(View.VISIBLE);
						vertify3.startAnimation(AnimationUtils.loadAnimation(context, R.anim.animation_pager1_vertify1));
					}
				}, 600);
			}
			
		});
	}
	
	@Override
	public void startAnimation(){
		// layout_che is made visible first, undoing prepareAnimation(), so the animation runs on a
		// view that is shown.
		viewChe.setVisibility(View.VISIBLE);
		viewChe.startAnimation(animationChe);
	}
	@Override
	public void prepareAnimation(){
		viewChe.setVisibility(View.INVISIBLE);
	}
	@Override
	public void endAnimation(){
		// Stops running animations and removes runnables already posted, so a pending one
		// cannot show vertify1 or vertify3 after this.
		vertify1.removeCallbacks(showVertify1);
		vertify3.removeCallbacks(showVertify3);
		viewChe.clearAnimation();
		vertify1.clearAnimation();
		vertify2.clearAnimation();
		vertify3.clearAnimation();
		viewChe.setVisibility(View.INVISIBLE);
		vertify1.setVisibility(View.INVISIBLE);
		vertify2.setVisibility(View.INVISIBLE);
		vertify3.setVisibility(View.INVISIBLE);
	}

	
}
