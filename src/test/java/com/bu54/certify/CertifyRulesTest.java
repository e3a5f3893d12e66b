/*
 * Three Robolectric tests, each with a fresh app run and its in-process server, check the rules
 * that certification, its results and the picture viewer rest on, judging mostly by the rows the
 * server's store holds afterwards. The wizard test points GlobalCache's static upload address at
 * the server's "/down/" path to make uploads fail, then puts the saved address back, so that every
 * later upload in the same test succeeds. The scaling test calls UploadUtil's decoders directly
 * with generated JPEGs and bitmaps. The viewer test hands certificates over through DataCenter
 * before building the viewer.
 */
package com.bu54.certify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bu54.AppRun;
import com.bu54.AttachPicActivity;
import com.bu54.CertificateBigPicActivity;
import com.bu54.MainActivity;
import com.bu54.NewCropActivity;
import com.bu54.RegisterTeacherActivity;
import com.bu54.bean.UploadImageBean;
import com.bu54.data.DataCenter;
import com.bu54.net.vo.TeachCertificationVO;
import com.bu54.util.GlobalCache;
import com.bu54.util.UploadUtil;
import com.shiquanshimei.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules certification, results and the viewer rest on: the wizard's checks and entries, upload failures, picture scaling, the viewer. */
@RunWith(RobolectricTestRunner.class)
public class CertifyRulesTest extends AppRun.RunPerTest {

	/**
	 * A student becomes a teacher from the mine tab: each step's "下一步" names the first missing part, a failed
	 * certificate upload says so (a failed result upload only closes its dialog), and the submit (the edit call of a signed-in account) carries the account's gender.
	 */
	@Test
	public void wizardChecksEachPartAndTheMineTabEntryKeepsTheAccountsGender() throws Exception {
		// The store lookups below use user id 20001, so this phone number must belong to that user
		// in the server's data.
		MainActivity main = run.startOnMineTab("13900000001");
		AppRun.click(main, R.id.rl_my_tobteacher);
		// The mine-tab entry first asks for confirmation; only after it is confirmed is the
		// wizard's first step started, which AppRun.next then returns.
		AppRun.confirmLatestDialog();
		final Activity step1 = AppRun.next(main);
		assertEquals(RegisterTeacherActivity.class, step1.getClass());
		// The check clicks "下一步" (the title bar's right button) before each part is filled in and
		// compares the toast, so the parts are checked in the order fillStep1 fills them.
		CertifyTest.fillStep1(step1,
				toast -> assertEquals(toast, AppRun.toastOfClick(step1, R.id.ab_standard_rightlay)));
		final Activity step2 = AppRun.clickAndFollow(step1, R.id.ab_standard_rightlay, AttachPicActivity.class);

		final String uploads = GlobalCache.getUPLOAD_IMAGE();
		// Uploads now go to a path that fails, so the ID-card upload below is answered with an
		// error.
		GlobalCache.setUPLOAD_IMAGE(run.server.base() + "/down/");
		AppRun.click(step2, R.id.layout_idcard_pic_upload);
		AppRun.pickFromGallery(step2, AppRun.jpeg("idcard", 500, 320));
		AppRun.answer(step2, crop -> AppRun.click(crop, R.id.ab_standard_rightlay));
		AppRun.waitForToast("提交审核失败");
		// After a failed upload the ID card's finished mark stays hidden, so the picture does not
		// count as uploaded.
		assertEquals(View.GONE, step2.findViewById(R.id.imageview_upload_finish_idcard).getVisibility());
		// Restored here, or the ID-card and teacher-card uploads inside fillStep2 would fail too.
		GlobalCache.setUPLOAD_IMAGE(uploads);

		// With a check, fillStep2 clears the name and types a 10-digit ID number, so the
		// empty-name and wrong-ID toasts are seen too.
		CertifyTest.fillStep2(step2, "陈刚", "110101199001011234",
				toast -> assertEquals(toast, AppRun.toastOfClick(step2, R.id.ab_standard_rightlay)));
		AppRun.click(step2, R.id.ab_standard_rightlay);
		final Activity step3 = AppRun.next(step2);
		JSONObject teacher = run.server.store.first("teachers", "userId", 20001);
		// The wizard here changes no sex, so the gender the submit sends is the account's own.
		assertEquals("M", teacher.getString("gender"));
		assertEquals("陈刚", teacher.getString("cName"));
		assertEquals("00", teacher.getString("status"));
		// Role 2 in the users table follows from the same submit.
		assertEquals(2, run.server.store.first("users", "user_id", 20001).getInt("role"));

		AppRun.click(step3, R.id.btn_add_eduction);
		// The failure is set inside the add screen, so the upload made with "完成" fails. Once its
		// progress dialog closes, the screen is still open.
		AppRun.answer(step3, add -> {
			GlobalCache.setUPLOAD_IMAGE(run.server.base() + "/down/");
			CertifyTest.addResult("奖状").on(add);
			AppRun.waitFor("the failed upload", () -> !ShadowDialog.getLatestDialog().isShowing());
			assertFalse(add.isFinishing());
			// The address is put back before leaving with the left button, so the next result
			// uploads.
			GlobalCache.setUPLOAD_IMAGE(uploads);
			AppRun.click(add, R.id.ab_standard_leftlay);
		});
		AppRun.click(step3, R.id.btn_add_eduction);
		AppRun.answer(step3, CertifyTest.addResult("奖状"));
		AppRun.waitUntilShown("the notice", step3, R.id.notice_three);
		assertEquals("最少3条成果", AppRun.text(step3, R.id.notice_three));
		// With one result saved, the notice asks for three and "下一步" refuses, so step 3 cannot be
		// left with fewer.
		assertEquals("请至少上传3张图片", AppRun.toastOfClick(step3, R.id.ab_standard_rightlay));
	}

