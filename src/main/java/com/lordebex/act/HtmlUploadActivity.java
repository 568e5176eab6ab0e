/*
 * Hosts a web page in a WebView and answers the page's file-input requests with a photo from the
 * camera or gallery, cropped when possible. When the page asks for a file, the WebChromeClient
 * stores the page's ValueCallback and shows a chooser overlay. The overlay's buttons start the
 * camera or gallery under REQUEST_SELECT_IMAGE. onActivityResult then either forwards the image or
 * starts a square crop, whose result arrives under REQUEST_SELECT_IMAGE_CUT and is saved to a file
 * before being passed to the page. The WebViewClient watches page starts for certain addresses to
 * log out, open menus or go to login, and refreshes the title and back/forward buttons when each
 * page finishes.
 */
package com.lordebex.act;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.ImageUtil;
import com.jalviren.androidutils.IntentBuilder;
import com.jalviren.androidutils.SkipPageUtil;
import com.jalviren.androidutils.StringUtil;
import com.jalviren.androidutils.UIHandler;
import com.jalviren.androidutils.equipment.SDCardUtil;
import com.jalviren.androidutils.exception.ExceptionUtil;
import com.jalviren.androidutils.os.Caller;
import com.lordebex.IO.ContextProperties;
import com.lordebex.IO.SharedPreferencesUtil;
import com.lordebex.IO.Tags;
import com.lordebex.act.commons.StartActivityHelper;
import com.lordebex.act.commons.TitleArgBuilder;
import com.lordebex.android.R;
import com.lordebex.api.MenuAPI;
import com.lordebex.api.listener.APIJSONListener;
import com.lordebex.api.resp.MenuResp;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

@SuppressWarnings("deprecation")
public class HtmlUploadActivity extends BaseActivity {

