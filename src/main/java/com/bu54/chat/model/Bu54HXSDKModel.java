/*
 * Fixes two DefaultHXSDKModel settings: the chat roster is used for contacts, and debug mode is
 * on.
 */
package com.bu54.chat.model;

import android.content.Context;

public class Bu54HXSDKModel extends DefaultHXSDKModel {

	public Bu54HXSDKModel(Context ctx) {
		super(ctx);
	}
	
	@Override
	public boolean getUseHXRoster() {
		// 默认本demo用环信的好友体系
		return true;
	}

	@Override
	public boolean isDebugMode() {
		return true;
	}

}
