package com.bu54.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bu54.AppRun;
import com.bu54.PayResultActivity;
import com.bu54.TeacherDeatailActivity;
import com.bu54.start.StartTest;
import com.bu54.stub.server.ChannelNotice;
import com.bu54.util.WeekDate;
import com.shiquanshimei.R;
import com.unionpay.uppay.PayActivity;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The money rules booking and paying rest on: pay channels, coupon, bursary and balance, the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest extends AppRun.RunPerTest {

	private PaySteps steps;

	@Before
	public void setUp() throws Exception {
		steps = new PaySteps(run);
	}

	/**
	 * Alipay, UnionPay and WeChat answer unpaid: one failure screen, one cancel toast, nothing; the coupon
	 * picked goes with the order and clearing it restores the amount; UnionPay pays only when the test plays
	 * the paying channel, then the result shows success once and the order is paid.
	 */
	@Test
	public void payChannels() throws Exception {
		Activity pay = PaySteps.pay(steps.confirmPackage("13900000001", 0));
		String orderId = pay.getIntent().getStringExtra("tadeNum");
		PaySteps.pickCoupon(pay, 0);
		AppRun.click(pay, R.id.paychannle_alipayRadio);
		Activity failed = PaySteps.open(pay, R.id.confirmPayButton);
		assertEquals(PayResultActivity.class, failed.getClass());
		assertEquals("支付失败", AppRun.text(failed, R.id.tv1));
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertPushed("alipay", "1480", "7001");

		PaySteps.pickCoupon(pay, 0);
		assertEquals("￥1500.0", AppRun.text(pay, R.id.textview_total_price));
		AppRun.click(pay, R.id.paychannle_yinlianRadio);
		Activity unionPay = PaySteps.open(pay, R.id.confirmPayButton);
		assertEquals(PayActivity.class, unionPay.getClass());
		AppRun.returnResult(pay, unionPay);
		AppRun.waitForToast("用户取消了支付");
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertPushed("unionpay", "1500", "");

		AppRun.click(pay, R.id.paychannle_weixinRadio);
		assertEquals(View.VISIBLE, pay.findViewById(R.id.paychannle_weixinRadio).getVisibility());
		AppRun.click(pay, R.id.confirmPayButton);
		AppRun.waitFor("the WeChat order", () -> pushes().size() == 3);
		AppRun.idle();
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertPushed("weixin", "1500", "");
		assertEquals("0", steps.order(orderId).getString("status"));

		AppRun.click(pay, R.id.paychannle_yinlianRadio);
		unionPay = PaySteps.open(pay, R.id.confirmPayButton);
		ChannelNotice.paid(run.server.store, pushes().get(3).getString("tn"));
		shadowOf(pay).receiveResult(unionPay.getIntent(), Activity.RESULT_OK,
				new Intent().putExtra("pay_result", "success"));
		Activity paid = AppRun.next(pay);
		assertEquals("支付成功", AppRun.text(paid, R.id.tv1));
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		assertEquals("1", steps.order(orderId).getString("status"));
		assertEquals("2", steps.order(orderId).getString("way"));
	}

	/**
	 * Bursary first, then balance (小刚: 50 and 200 for 1500): not enough alone, the rest goes to a channel after
	 * the pay password; no pay password: the app asks to set one; a balance spent since the screen showed it: the
	 * server refuses and nothing is paid.
	 */
	@Test
	public void bursaryAndBalance() throws Exception {
		Activity confirm = steps.confirmPackage("13900000001", 0);
		Activity pay = PaySteps.pay(confirm);
		assertEquals("助学金(50元)", AppRun.text(pay, R.id.balancepay_zhuxue_checkBox));
		assertEquals("余额支付 (可用余额200.0元)", AppRun.text(pay, R.id.balancepay_balance_checkBox));
		AppRun.click(pay, R.id.balancepay_balance_checkBox);
		AppRun.clickForToast(pay, R.id.confirmPayButton, pay.getString(R.string.yue_notice));
		AppRun.click(pay, R.id.balancepay_zhuxue_checkBox);
		AppRun.clickForToast(pay, R.id.confirmPayButton, pay.getString(R.string.addOtherChannleTip));
		AppRun.click(pay, R.id.paychannle_alipayRadio);
		PaySteps.payWithPassword(pay);
		assertEquals("支付失败", AppRun.text(AppRun.next(pay), R.id.tv1));
		assertPushed("alipay", "1250", "");
		assertEquals("50", pushes().get(0).getString("bursary"));
		assertEquals("200", pushes().get(0).getString("balance"));
		assertEquals(200, steps.wallet(20001).getInt("balance"));

		steps.wallet(20001).put("balance", 2000).put("pay_pwd", "");
		pay = PaySteps.pay(confirm);
		AppRun.click(pay, R.id.balancepay_balance_checkBox);
		AppRun.click(pay, R.id.confirmPayButton);
		assertEquals(pay.getString(R.string.noPWDNotice), AppRun.latestDialogMessage());

		steps.wallet(20001).put("pay_pwd", "ef4d1178d8b969ce448002493148ab2c");
		pay = PaySteps.pay(confirm);
		String orderId = pay.getIntent().getStringExtra("tadeNum");
		steps.wallet(20001).put("balance", 100);
		AppRun.click(pay, R.id.balancepay_balance_checkBox);
		PaySteps.payWithPassword(pay);
		AppRun.waitForToast("余额支付失败，余额不足");
		assertEquals("0", steps.order(orderId).getString("status"));
		assertEquals(100, steps.wallet(20001).getInt("balance"));
	}

	/**
	 * A guest buys hours with a phone number: empty and malformed numbers get the code's messages; the order is
	 * placed for the account of that number, and the pay screen asks to log in for bursary and balance.
	 */
	@Test
	public void guestBuysWithAPhoneNumber() throws Exception {
		Activity main = StartTest.startFirstTime(run);
		Activity confirm = PaySteps.open(PaySteps.buyHours(PaySteps.loaded(AppRun.start(new Intent(main,
				TeacherDeatailActivity.class).putExtra("teacherId", "10001")))), R.id.button_buy);
		AppRun.clickForToast(confirm, R.id.button_ok, "手机号不能为空");
		AppRun.type(confirm, R.id.edittext_phonenum_input, "1390000");
		AppRun.clickForToast(confirm, R.id.button_ok, "请输入正确的手机号");
		AppRun.type(confirm, R.id.edittext_phonenum_input, "13900000002");
		Activity pay = PaySteps.open(confirm, R.id.button_ok);
		assertEquals("20002", pay.getIntent().getStringExtra("userId"));
		assertEquals(20002, steps.order(pay.getIntent().getStringExtra("tadeNum")).getInt("user_id"));
		assertEquals(View.VISIBLE, pay.findViewById(R.id.prompt).getVisibility());
	}

	/**
	 * Booking checks: no address for a teacher's visit gets the code's message; a lesson 小丽 booked first on those
	 * dates is refused by the server (4090): its message in a dialog that resets the booking screen; no order.
	 */
	@Test
	public void bookingChecks() throws Exception {
		long wednesday = WeekDate.getNextDay(WeekDate.getNextWeekMonday(new Date(), 1), 2).getTime();
		run.server.store.table("orders").add(new JSONObject().put("orderId", "DD2").put("user_id", 20002)
				.put("status", "0").put("schedules", new JSONArray().put(new JSONObject().put("id", 9102)
						.put("startDate", wednesday).put("endDate", wednesday))));
		Activity about = PaySteps.open(PaySteps.buyHours(steps.teacher("13900000001", "10001")),
				R.id.ab_standard_rightlay);
		AppRun.click(about, R.id.imagebutton_date_right);
		AppRun.tapTimetableLesson(about, 3, 19);
		for (String type : new String[] { "学生上门", "老师上门" })
			for (int radio : new int[] { R.id.rb_1, R.id.rb_2, R.id.rb_3 })
				if (type.equals(AppRun.text(about, radio)))
					AppRun.click(about, radio);
		assertTrue("老师上门 after 学生上门 takes an address again", about.findViewById(R.id.et_address).isEnabled());
		about.findViewById(R.id.sv).scrollTo(0, 100000);
		AppRun.clickForToast(about, R.id.bt_about_class, "请填写上课地址");
		AppRun.type(about, R.id.et_address, "北京市海淀区中关村大街1号");
		Activity confirm = PaySteps.submit(about, R.id.sv, R.id.bt_about_class);
		AppRun.click(confirm, R.id.bt_about_class);
		AppRun.waitFor("the server's refusal", () -> ShadowDialog.getLatestDialog() != null);
		assertEquals("您选择的课程已被预约，请重新选择", AppRun.confirmLatestDialog());
		AppRun.returnResult(about, confirm);
		assertEquals("--周", AppRun.text(about, R.id.ac_txt_cycle));
		assertEquals(1, run.server.store.where("orders", "user_id", 20001).size());
	}

	/**
	 * Renewals at the order's rate per week: one week of DD1001 is 312.5; a double tap places one order; a
	 * teacher with no lessons after the order gets the code's message.
	 */
	@Test
	public void renewals() throws Exception {
		Activity detail = steps.orderDetail("13900000001", "DD1001");
		Activity copy = PaySteps.open(detail, R.id.pay_button);
		AppRun.waitForText(copy, R.id.tv_total_price, "312.5元");
		View ok = copy.findViewById(R.id.bt_about_class);
		ok.performClick();
		ok.performClick();
		Activity pay = AppRun.next(copy);
		assertEquals("金额： ￥312.5", AppRun.text(pay, R.id.order_Price));
		assertEquals(2, run.server.store.where("orders", "user_id", 20001).size());

		run.server.store.first("schedules", "id", 9101).put("endDate",
				steps.order("DD1001").getJSONArray("schedules").getJSONObject(0).getLong("endDate"));
		AppRun.passQuickClickGuard();
		AppRun.clickForToast(detail, R.id.pay_button, "此老师没有后续课程，请另外选择老师");
	}

	private List<JSONObject> pushes() {
		return run.server.store.table("payPushes");
	}

	private void assertPushed(String channel, String amount, String coupon) throws Exception {
		JSONObject push = pushes().get(pushes().size() - 1);
		assertEquals(channel, push.getString("channel"));
		assertEquals(amount, push.getString("amount"));
		assertEquals(coupon, push.getString("couponIds"));
	}
}
