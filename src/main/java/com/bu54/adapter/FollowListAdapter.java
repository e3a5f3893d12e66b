/*
 * Binds teacher profiles to list rows and also acts as the list's item-click, long-click and
 * view-click listener. Each row shows the nickname, or the alias when the nickname is null, plus a
 * grade, subject and level line built from the local metadata database, a star rating, teaching
 * age, tag and avatar. When isFollow is set, each row shows a button whose tag holds the row
 * position. Clicking that button stores the position in unFollowPos and sends an unfollow request;
 * on success the matching teacher is removed from data and the list is redrawn. An item click
 * opens the teacher detail screen for that row's user id.
 */
package com.bu54.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.TeacherDeatailActivity;
import com.bu54.db.MetaDbManager;
import com.bu54.db.MetaGrade;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.net.vo.UserFollowVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.LogUtil;
import com.bu54.util.Util;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.List;

public class FollowListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener {
    /**
     * context
     */
    Activity context;
    /**
     * 数据源
     */
    List<TeacherProfileVO> data = new ArrayList<TeacherProfileVO>();

    // 是否显示关注
    private boolean isFollow;

    /**
     * With isFollow true, every row shows the unfollow button; with false, the button is hidden
     * and gets no listener.
     */
    public FollowListAdapter(Activity context, boolean isFollow) {
        this.context = context;
        this.isFollow = isFollow;
    }

    public List<TeacherProfileVO> getData() {
        return data;
    }

    /**
     * The reference is stored as given; getCount reports 0 for null, so no rows are bound.
     */
    public void setData(List<TeacherProfileVO> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_follows, null);
            vh.imageViewHead = (ImageView) convertView.findViewById(R.id.imageview_head);
            vh.textViewName = (TextView) convertView.findViewById(R.id.textview_username);
            vh.ratingBarStars = (RatingBar) convertView.findViewById(R.id.ratingbar_evaluation);
            vh.textViewDesc = (TextView) convertView.findViewById(R.id.textview_desc);
            vh.textViewFollow = (TextView) convertView.findViewById(R.id.textview_follow);
            vh.textViewSchoolAge = (TextView) convertView.findViewById(R.id.textview_shoolage);
            vh.textViewSubjectDesc = (TextView) convertView.findViewById(R.id.textview_subject_desc);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final TeacherProfileVO teacher = data.get(position);
        // The adapter itself is the button's listener. The position tag is refreshed on every
        // bind, so a recycled row never keeps an old position.
        if (isFollow) {
            vh.textViewFollow.setVisibility(View.VISIBLE);
            vh.textViewFollow.setOnClickListener(this);
            vh.textViewFollow.setTag(Integer.valueOf(position));
        } else {
            vh.textViewFollow.setVisibility(View.GONE);
        }
        // Only a null nickname falls back to the alias; an empty nickname is shown as empty.
        if (teacher.getNickname() == null)
            vh.textViewName.setText(teacher.getTeacher_alias());
        else
            vh.textViewName.setText(teacher.getNickname());

        //可授年级
        String textInfo = "";
        // The grade id text is looked up in the local metadata database, and only the first two
        // characters of the first match's name are kept. This needs at least one match and a name
        // at least two characters long.
        if (!TextUtils.isEmpty(teacher.getGrade())) {
        	MetaDbManager dbManager = MetaDbManager.getInstance(context);
        	List<?> list = dbManager.getGradesByIdText(teacher.getGrade());
        	textInfo = ((MetaGrade) list.get(0)).getName().substring(0, 2);
        }
        
        // The subject text is appended right after the grade prefix with no separator.
        if (!TextUtils.isEmpty(teacher.getSubject())) {
        	textInfo += Util.getTeacherSubjectString(teacher.getSubject());
        }

