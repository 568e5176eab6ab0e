/*
 * Console menu list, Serializable with a fixed version so that MenuActivity can read it back from
 * an Intent extra.
 */
package com.lordebex.api.resp;

import com.lordebex.api.entity.Menu;

import java.io.Serializable;
import java.util.List;

/**
 * 控制台菜单, 通过Intent在页面间传递
 */
public class MenuResp extends BaseResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 菜单列表 **/
	private List<Menu> menus;

	public List<Menu> getMenus() {
		return menus;
	}

}
