package com.jalviren.androidutils;

/** 
* 内存信息监听
*/ 
public interface ShowMemoryListener {

	/**
	 * @param heapsize 当前已分配的堆大小(MB)
	 * @param total 应用可用的最大内存(MB)
	 */
	void onShow(double heapsize, double total);
}
