/*
 * Drives the student profile, rating editor, ratings record and teacher comment list through
 * Robolectric against the stub server. Each test asserts the toast that a refused input raises and
 * then reads the server's store to show that nothing was written. Each test gets a fresh `run`
 * from AppRun.RunPerTest, and setUp caches that run's store. The private helpers open a screen by
 * intent and wait for its load before returning, so the tests act only on views that are already
 * populated.
 */
package com.bu54.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.bu54.AppRun;
import com.bu54.CommentEditActivity;
import com.bu54.CommentListActivity;
import com.bu54.MainActivity;
import com.bu54.SnratingRecord;
import com.bu54.StudentCenterActivity;
import com.bu54.net.vo.SnRatingSVO;
import com.bu54.pulltorefresh.XListView;
import com.bu54.stub.server.Store;
import com.shiquanshimei.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The checks the profile, rating and ratings-record screens make, and the stand-in's refusals they show. */
@RunWith(RobolectricTestRunner.class)
public class StudentRulesTest extends AppRun.RunPerTest {

	/**
	 * Read directly by assertions to prove that a refusal wrote nothing; it is set from the
	 * per-test run, so no two tests share it.
	 */
	private Store store;

	@Before
	public void setUp() throws Exception {
		store = run.server.store;
	}

	@Test
	public void profileEditsCheckTheirFields() throws Exception {
		StudentCenterActivity center = Steps.profile(run);

		// Each call opens the editor for a profile row, types the value into the field and saves.
		// The nickname and introduction rows share one edit field id, and a nickname made only of
		// spaces is refused just as an empty introduction is.
		assertEquals("请输入昵称", refused(center, R.id.layout_nickname, R.id.edit_teacher_inroduction, "  "));
		assertEquals("请输入简介", refused(center, R.id.layout_introduction, R.id.edit_teacher_inroduction, ""));
		assertEquals("昵称不能为空", refused(center, R.id.button_edit, R.id.tv_name, " "));
		// After the three refusals, user 20001 still has the seeded nickname, so no refused save
		// reached the server.
		assertEquals("小刚", store.first("users", "user_id", 20001).getString("nickname"));

		AppRun.click(center, R.id.layout_mobile);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText phone = (EditText) dialog.findViewById(R.id.view_mobilenum);
		EditText code = (EditText) dialog.findViewById(R.id.view_vertify_code);
		// The phone dialog checks locally in this order: an empty number, then a ten-digit number
		// refused as malformed by both buttons, then a well-formed number that still needs a code
		// before confirm proceeds.
		assertEquals("请输入手机号码", AppRun.toastOfClick(dialog, R.id.button_get_code));
		phone.setText("1390000000");
		assertEquals("请输入正确的手机号码", AppRun.toastOfClick(dialog, R.id.button_get_code));
		assertEquals("请输入正确的手机号码", AppRun.toastOfClick(dialog, R.id.button_confirm));
		phone.setText("13800000002");
		assertEquals("请输入短信验证码", AppRun.toastOfClick(dialog, R.id.button_confirm));
		// A number already registered is refused by the server after the request returns, so the
		// test waits for the toast instead of taking the click's immediate one.
		AppRun.toastOfClick(dialog, R.id.button_get_code);
		AppRun.waitForToast("该手机号已注册");
		phone.setText("13900000009");
		AppRun.toastOfClick(dialog, R.id.button_get_code);
		AppRun.waitForToast("获取验证码成功");
		// After a successful request the get-code button stays disabled.
		assertFalse(dialog.findViewById(R.id.button_get_code).isEnabled());
		String sent = run.smsCodeSentTo("13900000009");
		// Types whichever of two four-digit codes differs from the one sent, so the confirm is
		// wrong whatever code was generated.
		code.setText(sent.equals("0000") ? "1111" : "0000");
		AppRun.toastOfClick(dialog, R.id.button_confirm);
		AppRun.waitForToast("验证码错误");
		// Both the stored and the displayed mobile keep the original number, so neither the
		// registered-number refusal nor the wrong code changed it.
		assertEquals("13900000001", store.first("users", "user_id", 20001).getString("pri_mobile"));
		assertEquals("13900000001", AppRun.text(center, R.id.tv_mobile));
	}

