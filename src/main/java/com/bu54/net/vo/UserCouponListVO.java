/*
 * Wraps an ArrayList of UserCouponVO with a num count. num is set-only and is not kept equal to
 * the list's size.
 */
package com.bu54.net.vo;

import java.util.ArrayList;

public class UserCouponListVO {

	private ArrayList<UserCouponVO> list;
	private int num;

	public ArrayList<UserCouponVO> getList() {
		return list;
	}

	public void setList(ArrayList<UserCouponVO> list) {
		this.list = list;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
