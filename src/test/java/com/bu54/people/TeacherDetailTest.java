/*
 * Exercises the teacher detail screen from several entry points: the student's teachers list, a
 * link, the home list and, for a teacher, her profile centre. Most steps click past the app's
 * quick-click guard, then wait for a toast, a text or an exact list count. They then check what
 * reached the stub server's store, or which intent the screen started. Some steps change the store
 * while a screen is open, adding a trusteeship row or twenty ratings, so that the next request
 * sees the new data. Two tests replace run with a fresh AppRun partway through to act as a second
 * user.
 */
package com.bu54.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bu54.AboutClassActivity;
import com.bu54.AppRun;
import com.bu54.BuyHoursActivity;
import com.bu54.LoginActivity;
import com.bu54.MainActivity;
import com.bu54.MyTeacherActivity;
import com.bu54.TeacherCenterListActivity;
import com.bu54.TeacherDeatailActivity;
import com.bu54.TeacherEvaluationActivity;
import com.bu54.TeacherIntroductActivity;
import com.bu54.TeacherIntroductionEditActivity;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.util.GlobalCache;
import com.bu54.util.ShareDialogActivity;
import com.bu54.util.WeekDate;
import com.shiquanshimei.R;

import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The teacher detail, from a list, with follow, ratings and the buy button. */
@RunWith(RobolectricTestRunner.class)
public class TeacherDetailTest extends AppRun.RunPerTest {

