// Stand-in for the app's backend, the "mine" tab and the timetables: courses, lessons, lesson states, homework lists.
package com.bu54.stub.server;

import com.bu54.net.vo.HomeworkInformationVo;
import com.bu54.net.vo.StudentCourseItemVO;
import com.bu54.net.vo.TeacherCourseDetailVO;
import com.bu54.net.vo.UserAccountVO;
import com.bu54.stub.server.BackendStub.Reply;
import com.bu54.stub.server.BackendStub.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The "mine" tab and the timetables: courses with their lessons, the students' lesson states, the
 * user briefs and homework lists the teacher's timetable shows, the rates a new course starts from. Tables:
 * - "courses": TeacherCourseVO fields, userId = the teacher's user id;
 * - "schedules": the lessons, CourseScheduleVO fields: id, courseId, teacherId and studentId (user ids, no
 *   studentId while open), status (1 open, 2 locked, 3 booked), week (1 Monday .. 7 Sunday), dayPart (1..3),
 *   startHour/endHour (hour x 10), startDate/endDate (epoch ms: the lesson is on that week day of every week
 *   from the one to the other), studyType, grade, addr, del (true: deleted, left out);
 * - "studies": lessons a student confirmed {schedule_id, study_date "yyyy-MM-dd", status 2};
 * - "studyRates": {type 2 (venue) | 3 (teacher travels), percent};
 * - "homeworks": {user_id (teacher), type "homework" | "plan", id, schooltime}.
 */
class MineCalls {

	static void register(BackendStub stub) {
		final Store store = stub.store;
		stub.zjson("api/second/teacher/course/info", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) {
				return Reply.list(TeacherCourseDetailVO.class, courses(store, request.data(), "teacherId"));
			}
		});
		stub.zjson("api/student/course/info", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) {
				return Reply.list(TeacherCourseDetailVO.class, courses(store, request.data(), "studentId"));
			}
		});
		stub.zjson("api/student/study/lists", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				Object data = request.data();
				JSONArray items = data instanceof JSONArray ? (JSONArray) data : new JSONArray();
				List<JSONObject> states = new ArrayList<JSONObject>();
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.getJSONObject(i);
					states.add(Store.pick(item, "schedule_id", "study_date").put("status", state(store, item)));
				}
				return Reply.list(StudentCourseItemVO.class, states);
			}
		});
		stub.zjson("ubus/services/useraccounts/getUserInfo", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) {
				List<JSONObject> users = new ArrayList<JSONObject>();
				for (String id : String.valueOf(request.data()).split(",")) {
					JSONObject user = store.first("users", "user_id", id.trim());
					if (user != null) {
						users.add(user);
					}
				}
				return Reply.list(UserAccountVO.class, users);
			}
		});
		homeworks(stub, "api/homework/schooltime/teacher/second/list", "homework");
		homeworks(stub, "api/homework/schooltime/second/teacher/plan/list", "plan");
		stub.ubus("ubus/teacher/study/info", new BackendStub.UbusCall() {
			@Override
			public JSONObject call(JSONObject body, Request request) throws Exception {
				JSONObject reply = BackendStub.ok();
				for (JSONObject rate : store.table("studyRates")) {
					reply.put(rate.getString("type"), rate.getString("percent"));
				}
				return reply;
			}
		});
	}

	/**
	 * The courses with the lessons whose key (teacherId or studentId) is the user: for a teacher each of his
	 * courses with all its lessons, for a student the courses he has lessons in, with those lessons only.
	 */
	private static List<JSONObject> courses(Store store, Object userId, String key) {
		List<JSONObject> details = new ArrayList<JSONObject>();
		boolean teacher = "teacherId".equals(key);
		for (JSONObject course : store.table("courses")) {
			if (teacher && !String.valueOf(userId).equals(course.optString("userId"))) {
				continue;
			}
			JSONArray lessons = new JSONArray();
			for (JSONObject lesson : store.where("schedules", "courseId", course.opt("id"))) {
				if (!lesson.optBoolean("del") && String.valueOf(userId).equals(lesson.optString(key))) {
					lessons.put(lesson);
				}
			}
			if (teacher || lessons.length() > 0) {
				details.add(BackendStub.json("course", course, "schedules", lessons));
			}
		}
		return details;
	}

	/** 2 once the student confirmed the lesson of that day, else 1 when it has begun, else 0. */
	private static int state(Store store, JSONObject item) throws Exception {
		String day = item.optString("study_date");
		for (JSONObject study : store.where("studies", "schedule_id", item.optString("schedule_id"))) {
			if (day.startsWith(study.optString("study_date"))) {
				return study.optInt("status");
			}
		}
		JSONObject lesson = store.first("schedules", "id", item.optString("schedule_id"));
		int hour = lesson == null ? 0 : lesson.optInt("startHour");
		long start = new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime() + hour / 10 * 3600000L
				+ (hour % 10 != 0 ? 1800000L : 0);
		return start < System.currentTimeMillis() ? 1 : 0;
	}

	private static void homeworks(BackendStub stub, String route, final String type) {
		final Store store = stub.store;
		stub.zjson(route, new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) {
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject homework : store.where("homeworks", "user_id", request.data())) {
					if (type.equals(homework.optString("type"))) {
						found.add(homework);
					}
				}
				return Reply.list(HomeworkInformationVo.class, found);
			}
		});
	}
}
