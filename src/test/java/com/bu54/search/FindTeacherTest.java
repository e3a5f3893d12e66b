/*
 * Drives the student's booking and recommended-teacher screens and checks what they store in the
 * yuyue and grabs tables. bookingForm() opens the form from the course-card tab; choose() fills
 * fields through their pickers, while direct setText calls skip the pickers where only the checks
 * matter. The result screen's countdown is driven by idling the main looper for set durations. The
 * booking row is changed in the store to stand for a teacher taking it.
 */
package com.bu54.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.AllRobTeacherActivity;
import com.bu54.AppRun;
import com.bu54.MainActivity;
import com.bu54.SearchTeacherActivity;
import com.bu54.SearchTeacherNewActivity;
import com.bu54.SearchTeacherResultActivity;
import com.bu54.TeacherDeatailActivity;
import com.bu54.custom.WheelView;
import com.shiquanshimei.R;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** "Help me find a teacher": the booking form and its result screen, the recommended teachers. */
@RunWith(RobolectricTestRunner.class)
public class FindTeacherTest extends AppRun.RunPerTest {

	@Test
	public void theBookingFormSendsItsChoicesAndTheResultScreenShowsTheTeacherWhoTookIt() throws Exception {
		Activity form = bookingForm();
		choose(form, R.id.edittext_subject, "数学");
		choose(form, R.id.edittext_grade, "初中二年级");
		final GridView tiers = (GridView) form.findViewById(R.id.gridview);
		// Picking a 初中 grade loads two price tiers, which must be shown before the form goes on.
		AppRun.waitFor("the price tiers of 初中", () -> tiers.getAdapter().getCount() == 2);
		AppRun.click(form, R.id.edittext_adress);
		Activity address = AppRun.next(form);
		AppRun.click(address, R.id.buttonok);
		AppRun.returnResult(form, address);
		AppRun.click(form, R.id.edittext_date);
		Activity picker = AppRun.next(form);
		((WheelView) picker.findViewById(R.id.wheelview1)).setCurrentItem(1);
		((WheelView) picker.findViewById(R.id.wheelview2)).setCurrentItem(1);
		AppRun.click(picker, R.id.button_confirm);
		// The stored door_time is only matched by pattern below, since its month and day depend on
		// today.
		AppRun.returnResult(form, picker);

		AppRun.click(form, R.id.buttonosearch);
		// Search opens the teacher list for the chosen grade and subject; the form stays open to
		// take the booking.
		Activity list = AppRun.next(form);
		assertEquals("初中二年级数学", AppRun.text(list, R.id.spinner_subject));
		assertEquals("SX", list.getIntent().getStringExtra("subjectcode"));

		// buttonok stores a booking and opens the result screen, which gets the booking's order_id
		// as yyid.
		final Activity result = AppRun.clickAndFollow(form, R.id.buttonok, SearchTeacherResultActivity.class);
		JSONObject booking = bookings().get(0);
		assertEquals(booking.getString("order_id"), result.getIntent().getStringExtra("yyid"));
		assertEquals("SX/200102/1/13900000001/39.994199/1", booking.getString("subject_code") + "/"
				+ booking.getString("grade_code") + "/" + booking.getString("level") + "/" + booking.getString("phone")
				+ "/" + booking.getString("latitude") + "/" + booking.getString("status"));
		assertTrue(booking.getString("door_time"), booking.getString("door_time").matches("\\d+月\\d+日,上午"));
		assertEquals("普通教师(120元/小时)", result.getIntent().getStringExtra("type"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// After 3 s of looper time the countdown must read between 50 and 60, both excluded.
		int left = Integer.parseInt(AppRun.text(result, R.id.textview_time));
		assertTrue("counting down: " + left, left > 50 && left < 60);
		// Locked on the store so that the edit does not interleave with other code holding that
		// lock; status 2 with teacher 10001 marks the booking as taken.
		synchronized (run.server.store) {
			booking.put("status", "2").put("teacher_id", 10001);
		}
		// More looper time lets the result screen's timed work run until it shows the success
		// layout with the teacher.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		AppRun.waitUntilShown("the booked teacher", result, R.id.layout_search_success);
		assertEquals("预约成功", AppRun.text(result, R.id.text_tip));
		assertEquals("王老师", AppRun.text(result, R.id.textview_name));
		assertEquals("初中二年级", AppRun.text(result, R.id.textview_grade));
	}

	@Test
	public void theBookingFormChecksItsFieldsInOrder() throws Exception {
		Activity form = bookingForm();
		String[] messages = {"请选择科目", "请选择年级", "请选择上课地址", "请选择上课日期"};
		int[] fields = {R.id.edittext_subject, R.id.edittext_grade, R.id.edittext_adress, R.id.edittext_date};
		// Each click toasts the message of the first empty field in this order, and filling that
		// field with x lets the next click reach the next check.
		for (int i = 0; i < fields.length; i++) {
			AppRun.click(form, R.id.buttonok);
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			((EditText) form.findViewById(fields[i])).setText("x");
		}
		EditText mobile = (EditText) form.findViewById(R.id.edittext_mobile);
		// The mobile field comes filled with the student's number.
		assertEquals("13900000001", mobile.getText().toString());
		mobile.setText("");
		AppRun.click(form, R.id.buttonok);
		assertEquals("请选择输入手机号码", ShadowToast.getTextOfLatestToast());
		// Ten digits fail the format check.
		mobile.setText("2390000000");
		AppRun.click(form, R.id.buttonok);
		assertEquals("请选择输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		mobile.setText("13900000001");
		((GridView) form.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		AppRun.click(form, R.id.buttonok);
		// After the grid click the teacher-type check still refuses, and none of the refused
		// clicks stored a booking.
		assertEquals("请选择老师类型", ShadowToast.getTextOfLatestToast());
		assertEquals(0, bookings().size());
	}

	@Test
	public void whenNobodyTakesTheBookingInAMinuteTheUserConfirmsOrChangesTheNumber() throws Exception {
		Activity form = bookingForm();
		// Filling the fields with x skips the pickers, yet the booking is still sent.
		for (int field : new int[] {R.id.edittext_subject, R.id.edittext_grade, R.id.edittext_adress, R.id.edittext_date}) {
			((EditText) form.findViewById(field)).setText("x");
		}
		AppRun.click(form, R.id.buttonok);
		final Activity result = AppRun.next(form);
		// 61 s of looper time runs past the one-minute wait and brings up the dialog asking to
		// confirm the phone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		AppRun.waitFor("the advisers-busy dialog", () -> ShadowDialog.getLatestDialog() != null);
		Dialog busy = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) busy.findViewById(R.id.textview_notice)).getText().toString()
				.endsWith("请确认您的电话号码：13900000001"));
		// Change shows the mobile input; an empty and a ten-digit number are refused, and a valid
		// one updates the result screen and the stored booking.
		busy.findViewById(R.id.butchange).performClick();
		EditText mobile = (EditText) busy.findViewById(R.id.view_mobilenum);
		busy.findViewById(R.id.butnconform).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		mobile.setText("1390000000");
		busy.findViewById(R.id.butnconform).performClick();
		assertEquals("请选择输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		mobile.setText("13900000009");
		busy.findViewById(R.id.butnconform).performClick();
		AppRun.waitFor("the booking details", () -> "13900000009".equals(AppRun.text(result, R.id.textview_mobile)));
		assertEquals("预约提交成功", AppRun.text(result, R.id.text_tip));
		assertEquals("13900000009", bookings().get(0).getString("phone"));
	}

	@Test
	public void theRecommendedTeachersPageBeyondTwelveOpenTheirTeacherAndTakeAHelpRequest() throws Exception {
		MainActivity main = Screens.student(run);
		Activity form = AppRun.clickAndFollow(main, R.id.layout_recommend_famous, SearchTeacherActivity.class);
		final Activity list = AppRun.clickAndFollow(form, R.id.buttonok, AllRobTeacherActivity.class);
		final ListView teachers = (ListView) list.findViewById(R.id.listview);
		// The first page holds 12 teachers; the load-more footer fetches the other 2 of the 14.
		AppRun.waitFor("the first 12", () -> TeacherSearchTest.rows(teachers) == 12);
		AppRun.loadMoreFooter(teachers).performClick();
		AppRun.waitFor("all 14 of Beijing", () -> TeacherSearchTest.rows(teachers) == 14);
		// Row 1 opens that teacher's detail, passing the adapter item's user id as teacherId.
		teachers.performItemClick(null, 1, 1);
		Intent detail = AppRun.started(list);
		assertEquals(TeacherDeatailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(((com.bu54.net.vo.SearchResponse) teachers.getAdapter().getItem(1)).getUser_id(),
				detail.getStringExtra("teacherId"));

		AppRun.click(list, R.id.button);
		// The help dialog's ok stores one grab with the student's mobile, name and area.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonok).performClick();
		AppRun.waitFor("the help request", () -> grabs().size() == 1);
		assertEquals("13900000001/陈刚/北京市", grabs().get(0).getString("pri_mobile") + "/"
				+ grabs().get(0).getString("c_name") + "/" + grabs().get(0).getString("area"));

		AppRun.clickPastQuickClickGuard(main, R.id.layout_recommend_famous);
		form = AppRun.next(main);
		((EditText) form.findViewById(R.id.edittext_mobile)).setText("");
		// With the mobile cleared, the list's help dialog shows its own mobile field to ask for
		// one.
		AppRun.click(form, R.id.buttonok);
		Activity noMobile = AppRun.next(form);
		AppRun.waitUntilShown("the list", noMobile, R.id.layout_bottom);
		AppRun.click(noMobile, R.id.button);
		Dialog ask = ShadowAlertDialog.getLatestAlertDialog();
		EditText mobile = (EditText) ask.findViewById(R.id.view_mobilenum);
		assertEquals(View.VISIBLE, mobile.getVisibility());
		ask.findViewById(R.id.buttonok).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		mobile.setText("1380000000");
		ask.findViewById(R.id.buttonok).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// Neither refused number added a grab.
		assertEquals(1, grabs().size());
	}

	/** The booking form, from the student's empty course-card tab. */
	private Activity bookingForm() throws Exception {
		MainActivity main = Screens.student(run);
		AppRun.click(main, R.id.radiobutton_subjects);
		return AppRun.clickAndFollow(main, R.id.button_choice_teacher, SearchTeacherNewActivity.class);
	}

	/** Opens the grade or subject picker of the field and picks the cell showing the text. */
	private static void choose(Activity form, int field, String cell) throws Exception {
		AppRun.click(form, field);
		Activity picker = AppRun.next(form);
		// The grade field uses the grade grid and any other field the subject grid.
		GridView grid = (GridView) picker.findViewById(field == R.id.edittext_grade ? R.id.gridview_grade
				: R.id.gridview_subject);
		// Every cell whose text equals the wanted one is clicked, so a repeated label would be
		// clicked more than once.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (cell.equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("text"))) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			}
		}
		// The picker's result goes back to the form, which fills the field.
		AppRun.returnResult(form, picker);
	}

	private List<JSONObject> bookings() {
		return run.server.store.table("yuyue");
	}

	private List<JSONObject> grabs() {
		return run.server.store.table("grabs");
	}
}
