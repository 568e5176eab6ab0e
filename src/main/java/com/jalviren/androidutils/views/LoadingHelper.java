/*
 * Keeps a static registry of loading-dialog templates by name, plus a weak map of the dialog each
 * activity is showing. show builds a new Dialog from the named template every time, wires the show
 * and back-key callbacks to Handlers, records the dialog for the activity and displays it.
 * dismiss, or a cancel, removes that record. Each template keeps the TextView from its latest
 * show, so that getLoadingTV can change the text on screen.
 */
package com.jalviren.androidutils.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 加载层: loading dialogs registered once by name (layout, style, text view, size, text), then
 * shown on an activity. Each activity shows at most one at a time.
 */
public class LoadingHelper {

	/**
	 * Shared across the process; templates are never removed.
	 */
	private static Map<String, LoadingDialog> dialogs = new HashMap<String, LoadingDialog>();
	
	// 每个页面正在显示的加载层
	private static Map<Activity, Dialog> showing = new WeakHashMap<Activity, Dialog>();
	
	private LoadingHelper(){
		
	}
	
	/**
	 * 注册加载层
	 * @param name 名称
	 * @param layoutId 布局
	 * @param styleId 对话框样式
	 * @param textViewId 布局中显示文字的TextView
	 * @param width 宽
	 * @param height 高
	 * @param text 文字
	 */
	public static void registerDialog(String name, int layoutId, int styleId, int textViewId, int width, int height, String text){
		LoadingDialog loadingDialog = new LoadingDialog();
		loadingDialog.layoutId = layoutId;
		loadingDialog.styleId = styleId;
		loadingDialog.textViewId = textViewId;
		loadingDialog.width = width;
		loadingDialog.height = height;
		loadingDialog.text = text;
		// Registering a name again replaces its earlier template.
		dialogs.put(name, loadingDialog);
	}
	
	public static boolean containsDialog(String name){
		return dialogs.containsKey(name);
	}
	
	/**
	 * 显示加载层
	 * @param showCallback sent a message once the dialog is shown
	 * @param cancelHandler sent a message when the back key cancels the dialog
	 */
	public static void show(Activity activity, String name, final Handler showCallback, final Handler cancelHandler){
		Dialog shown = showing.get(activity);
		// A second show for the same activity is ignored while its dialog is up, and then neither
		// of its Handlers is called; a dialog that has closed no longer blocks.
		if(shown != null && shown.isShowing())return;
		
		// The name must be registered: an unknown name gives null, and the next line then throws
		// NullPointerException.
		LoadingDialog loadingDialog = dialogs.get(name);
		final Dialog dialog = new Dialog(activity, loadingDialog.styleId);
		// Each show inflates a new view, so text changed on an earlier TextView doesn't carry
		// over; the registered text is set again.
		View view = activity.getLayoutInflater().inflate(loadingDialog.layoutId, null);
		loadingDialog.loadingTV = (TextView) view.findViewById(loadingDialog.textViewId);
		loadingDialog.loadingTV.setText(loadingDialog.text);
		dialog.setContentView(view);
		dialog.getWindow().setLayout(loadingDialog.width, loadingDialog.height);
		// Outside touches don't close it, so only the back key cancels it, through the cancel
		// listener below.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				// showCallback and cancelHandler must be non-null; each one gets an empty message
				// whose what is 0.
				showCallback.sendEmptyMessage(0);
			}
		});
		final Activity owner = activity;
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				// Removing the record on cancel lets the next show for this activity go ahead.
				showing.remove(owner);
				cancelHandler.sendEmptyMessage(0);
			}
		});
		// Recorded so that dismiss(activity) can find the dialog and a repeat show is blocked.
		showing.put(activity, dialog);
		dialog.show();
	}
	
	/**
	 * 关闭该页面的加载层
	 */
	public static void dismiss(Activity activity){
		// remove clears the record even when the dialog has already closed; isShowing avoids
		// dismissing a dialog that is no longer up.
		Dialog dialog = showing.remove(activity);
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	/**
	 * 加载层的文字TextView, from the last time that dialog was shown; null before it is shown.
	 */
	public static TextView getLoadingTV(String name){
		LoadingDialog loadingDialog = dialogs.get(name);
		// Null both for an unregistered name and before the first show.
		return loadingDialog == null ? null : loadingDialog.loadingTV;
	}
	
	/**
	 * Filled once by registerDialog; only loadingTV changes, on each show.
	 */
	private static class LoadingDialog {
		int layoutId;
		int styleId;
		int textViewId;
		int width;
		int height;
		String text;
		TextView loadingTV;
	}
}
