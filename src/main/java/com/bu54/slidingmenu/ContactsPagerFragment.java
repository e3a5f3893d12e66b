/*
 * Shows two lists: the user's recent chat conversations, read from EMChatManager and sorted newest
 * first, and the teachers they follow, fetched from the server. Two action bar radio buttons
 * switch between the lists. onCreateView inflates the layout once and caches it in view, and
 * initData wires up the adapter and listeners. onResume calls refresh, which rebuilds
 * eMConversations and hands it to mAdapter. Click and long-click handlers look up eMConversations
 * by list position, so that list and the adapter's data must stay in the same order. Each press of
 * actionbar_right1 requests the follow list again, and followMsgListCallBack binds the result to a
 * new FollowListAdapter.
 */
package com.bu54.slidingmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.MainActivity;
import com.bu54.adapter.ContactsListAdapter;
import com.bu54.adapter.FollowListAdapter;
import com.bu54.chat.activity.ChatActivity;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.shiquanshimei.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

@SuppressLint("NewApi")
public class ContactsPagerFragment extends BaseFragment implements View.OnClickListener {

  /**
   * Used only as the log tag in onCreate.
   */
  public static final String TAG = ContactsPagerFragment.class.getSimpleName();

  private View view;

  private Activity mActivity;

  private ListView mListView;

  private ListView mFollowListView;

  private ContactsListAdapter mAdapter;

  private FollowListAdapter mFollowAdapter;

  private ImageView mImageViewBack;
  public TextView errorText;

  public RelativeLayout errorItem;

  private RadioButton actionbar_right2;
  private RadioButton actionbar_right1;
  private Button actionbar_right3;
  private ImageView actionbar_backbtn;

