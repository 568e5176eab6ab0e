/*
 * Upload callbacks: start, bytes transferred, cancel, failure, each file's response, and a final
 * count of all files.
 */
package com.jalviren.androidutils.net;

/** 
* java方式发送文件监听接口
*/ 

public interface FileUploadProgressListener {
	
	void onStart();
	
	void transferred(long transferredBytes, long totalBytes);
	
	void onCancel();
	
	void onFail(Exception e);
	
	void onComplete(String response);

	void allComplete(int totalFile);
	
}
