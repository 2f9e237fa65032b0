package com.jaltavo.kasple;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Static helpers shared by the screens: device id, preferences, network, store and mail links.
 */
public class Utils {
	
	// 앱 설정 파일 이름
	private static final String PREF_NAME = "kasple";
	
	public static enum SecondDeviceId { MAC }
	
	/**
	 * The telephony device id, else the Wi-Fi MAC upper-cased; "" when there is none. MAC is the
	 * only second source, and HGGcm looks the id up the same way.
	 */
	public static String getDeviceID(Context context, SecondDeviceId second) throws Exception {
		
		return HGGcm.getDeviceID(context);
	}
	
	public static boolean isEmptyString(String str) {
		
		return str == null || str.length() == 0;
	}
	
	/**
	 * 제목과 메세지에 확인 버튼 하나인 알림창을 띄운다.
	 */
	public static void DialogView(Context context, String title, String msg) {
		
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(context);
		alt_bld.setMessage(msg)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				
				dialog.dismiss();
			}
		});
		AlertDialog alert = alt_bld.create();
		alert.setTitle(title);
		alert.show();
	}
	
	public static int getSharedPreferencesIntValue(Context context, int mode, String key, int defaultValue) {
		
		return context.getSharedPreferences(PREF_NAME, mode).getInt(key, defaultValue);
	}
	
	public static void setSharedPreferencesIntValue(Context context, int mode, String key, int value) {
		
		context.getSharedPreferences(PREF_NAME, mode).edit().putInt(key, value).commit();
	}
	
	/**
	 * An unset key reads as an empty JSON list, the kind of value stored through here.
	 */
	public static String getSharedPreferencesStringValueNoCrypt(Context context, int mode, String key) {
		
		return context.getSharedPreferences(PREF_NAME, mode).getString(key, "[]");
	}
	
	public static void setSharedPreferencesStringValueNoCrypt(Context context, int mode, String key, String value) {
		
		SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, mode).edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static boolean checkNetworkAvailable(Context context) {
		
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		
		return info != null && info.isConnected();
	}
	
	/**
	 * 스토어 페이지를 새 태스크로 연다.
	 */
	public static boolean linkAndroidMarketNewTask(Context context, String packageName, boolean onlyCheck) {
		
		return MainActivity.linkAndroidMarket(context, packageName, onlyCheck);
	}
	
	public static void hideIME(Context context, View view) {
		
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		if (imm != null) {
			
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	public static void showToast(Context context, String text, int length) {
		
		Toast.makeText(context, text, length).show();
	}
	
	public static boolean existPackageName(Context context, String packageName) {
		
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			
			return false;
		}
	}
	
	/**
	 * 메일 앱을 받는 사람, 제목, 내용을 채워서 연다.
	 */
	public static void sendEmail(Context context, String to, String subject, String body) {
		
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		
		context.startActivity(intent);
	}
}
