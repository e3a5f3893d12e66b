/*
 * Shows a teacher's personal-center page and lets the teacher edit it. On creation it opens one
 * wait dialog and sends three posts: the profile detail, the teaching-achievement images and the
 * type "4" experience text. Their callbacks fill the views, and of the three only the detail
 * callback closes the dialog. Each edit button starts an editor activity with its own request
 * code, and onActivityResult writes the returned extras back into the views and into the shared
 * fields gradeCode, subjectCode, evaluationTexts and protection. Changing the avatar or background
 * runs pick or camera, then crop, then upload, then mHandler, with mCurrentFileType telling every
 * step which image is being changed.
 */
package com.bu54;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.bean.Account;
import com.bu54.bean.UploadImageBean;
import com.bu54.data.DataCenter;
import com.bu54.db.MetaDbManager;
import com.bu54.db.MetaProtection;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.vo.DetailRequest;
import com.bu54.net.vo.TeachAchieveImgSVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.vo.TeacherExperienceVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.LogUtil;
import com.bu54.util.NetUtil;
import com.bu54.util.ShareDialogActivity;
import com.bu54.util.UploadUtil;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherIndividualCenterActivity extends BaseActivity{
	private CustomActionbar mcustab = new CustomActionbar(); // 顶部控件
	/**
	 * Always the same object as this; accountInfoCallBack uses it to reach the outer detail field,
	 * which its local variable of the same name hides, and the save toasts use it as their
	 * context.
	 */
	private TeacherIndividualCenterActivity instance;
	private ImageView mImageViewBG;
	private ImageView mImageViewPortrait;
	private ImageView mImageView2Code;
	private TextView mTextViewName,mTextViewNickName;
	private TextView mTextViewMobile;
	private TextView mTextViewAdress;
	private TextView mTextViewGender;
	private TextView mTextViewTag,mTextViewIntroduction,mTextViewGrade;
	private TextView mtv_teach_age;
	private LinearLayout mListViewResults,linear_teacher_evaluation;
	private LinearLayout mLayoutService;
	private TextView mTextViewTeacherOther;
	private RadioButton mRadioButtonTeachCertif,mRadioButtonTeachSign;

	/**
	 * Becomes true only when a detail with status "01" is shown and is never reset here; it
	 * decides whether the basic-info editor receives "01" or "" as its status extra.
	 */
	private boolean isStatus;
	
	/**
	 * Tags from the last detail or evaluation result, split on commas; buttonEvaluationOnclick
	 * joins them again so the editor gets back the same comma list.
	 */
	private String[] evaluationTexts;
	/**
	 * gradeCode may hold one integer code or several joined by commas, while subjectCode is passed
	 * to the subject lookup as text.
	 */
	private String gradeCode, subjectCode;// 年级科目
	
	/**
	 * Shared by the first load and by image uploads; teacherDetailCallBack.onFinshed and mHandler
	 * both cancel it and set it to null, so a second cancel is skipped.
	 */
	private BuProcessDialog pd;// 等待窗口
	private UploadImageBean imageBean = null;
	/**
	 * imagePath is the cropped file from the 10001 result and is decoded again after upload;
	 * fileName is the camera's output file, chosen before the capture starts.
	 */
	private String imagePath, fileName;
	/**
	 * Either IMAGE_FILETYPE_AVATAR or IMAGE_FILETYPE_BACKGROUND, set by the click that opens
	 * choosePic. It is read again in onActivityResult, uploadFile, recycleBitmap and mHandler, and
	 * it is kept in the instance state together with fileName.
	 */
	private String mCurrentFileType;
	/**
	 * Camera captures are written under this external-storage folder, which choosePic creates when
	 * it is missing.
	 */
	private String imageDir = Environment.getExternalStorageDirectory()
			+ "/bu54/teacheronline/";
	private final String IMAGE_FILETYPE_AVATAR = "avatar";
	private final String IMAGE_FILETYPE_BACKGROUND = "backgroundImg";
	/**
	 * Downscaled bitmaps keyed by file type; recycleBitmap fills them and message 20001 shows them
	 * once an upload succeeds.
	 */
	private Map<String, Bitmap> mSmallPics = new HashMap<String, Bitmap>();
	/**
	 * Built when the activity is constructed, so the cached account must already exist. initViews
	 * appends it to THUMBNAIL_HOST to load this teacher's QR image.
	 */
	private String teacher2CodePath = "/qrcode/teacher/" + GlobalCache.getInstance().getAccount().getUserId() + ".jpg";
	/**
	 * Set when the achievements editor is launched; onRestart clears it and requests the
	 * achievements again, because the 1005 result branch changes nothing.
	 */
	private boolean isTeacherResults;
	
	private TeacherDetail detail;
	/**
	 * Content and id of the type "4" experience entry; both are passed to the "other" editor and
	 * stay null when no such entry exists.
	 */
	private String hasOther,otherId;
	/**
	 * Comma list of protection ids taken from the detail and replaced by each 1007 result, so the
	 * security-service editor always starts from what is shown.
	 */
	private String protection;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacherindividualcenter);
		// The camera and crop results can come back to a fresh instance, and they read fileName
		// and mCurrentFileType, so both are restored before anything else runs.
		if (savedInstanceState != null) {
			fileName = savedInstanceState.getString("fileName");
			mCurrentFileType = savedInstanceState.getString("mCurrentFileType");
		}
		instance = this;
		context  =this;
		initActionBar();
		initViews();
		// Must follow initViews because every request callback writes into the views found there.
		requestDate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("fileName", fileName);
		outState.putString("mCurrentFileType", mCurrentFileType);
	}

	private void initViews(){
		mImageViewBG = (ImageView)findViewById(R.id.imagev_portrait_bg);
		ImageUtil.setTopDefaultImage(mImageViewBG, 1);
		mImageViewPortrait = (ImageView)findViewById(R.id.imagev_portrait);
		ImageUtil.setDefaultImage(mImageViewPortrait, GlobalCache.getInstance().getAccount()
				.getGender(), GlobalCache.getInstance().getAccount().getRole());
		mTextViewName = (TextView)findViewById(R.id.tv_teacher_name);
		mTextViewNickName = (TextView)findViewById(R.id.tv_teacher_nickname);
		mTextViewMobile = (TextView)findViewById(R.id.tv_teacher_mobile);
		mTextViewAdress = (TextView)findViewById(R.id.tv_teacher_adress);
		mTextViewGender = (TextView)findViewById(R.id.tv_teacher_gender);
		mTextViewTag    = (TextView)findViewById(R.id.tv_teacher_tag);
		mTextViewGrade  = (TextView)findViewById(R.id.tv_teacher_grade);
		mTextViewIntroduction = (TextView)findViewById(R.id.tv_teacher_introduction);
		mtv_teach_age        = (TextView)findViewById(R.id.tv_teach_age);
		mListViewResults = (LinearLayout)findViewById(R.id.listview_results);
		mTextViewTeacherOther = (TextView)findViewById(R.id.tv_teacher_other);
		mRadioButtonTeachCertif = (RadioButton)findViewById(R.id.btn_teacher_certification);
		mRadioButtonTeachSign  = (RadioButton)findViewById(R.id.btn_teacher_sign);
		linear_teacher_evaluation = (LinearLayout)findViewById(R.id.linear_teacher_evaluation);

		mLayoutService = (LinearLayout)findViewById(R.id.layout_service);
		mImageView2Code = (ImageView)findViewById(R.id.imageview2code);
		// With the drawing cache on, getDrawingCache returns the rendered QR image, which sharing
		// and saving both use.
		mImageView2Code.setDrawingCacheEnabled(true);

		// One listener serves the action bar and every image and button here; it branches on the
		// view id.
		findViewById(R.id.button).setOnClickListener(mcustabOnClick);			
		findViewById(R.id.button_share).setOnClickListener(mcustabOnClick);			
		findViewById(R.id.button_save).setOnClickListener(mcustabOnClick);
		mImageViewBG.setOnClickListener(mcustabOnClick);
		mImageViewPortrait.setOnClickListener(mcustabOnClick);
		ImageLoader.getInstance(this).DisplayImage(false, HttpUtils_2.THUMBNAIL_HOST+ teacher2CodePath, mImageView2Code);
	}
	
	private void initActionBar(){
		mcustab.init(this, getSupportActionBar(), 7);
		mcustab.setTitleText("个人中心");
		// The left area finishes the activity, and the right "settings" area opens SettingActivity
		// after a login check.
		mcustab.getleftlay().setOnClickListener(mcustabOnClick);
		mcustab.setRighImg(R.drawable.selector_setting_press);
		mcustab.setRightText("设置");
		mcustab.getrightlay().setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.edge_distance_short), 0);
		mcustab.getrightlay().setBackgroundResource(R.color.transparent);
		mcustab.getrightlay().setOnClickListener(mcustabOnClick);
		mcustab.getrightlay().setVisibility(View.VISIBLE);
	}
	
	private void requestDate(){
		// The dialog opens before the three posts and is closed only by the detail request's
		// onFinshed.
		pd = BuProcessDialog.showDialog(this);
		requestTeacherInfo();
		requestTeachResuts();
		requestOther();
	}

	/**
	 * The "other" text is the teacher's experience entry of type "4"; its id lets the editor change
	 * it instead of adding another.
	 */
	private void requestOther() {
		TeacherExperienceVO param = new TeacherExperienceVO();
		param.setUser_id(String.valueOf(GlobalCache.getInstance().getAccount().getUserId()));
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(param);
		zJsonRequest.setObjId("TeacherExperienceVO");
		HttpUtils_2.httpPost(this, "api/teacher/experience/infoJson/", zJsonRequest, new BaseRequestCallback() {
			@Override
			public void onSuccess(int status, Object object) {
				// A null result is treated as an empty list; if several entries have type "4", the
				// last one wins for the text and the id.
				for (TeacherExperienceVO vo : object == null ? new ArrayList<TeacherExperienceVO>()
						: (List<TeacherExperienceVO>) object) {
					if ("4".equals(vo.getType())) {
						hasOther = vo.getContent();
						otherId = vo.getId();
						mTextViewTeacherOther.setText(hasOther);
					}
				}
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refetches only after a return from EducationalActivity. The flag is cleared first, so
		// later restarts do not refetch.
		if(isTeacherResults){
			isTeacherResults = false;
			requestTeachResuts();
		}
	}
	
	/**
	 * Needs detail to be non-null, which both callers check. The background notice is hidden only
	 * when an image URL exists, and the background is loaded at the screen width.
	 */
	private void setBasiInfoValue(){
		
		if(!TextUtils.isEmpty(detail.getBackgroundImg())){
			findViewById(R.id.text_notic_bg).setVisibility(View.GONE);
			ImageLoader.getInstance(this).DisplayImage(
					false, detail.getBackgroundImg(), mImageViewBG,((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth());
		}
		if(!TextUtils.isEmpty(detail.getAvatar())){
			findViewById(R.id.text_notic_head).setVisibility(View.GONE);
			ImageLoader.getInstance(this).DisplayImage(
					true, detail.getAvatar(), mImageViewPortrait);
		}
		
		mTextViewName.setText(detail.getcName());
		mTextViewNickName.setText(detail.getNickname());
		mTextViewMobile.setText(detail.getPriMobile());
		// A null teach age leaves the text empty; a value of 5 shows as "5年", and
		// buttonBasicInfoOnclick strips that last character again.
		if(detail.getTechRangeId()!= null){
			mtv_teach_age.setText(detail.getTechRangeId()+"年");
		}
		// The display address wins, and the lecture address is used only when the display address
		// is empty.
		if(TextUtils.isEmpty(detail.getDisplayAddr())){
			mTextViewAdress.setText(detail.getLectureAddr());
		}else {
			mTextViewAdress.setText(detail.getDisplayAddr());
		}
		// The gender code from the server is shown through the DataCenter.reGender lookup.
		mTextViewGender.setText(DataCenter.reGender.get(detail.getGender()));
		mTextViewTag.setText(detail.getFamous_tag());
		if(!TextUtils.isEmpty(detail.getTag())){
			// A tag string "a,b,c" gives three centered orange chips, each with weight 1, so they
			// share the row's width equally.
			evaluationTexts = detail.getTag().split(",");
			for(int i=0;i<evaluationTexts.length;i++){
				TextView textView = new TextView(context);
				textView.setGravity(Gravity.CENTER);
				textView.setText(evaluationTexts[i]);
				textView.setTextColor(getResources().getColor(R.color.orange));
				textView.setBackgroundResource(R.drawable.content_bg_stroke_orange);
				LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				lp.setMargins(20,20 , 20, 20);
				textView.setPadding(0, 15, 0, 15);
				textView.setLayoutParams(lp);
				linear_teacher_evaluation.addView(textView);
			}
		}
		mTextViewIntroduction.setText(detail.getAdContent());		
		gradeCode = detail.getGrade();
		subjectCode = detail.getSubject();
		// The grade and subject codes are copied into fields first because the label and the
		// basic-info editor both read them from there.
		setTeachSubjectValue();
	}
	// 设置年级科目
	private void setTeachSubjectValue() {
		// There are four cases. With both codes it shows "grades  subject" with two spaces; with
		// only a subject it shows the subject; with only a grade it shows the grade; with neither
		// it leaves the text unchanged. For example, gradeCode "3,5" becomes the names of grades 3
		// and 5 joined by a comma. Every grade code must parse as an int, or parseInt throws.
		String strGrade, strSub;
		// 年级科目
		if (!TextUtils.isEmpty(gradeCode) && !TextUtils.isEmpty(subjectCode)) {
			if (gradeCode.contains(",")) {
				String[] gradeText = gradeCode.split(",");
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < gradeText.length; i++) {
					sb.append(MetaDbManager.getInstance(this).getGradeName(Integer.parseInt(gradeText[i])));
					if (i != gradeText.length - 1) {
						sb.append(",");
					}
				}
				strGrade = sb.toString();
			} else {
				strGrade = MetaDbManager.getInstance(this).getGradeName(
						Integer.parseInt(gradeCode));
			}
			strSub = MetaDbManager.getInstance(this).getSubjectName(subjectCode);
			mTextViewGrade.setText(strGrade + "  "+ strSub);
		} else if (!TextUtils.isEmpty(subjectCode)) {
			strSub = MetaDbManager.getInstance(this).getSubjectName(subjectCode);
			mTextViewGrade.setText(strSub);
		} else if (!TextUtils.isEmpty(gradeCode)) {
			if (gradeCode.contains(",")) {
				String[] gradeText = gradeCode.split(",");
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < gradeText.length; i++) {
					sb.append(MetaDbManager.getInstance(this).getGradeName(Integer.parseInt(gradeText[i])));
					if (i != gradeText.length - 1) {
						sb.append(",");
					}
				}
				strGrade = sb.toString();
			} else {
				strGrade = MetaDbManager.getInstance(this).getGradeName(
						Integer.parseInt(gradeCode));
			}
			mTextViewGrade.setText(strGrade);
		}
	}
	
	/**
	 * A status of "01" means certified, "00" means not certified, and any other non-empty value
	 * means certification failed; an empty status leaves the button untouched. Sign status "1" or
	 * "0" sets the second button, and other values leave it as it is.
	 */
	private void teacherCertification(){
		if(!TextUtils.isEmpty(detail.getStatus())){
			if(detail.getStatus().equals("01")){
				isStatus = true;
				mRadioButtonTeachCertif.setChecked(true);
				mRadioButtonTeachCertif.setText("已认证");
			}else if(detail.getStatus().equals("00")){
				mRadioButtonTeachCertif.setChecked(false);
				mRadioButtonTeachCertif.setText("未认证");				
			}else {
				mRadioButtonTeachCertif.setChecked(false);
				mRadioButtonTeachCertif.setText("认证失败");	
			}
		}
		if(detail.getIs_sign().equals("1")){
			mRadioButtonTeachSign.setChecked(true);
			mRadioButtonTeachSign.setText("已签约");
		}else if(detail.getIs_sign().equals("0")){
			mRadioButtonTeachSign.setChecked(false);
			mRadioButtonTeachSign.setText("未签约");
		}
	}
	
	/**
	 * An empty list hides the scview section. Otherwise the section is shown and mLayoutService is
	 * rebuilt with one icon and title per known id; ids with no matching MetaProtection are
	 * skipped.
	 */
	private void createService(String strPro) {
		View proView = findViewById(R.id.scview);
		if (TextUtils.isEmpty(strPro)) {
			if(proView.getVisibility() == View.VISIBLE){
				proView.setVisibility(View.GONE);
			}
		} else {
			if(proView.getVisibility() ==View.GONE){
				proView.setVisibility(View.VISIBLE);
			}
			String[] protection = strPro.split(",");
			if (protection.length > 0) {
				mLayoutService.removeAllViews();
					for(int i=0;i<protection.length;i++){
						LayoutParams imageViewParams = new LayoutParams(
								getResources().getDimensionPixelSize(R.dimen.protection_width_height),
								getResources().getDimensionPixelSize(R.dimen.protection_width_height));
						imageViewParams.rightMargin = 0;
						imageViewParams.leftMargin = 20;
						View view = View.inflate(this, R.layout.item_protection_listimg, null);
						TextView tvTitle = (TextView)view.findViewById(R.id.protection_item_title);
						ImageView mView = (ImageView)view.findViewById(R.id.protection_item_img);
						MetaProtection p =  getProtected(protection[i]);
						if(p!=null){
							// The icon is picked by id modulo 5, so ids 2 and 7 both use icon
							// index 2.
							mView.setImageResource(DataCenter.protectedIcon.get(p.getId()%5));	
							tvTitle.setText(p.getProtection().trim());
				    		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, //单位
				                    getResources().getDimension(R.dimen.textsize_small));
							mView.setClickable(false);
							mLayoutService.addView(view,imageViewParams);	
						}
					}	
			}
		}
	}
	
	/**
	 * Reads the whole protection table on each call and compares strP, ignoring case, with each id
	 * in decimal; it returns the first match or null.
	 */
	private MetaProtection getProtected(String strP) {
		List<MetaProtection> listp = MetaDbManager.getInstance(this).getProtection();
		MetaProtection result = null;
		for (int j = 0; j < listp.size(); j++) {
			if (strP.equalsIgnoreCase(String.valueOf(listp.get(j).getId()))) {
				result = listp.get(j);
				break;
			}
		}
		return result;
	}
	
	/**
	 * Returns false after opening LoginActivity when GlobalCache holds no account, so callers go
	 * ahead only when an account exists.
	 */
	private boolean isLogined() {
		boolean result = true;
		if (!checkLoginState()) {
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
			result = false;
		}
		return result;
	}

	private boolean checkLoginState() {
		Account account = GlobalCache.getInstance().getAccount();
		if (account == null) {
			return false;
		} else {
			return true;
		}
	}
	
	public void buttonBasicInfoOnclick(View v) {//修改基本信息
		// Does nothing until the detail request has filled detail.
		if(detail!=null){
			String teachage = mtv_teach_age.getText().toString();
			if(!TextUtils.isEmpty(teachage)){
				// The age label always ends in one suffix character, so "5年" is sent as "5"; an
				// empty label is sent unchanged.
				teachage = teachage.substring(0, teachage.length()-1);
			}
			// Most values are taken from the current labels rather than from detail, so edits
			// returned through 1001 are carried into the next edit.
			startActivityForResult(new Intent(this,TeacherBasicInfoEditActivity.class)
			.putExtra("birthdate",detail.getBirthdate())
			 .putExtra("gender", detail.getGender())
			 .putExtra("name", mTextViewName.getText().toString())
			 .putExtra("nickname", mTextViewNickName.getText().toString())
			 .putExtra("mobile",	mTextViewMobile.getText().toString())
			 .putExtra("adress", mTextViewAdress.getText().toString())
			 .putExtra("grade", gradeCode)
			 .putExtra("subject", subjectCode)
			 .putExtra("techage", teachage)
			 .putExtra("status", isStatus ? "01" : "")
			 .putExtra("famoustag", mTextViewTag.getText().toString()),1001);
		}
	}
	
	public void buttonEvaluationOnclick(View v) {//修改自我评价
		// Joins the stored tags again, so ["a","b"] becomes "a,b"; with no tags yet the editor
		// gets "".
		StringBuffer b = new StringBuffer();
		if(evaluationTexts!=null){
			for(int i=0;i<evaluationTexts.length;i++){
				b.append(evaluationTexts[i]);
				if(i!= evaluationTexts.length -1){
					b.append(",");
				}
			}
		}
		startActivityForResult(new Intent(this,TeacherEvaluationActivity.class)
		.putExtra("selfAssessment", b.toString()),1002);
	}
	
	public void buttonIntroductionOnclick(View v) {//修改老师介绍
			startActivityForResult(new Intent(this,TeacherIntroductionEditActivity.class).putExtra("introduction", mTextViewIntroduction.getText().toString()),1003);
	}
	
	public void buttonJobInfoOnclick(View v) {//修改从业经历
		startActivityForResult(new Intent(this,TeacherExperienceListActivity.class), 1004);
	}
	
	public void buttonEducationBJOnclik(View v) {//修改教学成果
		// The 1005 result is ignored, so this flag is what makes onRestart reload the
		// achievements.
		isTeacherResults = true;
		startActivityForResult(new Intent(this,EducationalActivity.class).putExtra("isCenter", true), 1005);
	}
	
	public void buttonOtherOnclick(View v) {//修改其它
		// hasOther and otherId come from requestOther and are null when no type "4" entry was
		// found.
		startActivityForResult(new Intent(this,TeacherOtherEditActivity.class).putExtra("other", hasOther).putExtra("id", otherId), 1006);
	}
	
	public void buttonCertificationOnclik(View v) {
	}
	
	public void buttonProtectionOnclik(View v) {//修改安全服务
		if (detail != null) {
			// Waits for detail because the sign status comes from it; the protection extra is the
			// current list, which may be newer than detail's.
			startActivityForResult(new Intent(this,
					SecurityServiceActivity.class) 
					.putExtra("signstatus",detail.getIs_sign())
					.putExtra("cbVisible", true) 
					.putExtra("protection", protection),
					1007);
		}
	}
	
	// 弹出对话框 选择方式
		private void choosePic() {
			// The positive button picks from the gallery (request 1009); the negative button takes
			// a photo (request 1008).
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(getResources().getString(R.string.choose_attach));
			dialog.setPositiveButton(
					getResources().getString(R.string.btn_img),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent picture = new Intent(
									Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(picture,
									1009);
							dialog.dismiss();
						}

					});
			dialog.setNegativeButton(
					getResources().getString(R.string.btn_camera),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(
									"android.media.action.IMAGE_CAPTURE");
							DateFormat df = new DateFormat();
							// The file name is a timestamp followed by ".jpg"; the camera result
							// carries no path, so the full name is kept in fileName for the 1008
							// branch.
							CharSequence format2 = DateFormat.format(
									"yyyyMMdd_hhmmss",
									Calendar.getInstance(Locale.CHINA));
							String name = format2 + ".jpg";

							File file = new File(imageDir);
							if (!file.exists()) {
								file.mkdirs();
							}

							fileName = imageDir + name;
							intent.putExtra(
									android.provider.MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(fileName)));
							startActivityForResult(intent,
									1008);
							dialog.dismiss();
						}
					});
			AlertDialog create = dialog.create();
			create.setCanceledOnTouchOutside(true);
			create.show();
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {

			// The editor returns grade and subject under "gradeCode" and "subjectCode", and
			// setTeachSubjectValue redraws the grade label from them.
			if((requestCode == 1001) && (resultCode == RESULT_OK) && (data != null)){//修改基本信息
				mTextViewNickName.setText(data.getStringExtra("nickname"));
				mTextViewMobile.setText(data.getStringExtra("mobile"));
				mTextViewAdress.setText(data.getStringExtra("adress"));
				mTextViewGender.setText(DataCenter.reGender.get(data.getStringExtra("gender")));
				mTextViewName.setText(data.getStringExtra("name"));
				mTextViewTag.setText(data.getStringExtra("famoustag"));
				gradeCode = data.getStringExtra("gradeCode");
				subjectCode = data.getStringExtra("subjectCode");
				// The returned age gets the same one-character suffix that buttonBasicInfoOnclick
				// strips.
				mtv_teach_age.setText(data.getStringExtra("techage")+"年");
				setTeachSubjectValue();
			}else if((requestCode == 1002) && (resultCode == RESULT_OK) ){//修改自我评价
				// Old chips are removed first because the rebuild below adds one chip per returned
				// tag, split on commas like the detail tags.
				linear_teacher_evaluation.removeAllViews();
				evaluationTexts=data.getStringExtra("selfAssessment").split(",");
				for(int i=0;i<evaluationTexts.length;i++){
					TextView textView = new TextView(context);
					textView.setGravity(Gravity.CENTER);
					textView.setText(evaluationTexts[i]);
					textView.setTextColor(getResources().getColor(R.color.orange));
					textView.setBackgroundResource(R.drawable.content_bg_stroke_orange);
					LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					lp.setMargins(20,20 , 20, 20);
					textView.setPadding(0, 15, 0, 15);
					textView.setLayoutParams(lp);
					linear_teacher_evaluation.addView(textView);
				}
			}else if((requestCode == 1003) && (resultCode == RESULT_OK) ){
				mTextViewIntroduction.setText(data.getStringExtra("introduction"));
			}else if((requestCode == 1004) && (resultCode == RESULT_OK) ){//修改从业经历
				
			}else if((requestCode == 1005) && (resultCode == RESULT_OK) ){//修改教学成果
				
			}else if((requestCode == 1006) && (resultCode == RESULT_OK) ){
				mTextViewTeacherOther.setText(data.getStringExtra("other"));
			}else if ((requestCode == 1008)
					&& (resultCode == RESULT_OK)) {// 拍照
				// The camera wrote to fileName only if external storage is mounted. The crop mode
				// is 1 for the avatar and 2 for the background.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Uri uri = Uri.fromFile(new File(fileName));
					if (uri != null) {
						if (mCurrentFileType.equals("avatar")) {
							UploadUtil.startCrop(uri, this, 1);
						} else {
							UploadUtil.startCrop(uri, this, 2);
						}
					}
				} else {
					Toast.makeText(this, "SD卡不存在，请先插入", Toast.LENGTH_LONG)
							.show();
				}
			} else if ((requestCode == 1009)
					&& (resultCode == RESULT_OK) && (data != null)) {// 本地图片
				// A gallery pick returns a content URI, which goes to the same crop modes as a
				// camera shot.
				Uri uri = data.getData();
				if (uri != null) {
					if (mCurrentFileType.equals("avatar")) {
						UploadUtil.startCrop(uri, this, 1);
					} else {
						UploadUtil.startCrop(uri, this, 2);
					}
				}

			}else if ((requestCode == 1007)// 修改安全服务
					&& (resultCode == RESULT_OK) && (data != null)) {
				// The list is kept so the next launch of the security editor starts from it, and
				// then the service icons are rebuilt.
				protection = data.getStringExtra("protection");
				createService(data.getStringExtra("protection"));
			}else if ((requestCode == 10001)
					&& (data != null)) {
				// Handles request 10001, whose data names the cropped file in "path"; both file
				// types load it through the same sizing call.
				imagePath = data.getStringExtra("path");
				if (mCurrentFileType.equals("avatar")) {
					imageBean = UploadUtil.getPhotoSpecifySize(
							Uri.fromFile(new File(imagePath)), 0, this);
				} else {
					imageBean = UploadUtil.getPhotoSpecifySize(
							Uri.fromFile(new File(imagePath)), 0, this);
				}
				// An upload starts only when loading gave an image bean; its wait dialog is closed
				// by mHandler.
				if (imageBean != null) {
					pd = BuProcessDialog.showDialog(this);
					uploadFile(mCurrentFileType, imageBean.getPath());
				}
			}
		}
	
		private void requestTeacherInfo() {
			DetailRequest teacherInfoRequest = new DetailRequest();
			// Asks the profile detail endpoint about the logged-in user; teacherDetailCallBack
			// handles the reply.
			teacherInfoRequest.setUserId(String.valueOf(GlobalCache.getInstance().getAccount().getUserId()));
			ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
			zJsonRequest.setData(teacherInfoRequest);
			HttpUtils_2.httpPost(this, "api/teacher/profile/detail", zJsonRequest, teacherDetailCallBack);
		}
		
		private void requestUserAccontInfo(){
			ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
			// A second endpoint for the same user id, used only when the detail request returns no
			// object.
			zJsonRequest.setData(String.valueOf(GlobalCache.getInstance().getAccount().getUserId()));
			zJsonRequest.setObjId("String");
			HttpUtils_2.httpPost(this, "api/teacher/second/teacher/individual/ceter/get/", zJsonRequest, accountInfoCallBack); 
		}
		
		private BaseRequestCallback teacherDetailCallBack = new BaseRequestCallback() {

			@Override
			public void onSuccess(int status, Object object) {
				// A detail fills the basic info, the certification buttons and the service icons.
				// No detail falls back to requestUserAccontInfo, which fills only the basic info.
				detail = (TeacherDetail) object;
				if(detail!=null){
					setBasiInfoValue();	
					teacherCertification();
					protection = detail.getProtection();
					createService(detail.getProtection());		
				}else{
					requestUserAccontInfo();
				}
			}

			@Override
			public void onError(int status, String msg) {
				super.onError(status, msg);
				Toast.makeText(TeacherIndividualCenterActivity.this, msg, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinshed(int status, Object object) {
				// Closes the wait dialog that requestDate opened.
				super.onFinshed(status, object);
				if (pd != null) {
					pd.cancel();
					pd = null;
				}
			}
		};
		
		private BaseRequestCallback accountInfoCallBack = new BaseRequestCallback(){
			@Override
			public void onSuccess(int status, Object object) {
				TeacherDetail detail = (TeacherDetail) object;
				if (detail != null) {
					// The local name hides the field, so the result is stored through instance
					// before setBasiInfoValue reads it.
					instance.detail = detail;
					setBasiInfoValue();
				}
			}

			@Override
			public void onError(int status, String msg) {
				super.onError(status, msg);
			}

			@Override
			public void onFinshed(int status, Object object) {
				super.onFinshed(status, object);
			}
		};

		
		/**
		 * An empty or null list keeps the rows already shown. Otherwise the rows are rebuilt in
		 * list order, so row i shows list item i.
		 */
		private void addTeachResultViews(final List<TeachAchieveImgSVO> list){
			if(list!=null && list.size()>0){
				mListViewResults.removeAllViews();
				LayoutParams par = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				for(TeachAchieveImgSVO vo:list){
					View v = View.inflate(this, R.layout.teacher_allresult_item, null);
					ImageView mImageView = (ImageView)v.findViewById(R.id.image_result);
					TextView mTextContent = (TextView)v.findViewById(R.id.text_content);
					mTextContent.setText(vo.getTitle());
					ImageLoader.getInstance(this).DisplayImage(false, vo.getUrl(), mImageView);
					mListViewResults.addView(v,par);				
				}
				
				for (int i = 0; i < mListViewResults.getChildCount(); i++) {
					View v = mListViewResults.getChildAt(i);
					final int index = i;
					// Each row opens the large-picture viewer at its own index, with the whole
					// list passed as JSON.
					v.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (list == null || list.size() == 0) {
								return;
							}
							Intent intent = new Intent(TeacherIndividualCenterActivity.this, CertificateBigPicActivity.class);
							intent.putExtra("moveto", index);
							intent.putExtra("images", createJson(list));
							intent.putExtra("title", "教学成果");
							startActivity(intent);
						}
					});

				}
			}
		}
		
		/**
		 * Each item becomes {"image": url, "title": "", "desc": title}; an item that fails to
		 * serialize is logged and left out, and an empty list gives "".
		 */
		private String createJson(List<TeachAchieveImgSVO> list) {
			if (list == null || list.size() == 0) {
				return "";
			}
			JSONArray jarr = new JSONArray();
			for (TeachAchieveImgSVO vo : list) {
				JSONObject jb = new JSONObject();
				try {
					jb.putOpt("image", vo.getUrl());
					jb.putOpt("title", "");
					jb.putOpt("desc", vo.getTitle());
					jarr.put(jb);
				} catch (JSONException e) {
					LogUtil.d(e.getMessage());
				}
			}
			return jarr.toString();
		}

		
		/**
		 * Empty arguments return before any request. The post sends certType and the session token
		 * along with the file; the reply always decides a mHandler message.
		 */
		private void uploadFile(final String fileType, String filePath) {
			if (TextUtils.isEmpty(fileType) || TextUtils.isEmpty(filePath)) {
				return;
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("certType", fileType);
			params.put("token", GlobalCache.getInstance().getToken());

			HttpUtils_2.postPic(this, "ubus/services/uploadFile", params,
					filePath, new IHttpCallback() {

						@Override
						public void httpCallback(int status, String response) {
							try {
								JSONObject res = new JSONObject(response);
								// Outcomes are: a non-OK HTTP status, a parse error or a status
								// other than "success" sends 10005; JSON without "status" sends
								// 10002 with Error_msg; success sends 20001.
								if (status == HttpUtils_2.HTTP_STATUS_OK) {
									if (res.has("status")) {
										if (!res.get("status").equals("success")) {
											mHandler.sendEmptyMessage(10005);
										} else {
											JSONObject data = res.getJSONObject("data");
											if (data == null || !data.has("fileId")
													|| !data.has("path")) {
												return;
											}
											String path = data.getString("path");
											LogUtil.d("path == " + path);

											// For an avatar, the new server path is written into
											// the cached account and into its teacher detail when
											// present.
											if (mCurrentFileType
													.equals(IMAGE_FILETYPE_AVATAR)) {
												if (GlobalCache.getInstance().getAccount() != null) {
													if (GlobalCache.getInstance().getAccount() != null) {
														GlobalCache.getInstance().getAccount().setAvatar(path);
													}
												}
												if (GlobalCache.getInstance().getAccount() != null) {
													if (GlobalCache.getInstance().getAccount().getTeacherDetail() != null) {
														GlobalCache.getInstance().getAccount().getTeacherDetail().setAvatar(path);
													}
												}

											}
											// The file id is only logged.
											long fileId = data.getLong("fileId");
											LogUtil.d("fileId == " + fileId);
											LogUtil.d("path == " + path);

											// 回收图片并重新显示
											recycleBitmap();

											// Sends the file type with the message so the handler
											// knows which view to update, even if mCurrentFileType
											// changes later.
											Message msg = new Message();
											msg.what = 20001;
											msg.obj = fileType;
											mHandler.sendMessage(msg);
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

		// 处理消息
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every outcome first closes the upload's wait dialog.
				if (pd != null) {
					pd.cancel();
					pd = null;
				}
				switch (msg.what) {
				case 10005:
					// The failure toast names the avatar or the life photo by the current file
					// type; 10002 also adds the server's message.
					if (mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR)) {
						Toast.makeText(TeacherIndividualCenterActivity.this,
								"修改头像失败", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(TeacherIndividualCenterActivity.this,
								"修改生活照失败", Toast.LENGTH_SHORT).show();
					}

					break;
				case 10002:
					if (mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR)) {
						Toast.makeText(TeacherIndividualCenterActivity.this,
								"修改头像失败，" + msg.obj, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(TeacherIndividualCenterActivity.this,
								"修改生活照失败，" + msg.obj, Toast.LENGTH_SHORT)
								.show();
					}

					break;
				case 20001:
					String fileType = (String) msg.obj;
					// Shows the downscaled bitmap that recycleBitmap stored under this type and
					// hides that image's notice text.
					if (fileType.equals(IMAGE_FILETYPE_AVATAR)) {
						findViewById(R.id.text_notic_head).setVisibility(View.GONE);
						mImageViewPortrait.setImageBitmap(mSmallPics
								.get(fileType));
						Toast.makeText(TeacherIndividualCenterActivity.this,
								"修改头像成功", Toast.LENGTH_SHORT).show();
					} else if (fileType.equals(IMAGE_FILETYPE_BACKGROUND)) {
						findViewById(R.id.text_notic_bg).setVisibility(View.GONE);
						mImageViewBG.setImageBitmap(mSmallPics.get(fileType));
						Toast.makeText(TeacherIndividualCenterActivity.this,
								"修改生活照成功", Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		};
		
		/**
		 * 请求教学成果
		 */
		private void requestTeachResuts() {
			ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
			// Sends the user id as a bare string; teachResultsCallBack turns the list into rows.
			zJsonRequest.setData(String.valueOf(GlobalCache.getInstance().getAccount().getUserId()));
			zJsonRequest.setObjId("String");
			HttpUtils_2.httpPost(this, "api/teacher/second/teacher/teachachieveimg/byuserid", zJsonRequest, teachResultsCallBack);
		}
		
		private BaseRequestCallback teachResultsCallBack = new BaseRequestCallback() {

			@Override
			public void onSuccess(int status, Object object) {
				// A null list leaves the current rows in place.
				List<TeachAchieveImgSVO> teachResultList = (List<TeachAchieveImgSVO>) object;
				if(teachResultList!=null){
					addTeachResultViews(teachResultList);
				}
			}

			@Override
			public void onError(int status, String msg) {
				super.onError(status, msg);
			}

			@Override
			public void onFinshed(int status, Object object) {
				super.onFinshed(status, object);
			}
		};
		
		/**
		 * 回收bitmap
		 */
		private void recycleBitmap() {
			// The full-size upload bitmap is recycled, then imagePath is decoded again at size 200
			// for the avatar or 600 for the background and stored in mSmallPics.
			if (imageBean != null) {
				imageBean.getBitmap().recycle();
				imageBean = null;
			}
			if (mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR)) {
				mSmallPics.put(mCurrentFileType, UploadUtil.decodeFile(
						Uri.fromFile(new File(imagePath)), this, 200));
			} else if (mCurrentFileType.equals(IMAGE_FILETYPE_BACKGROUND)) {
				mSmallPics.put(mCurrentFileType, UploadUtil.decodeFile(
						Uri.fromFile(new File(imagePath)), this, 600));
			}
		}
		
		private void shareMyInfo() {
			// Without a network it shows a toast and stops; otherwise it opens the share dialog
			// with mode 2.
			if (!NetUtil.isNetConnected(this)) {
				Toast.makeText(this, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
			} else {
				Intent intents = new Intent();
				intents.setClass(this, ShareDialogActivity.class);
				intents.putExtra("intent", 2);
				if(detail!=null){

					if(detail.getTechRangeId()!= null){

						// teachRangeId is sent as an int when present and as an empty string
						// otherwise.
						int teachRangeId = detail.getTechRangeId();
						intents.putExtra("teachRangeId", teachRangeId);

					}else{
						intents.putExtra("teachRangeId", "");
					}
					if(detail.getTeacherAlias()!= null){
						String alias = detail.getTeacherAlias();
						intents.putExtra("alias", alias);
					}else{
						intents.putExtra("alias", "");
					}
					if(detail.getUserId()!=null){
						// The share link is the WAP address plus the teacher detail page with this
						// teacher's id.
						intents.putExtra("redirectUrl", GlobalCache.getWAP_ADDRESS()+"do/teacher/detail/?teacher_id="+detail.getUserId());
					}else{
						intents.putExtra("redirectUrl", "");
					}
				}
				

				// The QR image is attached only when the image view has a drawing cache.
				if (mImageView2Code.getDrawingCache() != null) {
					intents.putExtra("bitmap", get2CodeBitmap());
				}
				startActivity(intents);
				// 动画
				overridePendingTransition(R.anim.dialog_enter, 0);
			}
		}
		/**
		 * 获取分享图片的二进制数据
		 */
		private byte[] get2CodeBitmap() {
			byte[] bs = null;
			Bitmap bitmap = mImageView2Code.getDrawingCache();
			if (bitmap != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				bs = baos.toByteArray();
			}
			return bs;
		}
		
		private boolean saveBitmapToMedia(Bitmap b){
			// insertImage returns the new image's URI as text, and an empty or null result counts
			// as failure.
			String result = MediaStore.Images.Media.insertImage(getContentResolver(), b, "bu54Teacher2Dimen.jpg", "");
			if(TextUtils.isEmpty(result)){
				return false;
			}else{
				return true;
			}
		}

		/**
		 * A second way to save: writes a JPEG at quality 90 into DCIM/Camera under a timestamped
		 * name and asks the media scanner to index it. Any exception returns false.
		 */
		private boolean saveBitmapToSDCard(Bitmap bitmap){
			try {
				String strFileName;
				DateFormat df = new DateFormat();
				CharSequence format2 = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
				strFileName = Environment.getExternalStorageDirectory() + "/DCIM/Camera/bu54Teacher2Dimen" + format2 + ".jpg";
				FileOutputStream fos = new FileOutputStream(strFileName);
				if (fos != null) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
					fos.close();
					MediaScannerConnection.scanFile(this, new String[]{strFileName}, null, null);
					return true;
				}
			} catch (Exception e) {
				LogUtil.d(e.getMessage());
				return false;
			}
			return false;
		}

		private void scanImage(){		
			// Asks the media scanner to scan the public DCIM directory after a save.
			MediaScannerConnection.scanFile(this, new String[]{Environment.
			getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()}, null, null);
		}
		private OnClickListener mcustabOnClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ab_standard_leftlay:
					finish();
					break;
				case R.id.ab_standard_rightlay://设置
					if(isLogined()){
						Intent intent = new Intent();
						intent.setClass(context, SettingActivity.class);
						startActivity(intent);
					}
					break;  
				case R.id.button_save:
					// With no drawing cache nothing happens. Otherwise the media store is tried
					// first, then the SD card file, and the failure toast appears only if both
					// fail.
					Bitmap b = mImageView2Code.getDrawingCache();
					if (b != null) {
						if (saveBitmapToMedia(b)) {
							Toast.makeText(instance, "保存成功", Toast.LENGTH_LONG)
									.show();
							scanImage();
						} else if (saveBitmapToSDCard(b)) {
							Toast.makeText(instance, "保存成功", Toast.LENGTH_LONG)
									.show();
							scanImage();
						} else {
							Toast.makeText(instance, "保存失败", Toast.LENGTH_LONG)
									.show();
						}
					}
					break;
				case R.id.button_share:
					shareMyInfo();
					break;
				case R.id.imagev_portrait:
				// The portrait and the button both start an avatar change. The type is set before
				// choosePic because every later step reads it.
				case R.id.button:
					// 头像
					mCurrentFileType = IMAGE_FILETYPE_AVATAR;
					choosePic();
					break;
				case R.id.imagev_portrait_bg:
					// 背景
					mCurrentFileType = IMAGE_FILETYPE_BACKGROUND;
					choosePic();
					break;
				}
			}
		};
		
}
