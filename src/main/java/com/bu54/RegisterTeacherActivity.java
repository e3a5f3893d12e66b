/*
 * Runs the teacher certification form. It prefills the form from the server profile and lets the
 * user pick and upload an avatar and a background photo. It also collects teaching years, grade
 * and subject, city, address and a tag, then validates everything and opens AttachPicActivity with
 * the collected values. On create it asks for the teacher profile, falling back to a second
 * profile endpoint when the first returns nothing, and for the area list. An image pick moves
 * through choosePic, onActivityResult (camera 1 or gallery 2, then request 10001 with the cropped
 * path), uploadFile and mHandler message 20001; the fields type and mCurrentFileType carry which
 * image is in progress across those steps. The next-step check tests the bitmaps bithead and
 * bittop, which are set either by background downloads of existing profile images or by a finished
 * upload.
 */
package com.bu54;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.bean.Account;
import com.bu54.bean.UploadImageBean;
import com.bu54.custom.SearchPickerDialog;
import com.bu54.db.MetaDbManager;
import com.bu54.db.MetaGrade;
import com.bu54.db.MetaSubject_type;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.vo.AreaResponse;
import com.bu54.net.vo.DetailRequest;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.LocationUtil;
import com.bu54.util.LogUtil;
import com.bu54.util.UploadUtil;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.shiquanshimei.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class RegisterTeacherActivity extends BaseActivity implements
		View.OnClickListener, DatePickerDialog.OnDateSetListener {;
	/**
	 * Gender sent on as the gender extra: the intent's sex extra if present, otherwise the cached
	 * account's gender.
	 */
	private String msex;
	private Button mButtonNextStep;
	private ImageView mtop_image, mtop_head,marrow_right;
	private TextView mcourse_click;
	private EditText mteach_level;//教龄
	private TextView mteach_couser, mteach_tip,mteach_address_tv;//科目，标签，地址
	private EditText etAddress;//上课地址
	private RelativeLayout mphoto_life, mteach_address, mteach_lable;;//生活照，教课地点，标签
	private String mPhoneNum;
	private CustomActionbar mcustab = new CustomActionbar();
	/**
	 * Reference to this activity, used by accountInfoCallBack to reach the outer detail field past
	 * its own local of the same name.
	 */
	private RegisterTeacherActivity instance;
	/**
	 * Which image the current pick is for: 1 is the avatar, 2 the background. It is set in onClick
	 * and read when the camera, gallery and crop results arrive and when the thumbnail is decoded.
	 */
	private int type;
	boolean flag = true;
	private float width, height;
	private String level,famoustag;//教龄,标签
	private String tip;

	/**
	 * Upload key (avatar or backgroundImg) of the image being picked. It is set only once the user
	 * chooses camera or gallery, kept across recreation, and used as the key into mLoadedFileInfos
	 * and mSmallPics.
	 */
	private String mCurrentFileType = null;
	
	/**
	 * Sent as certType with the upload; processUploadFinish compares the returned type against
	 * these two values.
	 */
	private final String upFileTypeHead = "avatar";
	
	private final String upFileTypebg = "backgroundImg";

	/**
	 * bithead and bittop become non-null once an avatar or background exists, either downloaded
	 * from the profile or freshly uploaded; the next-step check requires both.
	 */
	private Bitmap bitmap, bithead, bittop;
	/**
	 * Profile from either profile request; it stays null until one succeeds and is passed to the
	 * next screen as it is.
	 */
	private TeacherDetail detail;
	private String fileName;
	private Uri uri;
	private String imagePath;
	private UploadImageBean imageBean;
	/**
	 * Handles the first profile request: a null body triggers requestUserAccontInfo, whose
	 * callback fills the form the same way.
	 */
	private BaseRequestCallback teacherDetailCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int status, Object object) {
			detail = (TeacherDetail) object;
			if (detail != null) {
				setBasiInfoValue();
			}else{
				requestUserAccontInfo();
			}
		}
		
		// Shows the server's error text; the form then stays unfilled.
		public void onError(int status, String msg) {
			super.onError(status, msg);
			Toast.makeText(RegisterTeacherActivity.this, msg, Toast.LENGTH_LONG)
			.show();
		};

		public void onFinshed(int status, Object object) {
			super.onFinshed(status, object);
		};
	};
	/**
	 * gradeText and subjectText hold codes, not labels: gradeText is one grade code or a
	 * comma-separated list from the profile, and subjectText is a subject code turned into a name
	 * through MetaDbManager.
	 */
	private String gradeText;
	private String subjectText;
	/**
	 * City code from the area picker (request 1001); next step refuses to continue while it is
	 * null.
	 */
	private String areaId;
	private String gradeValue;
	/**
	 * "1" or "0", set only by getGradeId, so it stays null when the grade comes from the profile
	 * alone.
	 */
	private String is_finish_class;
	private List<AreaResponse> areas;
	private String[] area;
	/**
	 * Camera output directory, created on demand in choosePic.
	 */
	private String imageDir = Environment.getExternalStorageDirectory()
			+ "/bu54/teacheronline/";
	
	/**
	 * Address and detail returned by the map search, passed back to it as extras when it is opened
	 * again.
	 */
	private String address_location;//地址
	
	private String adressDetail;//地址详细
	/**
	 * Coordinates from the profile (rounded) or the map search result; 0 when neither has supplied
	 * them.
	 */
	private double longitude;
	private double latitude;

	/**
	 * The local detail shadows the field, so the assignment goes through instance; errors are
	 * passed to the base class only, with no message to the user.
	 */
	private BaseRequestCallback accountInfoCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int status, Object object) {
			TeacherDetail detail = (TeacherDetail) object;
			if (detail != null) {
				instance.detail = detail;
				setBasiInfoValue();
			}
		}
		
		public void onError(int status, String msg) {
			super.onError(status, msg);
		};

		public void onFinshed(int status, Object object) {
			super.onFinshed(status, object);
		};
	};
	/**
	 * Grade labels; SearchPickerDialog returns an index into this array, and getGradeId, getGrade
	 * and getGradeName map between these labels and grade codes.
	 */
	String[] newGrade={"小学","初中","高中"};


	private String mrole;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending camera file and upload type, so a camera result delivered after the
		// activity is recreated can still be cropped and uploaded.
		if (savedInstanceState != null) {
			fileName = savedInstanceState.getString("fileName");
			mCurrentFileType = savedInstanceState.getString("mCurrentFileType");
		}
		setContentView(R.layout.register_teacher);
		instance = this;
		// Views must be bound before initValue, because it starts the profile request whose
		// callback writes into them.
		initView();
		initValue();
		mcustab.init(this, getSupportActionBar(), 5);
		// The left and right action bar areas are both routed to onClick, where they close the
		// screen or run the next-step check.
		mcustab.getleftlay().setOnClickListener(this);
		mcustab.setTitleText("认证教师");
		mcustab.setRightText("下一步");
		mcustab.setRightTextSize(14);
		mcustab.getrightlay().setOnClickListener(this);
		// 获取地址列表
		getArea();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("fileName", fileName);
		outState.putString("mCurrentFileType", mCurrentFileType);
	}

	/**
	 * The drawable must be a BitmapDrawable or the cast throws; the result is also kept in the
	 * bitmap field.
	 */
	private Bitmap drawableToBitamp(Drawable drawable) {
		BitmapDrawable bd = (BitmapDrawable) drawable;
		bitmap = bd.getBitmap();
		return bitmap;
	}

	private void initView() {
		mButtonNextStep = (Button) findViewById(R.id.button_next_step);
		etAddress = (EditText) findViewById(R.id.map_address);
		mteach_address_tv = (TextView) findViewById(R.id.teach_address_tv);
		mtop_image = (ImageView) findViewById(R.id.top_image);
		mtop_head = (ImageView) findViewById(R.id.top_head);
		mtop_image.setOnClickListener(this);
		mtop_head.setFocusable(true);
		// The address cannot be typed in; it is filled from the profile or the map search result.
		etAddress.setFocusable(false);

		if(GlobalCache.getInstance().getAccount()!=null){
			// Default avatar chosen from the cached account's gender and role.
			ImageUtil.setDefaultImageRegister(mtop_head,GlobalCache.getInstance().getAccount().getGender(),GlobalCache.getInstance().getAccount().getRole());
		}
		// A stored sex preference then sets the placeholder background: F (any case) gives the
		// female image, any other non-empty value the male one.
		String sex=UtilSharedPreference.getStringValue(this, "sex");
		if(!TextUtils.isEmpty(sex)){
			if("F".equalsIgnoreCase(sex)){
				mtop_head.setBackgroundDrawable(getResources().getDrawable(
			        R.drawable.upload_feman));
			}else{
				mtop_head.setBackgroundDrawable(getResources().getDrawable(
				        R.drawable.upload_man));
			}
		}
		
		marrow_right = (ImageView) findViewById(R.id.arrow_right);
		mteach_level = (EditText) findViewById(R.id.teach_level);
		mteach_tip = (TextView) findViewById(R.id.teach_tip);
		mcourse_click = (TextView) findViewById(R.id.course_click);
		mteach_couser = (TextView) findViewById(R.id.teach_couser);
		mphoto_life = (RelativeLayout) findViewById(R.id.photo_life);
		mteach_address = (RelativeLayout) findViewById(R.id.teach_address);
		mteach_lable = (RelativeLayout) findViewById(R.id.teach_lable);
		mButtonNextStep.setOnClickListener(this);
		mphoto_life.setOnClickListener(this);
		mteach_address.setOnClickListener(this);
		mteach_lable.setOnClickListener(this);
		mtop_head.setOnClickListener(this);
		mteach_lable.setOnClickListener(this);
		mcourse_click.setOnClickListener(this);
		mteach_couser.setOnClickListener(this);
	}

	private void initValue() {
		width = getWindowManager().getDefaultDisplay().getWidth();
		height = getWindowManager().getDefaultDisplay().getHeight();
		requestTeacherInfo();
		Intent intent = getIntent();
		mPhoneNum = intent.getStringExtra("phone_num");
		msex = intent.getStringExtra("sex");
		// Only NoticeRegister passes "sex"; the other entries carry the account's registered gender.
		if (msex == null && GlobalCache.getInstance().getAccount() != null) {
			msex = GlobalCache.getInstance().getAccount().getGender();
		}
		// Both maps must exist before any upload completes, because the upload callback writes
		// into them.
		mSmallPics = new HashMap<String, Bitmap>();
		mLoadedFileInfos = new HashMap<String, UploadedFileInfo>();
	}
	

	/**
	 * 修正年级
	 * 
	 * @param list
	 * @return
	 */
	private List<MetaGrade> restGradeData(List<MetaGrade> list) {
		// Renames known grade labels in place on the given objects, e.g. 初中3年级 becomes 初中1-3;
		// other names pass unchanged. Returns null, not an empty list, for null or empty input.
		List<MetaGrade> mList = null;
		if (list != null && list.size() != 0) {
			mList = new ArrayList<MetaGrade>();
			for (MetaGrade g : list) {
				String name = g.getName();
				if (name.equals("小学1~5年级")) {
					g.setName("小学1-5");
				} else if (name.equals("小学6年级")) {
					g.setName("小学1-6");
				} else if (name.equals("初中1~2年级")) {
					g.setName("初中1-2");
				} else if (name.equals("初中3年级")) {
					g.setName("初中1-3");
				} else if (name.equals("高中1~2年级")) {
					g.setName("高中1-2");
				} else if (name.equals("高中3年级")) {
					g.setName("高中1-3");
				}
				mList.add(g);
			}
		}
		return mList;
	}

	/** 去服务器上取用户信息 **/
	private void requestTeacherInfo() {
		Account account = GlobalCache.getInstance().getAccount();
		// With no cached account or a user id of 0 no request is made, and the form stays empty.
		if (account != null && account.getUserId() != 0) {
			DetailRequest teacherInfoRequest = new DetailRequest();
			teacherInfoRequest.setUserId(String.valueOf(account.getUserId()));

			ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
			zJsonRequest.setData(teacherInfoRequest);
			HttpUtils_2.httpPost(this, "api/teacher/profile/detail",
					zJsonRequest, teacherDetailCallBack);
		}
	}

	/**
	 * Blocking network download, so it has to run off the main thread, as setBasiInfoValue does.
	 * It returns null for a malformed URL, an IO failure or data that does not decode.
	 */
	public static Bitmap returnBitMap(String url) {
		Log.i("returnBitMap", "url=" + url);
		URL myFileUrl = null;
		Bitmap bitmap = null;

		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	private void setBasiInfoValue() {
		// ImageLoader shows the background; the extra download exists only to fill bittop, so the
		// next-step check treats the existing background as present.
		if (!TextUtils.isEmpty(detail.getBackgroundImg())) {
			ImageLoader.getInstance(this)
					.DisplayImage(false,
							detail.getBackgroundImg(),
							mtop_image,
							((WindowManager) getSystemService(Context.WINDOW_SERVICE))
									.getDefaultDisplay().getWidth());
			new Thread(new Runnable() {
				public void run() {
					// Assigned from a worker thread; until the download finishes, the next-step
					// check still reports the photo as missing.
					bittop = returnBitMap(GlobalCache.getURL_IMAGELOAD()
							+ detail.getBackgroundImg());
				}
			}).start();
		}
		if (!TextUtils.isEmpty(detail.getAvatar())) {
			
			ImageLoader.getInstance(this)
					.DisplayImage(true,
							detail.getAvatar(),
							mtop_head);
			new Thread(new Runnable() {
				public void run() {
					// The avatar is fetched through its thumbnail URL (see getImageBitmapUrl).
					bithead = ImageLoader.returnBitMap(getImageBitmapUrl(detail.getAvatar(), true));
				}
			}).start();
		}

		if(detail.getTechRangeId()!=null){
			mteach_level.setText(""+detail.getTechRangeId());
		}
		if (!TextUtils.isEmpty(detail.getDisplayAddr())) {
			etAddress.setText(detail.getDisplayAddr());
		}
		if(detail.getFamous_tag()!=null){
			mteach_tip.setText(detail.getFamous_tag());
		}
		if (detail.getLongitude() != null) {
			// Rounded to 10 decimal places, half up, before conversion; e.g. 116.40739812345678
			// becomes 116.4073981235.
			longitude = detail.getLongitude().setScale(10, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
		}
		if (detail.getLatitude() != null) {
			latitude = detail.getLatitude().setScale(10, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
		}
		// Grade and subject are prefilled only when the profile has both.
		if (!TextUtils.isEmpty(detail.getGrade())
				&& !TextUtils.isEmpty(detail.getSubject())) {
			
			// For a list only the second code picks the label: 100105,100606 gives 100606 and so
			// 小学.
			if(detail.getGrade().contains(",")){
				String[] gradeTextArray=detail.getGrade().split(",");
				gradeValue = gradeTextArray[1];
			}else{
				gradeValue = detail.getGrade();
			}
			
			mteach_couser
					.setText(getGradeName(Integer.parseInt(gradeValue))
							+ " "
							+ MetaDbManager.getInstance(this).getSubjectName(
									detail.getSubject()));
			// The raw profile codes are kept, so the next step sends them unchanged unless the
			// picker replaces them.
			gradeText = detail.getGrade();
			subjectText = detail.getSubject();
		}
	}

	/**
	 * URLs starting with http: are returned as they are. Otherwise a thumbnail of a .jpg or .png
	 * name goes to the thumbnail host, with the size suffix and the extension appended again, e.g.
	 * a/b.jpg becomes THUMBNAIL_HOST + a/b.jpg + URL_IMAGELOAD_SIZE + .jpg. Every other relative
	 * name is only prefixed with the image load base URL.
	 */
	public String getImageBitmapUrl(String url, boolean isThumbnail) {
		if (!url.startsWith("http:")) {
			if (isThumbnail) {
				if(!TextUtils.isEmpty(url) && url.endsWith(".jpg")){
					url = HttpUtils_2.THUMBNAIL_HOST + url + HttpUtils_2.URL_IMAGELOAD_SIZE + ".jpg";
				 }else if(!TextUtils.isEmpty(url) && url.endsWith(".png")){
					url = HttpUtils_2.THUMBNAIL_HOST + url + HttpUtils_2.URL_IMAGELOAD_SIZE + ".png";
				}else {
					url = GlobalCache.getURL_IMAGELOAD() + url;
				}
				
			} else {
				url = GlobalCache.getURL_IMAGELOAD() + url;
			}
		}
		return url;
	};

	// 从服务器获取个人信息
	private void requestUserAccontInfo() {
		// Assumes a cached account: it is reached only from teacherDetailCallBack, after
		// requestTeacherInfo found one. The user id is sent as a plain string body with objId set
		// to String.
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(String.valueOf(GlobalCache.getInstance()
				.getAccount().getUserId()));
		zJsonRequest.setObjId("String");
		HttpUtils_2.httpPost(this,
				"api/teacher/second/teacher/individual/ceter/get/",
				zJsonRequest, accountInfoCallBack);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_rightlay:
			// Checks run in this order and stop at the first failure with a toast: background,
			// avatar, teaching years above 0 (so 0 is rejected), grade, subject, city, address,
			// tag.
			if (bittop == null) {
				Toast.makeText(this, "请上传生活照", Toast.LENGTH_SHORT).show();
				return;
			}

			if (bithead == null) {
				Toast.makeText(this, "请上传头像", Toast.LENGTH_SHORT).show();
				return;
			}
			level = mteach_level.getText().toString().trim();
			
			if(TextUtils.isEmpty(level)){
				Toast.makeText(this, "请填写教龄", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!TextUtils.isEmpty(level) && Integer.parseInt(level) <= 0) {
				Toast.makeText(this, "教龄必须大于0", Toast.LENGTH_SHORT).show();
				return;
			}
			if(gradeText==null){
				Toast.makeText(this, "请选择所授课程", Toast.LENGTH_SHORT).show();
				return;
			}
			if(subjectText==null){
				Toast.makeText(this, "请选择所授课程", Toast.LENGTH_SHORT).show();
				return;
			}
			if(areaId==null){
				Toast.makeText(this, "请选择所在城市", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(etAddress.getText().toString())){
				Toast.makeText(this, "选择上课地点", Toast.LENGTH_SHORT).show();
				return;
			}
			// Read from the view, so a tag prefilled from the profile counts as filled in.
			famoustag=mteach_tip.getText().toString();
			if(TextUtils.isEmpty(famoustag)){
				Toast.makeText(this, "请填写名师标签", Toast.LENGTH_SHORT).show();
				return;
			}
			// All values travel as extras built by buildparams; this screen stays on the stack
			// beneath the next one.
			Intent intent = new Intent(this,
					AttachPicActivity.class);
			intent.putExtras(buildparams());
			startActivity(intent);
			break;

		case R.id.ab_standard_leftlay:
			finish();
			return;

		case R.id.top_image:
			// 选取背景照片
			choosePic(upFileTypebg);
			// type is set after choosePic returns, but that call only shows the dialog, so type is
			// already correct when a pick result comes back.
			type = 2;
			break;

		case R.id.top_head:

			// 选取头像
			choosePic(upFileTypeHead);
			type = 1;
			break;

		case R.id.photo_life:
			choosePic(upFileTypebg);
			type = 2;
			break;
		case R.id.teach_couser:
			// Request 1002 returns the grade index as value1, the subject index as value2 and a
			// checkbox flag.
			Intent intent1 = new Intent(this, SearchPickerDialog.class);
			intent1.putExtra("value1", newGrade);
			intent1.putExtra("count", 2);
			intent1.putExtra("title", "选择所授科目");
			startActivityForResult(intent1, 1002);
			break;
		case R.id.course_click:
			Intent intent2 = new Intent(this, AreaSelectActivity.class);
			// The city picker is seeded with the current location's city and answers as request
			// 1001.
			intent2.putExtra("currentAreaName", LocationUtil
					.getCurrentLocation().getCity());
			startActivityForResult(intent2, 1001);
			break;
		case R.id.teach_address:
		case R.id.map_address:
			// Map search answers as request 1003 with address, detail and coordinates.
			startActivityForResult(new Intent(RegisterTeacherActivity.this,
					BaiduAreaSearchActivity.class).putExtra("adress",
					address_location).putExtra("adressDetail", adressDetail),
					1003);
			break;
		case R.id.teach_lable:
			// The tag screen receives the current tag and answers as request 4.
			startActivityForResult(new Intent(RegisterTeacherActivity.this,
					TeacherFamousTagActivity.class).putExtra("famoustag", famoustag), 4);
			break;
		default:
			break;
		}
	}

	/**
	 * Server file id and relative path of each uploaded image, keyed by upload type; a later
	 * upload of the same type replaces the entry.
	 */
	private HashMap<String, UploadedFileInfo> mLoadedFileInfos;

	/**
	 * Thumbnails decoded after each upload, keyed by upload type and read by processUploadFinish.
	 */
	private HashMap<String, Bitmap> mSmallPics;

	private void uploadFile(final String fileType, final String filePath) {
		// Nothing is uploaded unless both the type and the path are non-empty.
		if (!TextUtils.isEmpty(fileType) && !TextUtils.isEmpty(filePath)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("certType", fileType);
			// The phone number is sent only when one is stored in preferences.
			String phone = UtilSharedPreference.getStringValue(this, "phone");
			if (!TextUtils.isEmpty(phone)) {
				params.put("mobile", phone);
			}

			showProgressDialog("上传中", "正在上传，请稍后...");
			HttpUtils_2.postPic(this, "ubus/second/services/uploadFile", params,
					filePath, new IHttpCallback() {

						@Override
						public void httpCallback(int status, String response) {
							// Dismissed first, so every branch below ends with the dialog closed.
							dismissProgressDialog();
							JSONObject res;
							try {
								res = new JSONObject(response);
								// The success path needs HTTP OK, a status of success and data
								// with both fileId and path; if either key is missing, no message
								// is posted at all.
								if (HttpUtils_2.HTTP_STATUS_OK == status) {
									if (res.has("status")) {
										if (res.get("status").equals("success")) {
											JSONObject data = res
													.getJSONObject("data");
											if (data != null
													&& data.has("fileId")
													&& data.has("path")) {

												String path = data
														.getString("path");
												long fileId = data
														.getLong("fileId");
												Log.i("fbb", "fileId:" + fileId);
												Log.i("fbb", "path:" + path);
												UploadedFileInfo fileInfo = new UploadedFileInfo();
												fileInfo.fileId = fileId;
												fileInfo.relativePath = path;
												mLoadedFileInfos.put(fileType,
														fileInfo);
												
												// Runs before 20001 is posted, so the new thumbnail
												// is already in mSmallPics when processUploadFinish
												// reads it.
												recycleBitmap();
												Message msg = new Message();
												msg.what = 20001;
												msg.obj = fileType;
												mHandler.sendMessage(msg);
											}

										} else {
											mHandler.sendEmptyMessage(10005);
										}

									} else {

										Message msg = new Message();
										msg.what = 10002;
										// A reply without a status key is treated as an error
										// reply, and its Error_msg text is shown.
										msg.obj = res.get("Error_msg");
										mHandler.sendMessage(msg);

									}
								} else {
									mHandler.sendEmptyMessage(10005);
								}

							} catch (Exception e) {
								LogUtil.e(e.getMessage());

								mHandler.sendEmptyMessage(10005);
							}

						}
					});
		}

	}

	/**
	 * The Handler is bound to the looper of the thread that constructs the activity, so toasts and
	 * view updates run there, whatever thread the upload callback uses.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 10002 shows the server's text, 10003 and 10005 show the same generic failure text,
			// and 20001 carries the upload type in obj.
			case 10002:
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;
			case 10003:
				Toast.makeText(getApplicationContext(), "提交审核失败,请稍后重试",
						Toast.LENGTH_LONG).show();
				break;
			case 10005:
				Toast.makeText(getApplicationContext(), "提交审核失败,请稍后重试",
						Toast.LENGTH_LONG).show();
				break;
			case 20001:
				String fileType = (String) msg.obj;
				processUploadFinish(fileType);
				break;
			}
		}
	};

	private void choosePic(final String fileType) {
		// The positive button picks from the gallery (request 2), the negative one takes a camera
		// photo (request 1); the message reuses the gallery button's label.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(getResources().getString(R.string.btn_img));
		dialog.setPositiveButton(getResources().getString(R.string.btn_img),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent picture = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(picture, 2);
						// Launching is asynchronous, so setting the type after the call still
						// happens before the result arrives.
						mCurrentFileType = fileType;
						if (dialog != null)
							dialog.dismiss();
					}

				});
		dialog.setNegativeButton(
				getResources().getString(R.string.btn_camera),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						try {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							DateFormat dataformat = new DateFormat();
							// The photo is named yyyyMMdd_hhmmss.jpg under imageDir, and fileName
							// keeps its full path for request 1's result.
							String name = dataformat.format("yyyyMMdd_hhmmss",
									Calendar.getInstance(Locale.CHINA))
									+ ".jpg";
							File mkdir = new File(imageDir);
							if (!mkdir.exists()) {
								mkdir.mkdirs();
							}
							fileName = imageDir + name;
							Uri uriFile = Uri.fromFile(new File(fileName));
							// With EXTRA_OUTPUT the camera writes the image to that file, which is
							// why the result handler reads fileName and not the returned intent.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFile);
							startActivityForResult(intent, 1);
							mCurrentFileType = fileType;
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
		AlertDialog create = dialog.create();
		create.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				// The photo was written to external storage, so it is used only while that storage
				// is mounted.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					if (!TextUtils.isEmpty(fileName)) {
						Uri uri = Uri.fromFile(new File(fileName));
						Debug.stopMethodTracing();
						if (uri != null) {
							// The crop call gets 1 for the avatar and 2 for anything else.
							if (1 == type) {
								UploadUtil.startCrop(uri, this, 1);
							} else {
								UploadUtil.startCrop(uri, this, 2);
							}
						}
					}
				} else {
					Toast.makeText(this, "SD卡不存在，请先插入", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(this, "打开摄像头失败", Toast.LENGTH_LONG).show();
			}
			break;
		case 2:
			// Only the returned URI is checked here, not the result code.
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					if (1 == type) {
						UploadUtil.startCrop(uri, this, 1);
					} else {
						UploadUtil.startCrop(uri, this, 2);
					}
				}
			}
			break;
		case 4:
			//名师标签
			if (data != null) {
				famoustag=data.getStringExtra("famoustag");
				mteach_tip.setText(famoustag);
			}
			break;
		case 1001:
			if (data != null) {
				// A cancelled pick leaves areaId unchanged.
				if (resultCode == Activity.RESULT_OK) {
					AreaResponse areaData = (AreaResponse) data
							.getSerializableExtra("selectAreaData");
					if (areaData != null) {
						areaId = areaData.getCity_code().toString();
						mcourse_click.setText(areaData.getCity());
					}
				}
			}
			break;
		case 1002:
			if (data != null) {
				// e.g. value1 = 1 (初中) with the checkbox off gives gradeText 200303 and
				// is_finish_class 0.
				int postion = data.getIntExtra("value1", -1);
				int postion2=data.getIntExtra("value2", -1);
				boolean checkboxvalue = data.getBooleanExtra("checkboxvalue", false);
				gradeText= getGradeId(newGrade[postion], checkboxvalue);
				// Subjects are looked up by getGrade's code, which ignores the checkbox; value2
				// indexes that list.
				MetaSubject_type metaSubject_type=(MetaSubject_type) MetaDbManager.getInstance(this).getSubject_typeByGrade(getGrade(newGrade[postion])).get(postion2);
				subjectText = metaSubject_type.getSubjectcode();
				
				setGradeOrSubject();
			}
			break;
		case 1003:
			if (data != null) {
				address_location = data.getStringExtra("adress");
				adressDetail = data.getStringExtra("adressDetail");
				latitude = data.getDoubleExtra("latitude", 0);
				longitude = data.getDoubleExtra("longitude", 0);

				// The two parts are joined with no separator; latitude and longitude fall back to
				// 0 when the extras are missing.
				etAddress.setText(address_location + adressDetail);

			}
			break;
		case 10001:
			if (data != null) {
				// imagePath is kept because recycleBitmap decodes the thumbnail from it after the
				// upload; both types are resized the same way and uploaded under mCurrentFileType.
				imagePath = data.getStringExtra("path");

				if (1 == type) {
					imageBean = UploadUtil.getPhotoSpecifySize(
							Uri.fromFile(new File(imagePath)), 0,this);
				} else {
					imageBean = UploadUtil.getPhotoSpecifySize(
							Uri.fromFile(new File(imagePath)), 0, this);
				}

				if (imageBean != null) {
					uploadFile(mCurrentFileType, imageBean.getPath());

				}
			}
			break;
		default:
			break;

		}
	}

	/**
	 * Maps a grade label and the checkbox to a grade code and sets is_finish_class: 小学 always
	 * gives 100606 and 1; 初中 gives 200102 and 1 when checked, otherwise 200303 and 0; 高中 likewise
	 * gives 300102 or 300303. An unknown label returns an empty string and leaves is_finish_class
	 * unchanged.
	 */
	private String getGradeId(String string , boolean checkboxvalue) {
		String gradeId="";
		if(string.equals(newGrade[0])){
			is_finish_class="1";
			gradeId="100606";
		}else if(string.equals(newGrade[1])){
			if(checkboxvalue){
				is_finish_class="1";
				gradeId="200102";
			}else{
				is_finish_class="0";
				gradeId="200303";
			}
				
		}else if(string.equals(newGrade[2])){
			if(checkboxvalue){
				is_finish_class="1";
				gradeId="300102";
			}else{
				is_finish_class="0";
				gradeId="300303";
			}
				
		}
		return gradeId;
	}
	
	/**
	 * Like getGradeId with the checkbox off, without touching is_finish_class; used for the
	 * subject lookup.
	 */
	private String getGrade(String string) {
		String gradeId="";
		if(string.equals(newGrade[0])){
			gradeId="100606";
		}else if(string.equals(newGrade[1])){
			
			gradeId="200303";
				
		}else if(string.equals(newGrade[2])){
			gradeId="300303";
				
		}
		return gradeId;
	}

	/**
	 * Writes whichever of grade and subject is set into the course text. A grade list becomes
	 * comma-separated labels, e.g. 100606,200303 gives 小学,初中, and grade and subject are joined by
	 * two spaces. When both are empty the text is left unchanged.
	 */
	private void setGradeOrSubject() {
		if(!TextUtils.isEmpty(gradeText)&&!TextUtils.isEmpty(subjectText)){
			String strGrade;
			if(gradeText.contains(",")){
				String[] gradeTextArray=gradeText.split(",");
				StringBuffer sb = new StringBuffer();
				for (int i=0;i<gradeTextArray.length;i++) {
					sb.append(getGradeName(Integer.parseInt(gradeTextArray[i])));
					if (i != gradeTextArray.length - 1) {
						sb.append(",");
					}
				}
				strGrade = sb.toString(); 
			}else{
				strGrade=getGradeName(Integer.parseInt(gradeText));
			}
			
			String strSub=MetaDbManager.getInstance(this).getSubjectName(subjectText);
			mteach_couser.setText(strGrade + "  " + strSub);
		}else if(!TextUtils.isEmpty(subjectText)){
			
			String strSub=MetaDbManager.getInstance(this).getSubjectName(subjectText);
			mteach_couser.setText(strSub);
		}else if(!TextUtils.isEmpty(gradeText)){
			String strGrade;
			if(gradeText.contains(",")){
				String[] gradeTextArray=gradeText.split(",");
				StringBuffer sb = new StringBuffer();
				for (int i=0;i<gradeTextArray.length;i++) {
					sb.append(getGradeName(Integer.parseInt(gradeTextArray[i])));
					if (i != gradeTextArray.length - 1) {
						sb.append(",");
					}
				}
				strGrade = sb.toString(); 
			}else{
				strGrade=getGradeName(Integer.parseInt(gradeText));
			}
			
			mteach_couser.setText(strGrade);
		}
	}

	/**
	 * Cancel closes the whole activity; OK only closes the dialog.
	 */
	public void showDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(getResources().getString(
				R.string.dialog_tittle_notice_edit));
		builder.setTitle(getResources().getString(R.string.dialog_tittle_notice));
		builder.setNegativeButton(
				getResources().getString(R.string.cancle_alert),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						finish();
						if (dialog != null)
							dialog.dismiss();
					}
				});

		builder.setPositiveButton(getResources().getString(R.string.ok_alert),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.cancel();
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Returns the bitmap stored as the data extra, or null when the intent has no extras.
	 */
	private Bitmap setPicToView(android.content.Intent picdata) {
		Bundle extras = picdata.getExtras();
		Bitmap photo = null;
		if (extras != null) {
			photo = extras.getParcelable("data");
		}
		return photo;
	}

	/*
	 * 图片适配
	 */
	public Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		// Scales each axis separately to the target size; e.g. 400x200 to 200x200 uses factors 0.5
		// and 1.0, so the aspect ratio is not kept.
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) width / w);
		float scaleHeight = ((float) height / h);
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		return newbmp;
	}

	/**
	 * Halves both sides while both halves stay above 200 and decodes with that power-of-two sample
	 * size; e.g. 1600x1200 stops at 400x300 with scale 4. Returns null if the file is missing.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap bitmap = null;
		try {
			// decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(f), null, o);

			// Find the correct scale value. It should be the power of 2.
			final int REQUIRED_SIZE = 200;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				if (width_tmp / 2 <= REQUIRED_SIZE
						|| height_tmp / 2 <= REQUIRED_SIZE)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			bitmap = BitmapFactory.decodeStream(new FileInputStream(f), null,
					o2);
		} catch (FileNotFoundException e) {
		}
		return bitmap;
	}

	/**
	 * Extras read by AttachPicActivity. lecture_addr is the address field's text: the map address
	 * joined to its detail, or the profile's address when the map was not opened.
	 */
	public Bundle buildparams() {
		Bundle bundle = new Bundle();
		bundle.putString("gender", msex);
		// level is the trimmed text read by the next-step check that has just passed.
		bundle.putString("tech_range_id", level);
		bundle.putString("lecture_addr", etAddress.getText().toString());
		bundle.putString("famous_tag", mteach_tip.getText().toString().trim());
		bundle.putDouble("longitude", longitude);
		bundle.putDouble("latitude", latitude);
		bundle.putString("teacherphone", mPhoneNum);
		bundle.putString("subject", subjectText);
		bundle.putString("grade", gradeText);
		bundle.putString("area_id", areaId);
		bundle.putString("is_finish_class", is_finish_class);
		bundle.putString("token", GlobalCache.getInstance().getToken());
		// detail stays null if neither profile request has delivered one.
		bundle.putSerializable("detail",detail);
		return bundle;
	}

	/**
	 * Server-side identity of one uploaded image, as returned in the upload reply's data.
	 */
	class UploadedFileInfo {
		public long fileId;
		public String relativePath;
	}
	
	/**
	 * Shows the thumbnail that recycleBitmap decoded; setting bithead or bittop here is what lets
	 * the next-step check pass after a fresh upload. Other types are ignored.
	 */
	private void processUploadFinish(String fileType) {
			if (upFileTypeHead.equals(fileType)) {
				bithead = mSmallPics.get(fileType);
				mtop_head.setImageBitmap(mSmallPics.get(fileType));
			} else if (upFileTypebg.equals(fileType)) {
				bittop = mSmallPics.get(fileType);
				mtop_image.setImageBitmap(mSmallPics.get(fileType));
			}
		}

	@SuppressWarnings("unused")
	private void createImageView(Bitmap bitmap) {
		if (bitmap != null) {
			if (1 == type) {
				bittop = bitmap;
				mtop_image.setImageBitmap(bittop);
			} else if (2 == type) {
				bithead = bitmap;
				mtop_head.setImageBitmap(bithead);
			}

		}
	}

	@Override
	public void onDateSet(DatePicker arg0, int year, int month, int day) {

	}

	/**
	 * Stores the area list and its city names, building a city name array and adapter from them; a
	 * null body leaves the previous list in place.
	 */
	private BaseRequestCallback onRequestAreaListener = new BaseRequestCallback() {

		@Override
		public void onSuccess(int status, Object object) {
			List<AreaResponse> mAreaData = (List<AreaResponse>) object;
			if (mAreaData != null) {
				areas = mAreaData;
				area = new String[areas.size()];

				ArrayList<String> areasStr = new ArrayList<String>();
				for (AreaResponse ma : areas) {
					areasStr.add(ma.getCity());
				}

				for (int i = 0; i < areas.size(); i++) {
					area[i] = areas.get(i).getCity();
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						RegisterTeacherActivity.this,
						android.R.layout.simple_spinner_item, areasStr);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			}
		}

		public void onFinshed(int status, Object object) {
			super.onFinshed(status, object);
			// Closes the progress dialog opened by getArea.
			dismissProgressDialog();
		};
	};

	private void getArea() {
		// The progress dialog stays up until onRequestAreaListener reports the request finished.
		showProgressDialog();
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		HttpUtils_2.httpPost(this, "api/user/app/getArea/",
				zJsonRequest, onRequestAreaListener);
	}

	/**
	 * Frees the resized bitmap once its file is uploaded, then decodes a new thumbnail from
	 * imagePath under mCurrentFileType, with size argument 200 for the avatar (type 1) and 600
	 * otherwise.
	 */
	private void recycleBitmap() {
		if(imageBean!=null){
			imageBean.getBitmap().recycle();
			imageBean = null;
			}
			if (type == 1) {
				mSmallPics.put(mCurrentFileType,
						UploadUtil.decodeFile(Uri.fromFile(new File(imagePath)), this,200));
			} else {
				mSmallPics.put(mCurrentFileType,
						UploadUtil.decodeFile(Uri.fromFile(new File(imagePath)), this,600));
			}
	}
	/**
	 * Reverse of getGradeId: 100105 or 100606 gives 小学, 200102 or 200303 gives 初中, 300102 or
	 * 300303 gives 高中; any other code gives an empty string.
	 */
	public String getGradeName(int id) {
		
		String sid=String.valueOf(id);
		
		if (sid.equals("100105") || sid.equals("100606")) {
			return newGrade[0];
		} else if (sid.equals("200102") || sid.equals("200303")) {
			return newGrade[1];
		} else if (sid.equals("300102") || sid.equals("300303")) {
			return newGrade[2];
		}
		return "";
}

}
