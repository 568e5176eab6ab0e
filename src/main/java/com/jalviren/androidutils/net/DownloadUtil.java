/*
 * Downloads a URL over HttpURLConnection into a .tmp file beside the target path, then copies it
 * to the target. It reports start, progress, completion and failure to a DownloadListener through
 * UIHandler.post. One shared instance keeps the listener, save path and notification flags between
 * calls, so setShowNotification or setDownloadListener must run before downloadFile. When
 * setShowNotification asks for it, a built-in listener shows a progress notification throttled by
 * a repeating Handler message. On completion that listener opens the saved file as an APK install
 * intent.
 */
package com.jalviren.androidutils.net;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.R;
import com.jalviren.androidutils.UIHandler;
import com.jalviren.androidutils.exception.ExceptionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;

import org.apache.commons.httpclient.URI;

/** 
* 下载类
*/ 
@SuppressLint("HandlerLeak")
public class DownloadUtil {
	
	private final String TAG = "DOWNLOAD";
	
	/**
	 * Created lazily by getInstance and kept for the life of the process, together with the
	 * Context it was first given.
	 */
	public static DownloadUtil instance = null;
	
	private DownloadListener downloadListener;
	
	// 通知进度并在下载完成后安装的监听，setShowNotification 要求时装上
	private DownloadListener defaultDownloadListener;
	
	private Context context;
	
	private NotificationManager notificationManager;
	
	/**
	 * Fixed id, so each refreshNotification replaces the same notification and onComplete cancels
	 * it.
	 */
	private final int notificationID = 10;
	
	private Notification.Builder builder;
	
	/**
	 * Message code for the throttle tick; onStart sends the first one and the handler keeps
	 * rescheduling it.
	 */
	private final int SHOWPROGRESS = -1;
	
	/**
	 * Holds the path from the most recent downloadFile call; installDownloadedApk reads it after
	 * completion.
	 */
	private String mSavePath = "";
	
	private boolean notificationAllowClose;
	
	private boolean showNotification;
	
	private boolean setDownloadListener;
	
	/**
	 * Later calls ignore their context argument and return the instance built with the first one.
	 */
	public static DownloadUtil getInstance(Context context) {
		if(instance == null) {
			instance = new DownloadUtil(context);
		}
		return instance;
	}
	
	private DownloadUtil(Context context) {
		this.context = context;
		notificationManager = (NotificationManager)context.getSystemService(
                context.NOTIFICATION_SERVICE);
		defaultDownloadListener = new DownloadListener() {
			@Override
			public void onStart(String downloadUrl) {
				// The builder must exist before any refreshNotification call, so it is created
				// here ahead of starting the tick loop.
				initNotifyMsg();
				handler.sendEmptyMessage(SHOWPROGRESS);
			}
			@Override
			public void onProgress(int current, int total) {
				// Only passes when the handler tick has reopened the gate, so there is at most one
				// refresh per DEFAULT_RATE interval. The gate closes again even when notifications
				// are switched off.
				if(rateControlBoolean == true) {
					if(showNotification == true) {
						// For example, current 2560 of total 10240 gives 25.0; the "0" pattern
						// formats it as "25", which parses to 25.
						float pro = (float) current / total * 100;
						DecimalFormat df = new DecimalFormat("0");
						refreshNotification(Integer.parseInt(df.format(pro)));
					}
					rateControlBoolean = false;
				}
			}
			@Override
			public void onComplete(String downloadUrl, File saveFile) {
				// Removes the progress notification before launching the installer for mSavePath.
				notificationManager.cancel(notificationID);
				installDownloadedApk();
			}
			@Override
			public void onFail(String msg) {
			}
		};
	}
	
	/**
	 * ACTION_VIEW with the APK MIME type asks the system to install the file, started from the
	 * Context passed to getInstance.
	 */
	private void installDownloadedApk(){        
         Intent intent = new Intent(Intent.ACTION_VIEW);
         intent.setDataAndType(Uri.fromFile(new File(mSavePath)),
                 "application/vnd.android.package-archive");
         context.startActivity(intent);
 }
	
	public void setDownloadListener(DownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}
	
	/**
	 * When setDownloadListener is true, the default notifying listener replaces any custom
	 * listener set earlier. With showNotification false, that listener still runs the tick loop
	 * and the installer but never draws progress.
	 */
	public void setShowNotification(boolean showNotification, boolean notificationAllowClose, boolean setDownloadListener) {
		this.showNotification = showNotification;
		this.notificationAllowClose = notificationAllowClose;
		this.setDownloadListener = setDownloadListener;
		if(setDownloadListener)
			setDownloadListener(defaultDownloadListener);
	}
	
