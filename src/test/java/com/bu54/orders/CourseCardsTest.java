/*
 * Works the course-card tab for a seed student and a seed teacher who share card DD2002, selecting
 * hours on the card's detail screen. Rows are read through the list adapter, and hour cells are
 * gathered from the detail screen's grid. Afterwards the tests check what the test server's store
 * recorded: card items at status 1 once the student confirms, and items at status 3 plus a
 * reminder row once the teacher asks. When the detail screen's result is handed back to the main
 * screen, the card list reloads, so the remaining hours drop from 10 to 8.
 */
package com.bu54.orders;

import static com.bu54.orders.OrderSteps.openRow;
import static com.bu54.orders.OrderSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bu54.AppRun;
import com.bu54.CommentEditActivity;
import com.bu54.CourseCardDetailActivity;
import com.bu54.MainActivity;
import com.bu54.stub.server.BackendStub;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The course cards a user bought (小丽's 10-hour card with 李老师, DD2002) and the bookings, listed from page 1
 * on every showing; the student confirms hours, the teacher asks him to confirm.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseCardsTest extends AppRun.RunPerTest {

	@Test
	public void studentConfirmsHoursOfHisCard() throws Exception {
		// Adds one booking for student 20002 to the yuyue table before login, so the tab shows
		// exactly one booking card.
		run.server.store.table("yuyue").add(BackendStub.json("order_id", "YY1", "teacher_id", "10002", "student_id",
				20002, "subject_code", "YY", "door_time", "2026-12-30 10:00", "status", "2"));
		MainActivity main = run.startAsSeedUser("13900000002");
		ListView cards = cards(main);
		assertEquals("李老师（英语） 10/10 NO：DD2002", card(cards, 0));
		final ViewGroup bookings = (ViewGroup) main.findViewById(R.id.layout_yuyue_cards);
		AppRun.waitFor("the booking", () -> bookings.getChildCount() == 1);
		assertEquals("已预约", AppRun.text(bookings.getChildAt(0), R.id.textview_yuyue_state));
		// Leaving for the home tab and coming back lists the cards again. Without headers and
		// footers the count stays 1, so the reload does not append a second copy.
		AppRun.click(main, R.id.radiobutton_homepager);
		cards = cards(main);
		assertEquals(1, cards.getAdapter().getCount() - cards.getHeaderViewsCount() - cards.getFooterViewsCount());

		// Item click positions count header views, unlike the row argument of card().
		cards.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		final Activity detail = AppRun.start(opened.intent);
		assertEquals(CourseCardDetailActivity.class, detail.getClass());
		// Two of the ten hours are selected, so the prompt speaks of 2.0 hours.
		List<View> hours = hours(detail, 10);
		tap(hours.get(0));
		tap(hours.get(3));
		tap(detail.findViewById(R.id.button_confirm_course));
		assertEquals("您将消耗2.0小时课时数，是否立即确认？", AppRun.latestDialogMessage());
		AppRun.confirmLatestDialog();

		// The card's own start is still in the started list: the confirmation's screen follows its reply.
		Intent comment = AppRun.next(AppRun.waitUntilLoaded(detail)).getIntent();
		assertEquals(CommentEditActivity.class.getName(), comment.getComponent().getClassName());
		List<String> confirmed = new ArrayList<String>();
		for (JSONObject item : run.server.store.where("cardItems", "order_id", "DD2002")) {
			if ("1".equals(item.getString("status"))) {
				confirmed.add(item.getString("id"));
			}
		}
		// The comment screen receives the ids of exactly the items now at status 1, joined by
		// commas in store order.
		assertEquals(String.join(",", confirmed), comment.getStringExtra("items"));
		assertEquals(2, confirmed.size());
		// The detail screen finishes with 60004. Handing that code to the main screen triggers the
		// reload checked below.
		assertEquals(60004, shadowOf(detail).getResultCode());

		shadowOf(main).receiveResult(opened.intent, 60004, null);
		final ListView reloaded = cards;
		// Two confirmed hours leave 8 of 10.
		AppRun.waitFor("the card with 8 hours left", () -> card(reloaded, 0).contains(" 8/10 "));
	}

	@Test
	public void teacherAsksTheStudentToConfirmHours() throws Exception {
		MainActivity main = run.startAsSeedUser("13800000002");
		ListView cards = cards(main);
		assertEquals("小丽 10/10 NO：DD2002", card(cards, 0));
		Activity detail = openRow(main, cards, 0);
		List<View> hours = hours(detail, 10);

		tap(detail.findViewById(R.id.button_remind_stu_confirm));
		// With no hour selected, the remind button only shows a toast and sends nothing.
		assertEquals("请选择需要学生确认的课程", ShadowToast.getTextOfLatestToast());
		tap(hours.get(1));
		tap(hours.get(2));
		tap(detail.findViewById(R.id.button_remind_stu_confirm));
		AppRun.waitFor("the reminder", () -> ShadowToast.showedToast("已成功提醒"));
		JSONObject reminder = run.server.store.table("reminders").get(0);
		// Hours 1 and 2 make 2.0 hours. The reminder goes to the card's student and lists the ids
		// now at status 3.
		assertEquals("2.0", reminder.getString("hours"));
		assertEquals("20002", reminder.getString("student_id"));
		List<String> asked = new ArrayList<String>();
		for (JSONObject item : run.server.store.where("cardItems", "order_id", "DD2002")) {
			if ("3".equals(item.getString("status"))) {
				asked.add(item.getString("id"));
			}
		}
		assertEquals(String.join(",", asked), reminder.getString("ids"));
		assertEquals(2, asked.size());
	}

	/** The course-card tab, its cards listed. */
	static ListView cards(MainActivity main) throws Exception {
		// Switches to the course-card tab and waits for its rows before returning the list.
		AppRun.click(main, R.id.radiobutton_subjects);
		OrderSteps.waitForRows("the cards", main, R.id.listview_course_card);
		return (ListView) main.findViewById(R.id.listview_course_card);
	}

	/** A card row: "name remaining/total number". */
	static String card(ListView cards, int row) {
		// Builds a fresh view at row plus the header count, so the text reflects the current data
		// without any scrolling.
		View view = cards.getAdapter().getView(row + cards.getHeaderViewsCount(), null, cards);
		return AppRun.text(view, R.id.textview_teacher_name) + " " + AppRun.text(view, R.id.textview_enable_hours)
				+ "/" + AppRun.text(view, R.id.textview_total_hours).trim() + " "
				+ AppRun.text(view, R.id.textview_card_id);
	}

	/** The card's hours on its detail, once loaded. */
	static List<View> hours(final Activity detail, int count) throws Exception {
		// The grid holds rows of hour cells. Flattening them in row order makes index 0 the first
		// cell, and the count check guards against a partial load.
		final ViewGroup grid = (ViewGroup) detail.findViewById(R.id.layout_course_cards);
		AppRun.waitFor("the hours", () -> grid.getChildCount() > 0);
		List<View> hours = new ArrayList<View>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) grid.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				hours.add(row.getChildAt(j));
			}
		}
		assertEquals(count, hours.size());
		return hours;
	}
}
