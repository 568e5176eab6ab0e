/*
 * Share content for a page, with title, description, link and images. Only the description and URL
 * can be changed afterwards, and toString lists every field for logging.
 */
package com.lordebex.api.entity;

/**
 * 分享内容(由页面JS传入的JSON)
 */
public class ShareObj {

	/** 标题 **/
	private String title;

	/** 描述 **/
	private String description;

	/** 分享链接 **/
	private String url;

	/** 图片 **/
	private String img_url;

	/** 缩略图 **/
	private String thumbnail_pic_url;

	/** 是否带链接 **/
	private Boolean with_link;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getThumbnail_pic_url() {
		return thumbnail_pic_url;
	}

	/**
	 * A Boolean rather than boolean, so it is null when never set and unboxing it without a check
	 * throws.
	 */
	public Boolean getWith_link() {
		return with_link;
	}

	@Override
	public String toString() {
		return "ShareObj [title=" + title + ", description=" + description
				+ ", url=" + url + ", img_url=" + img_url
				+ ", thumbnail_pic_url=" + thumbnail_pic_url + ", with_link="
				+ with_link + "]";
	}

}
