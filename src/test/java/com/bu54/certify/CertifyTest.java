package com.bu54.certify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.AppRun;
import com.bu54.AttachPicActivity;
import com.bu54.CertificateBigPicActivity;
import com.bu54.EducationalActivity;
import com.bu54.MainActivity;
import com.bu54.NoticeRegister;
import com.bu54.RegisterTeacherActivity;
import com.bu54.TeacherCenterListActivity;
import com.bu54.TeacherResultsListActivity;
import com.bu54.TeacherTipActivity;
import com.bu54.account.Screens;
import com.bu54.data.DataCenter;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.util.GlobalCache;
import com.shiquanshimei.R;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** From the start: the certification wizard, result pictures and texts, the picture viewer. */
@RunWith(RobolectricTestRunner.class)
public class CertifyTest extends AppRun.RunPerTest {

	private ActivityController<TeacherResultsListActivity> texts;

	@After
	public void tearDown() throws Exception {
		if (texts != null) {
			texts.pause().stop().destroy();
		}
	}

	/** A teacher who has just registered goes on from the notice through the four steps of the wizard, keeping her profile's address. */
	@Test
	public void newTeacherCertifiesFromTheRegistrationNotice() throws Exception {
		Screens account = new Screens(run);
		Activity register3 = account.registerUpToStep3(Screens.chooseRole(account.loginScreen(),
				R.id.dialog_custom_positive), "13700000008", "周老师");
		AppRun.type(register3, R.id.edittext_password, "abc123");
		AppRun.type(register3, R.id.edittext_password_once, "abc123");
		Activity notice = AppRun.clickAndFollow(register3, R.id.button_finish, NoticeRegister.class);
		JSONObject user = run.server.store.first("users", "user_account", "13700000008");
		JSONObject teacher = run.server.store.first("teachers", "userId", user.get("user_id"));
		// Her profile already holds an address, so she goes on without the map.
		teacher.put("displayAddr", "北京市海淀区");
		Activity step1 = AppRun.clickAndFollow(notice, R.id.btn_authenticate, RegisterTeacherActivity.class);
		AppRun.waitForText(step1, R.id.map_address, "北京市海淀区");

		Activity step3 = submit(step1, "周敏", "11010119900101123X");
		teacher = run.server.store.first("teachers", "userId", user.get("user_id"));
		assertEquals("00", teacher.getString("status"));
		assertEquals("北京市海淀区", teacher.getString("lectureAddr"));
		assertEquals("周敏", teacher.getString("cName"));
		assertEquals("F", user.getString("gender"));
		assertEquals("F", teacher.getString("gender"));
		assertEquals("11010119900101123X", teacher.getString("idCardNo"));
		assertEquals("奥数名师", teacher.getString("famous_tag"));
		assertEquals(5, teacher.getInt("techRangeId"));
		JSONArray certificates = teacher.getJSONArray("picList");
		assertEquals(2, certificates.length());
		assertEquals(upload("idpicpath"), certificates.getJSONObject(0).getString("annex"));
		assertEquals(upload("teachercertpicpath"), certificates.getJSONObject(1).getString("annex"));
		assertEquals(upload("avatar"), teacher.getString("avatar"));
		assertEquals(upload("backgroundImg"), teacher.getString("backgroundImg"));
		TeacherDetail shown = GlobalCache.getInstance().getAccount().getTeacherDetail();
		assertEquals("00", shown.getStatus());
		assertEquals("周敏", shown.getcName());
		assertEquals(2, GlobalCache.getInstance().getAccount().getRole());

		for (String caption : new String[] { "中考数学满分", "奥赛一等奖", "" }) {
			AppRun.click(step3, R.id.btn_add_eduction);
			AppRun.answer(step3, addResult(caption));
		}
		AppRun.waitFor("three rows", () -> rows(step3).getChildCount() == 3);
		assertEquals(3, run.server.store.where("teachAchieveImgs", "user_id", user.get("user_id")).size());
		AppRun.click(step3, R.id.ab_standard_rightlay);
		assertEquals(TeacherTipActivity.class, AppRun.next(step3).getClass());
		assertEquals(3, GlobalCache.getInstance().getAccount().getAchievenum());

		// On the next start her mine tab shows, with a new teacher's score (0, shown as 10).
		run.endProcess();
		MainActivity main = AppRun.next(run.launch(), MainActivity.class);
		AppRun.waitFor("her login", () -> GlobalCache.getInstance().getAccount() != null
				&& GlobalCache.getInstance().getAccount().getTeacherDetail() != null);
		AppRun.click(main, R.id.radiobutton_mine);
		assertEquals("10", AppRun.text(main, R.id.tv_pingjia_num));
	}

