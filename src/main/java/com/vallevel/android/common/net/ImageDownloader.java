/*
 * Shows a bitmap from a URL in an ImageView. A cache hit is shown at once; otherwise the view is
 * cleared and one of three pooled threads fetches and decodes the image, caches it and posts it to
 * the main thread. The view's tag holds the URL it asked for last, so a finished download is shown
 * only if the tag still matches.
 */
package com.vallevel.android.common.net;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.vallevel.android.util.LogManager;

/**
 * URL 이미지를 백그라운드에서 받아 ImageView에 넣는다.
 * Bitmaps are kept in a small memory cache. A recycled list row that was given another URL in the
 * meantime is left alone when an older download finishes.
 */
public class ImageDownloader {
	private static final String TAG = ImageDownloader.class.getSimpleName();
	private static final int CACHE_SIZE = 20;

	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * An access-ordered LinkedHashMap: each get moves its entry to the newest end, and
	 * removeEldestEntry drops the least recently used entry once a 21st bitmap is added. The UI
	 * thread and the worker threads both use it, so every access holds its lock.
	 */
	private final Map<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(CACHE_SIZE, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			return size() > CACHE_SIZE;
		}
	};

	public void download(final String url, final ImageView imageView) {
		imageView.setTag(url);
		if (url == null) {
			imageView.setImageDrawable(null);
			return;
		}
		Bitmap cached;
		synchronized (cache) {
			cached = cache.get(url);
		}
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageDrawable(null);
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = downloadBitmap(url);
				// A failed download is neither cached nor retried here, and the view stays blank.
				if (bitmap == null) {
					return;
				}
				synchronized (cache) {
					cache.put(url, bitmap);
				}
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap downloadBitmap(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(1000 * 20);
			connection.setReadTimeout(1000 * 20);
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
