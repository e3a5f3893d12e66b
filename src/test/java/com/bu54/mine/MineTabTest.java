/*
 * Drives the main screen's mine tab under Robolectric for a student account, a teacher account and
 * a first start with no login, and checks which rows show and which screen each tap starts. Every
 * tap goes through assertOpens, which empties the started-activity queue first, so the next
 * started intent can only come from that tap. The student test also runs the avatar change through
 * the shadow activity's result queue: a gallery pick, then a crop, then an upload whose record
 * lands in the test server's store and whose path the cached account must take.
 */
package com.bu54.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.bu54.AppRun;
import com.bu54.H5MainActivity;
import com.bu54.LoginActivity;
import com.bu54.MainActivity;
import com.bu54.MyCouponActivity;
import com.bu54.MyOrderListActivity;
import com.bu54.MyStudentActivity;
import com.bu54.MyTeacherActivity;
import com.bu54.RegisterTeacherActivity;
import com.bu54.SettingActivity;
import com.bu54.SnratingRecord;
import com.bu54.StudentCenterActivity;
import com.bu54.TeacherCenterListActivity;
import com.bu54.WalletPagerActivity;
import com.bu54.start.StartTest;
import com.bu54.util.GlobalCache;
import com.shiquanshimei.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The "mine" tab for a student, for a teacher and logged out; its rows open their screens. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest extends AppRun.RunPerTest {

	@Test
	public void studentRowsOpenTheirScreensAndTheAvatarChanges() throws Exception {
		// Logs the account in by its phone number and opens the mine tab. For this student the
		// teacher rows are gone, and the rating bar is invisible rather than gone, so it still
		// takes its layout space.
		MainActivity main = run.startOnMineTab("13900000001");
		assertEquals("小刚", AppRun.text(main, R.id.textview_username));
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_my_teacher).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.rl_my_student).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.ratingbar_evaluation).getVisibility());

		assertOpens(main, R.id.layout_info, StudentCenterActivity.class);
		assertOpens(main, R.id.order_linear, MyOrderListActivity.class);
		assertOpens(main, R.id.myWallet_linear, WalletPagerActivity.class);
		assertOpens(main, R.id.rl_my_coupon, MyCouponActivity.class);
		assertOpens(main, R.id.layout_stu_teahers, MyTeacherActivity.class);
		assertOpens(main, R.id.layout_my_evaluation, SnratingRecord.class);
		assertOpens(main, R.id.button_setting, SettingActivity.class);
		// The share link ends with the current city code and user id 20001, so the expected tail
		// is built from GlobalCache rather than from a fixed city.
		Intent share = assertOpens(main, R.id.layout_share, H5MainActivity.class);
		assertTrue(share.getStringExtra(H5MainActivity.FLAG_URL_FILED).endsWith("do/coupons/share/?from_id=android&area_id="
				+ GlobalCache.getInstance().getCurrentCityCode() + "&user_id=20001"));
		// The teacher-registration screen receives the logged-in phone number as its phone_num
		// extra.
		assertEquals("13900000001", assertOpens(main, R.id.tv_iam_teacher, RegisterTeacherActivity.class)
				.getStringExtra("phone_num"));
		// This row asks for confirmation before it starts anything, so the started list is emptied
		// and the screen is read only after confirmLatestDialog, which returns the dialog's
		// message.
		AppRun.dropStartedActivities(main);
		AppRun.click(main, R.id.rl_my_tobteacher);
		assertTrue(AppRun.confirmLatestDialog().startsWith("世上没有后悔药哦！"));
		assertEquals(RegisterTeacherActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The avatar: gallery, crop, upload; the account takes the uploaded path.
		AppRun.dropStartedActivities(main);
		// Tapping the head image shows a dialog, and its positive button leads to the gallery
		// pick. idle lets the click's posted work run before the started intent is read.
		AppRun.click(main, R.id.layout_head_img);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// Answering the pick with an image URI makes the screen start the crop on that same URI.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals("content://media/external/images/media/7", crop.getData().toString());
		// The crop replies with a 100 x 100 bitmap in its data extra. The upload ends later, so
		// the test polls for the success toast.
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		AppRun.waitFor("the upload", () -> "修改头像成功".equals(ShadowToast.getTextOfLatestToast()));
		// The upload record with certType avatar carries user id 20001, and the account in
		// GlobalCache must now hold the same path as its avatar.
		JSONObject upload = run.server.store.first("uploads", "certType", "avatar");
		assertEquals(20001, upload.getInt("user_id"));
		assertEquals(upload.getString("path"), GlobalCache.getInstance().getAccount().getAvatar());
	}

	@Test
	public void teacherRowsOpenTheirScreens() throws Exception {
		MainActivity main = run.startOnMineTab("13800000001");
		// The name may carry more text after the name itself, so only the prefix is checked. The
		// view named ratingbar_evaluation shows the teacher's ID here.
		assertTrue(AppRun.text(main, R.id.textview_username).startsWith("王老师"));
		assertEquals("ID:10001", AppRun.text(main, R.id.ratingbar_evaluation));
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_tearcher_role).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.rl_my_order).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.rl_my_teacher).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.rl_my_tobteacher).getVisibility());

		assertOpens(main, R.id.layout_info, TeacherCenterListActivity.class);
		assertOpens(main, R.id.layout_teacher_students, MyStudentActivity.class);
		assertOpens(main, R.id.myWallet_linear, WalletPagerActivity.class);
		assertOpens(main, R.id.rl_my_coupon, MyCouponActivity.class);
		assertOpens(main, R.id.layout_my_evaluation, SnratingRecord.class);
		assertOpens(main, R.id.button_setting, SettingActivity.class);
	}

	@Test
	public void loggedOutTheTabLeadsToLogin() throws Exception {
		// A first start with no one logged in. Tapping the mine radio button replaces the student
		// block with the not-logged-in notice.
		Activity main = StartTest.startFirstTime(run);
		AppRun.click(main, R.id.radiobutton_mine);
		assertEquals(View.GONE, main.findViewById(R.id.linear_student).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.not_login_notice).getVisibility());
		assertOpens(main, R.id.button_login, LoginActivity.class);
		assertOpens(main, R.id.imageview_head_unlogin, LoginActivity.class);
		// While no one is logged in, even the coupon row and the course-card tab button lead to
		// login.
		assertOpens(main, R.id.rl_my_coupon, LoginActivity.class);
		assertOpens(main, R.id.radiobutton_subjects, LoginActivity.class);
	}

	/** Taps the view and returns the intent of the screen it opens, checking that screen's class. */
	private static Intent assertOpens(Activity main, int id, Class<? extends Activity> screen) {
		// Because the queue is emptied first, a tap that starts nothing yields null rather than an
		// intent left over from an earlier tap.
		AppRun.dropStartedActivities(main);
		AppRun.click(main, id);
		Intent started = shadowOf(main).getNextStartedActivity();
		// The id's resource entry name is the failure message, so a broken row names itself. A
		// null intent is compared as null and fails against the class name.
		assertEquals(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), screen.getName(),
				started == null ? null : started.getComponent().getClassName());
		// Returned so callers can check extras, as the share-link and phone-number checks do.
		return started;
	}
}
