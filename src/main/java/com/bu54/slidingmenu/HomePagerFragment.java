/*
 * Shows a pull-to-refresh list of teachers matched by a search request, with drop-down filters for
 * grade and subject, price level and a fuller screening panel. The view is built once; it then
 * fetches the area list and the price levels, and when the area request finishes the first page is
 * requested either as a keyword search or as a filter search. Each filter change edits the shared
 * searchRequest, resets pageNum to 1 and calls requestData, and replies go through
 * requestListCallBack, which replaces or extends teachers and advances pageNum. isRequesting keeps
 * one search in flight, and searchPending replays a page-1 search that was asked for meanwhile.
 */
package com.bu54.slidingmenu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bu54.BaiduMapActivity;
import com.bu54.SearchActivity;
import com.bu54.adapter.HomepageCitySearchAdapter;
import com.bu54.adapter.HomepageGradeSearchAdapter;
import com.bu54.adapter.HomepageOrderSearchAdapter;
import com.bu54.adapter.HomepagePriceSearchAdapter;
import com.bu54.adapter.HomepageSubjectSearchAdapter;
import com.bu54.adapter.TeacherAdapter;
import com.bu54.cache.Utils;
import com.bu54.custom.SearchPickerDialog;
import com.bu54.data.DataCenter;
import com.bu54.db.Age;
import com.bu54.db.MetaDbManager;
import com.bu54.db.MetaGrade;
import com.bu54.db.MetaSubject_type;
import com.bu54.db.MetaTeacherLevel;
import com.bu54.db.MetaTeacherModel;
import com.bu54.db.Order;
import com.bu54.db.Price;
import com.bu54.net.vo.AreaResponse;
import com.bu54.net.vo.SearchRequest;
import com.bu54.net.vo.SearchResponse;
import com.bu54.net.vo.TeacherPriceVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.pulltorefresh.XListView;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.LocationUtil;
import com.bu54.util.NetUtil;
import com.bu54.util.TimeUtil;
import com.bu54.util.Util;
import com.bu54.view.BuProcessDialog;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click handler for the header, filter bars and screening finish button, as the
 * geocoder result listener, and as the XListView refresh and load-more listener.
 */
public class HomePagerFragment extends Fragment implements View.OnClickListener, OnGetGeoCoderResultListener, XListView.IXListViewListener {

    private TextView tvCity;
    private TextView tvTitle;
    private View view;
    private TeacherAdapter mAdapter;
    private XListView mListView;
    private String searchContent;
    private String subject;
    private String subjectName;
    private String grade;
    private String gradeName;
    private String area;
    private String searchHistory;
    private LinearLayout actionbar_backbtn;
    /**
     * One request object is reused for every search; filters set on it stay until something
     * overwrites them, so a later page sends the same filters as page 1.
     */
    private SearchRequest searchRequest = new SearchRequest();
    /**
     * Starts empty and is replaced by the server list in onRequestAreaListener; lookups by
     * position (the city popup, the geocode fallbacks) depend on that list having arrived.
     */
    private List<AreaResponse> metaAreas = new ArrayList<AreaResponse>();
    /**
     * True for a page-1 search and false for load-more; an empty reply on a first search shows the
     * empty-state icon, while an empty later page shows a toast instead.
     */
    private boolean firstSearch = true;
    private ImageButton actionbar_right2;
    /**
     * Chooses which request path refresh and load-more use: true sends the keyword search through
     * requestSeniorInfo, and requestData sets it back to false.
     */
    private boolean isSearch = false;
    /**
     * Next page to ask for, starting at 1; every filter change and refresh resets it, and each
     * successful reply with a non-null list adds one.
     */
    private int pageNum = 1;
    /**
     * Page size sent as the request count and also the threshold for more pages: a reply shorter
     * than this turns load-more off.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Price-level choices for the price popup, filled by suCallBack; when non-empty its first
     * entry is a placeholder with an empty level that clears the filter.
     */
    private List<TeacherPriceVO> mLevleList = new ArrayList<TeacherPriceVO>();

    private LinearLayout linearLayout_subject;
    private LinearLayout linearLayout_price;
    private LinearLayout linearLayout_distance;
    private TextView mSpannerSubject;
    private TextView mSpannerLevel;
    private TextView mSpannerDistance;
    private RelativeLayout rlCity;
    /**
     * Popups 1 and 3 are the grade/subject and price drop-downs, popup 2 the city list; each is
     * nulled when dismissed so the next tap builds a fresh one.
     */
    private PopupWindow mPopupWindow1;
    private PopupWindow mPopupWindow2;
    private PopupWindow mPopupWindow3;

