package com.bu54.pay;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bu54.AppRun;
import com.bu54.TeacherDeatailActivity;
import com.bu54.net.vo.PayOrderResponseVO;
import com.shiquanshimei.R;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/** What the booking and paying tests do on the screens: open a teacher, type, tap, wait, hand results back. */
class PaySteps {

	final AppRun run;

	PaySteps(AppRun run) {
		this.run = run;
	}

	/** The student's app started logged in, on a teacher's detail (as a teacher list row opens it), loaded. */
	Activity teacher(String phone, String teacherId) throws Exception {
		Activity main = run.startAsSeedUser(phone);
		return loaded(AppRun.start(new Intent(main, TeacherDeatailActivity.class).putExtra("teacherId", teacherId)));
	}

	/** The teacher's detail once it shows the teacher and holds the timetable. */
	static Activity loaded(final Activity detail) throws Exception {
		AppRun.waitFor("the teacher's detail and timetable", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return AppRun.text(detail, R.id.textview_username).length() > 0
						&& field(detail, "mTeacherCourse") != null;
			}
		});
		return detail;
	}

	/** The student's order opened from the mine tab's orders, once its detail is shown. */
	Activity orderDetail(String phone, String orderId) throws Exception {
		final Activity orders = open(run.startOnMineTab(phone), R.id.order_linear);
		final AdapterView<?> list = (AdapterView<?>) orders.findViewById(R.id.all_order_List);
		AppRun.waitFor("the orders", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 2;
			}
		});
		int row = 1;
		while (!orderId.equals(((PayOrderResponseVO) list.getAdapter().getItem(row)).getOrderId())) {
			row++;
		}
		list.performItemClick(null, row, row);
		Activity detail = AppRun.next(orders);
		AppRun.waitForText(detail, R.id.order_num, orderId);
		return detail;
	}

	/** The detail's buy button: the hours screen, its packages listed. */
	static Activity buyHours(Activity detail) throws Exception {
		final Activity buy = open(detail, R.id.createOrder);
		AppRun.waitFor("the packages", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return group(buy, R.id.layout_course_packages).getChildCount() > 0;
			}
		});
		return buy;
	}

	/** The student's confirm screen for 王老师's package of the row (0: 10 h, 1500; 1: 20 h, 2850; 2: 40 h, 5400). */
	Activity confirmPackage(String phone, int row) throws Exception {
		Activity buy = buyHours(teacher(phone, "10001"));
		group(buy, R.id.layout_course_packages).getChildAt(row).findViewById(R.id.layout_content).performClick();
		return open(buy, R.id.button_buy);
	}

	/** The confirm screen's OK: a new order's pay screen, once it shows the coupons and the wallet, loaded. */
	static Activity pay(Activity confirm) throws Exception {
		final Activity pay = open(confirm, R.id.button_ok);
		AppRun.waitFor("the coupons and the wallet", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppRun.text(pay, R.id.tv_coupons_num).endsWith("张可用")
						&& AppRun.text(pay, R.id.balancepay_balance_checkBox).contains("可用余额");
			}
		});
		// The coupons' reply may come after the wallet's (the layout shows "0张可用" until then).
		return AppRun.waitUntilLoaded(pay);
	}

	/** The pay screen's pay button, then the pay password screen passed with 888888 (小刚's). */
	static void payWithPassword(Activity pay) throws Exception {
		Activity password = open(pay, R.id.confirmPayButton);
		AppRun.type(password, R.id.pwdInputBox, "888888");
		AppRun.click(password, R.id.NextButton);
		AppRun.returnResult(pay, password);
	}

	/** Opens the pay screen's coupons, taps the coupon of the row (tapping the chosen one clears it), goes back. */
	static void pickCoupon(Activity pay, int row) throws Exception {
		Activity coupons = AppRun.clickAndFollow(pay, R.id.ll_sale_quan);
		AdapterView<?> list = (AdapterView<?>) coupons.findViewById(R.id.lv);
		list.performItemClick(null, row + 1, row + 1);
		coupons.onBackPressed();
		AppRun.returnResult(pay, coupons);
	}

	/** The hours screen's total (its package rows use the same id). */
	static String total(Activity buy) throws Exception {
		return ((TextView) field(buy, "mTextViewTotalPrice")).getText().toString();
	}

	/** Clicks (past the app's double-click guard) and follows to the screen the click starts. */
	static Activity open(Activity from, int id) throws Exception {
		AppRun.passQuickClickGuard();
		return AppRun.clickAndFollow(from, id);
	}

	/** Scrolls the form to its bottom as a finger does, then clicks its button there: the next screen. */
	static Activity submit(Activity form, int scroll, int id) throws Exception {
		form.findViewById(scroll).scrollTo(0, 100000);
		AppRun.click(form, id);
		return AppRun.next(form);
	}

	JSONObject order(String orderId) {
		return run.server.store.first("orders", "orderId", orderId);
	}

	JSONObject wallet(Object userId) {
		return run.server.store.first("wallets", "user_id", userId);
	}

	/** A field the screen keeps to itself (loaded data the test waits for). */
	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static ViewGroup group(Activity screen, int id) {
		return (ViewGroup) screen.findViewById(id);
	}
}
