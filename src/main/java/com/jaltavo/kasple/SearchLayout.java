/*
 * Inflates a list screen into itself and runs searches on a background thread, switching between a
 * progress bar, a message text and the result list. getSearchList hides everything and shows
 * progress, then calls Sp_Search.excute off the UI thread with the adapter. Back on the UI thread
 * it shows the list, the no-results text or an error text, based on the result code and
 * adapter.listItemArray's size. Tapping a row logs it and opens its URL when com.kakao.story is
 * installed, and otherwise offers a market link. Long-pressing a row toggles its favorite flag and
 * saves the favorites through FavManager.
 */
package com.jaltavo.kasple;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.jaltavo.kasple.net.KaspleListDTO;
import com.jaltavo.kasple.net.Listlog;
import com.jaltavo.kasple.net.Sp_Search;

import java.util.ArrayList;

public class SearchLayout extends LinearLayout
	implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private Context _mContext = null;
	
	private ListView listview_main = null;
	private TextView textview_main = null;
	private ProgressBar prog_main = null;
	
	private OfferWallListLayoutAdapter adapter = null;
	
	private NetworkImageView kasple_banner = null;
	
	/**
	 * context must be an Activity, because getSearchList and onItemClick cast it to one.
	 */
	public SearchLayout(Context context) {
		super(context);
		
		_mContext = context;

		setLayout();
	}
	
	private void setLayout() {

		LayoutInflater inflater = (LayoutInflater) _mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, inflate returns this view itself, so ll is this layout and the
		// lookups search the inflated children.
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layout_frag, this, true);

		listview_main = (ListView) ll.findViewById(R.id.listview_main);
		// All four views start hidden; nothing shows until a search finishes.
		listview_main.setVisibility(View.GONE);
		
		textview_main = (TextView) ll.findViewById(R.id.textview_main);
		textview_main.setVisibility(View.GONE);
		textview_main.setText(R.string.no_more_search);
		
		prog_main = (ProgressBar) ll.findViewById(R.id.prog_main);
		prog_main.setVisibility(View.GONE);

		adapter = new OfferWallListLayoutAdapter(_mContext);
		listview_main.setOnItemClickListener(this);
		listview_main.setOnItemLongClickListener(this);
		listview_main.setAdapter(adapter);
		listview_main.setSelector(R.layout.selector);
		listview_main.setVerticalScrollBarEnabled(false);
		listview_main.setDivider(null);
		listview_main.setFadingEdgeLength(0);
		listview_main.setCacheColorHint(Color.TRANSPARENT);
		adapter.notifyDataSetChanged();
		
		kasple_banner = (NetworkImageView) ll.findViewById(R.id.kasple_banner);
		kasple_banner.setVisibility(View.GONE);
	}
	
	/**
	 * Call on the UI thread, because visibility changes happen here before the worker starts.
	 */
	public void getSearchList(final String search) {
		
		if (kasple_banner != null) {
			
			kasple_banner.setVisibility(View.GONE);
		}
		
		if (listview_main != null) {

			listview_main.setVisibility(View.GONE);
		}
				
		if (textview_main != null) {

			textview_main.setVisibility(View.GONE);
		}
		
		if (prog_main != null) {

			prog_main.setVisibility(View.VISIBLE);
		}
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// Runs on the worker thread. A result of 1 counts as success; any other value
				// leads to the error message below.
				final int res = Sp_Search.excute(_mContext, search, adapter);
				
				((Activity)_mContext).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {

						if (res == 1) {

							// Success with zero items shows the no-results text and leaves the
							// list hidden.
							if (adapter.listItemArray.size() == 0) {
																
								if (textview_main != null) {

									textview_main.setVisibility(View.VISIBLE);
									textview_main.setText(R.string.no_more_search);
								}
							} else {

								if (textview_main != null) {

									textview_main.setVisibility(View.GONE);
								}
								
								if (listview_main != null) {

									listview_main.setVisibility(View.VISIBLE);
								}
							}
						} else {

							if (textview_main != null) {

								textview_main.setVisibility(View.VISIBLE);
								textview_main.setText("오류가 발생하였습니다.\n잠시후 다시 시도해주세요.");
							}
						}
						
						// Notified on the UI thread after the worker returns, so the list redraws
						// with whatever listItemArray now holds.
						if (adapter != null) {

							adapter.notifyDataSetChanged();
						}
						
						// Jumps back to the first row, so a new search does not keep the previous
						// scroll position.
						if (adapter.listItemArray.size() > 0 && listview_main != null) {
							
							listview_main.setSelection(0);
						}
						
						if (prog_main != null) {

							prog_main.setVisibility(View.GONE);
						}
					}
				});
			}
		}).start();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// position indexes listItemArray directly; no header views are added to this list, so the
		// two line up.
		final KaspleListDTO item = adapter.listItemArray.get(position);

		if (item != null) {
			
			if (Utils.existPackageName(_mContext, "com.kakao.story")) {
				
				// Logs the tap with the item's seq, recom, anew and fw values plus the fixed
				// values "1" and "0" before the intent starts.
				Listlog.ListlogSend((Activity) _mContext,
						String.valueOf(item.getSeq()),
						String.valueOf(item.getRecom()),
						String.valueOf(item.getAnew()),
						String.valueOf(item.getFw()),
						"1",
						"0");

				Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse(item.getUrl1()));
				_mContext.startActivity(intent);
			} else {
				
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(_mContext);
				alt_bld.setMessage("카카오스토리가 설치되어 있지 않습니다.\n설치하러 가시겠습니까?")
				.setPositiveButton(R.string.move, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int id) {

						Utils.linkAndroidMarketNewTask(_mContext, "com.kakao.story", false);
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int id) {
						
						dialog.cancel();
					}
				});
				AlertDialog alert = alt_bld.create();
				alert.show();
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
	
		boolean res = false;
	
		// The row view's tag must hold an OfferWallListLayoutWrapper. With no tag the method
		// returns false, and the press is not consumed.
		OfferWallListLayoutWrapper wrapper = (OfferWallListLayoutWrapper)view.getTag();

		if (wrapper != null) {

			KaspleListDTO dto = wrapper.getDto();
			
			if (dto != null) {

				boolean isDelete = false;
				boolean showT = false;
				
				ArrayList<KaspleListDTO> fav = new ArrayList<KaspleListDTO>();
				// Favorites are reloaded from storage on each press, so the list written back
				// starts from what was saved, not from the adapter.
				FavManager.loadFavList(_mContext, fav);

				// A true isF means this press removes the favorite; false means it adds one.
				if (dto.isF()) {
					
					// Removes only the first stored entry with the same seq. If none matches,
					// isDelete stays false, nothing is saved, and the flags are left as they were.
					for (int i = 0; i < fav.size(); ++i) {
						
						if (dto.getSeq() == fav.get(i).getSeq()) {

							fav.remove(i);
							isDelete = true;
							
							break;
						}
					}
					
					if (isDelete) {

						dto.setF(false);
						
						// Clears the flag on every row that shares the seq, not just the pressed
						// one; showT makes the toast appear once.
						for (KaspleListDTO kasDto : adapter.listItemArray) {
							
							if (kasDto.getSeq() == dto.getSeq()) {
								
								kasDto.setF(false);
								
								if (showT == false) {

									showT = true;
									
									Utils.showToast(_mContext, "즐겨찾기에서 삭제되었습니다.", Toast.LENGTH_SHORT);
								}
							}
						}

						FavManager.insertFavList(_mContext, fav);
					}
					
				} else {
					
					dto.setF(true);
					
					// Sets the flag on every row with the same seq, so duplicates of the item all
					// show as favorites.
					for (KaspleListDTO kasDto : adapter.listItemArray) {
						
						if (kasDto.getSeq() == dto.getSeq()) {
							
							kasDto.setF(true);
							
							if (showT == false) {

								showT = true;
								
								Utils.showToast(_mContext, "즐겨찾기에 추가되었습니다.", Toast.LENGTH_SHORT);
							}
						}
					}
					
					// Copies the stored list and appends dto only if no entry has its seq, so a
					// repeated add creates no duplicate. Example: with stored seqs [3, 7], a press
					// on seq 7 saves [3, 7] unchanged, and a press on seq 9 saves [3, 7, 9].
					ArrayList<KaspleListDTO> saveFavList = new ArrayList<KaspleListDTO>();
					saveFavList.addAll(fav);

					boolean check = false;
					
					for (KaspleListDTO favDto : fav) {
						
						if (favDto.getSeq() == dto.getSeq()){
							
							check = true;
							break;
						}
					}

					if (!check) {

						saveFavList.add(dto);
					}
					FavManager.insertFavList(_mContext, saveFavList);					
				}

				adapter.notifyDataSetChanged();
			}
			
			// True whenever a wrapper was found, even with a null dto, so the long press is
			// consumed and no item click follows.
			res = true;
		}

		return res;
	}
}
