/*
 * Image entry with URL, title and description; both constructors leave title and description as
 * empty strings, not null.
 */
package com.bu54.net.vo;

public class BigPhotoViewVo {
	public String Url;
	public String Title;
	public String Desc;

	public BigPhotoViewVo(String url) {
		Url = url;
		Title = "";
		Desc = "";
	}

	/**
	 * Only the certification's annex is used, and it becomes the URL.
	 */
	public BigPhotoViewVo(TeachCertificationVO tcVo) {
		Url = tcVo.getAnnex();
		Title = "";
		Desc = "";
	}

	@Override
	public String toString() {
		// Keys and values are joined with = and values are inserted as they are, so new
		// BigPhotoViewVo("a.jpg") prints {"image"="a.jpg","title"="","desc"=""}.
		String str = "{\"image\"=\"" + Url + "\","
				+ "\"title\"=\"" + Title + "\"," 
				+ "\"desc\"=\"" + Desc + "\"}";

		return str;
	}
}