	private WebView mWebView;
	private ProgressBar progress;
	private String url;
	private String hiddenTitle;
	private LinearLayout progressLayout;
	private WebSettings webSettings;
	private TextView dialogTitleTV;
	private View goForwardBTN;
	private View goForwardIV;
	private View goBackBTN;
	private View goBackIV;
	private View refreshBTN;
	private View refreshIV;
	private View openBrowserBTN;
	private View openBrowserIV;
	/**
	 * Callback of the page's pending file input; each request is answered with a Uri or null, and
	 * the field is cleared after answering so the same callback is not answered twice.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Both camera and gallery results come back under this code; the crop step reports under
	 * REQUEST_SELECT_IMAGE_CUT instead.
	 */
	private final int REQUEST_SELECT_IMAGE = 1001;
	private final int REQUEST_SELECT_IMAGE_CUT = 1002;
	private LinearLayout imageSelectorDialogLayout;
	private View imageSelectorLayout;
	private LinearLayout cameraLayout;
	private LinearLayout imageLayout;
	/**
	 * Exit animation code read from the intent in loadData and played when Back finally leaves the
	 * activity.
	 */
	private int backAnimCode = 0;
	/**
	 * Target file for the crop output; it gets a new timestamped name on every
	 * REQUEST_SELECT_IMAGE result.
	 */
	private Uri uploadImgPath;
	/**
	 * Set by openCamera and cleared by sysImageSelect, so a gallery result with no data never
	 * falls back to an earlier photo's path.
	 */
	private Uri cameraOutputPath;	// 拍照时使用的图片
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_htmlupload);
		loadData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The WebView only becomes visible 100 ms after each resume.
		UIHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mWebView.setVisibility(View.VISIBLE);
			}
		}, 100);
	}
	
	@Override
	public void onBackPressed() {
		// Back walks the page history first; only when no history is left does the activity close,
		// playing backAnimCode's exit animation.
		if(mWebView.canGoBack()) mWebView.goBack();
		else {
			super.onBackPressed();
			StartActivityHelper.activityAnim(this , backAnimCode);
		}
	}
	
	/**
	 * Tapping the area around the chooser dismisses it and answers the pending callback with null,
	 * meaning no file was chosen.
	 */
	public void imageSelectorLayoutOnClick(){
		imageSelectorLayout.setVisibility(View.GONE);
		imageSelectorLayout.setClickable(false);
		super.onActivityResult(0, 0, getIntent());
		if(mUploadMessage != null ) mUploadMessage.onReceiveValue(null);
	}
	
	public void cameraLayoutOnClick(){
		mWebView.requestFocus();
		openCamera();
	}
	
	public void imageLayoutOnClick(){
		mWebView.requestFocus();
		sysImageSelect();
	}
	
	@Override
	public void initView(){
		setTitle(TitleArgBuilder.getLeftBtnTitle("", R.color.none,
				"完成", null));
		// 进度条layout
		this.progressLayout = (LinearLayout) this.findViewById(R.id.layout10);
		this.progress = (ProgressBar) this.findViewById(R.id.progressbar1);
		progress.setProgress(0);
		this.dialogTitleTV = (TextView) this.findViewById(R.id.textview1);
		this.goBackBTN = this.findViewById(R.id.layout6);
		this.goForwardBTN = this.findViewById(R.id.layout7);
		this.refreshBTN = this.findViewById(R.id.layout8);
		this.openBrowserBTN = this.findViewById(R.id.layout9);
		
		this.goBackIV = this.findViewById(R.id.imageview1);
		this.goForwardIV = this.findViewById(R.id.imageview2);
		this.refreshIV = this.findViewById(R.id.imageview3);
		this.openBrowserIV = this.findViewById(R.id.imageview4);
		
		// Handlers are bound by the names of the public methods below, so renaming one of those
		// methods means changing its string here too.
		this.setClick(goForwardBTN, "goForwardBTNOnClick");
		this.setClick(goBackBTN, "goBackBTNOnClick");
		this.setClick(refreshBTN, "refreshBTNOnClick");
		this.setClick(openBrowserBTN, "openBrowserBTNOnClick");
		
		// 图片上传选择布局
		imageSelectorLayout = this.findViewById(R.id.layout2);
		this.setClick(imageSelectorLayout, "imageSelectorLayoutOnClick");
		imageSelectorDialogLayout = (LinearLayout) this.findViewById(R.id.layout1);
		// The chooser dialog is sized to 80% of the screen width, e.g. 576 px on a 720 px wide
		// screen.
		viewSizeHelper.setWidth(imageSelectorDialogLayout, (int) (screenWidth * 0.8));
		cameraLayout = (LinearLayout) this.findViewById(R.id.layout3);
		imageLayout = (LinearLayout) this.findViewById(R.id.layout4);
		setClick(cameraLayout, "cameraLayoutOnClick");
		setClick(imageLayout, "imageLayoutOnClick");
		
		mWebView = (WebView) this.findViewById(R.id.webview);
		// 设置滚动条
		mWebView.setScrollbarFadingEnabled(true);
		// 设置滚动条样式
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// 设置客户端
		mWebView.setWebChromeClient(webChromeClient);
		// 设置web视图客户端
		mWebView.setWebViewClient(webViewClient);
		
		// 设置web页面属性
		webSettings = mWebView.getSettings();
		// JavaScript and file access are on for the hosted page; zoom is off for both gestures and
		// built-in controls.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		
		// Back and forward start out disabled on an empty history and are rechecked after every
		// finished page.
		this.changeControlBtnState();
	}
	
	
	
	private WebViewClient webViewClient = new WebViewClient(){
		
		// Once a page finishes, its document title becomes the activity title, and the 完成 button
		// returns to MainActivity with showBtn set to "1" and closes this screen.
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			LogCat.d(Tags.WEBVIEW , "加载网页" + url + "完成.\r\n\r\n");
			
			setTitle(TitleArgBuilder.getLeftBtnTitle(view.getTitle(), R.color.none,
					"完成", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new IntentBuilder()
						.buildIntent("showBtn", "1")
						.getIntent();
					toActivity(MainActivity.class , intent);
					finish();
				}
			}));
			
			changeControlBtnState();
			playLoading(false);
		};

		// Every link is loaded in this same WebView, and returning true keeps the system from
		// handing it to another app.
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			LogCat.d(Tags.WEBVIEW , "加载网页" + url);
			playLoading(true);
			
			// Certain page addresses act as commands. The logout page clears cookies and the login
			// flag, then returns to MainActivity after 500 ms. The dashboard page opens
			// MenuActivity directly when logged in, and otherwise fetches the menu first. The
			// dashboard login page switches to LoginActivity.
			if(url.startsWith("http://m.shop.example/l-zh-c/logout.php")){
				UIHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new IntentBuilder()
							.buildIntent("showBtn", "1")
							.getIntent();
						toActivity(MainActivity.class , intent);
						finish();
					}
				} , 500);
				
				// Cookies and the login flag are cleared at once, before the delayed return to
				// MainActivity runs.
				HtmlUploadActivity.clearCookies(context);
				SharedPreferencesUtil.setIsLogin(context , false);
			}else if(url.startsWith("http://m.shop.example/l-zh-c/mobile_dashboard.php")){
				if(SharedPreferencesUtil.getIsLogin(context)){
					toActivity(MenuActivity.class);
				}else{
					MenuAPI.getInstance(context).getMenu(menuAPIListener);
				}
				
			}else if(url.startsWith("http://m.shop.example/l-zh-c/mobile_dashboard_login.php")){
				toActivity(LoginActivity.class);
				finish();
			}
		}
		
	};
	
	/**
	 * Handles the menu fetch started when the dashboard opens while logged out. A menu that
	 * arrives is passed to MenuActivity under the MenuResp simple class name; a null menu only
	 * hides the loading state.
	 */
	private APIJSONListener<MenuResp> menuAPIListener = new APIJSONListener<MenuResp>() {
		public void onStart() {
			loading(true);
		}

		public void onFail(Exception e) {
			loading(false);
			alertDialog("登录失败");
		}

		@Override
		public void onComplete(MenuResp t) {
			loading(false);
			if (t != null) {
				LogCat.d(Tags.WEBVIEW, "读取菜单成功");
				Intent intent = new IntentBuilder().buildIntent(
						MenuResp.class.getSimpleName(), t).getIntent();
				toActivity(MenuActivity.class, intent);
			}
		}
	};
	
	
	private WebChromeClient webChromeClient = new WebChromeClient(){
		// The WebView calls these hidden openFileChooser overloads for a page's file input.
		// Different platform releases use different signatures, so all three are declared and each
		// one funnels into selectImage.
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			LogCat.d(Tags.WEBVIEW , "------------- caller ------------\r\n" +
					"uploadMsg=" + uploadMsg + "  acceptType=" + acceptType + "    capture=" + capture);
			Caller.getCaller(Tags.WEBVIEW.toString());
			selectImage(uploadMsg);
		}
		
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			selectImage(uploadMsg);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			selectImage(uploadMsg);
		}

		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			
			// At 100 the bar is filled and then hidden 100 ms later, so the full bar is briefly
			// visible; any lower value shows the bar again if it was hidden.
			if (newProgress == 100) {
				progress.setProgress(newProgress);
				UIHandler.postDelayed(new Runnable() {
					public void run() {
						progressLayout.setVisibility(View.GONE);
						progress.setVisibility(View.GONE);
					}
				}, 100);
				
			} else {
				if (progress.getVisibility() != View.VISIBLE) {
					progressLayout.setVisibility(View.VISIBLE);
					progress.setVisibility(View.VISIBLE);
				}
			}
			progress.setProgress(newProgress);
		}
		
		@SuppressWarnings("deprecation")
		private void selectImage(ValueCallback<Uri> uploadMsg){
			// The callback is kept until a result or a dismissal answers it, and the overlay
			// offering camera or gallery is shown and made to catch taps.
			mUploadMessage = uploadMsg;
			imageSelectorLayout.setVisibility(View.VISIBLE);
			imageSelectorLayout.setClickable(true);
		};
		
	};
	
	/**
	 * Rotates one full turn about its own center. The listener below clears it at a repeat once
	 * loadingFinish is true, so the refresh icon stops at the end of a cycle.
	 */
	private Animation anim = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	private boolean loadingFinish = false;
	private Animation.AnimationListener refreshAnimListener = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
			if(loadingFinish) HtmlUploadActivity.this.refreshBTN.clearAnimation();
		}

		public void onAnimationEnd(Animation animation) {
		}
	};
	
	/**
	 * Reaches through reflection into the WebView's provider. It finds the public
	 * getWebViewProvider method, reads the provider's private mCallbackProxy field into
	 * callbackProxyObj, then calls that object's openFileChooser(String, String) on a pool thread
	 * and logs the returned Uri.
	 */
	public void testUpload(){
		
		LogCat.d(Tags.UPLOAD, "找方法------------------------------------");
		
		Method methods[] = this.mWebView.getClass().getMethods();
		LogCat.d(Tags.UPLOAD, "methods=" + methods.length);
		for(Method m : methods){
			m.setAccessible(true);
			if(!"getWebViewProvider".equals(m.getName())) continue;
			LogCat.d(Tags.UPLOAD, "找到:" + m.getName());
			try{
				Type t = m.getGenericReturnType();
				LogCat.d(Tags.UPLOAD, "返回值类型" + t.toString());
				
				LogCat.d(Tags.UPLOAD, "读取obj");
				Object webViewClassicObj = m.invoke(this.mWebView, null);
				LogCat.d(Tags.UPLOAD, m.getName() + "()返回值：" + webViewClassicObj);
				
				LogCat.d(Tags.UPLOAD, "WebViewProvider中所有方法");

				Field callbackProxyField = webViewClassicObj.getClass().getDeclaredField("mCallbackProxy");
				callbackProxyField.setAccessible(true);
				callbackProxyObj = callbackProxyField.get(webViewClassicObj);
				LogCat.d(Tags.UPLOAD, "callbackProxyObj=" + callbackProxyObj);
			}catch(Exception e){
				// A failure while reading the provider or its field is logged and ends the search;
				// failures in the second stage are ignored.
				ExceptionUtil.showException(Tags.UPLOAD.toString(), e);
				return;
			}
			
			
			try{
				LogCat.d(Tags.UPLOAD, "图片选择完毕");
				final Method method = callbackProxyObj.getClass().getDeclaredMethod("openFileChooser", new Class[]{String.class , String.class});
				method.setAccessible(true);
				threadPool(new Runnable() {
					@Override
					public void run() {
						try {
							Uri uri = (Uri)method.invoke(callbackProxyObj, new Object[]{"" , "filesystem"});
							LogCat.d(Tags.UPLOAD, "uri=" + uri);
						} catch (Exception e) {
						}
					}
				});
				
			}catch(Exception e){
			}
			
			// Only the first method named getWebViewProvider is used.
			break;
		}
		
	}
	/**
	 * Set only by testUpload and read by its background task.
	 */
	private Object callbackProxyObj;
	
	private void playLoading(boolean play){
	}
	
	public void changeControlBtnState(){
		if (mWebView.canGoBack()) {
			goBackBTN.setEnabled(true);
		} else {
			goBackBTN.setEnabled(false);
		}

		if (mWebView.canGoForward()) {
			goForwardBTN.setEnabled(true);
		} else {
			goForwardBTN.setEnabled(false);
		}
	}
	
	public void goForwardBTNOnClick(){
		if (mWebView.canGoForward()) {
			mWebView.goForward();
		} 
	}
	
	public void goBackBTNOnClick(){
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} 
	}
	
	public void refreshBTNOnClick(){
		mWebView.reload();
	}
	
	/**
	 * Hands the current page address to an outside browser via SkipPageUtil.
	 */
	public void openBrowserBTNOnClick(){
		SkipPageUtil.openUrl(context, mWebView.getUrl());
	}
	
	/**
	 * The command goes through loadUrl, so it needs a javascript: prefix to run as script.
	 */
	private void runJS(String cmd){
		mWebView.loadUrl(cmd);
	}
	
	/**
	 * Reads url, hiddenTitle and backAnimCode from the launching intent and loads the page. It
	 * relies on mWebView already being found and on the url extra being present.
	 */
	public void loadData(){
		loadingFinish = false;
		Intent intent = this.getIntent();
		url = intent.getStringExtra("url");
		if(!url.startsWith("http") && !url.startsWith("https://")){
			url = "http://" + url;
		}
		hiddenTitle = intent.getStringExtra("hiddenTitle");
		backAnimCode = intent.getIntExtra("backAnimCode" , StartActivityHelper.ANIM_LEFT_TO_RIGHT);
		// A non-empty hiddenTitle extra switches to the hidden title bar.
		if(!StringUtil.isEmptyOrNull(hiddenTitle)){
			setTitle(TitleArgBuilder.getHiddenTitle());
		}
		// synCookies runs before loadUrl, so whatever it sets applies to the first request.
		synCookies(context, url);
		LogCat.d(Tags.WEBVIEW , "读取网页loadUrl=" + url);
		mWebView.loadUrl(url);
	}
	
	public void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);    
		intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);   
		// The current time in milliseconds names the file, keeping successive photos apart; the
		// parent directory is created first in case it does not exist yet.
		File photo = new File(ContextProperties.sdImageCachePath, System.currentTimeMillis() + ".jpg");
		photo.getParentFile().mkdirs();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputPath = Uri.fromFile(photo));	// 相机把照片存到这里，结果不带地址
		// Camera results share REQUEST_SELECT_IMAGE with gallery picks; onActivityResult tells
		// them apart only by whether data carries a Uri.
		startActivityForResult(intent , REQUEST_SELECT_IMAGE );
		imageSelectorLayout.setVisibility(View.GONE);
		imageSelectorLayout.setClickable(true);
	}

	public void sysImageSelect() {
		cameraOutputPath = null;
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(
				Intent.createChooser(intent, "Select Picture"), REQUEST_SELECT_IMAGE);
		imageSelectorLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Answers any still-pending callback with null so the page's file input is not left waiting.
	 * After a successful answer the field is already null, so this does nothing.
	 */
	private void finishUpload(){
		if(mUploadMessage != null) mUploadMessage.onReceiveValue(null);
		mUploadMessage = null;
	}
	
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		LogCat.d(Tags.WEBVIEW , "图片上传回调 mUploadMessage=" + mUploadMessage);
		// 选择完毕以后返回
		if(requestCode == REQUEST_SELECT_IMAGE ){
			
			// A new timestamped PNG target is chosen for every result under this code, cancelled
			// ones included.
			uploadImgPath = Uri.fromFile(new File(ContextProperties.sdImageCachePath + System.currentTimeMillis() + ".png"));
			LogCat.d(Tags.WEBVIEW , "图片将要保存到:" + uploadImgPath.getPath());
			
			if(mUploadMessage != null){
				Uri resultUri = null;
				// The Uri is taken in this order: the data Uri from a gallery pick, then the
				// camera's output file. A cancelled result leaves it null, and the page gets null.
				if(data!= null && resultCode == Activity.RESULT_OK){
					resultUri = data.getData();
				}
				if(resultUri == null && resultCode == Activity.RESULT_OK){
					resultUri = cameraOutputPath;
				}
				
				if(resultUri == null){
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				}else{
					 LogCat.d(Tags.WEBVIEW , "resultUri=" + resultUri);
					 // With external storage present, a 1:1 crop is started that writes PNG to
					 // uploadImgPath; without it, the uncropped image goes straight to the page.
					 if(SDCardUtil.existsSDCard()){
						 Intent intentCut = new Intent("com.android.camera.action.CROP");
						 intentCut.setDataAndType(resultUri, "image/*");
						 intentCut.putExtra("crop", "true");
						 intentCut.putExtra("aspectX", 1);
						 intentCut.putExtra("aspectY", 1);
						 intentCut.putExtra("output", uploadImgPath );
						 intentCut.putExtra("outputFormat" , "PNG");
						 startActivityForResult(intentCut, REQUEST_SELECT_IMAGE_CUT);
					 }else{
						 mUploadMessage.onReceiveValue(resultUri);
						 mUploadMessage = null;
					 }
					 
				}
			}
			
		}else if(requestCode == REQUEST_SELECT_IMAGE_CUT){
			
			LogCat.d(Tags.WEBVIEW , "剪切完成 " + (data != null && data.getExtras() != null ? String.valueOf(data.getExtras().getParcelable("data")) : "null"));
			if(mUploadMessage != null && data != null){
				try{
					Bitmap croppedBitmap = null;
					// The crop app may return the bitmap in the data extra; if it does not, the
					// file written to uploadImgPath is decoded instead.
					if(data.getExtras() != null){
						croppedBitmap = (Bitmap) data.getExtras().getParcelable("data");
						if(croppedBitmap == null){
							LogCat.d(Tags.WEBVIEW , "返回数据没有图片，从" + uploadImgPath.getPath() + "中取。");
							croppedBitmap = BitmapFactory.decodeFile(uploadImgPath.getPath());
							LogCat.d(Tags.WEBVIEW , "取得到的图片:" + croppedBitmap);
						}else{
							LogCat.d(Tags.WEBVIEW , "返回数据有图片");
						}
						
						if(croppedBitmap != null){
							LogCat.d(Tags.WEBVIEW , "croppedBitmap = " + croppedBitmap.getWidth() + "   " + croppedBitmap.getHeight());
							// The cropped image is written through ImageUtil into the cache path
							// at quality 100 and its own width, and that file's Uri answers the
							// callback.
							File saveFile = new ImageUtil().bitmapToFile(getCachePath(), croppedBitmap, 100, croppedBitmap.getWidth());
							LogCat.d(Tags.WEBVIEW , "保存图片到:" + saveFile.getPath() + "  " + saveFile.exists());
							mUploadMessage.onReceiveValue(Uri.fromFile(saveFile));
							mUploadMessage = null;
						}
					}
				}catch(Exception e){
				}
			}
			finishUpload();	// 取消了剪切或没取到图片：告诉页面没有选择
		}
	}
}
