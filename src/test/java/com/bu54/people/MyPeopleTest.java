/*
 * Checks the teacher's and the student's people lists, opened from the mine tab, against the seed
 * data in the stub server's store. The first test follows a teacher's student list into the
 * student detail and checks the intents that the call and chat buttons start. The second empties
 * one user's schedules and orders before starting the app. It then runs a student and a teacher in
 * two AppRun instances, stopping the first before the second, and expects a toast for each empty
 * list.
 */
package com.bu54.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.bu54.AppRun;
import com.bu54.MainActivity;
import com.bu54.MyStudentActivity;
import com.bu54.MyTeacherActivity;
import com.bu54.StudentDetailActivity;
import com.bu54.chat.activity.ChatActivity;
import com.bu54.stub.server.Store;
import com.shiquanshimei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My students (teacher) with the student detail, my teachers (student). */
@RunWith(RobolectricTestRunner.class)
public class MyPeopleTest extends AppRun.RunPerTest {

	/** 王老师's students are those with lessons or paid orders: 小刚, whose detail she calls and writes to. */
	@Test
	public void myStudentsAndAStudentDetail() throws Exception {
		MainActivity main = run.startOnMineTab(People.WANG);
		AppRun.click(main, R.id.layout_teacher_students);
		MyStudentActivity students = AppRun.next(main, MyStudentActivity.class);
		// Exactly one row: 小刚 is the only student linked to her by lessons or orders.
		ListView list = People.rows((ListView) students.findViewById(R.id.lv_my_teacher), 1);
		shadowOf(list).performItemClick(0);
		StudentDetailActivity detail = AppRun.next(students, StudentDetailActivity.class);
		// The row hands the student's user id to the detail as a string extra named userid.
		assertEquals("20001", detail.getIntent().getStringExtra("userid"));
		AppRun.waitForText(detail, R.id.tv_name, "小刚");
		assertEquals("男|初中1~2年级|数学|北京市朝阳区|初二学生，几何比较薄弱。", AppRun.text(detail, R.id.tv_gender) + "|"
				+ AppRun.text(detail, R.id.tv_grade) + "|" + AppRun.text(detail, R.id.tv_subject) + "|"
				+ AppRun.text(detail, R.id.tv_adress) + "|" + AppRun.text(detail, R.id.tv_comtent));
		AppRun.click(detail, R.id.button_call);
		// The call button starts a tel: intent with the student's own phone.
		assertEquals("tel:13900000001", AppRun.started(detail).getData().toString());
		AppRun.click(detail, R.id.button_tall);
		Intent chat = AppRun.started(detail);
		// The chat button targets the student's chat id, his user id 20001 with the u prefix, and
		// passes role 1.
		assertEquals(ChatActivity.class.getName() + " u20001 1", chat.getComponent().getClassName() + " "
				+ chat.getStringExtra("userId") + " " + chat.getIntExtra("role", 0));
	}

	/** Takes away the lessons booked and the orders placed by (or with) the user. */
	private void unlink(String lessonKey, String orderKey, int userId) {
		// The two keys name the column holding the user's id. For a student these are studentId in
		// schedules and user_id in orders; for a teacher both are teacherId.
		Store store = run.server.store;
		store.table("schedules").removeAll(store.where("schedules", lessonKey, userId));
		store.table("orders").removeAll(store.where("orders", orderKey, userId));
	}

	/** Without lessons or paid orders the lists are empty and say so; a student detail without a student closes. */
	@Test
	public void emptyListsAndNoStudent() throws Exception {
		// Done before the app starts, so its first requests already see the emptied tables.
		unlink("studentId", "user_id", 20002);
		MainActivity main = run.startOnMineTab(People.XIAOLI);
		AppRun.click(main, R.id.layout_stu_teahers);
		MyTeacherActivity teachers = AppRun.next(main, MyTeacherActivity.class);
		AppRun.waitForToast("您还没有老师");
		assertEquals(0, ((ListView) teachers.findViewById(R.id.lv_my_teacher)).getAdapter().getCount());
		// The student's run is stopped, and run is reassigned to a fresh AppRun so the teacher's
		// steps use it.
		run.stop();

		run = new AppRun();
		unlink("teacherId", "teacherId", 10002);
		main = run.startOnMineTab(People.LI);
		AppRun.click(main, R.id.layout_teacher_students);
		AppRun.next(main, MyStudentActivity.class);
		AppRun.waitForToast("您还没有学生");
		// Started without a userid extra, the student detail finishes itself at once.
		assertTrue(AppRun.start(new Intent(main, StudentDetailActivity.class)).isFinishing());
	}
}
