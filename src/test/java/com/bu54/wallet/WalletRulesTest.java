/*
 * Pins the rules the wallet rests on. It first checks the pure label, sign and channel lookups in
 * WalletUtils. It then checks the local tests each wallet screen makes before calling the server,
 * and the refusals the stub server returns. The screen tests assert the exact toast or field error
 * for each bad input, in the order the screen checks them, and end by reading the store to show
 * nothing was written.
 */
package com.bu54.wallet;

import static com.bu54.AppRun.clickAndFollow;
import static com.bu54.AppRun.clickForToast;
import static com.bu54.AppRun.returnResult;
import static com.bu54.AppRun.text;
import static com.bu54.AppRun.type;
import static com.bu54.wallet.WalletScreens.payPassword;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bu54.AppRun;
import com.bu54.util.WalletUtils;
import com.shiquanshimei.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the wallet jobs rest on: record labels and signs, card, amount and pay-password checks, refusals. */
@RunWith(RobolectricTestRunner.class)
public class WalletRulesTest extends AppRun.RunPerTest {

	private WalletScreens screens;

	@Before
	public void setUp() throws Exception {
		screens = new WalletScreens(run);
	}

	/** Income, refunds and recharges add; payments and withdrawals take; a rejected withdrawal and unknown codes are unsigned. */
	@Test
	public void eachRecordTypeHasItsLabelSignAndChannel() {
		// The arrays are parallel, so index i pairs a type code with its expected label, sign and
		// channel. The unlisted 9 and null both fall to the catch-all label and an empty sign.
		String[] types = {"1", "2", "3", "4", "5", "6", "9", null};
		String[] labels = {"收入", "支出", "提现", "充值", "退费", "提现驳回", "其他", "其他"};
		String[] signs = {"+", "-", "-", "+", "+", "", "", ""};
		String[] channels = {"支付宝", "中国银联", "余额", "线下支付", "代付", "其他", "其他", "其他"};
		for (int i = 0; i < types.length; i++) {
			assertEquals(labels[i], WalletUtils.getType(types[i]));
			assertEquals(signs[i], WalletUtils.getSignBeforMoney(types[i]));
			assertEquals(channels[i], WalletUtils.getChannleName(types[i]));
		}
		// Code 7 is checked only for its channel, since it lies outside the arrays.
		assertEquals("微信", WalletUtils.getChannleName("7"));
		String app = RuntimeEnvironment.getApplication().getString(R.string.app_name);
		// For code 3, getType2 puts the app name from resources in front of the label, so the
		// expected text is built from the same resource.
		assertEquals(app + "提现", WalletUtils.getType2("3"));
		assertEquals("支出", WalletUtils.getType2("2"));
	}

	/** The pay password, the holder's name, a Luhn-valid number, a bank and the agreement; a card bound already is refused. */
	@Test
	public void addingACardChecksEachFieldAndTheServerRefusesADuplicate() throws Exception {
		Activity add = clickAndFollow(clickAndFollow(screens.wallet("13800000001"), R.id.outMoneyLayout),
				R.id.ab_standard_rightlay);
		// The checks run in screen order: an empty password, a wrong password, then on the card
		// page a missing holder name before the number is checked.
		clickForToast(add, R.id.NextButton, "请输入支付密码");
		type(add, R.id.pwdInputBox, "123456");
		clickForToast(add, R.id.NextButton, "支付密码错误");
		payPassword(add, "888888");
		AppRun.waitUntilShown("the card page", add, R.id.inputCarNumLayout);
		type(add, R.id.cardNumInputBox, "6222021234567894");
		clickForToast(add, R.id.NextButton, "请输入持卡人姓名");
		type(add, R.id.bankNameAndCardName, "王明");
		type(add, R.id.cardNumInputBox, "6222021234567890");
		// This number differs from the valid one only in its last digit. The valid one sums to 60
		// under Luhn, this one to 56, so it fails.
		clickForToast(add, R.id.NextButton, "请输入正确的银行卡号");
		// This card is already bound to the user, the seeded one ending in 6868, so the local
		// checks pass and the server refuses it.
		type(add, R.id.cardNumInputBox, "6225880137706868");
		AppRun.click(add, R.id.NextButton);
		((CheckBox) add.findViewById(R.id.checkbox_agreement)).setChecked(true);
		clickForToast(add, R.id.NextButton, "该银行卡已绑定");

		// Going back to the card-number step and entering a number with no known bank leaves the
		// type blank, so the bank must be picked from the list.
		add.onBackPressed();
		type(add, R.id.cardNumInputBox, "9999991234567893");
		AppRun.click(add, R.id.NextButton);
		assertEquals("", text(add, R.id.tv_bank_type));
		clickForToast(add, R.id.NextButton, "请选择银行卡类型");
		Activity banks = clickAndFollow(add, R.id.inputBankType);
		// Confirming the bank list without a choice fills in the type it offers first.
		AppRun.click(banks, R.id.button_confirm);
		returnResult(add, banks);
		assertEquals("中国工商银行 储蓄卡", text(add, R.id.tv_bank_type));
		((CheckBox) add.findViewById(R.id.checkbox_agreement)).setChecked(false);
		clickForToast(add, R.id.NextButton, "请仔细阅读用户协议并同意");
		// Only the seeded card remains after all the refusals.
		assertEquals(1, run.server.store.where("cards", "user_id", 10001).size());
	}