	/**
	 * Blocks the calling thread for the whole transfer. It returns true only after the copy to
	 * savePath succeeds; any exception is logged, posted to onFail, and returns false.
	 */
	public boolean downloadFile(String downloadUrl, String savePath, String cookie) {
		mSavePath = savePath;
		URI uri = null;
    	try {
			// Treats the text as unescaped UTF-8, so spaces and non-ASCII characters are
			// percent-encoded in escapedUrl. A bad URL returns false before any listener is
			// called.
			uri = new URI(downloadUrl,false,"UTF-8");
		} catch (Exception e) {
			LogCat.d(TAG, e);
			return false;
		}
    	String escapedUrl = uri.toString();
		// onStart is posted before the connection opens, so it fires even when the request then
		// fails.
		if(downloadListener != null)
			UIHandler.post(new Runnable() {
				@Override
				public void run() {
					downloadListener.onStart(downloadUrl);
				}
			});
        HttpURLConnection connection=null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {   
            LogCat.d(TAG, "downloadUrl="+escapedUrl);
            URL url=new URL(escapedUrl);
            connection=(HttpURLConnection)url.openConnection(); 
            // Asks for an uncompressed body so getContentLength matches the bytes actually read
            // for progress.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.setRequestProperty("Accept-Charset", "UTF-8");
            if(cookie != null)
            	connection.setRequestProperty("Cookie", cookie);
            is = connection.getInputStream();   
            File saveFile = new File(savePath);
            // Bytes go to savePath plus ".tmp" in the same folder, so savePath never holds a
            // partial download. Any old tmp file is deleted first and the parent folders are
            // created.
            File saveFileTmp = new File(saveFile.getParent(),saveFile.getName()+".tmp");
            saveFileTmp.delete();
            saveFileTmp.getParentFile().mkdirs();
            saveFileTmp.createNewFile();
            fos = new FileOutputStream(saveFileTmp);
            byte[] buffer = new byte[10240];
            int len;
        	int current = 0;
        	// getContentLength is -1 when the server sends no length; listeners get that value
        	// unchanged.
        	int total = connection.getContentLength();
        	
        	Message maxProMsg = new Message();
    		maxProMsg.what = 0;
    		DownloadInfo downloadInfo = new DownloadInfo();
    		downloadInfo.setTotal(total);
    		maxProMsg.obj = downloadInfo;
    		
            // Reads until read returns -1 at end of stream; each chunk adds to current and posts
            // onProgress.
            while ((len=is.read(buffer)) > 0) { 
            	fos.write(buffer, 0, len);
            	current += len;
            	Message msg = new Message();
            	msg.what = 1;
            	DownloadInfo downloadInfo2 = new DownloadInfo();
            	downloadInfo2.setCurrent(current);
            	downloadInfo2.setTotal(total);
            	msg.obj = downloadInfo2;
            	if(downloadListener != null)
            		downloadProgressingListener(current, total);
            	LogCat.d("ASDF", "-----ddddddddd----:");
            }
            File apkfile = new File(savePath);
           
			Message msg = new Message();
			msg.what = 2;
			msg.obj = apkfile;
            LogCat.d(TAG, "拷贝 "+saveFileTmp.getPath()+"  到  "+saveFile.getPath());
            // FileOutputStream writes are unbuffered, so every byte is already in the tmp file
            // even though fos is closed later.
            copy(saveFileTmp,saveFile);
            // The delete result is only logged; a tmp file that fails to delete stays on disk.
            if(saveFileTmp.delete()){
            	LogCat.d(TAG, "TMP已删除");
            }
            LogCat.d("ASDF", "-----SAVEFILE----:"+saveFile.getAbsolutePath());
            if(downloadListener != null)
            	UIHandler.post(new Runnable() {
					@Override
					public void run() {
						downloadListener.onComplete(downloadUrl, saveFile);
					}
            	});
            try {
            	fos.flush();
            	fos.close();
            } catch (Exception e) {
            	ExceptionUtil.showException(e);
            }
            // The finally block still runs after this return, closing the streams and
            // disconnecting.
            return true;
        } catch (MalformedURLException e) {
        	ExceptionUtil.showException(TAG, e);
        	if(downloadListener != null)
        		downloadFailListener(e.toString());
        } catch (IOException e) {
        	ExceptionUtil.showException(TAG, e);
        	if(downloadListener != null)
        		downloadFailListener(e.toString());
        } catch (Exception e) {
        	ExceptionUtil.showException(TAG, e);
        	if(downloadListener != null)
        		downloadFailListener(e.toString());
        } finally {
            // fos is assigned only after is, so checking is first still reaches fos whenever it
            // was opened.
            if (is != null) {
            	try {
            		if(fos != null)
            			fos.close();
            		is.close();
				} catch (IOException e) {
					ExceptionUtil.showException(e);
				}
            }
			if(connection != null)
				connection.disconnect();
        }
        return false;
	}
	
	/**
	 * Same download with no Cookie header.
	 */
	public boolean downloadFile(String downloadUrl, String savePath) {
		return downloadFile(downloadUrl, savePath, null);
	}
	
