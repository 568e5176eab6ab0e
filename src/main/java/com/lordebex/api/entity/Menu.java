/*
 * One console menu entry, a name and the page it opens; Serializable so that MenuResp can carry it
 * in an Intent.
 */
package com.lordebex.api.entity;

import java.io.Serializable;

/**
 * 控制台菜单项
 */
public class Menu implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 菜单名称(与 title_* 字符串相同) **/
	private String name;

	/** 菜单对应的页面 **/
	private String url;

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

}
