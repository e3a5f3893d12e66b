package com.bu54.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bu54.AppRun;
import com.bu54.LoginActivity;
import com.bu54.MainActivity;
import com.bu54.SearchTeacherActivity;
import com.bu54.SettingAccountActivity;
import com.bu54.SettingActivity;
import com.bu54.start.StartTest;
import com.bu54.util.GlobalCache;
import com.shiquanshimei.R;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;

/**
 * What the account tests do on the screens: reach them, log in and out, register (the certification test registers
 * through them too).
 */
public class Screens {

	private final AppRun run;

	public Screens(AppRun run) {
		this.run = run;
	}

	/** A first start, then the mine tab's login button: the login screen. */
	public Activity loginScreen() throws Exception {
		Activity main = StartTest.startFirstTime(run);
		look(main);
		AppRun.click(main, R.id.radiobutton_mine);
		return AppRun.clickAndFollow(main, R.id.button_login, LoginActivity.class);
	}

	/**
	 * The process ends (its screens are destroyed, its singletons forgotten; files, prefs and the database stay) and
	 * the launcher starts the app again: the main screen it reaches.
	 */
	Activity restart() throws Exception {
		run.endProcess();
		Activity main = AppRun.next(run.launch());
		assertEquals(MainActivity.class, main.getClass());
		look(main);
		return main;
	}

	/**
	 * The user looks at the main screen for a moment: the home page opens the teacher search once on its first
	 * showing in the process, and the user goes back from it.
	 */
	static void look(Activity main) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Intent started = shadowOf(main).peekNextStartedActivity();
		if (started != null && started.getComponent().getClassName().equals(SearchTeacherActivity.class.getName())) {
			shadowOf(main).getNextStartedActivity();
		}
	}

	void waitLogin(final long userId) throws Exception {
		AppRun.waitFor("the login of " + userId, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				GlobalCache cache = GlobalCache.getInstance();
				return cache.isLogin() && cache.getAccount().getUserId() == userId
						&& cache.getAccount().getTeacherDetail() != null;
			}
		});
	}

	static void logIn(Activity login, String account, String password, String toast) throws Exception {
		AppRun.type(login, R.id.edittext_account_name, account);
		AppRun.type(login, R.id.edittext_account_password, password);
		AppRun.clickForToast(login, R.id.button_login, toast);
	}

	/** The mine tab's settings button: the settings screen. */
	static Activity settings(Activity main) throws Exception {
		AppRun.click(main, R.id.radiobutton_mine);
		return AppRun.clickAndFollow(main, R.id.button_setting, SettingActivity.class);
	}

	static Activity changePhoneScreen(Activity setting) throws Exception {
		return AppRun.clickAndFollow(setting, R.id.setting_changeAcct, SettingAccountActivity.class);
	}

	/** Settings' exit, confirmed: the main screen is brought back with "logout" and the login screen shows over it. */
	static Activity logOut(Activity setting) throws Exception {
		AppRun.click(setting, R.id.exitButton);
		AppRun.clickForToast(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_positive), "退出登录成功");
		// Robolectric hands out the started intents latest first
		Activity login = AppRun.next(setting);
		assertEquals(LoginActivity.class, login.getClass());
		Intent main = AppRun.started(setting);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("logout", false));
		return login;
	}

	/** The login screen's register choice: the role dialog's button, then the first step. */
	public static Activity chooseRole(Activity login, int button) throws Exception {
		AppRun.click(login, R.id.ab_standard_rightlay);
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return AppRun.next(login);
	}

	/** Step 1 filled in (sex switched to F, agreement ticked), the SMS code typed in step 2: step 3. */
	public Activity registerUpToStep3(Activity step1, String phone, String name) throws Exception {
		AppRun.type(step1, R.id.edittext_phone_num, phone);
		AppRun.type(step1, R.id.edittext_usrname, name);
		AppRun.click(step1, R.id.register_sex);
		AppRun.click(step1, R.id.checkbox_agreement);
		AppRun.click(step1, R.id.button_next_step);
		Activity step2 = AppRun.next(step1);
		AppRun.type(step2, R.id.edittext_vertify_code, run.smsCodeSentTo(phone));
		AppRun.click(step2, R.id.button_confirm);
		return AppRun.next(step2);
	}
}
