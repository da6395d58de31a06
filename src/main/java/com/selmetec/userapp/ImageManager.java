package com.selmetec.userapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows an image from the web in an ImageView. The placeholder is set at once; the image is
 * loaded on its own thread and set on the UI thread only if the view's tag still holds that URL,
 * since the adapters recycle their rows. A URL that fails to load, " " included, leaves the
 * placeholder.
 */
public class ImageManager {

	public ImageManager(Context context) {
	}

	public void displayImage(final String url, final Activity activity, final ImageView imageView) {
		imageView.setImageResource(R.drawable.placeholder);

		new Thread() {
			public void run() {
				final Bitmap bitmap;
				try {
					InputStream is = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				} catch (Exception e) {
					return;
				}
				if (bitmap == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}
}