  /**
   * Backing list for mAdapter. Row positions from clicks index straight into it, so its order must
   * match what the adapter was last given. loadConversationsWithRecentChat replaces it with a new
   * list.
   */
  private ArrayList<EMConversation> eMConversations = new ArrayList<EMConversation>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.e(TAG, "onCreate");
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Kept for building adapters and dialogs, for finish(), and for the HTTP call. onAttach runs
    // before onCreateView, so the field is set by the time initData uses it.
    mActivity = activity;

  }

  /**
   * setRetainInstance(true) keeps this instance across host recreation, so fields such as view and
   * mAdapter outlive an earlier activity. The no-argument constructor delegates here.
   */
  public ContactsPagerFragment(int colorRes) {
    setRetainInstance(true);
  }

  public ContactsPagerFragment() {
    this(R.color.white);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The layout is inflated only on the first call. Later calls return the cached tree, which
    // onDestroyView has detached from its old parent.
    if (view == null) {
      View vi = inflater.inflate(R.layout.contacts_pager_frame, container, false);
      mListView = (ListView) vi.findViewById(R.id.listview_teachers);
      mFollowListView = (ListView) vi.findViewById(R.id.listview_follow_teachers);
      // The conversation list is shown first. The follow list stays hidden until actionbar_right1
      // is pressed.
      mFollowListView.setVisibility(View.GONE);
      mListView.setVisibility(View.VISIBLE);
      mImageViewBack = (ImageView) vi.findViewById(R.id.button_back);
      errorItem = (RelativeLayout) vi.findViewById(R.id.rl_error_item);
      errorText = (TextView) vi.findViewById(R.id.tv_connect_errormsg);
      actionbar_right3 = (Button) vi.findViewById(R.id.actionbar_right3);
      actionbar_right2 = (RadioButton) vi.findViewById(R.id.actionbar_right2);
      actionbar_right1 = (RadioButton) vi.findViewById(R.id.actionbar_right1);
      // Looks up the same id as mImageViewBack, so both assignments refer to one view, and its
      // clicks reach the button_back case in onClick.
      actionbar_backbtn = (ImageView) vi.findViewById(R.id.button_back);
      actionbar_right3.setVisibility(View.GONE);
      mImageViewBack.setOnClickListener(this);
      view = vi;
      // Must run after the lookups above, because initData dereferences these views.
      initData();
    }
    return view;
  }

  private void initData() {
      mAdapter = new ContactsListAdapter(mActivity);
      mListView.setAdapter(mAdapter);
      // A long press opens a dialog with one item. Choosing it deletes the conversation at that
      // position from the chat store and from eMConversations, then rebinds the adapter. The
      // negative button only closes the dialog.
      mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

          @Override
          public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                  long id) {
              new AlertDialog.Builder(mActivity)
                      .setItems(new String[] {"删除"},
                              new DialogInterface.OnClickListener() {

                                  @Override
                                  public void onClick(DialogInterface dialog, int which) {
                                      EMChatManager.getInstance().deleteConversation(
                                              eMConversations.get(position).getUserName(),
                                              eMConversations.get(position).isGroup());
                                      // Removing from the same list that is handed back keeps row
                                      // positions aligned with eMConversations.
                                      eMConversations.remove(position);
                                      mAdapter.setData(eMConversations);
                                  }
                              })
                      .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                          @Override
                          public void onClick(DialogInterface dialog, int which) {

                          }
                      }).show();
              return true;
          }
      });
      mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              Intent i = new Intent(getActivity(), ChatActivity.class);

              i.putExtra("userId", eMConversations.get(position).getUserName());
              // Profile extras are added only when the conversation has messages. A received last
              // message supplies the sender's nickname, avatar, gender and role. A message this
              // user sent supplies the tag_-prefixed attributes instead.
              if (eMConversations.get(position).getMsgCount() > 0) {
                  EMMessage lastMessage = eMConversations.get(position).getLastMessage();
                  try {
                      if (lastMessage.direct == EMMessage.Direct.RECEIVE) {
                          i.putExtra("nick_name",
                                  lastMessage.getStringAttribute("nickname"));
                          i.putExtra("avatar", lastMessage.getStringAttribute("avatar"));
                          i.putExtra("gender", lastMessage.getStringAttribute("gender"));
                          i.putExtra("role", lastMessage.getIntAttribute("role"));
                      } else {
                          i.putExtra("nick_name",
                                  lastMessage.getStringAttribute("tag_nickname"));
                          i.putExtra("avatar", lastMessage.getStringAttribute("tag_avatar"));
                          i.putExtra("gender", lastMessage.getStringAttribute("tag_gender"));
                          i.putExtra("role", lastMessage.getIntAttribute("tag_role"));
                      }

                  } catch (Exception e) {
                      // If an attribute read throws, the extras set before it stay, and the chat
                      // still opens, because startActivity is outside the try.
                      e.printStackTrace();
                  }
              }
              getActivity().startActivity(i);
          }
      });
      actionbar_right3.setOnClickListener(this);
      actionbar_right2.setOnClickListener(this);
      actionbar_right1.setOnClickListener(this);
      actionbar_backbtn.setOnClickListener(this);
  }

  /**
   * Called on every resume. It refreshes the unread label when the host is MainActivity, reloads
   * the conversations, and hands them to the adapter. mAdapter is still null until onCreateView
   * has run initData.
   */
  public void refresh() {
    eMConversations.clear();
    FragmentActivity activity = getActivity();
    if (activity != null && activity instanceof MainActivity) {
      MainActivity mainActivity = (MainActivity) activity;
      mainActivity.updateUnreadLabel();
    }
    loadConversationsWithRecentChat();
    if (mAdapter != null) {
      mAdapter.setData(eMConversations);
    }
  }

  /**
   * Builds a new list from every conversation, including ones with strangers, and skips those with
   * no messages. As a result, the comparator only sees conversations that have a last message.
   */
  private void loadConversationsWithRecentChat() {
    // 获取所有会话，包括陌生人
    Hashtable<String, EMConversation> conversations =
            EMChatManager.getInstance().getAllConversations();
    // 过滤掉messages size为0的conversation
    eMConversations = new ArrayList<EMConversation>();
    for (EMConversation conversation : conversations.values()) {
      if (conversation.getAllMessages().size() != 0) {
        eMConversations.add(conversation);
      }
    }
    // 排序
    sortConversationByLastChatTime(eMConversations);

  }

  /**
   * 根据最后一条消息的时间排序
   *
   * @param conversationList
   */
  private void sortConversationByLastChatTime(
          List<EMConversation> conversationList) {
      // Sorts newest first. For last-message times con1=100 and con2=200, compare returns 1, so
      // con1 goes after con2. Equal times return 0, and Collections.sort is stable, so ties keep
      // the hashtable's iteration order.
      Collections.sort(conversationList, new Comparator<EMConversation>() {
          @Override
          public int compare(final EMConversation con1, final EMConversation con2) {

              EMMessage con2LastMessage = con2.getLastMessage();
              EMMessage con1LastMessage = con1.getLastMessage();
              if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
                  return 0;
              } else if (con2LastMessage.getMsgTime() > con1LastMessage
                      .getMsgTime()) {
                  return 1;
              } else {
                  return -1;
              }
          }
      });
      
   
  }

  @Override
  public void onStart() {
    super.onStart();
    // Gives the adapter the activity attached at this point, because a retained fragment can
    // outlive the activity the adapter was created with.
    if (mAdapter != null) {
      if (mActivity != null) {
          mAdapter.setContext(mActivity);
        }
    }
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Ends analytics page timing. The page name must match the one passed to onPageStart in
    // onResume.
    MobclickAgent.onPageEnd("ContactsPagerFragment");
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("ContactsPagerFragment");
    refresh();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.button_back:
          // The back button closes the whole host activity, not just this fragment.
          mActivity.finish();
        break;

      case R.id.actionbar_right2:
          // Switches back to the conversation list without reloading it.
          actionbar_right3.setVisibility(View.GONE);
          mListView.setVisibility(View.VISIBLE);
          mFollowListView.setVisibility(View.GONE);
        break;

      case R.id.actionbar_right1:
          mFollowListView.setVisibility(View.VISIBLE);
          mListView.setVisibility(View.GONE);

          // Request body: the logged-in user's id as data, typed as "Integer", plus the token and
          // device id from GlobalCache. This needs an account in GlobalCache, or getAccount()
          // chaining fails.
          ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();

          zJsonRequest.setData(GlobalCache.getInstance().getAccount().getUserId());
          zJsonRequest.setObjId("Integer");
          zJsonRequest.setToken(GlobalCache.getInstance().getToken());
          zJsonRequest.setYid(GlobalCache.getInstance().getAccount().getDeviceId());
          HttpUtils_2.httpPost(mActivity, "api/user/follow/list/", zJsonRequest, followMsgListCallBack);
          break;

      default:
        break;
    }
  }

  /**
   * Only onSuccess is overridden here. The result object is cast to a list of TeacherProfileVO,
   * and each response gets a fresh adapter.
   */
  private BaseRequestCallback followMsgListCallBack = new BaseRequestCallback() {

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int status, Object object) {
      ArrayList<TeacherProfileVO> tps = (ArrayList<TeacherProfileVO>) object;
      handData(tps);

    }

    private void handData(ArrayList<TeacherProfileVO> tps) {
        mFollowAdapter = new FollowListAdapter(mActivity, true);
        mFollowListView.setAdapter(mFollowAdapter);
        mFollowAdapter.setData(tps);
        mFollowAdapter.notifyDataSetChanged();
        // The adapter itself handles item clicks and long clicks on the follow list.
        mFollowListView.setOnItemClickListener(mFollowAdapter);
        mFollowListView.setOnItemLongClickListener(mFollowAdapter);
      
    }

  };

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Because the view is cached and reused, it must be removed from its old parent here.
    // Otherwise the next onCreateView would hand a view that already has a parent to a new
    // container.
    if (view != null) {
      if (view.getParent() != null) {
        ViewGroup parent = (ViewGroup) view.getParent();
        parent.removeView(view);
      }
    }
  }

}
