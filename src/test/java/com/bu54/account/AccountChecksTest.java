/*
 * Drives the account screens into their refusals one step at a time. Each test reaches a screen
 * through a Screens helper bound to the per-test run, then fills or fixes one field before each
 * click and expects the toast or field error that the next check gives. Once the local checks
 * pass, the refusals come from the backend in run.server (a known phone, a wrong code or old
 * password, a number another account holds). Its store is read afterwards to confirm what was or
 * wasn't saved. SMS codes come from run.smsCodeSentTo, and wrong derives a different one from
 * them.
 */
package com.bu54.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.bu54.AppRun;
import com.bu54.NoticeRegister;
import com.bu54.SettingPayWDActivity;
import com.shiquanshimei.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The checks the account screens make on their fields, and the server's refusals they show. */
@RunWith(RobolectricTestRunner.class)
public class AccountChecksTest extends AppRun.RunPerTest {

	/**
	 * Rebuilt in setUp for each test, so it is always bound to that test's own run.
	 */
	private Screens ui;

	@Before
	public void setUp() throws Exception {
		ui = new Screens(run);
	}

	/** Registration step 1 (student): phone, name, agreement, then a phone the server already knows. */
	@Test
	public void registrationStepOneChecks() throws Exception {
		// The role dialog's negative button leads to the student's step 1; the teacher test below
		// uses the positive one.
		Activity step1 = Screens.chooseRole(ui.loginScreen(), R.id.dialog_custom_negative);
		AppRun.clickForToast(step1, R.id.button_next_step, "手机号不能为空");
		// Five digits fail the format check; "13900000001" below has eleven.
		AppRun.type(step1, R.id.edittext_phone_num, "12345");
		AppRun.clickForToast(step1, R.id.button_next_step, "请输入正确的手机号");
		AppRun.type(step1, R.id.edittext_phone_num, "13900000001");
		AppRun.clickForToast(step1, R.id.button_next_step, "学生姓名不能为空");
		AppRun.type(step1, R.id.edittext_usrname, "_ab");
		AppRun.clickForToast(step1, R.id.button_next_step, "称呼格式不正确");
		// One character is under the 2-16 range; "_ab" above fails the format check before length
		// is reached.
		AppRun.type(step1, R.id.edittext_usrname, "张");
		AppRun.clickForToast(step1, R.id.button_next_step, "称呼必须是2-16个字符");
		AppRun.type(step1, R.id.edittext_usrname, "张三");
		AppRun.clickForToast(step1, R.id.button_next_step, "请阅读家教平台的相关协议");
		AppRun.click(step1, R.id.checkbox_agreement);
		// Every field is valid now, so this refusal comes from the server, which already holds
		// "13900000001".
		AppRun.clickForToast(step1, R.id.button_next_step, "该手机号已注册");
	}