        // Example: grade prefix "AB", subject "X" and level "3" give "ABX (3)"; any empty part is
        // skipped.
        if (!TextUtils.isEmpty(teacher.getNewLevel())) {
			textInfo += (" (" + teacher.getNewLevel() + ")");
		}
        Log.d("leike", "textInfo==" + textInfo);
        vh.textViewSubjectDesc.setText(textInfo);
        // The score is halved onto a 5-star scale: "7" gives 3.5, while "0" gives 0 and is shown
        // as 5 stars, the same as a missing score. A non-numeric score makes parseFloat throw.
        if (teacher.getAvg_score() != null) {
            vh.ratingBarStars.setRating(Float.parseFloat(teacher.getAvg_score()) / 2 == 0 ? 5
                    : Float.parseFloat(teacher.getAvg_score()) / 2);
        } else {
            vh.ratingBarStars.setRating(5);
        }
        // The literal string "null" counts as absent, like a real null, and hides the teaching-age
        // view.
        if (teacher.getTech_range_id() != null && !"null".equals(teacher.getTech_range_id()) ) {
            vh.textViewSchoolAge.setVisibility(View.VISIBLE);
            vh.textViewSchoolAge.setText(Util.getTeacherAge(teacher
                    .getTech_range_id()));
        } else {
            vh.textViewSchoolAge.setVisibility(View.GONE);
        }
        vh.textViewDesc.setText(teacher.getFamous_tag());
        Log.d("leike", "Famous_tag==" + teacher.getFamous_tag());

        // The gender-based placeholder is set first, so a recycled row does not show the previous
        // teacher's avatar while the new one loads.
        ImageUtil.setDefaultImage(vh.imageViewHead,
                teacher.getGender(),
                2);
        if (teacher.getAvatar() != null) {
            ImageLoader.getInstance(context).DisplayImage(true,
                    teacher.getAvatar(), vh.imageViewHead);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView imageViewHead;
        TextView textViewName;
        TextView textViewDesc;
        RatingBar ratingBarStars;
        TextView textViewSchoolAge;
        TextView textViewSubjectDesc;
        TextView textViewFollow;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The list position indexes data directly, and the detail screen gets the teacher's user
        // id as "teacherId".
        Intent i = new Intent(context, TeacherDeatailActivity.class);
        i.putExtra("teacherId", data.get(position).getUser_id());
        context.startActivity(i);
        LogUtil.d("onItemClick");
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        LogUtil.d("onItemLongClick");
        // Returning false leaves the long click unconsumed, so the list's normal handling still
        // runs.
        return false;
    }

    @Override
    public void onClick(View v) {
        LogUtil.d("onClick");
        // Dispatch is by view id: the head image case opens the detail screen with no extras, and
        // the follow button case starts an unfollow.
        switch (v.getId()) {
            case R.id.imageview_head:
                context.startActivity(new Intent(context, TeacherDeatailActivity.class));
                break;
            case R.id.textview_follow:
                // The position comes from the tag set on the button in getView.
                unFollowPos = (Integer) v.getTag();
                unfollowTracher();
                break;
            default:
                break;
        }
    }

    /**
     * Holds the position of the last unfollow click.
     */
    private int unFollowPos;

    /**
     * Builds a UserFollowVO with the current account as creator and the row's teacher as target.
     * It wraps this in a ZJsonRequest with the token and device id and posts it to the unfollow
     * endpoint.
     */
    private void unfollowTracher() {
        UserFollowVO fr = new UserFollowVO();
        fr.setCreateUserId(
                GlobalCache.getInstance().getAccount().getUserId() + "");

        // The teacher object is captured now, so the success callback removes that object instead
        // of an index. This holds even if rows shift before the response arrives.
        final TeacherProfileVO teacher = data.get(unFollowPos);
        fr.setUserId(teacher.getUser_id());
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(fr);
        zJsonRequest.setObjId("UserFollowVO");
        zJsonRequest.setToken(GlobalCache.getInstance().getToken());
        zJsonRequest.setYid(GlobalCache.getInstance().getAccount().getDeviceId());
        HttpUtils_2.httpPost(context, "api/user/unfollowTeacher/", zJsonRequest,
                new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int status, Object object) {
                        Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
                        // remove(Object) drops the first element equal to the captured teacher,
                        // then the list is redrawn.
                        data.remove(teacher);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg) {
                        Toast.makeText(context, "取消失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private BaseRequestCallback unfollowTeacherCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int status, Object object) {
            Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();

            handData();
        }

        @Override
        public void onError(int statusCode, String errorMsg) {
            Toast.makeText(context, "取消失败", Toast.LENGTH_SHORT).show();
        }

        private void handData() {
            // remove(int) removes by index, so unFollowPos must still point at the intended row
            // when this runs.
            data.remove(unFollowPos);
            notifyDataSetChanged();
        }

    };
}
