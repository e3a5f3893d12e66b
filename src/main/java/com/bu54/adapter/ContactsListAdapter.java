/*
 * Turns each EMConversation into an item_contacts row. The name, gender default image, avatar and
 * role come from the last message's string and int attributes. Lookups go through getAttribute,
 * which turns any exception from the lookup into null, and a role that cannot be read stays 2.
 */
package com.bu54.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.TimeUtil;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.shiquanshimei.R;

import java.util.ArrayList;

/**
 * Chat conversations: the peer's avatar and nickname, the last message with its time, and the
 * unread count. The peer's profile comes from the last message's attributes: plain keys on a
 * received message, "tag_" keys on a sent one.
 */
public class ContactsListAdapter extends BaseAdapter {

	private Activity mContext;
	private ArrayList<EMConversation> mList;

	public ContactsListAdapter(Activity context) {
		mContext = context;
	}

	/**
	 * Keeps the given list itself rather than a copy, then refreshes the rows.
	 */
	public void setData(ArrayList<EMConversation> list) {
		mList = list;
		notifyDataSetChanged();
	}

	/**
	 * Switches the activity used for later inflating and image loading.
	 */
	public void setContext(Activity context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contacts, parent,
					false);
			vh = new ViewHolder();
			vh.imageViewHead = (ImageView) convertView.findViewById(R.id.imageview_head);
			vh.textViewName = (TextView) convertView.findViewById(R.id.textview_name);
			vh.textViewMessage = (TextView) convertView.findViewById(R.id.textview_message);
			vh.textViewTime = (TextView) convertView.findViewById(R.id.textview_time);
			vh.textViewUnread = (TextView) convertView.findViewById(R.id.textview_unread);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		EMConversation conversation = mList.get(position);
		// Each conversation must have a last message. Its direction decides which attribute keys
		// describe the peer.
		EMMessage last = conversation.getLastMessage();
		String prefix = last.direct == EMMessage.Direct.RECEIVE ? "" : "tag_";
		String nickname = getAttribute(last, prefix + "nickname");
		// Without a nickname, the conversation's user name is shown instead.
		vh.textViewName.setText(TextUtils.isEmpty(nickname) ? conversation.getUserName() : nickname);
		int role = 2;
		try {
			role = last.getIntAttribute(prefix + "role");
		} catch (Exception e) {
			// no role sent: shown as a teacher
		}
		// The default image is set first, chosen by gender and role, and then ImageLoader is asked
		// for the avatar into the same view. A null avatar value is passed on as it is.
		ImageUtil.setDefaultImage(vh.imageViewHead, getAttribute(last, prefix + "gender"), role);
		ImageLoader.getInstance(mContext).DisplayImage(true, getAttribute(last, prefix + "avatar"),
				vh.imageViewHead);
		// Any body that is not a TextMessageBody shows an empty preview.
		vh.textViewMessage.setText(last.getBody() instanceof TextMessageBody
				? ((TextMessageBody) last.getBody()).getMessage() : "");
		vh.textViewTime.setText(TimeUtil.getChatTime(last.getMsgTime()));
		int unread = conversation.getUnreadMsgCount();
		vh.textViewUnread.setText(String.valueOf(unread));
		// GONE rather than INVISIBLE, so a row with no unread messages gives up the badge's space.
		vh.textViewUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private static String getAttribute(EMMessage message, String key) {
		try {
			return message.getStringAttribute(key);
		} catch (Exception e) {
			return null;
		}
	}

	private class ViewHolder {
		ImageView imageViewHead;
		TextView textViewName;
		TextView textViewMessage;
		TextView textViewTime;
		TextView textViewUnread;
	}
}
