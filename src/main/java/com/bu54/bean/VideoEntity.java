package com.bu54.bean;

/**
 * Public fields with no checks. Each starts at 0 or null until assigned.
 */
public class VideoEntity {
	public int ID;
	public String title;//  视频名称
	public int size;//视频大小
	public int duration;//视频时长
	public String filePath;//视频路径

}
