/*
 * Exercises the keyword search screen, its stored history and the teacher list it opens, using the
 * seed student. The helpers open search from the home menu, run a keyword and wait until the
 * list's own adapter has rows. The tests then read rows and nicknames from that adapter as
 * SearchResponse items, not from row views. Filters are picked in popup windows, taken from the
 * application shadow, and in wheel pickers whose results come back through AppRun.returnResult.
 * Each change is checked by polling names() until the expected comma-joined nicknames appear.
 */
package com.bu54.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bu54.AppRun;
import com.bu54.MainActivity;
import com.bu54.SearchActivity;
import com.bu54.TeacherListActivity;
import com.bu54.custom.SearchPickerDialog;
import com.bu54.custom.WheelView;
import com.bu54.net.vo.SearchResponse;
import com.shiquanshimei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Keyword search with its saved history, and the teacher list's filters and paging. */
@RunWith(RobolectricTestRunner.class)
public class TeacherSearchTest extends AppRun.RunPerTest {

	@Test
	public void aKeywordListsTheTeachersWhoseNamesHoldItAndIsInTheHistoryNextTime() throws Exception {
		MainActivity main = Screens.student(run);
		Activity search = openSearch(main);
		// History is empty on a first open.
		assertEquals(0, rows((ListView) search.findViewById(R.id.listview)));
		Activity list = search(search, "王");
		assertEquals("王老师", names(list));

		// Finishing the list means the next menu click starts a fresh search screen, whose history
		// is loaded anew.
		list.finish();
		search = openSearch(main);
		assertEquals(1, rows((ListView) search.findViewById(R.id.listview)));
		// The saved keyword is the history adapter's item itself, a plain string.
		assertEquals("王", ((ListView) search.findViewById(R.id.listview)).getAdapter().getItem(0));
	}

	@Test
	public void theListPagesAndFiltersBySubjectGradeLevelAndPriceAndShowsWhenNothingMatches() throws Exception {
		// teacherList waits for a first page of exactly 10 rows, so the footer click adds the
		// remaining 4 to reach 14.
		final Activity list = teacherList(Screens.student(run));
		final ListView teachers = (ListView) list.findViewById(R.id.listview_teachers);
		assertEquals("王老师", nickname(teachers, 0));
		AppRun.loadMoreFooter(teachers).performClick();
		AppRun.waitFor("the second page", () -> rows(teachers) == 14);
		// The footer hides once the last page is in.
		assertEquals(View.GONE, AppRun.loadMoreFooter(teachers).getVisibility());

		AppRun.click(list, R.id.linearLayout_subject);
		View popup = popup();
		// The subject popup holds two lists: the grade band in lv_list, then the subject in
		// lv_list_1. The request follows the subject pick.
		Screens.pick((ListView) popup.findViewById(R.id.lv_list), "初中1~2年级");
		Screens.pick((ListView) popup.findViewById(R.id.lv_list_1), "数学");
		AppRun.waitFor("the maths teachers of 初中1~2", () -> "王老师,蒋老师".equals(names(list)));

		AppRun.click(list, R.id.linearLayout_price);
		// The price tab's popup lists teacher levels. The top level matches nobody, and the empty
		// list then shows search_icon.
		Screens.pick((ListView) popup().findViewById(R.id.lv_list), "特级教师");
		AppRun.waitFor("no teacher", () -> rows(teachers) == 0);
		assertEquals(View.VISIBLE, list.findViewById(R.id.search_icon).getVisibility());
		AppRun.click(list, R.id.linearLayout_price);
		// Switching back to a level with matches restores the two maths teachers, so the other
		// filters were kept.
		Screens.pick((ListView) popup().findViewById(R.id.lv_list), "骨干教师");
		AppRun.waitFor("the maths teachers again", () -> rows(teachers) == 2);

		AppRun.click(list, R.id.linearLayout_distance);
		View screening = popup();
		// In the screening popup, the price row opens a SearchPickerDialog activity. Wheel item 4
		// is the band named in the wait below.
		screening.findViewById(R.id.layout_price).performClick();
		Activity picker = AppRun.next(list);
		assertEquals(SearchPickerDialog.class, picker.getClass());
		((WheelView) picker.findViewById(R.id.wheelview1)).setCurrentItem(4);
		AppRun.click(picker, R.id.button_confirm);
		AppRun.returnResult(list, picker);
		// The screening applies only on buttonfinish, after the picker's result has been returned
		// to the list.
		screening.findViewById(R.id.buttonfinish).performClick();
		AppRun.waitFor("the one in 121-150元", () -> "王老师".equals(names(list)));
	}