	/** The upload sends the picture at full size; previews and the crop screen sample it down by halves. */
	@Test
	public void uploadKeepsTheFullPictureAndPreviewsSampleItDown() throws Exception {
		// A bare activity is enough as the context UploadUtil needs.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		Uri landscape = Uri.fromFile(AppRun.jpeg("land", 1600, 1200));
		// Size 0 leaves the picture unsampled at 1600x1200.
		assertSize(1600, 1200, UploadUtil.decodeFile(landscape, screen, 0));
		// Halved while the longer side's half reaches the size, then once more (sample 8: 1600 -> 200).
		assertSize(200, 150, UploadUtil.decodeFile(landscape, screen, 250));
		// A portrait picture is sampled by its longer side too: 1200x1600 by 8 gives 150x200.
		assertSize(150, 200, UploadUtil.decodeFile(Uri.fromFile(AppRun.jpeg("port", 1200, 1600)), screen, 250));
		// 1000x800 with size 300: one halving (half of 1000 is 500, at least 300), then once more,
		// so sample 4 gives 250x200.
		assertSize(250, 200, UploadUtil.decodeFile(Uri.fromFile(AppRun.jpeg("mid", 1000, 800)), screen, 300));
		// The longer side, 300, already has a half below 600, so no halving is made and the
		// picture stays at 300x200.
		assertSize(300, 200, UploadUtil.decodeFile(Uri.fromFile(AppRun.jpeg("small", 300, 200)), screen, 600));

		// The upload path keeps full size, both in the bitmap and in the file written at its path.
		UploadImageBean upload = UploadUtil.getPhotoSpecifySize(landscape, 0, screen);
		assertSize(1600, 1200, upload.getBitmap());
		assertSize(1600, 1200, BitmapFactory.decodeFile(upload.getPath()));

		Bitmap wide = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
		// The bitmap overload halves once here, from 1200x900 to 600x450.
		assertSize(600, 450, UploadUtil.decodeFile(wide, screen, 400));
		Bitmap narrow = Bitmap.createBitmap(500, 300, Bitmap.Config.ARGB_8888);
		// A bitmap whose longer side (500) is at most twice the size (400) comes back as the same
		// object.
		assertSame(narrow, UploadUtil.decodeFile(narrow, screen, 400));

		// Cleared so that the latest toast can only be the crop screen's.
		ShadowToast.reset();
		Activity crop = AppRun.start(new Intent(screen, NewCropActivity.class)
				.putExtra("uri", Uri.fromFile(new File(screen.getCacheDir(), "missing.jpg"))).putExtra("type", 1));
		assertEquals("请选择更大的照片", ShadowToast.getTextOfLatestToast());
		assertTrue(crop.isFinishing());
	}

	/** Certificates handed over as a list (the teacher page's way) show once each, also when the viewer shows again. */
	@Test
	public void viewerShowsCertificatesWithAPictureOnceEach() throws Exception {
		List<TeachCertificationVO> certificates = new ArrayList<TeachCertificationVO>();
		// The null annex stands for a certificate without a picture; the viewer leaves it out, so
		// 2 pages remain.
		for (String annex : new String[] { "upload/1.jpg", null, "upload/2.jpg" }) {
			TeachCertificationVO vo = new TeachCertificationVO();
			vo.setAnnex(annex);
			certificates.add(vo);
		}
		DataCenter.getInstance().setPicList(certificates);
		ActivityController<CertificateBigPicActivity> viewer = Robolectric.buildActivity(CertificateBigPicActivity.class,
				new Intent().putExtra("moveto", 1).putExtra("title", "证书信息")).setup();
		ViewPager pager = (ViewPager) viewer.get().findViewById(R.id.viewpager_pics);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("2/2", AppRun.text(viewer.get(), R.id.pic_tv_pic_index));
		assertEquals("证书信息", AppRun.text(viewer.get(), R.id.ab_standard_title_tv));
		// The viewer is brought through a full restart; the unchanged count shows the list is not
		// added again.
		viewer.pause().stop().restart().start().resume();
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("2/2", AppRun.text(viewer.get(), R.id.pic_tv_pic_index));
		viewer.pause().stop().destroy();
	}

	private static void assertSize(int width, int height, Bitmap bitmap) {
		// Comparing "WxH" strings makes a failure show both sides at once.
		assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
	}
}