	/** A teacher adds a result picture from the profile centre and deletes it, then the same with a text. */
	@Test
	public void teacherAddsListsAndDeletesResultPicturesAndTexts() throws Exception {
		Activity results = resultPictures();
		assertEquals(View.VISIBLE, results.findViewById(R.id.notice_linearLayout).getVisibility());
		AppRun.click(results, R.id.ab_standard_rightlay);
		AppRun.answer(results, addResult("市级优秀教师"));
		AppRun.waitFor("the row", () -> rows(results).getChildCount() == 1);
		assertEquals("市级优秀教师", ((TextView) rows(results).getChildAt(0).findViewById(R.id.text_content)).getText());
		assertEquals(View.GONE, results.findViewById(R.id.notice_linearLayout).getVisibility());
		assertEquals(1, run.server.store.where("teachAchieveImgs", "user_id", 10001).size());

		rows(results).getChildAt(0).findViewById(R.id.layout_delete).performClick();
		AppRun.confirmLatestDialog();
		AppRun.waitForToast("删除成功");
		AppRun.waitFor("the last row to go", () -> rows(results).getChildCount() == 0);
		assertEquals(View.VISIBLE, results.findViewById(R.id.notice_linearLayout).getVisibility());
		assertEquals(0, run.server.store.where("teachAchieveImgs", "user_id", 10001).size());

		// The text results' list (see the report: nothing in the app starts it).
		texts = Robolectric.buildActivity(TeacherResultsListActivity.class).setup();
		TeacherResultsListActivity list = texts.get();
		AppRun.click(list, R.id.button);
		texts.pause().stop();
		AppRun.answer(list, add -> {
			AppRun.type(add, R.id.edit_time, "2026-06-20");
			AppRun.type(add, R.id.edit_title, "中考数学辅导");
			AppRun.type(add, R.id.edit_content, "所带学生中考数学平均提高20分");
			AppRun.click(add, R.id.ab_standard_rightlay);
		});
		texts.restart().start().resume();
		assertEquals(1, ((ListView) list.findViewById(R.id.listview)).getAdapter().getCount());
		// Opened again in a later run of the app (nothing cached): the list loads the teacher's results.
		texts.pause().stop().destroy();
		DataCenter.getInstance().setTeachResultList(null);
		texts = Robolectric.buildActivity(TeacherResultsListActivity.class).setup();
		final ListView rows = (ListView) texts.get().findViewById(R.id.listview);
		AppRun.waitFor("the saved text", () -> rows.getAdapter().getCount() == 1);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("中考数学辅导", ((TextView) row.findViewById(R.id.textview_title)).getText());
		assertEquals("2026-06-20", ((TextView) row.findViewById(R.id.textview_time)).getText());
		assertEquals("3", run.server.store.first("experiences", "user_id", "10001").getString("type"));

		row.findViewById(R.id.textview_delete).performClick();
		AppRun.confirmLatestDialog();
		AppRun.waitFor("the last text to go", () -> rows.getAdapter().getCount() == 0);
		assertEquals(0, run.server.store.where("experiences", "user_id", "10001").size());
	}

	/** A result picture tapped in the list opens full screen with its caption, then pages to the others. */
	@Test
	public void resultPictureOpensFullScreenWithItsTitle() throws Exception {
		Activity results = resultPictures();
		AppRun.click(results, R.id.ab_standard_rightlay);
		AppRun.answer(results, addResult("一等奖证书"));
		AppRun.click(results, R.id.ab_standard_rightlay);
		AppRun.answer(results, addResult("优秀教师证书", AppRun.jpeg("wide", 800, 400)));
		AppRun.waitFor("two rows", () -> rows(results).getChildCount() == 2);

		rows(results).getChildAt(1).performClick();
		final Activity viewer = AppRun.next(results);
		assertEquals(CertificateBigPicActivity.class, viewer.getClass());
		assertEquals("教学成果", AppRun.text(viewer, R.id.ab_standard_title_tv));
		assertEquals("2/2", AppRun.text(viewer, R.id.pic_tv_pic_index));
		assertEquals("优秀教师证书", AppRun.text(viewer, R.id.pic_tv_pic_title));
		final ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewpager_pics);
		assertEquals(1, pager.getCurrentItem());
		AppRun.waitFor("the wide picture", () -> shows(pager, 2.0));

