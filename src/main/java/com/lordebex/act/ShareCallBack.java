/*
 * Bridges the web page's JavaScript to the hosting HtmlActivity: each @JavascriptInterface method
 * is called by page script on a WebView background thread, so any UI work is posted through
 * UIHandler. The activity holds the shared state: the parsed ShareObj, the user-clicked-share
 * flag, the downloaded flag and the flag for whether the page has answered the share request. When
 * the page calls finish_loading, preloadShareJS starts polling the page with app_share('android')
 * until the page answers through app_share_callback. app_share then either opens the share dialog
 * at once, if the user already asked to share, or fetches the thumbnail in the background so a
 * later share can use a local file.
 */
package com.lordebex.act;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.StringUtil;
import com.jalviren.androidutils.UIHandler;
import com.jalviren.androidutils.exception.ExceptionUtil;
import com.jalviren.androidutils.net.DownloadUtil;
import com.jalviren.androidutils.pool.ThreadPool;
import com.jalviren.androidutils.window.ToastHelper;
import com.lordebex.IO.Tags;
import com.lordebex.Receiver.KancartReceiverManager;
import com.lordebex.api.entity.ShareObj;
import com.lordebex.share.ShareUtil;

public class ShareCallBack {

	private Context context;
	private HtmlActivity html;
	
	/**
	 * Got once in the constructor and used by the background thumbnail download in app_share.
	 */
	private DownloadUtil downloadUtil;
	public ShareCallBack(Context context, HtmlActivity html) {
		this.context = context;
		this.html = html;
		downloadUtil = DownloadUtil.getInstance(html);
		LogCat.d(Tags.JS, "JavascriptInterface初始化");
	}
	
	
	@JavascriptInterface
	public void start_upload_callback(String imgType, String maxSelectImg, String allowUpload) {
		html.setImgType(imgType);
		try {
			// If either value fails to parse, both fall back together, so ("3", "x") ends with max
			// 1 and upload 0, not max 3.
			html.setMaxSelectImg(Integer.parseInt(maxSelectImg));
			html.setAllowUpload(Integer.parseInt(allowUpload));
		} catch (Exception e) {
			html.setMaxSelectImg(1);
			html.setAllowUpload(0);
		}
		
		// The picker opens on the UI thread only after the type and limits above are set, because
		// it may read them.
		UIHandler.post(new Runnable() {
			@Override
			public void run() {
				html.selectImage(null);
			}
		});
		
		
	}
	