	@Test
	public void ratingNeedsStarsAndTextAndDropsPhotosLeftBehind() throws Exception {
		run.startAsSeedUser("13900000001");
		// As the timetable's rating offer opens it for the lesson's teacher.
		CommentEditActivity rate = rating(new Intent().putExtra(CommentListActivity.TEACHERIDFILED, 10001));
		((RatingBar) rate.findViewById(R.id.ratingbar_zhengti)).setRating(0);
		// A zero rating is refused before the text is looked at; with 3 stars set, a comment of
		// only spaces is refused next.
		assertEquals("您还没有进行星级评价！", AppRun.toastOfClick(rate, R.id.ab_standard_rightlay));
		((RatingBar) rate.findViewById(R.id.ratingbar_zhengti)).setRating(3);
		AppRun.type(rate, R.id.edit_comment, "   ");
		assertEquals("评价内容不能为空!", AppRun.toastOfClick(rate, R.id.ab_standard_rightlay));
		// The three seeded ratings are still the only rows, so neither refused submit added one.
		assertEquals(3, store.table("snratings").size());

		// Picking a photo uploads it at once, so an upload row tagged snratingpicpath exists
		// before any rating is submitted.
		AppRun.click(rate, R.id.layout_add);
		Steps.pickPhoto(rate);
		AppRun.waitFor("the photo", () -> ((ViewGroup) rate.findViewById(R.id.layout_imageview)).getChildCount() == 1);
		assertNotNull(store.first("uploads", "certType", "snratingpicpath"));
		// Leaving through the left action-bar button finishes the editor and must delete that
		// orphaned upload, which the next wait polls the store for.
		AppRun.click(rate, R.id.ab_standard_leftlay);
		assertTrue(rate.isFinishing());
		AppRun.waitFor("the photo dropped", () -> store.first("uploads", "certType", "snratingpicpath") == null);

		// Opened without the one to rate, the stand-in refuses it.
		CommentEditActivity nobody = rating(new Intent());
		AppRun.type(nobody, R.id.edit_comment, "很好");
		AppRun.click(nobody, R.id.ab_standard_rightlay);
		AppRun.waitForToast("没有这位评价对象");
		// The server's refusal leaves the editor open and the rating count at three.
		assertFalse(nobody.isFinishing());
		assertEquals(3, store.table("snratings").size());
	}

	@Test
	public void deletingAsksFirstAndNeedsASelection() throws Exception {
		MainActivity main = run.startOnMineTab("13900000001");
		// Opening the record from the mine tab lists the two ratings this user gave.
		SnratingRecord record = AppRun.clickAndFollow(main, R.id.layout_my_evaluation, SnratingRecord.class);
		XListView given = (XListView) record.findViewById(R.id.as_snrating_for_teacher);
		AppRun.waitForRows(given, 2);
		// The right action-bar button enters edit mode, which reveals the delete bar; deleting
		// with nothing checked is refused locally.
		AppRun.click(record, R.id.ab_standard_rightlay);
		assertEquals(View.VISIBLE, record.findViewById(R.id.layout_button).getVisibility());
		assertEquals("请选择要删除的评价", AppRun.toastOfClick(record, R.id.button_delete));

		// Checks row 0 through a view built by the list's own adapter, and the delete button then
		// treats that row as selected.
		check(given, 0);
		AppRun.click(record, R.id.button_delete);
		// Cancelling the confirmation keeps rating 7001 in the store; only confirming the second
		// dialog removes it.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_negative).performClick();
		assertNotNull(store.first("snratings", "SN_rid", "7001"));
		AppRun.click(record, R.id.button_delete);
		AppRun.confirmLatestDialog();
		// The deletion completes asynchronously, so the test waits for the list to drop from two
		// rows to one before checking the store.
		AppRun.waitFor("the list without it", () -> AppRun.ownAdapter(given).getCount() == 1);
		assertNull(store.first("snratings", "SN_rid", "7001"));
		// The rating deleted is no longer selected.
		assertEquals("请选择要删除的评价", AppRun.toastOfClick(record, R.id.button_delete));
		// The table goes from three rows to two, so exactly one rating was deleted.
		assertEquals(2, store.table("snratings").size());
	}

