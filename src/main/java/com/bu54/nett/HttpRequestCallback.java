/*
 * Callback contract for HTTP requests: success, error and finished notifications.
 */
package com.bu54.nett;

interface HttpRequestCallback {
	public void onSuccess(int code,Object result);
	public void onError(int status,String msg);
	public void onFinshed(int code,Object result);

}