    /**
     * Teachers shown so far; it is replaced on page 1 and extended on later pages, and the geocode
     * handler only changes the area while it is null or empty.
     */
    private ArrayList<SearchResponse> teachers;
    /**
     * Set when a search is posted and cleared in the callback, so requestData and
     * requestSeniorInfo post nothing while it is true.
     */
    private boolean isRequesting = false;
    /** A page-1 search (a new filter or a refresh) asked for while another search was in flight. */
    private boolean searchPending = false;
    private boolean scrolling;
    /**
     * Receives replies from both search paths and merges them into teachers, the list view state
     * and pageNum.
     */
    private BaseRequestCallback requestListCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object object) {
            // Any dialog shown for the request is closed before the reply is examined, on each
            // outcome.
            dismissProgressDialog();
            // The reply to a search made stale by a newer page-1 request is dropped; onFinshed
            // posts the newer one.
            if (searchPending) {
                return;
            }

            // A reply is taken as a list of SearchResponse; null is handled like an empty page
            // below.
            ArrayList<SearchResponse> srs = (ArrayList<SearchResponse>) object;
            if (srs != null && srs.size() != 0) {


            }
            // A short page means the end is reached: with PAGE_SIZE 10, a reply of 7 disables
            // load-more, while a reply of exactly 10 enables it.
            if (srs == null || srs.size() < PAGE_SIZE) {
                mListView.setPullLoadEnable(false);
                if (mActivity != null) {
                    // The empty-state icon or toast is only shown for a reply with no teachers at
                    // all, not for a short non-empty one.
                    if (srs == null || srs.size() == 0) {
                        if (firstSearch) {
                            mImageSearchIcon.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(mActivity, "暂无更多老师", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                mListView.setPullLoadEnable(true);
            }
            // Page 1 replaces the list so a new filter never mixes with old results; a null reply
            // becomes an empty list so the adapter still gets a list.
            if (pageNum == 1) {
                teachers = srs;
                if (teachers == null)
                    teachers = new ArrayList<SearchResponse>();
                onLoad(true);
            } else {
                // Later pages are appended; if no page-1 list exists yet, this reply becomes the
                // list itself.
                if (teachers == null) {
                    teachers = srs;
                } else {
                    if (srs != null)
                        teachers.addAll(srs);
                }
                onLoad(false);
            }
            // The adapter is given the current location with the data on each reply.
            mAdapter.setData(teachers, LocationUtil.getCurrentLocation());
            mAdapter.notifyDataSetChanged();

            // The page counter moves on even for an empty list, so after page 3 returns nothing
            // the next load-more asks for page 4.
            if (srs != null) {
                pageNum += 1;
            }
            // Clearing the flag here lets the next search go out once this reply has been applied.
            isRequesting = false;
        }

        @Override
        public void onError(int status, String msg) {
            // On failure the list keeps what it had and pageNum is unchanged, so pulling again
            // retries the same page.
            dismissProgressDialog();
            super.onError(status, msg);
            if (mActivity != null) {
                if (!NetUtil.isNetConnected(mActivity))
                    Toast.makeText(mActivity, "网络未连接，加载失败", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(mActivity, "加载失败", Toast.LENGTH_SHORT).show();
            }
            // onLoad(false) stops both the refresh header and the load-more footer without
            // touching the refresh time.
            isRequesting = false;
            onLoad(false);
        }

        @Override
        public void onFinshed(int status, Object object) {
            // Runs at the end of a request; besides closing the dialog it stores a keyword search
            // in the history and replays a pending page-1 search.
            dismissProgressDialog();

            super.onFinshed(status, object);
            // Only keyword searches are recorded; saveSearchHistoryData skips terms already in the
            // history passed in.
            if (!TextUtils.isEmpty(searchContent)) {
                saveSearchHistoryData();
            }
            isRequesting = false;
            // The flag is cleared before requestData so that requestData, seeing isRequesting
            // false, posts the newer search instead of marking it pending again.
            if (searchPending) {
                searchPending = false;
                requestData(true);
            }
        }

    };

    private ImageView mImageSearchIcon;
    private Activity mActivity;
    private String lon;
    private String lat;
    private BuProcessDialog mDialog;
    private boolean isFirstLoc = true;

    /**
     * setRetainInstance(true) keeps this instance, its fields and its cached view across activity
     * re-creation.
     */
    public HomePagerFragment(int colorRes) {
        setRetainInstance(true);
    }

    /**
     * Delegates to the one-argument constructor with a colour resource.
     */
    public HomePagerFragment() {
        this(R.color.white);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments().containsKey("search"))
            searchContent = getArguments().getString("search");
        if (getArguments().containsKey("history"))
            searchHistory = getArguments().getString("history");

        if (getArguments().containsKey("subjectcode"))
            subject = getArguments().getString("subjectcode");
        if (getArguments().containsKey("subjectname"))
            subjectName = getArguments().getString("subjectname");
        if (getArguments().containsKey("gradecode"))
            grade = getArguments().getString("gradecode");
        if (getArguments().containsKey("gradename"))
            gradeName = getArguments().getString("gradename");
        if (getArguments().containsKey("cityCode"))
            area = getArguments().getString("cityCode");
        if (getArguments().containsKey("mobile"))
            mobile = getArguments().getString("mobile");
        if (getArguments().containsKey("adress"))
            adress = getArguments().getString("adress");
        if (getArguments().containsKey("date"))
            date = getArguments().getString("date");
        if (getArguments().containsKey("temp_level"))
            temp_level = getArguments().getString("temp_level");
        // With no city code passed in, the area defaults to the cached current city code.
        if (TextUtils.isEmpty(area)) {
            area = GlobalCache.getInstance().getCurrentCityCode();
        }
        // The request is seeded with the launch filters; the area is applied later, when the area
        // request finishes.
        searchRequest.setGrade(grade);
        searchRequest.setSubject(subject);
        searchRequest.setAddress(adress);
        searchRequest.setDoor_time(date);
        searchRequest.setPhone(mobile);
        searchRequest.setTemp_level(temp_level);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only once; because the instance is retained, later calls return
        // the same view, which onDestroyView detached from its old parent.
        if (view == null) {
            View vi = inflater.inflate(R.layout.home_pager_frame2, container, false);
            tvCity = (TextView) vi.findViewById(R.id.tv_city);
            rlCity = (RelativeLayout) vi.findViewById(R.id.rl_city);
            vi.findViewById(R.id.layout_title).setOnClickListener(this);
            tvTitle = (TextView) vi.findViewById(R.id.actionbar_tv);
            mSpannerSubject = (TextView) vi.findViewById(R.id.spinner_subject);
            mSpannerLevel = (TextView) vi.findViewById(R.id.spinner_level);
            mSpannerDistance = (TextView) vi.findViewById(R.id.spinner_distance);
            mListView = (XListView) vi.findViewById(R.id.listview_teachers);
            actionbar_right2 = (ImageButton) vi.findViewById(R.id.actionbar_right2);
            actionbar_backbtn = (LinearLayout) vi.findViewById(R.id.layout_back);
            linearLayout_subject = (LinearLayout) vi.findViewById(R.id.linearLayout_subject);
            linearLayout_price = (LinearLayout) vi.findViewById(R.id.linearLayout_price);
            linearLayout_distance = (LinearLayout) vi.findViewById(R.id.linearLayout_distance);
            tvTitle.setText(searchContent);
            linearLayout_subject.setOnClickListener(this);
            linearLayout_price.setOnClickListener(this);
            linearLayout_distance.setOnClickListener(this);
            rlCity.setOnClickListener(this);
            tvTitle.setOnClickListener(this);
            vi.findViewById(R.id.imageView1).setVisibility(View.GONE);
            mImageSearchIcon = (ImageView) vi.findViewById(R.id.search_icon);
            tvCity.setVisibility(View.GONE);
            mListView.setPullRefreshEnable(true);
            mListView.setPullLoadEnable(false);
            mListView.setXListViewListener(this);
            vi.findViewById(R.id.button_call).setOnClickListener(this);
            // Location tracking starts before any search so requestData and requestSeniorInfo can
            // read a current location.
            LocationUtil.start();
            // initData must run before the requests below, because their callbacks fill the
            // adapter it creates.
            initData();
            if (NetUtil.isNetConnected(mActivity)) {
                // The dialog covers the first load, which is sent without its own dialog; it is
                // not shown offline, where requestData only shows a toast.
                showProgressDialog();
            }
            // Two requests are fired here: price levels for the price popup, and the area list,
            // whose completion starts the first teacher search.
            requestTeacherLevel();
            getArea();
            // Picker labels are built now from local caches so the screening panel can open
            // without waiting for the network.
            initScreeningData();
            view = vi;
        }


        return view;
    }

    /**
     * Wires the adapter as both data source and item click handlers, and shows the launch grade
     * and subject on the subject bar when both names were passed.
     */
    private void initData() {


        mAdapter = new TeacherAdapter(mActivity);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mAdapter);
        mListView.setOnItemLongClickListener(mAdapter);

        actionbar_right2.setOnClickListener(this);
        actionbar_backbtn.setOnClickListener(this);
        if (!TextUtils.isEmpty(subjectName) && !TextUtils.isEmpty(gradeName)) {
            mSpannerSubject.setText(gradeName + subjectName);
        }

    }

    /**
     * Stops both pull indicators; only a refresh stamps a new refresh time.
     */
    private void onLoad(boolean isRefresh) {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        if (isRefresh)
            mListView.setRefreshTime(TimeUtil.getChatTime((System.currentTimeMillis())));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onClick(View v) {
        // Each case is keyed on the clicked view id; the subject, price and screening openers
        // first close the other drop-down so two filter popups are not open at once.
        switch (v.getId()) {
            case R.id.actionbar_right2:
                startActivity(new Intent(mActivity, BaiduMapActivity.class));
                break;
            case R.id.actionbar_tv:
                startActivity(new Intent(mActivity, SearchActivity.class).putExtra("search", searchContent));
                break;

            case R.id.layout_back:

                mActivity.finish();
                break;

            case R.id.button_call:
                Util.call(mActivity);
                break;
            case R.id.linearLayout_subject:
                // Closing the price popup before toggling the subject popup keeps only one
                // drop-down open.
                if (mPopupWindow3 != null && mPopupWindow3.isShowing()) {
                    mPopupWindow3.dismiss();
                    mPopupWindow3 = null;
                }
                // getPopupWindowInstance toggles: if the subject popup was showing it is dismissed
                // and nulled, so the null check below keeps it from reopening on the same tap.
                getPopupWindowInstance(1, false);
                if (mPopupWindow1 != null)
                    mPopupWindow1.showAsDropDown(linearLayout_subject);
                break;
            case R.id.linearLayout_price:
                // Same toggle as the subject bar, with isPrice true so popup 3 is built as the
                // price-level list.
                if (mPopupWindow1 != null && mPopupWindow1.isShowing()) {
                    mPopupWindow1.dismiss();
                    mPopupWindow1 = null;
                }
                getPopupWindowInstance(3, true);
                if (mPopupWindow3 != null)
                    mPopupWindow3.showAsDropDown(linearLayout_price);
                break;
            case R.id.linearLayout_distance:
                if (mPopupWindow1 != null && mPopupWindow1.isShowing()) {
                    mPopupWindow1.dismiss();
                    mPopupWindow1 = null;
                }
                // The screening panel replaces the sort drop-down for this bar; its choices are
                // only applied by the finish button.
                initSearchPopupWindow();
                break;

            case R.id.layout_title:
                startActivity(new Intent(mActivity, SearchActivity.class).putExtra("search", searchContent));
                if (!TextUtils.isEmpty(searchContent)) {
                    saveSearchHistoryData();
                }
                break;
            // The finish button of the screening panel copies all staged picker choices into
            // searchRequest and starts a new first-page search.
            case R.id.buttonfinish:
                if (mSearchPopupWindow != null && mSearchPopupWindow.isShowing()) {
                    mSearchPopupWindow.dismiss();
                }
                reSetData();
                setScreeningData();
                pageNum = 1;
                firstSearch = true;
                requestData(true);
                break;

            default:
                break;
        }
    }

    /**
     * Overwrites every screening field of searchRequest from the staged fields, including subject
     * and order, so a null staged value replaces what the drop-downs set; requestData then
     * re-reads latitude and longitude and defaults an empty order to "1".
     */
    private void setScreeningData() {
        searchRequest.setArea(area);
        searchRequest.setPrice_max(maxPrice);
        searchRequest.setPrice_min(minPrice);
        searchRequest.setSubject(subject);
        searchRequest.setLon(lon);
        searchRequest.setLat(lat);
        searchRequest.setOrder(orderId);
        searchRequest.setAge_max(maxAge);
        searchRequest.setAge_min(minAge);
        searchRequest.setLevel(level);
        searchRequest.setGender(gender);
        searchRequest.setStype(teacherModel);
        searchRequest.setJage(teachTime);
        searchRequest.setWeek(sduDate);
        searchRequest.setStarthour(sduTime_start);
        searchRequest.setEndhour(sduTime_end);
        searchRequest.setAddress(adress);
        searchRequest.setDoor_time(date);
        searchRequest.setPhone(mobile);
        searchRequest.setTemp_level(temp_level);
    }

    /**
     * For popups 1 and 3 a second call while showing dismisses and nulls the popup instead of
     * rebuilding it; index 2 is always rebuilt.
     */
    private void getPopupWindowInstance(int index, boolean isPrice) {
        if (index == 1) {
            if (mPopupWindow1 != null && mPopupWindow1.isShowing()) {
                mPopupWindow1.dismiss();
                mPopupWindow1 = null;
            } else {
                initPopuptWindow(index, isPrice);
            }
        } else if (index == 3) {
            if (mPopupWindow3 != null && mPopupWindow3.isShowing()) {
                mPopupWindow3.dismiss();
                mPopupWindow3 = null;
            } else {
                initPopuptWindow(index, isPrice);
            }
        } else if (index == 2) {
            initPopuptWindow(index, isPrice);
        }
    }

    /**
     * Builds a new popup for the given index on each call, whose list clicks update searchRequest,
     * reset paging and start a page-1 search before dismissing.
     */
    private void initPopuptWindow(int index, boolean isPrice) {
        if (index == 1) {
            View popupView = LayoutInflater.from(mActivity).inflate(R.layout.homepage_search_list_1, null);
            ListView lv = (ListView) popupView.findViewById(R.id.lv_list);
            // The list is sized to the subject bar width less one pixel while the popup spans the
            // parent width.
            lv.getLayoutParams().width = linearLayout_subject.getWidth() - 1;
            LinearLayout ll = (LinearLayout) popupView.findViewById(R.id.ll);
            ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (mPopupWindow1 != null && mPopupWindow1.isShowing()) {
                        mPopupWindow1.dismiss();
                        mPopupWindow1 = null;
                    }
                }
            });
            // The subject list and its divider stay hidden until a grade other than the first
            // entry is picked.
            final ListView lv1 = (ListView) popupView.findViewById(R.id.lv_list_1);
            final TextView tvD = (TextView) popupView.findViewById(R.id.tv_d);
            lv1.setVisibility(View.GONE);
            tvD.setVisibility(View.GONE);
            mPopupWindow1 = new PopupWindow(popupView);
            // Focusable and outside-touchable with a background drawable lets a tap outside or the
            // back key dismiss the popup.
            mPopupWindow1.setFocusable(true);
            mPopupWindow1.setOutsideTouchable(true);
            mPopupWindow1.update();
            mPopupWindow1.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow1.setWidth(LayoutParams.MATCH_PARENT);
            mPopupWindow1.setHeight(LayoutParams.WRAP_CONTENT);
            // A placeholder grade with only a name is put at position 0 as the no-filter choice,
            // shifting real grades to positions 1 and up.
            final List<MetaGrade> metaGrades = MetaDbManager.getInstance(mActivity).getGrade();
            MetaGrade mg = new MetaGrade();
            mg.setName("不限");
            metaGrades.add(0, mg);
            final HomepageGradeSearchAdapter adapter = new HomepageGradeSearchAdapter(mActivity, metaGrades);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                    adapter.setPos(position);
                    adapter.notifyDataSetChanged();
                    // Position 0 clears both grade and subject and searches at once; the other
                    // positions only open the subject list.
                    if (position == 0) {
                        mSpannerSubject.setText("不限");
                        grade = "";
                        subject = "";
                        searchRequest.setSubject(subject);
                        searchRequest.setGrade(grade);
                        pageNum = 1;
                        firstSearch = true;
                        requestData(true);
                        if (mPopupWindow1 != null && mPopupWindow1.isShowing()) {
                            mPopupWindow1.dismiss();
                            mPopupWindow1 = null;
                        }
                    } else {
                        lv1.setVisibility(View.VISIBLE);
                        tvD.setVisibility(View.VISIBLE);

                        // The grade is written into searchRequest as soon as it is picked, but no
                        // search is sent until a subject is chosen.
                        final MetaGrade pair = metaGrades.get(position);
                        grade = "" + pair.getId();
                        searchRequest.setGrade(grade);
                        String name = pair.getName();
                        // The short label keeps the first character and drops two characters after
                        // it and two at the end, so the name needs at least four characters: a
                        // six-character name "ABCDEF" gives "A" + "CD" = "ACD".
                        final String gradeHead = name.substring(0, 1);
                        final String gradeMiddle = name.substring(2, name.length() - 2);
                        final String shortGrade = gradeHead + gradeMiddle;
                        // Subjects are looked up by the grade id, so the second list only offers
                        // subjects of that grade.
                        final List<MetaSubject_type> metaSubject_types = MetaDbManager.getInstance(mActivity)
                                .getSubject_typeByGrade(pair.getId() + "");
                        HomepageSubjectSearchAdapter adapter1 = new HomepageSubjectSearchAdapter(mActivity, metaSubject_types);
                        lv1.setAdapter(adapter1);
                        lv1.setOnItemClickListener(new OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                                // The subject bar label is the short grade, a dot and the subject
                                // name's first character, e.g. "ACD.M" for a subject starting with
                                // "M".
                                mSpannerSubject.setText(shortGrade + "." + metaSubject_types.get(position).getSubjectname().substring(0, 1));
                                subject = metaSubject_types.get(position).getSubjectcode();
                                searchRequest.setSubject(metaSubject_types.get(position).getSubjectcode());
                                pageNum = 1;
                                firstSearch = true;
                                requestData(true);
                                if (mPopupWindow1 != null && mPopupWindow1.isShowing()) {
                                    mPopupWindow1.dismiss();
                                    mPopupWindow1 = null;
                                }
                            }
                        });
                    }
                }
            });
        } else if (index == 3 && isPrice) {
            View popupView = LayoutInflater.from(mActivity).inflate(R.layout.homepage_search_list, null);
            ListView lv = (ListView) popupView.findViewById(R.id.lv_list);
            // The price popup and its list follow the width of the price bar, the list two pixels
            // narrower.
            lv.getLayoutParams().width = linearLayout_price.getWidth() - 2;
            mPopupWindow3 = new PopupWindow(popupView);
            mPopupWindow3.setFocusable(true);
            mPopupWindow3.setOutsideTouchable(true);
            mPopupWindow3.update();
            mPopupWindow3.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow3.setWidth(linearLayout_price.getWidth());
            mPopupWindow3.setHeight(LayoutParams.WRAP_CONTENT);
            // The adapter reads mLevleList, which suCallBack fills asynchronously; if that reply
            // has not arrived the popup shows no rows.
            final HomepagePriceSearchAdapter adapter = new HomepagePriceSearchAdapter(mActivity, mLevleList);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // Position 0 is the placeholder with an empty level, so picking it clears the
                    // temp level filter.
                    TeacherPriceVO level = mLevleList.get(position);
                    temp_level = level.getLevel();
                    searchRequest.setTemp_level(temp_level);
                    pageNum = 1;
                    firstSearch = true;
                    requestData(true);
                    mSpannerLevel.setText(level.getNewLevel());
                    if (mPopupWindow3 != null && mPopupWindow3.isShowing()) {
                        mPopupWindow3.dismiss();
                        mPopupWindow3 = null;
                    }
                }
            });
        } else if (index == 3 && !isPrice) {
            View popupView = LayoutInflater.from(mActivity).inflate(R.layout.homepage_search_list, null);
            ListView lv = (ListView) popupView.findViewById(R.id.lv_list);
            // This variant sizes the popup to the distance bar and lists the sort orders from the
            // global cache.
            lv.getLayoutParams().width = linearLayout_distance.getWidth() - 1;
            mPopupWindow3 = new PopupWindow(popupView);
            mPopupWindow3.setFocusable(true);
            mPopupWindow3.setOutsideTouchable(true);
            mPopupWindow3.update();
            mPopupWindow3.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow3.setWidth(linearLayout_distance.getWidth());
            mPopupWindow3.setHeight(LayoutParams.WRAP_CONTENT);
            final List<Order> orders = GlobalCache.getOtherValuePairList();
            final HomepageOrderSearchAdapter adapter = new HomepageOrderSearchAdapter(mActivity, orders);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    Order order = orders.get(position);
                    // Order id 1 is the only choice that stores the current coordinates; any other
                    // clears them to empty strings.
                    if (order.getId() == 1) {
                        lat = LocationUtil.getCurrentLocation().getLatitude() + "";
                        lon = LocationUtil.getCurrentLocation().getLongitude() + "";
                        searchRequest.setLat(LocationUtil.getCurrentLocation().getLatitude() + "");
                        searchRequest.setLon(LocationUtil.getCurrentLocation().getLongitude() + "");
                    } else {
                        lat = "";
                        lon = "";
                        searchRequest.setLat("");
                        searchRequest.setLon("");
                    }
                    // orderId is kept in step so that setScreeningData later sends the same order.
                    orderId = "" + order.getId();
                    searchRequest.setOrder(order.getId() + "");
                    pageNum = 1;
                    firstSearch = true;
                    requestData(true);
                    mSpannerDistance.setText(orders.get(position).getName());
                    if (mPopupWindow3 != null && mPopupWindow3.isShowing()) {
                        mPopupWindow3.dismiss();
                        mPopupWindow3 = null;
                    }
                }
            });
        } else if (index == 2) {
            View popupView = LayoutInflater.from(mActivity).inflate(R.layout.homepage_search_list, null);
            ListView lv = (ListView) popupView.findViewById(R.id.lv_list);
            // The city popup is as wide as the city label and the title together.
            mPopupWindow2 = new PopupWindow(popupView);
            mPopupWindow2.setFocusable(true);
            mPopupWindow2.setOutsideTouchable(true);
            mPopupWindow2.update();
            mPopupWindow2.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow2.setWidth(tvCity.getWidth() + tvTitle.getWidth());
            mPopupWindow2.setHeight(LayoutParams.WRAP_CONTENT);
            HomepageCitySearchAdapter adapter = new HomepageCitySearchAdapter(mActivity, metaAreas);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // Picking a city stores its area id in both the field and the request, then
                    // searches page 1 and shows the city name.
                    area = "" + metaAreas.get(position).getId();
                    searchRequest.setArea(metaAreas.get(position).getId() + "");
                    pageNum = 1;
                    firstSearch = true;
                    requestData(true);
                    tvCity.setText(metaAreas.get(position).getCity());
                    if (mPopupWindow2 != null && mPopupWindow2.isShowing()) {
                        mPopupWindow2.dismiss();
                        mPopupWindow2 = null;
                    }
                }
            });
        }
    }

    /**
     * Builds and posts the filter search for pageNum; isShowDialog only controls the progress
     * dialog, and offline the call stops the pull indicators and returns without changing
     * isRequesting.
     */
    private void requestData(boolean isShowDialog) {
        // The empty-state icon is hidden at the start of each attempt; requestListCallBack shows
        // it again if a first search comes back empty.
        mImageSearchIcon.setVisibility(View.GONE);
        if (!NetUtil.isNetConnected(mActivity)) {
            Toast.makeText(mActivity, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
            onLoad(false);
            return;
        }

        // The coordinates are always refreshed from the current location here, replacing any set
        // by a drop-down or setScreeningData.
        searchRequest.setLat(LocationUtil.getCurrentLocation().getLatitude() + "");
        searchRequest.setLon(LocationUtil.getCurrentLocation().getLongitude() + "");
        // An empty or null order falls back to "1".
        if (TextUtils.isEmpty(searchRequest.getOrder())) {
            searchRequest.setOrder("1");
        }
        // Resetting isSearch makes later refresh and load-more use this filter path even after a
        // keyword search.
        isSearch = false;
        searchRequest.setWord(searchContent);
        // Count and page go with every request, e.g. pageNum 3 sends p = 3 with c = 10.
        searchRequest.setC(PAGE_SIZE);
        searchRequest.setP(pageNum);
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(searchRequest);
        zJsonRequest.setObjId("SearchRequest");
        // The token is attached only when the cache holds a non-empty one.
        if (!TextUtils.isEmpty(GlobalCache.getInstance().getToken()))
            zJsonRequest.setToken(GlobalCache.getInstance().getToken());
        zJsonRequest.setYid("");
        // Only one search may be in flight. A call made while isRequesting is set still changes
        // searchRequest, but it posts nothing and shows no dialog; a page-1 call is posted once
        // the search in flight has finished.
        if (!isRequesting) {
            if (isShowDialog) {
                showProgressDialog();
            }
            HttpUtils_2.httpPost(mActivity, "api/search/", zJsonRequest, requestListCallBack);

            isRequesting = true;
        } else if (pageNum == 1) {
            searchPending = true;
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        firstSearch = true;
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            String city = result.getAddressDetail().city;
            boolean isS = false;
            // A match is a geocoded city name that contains the area's city name; the first such
            // area wins because of the break.
            for (AreaResponse ma : metaAreas) {
                if (city.contains(ma.getCity())) {
                    if (teachers == null || teachers.size() <= 0) {
                        area = ma.getId() + "";
                        searchRequest.setArea(ma.getId() + "");

                        pageNum = 1;
                        requestData(true);
                        tvCity.setText(ma.getCity());
                    }
                    isS = true;
                    break;
                }
            }
            // With no match, the first area's city code is used, so metaAreas must hold at least
            // one entry here.
            if (!isS) {
                if (teachers == null || teachers.size() <= 0) {
                    area = metaAreas.get(0).getCity_code().toString();
                    searchRequest.setArea(metaAreas.get(0).getCity_code().toString());
                    tvCity.setText(metaAreas.get(0).getCity());
                    pageNum = 1;
                    requestData(true);
                }
            }

        } else {
            // On a geocode error the same first-area fallback applies, again only while the list
            // is empty.
            if (teachers == null || teachers.size() <= 0) {
                Toast.makeText(mActivity, "", Toast.LENGTH_LONG).show();
                area = metaAreas.get(0).getCity_code().toString();
                searchRequest.setArea(metaAreas.get(0).getCity_code().toString());
                tvCity.setText(metaAreas.get(0).getCity());
                pageNum = 1;
                // The fallback search follows the current mode: keyword search via
                // requestSeniorInfo, otherwise the filter search.
                if (isSearch) {
                    requestSeniorInfo(true);
                } else {
                    requestData(true);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        firstSearch = true;
        pageNum = 1;
        if (isSearch) {
            requestSeniorInfo(false);
        } else {
            requestData(false);
        }
    }

    @Override
    public void onLoadMore() {
        loadNext();
    }

    /**
     * firstSearch is cleared so that an empty later page shows a toast rather than the empty-state
     * icon.
     */
    private void loadNext() {
        firstSearch = false;
        if (isSearch) {
            requestSeniorInfo(false);
        } else {
            requestData(false);
        }
    }

    /**
     * Keeps the dialog so that dismissProgressDialog can close it; a second call replaces the
     * reference.
     */
    private void showProgressDialog() {
        mDialog = BuProcessDialog.showDialog(mActivity);
    }

    /**
     * Cancels and forgets the dialog, so calling it again, as the search callback does from more
     * than one method, does nothing.
     */
    private void dismissProgressDialog() {
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;

        }
    }

    private PopupWindow mSearchPopupWindow;
    private TextView mTextViewArea;
    private TextView mTextViewPrice;
    private TextView mTextViewAge;
    /**
     * Picker label arrays; sArea and sLevel carry a leading no-filter entry, so picker position p
     * maps to list item p - 1, while sPrice, age and sSort map one to one.
     */
    String[] sArea;
    String[] sPrice;
    String[] sTeacherMode;
    String[] sLevel;
    String[] age;
    String[] sSort;
    private List<MetaTeacherModel> teacherMode;
    private TextView mTextViewTeachType;
    private TextView mTextViewTeachTime;
    private TextView mTextViewSduTime;
    private TextView mTextViewLevel;
    private TextView mTextViewSort;
    /**
     * Which screening row opened the picker, 1 to 9; onActivityResult uses it because the result
     * carries only positions.
     */
    private int index;
    private List<Price> priceList;
    private List<MetaTeacherLevel> teacherLevel;
    private List<Age> ageList;
    private TextView mTextViewGender;
    /**
     * Staged screening values; they change only labels until the finish button passes them to
     * setScreeningData.
     */
    private String maxPrice;
    private String minPrice;
    private String teacherModel;
    private String teachTime;
    private String sduDate;
    private String sduTime_start;
    private String sduTime_end;
    private String level;
    private String minAge;
    private String maxAge;
    private String gender;
    private String orderId;
    /**
     * Address, phone, door time and temp level come from the launch arguments and are re-sent by
     * setScreeningData; temp level is also changed by the price popup.
     */
    private String adress;
    private String mobile;
    private String date;
    private String temp_level;

    /**
     * Opens the screening panel below the distance bar; the popup and its views are built once and
     * reused, so labels picked earlier stay shown.
     */
    private void initSearchPopupWindow() {
        View v = View.inflate(mActivity, R.layout.search_popupwindow_layout, null);
        mActivity.getWindowManager().getDefaultDisplay().getHeight();
        if (mSearchPopupWindow == null) {
            initscreeningView(v);
            mSearchPopupWindow = new PopupWindow(v);
        }

        Utils.getScreenHeights(mActivity);
        Utils.getPositionYOnScreen(linearLayout_distance);
        mSearchPopupWindow.setFocusable(true);
        mSearchPopupWindow.setOutsideTouchable(true);
        mSearchPopupWindow.update();
        mSearchPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mSearchPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
        mSearchPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        mSearchPopupWindow.showAsDropDown(linearLayout_distance);
        v.findViewById(R.id.buttonfinish).setFocusable(true);
    }

    /**
     * Binds the panel labels, sends the finish button to the fragment's onClick and every row to
     * screeningOnclick.
     */
    private void initscreeningView(View v) {
        mTextViewPrice = (TextView) v.findViewById(R.id.text_price);
        mTextViewArea = (TextView) v.findViewById(R.id.text_area);
        mTextViewTeachType = (TextView) v.findViewById(R.id.text_teachtype);
        mTextViewTeachTime = (TextView) v.findViewById(R.id.text_teachtime);
        mTextViewSduTime = (TextView) v.findViewById(R.id.text_sdutime);
        mTextViewLevel = (TextView) v.findViewById(R.id.text_level);
        mTextViewAge = (TextView) v.findViewById(R.id.text_age);
        mTextViewGender = (TextView) v.findViewById(R.id.text_gender);
        mTextViewSort = (TextView) v.findViewById(R.id.text_sort);
        v.findViewById(R.id.buttonfinish).setOnClickListener(this);
        v.findViewById(R.id.layout_price).setOnClickListener(screeningOnclick);
        v.findViewById(R.id.layout_area).setOnClickListener(screeningOnclick);
        v.findViewById(R.id.layout_teachtype).setOnClickListener(screeningOnclick);
        v.findViewById(R.id.layout_teachtime).setOnClickListener(screeningOnclick);
        v.findViewById(R.id.layout_time).setOnClickListener(screeningOnclick);
        v.findViewById(R.id.layout_level).setOnClickListener(screeningOnclick);
        v.findViewById(R.id.layout_age).setOnClickListener(screeningOnclick);
        v.findViewById(R.id.layout_gender).setOnClickListener(screeningOnclick);
        v.findViewById(R.id.layout_sort).setOnClickListener(screeningOnclick);
        // The area label starts as the city whose id equals the current area, if any; an area that
        // matches no id leaves it as the layout set it.
        if (!TextUtils.isEmpty(area)) {
            for (AreaResponse a : metaAreas) {
                if (area.equals(a.getId() + "")) {
                    mTextViewArea.setText(a.getCity());
                }
            }
        }
    }

    /**
     * Opens SearchPickerDialog with the label array for the tapped row, the number of wheels and a
     * title, after recording the row in index.
     */
    private View.OnClickListener screeningOnclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Intent intent = new Intent(mActivity, SearchPickerDialog.class);
            switch (v.getId()) {
                case R.id.layout_price:
                    index = 1;
                    intent.putExtra("value1", sPrice);
                    intent.putExtra("count", 1);
                    intent.putExtra("title", "选择价格");
                    break;
                case R.id.layout_area:
                    index = 2;
                    intent.putExtra("value1", sArea);
                    intent.putExtra("count", 1);
                    intent.putExtra("title", "选择区域");
                    break;
                case R.id.layout_teachtype:
                    index = 3;
                    intent.putExtra("value1", DataCenter.teachtype);
                    intent.putExtra("count", 1);
                    intent.putExtra("title", "选择教学方式");
                    break;
                case R.id.layout_teachtime:
                    index = 4;
                    intent.putExtra("value1", DataCenter.teachtime);
                    intent.putExtra("count", 1);
                    intent.putExtra("title", "选择教龄");
                    break;
                // The class-time row uses two wheels of the same first-level labels and the time
                // flag, and its second choice is read back as value2.
                case R.id.layout_time:
                    index = 5;
                    intent.putExtra("value1", DataCenter.time1);
                    intent.putExtra("value2", DataCenter.time1);
                    intent.putExtra("count", 2);
                    intent.putExtra("time", true);
                    intent.putExtra("title", "选择上课时间");
                    break;
                case R.id.layout_level:
                    index = 6;
                    intent.putExtra("value1", sLevel);
                    intent.putExtra("count", 1);
                    intent.putExtra("title", "选择教师等级");
                    break;
                case R.id.layout_age:
                    index = 7;
                    intent.putExtra("value1", age);
                    intent.putExtra("count", 1);
                    intent.putExtra("title", "选择教师年龄");
                    break;
                case R.id.layout_gender:
                    index = 8;
                    intent.putExtra("value1", DataCenter.sex);
                    intent.putExtra("count", 1);
                    intent.putExtra("title", "选择性别");
                    break;
                case R.id.layout_sort:
                    index = 9;
                    intent.putExtra("value1", sSort);
                    intent.putExtra("count", 1);
                    intent.putExtra("title", "选择排序方式");
                    break;
            }
            // Request code 1001 is the only one onActivityResult handles.
            startActivityForResult(intent, 1001);
        }
    };

    /**
     * Stores the area list and builds sArea, then starts the first teacher search once the request
     * ends.
     */
    private BaseRequestCallback onRequestAreaListener = new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object object) {
            List<AreaResponse> list = (List<AreaResponse>) object;
            if (list != null) {
                metaAreas = list;
                // sArea is one longer than the list: with 3 areas it holds 4 labels, and sArea[2]
                // names metaAreas.get(1); a null reply leaves the previous list and labels.
                sArea = new String[metaAreas.size() + 1];
                sArea[0] = "不限";
                for (int i = 0; i < metaAreas.size(); i++) {
                    sArea[i + 1] = metaAreas.get(i).getCity();
                }
            }
        }

        @Override
        public void onFinshed(int status, Object object) {

            super.onFinshed(status, object);
            // The first search always starts at page 1 once the area request ends.
            pageNum = 1;
            // A launch with a search keyword switches to keyword mode; otherwise a non-empty area
            // is applied and the filter search is sent, in both cases without a dialog.
            if (getArguments().containsKey("search")) {
                isSearch = true;
                requestSeniorInfo(false);
            } else {
                if (!TextUtils.isEmpty(area)) {
                    searchRequest.setArea(area);
                }
                requestData(false);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && data != null) {
            int postion = data.getIntExtra("value1", -1);
            int postion2 = data.getIntExtra("value2", -1);
            // Price positions index the cached price list directly, giving both bounds and the
            // label.
            if (index == 1) {
                List<Price> price = GlobalCache.getPriceValuePairList();
                maxPrice = price.get(postion).getPrice_max();
                minPrice = price.get(postion).getPrice_min();
                mTextViewPrice.setText(price.get(postion).getName());
            } else if (index == 2) {
                // The no-filter label clears the area; otherwise the position is shifted by one
                // into metaAreas, e.g. position 2 gives metaAreas.get(1), assigned only if some
                // area's city equals the picked label.
                if (sArea[postion].equals("不限")) {
                    area = "";
                } else {
                    for (AreaResponse a : metaAreas) {
                        if (sArea[postion].equals(a.getCity())) {
                            area = metaAreas.get(postion - 1).getId() + "";
                        }
                    }
                }
                mTextViewArea.setText(sArea[postion]);
            } else if (index == 3) {
                mTextViewTeachType.setText(DataCenter.teachtype[postion]);
                teacherModel = DataCenter.getInstance().getTeacherModel().get(postion).getId() + "";
            } else if (index == 4) {
                mTextViewTeachTime.setText(DataCenter.teachtime[postion]);
                teachTime = DataCenter.teachtimes.get(DataCenter.teachtime[postion]);
            } else if (index == 5) {
                // The first entry of the first wheel clears week and hours; other entries combine
                // both wheels.
                String time1 = DataCenter.time1[postion];
                if (time1.equals(DataCenter.time1[0])) {
                    mTextViewSduTime.setText(time1);
                    sduDate = "";
                    sduTime_start = "";
                    sduTime_end = "";
                } else {
                    Map<String, List<String>> map = DataCenter.getInstance().getSduTime();
                    // The second wheel's position indexes the time list stored for the chosen day
                    // label, and getsdtTime splits that time into start [0] and end [1].
                    String time2 = map.get(time1).get(postion2);
                    mTextViewSduTime.setText(time1 + "  " + time2);
                    sduDate = DataCenter.sdtDate.get(time1);
                    String[] time = DataCenter.getInstance().getsdtTime(time2);
                    sduTime_start = time[0];
                    sduTime_end = time[1];
                }
            } else if (index == 6) {
                // Level positions are shifted by one past the leading no-filter entry of sLevel.
                if (sLevel[postion].equals("不限")) {
                    level = "";
                } else {
                    level = teacherLevel.get(postion - 1).getId() + "";
                }

                mTextViewLevel.setText(sLevel[postion]);
            } else if (index == 7) {
                mTextViewAge.setText(age[postion]);
                // Age positions give both bounds from the same age list that built the labels.
                minAge = ageList.get(postion).getAge_min();
                maxAge = ageList.get(postion).getAge_max();
            } else if (index == 8) {
                mTextViewGender.setText(DataCenter.sex[postion]);
                gender = DataCenter.reSex.get(DataCenter.sex[postion]);
            } else if (index == 9) {
                // The sort position indexes the same global order list that built sSort.
                orderId = GlobalCache.getOtherValuePairList().get(postion).getId() + "";
                mTextViewSort.setText(sSort[postion]);
            }
        }
    }

    /**
     * Builds picker label arrays in the order of their source lists, so a picker position indexes
     * both the label and the value list.
     */
    private void initScreeningData() {
        priceList = GlobalCache.getPriceValuePairList();
        sPrice = new String[priceList.size()];
        for (int i = 0; i < priceList.size(); i++) {
            sPrice[i] = priceList.get(i).getName();
        }
        teacherMode = MetaDbManager.getInstance(mActivity).getTeacherModel();
        sTeacherMode = new String[teacherMode.size()];
        for (int i = 0; i < teacherMode.size(); i++) {
            sTeacherMode[i] = teacherMode.get(i).getModel();
        }
        ageList = DataCenter.getInstance().getAgeValuePairList();
        age = new String[ageList.size()];
        for (int i = 0; i < ageList.size(); i++) {
            age[i] = ageList.get(i).getName();
        }
        teacherLevel = MetaDbManager.getInstance(mActivity).getTeacherLevel();
        // sLevel gets a leading no-filter label, so its length is the number of levels plus one.
        sLevel = new String[teacherLevel.size() + 1];
        sLevel[0] = "不限";
        for (int i = 0; i < teacherLevel.size(); i++) {
            sLevel[i + 1] = teacherLevel.get(i).getLevel_name();
        }
        List<Order> pairList = GlobalCache.getOtherValuePairList();
        sSort = new String[pairList.size()];
        for (int i = 0; i < pairList.size(); i++) {
            sSort[i] = pairList.get(i).getName();
        }
    }

    /**
     * Owner key for the stored search tags; null when no account is cached.
     */
    private String getUserName() {
        return GlobalCache.getInstance().getAccount() != null
                ? GlobalCache.getInstance().getAccount().getUserAccount() : null;
    }

    /**
     * Prepends the current keyword to the history string passed in and stores it for the user,
     * e.g. "math" with history "art,music" becomes "math,art,music".
     */
    private void saveSearchHistoryData() {
        if (!TextUtils.isEmpty(searchHistory)) {
            // A keyword already present as a comma-separated entry of the history leaves storage
            // unchanged.
            String[] split = searchHistory.split(",");
            for (String str : split) {
                if (str.equals(searchContent)) {
                    return;
                }
            }
        }
        // An existing stored tag for the user is updated; when none is found a new one is
        // inserted.
        String historyTag = MetaDbManager.getInstance(mActivity).getSearchTag(getUserName());
        if (!TextUtils.isEmpty(historyTag)) {
            if (TextUtils.isEmpty(searchHistory)) {
                MetaDbManager.getInstance(mActivity).updateSearchTag(searchContent, getUserName());
            } else {
                MetaDbManager.getInstance(mActivity).updateSearchTag(searchContent + "," + searchHistory, getUserName());
            }
        } else {
            if (TextUtils.isEmpty(searchHistory)) {
                MetaDbManager.getInstance(mActivity).insertSearchTag(searchContent, getUserName());
            } else {
                MetaDbManager.getInstance(mActivity).insertSearchTag(searchContent + "," + searchHistory, getUserName());
            }
        }
    }

    private void reSetData() {
        if (mTextViewArea.getText().toString().equals("不限")) {
        }

    }

    /**
     * Posts the keyword search for pageNum, taking coordinates and, if no area is set, the area
     * from the current location; it shares the callback and isRequesting with requestData but
     * never queues a pending search.
     */
    private void requestSeniorInfo(boolean isShowDialog) {

        mImageSearchIcon.setVisibility(View.GONE);
        if (!NetUtil.isNetConnected(mActivity)) {
            Toast.makeText(mActivity, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
            onLoad(false);
            return;
        }
        searchRequest.setWord(searchContent);
        LocationUtil.BuLocation location = LocationUtil.getCurrentLocation();
        // Without a location the request keeps its previous coordinates, area and order.
        if (location != null) {
            searchRequest.setLat(location.getLatitude() + "");
            searchRequest.setLon(location.getLongitude() + "");
            // With an area set, it is sent with order "1"; otherwise the area whose city equals
            // the location's city is chosen, the last match winning.
            if (!TextUtils.isEmpty(area)) {
                searchRequest.setArea(area);
                orderId = "1";
                searchRequest.setOrder(orderId);
            } else {
                for (AreaResponse area : metaAreas) {
                    if (location.getCity().equals(area.getCity())) {
                        searchRequest.setArea(area.getId() + "");
                        orderId = "1";
                        searchRequest.setOrder(orderId);
                    }
                }
            }

        }
        // Page size and number are sent the same way as in requestData.
        searchRequest.setC(PAGE_SIZE);
        searchRequest.setP(pageNum);
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(searchRequest);
        zJsonRequest.setObjId("SearchRequest");
        if (!TextUtils.isEmpty(GlobalCache.getInstance().getToken()))
            zJsonRequest.setToken(GlobalCache.getInstance().getToken());
        zJsonRequest.setYid("");
        // Same single-flight rule as requestData, but nothing is posted later. Both paths share
        // requestListCallBack and the isRequesting flag.
        if (!isRequesting) {
            if (isShowDialog) {
                showProgressDialog();
            }
            HttpUtils_2.httpPost(mActivity, "api/search/", zJsonRequest, requestListCallBack);
            isRequesting = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (view != null && view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
    }

    /**
     * 查询区域请求
     */
    private void getArea() {
        // The empty request fetches the area list; its callback then starts the first teacher
        // search.
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        HttpUtils_2.httpPost(mActivity, "api/user/app/getArea/", zJsonRequest, onRequestAreaListener);
    }

    /**
     * 查询教师等级及价格
     */
    private void requestTeacherLevel() {
        // Price levels are requested for the cached current city code, not for the area passed in.
        TeacherPriceVO request = new TeacherPriceVO();
        request.setArea_id(GlobalCache.getInstance().getCurrentCityCode());
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(request);
        zJsonRequest.setObjId("TeacherPriceVO");
        HttpUtils_2.httpPost(mActivity, "/api/recommend/list", zJsonRequest, suCallBack);
    }

    /**
     * On a non-empty reply prepends the no-filter placeholder with an empty level and appends the
     * server levels; a null or empty reply leaves mLevleList unchanged.
     */
    public BaseRequestCallback suCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int status, Object object) {
            List<TeacherPriceVO> list = (List<TeacherPriceVO>) object;
            if (list != null && list.size() > 0) {
                TeacherPriceVO vo0 = new TeacherPriceVO();
                vo0.setLevel("");
                vo0.setNewLevel("不限");
                vo0.setPrice("");
                mLevleList.add(vo0);
                mLevleList.addAll(list);
            }
        }
    };
}
