/*
 * Takes the seed student with phone 13900000002 through the order list, the unpaid tutoring order
 * DD2001's detail, the intent its pay button starts and its cancellation. Each screen is checked
 * against the rows of the server's store.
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
import com.bu54.MyOrderdDetail;
import com.bu54.OrderPaySelectPayChannel;
import com.shiquanshimei.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A student's orders (seed-orders.json: 小丽 with 李老师) listed by state, newest first, the cancelled one
 * left out; a tutoring order's detail, its payment and its cancellation.
 */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest extends AppRun.RunPerTest {

	@Test
	public void studentSeesHisOrdersPaysOneAndCancelsIt() throws Exception {
		final Activity list = OrderSteps.orders(run, "13900000002");
		// Three rows, newest first. The seed's cancelled order is not among them, and index 1 is
		// DD2001.
		assertEquals(Arrays.asList("李老师(英语) 未支付", "李老师(英语) 未支付", "李老师(英语) 已支付"), orderRows(list));

		// The row index counts from 0 below the list header; openRow adds the 1 for it.
		final Activity detail = openRow(list, (ListView) list.findViewById(R.id.all_order_List), 1);
		assertEquals(MyOrderdDetail.class, detail.getClass());
		AppRun.waitForText(detail, R.id.order_num, "DD2001");
		// The screen shows update_time cut to its first 19 characters, the date and the time to
		// the second, so a stored value ending in ".0" matches without that fraction.
		assertEquals(run.server.store.first("orders", "orderId", "DD2001").getString("update_time").substring(0, 19),
				AppRun.text(detail, R.id.turnover_time));
		assertEquals("英语", AppRun.text(detail, R.id.order_subject));
		assertEquals("总课时费: 800.00元", AppRun.text(detail, R.id.total_money));

		tap(detail.findViewById(R.id.pay_button));
		Intent pay = shadowOf(detail).getNextStartedActivity();
		assertEquals(OrderPaySelectPayChannel.class.getName(), pay.getComponent().getClassName());
		assertEquals("DD2001", pay.getStringExtra("tadeNum"));
		assertEquals("800.00", pay.getStringExtra("tradePrice"));
		assertEquals("10002", pay.getStringExtra("teacherId"));

		tap(detail.findViewById(R.id.delete_pay));
		AppRun.confirmLatestDialog();
		// The cancel reply comes back asynchronously. The detail closing marks that it has been
		// handled, so the toast and store checks wait for it.
		AppRun.waitFor("the cancellation", () -> detail.isFinishing());
		assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
		assertEquals("3", run.server.store.first("orders", "orderId", "DD2001").getString("status"));
		// The list reloads on onStart, which back calls by hand. The reload leaves the paid order
		// and the other unpaid one.
		OrderSteps.back(list);
		AppRun.waitFor("the list without it", () -> orderRows(list).size() == 2);
		assertTrue(orderRows(list).contains("李老师(英语) 已支付"));
	}
}
