/*
 * Drives the student home tab through the AppRun harness. After the seed student starts, the
 * city's banner pager and recommended-teacher rows fill asynchronously from the server. The tests
 * then follow clicks to check the intent that each banner, teacher row and entry tile starts.
 * Picking a city, either as a hot city or through the pinyin search screen, changes GlobalCache's
 * current city code and refills the same views. So the tests keep references to those views and
 * poll them with AppRun.waitFor instead of reading them once.
 */
package com.bu54.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bu54.AppRun;
import com.bu54.BaiduMapActivity;
import com.bu54.H5MainActivity;
import com.bu54.MainActivity;
import com.bu54.TeacherDeatailActivity;
import com.bu54.TeacherListActivity;
import com.bu54.TeacherOnlineActivity;
import com.bu54.util.GlobalCache;
import com.shiquanshimei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home tab's banners and recommended teachers, the city picker, the entry tiles. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppRun.RunPerTest {

	@Test
	public void homeShowsTheCitysBannersAndBestRatedTeachersAndThePickedCityChangesThem() throws Exception {
		final MainActivity main = Screens.student(run);
		final ViewPager banners = (ViewPager) main.findViewById(R.id.index_viewpager_ad);
		final LinearLayout teachers = (LinearLayout) main.findViewById(R.id.index_layout_teachers);
		// Banners and teacher rows arrive separately, so both counts are polled together. Only
		// then do the asserts below run against Beijing's whole reply: two banners and six rows.
		AppRun.waitFor("Beijing's banners and six teachers",
				() -> banners.getAdapter().getCount() == 2 && teachers.getChildCount() == 6);
		assertTrue(name(teachers, 0).startsWith("王老师"));
		// The expected URL is the running server's base plus the banner's path, read from the
		// extra that H5MainActivity uses for its page.
		banners.getChildAt(0).findViewById(R.id.index_view_banner_item).performClick();
		assertEquals(run.server.base() + "/wap/do/activity/summer/",
				AppRun.started(main).getStringExtra(H5MainActivity.FLAG_URL_FILED));

		// Picking Shanghai must relabel the location text and switch GlobalCache's city code. The
		// pager and row container keep their objects and are re-polled for one banner and one row.
		Screens.pickShanghai(main);
		assertEquals("上海市", AppRun.text(main, R.id.textview_location));
		assertEquals("310000", GlobalCache.getInstance().getCurrentCityCode());
		AppRun.waitFor("Shanghai's banner and teacher",
				() -> banners.getAdapter().getCount() == 1 && teachers.getChildCount() == 1);
		assertTrue(name(teachers, 0).startsWith("杨老师"));

		teachers.getChildAt(0).performClick();
		Intent detail = AppRun.started(main);
		assertEquals(TeacherDeatailActivity.class.getName(), detail.getComponent().getClassName());
		// The teacher id travels as a string extra.
		assertEquals("10015", detail.getStringExtra("teacherId"));

		// The guard is passed so this click, right after the row click, is not dropped.
		AppRun.passQuickClickGuard();
		Activity list = AppRun.clickAndFollow(main, R.id.layout_lookfor_teachers, TeacherListActivity.class);
		// The list receives the picked city's code, not the one the app started with.
		assertEquals("310000", list.getIntent().getStringExtra("cityCode"));

		AppRun.click(main, R.id.index_menu_map);
		assertEquals(BaiduMapActivity.class, AppRun.next(main).getClass());
		// The H5 tile URLs are built from the WAP address and the login token, so they are read
		// from GlobalCache here instead of being written out.
		String wap = GlobalCache.getWAP_ADDRESS();
		String token = "?token=" + GlobalCache.getInstance().getToken();
		// opened and tiles are parallel arrays. Index 0 is a native screen, compared by class
		// name; indexes 1 and 2 are H5 pages, compared by their URL extra.
		String[] opened = {TeacherOnlineActivity.class.getName(), wap + "do/ask/list/" + token,
				wap + "do/weibo/list/" + token};
		int[] tiles = {R.id.layout_teachers_online, R.id.layout_answer_free, R.id.layout_famous_squear};
		for (int i = 0; i < tiles.length; i++) {
			AppRun.clickPastQuickClickGuard(main, tiles[i]);
			Intent tile = AppRun.started(main);
			assertEquals(opened[i], i == 0 ? tile.getComponent().getClassName()
					: tile.getStringExtra(H5MainActivity.FLAG_URL_FILED));
		}
	}

	@Test
	public void theCitySearchFindsACityByItsPinyinAndTheHomeTabTurnsToIt() throws Exception {
		MainActivity main = Screens.student(run);
		final LinearLayout teachers = (LinearLayout) main.findViewById(R.id.index_layout_teachers);
		AppRun.waitFor("Beijing's teachers", () -> teachers.getChildCount() == 6);
		AppRun.click(main, R.id.layout_area);
		Activity picker = AppRun.next(main);
		AppRun.click(picker, R.id.edittext_search);
		Activity search = AppRun.next(picker);
		((EditText) search.findViewById(R.id.edittext_search_city)).setText("tianjin");
		// The pinyin text filters the search list, and the row showing the Chinese city name is
		// tapped.
		Screens.pick((ListView) search.findViewById(R.id.listview_search_city), "天津市");
		// Results are handed back by hand, in the reverse order of opening: search to picker, then
		// picker to home.
		AppRun.returnResult(picker, search);
		AppRun.returnResult(main, picker);
		assertEquals("天津市", AppRun.text(main, R.id.textview_location));
		assertEquals("120000", GlobalCache.getInstance().getCurrentCityCode());
		// The polled count falls to zero because no teacher row is shown for the new city.
		AppRun.waitFor("no teacher in Tianjin", () -> teachers.getChildCount() == 0);
	}

	private static String name(LinearLayout teachers, int row) {
		return AppRun.text(teachers.getChildAt(row), R.id.textview_teacher_name);
	}
}
