/*
 * Shows one image in a WebView by wrapping its URL in a minimal HTML page whose img tag has a
 * fixed width. Scripts, zoom and caching are off and the background is transparent. setImage
 * builds the page on the caller's thread or a pool thread, then posts it to a Handler that loads
 * it as base64 data. A touch listener turns a quick down/up pair into a click message for a
 * caller-supplied Handler, and the WebViewClient forwards page start and finish to an optional
 * listener.
 */
package com.jalviren.androidutils.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.equipment.DisplayUtil;
import com.jalviren.androidutils.pool.ThreadPool;

import java.nio.charset.Charset;

public class WebImageView extends WebView {
	
	private WebSettings webSettings;
	private Handler onClickHandler = null;
	private Message onClickHandlerMessage;
	private int imageWidth = 0;
	private int height = 0;
	private boolean useCache = false;
	private String charset = "UTF-8";
	private WebImageLoadListener webImageLoadListener;
	
	/**
	 * setImage replaces the {htmlCharset} and {htmlBody} placeholders; the zero body margin keeps
	 * the image flush with the view's edges.
	 */
	private String htmlBase = "<html><head><meta http-equiv=\"Content-Type\" " +
			"content=\"text/html;charset={htmlCharset}\"></head><body style='margin:0px'>" +
			"{htmlBody}</body></html>";
	
	private int screenWidth = 0; // 屏幕宽度
	private int screenHeight = 0; // 屏幕高度
	private Context context;
	
	public WebImageView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	@SuppressLint("NewApi")
	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	/**
	 * Called from both constructors, so webSettings exists before setSupportZoom or
	 * setBuiltInZoomControls is used; those setters would throw NullPointerException otherwise.
	 */
	private void init() {
		screenWidth = DisplayUtil.getInstance(context).getWidth(); // 屏幕宽度
		screenHeight = DisplayUtil.getInstance(context).getHeight(); // 屏幕高度
		webSettings = getSettings();
		webSettings.setJavaScriptEnabled(false); // 是否允许JS
		webSettings.setSupportZoom(false);// 是否允许Zoon
		webSettings.setBuiltInZoomControls(false); // 是立显示Zoon图标
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不用缓冲
		setBackgroundColor(Color.TRANSPARENT); // 默认背影透明
		setWebViewClient(webViewClient);
		setOnTouchListener(onTouchListener);
	}
	
	public void setSupportZoom(boolean supportZoom) {
		webSettings.setSupportZoom(supportZoom); // 是否允许Zoon
	}
	
	public void setBuiltInZoomControls(boolean showZoomControls) {
		webSettings.setBuiltInZoomControls(showZoomControls); // 是立显示Zoon图标
	}
	
	/**
	 * onClickHandlerMessage may be null, in which case clicks send an empty message with what 0.
	 */
	public void setOnClickHandler(Handler onClickHandler, Message onClickHandlerMessage) {
		this.onClickHandler = onClickHandler;
		this.onClickHandlerMessage = onClickHandlerMessage;
	}
	
	/**
	 * The img tag gets imageWidth as its width, the screen width unless setImageWidth gave one.
	 * imgUrl is placed between single quotes as given.
	 */
	public void setImage(final String imgUrl) {
		String imgCode;
		// A width of zero or less is replaced by the screen width and stored, so later calls reuse
		// that value even without setImageWidth.
		if(imageWidth <= 0) {
			imageWidth = DisplayUtil.getInstance(context).getWidth();
		}
		// With useCache the HTML is built on a pool thread. The message still reaches
		// loadDataWithBaseURLHandler, which runs on the thread that created the view, so the
		// WebView is only touched there.
		if(useCache) {
			ThreadPool.threadPool(new Runnable() {
				@Override
				public void run() {
					LogCat.d("home_image", "222222222222222");
					String imgCode = htmlBase.replace("{htmlCharset}", charset).replace("{htmlBody}",
								"<img src='" + imgUrl + "' width='" + imageWidth + "' />");
					
					LogCat.d("home_image", "33333 imgCode=" + imgCode);
					
					Message msg = new Message();
					msg.obj = imgCode;
					msg.what = 1; // 普通模式
					loadDataWithBaseURLHandler.sendMessage(msg);
				}
			});
		} else {
			try {
				imgCode = htmlBase.replace("{htmlCharset}", charset).replace("{htmlBody}",
						"<img src='" + imgUrl + "' width='" + imageWidth + "' />");
				LogCat.d("home_image", "imgCode=" + imgCode);
				Message msg = new Message();
				msg.obj = imgCode;
				msg.what = 1; // 普通模式
				loadDataWithBaseURLHandler.sendMessage(msg);
			} catch (Exception e) {
			}
		}
		// reload runs immediately on the calling thread; the queued message loads the new page
		// only when the Handler's looper processes it.
		reload();
	}
	
