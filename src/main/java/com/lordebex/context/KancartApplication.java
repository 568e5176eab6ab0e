/*
 * Sets up the cache folders and the push listener when the process starts. It also holds static
 * state shared by the pages: the update flag, the last page, and one open Activity per class so
 * that exit can finish them all.
 */
package com.lordebex.context;

import android.app.Activity;
import android.app.Application;

import com.galsalia.android.entity.GBPM_Manager;
import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.equipment.SDCardUtil;
import com.lordebex.IO.ContextProperties;
import com.lordebex.IO.Tags;
import com.lordebex.pushmessage.PushListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class KancartApplication extends Application {

	/** 本次运行中新版本是否已下载完成；完成前MainActivity每次创建都检查并提示更新 */
	public static boolean checkUpdated = false;

	/** 最后打开的页面 */
	public static String lastPage;

	/** 打开的页面, 每个页面类只保留一个实例 */
	private static Map<Class<?>, Activity> activities = new LinkedHashMap<Class<?>, Activity>();

	private GBPM_Manager gbpmManager = new GBPM_Manager();

	@Override
	public void onCreate() {
		super.onCreate();
		// 缓存目录
		ContextProperties.cachePath = getCacheDir().getPath();
		// The SD root is joined without a separator, so it must already end in one.
		ContextProperties.sdImageCachePath = SDCardUtil.getSDRootPath() + "kancart/imagecache/";
		SDCardUtil.createFolder(ContextProperties.sdImageCachePath);
		LogCat.d(Tags.KANCART_APPLICATION, "cachePath=" + ContextProperties.cachePath
				+ " sdImageCachePath=" + ContextProperties.sdImageCachePath);
		// 推送消息监听
		gbpmManager.startListener(this, new PushListener());
	}

	/**
	 * 记录打开的页面, 同一页面类已打开的旧实例会被关闭
	 * (重建的页面沿用旧实例的token, 已销毁的旧实例不能再finish)
	 */
	public static void addSingleInstanceActivity(Activity activity) {
		// put returns the instance it replaced. A LinkedHashMap keeps a class's first position
		// even when its entry is replaced, so exit finishes pages in the order their classes first
		// opened.
		Activity old = activities.put(activity.getClass(), activity);
		if (old != null && old != activity && !old.isDestroyed()) {
			old.finish();
		}
	}

	/**
	 * 退出程序, 关闭所有打开的页面
	 */
	public static void exit() {
		for (Activity activity : activities.values()) {
			activity.finish();
		}
		// Clearing after the loop keeps the map from changing while it is being iterated.
		activities.clear();
	}

}
