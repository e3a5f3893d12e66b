package com.bu54.handler;

public interface IHttpCallback {
	public void httpCallback(int requestCode, String content);
}
