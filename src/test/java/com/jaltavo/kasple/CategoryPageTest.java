/*
 * Exercises the category tab pages against the backend's fixed data. It covers the rows, colours,
 * event day and banner a page shows, what it shows when empty or unreachable, loads that outlive
 * their view, appending the next page, row taps, long-press favourites and banner taps. Most tests
 * reach a page through page, which selects it in the pager and waits for its progress view to
 * hide, and reach rows through row, which scrolls a position into view first. Taps that log wait
 * on Backend.logged, since the log request lands some time after the tap.
 */
package com.jaltavo.kasple;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavo.kasple.net.KaspleListDTO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Category page, next page, open a channel, favourite toggle, banner tap. */
public class CategoryPageTest extends HostTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * A main screen built directly, skipping the launcher activity and its start check.
	 */
	private static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void recommendedPageShowsRowsEventDayAndBanner() throws Exception {
		SuperAwesomeCardFragment page = page(main(), 0);
		ListView list = list(page);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(5, list.getCount());
		View first = row(list, 0);
		assertEquals("오늘의 코디", text(first, R.id.list_ll_name));
		assertEquals("매일 올라오는 데일리룩 모음", text(first, R.id.list_ll_content));
		// Row backgrounds alternate: position 0 is white 0xFFFFFFFF and position 1 is grey
		// 0xFFEEEEEE. Of the rows checked, only the event row at 4 shows its D-day text.
		assertEquals(0xFFFFFFFF, ((ColorDrawable) first.findViewById(R.id.list_ll_back).getBackground()).getColor());
		assertEquals(View.GONE, first.findViewById(R.id.list_ll_dday).getVisibility());
		assertEquals(0xFFEEEEEE, ((ColorDrawable) row(list, 1).findViewById(R.id.list_ll_back).getBackground()).getColor());
		View event = row(list, 4);
		assertEquals("D-7", text(event, R.id.list_ll_dday));
		assertEquals(View.VISIBLE, event.findViewById(R.id.list_ll_dday).getVisibility());
		assertEquals(View.VISIBLE, page.getView().findViewById(R.id.kasple_banner).getVisibility());
	}

	@Test
	public void emptyCategoryShowsNoMoreAndHidesBanner() throws Exception {
		SuperAwesomeCardFragment page = page(main(), 4); // 유아동 has no channels and no ad
		TextView text = page.getView().findViewById(R.id.textview_main);
		assertEquals(View.VISIBLE, text.getVisibility());
		assertEquals("등록된 정보가 없습니다.", text.getText().toString());
		assertEquals(View.GONE, page.getView().findViewById(R.id.kasple_banner).getVisibility());
	}

	@Test
	public void unreachableBackendShowsError() throws Exception {
		// Stopping the backend before the page loads makes the first request fail, so the page
		// shows the error text and keeps the list hidden.
		Backend.stop();
		SuperAwesomeCardFragment page = page(main(), 0);
		TextView text = page.getView().findViewById(R.id.textview_main);
		assertTrue(text.getText().toString().startsWith("오류가 발생하였습니다."));
		assertEquals(View.GONE, list(page).getVisibility());
	}

	@Test
	public void pageLeftWhileLoadingStillFinishes() throws Exception {
		// hold leaves the first list request unanswered, so the progress view is still up when the
		// activity is destroyed. After release, the answer must still reach the dropped page and
		// hide it.
		Backend.hold();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		View prog = fragment(main.get(), 0).getView().findViewById(R.id.prog_main);
		assertEquals(View.VISIBLE, prog.getVisibility());
		main.pause().stop().destroy();
		Backend.release();
		waitUntil(() -> prog.getVisibility() == View.GONE);
	}

	@Test
	public void pageRebuiltWhileLoadingLoadsAgain() throws Exception {
		// With the request held, page 0's view is dropped and rebuilt. The rebuilt view's list
		// must still fill with its 5 rows once the held answer is released.
		Backend.hold();
		MainActivity main = main();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		shadowOf(Looper.getMainLooper()).idle(); // page 0 starts its first load
		pager.setCurrentItem(5, false); // page 0's view is dropped
		pager.setCurrentItem(0, false); // and made again while its first load is still out
		ListView list = list(fragment(main, 0));
		Backend.release();
		waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getCount() == 5);
	}

	@Test
	public void scrollingToTheEndAppendsNextPage() throws Exception {
		SuperAwesomeCardFragment page = page(main(), 3); // 패션: 7 channels, 5 a page
		ListView list = list(page);
		assertEquals(5, list.getCount());
		// In onScroll, first visible 2 plus visible 3 reaches the total of 5, so the last row
		// counts as shown and the next page is asked for. The remaining 2 of 7 channels are
		// appended after the first 5, in order.
		page.onScroll(list, 2, 3, 5);
		waitUntil(() -> list.getCount() == 7);
		assertEquals("남친룩 연구소", ((KaspleListDTO) list.getAdapter().getItem(6)).getName());
		assertEquals("오늘의 코디", ((KaspleListDTO) list.getAdapter().getItem(0)).getName());
	}

	@Test
	public void rowTapLogsAndOpensChannelWhenStoryInstalled() throws Exception {
		installKakao();
		MainActivity main = main();
		ListView list = list(page(main, 0));
		// A channel row opens its story URL and logs the tap with i = 101 and with r and ona both
		// 1.
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals("https://story.kakao.com/ch/c101", shadowOf(main).getNextStartedActivity().getDataString());
		waitUntil(() -> !Backend.logged("listClickLog").isEmpty());
		Map<String, String> log = Backend.logged("listClickLog").get(0);
		assertEquals("101", log.get("i"));
		assertEquals("1", log.get("r"));
		assertEquals("1", log.get("ona"));

		list.performItemClick(row(list, 4), 4, 0); // the event row opens by urlType, unlogged
		assertEquals("http://www.backend.example/event/1", shadowOf(main).getNextStartedActivity().getDataString());
		// The sleep gives a stray log request time to arrive, so a count still at 1 shows the
		// event tap sent none.
		Thread.sleep(300);
		assertEquals(1, Backend.logged("listClickLog").size());
	}

	@Test
	public void rowTapWithoutStoryOffersInstall() throws Exception {
		// Only a store for KakaoStory is installed, not the app itself, so the tap opens a dialog
		// whose positive button goes to the store page.
		installStoreFor(KAKAO);
		MainActivity main = main();
		ListView list = list(page(main, 0));
		list.performItemClick(row(list, 0), 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("market://details?id=com.kakao.story", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void longPressTogglesFavouriteAndResumeResyncs() throws Exception {
		MainActivity main = main();
		SuperAwesomeCardFragment page = page(main, 0);
		ListView list = list(page);
		// Row 1 carries seq 106. The first long press stores it as a favourite, marks its item and
		// shows one toast, and the second press removes it again.
		longPress(list, row(list, 1), 1);
		ArrayList<KaspleListDTO> fav = new ArrayList<KaspleListDTO>();
		FavManager.loadFavList(main, fav);
		assertEquals(1, fav.size());
		assertEquals(106, fav.get(0).getSeq());
		assertTrue(((KaspleListDTO) list.getAdapter().getItem(1)).isF());
		assertEquals("즐겨찾기에 추가되었습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());

		longPress(list, row(list, 1), 1);
		FavManager.loadFavList(main, fav);
		assertEquals(0, fav.size());
		assertEquals("즐겨찾기에서 삭제되었습니다.", ShadowToast.getTextOfLatestToast());

		KaspleListDTO stored = new KaspleListDTO();
		stored.setSeq(201);
		fav.add(stored);
		// Storing seq 201 behind the page's back, then pausing and resuming, must re-mark row 2
		// from storage and clear row 1's mark.
		FavManager.insertFavList(main, fav); // as the favourites screen would
		page.onPause();
		page.onResume();
		assertTrue(((KaspleListDTO) list.getAdapter().getItem(2)).isF());
		assertFalse(((KaspleListDTO) list.getAdapter().getItem(1)).isF());
	}

	@Test
	public void favouriteSeqRules() throws Exception {
		MainActivity main = main();
		ListView list = list(page(main, 0));
		View row = row(list, 0);
		KaspleListDTO dto = ((OfferWallListLayoutWrapper) row.getTag()).getDto();
		ArrayList<KaspleListDTO> fav = new ArrayList<KaspleListDTO>();
		fav.add(dto);
		FavManager.insertFavList(main, fav);
		dto.setF(false); // a stale mark: adding again stores no second entry
		longPress(list, row, 0);
		FavManager.loadFavList(main, fav);
		assertEquals(1, fav.size());

		fav.clear();
		FavManager.insertFavList(main, fav);
		longPress(list, row, 0); // marked but not stored: nothing to remove, mark stays
		assertTrue(dto.isF());
		FavManager.loadFavList(main, fav);
		assertEquals(0, fav.size());

		longPress(list, row(list, 4), 4); // event rows are never favourites
		FavManager.loadFavList(main, fav);
		assertEquals(0, fav.size());
	}

	private static View bannerOf(MainActivity main, int position) throws Exception {
		return page(main, position).getView().findViewById(R.id.kasple_banner);
	}

	@Test
	public void bannerTapsOpenByMoveCodeAndLog() throws Exception {
		installKakao();
		installStoreFor(KAKAO);
		MainActivity main = main();
		tap(bannerOf(main, 3)); // move 0: web link
		assertEquals("http://www.backend.example/event/2", shadowOf(main).getNextStartedActivity().getDataString());
		tap(bannerOf(main, 2)); // move 1: KakaoStory link
		assertEquals("kakaostory://profiles/c202", shadowOf(main).getNextStartedActivity().getDataString());
		tap(bannerOf(main, 1)); // move 2: store page of the package in ck_url
		assertEquals("market://details?id=com.kakao.story", shadowOf(main).getNextStartedActivity().getDataString());
		// Three banner taps send three adClickLog requests, and the first carries i = 14, from
		// page 3's banner.
		waitUntil(() -> Backend.logged("adClickLog").size() == 3);
		assertEquals("14", Backend.logged("adClickLog").get(0).get("i"));
	}

	/**
	 * Reads a private field of the page by reflection, for state the page offers no getter for.
	 */
	private static Object fieldOf(SuperAwesomeCardFragment page, String name) throws Exception {
		Field field = SuperAwesomeCardFragment.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(page);
	}

	@Test
	public void detailBannerFollowsIntentRedirectToStory() throws Exception {
		installKakao();
		MainActivity main = main();
		SuperAwesomeCardFragment page = page(main, 0);
		tap(page.getView().findViewById(R.id.kasple_banner)); // move 3
		assertTrue(page._mProgressDialog.isShowing());
		WebView web = (WebView) fieldOf(page, "wView");
		assertEquals("https://story.kakao.com/ch/c106", shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "intent://ch/c106#Intent;scheme=kakaostory;end"));
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals("kakaostory://ch/c106", opened.getDataString());
		assertFalse(page._mProgressDialog.isShowing());
		waitUntil(() -> !Backend.logged("adClickLog").isEmpty());
		assertEquals("11", Backend.logged("adClickLog").get(0).get("i"));
	}

	@Test
	public void leavingDuringDetailLookupDropsItsTimeoutAndRedirect() throws Exception {
		installKakao();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		SuperAwesomeCardFragment page = page(main.get(), 0);
		tap(page.getView().findViewById(R.id.kasple_banner)); // move 3
		WebView web = (WebView) fieldOf(page, "wView");
		// Destroying the activity while the lookup is pending must clear wTimer. A later intent
		// redirect must then return false, so nothing opens after the page is gone.
		main.pause().stop().destroy();
		assertNull(fieldOf(page, "wTimer"));
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "intent://ch/c106#Intent;scheme=kakaostory;end"));
	}

	@Test
	public void bannerForStoryWithoutItOffersInstall() throws Exception {
		MainActivity main = main();
		// Without KakaoStory installed, a move 1 banner offers the install dialog instead of
		// opening anything. The sleep lets any stray click log arrive before checking that none
		// was sent.
		tap(bannerOf(main, 2));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		Thread.sleep(300);
		assertTrue(Backend.logged("adClickLog").isEmpty());
	}
}
