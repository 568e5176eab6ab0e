/*
 * Mutable holder of a download's total size and the amount received so far.
 */
package com.jalviren.androidutils.net;

/**
 * 下载进度信息
 */
public class DownloadInfo {

	private int total;// 总大小

	private int current;// 已下载

	public void setTotal(int total) {
		this.total = total;
	}

	public void setCurrent(int current) {
		this.current = current;
	}
}
