/*
 * Renders teacher search results and opens a teacher's detail screen when a row is clicked.
 * getView fills each row from a SearchResponse: the straight-line distance from the user's
 * location, a star rating from the average score, teaching years, a tag, and a grade-plus-subject
 * line whose grade name comes from a MetaDbManager lookup. setData replaces the list and location
 * without redrawing, whereas update swaps only the location and redraws. GetDistance is a static
 * great-circle formula on a sphere and returns metres.
 */
package com.bu54.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bu54.TeacherDeatailActivity;
import com.bu54.db.MetaDbManager;
import com.bu54.db.MetaGrade;
import com.bu54.net.vo.SearchResponse;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.LocationUtil;
import com.bu54.util.LogUtil;
import com.bu54.util.Util;
import com.shiquanshimei.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TeacherAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener {

    DecimalFormat df = new DecimalFormat("#0.0");
    List<SearchResponse> data = new ArrayList<SearchResponse>();
    /**
     * Kept as an Activity because onItemClick starts the detail screen from it.
     */
    Activity context;
    /**
     * Sphere radius in metres, which makes GetDistance return metres.
     */
    private static final double EARTH_RADIUS = 6378137.0;
    private LocationUtil.BuLocation ll;

    public TeacherAdapter(Activity context) {
        this.context = context;
    }

    public List<SearchResponse> getData() {
        return data;
    }

    public void update(LocationUtil.BuLocation ll) {
        this.ll = ll;
        notifyDataSetChanged();
    }

    /**
     * Unlike update, this does not call notifyDataSetChanged, so the caller has to trigger the
     * redraw.
     */
    public void setData(List<SearchResponse> data, LocationUtil.BuLocation ll) {
        this.ll = ll;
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
            convertView = LayoutInflater.from(
                    context).inflate(
                    R.layout.item_list_teacher, null);
            vh.imageViewHead = (ImageView) convertView
                    .findViewById(R.id.imageview_head);
            vh.textViewName = (TextView) convertView
                    .findViewById(R.id.text_name);
            vh.ratingBarStars = (RatingBar) convertView
                    .findViewById(R.id.ratingbar);
            vh.textViewDistance = (TextView) convertView
                    .findViewById(R.id.text_distance);
            vh.textViewSchoolAge = (TextView) convertView
                    .findViewById(R.id.text_teachage);
            vh.textViewPrice = (TextView) convertView
                    .findViewById(R.id.text_price);
            vh.textViewGrade = (TextView) convertView
                    .findViewById(R.id.text_grade);
            vh.textViewFamousTag = (TextView) convertView
                    .findViewById(R.id.text_tag);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        SearchResponse teacher = data.get(position);
        vh.textViewName.setText(teacher.getNickname());
        // Distance is hidden if the user location is missing or has a non-positive coordinate, or
        // if the teacher has no coordinates. The teacher's coordinate strings must parse as
        // doubles.
        if (null == ll || ll.getLatitude() <= 0
                || ll.getLongitude() <= 0 || null == teacher.getLat()
                || null == teacher.getLon()) {
            vh.textViewDistance.setVisibility(View.GONE);

        } else {
            vh.textViewDistance.setVisibility(View.VISIBLE);
            double distance = GetDistance(ll.getLongitude(),
                    ll.getLatitude(),
                    Double.parseDouble(teacher.getLon()),
                    Double.parseDouble(teacher.getLat()));
            // Metres are shown as kilometres to one decimal with a "<" prefix, so 1234 m gives
            // "<1.2km". Anything that formats to 0.0, such as 40 m, shows "<0.1km". A zero result,
            // which GetDistance also returns for non-positive coordinates, shows "0km".
            if (distance > 0) {
                vh.textViewDistance.setText("<"
                        + df.format(distance / 1000) + "km");
                if (Double.valueOf(df.format(distance / 1000)) < 0.1) {
                    vh.textViewDistance.setText("<0.1km");
                }
            } else {
                vh.textViewDistance.setText("0km");
            }
        }

        String strScore = teacher.getAvg_score();

        // Scores are halved onto the bar, so "8" shows 4 stars. An empty or zero score shows the
        // full 5 stars, and a non-numeric score makes parseFloat throw.
        if (!TextUtils.isEmpty(strScore)) {
            if (0 == Float.parseFloat(strScore)) {
                vh.ratingBarStars.setRating((float) 5.0);
            } else {
                vh.ratingBarStars.setRating(Float.parseFloat(strScore) / 2);
            }
        } else {
            vh.ratingBarStars.setRating((float) 5.0);
        }


        if (teacher.getTech_range_id() != null) {
            vh.textViewSchoolAge.setText(teacher.getTech_range_id() + "年");
        } else {
            vh.textViewSchoolAge.setText("");
        }

        vh.textViewFamousTag.setText(teacher.getFamous_tag());

        if (teacher.getPrice() != null) {
            vh.textViewPrice.setText("￥" + teacher.getPrice() + "起");
            vh.textViewPrice.setVisibility(View.GONE);
        } else {
            vh.textViewPrice.setVisibility(View.GONE);
        }


        String textInfo = "";
        // Only the first lookup result and the first two characters of its name are used. The
        // lookup therefore has to return at least one grade whose name has two or more characters.
        if (!TextUtils.isEmpty(teacher.getGrade())) {
            MetaDbManager dbManager = MetaDbManager.getInstance(context);
            List<?> metaGrades = dbManager.getGradesByIdText(teacher.getGrade());
            MetaGrade metaGrade = (MetaGrade) metaGrades.get(0);
            String gradeStr = metaGrade.getName();
            textInfo = gradeStr.substring(0, 2);
        }

        if (!TextUtils.isEmpty(teacher.getSubject())) {
            textInfo += Util.getTeacherSubjectString(teacher.getSubject());
        }

        if (!TextUtils.isEmpty(teacher.getNewLevel())) {
            textInfo += " (" + teacher.getNewLevel() + ")";
        }

        vh.textViewGrade.setText(textInfo);
        // The gender-based default is set first, so a recycled row never keeps the previous
        // teacher's picture when this teacher has no avatar.
        ImageUtil.setDefaultImage(vh.imageViewHead, teacher.getGender(), 2);
        if (teacher.getAvatar() != null)
            ImageLoader.getInstance(context).DisplayImage(true, teacher.getAvatar(), vh.imageViewHead);
        return convertView;
    }

    private class ViewHolder {
        ImageView imageViewHead;
        TextView textViewName;
        RatingBar ratingBarStars;
        TextView textViewDistance;
        TextView textViewSchoolAge;
        TextView textViewFamousTag;
        TextView textViewGrade;
        TextView textViewPrice;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 0 is ignored and every other position reads data at position - 1, so row 0 of
        // the clicked list is not a data row.
        if (position != 0) {
            Intent i = new Intent(context, TeacherDeatailActivity.class);
            i.putExtra("teacherId", data.get(position - 1).getUser_id());
            context.startActivity(i);
            LogUtil.d("onItemClick");
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        LogUtil.d("onItemLongClick");
        // Returning false leaves the long press unhandled.
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * 根据两点间经纬度坐标（double值），计算两点间距离，单位为米
     */
    public static double GetDistance(double lng1, double lat1, double lng2,
                                     double lat2) {
        // Any non-positive coordinate gives 0, which the caller shows as "0km". This means points
        // with a negative latitude or longitude also give 0.
        if (lng1 <= 0 || lat1 <= 0 || lng2 <= 0 || lat2 <= 0) {
            return 0;
        }
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        // Haversine: a and b are the latitude and longitude differences in radians, and s is the
        // central angle, which times the radius gives the arc length.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        s = Math.round(s * 10000) / 10000;
        return s;
    }
}
