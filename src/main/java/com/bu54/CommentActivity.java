/*
 * Collects a teacher rating on four bars plus a text comment, and posts them as a "deliverComment"
 * JSON request. onCreate binds the views and then seeds each score string from its bar's starting
 * rating, and the rating listener keeps those strings current. Pressing confirm sends the scores
 * with the user's token. The screen closes only when the server replies with status "ok".
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bu54.handler.IHttpCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.LogUtil;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 评论
*/
public class CommentActivity extends BaseActivity implements View.OnClickListener,RatingBar.OnRatingBarChangeListener {
	private CustomActionbar mcustab =new CustomActionbar();
	private RatingBar comment_ratingbar1;
	private RatingBar comment_ratingbar2;
	private RatingBar comment_ratingbar3;
	private RatingBar comment_ratingbar4;
	private TextView comment_text1;
	private TextView comment_text2;
	private TextView comment_text3;
	private TextView comment_text4;
	private EditText comment_content;
	private Button comment_confirm;
	/**
	 * These score fields hold String.valueOf of the bar's float rating; for example, 4 stars
	 * becomes "4.0".
	 */
	private String teacherid ="";//老师
	private String classid ="1";//课程
	private String totalscore ="";//总体评价评分
	private String servicescore ="";//服务
	private String figurescore ="";//形象
	private String contentscore ="";//教程内容

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		initView();
		// Must run after initView, because it reads the rating bars' starting values.
		initValue();
	}

	private void initView(){
		comment_content =(EditText) findViewById(R.id.comment_content);
		comment_confirm =(Button) findViewById(R.id.comment_confirm);
		comment_ratingbar1 = (RatingBar) findViewById(R.id.comment_ratingbar1);
		comment_ratingbar2 = (RatingBar) findViewById(R.id.comment_ratingbar2);
		comment_ratingbar3 = (RatingBar) findViewById(R.id.comment_ratingbar3);
		comment_ratingbar4 = (RatingBar) findViewById(R.id.comment_ratingbar4);
		comment_text1 =(TextView) findViewById(R.id.comment_text1);
		comment_text2 =(TextView) findViewById(R.id.comment_text2);
		comment_text3 =(TextView) findViewById(R.id.comment_text3);
		comment_text4 =(TextView) findViewById(R.id.comment_text4);
		comment_confirm.setOnClickListener(this);
        comment_ratingbar1.setOnRatingBarChangeListener(this);
        comment_ratingbar2.setOnRatingBarChangeListener(this);
        comment_ratingbar3.setOnRatingBarChangeListener(this);
        comment_ratingbar4.setOnRatingBarChangeListener(this);
	}
	
	private void initValue(){
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.setTitleText("评论详情");
		mcustab.getleftlay().setOnClickListener(this);
		Intent intent = getIntent();
		// The teacher id comes only from the "teacherid" string extra.
		teacherid =intent.getStringExtra("teacherid");
		// Seeding from the bars means a submit without touching any bar still sends the layout's
		// default ratings.
		totalscore = String.valueOf(comment_ratingbar1.getRating());
		servicescore = String.valueOf(comment_ratingbar2.getRating());
		figurescore = String.valueOf(comment_ratingbar3.getRating());
		contentscore = String.valueOf(comment_ratingbar4.getRating());
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ab_standard_leftlay:
				finish();
				break;
			case R.id.comment_confirm:
				//确定
				requestHttp();
				break;
		}
		
	}

	/**
	 * Builds the request body with the method name, the session token, the teacher id, three of
	 * the score strings and the comment text. classid and remark are sent as empty strings.
	 */
	public void requestHttp(){
		try {
			String httpUrl  = "ubus/services/PerformJsonRequest";
			JSONObject jo = new JSONObject();
			jo.accumulate("method", "deliverComment");
			jo.accumulate("token", GlobalCache.getInstance().getToken());
			jo.accumulate("teacherid", teacherid);
			jo.accumulate("classid", "");
			jo.accumulate("servicescore", servicescore);
			jo.accumulate("figurescore", figurescore);
			jo.accumulate("contentscore", contentscore);
			jo.accumulate("comment", comment_content.getText().toString());
			jo.accumulate("remark", "");
            HttpUtils_2.postAndParse2(CommentActivity.this, httpUrl, jo.toString(), new IHttpCallback() {
                @Override
                public void httpCallback(int status, String response) {
                	LogUtil.d("comment===="+"status:"+status+","+response);
                	// Only an HTTP OK whose JSON body has status equal to "ok" closes the screen.
                	// Any other outcome leaves the form open so it can be resubmitted.
                	if(status == HttpUtils_2.HTTP_STATUS_OK){
						JSONObject re_jo;
						try {
							re_jo = new JSONObject(response);
							if(re_jo.has("status") && re_jo.get("status").equals("ok")){
								finish();
							}
						} catch (JSONException e) {
							LogUtil.e(e.getMessage());
						}
						return;
					}
                }
            });
		} catch (Exception e) {
			Log.i(getClass().getName(), e.getMessage());
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		 
		// Bars 1 to 4 map to the total, service, figure and content scores in that order. Events
		// from any other bar are ignored.
		switch(ratingBar.getId()){
			case R.id.comment_ratingbar1:
				totalscore  =String.valueOf(rating);
				break;
			case R.id.comment_ratingbar2:
				servicescore  = String.valueOf(rating);
				break;
			case R.id.comment_ratingbar3:
				figurescore  = String.valueOf(rating);
				break;
			case R.id.comment_ratingbar4:
				contentscore  = String.valueOf(rating);
				break;
		}
	}
}
