/*
 * Runs each profile-centre job end to end under Robolectric as the seed teacher 10001, from the
 * centre screens through to the test server's store. Screens are reached with the ProfileSteps
 * helpers, and child editors are driven inside AppRun.answer lambdas, nested when an editor opens
 * a picker of its own. After each job the test checks both the rows the server holds, read with
 * teacher(run) or run.server.store, and what the calling screen shows. Several tests finish a
 * screen and open it again, so what is shown has to be loaded anew.
 */
package com.bu54.profile;

import static com.bu54.AppRun.answer;
import static com.bu54.AppRun.pickFromGallery;
import static com.bu54.AppRun.tapText;
import static com.bu54.AppRun.text;
import static com.bu54.AppRun.toastOfClick;
import static com.bu54.AppRun.type;
import static com.bu54.AppRun.waitForToast;
import static com.bu54.AppRun.waitUntilLoaded;
import static com.bu54.profile.ProfileSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.AppRun;
import com.bu54.MainActivity;
import com.bu54.SettingActivity;
import com.bu54.TeacherCenterListActivity;
import com.bu54.TeacherIndividualCenterActivity;
import com.bu54.db.MetaDbManager;
import com.bu54.util.GlobalCache;
import com.bu54.util.UtilSharedPreference;
import com.shiquanshimei.R;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The profile centre's jobs from the start, as teacher 13800000001. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends AppRun.RunPerTest {

	/** Tips from the stored profile, avatar and background through crop and upload, the QR code. */
	@Test
	public void centreShowsTipsChangesPicturesAndTheQrCode() throws Exception {
		MainActivity main = mine(run);
		TeacherCenterListActivity centre = centre(main);
		// The seed profile has every basic field but no tags, no guarantees and no teaching results.
		assertEquals(View.GONE, centre.findViewById(R.id.redtip_base).getVisibility());
		assertEquals(View.VISIBLE, centre.findViewById(R.id.redtip_tag).getVisibility());
		assertEquals(View.VISIBLE, centre.findViewById(R.id.redtip_protect).getVisibility());
		// Unlike the three tips above, this one is polled until shown, so a tip made visible after
		// the screen opens still passes.
		AppRun.waitUntilShown("the results tip", centre, R.id.redtip_jxcg);

		// Avatar and background use different picture sizes, 300×400 and 640×480, and each is
		// confirmed by its own toast before the next change starts.
		changePicture(centre, R.id.imagev_portrait, AppRun.jpeg("photo", 300, 400));
		waitForToast("修改头像成功");
		changePicture(centre, R.id.imagev_portrait_bg, AppRun.jpeg("photo", 640, 480));
		waitForToast("修改生活照成功");
		// Each upload is found in the store's uploads table by its certType; both must belong to
		// user 10001, and the account in GlobalCache must hold the avatar's stored path, so the
		// local cache follows the upload.
		JSONObject avatar = run.server.store.first("uploads", "certType", "avatar");
		JSONObject background = run.server.store.first("uploads", "certType", "backgroundImg");
		assertEquals(10001, avatar.getInt("user_id"));
		assertEquals(10001, background.getInt("user_id"));
		assertEquals(avatar.getString("path"), GlobalCache.getInstance().getAccount().getAvatar());

		// The centre is finished and a new one opened, so both pictures are loaded again and
		// checked against the files the store kept under the uploaded paths.
		centre.finish();
		TeacherCenterListActivity again = centre(main);
		waitShows((ImageView) again.findViewById(R.id.imagev_portrait),
				run.server.store.files.get(avatar.getString("path")));
		waitShows((ImageView) again.findViewById(R.id.imagev_portrait_bg),
				run.server.store.files.get(background.getString("path")));
		AppRun.click(again, R.id.layout_2code);
		AlertDialog code = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(code.isShowing());
		waitShows((ImageView) code.findViewById(R.id.iamgeview_2code),
				run.server.store.files.get("qrcode/teacher/10001.jpg"));
		code.dismiss();
		assertEquals("设置", text(again, R.id.ab_standard_right_tv));
		AppRun.clickAndFollow(again, R.id.ab_standard_rightlay, SettingActivity.class);
	}

	/** The full centre's basic info: name, teaching age, grade and subject, a mobile changed by SMS code. */
	@Test
	public void basicInfoIsSavedAndShownOnReturn() throws Exception {
		TeacherIndividualCenterActivity centre = individual(centre(mine(run)));
		assertEquals("王明", text(centre, R.id.tv_teacher_name));
		assertEquals("设置", text(centre, R.id.ab_standard_right_tv));
		// The birth date is read before editing so the save can be checked not to shift it.
		long birth = teacher(run).getLong("birthdate");
		tapText(centre, "基本信息");
		answer(centre, editor -> {
			assertEquals("王明", text(editor, R.id.tv_teacher_name));
			// The right action-bar button is pressed once before any typing and again at the end
			// to save; the test relies on that order.
			AppRun.click(editor, R.id.ab_standard_rightlay);
			type(editor, R.id.tv_teacher_name, "王明远");
			type(editor, R.id.tv_teacher_teachage, "9");
			AppRun.click(editor, R.id.tv_teacher_grade);
			// Confirming the grade picker without touching it still changes the stored grade away
			// from the seed value 200102,200303, as asserted once the editor has closed.
			answer(editor, picker -> AppRun.click(picker, R.id.button_confirm));
			AppRun.click(editor, R.id.tv_teacher_mobile);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) dialog.findViewById(R.id.view_mobilenum)).setText("13700000009");
			dialog.findViewById(R.id.button_get_code).performClick();
			waitForToast("获取验证码成功");
			((EditText) dialog.findViewById(R.id.view_vertify_code)).setText(
					run.smsCodeSentTo("13700000009"));
			dialog.findViewById(R.id.button_confirm).performClick();
			waitForToast("手机号验证成功");
			assertEquals("13700000009", text(editor, R.id.tv_teacher_mobile));
			AppRun.click(editor, R.id.ab_standard_rightlay);
			waitForToast("修改成功");
			AppRun.click(editor, R.id.ab_standard_leftlay);
		});
		JSONObject saved = teacher(run);
		MetaDbManager db = MetaDbManager.getInstance(centre);
		assertEquals("王明远", saved.getString("cName"));
		// The teaching age typed as 9 is stored as techRangeId 9 and shown below as 9年.
		assertEquals(9, saved.getInt("techRangeId"));
		assertEquals("13700000009", saved.getString("priMobile"));
		assertNotEquals("200102,200303", saved.getString("grade"));
		// Birth dates are compared as yyyy-MM-dd text, so only the calendar day has to survive the
		// save; a changed time of day still passes.
		assertEquals(DateFormat.format("yyyy-MM-dd", birth), DateFormat.format("yyyy-MM-dd", saved.getLong("birthdate")));
		assertEquals("王明远", text(centre, R.id.tv_teacher_name));
		assertEquals("13700000009", text(centre, R.id.tv_teacher_mobile));
		assertEquals("9年", text(centre, R.id.tv_teach_age));
		// The grade line is rebuilt from the saved codes through MetaDbManager's name lookups
		// joined by two spaces, so it follows whatever grade the picker chose.
		assertEquals(db.getGradeName(saved.getInt("grade")) + "  " + db.getSubjectName(saved.getString("subject")),
				text(centre, R.id.tv_teacher_grade));
	}

	/** The famous-teacher tag picked in the grid is saved and shown when the editor opens again. */
	@Test
	public void famousTagPickedIsSavedAndShown() throws Exception {
		TeacherCenterListActivity centre = centre(mine(run));
		AppRun.click(centre, R.id.layout_base);
		answer(centre, editor -> {
			assertEquals("中考名师", text(editor, R.id.tv_teacher_tag));
			AppRun.click(editor, R.id.ab_standard_rightlay);
			AppRun.click(editor, R.id.tv_teacher_tag);
			answer(editor, tags -> {
				GridView grid = (GridView) tags.findViewById(R.id.gridview);
				// Grid items are maps read by their text key; the item labelled 高考名师 is clicked
				// through the child view at the same index.
				for (int i = 0; i < grid.getCount(); i++) {
					if ("高考名师".equals(((Map<?, ?>) grid.getItemAtPosition(i)).get("text"))) {
						grid.performItemClick(grid.getChildAt(i), i, i);
					}
				}
				AppRun.click(tags, R.id.ab_standard_rightlay);
			});
			assertEquals("高考名师", text(editor, R.id.tv_teacher_tag));
			AppRun.click(editor, R.id.ab_standard_rightlay);
			waitForToast("修改成功");
			AppRun.click(editor, R.id.ab_standard_leftlay);
		});
		// The tag is checked in the store, then the editor is opened a second time to show it is
		// read back from there.
		assertEquals("高考名师", teacher(run).getString("famous_tag"));
		AppRun.click(centre, R.id.layout_base);
		answer(centre, editor -> {
			assertEquals("高考名师", text(editor, R.id.tv_teacher_tag));
			editor.finish();
		});
	}

	/** Introduction, "other" info and a teaching experience: added, shown on opening, edited, deleted. */
	@Test
	public void introductionOtherInfoAndExperienceAreKept() throws Exception {
		MainActivity main = mine(run);
		TeacherIndividualCenterActivity centre = individual(centre(main));
		tapText(centre, "老师介绍");
		answer(centre, intro -> {
			type(intro, R.id.edit_teacher_inroduction, "十年初中数学教学经验");
			AppRun.click(intro, R.id.ab_standard_rightlay);
		});
		// The introduction is stored as adContent and shown on the full centre as soon as the
		// editor closes, with no reopening.
		assertEquals("十年初中数学教学经验", text(centre, R.id.tv_teacher_introduction));
		assertEquals("十年初中数学教学经验", teacher(run).getString("adContent"));
		tapText(centre, "其它");
		answer(centre, other -> {
			type(other, R.id.edit_teacher_inroduction, "周末可上门");
			AppRun.click(other, R.id.ab_standard_rightlay);
			// The "other" editor answers a first save with 添加成功 and a later one with 修改成功, as the
			// second edit below expects.
			waitForToast("添加成功");
		});
		assertEquals("周末可上门", text(centre, R.id.tv_teacher_other));

		tapText(centre, "从业经历");
		// getNextStartedActivityForResult removes the pending start it returns, so the second tap
		// below yields a fresh intent to start.
		Activity list = AppRun.start(shadowOf(centre).getNextStartedActivityForResult().intent);
		AppRun.click(list, R.id.button);
		answer(list, job -> {
			// Months are zero-based here: 2010, 8, 1 is shown as 2010-09-01 and 2015, 6, 30 as
			// 2015-07-30, as the row assertion below shows.
			pickDate(job, R.id.edit_starttime, 2010, 8, 1);
			pickDate(job, R.id.edit_endtime, 2015, 6, 30);
			type(job, R.id.edit_content, "某中学数学教师");
			AppRun.click(job, R.id.ab_standard_rightlay);
		});
		// The first list is closed and a new one opened, so the row has to come from a fresh load
		// of the experiences.
		list.finish();
		tapText(centre, "从业经历");
		Activity opened = waitUntilLoaded(AppRun.start(shadowOf(centre).getNextStartedActivityForResult().intent));
		ListView rows = (ListView) opened.findViewById(R.id.listview);
		// The row count is polled because the list fills after the screen opens; exactly one
		// experience is expected.
		AppRun.waitFor("the experience", () -> rows.getCount() == 1);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("2010-09-01 至 2015-07-30", AppRun.text(row, R.id.textview_time));
		assertEquals("某中学数学教师", AppRun.text(row, R.id.textview_content));
		row.findViewById(R.id.textview_delete).performClick();
		AppRun.confirmLatestDialog();
		// Once the confirm dialog has been accepted, the count is polled until the row is gone.
		AppRun.waitFor("the deletion", () -> rows.getCount() == 0);

		centre.finish();
		TeacherIndividualCenterActivity again = individual(centre(main));
		AppRun.waitFor("the other info", () -> "周末可上门".equals(text(again, R.id.tv_teacher_other)));
		tapText(again, "其它");
		answer(again, other -> {
			assertEquals("周末可上门", text(other, R.id.edit_teacher_inroduction));
			type(other, R.id.edit_teacher_inroduction, "周末及寒暑假可上门");
			AppRun.click(other, R.id.ab_standard_rightlay);
			waitForToast("修改成功");
		});
		// The only experiences row left for 10001 is type 4 and holds the edited "other" text: the
		// teaching experience was deleted, and the edit changed the existing row instead of adding
		// another.
		List<JSONObject> entries = run.server.store.where("experiences", "user_id", "10001");
		assertEquals(1, entries.size());
		assertEquals("4", entries.get(0).getString("type"));
		assertEquals("周末及寒暑假可上门", entries.get(0).getString("content"));
	}

	/** Phone trusteeship on and off; a no-disturb range added, listed, switched off, edited and deleted. */
	@Test
	public void trusteeshipAndNoDisturbRanges() throws Exception {
		MainActivity main = mine(run);
		AppRun.click(main, R.id.button_setting);
		Activity settings = AppRun.next(main);
		AppRun.click(settings, R.id.setting_noDisturb);
		Activity screen = waitUntilLoaded(AppRun.next(settings));
		ListView list = (ListView) screen.findViewById(R.id.noDisturbTimeListView);
		// Turning trusteeship on hides the no-disturb list and stores status 1; turning it off
		// shows the list again and stores 0.
		AppRun.click(screen, R.id.switch_telPhoneTrusteeship);
		AppRun.waitFor("trusteeship on", () -> list.getVisibility() == View.GONE);
		assertEquals("1", run.server.store.first("trusteeship", "user_id", "10001").getString("status"));
		AppRun.click(screen, R.id.switch_telPhoneTrusteeship);
		AppRun.waitFor("trusteeship off", () -> list.getVisibility() == View.VISIBLE);
		assertEquals("0", run.server.store.first("trusteeship", "user_id", "10001").getString("status"));

		tapText(screen, "添加");
		answer(screen, add -> {
			// Two days are ticked, so one range becomes two stored rows while the screen shows
			// them as one group.
			tapText(add, "周一");
			tapText(add, "周三");
			// Start item 8 with end item 3 reads 14:00-16:00 in the row; the end is set after the
			// start because the end wheel's choices depend on the start.
			wheel(add, R.id.noditurb_startTime).setCurrentItem(8);
			wheel(add, R.id.noditurb_endTime).setCurrentItem(3);
			AppRun.click(add, R.id.ab_standard_rightlay);
		});
		// The adapter count 2 is the one grouped range plus the list's footer, and the store holds
		// one row per day, hence 2.
		AppRun.waitFor("the new range", () -> list.getAdapter().getCount() == 2);
		assertEquals("14:00-16:00|周一,周三|true", row(list, 0));
		// stored is fetched once and checked after each later change, so the test relies on the
		// store changing this same list in place.
		List<JSONObject> stored = run.server.store.table("noDisturbHours");
		assertEquals(2, stored.size());

		// One switch in the grouped row turns the range off for both days, so both stored rows get
		// status 0.
		list.getAdapter().getView(0, null, list).findViewById(R.id.switch_timeNoDisturb).performClick();
		AppRun.waitFor("the range off", () -> row(list, 0).endsWith("false"));
		assertEquals("0", stored.get(0).getString("status"));
		assertEquals("0", stored.get(1).getString("status"));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		answer(screen, edit -> {
			// The edit screen opens on the stored wheel positions and the off switch; moving the
			// end to item 7 gives 18:00, and the store still holding two rows shows that the edit
			// added none.
			assertEquals(8, wheel(edit, R.id.noditurb_startTime).getCurrentItem());
			assertEquals(3, wheel(edit, R.id.noditurb_endTime).getCurrentItem());
			assertTrue(!((CheckBox) edit.findViewById(R.id.switch_addNewDisturb)).isChecked());
			wheel(edit, R.id.noditurb_endTime).setCurrentItem(7);
			AppRun.click(edit, R.id.ab_standard_rightlay);
		});
		AppRun.waitFor("the edited range", () -> row(list, 0).equals("14:00-18:00|周一,周三|false"));
		assertEquals(2, stored.size());

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Deleting the group removes both days' rows, leaving only the footer in the adapter and
		// nothing in the store.
		answer(screen, edit -> AppRun.click(edit, R.id.delButton));
		AppRun.waitFor("the deletion", () -> list.getAdapter().getCount() == 1);
		assertEquals(0, stored.size());
	}

	/** Guarantees ticked in the centre's list, saved and shown; changed from the full centre, shown by name. */
	@Test
	public void guaranteesAreChosenAndShown() throws Exception {
		TeacherCenterListActivity centre = centre(mine(run));
		AppRun.click(centre, R.id.layout_protect);
		answer(centre, items -> {
			ListView list = (ListView) items.findViewById(R.id.listview);
			// The list offers three guarantees; ticking rows 0 and 2 stores the ids 1,3 and clears
			// the centre's guarantees tip.
			assertEquals(3, list.getCount());
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
			AppRun.click(items, R.id.ab_standard_rightlay);
		});
		assertEquals("1,3", teacher(run).getString("protection"));
		assertEquals(View.GONE, centre.findViewById(R.id.redtip_protect).getVisibility());

		TeacherIndividualCenterActivity full = individual(centre);
		LinearLayout shown = (LinearLayout) full.findViewById(R.id.layout_service);
		assertEquals(2, shown.getChildCount());
		tapText(full, "教师保障");
		answer(full, items -> {
			ListView list = (ListView) items.findViewById(R.id.listview);
			// Clicking row 0 again unticks guarantee 1 and clicking row 1 ticks 2, so 1,3 becomes
			// 2,3; the count stays 2, while the shown titles now belong to guarantees 2 and 3.
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
			AppRun.click(items, R.id.ab_standard_rightlay);
		});
		assertEquals("2,3", teacher(run).getString("protection"));
		assertEquals(2, shown.getChildCount());
		assertEquals("先行赔付", ((TextView) shown.getChildAt(0).findViewById(R.id.protection_item_title)).getText());
		assertEquals("随时退款", ((TextView) shown.getChildAt(1).findViewById(R.id.protection_item_title)).getText());
	}

	/**
	 * A teacher whose application was refused applies again from the timetable; the tips screen that ends
	 * the wizard asks for the missing introduction, then the missing tags, each through its editor.
	 */
	@Test
	public void tipsAskForTheMissingItemsEachThroughItsEditor() throws Exception {
		// Status 02 gives the refused application this test needs, and removing adContent leaves
		// the introduction for the tips screen to ask for.
		teacher(run).put("status", "02").remove("adContent");
		Activity timetable = waitUntilLoaded(AppRun.openTimetable(run.startAsSeedUser(TEACHER)));
		AppRun.click(timetable, R.id.button_release_subject);
		AppRun.confirmLatestDialog();
		Activity step1 = AppRun.next(timetable);
		changePicture(step1, R.id.top_image, AppRun.jpeg("photo", 640, 480));
		changePicture(step1, R.id.top_head, AppRun.jpeg("photo", 300, 400));
		AppRun.click(step1, R.id.course_click);
		answer(step1, city -> AppRun.click(city, R.id.button_mylocation_city));
		AppRun.click(step1, R.id.ab_standard_rightlay);
		Activity step2 = AppRun.next(step1);
		type(step2, R.id.edittext_indentify, "11010119800101001X");
		changePicture(step2, R.id.layout_idcard_pic_upload, AppRun.jpeg("photo", 500, 320));
		changePicture(step2, R.id.layout_teacard_pic_upload, AppRun.jpeg("photo", 500, 320));
		AppRun.click(step2, R.id.ab_standard_rightlay);
		Activity step3 = waitUntilLoaded(AppRun.next(step2));
		// Three teaching results are added one after another, each from a gallery picture through
		// its own add screen.
		for (int i = 0; i < 3; i++) {
			AppRun.click(step3, R.id.btn_add_eduction);
			answer(step3, add -> {
				pickFromGallery(add, AppRun.jpeg("photo", 480, 360));
				AppRun.click(add, R.id.ab_standard_rightlay);
			});
		}
		AppRun.waitFor("three results", () -> run.server.store.table("teachAchieveImgs").size() == 3);
		waitUntilLoaded(step3);
		// Step 3 checks the list its last reload brought, which may come after the store has all three.
		AppRun.waitFor("three rows",
				() -> ((ViewGroup) step3.findViewById(R.id.addview_education)).getChildCount() == 3);
		AppRun.click(step3, R.id.ab_standard_rightlay);
		Activity tips = waitUntilLoaded(AppRun.next(step3));

		// The tips screen will not finish and names the first missing item; the introduction is
		// asked for before the tags.
		assertEquals("请填写个人简介", toastOfClick(tips, R.id.ab_standard_rightlay));
		AppRun.click(tips, R.id.teacher_introduce);
		answer(tips, intro -> {
			type(intro, R.id.edit_teacher_inroduction, "初中数学，擅长几何");
			AppRun.click(intro, R.id.ab_standard_rightlay);
		});
		assertEquals("初中数学，擅长几何", text(tips, R.id.introduce));
		assertEquals("请填写个人标签", toastOfClick(tips, R.id.ab_standard_rightlay));
		AppRun.click(tips, R.id.teacher_tip);
		answer(tips, tags -> {
			GridView grid = (GridView) tags.findViewById(R.id.gridview);
			// The first two grid items are picked; they are stored joined by a comma in grid order
			// as 耐心细致,提分快 and shown as two views.
			grid.performItemClick(grid.getChildAt(0), 0, 0);
			grid.performItemClick(grid.getChildAt(1), 1, 1);
			AppRun.click(tags, R.id.ab_standard_rightlay);
		});
		assertEquals(2, ((LinearLayout) tips.findViewById(R.id.linear_teacher_evaluation)).getChildCount());
		assertEquals("耐心细致,提分快", teacher(run).getString("tag"));
		assertEquals("初中数学，擅长几何", teacher(run).getString("adContent"));
		// With both items filled, the finish button leads to MainActivity and leaves the dimiss
		// preference set to dimiss.
		AppRun.click(tips, R.id.ab_standard_rightlay);
		assertEquals(MainActivity.class, AppRun.next(tips).getClass());
		assertEquals("dimiss", UtilSharedPreference.getStringValue(tips, "dimiss"));
	}
}
