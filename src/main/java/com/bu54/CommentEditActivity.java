/*
 * Lets a logged-in user rate a teacher on four star bars, write a comment and attach up to nine
 * photos, then posts everything to the rating endpoint. On start it fetches a random comment and
 * puts it in the edit box as a hint, and submission falls back to that hint when the box is left
 * blank. Photos come from the gallery or the camera, pass through a crop step, and are compressed
 * and uploaded. The upload callback posts a message to mHandler, which rebuilds the thumbnail row
 * from imageList. Leaving after any thumbnail was added asks the server to delete this user's
 * uploaded images, and a successful submit shows a share prompt whose two buttons both finish with
 * RESULT_OK.
 */
package com.bu54;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.bu54.bean.Account;
import com.bu54.bean.UploadImageBean;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.vo.SnRatingSVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.LogUtil;
import com.bu54.util.UploadUtil;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.shiquanshimei.R;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class CommentEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 指定文件上传类型
     */
    private final String upFileType = "snratingpicpath";
    private CustomActionbar mcustab = new CustomActionbar();
    private Context context;
    private EditText mEditTextComment;
    private LinearLayout mLayoutImageAdd;
    /**
     * Counts thumbnails added by createImageView; onClick uses it for the nine-image cap, and both
     * exit paths use it to decide whether to request image deletion.
     */
    private int imageCount;
    /**
     * Stays 0 when the intent lacks the teacher id extra, and is sent as ref_rater on submit.
     */
    private int mTeachId;
    private String mRandomComment;
	private LinearLayout mLayoutImage;
	/**
	 * Progress dialog for the submit and upload requests; whichever callback ends the request
	 * cancels it and sets it to null, so every cancel is null-checked.
	 */
	private BuProcessDialog pd;
	private UploadImageBean imageBean = null;
	private String imageDir = Environment.getExternalStorageDirectory()
			+ "/bu54/teacheronline/";
	/**
	 * Full path the camera app is told to write to; kept in a field because the 1001 result
	 * carries no image and this path is reopened instead.
	 */
	private String fileName;
	/**
	 * 图片Map key是图片在list中的position，value是bitmap
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Bitmap> imageList = new HashMap<Integer, Bitmap>();
	/**
	 * 当前图片在imageList中的key
	 */
	private int index;
	/**
	 * Path of the cropped image, read again in recycleBitmap after the upload succeeds to decode
	 * the thumbnail.
	 */
	private String imagePath;
	private String comment;
	/**
	 * Defaults to true when the extra is absent; false hides the overall and score sections in
	 * initView.
	 */
	boolean isTeacher;
	/**
	 * Taken unchanged from the "items" extra and sent as the item field of the rating.
	 */
	private String cardIds;
	LinearLayout linear_total_comment;//整体评价
	LinearLayout linear_score;//积分评价
	/**
	 * 提交评价的回调
	 */
	private BaseRequestCallback suCallBack = new BaseRequestCallback() {

		// Finishing is left to the dialog buttons, so the calling screen gets its result only
		// after the user answers the share prompt.
		@Override
		public void onSuccess(int errorCode, Object o) {
			// 弹框提示评论成功
			shareDialog();

		}


		@Override
		public void onError(int errorCode, String error_msg) {
			super.onError(errorCode, error_msg);
			Toast.makeText(CommentEditActivity.this, error_msg, Toast.LENGTH_SHORT).show();
		}

		// Closes the progress dialog that onClick opened before calling requestCommentAdd.
		@Override
		public void onFinshed(int errorCode, Object o) {
			super.onFinshed(errorCode, o);
			if (pd != null) {
				pd.cancel();
				pd = null;
			}
		}

	};
	private RatingBar mRatingOverall = null;
	private RatingBar mRatingResponsibility = null;
	private RatingBar mRatingExpertise = null;
	private RatingBar mRatingConduct = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_edit);
		initActionBar();
		Intent intent=getIntent();
		// Read before initView because initView hides sections based on isTeacher.
		isTeacher=intent.getBooleanExtra("isTeacher", true);
		cardIds=intent.getStringExtra("items");
		initView();
		// Runs after initView because its success handler writes the hint into mEditTextComment.
		requestOneRandomComment();
	}

	/**
	 * 初始化数据
	 */
	private void initView() {
		//评价内容
		mEditTextComment = (EditText) findViewById(R.id.edit_comment);
		//添加图片
		mLayoutImageAdd = (LinearLayout) findViewById(R.id.layout_add);
		//图片容器
		mLayoutImage = (LinearLayout) findViewById(R.id.layout_imageview);
		linear_total_comment=(LinearLayout) findViewById(R.id.linear_total_comment);
		linear_score=(LinearLayout) findViewById(R.id.layout_score);
		mRatingOverall=(RatingBar) findViewById(R.id.ratingbar_zhengti);
		mRatingResponsibility=(RatingBar) findViewById(R.id.ratingbar_zheren);
		mRatingExpertise=(RatingBar) findViewById(R.id.ratingbar_zhuanye);
	    mRatingConduct=(RatingBar) findViewById(R.id.ratingbar_shibiao);
	    mLayoutImageAdd.setOnClickListener(this);
	    //非老师时隐藏整体评价和积分评价
	    if(!isTeacher){
	    	linear_total_comment.setVisibility(View.GONE);
	    	linear_score.setVisibility(View.GONE);
	    }
		
		
	}

	/**
	 * 初始化ActionBar
	 */
	private void initActionBar() {
		context = this;
		mcustab.init(this, this.getSupportActionBar(), 7);
		mcustab.setTitleText("评价");
		mcustab.getleftlay().setOnClickListener(this);
		mcustab.getrightlay().setOnClickListener(this);
		mcustab.setRightText("提交");
		// mTeachId keeps its default of 0 when there is no intent or no teacher id extra.
		Intent data = getIntent();
		if (data != null) {
			if (data.hasExtra(CommentListActivity.TEACHERIDFILED)) {
				mTeachId = data.getIntExtra(
						CommentListActivity.TEACHERIDFILED, 0);
			}
		}
	}

	/**
	 * 请求一条随机评价
	 */
	private void requestOneRandomComment() {
		showProgressDialog();
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		// The success value is cast to String and becomes the hint, which NextCheck later submits
		// when the box is empty; on error the layout's own hint stays.
		HttpUtils_2.httpPost(this, "/api/user/snrating/random/msg", zJsonRequest, new BaseRequestCallback() {
			@Override
			public void onSuccess(int errorCode, Object o) {
				mRandomComment = (String) o;
				mEditTextComment.setHint(mRandomComment);
			}

			@Override
			public void onError(int errorCode, String error_msg) {
				super.onError(errorCode, error_msg);

			}

			@Override
			public void onFinshed(int errorCode, Object o) {
				super.onFinshed(errorCode, o);
				dismissProgressDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 右侧导航条目点击
		case R.id.ab_standard_rightlay:
			// NextCheck fills the comment field as a side effect, and requestCommentAdd reads that
			// field, so the check must come first.
			if (NextCheck()) {
				pd = BuProcessDialog.showDialog(this);
				requestCommentAdd();
			}
			break;
		// 左侧导航条目点击
		case R.id.ab_standard_leftlay:
			// The deletion request is not awaited; the activity finishes right away.
			if(imageCount > 0){
			requestDeleteImage();
			}
			finish();
			break;

		case R.id.layout_add:
			// The cap is checked before the picker opens, so imageCount can reach nine but never
			// passes it through this path.
			if (imageCount >= 9) {
				Toast.makeText(this, "最多可添加九张图片", Toast.LENGTH_SHORT).show();
			} else {
				choosePic();
			}
			break;
		default:
			break;

		}
	}

	/**
	 * 提交评论时的检查
	 *
	 * @return
	 */
	private boolean NextCheck() {
		// Builds comment as the trimmed typed text, else the hint, else "". Example: a blank box
		// whose hint is "Very patient" submits "Very patient", while a box holding only spaces
		// trims to "", fails the empty check, and does not fall back to the hint.
		boolean isCheck = true;
		if (mEditTextComment.getText() != null) {
			comment = mEditTextComment.getText().toString();
		}
		if (!TextUtils.isEmpty(comment)) {
			comment = comment.trim();
		} else {
			if (mEditTextComment.getHint() != null) {
				comment = mEditTextComment.getHint().toString();
			} else {
				comment = "";
			}

		}

		// Any bar left at zero blocks submission, and this message takes precedence over the
		// empty-comment one.
		if (mRatingOverall.getRating()==0f
			 || mRatingResponsibility.getRating()==0f
			||mRatingExpertise.getRating()==0f
			|| mRatingConduct.getRating()==0f) {
			Toast.makeText(context,
					"您还没有进行星级评价！", Toast.LENGTH_LONG).show();
			isCheck = false;

		} else if (TextUtils.isEmpty(comment)) {
			Toast.makeText(context,
					"评价内容不能为空!", Toast.LENGTH_LONG).show();
			isCheck = false;
		}


		return isCheck;
	}

	/**
	 * 请求评论评价
	 */
	private void requestCommentAdd() {
		Account account = GlobalCache.getInstance().getAccount();
		// 检查是否登录
		if (account == null||account.getUserId() == 0) {
			if (pd != null) {
				pd.cancel();
				pd = null;
			}
			return;
		}
		SnRatingSVO request = new SnRatingSVO();
		// The int cast applies before the multiply, so stars are truncated and then doubled: 4.5
		// stars becomes 4 and is sent as "8", while 5 stars sends "10".
		request.setAvg_score(String.valueOf((int) mRatingOverall.getRating()* 2));
		request.setService_score(String.valueOf((int) mRatingResponsibility.getRating()* 2));
		request.setExterior_score(String.valueOf((int) mRatingExpertise.getRating()* 2));
		request.setLecture_score(String.valueOf((int) mRatingConduct.getRating()* 2));
		request.setMsg_content(comment);
		request.setStatus("00");
		request.setRef_rater(String.valueOf(mTeachId));
		request.setCreate_user_id(String.valueOf(account.getUserId()));
		request.setUpdate_user_id(String.valueOf(account.getUserId()));
		request.setItem(cardIds);
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(request);
		zJsonRequest.setObjId("SnRatingSVO");
		HttpUtils_2.httpPost(this, "api/second/user/snrating/",
				zJsonRequest, suCallBack);
	}

	/**
	 * Both buttons set RESULT_OK and finish; the share button first opens the share page in
	 * H5MainActivity.
	 */
	private void shareDialog() {
		String msg = "评价成功！立即分享得红包，是否立即分享？";
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle("提示");

		builder.setPositiveButton("分享",
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						loadToH5View("优惠券", GlobalCache.getInstance().getShareUrl());
						if (dialog != null) {
							dialog.dismiss();
						}
						CommentEditActivity.this.setResult(Activity.RESULT_OK);
						CommentEditActivity.this.finish();
					}
				});

		builder.setNegativeButton(this.getResources().getString(R.string.cancle),
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						if (dialog != null) {
							dialog.dismiss();
						}
						CommentEditActivity.this.setResult(Activity.RESULT_OK);
						CommentEditActivity.this.finish();
					}
				});

		builder.create().show();
	}

	private void loadToH5View(String title, String url) {
		Intent intent = new Intent(this, H5MainActivity.class);
		intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, title);
		// The page address is the WAP base address with the cached share URL appended.
		intent.putExtra(H5MainActivity.FLAG_URL_FILED, GlobalCache.getWAP_ADDRESS() + url);
		startActivity(intent);

	}

	/**
	 * 创建imageView
	 * @param bitmap
	 */
	private void createImageView(Bitmap bitmap) {
		// A null bitmap adds no view and is not counted in imageCount.
		if (bitmap != null) {
			LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
					getResources().getDimensionPixelSize(
							R.dimen.certificate_image_width_height),
					getResources().getDimensionPixelSize(
							R.dimen.certificate_image_width_height));
			imageViewParams.rightMargin = 5;
			imageViewParams.leftMargin = 5;
			imageViewParams.gravity = Gravity.CENTER_VERTICAL;
			ImageView mImageView = new ImageView(this);
			mImageView.setLayoutParams(imageViewParams);
			mImageView.setImageBitmap(bitmap);
			mLayoutImage.addView(mImageView);

			imageCount++;
		}

	}

	/**
	 * 选择照片
	 */
	private void choosePic() {

		// The btn_img button starts a gallery pick under request 1002, and the btn_camera button
		// starts the camera under request 1001.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(getResources().getString(R.string.choose_attach));
		dialog.setPositiveButton(
				getResources().getString(R.string.btn_img),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface d, int which) {
						Intent picture = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(picture, 1002);
						d.dismiss();
					}

				});
		dialog.setNegativeButton(
				getResources().getString(R.string.btn_camera),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface d, int which) {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// The file name comes from the current time, and the folder under imageDir
						// is created if it does not exist yet.
						DateFormat df = new DateFormat();
						String name = df.format("yyyyMMdd_hhmmss",
								Calendar.getInstance(Locale.CHINA)) + ".jpg";
						File pathFile = new File(imageDir);
						if (!pathFile.exists()) {
							pathFile.mkdirs();
						}
						fileName = imageDir + name;
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(fileName)));
						startActivityForResult(intent, 1001);
						d.dismiss();
					}
				});

		AlertDialog dialog2 = dialog.create();
		dialog2.setCanceledOnTouchOutside(true);
		dialog2.show();
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
    								Intent data) {	//处理拍照返回的图片
    	// Codes 1001 (camera) and 1002 (gallery) both hand the image URI to UploadUtil.startCrop,
    	// and the cropped result is expected back under 10001 with its file path in the "path"
    	// extra.
    	if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                // External storage is checked only for the camera path, since the photo was
                // written under imageDir on that storage.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Uri uri = Uri.fromFile(new File(fileName));
                    if (uri != null) {
                        UploadUtil.startCrop(uri, this, 1);
                    }
                } else {
                    Toast.makeText(this, "SD卡不存在，请先插入", Toast.LENGTH_LONG).show();
                }
            }
        } else if(requestCode == 1002){
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (data != null && data.getData() != null) {
                    UploadUtil.startCrop(data.getData(), this, 1);
                }
            }
        } else if (requestCode == 10001) {
        //生成bitmap并显示
            if (null != data) {
    			// The compressed copy's path is what gets uploaded; the progress dialog opened
    			// here is closed in mHandler for every message it receives.
    			imagePath = data.getStringExtra("path");
    			imageBean = UploadUtil.getPhotoSpecifySize(
    					Uri.fromFile(new File(imagePath)), 0, this);// 图片等比例压缩的图片以及大小存在bean中
    			if (imageBean != null) {
    				//显示进度框
    				pd = BuProcessDialog.showDialog(this);
    				uploadFile(upFileType, imageBean.getPath());
    			}
			}
		
        }
    }

	/**
	 * Returns before any request when either argument is empty. HTTP OK with status "success" and
	 * a data object holding fileId and path stores the thumbnail and posts 20001. A status other
	 * than "success", a non-OK HTTP code or any parse exception posts 10005, and a missing status
	 * posts 10002 with Error_msg. Results go through mHandler so that view work runs on the thread
	 * that created it.
	 */
	private void uploadFile(final String fileType, String filePath) {
		if (TextUtils.isEmpty(fileType) || TextUtils.isEmpty(filePath))
			return;

		HashMap<String, String> dataMap = new HashMap<String, String>();
		// 图片类型
		dataMap.put("certType", fileType);
		dataMap.put("token", GlobalCache.getInstance().getToken());

		HttpUtils_2.postPic(this, "ubus/services/uploadFile", dataMap,
								filePath, new IHttpCallback() {
			@Override
			public void httpCallback(int httpCode, String response) {
				try {
					JSONObject res = new JSONObject(response);
					if (httpCode == HttpUtils_2.HTTP_STATUS_OK) {
						if (res.has("status")) {
							if (res.get("status").equals("success")) {
								JSONObject data = res.getJSONObject("data");
								if (data != null && data.has("fileId")
										&& data.has("path")) {
									String path = data.getString("path");
									long fileId = data.getLong("fileId");

									LogUtil.d("fileId == " + fileId);
									LogUtil.d("path == " + path);
									//回收图片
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
					e.printStackTrace();
					mHandler.sendEmptyMessage(10005);
				}
			}
		});

	}

	/**
	 * 回收图片
	 */
	private void recycleBitmap() {
		// Frees the compressed bitmap that was just uploaded, then stores a decoded copy of the
		// cropped file under the current index for mHandler to display.
		if (imageBean != null) {
			imageBean.getBitmap().recycle();
			imageBean = null;
		}
		imageList.put(index, UploadUtil.decodeFile(Uri.fromFile(new File(imagePath)),this,200));

	} 

	/**
	 * Created as an activity field, so with the no-argument constructor it is bound to the thread
	 * that creates the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cancelled first so the upload dialog closes on success and on every failure code
			// alike.
			if (pd != null) {
				pd.cancel();
				pd = null;
			}
			if (msg.what == 20001) {
				//显示图片
				if (imageList!=null && imageList.size() != 0) {
					// Walks keys 0 to size minus 1, adding a view for each bitmap found, so
					// thumbnails appear in key order.
					for(int i=0;i<imageList.size();i++){
						if(imageList.containsKey(i)){
							Bitmap b = imageList.get(i);
							createImageView(b);
						}
					}
				}

				
			} else  {
				// Codes 10002 and 10005 both end here, so the server's Error_msg sent with 10002
				// is not shown.
				Toast.makeText(CommentEditActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		}

	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Requests deletion when thumbnails exist, then passes the key on to the base handling
			// unchanged.
			if (imageCount > 0) {
				requestDeleteImage();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 请求删除图片
	 */
	private void requestDeleteImage() {
		// Without a logged-in user nothing is sent; the request identifies the images only by the
		// creating user id and ignores the response.
		Account account = GlobalCache.getInstance().getAccount();
		// 检查是否登录
		if (account == null||account.getUserId() == 0) {
			return;
		}
		SnRatingSVO request = new SnRatingSVO();
		request.setCreate_user_id(String.valueOf(account.getUserId()));
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(request);
		zJsonRequest.setObjId("SnRatingSVO");
		HttpUtils_2.httpPost( this, "api/second/user/snrating/del/img", zJsonRequest, new BaseRequestCallback() {
			@Override
			public void onSuccess(int errorCode, Object o) {

			}
		});
	}

}