	 /**
	  * Overwrites target with the whole of source through FileChannel.transferTo from position 0.
	  * IOExceptions are printed and rethrown so downloadFile reports the failure, while errors
	  * during close are swallowed.
	  */
	 private static void copy(File source, File target) throws IOException {
	        FileInputStream in = null;
	        FileOutputStream out = null;
	        FileChannel inChannel = null;
	        FileChannel outChannel = null;
	        try {
	            in =  new FileInputStream(source);
	            out = new FileOutputStream(target);
	            inChannel = in.getChannel();
	            outChannel = out.getChannel();
	            inChannel.transferTo(0, inChannel.size(), outChannel);
	        } catch (IOException e) {
	            e.printStackTrace();
	            throw e;
	        } finally {
	        	try {
		        	if(in != null)
		        		in.close();
		            if(inChannel != null)
		                inChannel.close();
		            if(out != null) {
		            	out.flush();
		            	out.close();
		            }
		            if(outChannel != null)
		                outChannel.close();
	        	} catch (Exception e) {
	        		
	        	}
	        }
	  }
	 
	 /**
	  * Copies a file or a whole directory tree recursively. A missing source returns silently, and
	  * I/O errors are only printed, never reported to the caller.
	  */
	 public static void fileCopy(String sourcePath, String targetPath) {
			File source = new File(sourcePath);
			if(source.exists() == false)
				return ;
			File target = new File(targetPath);
			if(source.isFile()) {
				FileInputStream fis = null;
				FileOutputStream fos = null;
				try {
					fis = new FileInputStream(source);
					fos = new FileOutputStream(target);
					// The whole file is held in one array sized from its length, so each file must
					// fit in memory.
					byte[] bb = new byte[(int)source.length()];
					fis.read(bb);
					fos.write(bb);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if(fis != null)
							fis.close();
						if(fos != null)
							fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else if(source.isDirectory()) {
				// mkdir makes only one level, so the parent of the top target must already exist;
				// deeper levels are made as the recursion descends.
				if(target.exists() == false) {
					target.mkdir();
				}
				String[] tree = source.list();
				for (int i = 0; i < tree.length; i++) {
					fileCopy(sourcePath+"/"+tree[i], targetPath+"/"+tree[i]);
				}
			}
		}
	 
	 
	 /**
	  * Runs onFail on the UIHandler; callers check downloadListener for null before calling this.
	  */
	 private void downloadFailListener(final String msg) {
		 UIHandler.post(new Runnable() {
			 public void run() {
				 downloadListener.onFail(msg);
			 }
		 });
	 }
	 
	 /**
	  * Posts every chunk's progress; any throttling is left to the listener.
	  */
	 private void downloadProgressingListener(final int current, final int total) {
		 UIHandler.post(new Runnable() {
			 public void run() {
				 downloadListener.onProgress(current, total);
			 }
		 });
	 }
	 
		private void initNotifyMsg() { 
		     builder = new Notification.Builder(context);
		     builder.setTicker("正在准备下载..."); 
		}
		
		/**
		 * Rebuilds the notification and posts it under notificationID. Unless
		 * notificationAllowClose is set, setOngoing(true) stops the user from dismissing it. At
		 * 100 it shows the finished text instead of a percentage.
		 */
		private void refreshNotification(int progress) {
		    builder.setContentTitle(context.getString(R.string.update_app_name));
		    builder.setSmallIcon(R.drawable.icon);
		    builder.setProgress(100, progress, false);
		    if(notificationAllowClose) {
		    	builder.setOngoing(false);
		    } else {
		    	builder.setOngoing(true);
		    }
		    if(progress == 100) {
		    	builder.setContentInfo("下载完成");
			} else {
				builder.setContentInfo("已下载  "+progress+"%");
			}
		    notificationManager.notify(notificationID, builder.build());
		}
		
		/**
		 * Milliseconds between handler ticks, each of which allows one notification refresh.
		 */
		private int DEFAULT_RATE = 500;
		/**
		 * Gate shared with the default listener: the handler sets it, and onProgress clears it
		 * after one pass.
		 */
		private boolean rateControlBoolean = false;
		// 每隔 DEFAULT_RATE 毫秒允许刷新一次通知进度
		 @SuppressLint("HandlerLeak")
			Handler handler = new Handler() {
		    	// Each SHOWPROGRESS opens the gate and schedules the next one, so after onStart
		    	// the loop repeats every DEFAULT_RATE ms on the looper of the thread that built
		    	// the instance.
		    	public void handleMessage(android.os.Message msg) {
		    		super.handleMessage(msg);
		    		if(msg.what == SHOWPROGRESS) {
		    			rateControlBoolean = true;
		    		    sendEmptyMessageDelayed(SHOWPROGRESS, DEFAULT_RATE);
		    		}
		    	
		    	};
		};
}
