/*
 * Logging contract with a method pair for each level, verbose through error; each pair takes a tag
 * and message, optionally with a Throwable, and returns an int.
 */
package com.bu54.photoview.log;

public interface Logger {

	int v(String tag, String msg, Throwable tr);

	int v(String tag, String msg);

	int d(String tag, String msg, Throwable tr);

	int d(String tag, String msg);

	int i(String tag, String msg, Throwable tr);

	int i(String tag, String msg);

	int w(String tag, String msg, Throwable tr);

	int w(String tag, String msg);

	int e(String tag, String msg, Throwable tr);

	int e(String tag, String msg);

}