		pager.setCurrentItem(0);
		assertEquals("1/2", AppRun.text(viewer, R.id.pic_tv_pic_index));
		assertEquals("一等奖证书", AppRun.text(viewer, R.id.pic_tv_pic_title));
		AppRun.click(viewer, R.id.ab_standard_leftlay);
		assertTrue(viewer.isFinishing());
	}

	/** Step 1 and 2 of the wizard filled in as the teacher does; the submit leads to step 3, which it returns. */
	static Activity submit(Activity step1, String name, String idCard) throws Exception {
		fillStep1(step1, null);
		Activity step2 = AppRun.clickAndFollow(step1, R.id.ab_standard_rightlay, AttachPicActivity.class);
		assertEquals(step2, fillStep2(step2, name, idCard, null));
		return AppRun.clickAndFollow(step2, R.id.ab_standard_rightlay, EducationalActivity.class);
	}

	/** A check of the wizard: "下一步" shows this toast. */
	interface Check {
		void next(String toast) throws Exception;
	}

	/**
	 * Step 1: life photo, head photo, teaching age, grade and subject, city, address, famous tag, each through its
	 * screen. Before each, the check (if any) sees the toast "下一步" shows while that part is missing.
	 */
	static void fillStep1(final Activity step1, Check check) throws Exception {
		check = check != null ? check : toast -> { };
		check.next("请上传生活照");
		AppRun.click(step1, R.id.top_image);
		Pictures.pickAndCrop(step1, AppRun.jpeg("life", 640, 480), R.id.top_image);
		check.next("请上传头像");
		AppRun.click(step1, R.id.top_head);
		Pictures.pickAndCrop(step1, AppRun.jpeg("head", 300, 400), R.id.top_head);
		check.next("请填写教龄");
		AppRun.type(step1, R.id.teach_level, "0");
		check.next("教龄必须大于0");
		AppRun.type(step1, R.id.teach_level, "5");
		check.next("请选择所授课程");
		AppRun.click(step1, R.id.teach_couser);
		AppRun.answer(step1, picker -> AppRun.click(picker, R.id.button_confirm));
		check.next("请选择所在城市");
		AppRun.click(step1, R.id.course_click);
		AppRun.answer(step1, city -> AppRun.click(city, R.id.button_mylocation_city));
		if (AppRun.text(step1, R.id.map_address).isEmpty()) {
			check.next("选择上课地点");
			AppRun.click(step1, R.id.teach_address);
			AppRun.answer(step1, map -> {
				AppRun.type(map, R.id.edittext_content_detail, "3号楼");
				AppRun.click(map, R.id.buttonok);
			});
		}
		check.next("请填写名师标签");
		AppRun.click(step1, R.id.teach_lable);
		AppRun.answer(step1, tags -> {
			AppRun.type(tags, R.id.edittext_content, "奥数名师");
			AppRun.click(tags, R.id.ab_standard_rightlay);
		});
	}

	/** Step 2: name, ID number, the ID card and teacher card pictures; the check as in step 1. */
	static Activity fillStep2(Activity step2, String name, String idCard, Check check) throws Exception {
		if (check != null) {
			AppRun.type(step2, R.id.teach_name, "");
			check.next("请填写真实姓名");
		}
		AppRun.type(step2, R.id.teach_name, name);
		if (check != null) {
			check.next("请输入身份证号码");
			AppRun.type(step2, R.id.edittext_indentify, "1101011990");
			check.next("请输入正确的身份证号码");
		}
		AppRun.type(step2, R.id.edittext_indentify, idCard);
		if (check != null) {
			check.next("请上传身份证照片");
		}
		AppRun.click(step2, R.id.layout_idcard_pic_upload);
		Pictures.pickAndCrop(step2, AppRun.jpeg("idcard", 500, 320), R.id.imageview_indentify);
		if (check != null) {
			check.next("请上传教师资格证");
		}
		AppRun.click(step2, R.id.layout_teacard_pic_upload);
		Pictures.pickAndCrop(step2, AppRun.jpeg("teacard", 500, 320), R.id.imageview_teacard);
		return step2;
	}

	/** The add-result screen: the gallery opens at once; a photo picked, the caption typed, "完成". */
	static AppRun.Step addResult(String caption) throws Exception {
		return addResult(caption, AppRun.jpeg("result", 480, 360));
	}

	static AppRun.Step addResult(final String caption, final File photo) {
		return add -> {
			AppRun.pickFromGallery(add, photo);
			AppRun.type(add, R.id.edit_comment, caption);
			AppRun.click(add, R.id.ab_standard_rightlay);
		};
	}

	/** Teacher 王老师 opens the mine tab, his profile centre, then its "教学成果" row. */
	private Activity resultPictures() throws Exception {
		Activity centre = AppRun.clickAndFollow(run.startOnMineTab("13800000001"), R.id.layout_info,
				TeacherCenterListActivity.class);
		Activity results = AppRun.clickAndFollow(centre, R.id.layout_jxcg, EducationalActivity.class);
		assertEquals("教学成果", AppRun.text(results, R.id.ab_standard_title_tv));
		return results;
	}

	/** The path of the latest upload of that kind. */
	private String upload(String certType) {
		List<JSONObject> uploads = run.server.store.where("uploads", "certType", certType);
		return uploads.get(uploads.size() - 1).optString("path");
	}

	private static LinearLayout rows(Activity results) {
		return (LinearLayout) results.findViewById(R.id.addview_education);
	}

	/** Whether a page of the pager shows a picture of that width/height ratio. */
	private static boolean shows(ViewPager pager, double ratio) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			Drawable shown = ((ImageView) pager.getChildAt(i)).getDrawable();
			if (shown instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
				if (Math.abs(bitmap.getWidth() - ratio * bitmap.getHeight()) <= 2) {
					return true;
				}
			}
		}
		return false;
	}
}
