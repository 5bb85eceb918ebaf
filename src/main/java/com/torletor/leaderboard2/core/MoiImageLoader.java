/*
 * Loads bitmaps from URLs into ImageViews. On a cache hit the bitmap is set at once; otherwise one
 * of two worker threads downloads and decodes it, caches it and posts it back to the main thread.
 * A weak map from each view to the URL it last asked for lets a reused view ignore late results.
 */
package com.torletor.leaderboard2.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows pictures from the net in ImageViews: fetched off the main thread, kept in memory. A view
 * keeps its image until the new one arrives; it shows the picture it was last asked for.
 */
public class MoiImageLoader {
	private static MoiImageLoader instance;
	/**
	 * LruCache counts entries rather than bytes unless sizeOf is overridden, so at most 64 bitmaps
	 * are kept.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);
	private final Map<ImageView, String> wanted = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService workers = Executors.newFixedThreadPool(2);
	private final Handler main = new Handler(Looper.getMainLooper());

	public static synchronized MoiImageLoader getInstance(Context c) {
		if (instance == null)
			instance = new MoiImageLoader();
		return instance;
	}

	public void DisplayImage(final String url, final ImageView view) {
		if (url == null || url.length() == 0 || view == null)
			return;
		wanted.put(view, url);
		Bitmap cached = cache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		workers.execute(new Runnable() {
			public void run() {
				final Bitmap bmp = fetch(url);
				if (bmp == null)
					return;
				cache.put(url, bmp);
				main.post(new Runnable() {
					public void run() {
						// The result is dropped if the view was asked for another URL in the
						// meantime, for example a reused list row.
						if (url.equals(wanted.get(view)))
							view.setImageBitmap(bmp);
					}
				});
			}
		});
	}

	private static Bitmap fetch(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any failure to open or decode gives null, so nothing is cached or shown.
			return null;
		}
	}
}
