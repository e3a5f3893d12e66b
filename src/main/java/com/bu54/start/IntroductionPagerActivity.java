/*
 * Shows a full-screen introduction made of four animated views in a ViewPager, then hands off to
 * MainActivity. onCreate builds the views and registers them with AnimationIndictorAdapter, which
 * is both the pager's adapter and its page-change listener. It also hooks the end of the fourth
 * view's animation. The first view's animation is started from onWindowFocusChanged rather than
 * from onCreate. When the fourth animation ends, the "isfirst" preference becomes "1", and
 * LoadDateActivity.finishThis checks that value to skip this screen on later launches.
 */
package com.bu54.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.bu54.MainActivity;
import com.bu54.cache.Utils;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.AnimationView;
import com.bu54.view.IndictorAnimationView1;
import com.bu54.view.IndictorAnimationView2;
import com.bu54.view.IndictorAnimationView3;
import com.bu54.view.IndictorAnimationView4;
import com.bu54.view.wheel.widget.adapter.AnimationIndictorAdapter;
import com.shiquanshimei.R;

public class IntroductionPagerActivity extends Activity {
    private ViewPager mViewPager;
    private AnimationIndictorAdapter mAdapter;
    private AnimationView view1;
    private AnimationView view2;
    private AnimationView view3;
    private IndictorAnimationView4 view4;

    /**
     * Set on the first gain of window focus, so later focus changes do not replay the first page's
     * animation.
     */
    boolean pager1AnimPlayed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Window window = getWindow();
        // Translucent navigation is requested only when Utils.hasVersion4_4() reports true;
        // otherwise the default navigation bar stays.
        if (Utils.hasVersion4_4()) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.start_pager);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mAdapter = new AnimationIndictorAdapter(this);

        view1 = new IndictorAnimationView1(this);
        view2 = new IndictorAnimationView2(this);
        view3 = new IndictorAnimationView3(this);
        view4 = new IndictorAnimationView4(this);

        mAdapter.addView(view1);
        mAdapter.addView(view2);
        mAdapter.addView(view3);
        mAdapter.addView(view4);

        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(mAdapter);

        // Only the fourth view gets a listener, and its animation end is the only exit this class
        // sets up; finish removes the introduction from the back stack.
        view4.setAnimationViewListener(new IndictorAnimationView4.AnimationViewListener() {
            @Override
            public void onAnimationEnd() {
                UtilSharedPreference.saveString(IntroductionPagerActivity.this, "isfirst", "1");
                Intent intent = new Intent(IntroductionPagerActivity.this, MainActivity.class);
                intent.putExtra("flag", 2);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d("fbb","hasFocus:"+hasFocus);
        if (hasFocus&&!pager1AnimPlayed) {
            pager1AnimPlayed = true;
            view1.startAnimation();
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
