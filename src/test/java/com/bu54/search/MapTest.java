/*
 * Checks the discovery map tab and the screens reached from it. Nearby teachers show as children
 * of the MapView, a teacher's place is centred on a second map, and the class-address picker is
 * reached from the home tab's recommend form. Map contents are checked by child count and by shown
 * text. Picker results are read from Robolectric's shadow of the finishing activity and then
 * handed back with AppRun.returnResult. A system property, set only around one pick, supplies the
 * location the address picker resolves.
 */
package com.bu54.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.bu54.AppRun;
import com.bu54.BaiduAreaSearchActivity;
import com.bu54.MainActivity;
import com.bu54.TeacherDeatailActivity;
import com.bu54.TeacherMapActivity;
import com.shiquanshimei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Teachers near the user on the map tab, a teacher on the map, the class address picked with its point. */
@RunWith(RobolectricTestRunner.class)
public class MapTest extends AppRun.RunPerTest {

	@Test
	public void theMapShowsTheTeachersNearTheUserAndATeachersPlaceAndTheAddressPickerReturnsItsPoint() throws Exception {
		MainActivity main = Screens.student(run);
		AppRun.click(main, R.id.radiobutton_discovery);
		final MapView map = (MapView) main.findViewById(R.id.bmapView);
		// The first location fix brings more than 13 children, so this wait tells that reply apart
		// from the search's 13 below.
		AppRun.waitFor("the teachers around the first fix", () -> map.getChildCount() > 13);
		// A later reply for the first fix would replace the search's teachers.
		AppRun.waitUntilLoaded(main);
		AppRun.click(main, R.id.textview_search);
		// The search swaps the markers for exactly 13 children.
		AppRun.waitFor("the 13 teachers within 20 km", () -> map.getChildCount() == 13);
		// Clicking the first marker makes the last child a label showing the teacher's name. That
		// label is read, then clicked to open the detail.
		map.getChildAt(0).performClick();
		assertEquals("王老师(王老师)",
				((TextView) map.getChildAt(map.getChildCount() - 1).findViewById(R.id.textview_name)).getText().toString());
		map.getChildAt(map.getChildCount() - 1).performClick();
		Activity detail = AppRun.next(main);
		assertEquals(TeacherDeatailActivity.class, detail.getClass());
		assertEquals("10001", detail.getIntent().getStringExtra("teacherId"));

		// The wait for the name on the detail screen lets the profile reply arrive before its
		// distance row is clicked.
		AppRun.waitFor("the teacher's profile",
				() -> AppRun.findViewShowingText(detail.getWindow().getDecorView(), "王老师") != null);
		AppRun.passQuickClickGuard();
		Activity place = AppRun.clickAndFollow(detail, R.id.relayout_distance, TeacherMapActivity.class);
		MapView teacherMap = (MapView) place.findViewById(R.id.bmapView);
		MapStatus centre = teacherMap.getMap().getMapStatus();
		// The teacher map is centred on the teacher's coordinates, compared within 1e-9, so they
		// must match exactly.
		assertEquals(39.99, centre.target.latitude, 1e-9);
		assertEquals(116.42, centre.target.longitude, 1e-9);
		assertNotNull(AppRun.findViewShowingText(teacherMap, "王老师"));
		// Both the teacher's label and the user's own label ("我") are drawn on that map.
		assertNotNull(AppRun.findViewShowingText(teacherMap, "我"));

		AppRun.passQuickClickGuard();
		AppRun.click(main, R.id.radiobutton_homepager);
		AppRun.click(main, R.id.layout_recommend_famous);
		Activity form = AppRun.next(main);
		Activity address = AppRun.clickAndFollow(form, R.id.layout_adress, BaiduAreaSearchActivity.class);
		// Confirming without typing returns the located address and its point.
		AppRun.click(address, R.id.buttonok);
		Intent located = shadowResult(address);
		assertEquals("北京市朝阳区示例路1号", located.getStringExtra("adress"));
		assertEquals(39.994199, located.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(116.427454, located.getDoubleExtra("longitude", 0), 1e-9);
		// Handing the result to the form fills its address field with the returned text.
		AppRun.returnResult(form, address);
		assertEquals("北京市朝阳区示例路1号", AppRun.text(form, R.id.edittext_adress));

		AppRun.click(form, R.id.layout_adress);
		address = AppRun.next(form);
		((EditText) address.findViewById(R.id.edittext_content)).setText("望京SOHO");
		// Suggestions load asynchronously after the text change, so the adapter count is polled.
		final ListView suggestions = (ListView) address.findViewById(R.id.listview);
		AppRun.waitFor("a suggestion", () -> suggestions.getAdapter().getCount() == 1);
		// The property gives the point and city fields that apply while the suggestion is picked.
		// It is cleared straight after, so nothing later in the run reads it.
		System.setProperty(BDLocation.PROPERTY, "39.9967,116.4805,北京市,110000,北京市,朝阳区");
		Screens.pick(suggestions, "望京SOHO");
		System.clearProperty(BDLocation.PROPERTY);
		((EditText) address.findViewById(R.id.edittext_content_detail)).setText("A座");
		// Pending main-looper work from the detail text runs before the confirm click reads it.
		AppRun.idle();
		AppRun.click(address, R.id.buttonok);
		Intent picked = shadowResult(address);
		// The returned address joins the city with the suggestion's name, while the detail travels
		// in its own extra.
		assertEquals("北京市望京SOHO", picked.getStringExtra("adress"));
		assertEquals("A座", picked.getStringExtra("adressDetail"));
		assertEquals(39.9967, picked.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(116.4805, picked.getDoubleExtra("longitude", 0), 1e-9);
	}

	/**
	 * Fails unless the activity set RESULT_OK, then returns the intent it set with that result.
	 */
	private static Intent shadowResult(Activity activity) {
		assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
		return org.robolectric.Shadows.shadowOf(activity).getResultIntent();
	}
}
