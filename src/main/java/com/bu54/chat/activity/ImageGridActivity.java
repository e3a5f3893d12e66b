/*
 * Screen whose whole content is an ImageGridFragment, under a custom action bar with a title and a
 * left button that closes the screen.
 */
package com.bu54.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.bu54.BaseActivity;
import com.bu54.view.CustomActionbar;

public class ImageGridActivity extends BaseActivity {
	private static final String TAG = "ImageGridActivity";
	public CustomActionbar mcustab = new CustomActionbar();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment under TAG, so adding it only
        // when it is missing keeps a second copy from stacking on top.
        if(getSupportFragmentManager().findFragmentByTag(TAG) == null){
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(android.R.id.content, new ImageGridFragment(), TAG);
            ft.commit();
        }
        // The flags enable the left button, the right button and the title, but only the left
        // button gets a listener here.
        mcustab.init(this, getSupportActionBar(), CustomActionbar.FLAG_LEFTBTN | CustomActionbar.FLAG_RIGHTBTN | CustomActionbar.FLAG_TITLE);
		
		mcustab.setTitleText("视频"); 
		
        mcustab.getleftlay().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImageGridActivity.this.finish();
			}
		});
    }

    /**
     * Only forwards to super, which passes results on to the fragments.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
