/*
 * Stand-in for the Volley jar's class of the same name, which it takes the place of: it adds the
 * two cache calls the app makes (setSdCardCachePath, removeCacheFiles), which no served Volley
 * has, and builds the request queue from Volley's own RequestQueue, DiskBasedCache, BasicNetwork
 * and HurlStack.
 */
package com.android.volley.toolbox;

import android.content.Context;
import android.os.Environment;

import com.android.volley.RequestQueue;

import java.io.File;

public class Volley {
	
	private static final String DEFAULT_CACHE_DIR = "volley";
	
	private static String sdCardCachePath = null;
	
	/**
	 * The cache folder, under the external storage folder.
	 */
	public static void setSdCardCachePath(String path) {
		sdCardCachePath = path;
	}
	
	/**
	 * Deletes the cached files older than the given number of days.
	 */
	public static void removeCacheFiles(Context context, int days) {
		
		File[] files = getCacheDir(context).listFiles();
		
		if (files == null) {
			return;
		}
		
		long limit = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
		
		for (File file : files) {
			if (file.isFile() && file.lastModified() < limit) {
				file.delete();
			}
		}
	}
	
	public static RequestQueue newRequestQueue(Context context) {
		
		RequestQueue queue = new RequestQueue(new DiskBasedCache(getCacheDir(context)), new BasicNetwork(new HurlStack()));
		queue.start();
		
		return queue;
	}
	
	/**
	 * The external folder when it is set and can be written, else the app's own cache folder.
	 */
	private static File getCacheDir(Context context) {
		
		if (sdCardCachePath != null) {
			
			File dir = new File(Environment.getExternalStorageDirectory(), sdCardCachePath);
			
			if ((dir.isDirectory() || dir.mkdirs()) && dir.canWrite()) {
				return dir;
			}
		}
		
		return new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
	}
}
