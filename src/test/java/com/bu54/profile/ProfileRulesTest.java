/*
 * Checks the rules behind the profile jobs as the seed teacher 10001: which completeness tips
 * show, what each editor refuses, how no-disturb ranges are grouped and limited, and what follows
 * when the server refuses a change. Each test first shapes the server's data, editing teacher(run)
 * or adding rows to run.server.store tables, and only then opens the screens, so they load that
 * data. Refusals are read as the toast a click raises, and most are paired with a check that the
 * store kept its earlier values.
 */
package com.bu54.profile;

import static com.bu54.AppRun.answer;
import static com.bu54.AppRun.tapText;
import static com.bu54.AppRun.text;
import static com.bu54.AppRun.toastOfClick;
import static com.bu54.AppRun.type;
import static com.bu54.AppRun.waitForToast;
import static com.bu54.AppRun.waitUntilLoaded;
import static com.bu54.profile.ProfileSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bu54.AppRun;
import com.bu54.MainActivity;
import com.bu54.TeacherCenterListActivity;
import com.bu54.TeacherIndividualCenterActivity;
import com.bu54.stub.server.BackendStub;
import com.shiquanshimei.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The rules the profile jobs rest on: completeness tips, the editors' checks, time ranges, guarantees. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest extends AppRun.RunPerTest {

	/** A tip shows while its section lacks a field (three teaching results are enough); an edit clears it. */
	@Test
	public void completenessTipsFollowTheProfileAndItsEditors() throws Exception {
		// The teacher gets a tag and a guarantee but loses famous_tag, and three results are
		// added, so only the basic section lacks a field.
		JSONObject teacher = teacher(run);
		teacher.remove("famous_tag");
		teacher.put("tag", "提分快").put("protection", "2");
		for (int i = 1; i <= 3; i++) {
			run.server.store.table("teachAchieveImgs").add(BackendStub.json("id", i, "user_id", 10001, "title", "成果" + i,
					"url", "upload/" + i + ".jpg"));
		}
		TeacherCenterListActivity centre = centre(mine(run));
		assertEquals(View.VISIBLE, centre.findViewById(R.id.redtip_base).getVisibility());
		assertEquals(View.GONE, centre.findViewById(R.id.redtip_tag).getVisibility());
		assertEquals(View.GONE, centre.findViewById(R.id.redtip_protect).getVisibility());
		assertEquals(View.GONE, centre.findViewById(R.id.redtip_jxcg).getVisibility());

		AppRun.click(centre, R.id.layout_base);
		answer(centre, editor -> {
			assertEquals("", text(editor, R.id.tv_teacher_tag));
			AppRun.click(editor, R.id.ab_standard_rightlay);
			AppRun.click(editor, R.id.tv_teacher_tag);
			answer(editor, tags -> {
				// Adding with no text is refused with a toast and keeps the tag screen open; after
				// typing, the same button adds the custom tag, which is later saved as famous_tag.
				assertEquals("请填写自定义标签", toastOfClick(tags, R.id.buttonAdd));
				assertFalse(tags.isFinishing());
				type(tags, R.id.edittext_content, "奥数金牌教练");
				AppRun.click(tags, R.id.buttonAdd);
			});
			AppRun.click(editor, R.id.ab_standard_rightlay);
			waitForToast("修改成功");
			AppRun.click(editor, R.id.ab_standard_leftlay);
		});
		// teacher still refers to the object the store holds, so the saved tag is read from it
		// directly.
		assertEquals("奥数金牌教练", teacher.getString("famous_tag"));
		assertEquals(View.GONE, centre.findViewById(R.id.redtip_base).getVisibility());
	}

	/**
	 * The basic editor: a profile without teaching age opens with an empty field, not "null"; each required field
	 * has its message; the mobile dialog checks the number and the server refuses a taken number and a wrong code.
	 */
	@Test
	public void basicInfoEditorChecksItsFields() throws Exception {
		teacher(run).remove("techRangeId");
		// Under review, not certified ("01"): name, teaching age and grade are the teacher's to fill.
		teacher(run).put("status", "00");
		TeacherCenterListActivity centre = centre(mine(run));
		AppRun.click(centre, R.id.layout_base);
		Activity editor = AppRun.start(shadowOf(centre).getNextStartedActivityForResult().intent);
		assertEquals("", text(editor, R.id.tv_teacher_teachage));
		// The right button is clicked to edit before each change and once per save attempt; the
		// refused saves name one field each, in order: nickname, name, teaching age.
		AppRun.click(editor, R.id.ab_standard_rightlay);
		type(editor, R.id.tv_teacher_nickname, "");
		assertEquals("称呼不能为空", toastOfClick(editor, R.id.ab_standard_rightlay));
		AppRun.click(editor, R.id.ab_standard_rightlay);
		type(editor, R.id.tv_teacher_nickname, "王老师");
		type(editor, R.id.tv_teacher_name, "");
		assertEquals("姓名不能为空", toastOfClick(editor, R.id.ab_standard_rightlay));
		AppRun.click(editor, R.id.ab_standard_rightlay);
		type(editor, R.id.tv_teacher_name, "王明");
		assertEquals("教龄不能为空", toastOfClick(editor, R.id.ab_standard_rightlay));

		AppRun.click(editor, R.id.tv_teacher_mobile);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The first two refusals, empty and 7 digits, come straight from the click; the refusal
		// for 13800000002 is awaited as the server's reply that it is registered.
		assertEquals("请输入手机号码", toastOfClick(dialog, R.id.button_get_code));
		dialogType(dialog, R.id.view_mobilenum, "1380000");
		assertEquals("请输入正确的手机号码", toastOfClick(dialog, R.id.button_get_code));
		dialogType(dialog, R.id.view_mobilenum, "13800000002");
		toastOfClick(dialog, R.id.button_get_code);
		waitForToast("该手机号已注册");
		// A free number passes; the code is then refused, empty straight from the click and 0000
		// by the server.
		dialogType(dialog, R.id.view_mobilenum, "13700000008");
		assertEquals("请输入短信验证码", toastOfClick(dialog, R.id.button_confirm));
		dialogType(dialog, R.id.view_vertify_code, "0000");
		toastOfClick(dialog, R.id.button_confirm);
		waitForToast("验证码错误");
		// After both refusals the editor and the store still hold 13800000001.
		assertEquals("13800000001", text(editor, R.id.tv_teacher_mobile));
		assertEquals("13800000001", teacher(run).getString("priMobile"));
	}

	/** The introduction, experience and "other" editors refuse empty text; the end date opens at the end date. */
	@Test
	public void textEditorsRefuseEmptyText() throws Exception {
		TeacherIndividualCenterActivity centre = individual(centre(mine(run)));
		tapText(centre, "老师介绍");
		Activity intro = AppRun.start(shadowOf(centre).getNextStartedActivityForResult().intent);
		// Text of only spaces counts as empty for the introduction.
		type(intro, R.id.edit_teacher_inroduction, "  ");
		assertEquals("个人简介不能为空", toastOfClick(intro, R.id.ab_standard_rightlay));
		tapText(centre, "其它");
		Activity other = AppRun.start(shadowOf(centre).getNextStartedActivityForResult().intent);
		// The "other" editor's refusal is checked only by the editor staying open after idle.
		AppRun.click(other, R.id.ab_standard_rightlay);
		AppRun.idle();
		assertFalse(other.isFinishing());

		tapText(centre, "从业经历");
		Activity list = AppRun.start(shadowOf(centre).getNextStartedActivityForResult().intent);
		AppRun.click(list, R.id.button);
		Activity job = AppRun.start(shadowOf(list).getNextStartedActivityForResult().intent);
		// The experience editor checks start, end, then content, naming the first one missing.
		assertEquals("开始时间不能为空", toastOfClick(job, R.id.ab_standard_rightlay));
		pickDate(job, R.id.edit_starttime, 2010, 8, 1);
		assertEquals("结束时间不能为空", toastOfClick(job, R.id.ab_standard_rightlay));
		pickDate(job, R.id.edit_endtime, 2015, 6, 30);
		assertEquals("经历内容不能为空", toastOfClick(job, R.id.ab_standard_rightlay));
		AppRun.click(job, R.id.edit_endtime);
		assertEquals(2015, ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getYear());
		// No experience was stored, and adContent still holds the seed introduction.
		assertEquals(0, run.server.store.table("experiences").size());
		assertEquals("初中数学，八年教学经验，擅长几何。", teacher(run).getString("adContent"));
	}

	/**
	 * The no-disturb list groups ranges by their times, ordered by end then start time as zero-padded text;
	 * the footer is no range; a new range needs a day, and the end wheel offers the ends after the picked start;
	 * a refused trusteeship change puts the switch back.
	 */
	@Test
	public void noDisturbRangesFollowTheirTimes() throws Exception {
		// Three ranges: 902 and 903 share 8:00-9:00 on days 1 and 3, with 903 switched off, and
		// 901 is 11:00-12:00 on day 2.
		range(901, 2, "11:00", "12:00", "1");
		range(902, 1, "8:00", "9:00", "1");
		range(903, 3, "8:00", "9:00", "0");
		MainActivity main = mine(run);
		AppRun.click(main, R.id.button_setting);
		Activity settings = AppRun.next(main);
		AppRun.click(settings, R.id.setting_noDisturb);
		Activity screen = waitUntilLoaded(AppRun.next(settings));
		ListView list = (ListView) screen.findViewById(R.id.noDisturbTimeListView);
		// The shared times make one row, shown as off though only 903 is off; it comes first
		// because 09:00 sorts before 12:00, whereas unpadded 9:00 would sort after 12:00 as text.
		assertEquals("8:00-9:00|周一,周三|false", row(list, 0));
		assertEquals("11:00-12:00|周二|true", row(list, 1));
		// Index 2 is the footer: after clicking it the pending started activity must be the same
		// object, so nothing new was started.
		IntentForResult before = shadowOf(screen).peekNextStartedActivityForResult();
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertSame(before, shadowOf(screen).peekNextStartedActivityForResult());

		tapText(screen, "添加");
		Activity add = AppRun.start(shadowOf(screen).getNextStartedActivityForResult().intent);
		assertEquals("请选择日期", toastOfClick(add, R.id.ab_standard_rightlay));
		// Saving with no day is refused and nothing is added: the store still holds the three
		// seeded ranges.
		assertEquals(3, run.server.store.table("noDisturbHours").size());
		wheel(add, R.id.noditurb_startTime).setCurrentItem(8);
		// Start item 8 leaves eight end choices with item 4 selected, and start item 23 leaves
		// one.
		assertEquals(8, wheel(add, R.id.noditurb_endTime).getAdapter().getCount());
		assertEquals(4, wheel(add, R.id.noditurb_endTime).getCurrentItem());
		wheel(add, R.id.noditurb_startTime).setCurrentItem(23);
		assertEquals(1, wheel(add, R.id.noditurb_endTime).getAdapter().getCount());
		add.finish();

		// Emptying the server's sessions makes the trusteeship change fail; the switch goes back
		// to unchecked and the list stays visible.
		run.server.store.table("sessions").clear();
		CheckBox trusteeship = (CheckBox) screen.findViewById(R.id.switch_telPhoneTrusteeship);
		AppRun.click(screen, R.id.switch_telPhoneTrusteeship);
		waitForToast("修改托管状态失败");
		assertFalse(trusteeship.isChecked());
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	/**
	 * Adds a no-disturb row for user 10001 to the store, with week and status as given and the
	 * times as unpadded text such as 8:00.
	 */
	private void range(int id, int week, String start, String end, String status) {
		run.server.store.table("noDisturbHours").add(BackendStub.json("id", id, "user_id", 10001, "week", week,
				"start_dt", start, "finish_dt", end, "status", status));
	}
}
