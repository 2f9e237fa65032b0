/*
 * A process-wide holder for shared state. It lazily creates a Volley RequestQueue and ImageLoader,
 * derives a seed key, and keeps plain fields for the message, review, menu state, image seq and
 * the image list that ImageViewDialog reads. releaseInstance drops the reference, so the next
 * getInstance builds a new object with every field reset. Only creating and releasing the instance
 * are synchronized; the accessors are not.
 */
package com.jaltavo.kasple;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

public class KSCommon {
	
	private static volatile KSCommon _this = null;
	
	// 기본 URL
	public static final String BASE_URL = "http://www.service-host.example/";
	
	// 로그 보일지 말지 선택 (보이려면 true 안 보이려면 false)
	public static final boolean LOG = false;
	
	
	public static KSCommon getInstance() {
		
		if (_this == null) {
			
			synchronized (KSCommon.class) {
				
				if (_this == null) {
					
					_this = new KSCommon();
				}
			}
		}
		return _this;
	}
	
	public static void releaseInstance() {
		
		if (_this != null) {
			
			synchronized (KSCommon.class) {

				if (_this != null) {
					
					_this = null;
				}
			}
		}
	}
	
	// 암호용 시드키
	private String seedKey = "";
	
	/**
	 * Computed once and cached. If the device id is empty or an exception occurs, the key stays ""
	 * and the next call tries again. The id is passed as both arguments to SimpleCrypto.encrypt.
	 */
	public String getSeedKey(Context context) {
		
		if (seedKey.equals("")) {
			
			try {
				seedKey = Utils.getDeviceID(context, Utils.SecondDeviceId.MAC);
				
				if (!Utils.isEmptyString(seedKey)) {
					
					seedKey = SimpleCrypto.encrypt(seedKey, seedKey);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return seedKey;
	}
	
	public void setSeedKey(String seedKey) {
		this.seedKey = seedKey;
	}
	
	// 메세지
	private String msg = "";
	
	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	// 리뷰
	private int review = 0;
	
	public int getReview() {
		return review;
	}

	public void setReview(int review) {
		this.review = review;
	}

	private boolean inMenu = false;
	
	public boolean isInMenu() {
		return inMenu;
	}

	public void setInMenu(boolean menu) {
		this.inMenu = menu;
	}
	
	/**
	 * -1 means no category has been set.
	 */
	private int menuCate = -1;
	
	public int getMenuCate() {
		return menuCate;
	}

	public void setMenuCate(int menuCate) {
		this.menuCate = menuCate;
	}

	private int imSeq = 0;
	
	public int getImSeq() {
		return imSeq;
	}

	public void setImSeq(int imSeq) {
		this.imSeq = imSeq;
	}

	// 이미지 리스트 변수
	private ArrayList<String> imageList = null;
	
	public ArrayList<String> getImageList() {
		return imageList;
	}

	public void setImageList(ArrayList<String> imageList) {
		this.imageList = imageList;
	}
	
	// 리퀘스트 큐 변수
	private RequestQueue mRequestQueue = null;
	
	public RequestQueue getmRequestQueue(Context context) {
		
		// The first caller's context creates the queue; later contexts are ignored.
		if (mRequestQueue == null) {
			
			mRequestQueue = Volley.newRequestQueue(context);
		}
		
		return mRequestQueue;
	}

	public void setmRequestQueue(RequestQueue mRequestQueue) {
		this.mRequestQueue = mRequestQueue;
	}
	
	// 이미지 로더 변수
	private ImageLoader mImageLoader = null;
	
	public ImageLoader getmImageLoader(Context context) {
		
		if (mImageLoader == null) {
			
			// The loader shares this object's request queue and caches bitmaps in a
			// BitmapLruCache.
			mImageLoader = new ImageLoader(getmRequestQueue(context), new BitmapLruCache());
			
			// A zero delay makes Volley deliver each image response at once instead of batching
			// them.
			mImageLoader.setBatchedResponseDelay(0);
		}
		
		return mImageLoader;
	}

	public void setmImageLoader(ImageLoader mImageLoader) {
		this.mImageLoader = mImageLoader;
	}
}
