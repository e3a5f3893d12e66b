// Stand-in for the app's backend, teacher certification: the teacher-role application, certificates, result images and texts.
package com.bu54.stub.server;

import com.bu54.net.vo.TeachAchieveImgSVO;
import com.bu54.net.vo.TeacherExperienceVO;
import com.bu54.net.vo.UserAccountVO;
import com.bu54.stub.server.BackendStub.Reply;
import com.bu54.stub.server.BackendStub.Request;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Teacher certification, result images and texts. The application for the teacher role stores what
 * the wizard submits in the user's "teachers" record (created on first use) with status "00" (under review), its
 * certificate paths as that record's picList and the avatar/background uploads of the same user; the profile
 * detail (AccountCalls) then shows it. Result images are table "teachAchieveImgs" {id, user_id, title, url}; the
 * text entries (experience, results, other: type "1", "3", "4") are table "experiences" (TeacherExperienceVO
 * fields + id, user_id).
 */
class CertifyCalls {

	/** The certificate kinds the wizard uploads, sent back under these names with their paths. */
	static final String[] CERTIFICATES = { "idpicpath", "teachercertpicpath", "titlecertpicpath",
			"educationcertpicpath" };

	static void register(BackendStub stub) {
		final Store store = stub.store;
		stub.ubus("second/ubus/services/userinfo/registerForTeacherRole", new BackendStub.UbusCall() {
			@Override
			public JSONObject call(JSONObject body, Request request) throws Exception {
				return certify(store, store.first("users", "user_account", body.optString("useraccount")), body);
			}
		});
		stub.ubus("ubus/second/services/userinfo/edit", new BackendStub.UbusCall() {
			@Override
			public JSONObject call(JSONObject body, Request request) throws Exception {
				return certify(store, AccountCalls.user(store, body.optString("token")), body);
			}
		});
		stub.zjson("ubus/services/useraccount/getUserInfo", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) {
				JSONObject user = AccountCalls.user(store, request);
				return user == null ? Reply.error(1001, "请先登录") : Reply.of(UserAccountVO.class, user);
			}
		});
		stub.raw("api/teacher/second/teacher/teachachieve/uploadFile", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject upload = FileCalls.store(store, request);
				JSONObject user = store.first("users", "pri_mobile", upload.optString("mobile"));
				if (user == null) {
					return Reply.ok(null, BackendStub.refused("用户不存在"));
				}
				store.table("teachAchieveImgs").add(BackendStub.json("id", upload.get("fileId"), "user_id",
						user.get("user_id"), "title", upload.optString("title"), "url", upload.get("path")));
				return FileCalls.uploaded(upload);
			}
		});
		stub.zjson("api/teacher/second/teacher/teachachieveimg/byuserid", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) {
				return Reply.list(TeachAchieveImgSVO.class, store.where("teachAchieveImgs", "user_id", request.data()));
			}
		});
		stub.zjson("api/user/experience/del", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) {
				return remove(store, request, "teachAchieveImgs", request.data());
			}
		});
		stub.zjson("api/teacher/experience/save", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject user = AccountCalls.user(store, request);
				if (user == null) {
					return Reply.error(1001, "请先登录");
				}
				JSONObject entry = new JSONObject(request.dataObject().toString());
				entry.put("id", String.valueOf(store.newId())).put("user_id", String.valueOf(user.get("user_id")));
				store.table("experiences").add(entry);
				return Reply.of(TeacherExperienceVO.class, entry);
			}
		});
		stub.zjson("api/teacher/experience/infoJson", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) {
				return Reply.list(TeacherExperienceVO.class,
						store.where("experiences", "user_id", request.dataObject().opt("user_id")));
			}
		});
		stub.zjson("api/teacher/experience/del", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) {
				return remove(store, request, "experiences", request.dataObject().opt("id"));
			}
		});
	}

	/** A new teacher record of the user, stored: the fields of the seed teachers, its scores and counts 0. */
	static JSONObject newTeacher(Store store, JSONObject user) throws Exception {
		JSONObject teacher = BackendStub.json("id", user.has("teacherid") ? user.get("teacherid") : store.newId(),
				"userId", user.get("user_id"), "nickname", user.opt("nickname"), "teacherAlias", user.opt("nickname"),
				"priMobile", user.opt("pri_mobile"), "userAccount", user.opt("user_account"), "is_sign", "0");
		// A new teacher's scores and counts start at 0, as the seed teachers carry them.
		teacher.put("avgScore", 0).put("serviceScore", 0).put("exteriorScore", 0).put("lectureScore", 0)
				.put("snratingNum", 0).put("studentCount", 0).put("userStatus", user.opt("status"))
				.put("chatUsername", user.opt("ChatUsername")).put("tagFormats", new JSONArray())
				.put("teacherAbstract", "").put("selfAssessment", "").put("adContent", "");
		store.table("teachers").add(teacher);
		return teacher;
	}

	/**
	 * Stores an application for the teacher role: the user's name, gender and role, and in the user's teachers
	 * record the submitted fields, the certificates and the user's latest avatar/background uploads, status "00"; a
	 * new record is made as newTeacher makes it.
	 */
	static JSONObject certify(Store store, JSONObject user, JSONObject body) throws Exception {
		if (user == null) {
			return BackendStub.refused("用户不存在");
		}
		Object userId = user.get("user_id");
		user.put("role", 2).put("c_name", body.optString("cname")).put("idcardnum", 1);
		if (body.has("gender")) {
			user.put("gender", body.getString("gender"));
		}
		JSONObject teacher = store.first("teachers", "userId", userId);
		if (teacher == null) {
			teacher = newTeacher(store, user);
		}
		teacher.put("status", "00").put("cName", user.get("c_name")).put("gender", body.opt("gender"))
				.put("idCardNo", body.optString("id_card")).put("area_id", body.opt("area_id"))
				.put("lectureAddr", body.opt("lecture_addr")).put("displayAddr", body.opt("lecture_addr"))
				.put("famous_tag", body.opt("famous_tag")).put("techRangeId", body.opt("tech_range_id"))
				.put("n", body.opt("tech_range_id"))
				.put("longitude", body.opt("longitude")).put("latitude", body.opt("latitude"))
				.put("contactTel", body.opt("teacherphone")).put("subject", body.opt("subject"))
				.put("grade", body.opt("grade"));
		JSONArray pictures = new JSONArray();
		for (String kind : CERTIFICATES) {
			if (body.optString(kind).length() > 0) {
				pictures.put(BackendStub.json("cert_type", kind, "annex", body.getString(kind), "user_id",
						String.valueOf(userId), "status", "00"));
			}
		}
		teacher.put("picList", pictures);
		for (JSONObject upload : store.table("uploads")) {
			String kind = upload.optString("certType");
			boolean mine = userId.toString().equals(upload.optString("user_id")) || upload.has("mobile")
					&& upload.getString("mobile").equals(user.optString("pri_mobile"));
			if (mine && ("avatar".equals(kind) || "backgroundImg".equals(kind))) {
				teacher.put(kind, upload.get("path"));
				if ("avatar".equals(kind)) {
					user.put("avatar", upload.get("path"));
				}
			}
		}
		return BackendStub.ok();
	}

	/** Deletes the signed-in user's record of the table with that id. */
	private static Reply remove(Store store, Request request, String table, Object id) {
		JSONObject user = AccountCalls.user(store, request);
		List<JSONObject> records = store.table(table);
		for (JSONObject record : store.where(table, "id", id)) {
			if (user != null && String.valueOf(user.opt("user_id")).equals(record.optString("user_id"))) {
				records.remove(record);
				return Reply.okString(String.valueOf(id));
			}
		}
		return Reply.error(1002, "记录不存在");
	}
}
