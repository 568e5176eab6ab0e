/*
 * Provides a shared base for the app's activities. On creation each activity registers with the
 * application, fills process-wide screen metrics once, and has setContentView look up and size the
 * common title bar before the subclass's initView runs. Subclasses then configure the title bar
 * through setTitle(TitleArg), show a loading dialog, and bind clicks to their own public methods
 * by name through reflection. Login state comes from a User object serialized in the cache path,
 * and login results come back through onActivityResult as callbacks. synCookies moves cookies
 * between the WebView CookieManager and serialized files in the cache.
 */
package com.lordebex.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalviren.androidutils.IO.CookieUtil;
import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.IO.ObjectStreamIO;
import com.jalviren.androidutils.IO.SharedPreferencesLoader;
import com.jalviren.androidutils.StringUtil;
import com.jalviren.androidutils.UIHandler;
import com.jalviren.androidutils.ViewUtils.TVLoadingHelper;
import com.jalviren.androidutils.ViewUtils.ViewSizeHelper;
import com.jalviren.androidutils.equipment.DisplayUtil;
import com.jalviren.androidutils.exception.ExceptionUtil;
import com.jalviren.androidutils.net.CookieSerializable;
import com.jalviren.androidutils.net.CookieStoreSerializable;
import com.jalviren.androidutils.pool.ThreadPool;
import com.jalviren.androidutils.views.LoadingHelper;
import com.jalviren.androidutils.window.DialogHelper;
import com.jalviren.androidutils.window.ToastHelper;
import com.lordebex.IO.ContextProperties;
import com.lordebex.IO.Tags;
import com.lordebex.act.commons.StartActivityHelper;
import com.lordebex.act.commons.TitleArg;
import com.lordebex.act.commons.TitleArgBuilder;
import com.lordebex.act.listener.ActionClick;
import com.lordebex.act.listener.ActionItemClick;
import com.lordebex.act.listener.ActionLongClick;
import com.lordebex.android.R;
import com.lordebex.context.KancartApplication;
import com.lordebex.entity.User;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Abstract so that every subclass supplies initView, which setContentView(int) calls once the
 * title bar views are bound.
 */
public abstract class BaseActivity extends Activity {

	// ========
	// 页面跳转请求码定义
	// ========
	public static final int REQUEST_CODE_LOGIN = 1002;// 公共登录窗口

	// ====
	// 全局变量,所有页面保持统一
	// ====
	public static int screenWidth = 0; // 屏幕宽度
	/**
	 * These statics are shared by every subclass; screenWidth staying 0 is the marker init uses to
	 * read all four metrics together, once per process.
	 */
	public static int screenHeight = 0;// 屏幕高度
	public static int statusBarHeight = 0;// 状态栏高度
	/**
	 * Derived in init as 7% of screenHeight, truncated to int.
	 */
	public static int titleHeight = 0;// 标题栏高度
	/**
	 * Set true when loading(true) runs its posted block and false when loading(false) does, so it
	 * changes on the UI thread.
	 */
	protected boolean alreadyLoading = false;// 已经在加载中
	protected LayoutInflater inflater;// 布局加载器
	/**
	 * Animates the loading dialog's text; started by loadingDialogShowCallback and stopped when
	 * loading(false) dismisses the dialog.
	 */
	protected TVLoadingHelper tvLoadingUtil = new TVLoadingHelper();// textview加载帮助类
	public static ViewSizeHelper viewSizeHelper;// 获取VIEW大小比率帮助类
	/**
	 * Key under which the loading dialog is registered with LoadingHelper; registLoading, loading
	 * and the show callback all use it, so they act on the same dialog.
	 */
	private String dialogName = "loading";// dialog名称
	
	public static DisplayUtil displayUtil; // 显示工具类(自适应各种分辨率)
	/**
	 * Assigned in onCreate; isLogined, saveCookie and addUserAgent read it, so they only work
	 * after onCreate has run.
	 */
	protected Activity context;// 上下文内容
	
