// Stand-in for the app's backend, publishing courses and deleting lessons from the timetable.
package com.bu54.stub.server;

import com.bu54.net.vo.TeacherCourseDetailVO;
import com.bu54.nett.PacketError;
import com.bu54.stub.server.BackendStub.Reply;
import com.bu54.stub.server.BackendStub.Request;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Publishing a course and deleting lessons from the timetable, in MineCalls' tables:
 * - a course saved by a certified teacher (teachers record, status not "00" under review or "02" refused) goes
 *   to "courses" (TeacherCourseVO fields as sent, a new id, userId and status 1, price and
 *   sprice the public ones, inst_percent/teacher_to_percent the venue and travel rates of "studyRates"), its
 *   lessons to "schedules" (courseId, teacherId = the teacher's user id, status 1); a lesson sent with del true
 *   and an id deletes that lesson of the teacher. A lesson on the same week day and hours, in the same weeks, as
 *   one the teacher has is refused.
 * - deleting {id, startDate, endDate} drops the lesson's weeks from the one to the other (the lesson is cut
 *   into the weeks before and after; with none left it is deleted).
 * Price ranges ("priceSpaces" in seed-publish.json, PriceSpaceVO fields) are joined to the teachers records
 * (the profile detail the app publishes from) by area, subject, level and grade, with the teacher's area_id (the
 * city of displayAddr) where the record has none.
 */
class PublishCalls {

	static void register(BackendStub stub) {
		final Store store = stub.store;
		for (JSONObject teacher : store.table("teachers")) {
			joinPriceSpaces(store, teacher);
		}
		stub.zjson("api/teacher/course/save", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject user = AccountCalls.user(store, request);
				JSONObject profile = user == null ? null : store.first("teachers", "userId", user.get("user_id"));
				if (profile == null || profile.optString("status").matches("00|02")) {
					return Reply.error(PacketError.not_allowed.getCode(), "请先认证成为老师");
				}
				Object teacher = user.get("user_id");
				JSONObject sent = request.dataObject();
				JSONArray lessons = sent.optJSONArray("schedules") == null ? new JSONArray()
						: sent.getJSONArray("schedules");
				List<JSONObject> dropped = new ArrayList<JSONObject>();
				for (int i = 0; i < lessons.length(); i++) {
					JSONObject lesson = lessons.getJSONObject(i);
					JSONObject old = lesson.optBoolean("del") ? own(store, teacher, lesson.opt("id")) : null;
					if (old != null) {
						dropped.add(old);
					}
				}
				for (int i = 0; i < lessons.length(); i++) {
					JSONObject lesson = lessons.getJSONObject(i);
					if (!lesson.optBoolean("del") && crossing(store, teacher, lesson, dropped) != null) {
						return Reply.error(PacketError.conflict.getCode(), "课程时间有冲突");
					}
				}
				for (JSONObject old : dropped) {
					old.put("del", true);
				}
				JSONObject course = new JSONObject(sent.optJSONObject("course") == null ? "{}"
						: sent.getJSONObject("course").toString());
				course.put("id", store.newId()).put("userId", teacher).put("status", 1)
						.put("price", course.opt("public_price")).put("sprice", course.opt("spublic_price"));
				for (JSONObject rate : store.table("studyRates")) {
					course.put(rate.optInt("type") == 2 ? "inst_percent" : "teacher_to_percent", rate.opt("percent"));
				}
				store.table("courses").add(course);
				JSONArray saved = new JSONArray();
				for (int i = 0; i < lessons.length(); i++) {
					JSONObject lesson = lessons.getJSONObject(i);
					if (!lesson.optBoolean("del")) {
						lesson.put("id", store.newId()).put("courseId", course.get("id")).put("teacherId", teacher)
								.put("status", 1).put("del", false).remove("studentId");
						store.table("schedules").add(lesson);
						saved.put(lesson);
					}
				}
				return Reply.of(TeacherCourseDetailVO.class, BackendStub.json("course", course, "schedules", saved));
			}
		});
		stub.zjson("api/second/user/schedule/del", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject user = AccountCalls.user(store, request);
				JSONObject cut = request.dataObject();
				JSONObject lesson = user == null ? null : own(store, user.get("user_id"), cut.opt("id"));
				if (lesson == null || !cut.has("startDate")) {
					return Reply.error(PacketError.item_not_found.getCode(), "课程不存在");
				}
				long from = cut.getLong("startDate");
				long to = cut.optLong("endDate", lesson.getLong("endDate"));
				long after = shift(to, 1);
				if (week(after) <= week(lesson.getLong("endDate"))) {
					JSONObject rest = new JSONObject(lesson.toString()).put("id", store.newId()).put("startDate", after);
					store.table("schedules").add(rest);
				}
				if (week(from) > week(lesson.getLong("startDate"))) {
					lesson.put("endDate", shift(from, -1));
				} else {
					lesson.put("del", true);
				}
				return Reply.okString(String.valueOf(cut.opt("id")));
			}
		});
	}

	/** The teacher's price ranges and area, as the profile detail carries them. */
	private static void joinPriceSpaces(Store store, JSONObject teacher) {
		try {
			JSONObject city = SearchCalls.city(store, teacher);
			if (!teacher.has("area_id") && city != null) {
				teacher.put("area_id", city.optString("id"));
			}
			JSONArray ranges = new JSONArray();
			List<String> grades = Arrays.asList(teacher.optString("grade").split(","));
			for (JSONObject range : store.table("priceSpaces")) {
				if (range.optString("area_id").equals(teacher.optString("area_id"))
						&& range.optString("subject_code").equals(teacher.optString("subject"))
						&& range.optString("level_id").equals(teacher.optString("level"))
						&& grades.contains(range.optString("grade_id"))) {
					ranges.put(range);
				}
			}
			teacher.put("priceSpaces", ranges);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The teacher's lesson of that id that is not deleted, or null. */
	private static JSONObject own(Store store, Object teacher, Object id) {
		JSONObject lesson = id == null ? null : store.first("schedules", "id", id);
		return lesson != null && !lesson.optBoolean("del") && String.valueOf(teacher).equals(lesson.optString("teacherId"))
				? lesson : null;
	}

	/** A lesson of the teacher (but those dropped) on the same week day, hours and weeks as the new one, or null. */
	private static JSONObject crossing(Store store, Object teacher, JSONObject lesson, List<JSONObject> dropped) {
		for (JSONObject old : store.where("schedules", "teacherId", teacher)) {
			if (!old.optBoolean("del") && !dropped.contains(old) && old.optInt("status") != -1
					&& old.optInt("week") == lesson.optInt("week")
					&& old.optInt("startHour") < lesson.optInt("endHour")
					&& lesson.optInt("startHour") < old.optInt("endHour")
					&& week(old.optLong("startDate")) <= week(lesson.optLong("endDate"))
					&& week(lesson.optLong("startDate")) <= week(old.optLong("endDate"))) {
				return old;
			}
		}
		return null;
	}

	/** The number of the week (from Monday) of an instant, in the local time zone. */
	private static long week(long at) {
		return Math.floorDiv(day(at).toEpochDay() + 3, 7);
	}

	/** The day the given number of weeks later (or earlier), at its start. */
	private static long shift(long at, int weeks) {
		return day(at).plus(weeks, ChronoUnit.WEEKS).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	private static LocalDate day(long at) {
		return Instant.ofEpochMilli(at).atZone(ZoneId.systemDefault()).toLocalDate();
	}
}