	/**
	 * 是否在后台方式加载
	 * @param useCache
	 */
	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}
	
	public WebImageLoadListener getWebImageLoadListener() {
		return webImageLoadListener;
	}

	public void setWebImageLoadListener(WebImageLoadListener webImageLoadListener) {
		this.webImageLoadListener = webImageLoadListener;
	}
	
	/**
	 * 设置图片的宽度（像素）
	 * @param width
	 */
	public void setImageWidth(int width) {
		this.imageWidth = width;
	}
	
	/**
	 * 设置图片高度（像素）
	 * @param height
	 */
	public void setImageHeight(int height) {
		this.height = height;
	}
	
	/**
	 * 页面加载开始与结束事件。
	 */
	public interface WebImageLoadListener {
		
		/**
		 * 页面加载前
		 * @param url
		 */
		public void onLoad(String url);
		
		/**
		 * 页面加载完毕
		 * @param url
		 */
		public void onLoaded(String url);
		
	}
	
	@SuppressLint("HandlerLeak")
	private Handler loadDataWithBaseURLHandler = new Handler() {
		public void handleMessage(Message msg) {
			Object imgCode = msg.obj;
			if(imgCode == null) {
				return;
			}
			// setImage always sends what 1. what 0 loads the HTML as text with a null base URL,
			// and any other value is ignored.
			if(msg.what == 0) {
				loadDataWithBaseURL(null, imgCode.toString(), "text/html;charset=" + charset, charset, null);
			} else if(msg.what == 1) {
				// The page is encoded to bytes in the configured charset and then to base64, e.g.
				// with "UTF-8" it loads with mime type "text/html;charset=UTF-8" and encoding
				// "base64".
				loadData(Base64.encodeToString(imgCode.toString().getBytes(Charset.forName(charset)), Base64.DEFAULT), "text/html;charset=" + charset, "base64");
			}
		}
	};
	
	/**
	 * A touch counts as a click when ACTION_UP comes less than 400 ms after the last ACTION_DOWN.
	 * Down at 1000 ms and up at 1350 ms sends a message, while up at 1450 ms does not; finger
	 * movement is not checked.
	 */
	private OnTouchListener onTouchListener = new WebView.OnTouchListener() {
		
		private long action_down_time = 0;
		long action_up_time = 0;
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					action_down_time = System.currentTimeMillis();
					break;
				case MotionEvent.ACTION_UP:
					action_up_time = System.currentTimeMillis();
					if(action_up_time - action_down_time < 400) {
						if(onClickHandler != null) {
							if(onClickHandlerMessage != null) {
								Message msg = new Message();
								// A fresh copy is sent each time because a Message cannot be sent
								// again once delivered, so the template passed to
								// setOnClickHandler stays reusable.
								msg.copyFrom(onClickHandlerMessage);
								onClickHandler.sendMessage(msg);
							} else {
								onClickHandler.sendEmptyMessage(0);
							}
						}
					}
					break;
			}
			// Returning false leaves the event unconsumed, so the WebView still handles the touch
			// itself.
			return false;
		}
	};
	
	/**
	 * The listener is read when each callback fires, so a listener set after setImage still
	 * receives the start and finish of that load.
	 */
	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if(webImageLoadListener != null) {
				webImageLoadListener.onLoad(url);
			}
		};
		public void onPageFinished(WebView view, String url) {
			if(webImageLoadListener != null) {
				webImageLoadListener.onLoaded(url);
			}
		};
	};
	
}
