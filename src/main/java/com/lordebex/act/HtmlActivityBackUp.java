/*
 * Shows the web page named by the "url" intent extra in a WebView and connects that page to native
 * features: back and forward buttons, a slide-up menu (copy link, open in browser, share), image
 * picking with camera, gallery or crop followed by upload, and redirects for login, logout and
 * menu pages. The page calls native code through ShareCallback, registered as window.android.
 * Native code answers by running page functions through callJS, which always posts to the UI
 * thread. An upload starts when start_upload_callback stores imgType and allowUpload, passes
 * through the chooser overlay and then onActivityResult or ImageSelectListener, and ends in
 * uploadImage, whose LordeBexFileUploadListener sends progress back to the page. Per-page share
 * state (isAppShareJSCallback, userClickShare, hasDownloaded) is reset in onPageStarted and filled
 * by the app_share callbacks, and loadData relies on mWebView and homeBTN having been found by
 * initView.
 */
package com.lordebex.act;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalviren.androidutils.Animation.AnimationFactory;
import com.jalviren.androidutils.Application;
import com.jalviren.androidutils.DoubleUtil;
import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.IO.SharedPreferencesLoader;
import com.jalviren.androidutils.ImageRecycle;
import com.jalviren.androidutils.ImageUtil;
import com.jalviren.androidutils.IntentBuilder;
import com.jalviren.androidutils.SkipPageUtil;
import com.jalviren.androidutils.StringUtil;
import com.jalviren.androidutils.UIHandler;
import com.jalviren.androidutils.equipment.SDCardUtil;
import com.jalviren.androidutils.equipment.TelephoneUtil;
import com.jalviren.androidutils.exception.ExceptionUtil;
import com.jalviren.androidutils.net.DownloadUtil;
import com.jalviren.androidutils.net.FileUploadProgressListener;
import com.jalviren.androidutils.pool.ThreadPool;
import com.jalviren.androidutils.window.DialogHelper;
import com.jalviren.androidutils.window.ToastHelper;
import com.jalviren.models.ImageSelector.ImageSelectListener;
import com.jalviren.models.ImageSelector.ImageSelectType;
import com.jalviren.models.ImageSelector.ImageSelector;
import com.lordebex.IO.ContextProperties;
import com.lordebex.IO.SharedPreferencesUtil;
import com.lordebex.IO.Tags;
import com.lordebex.LordeBexUrlMatching;
import com.lordebex.Receiver.KancartReceiverManager;
import com.lordebex.act.commons.StartActivityHelper;
import com.lordebex.act.commons.TitleArgBuilder;
import com.lordebex.android.R;
import com.lordebex.api.ImageUploadAPI;
import com.lordebex.api.MenuAPI;
import com.lordebex.api.OrderAPI;
import com.lordebex.api.entity.OrderCount;
import com.lordebex.api.entity.ShareObj;
import com.lordebex.api.listener.APIJSONListener;
import com.lordebex.api.resp.MenuResp;
import com.lordebex.share.ShareUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HtmlActivityBackUp extends BaseActivity {
	
	/**
	 * Request codes that onActivityResult branches on: REQUEST_SELECT_IMAGE is sent by
	 * sysImageSelect and REQUEST_SELECT_IMAGE_CUT by toImageCut.
	 */
	private final int REQUEST_CAMERA 		= 1001;
	private final int REQUEST_SELECT_IMAGE 	= 1003;
	private final int REQUEST_SELECT_IMAGE_CUT = 1002;
	/**
	 * Exit animation code read from the "backAnimCode" extra in loadData, with ANIM_LEFT_TO_RIGHT
	 * as the default, and used every time this screen is left.
	 */
	private int backAnimCode = 0;
	
	private WebView 				mWebView;
	private WebSettings 			webSettings;
	private View 					loadingView;
	private DownloadUtil			downloadUtil;
	private View goBackBTN, goForwardBTN, refreshBTN, homeBTN;
	private View contextMenuBTN, contextMenuView, copyUrlView, openBrowserView, shareView, cancelView ;
	private View imageSelectorLayout;
	private LinearLayout imageSelectorDialogLayout, cameraLayout, imageLayout;
	/**
	 * File URI where the crop activity writes its PNG; onActivityResult sets it before each crop
	 * and reads it back when the crop result has no inline bitmap.
	 */
	private Uri uploadImgPath;
	private RelativeLayout uploadingLayout;
	private TextView uploadingTV;
	
	private RelativeLayout rela_loading;
	private ProgressBar progress;
	private LinearLayout progressLayout;
	private TextView strugglingLoadingTV;
	
	private String url;
	private String hiddenTitle;
	
	/**
	 * Last unread order count fetched by loadUnReadOrderCount.
	 */
	private int unreadOrderCount;
	
	/**
	 * Shows or hides the loading overlay and keeps alreadyLoading in step so that callers can skip
	 * a second show. startedTvDotting makes the dot animation start only once per visible period,
	 * so repeated show calls don't restart it, while a hide always stops it.
	 */
	public void loadingView(boolean show) {
		if(show) {
			if(!startedTvDotting) {
				tvLoadingUtil.start(strugglingLoadingTV, "拼命加载中", 4, 400);
				startedTvDotting = true;
			}
			alreadyLoading = true;
			loadingView.setVisibility(View.VISIBLE);
		} else {
			alreadyLoading = false;
			tvLoadingUtil.stop();
			startedTvDotting = false;
			loadingView.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html);
		// Used by app_share to download share thumbnails.
		downloadUtil = DownloadUtil.getInstance(context);
		loadData();
	}
	
    @Override
    protected void onStart() {
    	super.onStart();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	LogCat.d("TTTT", "HtmlActivity 进程id="+android.os.Process.myPid());
		// Makes the WebView visible 100 ms after each resume by posting the change instead of
		// setting it directly.
		UIHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mWebView.setVisibility(View.VISIBLE);
			}
		}, 100);
    	
    	Date date = new Date(System.currentTimeMillis());
    	// "hh" is the 12-hour field, so morning and evening times log the same way.
    	SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss.SSS");
		String time = sdf.format(date); //当前时间
		
		LogCat.d("TTTT","onresumetime="+time+" ");
    	
    }
    
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// Releases the bitmaps decoded for uploads; any of them may still be null if that path
    	// never ran during this screen's life.
    	ImageRecycle.recycle(selectedImgBitmap);
    	ImageRecycle.recycle(cameraImageBmp);
    	ImageRecycle.recycle(croppedBitmap);
    	
    	// Empties the cache folder that camera, crop and converted images were written to; a
    	// failure is ignored so that teardown goes on.
    	try {
    		SDCardUtil.delAllFile(ContextProperties.sdImageCachePath, false);
    	} catch (Exception e) {}
    	// webView的销毁操作要放在后面
    	try {
    		mWebView.removeAllViews();
    		mWebView. destroy();
    		Intent intent = new Intent();
    		intent.putExtra("ACTION_PRESTART_PROCESS", android.os.Process.myPid());
    		Application.getAppLevel();
		} catch (Exception e) {
			ExceptionUtil.showException(e);
		}
    }
    
	/**
	 * Back first cancels an upload in progress (the overlay is visible only between uploading()
	 * and its hide), then steps back through the WebView history, and leaves the screen with the
	 * exit animation only when there is no history left.
	 */
	@Override
	public void onBackPressed() {
		if(uploadingLayout.getVisibility() == View.VISIBLE) {
			uploadedNoAnim();
			imageUploadAPI.cancel();
			alertToast("取消操作。");
		} else if(mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
    		super.onBackPressed();
    		StartActivityHelper.activityAnim(this, backAnimCode);
    		finish();
		}
	}
	
	private ShareObj shareObj;

	private boolean startedTvDotting;
	
	/**
	 * Called from onPageFinished on order pages. Broadcasts the count as the int extra
	 * "UNREADORDER" of ACTION_ORDER_UNREAD, and on failure nothing is sent, so receivers keep the
	 * old count.
	 */
	private void loadUnReadOrderCount() {
		OrderAPI.getInstance(context).getUnReadOrderCount(new APIJSONListener<OrderCount>() {
			@Override
			public void onStart() {}
			@Override
			public void onFail(Exception e) {}
			@Override
			public void onComplete(OrderCount t) {
				// A count that is not a number makes parseInt throw before the broadcast is sent.
				unreadOrderCount = Integer.parseInt(t.getCount());
				Intent intent = new Intent();
				intent.putExtra("UNREADORDER", unreadOrderCount);
				KancartReceiverManager.sendBroadcast(context, KancartReceiverManager.Action.ACTION_ORDER_UNREAD, intent);
			}
		});
	}
	
	/**
	 * Asks the page for its share data by calling app_share('android') every 4 seconds on a pool
	 * thread, up to 11 times (i runs from 0 to 10, about 44 s in total). It stops early once
	 * app_share_callback has set isAppShareJSCallback, which happens when the page returns
	 * non-empty info. Fetching the data early lets app_share download the thumbnail before the
	 * user taps share.
	 */
	private void preloadShareJS() {
		LogCat.d(Tags.SHARE, "开始预加载分享: url="+currentUrl);
		ThreadPool.threadPool(new Runnable() {
			@Override
			public void run() {
				for(int i = 0; i <= 10; i++) {
					if(!isAppShareJSCallback) {
						try {
							callJS("app_share('android')");
							Thread.sleep(4000);
						} catch (Exception e) {}
					} else {
						break;
					}
				}
			}
		});
	}
	
	/**
	 * Opens the camera/gallery chooser overlay; runs on the UI thread because
	 * start_upload_callback posts it.
	 */
	private void selectImage(ValueCallback<Uri> uploadMsg) {
		LogCat.d(Tags.WEBVIEW,"上传监听成功");
		imageSelectViewVisible(true);
	}
	
	/**
	 * A tap on the overlay backdrop closes the chooser without choosing anything.
	 */
	public void imageSelectorLayoutOnClick () {
		imageSelectViewVisible(false);
		super.onActivityResult(0, 0, getIntent());
	}
	
	/**
	 * cameraOutputPath keeps the URI returned by openCamera, so that onActivityResult can fall
	 * back to it when the result carries no data URI.
	 */
	public void cameraLayoutOnClick () {
		mWebView.requestFocus();
		cameraOutputPath = imageSelector.openCamera(ContextProperties.sdImageCachePath);
		imageSelectViewVisible(false);
	}
	/**
	 * Picks the picker from the page's request. "logo" always uses the system gallery followed by
	 * a crop. Otherwise allowUpload above 1 allows that many images, exactly 1 selects a single
	 * image saved under the cache path, and 0 or less opens nothing but still closes the chooser.
	 * For example, start_upload_callback('x','9','3') leads to multiSelectImage(3).
	 */
	public void imageLayoutOnClick () {
		mWebView.requestFocus();
		LogCat.d(Tags.WEBVIEW,"imgType=" + imgType);
		if("logo".equals(imgType)) {
			sysImageSelect();
		} else if(allowUpload > 1) {
			imageSelector.multiSelectImage(allowUpload);
		} else if(allowUpload == 1) {
			imageSelector.singleSelectImage(true, ContextProperties.sdImageCachePath + System.currentTimeMillis() + ".png");
		}
		imageSelectViewVisible(false);
	}
	
	public void homeBTNOnClick () {
		super.onBackPressed();
		StartActivityHelper.activityAnim(this, backAnimCode);
		finish();
	}
	/**
	 * Each menu action first checks that the menu is visible and does nothing otherwise.
	 */
	public void copyUrlViewOnClick () {
		if(contextMenuView.getVisibility() == View.VISIBLE) {
			TelephoneUtil telHelper = new TelephoneUtil(context);
			telHelper.copy(mWebView.getUrl());
			alertToast("链接已复制");
		}
	}
	public void openBrowserViewOnClick () {
		if(contextMenuView.getVisibility() == View.VISIBLE) {
			String currentUrl = mWebView.getUrl();
			SkipPageUtil.openUrl(context, currentUrl);
		}
	}
	
	private String savePath = "";
	private boolean userClickShare = false;
	private boolean hasDownloaded = false;
	private boolean isAppShareJSCallback = false;
	
	private String currentUrl;
	
	/**
	 * Hides the menu and asks the page for its share data 200 ms later. userClickShare makes
	 * app_share open the share panel instead of only preloading the thumbnail.
	 */
	public void shareViewOnClick () {
		if(contextMenuView.getVisibility() == View.VISIBLE) {
			userClickShare = true;
			showContextMenu(false);
			UIHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:window.app_share('android')");
				}
			}, 200);
		}
	}
	public void cancelViewOnClick () {
		if(contextMenuView.getVisibility() == View.VISIBLE) {
			showContextMenu(false);
		}
	}
	public void contextMenuBTNOnClick () {
		LogCat.d("TTTT", "---------HTMLAC----pid"+android.os.Process.myPid());
		if(contextMenuView.getVisibility() == View.GONE) {
			showContextMenu(true);
		} else {
			showContextMenu(false);
		}
	}

	/**
	 * Shows or hides the menu container together with each of its items, so that no item stays
	 * tappable while the menu is gone.
	 */
	private void contextMenuViewVisible (boolean visible) {
		LogCat.d("contextMenuView", "contextMenuView "+visible);
		if(visible) {
			contextMenuView.setVisibility(View.VISIBLE);
			copyUrlView.setVisibility(View.VISIBLE);
			openBrowserView.setVisibility(View.VISIBLE);
			shareView.setVisibility(View.VISIBLE);
			cancelView.setVisibility(View.VISIBLE);
		} else {
			contextMenuView.setVisibility(View.GONE);
			copyUrlView.setVisibility(View.GONE);
			openBrowserView.setVisibility(View.GONE);
			shareView.setVisibility(View.GONE);
			cancelView.setVisibility(View.GONE);
		}
	}
	private void imageSelectViewVisible(boolean visible) {
		if(visible) {
			imageSelectorLayout.setVisibility(View.VISIBLE);
			imageSelectorLayout.setClickable(true);
			imageSelectorLayout.setEnabled(true);
			imageSelectorLayout.requestFocus();
		} else {
			imageSelectorLayout.setVisibility(View.GONE);
			imageSelectorLayout.setClickable(false);
			imageSelectorLayout.setEnabled(false);
			imageSelectorLayout.clearFocus();
		}
	}
	
	Animation contextMenuShowAnim = null, contextMenuHiddenAnim = null;;
	/**
	 * Builds both slide animations once, on the first call, since both are created whenever the
	 * show animation is null. Showing moves the menu from 1.5 times its own height below its place
	 * up to its place, and hiding does the reverse. Visibility changes at once, and the animation
	 * is cleared after its 300 ms so the fill-after transform doesn't stay on the view.
	 */
	private void showContextMenu (boolean show) {
		if(contextMenuShowAnim == null) {
			contextMenuHiddenAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, 
					Animation.RELATIVE_TO_SELF, 0,  
					Animation.RELATIVE_TO_SELF, 0, 
					Animation.RELATIVE_TO_SELF, 1.5f
			);	
			contextMenuShowAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, 
					Animation.RELATIVE_TO_SELF, 0,  
					Animation.RELATIVE_TO_SELF, 1.5f, 
					Animation.RELATIVE_TO_SELF, 0
			);
			contextMenuShowAnim.setFillAfter(true);
			contextMenuShowAnim.setDuration(300);
			
			contextMenuHiddenAnim.setFillAfter(true);
			contextMenuHiddenAnim.setDuration(300);
		}
		if(show) {
			contextMenuView.startAnimation(contextMenuShowAnim);
			contextMenuViewVisible(true);
		} else {
			contextMenuView.startAnimation(contextMenuHiddenAnim);
			contextMenuViewVisible(false);
		}
		UIHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				contextMenuView.clearAnimation();
			}
		}, 300);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void initView() {
		// Placeholder title until onPageFinished puts the page title in, together with the cancel
		// action.
		setTitle(TitleArgBuilder.getLeftBtnTitle("", R.color.none, "取消", null));
		
		loadingView = findViewById(R.id.add_loading_view);
		strugglingLoadingTV = (TextView) loadingView.findViewById(R.id.textview1);
		rela_loading = (RelativeLayout) loadingView.findViewById(R.id.addloading_rela);
		// The loading box is a square one third of the screen width, for example 360 px on a 1080
		// px screen.
		viewSizeHelper.setSize(rela_loading, screenWidth/3, screenWidth/3);
		
		homeBTN = findViewById(R.id.layout17);
		// 控制按钮
		goBackBTN = findViewById(R.id.layout6);
		goForwardBTN = findViewById(R.id.layout7);
		refreshBTN = findViewById(R.id.layout8);
		goBackBTN = findViewById(R.id.imageview1);
		goForwardBTN = findViewById(R.id.imageview2);
		refreshBTN = findViewById(R.id.imageview3);
		contextMenuBTN = findViewById(R.id.layout9);
		// Handlers are given as strings naming the public *OnClick methods below, so renaming one
		// of those methods means changing its string here too.
		setClick(homeBTN, "homeBTNOnClick");
		setClick(goForwardBTN, "goForwardBTNOnClick");
		setClick(goBackBTN, "goBackBTNOnClick");
		setClick(refreshBTN, "refreshBTNOnClick");
		setClick(contextMenuBTN, "contextMenuBTNOnClick");
		// 更多菜单
		contextMenuView = findViewById(R.id.layout11);
		copyUrlView = findViewById(R.id.layout13);
		openBrowserView = findViewById(R.id.layout14);
		shareView = findViewById(R.id.layout15);
		cancelView = findViewById(R.id.layout16);
		setClick(copyUrlView, "copyUrlViewOnClick");
		setClick(openBrowserView, "openBrowserViewOnClick");
		setClick(shareView, "shareViewOnClick");
		setClick(cancelView, "cancelViewOnClick");
		// 图片上传
		imageSelectorLayout = findViewById(R.id.layout2);
		setClick(imageSelectorLayout, "imageSelectorLayoutOnClick");
		imageSelectorDialogLayout = (LinearLayout) findViewById(R.id.layout1);
		// The chooser dialog is 80% of the screen width, for example 864 px on a 1080 px screen.
		viewSizeHelper.setWidth(imageSelectorDialogLayout, (int) ((screenWidth) * 0.8));
		
		cameraLayout = (LinearLayout) findViewById(R.id.layout3);
		imageLayout = (LinearLayout) findViewById(R.id.layout4);
		setClick(cameraLayout, "cameraLayoutOnClick");
		setClick(imageLayout, "imageLayoutOnClick");
		
		mWebView = (WebView) findViewById(R.id.webview);
		if(Application.getAppLevel() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		mWebView.setScrollbarFadingEnabled(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	    mWebView.setWebChromeClient(webChromeClient);
	    mWebView.setWebViewClient(webViewClient);
		webSettings = mWebView.getSettings();
		// JavaScript must be on for the android bridge and for callJS, which runs javascript:
		// URLs.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setAppCacheEnabled(false);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		addUserAgent(webSettings);
		
		// 添加js对象
		mWebView.addJavascriptInterface(new ShareCallback(), "android");
		
		
		// With an empty history both navigation buttons start disabled.
		changeControlBtnState();
		
		uploadingLayout = (RelativeLayout) findViewById(R.id.layout18);
		uploadingTV = (TextView) findViewById(R.id.textview2);
		// The upload overlay starts non-clickable; uploading() makes it clickable so that it takes
		// the touches that would otherwise reach the page behind it.
		uploadingLayout.setClickable(false);
		

		
	}
	
	
	/**
	 * Methods called by page JavaScript. The WebView calls them on a background thread, so every
	 * UI change is posted through UIHandler.
	 */
	private class ShareCallback {
		
		public ShareCallback() {
			LogCat.d(Tags.JS, "JavascriptInterface初始化");
		}
		
		@JavascriptInterface
		public void start_upload_callback(final String imgType, String maxSelectImg, String allowUpload) {
			HtmlActivityBackUp.this.imgType = imgType;
			try {
				HtmlActivityBackUp.this.maxSelectImg = Integer.parseInt(maxSelectImg);
				HtmlActivityBackUp.this.allowUpload = Integer.parseInt(allowUpload);
			} catch (Exception e) {
				HtmlActivityBackUp.this.maxSelectImg = 1;
				HtmlActivityBackUp.this.allowUpload = 0;
			}
			UIHandler.post(new Runnable() {
				@Override
				public void run() {
					selectImage(null);
				}
			});
		}
		
		@JavascriptInterface
		public void finish_loading() {
			UIHandler.post(new Runnable() {
				@Override
				public void run() {
					loadingView(false);
				}
			});
			preloadShareJS();
		}
		
		@JavascriptInterface 
		public void app_share_item_callback(String info) {
			LogCat.d(Tags.ITEM_SHARE, "info="+info);
			showOneKeyShare(info);
		}
		
		/**
		 * The JSON is parsed on the UI thread, and the result replaces the shared shareObj field.
		 */
		private void showOneKeyShare(final String info) {
			UIHandler.post(new Runnable() {
				@Override
				public void run() {
					Gson gson = new Gson();
					shareObj = gson.fromJson(info, ShareObj.class);
					new ShareUtil().showShare(HtmlActivityBackUp.this, true, null, shareObj, "", false);
				}
			});
		}

		@JavascriptInterface
		public void app_share_callback(final String info) {
			UIHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// 真实分享逻辑
					HtmlActivityBackUp.this.app_share(info);
					// 设置true将避免取消分享时多次预加载分享功能
					if(!StringUtil.isEmptyOrNull(info)) {
						isAppShareJSCallback = true;
					}
				}
			});
		}
	}

	
	/**
	 * Parses the page's share JSON. After a user tap it opens the share panel, passing savePath
	 * and hasDownloaded so that a thumbnail downloaded earlier is used. In the preload case it
	 * downloads the thumbnail on a pool thread to external storage, and only when storage is
	 * mounted; it records savePath and sets hasDownloaded on success. Because onPageStarted clears
	 * hasDownloaded, each page downloads its own thumbnail.
	 */
	private void app_share(String info) {
		LogCat.d(Tags.SHARE, "info="+info);
		Gson gson = new Gson();
		shareObj = gson.fromJson(info, ShareObj.class);
		if(userClickShare) {
			try {
				new ShareUtil().showShare(HtmlActivityBackUp.this, true, null, shareObj, savePath, hasDownloaded);
				userClickShare = false;
			} catch (Exception e) {
				ExceptionUtil.showException(e);
			}
		} else if(!hasDownloaded && shareObj != null) {
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// The file name comes from the current time in milliseconds, so each download gets
				// a new file.
				final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/kancart/images/"+System.currentTimeMillis()+".png";
				ThreadPool.threadPool(new Runnable() {
					@Override
					public void run() {
						long startTime = System.currentTimeMillis();
						LogCat.d(Tags.SHARE, "开始下载:"+shareObj.getThumbnail_pic_url());
						if(downloadUtil.downloadFile(shareObj.getThumbnail_pic_url(), path)) {
							savePath = path;
							hasDownloaded = true;
							LogCat.d(Tags.SHARE, "开始下载成功");
						} else {
							hasDownloaded = false;
							LogCat.d(Tags.SHARE, "开始下载失败");
						}
						LogCat.d(Tags.SHARE, "下载耗时:"+(System.currentTimeMillis()-startTime)+"  savePath="+path);
					}
				});
			} else {
				hasDownloaded = false;
			}
		}
	}
	
	/**
	 * Runs a script in the page by loading a javascript: URL. It is always posted to the UI
	 * thread, so pool threads and bridge callbacks can call it, and any error is dropped.
	 */
	private void callJS(final String jsMethod) {
		UIHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					LogCat.d(Tags.JS, "jsMethod="+jsMethod);
					mWebView.loadUrl("javascript:" + jsMethod);
				} catch (Exception e) {}
			}
		});
	}

	/**
	 * Used when a menu URL is reached while not logged in. onStart shows the loading overlay
	 * unless it is already shown, and on success the MenuResp is passed to MenuActivity in the
	 * intent under the simple name of its class.
	 */
	private APIJSONListener<MenuResp> menuAPIListener = new APIJSONListener<MenuResp>() {
		@Override
		public void onStart() {
			if(!alreadyLoading) {
				loadingView(true);
			}
		}
		@Override
		public void onFail(Exception e) {
			loadingView(false);
			alertDialog("登录失败");
		}
		
		@Override
		public void onComplete(MenuResp t) {
			loadingView(false);
			if(t != null) {
				LogCat.d(Tags.WEBVIEW, "读取菜单成功");
				Intent intent = (new IntentBuilder()).buildIntent(MenuResp.class.getSimpleName(), t).getIntent();
				toActivity(MenuActivity.class, intent);
			} 
		}
	}; 
	/**
	 * Makes cancelOnClick start MainActivity only once, even on a double tap.
	 */
	private boolean cancelled = false;
	
	@SuppressLint("NewApi")
	private WebViewClient webViewClient = new WebViewClient() {
		// Clears the per-page share state and then handles special URLs. A logout URL clears
		// cookies and login state and returns to MainActivity after 500 ms. A menu URL opens
		// MenuActivity at once when logged in, or fetches the menu first when not. A login URL
		// hands over to LoginActivity and closes this screen. Menu URLs don't show the loading
		// overlay.
		public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
			currentUrl = url;
			isAppShareJSCallback = false;
			
			if(!LordeBexUrlMatching.isMenuUrl(url) && !alreadyLoading) {
				loadingView(true);
			}
			userClickShare = false;
			hasDownloaded = false;
			LogCat.d(Tags.WEBVIEW,"加载网页" + url);
			
			String cookie = synCookies(context, url);
			// Only whether a cookie exists is logged; its value is masked.
			LogCat.d(Tags.WEBVIEW,"[cookie]:"+(StringUtil.isEmptyOrNull(cookie) ? "" : "***"));
			
			if(LordeBexUrlMatching.isLogoutUrl(url)) {
				clearCookies(context);
				UIHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = (new IntentBuilder()).buildIntent("showBtn", "1").getIntent();
						toActivity(MainActivity.class, intent);
						finish();
					}
				}, 500);
				SharedPreferencesLoader.getInstance(context).put("uname", "");
				SharedPreferencesUtil.setIsLogin(context, false);
			} else if(LordeBexUrlMatching.isMenuUrl(url)) {
				LogCat.d(Tags.WEBVIEW,"没有登录，加载菜单后进入，直接进入menu");
				if(isLogined()) {
					LogCat.d(Tags.WEBVIEW,"已经登录，直接进入menu");
					toActivity(MenuActivity.class, StartActivityHelper.ANIM_LEFT_TO_RIGHT);
				} else {
					MenuAPI.getInstance(context).getMenu(menuAPIListener);
				}
			} else if(LordeBexUrlMatching.isLoginUrl(url)) {
				LogCat.d(Tags.WEBVIEW,"监听到网页跳转到了登录页面");
				// 直接跳转到登陆页面
				toActivity(LoginActivity.class);
				finish();
			}

			changeControlBtnState();
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				// 站外链接交给系统打开，不在带android对象的WebView中打开
				if (url.startsWith("mailto:") || url.startsWith("tel:") || !LordeBexUrlMatching.isShopUrl(url)) {
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url)); 
					startActivity(intent);
				} else {
					view.loadUrl(url);
				}
			} catch (Exception e) {}
			return true;
		}
		
		boolean reloadedOnError;	// 找不到主机时只重新加载一次，免得断网时无限重载
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			if(errorCode == WebViewClient.ERROR_HOST_LOOKUP && !reloadedOnError) {
				reloadedOnError = true;
				loadingView(true);
				view.reload();
			}
		}
		
		@SuppressLint("NewApi")
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			LogCat.d(Tags.WEBVIEW,"加载网页" + url + "完成.\r\n\r\n");
			setTitle(TitleArgBuilder.getLeftBtnTitle(view.getTitle(), R.color.none, "取消", cancelOnClick));
			changeControlBtnState();
			loadingView(false);
			synCookies(context, url);
			
			if(LordeBexUrlMatching.isOrderUrl(url)) {
				loadUnReadOrderCount();
			}
			
		}

	};

	
	private boolean loadingFinish = false;
	
	private Animation anim = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	
	private Animation.AnimationListener refreshAnimListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			if(loadingFinish) {
				refreshBTN.clearAnimation();
			}
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {}
	};
	
	private WebChromeClient webChromeClient = new WebChromeClient() {
		// Updates back and forward state on every progress step, since the history can change
		// while a page loads.
		public void onProgressChanged(WebView view, int newProgress) {
			changeControlBtnState();
		}
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			DialogHelper.alert(context, "", message, "确认", new Handler(){
				@Override
				public void handleMessage(Message msg) {
					result.confirm();
				}
			});
			return true;
		}
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			DialogHelper.alert(context, "", message, "确认", new Handler(){
				@Override
				public void handleMessage(Message msg) {
					result.confirm();
				}
			}, true, "取消", new Handler(){
				@Override
				public void handleMessage(Message msg) {
					result.cancel();
				}
			});
			return true;
		}
	};
	
	private void playLoading(boolean play) {}
	
	/**
	 * Enables each navigation button only while the WebView history allows that step.
	 */
	public void changeControlBtnState() {
		if(mWebView.canGoBack()) {
			goBackBTN.setEnabled(true);
		} else {
			goBackBTN.setEnabled(false);
		}
		if(mWebView.canGoForward()) {
			goForwardBTN.setEnabled(true);
		} else {
			goForwardBTN.setEnabled(false);
		}

	}
	
	/**
	 * Upload request from the page, set by start_upload_callback; imgType is also sent back in
	 * every JS upload callback.
	 */
	private String imgType = "";
	private int maxSelectImg = 9;
	private int allowUpload = 0;
	
	
	public void goForwardBTNOnClick() {
		if(mWebView.canGoForward()) {
			mWebView.goForward();
		}
	};
	
	public void goBackBTNOnClick() {
		if(mWebView.canGoBack()) {
			mWebView.goBack();
		}
	};
	
	public void refreshBTNOnClick() {
		mWebView.reload();
	}
	
	
	public void loadData() {
		imageSelector = new ImageSelector(this);
		imageSelector.setImageSelectListener(imageSelectListener);
		
		SharedPreferencesLoader sharedPreferencesLoader = SharedPreferencesLoader.getInstance(context);
		sharedPreferencesLoader.getString("store_url","");
		loadingFinish = false;
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		// 补全地址
		if(!(url.startsWith("http") || url.startsWith("https://"))) {
			url="http://"+url;
		}
		hiddenTitle = intent.getStringExtra("hiddenTitle");
		backAnimCode = intent.getIntExtra("backAnimCode", StartActivityHelper.ANIM_LEFT_TO_RIGHT);
		
		if(!StringUtil.isEmptyOrNull(hiddenTitle)) {
			setTitle(TitleArgBuilder.getHiddenTitle());
			setClick(homeBTN, "homeBTNOnClick");
		} else {
			homeBTN.setOnClickListener(cancelOnClick);
		}
		
		synCookies(context, url);
		LogCat.d(Tags.WEBVIEW,"读取网页loadUrl=" + url);
		mWebView.loadUrl(url);
	}

	
	/**
	 * Returns to MainActivity with the "showBtn" extra and the exit animation, then closes this
	 * screen.
	 */
	private View.OnClickListener cancelOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(!cancelled) {
				cancelled = true;
				Intent intent = (new IntentBuilder()).buildIntent("showBtn", "1").getIntent();
				toActivity(MainActivity.class, intent, backAnimCode);
				finish();
			}
		}
	};
	private Uri cameraOutputPath;
    
 // ######################## 图片处理 #############################
	
    private ImageSelector imageSelector;
    private Bitmap selectedImgBitmap, cameraImageBmp, croppedBitmap;
    /**
     * Images chosen through ImageSelector, single or multiple, go straight to the list upload with
     * the current imgType.
     */
    public ImageSelectListener imageSelectListener = new ImageSelectListener() {
		
		@Override
		public void onSelect() {
			
		}
		
		@Override
		public void onSelected(ImageSelectType type, 
				ArrayList<String> imgPaths) {
			uploadImage(imgPaths, imgType);
		}
	};
    
    private BroadcastReceiver showloadingReceive = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	
	
    // 系统图库  
    public void sysImageSelect () {
    	// Opens a gallery chooser; the picked image comes back to onActivityResult as
    	// REQUEST_SELECT_IMAGE.
    	Intent intent = Intent.createChooser(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "Select Picture");
        startActivityForResult(intent, REQUEST_SELECT_IMAGE);
        imageSelectViewVisible(false);
    }
    
    
 // 图片剪切
 	private void toImageCut(Uri resultUri) {
 		int maxWidth = 1024;
 		Intent intentCut = new Intent("com.android.camera.action.CROP");
 		intentCut.setDataAndType(resultUri, "image/*");
 		intentCut.putExtra("crop", "true");

 		intentCut.putExtra("outputX", maxWidth);
 		intentCut.putExtra("outputY", maxWidth);

 		intentCut.putExtra("scaleUpIfNeeded", true);

 		// 输出区域为正方形
 		intentCut.putExtra("aspectX", 1);
 		intentCut.putExtra("aspectY", 1);

 		intentCut.putExtra("output", uploadImgPath);
 		intentCut.putExtra("outputFormat", "PNG");

 		startActivityForResult(intentCut, REQUEST_SELECT_IMAGE_CUT);
 	}
 	
 	/**
 	 * Counters for the overlay text. Each file's onStart shows uploadFileIndex and then increments
 	 * it, so three files show 1/3, 2/3 and 3/3; allComplete resets both counters to 1.
 	 */
 	private int uploadFiletotal = 1;
 	private int uploadFileIndex = 1;
 	
 	private ImageUploadAPI imageUploadAPI;
 	
 	/**
 	 * Uploads one file. The first argument is true when the "isLogin" preference is false, and the
 	 * listener uses the imgType field, not the imageType argument.
 	 */
 	private void uploadImage(File file, String imageType) {
 		uploadFiletotal = 1;
 		uploadFileIndex = 1;
 		boolean isLogin = SharedPreferencesLoader.getInstance(context).getBoolean("isLogin", false);
 		imageUploadAPI = ImageUploadAPI.getInstance(context);
 		imageUploadAPI.uploadSingleImage(!isLogin, imageType, file, new LordeBexFileUploadListener(HtmlActivityBackUp.this.imgType));
 	}
 	
 	/**
 	 * A null or empty list uploads nothing. Otherwise it tells the page that an upload is
 	 * starting, then uploads every file in list order and sets uploadFiletotal for the overlay
 	 * counter.
 	 */
 	private void uploadImage(ArrayList<String> fileList, String imageType) {
 		if(fileList == null || fileList.size() == 0) {
 			return;
 		}
 		
 		callJS("andorid_uploading_file('"+imageType+"')");
 		List<File> files = new ArrayList<File>();
 		for (int i = 1; i <= fileList.size(); i++) {
 			File willUpLoadFile = new File(fileList.get(i-1));
 			files.add(willUpLoadFile);
 		}
 		uploadFiletotal = fileList.size();
 		uploadFileIndex = 1;
 		boolean isLogin = SharedPreferencesLoader.getInstance(context).getBoolean("isLogin", false);
 		imageUploadAPI = ImageUploadAPI.getInstance(context);
 		imageUploadAPI.uploadMultiImage(!isLogin, imageType, files, new LordeBexFileUploadListener(HtmlActivityBackUp.this.imgType));
 	}
    
    /**
     * Animates the overlay only when it first appears, and later calls just update the
     * "current/total" text.
     */
    private void uploading (int totalImg, int currentImg) {
    	if(uploadingLayout.getVisibility() != View.VISIBLE) {
    		Animation animation = AnimationFactory.getInstance(context).animationShow;
    		animation.setFillAfter(true);
    		uploadingLayout.setVisibility(View.VISIBLE);
    		uploadingLayout.startAnimation(animation);
    	}
    	uploadingTV.setText("正在上传图片 " + currentImg + "/" + totalImg);
    	uploadingLayout.setClickable(true);
    }
    /**
     * Hides the overlay at once with no animation; used when back cancels an upload.
     */
    private void uploadedNoAnim() {
    	uploadingLayout.clearAnimation();
		uploadingLayout.setVisibility(View.GONE);
		uploadingLayout.setClickable(false);
    }
    
    /**
     * Plays the hide animation and sets the overlay to GONE after 300 ms, which matches the
     * animation length; it becomes non-clickable at once so the page gets touches again.
     */
    private void uploaded () {
    	if(uploadingLayout.getVisibility() == View.VISIBLE) {
    		Animation animation = AnimationFactory.getInstance(context).animationHid;
    		animation.setFillAfter(true);
    		uploadingLayout.startAnimation(animation);
    		UIHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					uploadingLayout.setVisibility(View.GONE);
				}
			}, 300);
    	}
    	uploadingLayout.setClickable(false);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if(requestCode == REQUEST_CAMERA) {
				// A new timestamped PNG path in the cache folder receives the crop output.
				uploadImgPath = Uri.fromFile(new File(ContextProperties.sdImageCachePath + System.currentTimeMillis() + ".png"));
				LogCat.d(Tags.WEBVIEW, "图片将要保存到:"+uploadImgPath.getPath());
				Uri resultUri = null;
				if(data != null && resultCode == RESULT_OK) {
					resultUri = (data == null || resultCode != RESULT_OK ? null : data.getData());
				}
				LogCat.d(Tags.WEBVIEW,"resultUri=" + resultUri);
				// When the result carries no URI, the path saved by cameraLayoutOnClick is used
				// instead.
				if(resultUri == null && cameraOutputPath != null) {
					resultUri = cameraOutputPath;
				}
				if(!SDCardUtil.existsSDCard() || mWebView.getUrl().startsWith("http://m.lordebex.com/l-zh-c/mobile_dashboard_item.php") ) {
					File cameraImage = new File(resultUri.getPath());
					ImageUtil imageUtil = new ImageUtil();
					cameraImageBmp = BitmapFactory.decodeFile(cameraImage.getPath());
					try {
						File uploadFile = imageUtil.bitmapToFile(ContextProperties.sdImageCachePath, cameraImageBmp, 100, 1024);
						LogCat.d(Tags.WEBVIEW, "直接上传图片 "+ cameraImage.getPath() +" "+cameraImage.exists()+"  imgType="+imgType);
						HtmlActivityBackUp.this.uploadImage(uploadFile, imgType);
					} catch (Exception e){
						
					}
					
				} else {
					toImageCut(resultUri);
				}
			} else if(requestCode == REQUEST_SELECT_IMAGE) {
				if (resultCode == RESULT_OK)  {  
					
					uploadImgPath = Uri.fromFile(new File(ContextProperties.sdImageCachePath + System.currentTimeMillis() + ".png"));
					LogCat.d(Tags.WEBVIEW, "图片将要保存到:"+uploadImgPath.getPath());
					Uri resultUri = null;
					if(data != null && resultCode == RESULT_OK) {
						resultUri = (data == null || resultCode != RESULT_OK ? null : data.getData());
					}
					LogCat.d(Tags.WEBVIEW,"resultUri=" + resultUri);
					if(resultUri == null && cameraOutputPath != null) {
						resultUri = cameraOutputPath;
					}
					if(!SDCardUtil.existsSDCard() || 
							mWebView.getUrl().startsWith("http://m.lordebex.com/l-zh-c/mobile_dashboard_item.php") ) {
						// The gallery URI is turned into a file path through MediaStore's DATA
						// column before the image is decoded.
						Uri selectedImageUri = data.getData();  
						String[] filePathColumn = {MediaStore.Images.Media.DATA};  
						Cursor cursor = getContentResolver().query(selectedImageUri,  
								filePathColumn, null, null, null);  
						String picturePath;
						try {
							cursor.moveToFirst();
							int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
							picturePath = cursor.getString(columnIndex);
						} finally {
							cursor.close();
						}
						
						ImageUtil imageUtil = new ImageUtil();
						BitmapFactory.Options opt = new BitmapFactory.Options();
						// A sample size of 1 decodes the image at full size.
						opt.inSampleSize = 1;
						File selectedImageFile = null;
						selectedImgBitmap = BitmapFactory.decodeFile(picturePath, opt);
							
							
						LogCat.d(Tags.WEBVIEW, "selectedImgBitmap=" + selectedImgBitmap);
						if(selectedImgBitmap == null) {
							ToastHelper.alert(context, "获取图片失败。");
						} else {
							try {
								selectedImageFile =  imageUtil.bitmapToFile(ContextProperties.sdImageCachePath, selectedImgBitmap, 100, 1024);
							} catch (Exception e) {}
							LogCat.d(Tags.WEBVIEW, "直接上传图片xx "+ selectedImageFile.getPath() +" "+selectedImageFile.exists()+"  imgType="+imgType);
							HtmlActivityBackUp.this.uploadImage(selectedImageFile, imgType);
						}
							
					} else {
						toImageCut(resultUri);
					}
				} 
				
			} else if (requestCode == REQUEST_SELECT_IMAGE_CUT && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
				// 图片裁切完后逻辑
				croppedBitmap = data.getExtras().getParcelable("data");
				if(croppedBitmap == null) {
					LogCat.d(Tags.WEBVIEW, "返回数据没有图片，从"+uploadImgPath.getPath()+"中取。");
					croppedBitmap = BitmapFactory.decodeFile(uploadImgPath.getPath());
					LogCat.d(Tags.WEBVIEW, "取得到的图片:"+croppedBitmap);
				} else {
					LogCat.d(Tags.WEBVIEW, "返回数据有图片");
				}
				if(croppedBitmap != null) {
					LogCat.d(Tags.WEBVIEW, "croppedBitmap = " + croppedBitmap.getWidth() + "   " + croppedBitmap.getHeight());
					ImageUtil imageUtil = new ImageUtil();
					// The cropped image is saved under getCachePath() at its own width.
					File saveFile = imageUtil.bitmapToFile(getCachePath(), croppedBitmap, 100, croppedBitmap.getWidth());
					LogCat.d(Tags.WEBVIEW, "保存图片到:" + saveFile.getPath() +"  "+saveFile.exists());
					HtmlActivityBackUp.this.uploadImage(saveFile, imgType);
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Sends upload events to page JavaScript using the imageType captured when the upload started,
	 * so a later change of imgType doesn't affect an upload in progress. The page gets
	 * andorid_uploading_file on every start, showAppUploadProgress with 0 to 100, and
	 * andorid_finish_upload_file with the image id, or with an empty id on failure or cancel.
	 */
	private class LordeBexFileUploadListener implements FileUploadProgressListener {
		
		private String imageType;
		
		public LordeBexFileUploadListener(String imageType) {
			this.imageType = imageType;
		}
		
		@Override
		public void onStart() {
			callJS("andorid_uploading_file('"+imageType+"')");
			// Post-increment shows the current file number and then moves on to the next one.
			uploading(uploadFiletotal, uploadFileIndex++);
		}
		
		@Override
		public void onFail(Exception e) {
			callJS("andorid_finish_upload_file('','"+imageType+"')");
		}
		
		@Override
		public void onComplete(String imgId) {
			callJS("showAppUploadProgress('"+imageType+"', '100')");
			callJS("andorid_finish_upload_file('"+imgId+"','"+imageType+"')");
		}
		
		@Override
		public void allComplete(int totalFile) {
			uploaded();
			uploadFiletotal = 1;
			uploadFileIndex = 1;
		}

		@Override
		public void transferred(long num, long totalSize) {
			LogCat.d(Tags.UPLOAD, "上传进度:" + num + "/" + totalSize +"   "+DoubleUtil.div(num, totalSize, 2)*100+"%");
			// The ratio from DoubleUtil.div is turned into a whole percentage and capped at 100
			// before it is sent to the page.
			int progressNum = (int) (DoubleUtil.div(num, totalSize, 2)*100);
			if(progressNum > 100) {
				progressNum = 100;
			}
			callJS("showAppUploadProgress('"+imageType+"', '"+progressNum+"')");
		}
		@Override
		public void onCancel() {
			callJS("andorid_finish_upload_file('','"+imageType+"')");
		}
	}
	
	/**
	 * Updates the overlay from a message whose bundle holds the "total" and "current" ints.
	 */
	private Handler uploadingHandler = new Handler () {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			int total = data.getInt("total");
			int current = data.getInt("current");
			uploading(total, current);
		}
	};
	
	private Handler uploadFinishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// String concatenation turns a null msg.obj into the text "null", which then goes to
			// the page as the image id, together with the current imgType.
			String result = msg.obj + "";
			callJS("andorid_finish_upload_file('"+result+"','"+imgType+"')");
		}
	};
	
}