	/**
	 * Registration steps 2 and 3 (teacher): code and password checks, then the teacher's notice screen; after a new start
	 * the new teacher, not yet certified, sees the mine tab.
	 */
	@Test
	public void registrationCodeAndPasswordChecksThenTeacherNotice() throws Exception {
		Activity step1 = Screens.chooseRole(ui.loginScreen(), R.id.dialog_custom_positive);
		AppRun.type(step1, R.id.edittext_phone_num, "13700000006");
		AppRun.type(step1, R.id.edittext_usrname, "陈老师");
		AppRun.click(step1, R.id.checkbox_agreement);
		AppRun.click(step1, R.id.button_next_step);
		Activity step2 = AppRun.next(step1);
		AppRun.clickForToast(step2, R.id.button_confirm, "验证码不能为空");
		// A different code is typed first, so the server's refusal is seen before the real code
		// goes in.
		AppRun.type(step2, R.id.edittext_vertify_code, wrong(run.smsCodeSentTo("13700000006")));
		AppRun.clickForToast(step2, R.id.button_confirm, "验证码错误,请重新填写!");
		AppRun.type(step2, R.id.edittext_vertify_code, run.smsCodeSentTo("13700000006"));
		AppRun.click(step2, R.id.button_confirm);
		Activity step3 = AppRun.next(step2);

		AppRun.type(step3, R.id.edittext_password, "12345");
		AppRun.clickForToast(step3, R.id.button_finish, "请输入6-16位密码");
		AppRun.type(step3, R.id.edittext_password, "abc123");
		AppRun.clickForToast(step3, R.id.button_finish, "请再次输入密码");
		AppRun.type(step3, R.id.edittext_password_once, "abc124");
		AppRun.clickForToast(step3, R.id.button_finish, "第二次新密码和第一次新密码不一致");
		AppRun.type(step3, R.id.edittext_password_once, "abc123");
		// Ticking the recommended box with an empty invite code puts an error on that field, read
		// through getError rather than a toast; unticking it lets finish go through.
		AppRun.click(step3, R.id.checkbox_recommended);
		AppRun.click(step3, R.id.button_finish);
		assertEquals("邀请码不能为空", ((EditText) step3.findViewById(R.id.edittext_recommend_code)).getError().toString());
		AppRun.click(step3, R.id.checkbox_recommended);
		AppRun.click(step3, R.id.button_finish);
		assertEquals(NoticeRegister.class, AppRun.next(step3).getClass());
		// The teacher role is stored as 2; the student test in AccountJobsTest reads 1.
		assertEquals(2, run.server.store.first("users", "user_account", "13700000006").getInt("role"));
		// After a new start the uncertified teacher's mine tab must still take a click; the click
		// itself is the check.
		AppRun.click(ui.restart(), R.id.radiobutton_mine);
	}

	/** Login's empty fields, then password recovery: phone, unknown phone, code, and the new password's checks. */
	@Test
	public void loginAndRecoveryChecks() throws Exception {
		Activity login = ui.loginScreen();
		// With both fields empty the name is refused first; with a name, the empty password is
		// refused.
		Screens.logIn(login, "", "", "用户名不能为空");
		Screens.logIn(login, "13900000001", "", "密码不能为空");
		AppRun.click(login, R.id.textview_forget_password);
		Activity find = AppRun.next(login);
		// The phone is checked locally before the server: empty, then ten digits, then an
		// eleven-digit number no account holds.
		AppRun.clickForToast(find, R.id.button_reget_code, "请输入您的手机号");
		AppRun.type(find, R.id.textview_register_phone, "1390000000");
		AppRun.clickForToast(find, R.id.button_reget_code, "请输入正确的手机号");
		AppRun.type(find, R.id.textview_register_phone, "13700000005");
		AppRun.clickForToast(find, R.id.button_reget_code, "该手机号未注册");
		AppRun.type(find, R.id.textview_register_phone, "13900000001");
		AppRun.clickForToast(find, R.id.button_reget_code, "获取验证码成功");
		AppRun.clickForToast(find, R.id.button_confirm, "验证码不能为空");
		AppRun.type(find, R.id.edittext_vertify_code, wrong(run.smsCodeSentTo("13900000001")));
		AppRun.clickForToast(find, R.id.button_confirm, "验证码错误");
		AppRun.type(find, R.id.edittext_vertify_code, run.smsCodeSentTo("13900000001"));
		AppRun.click(find, R.id.button_confirm);

		Activity reset = AppRun.next(find);
		// Emptiness of each field is checked first, then each length against 6-16, then equality;
		// "123456" with "12345" passes the first length check and fails the second.
		newPassword(reset, "", "", "密码不能为空");
		newPassword(reset, "12345", "", "确认密码不能为空");
		newPassword(reset, "12345", "12345", "密码长度必须是6-16位");
		newPassword(reset, "123456", "12345", "确认密码长度必须是6-16位");
		newPassword(reset, "123456", "1234567", "两次输入密码不一致,请重新输入!");
	}

