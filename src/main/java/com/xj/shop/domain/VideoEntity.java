package com.xj.shop.domain;

/**
 * Holds one video's id, title, file path, size and play duration; fields are public and have no
 * accessors.
 */
public class VideoEntity {

	/**
	 * 视频id
	 */
	public int ID;

	/**
	 * 视频名称
	 */
	public String title;

	/**
	 * 视频路径
	 */
	public String filePath;

	/**
	 * 视频大小
	 */
	public int size;

	/**
	 * 视频播放时长
	 */
	public int duration;

}
