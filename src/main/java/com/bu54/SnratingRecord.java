/*
 * Shows two paged lists of ratings, the ones the user posted and the ones the user received, each
 * in its own tab with its own XListView and adapter. Both lists are loaded by POSTing to the same
 * list endpoint, with the type value telling them apart. A RadioGroup switches the TabHost, and
 * the tab-change listener resets edit state, page and list, then requests page 1 again. The two
 * tabs share pageNum, total and isRefresh, so each list callback first checks snratingForMe and
 * drops replies meant for the inactive tab. Edit mode, toggled from the action bar, shows
 * select-all and delete buttons; delete joins the selected ids, asks for confirmation, posts to
 * the delete endpoint and reloads page 1 of the active tab.
 */
package com.bu54;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.bu54.adapter.SnratingForTeacherAdapter;
import com.bu54.bean.Account;
import com.bu54.net.vo.SnRatingParamResponseSVO;
import com.bu54.net.vo.SnRatingParamVO;
import com.bu54.net.vo.SnRatingSVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.pulltorefresh.XListView;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.NetUtil;
import com.bu54.util.TimeUtil;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the click listener for the action bar sides and the bottom buttons, and as the
 * radio group listener; onClick dispatches by view id.
 */
public class SnratingRecord extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private CustomActionbar mcustab = new CustomActionbar();

    private XListView mListViewForOther;
    private XListView mListViewForMe;

    private Button mButtonAll;
    private Button mButtonDelete;

    private BuProcessDialog mDialog;

    private RadioButton mRadioButtonOther;
    private RadioButton mRadioButtonMe;

    private TabHost tabHost;

    /**
     * True while edit mode is on. The right action bar toggles it, and any tab change resets it to
     * false.
     */
    private boolean operationOK;
    /**
     * Tracks the select-all button, whose label flips between 全选 and 取消. It is reset on every tab
     * change.
     */
    private boolean selectAll;
    /**
     * Marks which tab is active. Callbacks use it to ignore replies for the inactive list, and
     * click handlers use it to pick the adapter to act on.
     */
    private boolean snratingForMe;
    /**
     * Set by pull-to-refresh so that the next non-empty reply clears the list before appending. It
     * is cleared only when such a reply arrives, so an empty reply leaves it set.
     */
    private boolean isRefresh;

    private SnratingForTeacherAdapter otherAdapter;
    private SnratingForTeacherAdapter meAdapter;

    /**
     * Pages accumulate here and are handed to the adapters through setmData. The posted tab uses
     * mListForOther, the received tab this one.
     */
    private List<SnRatingSVO> mListForMe = new ArrayList<SnRatingSVO>();
    private List<SnRatingSVO> mListForOther = new ArrayList<SnRatingSVO>();

    private static final int PAGE_SIZE = 10;
    /**
     * The next page to request. It advances only after a non-empty reply and goes back to 1 on tab
     * change, refresh and successful delete.
     */
    private int pageNum = 1;
    /**
     * The server total for the active list. For example, with total 12, page 1 adds 10 rows and
     * load-more stays on; page 2 adds 2 rows, 12 >= 12, so load-more is turned off.
     */
    private int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snratingrecord);

        initActionBar();
        initView();

        tabHost = (TabHost) findViewById(R.id.as_tabhost);
        tabHost.setup();
        tabHost.addTab(tabHost.newTabSpec("snratforteacher").setContent(R.id.tab_snrating_for_teacher)
                .setIndicator("", getResources().getDrawable(R.drawable.ic_launcher)));
        tabHost.addTab(tabHost.newTabSpec("snratforme").setContent(R.id.tab_snrating_for_me)
                .setIndicator("", getResources().getDrawable(R.drawable.ic_launcher)));

        // No tab has been switched yet, so the current view is the first tab added, the posted
        // list.
        mListViewForOther = ((XListView) tabHost.getCurrentView().findViewById(R.id.as_snrating_for_teacher));
        mListViewForOther.setPullRefreshEnable(true);
        mListViewForOther.setPullLoadEnable(false);
        mListViewForOther.setXListViewListener(otherListener);
        // The adapter starts with no data; setmData supplies the list once a reply arrives.
        otherAdapter = new SnratingForTeacherAdapter(this, null, R.layout.item_list_snrating_for_me);
        mListViewForOther.setAdapter(otherAdapter);
        // Registered after both addTab calls, so adding the tabs does not reach the listener and
        // does not trigger a reload. That is why the first load is requested explicitly below.
        tabHost.setOnTabChangedListener(onTabChangedListener);

        mButtonAll = (Button) findViewById(R.id.button_all);
        mButtonDelete = (Button) findViewById(R.id.button_delete);
        mButtonAll.setOnClickListener(this);
        mButtonDelete.setOnClickListener(this);

        // Loads page 1 of the posted list with the progress dialog shown.
        requestSnratingForOther(true);
        // Fetches only the received total, using a page size of 1, so the received radio button
        // shows a count before its tab is ever opened.
        requestSnratingForMeCount();
    }

    private void initActionBar() {
        // The edit action is hidden at the end of this method whatever the role. It becomes
        // visible only once a student's "other" list has rows.
        mcustab.init(this, getSupportActionBar(), 5);
        // A null account takes the else branch and gets the student title and edit text.
        Account account = GlobalCache.getInstance().getAccount();
        if (account != null && account.isTeacher()) {
            mcustab.setTitleText("我收到的评价");
            mcustab.getrightlay().setVisibility(View.GONE);
        } else {
            mcustab.setTitleText("我的评价");
            mcustab.setRightText("编辑");
        }
        // Both sides route to onClick, where the left side finishes the activity and the right
        // side toggles edit mode.
        mcustab.getleftlay().setOnClickListener(this);
        mcustab.getrightlay().setOnClickListener(this);

        mcustab.getrightlay().setVisibility(View.GONE);
    }

    private void initView() {
        RadioGroup tabRadioGroup = (RadioGroup) findViewById(R.id.tab_radiogroup);
        tabRadioGroup.setOnCheckedChangeListener(this);

        mRadioButtonOther = (RadioButton) findViewById(R.id.radio_for_other);
        mRadioButtonMe = (RadioButton) findViewById(R.id.radio_for_me);
        // The leading newline leaves the first line free for the "(count)" prefix written later.
        mRadioButtonOther.setText("\n我发布的评价");
        mRadioButtonMe.setText("\n我收到的评价");
    }

    /**
     * Shows "(0)" on the chosen tab's label while its list reloads; the list reply then overwrites
     * it with the real total. Index 0 selects the posted label, and any other value selects the
     * received label.
     */
    private void setTabHostText(int index) {
        if (index == 0) {
            mRadioButtonOther.setText("(0)" + "\n" + "我发布的评价");
        } else {
            mRadioButtonMe.setText("(0)" + "\n" + "我收到的评价");
        }
    }

    private TabHost.OnTabChangeListener onTabChangedListener = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            // This view holds both tabs' content, and the received list view is looked up in it.
            final View cView = tabHost.getTabContentView();
            final String tab1 = "snratforteacher";
            final String tab2 = "snratforme";

            // Clears edit mode, select-all and the button bar so that editing state never carries
            // over from one list to the other.
            operationOK = false;
            selectAll = false;
            mButtonAll.setText("全选");
            mcustab.setRightText("编辑");
            findViewById(R.id.layout_button).setVisibility(View.GONE);

            if (tab1.equalsIgnoreCase(tabId)) {
                setTabHostText(0);
                snratingForMe = false;
                pageNum = 1;
                mListForOther.clear();
                // The emptied list is pushed to the existing adapter so old rows disappear before
                // the reply arrives.
                otherAdapter.setmData(mListForOther);
                otherAdapter.setEdit(false);
                requestSnratingForOther(true);
            }

            if (tab2.equalsIgnoreCase(tabId)) {
                // The edit action stays hidden on the received tab, because only the posted-list
                // callback ever makes it visible.
                mcustab.getrightlay().setVisibility(View.GONE);
                setTabHostText(1);
                snratingForMe = true;
                pageNum = 1;
                mListForMe.clear();
                // A new adapter is created each time this tab is selected, so selections from an
                // earlier visit are discarded.
                mListViewForMe = (XListView) cView.findViewById(R.id.as_snrating_for_me);
                meAdapter = new SnratingForTeacherAdapter(SnratingRecord.this, null,
                        R.layout.item_list_snrating_for_me);
                mListViewForMe.setAdapter(meAdapter);
                meAdapter.setEdit(false);
                mListViewForMe.setPullRefreshEnable(true);
                mListViewForMe.setPullLoadEnable(false);
                mListViewForMe.setXListViewListener(meListener);
                requestSnratingForMe(true);
            }
        }
    };

    private BaseRequestCallback sntatingForOtherCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int status, Object object) {
            SnRatingParamResponseSVO result = (SnRatingParamResponseSVO) object;
            List<SnRatingSVO> resultList = result.getSnRatingList();
            // A reply that arrives after the user switched to the received tab is dropped, because
            // pageNum and total now belong to that tab.
            if (snratingForMe) {
                return;
            }
            total = result.getTotal();
            mRadioButtonOther.setText("(" + result.getTotal() + ")" + "\n" + "我发布的评价");

            // Page 1 empty means there are no ratings, while a later page empty means the end was
            // reached. pageNum is not advanced, so the next load-more asks for the same page
            // again.
            if (resultList == null || resultList.size() == 0) {
                if (pageNum == 1) {
                    Toast.makeText(SnratingRecord.this, "暂无评价！", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(SnratingRecord.this, "暂无更多评价！", Toast.LENGTH_LONG).show();
                }
            } else {
                // Rows are cleared only when replacement data has arrived, so a refresh that
                // returns nothing keeps the old rows on screen.
                if (isRefresh) {
                    mListForOther.clear();
                    isRefresh = false;
                }
                mListForOther.addAll(resultList);
                if (mListForOther.size() >= total) {
                    mListViewForOther.setPullLoadEnable(false);
                } else {
                    mListViewForOther.setPullLoadEnable(true);
                }
                otherAdapter.setmData(mListForOther);
                pageNum++;
            }

            // The edit action is shown only to a non-teacher whose posted list has rows. Otherwise
            // both the action and the button bar are hidden, so a list emptied by delete shows no
            // edit controls.
            if (mListForOther.size() != 0 && !GlobalCache.getInstance().getAccount().isTeacher()) {
                mcustab.getrightlay().setVisibility(View.VISIBLE);
            } else {
                mcustab.getrightlay().setVisibility(View.GONE);
                findViewById(R.id.layout_button).setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(int status, String msg) {
            dismissProgressDialog();
            Toast.makeText(SnratingRecord.this, msg, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFinshed(int status, Object object) {
            super.onFinshed(status, object);
            onLoad(mListViewForOther, true);
            dismissProgressDialog();
        }
    };

    /**
     * Same as the posted-list callback, except it never changes the edit action's visibility and
     * it drops replies when the posted tab is active.
     */
    private BaseRequestCallback sntatingForMeCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int status, Object object) {
            SnRatingParamResponseSVO result = (SnRatingParamResponseSVO) object;
            List<SnRatingSVO> resultList = result.getSnRatingList();
            if (!snratingForMe) {
                return;
            }
            total = result.getTotal();
            mRadioButtonMe.setText("(" + result.getTotal() + ")" + "\n" + "我收到的评价");

            if (resultList == null || resultList.size() == 0) {
                if (pageNum == 1) {
                    Toast.makeText(SnratingRecord.this, "暂无评价！", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(SnratingRecord.this, "暂无更多评价！", Toast.LENGTH_LONG).show();
                }
            } else {
                if (isRefresh) {
                    mListForMe.clear();
                    isRefresh = false;
                }
                mListForMe.addAll(resultList);

                if (mListForMe.size() >= total) {
                    mListViewForMe.setPullLoadEnable(false);
                } else {
                    mListViewForMe.setPullLoadEnable(true);
                }
                meAdapter.setmData(mListForMe);
                pageNum++;
            }
        }

        @Override
        public void onError(int status, String msg) {
            dismissProgressDialog();
            Toast.makeText(SnratingRecord.this, msg, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFinshed(int status, Object object) {
            super.onFinshed(status, object);
            onLoad(mListViewForMe, true);
            dismissProgressDialog();
        }
    };

    /**
     * After a delete, resets to page 1, empties the active list and reloads it with show false.
     * The delete request's dialog stays in mDialog and is closed by the reload's onFinshed. Edit
     * mode stays on.
     */
    private BaseRequestCallback sntatingDeleteCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int status, Object object) {
            if (snratingForMe) {
                pageNum = 1;
                mListForMe.clear();
                meAdapter.setmData(mListForMe);
                requestSnratingForMe(false);
            } else {
                pageNum = 1;
                mListForOther.clear();
                otherAdapter.setmData(mListForOther);
                requestSnratingForOther(false);
            }
        }

        @Override
        public void onError(int status, String msg) {
            dismissProgressDialog();
            Toast.makeText(SnratingRecord.this, msg, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFinshed(int status, Object object) {
            super.onFinshed(status, object);
        }
    };

    /**
     * The posted list sends type "1" for teachers and "2" for everyone else; the received list
     * always sends "1".
     */
    private void requestSnratingForOther(boolean show) {
        if (!netWorkOk(mListViewForOther)) {
            return;
        }
        Account account = GlobalCache.getInstance().getAccount();
        if (account != null) {
            SnRatingParamVO snParam = new SnRatingParamVO();
            if (account != null && account.isTeacher()) {
                snParam.setType("1");
            } else {
                snParam.setType("2");
            }
            snParam.setPageSize(PAGE_SIZE);
            // Requests pageNum, which a successful non-empty reply has already moved to the next
            // page.
            snParam.setCurrentPage(pageNum);
            snParam.setUserId(String.valueOf(account.getUserId()));

            ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
            zJsonRequest.setData(snParam);
            zJsonRequest.setObjId("SnRatingParamSVO");

            // Passing true is used for the first load and tab switches. Pull gestures pass false
            // because the list header already shows progress.
            showProgressDialog(show);
            HttpUtils_2.httpPost(this, "api/second/user/snrating/list/", zJsonRequest, sntatingForOtherCallBack);
        }
    }

    private void requestSnratingForMe(boolean show) {
        if (!netWorkOk(mListViewForMe)) {
            return;
        }
        Account account = GlobalCache.getInstance().getAccount();
        if (account != null) {
            SnRatingParamVO snParam = new SnRatingParamVO();
            snParam.setType("1");
            snParam.setPageSize(PAGE_SIZE);
            snParam.setCurrentPage(pageNum);
            snParam.setUserId(String.valueOf(account.getUserId()));

            ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
            zJsonRequest.setData(snParam);
            zJsonRequest.setObjId("SnRatingParamSVO");

            showProgressDialog(show);
            HttpUtils_2.httpPost(this, "api/second/user/snrating/list/", zJsonRequest, sntatingForMeCallBack);
        }
    }

    /**
     * Checks the network silently, with no toast and no onLoad, because no list is being pulled
     * here. Its one-off callback writes the label without checking which tab is active.
     */
    private void requestSnratingForMeCount() {
        if (!NetUtil.isNetConnected(this)) {
            return;
        }
        Account account = GlobalCache.getInstance().getAccount();
        if (account != null) {
            SnRatingParamVO snParam = new SnRatingParamVO();
            snParam.setType("1");
            snParam.setPageSize(1);
            snParam.setCurrentPage(1);
            snParam.setUserId(String.valueOf(account.getUserId()));

            ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
            zJsonRequest.setData(snParam);
            zJsonRequest.setObjId("SnRatingParamSVO");

            // With false, no dialog is opened, so this background count never blocks the screen.
            showProgressDialog(false);
            HttpUtils_2.httpPost(this, "api/second/user/snrating/list/", zJsonRequest, new BaseRequestCallback() {
                @Override
                public void onSuccess(int status, Object object) {
                    SnRatingParamResponseSVO result = (SnRatingParamResponseSVO) object;
                    mRadioButtonMe.setText("(" + result.getTotal() + ")" + "\n" + "我收到的评价");
                }
            });
        }
    }

    /**
     * type comes from the caller: "1" when deleting from the received tab, "2" from the posted
     * tab. id is the comma-joined id string.
     */
    private void requestSnratingDelete(String type, String id) {
        if (!netWorkOk(mListViewForOther)) {
            return;
        }
        Account account = GlobalCache.getInstance().getAccount();
        if (account != null) {
            SnRatingParamVO snParam = new SnRatingParamVO();
            snParam.setType(type);
            snParam.setSnIds(id);
            snParam.setUserId(String.valueOf(account.getUserId()));

            ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
            zJsonRequest.setData(snParam);
            zJsonRequest.setObjId("SnRatingParamSVO");

            showProgressDialog(true);
            HttpUtils_2.httpPost(this, "api/second/user/snrating/del/", zJsonRequest, sntatingDeleteCallBack);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles edit mode on the active adapter and shows the delete button bar while
            // editing; the label reads 完成 during edit and 编辑 otherwise.
            case R.id.ab_standard_rightlay:
                if (operationOK) {
                    operationOK = false;
                    mcustab.setRightText("编辑");
                    if (snratingForMe) {
                        meAdapter.setEdit(false);
                    } else {
                        otherAdapter.setEdit(false);
                    }
                    findViewById(R.id.layout_button).setVisibility(View.GONE);
                } else {
                    operationOK = true;
                    mcustab.setRightText("完成");
                    if (snratingForMe) {
                        meAdapter.setEdit(true);
                    } else {
                        otherAdapter.setEdit(true);
                    }
                    findViewById(R.id.layout_button).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ab_standard_leftlay:
                finish();
                break;
            // Flips the select-all flag on the active adapter; the adapter decides how the flag
            // marks its rows.
            case R.id.button_all:
                if (selectAll) {
                    selectAll = false;
                    mButtonAll.setText("全选");
                    if (snratingForMe) {
                        meAdapter.setFlag(false);
                    } else {
                        otherAdapter.setFlag(false);
                    }
                } else {
                    selectAll = true;
                    mButtonAll.setText("取消");
                    if (snratingForMe) {
                        meAdapter.setFlag(true);
                    } else {
                        otherAdapter.setFlag(true);
                    }
                }
                break;

            case R.id.button_delete:
                String ids = "";
                if (snratingForMe) {
                    // Maps a row position to that row's rating id.
                    Map<Integer, String> selectList = meAdapter.getSelectList();
                    if (selectList == null || selectList.size() == 0) {
                        Toast.makeText(this, "请选择要删除的评价", Toast.LENGTH_LONG).show();
                        break;
                    }
                    StringBuffer b = new StringBuffer();
                    // Walks positions in row order and keeps only selected positions with
                    // non-empty ids; keys at or past the list size are ignored. For example,
                    // {0:"a", 2:"c"} over three rows gives "a,c,".
                    for (int i = 0; i < mListForMe.size(); i++) {
                        if (selectList.containsKey(Integer.valueOf(i)) && !TextUtils.isEmpty(selectList.get(Integer.valueOf(i)))) {
                            b.append(selectList.get(Integer.valueOf(i)));
                            b.append(",");
                        }
                    }
                    ids = b.toString();
                    if (TextUtils.isEmpty(ids)) {
                        Toast.makeText(this, "请选择要删除的评价", Toast.LENGTH_LONG).show();
                        break;
                    }
                    // Strips the trailing comma, so "a,c," becomes "a,c".
                    ids = ids.substring(0, ids.length() - 1);
                    if (TextUtils.isEmpty(ids)) {
                        Toast.makeText(this, "请选择要删除的评价", Toast.LENGTH_LONG).show();
                        break;
                    }

                    showDeleteDialog("1", ids);
                } else {
                    Map<Integer, String> selectList = otherAdapter.getSelectList();
                    if (selectList == null || selectList.size() == 0) {
                        Toast.makeText(this, "请选择要删除的评价", Toast.LENGTH_LONG).show();
                        break;
                    }
                    StringBuffer b = new StringBuffer();
                    for (int i = 0; i < mListForOther.size(); i++) {
                        if (selectList.containsKey(Integer.valueOf(i)) && !TextUtils.isEmpty(selectList.get(Integer.valueOf(i)))) {
                            b.append(selectList.get(Integer.valueOf(i)));
                            b.append(",");
                        }
                    }
                    ids = b.toString();
                    if (TextUtils.isEmpty(ids)) {
                        Toast.makeText(this, "请选择要删除的评价", Toast.LENGTH_LONG).show();
                        break;
                    }
                    ids = ids.substring(0, ids.length() - 1);
                    if (TextUtils.isEmpty(ids)) {
                        Toast.makeText(this, "请选择要删除的评价", Toast.LENGTH_LONG).show();
                        break;
                    }

                    showDeleteDialog("2", ids);
                }

                break;
            default:
                break;
        }

    }

    /**
     * Opens a dialog only when show is true and keeps it in mDialog, so dismissProgressDialog can
     * close it.
     */
    private void showProgressDialog(boolean show) {
        if (show) {
            mDialog = BuProcessDialog.showDialog(this);
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }
    }

    /**
     * When offline, shows a toast and releases the given list's pull state without updating its
     * refresh time.
     */
    private boolean netWorkOk(XListView v) {
        boolean ok = true;
        if (!NetUtil.isNetConnected(this)) {
            Toast.makeText(this, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
            ok = false;
        }
        if (!ok) {
            // 释放正在刷新的layout
            onLoad(v, false);
        }
        return ok;
    }

    /**
     * The isRefresh parameter hides the field of the same name; here it only decides whether the
     * refresh time is stamped.
     */
    private void onLoad(XListView v, boolean isRefresh) {
        v.stopRefresh();
        v.stopLoadMore();
        if (isRefresh) {
            v.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
        }
    }

    /**
     * Refresh resets to page 1 and sets isRefresh so the reply replaces the rows; load-more simply
     * requests the current pageNum.
     */
    private final XListView.IXListViewListener otherListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            pageNum = 1;
            isRefresh = true;
            requestSnratingForOther(false);

        }

        @Override
        public void onLoadMore() {
            requestSnratingForOther(false);
        }
    };

    /**
     * Same as otherListener, for the received list.
     */
    private final XListView.IXListViewListener meListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            pageNum = 1;
            isRefresh = true;
            requestSnratingForMe(false);

        }

        @Override
        public void onLoadMore() {
            requestSnratingForMe(false);
        }
    };

    /**
     * The delete request is sent only from the positive button, after the user confirms.
     */
    private void showDeleteDialog(final String type, final String ids) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("您确定删除评价？");
        builder.setTitle("提示");
        builder.setPositiveButton(getResources().getString(R.string.sure),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        requestSnratingDelete(type, ids);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.cancle), null);
        builder.create().show();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio_for_other:
                tabHost.setCurrentTabByTag("snratforteacher");
                findViewById(R.id.lin_other1).setVisibility(View.VISIBLE);
                findViewById(R.id.lin_other2).setVisibility(View.GONE);
                findViewById(R.id.lin_me1).setVisibility(View.GONE);
                findViewById(R.id.lin_me2).setVisibility(View.VISIBLE);

                break;
            case R.id.radio_for_me:
                tabHost.setCurrentTabByTag("snratforme");
                findViewById(R.id.lin_me1).setVisibility(View.VISIBLE);
                findViewById(R.id.lin_me2).setVisibility(View.GONE);
                findViewById(R.id.lin_other1).setVisibility(View.GONE);
                findViewById(R.id.lin_other2).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
