package com.bu54.stub.server;

import org.json.JSONException;

/**
 * Test code only: a pay channel's notice to the backend stand-in that a pushed payment was made. The channel
 * stand-ins never pay by themselves; a test that needs a paid order sends this notice.
 */
public final class ChannelNotice {

	private ChannelNotice() {
	}

	public static void paid(Store store, String tn) throws JSONException {
		PayCalls.settle(store, store.first("payPushes", "tn", tn));
	}
}
