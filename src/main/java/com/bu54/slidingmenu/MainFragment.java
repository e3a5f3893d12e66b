/*
 * Builds the home screen: a banner carousel that moves on by itself every five seconds, a city
 * label, and tiles that open search, messages, profile and course screens, sending guests to login
 * where a tile needs an account. onCreateView wires the views, installs an empty banner adapter
 * and starts the timer. onWindowFocusChanged sizes the banner and requests the banner list, whose
 * callback hands it to showAdList to replace the adapter and redraw the dots. A city picked in
 * AreaSelectActivity returns through onActivityResult into mSelectArea, which then sets the area
 * code for banner requests and search. currentItem is shared by the timer's handler and the page
 * listener.
 */
package com.bu54.slidingmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.AreaSelectActivity;
import com.bu54.CourseCardActivity;
import com.bu54.LoginActivity;
import com.bu54.MainActivity;
import com.bu54.MessageActivity;
import com.bu54.MineActivity;
import com.bu54.SearchActivity;
import com.bu54.SearchTeacherNewActivity;
import com.bu54.adapter.ViewPagerAdAdapter;
import com.bu54.bean.Account;
import com.bu54.net.vo.AdImgVO;
import com.bu54.net.vo.AdVo;
import com.bu54.net.vo.AreaResponse;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.LocationUtil;
import com.bu54.util.UtilSharedPreference;
import com.shiquanshimei.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout mLayoutBannerContent;
    private TextView mTextViewLocation;

    private View mLayoutSearch;
    private View mLayoutMessage;
    private View mLayoutMine;
    private View mLayoutCourse;

    private FragmentManager fragmentManager;
    private Activity mActivity;
    private int currentItem;
    private ViewPager mViewPagerAd;
    private LinearLayout mLinearLayoutAdLayout;
    private LinearLayout mLinearLayoutAdLayoutContent;
    private RelativeLayout mLayoutContains;

    /**
     * Number of pages the auto-advance cycles through before wrapping; it stays 3 until showAdList
     * replaces it with the real banner count, so the handler cycles 0, 1, 2, 0 until then.
     */
    private int adListSize = 3;

    private Timer timer;

    /**
     * Created without an explicit looper, so it is bound to the thread that constructs the
     * fragment; the timer posts here so that ViewPager changes happen on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) { // UI线程
                // setCurrentItem fires onPageSelected, which copies the page into currentItem
                // before the increment below; with 3 pages the first tick at 5 s shows page 0
                // (already showing) and sets 1, the tick at 10 s shows page 1 and sets 2, and the
                // next one wraps to 0.
                mViewPagerAd.setCurrentItem(currentItem);// 通过Handler切换图片
                if (currentItem < adListSize - 1) {
                    currentItem++;
                } else {
                    currentItem = 0;
                }
            }
        }
    };

    public MainFragment() {
        this(R.color.white);
    }

    public MainFragment(int colorResId) {
        // The retained instance survives configuration changes, so fields such as mSelectArea and
        // timer outlive the views that onCreateView rebuilds.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for intents, preferences and dot views; showAdDotPoint does nothing while this is
        // still null.
        mActivity = activity;
        Log.d("fbb", "onAttach");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only one timer runs at a time; onDetach clears timer so the next onCreateView can start a new
     * one.
     */
    private void setTimerTask() {
        if (timer == null) {

            // A daemon timer thread, so it does not keep the process alive on its own.
            timer = new Timer(true);

            // First run after 5 s, then every 5 s; run executes on the timer thread, so it only
            // posts a message instead of touching the ViewPager.
            timer.schedule(new TimerTask() {
                public void run() {

                    // The message asks the UI thread to switch; currentItem moves on there and
                    // wraps to 0 after the last banner.
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);// 更新界面

                }
            }, 5 * 1000, 5 * 1000);// 间隔时间
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (timer != null) {
            // Cancelling stops further ticks; clearing the field lets setTimerTask create a fresh
            // timer on the next onCreateView.
            timer.cancel();// 停止定时
            timer = null;
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentManager = getFragmentManager();

        Log.d("fbb", "onCreateView");
        View view = inflater.inflate(R.layout.main_pager_new, container, false);

        mTextViewLocation = (TextView) view.findViewById(R.id.textview_location);
        view.findViewById(R.id.layout_area).setOnClickListener(this);
        // Seeds the global cache with the located city's code each time the view is built.
        GlobalCache.getInstance().setCurrentCityCode(LocationUtil.getCurrentLocation().getCityCode());

        mViewPagerAd = (ViewPager) view.findViewById(R.id.index_viewpager_ad);
        mLinearLayoutAdLayout = (LinearLayout) view.findViewById(R.id.index_layout_adlayout);
        mLinearLayoutAdLayoutContent = (LinearLayout) view.findViewById(R.id.index_layout_adlayout_content);
        mLayoutBannerContent = (RelativeLayout) view.findViewById(R.id.layout_banners);
        mLayoutContains = (RelativeLayout) view.findViewById(R.id.contains);

        mViewPagerAd.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the auto-advance in step with manual swipes, so the next tick continues
                // from the page the user chose.
                currentItem = position;

                showAdDotPoint(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // A placeholder adapter built with a null list until the banner response arrives; the dots
        // drawn next reflect whatever count it reports, and none are drawn below two pages.
        mViewPagerAd.setAdapter(new ViewPagerAdAdapter(mActivity, null));
        showAdDotPoint(0);

        mLayoutSearch = view.findViewById(R.id.layout_search);
        mLayoutMessage = view.findViewById(R.id.layout_message);
        mLayoutMine = view.findViewById(R.id.layout_mine);
        mLayoutCourse = view.findViewById(R.id.layout_course);
        mLayoutSearch.setOnClickListener(this);
        mLayoutMessage.setOnClickListener(this);
        mLayoutMine.setOnClickListener(this);
        mLayoutCourse.setOnClickListener(this);

        if (mActivity.getIntent().getBooleanExtra("notification", false)) {
            // The extra is removed before opening messages so that re-creating the view does not
            // open MessageActivity again for the same launch.
            mActivity.getIntent().removeExtra("notification");
            Intent intent = new Intent(mActivity, MessageActivity.class);
            startActivity(intent);
        }

        view.findViewById(R.id.layout_menu_search).setOnClickListener(this);

        boolean flag = UtilSharedPreference.getBooleanValue(mActivity, "searcher_tag");

        // First-run only: after 500 ms the flag is saved and teacher search opens; saving before
        // starting means later launches skip it.
        if (!flag) {
            view.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            UtilSharedPreference.saveBoolean(mActivity, "searcher_tag", true);
                            startActivity(new Intent(mActivity, SearchTeacherNewActivity.class));
                        }
                    });
                }
            }, 500);
        }

        setTimerTask();
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.layout_search:
                    // Logged-in users with no account object or with a teacher account get the
                    // toast instead of search; guests and students both go to teacher search.
                    if (GlobalCache.getInstance().isLogin()) {// 老师不能约课
                        Account account = GlobalCache.getInstance().getAccount();
                        if (account != null && !account.isTeacher()) {
                            Intent intent = new Intent(mActivity, SearchTeacherNewActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(mActivity, "您现在已是老师，不能约课哦！如需约课请重新注册学生账户！", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Intent intent = new Intent(mActivity, SearchTeacherNewActivity.class);
                        startActivity(intent);
                    }
                    MobclickAgent.onEvent(mActivity, "homebwzls");
                    break;
                case R.id.layout_message:
                    if (GlobalCache.getInstance().isLogin()) {
                        Intent intent = new Intent(mActivity, MessageActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        // Request code 1 is shared with the area picker; onActivityResult reacts
                        // only to results that carry an area.
                        startActivityForResult(intent, 1);
                    }
                    MobclickAgent.onEvent(mActivity, "message");
                    MobclickAgent.onEvent(mActivity, "contacts");
                    break;
                case R.id.layout_mine:
                    if (GlobalCache.getInstance().isLogin()) {
                        MobclickAgent.onEvent(mActivity, "usercenter");
                        Intent intent = new Intent(mActivity, MineActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.layout_course:
                    if (GlobalCache.getInstance().isLogin()) {
                        Intent intent = new Intent(mActivity, CourseCardActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        intent.putExtra("type", 1);
                        startActivityForResult(intent, 1);
                    }
                    MobclickAgent.onEvent(mActivity, "tabbarkecheng");
                    MobclickAgent.onEvent(mActivity, "subjects");
                    break;
                case R.id.layout_menu_search:
                    String cityCode = null;
                    // A city picked by the user takes priority over the located city for the
                    // search request.
                    if (mSelectArea != null) {
                        cityCode = mSelectArea.getCity_code().toString();
                    } else {
                        cityCode = LocationUtil.getCurrentLocation().getCityCode();
                    }
                    startActivity(new Intent(mActivity, SearchActivity.class).putExtra("cityCode", cityCode));
                    break;
                case R.id.layout_area:
                    String currentAreaName = null;
                    if (mSelectArea != null) {
                        currentAreaName = mSelectArea.getCity();
                        // The picked city is also written back into the current location before
                        // the picker opens.
                        LocationUtil.getCurrentLocation().setCity(currentAreaName);
                    } else {
                        currentAreaName = LocationUtil.getCurrentLocation().getCity();
                    }
                    Intent intent = new Intent(mActivity, AreaSelectActivity.class);
                    intent.putExtra("currentAreaName", currentAreaName);
                    startActivityForResult(intent, 1);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login and area selection both use request code 1, so the area is applied only when a
        // RESULT_OK reply includes an AreaResponse under selectAreaData; other replies are
        // ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            AreaResponse area = (AreaResponse) data.getSerializableExtra("selectAreaData");
            if (area != null) {
                mSelectArea = area;
                mTextViewLocation.setText(area.getCity());
                LocationUtil.getCurrentLocation().setCity(area.getCity());
                // Reloads banners for the newly chosen area.
                getAdList();
            }
        }
    }

    /**
     * Null until the user picks a city; once set, its city code replaces the located one in banner
     * requests and search.
     */
    private AreaResponse mSelectArea = null;

    /**
     * Posts a banner request of type "1" for the chosen area, or the located one; the reply
     * arrives in onRequestAdList, whose onFinshed clears the flag set here.
     */
    public void getAdList() {
        Log.d("fbb", "getAdList");
        requestingAdlist = true;
        AdImgVO vo = new AdImgVO();
        vo.setType("1");
        vo.setCode("release_3.0");
        if (mSelectArea != null) {
            vo.setArea_id(mSelectArea.getCity_code().toString());
        } else {
            vo.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
        }
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(vo);
        HttpUtils_2.httpPost(mActivity, "api/teacherindex/banners/", zJsonRequest, onRequestAdList);
    }

    public void showAdList(List<AdVo> adList) {
        // A null or empty list keeps the current adapter, page count and dots unchanged.
        if (adList != null && adList.size() > 0) {
            Log.d("fbb", "showAdList :" + adList.size());
            // The timer now wraps at the real count, e.g. 4 banners cycle 0 to 3; currentItem
            // itself is not reset here.
            adListSize = adList.size();
            mViewPagerAd.setAdapter(new ViewPagerAdAdapter(mActivity, adList));
            mLinearLayoutAdLayout.setVisibility(View.VISIBLE);
            showAdDotPoint(0);
        }
    }

    private void showAdDotPoint(int selected) {
        if (mActivity == null)
            return;
        // Horizontal padding applied to each dot on both sides.
        int padding = (int) getResources().getDimension(R.dimen.padding_main_indictor);

        // The dots are rebuilt from scratch on every call, one per adapter page.
        mLinearLayoutAdLayoutContent.removeAllViews();
        int count = mViewPagerAd.getAdapter().getCount();
        // A single page or none gets no indicator; with 3 pages and selected 1 the row is
        // unselected, selected, unselected.
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(mActivity);
                if (selected == i) {
                    imageView.setImageResource(R.drawable.img_dot_selected);
                } else {
                    imageView.setImageResource(R.drawable.img_dot_unselected);
                }
                imageView.setPadding(padding, 0, padding, 0);
                mLinearLayoutAdLayoutContent.addView(imageView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    public void moveTo(int index) {
        moveTo(index, null);
    }

    /**
     * Opens a screen by index: 1 course cards, 3 messages (both need login, else the login
     * screen), 4 profile without a login check; any other index does nothing.
     */
    public void moveTo(int index, String moveFlagParams) {
        switch (index) {
            case 1:
                if (GlobalCache.getInstance().isLogin()) {
                    Intent intent = new Intent(mActivity, CourseCardActivity.class);
                    // moveFlagParams is forwarded only to the course card screen and only when it
                    // is non-empty.
                    if (!TextUtils.isEmpty(moveFlagParams))
                        intent.putExtra(MainActivity.MOVE_FLAG_PARAMS, moveFlagParams);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;
            case 3:
                if (GlobalCache.getInstance().isLogin()) {
                    Intent intent = new Intent(mActivity, MessageActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;
            case 4:
                Intent intent = new Intent(mActivity, MineActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // Width is 0 until layout has run, so resizing waits for a focus change with a
            // measured banner.
            int w = mLayoutBannerContent.getWidth();
            if (w > 0) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLayoutBannerContent.getLayoutParams();
                // Banner height is half its width, e.g. 1080 px wide gives 540 px; the cast
                // requires the banner's parent to be a LinearLayout.
                lp.height = w / 2;
                mLayoutBannerContent.setLayoutParams(lp);
                Log.d("fbb", "onWindowFocusChanged bannerWidth:" + w);
                mLayoutBannerContent.invalidate();

            }
            // Runs on every focus gain, even before the width is known, so returning from another
            // screen refetches the banners.
            getAdList();
        }
    }

    boolean requestingAdlist = false;

    private BaseRequestCallback onRequestAdList = new BaseRequestCallback() {
        @Override
        @SuppressLint("NewApi")
        public void onSuccess(final int requestCode, final Object result) {
            try {
                // The cast checks only that result is a List; if it is not, the ClassCastException
                // is swallowed and the banners stay as they were.
                List<AdVo> adList = (List<AdVo>) result;
                MainFragment.this.showAdList(adList);
            } catch (Exception e) {
            }
        }

        @Override
        public void onError(int requestCode, String error) {
            super.onError(requestCode, error);
        }

        @Override
        public void onFinshed(int requestCode, Object result) {
            // Clears the flag set in getAdList once the request ends.
            requestingAdlist = false;
        }
    };

}
