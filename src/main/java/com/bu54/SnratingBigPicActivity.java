/*
 * Shows a swipeable set of images whose paths arrive as one comma-separated "imagesource" extra,
 * with the title from the "title" extra. onStart jumps to the page given by "moveto" once, then
 * drops that extra.
 */
package com.bu54;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bu54.adapter.SnratingBigPicAdapter;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

/**
 * 查看大图
 */
public class SnratingBigPicActivity extends BaseActivity implements View.OnClickListener {
	private CustomActionbar mcustab = new CustomActionbar();
	private ViewPager mPicsViewPage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certificate_bigpic);
		initActionBar();
		initView();
	}
	
	private void initActionBar() {
        mcustab.init(this, getSupportActionBar(), 5);
        mcustab.setTitleText( getIntent().getStringExtra("title"));
        mcustab.getleftlay().setOnClickListener(this);
    }
	
	private void initView() {
		String imagePths = getIntent().getStringExtra("imagesource");
		// Each comma-separated path becomes one page, e.g. "a.jpg,b.jpg" gives two pages.
		String [] strings = imagePths.split(",");
		if(strings == null || strings.length ==0){
			return;
		}

		mPicsViewPage = (ViewPager) findViewById(R.id.viewpager_pics);
		SnratingBigPicAdapter picsAdapter = new SnratingBigPicAdapter(this,
				R.layout.item_certificate_item, strings);
		mPicsViewPage.setAdapter(picsAdapter);
	}

	@Override
	public void onClick(View v) {
		// Only the action bar's left area is registered, so this click closes the screen.
		finish();
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		Bundle bundle  = getIntent().getExtras();
		if(bundle != null){
			if(bundle.containsKey("moveto")){
				mPicsViewPage.setCurrentItem(bundle.getInt("moveto"));
				// Removed after use so a later restart keeps the page the user swiped to.
				getIntent().removeExtra("moveto");
			}
		}
		
	}
}
