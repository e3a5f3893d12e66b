/*
 * Runs the seed student's and teacher's account screens end to end against the test server. Its
 * in-memory store tables ("users", "students", "snratings", "uploads") are read directly to check
 * what each screen saved. Screens opened for a result are driven through Steps.answer, which
 * clicks, runs the step on the new screen and hands its result back. Each edit or pick then waits
 * on its toast or store field before the next change. The rating tests seed or read "snratings"
 * rows and follow the rate, share and record screens.
 */
package com.bu54.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.bu54.AppRun;
import com.bu54.CertificateBigPicActivity;
import com.bu54.CommentEditActivity;
import com.bu54.H5MainActivity;
import com.bu54.MainActivity;
import com.bu54.SnratingRecord;
import com.bu54.StudentCenterActivity;
import com.bu54.StudentNickNameEditActivity;
import com.bu54.TeacherDeatailActivity;
import com.bu54.custom.SearchPickerDialog;
import com.bu54.custom.WheelView;
import com.bu54.net.vo.SnRatingSVO;
import com.bu54.pulltorefresh.XListView;
import com.bu54.stub.server.BackendStub;
import com.bu54.stub.server.Store;
import com.bu54.util.GlobalCache;
import com.bu54.view.CustomDialog;
import com.shiquanshimei.R;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The student's profile, rating the other one of a lesson, the ratings record. */
@RunWith(RobolectricTestRunner.class)
public class StudentJobsTest extends AppRun.RunPerTest {

	/**
	 * The running server's store, taken afresh before each test because each test has its own run.
	 */
	private Store store;

	@Before
	public void setUp() throws Exception {
		store = run.server.store;
	}

