/*
 * Collects a name, an ID number and up to four certificate photos, uploads each photo as soon as
 * it is cropped, and then submits a profile built from the launching intent's extras. Tapping a
 * photo row opens choosePic, whose gallery or camera result passes through a crop screen in
 * onActivityResult and then into uploadFile; mCurrentFileType carries the chosen row across those
 * steps. Upload results are kept in mLoadedFileInfos and mSmallPics, keyed by the FILE_TYPE
 * strings, and processUploadFinish shows them through mHandler. A successful submit runs
 * requestAccount, then requestAccountDetail, and then opens EducationalActivity.
 */
package com.bu54;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.application.Controller;
import com.bu54.bean.Account;
import com.bu54.bean.UploadImageBean;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.vo.DetailRequest;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.vo.UserAccountVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.LogUtil;
import com.bu54.util.UploadUtil;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.shiquanshimei.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传资质
 *
 */
public class AttachPicActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mImageViewIdPic;
	private ImageView mImageViewTeaCardPic;
	private ImageView mImageViewTitlePic;
	private ImageView mImageViewDegreePic;

	private LinearLayout mLayoutIdcard;
	private LinearLayout mLayoutTeaCard;
	private LinearLayout mLayoutTitle;
	private LinearLayout mLayoutDegree;

	private ImageView mImageViewUploadIDFinshTag;
	private ImageView mImageViewUploadTeaCardFinshTag;
	private ImageView mImageViewUploadTitleFinshTag;
	private ImageView mImageViewUploadDegreeFinshTag;

	private TextView mTextViewIdUploadProgress;
	private TextView mTextViewIdUploadState;

	private TextView mTextViewTeaCardUploadProgress;
	private TextView mTextViewTeaCardUploadState;

	private TextView mTextViewTitleUploadProgress;
	private TextView mTextViewTitleUploadState;

	private TextView mTextViewDegreeUploadProgress;
	private TextView mTextViewDegreeUploadState;

	private EditText mEditTextIDNum;
	private EditText mteach_name;

	private Button mButtonSubmit;
	
	/**
	 * Read from the name field on each action bar click and sent as cname by requestHttpForTea.
	 */
	private String name;

	/**
	 * Keyed by FILE_TYPE value, so uploading the same row again replaces its entry. Submit needs
	 * only the ID card and teacher certificate entries, but every entry present is sent.
	 */
	private HashMap<String,UploadedFileInfo> mLoadedFileInfos;

	private UploadImageBean imageBean;
	
	/**
	 * Replaced in initValue by the launching intent's "token" extra.
	 */
	String token = "YOUR_TOKEN";

	/**
	 * The server's answer to one upload: its file id and the relative path that the submit request
	 * later sends.
	 */
	class UploadedFileInfo {
		public long fileId;
		public String relativePath;
	}

	/**
	 * These four strings are the certType sent with an upload, the keys of mLoadedFileInfos and
	 * mSmallPics, and the JSON keys that carry each path in the submit request.
	 */
	private String FILE_TYPE_IDCARD = "idpicpath";
	private String FILE_TYPE_TEACARD = "teachercertpicpath";
	private String FILE_TYPE_TITLE = "titlecertpicpath";
	private String FILE_TYPE_DEGREE = "educationcertpicpath";
	/**
	 * Set when the user picks gallery or camera in choosePic, and read when the crop result
	 * arrives and again in recycleBitmap. It stays null until a row has been tapped.
	 */
	private String mCurrentFileType = null;

	/**
	 * Thumbnails keyed by file type, filled by recycleBitmap and read by processUploadFinish.
	 */
	private HashMap<String, Bitmap> mSmallPics;	
	/**
	 * Path of the latest cropped image, taken from the crop result.
	 */
	private String imagePath;
	/**
	 * Full path that the camera was told to write to. onActivityResult reads it because a capture
	 * with EXTRA_OUTPUT writes a file instead of returning the image.
	 */
	private  String fileName;
   private  String imageDir = Environment.getExternalStorageDirectory()+"/bu54/teacheronline/";
	/**
	 * Chosen by requestHttpForTea according to the entry mode.
	 */
	private String httpUrl;
	
	/**
	 * Created on the main thread, so every message here runs on the UI thread. This is why the
	 * network callbacks post to it instead of touching views directly. 20001 carries the finished
	 * file type in obj, 10002 carries a server message to show, 10003 reports a failed submit (10005
	 * a failed upload), and 10004 marks the cached account after a successful submit and reloads it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 20001:
				String fileType = (String) msg.obj;
				processUploadFinish(fileType);
				break;
			case 10002:
				Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_LONG).show();
				break;
			case 10005:
			case 10003:
				Toast.makeText(getApplicationContext(), "提交审核失败",
						Toast.LENGTH_LONG).show();
				break;
			case 10004:
				if(GlobalCache.getInstance().getAccount()!=null){
					GlobalCache.getInstance().getAccount().setIdcardnum(1);
					GlobalCache.getInstance().getAccount().setRole(2);
				}
				requestAccount();
				break;
			}
		}
	};
	/**
	 * The launching extras, kept so that requestHttpForTea can copy the profile fields from them.
	 */
	private Bundle bundle;
	private CustomActionbar mcustab = new CustomActionbar();
	private TeacherDetail detail_teacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attach_qualification);
		// initView must run before initValue, which writes the teacher's name into mteach_name.
		initView();
		initValue();
		mcustab.init(this, getSupportActionBar(), 5);
		// The left and right action bar layouts reach onClick as ab_standard_leftlay and
		// ab_standard_rightlay.
		mcustab.getleftlay().setOnClickListener(this);
		mcustab.setTitleText("上传资质");
		mcustab.setRightText("下一步");
		mcustab.setRightTextSize(14);
		mcustab.getrightlay().setOnClickListener(this);
	}

	private void initView() {
		mLayoutIdcard = (LinearLayout) findViewById(R.id.layout_idcard_pic_upload);
		mImageViewIdPic = (ImageView) findViewById(R.id.imageview_indentify);
		mImageViewUploadIDFinshTag = (ImageView) findViewById(R.id.imageview_upload_finish_idcard);
		mTextViewIdUploadProgress = (TextView) findViewById(R.id.textview_progress);
		mTextViewIdUploadState = (TextView) findViewById(R.id.textview_content);
		mEditTextIDNum = (EditText) findViewById(R.id.edittext_indentify);

		mLayoutTeaCard = (LinearLayout) findViewById(R.id.layout_teacard_pic_upload);
		mImageViewTeaCardPic = (ImageView) findViewById(R.id.imageview_teacard);
		mImageViewUploadTeaCardFinshTag = (ImageView) findViewById(R.id.imageview_upload_finish_teacard);
		mTextViewTeaCardUploadProgress = (TextView) findViewById(R.id.textview_progress_teacard);
		mTextViewTeaCardUploadState = (TextView) findViewById(R.id.textview_content_teacard);

		mLayoutTitle = (LinearLayout) findViewById(R.id.layout_title_pic_upload);
		mImageViewTitlePic = (ImageView) findViewById(R.id.imageview_title);
		mImageViewUploadTitleFinshTag = (ImageView) findViewById(R.id.imageview_upload_finish_title);
		mTextViewTitleUploadProgress = (TextView) findViewById(R.id.textview_progress_title);
		mTextViewTitleUploadState = (TextView) findViewById(R.id.textview_content_title);

		mLayoutDegree = (LinearLayout) findViewById(R.id.layout_degree_pic_upload);
		mImageViewDegreePic = (ImageView) findViewById(R.id.imageview_degree);
		mImageViewUploadDegreeFinshTag = (ImageView) findViewById(R.id.imageview_upload_finish_degree);
		mTextViewDegreeUploadProgress = (TextView) findViewById(R.id.textview_progress_degree);
		mTextViewDegreeUploadState = (TextView) findViewById(R.id.textview_content_degree);
		mteach_name = (EditText) findViewById(R.id.teach_name);
		
		mButtonSubmit = (Button) findViewById(R.id.button_submit);
		mButtonSubmit.setOnClickListener(this);
		// A tap on each row goes through onClick to choosePic for that row's file type.
		mLayoutIdcard.setOnClickListener(this);
		mLayoutTeaCard.setOnClickListener(this);
		mLayoutTitle.setOnClickListener(this);
		mLayoutDegree.setOnClickListener(this);
	}

	/**
	 * Shows a progress dialog and posts the image with its certType, adding the cached account's
	 * mobile number if one exists. The callback closes the dialog first, whatever the outcome, and
	 * reports back only through mHandler.
	 */
	private void uploadFile(final String fileType, String filePath) {
		// Returns silently, with no dialog, for example when no row has been chosen.
		if(TextUtils.isEmpty(fileType) || TextUtils.isEmpty(filePath)){
			return;
		}
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("certType", fileType);
		String mobileNum = "";
		if(GlobalCache.getInstance().getAccount()!=null){
			mobileNum = GlobalCache.getInstance().getAccount().getMobileNum();
		}
		if(!TextUtils.isEmpty(mobileNum)){
			params.put("mobile", mobileNum);
		}
		showProgressDialog("上传中", "正在上传，请稍后...");
		HttpUtils_2.postPic(this,
				"ubus/second/services/uploadFile",
				params, filePath, new IHttpCallback() {
					@Override
					public void httpCallback(int status, String response) {
						dismissProgressDialog();
						JSONObject res;
						try {
							// A response that is not JSON throws here before the HTTP status is
							// checked, which ends in 10005.
							res = new JSONObject(response);
							if (status == HttpUtils_2.HTTP_STATUS_OK) {
								// A body without "status" is shown through 10002 as its Error_msg.
								// If Error_msg is also missing, get throws and the catch sends
								// 10005.
								if (res.has("status")) {
									if (res.get("status").equals("success")) {
										JSONObject data = res
												.getJSONObject("data");
										// A "success" answer that lacks fileId or path sends no
										// message, so the row keeps its not-uploaded look.
										if (data != null && data.has("fileId")&&data.has("path")) {
											String path = data.getString("path");
											long fileId = data.getLong("fileId");
											Log.i("fbb", "fileId:"+fileId);
											Log.i("fbb", "path:"+path);
											UploadedFileInfo fileInfo = new UploadedFileInfo();
											fileInfo.fileId = fileId;
											fileInfo.relativePath = path;
											// Stored under the fileType captured when this upload
											// started.
											mLoadedFileInfos.put(fileType,
													fileInfo);
											// recycleBitmap files the thumbnail under
											// mCurrentFileType as it stands when the response
											// arrives, and 20001 then looks it up by this
											// fileType.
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

	/**
	 * Puts the thumbnail in the row, shows its done tag and changes the hint to "tap to upload
	 * again". A file type that matches no row changes nothing.
	 */
	private void processUploadFinish(String fileType) {
		if (FILE_TYPE_IDCARD.equals(fileType)) {
			mImageViewIdPic.setImageBitmap(mSmallPics.get(fileType));
			mImageViewUploadIDFinshTag.setVisibility(View.VISIBLE);
			mTextViewIdUploadState.setText("点击重新上传");
		} else if (FILE_TYPE_TEACARD.equals(fileType)) {
			mImageViewTeaCardPic.setImageBitmap(mSmallPics.get(fileType));
			mImageViewUploadTeaCardFinshTag.setVisibility(View.VISIBLE);
			mTextViewTeaCardUploadState.setText("点击重新上传");
		} else if (FILE_TYPE_TITLE.equals(fileType)) {
			mImageViewTitlePic.setImageBitmap(mSmallPics.get(fileType));
			mImageViewUploadTitleFinshTag.setVisibility(View.VISIBLE);
			mTextViewTitleUploadState.setText("点击重新上传");
		} else if (FILE_TYPE_DEGREE.equals(fileType)) {
			mImageViewDegreePic.setImageBitmap(mSmallPics.get(fileType));
			mImageViewUploadDegreeFinshTag.setVisibility(View.VISIBLE);
			mTextViewDegreeUploadState.setText("点击重新上传");
		}
	}

	private void initValue() {
		// The activity must be started with extras, because getString on a null bundle throws.
		bundle = getIntent().getExtras();
		token = bundle.getString("token");
		detail_teacher = (TeacherDetail)bundle.getSerializable("detail");
		if(detail_teacher!=null&&detail_teacher.getcName()!=null){
			mteach_name.setText(detail_teacher.getcName());
		}
		mSmallPics = new HashMap<String, Bitmap>();
		mLoadedFileInfos = new HashMap<String, UploadedFileInfo>();
	}

	@Override
	public void onClick(View v) {
		// Only the ID card row passes type 1, which selects the sample picture shown in choosePic.
		switch (v.getId()) {
		case R.id.layout_idcard_pic_upload:
			choosePic(FILE_TYPE_IDCARD, 1);
			break;
		case R.id.layout_teacard_pic_upload:
			choosePic(FILE_TYPE_TEACARD,0);
			break;
		case R.id.layout_title_pic_upload:
			choosePic(FILE_TYPE_TITLE, 0);
			break;
		case R.id.layout_degree_pic_upload:
			choosePic(FILE_TYPE_DEGREE, 0);
			break;
		// Leaving with any required item missing asks for confirmation through showDialog; with
		// the form complete it simply finishes.
		case R.id.ab_standard_leftlay:
			// The name is not trimmed, so a name of only spaces passes this check, while the ID
			// number is trimmed.
			name = mteach_name.getText().toString();
			String card = mEditTextIDNum.getText().toString().trim();

			if (TextUtils.isEmpty(name)) {
				showDialog();
				break;
			}
			if(TextUtils.isEmpty(card)){
				showDialog();
				break;
			}
			if (mLoadedFileInfos == null) {
				showDialog();
				break;
			} else {

				if (mLoadedFileInfos.get(FILE_TYPE_IDCARD) == null) {
					showDialog();
					break;
				}
				if (mLoadedFileInfos.get(FILE_TYPE_TEACARD) == null) {
					showDialog();
					break;
				}
			}
			finish();
			break;
			
		// Checks in order: a name, an ID number of 15 or 18 characters, an ID card photo and a
		// teacher certificate photo. The first check that fails shows its toast.
		case R.id.ab_standard_rightlay:
			name = mteach_name.getText().toString();
			if(name==null||"".equals(name)){
				Toast.makeText(this, "请填写真实姓名", Toast.LENGTH_SHORT).show();
				break;
			}
			String cardnum = mEditTextIDNum.getText().toString().trim();
			if(cardnum==null||cardnum.equals("")){
				Toast.makeText(this, "请输入身份证号码", Toast.LENGTH_SHORT).show();
				break;
			}
			// Only the length is checked: 17 characters are rejected, and any 15 or 18 characters
			// are accepted.
			if(cardnum.length()!= 18&&cardnum.length()!=15){
				Toast.makeText(this, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
				break;
			}
			if (mLoadedFileInfos == null) {
				Toast.makeText(this, "请上传身份证照片", Toast.LENGTH_SHORT).show();
				break;
			} else {

				if (mLoadedFileInfos.get(FILE_TYPE_IDCARD) == null) {
					Toast.makeText(this, "请上传身份证照片", Toast.LENGTH_SHORT).show();
					break;
				}
				// Title and degree photos are optional, but they are sent if they were uploaded.
				if (mLoadedFileInfos.get(FILE_TYPE_TEACARD) == null) {
					Toast.makeText(this, "请上传教师资格证", Toast.LENGTH_SHORT).show();
					break;
				}
			}
			registerTeacherRole();
			break;

		}

	}

	/**
	 * Shows a dialog with a sample picture. Its positive button opens the gallery with request 2,
	 * and its negative button opens the camera with request 1.
	 */
	private void choosePic(final String fileType,int type) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		ImageView iv = new ImageView(this);
		if(type==1){
		iv.setImageResource(R.drawable.upload_default_1);
		}else{
		iv.setImageResource(R.drawable.upload_default_2); 	
		}
		iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		builder.setContentView(iv);
		builder.setType(1);
		builder.setTitle("温馨提示");
		builder.setPositiveButton(getResources().getString(R.string.btn_img),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent picture = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(picture, 2);
						// Set right after launching; the result comes back later on the main
						// thread, so the field is already set by then.
						mCurrentFileType = fileType;
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(getResources()
				.getString(R.string.btn_camera),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						DateFormat df = new DateFormat();
						// "hh" is the 12-hour clock, so a photo taken at 14:05:09 gets "020509" in
						// its name.
						String name = df.format("yyyyMMdd_hhmmss",
								Calendar.getInstance(Locale.CHINA)) + ".jpg";
						// Creates imageDir if it is missing, so the camera has somewhere to write.
						File file = new File(imageDir);
						if (!file.exists()) {
							file.mkdirs();
						}
						fileName = imageDir + name;
						intent.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(fileName)));
						startActivityForResult(intent, 1);
						mCurrentFileType = fileType;
						dialog.dismiss();
					}
				});
		CustomDialog create = builder.create();
		create.setCanceledOnTouchOutside(true);
		create.show();
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera (1) and gallery (2) results both go to the crop screen, whose result arrives as
		// 10001 and starts the upload.
		switch (requestCode) {
		case 1:
			// 拍摄照片
			
			if (resultCode == RESULT_OK) {
				// A camera photo is cropped only while external storage is mounted; otherwise a
				// toast asks for an SD card.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					if(fileName!=null){
						Uri uri = Uri.fromFile(new File(fileName));
						Debug.stopMethodTracing();
						if(uri!=null){
						UploadUtil.startCrop(uri, this, 1);
						}
					}
				} else {
					Toast.makeText(this, "SD卡不存在，请先插入", Toast.LENGTH_LONG).show();
				}
			}
			break;
			
		case 2:
			// 选取照片
			if (data != null) {
				Uri uri = data.getData();
				if(uri!=null){
				UploadUtil.startCrop(uri, this, 1);
				}
			}
			break;
		case 10001:
			// 裁剪结果
			if (data != null) {
				// imagePath is kept for the thumbnail in recycleBitmap, while the upload sends the
				// path of the resized bean.
				imagePath = data.getStringExtra("path");
				imageBean = UploadUtil.getPhotoSpecifySize(
						Uri.fromFile(new File(imagePath)), 0, this);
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
	 * Width and height are scaled separately, so the aspect ratio is not kept. For example,
	 * 400x300 to 200x200 uses factors 0.5 and about 0.667.
	 */
	public Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidht = ((float) width / w);
		float scaleHeight = ((float) height / h);
		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		return newbmp;
	}
	
	
	/**
	 * The confirm button finishes the activity, and the cancel button only closes the dialog so
	 * editing can go on.
	 */
	public void showDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(getResources().getString(
				R.string.title_activity_submit_back_order));
		builder.setTitle(getResources().getString(R.string.dialog_tittle_notice));
		builder.setNegativeButton(getResources().getString(R.string.cancle),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.cancel();
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(getResources().getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						finish();
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
		builder.create().show();
	}
	
	private void registerTeacherRole() {
		requestHttpForTea();
	}
	
	/**
	 * Nothing is sent without a cached account. "register" posts to the teacher-role endpoint with
	 * the stored role, and "login" (or no preference) posts to the edit endpoint with the account
	 * token.
	 */
	public void requestHttpForTea() {
		if(GlobalCache.getInstance().getAccount()!=null){
			try {
				JSONObject jo = new JSONObject();
				
				String entryMode = UtilSharedPreference.getStringValue(this, "register");
				// Empty when the account signed in by itself at start (only LoginActivity writes "login").
				if (TextUtils.isEmpty(entryMode)) {
					entryMode = "login";
				}
				// Always true, because an empty mode was set to "login" just above.
				if(!TextUtils.isEmpty(entryMode)){
					if("register".equals(entryMode)){
						httpUrl ="second/ubus/services/userinfo/registerForTeacherRole";
						// "teacher" sends role "2" and "student" sends "1"; any other value leaves
						// the role key out.
						String role = UtilSharedPreference.getStringValue(this, "role");
						if(!TextUtils.isEmpty(role)){
							if("teacher".equals(role)){
								jo.accumulate("role", "2");
							}else if("student".equals(role)){
								jo.accumulate("role", "1");
							}
						}
					}else if("login".equals(entryMode)){
						  httpUrl = "/ubus/second/services/userinfo/edit";
						  jo.accumulate("token", GlobalCache.getInstance().getAccount().getToken());
					}
					String phone = UtilSharedPreference.getStringValue(this, "phone");
					if(!TextUtils.isEmpty(phone)){
						jo.accumulate("mobile", phone);
					}
					jo.accumulate("cname", name);
					jo.accumulate("gender", bundle.getString("gender"));
					jo.accumulate("area_id", bundle.getString("area_id"));
					jo.accumulate("lecture_addr", bundle.getString("lecture_addr"));
					jo.accumulate("famous_tag", bundle.getString("famous_tag"));
					jo.accumulate("tech_range_id", bundle.getString("tech_range_id"));
					// Bundle.getDouble returns 0.0 when the key is missing, so an absent location
					// is sent as 0.
					jo.accumulate("longitude",bundle.getDouble("longitude"));
					jo.accumulate("latitude",bundle.getDouble("latitude"));
					jo.accumulate("teacherphone", bundle.getString("teacherphone"));
					jo.accumulate("subject", bundle.getString("subject"));
					jo.accumulate("grade", bundle.getString("grade"));
					jo.accumulate("is_finish_class", bundle.getString("is_finish_class"));
					jo.accumulate("useraccount", GlobalCache.getInstance().getAccount().getUserAccount());
					// Each uploaded certificate's path goes under its file type (idpicpath, teachercertpicpath, ...).
					for (String fileType : mLoadedFileInfos.keySet()) {
						jo.accumulate(fileType, mLoadedFileInfos.get(fileType).relativePath);
					}
					// Sends the untrimmed text, while validation checked the trimmed value.
					jo.accumulate("id_card", mEditTextIDNum.getText().toString());
				
					// The dialog appears only after the request has been built; an exception while
					// building it is only logged by the outer catch.
					showProgressDialog("提交中", "正在提交审核，请稍后...");
					HttpUtils_2.postAndParse2(AttachPicActivity.this, httpUrl,
							jo.toString(), new IHttpCallback() {
								@Override
								public void httpCallback(int status,
										String response) {
									dismissProgressDialog();
									JSONObject res;
									// Any HTTP status other than 200 sends 10003.
									if (status != 200) {
										mHandler.sendEmptyMessage(10003);
									} else {
										try {
											res = new JSONObject(response);
											if (res.has("status")) {
												// Submit expects "ok", whereas uploadFile expects
												// "success".
												if (res.get("status").equals("ok")) {
													// Starts the chain getUserInfo, then profile detail,
													// then EducationalActivity. The progress dialog
													// shown in requestAccount stays up until
													// detailInfoCallBack closes it. 10004 starts it on
													// the UI thread, where the dialog can be made.
													mHandler.sendEmptyMessage(10004);
												} else {
													// Both the non-"ok" case and the missing-"status"
													// case show Error_msg. If it is absent, get throws
													// JSONException and 10003 is sent instead.
													Message msg = new Message();
													msg.what = 10002;
													msg.obj = res.get("Error_msg");
													mHandler.sendMessage(msg);
												}
											} else {
												Message msg = new Message();
												msg.what = 10002;
												msg.obj = res.get("Error_msg");
												mHandler.sendMessage(msg);
											}
										} catch (JSONException e) {
											LogUtil.e(e.getMessage());
											mHandler.sendEmptyMessage(10003);
										}
									}
								}
							});
					
				}
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}

		}
	}
	
	
	/**
	 * The last step of the submit chain. Both outcomes close the dialog opened in requestAccount
	 * and open EducationalActivity with flag 2 and CLEAR_TOP; only success adds the detail extra.
	 */
	private BaseRequestCallback detailInfoCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int status, Object object) {
			dismissProgressDialog();
			Account account = GlobalCache.getInstance().getAccount();
			account.isTeacher();
			TeacherDetail detail = (TeacherDetail) object;
			account.setTeacherDetail(detail);
			// The teacher id comes from the detail's user id, narrowed with intValue.
			account.setTeacherId(detail.getUserId().intValue());
			Controller.getInstance().notifyLoginSuccess(account);
			if(GlobalCache.getInstance().getAccount()!=null){
				GlobalCache.getInstance().getAccount().setIdcardnum(1);
			}
			Intent intent = new Intent(AttachPicActivity.this,EducationalActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("flag",2);
			intent.putExtra("detail",detail);
			startActivity(intent);
		}

		@Override
		public void onError(int status, String msg) {
			dismissProgressDialog();
			Intent intent = new Intent(AttachPicActivity.this,EducationalActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("flag",2);
			startActivity(intent);
		}
	};
	
	/**
	 * Either outcome goes on to requestAccountDetail, so EducationalActivity opens even when the
	 * account fetch fails.
	 */
	private BaseRequestCallback AccountInfoCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int status, Object object) {
			
			// The detail request takes the user id from the cached account at this moment, before
			// setData below applies uao.
			requestAccountDetail();
			UserAccountVO uao = (UserAccountVO) object;
			Account account = GlobalCache.getInstance().getAccount();
			if (account != null) {
				account.setData(uao);
			} else {
				account = new Account(uao);
				GlobalCache.getInstance().setAccount(account);
			}
		}

		@Override
		public void onError(int status, String msg) {
			requestAccountDetail();
		}
	};
	
	/**
	 * Sends the cached account's user id as a string to the filterPrivacy detail endpoint;
	 * detailInfoCallBack handles the answer.
	 */
	private void requestAccountDetail() {
		DetailRequest teacherInfoRequest = new DetailRequest();
		teacherInfoRequest.setUserId(GlobalCache.getInstance().getAccount().getUserId()+"");
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(teacherInfoRequest);
		HttpUtils_2.httpPost(this,
				"api/teacher/profile/detail/filterPrivacy", zJsonRequest,
				detailInfoCallBack);
	}
	
	/**
	 * Sends an empty payload with the global token and the cached account's device id. The
	 * progress dialog shown here stays open until detailInfoCallBack closes it.
	 */
	private void requestAccount() {
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData("");
		zJsonRequest.setToken(GlobalCache.getInstance().getToken());
		zJsonRequest.setYid(GlobalCache.getInstance().getAccount()
				.getDeviceId());
		showProgressDialog("获取数据", "正在获取老师信息，请稍后...");
		HttpUtils_2.httpPost(this, "ubus/services/useraccount/getUserInfo",
				zJsonRequest, AccountInfoCallBack);
	}

	/**
	 * Decodes a reduced copy of a file. If the file cannot be opened, it returns null.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the dimensions and decodes no pixels.
			o.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(new FileInputStream(f), null, o);

			int scale = 1;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			while (true) {
				// Halves while both halves stay above 200. A 1600x1200 image goes to 800x600
				// (scale 2), then 400x300 (scale 4), and stops there because 300/2 is 150.
				if (width_tmp / 2 <= 200 || height_tmp / 2 <= 200) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			b = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
			// The sampled bitmap is then turned to match the file's orientation.
			b = UploadUtil.rotationBitmap(f.getAbsolutePath(), b);

		} catch (FileNotFoundException e) {
		}
		return b;
	}

	/**
	 * Runs once an upload succeeds: it releases the resized bean's bitmap and decodes a thumbnail
	 * of the cropped image at imagePath into mSmallPics.
	 */
	private void recycleBitmap() {
		if (imageBean != null) {
			imageBean.getBitmap().recycle();
			imageBean = null;
		}
		mSmallPics.put(mCurrentFileType, UploadUtil.decodeFile(
				Uri.fromFile(new File(imagePath)), this, 200));
	}

}