	/** Amounts that don't parse, are not positive or pass what the screen knows is free are refused there; the server refuses more than the balance. */
	@Test
	public void aWithdrawalNeedsAnAmountWithinTheBalance() throws Exception {
		Activity withdraw = clickAndFollow(screens.wallet("13800000001"), R.id.ab_standard_rightlay);
		EditText amount = (EditText) withdraw.findViewById(R.id.withDrawAmount);
		// The hint carries the 700 the screen loaded. "." does not parse, "0" is not positive, and
		// 700.01 passes the limit by one cent; each is reported as an error on the field.
		assertEquals("本次最多可提现700元", amount.getHint().toString());
		String[] typed = {".", "0", "700.01"};
		String[] errors = {"请输入正确的金额", "请输入正确的金额", "当前可提现金额只有:700元"};
		for (int i = 0; i < typed.length; i++) {
			amount.setText(typed[i]);
			AppRun.click(withdraw, R.id.withDrawConfirmButton);
			assertEquals(errors[i], String.valueOf(amount.getError()));
		}

		// The stored balance is lowered to 200 after the screen loaded 700, so 300 passes the
		// screen's check and only the server refuses it; the balance stays at 200.
		screens.walletOf("13800000001").put("balance", 200);
		amount.setText("300");
		Activity add = clickAndFollow(withdraw, R.id.withDrawConfirmButton);
		type(add, R.id.pwdInputBox, "888888");
		clickForToast(add, R.id.NextButton, "提现失败，可提现余额不足，当前可提现100元");
		assertEquals("200", screens.walletValue("13800000001", "balance"));
	}

	/** Setting the first pay password: the SMS code must be given and right, the password at least 6 characters (the field takes 16). */
	@Test
	public void theFirstPayPasswordNeedsTheSmsCodeAndSixToSixteenCharacters() throws Exception {
		Activity set = clickAndFollow(clickAndFollow(run.startOnMineTab("13900000002"), R.id.button_setting),
				R.id.setting_paySetting);
		clickForToast(set, R.id.smscode_nextButton, "请输入验证码");
		clickForToast(set, R.id.button_reget_code, "验证码已发送");
		// Appending a digit to the sent code makes it wrong whatever code was generated.
		type(set, R.id.edittext_vertify_code, run.smsCodeSentTo("13900000002") + "1");
		clickForToast(set, R.id.smscode_nextButton, "验证码错误");
		type(set, R.id.edittext_vertify_code, run.smsCodeSentTo("13900000002"));
		AppRun.click(set, R.id.smscode_nextButton);
		AppRun.waitUntilShown("the password page", set, R.id.setPasswordLayout);
		// A five-character password fails the length check after the correct code has been
		// accepted.
		type(set, R.id.payPasswordEdite, "12345");
		clickForToast(set, R.id.setpasswordCompleteButton, "请输入6-16位密码");
		// The stored pay_pwd stays empty, so no refused step set a password.
		assertEquals("", screens.walletValue("13900000002", "pay_pwd"));
	}

	/** Resetting a forgotten pay password: the code first, then two entries of 6-16 characters that match. */
	@Test
	public void theResetPayPasswordEntriesMustMatch() throws Exception {
		// This user already has the pay password 888888, so the same Settings entry opens the
		// reset flow instead of first-time setup.
		Activity reset = clickAndFollow(clickAndFollow(run.startOnMineTab("13900000001"), R.id.button_setting),
				R.id.setting_paySetting);
		clickForToast(reset, R.id.getPayPWD_nextButton, "请填写手机验证码");
		clickForToast(reset, R.id.getPayPWD_requestSmsCodeButton, "获取验证码成功");
		type(reset, R.id.getPayPWD_smsCodeNum, run.smsCodeSentTo("13900000001"));
		AppRun.click(reset, R.id.getPayPWD_nextButton);
		AppRun.waitUntilShown("the new password page", reset, R.id.getpayPWD_resetNewLayout);
		// Each pair trips one check, in order: too short, repeat missing, entries that differ.
		String[][] entries = {{"12345", "12345"}, {"1234567", ""}, {"1234567", "1234568"}};
		String[] toasts = {"请输入6-16位密码", "请再次输入密码", "两次密码输入不一致"};
		for (int i = 0; i < entries.length; i++) {
			type(reset, R.id.getPayPWD_newPWDInput, entries[i][0]);
			type(reset, R.id.getPayPWD_newPWDInputRepeat, entries[i][1]);
			clickForToast(reset, R.id.getPayPWD_confirmButton, toasts[i]);
		}
		// The stored password is still 888888 after the three refusals.
		WalletScreens.assertPayPassword("888888", screens.walletOf("13900000001"));
	}
}
