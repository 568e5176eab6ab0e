/*
 * Lets the user tick pictures from the device's MediaStore in a grid of thumbnails, or take a
 * photo, and hands the chosen paths to ImageSelector. onCreate reads the mode, limit, crop flag
 * and save path from the Intent. In CAMERA mode it starts the camera at once and builds no grid.
 * Grid taps go through check, which keeps selected within max and refreshes the cells and the
 * title count. The title button runs confirm, and camera or crop results come back through
 * onActivityResult, which ends by delivering a single path.
 */
package com.jalviren.models.ImageSelector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择图片的页面: 手机中的图片排成网格, 每张带一个勾选框, 标题栏的按钮确定;
 * 裁剪(单选、拍照)也在这里完成
 */
public class ShowImageActivity extends Activity {

	/**
	 * Intent keys read in onCreate; EXTRA_DIR is read only in CAMERA mode, where it holds both the
	 * photo and the cropped PNG.
	 */
	static final String EXTRA_TYPE = "type";
	static final String EXTRA_MAX = "max";
	static final String EXTRA_CUT = "cut";
	static final String EXTRA_SAVE_PATH = "savePath";
	static final String EXTRA_DIR = "dir";

	private static final int COLUMNS = 3;
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_CUT = 2;

	private ImageSelectType type;
	private int max;
	private boolean cut;
	private String savePath;
	private File photo;
	private ArrayList<String> images = new ArrayList<String>();
	/**
	 * Paths in the order they were ticked; a path is never held twice, since check removes it when
	 * it is already present.
	 */
	private ArrayList<String> selected = new ArrayList<String>();
	private TextView titleTV;
	/**
	 * Cell side in pixels, the screen width over COLUMNS, for example 1080 / 3 = 360. It stays 0
	 * in CAMERA mode, where no thumbnail is drawn.
	 */
	private int itemSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_image_activity);
		Intent intent = getIntent();
		type = (ImageSelectType) intent.getSerializableExtra(EXTRA_TYPE);
		max = intent.getIntExtra(EXTRA_MAX, 1);
		cut = intent.getBooleanExtra(EXTRA_CUT, false);
		savePath = intent.getStringExtra(EXTRA_SAVE_PATH);
		titleTV = (TextView) findViewById(R.id.activity_title);
		Button confirmBTN = (Button) findViewById(R.id.title_right_btn);
		confirmBTN.setText("确定");
		confirmBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
		if (type == ImageSelectType.CAMERA) {
			String dir = intent.getStringExtra(EXTRA_DIR);
			photo = new File(dir, System.currentTimeMillis() + ".jpg");
			savePath = new File(dir, System.currentTimeMillis() + ".png").getPath();
			startActivityForResult(ImageSelector.cameraIntent(photo), REQUEST_CAMERA);
			// Returning here leaves the grid and the title count unset; the flow goes on in
			// onActivityResult once the camera answers.
			return;
		}
		loadImages();
		itemSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;
		GridView grid = (GridView) findViewById(R.id.child_grid);
		grid.setNumColumns(COLUMNS);
		// adapter is a field initializer, so it already exists when onCreate runs even though it
		// is declared further down.
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				check(images.get(position));
			}
		});
		showCount();
	}

	/** 手机中的图片, 新的在前 */
	private void loadImages() {
		// Only the path column is asked for, newest first, so files modified at 1002, 1001 and
		// 1000 are listed in that order. A null cursor leaves the grid empty.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				images.add(cursor.getString(0));
			}
			cursor.close();
		}
	}

	/** 勾选或取消一张图片; 单选时换成这一张 */
	private void check(String path) {
		// A tap on a ticked path always unticks it. With max 1 a new path replaces the old one
		// without a message; with max 3 and three ticked, a fourth tap only shows the toast.
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (max == 1) {
			selected.clear();
			selected.add(path);
		} else if (selected.size() < max) {
			selected.add(path);
		} else {
			Toast.makeText(this, "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
		}
		adapter.notifyDataSetChanged();
		showCount();
	}

	private void showCount() {
		titleTV.setText("已选择" + selected.size() + "/" + max);
	}

	private void confirm() {
		if (selected.isEmpty()) {
			finish();
		} else if (cut) {
			cut(selected.get(0));
		} else {
			deliver(selected);
		}
	}

	/** 裁剪src, 保存到savePath */
	private void cut(String src) {
		File out = new File(savePath);
		out.getParentFile().mkdirs();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(src)), "image/*");
		// Asks for a square crop (aspect 1 to 1), written as PNG to out rather than returned in
		// memory.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
		intent.putExtra("outputFormat", "PNG");
		startActivityForResult(intent, REQUEST_CUT);
	}

	private void deliver(ArrayList<String> paths) {
		ImageSelector.selected(type, paths);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or crop closes the page only in CAMERA mode, where there is no grid
		// to go back to; when picking, the grid stays for another try.
		if (resultCode != RESULT_OK) {
			if (type == ImageSelectType.CAMERA) {
				finish();
			}
		} else if (requestCode == REQUEST_CAMERA) {
			cut(photo.getPath());
		} else if (requestCode == REQUEST_CUT) {
			ArrayList<String> paths = new ArrayList<String>();
			paths.add(savePath);
			deliver(paths);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isFinishing is false when the activity is destroyed only to be recreated, as on
		// rotation, so the null report goes out only on a real close.
		if (isFinishing()) {
			ImageSelector.selected(type, null);
		}
	}

	/** 缩小到网格大小的图片 */
	private Bitmap thumbnail(String path) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		// The first decode read only the size; the factor divides the smaller side by the cell
		// size. A 4000×3000 photo with 360-pixel cells gives 3000 / 360 = 8, decoded at 500×375.
		// An unreadable file gives -1 / 360 = 0, raised to 1.
		opt.inSampleSize = Math.max(1, Math.min(opt.outWidth, opt.outHeight) / itemSize);
		opt.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opt);
	}

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.grid_child_item, parent, false);
				ImageView image = (ImageView) convertView.findViewById(R.id.child_image);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.getLayoutParams().height = itemSize;
				// 点击由网格处理
				CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.child_checkbox);
				// A focusable child inside a cell would keep the grid's item click from firing, so
				// the box only shows the state.
				checkBox.setClickable(false);
				checkBox.setFocusable(false);
			}
			// Image and tick are set on every call because a recycled cell still shows the picture
			// of its previous position.
			String path = images.get(position);
			((ImageView) convertView.findViewById(R.id.child_image)).setImageBitmap(thumbnail(path));
			((CheckBox) convertView.findViewById(R.id.child_checkbox)).setChecked(selected.contains(path));
			return convertView;
		}
	};
}
