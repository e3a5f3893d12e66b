package com.bu54;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.bu54.start.IntroductionPagerActivity;
import com.shiquanshimei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example: `mvn -B -q test -Dtest=StartExample`. Starts the backend stand-in, points the app at it,
 * launches the manifest's launcher intent and prints each screen it passes until the main screen, then what the
 * main screen shows. Stand-ins used: stubs/server (backend), stubs/sdk (Baidu location and map, Umeng, Easemob).
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		AppRun run = new AppRun();
		try {
			Activity screen = run.launch();
			System.out.println("launcher: " + screen.getClass().getName() + " (backend stand-in at " + run.server.base() + ")");
			while (!(screen instanceof MainActivity)) {
				if (screen instanceof IntroductionPagerActivity) {
					// The user swipes to the last intro page and taps it.
					((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(3);
					AppRun.click(screen, R.id.imageview_people1);
				}
				screen = AppRun.next(screen);
				System.out.println("then: " + screen.getClass().getName());
			}
			MainActivity main = (MainActivity) screen;
			int[] tabs = {R.id.radiobutton_homepager, R.id.radiobutton_discovery, R.id.radiobutton_subjects,
					R.id.rl_radiobutton_contacts, R.id.radiobutton_mine};
			for (int tab : tabs) {
				AppRun.click(main, tab);
				Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.layout_content);
				android.content.Intent opened = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
				System.out.println("tab " + main.getResources().getResourceEntryName(tab) + ": "
						+ (opened != null ? "opens " + opened.getComponent().getShortClassName()
								: "shows " + page.getClass().getSimpleName()));
			}
		} finally {
			run.stop();
		}
	}
}