	/** 小刚 opens his profile from the mine tab and changes each field of it; the store and the screen follow. */
	@Test
	public void profileShowsAndSavesEachField() throws Exception {
		StudentCenterActivity center = Steps.profile(run);
		assertEquals("设置", AppRun.text(center, R.id.ab_standard_right_tv));
		assertEquals("13900000001", AppRun.text(center, R.id.tv_mobile));
		assertEquals("北京市朝阳区", AppRun.text(center, R.id.tv_adress));
		assertEquals("男", AppRun.text(center, R.id.tv_gender));
		assertEquals("初中二年级", AppRun.text(center, R.id.tv_subject));
		// The waits below poll these objects directly, so the test relies on them being the very
		// rows that the server updates.
		JSONObject user = store.first("users", "user_id", 20001);
		JSONObject student = store.first("students", "user_id", 20001);

		// The nickname is typed with surrounding spaces and must be saved trimmed, both on screen
		// and in the users row.
		edit(center, R.id.layout_nickname, " 刚刚 ");
		assertEquals("刚刚", AppRun.text(center, R.id.tv_name));
		assertEquals("刚刚", user.getString("nickname"));
		edit(center, R.id.layout_introduction, "喜欢几何");
		assertEquals("喜欢几何", AppRun.text(center, R.id.tv_comtent));
		assertEquals("喜欢几何", student.getString("introduction"));

		// Wheel position 2 is the gender stored as "F".
		pick(center, R.id.layout_gneder, 2);
		AppRun.waitForText(center, R.id.tv_gender, "女");
		assertEquals("F", user.getString("gender"));
		// Grade position 8 stores current_grade 9, one past the position, and shows the grade name
		// below.
		pick(center, R.id.layout_grade, 8);
		AppRun.waitFor("the grade", () -> student.optInt("current_grade") == 9);
		assertEquals("初中三年级", AppRun.text(center, R.id.tv_subject));
		// Item 4 of the second wheel gives month 5. The returned date ends in "-5-1" whatever year
		// the first wheel holds.
		Activity date = Steps.answer(center, R.id.layout_birth, picker -> {
			((WheelView) picker.findViewById(R.id.wheelview2)).setCurrentItem(4);
			AppRun.click(picker, R.id.button_confirm);
		});
		String birthday = shadowOf(date).getResultIntent().getStringExtra("date");
		assertTrue(birthday, birthday.matches("\\d{4}-5-1"));
		AppRun.waitForText(center, R.id.tv_birthday, birthday);
		assertEquals(birthday, student.getString("birthdate"));
		// The located address, with a building added.
		String located = AppRun.text(Steps.answer(center, R.id.layout_adress, area -> {
			AppRun.type(area, R.id.edittext_content_detail, "8号楼");
			AppRun.click(area, R.id.buttonok);
		}), R.id.edittext_content);
		AppRun.waitFor("the address", () -> (located + "8号楼").equals(student.optString("geo_hash")));
		assertTrue(located.length() > 0 && student.getDouble("latitude") > 0);
		// The point is kept to check that the whole-form save below leaves it as it is.
		String at = student.get("latitude") + "," + student.get("longitude");

		AppRun.click(center, R.id.layout_mobile);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.view_mobilenum)).setText("13900000009");
		dialog.findViewById(R.id.button_get_code).performClick();
		AppRun.waitForToast("获取验证码成功");
		((EditText) dialog.findViewById(R.id.view_vertify_code)).setText(
				run.smsCodeSentTo("13900000009"));
		dialog.findViewById(R.id.button_confirm).performClick();
		AppRun.waitFor("the mobile", () -> "13900000009".equals(user.optString("pri_mobile")));
		assertEquals("13900000009", AppRun.text(center, R.id.tv_mobile));

		AppRun.click(center, R.id.imagev_portrait);
		Steps.pickPhoto(center);
		AppRun.waitForToast("修改头像成功");
		AppRun.click(center, R.id.imagev_portrait_bg);
		Steps.pickPhoto(center);
		AppRun.waitForToast("修改生活照成功");
		// The avatar upload's stored path becomes the logged-in account's avatar. The background
		// image is filed under its own certType for the student.
		assertEquals(GlobalCache.getInstance().getAccount().getAvatar(),
				store.first("uploads", "certType", "avatar").getString("path"));
		assertEquals(20001, store.first("uploads", "certType", "backgroundImg").getInt("user_id"));

		// The whole form saves every field it holds (the address untouched keeps its place); the profile shows them after.
		Steps.answer(center, R.id.button_edit, form -> {
			assertEquals("初中三年级", AppRun.text(form, R.id.tv_subject));
			AppRun.type(form, R.id.tv_name, "小刚刚");
			AppRun.type(form, R.id.tv_introdution, "初二，想学好几何");
			AppRun.type(form, R.id.tv_birthday, "2012-3-8");
			AppRun.click(form, R.id.ab_standard_rightlay);
		});
		AppRun.waitForText(center, R.id.tv_name, "小刚刚");
		assertEquals("初二，想学好几何", AppRun.text(center, R.id.tv_comtent));
		assertEquals("2012-3-8", student.getString("birthdate"));
		assertEquals("F", user.getString("gender"));
		assertEquals(9, student.getInt("current_grade"));
		assertEquals("13900000009", user.getString("pri_mobile"));
		assertEquals(at, student.get("latitude") + "," + student.get("longitude"));
	}

	/**
	 * 小刚 confirms his Saturday lesson with 王老师 on the timetable, takes the offer to rate her, keeps the suggested
	 * text, gives 4 stars for responsibility and adds a photo; the rating is stored and shows on her detail.
	 */
	@Test
	public void studentRatesTheTeacherOfALesson() throws Exception {
		Activity timetable = AppRun.openTimetable(run.startAsSeedUser("13900000001"));
		AppRun.waitFor("the lessons", () -> ShadowToast.showedToast("获取课程成功"));
		AppRun.tapTimetableLesson(timetable, 6, 1);
		// The lesson tap opens a dialog activity, whose confirm button confirms the lesson.
		AppRun.answer(timetable, dialog -> AppRun.click(dialog, R.id.button_confirm));
		// The timetable reloads at once ("获取课程成功" may follow).
		AppRun.waitFor("the confirmation", () -> ShadowToast.showedToast("确认上课成功"));
		// The positive button accepts the offer to rate, which starts CommentEditActivity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		CommentEditActivity rate = (CommentEditActivity) AppRun.next(timetable);
		EditText text = (EditText) rate.findViewById(R.id.edit_comment);
		// The suggested text arrives as the hint after a request, and is saved as the comment when
		// nothing is typed.
		AppRun.waitFor("the suggested text", () -> text.getHint() != null && text.getHint().length() > 0);
		String suggested = text.getHint().toString();
		((RatingBar) rate.findViewById(R.id.ratingbar_zheren)).setRating(4);
		AppRun.click(rate, R.id.layout_add);
		Steps.pickPhoto(rate);
		AppRun.waitFor("the thumbnail", () -> ((ViewGroup) rate.findViewById(R.id.layout_imageview)).getChildCount() == 1);

		AppRun.click(rate, R.id.ab_standard_rightlay);
		AppRun.waitFor("the share offer", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		// Accepting the share offer starts the H5 page, with the student's user id on its URL, and
		// finishes the rate screen.
		AppRun.confirmLatestDialog();
		Intent share = shadowOf(rate).getNextStartedActivity();
		assertEquals(H5MainActivity.class.getName(), share.getComponent().getClassName());
		assertTrue(share.getStringExtra(H5MainActivity.FLAG_URL_FILED).endsWith("&user_id=20001"));
		assertTrue(rate.isFinishing());
		// The newest rating the student created is the last matching row.
		JSONObject rating = last(store.where("snratings", "create_user_id", 20001));
		assertEquals(10001, rating.getInt("user_id"));
		assertEquals(suggested, rating.getString("msg_content"));
		assertEquals("10,8,10,10", rating.getString("avg_score") + "," + rating.getString("service_score") + ","
				+ rating.getString("exterior_score") + "," + rating.getString("lecture_score"));
		assertEquals(store.first("uploads", "certType", "snratingpicpath").getString("path"),
				rating.getString("source_path"));

		TeacherDeatailActivity detail = AppRun.teacherDetailFromLink("10001");
		AppRun.click(detail, R.id.student_comment);
		ListView ratings = (ListView) detail.findViewById(R.id.ac_commont_teacher);
		// The new rating shows as the third row, position 2, in the teacher's comment list.
		View row = AppRun.waitForRows(ratings, 3).getView(2, null, ratings);
		assertEquals(suggested, AppRun.text(row, R.id.text_content));
		assertEquals("小刚", AppRun.text(row, R.id.text_title));
	}

	/** 王老师 rates 小刚 from a lesson he confirmed, in the list of her timetable: no stars to give, a text. */
	@Test
	public void teacherRatesTheStudentOfAConfirmedLesson() throws Exception {
		// A confirmed study, status 2, on the previous Saturday gives the teacher a lesson that
		// can be rated.
		LocalDate saturday = LocalDate.now().with(TemporalAdjusters.previous(DayOfWeek.SATURDAY));
		store.table("studies").add(BackendStub.json("schedule_id", "9101", "study_date", saturday.toString(), "status", 2));
		Activity timetable = AppRun.openTimetable(run.startAsSeedUser("13800000001"));
		AppRun.click(timetable, R.id.radiobutton_list_view);
		AppRun.click(timetable, R.id.radiobutton_custom);
		ListView lessons = (ListView) timetable.findViewById(R.id.listview_course);
		AppRun.waitFor("the lessons", () -> lessons.getAdapter() != null && lessons.getAdapter().getCount() > 0);
		// Earlier starts are dropped, so next() returns the screen the rate button starts.
		AppRun.dropStartedActivities(timetable);
		lessons.getAdapter().getView(0, null, lessons).findViewById(R.id.button_pingjia).performClick();
		CommentEditActivity rate = (CommentEditActivity) AppRun.next(timetable);
		// A teacher rating a student gets no score bars, only the text.
		assertEquals(View.GONE, rate.findViewById(R.id.layout_score).getVisibility());
		AppRun.type(rate, R.id.edit_comment, "作业完成得很认真。");
		AppRun.click(rate, R.id.ab_standard_rightlay);
		AppRun.waitFor("the share offer", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		// Declining the share still finishes the screen, with the rating saved.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_negative).performClick();
		assertTrue(rate.isFinishing());
		JSONObject rating = last(store.where("snratings", "user_id", 20001));
		assertEquals(10001, rating.getInt("create_user_id"));
		assertEquals("作业完成得很认真。", rating.getString("msg_content"));
	}

	/**
	 * 小刚's ratings record: the ratings he gave by pages of ten, one deleted after he confirms; the one he received,
	 * with its photo full screen.
	 */
	@Test
	public void ratingsRecordPagesDeletesAndShowsPhotos() throws Exception {
		// Eleven ratings given by the student are seeded. i % 9 + 1 keeps the day a single digit,
		// so i = 9 and 10 reuse days 1 and 2.
		for (int i = 0; i < 11; i++) {
			store.table("snratings").add(BackendStub.json("SN_rid", "80" + i, "user_id", 10003, "create_user_id", 20001,
					"avg_score", "8", "msg_content", "第" + i + "课", "create_dt", "2026-12-0" + (i % 9 + 1) + " 10:00:00"));
		}
		// One received rating points at a stored photo file, so its row can open the photo.
		store.files.put("upload/r1.jpg", new byte[] { 1 });
		store.table("snratings").add(BackendStub.json("SN_rid", "8100", "user_id", 20001, "create_user_id", 10001,
				"avg_score", "10", "msg_content", "进步很快", "create_dt", "2026-12-12 11:00:00", "source_path",
				"upload/r1.jpg"));
		MainActivity main = run.startOnMineTab("13900000001");
		SnratingRecord record = AppRun.clickAndFollow(main, R.id.layout_my_evaluation, SnratingRecord.class);
		XListView given = (XListView) record.findViewById(R.id.as_snrating_for_teacher);
		AppRun.waitForRows(given, 10);
		AppRun.waitForText(record, R.id.radio_for_me, "(1)\n我收到的评价");
		// The given count is 13, not the 11 seeded, so two ratings by the student were already in
		// the store.
		assertEquals("(13)\n我发布的评价", AppRun.text(record, R.id.radio_for_other));
		AppRun.loadMoreFooter(given).performClick();
		// After the second page, row 12 holds the eleventh seeded rating.
		assertEquals("第10课", ((SnRatingSVO) AppRun.waitForRows(given, 13).getItem(12)).getMsg_content());
		assertEquals(View.GONE, AppRun.loadMoreFooter(given).getVisibility());

		AppRun.click(record, R.id.ab_standard_rightlay);
		((CheckBox) AppRun.waitForRows(given, 13).getView(1, null, given).findViewById(R.id.cb)).setChecked(true);
		AppRun.click(record, R.id.button_delete);
		assertEquals("您确定删除评价？", AppRun.confirmLatestDialog());
		AppRun.waitFor("the delete", () -> store.first("snratings", "SN_rid", "7003") == null);
		// After the delete the list reloads from its first page of 10, and the given count drops
		// to 12.
		AppRun.waitForRows(given, 10);
		AppRun.waitForText(record, R.id.radio_for_other, "(12)\n我发布的评价");

		AppRun.click(record, R.id.radio_for_me);
		XListView received = (XListView) record.findViewById(R.id.as_snrating_for_me);
		View row = AppRun.waitForRows(received, 1).getView(0, null, received);
		assertEquals("王老师", AppRun.text(row, R.id.text_title));
		AppRun.dropStartedActivities(record);
		row.findViewById(R.id.iamgeview1).performClick();
		// The thumbnail click's intent is started by hand to open the full-screen photo.
		Activity photo = AppRun.start(shadowOf(record).getNextStartedActivity());
		assertEquals(CertificateBigPicActivity.class, photo.getClass());
		assertEquals(1, ((ViewPager) photo.findViewById(R.id.viewpager_pics)).getAdapter().getCount());
		// One title bar: the action bar is hidden, the layout's own reads 评价 and goes back.
		assertFalse(((CertificateBigPicActivity) photo).getSupportActionBar().isShowing());
		assertEquals("评价", AppRun.text(photo, R.id.ab_standard_title_tv));
		photo.findViewById(R.id.ab_standard_leftlay).performClick();
		assertTrue(photo.isFinishing());
	}

	/** Opens the nickname or introduction editor from the row, types the text and saves it. */
	private static void edit(Activity center, int row, String value) throws Exception {
		// Nickname and introduction share StudentNickNameEditActivity and its text field. The row
		// clicked decides which value is saved.
		Steps.answer(center, row, editor -> {
			assertEquals(StudentNickNameEditActivity.class, editor.getClass());
			AppRun.type(editor, R.id.edit_teacher_inroduction, value);
			AppRun.click(editor, R.id.ab_standard_rightlay);
		});
	}

	/** Opens the picker from the row and confirms the item at that position. */
	private static void pick(Activity center, int row, int position) throws Exception {
		// Each wheel pick ends with the "修改成功" toast, which the caller needs before the store
		// reflects the change.
		Steps.answer(center, row, picker -> {
			assertEquals(SearchPickerDialog.class, picker.getClass());
			((WheelView) picker.findViewById(R.id.wheelview1)).setCurrentItem(position);
			AppRun.click(picker, R.id.button_confirm);
		});
		AppRun.waitForToast("修改成功");
	}

	private static JSONObject last(List<JSONObject> records) {
		// An empty list throws here rather than returning null.
		return records.get(records.size() - 1);
	}
}
