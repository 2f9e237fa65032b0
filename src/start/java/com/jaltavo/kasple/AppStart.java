/*
 * Drives one full start of the app under Robolectric and reports what the main screen ends up
 * showing. The launcher class comes from the package manager's launch intent rather than being
 * named. The main screen's class comes from the intent the first activity starts, so the run
 * follows whatever the manifest and the start check choose. Each wait polls the main looper
 * through waitUntil, which fails after 20 seconds.
 */
package com.jaltavo.kasple;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host: the backend stand-in answers, Robolectric launches the manifest's
 * launcher activity, the start check runs, the intent it starts opens the main screen, and the
 * first tab page loads. Prints what that screen shows and saves it as target/main-screen.png.
 * Run with the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Backend.start();

		// The launch intent's component names the activity class. Class.forName turns that name
		// into a class buildActivity can create, and setup takes it through create, start and
		// resume.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("started " + splash.getClass().getSimpleName() + " in " + splash.getApplication().getClass().getSimpleName());

		Intent[] next = new Intent[1];
		// The start check does not finish at once, so this polls until the first activity has
		// started another. The lambda stores that intent in the one-element array because a lambda
		// cannot assign a local variable.
		waitUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		System.out.println("start check passed, opening " + next[0].getComponent().getShortClassName());

		@SuppressWarnings("unchecked")
		Class<? extends Activity> mainClass = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
		Activity main = Robolectric.buildActivity(mainClass, next[0]).setup().get();
		// The tag FragmentPagerAdapter gives its pages, pager id then position, picks out the
		// first tab's fragment.
		Fragment first = ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		ListView list = first.getView().findViewById(R.id.listview_main);
		waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
		// Once rows exist, the sleep and the idle give work still in flight time to post its
		// results, and the main looper a chance to run them, before the screen is read and drawn.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();

		PagerSlidingTabStrip tabs = main.findViewById(R.id.tabs);
		System.out.println("tabs: " + tabs.buttonList.size());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("row " + i + ": " + text(row, R.id.list_ll_name) + " | " + text(row, R.id.list_ll_content) + " | " + text(row, R.id.list_ll_dday));
		}
		View banner = first.getView().findViewById(R.id.kasple_banner);
		System.out.println("banner shown: " + (banner.getVisibility() == View.VISIBLE));

		View decor = main.getWindow().getDecorView();
		// Drawing the decor view into an ARGB_8888 bitmap of its own size captures the whole
		// window. NATIVE graphics mode is what makes the drawn pixels real.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		File png = new File("target", "main-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to " + png.getAbsolutePath());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the app did not get there in 20 s");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}
}