	/** A filter picked while the next page is loading lists the filter's teachers, not that page. */
	@Test
	public void aFilterPickedWhileTheNextPageLoadsListsItsTeachers() throws Exception {
		final Activity list = teacherList(Screens.student(run));
		final ListView teachers = (ListView) list.findViewById(R.id.listview_teachers);
		AppRun.click(list, R.id.linearLayout_subject);
		View popup = popup();
		Screens.pick((ListView) popup.findViewById(R.id.lv_list), "初中1~2年级");
		// The footer click starts a next-page request, and the subject pick follows before any
		// reply is awaited. The wait therefore checks that the list ends with just the filter's
		// two teachers.
		AppRun.loadMoreFooter(teachers).performClick();
		Screens.pick((ListView) popup.findViewById(R.id.lv_list_1), "数学");
		AppRun.waitFor("the maths teachers of 初中1~2", () -> "王老师,蒋老师".equals(names(list)));
	}

	/**
	 * The list's time filter keeps the teachers with a lesson then: on weekday evenings 18-20, 王老师 (Wednesdays 19-21)
	 * and 李老师 (Tuesdays 18:30-20:30).
	 */
	@Test
	public void theTimeFilterListsTheTeachersWithALessonThen() throws Exception {
		final Activity list = teacherList(Screens.student(run));
		AppRun.click(list, R.id.linearLayout_distance);
		View screening = popup();
		screening.findViewById(R.id.layout_time).performClick();
		Activity picker = AppRun.next(list);
		// turn is used instead of setCurrentItem alone, so that the wheel's listeners are
		// notified.
		turn((WheelView) picker.findViewById(R.id.wheelview1), 2);
		AppRun.click(picker, R.id.button_confirm);
		AppRun.returnResult(list, picker);
		screening.findViewById(R.id.buttonfinish).performClick();
		// Wheel item 2 selects the weekday evening slot named in the test's doc comment.
		AppRun.waitFor("the teachers of weekday evenings", () -> "王老师,李老师".equals(names(list)));
	}

	@Test
	public void theCityPickedOnTheHomeTabReachesTheCourseSelectorsList() throws Exception {
		MainActivity main = Screens.student(run);
		Screens.pickShanghai(main);

		View selector = main.findViewById(R.id.view_couse_select);
		AppRun.tapText(selector, "数学");
		final View grades = selector.findViewById(R.id.layout_grades);
		// A non-zero height shows that the grade rows for the subject have been laid out.
		AppRun.waitFor("the grades of 数学", () -> grades.getHeight() > 0);
		((ViewGroup) selector.findViewById(R.id.layout_grades_line1)).getChildAt(2).performClick();
		final Activity list = AppRun.next(main);
		assertEquals("200102", list.getIntent().getStringExtra("gradecode"));
		// The city picked on the home tab, not the starting one, reaches the list.
		assertEquals("310000", list.getIntent().getStringExtra("cityCode"));
		AppRun.waitFor("Shanghai's maths teacher", () -> "杨老师".equals(names(list)));
	}