	/** A teacher's record lists the ratings she received, which she cannot delete: no 编辑. */
	@Test
	public void aTeachersReceivedRatingsOfferNoEdit() throws Exception {
		MainActivity main = run.startOnMineTab("13800000002");
		SnratingRecord record = AppRun.clickAndFollow(main, R.id.layout_my_evaluation, SnratingRecord.class);
		XListView received = (XListView) record.findViewById(R.id.as_snrating_for_teacher);
		// waitForRows returns the adapter, whose first item is the SnRatingSVO received from a
		// student.
		assertEquals("口语提高明显。", ((SnRatingSVO) AppRun.waitForRows(received, 1).getItem(0)).getMsg_content());
		assertEquals("我收到的评价", AppRun.text(record, R.id.ab_standard_title_tv));
		// The hidden right action-bar button means a teacher's record never enters edit mode.
		assertEquals(View.GONE, record.findViewById(R.id.ab_standard_rightlay).getVisibility());
	}

	@Test
	public void commentListShowsTheTeachersCommentsOrNone() throws Exception {
		run.startAsSeedUser("13900000001");
		Activity list = comments(10001);
		ListView rows = (ListView) list.findViewById(R.id.ac_commont_teacher);
		// The first row's view is built from the adapter once both of teacher 10001's comments
		// have loaded.
		View first = AppRun.waitForRows(rows, 2).getView(0, null, rows);
		assertEquals("小刚", AppRun.text(first, R.id.text_title));
		// The row shows only the first ten characters of the stored create_dt.
		assertEquals(store.first("snratings", "SN_rid", "7001").getString("create_dt").substring(0, 10),
				AppRun.text(first, R.id.text_time));
		assertEquals("讲解清楚，孩子进步很快。", AppRun.text(first, R.id.text_content));

		// Teacher 10003 has no comments, so the empty-state view must become visible instead of
		// rows.
		Activity none = comments(10003);
		AppRun.waitUntilShown("no comments", none, R.id.ac_tv_commont_null);
	}

	/**
	 * Opens the comment list for a teacher id passed through the TEACHERIDFILED extra; callers
	 * wait for rows themselves.
	 */
	private static Activity comments(int teacher) throws Exception {
		return AppRun.start(new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class)
				.putExtra(CommentListActivity.TEACHERIDFILED, teacher));
	}

	/**
	 * Sets the class on the caller's intent so that its extras survive, then waits until the
	 * comment field's hint is filled, so the screen's first load has finished before the test
	 * types.
	 */
	private static CommentEditActivity rating(Intent intent) throws Exception {
		CommentEditActivity rate = (CommentEditActivity) AppRun.start(
				intent.setClass(RuntimeEnvironment.getApplication(), CommentEditActivity.class));
		EditText text = (EditText) rate.findViewById(R.id.edit_comment);
		AppRun.waitFor("the suggested text", () -> text.getHint() != null && text.getHint().length() > 0);
		return rate;
	}

	/** Opens the editor from the row, types the value and saves: returns the toast, the editor left open. */
	private static String refused(Activity center, int row, int field, String value) throws Exception {
		// Clears the recorded started activities, so the next started-for-result intent is the
		// editor that this row click opened rather than one left over from an earlier call.
		AppRun.dropStartedActivities(center);
		AppRun.click(center, row);
		Activity editor = AppRun.start(shadowOf(center).getNextStartedActivityForResult().intent);
		AppRun.type(editor, field, value);
		String toast = AppRun.toastOfClick(editor, R.id.ab_standard_rightlay);
		// An editor that stays open proves the save was refused, not accepted with a message.
		assertFalse(editor.isFinishing());
		return toast;
	}

	private static void check(XListView list, int position) {
		((CheckBox) AppRun.ownAdapter(list).getView(position, null, list).findViewById(R.id.cb)).setChecked(true);
	}
}
