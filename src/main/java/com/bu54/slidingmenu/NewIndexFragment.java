/*
 * Builds a home screen with an auto-scrolling banner pager, a row of page dots and a list of
 * recommended teacher cards, and routes taps on its menu tiles to other activities or to
 * H5MainActivity pages. The banner list and the teacher list come from POST requests sent through
 * HttpUtils_2, whose callbacks fill the pager and rebuild the cards. Both requests, and most
 * navigation extras, use the city code of mSelectArea once an area has been picked in
 * AreaSelectActivity, and otherwise the code from LocationUtil's current location. The inflated
 * view is kept in a field and reused by later onCreateView calls, while initData and setTimerTask
 * run on every call. A daemon Timer posts to mHandler every five seconds to advance the banner
 * until onDestroy cancels it.
 */
package com.bu54.slidingmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.AreaSelectActivity;
import com.bu54.BaiduMapActivity;
import com.bu54.H5MainActivity;
import com.bu54.SearchActivity;
import com.bu54.SearchTeacherActivity;
import com.bu54.TeacherDeatailActivity;
import com.bu54.TeacherListActivity;
import com.bu54.TeacherOnlineActivity;
import com.bu54.adapter.ViewPagerAdAdapter;
import com.bu54.custom.IndexCourseSelectView;
import com.bu54.custom.IndexCourseSelectView.GradeData;
import com.bu54.db.MetaDbManager;
import com.bu54.db.MetaGrade;
import com.bu54.net.vo.AdImgVO;
import com.bu54.net.vo.AdVo;
import com.bu54.net.vo.AreaResponse;
import com.bu54.net.vo.RobTeacherVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.LocationUtil;
import com.bu54.util.LocationUtil.BuLocation;
import com.bu54.util.NetUtil;
import com.bu54.util.Util;
import com.bu54.util.UtilSharedPreference;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.shiquanshimei.R;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewIndexFragment extends BaseFragment implements OnClickListener {

	/**
	 * Set in onAttach and used as the Context for intents, requests and inflation; showAdDotPoint
	 * and showTeachList return early while it is null.
	 */
	private Activity activity;


	/**
	 * Root layout, inflated only by the first onCreateView; onDestroyView detaches it from its
	 * parent so the same instance can be returned again.
	 */
	private View view;

	private WebView mWebView;

	private ViewPager mViewPagerAd;
	private LinearLayout mLinearLayoutTeacher;
	private LinearLayout mLinearLayoutAdLayout;
	private LinearLayout mLinearLayoutAdLayoutContent;

	private TextView mTextViewLocation;

	private IndexCourseSelectView mIndexCourseSelectView;

	private Timer timer;
	/**
	 * Index the handler advances; onPageSelected also writes it, so after a manual swipe
	 * auto-scrolling continues from the page the user chose.
	 */
	private int currentItem;
	/**
	 * Wrap point for currentItem; it stays 3 until a non-empty banner list arrives and showAdList
	 * replaces it with that list's size.
	 */
	private int adListSize = 3;

	/**
	 * Makes the delayed SearchTeacherActivity launch in onCreateView happen at most once per
	 * fragment instance.
	 */
	private boolean first = true;

	// 在线名师广告数字显示
	private TextView tvNewCount;

	/**
	 * Handles the banner response; any exception thrown by the cast or by showAdList is caught and
	 * ignored, and errors only reach the base callback.
	 */
	private BaseRequestCallback onRequestAdList = new BaseRequestCallback() {

		@SuppressLint("NewApi")
		@Override
		public void onSuccess(int id, Object result) {

			try {
				@SuppressWarnings("unchecked")
				List<AdVo> list = (List<AdVo>) result;
				showAdList(list);

			} catch (Exception e) {
			}
		}

		public void onError(int error, String msg) {
			super.onError(error, msg);

		}

	};

	/**
	 * Hides the refresh button only for a non-empty list; an empty list still reaches
	 * showTeachList and clears the cards, while a null list returns early there and leaves the old
	 * cards.
	 */
	BaseRequestCallback onRequestTeachList = new BaseRequestCallback() {
		@Override
		public void onSuccess(int id, Object result) {
			@SuppressWarnings("unchecked")
			List<RobTeacherVO> listTpv = (List<RobTeacherVO>) result;
			if (listTpv != null && listTpv.size() > 0) {
				view.findViewById(R.id.btn_refresh).setVisibility(View.GONE);
			}
			showTeachList(listTpv);
		}

		@Override
		public void onFinshed(int id, Object result) {
			super.onFinshed(id, result);

		}
	};

	public interface ClickAnimation {
		public void onClick(View v);
	}

	/**
	 * Shrinks the view to 0.8 scale and 0.9 alpha over 125 ms, then restores it over another 125
	 * ms, and calls back only from onAnimationEnd, so the click action starts about 250 ms after
	 * the tap.
	 */
	private void animateClickView(View v, final ClickAnimation callback) {
		AnimatorSet scaleDown = new AnimatorSet();
		scaleDown.playTogether(
				ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0.9f),
				ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 0.8f),
				ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 0.8f));

		AnimatorSet scaleUp = new AnimatorSet();
		scaleUp.playTogether(
				ObjectAnimator.ofFloat(v, "alpha", 0.9f, 1.0f),
				ObjectAnimator.ofFloat(v, "scaleX", 0.8f, 1f),
				ObjectAnimator.ofFloat(v, "scaleY", 0.8f, 1f));

		scaleDown.setDuration(125);
		scaleUp.setDuration(125);

		AnimatorSet click = new AnimatorSet();
		click.playSequentially(scaleDown, scaleUp);

		final View fv = v;
		click.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				callback.onClick(fv);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		click.start();
	}

	/**
	 * Shared by the five menu tiles; Util.quickClick filters repeated taps, then the animation
	 * runs and the fragment's onClick switch handles the tile by its id.
	 */
	private OnClickListener animtorListener = new OnClickListener() {

		@Override
		public void onClick(final View v) {
			if (Util.quickClick()) {
				return;
			}
			animateClickView(v, new ClickAnimation() {
				@Override
				public void onClick(View v) {
					NewIndexFragment.this.onClick(v);
				}
			});
		}

	};

	/**
	 * Reads the TeachersViewHolder that showTeachList sets as each card's tag and opens the
	 * teacher's detail page with the "teacherId" extra.
	 */
	private OnClickListener teacherCommendClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			TeachersViewHolder tag = (TeachersViewHolder) v.getTag();
			RobTeacherVO tv = tag.teacherProfileVO;
			String userid = tv.getTeacher_id();
			Intent i = new Intent(activity, TeacherDeatailActivity.class);
			i.putExtra("teacherId", userid);
			activity.startActivity(i);
		}
	};

	/**
	 * Receives the timer's what == 1 messages; setCurrentItem fires onPageSelected, which writes
	 * the same index back into currentItem and redraws the dots.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (currentItem != adListSize)
					currentItem = currentItem + 1;
				else
					currentItem = 0;
				mViewPagerAd.setCurrentItem(currentItem);
			}
		}

	};

	@Override
	public void onAttach(Activity activity) {
		// Stored before calling super so the field is ready for anything the base class triggers
		// during attach.
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; btn_refresh, layout_area, layout_menu_search, button_call and
		// index_menu_map are bound directly in initView, the tile ids arrive through
		// animtorListener after the click animation.
		switch (v.getId()) {
		case R.id.btn_refresh:
			// A refresh needs a connection; without one a short toast is shown and no request is
			// sent.
			if (!NetUtil.isNetConnected(activity)) {
				Toast.makeText(activity, "网络未连接，请检查网络", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			// The picked area's city code takes priority over the located one, the same choice
			// made in initData, getAdList and the course selector.
			if (mSelectArea != null) {
				getCommendTeacherList(mSelectArea.getCity_code().toString());
			} else {
				getCommendTeacherList(LocationUtil.getCurrentLocation()
						.getCityCode());
			}
			break;
		case R.id.layout_menu_search:
			String cityCode;
			if (mSelectArea != null) {
				cityCode = mSelectArea.getCity_code().toString();
			} else {
				cityCode = LocationUtil.getCurrentLocation().getCityCode();
			}
			startActivity(new Intent(activity, SearchActivity.class).putExtra(
					"cityCode", cityCode));
			break;
		case R.id.layout_area:
			String areaName;
			// With a picked area, its city name is also written into the shared current location
			// before the picker opens; request code 1 is the one onActivityResult checks.
			if (mSelectArea != null) {
				areaName = mSelectArea.getCity();
				LocationUtil.getCurrentLocation().setCity(areaName);
			} else {
				areaName = LocationUtil.getCurrentLocation().getCity();
			}
			Intent intent = new Intent(activity, AreaSelectActivity.class);
			intent.putExtra("currentAreaName", areaName);
			startActivityForResult(intent, 1);
			break;
		case R.id.index_menu_map:
			Intent senior = new Intent(activity, BaiduMapActivity.class);
			startActivity(senior);
			break;

		case R.id.button_call:
			Util.call(activity);
			break;
		// Each tile sends a MobclickAgent analytics event before navigating.
		case R.id.layout_recommend_famous:
			MobclickAgent.onEvent(activity, "homebwzls");
			startActivity(new Intent(activity, SearchTeacherActivity.class));
			break;
		case R.id.layout_lookfor_teachers:
			MobclickAgent.onEvent(activity, "homezls");
			Intent teacherIt = new Intent(activity, TeacherListActivity.class);
			if (mSelectArea != null) {
				teacherIt.putExtra("cityCode", mSelectArea.getCity_code()
						.toString());
			} else {
				teacherIt.putExtra("cityCode", LocationUtil
						.getCurrentLocation().getCityCode());
			}
			startActivity(teacherIt);
			break;
		case R.id.layout_answer_free:
			MobclickAgent.onEvent(activity, "mfdy");
			loadToH5View("免费答疑", "do/ask/list/");
			break;
		case R.id.layout_teachers_online:
			MobclickAgent.onEvent(activity, "mszx");
			startActivity(new Intent(activity, TeacherOnlineActivity.class));
			break;
		case R.id.layout_famous_squear:
			MobclickAgent.onEvent(activity, "guangchang");
			loadToH5View("广场", "do/weibo/list/");
			break;
		default:
			break;
		}

	}

	/**
	 * Opens H5MainActivity with the title and the absolute URL WAP_ADDRESS + path + "?token=" +
	 * token; for path "do/ask/list/" and token "abc" the URL ends in "do/ask/list/?token=abc", and
	 * a null token leaves an empty value after "token=".
	 */
	private void loadToH5View(String title, String url) {
		Intent intent = new Intent(activity, H5MainActivity.class);
		intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, title);
		String urlExtra = url
				+ "?token="
				+ (GlobalCache.getInstance().getToken() == null ? "" :
						GlobalCache.getInstance().getToken());
		intent.putExtra(H5MainActivity.FLAG_URL_FILED,
				GlobalCache.getWAP_ADDRESS() + urlExtra);
		startActivity(intent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating and binding listeners happen only once; later calls reuse the stored view and
		// its listeners.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_newindex,
					container, false);
			initView();
		}
		// Both lists are requested again on every onCreateView, while setTimerTask does nothing if
		// a timer already exists.
		initData();
		setTimerTask();
		// Unless the "searcher_flag" preference equals 1, the search screen opens 500 ms after the
		// first view creation of this instance.
		if (UtilSharedPreference.getIntValue(activity, "searcher_flag") != 1 && first) {
			first = false;
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							startActivity(new Intent(activity, SearchTeacherActivity.class));
						}
					});
				}
			}, 500);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking for analytics; paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("NewIndexFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewIndexFragment");
	}

	/**
	 * Finds the child views, binds click listeners and shows the located city; it must run before
	 * initData because the request callbacks write into the views found here.
	 */
	private void initView() {
		view.findViewById(R.id.btn_refresh).setOnClickListener(this);
		mTextViewLocation = (TextView) view
				.findViewById(R.id.textview_location);
		view.findViewById(R.id.layout_area).setOnClickListener(this);
		view.findViewById(R.id.layout_menu_search).setOnClickListener(this);
		view.findViewById(R.id.button_call).setOnClickListener(this);
		view.findViewById(R.id.index_menu_map).setOnClickListener(this);


		mIndexCourseSelectView = (IndexCourseSelectView) view
				.findViewById(R.id.view_couse_select);
		mIndexCourseSelectView
				.setOnCourseSelectListener(new IndexCourseSelectView.OnCourseSelectListener() {
					@Override
					public void OnCourseSelect(GradeData grade) {
						// Navigation needs both a grade code and a subject code; if either is
						// empty the selection is ignored.
						if (TextUtils.isEmpty(grade.gradeCode)
								|| TextUtils.isEmpty(grade.subjectCode)) {
							return;
						}
						Intent intent = new Intent();
						intent.putExtra("subjectcode", grade.subjectCode);
						intent.putExtra("subjectname", grade.subjectName);
						intent.putExtra("gradecode", grade.gradeCode);
						intent.putExtra("gradename", grade.gradeName);
						if (mSelectArea != null) {
							intent.putExtra("cityCode",
									mSelectArea.getCity_code().toString());
						} else {
							intent.putExtra("cityCode", LocationUtil
									.getCurrentLocation().getCityCode());
						}

						intent.setClass(activity, TeacherListActivity.class);
						activity.startActivity(intent);
					}
				});

		mViewPagerAd = (ViewPager) view.findViewById(R.id.index_viewpager_ad);
		mLinearLayoutTeacher = (LinearLayout) view
				.findViewById(R.id.index_layout_teachers);
		mLinearLayoutAdLayout = (LinearLayout) view
				.findViewById(R.id.index_layout_adlayout);
		mLinearLayoutAdLayoutContent = (LinearLayout) view
				.findViewById(R.id.index_layout_adlayout_content);
		mWebView = (WebView) view.findViewById(R.id.index_webview_index);

		// Keeping currentItem in step with the visible page lets the timer resume from a swiped-to
		// page instead of jumping back.
		mViewPagerAd.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				currentItem = arg0;
				showAdDotPoint(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Starts with an adapter built from a null list so the pager and dots have an adapter
		// before the banner response arrives.
		mViewPagerAd.setAdapter(new ViewPagerAdAdapter(activity, null));

		showAdDotPoint(0);
		View mLayoutTeachersOnline = view
				.findViewById(R.id.layout_teachers_online);
		// Only exposed through getTvNewCount; this class sets no text on it.
		tvNewCount = (TextView) view.findViewById(R.id.tv_new_count);
		
		View mLayoutLookForTeachers = view
				.findViewById(R.id.layout_lookfor_teachers);
		View mLayoutAnswerFree = view.findViewById(R.id.layout_answer_free);
		View mLayoutRecommendFamous = view
				.findViewById(R.id.layout_recommend_famous);

		View mLayoutFamousSquear = view.findViewById(R.id.layout_famous_squear);

		mLayoutTeachersOnline.setOnClickListener(animtorListener);
		mLayoutLookForTeachers.setOnClickListener(animtorListener);
		mLayoutAnswerFree.setOnClickListener(animtorListener);
		mLayoutRecommendFamous.setOnClickListener(animtorListener);
		mLayoutFamousSquear.setOnClickListener(animtorListener);

		// Stores the located city code in GlobalCache once, when the view is first built.
		GlobalCache.getInstance().setCurrentCityCode(
				LocationUtil.getCurrentLocation().getCityCode());
		mTextViewLocation
				.setText(LocationUtil.getCurrentLocation().getCity());
	}

	/**
	 * Rebuilds every dot on each call; with 4 pages and currentItem 2 the dots read unselected,
	 * unselected, selected, unselected, and with 0 or 1 page the container is left empty.
	 */
	private void showAdDotPoint(int currentItem) {
		if (activity == null) {
			return;
		}
		mLinearLayoutAdLayoutContent.removeAllViews();
		int viewPageCount = mViewPagerAd.getAdapter().getCount();
		if (viewPageCount > 1) {
			for (int i = 0; i < viewPageCount; i++) {
				ImageView image = new ImageView(activity);
				if (currentItem == i) {
					image.setImageResource(R.drawable.img_dot_selected);
				} else {
					image.setImageResource(R.drawable.img_dot_unselected);
				}
				image.setPadding(5, 0, 5, 0);
				mLinearLayoutAdLayoutContent.addView(image,
						new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
			}
		}
	}

	/**
	 * Sends the banner request and the teacher request for the active city code; their callbacks
	 * fill the views.
	 */
	private void initData() {
		getAdList();
		if (mSelectArea != null) {
			getCommendTeacherList(mSelectArea.getCity_code().toString());
		} else {
			getCommendTeacherList(LocationUtil.getCurrentLocation()
					.getCityCode());
		}
	}

	/**
	 * Requests the first page of recommended teachers for areaId, with the first field set to "6",
	 * and hands the result to onRequestTeachList.
	 */
	public void getCommendTeacherList(String areaId) {
		RobTeacherVO snParam = new RobTeacherVO();
		snParam.setArea_id(areaId);
		snParam.setFirst("6");
		snParam.setPage(1);
		// Device coordinates are sent only when no area is picked or the picked city equals
		// mLocatedCity, so the position is only used for the city where the device was located.
		if (mSelectArea == null
				|| mSelectArea.getCity().equals(mLocatedCity)) {
			snParam.setLat(String.valueOf(LocationUtil.getCurrentLocation()
					.getLatitude()));
			snParam.setLon(String.valueOf(LocationUtil.getCurrentLocation()
					.getLongitude()));
		}
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(snParam);
		zJsonRequest.setObjId("RobTeacherVO");
		HttpUtils_2.httpPost(activity, "api/second/robteacher", zJsonRequest,
				onRequestTeachList);
	}

	/**
	 * Requests banners of type "1" for the active city code; onRequestAdList passes the result to
	 * showAdList.
	 */
	public void getAdList() {
		AdImgVO vo = new AdImgVO();
		vo.setType("1");
		if (mSelectArea != null) {
			vo.setArea_id(mSelectArea.getCity_code().toString());
		} else {
			vo.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
		}
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(vo);
		HttpUtils_2.httpPost(activity, "api/teacherindex/banners/",
				zJsonRequest, onRequestAdList);
	}

	/**
	 * A null or empty list leaves the current adapter, the hidden dot area and adListSize
	 * unchanged. A non-empty list resets the timer's wrap point to the banner count.
	 */
	public void showAdList(List<AdVo> list) {
		if (list != null && list.size() > 0) {
			adListSize = list.size();
			mViewPagerAd.setAdapter(new ViewPagerAdAdapter(activity, list));
			mLinearLayoutAdLayout.setVisibility(View.VISIBLE);

			showAdDotPoint(0);
		}
	}

	/**
	 * Clears the card container and inflates one card per teacher, in list order, with left and
	 * right margins of edge_distance_normal and a bottom margin of edge_distance_long.
	 */
	public void showTeachList(List<RobTeacherVO> list) {
		if (list == null || activity == null) {
			return;
		}

		LayoutInflater inflater = activity.getLayoutInflater();

		int left = activity.getResources().getDimensionPixelSize(
				R.dimen.edge_distance_normal);
		int bottom = activity.getResources().getDimensionPixelSize(
				R.dimen.edge_distance_long);
		mLinearLayoutTeacher.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			View view = inflater.inflate(R.layout.view_teacher_commend, null);
			TeachersViewHolder vh = new TeachersViewHolder();
			vh.imgPhoto = (ImageView) view
					.findViewById(R.id.index_commend_image_photo);
			vh.tvName = (TextView) view.findViewById(R.id.textview_teacher_name);
			vh.distance = (TextView) view.findViewById(R.id.textview_distance);
			vh.tvTage = (TextView) view.findViewById(R.id.textview_teacher_tag);
			vh.rbSert = (RatingBar) view
					.findViewById(R.id.index_commend_rating_star);
			vh.grade = (TextView) view
					.findViewById(R.id.textview_grade_and_level);
			vh.price = (TextView) view.findViewById(R.id.textview_price);

			RobTeacherVO tp = list.get(i);
			vh.teacherProfileVO = tp;
			// Name, a full-width space, then the teaching age text that Util derives from
			// tech_range_id.
			vh.tvName.setText(tp.getNickname() + "　"
					+ Util.getTeacherAge(tp.tech_range_id));
			vh.distance.setText(getDistance(tp));
			vh.tvTage.setText(tp.getFamous_tag());
			String textInfo = "";
			// The grade part takes the first two characters of the first grade matched in
			// MetaDbManager; the subject string and then the level in parentheses are appended,
			// each only when its field is non-empty.
			if (!TextUtils.isEmpty(tp.getGrade())) {
				List<MetaGrade> metaGradeList = MetaDbManager
						.getInstance(activity).getGradesByIdText(tp.getGrade());
				textInfo = metaGradeList.get(0).getName().substring(0, 2);
			}

			if (!TextUtils.isEmpty(tp.getSubject())) {
				textInfo += Util.getTeacherSubjectString(tp.getSubject());
			}
			if (!TextUtils.isEmpty(tp.getLevel())) {
				textInfo += " (" + Util.getTeacherLevel(activity, tp.getLevel())
						+ ")";
			}
			vh.grade.setText(textInfo);

			// The price label is only set when a price exists, so the inflated text stays in place
			// otherwise.
			if (!TextUtils.isEmpty(tp.getPrice())) {
				vh.price.setText("￥" + tp.getPrice() + "起");
			}
			// avg_score is halved to fit the five-star bar, so "8" gives 4.0 stars; an empty score
			// or "0" shows 5 stars.
			if (!TextUtils.isEmpty(tp.avg_score)) {
				if (tp.avg_score.equalsIgnoreCase("0")) {
					vh.rbSert.setRating(5);
				} else {
					vh.rbSert.setRating(Float.parseFloat(tp.avg_score) / 2);
				}
			} else {
				vh.rbSert.setRating(5);
			}

			// The default image is set first so the card shows it until ImageLoader finishes, with
			// the display width passed to the loader.
			ImageUtil.setTopDefaultImage(vh.imgPhoto, 1);

			ImageLoader.getInstance(activity).DisplayImage(
					false,
					tp.getBackimg(),
					vh.imgPhoto,
					((WindowManager) activity
							.getSystemService(Context.WINDOW_SERVICE))
							.getDefaultDisplay().getWidth());

			// The holder tag is what teacherCommendClickListener reads to find the teacher id.
			view.setTag(vh);
			view.setOnClickListener(teacherCommendClickListener);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(left, 0, left, bottom);
			mLinearLayoutTeacher.addView(view, lp);
		}
	}

	/**
	 * Returns a label such as "<1.2km" or "<0.1km", or an empty string when neither the coordinate
	 * path nor the jw field applies.
	 */
	private String getDistance(RobTeacherVO vo) {
		String distance = "";
		BuLocation currentLocation = LocationUtil.getCurrentLocation();
		// The coordinate path needs a current location with positive latitude and longitude and
		// non-null teacher coordinates; otherwise the jw field is tried.
		if (currentLocation != null && currentLocation.getLatitude() > 0
				&& currentLocation.getLongitude() > 0
				&& vo.getLat() != null && vo.getLon() != null) {
			double disValue;
			DecimalFormat df = new DecimalFormat("#0.0");

			// The teacher's longitude is passed first and latitude second, in
			// the same order as the current location's pair. The result is divided by 1000 for the
			// km label, e.g. 1234 gives "<1.2km" and anything below 0.1 gives "<0.1km".
			double teacherLon = 0;
			if (!TextUtils.isEmpty(vo.getLon())) {
				teacherLon = Double.valueOf(vo.getLon());
			}

			double teacherLat = 0;
			if (!TextUtils.isEmpty(vo.getLat())) {
				teacherLat = Double.valueOf(vo.getLat());
			}

			disValue = Util.getDistance(teacherLon, teacherLat,
					currentLocation.getLongitude(), currentLocation.getLatitude()) / 1000;
			if (disValue < 0.1) {
				distance = "<0.1km";
			} else {
				distance = "<" + df.format(disValue) + "km";
			}
		} else if (!TextUtils.isEmpty(vo.getJw())) {
			// jw is taken as a distance already in kilometres, so "3.26" gives "<3.3km"; a value
			// Double.valueOf cannot parse throws NumberFormatException.
			double disValue;
			DecimalFormat df = new DecimalFormat("#0.0");
			disValue = Double.valueOf(vo.getJw());
			if (disValue < 0.1) {
				distance = "<0.1km";
			} else {
				distance = "<" + df.format(Double.valueOf(vo.getJw())) + "km";
			}
		}
		return distance;
	}

	/**
	 * Holds one card's views and the teacher bound to it; the instance is stored as the card's
	 * tag.
	 */
	public class TeachersViewHolder {
		ImageView imgPhoto;
		TextView tvName;
		TextView distance;
		TextView tvTage;
		RatingBar rbSert;
		TextView grade;
		TextView price;
		RobTeacherVO teacherProfileVO;
	}

	@Override
	public void onDestroy() {

		// Runs after super.onDestroy, so the timer can still fire until this point.
		super.onDestroy();
		// Stops the banner timer. Setting timer to null lets setTimerTask create a new one if the
		// view is built again.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Creates a daemon timer whose task first runs after 5 seconds and then every 5 seconds; the
	 * task runs on the timer thread, so it only posts a message and leaves the pager to mHandler.
	 */
	private void setTimerTask() {
		if (timer == null) {
			timer = new Timer(true);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The handler advances currentItem when it handles the message, on the same
					// thread as onPageSelected. With adListSize 3 the counter runs 0,1,2,3,0, so
					// it reaches adListSize before wrapping.
					Message message = new Message();
					message.what = 1;
					mHandler.sendMessage(message);
				}
			}, 5 * 1000, 5 * 1000);
		}
	}

	/**
	 * The stored view is reused by the next onCreateView, and a view that still has a parent
	 * cannot be added to a new container, so it is removed here.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (view != null && view.getParent() != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);
		}
	}

	/**
	 * Null until AreaSelectActivity returns an area; once set, its city code replaces the located
	 * code in every request and navigation extra.
	 */
	private AreaResponse mSelectArea = null;

	/**
	 * Located city name, kept before the first selected area replaces it in the current location.
	 */
	private String mLocatedCity = null;

	/**
	 * Accepts only request code 1 with RESULT_OK and a non-null "selectAreaData" extra; other
	 * results leave the screen unchanged.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			AreaResponse areaData = (AreaResponse) data
					.getSerializableExtra("selectAreaData");
			if (areaData != null) {
				// mLocatedCity is saved only before the first pick, because afterwards the current
				// location's city holds a picked name.
				if (mSelectArea == null) {
					mLocatedCity = LocationUtil.getCurrentLocation().getCity();
				}
				mSelectArea = areaData;
				mTextViewLocation.setText(areaData.getCity());
				// The picked city is also written into the shared current location, then both
				// lists are reloaded for the new city code.
				LocationUtil.getCurrentLocation().setCity(areaData.getCity());
				getCommendTeacherList(areaData.getCity_code().toString());
				getAdList();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * @return the tvNewCount
	 */
	public TextView getTvNewCount() {
		return tvNewCount;
	}

}
