/*
 * Supplies TextOptionAdapter with each MetaSubject_type's subject name, read through
 * getSubjectname, as the row text.
 */
package com.bu54.adapter;

import android.content.Context;

import com.bu54.db.MetaSubject_type;

import java.util.List;

/** Subject rows of the home page filter. */
public class HomepageSubjectSearchAdapter extends TextOptionAdapter<MetaSubject_type> {

	public HomepageSubjectSearchAdapter(Context context, List<MetaSubject_type> list) {
		super(context, list);
	}

	@Override
	String getText(MetaSubject_type item) {
		return item.getSubjectname();
	}
}
