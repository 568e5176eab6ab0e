/*
 * Callbacks for one download: start with its URL, byte progress, completion with the saved file,
 * or a failure message.
 */
package com.jalviren.androidutils.net;

import java.io.File;

/**
 * 下载监听接口
 * 
 */
public interface DownloadListener {

    public void onStart(String downloadUrl);

    public void onProgress(int current, int total);

    public void onComplete(String downloadUrl, File saveFile);

    public void onFail(String msg);
};
