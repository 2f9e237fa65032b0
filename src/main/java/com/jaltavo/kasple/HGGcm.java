/*
 * Registers the device with Google Cloud Messaging and reports the registration to a backend.
 * registerGCM takes a shared instance whose connectGCM checks Play Services. It then either reuses
 * a registration id saved under the current app version code or registers on an AsyncTask. Both
 * paths post device details plus an MD5 of the device id through httpPost, then call
 * releaseInstance so the next registerGCM starts with a new instance. The "hggcm" preferences hold
 * the id, the version code and an on/off flag; connectGCM does not read that flag.
 */
package com.jaltavo.kasple;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class HGGcm {
	private static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private static final String PROPERTY_ONOFF = "onoff";
	private static final String FileName = "hggcm";
	
	/**
	 * volatile lets the double-checked locking in getInstance and releaseInstance see the latest
	 * reference.
	 */
	private static volatile HGGcm singleton = null;
	
	/**
	 * Milliseconds, used as both the connection timeout and the socket timeout.
	 */
	private final int TIME_OUT = 20000;
	private final String URL_REGISTER_JSP = "http://service-host.example/api/kasple/gcm/GcmInsert.jsp?";
	
	private GoogleCloudMessaging gcm = null;
	
	private String regid = "";
	private String senderid = "";
	private Context context = null;
	
	public static boolean isEnable(Context context)
	{
		// Returns true when the flag has never been set.
		return context.getSharedPreferences(FileName,
				Context.MODE_PRIVATE).getBoolean(PROPERTY_ONOFF, true);
	}
	
	public static void setEnable(Context context, boolean isEnable)
	{
		final  SharedPreferences prefs = context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PROPERTY_ONOFF,isEnable);
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	public static void registerGCM(Context context, String senderid) {
		// context, senderid and regid are instance fields, so calls that overlap before release
		// share and overwrite them.
		getInstance().connectGCM(context, senderid);
	}
	
	private static HGGcm getInstance()
	{
		if(singleton == null )
		{
			synchronized(HGGcm.class)
			{
				if(singleton == null )
					singleton = new HGGcm();
			}
		}
		
		return singleton;
	}
	
	/**
	 * Only drops the static reference; a task or thread already running keeps using its own
	 * instance.
	 */
	private static void releaseInstance()
	{
		if(singleton != null )
		{
			synchronized(HGGcm.class)
			{
				if(singleton != null )
					singleton = null;
			}
		}
	}
	
	public static String getRegistrationIdFromFile(Context cnx) {
		final String registrationId = cnx.getSharedPreferences(FileName,Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
		return TextUtils.isEmpty(registrationId) ? "" : registrationId;
	}
	
	private void connectGCM(Context context, String senderid) {
		this.context = context;
		this.senderid = senderid;
		
		// Bad input releases the instance right away, so a later call gets a fresh one.
		if(this.context == null || TextUtils.isEmpty(this.senderid))
		{
			releaseInstance();
			return ;
		}
		
		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(this.context);
			regid = getRegistrationId();
			
			// Empty means no id is stored or the app version changed, so a new GCM registration is
			// needed.
			if (TextUtils.isEmpty(regid)) {
				registerInBackground();
			}
			else {
				// An id is already stored, so it is only resent to the backend without contacting
				// GCM.
				sendRegistrationId();
			}
		}
		else {
			releaseInstance();
		}
	}

	/**
	 * Checks that Google Play Services are available on the device.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		
		boolean ret = true; 
		
		if (resultCode != ConnectionResult.SUCCESS) {
			ret = false;
		}
		return ret;
	}

	/**
	 * Gets the current registration ID for application on GCM service, if there is one.
	 * <p>
	 * If result is empty, the app needs to register.
	 * 
	 * @return registration ID, or empty string if there is no existing
	 *         registration ID.
	 */
	private String getRegistrationId() {
		final SharedPreferences prefs = getGCMPreferences();
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		

		registrationId = TextUtils.isEmpty(registrationId) ? "" : registrationId;
		

		if (registrationId == "") {
			return "";
		}
		
		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, 0);
		// For example, a stored version 12 against a current 13 returns "" and forces
		// re-registration; an unread version gives -1 here.
		int currentVersion = getAppVersion();
		if (registeredVersion != currentVersion) {
			return "";
		}
		return registrationId;
	}

	private SharedPreferences getGCMPreferences() {
		return context.getSharedPreferences(FileName,
				Context.MODE_PRIVATE);
	}
	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private int getAppVersion() {
		// Stays -1 when the package info cannot be read.
		int ret = -1;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			ret = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		return ret;
	}

	/**
	 * Registers the application with GCM servers asynchronously.
	 * <p>
	 * Stores the registration ID and the app versionCode in the application's
	 * shared preferences.
	 */
	private void registerInBackground() {
		final RegisterGCM register = new RegisterGCM();
		
		register.execute();
	}
	
	private class RegisterGCM extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			
			try {
				if (gcm == null)
					gcm = GoogleCloudMessaging.getInstance(context);
				// register is a blocking network call, which is why it runs inside doInBackground.
				regid = gcm.register(senderid);
				// The backend post comes first; the id is stored only if register did not throw
				// IOException.
				sendRegistrationIdToBackend();
				storeRegistrationId(regid);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			
			// Released whether or not registration succeeded.
			releaseInstance();
			
			return null;
		}
    }
	
	private void sendRegistrationId() {
		if (context == null || TextUtils.isEmpty(regid))
		{
			releaseInstance();
			return ;
		}
		
		
		// A separate thread keeps the HTTP post off the calling thread.
		final Thread async = new Thread( new Runnable(){
			@Override
			public void run() {
				sendDeviceId(context, regid);
				releaseInstance();
			}	
		});
		
		async.start();
	}

	/**
	 * Sends the registration ID to the backend server over HTTP.
	 */
	private void sendRegistrationIdToBackend() {
		if (context == null || TextUtils.isEmpty(regid))
			return ;
		
		sendDeviceId(context, regid);
	}

	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 * 
	 * @param regId
	 *            registration ID
	 */
	private void storeRegistrationId(String regId) {
		final SharedPreferences prefs = getGCMPreferences();
		int appVersion = getAppVersion();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}

	private void executeJSP(Context context, String registerID, String deviceID) {

		if (context == null|| TextUtils.isEmpty(registerID) || TextUtils.isEmpty(deviceID))
			return;

		int osVersion = Build.VERSION.SDK_INT; // 운영체제 버전

		TelephonyManager telephone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A null SIM country is sent as "".
		String country = telephone.getSimCountryIso();
		if (country == null)
			country = "";

		String model = Build.MODEL; // 기기 모델 번호
		// Takes the first two characters of the locale string, for example "ko_KR" gives "ko".
		String language = Locale.getDefault().toString().substring(0, 2);// 언어
		
		String appVersion = "";
		try {
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		// Arguments alternate name and value; every pair becomes one form field. The response body
		// is discarded.
		httpPost(URL_REGISTER_JSP, "did", deviceID, "md", model, "cy", country, "lg", language, "ar", appVersion, "or", String.valueOf(osVersion), "gk", registerID);
	}

	private void sendDeviceId(final Context context, final String registerID) {
		if(context == null)
			return ;

		String deviceID ="";

		try {
			// Any exception is swallowed and leaves deviceID as "".
			deviceID = getDeviceID(context);
		} catch (Exception e) {
		}

		// Only the MD5 hash of the device ID is sent, never the raw value. An empty ID stays "", so
		// executeJSP sends nothing.
		executeJSP(context, registerID, TextUtils.isEmpty(deviceID) ? "" : ASEncrypt.md5(deviceID));
	}

	/**
	 * Reads param as name/value pairs; an odd trailing element is ignored, because five elements
	 * give two pairs. Returns the body, or "" on any failure, and the finally block always shuts
	 * down the client.
	 */
	private String httpPost(String URL, String... param)
	{
		String res = "";
		HttpClient client = new DefaultHttpClient();  
		
		try
		{
			HttpParams hp = client.getParams(); 
			hp.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);  
			HttpConnectionParams.setConnectionTimeout(hp, TIME_OUT);  
			HttpConnectionParams.setSoTimeout(hp, TIME_OUT);  
			
			HttpPost post = new HttpPost(URL);
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			for(int i = 0; i < param.length / 2; i++)
			{
				params.add(new BasicNameValuePair(param[i*2], param[i*2 + 1]));
			}
			
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			
			post.setEntity(ent);
			
			HttpResponse responsePOST = client.execute(post);
			HttpEntity resEntity = responsePOST.getEntity(); 
			BufferedReader reader = new BufferedReader(new InputStreamReader(resEntity.getContent(), "UTF-8"));
			
			String sResponse;
			StringBuilder s = new StringBuilder(); 
			
			// readLine strips line endings, so the lines are joined with no separators.
			while ((sResponse = reader.readLine()) != null) 
				s = s.append(sResponse);
			
			res = s.toString();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			client.getConnectionManager().shutdown();
		}
		
		return res;
	}
	
	/**
	 * Tries the telephony device id first, then the uppercased Wi-Fi MAC; returns "" when neither
	 * is available.
	 */
	static String getDeviceID(Context context) throws Exception
	{
		String res = null ;
		
		TelephonyManager telephone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		res = telephone.getDeviceId();
		
		if(res == null)
		{
			WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			if(wifiManager != null)
			{
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				
				if(wifiInfo != null)
				{
					res = wifiInfo.getMacAddress();
					
					if(res != null)
						res = res.toUpperCase(Locale.getDefault());
				}
			}
		}
		
		return res == null ? "" : res;
	}
}
