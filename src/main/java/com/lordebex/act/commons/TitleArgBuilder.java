/*
 * Static factories that each build a new TitleArg for one common title bar layout. Each one sets
 * only the fields that layout needs, so every other field keeps its default of null (or false for
 * hiddenTitle). Callers get an independent object, so changing one result never affects another.
 */
package com.lordebex.act.commons;

import android.view.View;

public class TitleArgBuilder {
	/**
	 * 构建默认标题
	 */
	public static TitleArg getTitle(String titleStr){
		TitleArg titleArg = new TitleArg();
		titleArg.setTitleTVStr(titleStr);
		// Right side and logo are explicitly false, but left visibility is never set and stays
		// null.
		titleArg.setIsTitleLeftLogoVisible(false);
		titleArg.setIsTitleRightVisible(false);
		return titleArg;
	}
	
	/**
	 * 构建带左按钮的标题
	 */
	public static TitleArg getLeftBtnTitle(String titleStr, int titleLeftBtnRes, String titleLeftBtnStr, View.OnClickListener titleLeftBtnClick){
		TitleArg titleArg = new TitleArg();
		titleArg.setTitleTVStr(titleStr);

		titleArg.setIsTitleLeftVisible(true);
		titleArg.setTitleLeftTVStr(titleLeftBtnStr);
		titleArg.setTitleLeftBtnRes(titleLeftBtnRes);
		titleArg.setTitleLeftBtnClick(titleLeftBtnClick);
		
		// Left button shown, with the logo and right side explicitly turned off.
		titleArg.setIsTitleLeftLogoVisible(false);
		titleArg.setIsTitleRightVisible(false);
		return titleArg;
	}
	
	
	/**
	 * 构建带右按钮的标题
	 */
	public static TitleArg getRightBtnTitle(String titleStr, int titleRightBtnRes, String titleRightBtnStr, View.OnClickListener titleRightBtnClick){
		TitleArg titleArg = new TitleArg();
		titleArg.setTitleTVStr(titleStr);

		// The left side is left untouched, so its visibility stays null rather than false.
		titleArg.setIsTitleRightVisible(true);
		titleArg.setTitleRightBtnRes(titleRightBtnRes);
		titleArg.setTitleRightBtnClick(titleRightBtnClick);
		titleArg.setTitleRightTVStr(titleRightBtnStr);
		
		titleArg.setIsTitleLeftLogoVisible(false);
		return titleArg;
	}
	
	/**
	 * 构建带左右按钮的标题
	 */
	public static TitleArg getBothBtnTitle(String titleStr, int titleLeftBtnRes, String titleLeftBtnStr, View.OnClickListener titleLeftBtnClick, int titleRightBtnRes, String titleRightBtnStr, View.OnClickListener titleRightBtnClick){
		TitleArg titleArg = new TitleArg();
		titleArg.setTitleTVStr(titleStr);

		titleArg.setIsTitleLeftVisible(true);
		titleArg.setTitleLeftBtnRes(titleLeftBtnRes);
		titleArg.setTitleLeftBtnClick(titleLeftBtnClick);
		titleArg.setTitleLeftTVStr(titleLeftBtnStr);
		
		titleArg.setIsTitleRightVisible(true);
		titleArg.setTitleRightBtnRes(titleRightBtnRes);
		titleArg.setTitleRightBtnClick(titleRightBtnClick);
		titleArg.setTitleRightTVStr(titleRightBtnStr);
		
		// Both buttons are on, and the logo is off so it does not take the left slot.
		titleArg.setIsTitleLeftLogoVisible(false);
		
		return titleArg;
	}
	
	/**
	 * 构建首页标题（左侧显示logo）
	 */
	public static TitleArg getHomeTitle(String titleStr,  int titleRightBtnRes, String titleRightBtnStr, View.OnClickListener titleRightBtnClick){
		TitleArg titleArg = new TitleArg();
		titleArg.setTitleTVStr(titleStr);

		titleArg.setIsTitleRightVisible(true);
		titleArg.setTitleRightBtnRes(titleRightBtnRes);
		titleArg.setTitleRightBtnClick(titleRightBtnClick);
		titleArg.setTitleRightTVStr(titleRightBtnStr);
		
		// The left side is visible but shows the logo. Left button resource, label and listener
		// are not set and stay null.
		titleArg.setIsTitleLeftVisible(true);
		titleArg.setIsTitleLeftLogoVisible(true);
		
		return titleArg;
	}
	
	/**
	 * 构建隐藏标题
	 */
	public static TitleArg getHiddenTitle(){
		TitleArg titleArg = new TitleArg();
		// Only the hide flag is set, and the title text and all button fields stay null.
		titleArg.setHiddenTitle(true);
		return titleArg;
	}
}
