/*
 * Downloads a new app version from the "downloadUrl" extra of the first non-null start intent,
 * shows its progress in a notification, and opens the package installer on the saved file.
 * downloadRealTimeNotify builds the notification through initNotifyMsg, sets savePath and starts
 * the xUtils download. Its callback calls refreshNotification while loading and
 * installDownloadedApk on success, and calls stopSelf after either success or failure.
 */
package com.lordebex.act;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.UIHandler;
import com.jalviren.androidutils.ViewUtils.NotificationHelper;
import com.lordebex.android.R;
import com.lordebex.context.KancartApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.text.DecimalFormat;

public class DownloadNewVersionService extends Service{
	
	private HttpUtils hUtils = new HttpUtils();
	
	private String savePath = "";
	
	private String downloadUrl;
	
    // 定义NotificationManager  
    private NotificationManager notificationManager;  
    // 定义notification 
    private Notification notification;
  
    // 定义代表该通知的整型常量  
    private final int NOTIFICATION_ID = 99;  
  
    // 定义通知栏展现的内容信息  
    private RemoteViews remoteViews;
    
	/**
	 * Set once a download has been started, so any later start command that reaches this same
	 * service instance is ignored rather than starting a second download.
	 */
	private boolean downloadOnlyOnce = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		
		if(downloadOnlyOnce || intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		
		downloadUrl = intent.getStringExtra("downloadUrl");
		LogCat.d("a", "downloadUrl,service:"+downloadUrl);
		downloadRealTimeNotify();
		
		downloadOnlyOnce = true;
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * 下载通知栏最新消息
	 */
	private void  downloadRealTimeNotify(){  
        //取得NotificationManager引用  
        this.notificationManager =(NotificationManager)this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);  
        // 开始初始化notification
        initNotifyMsg();
        
        // The file name is the text after the URL's last slash, so a URL ending in /files/app.apk
        // is saved as <external storage>/Download/app.apk; when external storage is null, the
        // system root directory is used instead.
        if(Environment.getExternalStorageDirectory() != null) {
            savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/" + getNameFromUrl(this.downloadUrl);
        } else {
            savePath = Environment.getRootDirectory().getAbsolutePath() + "/Download/" + getNameFromUrl(this.downloadUrl);
        }
        
        // A pool of one thread makes requests from this HttpUtils run one at a time.
        hUtils.configRequestThreadPoolSize(1);
        hUtils.download(downloadUrl, 
        		savePath, 
        		new RequestCallBack<File>() {
							@Override
							public void onLoading(long total, long current, boolean isUploading) {
								// An unknown or zero total gives no usable ratio, so no progress
								// is shown.
								if(total <= 0) return;
								DecimalFormat df=new DecimalFormat("0");  
								// For example, current 512 and total 2048 give 25.0, which the "0"
								// pattern formats as "25" for refreshNotification.
								float f=Float.valueOf(current)/Float.valueOf(total)*100;
								String percent = df.format(f);
								refreshNotification(percent);
								LogCat.d("DOWNLOAD", current + "----------"+total);
							}
						
							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								// Removes the progress notification before the installer is opened
								// on the saved file.
								notificationManager.cancel(NOTIFICATION_ID);
								installDownloadedApk();
								LogCat.d("DOWNLOAD", "download success");
								stopSelf();
							}
						
							@Override
							public void onFailure(HttpException error, String msg) {
								LogCat.d("DOWNLOAD", "download fail " + msg);
								NotificationHelper.cancel(NOTIFICATION_ID);
								NotificationHelper.show(DownloadNewVersionService.this, 
										R.drawable.icon,
										"", 
										"下载失败...", 
										new Intent(),
										1001);
								// The failure notice has its own id, 1001, and UIHandler cancels
								// it 2000 ms later, while stopSelf runs at once.
								UIHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										NotificationHelper.cancel(1001);
									}
								}, 2000L);
								stopSelf();
							}
					});
	}
	
	private String getNameFromUrl(String url) {
    	// With no slash, lastIndexOf gives -1, so the whole string is returned.
    	int cutIndex = url.lastIndexOf("/") + 1;
    	return url.substring(cutIndex);
    }
	
	private void initNotifyMsg() { 
		NotificationHelper.show(DownloadNewVersionService.this, 
				R.drawable.icon,
				"开旺铺", 
				"正在准备下载....", 
				new Intent(),
				NOTIFICATION_ID);
	    // The progress notification is built by hand with the custom RemoteViews layout,
	    // separately from the preparing notice shown above; refreshNotification later posts it
	    // under the same NOTIFICATION_ID.
	    notification = new Notification();
        // 设置该notification的显示图标  
        notification.icon = R.drawable.icon;  
        remoteViews = new RemoteViews(getApplication().getPackageName(), R.layout.view_nf_remoteview);
  
        notification.contentView = remoteViews;  
        // 设置该通知展现的文字信息  
        notification.contentView.setTextViewText(R.id.textview2, getString(com.galsalia.android.R.string.app_name));  
          
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);    
        // 设置点击notification的时候该notification展开的执行操作  
        notification.contentIntent = pIntent;
	}  
	  
    /** 
     * 定义更新notification的事件 
     * @param percent 下载进度百分比 
     */  
    private void refreshNotification(String percent) {  
        // percent is the whole-number text from onLoading, parsed back to an int against a maximum
        // of 100; false keeps the bar determinate.
        notification.contentView.setProgressBar(R.id.progressbar1, 100, Integer.parseInt(percent), false);
        notification.contentView.setTextViewText(R.id.textview1, "已下载" + percent + "%");
        
        notificationManager.notify(NOTIFICATION_ID, notification);  
    }  
    
	// 下载完毕后安装新版本
	private void installDownloadedApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.fromFile(new File(savePath)),
				"application/vnd.android.package-archive");

		startActivity(i);
		
		// Set as soon as startActivity returns, whether or not the user finishes the install.
		KancartApplication.checkUpdated = true;
	}
}
