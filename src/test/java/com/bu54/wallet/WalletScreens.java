package com.bu54.wallet;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.AdapterView;

import com.bu54.AppRun;
import com.bu54.util.GlobalUtils;
import com.shiquanshimei.R;

import org.json.JSONObject;

/** What the wallet tests do on the screens: reach the wallet from the mine tab, read its store, tap rows. */
class WalletScreens {

	final AppRun run;

	WalletScreens(AppRun run) {
		this.run = run;
	}

	/** The mine tab's wallet row: the wallet, once its balance is loaded. */
	Activity wallet(String phone) throws Exception {
		return wallet(run.startOnMineTab(phone), phone);
	}

	/** The wallet row of the mine tab already shown. */
	Activity wallet(Activity main, String phone) throws Exception {
		Activity wallet = AppRun.clickAndFollow(main, R.id.myWallet_linear);
		AppRun.waitForText(wallet, R.id.balanceValue, walletValue(phone, "balance"));
		return wallet;
	}

	JSONObject walletOf(String phone) {
		Object userId = run.server.store.first("users", "user_account", phone).opt("user_id");
		return run.server.store.first("wallets", "user_id", userId);
	}

	String walletValue(String phone, String key) {
		return walletOf(phone).optString(key);
	}

	/** Taps a row of the list: the screen it starts. */
	static Activity tapRow(Activity screen, int id, int position) throws Exception {
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(id);
		list.performItemClick(null, position, position);
		return AppRun.next(screen);
	}

	/** The text of a row's view, as the list's adapter shows it. */
	static String rowText(Activity screen, int listId, int position, int id) {
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(listId);
		return AppRun.text(AppRun.ownAdapter(list).getView(position, null, list), id);
	}

	/** The add-card screen's password page, passed with the pay password. */
	static void payPassword(Activity add, String password) throws Exception {
		AppRun.type(add, R.id.pwdInputBox, password);
		AppRun.click(add, R.id.NextButton);
	}

	static void assertPayPassword(String password, JSONObject wallet) {
		assertEquals(GlobalUtils.getMD5forPassword(password), wallet.optString("pay_pwd"));
	}
}
