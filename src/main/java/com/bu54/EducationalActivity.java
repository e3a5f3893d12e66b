/*
 * Lists the teaching-achievement images stored on the server for the logged-in user, with one row
 * per image showing its picture, its title and a delete control. The list is fetched through
 * requestTeachResuts, and teachResultsCallBack rebuilds every row from the reply, which it keeps
 * in teachResultList for the click handlers. Adding an image goes through EducationlImageActivity
 * under request code 1000. Deleting goes through a confirmation dialog and requestDeleteImage.
 * Both reload the list from the server on success. isCenter, read from the launch extras in
 * onCreate, switches the action bar between an add button and a next step that demands at least
 * three items.
 */
package com.bu54;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.bean.Account;
import com.bu54.net.vo.TeachAchieveImgSVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.ImageLoader;
import com.bu54.util.LogUtil;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.shiquanshimei.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EducationalActivity extends BaseActivity implements View.OnClickListener {
	private CustomActionbar mcustab = new CustomActionbar();
	/**
	 * Taken from the isCenter extra. It picks the action-bar layout, and the in-page add button is
	 * made visible only when it is false.
	 */
	private boolean isCenter;

	private LinearLayout maddview_education;
	private boolean isDialog;

	private Button btn_add_eduction;

	private TeacherDetail detail;

	/**
	 * Last list returned by the server, null until the first successful fetch. The three-item
	 * checks in onClick and the row click handlers all read this field.
	 */
	private List<TeachAchieveImgSVO> teachResultList;

	private Account account;

	private final static int ITEM1 = 1;
	private final static int ITEM2 = 2;

	private LinearLayout mnotice_linearLayout;

	private TextView mnotice_three;
	private Intent intent_action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edution_edit);
		Bundle bundle = this.getIntent().getExtras();
		// The extras are dereferenced directly, so this screen expects to be started with a
		// Bundle. Loading is left to onStart.
		isCenter = bundle.getBoolean("isCenter");
		intBarView();
		initView();
	}

	/**
	 * Decides whether to fetch. With an isCenter extra it fetches only when that flag is true.
	 * With an isDialog extra it fetches only when that flag is true. With neither extra it always
	 * fetches.
	 */
	private void initDate() {
		intent_action = getIntent();
		if (intent_action != null && intent_action.hasExtra("isCenter")) {
			if (isCenter) {
				showProgressDialog();
				requestTeachResuts();
			}
		} else if (intent_action != null && intent_action.hasExtra("isDialog")) {
			isDialog = intent_action.getExtras().getBoolean("isDialog");
			if (isDialog) {
				showProgressDialog();
				requestTeachResuts();
			}
		} else {
			showProgressDialog();
			requestTeachResuts();
		}
		// detail is only passed on to TeacherTipActivity by the next-step action.
		if (intent_action != null && intent_action.getExtras().containsKey("detail")) {
			detail = (TeacherDetail) intent_action.getExtras().get("detail");
		}
		account = GlobalCache.getInstance().getAccount();
		// Replaces the title set in intBarView when in center mode.
		if (isCenter) {
			mcustab.setTitleText("教学成果");
		}
	}

	/**
	 * Rebuilds the list view from the server response. A null or empty list shows the notice
	 * layout and clears the rows. Otherwise all rows are removed and recreated, so repeated
	 * fetches never duplicate them.
	 */
	private BaseRequestCallback teachResultsCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int status, Object object) {
			dismissProgressDialog();
			teachResultList = (List<TeachAchieveImgSVO>) object;

			if (teachResultList == null || teachResultList.size() == 0) {
				mnotice_linearLayout.setVisibility(View.VISIBLE);
				maddview_education.removeAllViews();
			} else {
				mnotice_linearLayout.setVisibility(View.GONE);
				maddview_education.removeAllViews();
				for (int i = 0; i < teachResultList.size(); i++) {
					View view = View.inflate(EducationalActivity.this, R.layout.teacher_allresult_item, null);
					ImageView mImageView = (ImageView) view.findViewById(R.id.image_result);
					TextView mTextContent = (TextView) view.findViewById(R.id.text_content);
					View vDelete = view.findViewById(R.id.layout_delete);
					view.findViewById(R.id.view_de).setVisibility(View.VISIBLE);
					mTextContent.setText(teachResultList.get(i).getTitle());
					ImageLoader.getInstance(EducationalActivity.this).DisplayImage(false, teachResultList.get(i).getUrl(), mImageView);
					
					// The item id travels through the view tag into EducationImage, which opens
					// the delete confirmation for that id.
					vDelete.setTag(teachResultList.get(i).getId());
					vDelete.setOnClickListener(new EducationImage((Integer)vDelete.getTag()));
					maddview_education.addView(view);
					// Each pass re-attaches a listener to every row added so far, each capturing
					// its own position j. Rows are added in list order after removeAllViews, so j
					// equals the item's index in teachResultList. With three items, row 0 gets its
					// listener three times, always with index 0.
					for (int j = 0; j < maddview_education.getChildCount(); j++) {
						final int index = j;
						maddview_education.getChildAt(j).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (teachResultList != null && teachResultList.size() > 0) {
									Intent intent = new Intent(EducationalActivity.this, CertificateBigPicActivity.class);
									// moveto tells the viewer which image to open first, and
									// images carries every entry as the JSON built by createJson.
									intent.putExtra("moveto", index);
									List<TeachAchieveImgSVO> list = teachResultList;
									intent.putExtra("images", createJson(list));
									intent.putExtra("title", "教学成果");
									startActivity(intent);
								}

							}
						});
					}
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Two items keep the minimum-count notice visible; three or more hide it.
						if (teachResultList.size() < 3) {
							mnotice_three.setText("最少3条成果");
							mnotice_three.setVisibility(View.VISIBLE);
						} else {
							mnotice_three.setVisibility(View.GONE);
						}
					}
				});

			}
		}

		// A failed request still closes the progress dialog shown before the fetch.
		@Override
		public void onError(int status, String msg) {
			super.onError(status, msg);
			dismissProgressDialog();
		}

		@Override
		public void onFinshed(int status, Object object) {
			super.onFinshed(status, object);
			dismissProgressDialog();
		}

		// Returns an empty string for a null or empty list. Otherwise it returns a JSON array with
		// one object per item: image holds the URL, desc holds the item title, and title is always
		// empty. An entry whose putOpt throws is logged and left out.
		private String createJson(List<TeachAchieveImgSVO> list) {
			String s = "";
			if (list == null || list.size() == 0) {
				return s;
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
			s = jarr.toString();
			return s;
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Loading here instead of in onCreate refreshes the list each time the activity returns to
		// the foreground, including after the image screen closes.
		initDate();
	}

	private void initView() {

		maddview_education = (LinearLayout) findViewById(R.id.addview_education);
		mnotice_linearLayout = (LinearLayout) findViewById(R.id.notice_linearLayout);
		btn_add_eduction = (Button) findViewById(R.id.btn_add_eduction);
		mnotice_three = (TextView) findViewById(R.id.notice_three);
		
		btn_add_eduction.setOnClickListener(this);
		if (!isCenter) {
			btn_add_eduction.setVisibility(View.VISIBLE);
		}
		registerForContextMenu(maddview_education);
	}

	private void intBarView() {
		mcustab.init(EducationalActivity.this, getSupportActionBar(), 5);
		mcustab.setTitleText("认证教师");
		mcustab.getrightlay().setOnClickListener(this);
		mcustab.getleftlay().setOnClickListener(this);
		// In center mode the right action is an add button with an icon and padding; otherwise it
		// is a text next-step button.
		if (isCenter) {
			mcustab.setRighImg(R.drawable.selector_button_publish_course);
			mcustab.setRightText("添加");
			mcustab.getrightlay().setPadding(0, 0,getResources().getDimensionPixelSize(R.dimen.edge_distance_short) , 0);
			mcustab.getrightlay().setBackgroundResource(R.color.transparent);
			
		} else {
			mcustab.setRightText("下一步");
			mcustab.setRightTextSize(14);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Center mode opens the add screen. Otherwise the next step needs at least three loaded
		// items. A null list and a list shorter than three each stop with a toast, and the break
		// leaves the switch without starting TeacherTipActivity.
		case R.id.ab_standard_rightlay:
			if (isCenter) {
				Intent it = new Intent(EducationalActivity.this, EducationlImageActivity.class);
				it.putExtra("isCenter", isCenter);
				startActivityForResult(it, 1000);
			} else {
				if (teachResultList != null) {
					if (teachResultList.size() < 3) {
						Toast.makeText(EducationalActivity.this, "请至少上传3张图片", Toast.LENGTH_SHORT).show();
						break;
					}
				} else {
					Toast.makeText(EducationalActivity.this, "请至少添加3条教学成果", Toast.LENGTH_SHORT).show();
					break;
				}
				Intent intents = new Intent(EducationalActivity.this, TeacherTipActivity.class);
				intents.putExtra("detail", detail);
				startActivity(intents);
				// The achievement count is written to the cached account only after the next
				// screen has been started.
				if (account != null)
					account.setAchievenum(teachResultList.size());
			}
			break;
		case R.id.ab_standard_leftlay:
			// With an isCenter extra, the flag is re-read and only the true case acts; a false
			// extra neither finishes nor prompts. In both branches, fewer than three loaded items
			// asks for confirmation. A null list or three or more items finishes at once, and the
			// count is recorded only when the list exists.
			if (intent_action != null && intent_action.hasExtra("isCenter")) {
				isCenter = intent_action.getExtras().getBoolean("isCenter");
				if (isCenter) {
					if (teachResultList != null && teachResultList.size() < 3) {
						showDialog();
					} else {
						if (account != null && teachResultList != null)
							account.setAchievenum(teachResultList.size());
						finish();
					}
				}

			} else {
				if (teachResultList != null && teachResultList.size() < 3) {
					showDialog();
				} else {
					if (account != null && teachResultList != null)
						account.setAchievenum(teachResultList.size());
					finish();
				}
			}
			break;
		case R.id.btn_add_eduction:
			Intent intent = new Intent(EducationalActivity.this, EducationlImageActivity.class);
			intent.putExtra("isCenter", isCenter);
			startActivityForResult(intent, 1000);
			break;
		}
	}

	/**
	 * Shown when leaving with fewer than three items. The positive button closes the activity; the
	 * negative button only closes the dialog.
	 */
	public void showDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(EducationalActivity.this);
		builder.setMessage(getResources().getString(R.string.title_activity_submit_back_order));
		builder.setTitle(getResources().getString(R.string.dialog_tittle_notice));
		builder.setNegativeButton(getResources().getString(R.string.cancle), new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				EducationalActivity.this.finish();
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		builder.create().show();

	}

	/**
	 * Sends the current user's ID as a string to the list endpoint. With no cached account or a
	 * user ID of 0, no request is sent and teachResultsCallBack is never invoked.
	 */
	private void requestTeachResuts() {
		Account account = GlobalCache.getInstance().getAccount();
		if (account != null && account.getUserId() != 0) {
			ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
			zJsonRequest.setData(String.valueOf(account.getUserId()));
			zJsonRequest.setObjId("String");
			HttpUtils_2.httpPost(this, "api/teacher/second/teacher/teachachieveimg/byuserid", zJsonRequest, teachResultsCallBack);
		}
	}

	/**
	 * Downloads and decodes an image synchronously, so its blocking network I/O belongs off the
	 * main thread. A malformed URL returns null. An I/O error is printed and leaves the result
	 * null, unless it happens while closing the stream.
	 */
	public Bitmap returnBitMap(String url) {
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
	
	 /**
	  * The progress dialog is shown before the request, and teachDeleteCallBack dismisses it on
	  * every outcome.
	  */
	 public void showDialogDelete(final int id) {

	        CustomDialog.Builder builder = new CustomDialog.Builder(EducationalActivity.this);
	        builder.setMessage(getResources().getString(R.string.title_activity_delete));
	        builder.setTitle(getResources().getString(R.string.dialog_tittle_notice));
	        builder.setNegativeButton(getResources().getString(R.string.cancle),
	                new android.content.DialogInterface.OnClickListener() {

	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        dialog.cancel();
	                        dialog.dismiss();
	                    }
	                });
	        builder.setPositiveButton(getResources().getString(R.string.sure),
	                new DialogInterface.OnClickListener()

	                {

	                    @Override
	                    public void onClick(DialogInterface dialog, int i) {
	                        showProgressDialog();
	                        requestDeleteImage(id);
	                        if (dialog != null) {
	                            dialog.dismiss();
	                        }
	                    }

	                });
	        builder.create().show();

	    }
	 
	 
	 /**
	  * Click listener bound to one item id, used by each row's delete control.
	  */
	 class EducationImage implements View.OnClickListener{
		 Integer id;
		 public EducationImage(Integer id){
			 this.id = id;
		 }
		@Override
		public void onClick(View v) {
			showDialogDelete(id);
		}
		 
	 }
	 
	 /**
	  * Posts the id as the request data. On success, teachDeleteCallBack reloads the whole list
	  * from the server instead of removing the row locally.
	  */
	 public void requestDeleteImage(Integer id) {
	        ZJsonRequest<Integer> zJsonRequest = ZJsonRequest.getDefault();
	        zJsonRequest.setData(id);
	        zJsonRequest.setObjId("String");
	        HttpUtils_2.httpPost(this, "api/user/experience/del/", zJsonRequest, teachDeleteCallBack);
	    }
	 
	 private BaseRequestCallback teachDeleteCallBack = new BaseRequestCallback() {
	        @Override
	        public void onSuccess(int status, Object object) {
	            dismissProgressDialog();
	            Toast.makeText(EducationalActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
	            // requestTeachResuts shows no progress dialog itself, so this refresh runs without
	            // a spinner.
	            requestTeachResuts();
	        }

	        @Override
	        public void onError(int status, String msg) {
	            super.onError(status, msg);
	            Toast.makeText(EducationalActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
	            dismissProgressDialog();
	        }

	        @Override
	        public void onFinshed(int status, Object object) {
	            super.onFinshed(status, object);
	            dismissProgressDialog();
	        }

	    };

	/**
	 * Only request code 1000, the add screen, is handled. Only a non-null result Intent triggers a
	 * reload: EducationlImageActivity supplies one after a successful upload, while backing out
	 * returns none.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1000:
			if (data != null) {
				requestTeachResuts();
			}
			break;

		default:
			break;
		}
	}

}
