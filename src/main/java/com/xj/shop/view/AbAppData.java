/*
 * Process-wide static flags for debug output, monitoring state and log timing.
 */
package com.xj.shop.view;

public class AbAppData {
	/** Debug开关. */
	public static boolean DEBUG = false;

	/**
	 * 监控被开启
	 * */
	public static boolean mMonitorOpened = false;

	/** 日志记录开始时间（毫秒）.*/
	public static long startLogTimeInMillis = 0;

}
