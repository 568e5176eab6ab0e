package com.jalviren.androidutils.net;

/** 
* java方式发送文件监听接口
*/ 

public interface FileUploadProgressListener {
	
	void onStart();
	
	void transferred(long transferedBytes, long totalBytes);
	
	void onCancel();
	
	void onFail(Exception e);
	
	void onComplate(String returnContext);

	void allComplate(int responseCode);
	
}
