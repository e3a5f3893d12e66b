/*
 * A form screen for adding one teaching result: time, title and content are entered, and the right
 * action-bar item checks them, posts a save request of type "3", then fetches the user's full
 * experience list. After that fetch the screen closes. A non-empty reply is filtered into
 * DataCenter before it closes. One click listener handles the back item, the done item and the
 * time field. A second flow picks a gallery image or takes a camera photo, sends it through a crop
 * intent, writes the cropped bitmap as a JPEG and passes its path to an upload routine that
 * reports its outcome to mHandler.
 */
package com.bu54;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.bu54.data.DataCenter;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.vo.TeacherExperienceVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.bu54.view.DatePickDialog;
import com.shiquanshimei.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class TeacherResultsAddActivity extends BaseActivity {
	private EditText mEditTextTime, mEditTextTitle, mEditTextContent;
	private CustomActionbar mcustab = new CustomActionbar();
	/**
	 * Path the camera was told to write to. It is saved in onSaveInstanceState and restored in
	 * onCreate, so the 1001 result can still open the file if the activity was recreated while the
	 * camera ran.
	 */
	private String fileName;
	/**
	 * Folder on external storage for camera captures and cropped JPEGs. Each writer creates it
	 * with mkdirs first if it is absent.
	 */
	private String imageDir = Environment.getExternalStorageDirectory()
			+ "/bu54/teacheronline/";

	private final String upFileType = "";

	/**
	 * Filled only by nextCheck from the trimmed field text. The save request reads these fields,
	 * so nextCheck must run before requestSaveResult.
	 */
	private String time, title, content;

	/**
	 * Cropped bitmaps keyed by a string. getImageToView always uses the key "", so each new crop
	 * replaces the previous entry.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<String, Bitmap> imageList = new HashMap<String, Bitmap>();
	private BuProcessDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			fileName = savedInstanceState.getString("fileName");
		}
		setContentView(R.layout.teacher_results_add);
		initActionBar();
		initViews();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("fileName", fileName);
	}

	private void initViews() {
		mEditTextTime = (EditText) findViewById(R.id.edit_time);
		mEditTextTitle = (EditText) findViewById(R.id.edit_title);
		mEditTextContent = (EditText) findViewById(R.id.edit_content);
		// Clicks on the time field go to the shared listener, which opens a date picker that
		// writes into this field.
		mEditTextTime.setOnClickListener(mcustabOnClick);
	}

	private View.OnClickListener mcustabOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ab_standard_leftlay: {
				finish();
				break;
			}
			case R.id.ab_standard_rightlay: {
				// The progress dialog opens before the request and stays up through the save and
				// the reload that follows; dismissLoading in the callbacks closes it.
				if (nextCheck()) {
					progressDialog = BuProcessDialog
							.showDialog(TeacherResultsAddActivity.this);
					requestSaveResult();
				}
			}
				break;

			case R.id.edit_time:
				DatePickDialog dateTimePicKDialog = new DatePickDialog(
						TeacherResultsAddActivity.this, time);
				dateTimePicKDialog.dateTimePicKDialog(mEditTextTime);
				break;
			default:
				break;
			}
		}
	};

	private void initActionBar() {
		mcustab.init(this, getSupportActionBar(), 7);
		mcustab.setTitleText("教学成果");
		mcustab.getleftlay().setOnClickListener(mcustabOnClick);
		ViewGroup.LayoutParams layoutParams = mcustab.getrightlay().getLayoutParams();
		mcustab.getrightlay().setLayoutParams(layoutParams);
		mcustab.setRightText("完成");
		mcustab.getrightlay().setOnClickListener(mcustabOnClick);
	}

	/**
	 * Trims and stores all three fields first, then checks time, title and content in that order.
	 * The first empty one gets a toast and the method returns false, so one tap shows at most one
	 * message. Text made only of spaces counts as empty because of the trim.
	 */
	private boolean nextCheck() {

		boolean valid = false;
		time = mEditTextTime.getText().toString().trim();
		title = mEditTextTitle.getText().toString().trim();
		content = mEditTextContent.getText().toString().trim();
		if (TextUtils.isEmpty(time)) {
			Toast.makeText(TeacherResultsAddActivity.this, "时间不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(title)) {
			Toast.makeText(TeacherResultsAddActivity.this, "标题不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(content)) {
			Toast.makeText(TeacherResultsAddActivity.this, "教师成果内容不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * The null check lets this run more than once per request, which happens because
	 * resultsCallBack calls it from onSuccess or onError and again from onFinshed.
	 */
	private void dismissLoading() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}

	}

	/**
	 * Save step. On success it chains to requestResults with the progress dialog still open. On
	 * error it closes the dialog and leaves the form filled so the user can try again.
	 */
	private BaseRequestCallback suCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int tag, Object obj) {
			requestResults();
		}

		@Override
		public void onError(int tag, String msg) {
			super.onError(tag, msg);
			dismissLoading();
		}

		@Override
		public void onFinshed(int tag, Object obj) {
			super.onFinshed(tag, obj);
		}
	};

	/**
	 * Builds the request only from the fields nextCheck filled, with type "3" and the user id from
	 * the cached account. The save endpoint's reply goes to suCallBack.
	 */
	private void requestSaveResult() {
		TeacherExperienceVO requestVO = new TeacherExperienceVO();
		requestVO.setCreate_time(time);
		requestVO.setTitle(title);
		requestVO.setContent(content);
		requestVO.setType("3");
		requestVO.setUser_id(String.valueOf(GlobalCache.getInstance()
				.getAccount().getUserId()));
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(requestVO);
		zJsonRequest.setObjId("TeacherExperienceVO");
		HttpUtils_2.httpPost(TeacherResultsAddActivity.this,
				"api/teacher/experience/save/", zJsonRequest, suCallBack);
	}

	/**
	 * Reload step after a successful save. The filtered list is stored in DataCenter only when the
	 * reply is non-empty, so a null or empty reply keeps the previous list. The activity finishes
	 * in both cases. TeacherResultsListActivity reads this list again in onRestart.
	 */
	private BaseRequestCallback resultsCallBack = new BaseRequestCallback() {

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int tag, Object obj) {
			List<TeacherExperienceVO> reList = (ArrayList<TeacherExperienceVO>) obj;

			if (reList != null && reList.size() != 0) {
				// keep only the teaching results (type "3")
				List<TeacherExperienceVO> list = new ArrayList<TeacherExperienceVO>();
				for (int i = 0; i < reList.size(); i++) {
					TeacherExperienceVO vo = reList.get(i);
					String type = vo.getType();
					if (type.equals("3")) {
						list.add(vo);
					}
				}
				DataCenter.getInstance().setTeachResultList(list);
			}
			dismissLoading();
			finish();
		}

		@Override
		public void onError(int tag, String msg) {
			super.onError(tag, msg);
			dismissLoading();
		}

		@Override
		public void onFinshed(int tag, Object obj) {
			super.onFinshed(tag, obj);
			dismissLoading();
		}
	};

	/**
	 * Fetches every experience entry of the current user. The filtering by type happens in
	 * resultsCallBack.
	 */
	private void requestResults() {
		TeacherExperienceVO requestVO = new TeacherExperienceVO();
		requestVO.setUser_id(String.valueOf(GlobalCache.getInstance()
				.getAccount().getUserId()));
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(requestVO);
		zJsonRequest.setObjId("TeacherExperienceVO");
		HttpUtils_2.httpPost(TeacherResultsAddActivity.this,
				"api/teacher/experience/infoJson/", zJsonRequest,
				resultsCallBack);
	}

	/**
	 * Offers gallery (request 1002) or camera (request 1001). Touching outside the dialog closes
	 * it without starting either.
	 */
	private void choosePic() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				TeacherResultsAddActivity.this);
		dialog.setMessage(TeacherResultsAddActivity.this.getResources()
				.getString(R.string.choose_attach));

		dialog.setPositiveButton(TeacherResultsAddActivity.this.getResources()
				.getString(R.string.btn_img),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent picture = new Intent(Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(picture, 1002);
						dialog.dismiss();
					}
				});
		dialog.setNegativeButton(TeacherResultsAddActivity.this.getResources()
				.getString(R.string.btn_camera),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						DateFormat format = new DateFormat();
						// Name is the current time to the second plus ".jpg". "hh" is the 12-hour
						// hour and the pattern has no am/pm field.
						String name = format.format("yyyyMMdd_hhmmss",
								Calendar.getInstance(Locale.CHINA))
								+ ".jpg";
						File bu54File = new File(imageDir);
						if (!bu54File.exists()) {
							bu54File.mkdirs();
						}
						// Kept in the field, not a local, because onActivityResult case 1001
						// reopens this path. EXTRA_OUTPUT makes the camera write its image to the
						// file.
						fileName = imageDir + name;
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
								.fromFile(new File(fileName)));
						startActivityForResult(intent, 1001);
						dialog.dismiss();
					}
				});
		AlertDialog alertDialog = dialog.create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Three-stage flow: camera (1001) and gallery (1002) results both go into startPhotoZoom,
		// and the crop result returns as request 2.
		switch (requestCode) {
		case 1001:// 相机返回
			if (resultCode == Activity.RESULT_OK) {
				// The capture file lives on external storage, so the crop is started only while
				// that storage is mounted.
				String sdStatus = Environment.getExternalStorageState();
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					Toast.makeText(TeacherResultsAddActivity.this,
							"SD卡不存在，请先插入", Toast.LENGTH_LONG).show();
				} else {
					startPhotoZoom(Uri.fromFile(new File(fileName)));
				}
			}
			break;
		case 1002: // 选择图库返回
			if (resultCode == Activity.RESULT_OK && data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case 2:
			// Any result other than RESULT_CANCELED is accepted. The bitmap arrives in the
			// "data" extra because startPhotoZoom sets return-data.
			if (resultCode != Activity.RESULT_CANCELED) {
				if (data != null) {
					getImageToView(data);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Requests a crop with a 1:1 selection ratio and a 600 by 400 output. The cropped bitmap comes
	 * back inside the result Intent, not as a file.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 400);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 2);
	}

	/**
	 * Writes the cropped bitmap as a quality-100 JPEG under imageDir with a timestamp name, then
	 * keeps it in imageList. Errors while creating or writing the file are only logged. The path
	 * is still passed on afterwards.
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap bitmap = extras.getParcelable("data");
			if (bitmap == null) {
				return;
			}
			DateFormat format = new DateFormat();
			String name = format.format("yyyyMMdd_hhmmss",
					Calendar.getInstance(Locale.CHINA))
					+ ".jpg";
			FileOutputStream outStream = null;
			File bu54File = new File(imageDir);
			if (!bu54File.exists()) {
				bu54File.mkdirs();
			}
			// This local shadows the field, so the camera path stored in the field stays
			// unchanged.
			String fileName = imageDir + name;
			File myCaptureFile = new File(fileName);
			try {
				myCaptureFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.d("ddd", "---------xiangji-------------" + fileName);
			try {
				outStream = new FileOutputStream(fileName);
				// Quality 100 is the highest JPEG setting. The finally block flushes and closes
				// the stream whenever it was opened, even if compress did not succeed.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (outStream != null) {
						outStream.flush();
						outStream.close();
					}
				} catch (IOException io) {
					io.printStackTrace();
				}
			}
			imageList.put("", bitmap);
			uploadFile("", fileName);
		}
	}

	/**
	 * Posts the file at value with certType set to keyStr and the cached token. It does nothing
	 * unless both strings are non-empty. A 200 reply with status "success" and data holding both
	 * fileId and path sends MSG_CHANGE_FILEID_SUCCESS carrying keyStr. A reply with no status
	 * field sends 10002 with its Error_msg. A success reply whose data lacks fileId or path sends
	 * nothing.
	 */
	private void uploadFile(final String keyStr, final String value) {
		if (!TextUtils.isEmpty(keyStr) && !TextUtils.isEmpty(value)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("certType", keyStr);
			params.put("token", GlobalCache.getInstance().getToken());
			HttpUtils_2.postPic(TeacherResultsAddActivity.this,
					"ubus/services/uploadFile", params, value,
					new IHttpCallback() {

						@Override
						public void httpCallback(int httpStatus, String response) {
							try {
								JSONObject obj = new JSONObject(response);
								// httpStatus is compared with 200 as the outcome of the post. Any other
								// value, a non-"success" status, or an exception while parsing
								// posts 10005.
								if (httpStatus == HttpUtils_2.HTTP_STATUS_OK) {
									if (obj.has("status")) {
										String status = obj.get("status")
												.toString();
										if (status.equals("success")) {
											JSONObject jsonObject = obj
													.getJSONObject("data");
											if (jsonObject != null) {
												if (!jsonObject
														.has("fileId")
														|| !jsonObject
																.has("path")) {
												} else {
													String path = jsonObject
															.getString("path");
													Log.d("leike",
															"path == " + path);
													long fileId = jsonObject
															.getLong("fileId");
													Log.i("fbb",
															"fileId:" + fileId);
													Log.i("fbb",
															"path:" + path);
													Message msg = new Message();
													msg.what = MSG_CHANGE_FILEID_SUCCESS;
													msg.obj = keyStr;
													mHandler.sendMessage(msg);
												}
											}
										} else {
											mHandler.sendEmptyMessage(10005);
										}
									} else {
										Message msg = new Message();
										msg.what = 10002;
										msg.obj = obj.get("Error_msg");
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
	 * Message code sent after a successful upload. It is the only code mHandler has a case for.
	 */
	private static final int MSG_CHANGE_FILEID_SUCCESS = 20001;

	/**
	 * Created on the main thread, so messages sent from the upload callback are handled there.
	 * Codes 10002 and 10005 reach handleMessage but match no case.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHANGE_FILEID_SUCCESS: {
				String obj = (String) msg.obj;
				break;
			}
			}

		}
	};
}
