/*
 * Starts image picking from an Activity. Gallery selection, single or multiple, and cropped camera
 * shots run inside ShowImageActivity; a plain camera shot goes straight to the camera app, and its
 * result is left to the calling Activity. The selector that opened ShowImageActivity is kept in
 * the static selecting field. ShowImageActivity hands results back through selected, which clears
 * that field and passes non-null paths on to the listener. Every flow calls the listener's
 * onSelect before it starts.
 */
package com.jalviren.models.ImageSelector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片选择组件: 从图库多选/单选(ShowImageActivity), 或拍照
 */
public class ImageSelector {

	/** 拍照(不裁剪)的requestCode, 结果由调用的Activity在onActivityResult中处理 */
	public static final int REQUEST_CAMERA = 1001;

	/** 正在选择图片的ImageSelector, ShowImageActivity选完后交给它 */
	private static ImageSelector selecting;

	/**
	 * The Activity that launches every screen and receives the plain camera result.
	 */
	private Activity activity;
	/**
	 * Optional, and checked for null on every use; it is read when results arrive, so it may be
	 * set after a selection has started.
	 */
	private ImageSelectListener imageSelectListener;

	public ImageSelector(Activity activity) {
		this.activity = activity;
	}

	public void setImageSelectListener(ImageSelectListener imageSelectListener) {
		this.imageSelectListener = imageSelectListener;
	}

	/** 从图库选择最多max张图片 */
	public void multiSelectImage(int max) {
		// The enum type is sent as a Serializable extra, next to the max count.
		open(new Intent(activity, ShowImageActivity.class)
				.putExtra(ShowImageActivity.EXTRA_TYPE, ImageSelectType.MULTI_SELECT)
				.putExtra(ShowImageActivity.EXTRA_MAX, max));
	}

	/** 从图库选择一张图片; cut为true时裁剪后保存到savePath */
	public void singleSelectImage(boolean cut, String savePath) {
		// EXTRA_MAX is fixed at 1; EXTRA_SAVE_PATH is sent even when cut is false.
		open(new Intent(activity, ShowImageActivity.class)
				.putExtra(ShowImageActivity.EXTRA_TYPE, ImageSelectType.SINGLE_SELECT)
				.putExtra(ShowImageActivity.EXTRA_MAX, 1)
				.putExtra(ShowImageActivity.EXTRA_CUT, cut)
				.putExtra(ShowImageActivity.EXTRA_SAVE_PATH, savePath));
	}

	public Uri openCamera(String dir) {
		return openCamera(dir, false);
	}

	/**
	 * 拍照, 照片保存在dir中
	 * @param cut false: 由调用的Activity以REQUEST_CAMERA接收结果; true: 裁剪后交给ImageSelectListener
	 * @return cut为false时照片将保存到的Uri(相机的结果不带它); cut为true时null, 路径交给ImageSelectListener
	 */
	public Uri openCamera(String dir, boolean cut) {
		if (cut) {
			// The cropped camera flow runs inside ShowImageActivity, which gets the folder through
			// EXTRA_DIR and reports the path through selected.
			open(new Intent(activity, ShowImageActivity.class)
					.putExtra(ShowImageActivity.EXTRA_TYPE, ImageSelectType.CAMERA)
					.putExtra(ShowImageActivity.EXTRA_CUT, true)
					.putExtra(ShowImageActivity.EXTRA_DIR, dir));
			return null;
		}
		// This path never sets selecting, so the result comes only through the caller's
		// onActivityResult with REQUEST_CAMERA.
		if (imageSelectListener != null) {
			imageSelectListener.onSelect();
		}
		// The photo is named after the current time in milliseconds.
		File photo = new File(dir, System.currentTimeMillis() + ".jpg");
		activity.startActivityForResult(cameraIntent(photo), REQUEST_CAMERA);
		return Uri.fromFile(photo);
	}

	private void open(Intent intent) {
		// Only one selection is tracked at a time: starting another replaces the earlier selector,
		// whose listener then receives nothing.
		selecting = this;
		if (imageSelectListener != null) {
			imageSelectListener.onSelect();
		}
		activity.startActivity(intent);
	}

	/** 拍照并保存到photo的Intent */
	static Intent cameraIntent(File photo) {
		// Creates the folder the photo goes in before the camera app writes to it.
		photo.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		return intent;
	}

	/** ShowImageActivity选完(paths)或关闭(paths为null)时调用 */
	static void selected(ImageSelectType type, ArrayList<String> paths) {
		// Taking selecting and clearing it first means each selection is delivered at most once; a
		// null paths, when the screen was closed, only clears it.
		ImageSelector selector = selecting;
		selecting = null;
		if (selector != null && paths != null && selector.imageSelectListener != null) {
			selector.imageSelectListener.onSelected(type, paths);
		}
	}
}
