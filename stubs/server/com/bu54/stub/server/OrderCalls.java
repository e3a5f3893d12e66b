// Stand-in for the app's backend, orders: order lists and details, course cards, lesson confirmations, complaints.
package com.bu54.stub.server;

import com.bu54.net.vo.CourseCardItemVO;
import com.bu54.net.vo.NoPayOrderResponse;
import com.bu54.net.vo.PayOrderResponseParam;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.vo.TeacherCardRecordVO;
import com.bu54.stub.server.BackendStub.Reply;
import com.bu54.stub.server.BackendStub.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Orders, course cards, lesson confirmations and complaints (deleting a lesson is PublishCalls'),
 * on the pay area's table "orders" (see PayCalls: status "0" unpaid, "1" paid, "2" expired, "3" cancelled; here
 * also deleted: true, hidden from the lists), the search area's bookings "yuyue" (shown as appointment-card
 * orders, type "4") and the mine area's "schedules" and "studies". Tables of its own:
 * - "cardItems": the hours of a paid package (type "1") order {id, order_id, hours "1", status "0" unconfirmed /
 *   "1" confirmed / "3" the teacher asked to confirm, confirm_time}, made when the card's hours are first listed;
 * - "reminders": the teacher's requests to confirm hours {order_id, teacher_id, student_id, ids, hours};
 * - "complaints": {id, user_id, entity_code (the teacher), schedule_id, study_date "yyyy-MM-dd", content}.
 * Seed: seed-orders.json (orders of 小丽 with 李老师).
 */
class OrderCalls {

	/** A booking's state text by its status "1".."5". */
	private static final String[] BOOKING_STATES = { "", "待确认", "已预约", "待支付", "已取消", "已完成" };

