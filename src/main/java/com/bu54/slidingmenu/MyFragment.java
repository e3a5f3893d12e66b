/*
 * Handles clicks by ignoring them; everything else comes from BaseFragment.
 */
package com.bu54.slidingmenu;

import android.view.View;

public class MyFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public void onClick(View v) {
	}
}