	// 加载动画显示回调,显示
	protected Handler loadingDialogShowCallback = new Handler() {
		// Passed to LoadingHelper.show as the show callback; on any message it starts the text
		// animation on the dialog text view registered under dialogName. The no-argument Handler
		// binds to the looper of the thread that constructs the activity.
		@Override
		public void handleMessage(Message msg) {
			tvLoadingUtil.start(LoadingHelper.getLoadingTV(dialogName),
					"拼命加载中", 4, 400);
		}
	};

			
	// //////////动态绑定响应事件///////////
	private final int ACTION_CLICK = 1;
	/**
	 * The three action codes are only switch keys in setActionListener, choosing which listener
	 * type is attached to the view.
	 */
	private final int ACTION_LONGCLICK = 2;
	private final int ACTION_ITEMCLICK = 3;
	
	// 返回键点击事件
	protected View.OnClickListener backBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Routing through onBackPressed makes a title back button behave like the hardware
			// back key, including the explicit finish.
			onBackPressed();
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is set before init and before anything that reads it.
		context = this;
		KancartApplication.addSingleInstanceActivity(this);
		init();
	}
	
	@Override
	protected void onStart() {
		// Runs on every start, so returning to an activity records its simple class name as the
		// last page again.
		super.onStart();
		/**记录当前页面*/
		KancartApplication.lastPage = this.getClass().getSimpleName();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	// 重写返回键
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish is called after the default handling, so subclasses that override onBackPressed
		// and call super also close the activity.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

	/**
	 * 基础初始化,在onCreate中调用
	 */
	public void init() {
		// 初始化显示工具类
		if (displayUtil == null) {
			// Each helper is created only if its static is still null, so the first activity to
			// run init supplies the instances every later activity reuses.
			displayUtil = DisplayUtil.getInstance(this);
		}
		if (viewSizeHelper == null) {
			viewSizeHelper = ViewSizeHelper.getInstance(this);
		}
		// Example: a 1280 px screen height gives titleHeight (int) 89.6 = 89.
		if (screenWidth == 0) {
			screenWidth = DisplayUtil.getInstance(this).getWidth();
			screenHeight = DisplayUtil.getInstance(this).getHeight();
			statusBarHeight = DisplayUtil.getInstance(this).getStatusBarHeight();
			titleHeight = (int) (screenHeight * 0.07);
		}
		// The inflater is per instance, unlike the statics above.
		if (this.inflater == null) {
			this.inflater = this.getLayoutInflater();
		}
	}

	/**
	 * 抽象方法,调用setContentView(布局)之后执行
	 */
	protected abstract void initView();

	// #########
	// 公共VIEW
	// #########

	// 公共标题栏view
	private RelativeLayout titleLayout;
	private TextView titleTV;// 标题文本
	// 左侧
	private Button titleLeftBtn;// 标题左按钮
	private RelativeLayout titleLeftLayout;
	// 右侧
	private Button titleRightBtn;// 标题右按钮
	private RelativeLayout titleRightLayout;

	// 加载提示
	private TextView loadingTV;

	/**
	 * 初始化标题栏,公共部分View()
	 */
	private void initPublicView() {
		// Every layout passed to setContentView is expected to contain these title ids, because
		// the views are sized right after lookup.
		LogCat.d("BASE", "initPublicView");
		// 标题栏,公共部分View初始化
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		titleLeftLayout = (RelativeLayout) findViewById(R.id.title_left_layout);
		titleLeftBtn = (Button) findViewById(R.id.title_left_btn);
		titleRightLayout = (RelativeLayout) findViewById(R.id.title_right_layout);
		titleRightBtn = (Button) findViewById(R.id.title_right_btn);
		titleTV = (TextView) findViewById(R.id.title_middle_tv);
		// 设置大小
		viewSizeHelper.setHeight(titleLayout, BaseActivity.titleHeight);
		viewSizeHelper.setWidth(titleLeftLayout, BaseActivity.screenWidth * 1 / 4);
		viewSizeHelper.setWidth(titleRightLayout, BaseActivity.screenWidth * 1 / 4);
	}

	@Override
	public void setContentView(int layoutResID) {
		// The order matters: the layout is set, then the title views are bound, then initView
		// runs, so initView can already use setTitle.
		super.setContentView(layoutResID);
		initPublicView();
		initView();
	}

	@Override
	public void setContentView(View view) {
		// The View variants bind the title bar but do not call initView, so subclasses using them
		// run their own setup.
		super.setContentView(view);
		initPublicView();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		initPublicView();
	}

	protected Activity getContext() {
		// Reassigns context to this before returning it, so callers get the activity even if
		// context was not yet set.
		context = this;
		return context;
	}

	/**
	 * 获取公共缓存路径
	 * 
	 * @return
	 */
	public String getCachePath() {
		// getLoginUser and the m_cookies map in synCookies both read and write under this
		// directory.
		return ContextProperties.cachePath;
	}

	public void recycleBitmap(Bitmap bitmap) {
		// Only a non-null bitmap that is not yet recycled is recycled, so repeated calls or null
		// are harmless here.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
	
	/** 获取已登陆的用户 
	 * @return，返回null证明没有登录
	 * 
	 * */
	public User getLoginUser(){
		User user = null;
		// The user is stored under User's simple class name. On a read failure a toast shows the
		// exception text and null is returned, which callers treat as not logged in.
		try {
			// 公共入口检查登陆
			user = (User) ObjectStreamIO.input(getCachePath(), User.class.getSimpleName());
		} catch (Exception e) {
			ToastHelper.alert(this, "e = " + e.toString());
		}
		return user;
	}
	
	
	/**
	 * 判断当前页面是否需要登陆
	 * @return true，需要登陆
	 */
	protected boolean needLogin() {
		// Login is needed when no stored user exists or its session key is null or empty. The ||
		// short-circuit means the second read happens only when the first found a user.
		return getLoginUser() == null || StringUtil.isEmptyOrNull(getLoginUser().getSessionkey());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 公共登陆窗口
		if (requestCode == REQUEST_CODE_LOGIN) {
			// Only REQUEST_CODE_LOGIN results are handled. Cancel calls loginCancelCallback, and
			// any other result code is ignored.
			if (resultCode == LoginActivity.LOGIN_CANCEL) {
				// 登录取消
				loginCancelCallback();
			} else if (resultCode == LoginActivity.LOGIN_SUCCESS) {
				// Success reaches loginSuccessCallback only if the result Intent carries a
				// non-null "loginUser" extra; otherwise no callback runs.
				if(data != null){
					User loginedUser = (User) data.getSerializableExtra("loginUser");
					if(loginedUser != null){
						loginSuccessCallback(loginedUser);
					}
				}
			}
		}
	}

	/**
	 * 在线程池中执行
	 * 
	 * @param runnable
	 */
	public void threadPool(Runnable runnable) {
		ThreadPool.threadPool(runnable);
	}

	/**
	 * 获取Intent,如果Intent为空,那么返回一个新的Intent
	 */
	@Override
	public Intent getIntent() {
		// When the activity has no Intent, a new empty one is returned on each call and not kept,
		// so extras put on it are lost.
		return (super.getIntent() == null ? new Intent() : super.getIntent());
	}

	/**
	 * 通过Intent直接获取Serializable,如果没有,返回null
	 * 
	 * @param key
	 * @return
	 */
	public Object getIntentSerializableExtra(String key) {
		// Relies on getIntent never returning null; an absent key yields null.
		return getIntent().getSerializableExtra(key);
	}

	// ====
	// 弹层
	// ====
	
	protected TextView getLoadingTV() {
		// Uses the literal "loading", the same value dialogName starts with.
		return LoadingHelper.getLoadingTV("loading");
	}
	
	/**
	 * 快捷加载
	 * 
	 * @param show
	 *            true 显示 false 隐藏
	 */
	protected void loading(final boolean show) {

		// The work is posted through UIHandler so loading can be called from worker threads, for
		// example tasks started with threadPool.
		UIHandler.post(new Runnable() {
			@Override
			public void run() {
				// 注册
				registLoading();
				if (show) {

					alreadyLoading = true;

					// 显示
					LoadingHelper.show(BaseActivity.this, dialogName,
							loadingDialogShowCallback, new Handler() {
								@Override
								public void handleMessage(Message msg) {
									onBackPressed();
								}
							});
				} else {
					alreadyLoading = false;
					LoadingHelper.dismiss(BaseActivity.this);
					tvLoadingUtil.stop();
				}
			}
		});
	}
	
	/**
	 * 注册加载层
	 */
	protected void registLoading() {
		if (!LoadingHelper.containsDialog(dialogName)) {
			// Registration happens once per name. Both size arguments are a third of the screen
			// width, e.g. 240 for a 720 px screen.
			LoadingHelper.registerDialog(dialogName, R.layout.view_loading,
					R.style.input_dialog_style, R.id.textview1,
					BaseActivity.screenWidth / 3, BaseActivity.screenWidth / 3, "拼命加载中....");
		}
	}

	// //////////为各种View绑定事件,并映射到指定方法///////////

	protected void setClick(View view, String clickMethod, Object... args) {
		// The target is a public method, possibly inherited, looked up by name on the runtime
		// class of this activity.
		setActionListener(view, ACTION_CLICK, clickMethod, args);
	}

	protected void setClick(View view, String clickMethod) {
		// Casting null to Object[] passes a null array rather than an array holding null, so
		// setActionListener looks up a method with no parameters.
		setClick(view, clickMethod, (Object[]) null);
	}

	protected void setLongClick(View view, String clickMethod, Object... args) {
		setActionListener(view, ACTION_LONGCLICK, clickMethod, args);
	}

	protected void setLongClick(View view, String clickMethod) {
		setLongClick(view, clickMethod, (Object[]) null);
	}

	protected void setItemClick(View view, String clickMethod, Object... args) {
		// A leading Integer 0 is placed before the caller's args. Example: args ("a", 5) become
		// [0, "a", 5], so the method must take (Integer, String, Integer); with no args it must
		// take a single Integer.
		if (args != null && args.length > 0) {
			Object[] temp = new Object[args.length + 1];
			temp[0] = 0;
			for (int x = 1; x < temp.length; x++) {
				temp[x] = args[x - 1];
			}
			setActionListener(view, ACTION_ITEMCLICK, clickMethod, temp);
		} else {
			setActionListener(view, ACTION_ITEMCLICK, clickMethod, 0);
		}
	}

	protected void setItemClick(View view, String clickMethod) {
		setItemClick(view, clickMethod, (Object[]) null);
	}

	/**
	 * 设置响应事件
	 * 
	 * @param view
	 * @param actionCode
	 *            响应事件
	 * @param clickMethod
	 * @param args
	 */
	private void setActionListener(View view, int actionCode,
			String clickMethod, Object... args) {
		// A null view is ignored; any other view is made clickable even if the method lookup below
		// fails.
		if (view != null) {
			view.setClickable(true);
			try {
				// Parameter types come from each argument's runtime class, so a target taking int
				// is not found for a boxed Integer, and a null argument throws here.
				Class[] cargs = new Class[args == null ? 0 : args.length];
				for (int x = 0; x < cargs.length; x++) {
					cargs[x] = args[x].getClass();
				}
				// getMethod throws when no public method matches; the catch below logs that and no
				// listener is attached.
				Method method = this.getClass().getMethod(clickMethod, cargs);

				if (method != null) {
					switch (actionCode) {
					case ACTION_CLICK:
						view.setOnClickListener(new ActionClick(this, method, args));
						break;

					case ACTION_LONGCLICK:
						view.setOnLongClickListener(new ActionLongClick(this,
								method, args));
						break;

					case ACTION_ITEMCLICK:
						// Item clicks are attached only to a ListView or GridView; any other view
						// gets no item listener.
						if (view instanceof ListView) {
							((ListView) view)
									.setOnItemClickListener(
											new ActionItemClick(this, method, args));
						} else if (view instanceof GridView) {
							((GridView) view).setOnItemClickListener(new ActionItemClick(
									this, method, args));
						}
						break;
					}
				}
			} catch (Exception e) {
				// Every failure in lookup or binding is only logged under Tags.ACTION_LISTENER.
				LogCat.e(Tags.ACTION_LISTENER, e.toString());
			}
		}

	}
	
	/**
	 * 判断是否已经登录
	 * @return true 已经登录 false 没有登录
	 */
	protected boolean isLogined() {
		// Reads the "isLogin" preference, default false; this is separate from needLogin, which
		// checks the stored User.
		return SharedPreferencesLoader.getInstance(context).getBoolean(
				"isLogin", false);
	}
	
	/**
	 * 登陆成功回调(子页面需要实现这个事件)
	 * @param loginedUser
	 */
	public void loginSuccessCallback(User loginedUser) {
		
	}

	/**
	 * 登陆取消回调(子页面需要实现这个事件)
	 */
	public void loginCancelCallback() {

	}
	
	// 基本页面跳转
	public void toActivity(Class descActivityClass) {
		// Each toActivity and toActivityForResult overload passes this activity and its arguments
		// straight to StartActivityHelper, which handles the animCode values.
		StartActivityHelper.toActivity(this, descActivityClass);
	}

	public void toActivity(Class descActivityClass, Intent data) {
		StartActivityHelper.toActivity(this, descActivityClass, data);
	}

	public void toActivity(Class descActivityClass, int animCode) {
		StartActivityHelper.toActivity(this, descActivityClass, animCode);
	}

	public void toActivity(Class descActivityClass, Bundle extras, int animCode) {
		StartActivityHelper.toActivity(this, descActivityClass, extras, animCode);
	}

	public void toActivity(Class descActivityClass, Intent data, int animCode) {
		StartActivityHelper.toActivity(this, descActivityClass, data, animCode);
	}

	// 页面跳转（带回调）
	public void toActivityForResult(Class descActivityClass, int requestCode) {
		// Results come back through onActivityResult; using REQUEST_CODE_LOGIN routes them to the
		// login callbacks.
		StartActivityHelper.toActivityForResult(this, descActivityClass, requestCode);
	}

	public void toActivityForResult(Class descActivityClass, Intent data,
			int requestCode) {
		StartActivityHelper.toActivityForResult(this, descActivityClass, data,
				requestCode);
	}

	public void toActivityForResult(Class descActivityClass, int requestCode,
			int animCode) {
		StartActivityHelper.toActivityForResult(this, descActivityClass, requestCode,
				animCode);
	}

	public void toActivityForResult(Class descActivityClass, Bundle extras,
			int requestCode, int animCode) {
		StartActivityHelper.toActivityForResult(this, descActivityClass, extras,
				requestCode, animCode);
	}

	public void toActivityForResult(Class descActivityClass, Intent data,
			int requestCode, int animCode) {
		StartActivityHelper.toActivityForResult(this, descActivityClass, data,
				requestCode, animCode);
	}

	// 弹出对话框
	public void alertDialog(final String title, final String msg) {
		// The dialog and toast helpers all post to UIHandler, so they can be called from
		// background threads.
		UIHandler.post(new Runnable() {
			@Override
			public void run() {
				DialogHelper.alert(BaseActivity.this, title, msg);
			}
		});
	}

	public void alertDialog(final String msg) {
		UIHandler.post(new Runnable() {
			@Override
			public void run() {
				DialogHelper.alert(BaseActivity.this, msg);
			}
		});
	}

	// 弹出提示语
	public void alertToast(final String msg) {
		UIHandler.post(new Runnable() {
			@Override
			public void run() {
				ToastHelper.alert(BaseActivity.this, msg);
			}
		});
	}

	public void alertToast(final String msg, final int time) {
		UIHandler.post(new Runnable() {
			@Override
			public void run() {
				ToastHelper.alert(BaseActivity.this, msg, time);
			}
		});
	}

	
	
	/**
	 * 获取域名
	 */
	public String getSubdomain(String url) {
		if (url != null && url.trim().length() > 0) {
			url = url.replace("http://", "");
			if (url.indexOf("/") > 0) {
				url = "http://" + url.substring(0, url.indexOf("/"));
			}
		}
		return url;
	}

	/**
	 * 获取WebView加载cookie
	 */
	protected synchronized String synCookies(Context context,
			String url) {
		// The sync manager is created before CookieManager is used, and currentCookie starts as
		// the cookie string the WebView already holds for url.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		String currentCookie = cookieManager.getCookie(url);
		LogCat.d(Tags.WEBVIEW, "读取浏览器的cookie");

		cookieManager.setAcceptCookie(true);
		String subdomain = getSubdomain(url);
		if (url.toLowerCase().startsWith("http://m.mall.example")
				|| url.toLowerCase().startsWith("m.mall.example")
				|| url.toLowerCase().startsWith("http://test.mall.example")
				|| url.toLowerCase().startsWith("test.mall.example")
				|| url.toLowerCase().startsWith("http://192.168.0.124")
				|| url.toLowerCase().startsWith("192.168.0.124")
				|| url.toLowerCase().startsWith("http://192.168.0.170")
				|| url.toLowerCase().startsWith("192.168.0.170")
				) {

			LogCat.d(Tags.WEBVIEW, "是M站点");

			LogCat.d(Tags.WEBVIEW_COOKIE, "\r\n\r\n\r\n" + url);

			// 保存cookie到本地
			// 格式 cookies = xxx=xxxx;yyy=yyyy;zzz=zzzzz...
			saveCookie(currentCookie);

			// For matching sites, saveCookie first persists the browser string only if no cookie
			// store file exists yet. Then CookieUtil's string replaces the WebView cookie for url
			// and becomes the return value.
			try {
				cookieManager.setAcceptCookie(true);
				currentCookie = new CookieUtil()
						.getCookieStr(context);
				cookieManager.setCookie(url, currentCookie);
				LogCat.d(Tags.WEBVIEW, "设置当前页面的cookie");
				CookieSyncManager.getInstance().sync();
			} catch (Exception e) {
				ExceptionUtil.showException(e);
			}

		} else {

			LogCat.d(Tags.WEBVIEW, "不是M站点");

			try {

				// m_cookies maps each getSubdomain result to a cookie string and is kept in the
				// cache path.
				HashMap<String, String> mCookies = (HashMap<String, String>) ObjectStreamIO
						.input(getCachePath(), "m_cookies");
				LogCat.d(Tags.WEBVIEW, "mCookies=" + (mCookies == null ? null : mCookies.keySet()));

				// 如果cookie存在,那么直接读取cookie到webview
				if (mCookies != null) {

					// 展示cookie
					Iterator<Map.Entry<String, String>> iter = mCookies.entrySet()
							.iterator();
					LogCat.d("cookiemapping", "\r\n\r\n-----------");
					while (iter.hasNext()) {
						Map.Entry<String, String> ent = iter.next();
						LogCat.d("cookiemapping", ent.getKey());
					}
					LogCat.d("cookiemapping", "-----------\r\n");

					LogCat.d(Tags.WEBVIEW, "[synCookies]" + url
							+ " cookie已经存在直接读取。");
					// An unknown subdomain with a browser cookie is added and the whole map is
					// rewritten. A known subdomain makes its stored string the return value.
					if (!mCookies.containsKey(subdomain)) {
						if (currentCookie != null) {
							LogCat.d(Tags.WEBVIEW, "[synCookies]本地cookie 不包含 "
									+ url + " 的cookie. 添加 @ "
									+ subdomain);
							mCookies.put(subdomain, currentCookie);
							ObjectStreamIO.output(getCachePath(),
									mCookies, "m_cookies");
							
						}
					} else {
						currentCookie = mCookies.get(subdomain);
						LogCat.d(Tags.WEBVIEW, "[synCookies]本地cookie 包含了 " + url
								+ " 的cookie. 读取 @ "
								+ subdomain);
					}

					// In both cases session cookies are removed and the url's cookie comes from
					// CookieUtil, so the map only affects what is stored and returned.
					cookieManager.removeSessionCookie();
					cookieManager.setCookie(url, new CookieUtil()
							.getCookieStr(context));
					CookieSyncManager.getInstance().sync();
				} else {
					LogCat.d(Tags.WEBVIEW, "[synCookies]本地cookie不存在。");

					// With no stored map, one holding only this subdomain is created, but only
					// when the browser already had a cookie.
					if (currentCookie != null) {
						LogCat.d(Tags.WEBVIEW, "[synCookies]并添加");
						HashMap<String, String> newCookies = new HashMap<String, String>();
						newCookies.put(subdomain, currentCookie);
						ObjectStreamIO.output(getCachePath(),
								newCookies, "m_cookies");
					}
				}
			} catch (Exception e) {
				// Failures are only shown, and the method returns whatever currentCookie held at
				// that point.
				ExceptionUtil.showException(Tags.WEBVIEW.toString(), e);
			}

		}
		return currentCookie;
	}

	/**
	 * 保存cookies的字符串到本地
	 * 
	 * @param cookies
	 *            xxx=xxxx;yyyy=yyyy;zzz= ...
	 */
	private synchronized void saveCookie(String cookies) {
		// When a cookie store file already exists in the cache dir, it is only shown; the incoming
		// string is not merged into it.
		if (ObjectStreamIO.existsObjectStream(context.getCacheDir().getPath(), CookieStoreSerializable.class.getSimpleName())) {
			LogCat.d(Tags.WEBVIEW_COOKIE, "cookie 存在");
			new CookieUtil().showCookie(context);
		} else {
			LogCat.d(Tags.WEBVIEW_COOKIE, "cookie 不存在");
			if (!StringUtil.isEmptyOrNull(cookies)) {
				// Example: "a=1; b" splits into ("a","1") and ("b",""). A pair with more than one
				// "=" such as "t=x=y" splits into three parts and is skipped.
				String[] cookieMapping = cookies.split(";");
				if (cookieMapping != null
						&& cookieMapping.length > 0) {
					CookieStoreSerializable cookieStore = new CookieStoreSerializable();
					for (String map : cookieMapping) {
						String[] _map = map.split("=");
						if (_map != null) {
							if (_map.length == 1) {
								CookieSerializable cookie = new CookieSerializable(
										_map[0].trim(), "");
								LogCat.d(Tags.COOKIES, "处理:"
										+ cookie.getName());
								cookieStore.add(cookie);
							} else if (_map.length == 2){
								CookieSerializable cookie = new CookieSerializable(
										_map[0].trim(),
										_map[1].trim());
								LogCat.d(Tags.COOKIES, "处理:"
										+ cookie.getName());
								cookieStore.add(cookie);
							}
						}
					}
					try {
						// The parsed store is written under CookieStoreSerializable's simple name;
						// a write failure is only shown.
						ObjectStreamIO.output(context.getCacheDir()
								.getPath(), cookieStore,
								CookieStoreSerializable.class.getSimpleName());
					} catch (Exception e) {
						ExceptionUtil.showException(e);
					}
				}
			}
		}
	}

	/**
	 * 读取cookies字符串
	 * 
	 * @return xxx=xxxx;yyyy=yyyy;zzz=...
	 */
	@SuppressWarnings("unused")
	private synchronized String getCookieStr() {
		String cookieStr = "";
		try {
			CookieStoreSerializable cookieStoreSerializable = (CookieStoreSerializable) ObjectStreamIO
					.input(context.getCacheDir().getPath(),
							CookieStoreSerializable.class.getSimpleName());
			if (cookieStoreSerializable != null) {
				LogCat.d(Tags.COOKIES, "同步cookie 读取cookie:");
				// Joins name=value pairs with ";" between them and none at the end, e.g. cookies
				// a=1 and b=2 give "a=1;b=2". A missing store or a read failure gives "".
				int x = 0;
				for (CookieSerializable cookieSerializable : cookieStoreSerializable
						.getCookies()) {
					BasicClientCookie bc = new BasicClientCookie(
							cookieSerializable.getName(),
							cookieSerializable.getValue());

					cookieStr += cookieSerializable.getName() + "="
							+ cookieSerializable.getValue();

					if (x < cookieStoreSerializable.getCookies().size() - 1) {
						cookieStr += ";";
					}
					x++;

				}

			}
		} catch (Exception e) {
		}
		LogCat.d(Tags.COOKIES, "WEBVIEW中设置cookie");
		return cookieStr;
	}

	/**
	 * @param title
	 *            定义标题
	 */
	@Override
	public void setTitle(CharSequence title) {
		// Concatenating with "" turns the CharSequence into a String, so a null title becomes the
		// text "null". setContentView must have run first because setTitle(TitleArg) uses the
		// title views.
		TitleArg arg = TitleArgBuilder.getTitle(title + "");
		setTitle(arg);
	}

	/**
	 * 设置标题
	 */
	protected void setTitle(TitleArg titleArg) {
		// A null TitleArg changes nothing. Fields that are null leave the current view state as it
		// is, so earlier settings carry over between calls.
		if (titleArg != null) {

			// 标题区域全部隐藏
			if (titleArg.isHiddenTitle()) {
				// A hidden title removes the whole bar from layout and skips every other field.
				titleLayout.setVisibility(View.GONE);
			} else {
				// 标题部分
				titleTV.setVisibility(View.VISIBLE);
				if (titleArg.getTitleTVStr() != null) {
					titleTV.setText(titleArg.getTitleTVStr());
				}

				// //////////标题左侧区域///////////////
				if (titleArg.getIsTitleLeftVisible() != null
						&& titleArg.getIsTitleLeftVisible()) {
					// 左侧显示
					titleLeftLayout.setVisibility(View.VISIBLE);

					// ////////左侧标题区 logo///////////
					if (titleArg.getIsTitleLeftLogoVisible() != null
							&& titleArg.getIsTitleLeftLogoVisible()) {
						// A null visibility flag counts as false. INVISIBLE hides the left button
						// while its space stays in place.
						titleLeftBtn.setVisibility(View.INVISIBLE);
					} else {
						titleLeftBtn.setVisibility(View.VISIBLE);
						// 标题左按钮属性
						if (titleArg.getTitleLeftBtnRes() != null
								&& titleArg.getTitleLeftBtnRes() != 0) {
							// A null or 0 resource keeps the current background.
							titleLeftBtn.setBackgroundResource(titleArg
									.getTitleLeftBtnRes());
						}
						if (titleArg.getTitleLeftBtnClick() != null) {
							titleLeftBtn.setOnClickListener(titleArg
									.getTitleLeftBtnClick());
						}
						if (titleArg.getTitleLeftTVStr() != null) {
							titleLeftBtn.setText(titleArg.getTitleLeftTVStr());
						}
					}

				} else {
					// 左侧不显示
					titleLeftLayout.setVisibility(View.INVISIBLE);
				}

				// //////////标题右侧区域//////////////
				if (titleArg.getIsTitleRightVisible() != null
						&& titleArg.getIsTitleRightVisible()) {
					// The right side follows the same rules as the left, but has no logo option.
					titleRightLayout.setVisibility(View.VISIBLE);
					if (titleArg.getTitleRightBtnRes() != null
							&& titleArg.getTitleRightBtnRes() != 0) {
						titleRightBtn.setBackgroundResource(titleArg
								.getTitleRightBtnRes());
					}
					if (titleArg.getTitleRightBtnClick() != null) {
						titleRightBtn.setOnClickListener(titleArg
								.getTitleRightBtnClick());
					}
					if (titleArg.getTitleRightTVStr() != null) {
						titleRightBtn
								.setText(titleArg.getTitleRightTVStr());
					}
				} else {
					// INVISIBLE rather than GONE keeps the right area's quarter width, so the
					// middle title does not shift.
					titleRightLayout.setVisibility(View.INVISIBLE);
				}

			}

		}
	}

	/**
	 * 清除缓存的Cookie
	 * @param context
	 */
	public static void clearCookies(Context context){
		try {
			// Writes null under both names in the cache dir. Each write has its own try, so a
			// failure on the first does not skip the second; errors are ignored.
			ObjectStreamIO.output(context.getCacheDir()
					.getPath(), null, "m_cookies");
		} catch (Exception e) {
		}

		try {
			ObjectStreamIO.output(context.getCacheDir()
					.getPath(), null,
					CookieStoreSerializable.class.getSimpleName());
		} catch (Exception e) {
		}
	}
	
	/**
	 * 添加User-Agent
	 * @param webSettings
	 */
	protected void addUserAgent(WebSettings webSettings) {
		if (webSettings != null) {
			String oldUserAgent = webSettings.getUserAgentString();
			// The extra agent is read from the "User-Agent" preference, default "".
			String addUserAgent = SharedPreferencesLoader.getInstance(context).getString("User-Agent","");
			// An empty current agent is replaced outright. Otherwise the extra is appended after
			// "; " only if not already contained, e.g. "UA1" plus "X" gives "UA1; X", so repeated
			// calls do not duplicate it.
			if (StringUtil.isEmptyOrNull(oldUserAgent)) {
				webSettings.setUserAgentString(SharedPreferencesLoader.getInstance(context).getString("User-Agent",""));
			} else {
				if (oldUserAgent.indexOf(addUserAgent) == -1) {
					webSettings.setUserAgentString(oldUserAgent+"; "+SharedPreferencesLoader.getInstance(context).getString("User-Agent",""));
				}
			}
		}
	}
	
}
