/*
 * Test support that plays the parts of the device the tests touch. pictures registers Media as the
 * MediaStore provider and writes real PNG files into DCIM with rising modified times.
 * takePhotoAndCrop answers the camera and then the crop request an activity started, in that
 * order. Gate sits as a proxy between the app and a ShopServer and holds each connection until
 * open is called.
 */
package com.lordebex.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.example.shop.ShopServer;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** What the tests play of the device: pictures in its MediaStore, and a network that can be held. */
class Device {

	/**
	 * A MediaStore holding n new pictures in the DCIM folder (as the camera app leaves them), newest last;
	 * returns their paths. Once a test.
	 */
	static List<String> pictures(int n) throws IOException {
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dir.mkdirs();
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			File file = new File(dir, "IMG_" + i + ".png");
			writePicture(file, Color.rgb(40 * i, 90, 200));
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, file.getPath());
			// Times 1000 + i make the last picture the newest: pictures(3) gives 1000, 1001 and
			// 1002, so a newest-first query returns IMG_2, IMG_1, IMG_0.
			values.put(MediaStore.Images.Media.DATE_MODIFIED, 1000 + i);
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			paths.add(file.getPath());
		}
		return paths;
	}

	/**
	 * The camera and then the crop screen, asked for by the activity: the camera writes its photo where it
	 * was asked to and answers without data (as it does when given EXTRA_OUTPUT); the crop screen crops the
	 * picture it was given and returns it.
	 */
	static void takePhotoAndCrop(Activity activity) throws IOException {
		IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		// The camera must be the next activity started for a result; its EXTRA_OUTPUT tells where
		// the photo goes.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writePicture(new File(photo.getPath()), Color.RED);
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop must be asked to work on the very file the camera wrote.
		assertEquals(photo, crop.intent.getData());
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", BitmapFactory.decodeFile(crop.intent.getData().getPath())));
	}

	static Bitmap picture(int color) {
		Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	static void writePicture(File file, int color) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 has no effect.
			picture(color).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The MediaStore's images table: rows as inserted, queried by the columns asked for, in the order asked for. */
	public static class Media extends ContentProvider {

		private final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Each row is a copy, so later changes to the caller's values don't reach the table;
			// ids start at 1 and follow insertion.
			rows.add(new ContentValues(values));
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// uri, selection and its arguments are ignored, so every row matches.
			List<ContentValues> found = new ArrayList<ContentValues>(rows);
			if (sortOrder != null) {
				// Only "column" or "column DESC" is understood. "date_modified DESC" splits into
				// the column and DESC and sorts by the column read as a long, largest first;
				// without DESC it sorts smallest first.
				String[] order = sortOrder.trim().split("\\s+");
				Comparator<ContentValues> by = Comparator.comparing(row -> row.getAsLong(order[0]));
				found.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? by.reversed() : by);
			}
			MatrixCursor cursor = new MatrixCursor(projection);
			for (ContentValues row : found) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					// A column a row lacks comes out as null.
					values[i] = row.get(projection[i]);
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Holds the app's connections (put between the app and the shop as its proxy) until opened: an upload
	 * is then still under way.
	 */
	static class Gate implements Closeable {

		/**
		 * Port 0 takes any free port on the loopback address, which is read back for the proxy
		 * setting.
		 */
		private final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		private final CountDownLatch opened = new CountDownLatch(1);
		private final int shop;

		Gate(ShopServer server) throws IOException {
			shop = server.port();
			// The accept loop ends when close shuts the server socket and accept throws; as a
			// daemon thread it never keeps the test JVM alive.
			Thread accept = new Thread(() -> {
				try {
					while (true) {
						Socket app = socket.accept();
						// One thread per connection, so a held connection doesn't stop others from
						// being accepted.
						new Thread(() -> forward(app)).start();
					}
				} catch (IOException closed) {
				}
			});
			accept.setDaemon(true);
			accept.start();
			ShopServer.useAsProxy(socket.getLocalPort());
		}

		private void forward(Socket app) {
			// The shop connection opens at once, but nothing is copied until open; both sockets
			// close once both directions end.
			try (Socket to = new Socket(InetAddress.getLoopbackAddress(), shop); Socket from = app) {
				opened.await();
				Thread up = new Thread(() -> pipe(from, to));
				up.start();
				// The upload runs on its own thread while this one copies the shop's reply back;
				// join waits for both before the sockets close.
				pipe(to, from);
				up.join();
			} catch (Exception e) {
			}
		}

		private static void pipe(Socket in, Socket out) {
			try {
				InputStream input = in.getInputStream();
				input.transferTo(out.getOutputStream());
				// Half-closing tells the far side its stream ended while the other direction keeps
				// flowing.
				out.shutdownOutput();
			} catch (IOException e) {
			}
		}

		void open() {
			// The latch stays at zero, so connections made after open pass straight through.
			opened.countDown();
		}

		@Override
		public void close() throws IOException {
			// Opens first so that held connections finish, then points the app back at the shop
			// itself and stops accepting.
			open();
			ShopServer.useAsProxy(shop);
			socket.close();
		}
	}
}
