// Stand-in for the app's backend, students: profile edits and ratings.
package com.bu54.stub.server;

import com.bu54.net.vo.SnRatingVO;
import com.bu54.stub.server.BackendStub.Reply;
import com.bu54.stub.server.BackendStub.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * Student profile and ratings. A profile edit writes the account's fields (nickname, gender,
 * pri_mobile in "users") and the rest into the student's "students" record, which TeacherCalls' profile call
 * reads. Ratings go into TeacherCalls' table "snratings" {SN_rid, user_id (rated), create_user_id (rater),
 * scores, msg_content, create_dt, source_path}: the rating photos uploaded before (FileCalls' "uploads" with
 * certType "snratingpicpath" and no "SN_rid" yet) become its source_path. Table of this area
 * (seed-student.json): "snrating_msgs" {msg}, the texts a rating starts from.
 */
class StudentCalls {

	static final int FORBIDDEN = 403;

	private static final String PHOTO = "snratingpicpath";
	private static final List<String> ACCOUNT_FIELDS = Arrays.asList("nickname", "gender", "pri_mobile");
	private static final String[] PROFILE_FIELDS = { "nickname", "gender", "pri_mobile", "birthdate",
			"current_grade", "grade_name", "geo_hash", "introduction", "latitude", "longitude" };
	private static final Random RANDOM = new Random();

	static void register(BackendStub stub) {
		final Store store = stub.store;
		stub.zjson("api/student/profile/seconde/edit", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject user = AccountCalls.user(store, request);
				JSONObject vo = request.dataObject();
				if (user == null || !user.optString("user_id").equals(vo.optString("user_id"))) {
					return Reply.error(FORBIDDEN, "请先登录");
				}
				JSONObject student = store.first("students", "user_id", user.get("user_id"));
				if (student == null) {
					student = BackendStub.json("user_id", user.get("user_id"));
					store.table("students").add(student);
				}
				for (String field : PROFILE_FIELDS) {
					if (vo.has(field) && !vo.isNull(field)) {
						(ACCOUNT_FIELDS.contains(field) ? user : student).put(field, vo.get(field));
					}
				}
				return Reply.ok(null, null);
			}
		});
		stub.zjson("api/user/snrating/random/msg", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) {
				List<JSONObject> msgs = store.table("snrating_msgs");
				return Reply.okString(msgs.get(RANDOM.nextInt(msgs.size())).optString("msg"));
			}
		});
		stub.zjson("api/second/user/snrating", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject user = AccountCalls.user(store, request);
				JSONObject vo = request.dataObject();
				if (user == null || !user.optString("user_id").equals(vo.optString("create_user_id"))) {
					return Reply.error(FORBIDDEN, "请先登录");
				}
				JSONObject rated = store.first("users", "user_id", vo.optString("ref_rater"));
				if (rated == null || rated == user) {
					return Reply.error(FORBIDDEN, "没有这位评价对象");
				}
				String id = String.valueOf(store.newId());
				StringBuilder photos = new StringBuilder();
				for (JSONObject upload : pendingPhotos(store, user.get("user_id"))) {
					photos.append(photos.length() == 0 ? "" : ",").append(upload.getString("path"));
					upload.put("SN_rid", id);
				}
				JSONObject rating = Store.pick(vo, "avg_score", "service_score", "exterior_score", "lecture_score",
						"msg_content", "status", "item").put("SN_rid", id).put("user_id", rated.get("user_id"))
						.put("create_user_id", user.get("user_id"))
						.put("create_dt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				if (photos.length() > 0) {
					rating.put("source_path", photos.toString());
				}
				store.table("snratings").add(rating);
				return Reply.okString(id);
			}
		});
		stub.zjson("api/second/user/snrating/del/img", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject user = AccountCalls.user(store, request);
				if (user == null || !user.optString("user_id").equals(request.dataObject().optString("create_user_id"))) {
					return Reply.error(FORBIDDEN, "请先登录");
				}
				List<JSONObject> photos = pendingPhotos(store, user.get("user_id"));
				for (JSONObject upload : photos) {
					store.table("uploads").remove(upload);
					store.files.remove(upload.getString("path"));
				}
				return Reply.okString(String.valueOf(photos.size()));
			}
		});
		// Type "2": ratings the user gave; "1": ratings the user received.
		stub.zjson("api/second/user/snrating/del", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject user = AccountCalls.user(store, request);
				JSONObject param = request.dataObject();
				if (user == null || !user.optString("user_id").equals(param.optString("userId"))) {
					return Reply.error(FORBIDDEN, "请先登录");
				}
				String owner = "1".equals(param.optString("type")) ? "user_id" : "create_user_id";
				List<JSONObject> gone = new ArrayList<JSONObject>();
				for (String id : param.optString("snIds").split(",")) {
					JSONObject rating = store.first("snratings", "SN_rid", id.trim());
					if (rating != null && rating.optString(owner).equals(param.optString("userId"))) {
						gone.add(rating);
					}
				}
				if (gone.isEmpty()) {
					return Reply.error(404, "评价不存在");
				}
				store.table("snratings").removeAll(gone);
				return Reply.okString(String.valueOf(gone.size()));
			}
		});
		// A user's ratings, all of them: "1" received by userId, "2" given by userId (by default the caller).
		stub.zjson("api/user/snrating/list", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject param = request.dataObject();
				JSONObject caller = AccountCalls.user(store, request);
				String userId = param.has("userId") ? param.optString("userId")
						: caller == null ? "" : caller.optString("user_id");
				boolean received = "1".equals(param.optString("type"));
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject found : store.where("snratings", received ? "user_id" : "create_user_id", userId)) {
					JSONObject rating = new JSONObject(found.toString());
					JSONObject rater = store.first("users", "user_id", rating.opt("create_user_id"));
					JSONObject rated = store.first("users", "user_id", rating.opt("user_id"));
					rows.add(rating.put("nickname", (received ? rater : rated).opt("nickname"))
							.put("stu_nickname", rater.opt("nickname")).put("stu_cname", rater.opt("c_name"))
							.put("ref_rater", rating.opt("user_id")));
				}
				return Reply.listOrNone(SnRatingVO.class, rows);
			}
		});
	}

	/** The rating photos the user uploaded that no rating holds yet. */
	private static List<JSONObject> pendingPhotos(Store store, Object userId) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject upload : store.where("uploads", "user_id", userId)) {
			if (PHOTO.equals(upload.optString("certType")) && !upload.has("SN_rid")) {
				found.add(upload);
			}
		}
		return found;
	}
}