	@SuppressLint("NewApi")
	@JavascriptInterface
	public void copy_words_callback(String wordsCopy) {
		ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);  
		// The text is trimmed before copying, so "  abc \n" is stored as "abc".
		clipboardManager.setText(wordsCopy.trim());
		ToastHelper.alert(context, "文字已复制到剪切板");
	}
	
	
	@JavascriptInterface 
	public void refresh(){
		LogCat.d("ref", "refresh user");
		// Sends the broadcast with no extra data.
		KancartReceiverManager.sendBroadcast(context, KancartReceiverManager.Action.ACTION_REFRESH_NEW_USER, null);  
	}
	
	@JavascriptInterface
	public void save_pics_callback(final String pictureUrl) {
		UIHandler.post(new Runnable() {
			@Override
			public void run() {
				// The substring starts at the last slash and keeps it, so ".../a/b.jpg" gives the
				// name "/b.jpg" followed by the suffix and ".png".
				html.PictureDownload(pictureUrl, pictureUrl.substring(pictureUrl.lastIndexOf("/"))+"旺铺图片.png");
			}
		});
	}


	@JavascriptInterface
	public void finish_loading() {
		// Logs the milliseconds since HtmlActivity.startTime.
		LogCat.d(Tags.TIME, "js通知页面载入完毕耗时" + (System.currentTimeMillis() - HtmlActivity.startTime));  
		UIHandler.post(new Runnable() {
			@Override
			public void run() {
				html.loadingView(false);
			}
		});
		// Share polling starts only once the page reports that it has loaded.
		preloadShareJS();
	}
	
	//用于商品
	@JavascriptInterface
	public void app_share_item_callback(final String info) {
		LogCat.d(Tags.ITEM_SHARE, "info=" + info);  
		showOneKeyShare(info);
	}
	
	//用于商品
	private void showOneKeyShare(final String info) {
		UIHandler.post(new Runnable() {
			@Override
			public void run() {
				Gson gson = new Gson();
				html.setShareObj(gson.fromJson(info, ShareObj.class));
				// Passes an empty save path and false for downloaded, so item shares never use a
				// thumbnail fetched by app_share.
				new ShareUtil().showShare(html, true, null, html.getShareObj(), "",false);
			}
		});
	}
	
	@JavascriptInterface
	public void app_share_callback(final String info) {
		UIHandler.post(new Runnable() {
			@Override
			public void run() {
				app_share(info);
				// Only a non-empty answer sets the flag that ends the polling in preloadShareJS;
				// null or empty info leaves the polling running.
				if (!StringUtil.isEmptyOrNull(info)) {
					html.setAppShareJSCallback(true);
				}
			}
		});
	}

	/**
	 * Stays empty until a background download succeeds. It is written on a pool thread and read
	 * when the user shares.
	 */
	private String savePath = "";
	private void app_share(String info) {
		
		LogCat.d(Tags.SHARE, "info=" + info);  
		Gson gson = new Gson();
		html.setShareObj(gson.fromJson(info, ShareObj.class));
		
		// When the user is waiting to share, the dialog opens with whatever path and downloaded
		// flag exist right now. The click flag is then cleared, so later callbacks only refresh
		// the share object.
		if (html.isUserClickShare()) {
			try {
				new ShareUtil().showShare(html, true, null, html.getShareObj(), savePath, html.isHasDownloaded());
				html.setUserClickShare(false);
			} catch (Exception e) {
				// Share failures are reported through ExceptionUtil and are not passed back to the
				// JavaScript caller.
				ExceptionUtil.showException(e);  
			}
		} else if (!html.isHasDownloaded() && html.getShareObj() != null) {
			// 判断SD卡是否已挂载  
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// A millisecond timestamp gives each download its own file name.
				final String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/kancart/images/"+System.currentTimeMillis()+".png";
				ThreadPool.threadPool(new Runnable() {
					@Override
					public void run() {
						long startTime = System.currentTimeMillis();
						LogCat.d(Tags.SHARE, "开始下载:" + html.getShareObj().getThumbnail_pic_url());  
						// On success the path is kept and the flag is set, so later callbacks skip
						// the download. On failure the flag stays false, so the next callback
						// tries again.
						if (downloadUtil.downloadFile(html.getShareObj().getThumbnail_pic_url(), path)) {
							savePath = path;
							html.setHasDownloaded(true);
							LogCat.d(Tags.SHARE, "开始下载成功");  
						} else {
							html.setHasDownloaded(false);
							LogCat.d(Tags.SHARE, "开始下载失败");  
						}
						LogCat.d(Tags.SHARE, "下载耗时:" + (System.currentTimeMillis() - startTime) + "  savePath=" + path);  
					}
				});
			} else {
				// With no mounted external storage there is nowhere to save the file, so the flag
				// is set to false.
				html.setHasDownloaded(false);
			}
			
		}
		
	}


	public void preloadShareJS() {
		LogCat.d(Tags.SHARE, "开始预加载分享: url=" + html.getCurrentUrl());  
		ThreadPool.threadPool(new Runnable() {
			@Override
			public void run() {
				// i runs from 0 to 10, so there are at most 11 calls, 4 seconds apart (about 44
				// seconds). The loop stops early once app_share_callback sets the flag. Any
				// exception, including an interrupted sleep, is swallowed and polling continues.
				for (int i = 0; i <= 10 && !html.isAppShareJSCallback(); i++) {
					try {
						html.callJS("app_share('android')");
						Thread.sleep(4000);
					} catch (Exception e) {
					}
				}
			}
		});
		
	}
	
}
