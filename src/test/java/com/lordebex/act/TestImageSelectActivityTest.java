/*
 * Follows TestImageSelectActivity's button into the image picker with three pictures on the
 * device, picks two, confirms, and checks the paths written back to the test screen. The picker's
 * title counts chosen pictures against a limit of nine, going from 0/9 to 2/9 after the two
 * clicks.
 */
package com.lordebex.act;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.jalviren.models.ImageSelector.ShowImageActivity;
import com.lordebex.act.test.TestImageSelectActivity;
import com.lordebex.android.R;
import com.lordebex.test.AppTest;

import java.util.List;

import org.junit.Test;

/** TestImageSelectActivity's button opens the picker for nine pictures and shows the chosen paths. */
public class TestImageSelectActivityTest extends AppTest {

	@Test
	public void buttonPicksUpToNinePicturesAndShowsTheirPaths() throws Exception {
		List<String> paths = Device.pictures(3);
		TestImageSelectActivity test = start(TestImageSelectActivity.class, new Intent());
		test.findViewById(R.id.btn1).performClick();
		ShowImageActivity picker = next(test, ShowImageActivity.class);
		TextView title = picker.findViewById(com.jalviren.models.ImageSelector.R.id.activity_title);
		assertEquals("已选择0/9", title.getText().toString());

		GridView grid = picker.findViewById(com.jalviren.models.ImageSelector.R.id.child_grid);
		// performItemClick takes the position as both position and id. With pictures shown newest
		// first, position 2 holds paths.get(0) and position 0 holds paths.get(2). The expected
		// text lists them in click order.
		grid.performItemClick(null, 2, 2);
		grid.performItemClick(null, 0, 0);
		assertEquals("已选择2/9", title.getText().toString());
		picker.findViewById(com.jalviren.models.ImageSelector.R.id.title_right_btn).performClick();

		// newest first in the picker: position 0 is the last picture taken
		assertEquals(List.of(paths.get(0), paths.get(2)).toString(), ((TextView) test.findViewById(R.id.textview1)).getText().toString());
	}
}
