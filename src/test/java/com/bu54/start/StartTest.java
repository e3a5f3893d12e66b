/*
 * Checks the launch path. On a first run, the splash LoadDateActivity starts the introduction
 * pager, and an image on its last page opens MainActivity. Afterwards the metadata database holds
 * the synced areas, subjects and teacher levels, and each bottom tab shows its fragment.
 * startFirstTime is public and static, so other tests can reuse the first-run path. A second
 * launch in the same run goes straight to MainActivity, skipping the intro.
 */
package com.bu54.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.bu54.AppRun;
import com.bu54.MainActivity;
import com.bu54.db.MetaArea;
import com.bu54.db.MetaDbManager;
import com.bu54.slidingmenu.BaiduMapFragment;
import com.bu54.slidingmenu.BehindMenuFragment;
import com.bu54.slidingmenu.ContactsPagerFragment;
import com.bu54.slidingmenu.NewIndexFragment;
import com.shiquanshimei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Launcher, metadata sync, first-run intro, main screen with its tabs; a second start skips the intro. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppRun.RunPerTest {

	/** Splash, then the intro: its last page's tap opens the main screen, once. */
	public static Activity startFirstTime(AppRun run) throws Exception {
		Activity splash = run.launch();
		assertTrue(splash instanceof LoadDateActivity);
		Activity intro = AppRun.next(splash);
		assertEquals(IntroductionPagerActivity.class, intro.getClass());
		((ViewPager) intro.findViewById(R.id.view_pager)).setCurrentItem(3);
		Activity main = AppRun.clickAndFollow(intro, R.id.imageview_people1, MainActivity.class);
		AppRun.waitFor("the intro to finish", () -> intro.isFinishing());
		// The intro finishes without starting anything more, so the main screen opens only once.
		assertNull(shadowOf(intro).getNextStartedActivity());
		return main;
	}

	@Test
	public void firstStartSyncsMetadataShowsTheIntroThenTheTabs() throws Exception {
		final Activity main = startFirstTime(run);
		final MetaDbManager db = MetaDbManager.getInstance(main);
		// The sync is polled until all three tables reach their counts: 4 areas, 25 subject types
		// and 3 teacher levels.
		AppRun.waitFor("the metadata", () -> db.getArea().size() == 4 && db.getSubject_type().size() == 25
				&& db.getTeacherLevel().size() == 3);
		boolean shanghai = false;
		// Shanghai must be present with code 310000, the code the city picker in the search tests
		// relies on.
		for (MetaArea area : db.getArea()) {
			shanghai |= "上海市".equals(area.getCity()) && "310000".equals(area.getCity_code());
		}
		assertTrue(shanghai);

		assertTab(main, R.id.radiobutton_homepager, NewIndexFragment.class);
		assertTab(main, R.id.radiobutton_discovery, BaiduMapFragment.class);
		assertTab(main, R.id.rl_radiobutton_contacts, ContactsPagerFragment.class);
		assertTab(main, R.id.radiobutton_mine, BehindMenuFragment.class);
	}

	@Test
	public void secondStartGoesStraightToTheMainScreen() throws Exception {
		startFirstTime(run);
		Activity splash = run.launch();
		assertEquals(MainActivity.class, AppRun.next(splash).getClass());
	}

	private static void assertTab(Activity main, int tab, Class<? extends Fragment> page) {
		AppRun.click(main, tab);
		// Every tab's page is looked up in the same container, layout_content.
		Fragment shown = ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.layout_content);
		assertEquals(page, shown.getClass());
		// isVisible also requires the fragment to be added and not hidden, so a tab that only
		// swaps classes without showing fails.
		assertTrue(shown.isVisible());
	}
}
