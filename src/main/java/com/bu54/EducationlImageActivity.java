/*
 * Lets the user pick one teaching-achievement image from the gallery or the camera, add a caption,
 * and upload it. Each chosen image is decoded twice through UploadUtil. A screen-width copy is
 * saved to disk, and its path is kept in imagePath for upload. A copy decoded at 200 is shown as
 * the preview and kept in previewBitmap. The finish action uploads imagePath with the caption, and
 * the network callback reports through mHandler, which on success sets RESULT_OK and closes the
 * screen.
 */
package com.bu54;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bu54.handler.IHttpCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.UploadUtil;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class EducationlImageActivity extends BaseActivity implements View.OnClickListener {

	private CustomActionbar mcustab = new CustomActionbar();
	private EditText medit_comment;
	private ImageView mimage_scale;
	/**
	 * Blocks double submission. It is reset when no image is ready to upload and at the start of the upload
	 * callback.
	 */
	private boolean canSubmit = true;
	private String mcomment;
	private String phone;// 手机号
	private String fileName;
	private String imagePath;
	private Bitmap previewBitmap;
	/**
	 * Camera photos are written here; choosePic creates the directory when it is missing before
	 * handing the file URI to the camera.
	 */
	private String imageDir = Environment.getExternalStorageDirectory() + "/bu54/teacheronline/";

	/**
	 * Only changes the title. It is read from the isCenter extra when present and is false
	 * otherwise.
	 */
	private boolean isCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eduction_image);
		initDate();
		initView();
		mcustab.init(EducationlImageActivity.this, getSupportActionBar(), 5);
		mcustab.getleftlay().setOnClickListener(this);
		mcustab.setTitleText("认证教师");
		mcustab.setRightText("完成");
		mcustab.setRightTextSize(14);
		mcustab.getrightlay().setOnClickListener(this);
		mcustab.getleftlay().setOnClickListener(this);
		if (isCenter) {
			mcustab.setTitleText("教学成果");
		}

	}

	private void initDate() {
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("isCenter"))
			isCenter = intent.getExtras().getBoolean("isCenter");

		phone = UtilSharedPreference.getStringValue(this, "phone");
	}

	private void initView() {

		medit_comment = (EditText) findViewById(R.id.edit_comment);
		mimage_scale = (ImageView) findViewById(R.id.image_scale);
		mimage_scale.setOnClickListener(this);
		// The source chooser opens at once, so the screen starts by asking for an image.
		choosePic();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_rightlay:
			// canSubmit is cleared before any check and restored on each path that starts no
			// upload, so only an upload in flight keeps the button blocked.
			if (canSubmit) {
				canSubmit = false;
				mcomment = medit_comment.getText().toString().trim();
				// previewBitmap is the small preview, and imagePath is the full-size copy saved for
				// upload.
				if (previewBitmap != null) {
					// The preview alone is not enough: imagePath must also be set, because the
					// upload reads the saved copy.
					if (!TextUtils.isEmpty(imagePath)) {
						showProgressDialog();
						uploadFile(imagePath);
					} else {
						canSubmit = true;
						Toast.makeText(EducationlImageActivity.this, "请添加教学成果图片", Toast.LENGTH_SHORT).show();
					}
				} else {
					canSubmit = true;
					Toast.makeText(EducationlImageActivity.this, "请添加教学成果图片", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.image_scale:
			choosePic();
			break;
		}

	}

	/**
	 * The positive button opens the gallery under request code 2. The negative button opens the
	 * camera under request code 1 with EXTRA_OUTPUT pointing at a new file, so the photo is read
	 * back from fileName, not from the result Intent.
	 */
	private void choosePic() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(EducationlImageActivity.this);
		dialog.setMessage(getResources().getString(R.string.btn_img));
		dialog.setPositiveButton(getResources().getString(R.string.btn_img), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(picture, 2);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.setNegativeButton(getResources().getString(R.string.btn_camera), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				try {
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					DateFormat date = new DateFormat();
					// The name is the formatted current time plus .jpg, so each capture gets a new
					// file under imageDir unless two capture times format to the same text.
					String photoName = date.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
					File file = new File(imageDir);
					if (!file.exists()) {
						file.mkdirs();
					}
					fileName = imageDir + photoName;
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
					startActivityForResult(intent, 1);
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		AlertDialog alert = dialog.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					if (!TextUtils.isEmpty(fileName)) {
						Uri uri = Uri.fromFile(new File(fileName));
						Debug.stopMethodTracing();
						if (uri != null) {
							
							// 将选择的图片显示
							// 压缩图片大小
							Bitmap bitmap = UploadUtil.decodeFile(uri, this, ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth());
							// The first decode is bounded by the display width, rotated, and
							// saved; the returned path becomes the upload source.
							if (bitmap != null) {
								bitmap = UploadUtil.rotationBitmap(uri, bitmap, this);
								if (bitmap != null) {
									 imagePath = UploadUtil.saveImage(bitmap);
								}
							}
							
							// A second, smaller decode feeds the on-screen preview. previewBitmap
							// is set only when this succeeds, and it is the first thing the submit
							// check tests.
							bitmap = UploadUtil.decodeFile(uri, this, 200);
							if (bitmap != null) {
								bitmap = UploadUtil.rotationBitmap(uri, bitmap, this);
								if (bitmap != null) {
									mimage_scale.setImageBitmap(bitmap);
									previewBitmap = bitmap;
									
								}
							}
						}
					}
				} else {
					Toast.makeText(this, "SD卡不存在，请先插入", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case 2:
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					// Same two decodes as the camera branch, reading straight from the picked
					// content URI.
					Bitmap bitmap = UploadUtil.decodeFile(uri, this, ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth());
					if (bitmap != null) {
						bitmap = UploadUtil.rotationBitmap(uri, bitmap, this);
						if (bitmap != null) {
							imagePath = UploadUtil.saveImage(bitmap);
						}
					}
					bitmap = UploadUtil.decodeFile(uri, this, 200);
					if (bitmap != null) {
						bitmap = UploadUtil.rotationBitmap(uri, bitmap, this);
						if (bitmap != null) {
							mimage_scale.setImageBitmap(bitmap);
							previewBitmap = bitmap;
						}
					}
				}
			}
			break;
		}

	}
	
	/**
	 * Sends the file with a title parameter holding the trimmed caption, and, when an account is
	 * cached, its mobile number.
	 */
	private void uploadFile(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("title", mcomment);
			if (GlobalCache.getInstance().getAccount() != null) {
				params.put("mobile", GlobalCache.getInstance().getAccount().getMobileNum());
			}
			HttpUtils_2.postPic(EducationlImageActivity.this, "api/teacher/second/teacher/teachachieve/uploadFile", params, filePath, new IHttpCallback() {
				@Override
				public void httpCallback(int errno, String result) {
					try {
						// Submission is re-enabled first, so any reply allows another try. Status
						// success with fileId and path in data gives 20001. Any other status, or a
						// non-OK errno, gives 10005. A reply without status gives 10002 carrying
						// Error_msg.
						canSubmit = true;
						// The body is parsed before errno is checked, so an unparseable reply on
						// any errno ends in the catch block and sends 10005.
						JSONObject j = new JSONObject(result);
						if (errno == HttpUtils_2.HTTP_STATUS_OK) {
							if (j.has("status")) {
								if (j.get("status").equals("success")) {

									JSONObject json = j.getJSONObject("data");
									if (json != null) {
										if (json.has("fileId") && json.has("path")) {
											String path = json.getString("path");
											Log.d("leike", "path == " + path);
											long fileId = json.getLong("fileId");
											Log.i("fbb", "fileId:" + fileId);
											Log.i("fbb", "path:" + path);
											Message msg = new Message();
											msg.what = 20001;
											mHandler.sendMessage(msg);
										}
									}

								} else {
									mHandler.sendEmptyMessage(10005);
								}
							} else {
								Message msg = new Message();
								msg.what = 10002;
								msg.obj = j.get("Error_msg");
								mHandler.sendMessage(msg);
							}
						} else {
							mHandler.sendEmptyMessage(10005);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(10005);
					}
				}
			});
		}
	}

	/**
	 * Created on the main thread with the no-argument constructor, so upload results are handled
	 * there. 20001 returns RESULT_OK with an empty Intent, and that non-null Intent makes
	 * EducationalActivity reload. 10005 and 10002 only dismiss the progress dialog and leave the
	 * screen open.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 20001:
				dismissProgressDialog();
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 10005:
				dismissProgressDialog();
				break;
			case 10002:
				dismissProgressDialog();
				break;
			}
		}
	};

}
