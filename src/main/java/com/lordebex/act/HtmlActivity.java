/*
 * Shows a shop page in a JavaScript-enabled WebView and connects it to native features. It
 * provides a bottom control bar (back, forward, refresh, home), a slide-in context menu (copy
 * link, open in browser, share, save image) and an image-picker overlay whose camera, gallery or
 * crop results are uploaded through ImageUploadAPI. The WebViewClient watches navigation:
 * onPageStarted sends logout, menu and login URLs to native activities and opens the save-image
 * menu for download_img URLs, while onPageFinished refreshes the title, button state and cookies.
 * Upload progress and results go back to the page through callJS. The upload counters
 * uploadFiletotal and uploadFileIndex are shared between the uploadImage overloads and the
 * progress listener.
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
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalviren.androidutils.Animation.AnimationFactory;
import com.jalviren.androidutils.Application;
import com.jalviren.androidutils.DoubleUtil;
import com.jalviren.androidutils.IO.CookieUtil;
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
import com.jalviren.androidutils.net.DownloadListener;
import com.jalviren.androidutils.net.DownloadUtil;
import com.jalviren.androidutils.net.FileUploadProgressListener;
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

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 包含WebView的页面
 */
public class HtmlActivity extends BaseActivity {

	private WebView mWebView; // WebView对象
	private WebSettings webSettings; // WebSettings
	/**
	 * Request codes matched in onActivityResult; sysImageSelect starts REQUEST_SELECT_IMAGE and
	 * toImageCut starts REQUEST_SELECT_IMAGE_CUT.
	 */
	private final int REQUEST_CAMERA = 1001; // 拍照
	private final int REQUEST_SELECT_IMAGE = 1003;// 打开系统图片
	private final int REQUEST_SELECT_IMAGE_CUT = 1002; // 普通选择图片
	private ImageSelector imageSelector;	// 图片选择组件
	/**
	 * URI returned by imageSelector.openCamera; onActivityResult falls back to it when the result
	 * intent carries no data URI.
	 */
	private Uri cameraOutputPath;	// 拍照时使用的图片
	private String url;	// 当前页面url
	/**
	 * Set in onPageStarted for every page that is not a download_img request.
	 */
	private String currentUrl;	// 当前浏览渌url
	private int backAnimCode = 0;	// 进入当前界面使用的动画编码
	private ShareObj shareObj; // 分享
	private String hiddenTitle;
	/**
	 * Set through setImgType; "logo" sends gallery picks through the system picker and crop flow,
	 * and the value is echoed back to the page in every upload JS call.
	 */
	private String imgType = "";
	private Bitmap selectedImgBitmap;	// 从系统相册中选择的照片bitmap
	/**
	 * Timestamped PNG in sdImageCachePath, created in onActivityResult before cropping; the crop
	 * intent writes to it and the crop result falls back to decoding it.
	 */
	private Uri uploadImgPath;	// 存了照片后的路径
	private Bitmap cameraImageBmp; // 拍照获取的照片Bitmap
	private Bitmap croppedBitmap;	// 切图后截得的图片
	private int maxSelectImg = 9;
	/**
	 * Limit passed to multiSelectImage; when it is 0 and imgType is not "logo", imageLayoutOnClick
	 * opens nothing and only closes the overlay.
	 */
	private int allowUpload = 0;
	/**
	 * userClickShare, hasDownloaded and isAppShareJSCallback are reset whenever a normal page
	 * starts loading.
	 */
	private boolean userClickShare = false; 
	private boolean hasDownloaded = false;
	private boolean isAppShareJSCallback = false;
	private int unreadOrderCount;
	private ImageUploadAPI imageUploadAPI;
	
	private View homeBTN;	// 子页面：返回首页
	private View goForwardBTN;	// 前进
	private View goBackBTN;		// 后退
	private View refreshBTN;	// 刷新
	private View contextMenuBTN;	// 上下文菜单

	private View contextMenuView;	// 上下文菜单
	private View copyUrlView;	// 复制链接
	private View openBrowserView;	// 浏览器打开
	private View shareView;	// 分享按钮
	private View cancelView; // 取消
	private View downloadView; // 下载二维码
	private TextView assistCodeDownloadPathTV; // 辅助竖排的文字
	private TextView codeDownloadPathTV;	// 二维码图片保存路径

	private View imageSelectorLayout; 	// 选择图片的页面
	private LinearLayout imageSelectorDialogLayout; 	// 选择图片的页面 对话框
	private LinearLayout cameraLayout; 	// 相机布局
	private LinearLayout imageLayout; 	// 相册布局

	private RelativeLayout rela_loading;// 加载
	private TextView strugglingLoadingTV;		// 加载中
	
	private View loadingView;

	private RelativeLayout uploadingLayout;	// 正在上传
	private TextView uploadingTV;	// 正在上传
	
	/**
	 * Both animations stay null until the first normal onPageStarted creates them.
	 */
	Animation contextMenuShowAnim = null;
	Animation contextMenuHiddenAnim = null;
	/**
	 * Image URL saved by PictureDownload and downloaded later by downloadViewOnClick.
	 */
	private String codeUrl;
	/**
	 * Absolute save path built by PictureDownload; it is left unchanged when no external storage
	 * is mounted.
	 */
	private String downloadTarget;
	/**
	 * Ensures tvLoadingUtil.start runs only once per show/hide cycle of the loading view.
	 */
	private boolean startedTvDotting;

	/** 选择完图片后触发 */
	public ImageSelectListener imageSelectListener = new ImageSelectListener() {
		@Override
		public void onSelect() {}
		// Forwards the picked paths to the multi-file uploadImage with the current imgType.
		public void onSelected(ImageSelectType type, ArrayList<String> imgPaths) {
			LogCat.d(Tags.IMAGESELECT, "imgPaths="+imgPaths);
			uploadImage(imgPaths, imgType);
		}
	};
	
