/*
 * Process-wide singleton that keeps login listeners and calls each one, in registration order,
 * when notifyLoginSuccess gets a non-null account. Null listeners are ignored, while a listener
 * added twice is called twice.
 */
package com.bu54.application;

import com.bu54.bean.Account;

import java.util.ArrayList;

public class Controller {

	private ArrayList<OnLoginCallBack> loginCallbacks = new ArrayList<Controller.OnLoginCallBack>();

	private static Controller instance = new Controller();

	private Controller() {

	}

	public static synchronized Controller getInstance() {
		return instance;
	}

	public interface OnLoginCallBack {
		public void onLogin(Account account);
	}

	public void addLoginCallBack(OnLoginCallBack callback) {
		if (callback != null) {
			loginCallbacks.add(callback);
		}
	}

	public void removeLoginCallBack(OnLoginCallBack callback) {
		loginCallbacks.remove(callback);
	}

	public void notifyLoginSuccess(Account account) {
		if (account != null) {
			// A listener that adds or removes listeners inside onLogin changes the list while this
			// for-each loop runs, which makes the ArrayList iterator throw
			// ConcurrentModificationException.
			for (OnLoginCallBack callback : loginCallbacks) {
				callback.onLogin(account);
			}
		}
	}

}