	/**
	 * Settings of a student without a pay password: no no-disturb row, the pay row sets one up; the change-password
	 * and change-phone screens' checks, and a new number another account holds.
	 */
	@Test
	public void settingsChecks() throws Exception {
		Activity setting = Screens.settings(run.startAsSeedUser("13900000002"));
		// This student has no no-disturb row, and the pay row starts SettingPayWDActivity, where
		// the teacher in AccountJobsTest gets GetPayPWDActivity.
		assertEquals(View.GONE, setting.findViewById(R.id.setting_noDisturb).getVisibility());
		AppRun.click(setting, R.id.setting_paySetting);
		assertEquals(SettingPayWDActivity.class.getName(), AppRun.started(setting).getComponent().getClassName());

		AppRun.click(setting, R.id.setting_AccountSafe);
		Activity change = AppRun.next(setting);
		AppRun.clickForToast(change, R.id.resetPWDConfirmButton, "密码不能为空");
		AppRun.type(change, R.id.resetLoginPWD_oldPWD, "12345");
		AppRun.type(change, R.id.resetLoginPWD_newPWD, "123456");
		AppRun.type(change, R.id.resetLoginPWD_newPWDRepeat, "1234567");
		AppRun.clickForToast(change, R.id.resetPWDConfirmButton, "第二次新密码和第一次新密码不一致");
		AppRun.type(change, R.id.resetLoginPWD_newPWDRepeat, "123456");
		// With the repeat now matching, only the server's comparison of the old password "12345"
		// is left to refuse.
		AppRun.clickForToast(change, R.id.resetPWDConfirmButton, "提示您输入的密码有误");

		Activity phone = Screens.changePhoneScreen(setting);
		AppRun.clickForToast(phone, R.id.getPayPWD_nextButton, "请填写手机验证码");
		AppRun.clickForToast(phone, R.id.getPayPWD_requestSmsCodeButton, "获取验证码成功");
		AppRun.type(phone, R.id.getPayPWD_smsCodeNum, wrong(run.smsCodeSentTo("13900000002")));
		AppRun.clickForToast(phone, R.id.getPayPWD_nextButton, "验证码错误,请重新填写!");
		AppRun.type(phone, R.id.getPayPWD_smsCodeNum, run.smsCodeSentTo("13900000002"));
		AppRun.click(phone, R.id.getPayPWD_nextButton);
		// The new-number panel appears only after the code is accepted, so the test waits before
		// typing there.
		AppRun.waitUntilShown("the new-number panel", phone, R.id.getpayPWD_resetNewLayout);
		AppRun.clickForToast(phone, R.id.getPayPWD_confirmButton, "请输入手机号码");
		AppRun.type(phone, R.id.getPayPWD_newPWDInput, "2390000000");
		AppRun.clickForToast(phone, R.id.getPayPWD_confirmButton, "请输入正确的手机号码");
		AppRun.type(phone, R.id.getPayPWD_newPWDInput, "13900000001");
		AppRun.clickForToast(phone, R.id.getPayPWD_confirmButton, "该手机号已注册");
		// The refused change keeps the screen open and leaves user 20002 on its old number.
		assertTrue(!phone.isFinishing());
		assertEquals("13900000002", run.server.store.first("users", "user_id", 20002).getString("pri_mobile"));
	}

	private static void newPassword(Activity reset, String password, String repeat, String toast) throws Exception {
		AppRun.type(reset, R.id.reset_newPWD, password);
		AppRun.type(reset, R.id.reset_newPWDRepeat, repeat);
		AppRun.clickForToast(reset, R.id.resetPWDConfirm, toast);
	}

	/** A code other than the one sent. */
	private static String wrong(String code) {
		// "0000" maps to "1111" and any other code to "0000", so the result never equals the code
		// passed in.
		return "0000".equals(code) ? "1111" : "0000";
	}
}
