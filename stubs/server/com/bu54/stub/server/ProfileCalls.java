// Stand-in for the app's backend, the teacher's profile: centre, edits, no-disturb, protection, tips.
package com.bu54.stub.server;

import com.bu54.net.vo.MdrStatusResponse;
import com.bu54.net.vo.ShareResponseVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.vo.TeacherExperienceVO;
import com.bu54.stub.server.BackendStub.Reply;
import com.bu54.stub.server.BackendStub.Request;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Teacher profile centre, edits, no-disturb, protection and tips. Edits change the
 * teacher's "teachers" record (the one the profile detail calls answer); the detail also shows the user's
 * latest avatar/background upload (table "uploads"). Phone trusteeship is table "trusteeship" {user_id,
 * status}, no-disturb ranges table "noDisturbHours" {id, user_id, week, start_dt, finish_dt, status}; the
 * "other" entries are CertifyCalls' table "experiences". Each teacher's QR image is served by the image host.
 */
class ProfileCalls {

	private static final String[] PROFILE_FIELDS = { "cName", "nickname", "gender", "priMobile", "displayAddr",
			"famous_tag", "grade", "subject", "latitude", "longitude" };

	static void register(final BackendStub stub) {
		final Store store = stub.store;
		BackendStub.ZJsonCall detail = new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				Object data = request.data();
				return Reply.of(TeacherDetail.class,
						detail(store, data instanceof JSONObject ? ((JSONObject) data).opt("userId") : data));
			}
		};
		stub.zjson("api/teacher/profile/detail", detail);
		stub.zjson("api/teacher/second/teacher/individual/ceter/get", detail);
		stub.zjson("api/teacher/profile/edit", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject vo = request.dataObject();
				JSONObject teacher = ownTeacher(store, request, vo.opt("userId"));
				if (teacher == null) {
					return Reply.error(1001, "请先登录");
				}
				Store.copy(vo, teacher, PROFILE_FIELDS);
				if (vo.has("tech_range_id")) {
					teacher.put("techRangeId", vo.getInt("tech_range_id"));
				}
				if (vo.has("birthdate")) {
					teacher.put("birthdate", new SimpleDateFormat("yyyy-MM-dd").parse(vo.getString("birthdate")).getTime());
				}
				// The account keeps the same name, nickname, gender and mobile.
				JSONObject user = store.first("users", "user_id", teacher.get("userId"));
				String[][] same = { { "cName", "c_name" }, { "nickname", "nickname" }, { "gender", "gender" },
						{ "priMobile", "pri_mobile" } };
				for (String[] field : same) {
					if (vo.has(field[0])) {
						user.put(field[1], vo.get(field[0]));
					}
				}
				return Reply.of(TeacherDetail.class, teacher);
			}
		});
		stub.zjson("api/teacher/adContent/edit", edit(store, "adContent", "adContent"));
		stub.zjson("api/teacher/selfAssessment/edit", edit(store, "selfAssessment", "tag"));
		stub.zjson("api/teacher/teach/prtection/edit", edit(store, "protection", "protection"));
		stub.zjson("api/teacher/experience/edit", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject vo = request.dataObject();
				JSONObject user = AccountCalls.user(store, request);
				JSONObject entry = store.first("experiences", "id", vo.opt("id"));
				if (user == null || entry == null || !entry.optString("user_id").equals(user.optString("user_id"))) {
					return Reply.error(1002, "记录不存在");
				}
				return Reply.of(TeacherExperienceVO.class,
						Store.copy(vo, entry, "title", "content", "type", "start_date", "end_date"));
			}
		});
		stub.zjson("ubus/services/userinfo/getMdrStatus", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) {
				JSONObject record = store.first("trusteeship", "user_id", request.dataObject().opt("userId"));
				return Reply.of(MdrStatusResponse.class, BackendStub.json("status",
						record == null ? "0" : record.optString("status")));
			}
		});
		stub.zjson("api/user/app/trusteeshipPhone", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject vo = request.dataObject();
				if (ownTeacher(store, request, vo.opt("userId")) == null) {
					return Reply.error(1001, "请先登录");
				}
				JSONObject record = store.first("trusteeship", "user_id", vo.opt("userId"));
				if (record == null) {
					record = BackendStub.json("user_id", vo.opt("userId"));
					store.table("trusteeship").add(record);
				}
				record.put("status", vo.optString("type"));
				return Reply.okString(record.getString("status"));
			}
		});
		stub.zjson("ubus/services/userinfo/status", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject user = AccountCalls.user(store, request);
				if (user == null) {
					return Reply.error(1001, "请先登录");
				}
				List<JSONObject> ranges = ranges(store, user, request.dataObject().optString("ids"));
				if (ranges.isEmpty()) {
					return Reply.error(1002, "记录不存在");
				}
				for (JSONObject range : ranges) {
					range.put("status", request.dataObject().optString("status"));
				}
				return Reply.okString(request.dataObject().optString("ids"));
			}
		});
		stub.ubus("ubus/services/userinfo/getNoDisturbHour", new BackendStub.UbusCall() {
			@Override
			public JSONObject call(JSONObject body, Request request) throws Exception {
				JSONObject user = AccountCalls.user(store, body.optString("token"));
				return user == null ? BackendStub.refused("请先登录") : BackendStub.ok().put("data",
						BackendStub.array(store.where("noDisturbHours", "user_id", user.get("user_id"))));
			}
		});
		BackendStub.UbusCall set = new BackendStub.UbusCall() {
			@Override
			public JSONObject call(JSONObject body, Request request) throws Exception {
				JSONObject user = AccountCalls.user(store, body.optString("token"));
				if (user == null) {
					return BackendStub.refused("请先登录");
				}
				List<JSONObject> old = ranges(store, user, body.optString("ids"));
				if (body.has("ids") && old.isEmpty()) {
					return BackendStub.refused("记录不存在");
				}
				JSONArray data = body.optJSONArray("data");
				for (int i = 0; data != null && i < data.length(); i++) {
					JSONObject item = data.getJSONObject(i);
					int week = item.optInt("week");
					String start = item.optString("startdt");
					String end = item.optString("finishdt");
					if (week < 1 || week > 7 || minutes(start) < 0 || minutes(start) >= minutes(end)) {
						return BackendStub.refused("免打扰时段有误");
					}
				}
				store.table("noDisturbHours").removeAll(old);
				for (int i = 0; data != null && i < data.length(); i++) {
					JSONObject item = data.getJSONObject(i);
					store.table("noDisturbHours").add(BackendStub.json("id", store.newId(), "user_id",
							user.get("user_id"), "week", item.getInt("week"), "start_dt", item.getString("startdt"),
							"finish_dt", item.getString("finishdt"), "status", item.optString("status", "1")));
				}
				return BackendStub.ok();
			}
		};
		stub.ubus("ubus/services/userinfo/setNoDisturbHour", set);
		stub.ubus("ubus/services/userinfo/editNoDisturbHour", set);
		// The app sends the ids of the range to delete under "id", and no token.
		stub.ubus("ubus/services/userinfo/delNoDisturbHour", new BackendStub.UbusCall() {
			@Override
			public JSONObject call(JSONObject body, Request request) {
				List<JSONObject> ranges = ranges(store, null, body.optString("id"));
				store.table("noDisturbHours").removeAll(ranges);
				return ranges.isEmpty() ? BackendStub.refused("记录不存在") : BackendStub.ok();
			}
		});
		stub.zjson("api/share/info", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) {
				JSONObject teacher = AccountCalls.profile(store, request.dataObject().opt("user_id"));
				return Reply.of(ShareResponseVO.class, BackendStub.json("share_title",
						teacher.optString("teacherAlias", teacher.optString("nickname")), "share_info",
						teacher.optString("famous_tag") + " " + teacher.optString("adContent"), "share_url",
						stub.base() + "/wap/do/teacher/detail/?teacher_id=" + teacher.opt("userId")));
			}
		});
		// The app asks for THUMBNAIL_HOST + "/qrcode/teacher/<id>.jpg".
		for (JSONObject teacher : store.table("teachers")) {
			Object userId = teacher.opt("userId");
			store.files.put("qrcode/teacher/" + userId + ".jpg",
					qrImage(stub.base() + "/wap/do/teacher/detail/?teacher_id=" + userId));
		}
	}

	/**
	 * The profile detail of a user: the teachers record (or the account's fields) with the user's latest avatar
	 * and background uploads.
	 */
	static JSONObject detail(Store store, Object userId) throws Exception {
		JSONObject profile = new JSONObject(AccountCalls.profile(store, userId).toString());
		for (JSONObject upload : store.where("uploads", "user_id", userId)) {
			String kind = upload.optString("certType");
			if ("avatar".equals(kind) || "backgroundImg".equals(kind)) {
				profile.put(kind, upload.get("path"));
			}
		}
		return profile;
	}

	/** The teachers record of the signed-in user, if the request names that user; otherwise null. */
	private static JSONObject ownTeacher(Store store, Request request, Object userId) {
		JSONObject user = AccountCalls.user(store, request);
		if (user == null || !String.valueOf(user.opt("user_id")).equals(String.valueOf(userId))) {
			return null;
		}
		return store.first("teachers", "userId", user.opt("user_id"));
	}

	/** A call that sets one field of the signed-in teacher's record from the request's field. */
	private static BackendStub.ZJsonCall edit(final Store store, final String from, final String to) {
		return new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject vo = request.dataObject();
				JSONObject teacher = ownTeacher(store, request, vo.opt("userId"));
				if (teacher == null) {
					return Reply.error(1001, "请先登录");
				}
				teacher.put(to, vo.optString(from));
				return Reply.of(TeacherDetail.class, teacher);
			}
		};
	}

	/** The no-disturb ranges of the comma list of ids (of the user, when given). */
	private static List<JSONObject> ranges(Store store, JSONObject user, String ids) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (String id : ids.split(",")) {
			JSONObject range = store.first("noDisturbHours", "id", id.trim());
			if (range != null && (user == null || range.opt("user_id").toString().equals(user.opt("user_id").toString()))) {
				found.add(range);
			}
		}
		return found;
	}

	/** "8:30" or "08:30" in minutes of the day; -1 if it is not a time. */
	static int minutes(String time) {
		String[] parts = time.split(":");
		try {
			return parts.length == 2 ? Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim()) : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** A QR-like square image (21x21 modules of 8 px) made from the digest of the text it stands for. */
	private static byte[] qrImage(String text) {
		byte[] bits;
		try {
			bits = MessageDigest.getInstance("SHA-512").digest(text.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		BufferedImage image = new BufferedImage(168, 168, BufferedImage.TYPE_INT_RGB);
		for (int m = 0; m < 21 * 21; m++) {
			boolean dark = (bits[(m / 8) % bits.length] >> (m % 8) & 1) == 1;
			for (int p = 0; p < 64; p++) {
				image.setRGB(m % 21 * 8 + p % 8, m / 21 * 8 + p / 8, dark ? 0x000000 : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "jpg", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