	/** 小刚 opens his teacher 王老师, follows her (she shows among his follows), unfollows, reads her ratings, books. */
	@Test
	public void detailFollowRatingsAndBuy() throws Exception {
		MainActivity main = run.startOnMineTab(People.XIAOGANG);
		AppRun.click(main, R.id.layout_stu_teahers);
		MyTeacherActivity mine = AppRun.next(main, MyTeacherActivity.class);
		// 小刚 has two teachers in his list; row 0 is 王老师.
		shadowOf(People.rows((ListView) mine.findViewById(R.id.lv_my_teacher), 2)).performItemClick(0);
		TeacherDeatailActivity detail = AppRun.next(mine, TeacherDeatailActivity.class);
		AppRun.waitForText(detail, R.id.textview_username, "王老师");
		assertEquals("￥150起", AppRun.text(detail, R.id.textview_price));
		// Her follower count before he follows her.
		AppRun.waitForText(detail, R.id.text_focusoncount, "1");
		AppRun.waitForText(detail, R.id.attention_text, "关注");

		// Following raises the count from 1 to 2 and puts her into his follows list, reached from
		// the messages tab's right action button.
		AppRun.clickPastQuickClickGuard(detail, R.id.linear_attention);
		AppRun.waitForToast("关注成功");
		assertEquals("2", AppRun.text(detail, R.id.text_focusoncount));
		AppRun.click(main, R.id.rl_radiobutton_contacts);
		AppRun.click(main, R.id.actionbar_right1);
		ListView follows = People.rows((ListView) main.findViewById(R.id.listview_follow_teachers), 1);
		assertEquals("王老师", AppRun.text(People.row(follows, 0), R.id.textview_username));

		// Unfollowing takes the count back to 1. Clicking the follows button again reloads the
		// same list, which is now empty.
		AppRun.clickPastQuickClickGuard(detail, R.id.linear_attention);
		AppRun.waitForToast("取消关注成功");
		assertEquals("1", AppRun.text(detail, R.id.text_focusoncount));
		AppRun.click(main, R.id.actionbar_right1);
		People.rows(follows, 0);

		AppRun.click(detail, R.id.student_comment);
		// The two seeded ratings, 小刚's first.
		ListView ratings = People.rows((ListView) detail.findViewById(R.id.ac_commont_teacher), 2);
		assertEquals("小刚", AppRun.text(People.row(ratings, 0), R.id.text_title));
		assertEquals("很有耐心。", AppRun.text(People.row(ratings, 1), R.id.text_content));

		AppRun.clickPastQuickClickGuard(detail, R.id.createOrder);
		BuyHoursActivity buy = AppRun.next(detail, BuyHoursActivity.class);
		// The buy screen gets the teacher id as an int extra and the loaded detail as a
		// Serializable extra.
		assertEquals(10001, buy.getIntent().getIntExtra("teacherId", 0));
		assertEquals("王老师", ((TeacherDetail) buy.getIntent().getSerializableExtra("teacher_detail")).getNickname());
		// The buy screen's right action-bar button opens booking and passes the same detail on.
		AppRun.click(buy, R.id.ab_standard_rightlay);
		Intent book = AppRun.started(buy);
		assertEquals(AboutClassActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("王老师", ((TeacherDetail) book.getSerializableExtra("teacher_detail")).getNickname());
	}

	/** Calls (waiting, or the hotline while she is in trusteeship), share, the other tabs, two pages of ratings. */
	@Test
	public void callShareTimetableAndIntroduction() throws Exception {
		run.startAsSeedUser(People.XIAOGANG);
		TeacherDeatailActivity detail = AppRun.teacherDetailFromLink("10001");
		AppRun.clickPastQuickClickGuard(detail, R.id.linear_tel);
		// The call is confirmed first; the confirmation records one row in the calls table with
		// both phones.
		assertEquals("老师将通过 4000000000 转拨到您绑定的 139****0001 手机号码，请注意接听。", AppRun.confirmLatestDialog());
		AppRun.waitForToast("呼叫等待");
		assertEquals("{\"teacherUserId\":\"10001\",\"calledPhone\":\"13800000001\",\"callingPhone\":\"13900000001\"}",
				run.server.store.table("calls").get(0).toString());
		// A trusteeship row for 10001 with status "1" makes the next call offer the hotline
		// instead of calling her.
		run.server.store.table("trusteeship").add(new JSONObject().put("user_id", 10001).put("status", "1"));
		AppRun.clickPastQuickClickGuard(detail, R.id.linear_tel);
		// The first dialog is kept so that the wait can tell when the hotline offer has replaced
		// it.
		final Dialog asked = ShadowDialog.getLatestDialog();
		AppRun.confirmLatestDialog();
		AppRun.waitFor("the hotline offer", () -> ShadowDialog.getLatestDialog() != asked);
		assertEquals("老师暂不方便接听电话，为您呼叫教学顾问？", AppRun.confirmLatestDialog());
		assertEquals("tel:400-555-0100", AppRun.started(detail).getData().toString());

		AppRun.clickPastQuickClickGuard(detail, R.id.ab_standard_rightlay);
		Activity share = AppRun.next(detail, ShareDialogActivity.class);
		// The share link is built on the stub server's base address and carries her teacher id.
		assertEquals(run.server.base() + "/wap/do/teacher/detail/?teacher_id=10001",
				share.getIntent().getStringExtra("redirectUrl"));
		AppRun.click(share, R.id.button_share_weixin);
		// The share button starts an intent carrying the shared intent in EXTRA_INTENT. Its text
		// is her name, a title line with her summary, and the share link.
		Intent sent = AppRun.started(share).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("王老师\n中考名师 初中数学，八年教学经验，擅长几何。\n" + share.getIntent().getStringExtra("redirectUrl"),
				sent.getStringExtra(Intent.EXTRA_TEXT));

		AppRun.click(detail, R.id.Curriculum_teacher);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.subject_Linear).getVisibility());
		ViewPager weeks = (ViewPager) detail.findViewById(R.id.viewpager_weekviews);
		// The week pager fills only after the timetable reply arrives.
		AppRun.waitFor("the timetable", () -> weeks.getAdapter().getCount() > 0);
		// Twenty more ratings from 小丽 on top of the two seeded ones, so the ratings tab must load
		// 2 + 20 = 22 rows.
		for (int i = 0; i < 20; i++) {
			run.server.store.table("snratings").add(new JSONObject().put("SN_rid", "8" + i).put("user_id", 10001)
					.put("create_user_id", 20002).put("avg_score", "6").put("msg_content", "第" + i + "课"));
		}
		AppRun.click(detail, R.id.student_comment);
		People.rows((ListView) detail.findViewById(R.id.ac_commont_teacher), 22);
		AppRun.click(detail, R.id.teacher_detail);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.teacher_relative).getVisibility());
		// The introduction tab's web view loads a page that carries her user id, the current token
		// and fromid=android.
		assertEquals(run.server.base() + "/api/api/teacher/detail?userId=10001&token="
				+ GlobalCache.getInstance().getToken() + "&fromid=android",
				shadowOf((WebView) detail.findViewById(R.id.webView_teacherInfo)).getLastLoadedUrl());
	}

	/** 吴老师 has no course: her detail, opened from the home list, shows this week's timetable empty. */
	@Test
	public void teacherWithoutCourseShowsAnEmptyTimetable() throws Exception {
		MainActivity main = run.startAsSeedUser(People.XIAOGANG);
		LinearLayout teachers = (LinearLayout) main.findViewById(R.id.index_layout_teachers);
		// Six teachers on the home list. The one whose name starts with 吴老师 is clicked; only the
		// first characters are compared.
		AppRun.waitFor("the home list's teachers", () -> teachers.getChildCount() == 6);
		for (int i = 0; i < teachers.getChildCount(); i++) {
			if (AppRun.text(teachers.getChildAt(i), R.id.textview_teacher_name).startsWith("吴老师")) {
				teachers.getChildAt(i).performClick();
			}
		}
		TeacherDeatailActivity detail = AppRun.next(main, TeacherDeatailActivity.class);
		AppRun.waitForText(detail, R.id.textview_username, "吴老师");
		// Waits for the detail to finish loading before the timetable tab is opened.
		AppRun.waitUntilLoaded(detail);
		AppRun.click(detail, R.id.Curriculum_teacher);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.subject_Linear).getVisibility());
		// With no course, the timetable shows the current week, starting from this Monday.
		assertEquals(WeekDate.getDateDurationText(WeekDate.getMonday(new Date())), AppRun.text(detail, R.id.textview_date));
		// The tapped timetable cell yields nothing, because she has no lessons.
		assertNull(AppRun.tapTimetableLesson(detail, 1, 9));
	}

	/** Someone logged out who follows is sent to log in; a teacher may not book. */
	@Test
	public void guestsLogInToFollowAndTeachersCannotBook() throws Exception {
		People.startLoggedOut(run);
		TeacherDeatailActivity detail = AppRun.teacherDetailFromLink("10002");
		AppRun.clickPastQuickClickGuard(detail, R.id.linear_attention);
		AppRun.next(detail, LoginActivity.class);
		// The guest's follow tap opens login and writes no follows row for 10002.
		assertEquals(0, run.server.store.where("follows", "userId", 10002).size());
		run.stop();

		run = new AppRun();
		// Logged in as 王老师, a teacher, who opens another teacher's detail.
		run.startAsSeedUser(People.WANG);
		detail = AppRun.teacherDetailFromLink("10002");
		AppRun.clickPastQuickClickGuard(detail, R.id.createOrder);
		AppRun.waitForToast("您现在已是老师，不能约课哦！如需约课请重新注册学生账户！");
		// The refusal is only a toast: the buy button starts no screen.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	/** 王老师's tags need one at least; her new tags and introduction both go back to her centre. */
	@Test
	public void tagsAndIntroductionReachTheCentre() throws Exception {
		MainActivity main = run.startOnMineTab(People.WANG);
		AppRun.click(main, R.id.layout_info);
		final Activity centre = AppRun.next(main, TeacherCenterListActivity.class);
		// The tag row is clicked inside the wait until it starts a screen, since it does so only
		// once her profile has loaded.
		AppRun.waitFor("her profile", () -> {
			AppRun.click(centre, R.id.layout_tag);
			return shadowOf(centre).peekNextStartedActivity() != null;
		});
		TeacherIntroductActivity intro = AppRun.next(centre, TeacherIntroductActivity.class);
		AppRun.click(intro, R.id.btn_evaluation);
		TeacherEvaluationActivity tags = AppRun.next(intro, TeacherEvaluationActivity.class);
		AppRun.click(tags, R.id.ab_standard_rightlay);
		// Saving with no tag chosen is refused.
		AppRun.waitForToast("标签不能为空");
		GridView grid = (GridView) tags.findViewById(R.id.gridview);
		shadowOf(grid).performItemClick(0);
		shadowOf(grid).performItemClick(1);
		AppRun.click(tags, R.id.ab_standard_rightlay);
		// The tags screen finishes once the save succeeds. Handing its result back puts the two
		// chosen tags into the introduction screen.
		AppRun.waitFor("the tags saved", () -> tags.isFinishing());
		AppRun.returnResult(intro, tags);
		assertEquals(2, ((ViewGroup) intro.findViewById(R.id.linear_teacher_evaluation)).getChildCount());

		AppRun.click(intro, R.id.btn_basicinfo);
		Activity edit = AppRun.next(intro, TeacherIntroductionEditActivity.class);
		((EditText) edit.findViewById(R.id.edit_teacher_inroduction)).setText("十年教龄，擅长中考几何。");
		AppRun.click(edit, R.id.ab_standard_rightlay);
		AppRun.waitFor("the introduction saved", () -> edit.isFinishing());
		AppRun.returnResult(intro, edit);
		// The introduction screen's own result carries both changes: the tags joined by a comma,
		// and the new introduction text.
		Intent result = shadowOf(intro).getResultIntent();
		assertEquals("耐心细致,提分快|十年教龄，擅长中考几何。", result.getStringExtra("tag") + "|"
				+ result.getStringExtra("introduction"));
	}
}
