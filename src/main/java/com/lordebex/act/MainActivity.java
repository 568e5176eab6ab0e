/*
 * Runs the launch screen: it shows a welcome image while a hidden WebView loads the store home
 * page to obtain a session cookie, or, when a saved cookie store exists, asks the menu API whether
 * the user is still logged in. A successful menu response jumps straight to MenuActivity, while a
 * failure, a null menu or a cookie-bearing home page reveals the login and create-store buttons.
 * Push registration, an optional memory-info window, an update check with a download dialog, and a
 * double-back-to-exit gesture run alongside. The WebViewClient and the listeners all share the
 * view fields set in initView, so that method must have run before loadData.
 */
package com.lordebex.act;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.galsalia.android.Receiver.Utils;
import com.galsalia.android.entity.GBPM_Manager;
import com.galsalia.android.entity.MessageResult;
import com.galsalia.android.entity.ReceiveResult;
import com.galsalia.android.listener.GBPMPushListener;
import com.jalviren.androidutils.Animation.AnimationFactory;
import com.jalviren.androidutils.Application;
import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.IO.ObjectStreamIO;
import com.jalviren.androidutils.IO.SharedPreferencesLoader;
import com.jalviren.androidutils.IntentBuilder;
import com.jalviren.androidutils.MemoryUtil;
import com.jalviren.androidutils.ShowMemoryListener;
import com.jalviren.androidutils.StringUtil;
import com.jalviren.androidutils.UIHandler;
import com.jalviren.androidutils.ViewUtils.TVLoadingHelper;
import com.jalviren.androidutils.exception.ExceptionUtil;
import com.jalviren.androidutils.net.CookieStoreSerializable;
import com.jalviren.androidutils.pool.ThreadPool;
import com.jalviren.androidutils.views.MemoryInfoWindow;
import com.lordebex.IO.SharedPreferencesUtil;
import com.lordebex.IO.Tags;
import com.lordebex.act.commons.StartActivityHelper;
import com.lordebex.android.R;
import com.lordebex.api.CheckNewVersionAPI;
import com.lordebex.api.MenuAPI;
import com.lordebex.api.PushMessageAPI;
import com.lordebex.api.listener.APIJSONListener;
import com.lordebex.api.resp.CheckNewUpdateResp;
import com.lordebex.api.resp.MenuResp;
import com.lordebex.context.KancartApplication;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends BaseActivity {

	/**
	 * Written by the pool thread in doExit and read by onBackPressed on another thread, so it is
	 * volatile; any non-zero value means a back press happened within the last few seconds.
	 */
	private volatile int exitTimer = 0;

	private TextView loadingTV;
	private ImageView welcomeIV;
	private WebView mWebView;
	private LinearLayout btnLayout;
	private Bitmap welcomeBM;
	private Button manageBTN;
	private Button newLordeBexBTN;
	private WebSettings webSettings;

	/** 显示首页按钮的时间 */
	private int currentShowBtnTime = 0;

	/**
	 * Created in onCreate and cancelled at most once by showBtnLayout, which checks
	 * showBtnTimerIsRunning first because a Timer cannot be reused after cancel.
	 */
	private Timer showBtnTimer;

	private boolean showBtnTimerIsRunning = false;

	// Window manager
	private WindowManager wm = null;
	private WindowManager.LayoutParams wmParams = null;
	private MemoryInfoWindow miw;
	/**
	 * Only when this is true does initView create the floating memory window, so miw stays null
	 * otherwise and onShowMemoryListener must not be triggered.
	 */
	private boolean showMemoryWindow = false;//是否显示内存信息检测窗口
	
	/**
	 * Receives the token from GBPM_Manager.getToken started in initPush; incoming messages are
	 * ignored here.
	 */
	private GBPMPushListener gbpmListener = new GBPMPushListener(){
		@Override
		public void onMessage(Context context, MessageResult result, Intent intent) {
		}

		@Override
		public void onRegist(Context context, ReceiveResult result, Intent intent) {
			// The token joins channel and registration id with a colon, for example "c1:r9", and
			// is saved as gbpm_token and then registered with the push message API.
			String token = result.getChannel() + ":" + result.getRegId();
			LogCat.d(Tags.PUSH, "MainActivity 接收到消息 token=" + token);
			if (!StringUtil.isEmptyOrNull(token)) {
				SharedPreferencesLoader.getInstance(context).put("gbpm_token", token);
			}
			PushMessageAPI.getInstance(context).register(token, "", "logout", null);
		}
	};

	/**
	 * Passes heap figures from MemoryUtil to the memory window by posting through UIHandler
	 * instead of touching miw inside the callback.
	 */
	private ShowMemoryListener onShowMemoryListener = new ShowMemoryListener() {

		@Override
		public void onShow(final double heapsize, final double total) {
			UIHandler.post(new Runnable() {
				@Override
				public void run() {
					miw.updateMemoryInfoText(heapsize, total);
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: loadData relies on the views that initView assigns, and the timer flag is
		// set only after loadData so showBtnLayout sees it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		LogCat.d(Tags.MAIN, "MAIN ONCREATE");
		loadData();
		showBtnTimer = new Timer();
		showBtnTimerIsRunning = true;
		//增加更新提示
		if(!KancartApplication.checkUpdated)
			CheckNewVersionAPI.getInstance(context).getNewVersion(checkNewVersionAPIListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent is needed because loadBaiduPushInfo reads getIntent(), which
		// would otherwise still return the launch intent.
		setIntent(intent);
		// 推送消息到达后的操作
		loadBaiduPushInfo();
	}

	@Override
	public void onBackPressed() {
		doExit();
	}

	/* 初始化项目 */
	@Override
	public void initView() {
		//如果设置检测内存信息
		if(showMemoryWindow)
			initMemoryInfoListener();
		loadingTV = (TextView) findViewById(R.id.textview1);
		new TVLoadingHelper().start(loadingTV, "拼命加载中", 6, 600);
		welcomeIV = (ImageView) findViewById(R.id.imageview1);
		welcomeBM = BitmapFactory.decodeResource(getResources(), R.drawable.welcome);
		welcomeIV.setImageBitmap(welcomeBM);
		// Scales the welcome image to the full screen width while keeping the bitmap's own
		// width-to-height ratio.
		viewSizeHelper.setWidth(welcomeIV, screenWidth, welcomeBM.getWidth(), welcomeBM.getHeight());
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.setVisibility(View.GONE);
		mWebView.setScrollbarFadingEnabled(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格，为0就是不给滚动条一点空间
		mWebView.setWebViewClient(webViewClient);
		webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 设置可使用js
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);// 不显示缩放按钮
		addUserAgent(webSettings);
		manageBTN = (Button) findViewById(R.id.btn1);
		newLordeBexBTN = (Button) findViewById(R.id.btn2);
		// Both buttons get 80 percent of the screen width, for example 864 pixels on a
		// 1080-pixel-wide screen.
		final int btnWidth = (int) (screenWidth * 0.8);
		viewSizeHelper.setWidth(manageBTN, btnWidth);
		viewSizeHelper.setWidth(newLordeBexBTN, btnWidth);
		// Handlers are bound by method-name strings, so renaming manageBTNOnClick or
		// newLordeBexBTNOnClick requires changing these strings too.
		setClick(manageBTN, "manageBTNOnClick");
		setClick(newLordeBexBTN, "newLordeBexBTNOnClick");
		btnLayout = (LinearLayout) findViewById(R.id.layout1);
	}
	
	/**
	 * Builds the floating memory window from a fresh LayoutParams object and then subscribes to
	 * periodic memory readings.
	 */
	private void initMemoryInfoListener(){
		wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();//所取得的LayoutParams对象为整个窗口的属性
		miw = MemoryInfoWindow.getInstance(this, wm, wmParams);
		
		//获取内存信息
		MemoryUtil.onShowMemoryInfo(this, onShowMemoryListener);
	}

	private void showBtnLayout() {
		// Reveals the buttons only once, since the animation runs only while the layout is not yet
		// visible; later calls just fall through to the timer check.
		Animation anim = AnimationFactory.getInstance(context).animationShow;
		// 动画结束保持动画位置
		anim.setFillAfter(true);
		if (btnLayout.getVisibility() != View.VISIBLE) {
			btnLayout.setVisibility(View.VISIBLE);
			btnLayout.startAnimation(anim);
			loadingTV.setVisibility(View.GONE);
		}

		if (showBtnTimerIsRunning) {
			showBtnTimer.purge();
			showBtnTimer.cancel();
			showBtnTimerIsRunning = false;
		}
	}

	/** 加载数据 */
	public void loadData() {
		//清空cookie缓存
		SharedPreferencesLoader.getInstance(context).put("Cookie", "");
		// Clears the saved Cookie value first, so that on each launch the cookie is re-established
		// through the WebView or the menu request below.
		initPush();
		// A showBtn extra shows the buttons immediately, skipping the loading text, for callers
		// that return to this screen.
		if(getIntent().hasExtra("showBtn")){
			btnLayout.setVisibility(View.VISIBLE);
			loadingTV.setVisibility(View.GONE);
		}
		CookieStoreSerializable cookieStoreSerializable = null;
		try {
			// Any read or cast failure leaves the store null and is treated the same as having no
			// saved cookies.
			cookieStoreSerializable = (CookieStoreSerializable) ObjectStreamIO.input(context.getCacheDir().getPath(), CookieStoreSerializable.class.getSimpleName());
		} catch(Exception ex) {}
		// Without cookies the WebView fetches the home page and webViewClient decides when to show
		// buttons; with cookies the menu API response decides the route.
		if (cookieStoreSerializable == null) {
			LogCat.d(Tags.LOGIN, "cookie不存在,直接访问首页取得cookie");
			mWebView.loadUrl("http://m.storefront.example/l-zh-c/mobile_index.php");
		} else {
			LogCat.d(Tags.LOGIN, "cookie存在,请求menu,确定登录状态");
			MenuAPI.getInstance(context).getMenu(menuAPIListener);
		}
	} 
	
	private void initPush(){
		// 加入Tag
		List<String> group = new ArrayList<String>();
		// Tags the push subscription with the current app version so pushes can be targeted per
		// version.
		group.add(Application.getAppVersion(context));
		PushManager.setTags(context, group);
		// apikey存放于manifest文件中
		String apiKey = Utils.getMetaValue(context, "api_key");
		GBPM_Manager gbpmManager = new GBPM_Manager();
		gbpmManager.getToken(context, apiKey, gbpmListener);
	}

	/** 获取百度推送获得的消息 */
	private void loadBaiduPushInfo() {
		// Dispatches on the intent action: bind responses save ids, login actions start push work,
		// message actions show the payload, and anything else counts as a normal start.
		Intent intent = getIntent();
		final String action = intent.getAction();
		LogCat.d(Tags.PUSH, "Handle intent: \r\n" + intent);
		// Receive Push
		if ("bccsclient.action.RESPONSE".equals(action)) {
			final String method = intent.getStringExtra("method");
			if ("method_bind".equals(method)) {
				LogCat.d(Tags.PUSH, "Handle bind response");
				// A missing errcode defaults to 0, which is treated as a successful bind.
				int errorCode = intent.getIntExtra("errcode", 0);
				String toastStr = "";
				if (errorCode == 0) {
					String content = intent.getStringExtra("content");
					String appid = "";
					String channelid = "";
					String userid = "";
					// If the content is not valid JSON, the ids stay empty strings and those empty
					// values are still saved below.
					try {
						JSONObject jsonContent = new JSONObject(content);
						JSONObject params = jsonContent.getJSONObject("response_params");
						appid = params.getString("appid");
						channelid = params.getString("channel_id");
						userid = params.getString("user_id");
					} catch (JSONException e) {
						ExceptionUtil.showException(e);
					}
					// Stores the bind ids in the default shared preferences; commit writes them
					// synchronously before the toast appears.
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("appid", appid);
					editor.putString("channel_id", channelid);
					editor.putString("user_id", userid);
					editor.commit();
					toastStr = "Bind Success";
				} else {
					toastStr = "Bind Fail, Error Code: " + errorCode;
					// 分析错误码进行相应的处理
					if (errorCode == 30607) {
						LogCat.d(Tags.PUSH, "update channel token-----!");
					}
				}
				alertToast(toastStr);
			}
		}
		// Activity
		else if ("com.baidu.pushdemo.action.LOGIN".equals(action)) {
			// Starts push work with the supplied access token and marks the user as logged in.
			final String accessToken = intent.getStringExtra("access_token");
			PushManager.startWork(getApplicationContext(), 1, accessToken);
			SharedPreferencesUtil.setIsLogin(context, true);

		}
		// Receive message
		else if ("com.baiud.pushdemo.action.MESSAGE".equals(action)) {
			final String message = intent.getStringExtra("message");
			String summary = "Receive message from server:\n\t";
			String contentStr = message;
			try {
				// Valid JSON is shown re-indented by four spaces; otherwise the raw message text
				// is shown unchanged.
				JSONObject contentJson = new JSONObject(message);
				contentStr = contentJson.toString(4);
			} catch (JSONException e) {
				ExceptionUtil.showException(e);
			}
			summary += contentStr;
			alertDialog(summary);
		} else {
			LogCat.d(Tags.PUSH, "Activity normally start!");
		}
	}

	/**
	 * Shares a plain-text message through the WeChat SDK, registering the app id before sending.
	 */
	private void testWX2() {
		String APIID = "YOUR_WECHAT_APP_ID";
		IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), APIID, true);
		api.registerApp(APIID);
		String text = "share our application";
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		// 设置Msg
		WXMediaMessage msg = new WXMediaMessage(textObj);
		// 设置MediaObject
		msg.mediaObject = textObj;
		msg.description = text;
		// The transaction id is the current time in milliseconds, which gives each request its own
		// identifier.
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// 加入分享标示
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		api.sendReq(req);
	}

	/**
	 * Shares a web page link with a thumbnail to the WeChat timeline scene rather than a single
	 * chat.
	 */
	private void testWX() {
		String APIID = "YOUR_WECHAT_APP_ID";
		IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), APIID, true);
		String text = "工作测试，不要回复。";
		WXWebpageObject textObj = new WXWebpageObject();
		textObj.webpageUrl = "http://www.baidu.com";

		// 设置Msg
		WXMediaMessage msg = new WXMediaMessage(textObj);
		// 设置MediaObject
		msg.mediaObject = textObj;
		msg.description = text;
		msg.thumbData = this.getimg();

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// 加入分享标示
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;

		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	/**
	 * Decodes the app icon, scales it to an 80 by 80 thumbnail, frees the full-size bitmap, and
	 * returns PNG bytes.
	 */
	private byte[] getimg() {
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 80, 80, true);
		bmp.recycle();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	public void manageBTNOnClick() {
		toActivity(LoginActivity.class, StartActivityHelper.ANIM_DOWN_TO_UP);
	}

	public void newLordeBexBTNOnClick() {
		// Opens the store-creation page in HtmlActivity with the cancel control hidden, and passes
		// the up-to-down animation for the return trip.
		Intent intent = new IntentBuilder().buildIntent("url", "http://m.storefront.example/l-zh-c/new/create_weixin_store").buildIntent("backAnimCode", StartActivityHelper.ANIM_UP_TO_DOWN)
				.buildIntent(IntentKeys.HtmlCancelType, HtmlCancelType.hidden).getIntent();
		toActivity(HtmlActivity.class, intent, StartActivityHelper.ANIM_DOWN_TO_UP);
	}

	/**
	 * Drives the cookie-less path: page events sync cookies, decide when the buttons appear, and
	 * detect a redirect into the dashboard.
	 */
	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The cookie is read after every finished page; only a home-page URL that has a cookie
			// reveals the buttons.
			String cookie = synCookies(context, url);
			LogCat.d(Tags.WEBVIEW, "首页进入" + url + "完成. hasCookie=" + !StringUtil.isEmptyOrNull(cookie));
			LogCat.d(Tags.WEBVIEW, "url=" + url);
			LogCat.d(Tags.WEBVIEW, "LordeBexURL.HOME_URL=http://m.storefront.example/l-zh-c/mobile_index.php");
			// With no cookie the home page is reloaded after 1000 ms, and this repeats on every
			// later finish until a cookie arrives.
			if (!StringUtil.isEmptyOrNull(cookie)) {
				if (url.startsWith("http://m.storefront.example/l-zh-c/mobile_index.php")) {
					showBtnLayout();
				}
			} else {
				// 没有取得cookie时, 1秒后重新加载首页
				UIHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						LogCat.d(Tags.WEBVIEW, "请求首页没有cookie 重试");
						mWebView.loadUrl("http://m.storefront.example/l-zh-c/mobile_index.php");
					}
				}, 1000);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			String cookies = synCookies(context, url);
			LogCat.d(Tags.WEBVIEW, "首页进入" + url);
			LogCat.d(Tags.WEBVIEW, "hasCookies=" + !StringUtil.isEmptyOrNull(cookies));

			// Reaching the dashboard URL means the session is logged in, so the menu is requested
			// and the login flag is set.
			if (url.startsWith("http://m.storefront.example/l-zh-c/mobile_dashboard.php")) {
				MenuAPI.getInstance(context).getMenu(menuAPIListener);
				SharedPreferencesUtil.setIsLogin(context, true);
			}
			else if (url.startsWith("http://m.storefront.example/l-zh-c/mobile_index.php")) {
			}
		}

		boolean reloadedOnError;	// 找不到主机时只重新加载一次，免得断网时无限重载

		/** 拦截android自带的错误提示页面 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// 屏蔽网络错误提示页面
			if (errorCode == WebViewClient.ERROR_HOST_LOOKUP && !reloadedOnError) {
				// The flag is never reset, so only the first host-lookup failure for this client
				// triggers a reload.
				reloadedOnError = true;
				// 刷新网页
				view.reload();
			}
		}
	};


	/**
	 * Decides the route when cookies exist: a menu means an active session, while any failure
	 * leaves the user on this screen with buttons.
	 */
	private APIJSONListener<MenuResp> menuAPIListener = new APIJSONListener<MenuResp>() {
		@Override
		public void onStart() {
		}

		@Override
		public void onFail(Exception e) {
			ExceptionUtil.showException(Tags.WEBVIEW.toString(), e);
			LogCat.d(Tags.WEBVIEW, "读取菜单错误:");
			showBtnLayout();
		}

		@Override
		public void onComplete(MenuResp t) {
			if (t != null) {
				LogCat.d(Tags.WEBVIEW, "读取菜单成功");
				Intent intent = new IntentBuilder().buildIntent(MenuResp.class.getSimpleName(), t).getIntent();
				SharedPreferencesUtil.setIsLogin(context, true);
				toActivity(MenuActivity.class, intent);
				// Finishing here removes the launch screen from the back stack once MenuActivity
				// is opened with the menu response.
				finish();
			} else {
				LogCat.d(Tags.WEBVIEW, "读取菜单错误 , 返回信息为null");
				showBtnLayout();
			}
		}
	};
	
	/**
	 * Failures are silently ignored; only a response whose has_new equals "1" prompts the user.
	 */
	private APIJSONListener<CheckNewUpdateResp> checkNewVersionAPIListener = new APIJSONListener<CheckNewUpdateResp>() {

		@Override
		public void onStart() {
		}

		@Override
		public void onFail(Exception e) {
		}

		@Override
		public void onComplete(CheckNewUpdateResp t) {
			LogCat.d("AA", "checkNewVersionAPIListener,获取更新信息成功"+t.toString());
			//有新版本的情况
			if(t.getHas_new().equals("1")){
				// The same listener handles both dialog buttons and acts only on the positive one;
				// Cancel just dismisses.
				ClickListener listener = new ClickListener();
				new AlertDialog.Builder(context)   
                .setTitle("发现示例商城新版本V"+t.getLatest_version())   
                .setMessage(t.getWhat_new())   
                .setPositiveButton("下载",listener)   
                .setNegativeButton("取消",listener)   
                .show();
				// Set right after show(), and the dialog is modal on the main thread, so
				// downloadUrl is filled before any button click can read it.
				downloadUrl = t.getApp_url();
				LogCat.d("a", "downloadUrl,main:"+downloadUrl);
			}
		}
	};

	private int index = 0;
	private String downloadUrl;

	private class ClickListener implements  DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Starts DownloadNewVersionService with the URL saved from the update response.
			if(which==DialogInterface.BUTTON_POSITIVE){
				Intent intent=new Intent(MainActivity.this,DownloadNewVersionService.class);
				intent.putExtra("downloadUrl", downloadUrl);
				context.startService(intent);
			}
		}
		
	}
	
	/**
	 * The first press shows a toast and starts a pool task that counts exitTimer up once per
	 * second for three seconds before resetting it; a press while it is non-zero exits the app.
	 */
	private void doExit() {
		if (exitTimer == 0) {
			alertToast("再按一次退出" + getString(com.galsalia.android.R.string.app_name), 3000);
			// For example, after a press at 0 s the count reaches 1 straight away, so a press at
			// 1.5 s sees 2 and exits, while a press at 3.5 s sees 0 and starts the countdown
			// again.
			ThreadPool.threadPool(new Runnable() {
				@Override
				public void run() {
					int delay = 3;
					for (int i = 0; i < delay; i++) {
						exitTimer++;
						try {
							Thread.sleep(1 * 1000);
						} catch (InterruptedException e) { }
					}
					exitTimer = 0;
				}
			});
		} else {
			KancartApplication.exit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogCat.d(Tags.LOGIN, "requestCode=" + requestCode + "   resultCode=" + resultCode);
		// Only a successful login result reloads the hidden WebView, so onPageStarted can then
		// detect the dashboard redirect.
		if (requestCode == REQUEST_CODE_LOGIN && RESULT_OK == resultCode) {
			LogCat.d(Tags.LOGIN, "登录成功，重载页面 http://m.storefront.example/l-zh-c/mobile_index.php");
			mWebView.reload();
		}
	}
}
