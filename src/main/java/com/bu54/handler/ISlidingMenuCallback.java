/*
 * Callback asked to turn a sliding menu on or off.
 */
package com.bu54.handler;

public interface ISlidingMenuCallback {
	public void toggleSlidingMenu(boolean enable);
}
