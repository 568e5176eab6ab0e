/*
 * Adjusts share content per platform just before a share goes out and shows a short status
 * notification meanwhile. onShare posts that notification through NotificationHelper below Jelly
 * Bean, or through its own Notification.Builder on later versions. It then has handler remove the
 * notification after three seconds. For a group of microblog-style platforms it builds the text
 * from the description, or from the title when there is none, followed by the URL. For QQ it sets
 * the image URL from img_url, and the given ShareObj itself can be modified along the way.
 */
package com.lordebex.share;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.StringUtil;
import com.jalviren.androidutils.ViewUtils.NotificationHelper;
import com.lordebex.IO.Tags;
import com.lordebex.android.R;
import com.lordebex.api.entity.ShareObj;

public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
	
	
	/**
	 * This serves as both the notification id and the handler message code, so handleMessage can
	 * recognise the delayed cancel.
	 */
	private final int NOTIFICATION_ID = 199;
	private Context context;
	private Notification.Builder builder;
	private ShareObj shareObj;
	/**
	 * Only initNotifyMsg sets this; when it stays null, handler knows the notification went
	 * through NotificationHelper.
	 */
	private NotificationManager notificationManager;

	public ShareContentCustomizeDemo(Context context, ShareObj shareObj) {
		this.context = context;
		this.shareObj = shareObj;
	}

	/**
	 * Notification.Builder.build needs API 16, which is why onShare calls this method only from
	 * Jelly Bean up.
	 */
	@SuppressLint("NewApi")
	private void initNotifyMsg() {
		Context mContext = context.getApplicationContext();
		notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		builder = new Notification.Builder(mContext);
		builder.setTicker("后台正在分享...");
		builder.setSmallIcon(R.drawable.icon);
		builder.setContentTitle("");
		builder.setOngoing(false);
		builder.setContentText("后台正在分享...");
		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}
	
	/**
	 * Only an explicit false for with_link strips the links, while null or true leave them in
	 * place. It also clears the URL on shareObj itself, so any text built afterward carries no
	 * link.
	 */
	private void ifWithLink(Platform.ShareParams paramsToShare){
		if (shareObj.getWith_link() != null
				&& shareObj.getWith_link() == false) {
			shareObj.setUrl(""); // 不设置链接
			paramsToShare.setUrl("");
			paramsToShare.setSiteUrl("");
			paramsToShare.setTitleUrl("");
		}
	}
	
	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		// 设置分享内容
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			NotificationHelper.show(context, R.drawable.icon, 
					"", 
					"后台正在分享...", 
					new Intent(), NOTIFICATION_ID);
		} else {
			initNotifyMsg();
		}
		// The cancel is queued for 3000 ms later, whichever path showed the notification.
		handler.sendEmptyMessageDelayed(NOTIFICATION_ID, 3000);

		// Links are stripped before the text is built, so the text picks up a cleared URL.
		// Example: description Sale, URL u and with_link null give the text "Sale u".
		if ("SinaWeibo".equals(platform.getName())
				|| "NetEaseMicroBlog".equals(platform.getName())
				|| "Facebook".equals(platform.getName())
				|| "SohuMicroBlog".equals(platform.getName())
				|| "TencentWeibo".equals(platform.getName())
				|| "Pinterest".equals(platform.getName())) {

			ifWithLink(paramsToShare);
			
			if (!StringUtil.isEmptyOrNull(shareObj.getDescription())) {
				LogCat.d(
						Tags.ITEM_SHARE,
						"" + shareObj.getTitle() + "  url="
								+ shareObj.getUrl());

				// 有描述带上描述
				paramsToShare.setText(shareObj.getDescription() + " "
						+ shareObj.getUrl());
			} else {
				LogCat.d(
						Tags.ITEM_SHARE,
						"" + shareObj.getTitle() + "   url="
								+ shareObj.getUrl());

				paramsToShare.setText(shareObj.getTitle() + " "
						+ shareObj.getUrl());
			}

			LogCat.d("SHARES", paramsToShare.getText());

		}else if("QQ".equals(platform.getName())){
			LogCat.d("SHARES", "");
			paramsToShare.imagePath="";
			paramsToShare.setImageUrl(shareObj.getImg_url());
			LogCat.d("SHARES", "paramsToShare.text"+paramsToShare.text+"  platform:"+platform.getName()+"  paramstoshare.imagePath"+paramsToShare.imagePath+"  paramsToShare.getImageurl:"+paramsToShare.getImageUrl());
			
		}
		
		// Every platform except QQ, QZone and Wechat goes through link stripping here. For the
		// microblog group this repeats the earlier call with no further change.
		if(!"QQ".equals(platform.getName())&&!"QZone".equals(platform.getName())&&!"Wechat".equals(platform.getName())){
			ifWithLink(paramsToShare);
		}
		

		LogCat.d(Tags.SHARE,
				"<< " + paramsToShare.getText() + "   "
						+ paramsToShare.getTitle());
	}
	
    /**
     * A no-argument Handler binds to the Looper of the thread that builds this object, so that
     * thread needs a Looper, and handleMessage runs there.
     */
    private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == NOTIFICATION_ID) {
				// below API 16 the notification was shown through NotificationHelper
				if(notificationManager != null) {
					notificationManager.cancel(NOTIFICATION_ID);
				} else {
					NotificationHelper.cancel(NOTIFICATION_ID);
				}
			}
		}
    };
    
}
