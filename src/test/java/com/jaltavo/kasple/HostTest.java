package com.jaltavo.kasple;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app in its host: each test starts with the backend stand-in answering from its own data and
 * the app's shared state dropped, as at a new start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

	static final String KAKAO = "com.kakao.story";

	@Before
	public void newStart() throws Exception {
		Backend.start();
		KSCommon.releaseInstance();
	}

	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/** A click, and what it posts to the main thread. */
	static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Launches the manifest's launcher activity, lets the start check pass and opens the main screen it starts. */
	static MainActivity startApp() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launchIntent()).setup().get();
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
	}

	static Intent launchIntent() {
		return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.jaltavo.kasple");
	}

	/** The tab page the pager holds at that position, as it is now. */
	static Fragment fragment(MainActivity main, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	/** The tab page at that position, once its first load has finished. */
	static SuperAwesomeCardFragment page(MainActivity main, int position) throws Exception {
		((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).setCurrentItem(position);
		Fragment f = fragment(main, position);
		View prog = f.getView().findViewById(R.id.prog_main);
		waitUntil(() -> prog.getVisibility() == View.GONE);
		return (SuperAwesomeCardFragment) f;
	}

	static ListView list(Fragment f) {
		return list(f.getView());
	}

	static ListView list(View root) {
		return (ListView) root.findViewById(R.id.listview_main);
	}

	/** The row view at that list position, laid out. */
	static View row(ListView list, int position) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** A long press on the row at that position, as the list hands it on. */
	static boolean longPress(ListView list, View row, int position) {
		return list.getOnItemLongClickListener().onItemLongClick(list, row, position, 0);
	}

	static void installKakao() {
		PackageInfo info = new PackageInfo();
		info.packageName = KAKAO;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** A store app that can show the page of that package. */
	static void installStoreFor(String packageName) {
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new android.content.pm.ActivityInfo();
		store.activityInfo.packageName = "store.app";
		store.activityInfo.name = "store.app.Details";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)), store);
	}
}
