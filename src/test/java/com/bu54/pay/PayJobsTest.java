/*
 * Walks student 20001 through each paying path from the start: booking a lesson, paying a package
 * with coupon, invoice and balance, renewing a finished tutoring order, and buying a package of
 * hours. Each test drives the screens through PaySteps and AppRun. It then reads the order back
 * from the server's store by the trade number the pay screen was started with, so shown and stored
 * amounts are checked against each other.
 */
package com.bu54.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bu54.AboutClassActivity;
import com.bu54.AppRun;
import com.bu54.ConfirmAboutClassActivity;
import com.bu54.ConfirmBuyHoursActivity;
import com.bu54.CopyCourseActivity;
import com.bu54.OrderPaySelectPayChannel;
import com.bu54.custom.WheelView;
import com.bu54.util.Constants;
import com.shiquanshimei.R;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Booking, buying and paying from the start, as the student 小刚 (13900000001) does them. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest extends AppRun.RunPerTest {

	/**
	 * Screen and store steps, rebuilt before each test around that test's run.
	 */
	private PaySteps steps;

	@Before
	public void setUp() throws Exception {
		steps = new PaySteps(run);
	}

	/**
	 * From 王老师's hours screen, his open lesson next Wednesday 19-21 (course 9001, 150/h), 老师上门 (+20%)
	 * at the student's address, for two weeks → confirm → the pay screen with the order stored.
	 */
	@Test
	public void bookLessons() throws Exception {
		// Teacher 10001's hours screen; its right title button leads to booking.
		Activity buy = PaySteps.buyHours(steps.teacher("13900000001", "10001"));
		Activity about = PaySteps.open(buy, R.id.ab_standard_rightlay);
		assertEquals(AboutClassActivity.class, about.getClass());
		// Moves the timetable on one week, then taps day column 3 at hour 19.
		AppRun.click(about, R.id.imagebutton_date_right);
		AppRun.tapTimetableLesson(about, 3, 19);
		// One two-hour lesson at 150 an hour is 300, and the teacher's visit adds 20%: 360.
		assertEquals("360.00元", AppRun.text(about, R.id.tv_total_price));
		AppRun.type(about, R.id.et_address, "北京市海淀区中关村大街1号");
		Activity weeks = PaySteps.open(about, R.id.rl_time);
		((WheelView) weeks.findViewById(R.id.wheelview_daypart)).setCurrentItem(1);
		// Wheel item 1 is two weeks, so after the result returns the total doubles to 720 and the
		// time to 4 hours.
		AppRun.click(weeks, R.id.button_confirm);
		AppRun.returnResult(about, weeks);
		assertEquals("720.00元", AppRun.text(about, R.id.tv_total_price));
		assertEquals("4.0小时", AppRun.text(about, R.id.tv_total_time));

		Activity confirm = PaySteps.submit(about, R.id.sv, R.id.bt_about_class);
		assertEquals(ConfirmAboutClassActivity.class, confirm.getClass());
		assertEquals("2周", AppRun.text(confirm, R.id.tv_time));
		assertEquals("老师上门", AppRun.text(confirm, R.id.tv_type));
		// The booking keeps the typed address in the main preferences under the student's id,
		// 20001.
		assertEquals("北京市海淀区中关村大街1号", about.getSharedPreferences(Constants.PREFRENCE_NAME_MAIN,
				Context.MODE_PRIVATE).getString("20001", null));
		Activity pay = PaySteps.open(confirm, R.id.bt_about_class);
		assertEquals(OrderPaySelectPayChannel.class, pay.getClass());
		assertEquals("金额： ￥720.0", AppRun.text(pay, R.id.order_Price));
		// The pay screen's "tadeNum" extra is the stored order's id, which is how the order is
		// found again.
		JSONObject order = steps.order(pay.getIntent().getStringExtra("tadeNum"));
		assertEquals("720.00", order.getString("amount"));
		assertEquals("4", order.getString("total_hours"));
		assertEquals(10001, order.getInt("teacherId"));
		// Schedule 9102 is the lesson tapped; course_type "3" is what the store holds for this
		// visit booking.
		assertEquals(9102, order.getJSONArray("schedules").getJSONObject(0).getInt("id"));
		assertEquals("3", order.getString("course_type"));
		assertEquals("北京市海淀区中关村大街1号", order.getString("address"));
	}

	/**
	 * The 10-hour package (1500) with the 20-yuan coupon, an invoice, and the balance the student was given
	 * (2000): paid after the pay password; the coupon is used up, the balance lowered, the invoice on the order.
	 */
	@Test
	public void payAnOrder() throws Exception {
		steps.wallet(20001).put("balance", 2000);
		Activity pay = PaySteps.pay(steps.confirmPackage("13900000001", 0));
		String orderId = pay.getIntent().getStringExtra("tadeNum");
		assertEquals("1张可用", AppRun.text(pay, R.id.tv_coupons_num));
		PaySteps.pickCoupon(pay, 0);
		// The 20-yuan coupon takes the 1500 package down to 1480.
		assertEquals("￥1480.0", AppRun.text(pay, R.id.textview_total_price));

		AppRun.click(pay, R.id.fapiaoCheckBox);
		Activity invoice = AppRun.next(pay);
		AppRun.type(invoice, R.id.inVoice_detail_address, "中关村大街1号");
		AppRun.type(invoice, R.id.inVoice_code, "100080");
		AppRun.clickForToast(invoice, R.id.invoiceConfirmButton, "设置发票信息成功");
		// The invoice screen hands its result back to the pay screen, which then shows the
		// personal invoice head.
		AppRun.returnResult(pay, invoice);
		assertEquals("发票抬头：个人", AppRun.text(pay, R.id.invoiceResult_head));

		AppRun.click(pay, R.id.balancepay_balance_checkBox);
		// The balance covers all of 1480, so the pay password alone completes payment without a
		// channel.
		PaySteps.payWithPassword(pay);
		AppRun.waitForToast("余额支付成功");
		Activity result = AppRun.next(pay);
		assertEquals("支付成功", AppRun.text(result, R.id.tv1));

		JSONObject order = steps.order(orderId);
		assertEquals("1", order.getString("status"));
		assertEquals("3", order.getString("way"));
		// Coupon 7001 is stored with type "2" once used.
		assertEquals("2", run.server.store.first("coupons", "id", "7001").getString("type"));
		// 2000 less 1480 leaves 520.
		assertEquals("520", steps.wallet(20001).getString("balance"));
		// The order keeps the invoice's pid, which links it to the stored invoice row.
		JSONObject sent = run.server.store.first("invoices", "pid", order.get("invoice_pid"));
		assertEquals("100080", sent.getString("code"));
		assertEquals("个人", sent.getString("invoices_head"));
	}

	/**
	 * 小刚's paid order DD1001 (王老师, Saturdays 9-11 for 4 weeks up to last Saturday, 1250) opened from the
	 * mine tab's orders and renewed for two weeks from the Saturday after it → the pay screen with the new order.
	 */
	@Test
	public void repeatATutoringOrder() throws Exception {
		// The renewal starts one week after the old order's end date, the Saturday after its last
		// lesson.
		LocalDate next = LocalDate.parse(steps.order("DD1001").getString("end_date")).plusWeeks(1);
		Activity detail = steps.orderDetail("13900000001", "DD1001");
		Activity copy = PaySteps.open(detail, R.id.pay_button);
		assertEquals(CopyCourseActivity.class, copy.getClass());
		assertEquals("数学", AppRun.text(copy, R.id.tv_subject));
		// 1250 over the old order's 4 weeks gives 312.5 for one week. The price loads
		// asynchronously, hence the wait.
		AppRun.waitForText(copy, R.id.tv_total_price, "312.5元");
		assertEquals(next.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")), AppRun.text(copy, R.id.tv_start_date));
		Activity weeks = PaySteps.open(copy, R.id.rl_time);
		((WheelView) weeks.findViewById(R.id.wheelview_daypart)).setCurrentItem(1);
		AppRun.click(weeks, R.id.button_confirm);
		AppRun.returnResult(copy, weeks);
		// Two weeks double it to 625 and 4 hours.
		AppRun.waitForText(copy, R.id.tv_total_price, "625元");
		assertEquals("4小时", AppRun.text(copy, R.id.tv_total_time));

		Activity pay = PaySteps.open(copy, R.id.bt_about_class);
		assertEquals("金额： ￥625.0", AppRun.text(pay, R.id.order_Price));
		JSONObject order = steps.order(pay.getIntent().getStringExtra("tadeNum"));
		assertEquals(10001, order.getInt("teacherId"));
		assertEquals(9101, order.getJSONArray("schedules").getJSONObject(0).getInt("id"));
		assertEquals(next.toString(), order.getString("start_date"));
		// Start and end are the first and second Saturday of the renewal, one week apart.
		assertEquals(next.plusWeeks(1).toString(), order.getString("end_date"));
		assertEquals("0", order.getString("status"));
	}

	/** 王老师's 20-hour package (150/h, 5% off) → confirm → the pay screen with the order stored. */
	@Test
	public void buyAPackageOfHours() throws Exception {
		Activity buy = PaySteps.buyHours(steps.teacher("13900000001", "10001"));
		assertEquals("5400元", PaySteps.total(buy));
		ViewGroup rows = PaySteps.group(buy, R.id.layout_course_packages);
		// Row 1 is the 20-hour package: 20 × 150 = 3000, less 5% = 2850.
		rows.getChildAt(1).findViewById(R.id.layout_content).performClick();
		assertEquals("2850元", PaySteps.total(buy));
		assertEquals("20.0小时", AppRun.text(buy, R.id.textview_total_hours));

		Activity confirm = PaySteps.open(buy, R.id.button_buy);
		assertEquals(ConfirmBuyHoursActivity.class, confirm.getClass());
		assertEquals("￥2850", AppRun.text(confirm, R.id.textview_total_price));
		// The phone field comes filled with the signed-in student's number.
		assertEquals("13900000001", AppRun.text(confirm, R.id.edittext_phonenum_input));
		Activity pay = PaySteps.open(confirm, R.id.button_ok);
		assertEquals(OrderPaySelectPayChannel.class, pay.getClass());
		String orderId = pay.getIntent().getStringExtra("tadeNum");
		assertEquals("金额： ￥2850.0", AppRun.text(pay, R.id.order_Price));
		JSONObject order = steps.order(orderId);
		assertEquals(20001, order.getInt("user_id"));
		assertEquals(10001, order.getInt("teacherId"));
		// The store marks the package order with type "1", 20 hours and 2850.00, unpaid.
		assertEquals("1", order.getString("type"));
		assertEquals("20", order.getString("total_hours"));
		assertEquals("2850.00", order.getString("amount"));
		assertEquals("0", order.getString("status"));
	}
}
