// Stand-in for the Umeng update SDK's UpdateResponse: whether an update is available.
package com.umeng.update;

public class UpdateResponse {
	public boolean hasUpdate;

	UpdateResponse(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}
}
