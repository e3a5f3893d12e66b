package com.bu54.people;

import android.view.View;
import android.widget.ListView;

import com.bu54.AppRun;
import com.bu54.MainActivity;
import com.bu54.util.UtilSharedPreference;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the people tests: the seed users' phones, a logged-out start, list rows. */
final class People {

	static final String XIAOGANG = "13900000001", XIAOLI = "13900000002", WANG = "13800000001", LI = "13800000002";

	private People() {
	}

	/** Starts the app for someone who has used it before without logging in. */
	static MainActivity startLoggedOut(AppRun run) throws Exception {
		UtilSharedPreference.saveInt(RuntimeEnvironment.getApplication(), "searcher_flag", 1);
		UtilSharedPreference.saveString(RuntimeEnvironment.getApplication(), "isfirst", "1");
		return (MainActivity) AppRun.next(run.launch());
	}

	/** Waits until the list has that many rows. */
	static ListView rows(final ListView list, final int count) throws Exception {
		AppRun.waitFor(count + " rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
		return list;
	}

	/** The row view of the list item at a position. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}
}
