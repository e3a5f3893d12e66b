// Stand-in for the app's backend, paying: booking lessons, buying hours, renewals, invoices and the pay channels' order pushes.
package com.bu54.stub.server;

import com.bu54.net.vo.CourseCardTempVO;
import com.bu54.net.vo.DateAndWeekVO;
import com.bu54.net.vo.InvoicesVO;
import com.bu54.net.vo.OrderAmountResponse;
import com.bu54.net.vo.OrderPushPayResponse;
import com.bu54.net.vo.PayOrderInfoResponse;
import com.bu54.net.vo.PayOrderInvoicesVO;
import com.bu54.net.vo.WxOrderPushPayResponse;
import com.bu54.stub.server.BackendStub.Reply;
import com.bu54.stub.server.BackendStub.Request;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Booking lessons, buying hours and paying. Tables:
 * - "orders": each order placed {orderId, user_id, teacherId, teacherName, avatar, type "0" lessons / "1" hour
 *   package, status "0" unpaid / "1" paid, isxxzf "0" / "1" offline, way (1 Alipay, 2 UnionPay, 3 balance, 4
 *   offline, 7 WeChat), amount (yuan with two decimals, "1250.00"), total_hours, unit_price, course (subject
 *   code), subjectName, course_type (study type 1-3), address, grade, start_date, end_date, update_time, bodyStr,
 *   iskexuke, serverOrderList, schedules (the CourseScheduleVO slots booked, each from its first to its last week),
 *   coupon_id, invoice_pid}, a few
 *   seeded in seed-pay.json;
 * - "packages" (seed-pay.json): the hour packages teachers offer {id, hours, discount, zk, description, tag},
 *   priced from the teacher's lecturePrice;
 * - "invoices": InvoicesVO records by pid;
 * - "payPushes": orders handed to a pay channel {tn, orderId, user_id, channel, amount, balance, bursary,
 *   couponIds, state}. The channels here never pay: only a channel's notice sent by test code (ChannelNotice,
 *   among the tests) does.
 * Balance pay takes the money from "wallets" (WalletCalls) and uses up the coupon in "coupons".
 */
class PayCalls {

	private static final long WEEK_MS = 7L * 24 * 3600 * 1000;

