// Stand-in for the app's backend, teachers and people: detail, follows, ratings, students, messages, online teachers.
package com.bu54.stub.server;

import com.bu54.net.vo.CourseStatisticsVO;
import com.bu54.net.vo.FamousTeacherSVO;
import com.bu54.net.vo.SnRatingParamResponseSVO;
import com.bu54.net.vo.StudentProfileSVO;
import com.bu54.net.vo.StudentProfileVO;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.net.vo.UserFollowVO;
import com.bu54.nett.PacketError;
import com.bu54.stub.server.BackendStub.Reply;
import com.bu54.stub.server.BackendStub.Request;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Teacher detail, people, messages and chat. A teacher and a student are linked by a booked
 * lesson (MineCalls' "schedules", teacherId/studentId) or a paid order (PayCalls' "orders", teacherId/user_id).
 * Tables of this area (seed-people-links.json):
 * - "follows" {userId (the teacher), createUserId (the follower)};
 * - "snratings": ratings {SN_rid, user_id (who is rated), create_user_id (who rates), avg_score, service_score,
 *   exterior_score, lecture_score (0-10), msg_content, create_dt "yyyy-MM-dd HH:mm:ss", source_path};
 * - "students": a student's profile beyond the account {user_id, grade_name, current_grade (1-12, 小学一年级 to
 *   高中三年级, as DataCenter.studentGrade), subjectname, geo_hash, introduction, birthdate, area};
 * - "online_teachers" {teacher_id, area_id}: the famous teachers online by city; "asks" {userid, targetid}: the
 *   questions asked to them;
 * - "calls" and "msg_requests": the calls placed to teachers and the first-login message requests.
 * A call to a teacher whose phone is in trusteeship, or in a no-disturb range now (ProfileCalls' tables), is
 * answered "no_disturb".
 */
class TeacherCalls {

	static void register(BackendStub stub) {
		final Store store = stub.store;
		stub.zjson("api/teacher/statistics", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				String teacher = String.valueOf(request.data());
				double hours = 0;
				for (JSONObject study : store.table("studies")) {
					JSONObject lesson = store.first("schedules", "id", study.optString("schedule_id"));
					if (lesson != null && teacher.equals(lesson.optString("teacherId"))
							&& study.optInt("status") == 2) {
						hours += (lesson.optInt("endHour") - lesson.optInt("startHour")) / 10.0;
					}
				}
				return Reply.of(CourseStatisticsVO.class, BackendStub.json("studentCount",
						linked(store, teacher, true).size(), "courseHourCount", hours, "flowerCount",
						store.where("follows", "userId", teacher).size()));
			}
		});
		stub.zjson("api/user/getfollowTeacher", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject data = request.dataObject();
				return Reply.of(UserFollowVO.class, Store.pick(data, "userId", "createUserId").put("status",
						follow(store, data.optString("userId"), data.optString("createUserId")) == null ? "01" : "00"));
			}
		});
		stub.zjson("api/user/followTeacher", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject user = AccountCalls.user(store, request);
				String teacher = request.dataObject().optString("userId");
				if (user == null || store.first("teachers", "userId", teacher) == null) {
					return user == null ? Reply.error(PacketError.not_allowed.getCode(), "请先登录")
							: Reply.error(PacketError.item_not_found.getCode(), "没有这位老师");
				}
				if (follow(store, teacher, user.opt("user_id")) == null) {
					store.table("follows").add(BackendStub.json("userId", Integer.valueOf(teacher), "createUserId",
							user.get("user_id")));
				}
				return Reply.okString("00");
			}
		});
		stub.zjson("api/user/unfollowTeacher", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject user = AccountCalls.user(store, request);
				JSONObject follow = user == null ? null
						: follow(store, request.dataObject().optString("userId"), user.opt("user_id"));
				if (follow == null) {
					return Reply.error(PacketError.item_not_found.getCode(), "没有关注这位老师");
				}
				store.table("follows").remove(follow);
				return Reply.okString("01");
			}
		});
		stub.zjson("api/user/follow/list", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				List<JSONObject> teachers = new ArrayList<JSONObject>();
				for (JSONObject follow : store.where("follows", "createUserId", request.data())) {
					teachers.add(teacherProfile(store, follow.opt("userId")));
				}
				return Reply.listOrNone(TeacherProfileVO.class, teachers);
			}
		});
		stub.zjson("api/user/teacher/list", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				List<JSONObject> teachers = new ArrayList<JSONObject>();
				for (String teacher : linked(store, String.valueOf(request.data()), false)) {
					teachers.add(teacherProfile(store, teacher));
				}
				return Reply.listOrNone(TeacherProfileVO.class, teachers);
			}
		});
		stub.zjson("api/user/student/list", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				List<JSONObject> students = new ArrayList<JSONObject>();
				for (String student : linked(store, String.valueOf(request.data()), true)) {
					JSONObject profile = studentProfile(store, student);
					students.add(Store.pick(profile, "user_id", "nickname", "gender", "avatar", "geo_hash").put(
							"current_grade", profile.opt("current_grade")));
				}
				return Reply.listOrNone(StudentProfileVO.class, students);
			}
		});
		stub.zjson("api/student/profile/seconde/get", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject profile = studentProfile(store, request.dataObject().optString("user_id"));
				return profile == null ? Reply.error(PacketError.item_not_found.getCode(), "没有这位学生")
						: Reply.of(StudentProfileSVO.class, profile);
			}
		});
		stub.zjson("api/second/user/snrating/list", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject param = request.dataObject();
				boolean received = "1".equals(param.optString("type"));
				List<JSONObject> found = store.where("snratings", received ? "user_id" : "create_user_id",
						param.optString("userId"));
				JSONArray page = new JSONArray();
				for (JSONObject one : Store.page(found, param.optInt("currentPage"),
						Math.max(param.optInt("pageSize"), 1))) {
					JSONObject rating = new JSONObject(one.toString());
					JSONObject rater = store.first("users", "user_id", rating.opt("create_user_id"));
					JSONObject rated = store.first("users", "user_id", rating.opt("user_id"));
					JSONObject other = received ? rater : rated;
					page.put(rating.put("nickname", other.opt("nickname")).put("avatar", other.opt("avatar"))
							.put("stu_nickname", rater.opt("nickname")).put("teacher_alias", rated.opt("nickname")));
				}
				return Reply.of(SnRatingParamResponseSVO.class, BackendStub.json("total", found.size(), "snRatingList",
						page));
			}
		});
		stub.zjson("ubus/second/famouse/teacher/list", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				List<JSONObject> teachers = new ArrayList<JSONObject>();
				String area = request.dataObject().optString("area_id");
				for (JSONObject online : store.where("online_teachers", "area_id", area)) {
					Object id = online.opt("teacher_id");
					JSONObject t = store.first("teachers", "userId", id);
					JSONObject grade = store.first("grades", "id", t.optString("grade").split(",")[0]);
					JSONObject subject = store.first("subjects", "subjectcode", t.optString("subject"));
					teachers.add(Store.pick(teacherProfile(store, id), "id", "teacher_alias", "gender", "avatar",
							"avg_score", "tech_range_id", "famous_tag", "grade", "subject").put("teacher_id", id)
							.put("gradeFormat", grade == null ? "" : grade.optString("name").substring(0, 2))
							.put("subjectFormat", subject == null ? "" : subject.opt("subjectname"))
							.put("levelFormat", t.opt("level")).put("chatUsername", t.opt("chatUsername"))
							.put("area_id", online.opt("area_id"))
							.put("askedNum", store.where("asks", "targetid", id).size()));
				}
				return Reply.list(FamousTeacherSVO.class, teachers);
			}
		});
		stub.zjson("api/user/record", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				store.table("asks").add(Store.pick(request.dataObject(), "userid", "targetid"));
				return Reply.okString("ok");
			}
		});
		stub.zjson("ubus/services/msg", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				store.table("msg_requests").add(BackendStub.json("user_id", request.data()));
				return Reply.okString("ok");
			}
		});
		stub.zjson("api/user/app/calling", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject call = Store.pick(request.dataObject(), "teacherUserId", "calledPhone", "callingPhone");
				store.table("calls").add(call);
				return Reply.okString(noDisturb(store, call.optString("teacherUserId")) ? "no_disturb" : "calling");
			}
		});
	}

	/** The follow of the teacher by the user, or null. */
	static JSONObject follow(Store store, Object teacher, Object user) {
		for (JSONObject follow : store.where("follows", "userId", teacher)) {
			if (String.valueOf(user).equals(follow.optString("createUserId"))) {
				return follow;
			}
		}
		return null;
	}

	/** The students of a teacher (students true) or the teachers of a student, by booked lessons and paid orders. */
	static Set<String> linked(Store store, String user, boolean students) {
		Set<String> found = new LinkedHashSet<String>();
		for (JSONObject lesson : store.where("schedules", students ? "teacherId" : "studentId", user)) {
			if (lesson.has("studentId") && !lesson.optBoolean("del")) {
				found.add(lesson.optString(students ? "studentId" : "teacherId"));
			}
		}
		for (JSONObject order : store.where("orders", students ? "teacherId" : "user_id", user)) {
			if ("1".equals(order.optString("status"))) {
				found.add(order.optString(students ? "user_id" : "teacherId"));
			}
		}
		return found;
	}

	/** A teacher in the names of TeacherProfileVO (the list rows), from the teachers table. */
	static JSONObject teacherProfile(Store store, Object userId) {
		JSONObject t = store.first("teachers", "userId", userId);
		return BackendStub.json("id", t.opt("id"), "user_id", t.opt("userId"), "teacher_alias",
				t.opt("teacherAlias"), "nickname", t.opt("nickname"), "gender", t.opt("gender"), "avatar",
				t.opt("avatar"), "subject", t.opt("subject"), "grade", t.opt("grade"), "lecture_price",
				t.opt("lecturePrice"), "avg_score", t.opt("avgScore"), "tech_range_id", t.opt("techRangeId"),
				"famous_tag", t.opt("famous_tag"), "newLevel", t.opt("newLevel"), "level", t.opt("level"), "latitude",
				t.opt("latitude"), "longitude", t.opt("longitude"), "display_addr", t.opt("displayAddr"));
	}

	/** A student's profile (StudentProfileSVO names): the account, its "students" record and latest uploads. */
	static JSONObject studentProfile(Store store, String userId) {
		JSONObject user = store.first("users", "user_id", userId);
		if (user == null) {
			return null;
		}
		JSONObject profile = BackendStub.json("user_id", user.opt("user_id"), "nickname", user.opt("nickname"),
				"c_name", user.opt("c_name"), "gender", user.opt("gender"), "pri_mobile", user.opt("pri_mobile"),
				"avatar", user.opt("avatar"), "chatUsername", user.opt("ChatUsername"));
		JSONObject more = store.first("students", "user_id", userId);
		try {
			for (Iterator<String> keys = more == null ? null : more.keys(); keys != null && keys.hasNext();) {
				String key = keys.next();
				profile.put(key, more.get(key));
			}
			for (JSONObject upload : store.where("uploads", "user_id", userId)) {
				String kind = upload.optString("certType");
				if ("avatar".equals(kind) || "backgroundImg".equals(kind)) {
					profile.put("avatar".equals(kind) ? "avatar" : "source_uri", upload.get("path"));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return profile;
	}

	/** Whether the teacher's phone is in trusteeship, or in an active no-disturb range now. */
	static boolean noDisturb(Store store, String teacher) {
		JSONObject trusteeship = store.first("trusteeship", "user_id", teacher);
		if (trusteeship != null && "1".equals(trusteeship.optString("status"))) {
			return true;
		}
		Calendar now = Calendar.getInstance();
		int week = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		for (JSONObject range : store.where("noDisturbHours", "user_id", teacher)) {
			if ("1".equals(range.optString("status")) && range.optInt("week") == week
					&& ProfileCalls.minutes(range.optString("start_dt")) <= minute
					&& minute < ProfileCalls.minutes(range.optString("finish_dt"))) {
				return true;
			}
		}
		return false;
	}
}
