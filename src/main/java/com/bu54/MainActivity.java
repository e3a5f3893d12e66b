package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bu54.application.Controller;
import com.bu54.bean.Account;
import com.bu54.slidingmenu.BaseFragment;
import com.bu54.slidingmenu.FragmentFactory;
import com.bu54.util.VersionUtil;
import com.easemob.chat.EMChatManager;
import com.shiquanshimei.R;

/**
 * The main screen: five tabs whose pages come from FragmentFactory.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, Controller.OnLoginCallBack {

    /** int extra: 1 course cards, 2 home, 3 messages, 4 mine. */
    public static final String MOVE_FLAG = "moveflag";
    /** String extra: the order id the course-card page opens. */
    public static final String MOVE_FLAG_PARAMS = "moveflagparams";

    private static final int[] TAB_IDS = {R.id.radiobutton_homepager, R.id.radiobutton_discovery,
            R.id.radiobutton_subjects, R.id.rl_radiobutton_contacts, R.id.radiobutton_mine};

    private TextView mUnreadLabel;
    private BaseFragment mCurrentFragment;
    private int mCurrentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab pages are FragmentFactory's single instances, so no copies are restored from saved state.
        super.onCreate(null);
        hideActionBar();
        setContentView(R.layout.activity_main);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        mUnreadLabel = (TextView) findViewById(R.id.unread_msg_number);
        Controller.getInstance().addLoginCallBack(this);
        new VersionUtil().prepare4UmengUpdate();
        if (savedInstanceState != null) {
            showTab(savedInstanceState.getInt("tab"));
        } else if (!moveTo(getIntent())) {
            showTab(R.id.radiobutton_homepager);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", mCurrentTab);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The pages read the host intent (MOVE_FLAG_PARAMS), so the new one replaces it.
        setIntent(intent);
        moveTo(intent);
    }

    /**
     * Shows the tab the intent asks for; false when it asks for none.
     */
    private boolean moveTo(Intent intent) {
        if (intent.getBooleanExtra("orderList", false)) {
            startActivity(new Intent(this, MyOrderListActivity.class));
        }
        int tab;
        if (intent.getBooleanExtra("isShow", false)) {
            tab = R.id.radiobutton_homepager;
        } else {
            switch (intent.getIntExtra(MOVE_FLAG, 0)) {
                case 1:
                    tab = R.id.radiobutton_subjects;
                    break;
                case 2:
                    tab = R.id.radiobutton_homepager;
                    break;
                case 3:
                    tab = R.id.rl_radiobutton_contacts;
                    break;
                case 4:
                    tab = R.id.radiobutton_mine;
                    break;
                default:
                    return false;
            }
        }
        showTab(tab);
        return true;
    }

    /**
     * The page is added again even when it already shows, so it reads the current intent on attach.
     */
    private void showTab(int tabId) {
        BaseFragment fragment = FragmentFactory.getInstane().getInstanceByIndex(tabId, this);
        if (fragment == null) {
            // The course-card tab while logged out: after login LoginActivity comes back with MOVE_FLAG 1.
            startActivity(new Intent(this, LoginActivity.class).putExtra("type", 1));
            if (mCurrentFragment == null) {
                showTab(R.id.radiobutton_homepager);
            }
            return;
        }
        if (mCurrentFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mCurrentFragment).commitNowAllowingStateLoss();
        }
        getSupportFragmentManager().beginTransaction().add(R.id.layout_content, fragment).commitNowAllowingStateLoss();
        mCurrentFragment = fragment;
        mCurrentTab = tabId;
        for (int id : TAB_IDS) {
            findViewById(id).setSelected(id == tabId);
        }
    }

    @Override
    public void onClick(View v) {
        showTab(v.getId());
    }

    @Override
    protected void onDestroy() {
        Controller.getInstance().removeLoginCallBack(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateUnreadLabel();
    }

    /**
     * Shows the number of unread chat messages on the messages tab.
     */
    public void updateUnreadLabel() {
        int count = EMChatManager.getInstance().getUnreadMsgsCount();
        mUnreadLabel.setText(String.valueOf(count));
        mUnreadLabel.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onLogin(Account account) {
        updateUnreadLabel();
    }
}