	static void register(BackendStub stub) {
		final Store store = stub.store;
		stub.zjson("api/user/coursecard/list", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject teacher = store.first("teachers", "userId", request.data());
				if (teacher == null) {
					return Reply.error(4041, "没有这位老师");
				}
				BigDecimal price = new BigDecimal(teacher.optString("lecturePrice", "0"));
				JSONArray list = new JSONArray();
				for (JSONObject pack : store.table("packages")) {
					BigDecimal hours = new BigDecimal(pack.getString("hours"));
					list.put(new JSONObject(pack.toString()).put("total_hours", pack.getString("hours"))
							.put("unitprice", price).put("amount", plain(price.multiply(hours)
									.multiply(new BigDecimal(pack.getString("discount"))))));
				}
				return Reply.of(CourseCardTempVO.class, BackendStub.json("unit_price", price, "list", list));
			}
		});
		stub.zjson("api/user/coursecard/saveorder", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject data = request.dataObject();
				JSONObject teacher = store.first("teachers", "userId", data.optString("teacher_id"));
				JSONObject pack = store.first("packages", "id", data.optString("teacher_card_id"));
				if (teacher == null || pack == null) {
					return Reply.error(4041, "课时卡不存在");
				}
				JSONObject user = AccountCalls.user(store, request);
				if (user == null) {
					user = store.first("users", "pri_mobile", data.optString("mobile"));
				}
				BigDecimal price = new BigDecimal(teacher.optString("lecturePrice", "0"));
				BigDecimal hours = new BigDecimal(pack.getString("hours"));
				JSONObject order = order(store, user == null ? null : user.get("user_id"), teacher, "1",
						price.multiply(hours).multiply(new BigDecimal(pack.getString("discount"))));
				order.put("total_hours", hours.toPlainString()).put("unit_price", price.toPlainString())
						.put("teacher_card_id", pack.get("id")).put("mobile", data.optString("mobile"))
						.put("bodyStr", pack.optString("description"));
				return Reply.of(PayOrderInfoResponse.class, order);
			}
		});
		stub.zjson("api/user/pay/addorder", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject data = request.dataObject();
				JSONObject teacher = store.first("teachers", "userId", data.optString("teacherId"));
				JSONArray slots = data.optJSONArray("courseScheduleVOList");
				BigDecimal amount = WalletCalls.amount(data.optString("amount"));
				if (teacher == null || slots == null || slots.length() == 0 || amount == null) {
					return Reply.error(4001, "订单信息不完整");
				}
				for (int i = 0; i < slots.length(); i++) {
					if (taken(store, slots.getJSONObject(i))) {
						return Reply.error(4090, "您选择的课程已被预约，请重新选择");
					}
				}
				JSONObject order = order(store, data.optString("userId"), teacher, "0", amount);
				order.put("subjectName", data.optString("subjectName")).put("bodyStr", data.optString("bodyStr"));
				lessons(order, slots);
				return Reply.of(PayOrderInfoResponse.class, order);
			}
		});
		stub.zjson("api/teacher/second/get/startDateAndWeek", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject order = store.first("orders", "orderId", request.dataObject().optString("orderId"));
				if (order == null) {
					return Reply.error(4041, "订单不存在");
				}
				JSONObject next = BackendStub.json("orderId", order.get("orderId"), "addr", order.opt("address"),
						"grade", order.opt("grade"));
				JSONArray slots = order.has("schedules") ? order.getJSONArray("schedules") : new JSONArray();
				long start = span(slots)[1] + WEEK_MS;
				int weeks = Integer.MAX_VALUE;
				for (int i = 0; i < slots.length(); i++) {
					JSONObject slot = store.first("schedules", "id", slots.getJSONObject(i).opt("id"));
					long end = slot == null ? 0 : slot.optLong("endDate");
					weeks = Math.min(weeks, end < start ? 0 : (int) ((end - start) / WEEK_MS) + 1);
				}
				if (weeks > 0 && slots.length() > 0) {
					next.put("week", weeks).put("start_date", new JSONArray().put(start));
				}
				return Reply.of(DateAndWeekVO.class, next);
			}
		});
		stub.zjson("user/order/amount", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject order = store.first("orders", "orderId", request.dataObject().optString("orderId"));
				int weeks = request.dataObject().optInt("week");
				if (order == null || weeks <= 0) {
					return Reply.error(4001, "续课信息不完整");
				}
				return Reply.of(OrderAmountResponse.class, BackendStub.json("amount", renewal(order, "amount", weeks),
						"hour", renewal(order, "total_hours", weeks)));
			}
		});
		stub.zjson("api/user/pay/copyorder", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject data = request.dataObject();
				JSONObject old = store.first("orders", "orderId", data.optString("orderId"));
				int weeks = data.optInt("week");
				JSONArray starts = data.optJSONArray("start_date");
				if (old == null || weeks <= 0 || starts == null || starts.length() == 0) {
					return Reply.error(4001, "续课信息不完整");
				}
				JSONArray before = old.getJSONArray("schedules");
				long shift = starts.getLong(0) - (span(before)[1] + WEEK_MS);
				JSONArray slots = new JSONArray();
				for (int i = 0; i < before.length(); i++) {
					JSONObject slot = new JSONObject(before.getJSONObject(i).toString());
					long first = slot.getLong("endDate") + WEEK_MS + shift;
					slots.put(slot.put("startDate", first).put("endDate", first + (weeks - 1) * WEEK_MS));
					if (taken(store, slot)) {
						return Reply.error(4090, "续课时间已被预约");
					}
				}
				JSONObject order = order(store, old.get("user_id"), store.first("teachers", "userId",
						old.get("teacherId")), "0", renewal(old, "amount", weeks));
				order.put("subjectName", old.opt("subjectName")).put("bodyStr", old.opt("bodyStr"));
				lessons(order, slots);
				return Reply.of(PayOrderInfoResponse.class, order);
			}
		});
		stub.zjson("api/user/invoices/show", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) {
				JSONObject order = store.first("orders", "orderId", request.dataObject().optString("order_id"));
				JSONObject invoice = order == null ? null : store.first("invoices", "pid", order.opt("invoice_pid"));
				return invoice == null ? Reply.error(4041, "没有发票信息") : Reply.of(InvoicesVO.class, invoice);
			}
		});
		stub.zjson("api/user/invoices", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject data = request.dataObject();
				if (data.optString("invoices_head").isEmpty() || data.optString("address").isEmpty()
						|| data.optString("code").isEmpty()) {
					return Reply.error(4001, "请完善发票内容");
				}
				JSONObject invoice = store.first("invoices", "pid", data.optString("pid", "-"));
				if (invoice == null) {
					invoice = BackendStub.json("pid", String.valueOf(store.newId()));
					store.table("invoices").add(invoice);
				}
				for (String key : new String[] { "create_user_id", "order_id", "invoices_type", "invoices_head_type",
						"invoices_head", "invoices_content", "address", "city", "provice", "code" }) {
					invoice.put(key, data.opt(key));
				}
				return Reply.ok("Integer", invoice.getInt("pid"));
			}
		});
		stub.zjson("api/second/user/payorder/invoices", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject data = request.dataObject();
				JSONObject order = store.first("orders", "orderId", data.optString("order_id"));
				if (order == null) {
					return Reply.error(4041, "订单不存在");
				}
				JSONObject invoice = store.first("invoices", "pid", data.opt("pid"));
				order.put("invoice_pid", invoice == null ? null : invoice.get("pid"));
				return Reply.of(PayOrderInvoicesVO.class, data);
			}
		});
		stub.zjson("api/user/pay/balancePay", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject data = request.dataObject();
				JSONObject order = unpaid(store, data.optString("orderid"));
				JSONObject user = AccountCalls.user(store, request);
				if (order == null || user == null) {
					return Reply.error(4041, "订单不存在或已支付");
				}
				if (WalletCalls.wallet(store, user.get("user_id")).optString("pay_pwd").isEmpty()) {
					return Reply.error(4031, "请先设置支付密码");
				}
				Object push = push(store, order, user.get("user_id"), "balance", BigDecimal.ZERO,
						money(data.optString("balanceMoney")), money(data.optString("bursaryMoney")),
						data.optString("couponIds"));
				if (push instanceof String) {
					return Reply.error(4001, (String) push);
				}
				settle(store, (JSONObject) push);
				return Reply.okString(order.getString("orderId"));
			}
		});
		channel(stub, "api/user/pay/alipayOrderPushDD", "alipay", OrderPushPayResponse.class);
		channel(stub, "api/user/pay/newUnPayOrder", "unionpay", OrderPushPayResponse.class);
		channel(stub, "api/user/pay/wxPayOrder", "weixin", WxOrderPushPayResponse.class);
		stub.zjson("api/user/pay/offlinePay", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject order = unpaid(store, request.dataObject().optString("orderid"));
				if (order == null) {
					return Reply.error(4041, "订单不存在或已支付");
				}
				order.put("isxxzf", "1").put("way", "4");
				return Reply.okString(order.getString("orderId"));
			}
		});
	}

	/** A pay channel's order push: the order and the money the app takes from balance and bursary are kept. */
	private static void channel(BackendStub stub, String route, final String channel, final Class<?> reply) {
		final Store store = stub.store;
		stub.zjson(route, new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject data = request.dataObject();
				JSONObject order = unpaid(store, data.optString("orderid"));
				BigDecimal amount = WalletCalls.amount(data.optString("orderamount"));
				if (order == null || amount == null) {
					return Reply.error(4041, "订单不存在或已支付");
				}
				Object push = push(store, order, data.optString("userid"), channel, amount,
						money(data.optString("balance")), money(data.optString("bursary")), data.optString("couponIds"));
				if (push instanceof String) {
					return Reply.error(4001, (String) push);
				}
				JSONObject pushed = (JSONObject) push;
				return Reply.of(reply, pushed.put("prepayid", pushed.get("tn")).put("noncestr", pushed.get("tn")));
			}
		});
	}

	/** A new unpaid order of the teacher for the user. */
	private static JSONObject order(Store store, Object userId, JSONObject teacher, String type, BigDecimal amount)
			throws JSONException {
		JSONObject order = BackendStub.json("orderId", "DD" + store.newId(), "user_id", userId, "teacherId",
				teacher.get("userId"), "teacherName", teacher.opt("teacherAlias"), "avatar", teacher.opt("avatar"),
				"course", teacher.opt("subject"), "subjectName", teacher.opt("subject"), "type", type, "status", "0",
				"isxxzf", "0", "way", "", "amount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString(),
				"update_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(new Date()));
		order.put("orderAmount", order.get("amount"));
		store.table("orders").add(order);
		return order;
	}

	/** Books the slots on the order: its lessons, hours, study type, address, grade and dates. */
	private static void lessons(JSONObject order, JSONArray slots) throws JSONException {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		BigDecimal hours = BigDecimal.ZERO;
		JSONArray rows = new JSONArray();
		for (int i = 0; i < slots.length(); i++) {
			JSONObject slot = slots.getJSONObject(i);
			int weeks = (int) ((slot.getLong("endDate") - slot.getLong("startDate")) / WEEK_MS) + 1;
			hours = hours.add(new BigDecimal(weeks * (slot.getInt("endHour") - slot.getInt("startHour"))).movePointLeft(1));
			rows.put(BackendStub.json("cycle", weeks, "day_part", slot.opt("dayPart"), "week", slot.opt("week"),
					"start_hour", slot.opt("startHour"), "end_hour", slot.opt("endHour"), "start_date",
					slot.get("startDate"), "end_date", slot.get("endDate")));
			order.put("course_type", slot.optString("studyType")).put("address", slot.optString("addr"))
					.put("grade", slot.optString("grade"));
		}
		BigDecimal unit = new BigDecimal(order.getString("amount")).divide(hours, 2, RoundingMode.HALF_UP);
		for (int i = 0; i < rows.length(); i++) {
			rows.getJSONObject(i).put("unit_price", plain(unit).toPlainString());
		}
		order.put("schedules", slots).put("serverOrderList", rows).put("total_hours", plain(hours).toPlainString())
				.put("unit_price", plain(unit).toPlainString()).put("start_date", day.format(new Date(span(slots)[0])))
				.put("end_date", day.format(new Date(span(slots)[1]))).put("iskexuke", "1");
	}

	/** Whether another live order already holds the slot on one of the same dates. */
	private static boolean taken(Store store, JSONObject slot) throws JSONException {
		for (JSONObject order : store.table("orders")) {
			JSONArray booked = "2".equals(order.optString("status")) || "3".equals(order.optString("status")) ? null
					: order.optJSONArray("schedules");
			for (int i = 0; booked != null && i < booked.length(); i++) {
				JSONObject other = booked.getJSONObject(i);
				if (other.opt("id") != null && String.valueOf(other.opt("id")).equals(String.valueOf(slot.opt("id")))
						&& other.getLong("startDate") <= slot.getLong("endDate")
						&& slot.getLong("startDate") <= other.getLong("endDate")) {
					return true;
				}
			}
		}
		return false;
	}

	/** The order's amount or hours for a renewal of the given weeks, at the order's rate per week. */
	private static BigDecimal renewal(JSONObject order, String key, int weeks) throws JSONException {
		long[] span = span(order.getJSONArray("schedules"));
		return plain(new BigDecimal(order.getString(key)).multiply(new BigDecimal(weeks))
				.divide(new BigDecimal((span[1] - span[0]) / WEEK_MS + 1), 2, RoundingMode.HALF_UP));
	}

	/** The first lesson's start and the last lesson's end of the booked slots. */
	private static long[] span(JSONArray slots) throws JSONException {
		long[] span = { Long.MAX_VALUE, 0 };
		for (int i = 0; i < slots.length(); i++) {
			span[0] = Math.min(span[0], slots.getJSONObject(i).getLong("startDate"));
			span[1] = Math.max(span[1], slots.getJSONObject(i).getLong("endDate"));
		}
		return span;
	}

	/** The unpaid order of that id, or the booking to be paid (status "3") as its appointment-card order. */
	private static JSONObject unpaid(Store store, String orderId) {
		JSONObject order = store.first("orders", "orderId", orderId);
		JSONObject booking = store.first("yuyue", "order_id", orderId);
		if (order == null && booking != null && "3".equals(booking.optString("status"))) {
			return OrderCalls.booking(store, booking);
		}
		return order != null && "0".equals(order.optString("status")) ? order : null;
	}

	/**
	 * Records the payment of the order pushed to a channel (or to the balance), or answers why not: the wallet
	 * does not hold the balance or bursary asked for, the coupon is not the user's unused one, or the channel
	 * amount, balance, bursary and coupon do not make up the order's amount.
	 */
	private static Object push(Store store, JSONObject order, Object userId, String channel, BigDecimal amount,
			BigDecimal balance, BigDecimal bursary, String couponId) throws JSONException {
		if (balance.signum() > 0 || bursary.signum() > 0) {
			JSONObject wallet = WalletCalls.wallet(store, userId);
			if (balance.compareTo(new BigDecimal(wallet.optString("balance", "0"))
					.subtract(new BigDecimal(wallet.optString("preamount", "0")))) > 0) {
				return "余额不足";
			}
			if (bursary.compareTo(new BigDecimal(wallet.optString("bursary", "0"))) > 0) {
				return "助学金不足";
			}
		}
		BigDecimal coupon = BigDecimal.ZERO;
		if (!couponId.isEmpty()) {
			JSONObject held = store.first("coupons", "id", couponId);
			if (held == null || !"0".equals(held.optString("type"))
					|| !String.valueOf(userId).equals(held.optString("user_id"))) {
				return "优惠券不可用";
			}
			coupon = new BigDecimal(held.getString("money"));
		}
		BigDecimal due = new BigDecimal(order.getString("amount")).subtract(coupon).max(BigDecimal.ZERO);
		if (amount.add(balance).add(bursary).compareTo(due) != 0) {
			return "支付金额与订单金额不符";
		}
		JSONObject push = BackendStub.json("tn", "TN" + store.newId(), "orderId", order.get("orderId"), "user_id",
				userId, "channel", channel, "amount", plain(amount), "balance", plain(balance), "bursary",
				plain(bursary), "couponIds", couponId, "state", "unpaid");
		store.table("payPushes").add(push);
		return push;
	}

	/** The pushed payment is made: money out of the wallet, coupon used, order paid, a line in the history. */
	static void settle(Store store, JSONObject push) throws JSONException {
		JSONObject order = store.first("orders", "orderId", push.get("orderId"));
		if (order == null) {
			// An appointment card: its booking is done once paid.
			JSONObject booking = store.first("yuyue", "order_id", push.get("orderId"));
			order = OrderCalls.booking(store, booking.put("status", "5"));
		}
		JSONObject wallet = WalletCalls.wallet(store, push.get("user_id"));
		BigDecimal left = new BigDecimal(wallet.optString("balance", "0")).subtract(new BigDecimal(push.getString("balance")));
		wallet.put("balance", plain(left)).put("bursary", plain(new BigDecimal(wallet.optString("bursary", "0"))
				.subtract(new BigDecimal(push.getString("bursary")))));
		JSONObject coupon = store.first("coupons", "id", push.optString("couponIds"));
		if (coupon != null) {
			coupon.put("type", "2");
		}
		String way = "balance".equals(push.getString("channel")) ? "3" : "alipay".equals(push.getString("channel"))
				? "1" : "unionpay".equals(push.getString("channel")) ? "2" : "7";
		push.put("state", "paid");
		order.put("status", "1").put("way", way).put("coupon_id", push.optString("couponIds"));
		store.table("payments").add(BackendStub.json("id", store.newId(), "user_id", push.get("user_id"), "type", 2,
				"way", Integer.parseInt(way), "amount", plain(new BigDecimal(push.getString("amount"))
						.add(new BigDecimal(push.getString("balance"))).add(new BigDecimal(push.getString("bursary")))),
				"accountBalance", plain(left), "create_time", System.currentTimeMillis(), "order_num",
				order.get("orderId"), "nickname", order.opt("teacherName"), "grade", order.opt("grade"),
				"subjectName", order.opt("subjectName")));
	}

	/** An amount the app sends that may be empty ("" or absent means none). */
	private static BigDecimal money(String text) {
		BigDecimal value = WalletCalls.amount(text);
		return value == null ? BigDecimal.ZERO : value;
	}

	/** The amount as a server's decimal writes it, without trailing zeros: 360.0 is 360, 360.50 is 360.5. */
	private static BigDecimal plain(BigDecimal value) {
		return new BigDecimal(value.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
	}
}
