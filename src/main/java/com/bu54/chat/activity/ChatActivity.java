/*
 * Chat screen for one partner. onCreate reads the partner's chat name and profile extras from the
 * intent, titles the action bar with the nick name or, if there is none, the chat name, and opens
 * the SDK conversation once. refresh reloads every message of that conversation into the adapter,
 * marks them read and scrolls to the newest; it runs on each onResume and after each successful
 * send. A sent text message carries the sender's profile from GlobalCache and the partner's
 * profile from the intent extras. The send callbacks post their UI work with runOnUiThread.
 */
package com.bu54.chat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.BaseActivity;
import com.bu54.bean.Account;
import com.bu54.util.GlobalCache;
import com.bu54.util.Util;
import com.bu54.view.CustomActionbar;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.shiquanshimei.R;

/**
 * Chat with one user ("userId", the chat user name): the messages exchanged and a text box.
 * A message carries its sender's profile under plain keys and its receiver's under the tag_ keys,
 * which the conversation list reads.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    private CustomActionbar mcustab = new CustomActionbar();
    private EditText mEditTextInput;
    private ListView mListView;
    private ArrayAdapter<EMMessage> mAdapter;
    private EMConversation mConversation;
    private String mToUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // This chat name is both the receiver of sent messages and the key used to fetch the
        // conversation.
        mToUser = getIntent().getStringExtra("userId");
        String nickName = getIntent().getStringExtra("nick_name");
        mcustab.init(this, getSupportActionBar(), CustomActionbar.FLAG_LEFTBTN | CustomActionbar.FLAG_TITLE);
        mcustab.setTitleText(TextUtils.isEmpty(nickName) ? mToUser : nickName);
        mcustab.getleftlay().setOnClickListener(this);

        mEditTextInput = (EditText) findViewById(R.id.edittext_chat_input);
        findViewById(R.id.button_chat_send).setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.listview_chat);
        // super.getView inflates or reuses item_chat_message and fills textview_chat_content with
        // toString, which the override then replaces with the message text.
        mAdapter = new ArrayAdapter<EMMessage>(this, R.layout.item_chat_message, R.id.textview_chat_content) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = (LinearLayout) super.getView(position, convertView, parent);
                // A message whose body is not text shows as an empty row.
                EMMessage message = getItem(position);
                ((TextView) row.findViewById(R.id.textview_chat_content))
                        .setText(message.getBody() instanceof TextMessageBody
                                ? ((TextMessageBody) message.getBody()).getMessage() : "");
                // Received messages align left and sent ones right.
                row.setGravity(message.direct == EMMessage.Direct.RECEIVE ? Gravity.LEFT : Gravity.RIGHT);
                return row;
            }
        };
        mListView.setAdapter(mAdapter);
        mConversation = EMChatManager.getInstance().getConversation(mToUser);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        // Runs on every refresh, so messages that arrived while the screen was away are marked
        // read as soon as it returns.
        mConversation.markAllMessagesAsRead();
        mAdapter.clear();
        mAdapter.addAll(mConversation.getAllMessages());
        // Selecting the last index scrolls to the newest message; with no messages the index is
        // -1.
        mListView.setSelection(mAdapter.getCount() - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.button_chat_send:
                String text = mEditTextInput.getText().toString().trim();
                // Input that is empty or only whitespace after trimming is not sent.
                if (!TextUtils.isEmpty(text)) {
                    sendText(text);
                }
                break;
            default:
                break;
        }
    }

    private void sendText(String text) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        message.setTo(mToUser);
        Account me = GlobalCache.getInstance().getAccount();
        message.setAttribute("nickname", orEmpty(me.getNickName()));
        message.setAttribute("avatar", orEmpty(me.getAvatar()));
        message.setAttribute("gender", orEmpty(me.getGender()));
        // The sender's role goes out as 1 only when the account role is 1, and as 2 for any other
        // value.
        message.setAttribute("role", me.getRole() == 1 ? 1 : 2);
        message.setAttribute("tag_nickname", orEmpty(getIntent().getStringExtra("nick_name")));
        message.setAttribute("tag_avatar", orEmpty(getIntent().getStringExtra("avatar")));
        message.setAttribute("tag_gender", orEmpty(getIntent().getStringExtra("gender")));
        // Defaults to 0 when the intent carries no role extra.
        message.setAttribute("tag_role", getIntent().getIntExtra("role", 0));
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The input is cleared only on success, so text whose send failed stays in
                        // the box.
                        mEditTextInput.setText("");
                        refresh();
                        // Only a chat opened with type "10" counts questions.
                        if ("10".equals(getIntent().getStringExtra("type"))) {
                            countQuestion();
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * A question to a teacher from the teachers-online list: counted for the teacher id that the
     * greeting message carries, and read by TeacherOnlineActivity when the chat closes.
     */
    private void countQuestion() {
        // Goes through the messages in order; the first received message whose user_id can be read
        // is counted once and ends the scan.
        for (EMMessage message : mConversation.getAllMessages()) {
            if (message.direct == EMMessage.Direct.RECEIVE) {
                try {
                    // If reading user_id throws, the catch lets the loop go on to the next
                    // message.
                    Util.addTeachonline(message.getStringAttribute("user_id"));
                    return;
                } catch (Exception e) {
                    // not the greeting: look further
                }
            }
        }
    }

    /**
     * Message attributes get "" in place of a missing profile value.
     */
    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
