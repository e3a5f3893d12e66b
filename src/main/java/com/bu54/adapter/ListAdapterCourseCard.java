/*
 * Shows course-hour cards in a list, with a row layout that depends on whether the logged-in
 * account is a teacher or a student. Every row shows remaining and total hours, the card number,
 * an avatar and a background that marks used-up cards. A student sees remaining hours in red when
 * they run low, a share button, and an avatar that opens the teacher's detail screen. A teacher
 * sees grade plus subject, and the avatar opens a booking dialog only for cards flagged as booked.
 * Clicking an item opens the card detail screen through the fragment given to setmFragment, with
 * results returned to that fragment.
 */
package com.bu54.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.CourseCardDetailActivity;
import com.bu54.TeacherDeatailActivity;
import com.bu54.chat.activity.ChatActivity;
import com.bu54.db.MetaDbManager;
import com.bu54.net.vo.TeacherCardRecordVO;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.ShareDialogActivity;
import com.bu54.util.Util;
import com.bu54.view.CustomDialog;
import com.shiquanshimei.R;

import java.util.ArrayList;

public class ListAdapterCourseCard extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * Created once from the constructor's context and reused for rows and the booking dialog.
     */
    private LayoutInflater inflater;
    private Context context;
    /**
     * The caller's list is kept by reference, so changes the caller makes show up after
     * notifyDataSetChanged.
     */
    ArrayList<TeacherCardRecordVO> mCourseCardData;
    /**
     * Null until setmFragment is called; onItemClick starts the detail screen through it.
     */
    private Fragment mFragment;
    
    public ListAdapterCourseCard(Context context, ArrayList<TeacherCardRecordVO> data) {
        this.mCourseCardData = data;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Must be called before any item click, since onItemClick launches the detail screen from this
     * fragment.
     */
    public void setmFragment(Fragment mFragment) {
		this.mFragment = mFragment;
	}

	@Override
    public int getCount() {
        return mCourseCardData == null ? 0 : mCourseCardData.size();
    }

    @Override
    public Object getItem(int position) {
        return mCourseCardData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	Log.d("fbb", "getView position:"+position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_list_coursecard, null);
            holder.textviewTeacherName = (TextView) convertView
                    .findViewById(R.id.textview_teacher_name);
            holder.mLayoutCardInfo = convertView.findViewById(R.id.layout_course_card_info);
            holder.textviewEnableHours = (TextView) convertView
                    .findViewById(R.id.textview_enable_hours);
            // Saves the layout's own colors, so a recycled row that was turned red can be reset to
            // them.
            holder.enableHoursDefaultColors = holder.textviewEnableHours.getTextColors();
            holder.textviewTotalHours = (TextView) convertView
                    .findViewById(R.id.textview_total_hours);
            holder.textviewCardNum = (TextView) convertView
                    .findViewById(R.id.textview_card_id);
            holder.mTextViewShengyu = (TextView) convertView
            		.findViewById(R.id.textview_shengyu);
            holder.mLayoutCourseCardDetail = convertView
            		.findViewById(R.id.layout_course_card_detail);
            holder.mTextViewTag = (TextView) convertView.findViewById(R.id.textview_tag);
            holder.layShare= (LinearLayout) convertView.findViewById(R.id.lay_card_share);
            holder.mImageViewCourseUserUp = (ImageView) convertView
            		.findViewById(R.id.imageview_header);
            holder.textviewLevel = (TextView) convertView
                    .findViewById(R.id.textview_level);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TeacherCardRecordVO card = mCourseCardData.get(position);
        // Remaining hours on the card; used both for the background and for the low-hours warning.
        int enableHours = card.getSy_hours();
        // Cards with no remaining hours get the used-card background.
        if (enableHours > 0) {
			holder.mLayoutCourseCardDetail.setBackgroundResource(R.drawable.bg_course_card_detail);
		} else {
			holder.mLayoutCourseCardDetail.setBackgroundResource(R.drawable.bg_course_card_detail_used);
			
		}
        // 未完成预约标记
        holder.mTextViewTag.setVisibility(View.GONE);
        
        // Red applies only to students with hours left that are at most a quarter of the total or
        // at most 2. Example: total 20 and remaining 5 gives red, since 5 ≤ 5; remaining 6 stays
        // normal, since 6 > 5 and 6 > 2.
        if (!GlobalCache.getInstance().getAccount().isTeacher() && enableHours > 0
        		&& (enableHours <= 0.25*card.total_hours || enableHours <= 2)) {
        	holder.textviewEnableHours.setTextColor(Color.parseColor("#FF0000"));
		} else {
			// Resetting to the saved colors keeps a recycled row from staying red.
			holder.textviewEnableHours.setTextColor(holder.enableHoursDefaultColors);
		}
        holder.textviewEnableHours.setText(enableHours + "");
        holder.textviewTotalHours.setText(card.getTotal_hours() + " ");

        // 科目名称
		String subjectName = MetaDbManager.getInstance(context).getSubjectName(card.getSubject());

        // 若是学生端
        if (!GlobalCache.getInstance().getAccount().isTeacher()) {
        	// Students see the teacher's nickname with the subject in full-width parentheses and
        	// the card's level; teachers see the nickname and grade plus subject.
        	holder.textviewTeacherName.setText(card.getNickname() + "（" + subjectName + "）");
        	holder.textviewLevel.setText(card.getLevel());//学生端
		} else {
			holder.textviewTeacherName.setText(card.getNickname());
			holder.textviewLevel.setText(card.getGrade() + subjectName);//教师端
		}

        holder.textviewCardNum.setText("NO：" + card.getNumber_no());

        // The default image is set before the loader runs, so a recycled row does not briefly show
        // the previous avatar.
        holder.mImageViewCourseUserUp.setImageResource(R.drawable.xuesheng_default);
        // 头像
        ImageLoader.getInstance(context).DisplayImage(card.getAvatar(), holder.mImageViewCourseUserUp);

        // Both branches set new listeners on every bind, so a recycled row never acts on a
        // previous card.
        if (!GlobalCache.getInstance().getAccount().isTeacher()) {
        	holder.mImageViewCourseUserUp.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, TeacherDeatailActivity.class);
					intent.putExtra("teacherId", card.getTeacher_id());
					context.startActivity(intent);
				}
			});
        	holder.layShare.setVisibility(View.VISIBLE);
        	holder.layShare.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showCustomUI(card.getTeacher_id(), card.getNickname());
					
				}
			});
		} else {
			holder.mImageViewCourseUserUp.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog opens only when isyyorder equals "1", ignoring case; other values
					// make the avatar click do nothing.
					if ("1".equalsIgnoreCase(card.getIsyyorder())) {
						showStudentYuyueDialog(card, "消息");
					}
					
				}
			});
			// INVISIBLE hides the share button but keeps its space, so the teacher and student
			// layouts line up.
			holder.layShare.setVisibility(View.INVISIBLE);
		}
        return convertView;
    }

    /**
     * Fills the booking dialog from the card; empty nickname, time, address or phone fields keep
     * the layout's default text. The title is set but hidden.
     */
    private void showStudentYuyueDialog(final TeacherCardRecordVO yuyue, String title) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		View view = inflater.inflate(R.layout.layout_yuyue_card_detail, null);

		TextView textviewTitle = (TextView) view.findViewById(R.id.textview_title);
		TextView textviewUserName = (TextView) view.findViewById(R.id.textview_username);
		TextView textviewCourseTime = (TextView) view.findViewById(R.id.textview_course_time);
		TextView textviewCourseAddress = (TextView) view.findViewById(R.id.textview_address);
		TextView textviewPhone = (TextView) view.findViewById(R.id.textview_phone);
		TextView textviewHours = (TextView) view.findViewById(R.id.textview_hours);
		View buttonCancel = view.findViewById(R.id.button_cancel);
		View buttonPhone = view.findViewById(R.id.button_phone);
		View buttonMsg = view.findViewById(R.id.button_msg);
		
		textviewTitle.setText(title);
		textviewTitle.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(yuyue.getNickname())) {
			textviewUserName.setText(yuyue.getNickname());
		}
		
		if (!TextUtils.isEmpty(yuyue.getDoor_time())) {
			textviewCourseTime.setText(yuyue.getDoor_time());
		}
		
		if (!TextUtils.isEmpty(yuyue.getAddress())) {
			textviewCourseAddress.setText(yuyue.getAddress());
		}
		
		if (!TextUtils.isEmpty(yuyue.getPhone())) {
			textviewPhone.setText(yuyue.getPhone());
		}
		// Shows the card's total hours followed by the unit suffix.
		textviewHours.setText(yuyue.getTotal_hours() + "小时");
		
		builder.setContentView(view);
		// The dialog is created before the listeners are attached, so the cancel button's closure
		// can dismiss it.
		final CustomDialog dialog = builder.create();

		buttonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		buttonPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.call(context, yuyue.getPhone());
			}
		});
		buttonMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, ChatActivity.class);
    	        // The chat opens with the card's student id, nickname and avatar, and role 1.
    	        i.putExtra("userId", yuyue.getStudent_id());
    	        i.putExtra("nick_name", yuyue.getNickname());
    	        i.putExtra("avatar", yuyue.getAvatar());
    	        i.putExtra("role", 1);
    	        context.startActivity(i);
			}
		});
		dialog.show();
	}
    
    public class ViewHolder {
        TextView textviewTeacherName;
        View mLayoutCardInfo;
        TextView textviewLevel;
        // 可用课时
        TextView textviewEnableHours;
        /**
         * Original text colors of the remaining-hours view, captured when the row is inflated.
         */
        ColorStateList enableHoursDefaultColors;
        // 总课时
        TextView textviewTotalHours;
        // 卡号
        TextView textviewCardNum;
        public TextView mTextViewShengyu;
        // 课卡详情布局
        public View mLayoutCourseCardDetail;
        // 时间已过，请及时完成此预约标记
        public TextView mTextViewTag;
        CheckBox check_delete;
        ImageView mImageViewCourseUserUp;
        LinearLayout layShare;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d("fbb", "position:"+position);
		// The position is shifted by one, so list position 1 maps to card 0; this fits a list with
		// one leading header row.
		TeacherCardRecordVO card = mCourseCardData.get(position - 1);
		// Only cards with a teacher id open the detail screen; other clicks are ignored.
		if (card != null && !TextUtils.isEmpty(card.getTeacher_id())) {
			// Remaining hours here are total minus confirmed hours: total 10 and confirmed 4 give
			// 6.
			int enableHours = card.getTotal_hours() - card.getConfirmed_hours();
			Intent intent = new Intent(context, CourseCardDetailActivity.class);
			intent.putExtra("teacherCard", card);
			intent.putExtra("enableHours", enableHours);
			intent.putExtra("total_hours", card.total_hours);
			// The result comes back to the fragment's onActivityResult with request code 0.
			mFragment.startActivityForResult(intent, 0);
			
		}
	}
	/**
	 * Starts the share screen in mode 3. The content names the app and the teacher, and the
	 * redirect URL is the WAP base address followed by the teacher-detail path with the teacher
	 * id.
	 */
	private void showCustomUI(String teacherid,String teacherName) {
        Intent intents = new Intent();
        intents.setClass(context, ShareDialogActivity.class);
        final String appName = context.getResources().getString(R.string.app_name);
    	intents.putExtra("intent", 3);
    	intents.putExtra("content", appName+"的"+teacherName+"老师上课好赞！小伙伴们也可以来找她上课");
        intents.putExtra("redirectUrl",GlobalCache.getWAP_ADDRESS() + "do/teacher/detail/?teacher_id="+teacherid);
        context.startActivity(intents);
    }
}
