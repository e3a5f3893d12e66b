package com.bu54.adapter;

import android.content.Context;

import com.bu54.net.vo.TeacherExperienceVO;

import java.util.List;

/** Teaching-result rows: like the experience rows, dated by the result's time. */
public class TeacherResultsListAdapter extends TeacherExperienceListAdapter {

	public TeacherResultsListAdapter(Context context, List<TeacherExperienceVO> list) {
		super(context, list);
	}

	@Override
	String getTimeText(TeacherExperienceVO vo) {
		return vo.getCreate_time() == null ? "" : vo.getCreate_time();
	}
}
