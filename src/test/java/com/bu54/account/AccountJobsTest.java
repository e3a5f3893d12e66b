/*
 * Runs each account job end to end through the real screens. A test reaches a screen from the
 * launcher or a seeded login via Screens and AppRun and acts on it. It then checks where the
 * result lands: the login state in GlobalCache, what the app keeps locally in SharedPreferences
 * and MetaDbManager, and the rows in run.server.store. Restarts through ui.restart followed by
 * waitLogin check that a login survives a new start. The store lookups show that 13900000001 is
 * user 20001 and 13900000002 is user 20002.
 */
package com.bu54.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.AboutActivity;
import com.bu54.AppRun;
import com.bu54.GetPayPWDActivity;
import com.bu54.LoginActivity;
import com.bu54.RegisterStuStep1Activity;
import com.bu54.ResetLoginPWDActivity;
import com.bu54.ResetPassWordActivity;
import com.bu54.TeacherNoDisturbActivity;
import com.bu54.UserContacts;
import com.bu54.db.MetaDbManager;
import com.bu54.start.StartTest;
import com.bu54.util.Constants;
import com.bu54.util.GlobalCache;
import com.bu54.util.GlobalUtils;
import com.bu54.util.UtilSharedPreference;
import com.shiquanshimei.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account jobs, each from the launcher through the real screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppRun.RunPerTest {

	/**
	 * Rebuilt in setUp for each test, so it is always bound to that test's own run.
	 */
	private Screens ui;

	@Before
	public void setUp() throws Exception {
		ui = new Screens(run);
	}

	/** A wrong password is refused; the right one logs in; the next start logs in by itself; history. */
	@Test
	public void logInThenAutoLoginThenPickFromHistory() throws Exception {
		Activity login = ui.loginScreen();
		// A refused password leaves GlobalCache logged out; the right one finishes the login
		// screen and sets user 20001.
		Screens.logIn(login, "13900000001", "654321", "用户名或密码错误");
		assertFalse(GlobalCache.getInstance().isLogin());
		Screens.logIn(login, "13900000001", "123456", "登录成功");
		assertTrue(login.isFinishing());
		assertEquals(20001, GlobalCache.getInstance().getAccount().getUserId());

		// The new start must log the same user in by itself, and waitLogin waits for user 20001.
		Activity main = ui.restart();
		ui.waitLogin(20001);
		Activity login2 = Screens.logOut(Screens.settings(main));
		assertEquals("13900000001", AppRun.text(login2, R.id.edittext_account_name));
		// Clicking save_password before this login makes it store no password: the login info for
		// 13900000002 holds an empty one, and the saved account preference lacks "123456".
		AppRun.click(login2, R.id.save_password);
		Screens.logIn(login2, "13900000002", "123456", "登录成功");
		assertEquals("", MetaDbManager.getInstance(login2).GetLoginInfo("13900000002").get(0).getPassword());
		assertFalse(login2.getSharedPreferences(Constants.PREFRENCE_NAME_MAIN, 0)
				.getString(Constants.PREFRENCE_NAME_ACCOUNT, "").contains("123456"));

		Activity login3 = Screens.logOut(Screens.settings(main));
		// After two accounts have logged in, the arrow opens the history popup, with the newest
		// account at child 0 and the earlier one at child 2.
		View arrow = login3.findViewById(R.id.arrow_button);
		assertEquals(View.VISIBLE, arrow.getVisibility());
		assertEquals("历史", arrow.getContentDescription());
		arrow.performClick();
		LinearLayout list = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.linear_userInfo);
		assertEquals("13900000002", ((TextView) list.getChildAt(0)).getText().toString());
		assertEquals("13900000001", ((TextView) list.getChildAt(2)).getText().toString());
		// Picking 13900000001 also fills its password, since saving was still on when that account
		// logged in.
		list.getChildAt(2).performClick();
		assertEquals("13900000001", AppRun.text(login3, R.id.edittext_account_name));
		assertEquals("123456", AppRun.text(login3, R.id.edittext_account_password));
		AppRun.clickForToast(login3, R.id.button_login, "登录成功");
		assertEquals(20001, GlobalCache.getInstance().getAccount().getUserId());
	}

	/** The main screen is made again (as on rotation); a login then leaves the old screen's views alone. */
	@Test
	public void aLoginAfterTheMainScreenIsMadeAgainLeavesTheOldOneAlone() throws Exception {
		Activity old = StartTest.startFirstTime(run);
		Screens.look(old);
		old.recreate();
		AppRun.idle();
		// The old screen's label is cleared before the login, so any text in it afterwards could
		// only come from the login writing into the recreated-away screen.
		TextView oldLabel = (TextView) old.findViewById(R.id.unread_msg_number);
		oldLabel.setText("");
		Screens.logIn(AppRun.start(new Intent(old, LoginActivity.class)), "13900000001", "123456", "登录成功");
		assertEquals("", oldLabel.getText().toString());
	}

	/** A new student registers in three steps and is logged in with the account the server made. */
	@Test
	public void studentRegistersInThreeSteps() throws Exception {
		Activity login = ui.loginScreen();
		Activity step1 = Screens.chooseRole(login, R.id.dialog_custom_negative);
		assertEquals(RegisterStuStep1Activity.class, step1.getClass());
		// Step 3 is reached with the new number and name; there only the passwords are left to
		// type.
		Activity step3 = ui.registerUpToStep3(step1, "13700000009", "小明");
		AppRun.type(step3, R.id.edittext_password, "abc123");
		AppRun.type(step3, R.id.edittext_password_once, "abc123");
		AppRun.clickForToast(step3, R.id.button_finish, "注册成功");

		// The server's new row must hold the name, gender "F", student role 1 and the MD5 of
		// "abc123" from GlobalUtils.getMD5forPassword, and its user_id must be the logged-in one.
		JSONObject user = run.server.store.first("users", "user_account", "13700000009");
		assertEquals("小明", user.getString("nickname"));
		assertEquals("F", user.getString("gender"));
		assertEquals(1, user.getInt("role"));
		assertEquals(GlobalUtils.getMD5forPassword("abc123"), user.getString("pwd"));
		assertEquals(user.getLong("user_id"), GlobalCache.getInstance().getAccount().getUserId());
		assertTrue(step3.isFinishing());
	}

	/** A student registered after a logout is logged in on the next start too. */
	@Test
	public void studentRegisteredAfterLogoutLogsInOnNextStart() throws Exception {
		// The seed user logs out first, so the registration starts from a logged-out app.
		Activity login = Screens.logOut(Screens.settings(run.startAsSeedUser("13900000001")));
		Activity step3 = ui.registerUpToStep3(Screens.chooseRole(login, R.id.dialog_custom_negative), "13700000008",
				"小华");
		AppRun.type(step3, R.id.edittext_password, "abc123");
		AppRun.type(step3, R.id.edittext_password_once, "abc123");
		AppRun.clickForToast(step3, R.id.button_finish, "注册成功");

		ui.restart();
		// The new account's id exists only in the server row, so it is read from the store before
		// waiting for the auto-login.
		ui.waitLogin(run.server.store.first("users", "user_account", "13700000008").getLong("user_id"));
	}

	/** Forgotten password: SMS code, new password, then the login screen takes it and saves it. */
	@Test
	public void forgottenPasswordIsResetWithAnSmsCode() throws Exception {
		Activity login = ui.loginScreen();
		AppRun.click(login, R.id.textview_forget_password);
		Activity find = AppRun.next(login);
		AppRun.type(find, R.id.textview_register_phone, "13900000002");
		AppRun.clickForToast(find, R.id.button_reget_code, "获取验证码成功");
		AppRun.type(find, R.id.edittext_vertify_code, run.smsCodeSentTo("13900000002"));
		// clickAndFollow expects ResetPassWordActivity next, and the recovery screen must be
		// finishing behind it.
		Activity reset = AppRun.clickAndFollow(find, R.id.button_confirm, ResetPassWordActivity.class);
		assertTrue(find.isFinishing());
		AppRun.type(reset, R.id.reset_newPWD, "newpass1");
		AppRun.type(reset, R.id.reset_newPWDRepeat, "newpass1");
		AppRun.click(reset, R.id.resetPWDConfirm);
		// The reset goes back to login, and the success toast is waited for only once that screen
		// exists.
		Activity login2 = AppRun.next(reset);
		AppRun.waitForToast("密码修改成功");
		assertEquals(GlobalUtils.getMD5forPassword("newpass1"),
				run.server.store.first("users", "user_id", 20002).getString("pwd"));

		Screens.logIn(login2, "13900000002", "newpass1", "登录成功");
		// The saved account preference is JSON whose password entry holds the typed "newpass1",
		// not its MD5.
		String saved = login2.getSharedPreferences(Constants.PREFRENCE_NAME_MAIN, Context.MODE_PRIVATE)
				.getString(Constants.PREFRENCE_NAME_ACCOUNT, "");
		assertEquals("newpass1", new JSONObject(saved).getString(Constants.PREFRENCE_NAME_PASSWORD));
	}

	/** Settings -> change password; a wrong old one is refused; the new one logs in, and auto-login comes back. */
	@Test
	public void changePasswordInSettings() throws Exception {
		Activity main = run.startAsSeedUser("13900000001");
		Activity setting = Screens.settings(main);
		Activity change = AppRun.clickAndFollow(setting, R.id.setting_AccountSafe, ResetLoginPWDActivity.class);
		// The server refuses the wrong old password; only the old field is retyped after that, so
		// the new fields keep "654321".
		AppRun.type(change, R.id.resetLoginPWD_oldPWD, "111111");
		AppRun.type(change, R.id.resetLoginPWD_newPWD, "654321");
		AppRun.type(change, R.id.resetLoginPWD_newPWDRepeat, "654321");
		AppRun.clickForToast(change, R.id.resetPWDConfirmButton, "原密码错误");
		AppRun.type(change, R.id.resetLoginPWD_oldPWD, "123456");
		AppRun.clickForToast(change, R.id.resetPWDConfirmButton, "修改密码成功");
		assertTrue(change.isFinishing());
		assertEquals(GlobalUtils.getMD5forPassword("654321"),
				run.server.store.first("users", "user_id", 20001).getString("pwd"));

		// After the change a new start is not logged in; logging in from the mine tab with
		// "654321" brings auto-login back on the next start.
		main = ui.restart();
		assertFalse(GlobalCache.getInstance().isLogin());
		AppRun.click(main, R.id.radiobutton_mine);
		AppRun.click(main, R.id.button_login);
		Screens.logIn(AppRun.next(main), "13900000001", "654321", "登录成功");
		ui.restart();
		ui.waitLogin(20001);
	}

	/** The Settings rows of a teacher open their screens; exit signs out and shows login over the main screen. */
	@Test
	public void settingsRowsThenExit() throws Exception {
		// For the teacher seed 13800000001, the pay and no-disturb rows start their screens, read
		// through AppRun.started.
		Activity main = run.startAsSeedUser("13800000001");
		Activity setting = Screens.settings(main);
		AppRun.click(setting, R.id.setting_paySetting);
		assertEquals(GetPayPWDActivity.class.getName(), AppRun.started(setting).getComponent().getClassName());
		AppRun.click(setting, R.id.setting_noDisturb);
		assertEquals(TeacherNoDisturbActivity.class.getName(), AppRun.started(setting).getComponent().getClassName());
		// Clean cache opens the system's app-details page for this package instead of an app
		// screen.
		AppRun.click(setting, R.id.setting_cleanCache);
		Intent details = AppRun.started(setting);
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
		assertEquals("package:com.shiquanshimei", details.getDataString());
		AppRun.click(setting, R.id.setting_feedback);
		// Feedback starts no activity at all.
		assertNull(shadowOf(setting).peekNextStartedActivity());
		AppRun.clickForToast(setting, R.id.setting_update, "已经是最新版本");

		Activity about = AppRun.clickAndFollow(setting, R.id.setting_about, AboutActivity.class);
		// About shows the version label, and its phone row dials the service number.
		assertEquals("家教平台1.0", AppRun.text(about, R.id.about_version));
		AppRun.click(about, R.id.linear_setting_4);
		Intent dial = AppRun.started(about);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-555-0100", dial.getDataString());

		// Logging out clears GlobalCache, sets the isLogout preference and leaves no session row
		// for user 10001 in the store.
		Screens.logOut(setting);
		assertFalse(GlobalCache.getInstance().isLogin());
		assertTrue(UtilSharedPreference.getBooleanValue(setting, "isLogout"));
		assertTrue(run.server.store.where("sessions", "user_id", 10001).isEmpty());
	}

	/** Change phone: the current number's code, then the new number, which the server keeps and the screen shows. */
	@Test
	public void changePhoneWithAnSmsCode() throws Exception {
		Activity main = run.startAsSeedUser("13900000001");
		Activity setting = Screens.settings(main);
		Activity phone = Screens.changePhoneScreen(setting);
		// The current number is shown with its middle four digits masked, so 13900000001 becomes
		// 139****0001.
		assertEquals("当前注册手机号：139****0001", AppRun.text(phone, R.id.findPay_password));
		AppRun.clickForToast(phone, R.id.getPayPWD_requestSmsCodeButton, "获取验证码成功");
		AppRun.type(phone, R.id.getPayPWD_smsCodeNum, run.smsCodeSentTo("13900000001"));
		AppRun.click(phone, R.id.getPayPWD_nextButton);
		// The new-number panel appears only after the code is accepted.
		AppRun.waitUntilShown("the new-number panel", phone, R.id.getpayPWD_resetNewLayout);
		AppRun.type(phone, R.id.getPayPWD_newPWDInput, "13700000007");
		AppRun.clickForToast(phone, R.id.getPayPWD_confirmButton, "修改手机号码成功");
		assertTrue(phone.isFinishing());
		assertEquals("13700000007", run.server.store.first("users", "user_id", 20001).getString("pri_mobile"));
		// Reopening the screen shows 13700000007 masked the same way, so the change reached what
		// the screen reads.
		assertEquals("当前注册手机号：137****0007", AppRun.text(Screens.changePhoneScreen(setting), R.id.findPay_password));
	}

	/** The agreement links of registration open UserContacts on the user and the pay agreement. */
	@Test
	public void agreementLinksOpenTheirPages() throws Exception {
		// The positive role button leads to the teacher's step 1, whose two agreement links each
		// open UserContacts with their own title and page URL.
		Activity step1 = Screens.chooseRole(ui.loginScreen(), R.id.dialog_custom_positive);
		Activity user = AppRun.clickAndFollow(step1, R.id.txt_user_contacts, UserContacts.class);
		assertEquals("使用协议", AppRun.text(user, R.id.ab_standard_title_tv));
		assertEquals("http://app.example/contract/user.html",
				shadowOf((WebView) user.findViewById(R.id.contacts_webview)).getLastLoadedUrl());
		AppRun.click(step1, R.id.txt_pay_contacts);
		Activity pay = AppRun.next(step1);
		assertEquals("支付协议", AppRun.text(pay, R.id.ab_standard_title_tv));
		assertEquals("http://app.example/contract/pay.html",
				shadowOf((WebView) pay.findViewById(R.id.contacts_webview)).getLastLoadedUrl());
	}
}
