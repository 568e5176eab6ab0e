/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (ShareSDK is served by no registry):
 * keeps each platform's developer info; the platforms whose info has Enable true are the ones
 * a share without a chosen platform goes to.
 */
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShareSDK {

	private static final Map<String, HashMap<String, Object>> devInfos = new LinkedHashMap<String, HashMap<String, Object>>();

	public static synchronized void setPlatformDevInfo(String platform, HashMap<String, Object> info) {
		devInfos.put(platform, info);
	}

	/** the platforms whose developer info enables them */
	public static synchronized List<Platform> getPlatformList() {
		List<Platform> platforms = new ArrayList<Platform>();
		for (Map.Entry<String, HashMap<String, Object>> entry : devInfos.entrySet()) {
			if (Boolean.TRUE.equals(entry.getValue().get("Enable"))) {
				platforms.add(new Platform(entry.getKey()));
			}
		}
		return platforms;
	}
}
