/*
 * Constructing an instance immediately shows a short toast of str at the bottom of the screen; the
 * public fields only keep the arguments.
 */
package com.bu54.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class MyToast{
	
	public MyToast(Context context,String str){
		this.context=context;
		this.str=str;
		Toast toast= Toast.makeText(context, str, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
	}
	
	public Context context;
	public String str;
}
