/*
 * Callback receiving an integer status and the response body text.
 */
package com.bu54.handler;

public interface IHttpCallback {
	public void httpCallback(int status, String content);
}
