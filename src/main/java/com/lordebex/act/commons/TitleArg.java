/*
 * Holds the settings for a title bar: title text, left and right button visibility, image
 * resources, labels and click listeners, left logo visibility and a hide flag. The visibility
 * flags and resource ids are boxed Boolean and Integer, so a field that was never set reads as
 * null, not false or 0. hiddenTitle is a primitive and defaults to false. TitleArgBuilder fills in
 * instances for the usual layouts.
 */
package com.lordebex.act.commons;

import android.view.View;

public class TitleArg {
	private String titleTVStr;
	/**
	 * Null when unset. Unboxing it straight into a boolean would throw NullPointerException.
	 */
	private Boolean isTitleLeftVisible;
	/**
	 * Image resource id for the left button. It is null unless a builder that shows the left
	 * button set it.
	 */
	private Integer titleLeftBtnRes;
	private String titleLeftTVStr;
	/**
	 * Listener for the left button. It stays null for layouts without one, such as the home title.
	 */
	private View.OnClickListener titleLeftBtnClick;
	private Boolean isTitleLeftLogoVisible;
	private Boolean isTitleRightVisible;
	private Integer titleRightBtnRes;
	private String titleRightTVStr;
	private View.OnClickListener titleRightBtnClick;
	//隐藏标题
	private boolean hiddenTitle;
	
	public String getTitleTVStr() {
		return titleTVStr;
	}
	public void setTitleTVStr(String titleTVStr) {
		this.titleTVStr = titleTVStr;
	}
	/**
	 * Returns the boxed value as stored, which may be null.
	 */
	public Boolean getIsTitleLeftVisible() {
		return isTitleLeftVisible;
	}
	public void setIsTitleLeftVisible(Boolean isTitleLeftVisible) {
		this.isTitleLeftVisible = isTitleLeftVisible;
	}
	public Integer getTitleLeftBtnRes() {
		return titleLeftBtnRes;
	}
	public void setTitleLeftBtnRes(Integer titleLeftBtnRes) {
		this.titleLeftBtnRes = titleLeftBtnRes;
	}
	public String getTitleLeftTVStr() {
		return titleLeftTVStr;
	}
	public void setTitleLeftTVStr(String titleLeftTVStr) {
		this.titleLeftTVStr = titleLeftTVStr;
	}
	public View.OnClickListener getTitleLeftBtnClick() {
		return titleLeftBtnClick;
	}
	public void setTitleLeftBtnClick(View.OnClickListener titleLeftBtnClick) {
		this.titleLeftBtnClick = titleLeftBtnClick;
	}
	/**
	 * True only for the home layout. The other builders set false, and a bare TitleArg leaves it
	 * null.
	 */
	public Boolean getIsTitleLeftLogoVisible() {
		return isTitleLeftLogoVisible;
	}
	public void setIsTitleLeftLogoVisible(Boolean isTitleLeftLogoVisible) {
		this.isTitleLeftLogoVisible = isTitleLeftLogoVisible;
	}
	public Boolean getIsTitleRightVisible() {
		return isTitleRightVisible;
	}
	public void setIsTitleRightVisible(Boolean isTitleRightVisible) {
		this.isTitleRightVisible = isTitleRightVisible;
	}
	public Integer getTitleRightBtnRes() {
		return titleRightBtnRes;
	}
	public void setTitleRightBtnRes(Integer titleRightBtnRes) {
		this.titleRightBtnRes = titleRightBtnRes;
	}
	public String getTitleRightTVStr() {
		return titleRightTVStr;
	}
	public void setTitleRightTVStr(String titleRightTVStr) {
		this.titleRightTVStr = titleRightTVStr;
	}
	public View.OnClickListener getTitleRightBtnClick() {
		return titleRightBtnClick;
	}
	public void setTitleRightBtnClick(View.OnClickListener titleRightBtnClick) {
		this.titleRightBtnClick = titleRightBtnClick;
	}
	public boolean isHiddenTitle() {
		return hiddenTitle;
	}
	public void setHiddenTitle(boolean hiddenTitle) {
		this.hiddenTitle = hiddenTitle;
	}

}
