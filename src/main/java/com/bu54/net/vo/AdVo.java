package com.bu54.net.vo;

import java.io.Serializable;

public class AdVo implements Serializable {

	private static final long serialVersionUID = -5045561321324605055L;

	public String image;
	
	public String new_image;
	
	public String url;
	public int actionType; //动作类型： 1、找老师 2、查老师 3、同城直播 4、百科 5、浏览器H5
	
	public AdVo() {}
}
