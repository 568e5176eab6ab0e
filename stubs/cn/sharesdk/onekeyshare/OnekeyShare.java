/*
 * Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (ShareSDK is served by no registry).
 * show(context) builds the ShareParams from what was set, hands them to the customize callback's
 * onShare for the platform that was set (or, when none was set, for each platform ShareSDK has
 * enabled), then reports onComplete with the shared values to the PlatformActionListener, or
 * onError with what the customizing threw. It has no share editor and no network: silent and the
 * notification icon and title are kept as set, and nothing is sent anywhere.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {

	private int notificationIcon;
	private String notificationTitle;
	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String imageUrl;
	private String url;
	private String site;
	private String siteUrl;
	private boolean silent;
	private String platform;
	private PlatformActionListener callback;
	private ShareContentCustomizeCallback customizeCallback;

	public void setNotification(int icon, String title) {
		this.notificationIcon = icon;
		this.notificationTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
		this.customizeCallback = customizeCallback;
	}

	public void show(Context context) {
		List<Platform> platforms = new ArrayList<Platform>();
		if (platform != null) {
			platforms.add(new Platform(platform));
		} else {
			platforms.addAll(ShareSDK.getPlatformList());
		}
		for (Platform p : platforms) {
			Platform.ShareParams params = new Platform.ShareParams();
			params.setTitle(title);
			params.setTitleUrl(titleUrl);
			params.setText(text);
			params.setImagePath(imagePath);
			params.setImageUrl(imageUrl);
			params.setUrl(url);
			params.setSite(site);
			params.setSiteUrl(siteUrl);
			try {
				if (customizeCallback != null) {
					customizeCallback.onShare(p, params);
				}
			} catch (Throwable t) {
				if (callback != null) {
					callback.onError(p, Platform.ACTION_SHARE, t);
				}
				continue;
			}
			if (callback != null) {
				callback.onComplete(p, Platform.ACTION_SHARE, params.toMap());
			}
		}
	}
}