	@Test
	public void unsafeCharactersAreRefusedAnEmptyKeywordListsTheCityAndHistoryRowsSearchAgain() throws Exception {
		MainActivity main = Screens.student(run);
		Activity search = openSearch(main);
		((EditText) search.findViewById(R.id.edittext_content)).setText("王%");
		AppRun.click(search, R.id.buttonsearch);
		// A keyword holding "%" is refused with a toast, and no screen is started.
		assertEquals("检索条件包含非法字符", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		// An empty keyword still opens the list, with the starting city's code 110000 and a first
		// page of 10 rows.
		Activity all = search(search, "");
		assertEquals("110000", all.getIntent().getStringExtra("cityCode"));
		assertEquals(10, rows((ListView) all.findViewById(R.id.listview_teachers)));
		all.finish();
		search(openSearch(main), "李").finish();
		search(openSearch(main), "英语").finish();

		search = openSearch(main);
		ListView history = (ListView) search.findViewById(R.id.listview);
		// Only two rows remain after the searches: the refused and the empty keywords are not
		// saved, and the newest keyword is first.
		assertEquals(2, rows(history));
		assertEquals("英语", history.getAdapter().getItem(0));
		// The click passes a null view, so only the position chooses the keyword; position 1 is
		// the older keyword.
		history.performItemClick(null, 1, 1);
		Activity again = AppRun.next(search);
		assertEquals("李", again.getIntent().getStringExtra("search"));
		AppRun.waitFor("李老师", () -> "李老师".equals(names(again)));
		again.finish();

		search = openSearch(main);
		// The clear button empties the stored history, which a freshly opened screen shows as zero
		// rows.
		AppRun.click(search, R.id.buttoncear);
		assertEquals(0, rows((ListView) openSearch(main).findViewById(R.id.listview)));
	}

	private static Activity openSearch(MainActivity main) throws Exception {
		// Each open follows a menu click right after another click, so the guard is passed first.
		AppRun.passQuickClickGuard();
		return AppRun.clickAndFollow(main, R.id.layout_menu_search, SearchActivity.class);
	}

	/** Searches the keyword and returns the list once its first reply is shown. */
	private static Activity search(Activity search, String keyword) throws Exception {
		((EditText) search.findViewById(R.id.edittext_content)).setText(keyword);
		final Activity list = AppRun.clickAndFollow(search, R.id.buttonsearch, TeacherListActivity.class);
		final ListView teachers = (ListView) list.findViewById(R.id.listview_teachers);
		// The wait needs at least one row, so a keyword matching nobody would time out here.
		AppRun.waitFor("the search reply", () -> rows(teachers) > 0);
		return list;
	}

	static int rows(ListView list) {
		// Counts through AppRun.ownAdapter, not the list's getAdapter(). A ListView with a footer,
		// like this list's load-more footer, reports a wrapping adapter.
		return AppRun.ownAdapter(list).getCount();
	}

	private static String nickname(ListView list, int row) {
		// Each row item is a SearchResponse, whose nickname is the name shown.
		return ((SearchResponse) AppRun.ownAdapter(list).getItem(row)).getNickname();
	}

	/** The nicknames of the listed teachers, joined with ",". */
	private static String names(Activity list) {
		// An empty list gives the empty string, which matches none of the expected names.
		ListView teachers = (ListView) list.findViewById(R.id.listview_teachers);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < rows(teachers); i++) {
			names.append(i == 0 ? "" : ",").append(nickname(teachers, i));
		}
		return names.toString();
	}

	/** Turns the wheel to the item as a finger does, so that its listeners hear the turn end. */
	private static void turn(WheelView wheel, int item) {
		// Setting the item first fixes where the wheel rests. The touches that follow only
		// simulate a finger's turn.
		wheel.setCurrentItem(item);
		float y = wheel.getHeight() / 2f;
		// The step is 24 dp in pixels: at density 1.5 it is 36 px.
		float step = 24 * wheel.getResources().getDisplayMetrics().density;
		long now = SystemClock.uptimeMillis();
		wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, y, 0));
		// The moves go up one step and back to the start, so the gesture's net offset is zero and
		// the set item stays.
		wheel.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 0, y - step, 0));
		wheel.onTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 0, y, 0));
		// The last move repeats the start point 260 ms later, so the gesture ends with no recent
		// movement before the lift.
		wheel.onTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_MOVE, 0, y, 0));
		wheel.onTouchEvent(MotionEvent.obtain(now, now + 320, MotionEvent.ACTION_UP, 0, y, 0));
	}

	/** The teacher list the home tab opens, once its first page shows. */
	private static Activity teacherList(MainActivity main) throws Exception {
		AppRun.click(main, R.id.layout_lookfor_teachers);
		final Activity list = AppRun.next(main);
		// The first page is exactly 10 rows, the count the paging test builds on.
		AppRun.waitFor("the first page", () -> rows((ListView) list.findViewById(R.id.listview_teachers)) == 10);
		return list;
	}

	private static View popup() {
		// Popups are PopupWindows, not activities, so the latest one is read from the application
		// shadow.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}
}
