/*
 * Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils (xUtils 2 is served by no registry).
 * download(url, target, callBack) fetches the url over HttpURLConnection (so the JVM's proxy
 * properties apply) on a thread of its pool, writes the body into the target file and tells the
 * callBack on the main looper: onLoading(total, current, false) at most once a second and when
 * the body is read, then onSuccess with the file, or onFailure for an HTTP error status or an I/O error.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

	private static final long LOADING_RATE = 1000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int threadPoolSize = 3;
	private ExecutorService executor;

	public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
		this.threadPoolSize = threadPoolSize;
		return this;
	}

	/**
	 * Returns nothing, unlike xUtils 2, whose download returns an HttpHandler that can cancel the
	 * request, so a download started here always runs until it ends or fails.
	 */
	public void download(final String url, final String target, final RequestCallBack<File> callBack) {
		executor().execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					int status = conn.getResponseCode();
					if (status >= 300) {
						final String msg = status + " " + conn.getResponseMessage();
						mainHandler.post(new Runnable() {
							public void run() {
								callBack.onFailure(new HttpException(msg), msg);
							}
						});
						return;
					}
					final long total = conn.getContentLengthLong();
					final File file = new File(target);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					long current = 0;
					long lastLoading = System.currentTimeMillis();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buffer = new byte[8192];
						int read;
						while ((read = in.read(buffer)) != -1) {
							out.write(buffer, 0, read);
							current += read;
							if (System.currentTimeMillis() - lastLoading >= LOADING_RATE) {
								lastLoading = System.currentTimeMillis();
								loading(callBack, total, current);
							}
						}
					} finally {
						in.close();
						out.close();
					}
					loading(callBack, total, current);
					mainHandler.post(new Runnable() {
						public void run() {
							callBack.onSuccess(new ResponseInfo<File>(file));
						}
					});
				} catch (final IOException e) {
					mainHandler.post(new Runnable() {
						public void run() {
							callBack.onFailure(new HttpException(e), e.toString());
						}
					});
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private void loading(final RequestCallBack<File> callBack, final long total, final long current) {
		mainHandler.post(new Runnable() {
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private synchronized ExecutorService executor() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(threadPoolSize, new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "HttpUtils");
					thread.setDaemon(true);
					return thread;
				}
			});
		}
		return executor;
	}
}
