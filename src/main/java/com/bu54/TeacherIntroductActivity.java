/*
 * Shows a teacher's introduction text and a row of tag views built from a comma-separated "tag"
 * extra, and opens an editor screen for each of the two. onCreate wires the clicks in initViews
 * and then fills the views in setVaule. onClick starts the introduction editor (request 1001) or
 * the evaluation screen (request 1002) with the current values, and onActivityResult applies
 * whatever comes back. Both results are put into the one shared result Intent, so the caller gets
 * every edit made during the visit, not just the last one.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

/**
 * 教师资料
 * 
 */
public class TeacherIntroductActivity extends BaseActivity implements View.OnClickListener {
	private CustomActionbar			mcustab		= new CustomActionbar();

	private TextView				mTexxtViewIntroduct;			// 个人简介内容
	private LinearLayout			mLayoutEva;

	/**
	 * Tag strings split from the comma-separated value; null until a non-empty tag arrives, and
	 * joined back into one string when the evaluation screen is opened.
	 */
	private String[]				evaluationTexts;

	/**
	 * Pixel size read from a dimension resource; used as the margin on all four sides of each tag
	 * view and as its top and bottom padding.
	 */
	private int						margin;
	private Intent					result		= new Intent();	// both edits go back to the caller

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_introduct);
		initViews();
		setVaule();
	}

	private void initViews() {
		// initViews runs before setVaule in onCreate, so margin is already set when the first tag
		// views are laid out.
		margin = this.getResources().getDimensionPixelSize(R.dimen.edge_distance_normal);
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.setTitleText("简介及标签");
		// Clicks on the action bar's left area reach onClick, whose ab_standard_leftlay case just
		// finishes the activity.
		mcustab.getleftlay().setOnClickListener(this);
		findViewById(R.id.btn_basicinfo).setOnClickListener(this);
		findViewById(R.id.layout_introduct).setOnClickListener(this);
		findViewById(R.id.btn_evaluation).setOnClickListener(this);
		findViewById(R.id.layout_tag).setOnClickListener(this);
		mTexxtViewIntroduct = (TextView) findViewById(R.id.tv_teacher_introduct);

		mLayoutEva = (LinearLayout) findViewById(R.id.linear_teacher_evaluation);
	}

	private void setVaule() {
		Intent intent = getIntent();
		String tag = intent.getStringExtra("tag");
		mTexxtViewIntroduct.setText(intent.getStringExtra("introduction"));
		// An empty or missing tag adds no views and leaves evaluationTexts null. For example,
		// "math,,art" splits into three entries, the middle one empty, while trailing commas are
		// dropped by String.split.
		if (!TextUtils.isEmpty(tag)) {

			evaluationTexts = tag.split(",");
			for (int i = 0; i < evaluationTexts.length; i++) {
				TextView textView = new TextView(this);
				textView.setGravity(Gravity.CENTER);

				textView.setText(evaluationTexts[i]);
				textView.setTextColor(getResources().getColor(R.color.orange));
				textView.setBackgroundResource(R.drawable.content_bg_stroke_orange);
				// Every tag gets weight 1, so the layout's spare space along its orientation is
				// shared equally among them.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				lp.setMargins(margin, margin, margin, margin);

				textView.setPadding(0, margin, 0, margin);

				textView.setLayoutParams(lp);
				mLayoutEva.addView(textView);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ab_standard_leftlay:
				finish();
				break;
			case R.id.layout_introduct:
			case R.id.btn_basicinfo:
				startActivityForResult(new Intent(TeacherIntroductActivity.this, TeacherIntroductionEditActivity.class)
						.putExtra("introduction", mTexxtViewIntroduct.getText().toString()), 1001);
				break;
			case R.id.layout_tag:
			case R.id.btn_evaluation:

				// Joins the tags back with commas: ["a","b"] becomes "a,b", and a null array
				// becomes the empty string.
				StringBuffer b = new StringBuffer();
				if (evaluationTexts != null) {
					for (int i = 0; i < evaluationTexts.length; i++) {
						b.append(evaluationTexts[i]);
						if (i != evaluationTexts.length - 1) {
							b.append(",");
						}
					}
				}

				startActivityForResult(new Intent(TeacherIntroductActivity.this, TeacherEvaluationActivity.class)
						.putExtra("selfAssessment", b.toString()), 1002);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1002) {// 教师自评
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, result.putExtra("tag", data.getStringExtra("selfAssessment")));
				// The old tag views are removed first so the new set replaces them instead of
				// being appended after them.
				mLayoutEva.removeAllViews();
				evaluationTexts = data.getStringExtra("selfAssessment").split(",");

				// Builds the views the same way as setVaule, so both paths give tags the same
				// look.
				for (int i = 0; i < evaluationTexts.length; i++) {
					TextView textView = new TextView(TeacherIntroductActivity.this);
					textView.setGravity(Gravity.CENTER);

					textView.setText(evaluationTexts[i]);
					textView.setTextColor(getResources().getColor(R.color.orange));
					textView.setBackgroundResource(R.drawable.content_bg_stroke_orange);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					lp.setMargins(margin, margin, margin, margin);

					textView.setPadding(0, margin, 0, margin);

					textView.setLayoutParams(lp);
					mLayoutEva.addView(textView);

				}

			}

		} else if (requestCode == 1001) {// 个人简介
			if (resultCode == RESULT_OK) {
				// The edited text goes both into the shared result Intent and into the visible
				// TextView.
				setResult(RESULT_OK, result.putExtra("introduction", data.getStringExtra("introduction")));
				mTexxtViewIntroduct.setText(data.getStringExtra("introduction"));
			}

		}
	}

}
