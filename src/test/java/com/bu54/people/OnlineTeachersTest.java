/*
 * Tests the list of famous teachers online and the chat that asking one of them opens. The helper
 * online opens the list from the home tile. It hands back the list and, through a one-element
 * array, the list screen, since later steps read the activities started from that screen. An ask
 * writes one row to the store's asks table and puts one greeting into the chat. The asker count in
 * the row changes only after the chat's result comes back to the list screen. The second test runs
 * a guest and then a logged-in user in two AppRun instances.
 */
package com.bu54.people;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bu54.AppRun;
import com.bu54.LoginActivity;
import com.bu54.MainActivity;
import com.bu54.TeacherDeatailActivity;
import com.bu54.TeacherOnlineActivity;
import com.bu54.chat.activity.ChatActivity;
import com.easemob.chat.EMChatManager;
import com.shiquanshimei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Famous teachers online, asked through the chat. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTeachersTest extends AppRun.RunPerTest {

	/** The home tile's list of the city's teachers online; the first row shows 王老师, with the people who asked her. */
	private static ListView online(MainActivity main, TeacherOnlineActivity[] shown) throws Exception {
		AppRun.clickPastQuickClickGuard(main, R.id.layout_teachers_online);
		// The array slot is how the screen reaches the caller next to the returned list.
		shown[0] = AppRun.next(main, TeacherOnlineActivity.class);
		// the list's header and footer rows are counted too
		ListView list = People.rows((ListView) shown[0].findViewById(R.id.lv_teacher_online), 4);
		// Row 1 is the first teacher, because row 0 is the list's header.
		assertEquals("王老师", AppRun.text(People.row(list, 1), R.id.tv_name));
		return list;
	}

	/** 小刚 asks 王老师: the greeting, his question, and one more person who asked her. */
	@Test
	public void askATeacherOnline() throws Exception {
		MainActivity main = run.startAsSeedUser(People.XIAOGANG);
		MessagesTest.noChats();
		TeacherOnlineActivity[] shown = new TeacherOnlineActivity[1];
		ListView list = online(main, shown);
		// Before the ask nobody has asked her.
		assertEquals("已有0人咨询", AppRun.text(People.row(list, 1), R.id.tv_total_num));
		shadowOf(list).performItemClick(1);
		ChatActivity chat = AppRun.next(shown[0], ChatActivity.class);
		assertEquals("u10001|10", chat.getIntent().getStringExtra("userId") + "|"
				+ chat.getIntent().getStringExtra("type"));
		// The greeting reaches the conversation asynchronously, so the test waits for exactly one
		// message before typing.
		AppRun.waitFor("the greeting", () -> EMChatManager.getInstance().getConversation("u10001").getMsgCount() == 1);
		((EditText) chat.findViewById(R.id.edittext_chat_input)).setText("几何证明题怎么入手？");
		AppRun.click(chat, R.id.button_chat_send);
		// Two rows: the greeting, then his question.
		ListView messages = People.rows((ListView) chat.findViewById(R.id.listview_chat), 2);
		assertEquals("您好，您已进入名师在线，请直接提问问题，我会尽快回复您。",
				AppRun.text(People.row(messages, 0), R.id.textview_chat_content));
		// The ask is recorded once, with both ids as strings.
		assertEquals("{\"userid\":\"20001\",\"targetid\":\"10001\"}", run.server.store.table("asks").get(0).toString());

		// The chat's result is handed back to the list screen as cancelled; only then does the row
		// show one asker.
		shadowOf(shown[0]).receiveResult(shadowOf(shown[0]).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertEquals("已有1人咨询", AppRun.text(People.row(list, 1), R.id.tv_total_num));
	}

	/** A guest logs in first; asking her again opens the chat without a second greeting; her avatar opens her detail. */
	@Test
	public void guestAskAgainAndAvatar() throws Exception {
		TeacherOnlineActivity[] shown = new TeacherOnlineActivity[1];
		ListView list = online(People.startLoggedOut(run), shown);
		// A guest tapping the teacher is sent to the login screen instead of a chat.
		shadowOf(list).performItemClick(1);
		AppRun.next(shown[0], LoginActivity.class);
		run.stop();

		run = new AppRun();
		MainActivity main = run.startAsSeedUser(People.XIAOGANG);
		MessagesTest.noChats();
		list = online(main, shown);
		shadowOf(list).performItemClick(1);
		// The first tap's started intent is taken here, so the check after the second tap reads
		// that tap's own intent.
		AppRun.started(shown[0]);
		AppRun.waitFor("the greeting", () -> EMChatManager.getInstance().getConversation("u10001").getMsgCount() == 1);
		// Asking again still opens her chat. The sleep and idle give a late greeting or ask time
		// to arrive before the counts are checked: still one message and one asks row.
		shadowOf(list).performItemClick(1);
		assertEquals("u10001", AppRun.started(shown[0]).getStringExtra("userId"));
		Thread.sleep(200);
		AppRun.idle();
		assertEquals(1, EMChatManager.getInstance().getConversation("u10001").getMsgCount());
		assertEquals(1, run.server.store.table("asks").size());
		// The avatar in the row opens her detail rather than a chat.
		People.row(list, 1).findViewById(R.id.iv_header).performClick();
		Intent detail = AppRun.started(shown[0]);
		assertEquals(TeacherDeatailActivity.class.getName() + " 10001", detail.getComponent().getClassName() + " "
				+ detail.getStringExtra("teacherId"));
	}
}
