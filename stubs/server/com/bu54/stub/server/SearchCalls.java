// Stand-in for the app's backend, home, search and map: banners, teacher search and filters, help-me-find, bookings.
package com.bu54.stub.server;

import com.bu54.net.vo.AdVo;
import com.bu54.net.vo.RobTeacherVO;
import com.bu54.net.vo.SearchMapResponse;
import com.bu54.net.vo.SearchResponse;
import com.bu54.net.vo.TeacherPriceVO;
import com.bu54.net.vo.YuYueTeacherVO;
import com.bu54.stub.server.BackendStub.Reply;
import com.bu54.stub.server.BackendStub.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * Home, search and map. Teachers are the records of table "teachers" (TeacherDetail fields); a
 * teacher's city is the area (table "areas") whose name starts its displayAddr. Tables of seed-search.json:
 * "banners" {type, area_id, image, url (paths on the stand-in)}; written here: "grabs" (help-me-find requests,
 * StudentProfileSVO fields + user_id) and "yuyue" (bookings: YuYueTeacherVO fields + order_id, status "1"
 * waiting / "2" booked / "3" teacher on the way / "4" cancelled, student_id).
 */
class SearchCalls {

	static final int BAD_REQUEST = 4001;
	static final int NOT_FOUND = 4041;
	/** Teachers within this distance of a point are "near" it (api/search/map). */
	static final double NEAR_KM = 20;

