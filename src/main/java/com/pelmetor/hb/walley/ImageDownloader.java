/*
 * The single instance is null until createInstance runs. Each download starts its own thread,
 * decodes the response body into a Bitmap and posts it to a main-looper Handler, where the view is
 * updated. A failed connection or undecodable data makes load return null, and the view is then
 * left as it was.
 */
package com.pelmetor.hb.walley;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads images off the UI thread and sets them on their views.
 */
public class ImageDownloader {

	private static ImageDownloader mInstance = null;

	private final Handler mHandler;

	private ImageDownloader(Context context) {
		// Binding to the main looper makes posted work run on the UI thread, whichever thread
		// called createInstance.
		mHandler = new Handler(context.getMainLooper());
	}

	public static void createInstance(Context context) {
		mInstance = new ImageDownloader(context);
	}

	public static ImageDownloader getInstance() {
		return mInstance;
	}

	/**
	 * A view recycled for another URL before its image came keeps the newer one: the view is
	 * tagged with the URL it waits for.
	 */
	public void downloadFromURL(final String url, final ImageView view) {
		view.setTag(url);
		new Thread() {
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap == null) {
					return;
				}
				mHandler.post(new Runnable() {
					public void run() {
						if (url.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	private static Bitmap load(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream is = connection.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			// The stream is closed after decoding, and disconnect runs in finally on both paths.
			is.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
