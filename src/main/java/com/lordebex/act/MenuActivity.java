/*
 * Shows the console menu as rows of items and opens each item's page in HtmlActivity. The menu
 * comes from the launching Intent when present, or else from MenuAPI, whose listener toggles the
 * loading state and calls showMenu. Two receivers, registered in onCreate and unregistered in
 * onDestroy, update the unread order count and reload the menu when the user changes.
 */
package com.lordebex.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.IntentBuilder;
import com.jalviren.androidutils.views.QtyView;
import com.lordebex.IO.Tags;
import com.lordebex.LordeBexURL;
import com.lordebex.Receiver.KancartReceiverManager;
import com.lordebex.act.mounter.MenuMounter;
import com.lordebex.android.R;
import com.lordebex.api.MenuAPI;
import com.lordebex.api.entity.Menu;
import com.lordebex.api.listener.APIJSONListener;
import com.lordebex.api.resp.MenuResp;

import java.util.List;

/**
 * 菜单页(控制台)
 */
public class MenuActivity extends BaseActivity {

	private LinearLayout menuLinear;
	/**
	 * Null until the first showMenu, which the unread receiver checks for.
	 */
	private MenuMounter menuMounter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		KancartReceiverManager.registerReceiver(context, KancartReceiverManager.Action.ACTION_ORDER_UNREAD, unreadOrderReceiver);
		KancartReceiverManager.registerReceiver(context, KancartReceiverManager.Action.ACTION_REFRESH_NEW_USER, refreshNewUserReceiver);
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(unreadOrderReceiver);
		unregisterReceiver(refreshNewUserReceiver);
	}

	@Override
	protected void initView() {
		menuLinear = (LinearLayout) findViewById(R.id.menu_linear);
	}

	/** 加载菜单: 有传入的菜单直接显示, 否则向服务端读取 */
	public void loadData() {
		// The key is the simple class name, "MenuResp", so the page that starts this one must
		// store the menu under it.
		MenuResp menuResp = (MenuResp) getIntentSerializableExtra(MenuResp.class.getSimpleName());
		if (menuResp != null) {
			showMenu(menuResp);
		} else {
			MenuAPI.getInstance(context).getMenu(menuAPIListener);
		}
	}

	/** 每行三个菜单项 */
	private void showMenu(MenuResp menuResp) {
		List<Menu> menus = menuResp.getMenus();
		menuLinear.removeAllViews();
		menuMounter = new MenuMounter(context, menus);
		menuMounter.getLineView(menuLinear);
		// 行与分隔线交替, 行中的菜单项按菜单顺序排列
		int position = 0;
		// position runs across all rows: with five menus in rows of three, row one takes menus 0
		// to 2 and row two takes 3 and 4. Children that are not LinearLayout leave it unchanged.
		for (int x = 0; x < menuLinear.getChildCount(); x++) {
			View line = menuLinear.getChildAt(x);
			if (line instanceof LinearLayout) {
				LinearLayout lineLayout = (LinearLayout) line;
				for (int y = 0; y < lineLayout.getChildCount(); y++) {
					// The method is named by a string, so renaming menuOnClick needs the same
					// change here.
					setClick(lineLayout.getChildAt(y), "menuOnClick", menus.get(position++));
				}
			}
		}
	}

	public void menuOnClick(Menu menu) {
		LogCat.d(Tags.MENU, "点击菜单:" + menu.getName());
		// The exit item is recognised by its displayed name matching title_exit, not by its URL.
		if (menu.getName().equals(getString(R.string.title_exit))) {
			// 退出: 注销页面清除登录状态后回到首页
			Intent intent = new IntentBuilder().buildIntent("url", LordeBexURL.LOGOUT_URL).buildIntent("hiddenTitle", "1").getIntent();
			toActivity(HtmlActivity.class, intent);
			finish();
		} else {
			Intent intent = new IntentBuilder().buildIntent("url", menu.getUrl()).buildIntent("hiddenTitle", "1").getIntent();
			toActivity(HtmlActivity.class, intent);
		}
	}

	private APIJSONListener<MenuResp> menuAPIListener = new APIJSONListener<MenuResp>() {
		@Override
		public void onStart() {
			// loading is turned off on both failure and success, so every request ends with the
			// indicator hidden.
			loading(true);
		}
		@Override
		public void onFail(Exception e) {
			loading(false);
			alertDialog("读取菜单失败，请检查网络");
		}
		@Override
		public void onComplete(MenuResp t) {
			loading(false);
			LogCat.d(Tags.MENU, "读取菜单成功");
			showMenu(t);
		}
	};

	/** 未读订单数, 显示在订单菜单上 */
	private BroadcastReceiver unreadOrderReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra sets the count to 0.
			int unreadOrder = intent.getIntExtra("UNREADORDER", 0);
			LogCat.d(Tags.MENU, "未读订单数:" + unreadOrder);
			// Broadcasts that arrive before any menu is shown are dropped.
			QtyView qtyView = menuMounter == null ? null : menuMounter.getQtyView();
			if (qtyView != null) {
				qtyView.setQty(unreadOrder);
			}
		}
	};

	/** 用户信息改变, 重新读取菜单 */
	private BroadcastReceiver refreshNewUserReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogCat.d(Tags.MENU, "刷新菜单");
			// Reloads from the server even when the menu came from the Intent; showMenu then
			// clears and rebuilds every row.
			MenuAPI.getInstance(context).getMenu(menuAPIListener);
		}
	};

}
