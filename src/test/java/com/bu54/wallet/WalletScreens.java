package com.bu54.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bu54.AppRun;
import com.bu54.util.GlobalUtils;
import com.bu54.util.UtilSharedPreference;
import com.shiquanshimei.R;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the wallet tests do on the screens: reach them from the mine tab, type, click, wait, hand results back. */
class WalletScreens {

	final AppRun run;

	WalletScreens(AppRun run) {
		this.run = run;
	}

	/** The user's app started logged in (having seen the first search screen before), on the mine tab. */
	Activity mine(String phone) throws Exception {
		UtilSharedPreference.saveInt(RuntimeEnvironment.getApplication(), "searcher_flag", 1);
		Activity main = run.startAs(phone, "123456");
		AppRun.click(main, R.id.radiobutton_mine);
		return main;
	}

	/** The mine tab's wallet row: the wallet, once its balance is loaded. */
	Activity wallet(String phone) throws Exception {
		return wallet(mine(phone), phone);
	}

	/** The wallet row of the mine tab already shown. */
	Activity wallet(Activity main, String phone) throws Exception {
		Activity wallet = open(main, R.id.myWallet_linear);
		waitFor(wallet, R.id.balanceValue, wallet(phone, "balance"));
		return wallet;
	}

	JSONObject walletOf(String phone) {
		Object userId = run.server.store.first("users", "user_account", phone).opt("user_id");
		return run.server.store.first("wallets", "user_id", userId);
	}

	String wallet(String phone, String key) {
		return walletOf(phone).optString(key);
	}

	/** The code the stand-in last sent to the phone, as its user reads it in the SMS. */
	String sms(String phone) {
		return run.server.store.first("sms_codes", "phone", phone).optString("code");
	}

	static Activity open(Activity from, int id) throws Exception {
		AppRun.click(from, id);
		return AppRun.next(from);
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void waitFor(final Activity screen, final int id, final String text) throws Exception {
		AppRun.waitFor(text + " on " + screen.getClass().getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(text(screen, id));
			}
		});
	}

	/** Clicks, then waits for the toast the click leads to. */
	static void clickFor(Activity screen, int id, final String toast) throws Exception {
		ShadowToast.reset();
		AppRun.click(screen, id);
		AppRun.waitFor("the toast " + toast, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return toast.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The list's own adapter, without the pull-to-refresh header and footer. */
	static ListAdapter adapter(Activity screen, int id) {
		ListAdapter adapter = (ListAdapter) ((AdapterView<?>) screen.findViewById(id)).getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Waits until the list shows that many rows. */
	static void rows(final Activity screen, final int id, final int count) throws Exception {
		AppRun.waitFor(count + " rows on " + screen.getClass().getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return adapter(screen, id) != null && adapter(screen, id).getCount() == count;
			}
		});
	}

	/** Taps a row of the list: the screen it starts. */
	static Activity tapRow(Activity screen, int id, int position) throws Exception {
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(id);
		list.performItemClick(null, position, position);
		return AppRun.next(screen);
	}

	/** The text of a row's view, as the list's adapter shows it. */
	static String rowText(Activity screen, int listId, int position, int id) {
		View row = adapter(screen, listId).getView(position, null, (ViewGroup) screen.findViewById(listId));
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Waits until the screen started for a result finishes, then hands its result back to the one that started it. */
	static void returnResult(Activity from, final Activity child) throws Exception {
		AppRun.waitFor(child.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return child.isFinishing();
			}
		});
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		AppRun.idle();
	}

	/** The add-card screen's password page, passed with the pay password. */
	static void payPassword(Activity add, String password) throws Exception {
		type(add, R.id.pwdInputBox, password);
		AppRun.click(add, R.id.NextButton);
	}

	static void assertPayPassword(String password, JSONObject wallet) {
		assertEquals(GlobalUtils.getMD5forPassword(password), wallet.optString("pay_pwd"));
	}
}