	static void register(final BackendStub stub) {
		final Store store = stub.store;
		stub.zjson("api/teacherindex/banners", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject rq = request.dataObject();
				List<JSONObject> ads = new ArrayList<JSONObject>();
				for (JSONObject banner : store.where("banners", "type", text(rq, "type"))) {
					if (text(banner, "area_id").isEmpty() || text(banner, "area_id").equals(text(rq, "area_id"))) {
						JSONObject ad = new JSONObject(banner.toString()).put("new_image",
								stub.base() + "/" + banner.getString("image"));
						ads.add(text(banner, "url").isEmpty() ? ad : ad.put("url", stub.base() + "/" + text(banner, "url")));
					}
				}
				return Reply.list(AdVo.class, ads);
			}
		});
		stub.zjson("api/second/robteacher", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject rq = request.dataObject();
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject teacher : store.table("teachers")) {
					if (inArea(store, teacher, text(rq, "area_id"))) {
						found.add(teacher);
					}
				}
				sort(found, "4", null);
				int first = Integer.parseInt(text(rq, "first").isEmpty() ? "6" : text(rq, "first"));
				return Reply.list(RobTeacherVO.class, rows(store, page(found, first, rq.optInt("page", 1)), point(rq)));
			}
		});
		stub.zjson("api/recommend/list", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject rq = request.dataObject();
				List<JSONObject> tiers = new ArrayList<JSONObject>();
				for (JSONObject level : store.table("levels")) {
					double min = Double.MAX_VALUE;
					for (JSONObject teacher : store.where("teachers", "level", level.get("id"))) {
						if (inArea(store, teacher, text(rq, "area_id")) && inGroup(store, teacher, text(rq, "grade"))) {
							min = Math.min(min, teacher.optDouble("lecturePrice"));
						}
					}
					if (min < Double.MAX_VALUE) {
						tiers.add(BackendStub.json("level", text(level, "id"), "newLevel", level.get("level_name"),
								"price", String.valueOf((int) min)));
					}
				}
				return Reply.list(TeacherPriceVO.class, tiers);
			}
		});
		stub.zjson("api/search", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject rq = request.dataObject();
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject teacher : store.table("teachers")) {
					if (matches(store, teacher, rq)) {
						found.add(teacher);
					}
				}
				sort(found, text(rq, "order"), point(rq));
				return Reply.list(SearchResponse.class, rows(store, page(found, rq.optInt("c"), rq.optInt("p", 1)), point(rq)));
			}
		});
		stub.zjson("api/search/map", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				double[] here = point(request.dataObject());
				List<JSONObject> near = new ArrayList<JSONObject>();
				for (JSONObject teacher : store.table("teachers")) {
					if (here != null && teacher.has("latitude") && km(here, teacher) <= NEAR_KM) {
						near.add(teacher);
					}
				}
				sort(near, "1", here);
				return Reply.list(SearchMapResponse.class, rows(store, near, here));
			}
		});
		stub.zjson("api/student/help/second/grab/teacher", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject grab = new JSONObject(request.dataObject().toString());
				if (text(grab, "pri_mobile").isEmpty()) {
					return Reply.error(BAD_REQUEST, "请输入手机号码");
				}
				JSONObject user = AccountCalls.user(store, request);
				grab.put("id", store.newId()).put("user_id", user == null ? null : user.get("user_id"));
				store.table("grabs").add(grab);
				return Reply.okString(text(grab, "id"));
			}
		});
		stub.zjson("api/user/yuyue/saveorder", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject booking = new JSONObject(request.dataObject().toString());
				if (text(booking, "phone").isEmpty()) {
					return Reply.error(BAD_REQUEST, "请输入手机号码");
				}
				JSONObject user = AccountCalls.user(store, request);
				booking.put("order_id", String.valueOf(store.newId())).put("status", "1")
						.put("student_id", user == null ? null : user.get("user_id"));
				store.table("yuyue").add(booking);
				return Reply.of(YuYueTeacherVO.class, booking);
			}
		});
		stub.zjson("api/order/info", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject booking = store.first("yuyue", "order_id", request.data());
				if (booking == null) {
					return Reply.error(NOT_FOUND, "没有这个预约单");
				}
				JSONObject teacher = store.first("teachers", "userId", booking.opt("teacher_id"));
				return Reply.of(YuYueTeacherVO.class, new JSONObject(booking.toString()).put("nickname",
						teacher == null ? null : teacher.opt("nickname")));
			}
		});
		stub.zjson("api/update/table/content", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject rq = request.dataObject();
				JSONObject booking = store.first("yuyue", "order_id", text(rq, "id"));
				if (booking == null) {
					return Reply.error(NOT_FOUND, "没有这个预约单");
				}
				// Without a column the value is the reason given for "不满意".
				booking.put(text(rq, "column").isEmpty() ? "reason" : text(rq, "column"), text(rq, "value"));
				return Reply.okString(text(rq, "id"));
			}
		});
	}

	/** Whether the teacher passes every filter the search request sets. */
	private static boolean matches(Store store, JSONObject t, JSONObject rq) {
		String gender = text(rq, "gender");
		return inArea(store, t, text(rq, "area")) && listed(t, "subject", text(rq, "subject"))
				&& listed(t, "grade", text(rq, "grade")) && listed(t, "level", text(rq, "temp_level"))
				&& listed(t, "level", text(rq, "level"))
				&& ("0".equals(text(rq, "stype")) || listed(t, "coachType", text(rq, "stype"))) // 0: 不限
				&& ("U".equals(gender) || listed(t, "gender", gender))
				&& within(t.optDouble("lecturePrice"), text(rq, "price_min"), text(rq, "price_max"))
				&& within((System.currentTimeMillis() - t.optLong("birthdate")) / 31557600000.0, text(rq, "age_min"),
						text(rq, "age_max"))
				&& within(t.optDouble("n"), text(rq, "jage"), "") && hasWord(store, t, text(rq, "word"))
				&& teaches(store, t, text(rq, "week"), text(rq, "starthour"), text(rq, "endhour"));
	}

	/**
	 * No week days means any time; else the store holds a lesson of the teacher (MineCalls' "schedules") on one of
	 * those week days (e.g. "1,2,3,4,5") within those hours (hour x 10, e.g. 180 to 200): the lesson overlaps them.
	 */
	private static boolean teaches(Store store, JSONObject t, String weeks, String start, String end) {
		if (weeks.isEmpty()) {
			return true;
		}
		for (JSONObject lesson : store.where("schedules", "teacherId", t.opt("userId"))) {
			if (!lesson.optBoolean("del") && ("," + weeks + ",").contains("," + text(lesson, "week") + ",")
					&& (start.isEmpty() || lesson.optInt("endHour") > Integer.parseInt(start))
					&& (end.isEmpty() || lesson.optInt("startHour") < Integer.parseInt(end))) {
				return true;
			}
		}
		return false;
	}

	/** The teacher's city record (areas), or null. */
	static JSONObject city(Store store, JSONObject teacher) {
		for (JSONObject area : store.table("areas")) {
			if (text(teacher, "displayAddr").startsWith(text(area, "city"))) {
				return area;
			}
		}
		return null;
	}

	/** An empty area code means anywhere; else the teacher's city has that id or city code. */
	private static boolean inArea(Store store, JSONObject teacher, String area) {
		JSONObject city = city(store, teacher);
		return area.isEmpty()
				|| city != null && (area.equals(text(city, "id")) || area.equals(text(city, "city_code")));
	}

	/** An empty group means any; else one of the teacher's grades is in that grade group. */
	private static boolean inGroup(Store store, JSONObject teacher, String group) {
		for (String grade : text(teacher, "grade").split(",")) {
			JSONObject meta = store.first("grades", "id", grade);
			if (group.isEmpty() || meta != null && group.equals(text(meta, "group"))) {
				return true;
			}
		}
		return false;
	}

	/** An empty value means any; else it is one of the teacher's comma-separated values of the key. */
	private static boolean listed(JSONObject teacher, String key, String value) {
		return value.isEmpty() || ("," + text(teacher, key) + ",").contains("," + value + ",");
	}

	private static boolean within(double value, String min, String max) {
		return (min.isEmpty() || value >= Double.parseDouble(min)) && (max.isEmpty() || value <= Double.parseDouble(max));
	}

	/** The keyword is in the teacher's names, tag, introduction or subject names. */
	private static boolean hasWord(Store store, JSONObject t, String word) {
		String subjects = "";
		for (String code : text(t, "subject").split(",")) {
			JSONObject subject = store.first("subjects", "subjectcode", code);
			subjects += subject == null ? "" : text(subject, "subjectname");
		}
		return (text(t, "nickname") + text(t, "teacherAlias") + text(t, "cName") + text(t, "famous_tag")
				+ text(t, "teacherAbstract") + subjects).contains(word);
	}

	/** Sorts by the app's orders: 1 nearest the point, 2 newest, 3 most comments, 4 best rated. */
	private static void sort(List<JSONObject> teachers, final String order, final double[] here) {
		Collections.sort(teachers, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				if ("1".equals(order) && here != null) {
					return Double.compare(km(here, a), km(here, b));
				} else if ("2".equals(order)) {
					return Long.compare(b.optLong("id"), a.optLong("id"));
				} else if ("3".equals(order)) {
					return Integer.compare(b.optInt("snratingNum"), a.optInt("snratingNum"));
				} else if ("4".equals(order)) {
					return Double.compare(b.optDouble("avgScore", 0), a.optDouble("avgScore", 0));
				}
				return 0;
			}
		});
	}

	/** Page p (from 1) of c records; c 0 means all. */
	private static List<JSONObject> page(List<JSONObject> all, int c, int p) {
		return c <= 0 ? all : Store.page(all, p, c);
	}

	/** The teachers under the search reply names (SearchResponse, SearchMapResponse, RobTeacherVO). */
	private static List<JSONObject> rows(Store store, List<JSONObject> teachers, double[] here) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject t : teachers) {
			JSONObject city = city(store, t);
			rows.add(BackendStub.json("user_id", t.opt("userId"), "teacher_id", t.opt("userId"), "nickname",
					t.opt("nickname"), "c_name", t.opt("cName"), "teacher_alias", t.opt("teacherAlias"), "avatar",
					t.opt("avatar"), "backimg", t.opt("backgroundImg"), "gender", t.opt("gender"), "level",
					t.opt("level"), "newLevel", t.opt("newLevel"), "status", t.opt("status"), "ad_weight",
					t.opt("adWeight"), "subject", t.opt("subject"), "grade", t.opt("grade"), "tech_range_id",
					t.opt("techRangeId"), "lat", t.opt("latitude"), "lon", t.opt("longitude"), "avg_score",
					t.opt("avgScore"), "service_score", t.opt("serviceScore"), "exterior_score",
					t.opt("exteriorScore"), "lecture_score", t.opt("lectureScore"), "lecture_price",
					t.opt("lecturePrice"), "price", t.opt("lecturePrice"), "institutionprice",
					t.opt("institutionprice"), "comments", t.opt("snratingNum"), "famous_tag", t.opt("famous_tag"),
					"city", city == null ? null : city.opt("city"), "jw",
					here == null || !t.has("latitude") ? null : String.valueOf(Math.round(km(here, t) * 10) / 10.0)));
		}
		return rows;
	}

	/** The request's lat/lon, or null when it has none. */
	private static double[] point(JSONObject rq) {
		try {
			return new double[] {Double.parseDouble(text(rq, "lat")), Double.parseDouble(text(rq, "lon"))};
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Great-circle distance in km from the point to the teacher. */
	private static double km(double[] here, JSONObject t) {
		double lat1 = Math.toRadians(here[0]);
		double lat2 = Math.toRadians(t.optDouble("latitude"));
		double dLon = Math.toRadians(t.optDouble("longitude") - here[1]);
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	/** The value as text, "" when missing or null. */
	static String text(JSONObject o, String key) {
		return o.isNull(key) ? "" : String.valueOf(o.opt(key));
	}
}
