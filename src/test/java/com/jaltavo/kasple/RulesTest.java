/*
 * Exercises the app's request helpers, favourite storage, JSON readers, tab icons, hashing and
 * seed key directly, with no screen involved. Each list call fills an adapter and an ad object
 * from the local backend's answer, and the asserts fix when the list is replaced or extended and
 * which ad is kept. The start check and seed key go through the shared KSCommon singleton, so
 * releaseInstance is called wherever a value must be computed again instead of read from the
 * cache. Backend.stop and the set calls change the backend's answers for the rest of the test
 * method.
 */
package com.jaltavo.kasple;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.jaltavo.kasple.net.KaspleAdDTO;
import com.jaltavo.kasple.net.KaspleListDTO;
import com.jaltavo.kasple.net.Sp_Clist;
import com.jaltavo.kasple.net.Sp_Cstart;
import com.jaltavo.kasple.net.Sp_Search;
import com.jaltavo.kasple.net.StartItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the jobs rest on, and the seed key. */
public class RulesTest extends HostTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void clistReplacesOrAppendsByCategoryAndPage() throws Exception {
		OfferWallListLayoutAdapter adapter = new OfferWallListLayoutAdapter(app);
		KaspleAdDTO ad = new KaspleAdDTO();
		// The placeholder row shows whether page 1 replaces the list: after the call the adapter
		// holds the five channels of category 11, not six.
		adapter.listItemArray.add(new KaspleListDTO());
		assertEquals(1, Sp_Clist.excute(app, 11, 1, adapter, ad));
		assertEquals(5, adapter.getCount());
		assertEquals(101, adapter.getItem(0).getSeq());
		// The ad comes from the backend's ads entry keyed by the category number, here 11, which
		// gives seq 14 and move 0.
		assertEquals(14, ad.getSeq());
		assertEquals(0, ad.getMove());

		// Page 2 adds to page 1: the five rows plus the two category 11 channels that fall on page
		// 2 make seven.
		assertEquals(1, Sp_Clist.excute(app, 11, 2, adapter, ad));
		assertEquals(7, adapter.getCount());
		assertEquals(1, Sp_Clist.excute(app, 1, 2, adapter, ad)); // later pages keep the list and the ad
		assertEquals(7, adapter.getCount());
		assertEquals(14, ad.getSeq());

		// Category 2000 goes to the backend as a plain category page, so its ad is the same ads
		// entry the rank list uses, seq 13.
		assertEquals(1, Sp_Clist.excute(app, 2000, 2, adapter, ad)); // 0, 1000 and 2000 replace on any page
		assertEquals(0, adapter.getCount());
		assertEquals(13, ad.getSeq());

		// With rank=1 the backend drops event channels, sorts by follower count and sets fw to 1
		// on every row.
		assertEquals(1, Sp_Clist.excuteRank(app, 1, adapter, ad));
		assertEquals(301, adapter.getItem(0).getSeq()); // most followers first
		assertEquals(1, adapter.getItem(0).getFw());

