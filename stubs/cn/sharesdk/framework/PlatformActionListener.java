/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.PlatformActionListener (ShareSDK is served by no registry):
 * told how an action on a platform ended.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	public void onComplete(Platform platform, int action, HashMap<String, Object> result);

	public void onError(Platform platform, int action, Throwable throwable);

	public void onCancel(Platform platform, int action);
}
