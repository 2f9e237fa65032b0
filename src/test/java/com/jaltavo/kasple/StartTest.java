/*
 * Launches SplashActivity under Robolectric and checks each outcome of the start check: the main
 * screen, the update dialog, the maintenance dialog and the no-network dialog. Other tests read
 * what the app posted to the local backend, namely the visit log and push registrations, together
 * with the registration id and app version cached in the hggcm preferences. The work that follows
 * launch finishes later, so each check waits with waitUntil before asserting.
 */
package com.jaltavo.kasple;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start check, visit log, push registration. */
public class StartTest extends HostTest {

	private static final String MAC_MD5 = "0f607264fc6318a92b9e13c65db7cd3c"; // md5("02:00:00:00:00:00"), Robolectric's Wi-Fi MAC

	private SplashActivity splash() {
		return Robolectric.buildActivity(SplashActivity.class, launchIntent()).setup().get();
	}

	/**
	 * Polls until some dialog has been shown, then returns the newest one.
	 */
	private AlertDialog dialogShown() throws Exception {
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void passingCheckOpensMainScreen() throws Exception {
		SplashActivity splash = splash();
		Intent[] next = new Intent[1];
		// The intent is kept in an array element because a lambda can assign to an element but not
		// to a local variable.
		waitUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void olderVersionShowsUpdateDialogThatOpensStoreAndCloses() throws Exception {
		// 1800 is above the app's version code, the 1700 checked in the push prefs below, so the
		// start check reports an update.
		Backend.setRequiredVersion(1800);
		installStoreFor("com.jaltavo.kasple");
		SplashActivity splash = splash();
		AlertDialog dialog = dialogShown();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("업데이트"));
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("market://details?id=com.jaltavo.kasple", shadowOf(splash).getNextStartedActivity().getDataString());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void maintenanceShowsMaintenanceDialog() throws Exception {
		Backend.setMaintenance(true);
		SplashActivity splash = splash();
		AlertDialog dialog = dialogShown();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("서버점검"));
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void noNetworkShowsNetworkDialog() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the missing connection is reported to the app.
		shadowOf(cm).setActiveNetworkInfo(null);
		SplashActivity splash = splash();
		assertTrue(shadowOf(dialogShown()).getMessage().toString().contains("네트워크"));
		// The pause gives the app time to start an activity, so the null asserted next means none
		// was started.
		Thread.sleep(300);
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void visitLogPostsHashedDeviceAndApp() throws Exception {
		splash();
		waitUntil(() -> !Backend.logged("visit").isEmpty());
		Map<String, String> visit = Backend.logged("visit").get(0);
		// The device id is the MD5 of the Wi-Fi MAC, and ar carries the version name 1.7.0 that
		// goes with version code 1700.
		assertEquals(MAC_MD5, visit.get("mac"));
		assertEquals(android.os.Build.MODEL, visit.get("md"));
		assertEquals("1.7.0", visit.get("ar"));
		assertEquals("35", visit.get("or"));
		assertEquals("en", visit.get("lg"));
	}

	private static List<String> sentIds() {
		List<String> ids = new ArrayList<String>();
		// Every push registration post must carry the hashed MAC as did; the ids are collected
		// oldest first.
		for (Map<String, String> sent : Backend.logged("GcmInsert")) {
			assertEquals(MAC_MD5, sent.get("did"));
			ids.add(sent.get("gk"));
		}
		return ids;
	}

	@Test
	public void pushRegistrationIsCachedAndResent() throws Exception {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("hggcm", Context.MODE_PRIVATE);
		splash();
		waitUntil(() -> prefs.contains("registration_id")); // stored once it was posted
		String id = prefs.getString("registration_id", "");
		assertEquals(1700, prefs.getInt("appVersion", 0));
		assertTrue(sentIds().contains(id));

		splash();
		// Each register call returns a fresh random id, so the same id posted twice shows that the
		// second launch resent the cached id instead of registering again.
		waitUntil(() -> Collections.frequency(sentIds(), id) == 2);
	}

	@Test
	public void registrationOfAnotherAppVersionIsMadeAgain() throws Exception {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("hggcm", Context.MODE_PRIVATE);
		// An id cached under version 1600 must not be reused once the app is at 1700.
		prefs.edit().putString("registration_id", "old").putInt("appVersion", 1600).commit();
		HGGcm.registerGCM(RuntimeEnvironment.getApplication(), "sender");
		// The stored version becomes 1700 once the newly registered id has been saved.
		waitUntil(() -> prefs.getInt("appVersion", 0) == 1700);
		String id = prefs.getString("registration_id", "");
		assertNotEquals("old", id);
		assertTrue(sentIds().contains(id));
	}
}
