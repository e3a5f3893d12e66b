package com.bu54.adapter;

import android.content.Context;

import com.bu54.db.Order;

import java.util.List;

/** Sort order rows of the home page filter. */
public class HomepageOrderSearchAdapter extends TextOptionAdapter<Order> {

	public HomepageOrderSearchAdapter(Context context, List<Order> list) {
		super(context, list);
	}

	@Override
	String getText(Order item) {
		return item.getName();
	}
}
