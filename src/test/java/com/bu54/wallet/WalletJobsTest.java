/*
 * Walks the wallet jobs end to end: balance and recharge, adding and unbinding a bank card,
 * withdrawal, setting and resetting the pay password, and redeeming a coupon. Each test clicks
 * through the real activities and then reads the stub server's tables to confirm what changed.
 * WalletScreens opens the wallet for a phone number and reads wallet values back from the store.
 * When a child screen finishes, returnResult hands its result to the parent, so tests pass results
 * from the innermost screen outward before asserting on the parent.
 */
package com.bu54.wallet;

import static com.bu54.AppRun.clickAndFollow;
import static com.bu54.AppRun.clickForToast;
import static com.bu54.AppRun.returnResult;
import static com.bu54.AppRun.text;
import static com.bu54.AppRun.type;
import static com.bu54.AppRun.waitForRows;
import static com.bu54.AppRun.waitForText;
import static com.bu54.wallet.WalletScreens.payPassword;
import static com.bu54.wallet.WalletScreens.rowText;
import static com.bu54.wallet.WalletScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.bu54.AppRun;
import com.bu54.DelBankCardActivity;
import com.bu54.GetPayPWDActivity;
import com.bu54.MyBankCardActivity;
import com.bu54.MyCouponActivity;
import com.bu54.PaymentIncomeItemDetailActivity;
import com.bu54.SettingPayWDActivity;
import com.bu54.WithdrawMoneyActivity;
import com.bu54.WithdrawMoneyResultActivity;
import com.shiquanshimei.R;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The wallet jobs, from the mine tab (or Settings) of a logged-in user, through the real screens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest extends AppRun.RunPerTest {

	/**
	 * Built in setUp from the per-test run, so its lookups read this test's store.
	 */
	private WalletScreens screens;

	@Before
	public void setUp() throws Exception {
		screens = new WalletScreens(run);
	}

	/** Balance and grants from the store; a UnionPay recharge is cancelled by the channel and the balance stays; the history and one item's detail. */
	@Test
	public void walletShowsTheBalanceRechargeStaysUnpaidAndTheHistoryOpensAnItem() throws Exception {
		Activity wallet = screens.wallet("13900000001");
		// The seeded balance is shown bare, while the grants value carries the 元 suffix.
		assertEquals("200", text(wallet, R.id.balanceValue));
		assertEquals("50元", text(wallet, R.id.grantsValue));

		AppRun.click(wallet, R.id.chargeLayout);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The weixin option is visible, but the test chooses the yinlian radio, which the stored
		// channel later confirms as unionpay.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_weixinRadioButton).getVisibility());
		((RadioButton) dialog.findViewById(R.id.dialog_yinlianRadioButton)).setChecked(true);
		((EditText) dialog.findViewById(R.id.chargeMoneyEdite)).setText(".");
		dialog.findViewById(R.id.bt_ok).performClick();
		assertEquals("充值金额为空", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.chargeMoneyEdite)).setText("100");
		dialog.findViewById(R.id.bt_ok).performClick();
		// A valid amount starts the payment screen, and its result is returned to the wallet
		// unchanged, which the wallet reports as a cancelled recharge.
		Activity pay = AppRun.next(wallet);
		returnResult(wallet, pay);
		assertEquals("取消银联充值", ShadowToast.getTextOfLatestToast());
		// The recharge row is kept as unpaid with an amount of 100, and both the stored and the
		// shown balance stay at 200.
		JSONObject recharge = run.server.store.table("recharges").get(0);
		assertEquals("unionpay", recharge.optString("channel"));
		assertEquals("unpaid", recharge.optString("state"));
		assertEquals(100, recharge.optInt("amount"));
		assertEquals("200", screens.walletValue("13900000001", "balance"));
		assertEquals("200", text(wallet, R.id.balanceValue));

		Activity history = clickAndFollow(wallet, R.id.balanceLayout);
		// Row 1 shows a balance of 300 and row 0 a payment of 100; 300 less 100 gives the 200
		// balance now held.
		waitForRows(history, R.id.detailListView, 2);
		assertEquals("支出", rowText(history, R.id.detailListView, 0, R.id.detailType));
		assertEquals("-100元", rowText(history, R.id.detailListView, 0, R.id.detailAmount));
		assertEquals("余额：300元", rowText(history, R.id.detailListView, 1, R.id.detailBalance));
		// Tapping the payment opens its detail, which loads its trade number asynchronously, so
		// the test waits for that field before reading the others.
		Activity item = tapRow(history, R.id.detailListView, 0);
		assertEquals(PaymentIncomeItemDetailActivity.class, item.getClass());
		waitForText(item, R.id.detail_tradeNum, "DD20251204001");
		assertEquals("支出", text(item, R.id.detail_tradeType));
		assertEquals("-100元", text(item, R.id.detail_tradePayOrIncomeAmount));
		assertEquals("余额", text(item, R.id.detail_tradePayChannel));
		assertEquals("王老师", text(item, R.id.detail_nickname));
		assertEquals("初中1~2年级 初中3年级 数学", text(item, R.id.detail_productname));
	}

	/** The teacher's card list; a card added with its pay password, name and number is listed, then unbound. */
	@Test
	public void aCardAddedIsListedAndUnbindingRemovesIt() throws Exception {
		// The teacher's card list starts with one seeded card.
		Activity bank = clickAndFollow(screens.wallet("13800000001"), R.id.outMoneyLayout);
		assertEquals(MyBankCardActivity.class, bank.getClass());
		waitForRows(bank, R.id.lv_bank, 1);
		assertEquals("招商银行", rowText(bank, R.id.lv_bank, 0, R.id.tv_bank_name));

		Activity add = clickAndFollow(bank, R.id.ab_standard_rightlay);
		// The add-card screen asks for the pay password first; only after it passes does the card
		// page appear.
		payPassword(add, "888888");
		AppRun.waitUntilShown("the card page", add, R.id.inputCarNumLayout);
		type(add, R.id.bankNameAndCardName, "王明");
		type(add, R.id.cardNumInputBox, "6222021234567894");
		AppRun.click(add, R.id.NextButton);
		// The first Next, with a name and number, fills the bank type from the number; ticking the
		// agreement and pressing Next again adds the card.
		assertEquals("中国工商银行 储蓄卡", text(add, R.id.tv_bank_type));
		((CheckBox) add.findViewById(R.id.checkbox_agreement)).setChecked(true);
		clickForToast(add, R.id.NextButton, "添加卡成功");
		// Returning the add screen's result makes the list reload, and the new card appears as the
		// second row.
		returnResult(bank, add);
		waitForRows(bank, R.id.lv_bank, 2);
		assertEquals("中国工商银行", rowText(bank, R.id.lv_bank, 1, R.id.tv_bank_name));
		// The cards for user 10001 come back in stored order, so index 1 is the card just added.
		List<JSONObject> cards = run.server.store.where("cards", "user_id", 10001);
		assertEquals("6222021234567894", cards.get(1).optString("card_num"));
		assertEquals("王明", cards.get(1).optString("c_name"));

		// Unbinding runs through the card detail, which shows the last four digits, and a
		// pay-password check; results go back from the check to the detail and then from the
		// detail to the list.
		Activity del = tapRow(bank, R.id.lv_bank, 1);
		assertEquals(DelBankCardActivity.class, del.getClass());
		assertEquals("尾号7894 储蓄卡", text(del, R.id.tv_bank_card_num));
		Activity check = clickAndFollow(del, R.id.ab_standard_rightlay);
		payPassword(check, "888888");
		returnResult(del, check);
		returnResult(bank, del);
		waitForRows(bank, R.id.lv_bank, 1);
		assertEquals(1, run.server.store.where("cards", "user_id", 10001).size());
	}

	/** A withdrawal to the teacher's card asks the pay password, takes the amount from the balance and shows it. */
	@Test
	public void aWithdrawalAsksThePayPasswordThenShowsTheAmount() throws Exception {
		Activity withdraw = clickAndFollow(screens.wallet("13800000001"), R.id.ab_standard_rightlay);
		assertEquals(WithdrawMoneyActivity.class, withdraw.getClass());
		// The withdrawal screen preselects the seeded card.
		assertEquals("招商银行  尾号6868", text(withdraw, R.id.withDrawCardType));
		type(withdraw, R.id.withDrawAmount, "150");
		// Confirm opens a pay-password screen worded for withdrawal, and the result screen is
		// started from that screen once the password passes.
		Activity add = clickAndFollow(withdraw, R.id.withDrawConfirmButton);
		assertEquals("请输入支付密码以提现", text(add, R.id.tv_1));
		payPassword(add, "888888");
		Activity result = AppRun.next(add);
		assertEquals(WithdrawMoneyResultActivity.class, result.getClass());
		// The amount is shown with one decimal place.
		assertEquals("￥150.0", text(result, R.id.withDrawAmount));
		assertEquals("招商银行尾号6868", text(result, R.id.bankNameAndCardNum));
		// The stored balance is 650 after the 150 is taken. The second payment row for user 10001
		// has type 3, which WalletRulesTest labels as a withdrawal.
		assertEquals("650", screens.walletValue("13800000001", "balance"));
		JSONObject paid = run.server.store.where("payments", "user_id", 10001).get(1);
		assertEquals(3, paid.optInt("type"));
		assertEquals(150, paid.optInt("amount"));
	}

	/** The first pay password set from Settings, then a forgotten one reset with an SMS code from the add-card screen; only the new one passes. */
	@Test
	public void aPayPasswordIsSetThenResetWithAnSmsCode() throws Exception {
		String phone = "13900000002";
		Activity main = run.startOnMineTab(phone);
		Activity settings = clickAndFollow(main, R.id.button_setting);
		Activity set = clickAndFollow(settings, R.id.setting_paySetting);
		assertEquals(SettingPayWDActivity.class, set.getClass());
		// This user has no pay password yet, so the pay setting opens SettingPayWDActivity: an SMS
		// code step, then a password step.
		clickForToast(set, R.id.button_reget_code, "验证码已发送");
		type(set, R.id.edittext_vertify_code, run.smsCodeSentTo(phone));
		AppRun.click(set, R.id.smscode_nextButton);
		AppRun.waitUntilShown("the password page", set, R.id.setPasswordLayout);
		type(set, R.id.payPasswordEdite, "666666");
		clickForToast(set, R.id.setpasswordCompleteButton, "设置支付密码成功");
		returnResult(settings, set);
		// Checks the new password against the stored wallet row.
		WalletScreens.assertPayPassword("666666", screens.walletOf(phone));

		// Reuses the main activity already started, then goes from the card list to the add-card
		// screen.
		Activity bank = clickAndFollow(screens.wallet(main, phone), R.id.outMoneyLayout);
		Activity add = clickAndFollow(bank, R.id.ab_standard_rightlay);
		// The add-card screen's password link opens the reset flow, which needs its own SMS code.
		Activity reset = clickAndFollow(add, R.id.tv_passwd);
		assertEquals(GetPayPWDActivity.class, reset.getClass());
		clickForToast(reset, R.id.getPayPWD_requestSmsCodeButton, "获取验证码成功");
		type(reset, R.id.getPayPWD_smsCodeNum, run.smsCodeSentTo(phone));
		AppRun.click(reset, R.id.getPayPWD_nextButton);
		AppRun.waitUntilShown("the new password page", reset, R.id.getpayPWD_resetNewLayout);
		type(reset, R.id.getPayPWD_newPWDInput, "777777");
		type(reset, R.id.getPayPWD_newPWDInputRepeat, "777777");
		clickForToast(reset, R.id.getPayPWD_confirmButton, "重置支付密码成功");
		// A successful reset finishes the reset screen and returns to the add-card screen.
		assertTrue(reset.isFinishing());
		WalletScreens.assertPayPassword("777777", screens.walletOf(phone));

		// Back on the add-card screen, the old password is refused and only the new one opens the
		// card page.
		type(add, R.id.pwdInputBox, "666666");
		clickForToast(add, R.id.NextButton, "支付密码错误");
		payPassword(add, "777777");
		AppRun.waitUntilShown("the card page", add, R.id.inputCarNumLayout);
	}

	/** My coupons lists the user's coupons; a code must be given and known; a code redeemed adds its coupon, once. */
	@Test
	public void myCouponsListsTheCouponsAndARedeemedCodeAddsOne() throws Exception {
		Activity coupons = clickAndFollow(run.startOnMineTab("13900000001"), R.id.rl_my_coupon);
		assertEquals(MyCouponActivity.class, coupons.getClass());
		waitForRows(coupons, R.id.listview, 2);
		// The checks run in order: an empty code, an unknown code, then a valid code that adds a
		// third coupon worth 50.
		clickForToast(coupons, R.id.button_exchange, "输入兑换码");
		type(coupons, R.id.edittext_couponcode, "WELCOME5");
		clickForToast(coupons, R.id.button_exchange, "兑换码不存在");
		type(coupons, R.id.edittext_couponcode, "WELCOME50");
		AppRun.click(coupons, R.id.button_exchange);
		waitForRows(coupons, R.id.listview, 3);
		assertEquals(3, run.server.store.where("coupons", "user_id", 20001).size());
		assertEquals("50", run.server.store.where("coupons", "user_id", 20001).get(2).optString("money"));

		// The code left in the field is redeemed again and refused, and the coupon count stays at
		// three.
		clickForToast(coupons, R.id.button_exchange, "该兑换码已兑换过");
		assertEquals(3, run.server.store.where("coupons", "user_id", 20001).size());
	}
}
