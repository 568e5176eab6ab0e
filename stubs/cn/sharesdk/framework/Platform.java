/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform (ShareSDK is served by no registry):
 * a share platform known by its name, and the ShareParams handed to it.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

	/** the action reported to a PlatformActionListener for a share */
	public static final int ACTION_SHARE = 9;

	private String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** what is shared to a platform */
	public static class ShareParams {

		public String text;
		public String imagePath;
		private String title;
		private String titleUrl;
		private String imageUrl;
		private String url;
		private String site;
		private String siteUrl;

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public String getImageUrl() {
			return imageUrl;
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

		/** the values that were shared, by name (what onComplete reports) */
		public HashMap<String, Object> toMap() {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", text);
			map.put("imagePath", imagePath);
			map.put("title", title);
			map.put("titleUrl", titleUrl);
			map.put("imageUrl", imageUrl);
			map.put("url", url);
			map.put("site", site);
			map.put("siteUrl", siteUrl);
			return map;
		}
	}
}
