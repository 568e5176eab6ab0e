/*
 * Logs in with a phone number and password, then loads the menu and opens MenuActivity with it.
 * loginBTNOnClick fills the shared user field and calls UserAPI, whose reply goes to
 * loginAPIListener. A plain success reply stores the phone number and login flag, then loads the
 * menu into menuAPIListener. Any other non-empty reply still loads the menu, into
 * menuAPITryLoginListener, where a returned menu alone counts as a successful login. The loading
 * indicator starts in loginAPIListener.onStart and is cleared by whichever listener ends the
 * chain.
 */
package com.lordebex.act;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.IO.SharedPreferencesLoader;
import com.jalviren.androidutils.IntentBuilder;
import com.jalviren.androidutils.StringUtil;
import com.lordebex.IO.SharedPreferencesUtil;
import com.lordebex.IO.Tags;
import com.lordebex.act.commons.TitleArgBuilder;
import com.lordebex.android.R;
import com.lordebex.api.MenuAPI;
import com.lordebex.api.UserAPI;
import com.lordebex.api.listener.APIJSONListener;
import com.lordebex.api.listener.APIStringListener;
import com.lordebex.api.resp.MenuResp;
import com.lordebex.entity.User;

public class LoginActivity extends BaseActivity {
	
	public static final int LOGIN_CANCEL = 0;
	public static final int LOGIN_SUCCESS = 1;
	public static final int LOGIN_FAIL = 2;
	
	private TextView forgotPwdTV;
	private EditText unameET;
	private EditText pwdET;
	private Button loginBTN;
	
	/**
	 * One instance is reused for every attempt, so each tap overwrites its telephone and password,
	 * and the listeners later read the phone number from it.
	 */
	private User user = new User();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		LogCat.d(Tags.WEBVIEW, "进入了login");
	}

	@Override
	protected void initView() {
		setTitle(TitleArgBuilder.getLeftBtnTitle("登录我的旺铺", R.color.none, "返回", backBtnClick));
		
		forgotPwdTV = (TextView) findViewById(R.id.textview1);
		setClick(forgotPwdTV, "forgotPwdTVOnClick");
		
		unameET = (EditText) findViewById(R.id.edittext1);
		pwdET = (EditText) findViewById(R.id.edittext2);

		if(LogCat.showLog) {
		}
		
		loginBTN = (Button) findViewById(R.id.btn1);
		setClick(loginBTN, "loginBTNOnClick");
	}
	
	public void forgotPwdTVOnClick() {
		Intent intent  = new IntentBuilder().buildIntent("url", "http://m.shop.example/l-zh-c/mobilesite_find_password.php").buildIntent("hiddenTitle", "1").getIntent();
		toActivity(HtmlActivity.class, intent);
	}
	
	public void loginBTNOnClick() {
		String uname = unameET.getText().toString();
		String pwd = pwdET.getText().toString();
		// Both fields must be non-empty before any network call, so an empty field never reaches
		// UserAPI.
		if(StringUtil.isEmptyOrNull(uname) || StringUtil.isEmptyOrNull(pwd)) {
			alertDialog("请填写正确的手机号和密码");
			return;
		}
		user.setTelephone(uname);
		user.setPassword(pwd);
		
		UserAPI.getInstance(context).login(user, loginAPIListener);
	}
	
	private APIStringListener loginAPIListener = new APIStringListener() {
		@Override
		public void onStart() {
			loading(true);
		}
		@Override
		public void onFail(Exception e) {
			loading(false);
			alertDialog("登录失败，请检查网络");
		}
		@Override
		public void onComplete(String t) {
			// An empty or null reply is handled like a network failure, since there is nothing to
			// compare.
			if(StringUtil.isEmptyOrNull(t)) {
				loading(false);
				alertDialog("登录失败，请检查网络");
				return ;
			}
			// The reply is compared case-insensitively against both a bare word and a small JSON
			// literal, so the two reply forms are accepted.
			if(t.equalsIgnoreCase("success") || t.equalsIgnoreCase("{\"status\":\"success\"}".trim())) {
				LogCat.d(Tags.LOGIN, "登录失败...");
				MenuAPI.getInstance(context).getMenu(menuAPIListener);
				// The phone number and login flag are saved here before the menu arrives, so they
				// stay set even if menu loading then fails.
				SharedPreferencesLoader.getInstance(context).put("uname", user.getTelephone());
				SharedPreferencesUtil.setIsLogin(context, true);
			} else {
				// Not a plain success reply: load the menu anyway and treat it as logged in if that works
				LogCat.d(Tags.LOGIN, "登录失败...");
				MenuAPI.getInstance(context).getMenu(menuAPITryLoginListener);
			}
		}
	};
	
	private APIJSONListener<MenuResp> menuAPIListener = new APIJSONListener<MenuResp>() {
		@Override
		public void onStart() {
		}
		@Override
		public void onFail(Exception e) {
			loading(false);
			alertDialog("登录失败");
		}
		@Override
		public void onComplete(MenuResp t) {
			// When the menu is null, the spinner is cleared and the method returns with no dialog,
			// leaving the user on this screen.
			loading(false);
			if(t != null) {
				LogCat.d(Tags.WEBVIEW, "读取菜单成功");
			} else {
				return;
			}
			// The menu travels as an intent extra keyed by the simple class name, which
			// MenuActivity must use to read it back.
			Intent intent = new IntentBuilder().buildIntent(MenuResp.class.getSimpleName(), t).getIntent();
			toActivity(MenuActivity.class, intent);
			finish();
		}
	};
	
	private APIJSONListener<MenuResp> menuAPITryLoginListener = new APIJSONListener<MenuResp>() {
		@Override
		public void onStart() {
			
		}
		@Override
		public void onFail(Exception e) {
			loading(false);
			alertDialog("手机号或密码错误");
		}
		@Override
		public void onComplete(MenuResp t) {
			loading(false);
			// A null menu here means the unclear login reply did not grant access, so it is
			// reported as wrong credentials.
			if(t == null) {
				alertDialog("手机号或密码错误");
				return;
			}
			Intent intent = new IntentBuilder().buildIntent(MenuResp.class.getSimpleName(), t).getIntent();
			SharedPreferencesUtil.setIsLogin(context, true);
			SharedPreferencesLoader.getInstance(context).put("uname", user.getTelephone());
			toActivity(MenuActivity.class, intent);
			finish();
		}
	};
	
	@Override
	public void onBackPressed(){
		// Cookies are cleared before returning, so leaving this screen drops any session the
		// attempt may have opened.
		clearCookies(context);
		Intent intent = new Intent();
		intent.putExtra("showBtn", 1);
		toActivity(MainActivity.class, intent);
		finish();
	}
}
