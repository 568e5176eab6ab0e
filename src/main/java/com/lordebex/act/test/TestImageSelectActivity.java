/*
 * Test screen for the image selector. A button click creates a fresh ImageSelector wired to a
 * listener that logs each callback and prints the chosen image paths into a TextView.
 */
package com.lordebex.act.test;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.views.WebImageView;
import com.jalviren.models.ImageSelector.ImageSelectListener;
import com.jalviren.models.ImageSelector.ImageSelectType;
import com.jalviren.models.ImageSelector.ImageSelector;
import com.lordebex.act.BaseActivity;
import com.lordebex.android.R;

import java.util.ArrayList;

public class TestImageSelectActivity extends BaseActivity {

	private Button btn1;
	
	private WebImageView webImageView;
	ImageSelector imageSelector;
	private TextView textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
        LogCat.d("mi", "ONCREATE");
	}

	ImageSelectListener imageSelectListener = new ImageSelectListener() {

		@Override
		public void onSelected(ImageSelectType type, ArrayList<String> imagePath) {
			LogCat.d("mi", "222222222222");
			// textview is assigned in initView, so this callback relies on initView having run;
			// the path list is shown through its toString form.
			textview.setText(imagePath + "");
		}

		@Override
		public void onSelect() {
			LogCat.d("mi", "11111111111111");
		}
	};

	@Override
	protected void initView() {
		btn1 = (Button) findViewById(R.id.btn1);
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new selector is built on every click, so no selector state carries over
				// between clicks.
				imageSelector = new ImageSelector(context);
				imageSelector.setImageSelectListener(imageSelectListener);
		        imageSelector.multiSelectImage(9);
			}
		});
		textview = (TextView) findViewById(R.id.textview1);
		webImageView = (WebImageView) findViewById(R.id.child_image);
	}
}