		// The four channels flagged as new replace the ranked list, and the ad keyed 1000 brings
		// seq 12.
		assertEquals(1, Sp_Clist.excuteAnew(app, 1, adapter, ad));
		assertEquals(4, adapter.getCount());
		assertEquals(12, ad.getSeq());
	}

	@Test
	public void clistMarksStoredFavouritesAndReportsBrokenAnswer() throws Exception {
		OfferWallListLayoutAdapter adapter = new OfferWallListLayoutAdapter(app);
		KaspleAdDTO ad = new KaspleAdDTO();
		KaspleListDTO stored = new KaspleListDTO();
		stored.setSeq(9001); // the event row is never marked
		KaspleListDTO other = new KaspleListDTO();
		other.setSeq(201);
		FavManager.insertFavList(app, new ArrayList<KaspleListDTO>(Arrays.asList(stored, other)));
		Sp_Clist.excuteRecom(app, 1, adapter, ad);
		// Row 2 is expected to be marked and row 4 not; which channels these are depends on the
		// order of the recommended channels in the backend data.
		assertTrue(adapter.getItem(2).isF());
		assertFalse(adapter.getItem(4).isF());

		// With the server stopped the request fails and excute returns -1, and the adapter and ad
		// are expected to keep the five rows and ad seq 11.
		Backend.stop();
		assertEquals(-1, Sp_Clist.excute(app, 11, 1, adapter, ad));
		assertEquals(5, adapter.getCount());
		assertEquals(11, ad.getSeq());
	}

	@Test
	public void cstartUpdateAndImageRules() throws Exception {
		// The backend sends result 1 unless maintenance is on, and update 1 only when the sent
		// version is below the required one; with the starting settings neither of these happens.
		StartItem item = Sp_Cstart.excute(app);
		assertEquals(1, item.res);
		assertFalse(item.update);
		assertEquals(3, KSCommon.getInstance().getImSeq());
		assertEquals(1, KSCommon.getInstance().getReview());
		assertEquals(Arrays.asList("http://www.backend.example/img/notice.png"), KSCommon.getInstance().getImageList());

		// A required version of 1701 is above the version the app sends, so the same call now
		// reports an update.
		Backend.setRequiredVersion(1701);
		assertTrue(Sp_Cstart.excute(app).update);

		Backend.setMaintenance(true);
		// The singleton is released so that the image list and message can only come from the
		// maintenance answer.
		KSCommon.releaseInstance();
		item = Sp_Cstart.excute(app);
		// With result 0 the update flag stays false even though 1701 is still required, and no
		// image list or message is taken.
		assertEquals(0, item.res);
		assertFalse(item.update);
		assertNull(KSCommon.getInstance().getImageList());
		assertEquals("", KSCommon.getInstance().getMsg());
	}

	@Test
	public void searchReplacesListWithoutFavouriteMarks() throws Exception {
		OfferWallListLayoutAdapter adapter = new OfferWallListLayoutAdapter(app);
		adapter.listItemArray.add(new KaspleListDTO());
		KaspleListDTO stored = new KaspleListDTO();
		stored.setSeq(201);
		FavManager.insertFavList(app, new ArrayList<KaspleListDTO>(Arrays.asList(stored)));
		// The backend keeps a channel when the term occurs as a substring of its nm or id field,
		// and sets fw 0 on every hit.
		assertEquals(1, Sp_Search.excute(app, "정보", adapter));
		assertEquals(2, adapter.getCount());
		assertEquals(201, adapter.getItem(1).getSeq());
		// Seq 201 is stored as a favourite, yet search rows are expected to stay unmarked.
		assertFalse(adapter.getItem(1).isF());
		assertEquals("https://story.kakao.com/ch/c201", adapter.getItem(1).getUrl1());
	}

	@Test
	public void favouritesRoundTripAndUnsetIsEmpty() throws Exception {
		ArrayList<KaspleListDTO> fav = new ArrayList<KaspleListDTO>();
		fav.add(new KaspleListDTO());
		// Loading when nothing was ever stored empties the list instead of keeping the old row.
		FavManager.loadFavList(app, fav);
		assertEquals(0, fav.size());

		KaspleListDTO dto = new KaspleListDTO();
		dto.setSeq(7);
		dto.setName("이름");
		dto.setIntroduce("소개");
		dto.setIurl("http://i");
		dto.setUrl1("http://u");
		dto.setF(true);
		fav.add(dto);
		FavManager.insertFavList(app, fav);
		FavManager.loadFavList(app, fav);
		KaspleListDTO back = fav.get(0);
		assertEquals(Arrays.asList(7, "이름", "소개", "http://i", "http://u", true),
				Arrays.asList(back.getSeq(), back.getName(), back.getIntroduce(), back.getIurl(), back.getUrl1(), back.isF()));
	}

	@Test
	public void jsonReadersFallBackToDefaults() throws Exception {
		JSONObject obj = new JSONObject("{\"n\":\"x\",\"s\":\"v\"}");
		// A value that is not an int, here the string x, gives the default, as a null object does.
		assertEquals(7, Sp_Util.getJsonInt(obj, "n", 7));
		assertEquals(7, Sp_Util.getJsonInt(null, "n", 7));
		assertEquals("d", Sp_Util.getJsonString(obj, "none", "d"));
		assertNull(Sp_Util.getJsonArray(obj, "s"));
		// Keys and values are taken in pairs, so the trailing b, which has no value, is left out.
		assertEquals("{\"a\":\"1\"}", Sp_Util.setJsonWithParam("a", "1", "b").toString());
	}

	@Test
	public void tabIconsByCategory() {
		TabItem item = new TabItem();
		item.setIcon(3000);
		assertEquals(R.drawable.btn_event, item.icon);
		item.setIcon(19); // no such category: the icon stays
		assertEquals(R.drawable.btn_event, item.icon);
	}

	@Test
	public void hashAndUriEncoding() {
		assertEquals("0f607264fc6318a92b9e13c65db7cd3c", ASEncrypt.md5("02:00:00:00:00:00"));
		// As with JavaScript's encodeURIComponent, space, plus, slash and non-ASCII UTF-8 bytes
		// are percent-encoded, while ! ' ( ) ~ * stay as they are.
		assertEquals("a%20b%2B%2F!'()~*%ED%95%9C", ASEncrypt.encodeURIComponent("a b+/!'()~*한"));
	}

	@Test
	public void seedKeyIsDeviceIdEncryptedWithItselfAndCached() throws Exception {
		String key = "a1bb69b2f2db76034cd28cf7b7e7be07237b0ab661895704d026a9da4e5e4f2a";
		assertEquals(key, KSCommon.getInstance().getSeedKey(app));

		WifiInfo none = ShadowWifiInfo.newInstance();
		shadowOf(none).setMacAddress(null);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(none);
		// The key is unchanged although the MAC is cleared, which shows it was cached in the
		// singleton.
		assertEquals(key, KSCommon.getInstance().getSeedKey(app));
		KSCommon.releaseInstance();
		// Once the singleton is released, the missing MAC leaves the key empty.
		assertEquals("", KSCommon.getInstance().getSeedKey(app));
	}
}
