// Stand-in for the Umeng feedback SDK's FeedbackAgent: there is no feedback service, so nothing opens.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
	}
}
