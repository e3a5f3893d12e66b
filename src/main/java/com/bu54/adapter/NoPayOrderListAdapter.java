/*
 * Lists a student's unpaid orders with course, type, teacher, place, dates and prices, and gives
 * each row a pay and a delete button. getView inflates a row once and stores a ViewHolder in its
 * tag. fillViewWithData reads that tag back and binds one order. Pay starts the payment channel
 * screen through the fragment, so the result returns to the fragment under FILED_FORM_RESULT.
 * Delete passes the row's position to the listener set through setOnOrderDeleteListener, which
 * carries out the removal itself.
 */
package com.bu54.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bu54.OrderPaySelectPayChannel;
import com.bu54.net.vo.NoPayOrderResponse;
import com.bu54.slidingmenu.StudentSubjectFragment;
import com.bu54.util.CourseUtil;
import com.shiquanshimei.R;

import java.util.ArrayList;

public class NoPayOrderListAdapter extends BaseAdapter {

	ArrayList<NoPayOrderResponse> data = new ArrayList<NoPayOrderResponse>();

	Context context;
	/**
	 * Request code paired with the payment screen. 0x1ef is 495.
	 */
	public static int FILED_FORM_RESULT = 0x1ef;
	private StudentSubjectFragment mFragment;

	public ArrayList<NoPayOrderResponse> getData() {
		return data;
	}

	public void setData(ArrayList<NoPayOrderResponse> data) {
		this.data = data;
	}

	public NoPayOrderListAdapter(Context context, StudentSubjectFragment fragment) {
		super();
		this.context = context;
		mFragment = fragment;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return null == data ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	private class ViewHolder {
		TextView textViewSubjectName;
		TextView textViewCousreType;
		TextView textViewTeacherName;
		TextView textViewAddressType;
		TextView textViewClassDate;
		TextView textViewTotalPrice;
		TextView textViewHourNum;
		TextView textViewPrice;
		Button buttonDelete;
		Button buttonPay;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHolder vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_student_nopayorder, null);
			vh.textViewSubjectName = (TextView) convertView
					.findViewById(R.id.textview_classname);
			vh.textViewCousreType = (TextView) convertView
					.findViewById(R.id.textview_course_type);
			vh.textViewTeacherName = (TextView) convertView
					.findViewById(R.id.textview_teacher_name);
			vh.textViewAddressType = (TextView) convertView
					.findViewById(R.id.textview_address_type);
			vh.textViewClassDate = (TextView) convertView
					.findViewById(R.id.textview_class_date);
			vh.textViewTotalPrice = (TextView) convertView
					.findViewById(R.id.textview_total_price);
			vh.textViewHourNum = (TextView) convertView
					.findViewById(R.id.textview_total_hours);
			vh.buttonPay = (Button) convertView
					.findViewById(R.id.buttton_pay);
			vh.buttonDelete = (Button) convertView
					.findViewById(R.id.button_delete_payorder);
			vh.textViewPrice = (TextView) convertView
					.findViewById(R.id.textview_price);
			convertView.setTag(vh);
		} else {
			// The holder is not used here, because fillViewWithData reads the tag itself.
			ViewHolder vh = (ViewHolder) convertView.getTag();
		}
		fillViewWithData(convertView, data.get(position), position);
		return convertView;
	}

	private void fillViewWithData(View convertView,
			final NoPayOrderResponse order, final int position) {
		final ViewHolder vh = (ViewHolder) convertView.getTag();
		vh.textViewSubjectName.setText(order.getCourse());
		String course_type = order.getCourse_type();
		// Digit-only types such as "2" are mapped to a name through CourseUtil. Any other value,
		// empty included, is shown as it is.
		if (!TextUtils.isEmpty(course_type)
				&& TextUtils.isDigitsOnly(course_type)) {
			vh.textViewCousreType.setText(CourseUtil
					.getCourseTypeName(new Integer(course_type)));
		} else {
			vh.textViewCousreType.setText(course_type);
		}
		vh.textViewTeacherName.setText(order.getTeacherName());
		vh.textViewAddressType.setText(CourseUtil.getFormatAddressTypeName(order
				.getStudy_type()));
		vh.textViewClassDate.setText(order.getStart_date() + " - "
				+ order.getEnd_date());
		// For example, amount 300, duration 2 and price 150 display as "300元", "2小时" and
		// "(150元/小时)".
		vh.textViewTotalPrice.setText(order.getOrderAmount() + "元");
		vh.textViewHourNum.setText(order.getDuration() + "小时");
		vh.textViewPrice.setText("(" + order.getPrice() + "元/小时)");
		// A new listener is made on each bind and captures this order, so a recycled button acts
		// on the order now shown in the row.
		vh.buttonPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						OrderPaySelectPayChannel.class);
				intent.putExtra("tadeNum", order.getOrderId());
				intent.putExtra("teacherId", order.getTeacherId());
				intent.putExtra("tradePrice", order.getOrderAmount());
				// Starting through the fragment means the fragment's onActivityResult receives the
				// result under this request code.
				mFragment.startActivityForResult(intent, FILED_FORM_RESULT);
			}
		});

		vh.buttonDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener set, a delete tap does nothing. The listener gets the adapter
				// position of the tapped row.
				if (onOrderDeleteListener != null) {
					onOrderDeleteListener.onOrderDelete(position);
				}
			}
		});
	}

	/**
	 * Null until setOnOrderDeleteListener is called.
	 */
	private StudentSubjectFragment.OnOrderDeleteListener onOrderDeleteListener;

	public StudentSubjectFragment.OnOrderDeleteListener getOnOrderDeleteListener() {
		return onOrderDeleteListener;
	}

	public void setOnOrderDeleteListener(
			StudentSubjectFragment.OnOrderDeleteListener onOrderDeleteListener) {
		this.onOrderDeleteListener = onOrderDeleteListener;
	}
}
