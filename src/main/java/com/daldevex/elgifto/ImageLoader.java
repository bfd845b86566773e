package com.daldevex.elgifto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from the web into ImageViews off the main thread, with a memory cache shared by
 * all loaders. A view shows the placeholder while its picture loads and when it can't be had.
 */
public class ImageLoader {
	private static final String TAG = ImageLoader.class.getSimpleName();

	/**
	 * The limit is counted in bytes, because sizeOf returns bitmap bytes. A 64 MB heap gives 8 MB;
	 * large heaps are capped at 16 MB.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, 16 * 1024 * 1024)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/**
	 * At most three downloads run at once; the rest queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * Weak keys let views that are gone drop out. The map is static, so it is shared by every
	 * loader.
	 */
	private static final Map<ImageView, String> views = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	/** The drawable shown until the picture is there; 0 for none. */
	protected int getPlaceholder() {
		return 0;
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before anything else so that an older download finishing later sees this newer
		// url and is ignored.
		views.put(imageView, url);
		// LruCache rejects null keys, hence the check.
		Bitmap bitmap = url == null ? null : cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Set before the null-url return, so a view with no url still shows the placeholder.
		if (getPlaceholder() != 0) {
			imageView.setImageResource(getPlaceholder());
		}
		if (url == null) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = download(url);
				if (loaded != null) {
					cache.put(url, loaded);
				}
				// Views may only be touched on the main thread, so the result is posted there.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// the view may have been given another picture meanwhile
						if (loaded != null && url.equals(views.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private Bitmap download(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setInstanceFollowRedirects(true);
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.w(TAG, "no picture from " + url + ": " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