	static void register(BackendStub stub) {
		final Store store = stub.store;
		stub.zjson("api/user/pay/Order/list", new AccountCalls.SignedIn(store) {
			@Override
			Reply call(Request request, Object userId) throws Exception {
				JSONObject rq = request.dataObject();
				List<String> states = Arrays.asList(rq.optString("statue").split(","));
				List<JSONObject> listed = new ArrayList<JSONObject>();
				int[] counts = new int[3];
				for (JSONObject order : orders(store, userId)) {
					int status = order.optInt("status", -1);
					if (status >= 0 && status < 3) {
						counts[status]++;
					}
					if (rq.optString("statue").isEmpty() || states.contains(order.optString("status"))) {
						listed.add(order);
					}
				}
				return Reply.of(PayOrderResponseParam.class, BackendStub.json("payOrderList",
						BackendStub.array(Store.page(listed, rq.optInt("currentPage", 1), rq.optInt("pageSize", 10))),
						"totalCount", listed.size(), "unPayCount", counts[0], "payedCount", counts[1],
						"failCountCount", counts[2]));
			}
		});
		stub.zjson("api/second/payorder/detail", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				String id = request.dataObject().optString("payOrderId");
				JSONObject order = store.first("orders", "orderId", id);
				JSONObject booking = store.first("yuyue", "order_id", id);
				if (order == null && booking == null) {
					return Reply.error(4041, "订单不存在");
				}
				return Reply.of(PayOrderResponseVO.class, order != null ? view(store, order) : booking(store, booking));
			}
		});
		// Cancel: unpaid (or expired) orders become cancelled, bookings too.
		stub.zjson("api/second/user/pay/Order/del", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject user = AccountCalls.user(store, request);
				String ids = request.dataObject().optString("payOrderIds");
				for (String id : ids.split(",")) {
					JSONObject order = mine(store, user, id);
					JSONObject booking = ownBooking(store, user, id);
					if (order != null && "1".equals(order.optString("status"))) {
						return Reply.error(4003, "订单已支付，不能取消");
					} else if (order != null) {
						order.put("status", "3");
					} else if (booking != null) {
						booking.put("status", "4");
					} else {
						return Reply.error(4041, "订单不存在");
					}
				}
				return Reply.okString(ids);
			}
		});
		// Delete: the order leaves the lists (an unpaid one is cancelled first); a booking is cancelled.
		stub.zjson("api/second/user/del/payorder", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject user = AccountCalls.user(store, request);
				String id = request.dataObject().optString("order_id");
				JSONObject order = mine(store, user, id);
				JSONObject booking = ownBooking(store, user, id);
				if (order != null) {
					delete(order);
				} else if (booking != null) {
					booking.put("status", "4");
				} else {
					return Reply.error(4041, "订单不存在");
				}
				return Reply.okString(id);
			}
		});
		stub.zjson("api/user/pay/noPayOrder", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject user = AccountCalls.user(store, request);
				List<JSONObject> unpaid = new ArrayList<JSONObject>();
				for (JSONObject order : user == null ? new ArrayList<JSONObject>() : orders(store, user.get("user_id"))) {
					if ("0".equals(order.optString("type")) && "0".equals(order.optString("status"))) {
						JSONArray slots = order.optJSONArray("schedules");
						unpaid.add(order.put("orderAmount", order.opt("amount")).put("duration", order.opt("total_hours"))
								.put("price", order.opt("unit_price")).put("study_type", slots == null
										|| slots.length() == 0 ? "" : slots.getJSONObject(0).optString("studyType")));
					}
				}
				return Reply.list(NoPayOrderResponse.class, unpaid);
			}
		});
		stub.zjson("api/user/pay/delOrder", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject order = mine(store, AccountCalls.user(store, request), request.dataObject().optString("orderId"));
				if (order == null || !"0".equals(order.optString("status"))) {
					return Reply.error(4041, "没有这个未支付订单");
				}
				delete(order);
				return Reply.okString(order.getString("orderId"));
			}
		});
		cards(stub, "api/user/coursecard/teacher/lists", false);
		cards(stub, "api/user/coursecard/student/lists", true);
		stub.zjson("api/propose/list", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				String userId = String.valueOf(request.data());
				JSONObject me = store.first("users", "user_id", userId);
				boolean teacher = me != null && me.optInt("role") == 2;
				List<JSONObject> bookings = new ArrayList<JSONObject>();
				for (JSONObject b : store.where("yuyue", teacher ? "teacher_id" : "student_id", userId)) {
					JSONObject other = AccountCalls.profile(store, b.opt(teacher ? "student_id" : "teacher_id"));
					bookings.add(BackendStub.json("order_id", b.opt("order_id"), "teacher_id", b.opt("teacher_id"),
							"student_id", b.opt("student_id"), "nickname", other.opt("nickname"), "avatar",
							other.opt("avatar"), "phone", b.opt("phone"), "subject", b.opt("subject_code"), "grade",
							b.opt("grade_name"), "door_time", b.opt("door_time"), "address", b.opt("address"),
							"status_code", b.opt("status"), "status", BOOKING_STATES[b.optInt("status")]));
				}
				return Reply.list(TeacherCardRecordVO.class, bookings);
			}
		});
		stub.zjson("api/user/coursecarditem/list", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject order = store.first("orders", "orderId", request.dataObject().optString("order_id"));
				if (order == null || !"1".equals(order.optString("type")) || !"1".equals(order.optString("status"))) {
					return Reply.error(4041, "课时卡不存在");
				}
				return Reply.list(CourseCardItemVO.class, items(store, order));
			}
		});
		stub.zjson("api/user/coursecard/update", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject user = AccountCalls.user(store, request);
				List<JSONObject> items = new ArrayList<JSONObject>();
				for (String id : String.valueOf(request.data()).split(",")) {
					JSONObject item = store.first("cardItems", "id", id.trim());
					JSONObject order = item == null ? null : store.first("orders", "orderId", item.opt("order_id"));
					if (order == null || user == null || !user.optString("user_id").equals(order.optString("user_id"))) {
						return Reply.error(4041, "课时不存在");
					}
					if (!"0".equals(item.optString("status")) && !"3".equals(item.optString("status"))) {
						return Reply.error(4003, "课时已确认");
					}
					items.add(item);
				}
				String now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				for (JSONObject item : items) {
					item.put("status", "1").put("confirm_time", now);
				}
				return Reply.okString(String.valueOf(request.data()));
			}
		});
		stub.zjson("api/user/coursecard/msg/student", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject rq = request.dataObject();
				JSONObject user = AccountCalls.user(store, request);
				JSONObject order = store.first("orders", "orderId", rq.optString("order_id"));
				if (order == null || user == null || !user.optString("user_id").equals(order.optString("teacherId"))) {
					return Reply.error(4041, "课时卡不存在");
				}
				for (String id : rq.optString("ids").split(",")) {
					JSONObject item = store.first("cardItems", "id", id.trim());
					if (item != null && item.optString("order_id").equals(order.optString("orderId"))
							&& "0".equals(item.optString("status"))) {
						item.put("status", "3");
					}
				}
				store.table("reminders").add(Store.pick(rq, "order_id", "teacher_id", "student_id", "ids", "hours"));
				return Reply.okString(rq.optString("ids"));
			}
		});
		stub.zjson("api/user/complainteacher", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject rq = request.dataObject();
				JSONObject user = AccountCalls.user(store, request);
				JSONObject lesson = store.first("schedules", "id", rq.optString("schedule_id"));
				if (user == null || lesson == null || !rq.has("study_date") || rq.optString("content").isEmpty()
						|| !lesson.optString("teacherId").equals(rq.optString("entity_code"))
						|| !lesson.optString("studentId").equals(user.optString("user_id"))) {
					return Reply.error(4001, "投诉信息不完整");
				}
				JSONObject complaint = Store.pick(rq, "entity_code", "schedule_id", "content").put("id", store.newId())
						.put("user_id", user.get("user_id")).put("study_date", new SimpleDateFormat("yyyy-MM-dd")
								.format(new Date(rq.getLong("study_date"))));
				store.table("complaints").add(complaint);
				return Reply.okString(complaint.getString("id"));
			}
		});
		stub.zjson("api/student/study/add", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject rq = request.dataObject();
				JSONObject user = AccountCalls.user(store, request);
				JSONObject lesson = store.first("schedules", "id", rq.optString("schedule_id"));
				String day = rq.optString("study_date");
				if (lesson == null || user == null || !user.optString("user_id").equals(lesson.optString("studentId"))
						|| !day.matches("\\d{4}-\\d{2}-\\d{2}")) {
					return Reply.error(4041, "没有这节课");
				}
				for (JSONObject study : store.where("studies", "schedule_id", rq.optString("schedule_id"))) {
					if (day.equals(study.optString("study_date"))) {
						return Reply.error(4003, "这节课已确认");
					}
				}
				store.table("studies").add(BackendStub.json("schedule_id", rq.optString("schedule_id"), "study_date",
						day, "status", 2));
				return Reply.okString(rq.optString("schedule_id"));
			}
		});
	}

	/** The paid hour packages of the user: a student's by teacher, a teacher's by student. */
	private static void cards(BackendStub stub, String route, final boolean teacher) {
		final Store store = stub.store;
		stub.zjson(route, new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject rq = request.dataObject();
				List<JSONObject> cards = new ArrayList<JSONObject>();
				for (JSONObject order : newestFirst(store.where("orders", teacher ? "teacherId" : "user_id",
						rq.optString("userId")))) {
					if ("1".equals(order.optString("type")) && "1".equals(order.optString("status"))) {
						cards.add(card(store, order, teacher));
					}
				}
				return Reply.list(TeacherCardRecordVO.class, Store.page(cards, rq.optInt("page", 1),
						rq.optInt("pageSize", 10)));
			}
		});
	}

	private static JSONObject card(Store store, JSONObject order, boolean teacher) throws Exception {
		JSONObject tutor = AccountCalls.profile(store, order.opt("teacherId"));
		JSONObject student = AccountCalls.profile(store, order.opt("user_id"));
		JSONObject other = teacher ? student : tutor;
		int confirmed = 0;
		for (JSONObject item : items(store, order)) {
			confirmed += "1".equals(item.optString("status")) ? 1 : 0;
		}
		JSONObject level = store.first("levels", "id", tutor.opt("level"));
		JSONObject grade = store.first("grades", "id", order.opt("grade"));
		int total = (int) order.optDouble("total_hours");
		return BackendStub.json("order_id", order.opt("orderId"), "teacher_card_id", order.opt("teacher_card_id"),
				"teacher_id", order.opt("teacherId"), "student_id", order.opt("user_id"), "nickname",
				other.opt("nickname"), "avatar", other.opt("avatar"), "phone", other.opt("priMobile"), "subject",
				order.opt("course"), "level", level == null ? "" : level.opt("level_name"), "grade",
				grade == null ? "" : grade.opt("name"), "number_no", order.opt("orderId"), "isyyorder", "0",
				"total_hours", total, "confirmed_hours", confirmed, "sy_hours", total - confirmed);
	}

	/** The hours of a package order, one item per hour, made on first use. */
	private static List<JSONObject> items(Store store, JSONObject order) throws Exception {
		List<JSONObject> items = store.where("cardItems", "order_id", order.opt("orderId"));
		if (items.isEmpty()) {
			for (int i = 0; i < (int) order.optDouble("total_hours"); i++) {
				items.add(BackendStub.json("id", (int) store.newId(), "order_id", order.opt("orderId"), "hours", "1",
						"status", "0"));
			}
			store.table("cardItems").addAll(items);
		}
		return items;
	}

	/** The user's orders and bookings as the order screens show them, newest first; deleted ones left out. */
	private static List<JSONObject> orders(Store store, Object userId) throws Exception {
		List<JSONObject> orders = new ArrayList<JSONObject>();
		for (JSONObject order : newestFirst(store.where("orders", "user_id", userId))) {
			if (!order.optBoolean("deleted")) {
				orders.add(view(store, order));
			}
		}
		for (JSONObject booking : store.where("yuyue", "student_id", userId)) {
			orders.add(booking(store, booking));
		}
		return orders;
	}

	/** A copy of the order with its subject as a name. */
	private static JSONObject view(Store store, JSONObject order) throws Exception {
		return new JSONObject(order.toString()).put("course", subject(store, order.optString("course")))
				.put("subjectName", subject(store, order.optString("subjectName")));
	}

	/**
	 * A booking as an appointment-card order: status "3" cancelled, "1" done, else "0" not paid; its amount one lesson
	 * at its teacher's price.
	 */
	static JSONObject booking(Store store, JSONObject b) {
		String state = b.optString("status");
		JSONObject teacher = AccountCalls.profile(store, b.opt("teacher_id"));
		return BackendStub.json("orderId", b.opt("order_id"), "pointmentid", b.opt("order_id"), "type", "4",
				"teacherId", b.opt("teacher_id"), "teacherName", teacher.opt("nickname"), "avatar", teacher.opt("avatar"),
				"subjectName", subject(store, b.optString("subject_code")), "door_time", b.opt("door_time"), "address",
				b.opt("address"), "status_code", state, "yystatus", BOOKING_STATES[b.optInt("status")], "isxxzf", "0",
				"status", "4".equals(state) ? "3" : "5".equals(state) ? "1" : "0", "amount",
				teacher.opt("lecturePrice"));
	}

	/** The order of the user (its student or teacher) by id, or null. */
	private static JSONObject mine(Store store, JSONObject user, String id) {
		JSONObject order = store.first("orders", "orderId", id);
		return order == null || user == null || !user.optString("user_id").equals(order.optString("user_id"))
				&& !user.optString("user_id").equals(order.optString("teacherId")) ? null : order;
	}

	/** The user's booking (as its student) by id, or null. */
	private static JSONObject ownBooking(Store store, JSONObject user, String id) {
		JSONObject booking = store.first("yuyue", "order_id", id);
		return booking == null || user == null || !user.optString("user_id").equals(booking.optString("student_id"))
				? null : booking;
	}

	private static void delete(JSONObject order) throws Exception {
		if ("0".equals(order.optString("status"))) {
			order.put("status", "3");
		}
		order.put("deleted", true);
	}

	private static String subject(Store store, String code) {
		JSONObject subject = store.first("subjects", "subjectcode", code);
		return subject == null ? code : subject.optString("subjectname");
	}

	private static List<JSONObject> newestFirst(List<JSONObject> orders) {
		Collections.sort(orders, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("update_time").compareTo(a.optString("update_time"));
			}
		});
		return orders;
	}
}
