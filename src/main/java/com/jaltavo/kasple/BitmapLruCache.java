package com.jaltavo.kasple;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley's image cache: bitmaps kept by their bytes, up to an eighth of the memory the process
 * may use.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
	
	public BitmapLruCache() {
		super((int) (Runtime.getRuntime().maxMemory() / 8));
	}
	
	@Override
	protected int sizeOf(String key, Bitmap value) {
		return value.getByteCount();
	}
	
	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}
	
	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
