/*
 * Checks the main screen, reached through the launcher and start check or built directly when the
 * start check isn't needed. It covers the tab buttons and their enabled state, screen names sent
 * to the tracker, the category menu, the start check's message and image notice, and the exit
 * dialog. lastScreen reads the newest log line under the Tracker tag, so the tab assertions see
 * which screen name was reported last.
 */
package com.jaltavo.kasple;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Category tabs, category menu, notice message, image notice, exit. */
public class MainScreenTest extends HostTest {

	private static String lastScreen() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Tracker");
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void tabsFollowCategoriesAndSelection() throws Exception {
		MainActivity main = startApp();
		PagerSlidingTabStrip tabs = main.findViewById(R.id.tabs);
		ViewPager pager = main.findViewById(R.id.pager);
		assertEquals(20, tabs.buttonList.size());
		assertEquals(R.drawable.btn_recom, MainActivity.tabList.get(0).icon);
		assertEquals(R.drawable.btn_fashion, MainActivity.tabList.get(3).icon);
		assertEquals(R.drawable.btn_etc, MainActivity.tabList.get(19).icon);
		// The selected tab's button is disabled. Each change of page, by tap or by setCurrentItem,
		// disables the new button, enables the previous one again and reports the page's name.
		assertFalse(tabs.buttonList.get(0).isEnabled());
		assertTrue(lastScreen().endsWith("추천"));

		tap(tabs.buttonList.get(3));
		assertEquals(3, pager.getCurrentItem());
		assertFalse(tabs.buttonList.get(3).isEnabled());
		assertTrue(tabs.buttonList.get(0).isEnabled());
		assertTrue(lastScreen().endsWith("패션"));

		// setCurrentItem bypasses the buttons, so the idle runs what the page change posted before
		// the check.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(tabs.buttonList.get(2).isEnabled());
		assertTrue(tabs.buttonList.get(3).isEnabled());
		assertTrue(lastScreen().endsWith("신규"));
	}

	@Test
	public void menuPickMovesPagerAndCloseLeavesIt() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		ViewPager pager = main.findViewById(R.id.pager);

		tap(main.findViewById(R.id.btn_menu));
		Intent menuIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), menuIntent.getComponent().getClassName());
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, menuIntent).setup().get();
		// The main screen is paused and stopped as it would be under the menu, so the pick is only
		// seen once it restarts and resumes. Menu button 5 is 패션, which lands on pager position 3.
		controller.pause().stop();
		tap(menu.findViewById(R.id.btn_in_menu_5)); // 패션, category 11
		assertTrue(menu.isFinishing());
		controller.restart().start().resume();
		assertEquals(3, pager.getCurrentItem());

		tap(main.findViewById(R.id.btn_menu));
		menu = Robolectric.buildActivity(MenuActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		controller.pause().stop();
		// Button 0 closes the menu without a pick, and the pager stays on the page chosen before.
		tap(menu.findViewById(R.id.btn_in_menu_0));
		assertTrue(menu.isFinishing());
		controller.restart().start().resume();
		assertEquals(3, pager.getCurrentItem());
	}

	@Test
	public void startCheckMessageShowsInDialog() throws Exception {
		startApp();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("카스플에 오신 것을 환영합니다.", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void imageNoticeShowsOncePerSequence() throws Exception {
		MainActivity main = startApp();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ImageViewDialog);
		// Showing the image notice stores its sequence 3 under imageSeq, and closing it drops the
		// image list. On a fresh start with that sequence stored, the notice is not shown again.
		assertEquals(3, Utils.getSharedPreferencesIntValue(main, 0, "imageSeq", 0));
		tap(dialog.findViewById(R.id.btn_dialog_image_close));
		assertFalse(dialog.isShowing());
		assertNull(KSCommon.getInstance().getImageList());

		// ShadowDialog.reset and releaseInstance clear the last dialog and the shared state, so
		// the second start is judged alone while the stored imageSeq stays.
		ShadowDialog.reset();
		KSCommon.releaseInstance();
		startApp();
		assertFalse(ShadowDialog.getLatestDialog() instanceof ImageViewDialog);
	}

	@Test
	public void imageNoticeClosesOnBack() throws Exception {
		startApp();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.onBackPressed();
		assertFalse(dialog.isShowing());
		assertNull(KSCommon.getInstance().getImageList());
	}

	@Test
	public void backAsksBeforeClosingAndOffersReview() throws Exception {
		// A store for the app's own package lets the neutral review button open its store page,
		// and tapping it also finishes the activity.
		installStoreFor("com.jaltavo.kasple");
		MainActivity main = startApp(); // the start check gives review 1
		main.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Button review = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("리뷰작성", review.getText().toString());
		tap(review);
		assertEquals("market://details?id=com.jaltavo.kasple", shadowOf(main).getNextStartedActivity().getDataString());
		assertTrue(main.isFinishing());
	}

	@Test
	public void backWithoutReviewHasCloseAndCancel() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Without a review flag from the start check, the neutral button is hidden. Cancel keeps
		// the activity, and close finishes it.
		assertFalse(dialog.getButton(DialogInterface.BUTTON_NEUTRAL).isShown());
		tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(main.isFinishing());
		main.onBackPressed();
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(main.isFinishing());
	}
}
