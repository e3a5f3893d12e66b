/*
 * Returns one page of ratings: a list of SnRatingSVO entries alongside a total count.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.List;

public class SnRatingParamResponseSVO implements Serializable {

	private static final long serialVersionUID = -6981616690475352464L;

	/**
	 * Set on its own rather than from snRatingList's size, so the two can differ, for instance a
	 * full count beside one page of rows.
	 */
	private Integer total;

	private List<SnRatingSVO> snRatingList;

	public List<SnRatingSVO> getSnRatingList() {
		return snRatingList;
	}

	public void setSnRatingList(List<SnRatingSVO> snRatingList) {
		this.snRatingList = snRatingList;
	}

	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}
}
