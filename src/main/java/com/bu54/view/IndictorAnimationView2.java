/*
 * Plays a staged animation on the pager2 layout. startAnimation() shows and animates layout_shou;
 * when that ends, the three money images animate in turn. prepareAnimation() hides layout_shou
 * before a start, and endAnimation() cancels both pending and running money animations.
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

public class IndictorAnimationView2 extends RelativeLayout implements AnimationView {
	private Context context;
	View viewShou;
	View viewMoney1;
	View viewMoney2;
	View viewMoney3;
	Animation animationShou;
	Animation animationMoney1;
	Animation animationMoney2;
	Animation animationMoney3;
	/**
	 * Hold the runnables posted by the layout_shou listener, so that endAnimation() can remove
	 * each one from the view it was posted on.
	 */
	private Runnable startMoney1;
	private Runnable startMoney2;
	private Runnable startMoney3;

	public IndictorAnimationView2(Context context) {
		super(context);
		this.context=context;
		init();
	}
	
	public IndictorAnimationView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}

	public IndictorAnimationView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.pager2, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(view, params);
		viewShou = view.findViewById(R.id.layout_shou);
		viewMoney1 = view.findViewById(R.id.imageview_money1);
		viewMoney2 = view.findViewById(R.id.imageview_money2);
		viewMoney3 = view.findViewById(R.id.imageview_money3);
		
		animationShou = AnimationUtils.loadAnimation(context, R.anim.animation_pager2_shou);
		// Three separate loads of one resource, so each money image has its own Animation instance
		// and state.
		animationMoney1 = AnimationUtils.loadAnimation(context, R.anim.animation_pager2_money);
		animationMoney2 = AnimationUtils.loadAnimation(context, R.anim.animation_pager2_money);
		animationMoney3 = AnimationUtils.loadAnimation(context, R.anim.animation_pager2_money);
		
		animationShou.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Counted from the end of layout_shou: money1 starts at 100 ms, money2 at 300 ms
				// and money3 at 500 ms. Each is posted on a different view (this group, money1,
				// money2), and endAnimation() removes each through that same view. Keep the
				// pairing if either side changes.
				IndictorAnimationView2.this.postDelayed(startMoney1 = new Runnable() {
					public void run() {
						viewMoney1.startAnimation(animationMoney1);
					}
				}, 100);

				viewMoney1.postDelayed(startMoney2 = new Runnable() {
					public void run() {
						viewMoney2.startAnimation(animationMoney2);
					}
				}, 300);

				viewMoney2.postDelayed(startMoney3 = new Runnable() {
					public void run() {
						viewMoney3.startAnimation(animationMoney3);
					}
				}, 500);
			}
			
		});
	}
	
	@Override
	public void prepareAnimation(){
		viewShou.setVisibility(View.INVISIBLE);
	}
	@Override
	public void startAnimation(){
		// layout_shou is shown again here, undoing prepareAnimation() or an earlier
		// endAnimation().
		viewShou.setVisibility(View.VISIBLE);
		viewShou.startAnimation(animationShou);
	}
	@Override
	public void endAnimation(){
		// Clears the money animations and hides layout_shou. Runnables already posted are removed,
		// so none can start a money animation after this.
		removeCallbacks(startMoney1);
		viewMoney1.removeCallbacks(startMoney2);
		viewMoney2.removeCallbacks(startMoney3);
		viewMoney1.clearAnimation();
		viewMoney2.clearAnimation();
		viewMoney3.clearAnimation();
		viewShou.setVisibility(View.INVISIBLE);
	}
}
