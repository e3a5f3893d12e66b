/*
 * Checks the rules behind the order screens for one seed student by editing the server's store
 * before or during a run, then reading both the screens and the store. One test fills the list
 * past a page and drives load-more and refresh. Others open a package card, a booking card and a
 * tutoring detail and act on them, and one makes a cancel request meet an order paid in the
 * meantime. The last works through the timetable's unpaid list.
 */
package com.bu54.orders;

import static com.bu54.orders.OrderSteps.openRow;
import static com.bu54.orders.OrderSteps.orderRows;
import static com.bu54.orders.OrderSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bu54.AppRun;
import com.bu54.BuyHoursActivity;
import com.bu54.MyOrderListActivity;
import com.bu54.MyOrderdDetailCourseCard;
import com.bu54.MyOrderdDetailYuyueCard;
import com.bu54.OrderPaySelectPayChannel;
import com.bu54.PayResultActivity;
import com.bu54.stub.server.BackendStub;
import com.shiquanshimei.R;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the order screens rest on: states and pages of the list, each order type's detail, refusals. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest extends AppRun.RunPerTest {

	/** Ten orders a page, newest first; load-more appends the next page, a pull goes back to page 1. */
	@Test
	public void ordersComeTenAPageByState() throws Exception {
		// Each copy takes states[i % 5], so i = 0..14 gives every status three times. The three
		// copies with status "3" (i = 3, 8, 13) are not listed, leaving 3 seed rows plus 12
		// copies: the 15 that page 2 waits for.
		String[] states = { "0", "1", "2", "3", "5" };
		for (int i = 0; i < 15; i++) {
			// Re-parsing the seed order's text gives an independent JSONObject, so the put calls
			// change only the new row and leave DD2003 as it was.
			JSONObject order = new JSONObject(run.server.store.first("orders", "orderId", "DD2003").toString());
			// Dates 47 to 61 days before this week's Monday make every copy older than the seed
			// rows. The seed rows keep the top three places, and the copies follow in order of i.
			run.server.store.table("orders").add(order.put("orderId", "DX" + i).put("status", states[i % 5])
					.put("update_time", OrderSteps.MONDAY.minusDays(47 + i) + " 08:00:00.0"));
		}
		final MyOrderListActivity list = (MyOrderListActivity) OrderSteps.orders(run, "13900000002");
		List<String> first = orderRows(list);
		assertEquals(10, first.size());
		// Rows 4 to 8 are DX0, DX1, DX2, DX4 and DX5, with status 0, 1, 2, 5 and 0. DX3 carries
		// status 3, as a cancelled order does, and is not listed.
		assertEquals(Arrays.asList("李老师(英语) 未支付", "李老师(英语) 未支付", "李老师(英语) 已支付", "李老师(英语) 未支付",
				"李老师(英语) 已支付", "李老师(英语) 失效", "李老师(英语) 未知状态", "李老师(英语) 未支付"), first.subList(0, 8));

		list.onLoadMore();
		AppRun.waitFor("page 2", () -> orderRows(list).size() == 15);
		// Load-more appends page 2, so the first ten rows stay as they were.
		assertEquals(first, orderRows(list).subList(0, 10));
		list.onRefresh();
		AppRun.waitFor("page 1 again", () -> orderRows(list).size() == 10);
	}

	/** A package card: pay, cancel (it leaves the list), buy again; a booking: cancel. */
	@Test
	public void cardAndBookingDetailsActOnTheirOrders() throws Exception {
		// A booking with status "1" for the same student and teacher; it appears as row 3, 待确认.
		run.server.store.table("yuyue").add(BackendStub.json("order_id", "YY1", "teacher_id", "10002", "student_id",
				20002, "subject_code", "YY", "door_time", "2026-12-30 10:00", "address", "北京市海淀区", "phone",
				"13900000002", "status", "1"));
		final Activity list = OrderSteps.orders(run, "13900000002");
		ListView rows = (ListView) list.findViewById(R.id.all_order_List);
		assertEquals("李老师(英语) 待确认", orderRows(list).get(3));

		// Row 0 is the package order DD2003. It opens as a course card, not as the tutoring
		// detail.
		Activity card = openRow(list, rows, 0);
		assertEquals(MyOrderdDetailCourseCard.class, card.getClass());
		assertEquals("DD2003", AppRun.text(card, R.id.textview_order_num));
		assertEquals("20小时", AppRun.text(card, R.id.textview_total_hours));
		assertEquals("待支付", AppRun.text(card, R.id.textview_pay_way));
		tap(card.findViewById(R.id.button_right));
		assertEquals("3800.00", shadowOf(card).getNextStartedActivity().getStringExtra("tradePrice"));
		tap(card.findViewById(R.id.button_left));
		AppRun.confirmLatestDialog();
		AppRun.waitFor("the card order's cancellation", () -> card.isFinishing());
		assertEquals("删除订单成功", ShadowToast.getTextOfLatestToast());
		JSONObject cancelled = run.server.store.first("orders", "orderId", "DD2003");
		// Cancelling a card keeps the stored order but marks it both deleted and status "3".
		assertTrue(cancelled.getBoolean("deleted") && "3".equals(cancelled.getString("status")));
		// The card reports back through its result code rather than the list's onStart. Handing
		// that result to the list is what makes it reload to 3 rows.
		shadowOf(list).receiveResult(card.getIntent(), shadowOf(card).getResultCode(), null);
		AppRun.waitFor("the list without it", () -> orderRows(list).size() == 3);

		// After the reload, row 1 is the paid order. Its right button starts buying hours again
		// from the same teacher, whose id is passed as an Integer extra.
		Activity paid = openRow(list, rows, 1);
		tap(paid.findViewById(R.id.button_right));
		Intent again = shadowOf(paid).getNextStartedActivity();
		assertEquals(BuyHoursActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(Integer.valueOf(10002), again.getSerializableExtra("teacherId"));

		Activity booking = openRow(list, rows, 2);
		assertEquals(MyOrderdDetailYuyueCard.class, booking.getClass());
		// The middle button cancels a booking. The store then holds status "4" for it, and the
		// list drops it when shown again.
		tap(booking.findViewById(R.id.button_middle));
		AppRun.confirmLatestDialog();
		AppRun.waitFor("the booking's cancellation", () -> booking.isFinishing());
		assertEquals("4", run.server.store.first("yuyue", "order_id", "YY1").getString("status"));
		OrderSteps.back(list);
		AppRun.waitFor("the list without it", () -> orderRows(list).size() == 2);
	}

	/** A booking to pay once 李老师 has come: 去支付 opens the pay screen at her price; Alipay leaves it unpaid. */
	@Test
	public void anAppointmentCardIsPaidLikeAnOrder() throws Exception {
		// With status "3" and a door time of yesterday, the booking is listed as 待支付 in row 3.
		run.server.store.table("yuyue").add(BackendStub.json("order_id", "YY1", "teacher_id", "10002", "student_id",
				20002, "subject_code", "YY", "door_time", LocalDate.now().minusDays(1) + " 10:00", "address",
				"北京市海淀区", "phone", "13900000002", "status", "3"));
		Activity list = OrderSteps.orders(run, "13900000002");
		assertEquals("李老师(英语) 待支付", orderRows(list).get(3));
		Activity booking = openRow(list, (ListView) list.findViewById(R.id.all_order_List), 3);
		assertEquals(MyOrderdDetailYuyueCard.class, booking.getClass());
		tap(booking.findViewById(R.id.button_right));
		Activity pay = AppRun.next(booking, OrderPaySelectPayChannel.class);
		assertEquals("金额： ￥200.0", AppRun.text(pay, R.id.order_Price));
		AppRun.waitUntilLoaded(pay);
		AppRun.click(pay, R.id.paychannle_alipayRadio);
		tap(pay.findViewById(R.id.confirmPayButton));
		Activity failed = AppRun.next(pay, PayResultActivity.class);
		assertEquals("支付失败", AppRun.text(failed, R.id.tv1));
		JSONObject push = run.server.store.first("payPushes", "orderId", "YY1");
		// Alipay answers unpaid here. The push row records channel, amount and state as "alipay
		// 200 unpaid", and the booking keeps status "3".
		assertEquals("alipay 200 unpaid", push.get("channel") + " " + push.get("amount") + " " + push.get("state"));
		assertEquals("3", run.server.store.first("yuyue", "order_id", "YY1").getString("status"));
	}

	/** Paid meanwhile: the stand-in refuses to cancel, the screen says so and the order stays paid. */
	@Test
	public void aPaidOrderIsNotCancelled() throws Exception {
		Activity list = OrderSteps.orders(run, "13900000002");
		// The status changes only after the list has loaded, so the row still opens the unpaid
		// detail while the cancel request meets a paid order.
		run.server.store.first("orders", "orderId", "DD2001").put("status", "1");
		final Activity detail = openRow(list, (ListView) list.findViewById(R.id.all_order_List), 1);
		AppRun.waitForText(detail, R.id.order_num, "DD2001");
		tap(detail.findViewById(R.id.delete_pay));
		AppRun.confirmLatestDialog();
		AppRun.waitFor("the refusal", () -> detail.isFinishing());
		assertEquals("取消订单失败", ShadowToast.getTextOfLatestToast());
		assertEquals("1", run.server.store.first("orders", "orderId", "DD2001").getString("status"));
	}

	/** The student's timetable lists the unpaid tutoring orders; one is deleted there. */
	@Test
	public void timetableListsUnpaidOrders() throws Exception {
		final Activity timetable = OrderSteps.timetable(run, "13900000002");
		final ListView unpaid = (ListView) timetable.findViewById(R.id.listview_classes);
		// The adapter count includes the list's footer views, so more items than footers means at
		// least one order row has arrived.
		AppRun.waitFor("the unpaid orders", () -> unpaid.getAdapter().getCount() > unpaid.getFooterViewsCount());
		// Row 0 is DD2001, the seed's 800.00 tutoring order of 8 hours.
		android.view.View row = unpaid.getAdapter().getView(0, null, unpaid);
		assertEquals("英语", AppRun.text(row, R.id.textview_classname));
		assertEquals("800.00元", AppRun.text(row, R.id.textview_total_price));
		assertEquals("8小时", AppRun.text(row, R.id.textview_total_hours));
		tap(row.findViewById(R.id.button_delete_payorder));
		// The deletion is reported only through a toast, so the test waits for that text before
		// reading the store.
		AppRun.waitFor("the deletion", () -> ShadowToast.showedToast("删除订单成功"));
		JSONObject deleted = run.server.store.first("orders", "orderId", "DD2001");
		assertTrue(deleted.getBoolean("deleted") && "3".equals(deleted.getString("status")));
		// A count equal to the footers means no order row is left.
		AppRun.waitFor("the list without it", () -> unpaid.getAdapter().getCount() == unpaid.getFooterViewsCount());
	}
}
