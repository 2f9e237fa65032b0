/*
 * Drives the favourites, search and settings activities through Robolectric and checks what they
 * show, what they start and what reaches the local backend. Favourites are written with FavManager
 * before a StarActivity is built, because the asserts expect the screen to read them when it
 * starts. Search results and click logs arrive later, so those tests poll with waitUntil before
 * asserting. Backend.stop makes requests fail, which is how the error message is reached.
 */
package com.jaltavo.kasple;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavo.kasple.net.KaspleListDTO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites screen, search, settings. */
public class ScreensTest extends HostTest {

	/**
	 * Builds a stored favourite whose url1 is derived from its seq, so an opened link can be
	 * matched to the row that was clicked.
	 */
	private static KaspleListDTO channel(int seq, String name) {
		KaspleListDTO dto = new KaspleListDTO();
		dto.setSeq(seq);
		dto.setName(name);
		dto.setUrl1("https://story.kakao.com/ch/c" + seq);
		dto.setF(true); // as a long press stores it
		return dto;
	}

	@Test
	public void favouritesListOpenAndRemove() throws Exception {
		installKakao();
		StarActivity empty = Robolectric.buildActivity(StarActivity.class).setup().get();
		// With no favourites stored, the screen is expected to show this hint text instead of
		// rows.
		assertEquals("길~게 누르면 즐겨찾기에 추가 / 삭제 됩니다.", ((TextView) empty.findViewById(R.id.textview_main)).getText().toString());

		ArrayList<KaspleListDTO> fav = new ArrayList<KaspleListDTO>();
		fav.add(channel(101, "오늘의 코디"));
		fav.add(channel(301, "웃긴 짤 저장소"));
		// The rows are stored through the first activity and then a second activity is built,
		// because the list is expected to be read when the screen starts.
		FavManager.insertFavList(empty, fav);
		StarActivity star = Robolectric.buildActivity(StarActivity.class).setup().get();
		ListView list = list(star.getWindow().getDecorView());
		assertEquals(2, list.getCount());

		// Clicking row 1 should open that channel's url1 and post a list click log whose i field
		// is its seq written as text.
		list.performItemClick(row(list, 1), 1, 0);
		Intent opened = shadowOf(star).getNextStartedActivity();
		assertEquals("https://story.kakao.com/ch/c301", opened.getDataString());
		waitUntil(() -> !Backend.logged("listClickLog").isEmpty());
		assertEquals("301", Backend.logged("listClickLog").get(0).get("i"));

		// A long press on a stored row removes it both from storage and from the list on screen,
		// which leaves only 301.
		longPress(list, row(list, 0), 0);
		FavManager.loadFavList(star, fav);
		assertEquals(1, fav.size());
		assertEquals(301, fav.get(0).getSeq());
		assertEquals(1, list.getCount());
	}

	/**
	 * Builds the search screen and types the term, without sending it.
	 */
	private static SearchActivity search(String term) {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.ed_search)).setText(term);
		return search;
	}

	private static TextView message(SearchActivity search) {
		return search.findViewById(R.id.textview_main);
	}

	@Test
	public void searchShowsMatchingChannels() throws Exception {
		// The backend keeps a channel when the term occurs in its nm or id, so both asserted names
		// come back in the backend's data order.
		SearchActivity search = search("패션");
		tap(search.findViewById(R.id.btn_search_go));
		ListView list = list(search.getWindow().getDecorView());
		waitUntil(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(2, list.getCount()); // one by name, one by introduction
		assertEquals("스트릿 패션", ((KaspleListDTO) list.getAdapter().getItem(0)).getName());
		assertEquals("세일 알림", ((KaspleListDTO) list.getAdapter().getItem(1)).getName());
	}

	@Test
	public void keyboardSearchWithoutResultShowsNoResult() throws Exception {
		SearchActivity search = search("없는 채널");
		((EditText) search.findViewById(R.id.ed_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil(() -> message(search).getVisibility() == View.VISIBLE);
		assertEquals("검색 결과가 없습니다.", message(search).getText().toString());
	}

	@Test
	public void searchFailureShowsError() throws Exception {
		// With the server stopped the request fails, and the screen shows the error message in
		// place of the list.
		Backend.stop();
		SearchActivity search = search("패션");
		tap(search.findViewById(R.id.btn_search_go));
		waitUntil(() -> message(search).getVisibility() == View.VISIBLE);
		assertTrue(message(search).getText().toString().startsWith("오류가 발생하였습니다."));
	}

	@Test
	public void emptyTermToastsAndBackCloses() throws Exception {
		SearchActivity search = search("   ");
		// A term made only of spaces counts as empty: a toast asks for a term and the progress
		// view stays hidden.
		tap(search.findViewById(R.id.btn_search_go));
		assertEquals("검색어를 입력해주세요.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, search.findViewById(R.id.prog_main).getVisibility());
		tap(search.findViewById(R.id.btn_search_back));
		assertTrue(search.isFinishing());
	}

	@Test
	public void settingsToggleAlertsAndMailSupport() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		View on = setting.findViewById(R.id.btn_alerton);
		View off = setting.findViewById(R.id.btn_alertoff);
		// Alerts start enabled, so the on button starts disabled; each tap flips the stored
		// setting and swaps which button is enabled.
		assertFalse(on.isEnabled());
		tap(off);
		assertFalse(HGGcm.isEnable(setting));
		assertTrue(on.isEnabled());
		assertFalse(off.isEnabled());
		tap(on);
		assertTrue(HGGcm.isEnable(setting));

		tap(setting.findViewById(R.id.btn_setting_email));
		Intent mail = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@mail.example", mail.getDataString());
	}
}