	/**
	 * Shows the loading view unless it is already visible, and on success opens MenuActivity with
	 * the MenuResp as an intent extra keyed by its simple class name.
	 */
	private APIJSONListener<MenuResp> menuAPIListener = new APIJSONListener<MenuResp>() {
		public void onStart() {
			if (!alreadyLoading) {
				loadingView(true);
			}
		};
		public void onFail(Exception e) {
			loadingView(false);
			alertDialog("登录失败");
		};
		public void onComplete(MenuResp t) {
			loadingView(false);
			if(null != t) {
				LogCat.d(Tags.WEBVIEW, "读取菜单成功");
				Intent intent = new IntentBuilder().buildIntent(MenuResp.class.getSimpleName(), t).getIntent();
				toActivity(MenuActivity.class, intent);
			}
		};
	};
	
	/**
	 * Set on the first cancel tap so repeated taps cannot start MainActivity twice.
	 */
	private boolean cancelled = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html);
		// loadData uses mWebView and homeBTN, so those views must already be bound by initView at
		// this point.
		loadData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Written in onPageStarted and read in onPageFinished to log page load time.
	 */
	public static long startTime = 0;
	@Override
	protected void onResume() {
		super.onResume();
		LogCat.d("TTTT", "HtmlActivity 进程id="+android.os.Process.myPid());
		// Makes the WebView visible 100 ms after every resume.
		UIHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mWebView.setVisibility(View.VISIBLE);
			}
		}, 100);
		
		Date date=new Date(System.currentTimeMillis());    
		SimpleDateFormat sdf=new SimpleDateFormat("hh:mm:ss.SSS");    
		String time=sdf.format(date); 
		LogCat.d("TTTT", "onresumetime="+time+" ");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogCat.d("mi", "HtmlActivity 被销毁");
		// Releases the bitmaps kept from the camera, gallery and crop flows, then empties the
		// image cache directory and ignores any failure.
		ImageRecycle.recycle(selectedImgBitmap);
		ImageRecycle.recycle(cameraImageBmp);
		ImageRecycle.recycle(croppedBitmap);
		try{SDCardUtil.delAllFile(ContextProperties.sdImageCachePath, false);}catch(Exception e){}
		try{
			// Child views are removed before destroy() so the WebView is torn down empty.
			mWebView.removeAllViews();
			mWebView.destroy();
			
			Intent intent = new Intent();
			intent.putExtra("ACTION_PRESTART_PROCESS", android.os.Process.myPid());
			Application.getAppLevel();
			
		} catch(Exception e) {
			ExceptionUtil.showException(e);
		}
	}

	/**
	 * Does not download anything; it shows the download-only menu and computes the save path, and
	 * downloadViewOnClick does the transfer. For example, file name "a.png" gives "<DCIM absolute
	 * path>/a.png".
	 */
	public void PictureDownload(String pictureUrl,String pictureFileName){
		codeUrl = pictureUrl;
		contextMenuView.startAnimation(contextMenuShowAnim);
		downloadMenuVisible(true);
		File target = null;
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){// 判断是否存在SD卡设备
    		target = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    		// For the store QR-code URL the menu shows the DCIM path with helper text; for any
    		// other image it shows a plain save-to-album label.
    		if(pictureUrl.equals("http://m.storefront.example/l-zh-c/mobile_dashboard_store.php?download_img=download_img")){
    			assistCodeDownloadPathTV.setVisibility(View.VISIBLE);
    			codeDownloadPathTV.setText(target.getPath());
    		}else{
    			assistCodeDownloadPathTV.setVisibility(View.GONE);
        		codeDownloadPathTV.setText("保存到相册");
    		}
    	}else{
    		// Without mounted external storage the menu is hidden again and downloadTarget keeps
    		// its earlier value.
    		ToastHelper.alert(context, "抱歉，手机无SD卡，下载取消");
    		downloadMenuVisible(false);
    		return;
    	}
    	downloadTarget = (target.getAbsolutePath() + "/" + pictureFileName);
	}

	@Override
	public void onBackPressed() {
		// Order matters: an active upload is cancelled first, then WebView history is used, and
		// the activity finishes with its entry animation only when neither applies.
		if(uploadingLayout.getVisibility() == View.VISIBLE) {
			uploadedNoAnim();
			imageUploadAPI.cancel();
			alertToast("取消操作。");
		} else if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
			StartActivityHelper.activityAnim(this, backAnimCode);
			this.finish();
		}
	}

	private void loadUnReadOrderCount() {
		OrderAPI.getInstance(context).getUnReadOrderCount(new APIJSONListener<OrderCount>() {
			@Override public void onStart() {}
			@Override public void onFail(Exception e) {}
			@Override
			public void onComplete(OrderCount t) {
				// The count string must be numeric, because parseInt throws otherwise; the value
				// is broadcast as the UNREADORDER extra. Failures are ignored.
				unreadOrderCount = Integer.parseInt(t.getCount());
				Intent intent = new Intent();
				intent.putExtra("UNREADORDER", unreadOrderCount);
				KancartReceiverManager.sendBroadcast(context, KancartReceiverManager.Action.ACTION_ORDER_UNREAD, intent);
			}
		});
	}
	
	/** =========js 回调 start============= **/ 
	/** 选择图片 */
	public void selectImage(ValueCallback<Uri> uploadMsg) {
	    // Only opens the picker overlay; the picked image reaches the page through the upload
	    // listener and callJS.
	    LogCat.d(Tags.WEBVIEW, "上传监听成功");
	    imageSelectViewVisible(true);
	} 
	/** =========js 回调 end============= **/
	
	/** =========各种点击 start============= **/
	
	/** 选择照片布局 */
	public void imageSelectorLayoutOnClick(){
		// Tapping outside the dialog closes the overlay and passes an empty result (request 0,
		// result 0) to the base class.
		imageSelectViewVisible(false);
		super.onActivityResult(0, 0, getIntent());	// 以空结果调用父类的onActivityResult
	} 
	/** 相机布局 */
	public void cameraLayoutOnClick() {
		mWebView.requestFocus();
		boolean needCut = "logo".equals(imgType);
		LogCat.d("needcut", "needCut="+needCut);
		// The photo is written under sdImageCachePath; the returned URI is kept for the
		// REQUEST_CAMERA fallback.
		cameraOutputPath = imageSelector.openCamera(ContextProperties.sdImageCachePath, false);
		imageSelectViewVisible(false);
	}
	/** 图片布局 */
	public void imageLayoutOnClick(){
		mWebView.requestFocus();
		LogCat.d(Tags.WEBVIEW, "imgType="+imgType);
		// Example: imgType "logo" goes through the system picker with crop; allowUpload 3 opens
		// multi-select for up to 3 images; allowUpload 1 allows a single image.
		if("logo".equals(imgType)) {
			sysImageSelect();
		} else if (allowUpload > 1){
			imageSelector.multiSelectImage(allowUpload);
		} else if (allowUpload == 1) {
			imageSelector.multiSelectImage(1);
		}
		imageSelectViewVisible(false);
	}
	
	/** 返回首页 */
	public void homeBTNOnClick() {
		LogCat.d("a", "homeclickSharedPreferencesUtil.getIsLogin(context):"+SharedPreferencesUtil.getIsLogin(context));
		
		// The destination depends on the stored login flag: MenuActivity when logged in, otherwise
		// MainActivity.
		if(SharedPreferencesUtil.getIsLogin(context)) {
			toActivity(MenuActivity.class);
		} else {
			toActivity(MainActivity.class);
		}
		StartActivityHelper.activityAnim(this, backAnimCode);
		super.onBackPressed();
	}
	/** 复制链接 */
	public void copyUrlViewOnClick() {
		// Each menu action runs only while the menu is visible, so taps during the hidden state do
		// nothing.
		if(contextMenuView.getVisibility() == View.VISIBLE) {
			new TelephoneUtil(context).copy(mWebView.getUrl());
			alertToast("链接已复制");
		}
	}
	/** 浏览器打开 */
	public void openBrowserViewOnClick() {
		if(contextMenuView.getVisibility() == View.VISIBLE) {
			String currentUrl = mWebView.getUrl();
			SkipPageUtil.openUrl(context, currentUrl);
		}
	} 
	/** 分享 */
	public void shareViewOnClick() {
		if(contextMenuView.getVisibility() == View.VISIBLE) {
			userClickShare = true;
			showContextMenu(false);
			// The page's window.app_share is called with 'android' 200 ms after the menu starts
			// hiding.
			UIHandler.postDelayed(new Runnable() {
				public void run() {
					mWebView.loadUrl("javascript:window.app_share('android')");	
				}
			}, 200);
		}
	}
	/** 取消 */
	public void cancelViewOnClick() {
		if(contextMenuView.getVisibility() == View.VISIBLE) {
			showContextMenu(false);
		}
	}
	
	/** 下载 */
	public void downloadViewOnClick(){
		if(contextMenuView.getVisibility() == View.VISIBLE) {
			// Hides the menu and runs the transfer on threadPool. The listener is set on the
			// DownloadUtil singleton and cleared again, 1 s after success or at once on failure.
			// The cookie string is passed so the request carries the WebView session.
			contextMenuView.startAnimation(contextMenuHiddenAnim);
			downloadMenuVisible(false);
			threadPool (
				new Runnable() {
					@Override
					public void run() {
						DownloadUtil.getInstance(context).setDownloadListener(new DownloadListener() {
							@Override
							public void onStart(String url) {
								// Toast text depends on whether codeUrl is the QR-code image or an
								// ordinary picture.
								if(codeUrl.equals("http://m.storefront.example/l-zh-c/mobile_dashboard_store.php?download_img=download_img")){
									ToastHelper.alert(getApplicationContext(), "开始下载二维码图片");
								}
							}
							@Override
							public void onProgress(int current, int total) {}
							@Override
							public void onComplete(String url, File saveFile) {
								if(codeUrl.equals("http://m.storefront.example/l-zh-c/mobile_dashboard_store.php?download_img=download_img")){
									ToastHelper.alert(getApplicationContext(), "二维码图片已下载完成");
								}else{
									ToastHelper.alert(getApplicationContext(), "图片已保存到相册");
								}
								UIHandler.postDelayed(new Runnable() {
									public void run() {
										DownloadUtil.getInstance(context).setDownloadListener(null);
									}
								}, 1000);
							}
							@Override
							public void onFail(String exception) {
								if(codeUrl.equals("http://m.storefront.example/l-zh-c/mobile_dashboard_store.php?download_img=download_img")){
									ToastHelper.alert(getApplicationContext(), "二维码图片下载失败");
								}else{
									ToastHelper.alert(getApplicationContext(), "图片保存失败");
								}
								DownloadUtil.getInstance(context).setDownloadListener(null);
							}
						});
						DownloadUtil.getInstance(context).downloadFile(codeUrl, downloadTarget, new CookieUtil().getCookieStr(context));
					}
				}
			);	
			// Runs the hide animation again and schedules clearAnimation for the menu container.
			showContextMenu(false);
		}
	}
	
	/** 上下文菜单 */
	public void contextMenuBTNOnClick() {
		if(contextMenuView.getVisibility() == View.GONE) {
			showContextMenu(true);
		} else {
			showContextMenu(false);
		}
	}
	/**
	 * Normal menu layout: copy, browser, share and cancel are shown and download is hidden;
	 * downloadMenuVisible uses the same container with only download and cancel.
	 */
	private void contextMenuViewVisible(boolean visible) {
		if(visible) {
			contextMenuView.setVisibility(View.VISIBLE);
			copyUrlView.setVisibility(View.VISIBLE);
			openBrowserView.setVisibility(View.VISIBLE);
			downloadView.setVisibility(View.GONE);
			shareView.setVisibility(View.VISIBLE);
			cancelView.setVisibility(View.VISIBLE);
		} else {
			contextMenuView.setVisibility(View.GONE);
			downloadView.setVisibility(View.GONE);
			copyUrlView.setVisibility(View.GONE);
			openBrowserView.setVisibility(View.GONE);
			shareView.setVisibility(View.GONE);
			cancelView.setVisibility(View.GONE);
		}
	}
	/**
	 * Download-only layout used by PictureDownload; hiding it hides every menu item.
	 */
	private void downloadMenuVisible(boolean visible){
		if(visible) {
			contextMenuView.setVisibility(View.VISIBLE);
			downloadView.setVisibility(View.VISIBLE);
			cancelView.setVisibility(View.VISIBLE);
			copyUrlView.setVisibility(View.GONE);
			openBrowserView.setVisibility(View.GONE);
			shareView.setVisibility(View.GONE);
		} else {
			contextMenuView.setVisibility(View.GONE);
			downloadView.setVisibility(View.GONE);
			cancelView.setVisibility(View.GONE);
			copyUrlView.setVisibility(View.GONE);
			openBrowserView.setVisibility(View.GONE);
			shareView.setVisibility(View.GONE);
		}
		
	}
	/** 图片选择菜单 */
	private void imageSelectViewVisible(boolean visible) {
		// Clickable and enabled are toggled with visibility so the overlay catches taps only while
		// it is shown.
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
	/**
	 * The animation is cleared after 300 ms, the same as the animation duration, so the fill-after
	 * transform does not stay on the container.
	 */
	private void showContextMenu(boolean show) {
		if(show) {
			contextMenuView.startAnimation(contextMenuShowAnim);
			contextMenuViewVisible(true);
		} else {
			contextMenuView.startAnimation(contextMenuHiddenAnim);
			contextMenuViewVisible(false);
		}
		UIHandler.postDelayed(new Runnable() {
			public void run() {
				contextMenuView.clearAnimation();
			}
		}, 300);
	}

	/** =========各种点击 end============= **/
	




	/** =========初始化动作 start============= **/
	
	@Override
	@SuppressLint("NewApi") 
	public void initView() {
		// Replaced in onPageFinished with the page title and a cancel listener.
		setTitle(TitleArgBuilder.getLeftBtnTitle("", R.color.none, "取消", null));
		
		loadingView = this.findViewById(R.id.add_loading_view);
		strugglingLoadingTV = (TextView) loadingView.findViewById(R.id.textview1);
		rela_loading = (RelativeLayout) loadingView.findViewById(R.id.addloading_rela);
		// The loading box is square, one third of the screen width; for example 1080 px gives 360
		// px.
		viewSizeHelper.setSize(rela_loading, screenWidth/3, screenWidth/3);
		
		homeBTN = this.findViewById(R.id.layout17);
		goBackBTN = this.findViewById(R.id.layout6);
		goForwardBTN = this.findViewById(R.id.layout7);
		refreshBTN = this.findViewById(R.id.layout8);
		 // These later assignments win, so click handlers and enabled state for back, forward and
		 // refresh go to imageview1..3.
		 goBackBTN= findViewById(R.id.imageview1);
		 goForwardBTN= findViewById(R.id.imageview2);
		 refreshBTN= findViewById(R.id.imageview3);
		contextMenuBTN = this.findViewById(R.id.layout9);
		setClick(homeBTN, "homeBTNOnClick");
		setClick(goForwardBTN, "goForwardBTNOnClick");
		setClick(goBackBTN, "goBackBTNOnClick");
		setClick(refreshBTN, "refreshBTNOnClick");
		setClick(contextMenuBTN, "contextMenuBTNOnClick");
		
		contextMenuView = this.findViewById(R.id.layout11);
		copyUrlView = this.findViewById(R.id.layout13);
		openBrowserView = this.findViewById(R.id.layout14);
		shareView = this.findViewById(R.id.layout15);
		cancelView = this.findViewById(R.id.layout16);
		downloadView = this.findViewById(R.id.layout19);
		assistCodeDownloadPathTV = (TextView)findViewById(R.id.textview7);
		codeDownloadPathTV = (TextView) findViewById(R.id.textview8);
		setClick(copyUrlView, "copyUrlViewOnClick");
		setClick(openBrowserView, "openBrowserViewOnClick");
		setClick(shareView, "shareViewOnClick");
		setClick(cancelView, "cancelViewOnClick");
		setClick(downloadView, "downloadViewOnClick");
		
		imageSelectorLayout = this.findViewById(R.id.layout2);
		setClick(imageSelectorLayout, "imageSelectorLayoutOnClick");
		
		imageSelectorDialogLayout = (LinearLayout) this.findViewById(R.id.layout1);
		// The picker dialog width is 80% of the screen; for example 1080 px gives 864 px.
		viewSizeHelper.setWidth(imageSelectorDialogLayout, (int)(screenWidth*0.8));
		
		cameraLayout = (LinearLayout) this.findViewById(R.id.layout3);
		imageLayout = (LinearLayout) this.findViewById(R.id.layout4);
		setClick(cameraLayout, "cameraLayoutOnClick");
		setClick(imageLayout, "imageLayoutOnClick");
		
		mWebView = (WebView) findViewById(R.id.webview);
		LogCat.d("TTTTTT", "mWebView="+mWebView);
		if(Application.getAppLevel() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Software rendering is used on API 14 and newer.
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		mWebView.setScrollbarFadingEnabled(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setWebChromeClient(webChromeClient);
		mWebView.setWebViewClient(webViewClient);
		webSettings = mWebView.getSettings();
		
		webSettings.setJavaScriptEnabled(true); 				// 允许JS执行 
		webSettings.setSupportZoom(false);					// 不允许缩放
		webSettings.setBuiltInZoomControls(false);		// 不允许缩放
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);  	// 默认缓存方式
		
		addUserAgent(webSettings);	// 标识客户端
		
		// Page scripts can reach ShareCallBack as window.android; for this reason
		// shouldOverrideUrlLoading opens non-shop URLs outside this WebView.
		mWebView.addJavascriptInterface(new ShareCallBack(context, this), "android");
		
		changeControlBtnState();
		
		uploadingLayout = (RelativeLayout) findViewById(R.id.layout18);
		uploadingTV = (TextView) findViewById(R.id.textview2);
		
		uploadingLayout.setClickable(false);
	}
	
	/** =========初始化动作 end============= **/

	
	/**
	 * 执行JS方法
	 * @param jsMethod
	 */
	public void callJS(final String jsMethod) {
		// Posts to the UI handler so it can be called from any thread; for example jsMethod
		// "f('a')" loads "javascript:f('a')". Exceptions are swallowed.
		UIHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					LogCat.d(Tags.JS, "jsMethod="+jsMethod);
					mWebView.loadUrl("javascript:" + jsMethod);
				}catch(Exception e) {
				}
			}
		});
	}

	public void changeControlBtnState() {
		// Mirrors WebView history into the enabled state; called on page start, page finish and
		// every progress change.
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
	
	public void goForwardBTNOnClick() {
		if(mWebView.canGoForward()) {
			mWebView.goForward();
		}
	}

	public void goBackBTNOnClick() {
		if(mWebView.canGoBack()) {
			mWebView.goBack();
		}
	}

	public void refreshBTNOnClick() {
		mWebView.reload();
	}

	/**
	 * Requires a non-null "url" extra; startsWith on a null value would throw.
	 */
	public void loadData() {
		imageSelector = new ImageSelector(this);
		imageSelector.setImageSelectListener(imageSelectListener);
		SharedPreferencesLoader.getInstance(context).getString("store_url","");
		
		loadingFinish = false;

		Intent intent = this.getIntent();
		url = intent.getStringExtra("url");
		if(!url.startsWith("http") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		
		hiddenTitle = intent.getStringExtra("hiddenTitle");
		backAnimCode = intent.getIntExtra("backAnimCode", StartActivityHelper.ANIM_LEFT_TO_RIGHT);
		
		// With hiddenTitle set, the home button goes home; otherwise it behaves like the cancel
		// title button.
		if(!StringUtil.isEmptyOrNull(hiddenTitle)) {
			setTitle(TitleArgBuilder.getHiddenTitle());
			setClick(homeBTN, "homeBTNOnClick");
		} else {
			homeBTN.setOnClickListener(cancelOnClick);
		}

		// Cookies are synced before the first load so the initial request carries the session.
		synCookies(context, url);

		LogCat.d(Tags.WEBVIEW, "读取网页loadUrl="+url);		
		mWebView.loadUrl(url);
	}
	
	/** 打开系统图片库 */
	public void sysImageSelect() {
		// The chooser wraps ACTION_PICK on external images; its result arrives as
		// REQUEST_SELECT_IMAGE.
		Intent intent = Intent.createChooser(	new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "Select Picture");
		this.startActivityForResult(intent, REQUEST_SELECT_IMAGE);
		imageSelectViewVisible(false);
	}

	
	/**
	 * Turns upload lifecycle events into page JS calls, tagging each with the image type captured
	 * at construction.
	 */
	private class LordeBexFileUploadListener implements FileUploadProgressListener {

		private String imageType;
		
		public LordeBexFileUploadListener(String imageType) {
			this.imageType = imageType;
		}
		
		@Override
		public void allComplete(int totalFile) {
			// Hides the overlay and resets both counters to 1 for the next upload.
			uploaded();
			uploadFiletotal = 1;
			uploadFileIndex = 1;
		}

		@Override
		public void onCancel() {
			// An empty result string tells the page the upload produced nothing.
			callJS("andorid_finish_upload_file('','"+imageType+"')");
		}
		
		@Override
		public void transferred(long num, long totalSize) {
			LogCat.d(Tags.UPLOAD, "上传进度:" + num + "/" + totalSize + "   "
					+ (DoubleUtil.div(num, totalSize, 2) * 100) + "%");
			// Percentage is the DoubleUtil.div ratio times 100, cut to an int and capped at 100;
			// for example 512 of 1024 gives 0.5, so 50.
			int progressNum = (int) (DoubleUtil.div(num, totalSize, 2) * 100);
			if (progressNum > 100) {
				progressNum = 100;
			}
			callJS("showAppUploadProgress('" + imageType + "', '" + progressNum + "')");
		}

		@Override
		public void onStart() {
			callJS("andorid_uploading_file('" + imageType + "')");
			// Post-increment shows the current index and then advances it; if onStart fires once
			// per file, 3 files show 1/3, 2/3 and 3/3.
			uploading(uploadFiletotal, (uploadFileIndex++));
		}

		@Override
		public void onComplete(String result) {
			// Forces 100% before passing the server result to the page.
			callJS("showAppUploadProgress('" + imageType + "', '" + 100 + "')");
			callJS("andorid_finish_upload_file('"+result+"','"+imageType+"')");
		}

		@Override
		public void onFail(Exception e) {
			callJS("andorid_finish_upload_file('','"+imageType+"')");
		}
	}
	
	private void toImageCut(Uri resultUri){
		// Requests a 1:1 crop at 1024x1024, written as PNG to uploadImgPath, which must be set
		// first; the result returns as REQUEST_SELECT_IMAGE_CUT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(resultUri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
			int imageMaxSize = 1024;
			intent.putExtra("outputX", imageMaxSize);
			intent.putExtra("outputY", imageMaxSize);
			intent.putExtra("scaleUpIfNeeded", true);// 去黑边
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		 intent.putExtra("output", uploadImgPath); //图片输出路径
		 intent.putExtra("outputFormat", "PNG"); //输出图片格式
		 startActivityForResult(intent, REQUEST_SELECT_IMAGE_CUT);  
	}
	
	private void uploadImage(File file, String imageType) {
		// A single file always shows as 1/1; the first upload argument is the inverse of the
		// stored login flag.
		uploadFiletotal = 1;
		uploadFileIndex = 1;
		boolean isLogin = SharedPreferencesLoader.getInstance(context).getBoolean("isLogin", false);
		imageUploadAPI = ImageUploadAPI.getInstance(context);
		imageUploadAPI.uploadSingleImage(!isLogin, imageType, file, new LordeBexFileUploadListener(imgType));
	}
	
	private int uploadFiletotal = 1;
	private int uploadFileIndex = 1;
	private void uploadImage(ArrayList<String> fileList, String imageType) {
		// A null or empty list returns before any JS call, so the page never sees an upload start.
		if(null == fileList || fileList.size() == 0) {
			return;
		}
		callJS("andorid_uploading_file('" + imageType + "')");
		List<File> files = new ArrayList<File>();
		// Keeps the order of the picked paths when building the File list.
		for(int i = 1 ; i <= fileList.size() ; i++) {
			File willUpLoadFile = new File(fileList.get(i-1));
			files.add(willUpLoadFile);
		}
		
		// Total comes from the list size; the listener advances the index from 1.
		uploadFiletotal = fileList.size();
		uploadFileIndex = 1;
		
		boolean isLogin = SharedPreferencesLoader.getInstance(context).getBoolean("isLogin", false); 
		imageUploadAPI = ImageUploadAPI.getInstance(context);
		imageUploadAPI.uploadMultiImage(!isLogin, imageType, files, new LordeBexFileUploadListener(imgType));
	}
	
	private void uploading(int totalImg, int currentImg) {
		// The show animation runs only when the overlay first appears; later calls just update the
		// counter text. Making it clickable lets it take touches while visible.
		if(uploadingLayout.getVisibility() != View.VISIBLE) {
			Animation animation = AnimationFactory.getInstance(context).animationShow;
			animation.setFillAfter(true);
			uploadingLayout.setVisibility(View.VISIBLE);
			uploadingLayout.startAnimation(animation);
		}
		uploadingTV.setText("正在上传图片 " + currentImg + "/" + totalImg);
		uploadingLayout.setClickable(true);
	}

	private void uploadedNoAnim() {
		// Hides at once with no animation; used when back cancels an upload.
		uploadingLayout.clearAnimation();
		uploadingLayout.setVisibility(View.GONE);
		uploadingLayout.setClickable(false);
	}
	
	private void uploaded() {
		// Plays the hide animation, then sets GONE after 300 ms so the animation can finish.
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
	
	private View.OnClickListener cancelOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!cancelled) {
				cancelled = true;
				// Returns to MainActivity with showBtn=1, using the entry animation code.
				Intent intent = new IntentBuilder().buildIntent("showBtn", "1").getIntent();
				toActivity(MainActivity.class, intent, backAnimCode);
				finish();
			}
		}
	};
	
	private BroadcastReceiver showloadingReceive = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {}
	};
	
	/** =========WebView相关 start============= **/ 
	
	private WebViewClient webViewClient = new WebViewClient() {
		
		long endTime;
		// The flag is never reset, so within one activity only the first host-lookup failure
		// triggers a reload.
		boolean reloadedOnError;	// 找不到主机时只重新加载一次，免得断网时无限重载
		/** 加载失败后执行的事件 */  
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			if(errorCode == WebViewClient.ERROR_HOST_LOOKUP && !reloadedOnError) {
				reloadedOnError = true;
				loadingView(true);
				// `url` here is the activity field, so the start page is reloaded, not failingUrl.
				view.loadUrl(url);
			}
	    }

		/** 加载完成事件 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			endTime = System.currentTimeMillis();
			LogCat.d(Tags.TIME, "载入页面完成耗时"+ (endTime - startTime));
			LogCat.d(Tags.WEBVIEW, "加载网页" + url + "完成.\r\n\r\n");
			
			setTitle(TitleArgBuilder.getLeftBtnTitle(view.getTitle(), R.color.none, "取消", cancelOnClick));
			changeControlBtnState();
			loadingView(false);
			
			// Syncing again after the page finishes picks up cookies the page set.
			synCookies(HtmlActivity.this.context, url);

			// Order pages refresh the unread-order count, which is broadcast to listeners.
			if(LordeBexUrlMatching.isOrderUrl(url)) {
				loadUnReadOrderCount();
			}
		}

		/** 在WebView中加载新的页面 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) { 
			try{
				// 站外链接交给系统打开，不在带android对象的WebView中打开
				if (url.startsWith("mailto:") || url.startsWith("tel:") || !LordeBexUrlMatching.isShopUrl(url)) {
					// If no app can handle the intent, the exception is swallowed.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} else {
					view.loadUrl(url);
				} 
			}catch(Exception e) {}
			// Always returns true, so the WebView never follows links itself; shop links are
			// reloaded explicitly through loadUrl.
			return true;
		}

		/** 开始加载的事件 */  
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			startTime = System.currentTimeMillis();
			
			// Any query containing download_img, for example "?x=1&download_img=1", opens the save
			// menu with a fixed image URL and file name instead of being treated as a page load.
			if(url.contains("?") && url.substring(url.indexOf("?")).contains("download_img") ) {
				PictureDownload("http://m.storefront.example/l-zh-c/mobile_dashboard_store.php?download_img=download_img","旺铺二维码.png");
			} else {
				currentUrl = url;
				isAppShareJSCallback = false;
				// Menu URLs skip the loading view because they lead to a native screen;
				// alreadyLoading avoids showing it twice.
				if(!LordeBexUrlMatching.isMenuUrl(url)  && !alreadyLoading) {
					loadingView(true);
				}
				userClickShare = false;
				hasDownloaded = false;
				LogCat.d(Tags.WEBVIEW, "加载网页" + url);
				String cookie = synCookies(context, url);
				LogCat.d(Tags.WEBVIEW , "[onPageStarted cookie]:"+(cookie == null ? "null" : "***"));
				
				//处理注销的事件
				if(LordeBexUrlMatching.isLogoutUrl(url)) {
					// Logout clears cookies and resets the stored name and login flag right away;
					// MainActivity opens 500 ms later.
					clearCookies(context);
					UIHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new IntentBuilder().buildIntent("showBtn", "1").getIntent();
							toActivity(MainActivity.class, intent);
							finish();
						}
					}, 500);
					
					
					SharedPreferencesLoader.getInstance(context).put("uname", "");
					SharedPreferencesUtil.setIsLogin(context, false);
				} else if(LordeBexUrlMatching.isMenuUrl(url)) {	//监听到链接改变到菜单时
					LogCat.d(Tags.WEBVIEW, "没有登录，加载菜单后进入，直接进入menu");
					// When logged in, MenuActivity opens directly; otherwise the menu is fetched
					// and menuAPIListener opens it.
					if(isLogined()) {
						LogCat.d(Tags.WEBVIEW, "已经登录，直接进入menu");
						toActivity(MenuActivity.class, StartActivityHelper.ANIM_LEFT_TO_RIGHT);
					} else {
						MenuAPI.getInstance(context).getMenu(menuAPIListener);
					}
					
				} else if(LordeBexUrlMatching.isLoginUrl(url)) { //监听到链接改变到登录页面时
					LogCat.d(Tags.WEBVIEW, "监听到网页跳转到了登录页面");
					toActivity(LoginActivity.class); 
					finish();
				}
				
				
				
				changeControlBtnState();
				
				// Created once: each slides vertically by 1.5 times the view's own height over 300
				// ms and keeps its end state.
				if(contextMenuShowAnim == null) {
					contextMenuHiddenAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.5f);
					contextMenuShowAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.5f, Animation.RELATIVE_TO_SELF, 0f);
					contextMenuShowAnim.setFillAfter(true);
					contextMenuShowAnim.setDuration(300);
					contextMenuHiddenAnim.setFillAfter(true);
					contextMenuHiddenAnim.setDuration(300);
				}
			}
		}

	};

	private WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// The JS alert is replaced by a native dialog; true tells the WebView the alert is
			// handled, and result.confirm() releases the page script.
			DialogHelper.alert(context, "", message, "确认",
					new Handler(){
						@Override
						public void handleMessage(Message msg) {
							result.confirm();
						}
					}
				);
            return true;
        }
		
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			// The confirm button calls result.confirm() and the cancel button calls
			// result.cancel(), so the page's confirm() returns the matching boolean.
			DialogHelper.alert(context, "", message, "确认",
				new Handler(){
					@Override
					public void handleMessage(Message msg) {
						result.confirm();
					}
				}, true, "取消", 
				new Handler(){
					@Override
					public void handleMessage(Message msg) {
						result.cancel();
					}
				}
			
			);
	        return true;
		}
		
		@Override
		public void onProgressChanged (WebView view, int newProgress) {
			changeControlBtnState();
		}
	};
	
	public ShareObj getShareObj() {
		return shareObj;
	}

	public void setShareObj(ShareObj shareObj) {
		this.shareObj = shareObj;
	}


	public void setImgType(String imgType) {
		this.imgType = imgType;
	}

	public void setMaxSelectImg(int maxSelectImg) {
		this.maxSelectImg = maxSelectImg;
	}

	/**
	 * Sets how many images the gallery may pick; see imageLayoutOnClick.
	 */
	public void setAllowUpload(int allowUpload) {
		this.allowUpload = allowUpload;
	}

	public boolean isUserClickShare() {
		return userClickShare;
	}

	public void setUserClickShare(boolean userClickShare) {
		this.userClickShare = userClickShare;
	}

	public boolean isHasDownloaded() {
		return hasDownloaded;
	}

	public void setHasDownloaded(boolean hasDownloaded) {
		this.hasDownloaded = hasDownloaded;
	}

	public boolean isAppShareJSCallback() {
		return isAppShareJSCallback;
	}

	public void setAppShareJSCallback(boolean isAppShareJSCallback) {
		this.isAppShareJSCallback = isAppShareJSCallback;
	}
	
	public String getCurrentUrl() {
		return currentUrl;
	}

	public void setCurrentUrl(String currentUrl) {
		this.currentUrl = currentUrl;
	}

	/**
	 * One full turn around the view's center.
	 */
	private Animation anim = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF,  
            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	
	private Animation.AnimationListener refreshAnimListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {}
		@Override
		public void onAnimationRepeat(Animation animation) {
			// The rotation stops at the end of a cycle once loadingFinish is true, not in the
			// middle of a turn.
			if(loadingFinish){
				refreshBTN.clearAnimation();
			}
		}
		@Override
		public void onAnimationEnd(Animation animation) {}
	};
	
	private boolean loadingFinish = false;

	public void loadingView(boolean show) {
		if(show) {
			// Repeated show calls do not restart the text animation; hiding stops it and clears
			// the guard.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_CAMERA) {
			try{
			// A fresh timestamped crop target is made on every camera result.
			uploadImgPath = Uri.fromFile(new File(ContextProperties.sdImageCachePath + System.currentTimeMillis() + ".png"));
    		LogCat.d(Tags.WEBVIEW,"图片将要保存到:"+uploadImgPath.getPath()+"");
			Uri resultUri = null;
			if(data != null && resultCode == RESULT_OK) {
				resultUri = data.getData();
			}
			LogCat.d(Tags.WEBVIEW, "resultUri="+resultUri);
			// The explicit camera output URI is used when the result has no data URI or was not
			// OK.
			if(resultUri == null && null != cameraOutputPath){
				resultUri = cameraOutputPath;
			}
			
			// 存在SD卡且不是商品页，则执行裁剪；否则直接上传
			if(SDCardUtil.existsSDCard() && !mWebView.getUrl().startsWith("http://m.storefront.example/l-zh-c/mobile_dashboard_item.php")
			) {
				toImageCut(resultUri);
			} else {
				File cameraImage = new File(resultUri.getPath());
				ImageUtil imageUtil = new ImageUtil();
				// Without cropping, the photo is decoded and re-encoded with bitmapToFile(…, 100,
				// 1024) before upload; errors are swallowed.
				cameraImageBmp = BitmapFactory.decodeFile(cameraImage.getPath());
				File uploadFile = null;
				try{uploadFile = imageUtil.bitmapToFile(ContextProperties.sdImageCachePath, cameraImageBmp, 100, 1024);
					LogCat.d(Tags.WEBVIEW, "直接上传图片 "+cameraImage.getPath()+" " +  cameraImage.exists() + " " + " imgType=" + imgType);
					uploadImage(uploadFile, imgType);
				}catch(Exception e) {
				}
			}
			
			}catch(Exception e) {}
		} else if (requestCode == REQUEST_SELECT_IMAGE) {
			try{
				// A cancelled or failed gallery pick does nothing.
				if (resultCode == RESULT_OK) {
					uploadImgPath = Uri.fromFile(new File(ContextProperties.sdImageCachePath + System.currentTimeMillis() + ".png"));
		    		LogCat.d(Tags.WEBVIEW,"图片将要保存到:"+uploadImgPath.getPath()+"");
					Uri resultUri = null;
					if(data != null && resultCode == RESULT_OK) {
						resultUri = data.getData();
					}
					LogCat.d(Tags.WEBVIEW, "resultUri="+resultUri);
					if(resultUri == null && null != cameraOutputPath){
						resultUri = cameraOutputPath;
					}
					
					// 存在SD卡且不是商品页，则执行裁剪；否则直接上传
					if(SDCardUtil.existsSDCard() && !mWebView.getUrl().startsWith("http://m.storefront.example/l-zh-c/mobile_dashboard_item.php")
					) {
						toImageCut(resultUri);
					} else {
						Uri selectedImageUri = data.getData();
				        String[] filePathColumn = { MediaStore.Images.Media.DATA };
				        // The file path is read from the MediaStore DATA column of the first row;
				        // the cursor is closed even if that fails.
				        Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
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
						// An inSampleSize of 1 decodes at full resolution.
						opt.inSampleSize = 1;
						selectedImgBitmap=BitmapFactory.decodeFile(picturePath,opt);
						LogCat.d(Tags.WEBVIEW, "selectedImgBitmap="+selectedImgBitmap);
						// A decode failure shows a toast and nothing is uploaded.
						if(null == selectedImgBitmap) {
							ToastHelper.alert(context, "获取图片失败。");
						} else {
							File selectedImageFile = null;
							try{selectedImageFile = imageUtil.bitmapToFile(ContextProperties.sdImageCachePath,selectedImgBitmap, 100, 1024);}catch(Exception e){}
							LogCat.d(Tags.WEBVIEW, "直接上传图片xx "+selectedImageFile.getPath()+" " +  selectedImageFile.exists() + " " + " imgType=" + imgType);
							uploadImage(selectedImageFile, imgType);
						}
					}
				}
			}catch(Exception e) {}
		} else if(requestCode == REQUEST_SELECT_IMAGE_CUT){
			try{
				if (resultCode == RESULT_OK && null != data && data.getExtras() != null){
					// Uses the bitmap from the "data" extra when there is one; otherwise it
					// decodes the file written to uploadImgPath.
					croppedBitmap = data.getExtras().getParcelable("data");
					if(null == croppedBitmap) { //如果返回的data没有东西，则直接从文件中读取
						LogCat.d(Tags.WEBVIEW, "返回数据没有图片，从"+uploadImgPath.getPath()+"中取。");
						croppedBitmap = BitmapFactory.decodeFile(uploadImgPath.getPath());
						LogCat.d(Tags.WEBVIEW, "取得到的图片:"+croppedBitmap);
					} else {
						LogCat.d(Tags.WEBVIEW, "返回数据有图片");
					}
					if(croppedBitmap != null) {
						LogCat.d(Tags.WEBVIEW, "croppedBitmap = "+croppedBitmap.getWidth()+"   " + croppedBitmap.getHeight());
						ImageUtil imageUtil = new ImageUtil();
						// Saved to getCachePath at the bitmap's own width, then uploaded with the
						// current imgType.
						File saveFile = imageUtil.bitmapToFile(getCachePath(), croppedBitmap, 100, croppedBitmap.getWidth());
						LogCat.d(Tags.WEBVIEW, "保存图片到:"+saveFile.getPath()+"  "+saveFile.exists());
						uploadImage(saveFile, imgType);
					}
				}
				
			}catch(Exception e) {}
		}
	}
	
	private Handler uploadingHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Expects "total" and "current" ints in the message bundle; missing keys read as 0.
			Bundle data = msg.getData();
			int total = data.getInt("total");
			int current = data.getInt("current");
			uploading(total, current);
		}
	};

	private Handler uploadFinishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Concatenating with "" turns a null obj into the text "null" in the JS call.
			String result = "" + msg.obj;
			callJS("andorid_finish_upload_file('"+result+"','"+imgType+"')");
		}
	};
	
}
