/*
 * Drives the chat screens, the messages tab and the follows list under Robolectric, using the
 * shared AppRun and People helpers and the stub server's store. Each test first clears all
 * conversations with noChats, because the chat manager lives for the whole test process. Messages
 * then come in either by sending from a chat screen or by importing a received one through
 * wangWrites. The messages tab is read through chats, which waits for an exact row count, so each
 * count passed must match the messages the test has put in. Server effects are checked in the
 * store's tables.
 */
package com.bu54.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bu54.AppRun;
import com.bu54.MainActivity;
import com.bu54.TeacherDeatailActivity;
import com.bu54.chat.activity.ChatActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.shiquanshimei.R;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The chat login after login, a chat with a teacher, the messages tab and its unread count. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppRun.RunPerTest {

	/** The logged-in user's chats start empty (the chat stand-in lives as long as the test process). */
	static void noChats() {
		EMChatManager chat = EMChatManager.getInstance();
		// The peer keys are copied into a new list first, so the loop does not walk the map that
		// deleteConversation may change.
		for (String peer : new ArrayList<String>(chat.getAllConversations().keySet())) {
			chat.deleteConversation(peer, false);
		}
	}

	/** A message of 王老师 arrives, as her chat screen sends it. */
	static void wangWrites(String text) {
		// Builds a received text message from u10001 to whoever is logged in. The nickname, gender
		// and role attributes are what the chat list shows for the sender, which is why the tab
		// later shows 王老师 as the row name.
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setFrom("u10001");
		message.setTo(EMChatManager.getInstance().getCurrentUser());
		message.setAttribute("nickname", "王老师");
		message.setAttribute("gender", "M");
		message.setAttribute("role", 2);
		// Imported straight into the local chat store rather than sent from a screen; the test
		// then expects it counted as one unread message until the chat is opened.
		EMChatManager.getInstance().importMessage(message, true);
	}

	/**
	 * Switches main to the messages tab and waits until its list has exactly count rows. The test
	 * calls it again after each change before reading rows.
	 */
	private static ListView chats(MainActivity main, int count) throws Exception {
		AppRun.click(main, R.id.rl_radiobutton_contacts);
		return People.rows((ListView) main.findViewById(R.id.listview_teachers), count);
	}

	/** 小刚 writes to 王老师 from her detail; her answer shows in the messages tab, counted unread until read. */
	@Test
	public void chatWithATeacherAndTheUnreadCount() throws Exception {
		MainActivity main = run.startAsSeedUser(People.XIAOGANG);
		// Logging in also logs into chat under the user id with a u prefix, and leaves one
		// msg_requests row holding the plain id as a string.
		assertEquals("u20001", EMChatManager.getInstance().getCurrentUser());
		assertEquals("20001", run.server.store.table("msg_requests").get(0).get("user_id"));
		noChats();
		TeacherDeatailActivity detail = AppRun.teacherDetailFromLink("10001");
		AppRun.clickPastQuickClickGuard(detail, R.id.linear_talk);
		ChatActivity chat = AppRun.next(detail, ChatActivity.class);
		// The chat is addressed to the teacher's chat id, her user id 10001 with the u prefix.
		assertEquals("u10001", chat.getIntent().getStringExtra("userId"));
		((EditText) chat.findViewById(R.id.edittext_chat_input)).setText("老师好，想约周六上午的课");
		AppRun.click(chat, R.id.button_chat_send);
		ListView messages = People.rows((ListView) chat.findViewById(R.id.listview_chat), 1);
		assertEquals("老师好，想约周六上午的课", AppRun.text(People.row(messages, 0), R.id.textview_chat_content));
		// Sending the message also empties the input box.
		assertEquals("", AppRun.text(chat, R.id.edittext_chat_input));

		// The sent message alone makes one chat row, showing her nickname and the last message.
		ListView chats = chats(main, 1);
		assertEquals("王老师|老师好，想约周六上午的课", AppRun.text(People.row(chats, 0), R.id.textview_name) + "|"
				+ AppRun.text(People.row(chats, 0), R.id.textview_message));
		wangWrites("好的，周六九点见");
		// The return value is not needed: chats still refers to the same ListView, and the row is
		// read again after the wait.
		chats(main, 1);
		assertEquals("王老师|好的，周六九点见|1", AppRun.text(People.row(chats, 0), R.id.textview_name) + "|"
				+ AppRun.text(People.row(chats, 0), R.id.textview_message) + "|"
				+ AppRun.text(People.row(chats, 0), R.id.textview_unread));
		// The tab's badge shows the one unread message from wangWrites.
		assertEquals("1", AppRun.text(main, R.id.unread_msg_number));
		assertEquals(View.VISIBLE, main.findViewById(R.id.unread_msg_number).getVisibility());

		// Opening the row's chat reads her message. Waiting for 2 rows in that chat (his question
		// and her answer) lets it load before the badge is checked again.
		shadowOf(chats).performItemClick(0);
		ChatActivity again = AppRun.next(main, ChatActivity.class);
		assertEquals("王老师", again.getIntent().getStringExtra("nick_name"));
		People.rows((ListView) again.findViewById(R.id.listview_chat), 2);
		chats(main, 1);
		// Once read, the badge is made INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.unread_msg_number).getVisibility());
	}

	/** A chat deleted by a long press; a follow dropped from the follows list, refused while it is gone. */
	@Test
	public void deleteAChatAndUnfollowFromTheList() throws Exception {
		MainActivity main = run.startAsSeedUser(People.XIAOLI);
		noChats();
		wangWrites("作业已批改");
		ListView chats = chats(main, 1);
		// The long-press listener is called directly with a null view for row 0; the dialog's
		// first item deletes the chat.
		chats.getOnItemLongClickListener().onItemLongClick(chats, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		People.rows(chats, 0);
		// The deletion reaches the chat store, not just the list.
		assertFalse(EMChatManager.getInstance().getAllConversations().containsKey("u10001"));

		AppRun.click(main, R.id.actionbar_right1);
		ListView follows = People.rows((ListView) main.findViewById(R.id.listview_follow_teachers), 1);
		// Removing 小丽's follow from the store makes the server refuse the unfollow: the toast says
		// it failed and the row stays. Putting the same object back lets the second tap succeed
		// and empty both the list and the table.
		JSONObject follow = run.server.store.where("follows", "createUserId", 20002).get(0);
		run.server.store.table("follows").remove(follow);
		People.row(follows, 0).findViewById(R.id.textview_follow).performClick();
		AppRun.waitForToast("取消失败");
		assertEquals(1, follows.getAdapter().getCount());
		run.server.store.table("follows").add(follow);
		People.row(follows, 0).findViewById(R.id.textview_follow).performClick();
		AppRun.waitForToast("取消成功");
		assertEquals(0, follows.getAdapter().getCount());
		assertEquals(0, run.server.store.where("follows", "createUserId", 20002).size());
	}
}
