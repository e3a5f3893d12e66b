// Stand-in for the Easemob SDK's EMChatManager: an in-memory chat; any non-empty user and password log in, each user's conversations are kept by peer for the process's life, callbacks run on the caller's thread.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();

	private final Map<String, Hashtable<String, EMConversation>> conversationsByUser = new HashMap<String, Hashtable<String, EMConversation>>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public void login(String user, String password, EMCallBack callback) {
		if (user == null || user.length() == 0 || password == null || password.length() == 0) {
			callback.onError(-1, "user name or password is empty");
			return;
		}
		synchronized (this) {
			currentUser = user;
		}
		callback.onSuccess();
	}

	public void logout(EMCallBack callback) {
		synchronized (this) {
			currentUser = null;
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** Conversations are kept in memory, so there is nothing to load. */
	public void loadAllConversations() {
	}

	/** There are no push notices to show the nick in, so it only answers whether someone is logged in. */
	public synchronized boolean updateCurrentUserNick(String nick) {
		return currentUser != null;
	}

	/** The logged-in user's conversations, keyed by the other user; empty when nobody is logged in. */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		if (currentUser == null) {
			return new Hashtable<String, EMConversation>();
		}
		Hashtable<String, EMConversation> table = conversationsByUser.get(currentUser);
		if (table == null) {
			table = new Hashtable<String, EMConversation>();
			conversationsByUser.put(currentUser, table);
		}
		return table;
	}

	/** The conversation with this user, made empty if there is none yet. */
	public synchronized EMConversation getConversation(String userName) {
		Hashtable<String, EMConversation> table = getAllConversations();
		EMConversation conversation = table.get(userName);
		if (conversation == null) {
			conversation = new EMConversation(userName);
			table.put(userName, conversation);
		}
		return conversation;
	}

	public synchronized boolean deleteConversation(String userName, boolean isGroup) {
		return getAllConversations().remove(userName) != null;
	}

	/** Stores a message in its conversation; a received one counts as unread when unread is true. */
	public synchronized void importMessage(EMMessage message, boolean unread) {
		message.unread = unread && message.direct == EMMessage.Direct.RECEIVE;
		getConversation(message.peer()).add(message);
	}

	/** Stores a message sent by the logged-in user in the conversation with its receiver. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		boolean sent;
		synchronized (this) {
			sent = currentUser != null;
			if (sent) {
				getConversation(message.getTo()).add(message);
			}
		}
		if (sent) {
			callback.onSuccess();
		} else {
			callback.onError(-1, "not logged in");
		}
	}

	/** Received messages not read yet, over all the logged-in user's conversations. */
	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : getAllConversations().values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}
}
