/*
 * Shows the saved favorites as a list and lets the user open or toggle them. The constructor
 * builds the views, wires the list to an adapter in favorite mode, then loads the entries. A tap
 * logs the item and starts a send intent with its url1 when the target package is installed;
 * otherwise it offers a store link. A long press flips the item's favorite flag, rewrites the
 * stored list through FavManager, and calls getFavList again. The stored preferences therefore
 * decide what is shown, and the adapter's array is refilled from them on each reload.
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

import java.util.ArrayList;

public class FavLayout extends LinearLayout implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	private Context _mContext = null;
	
	private ListView listview_main = null;
	private TextView textview_main = null;
	private ProgressBar prog_main = null;
	
	private OfferWallListLayoutAdapter adapter = null;
	
	private NetworkImageView kasple_banner = null;
	
	public FavLayout(Context context) {
		super(context);
		
		_mContext = context;
		
		// setLayout must run first, because getFavList uses adapter without a null check.
		setLayout();
		
		getFavList();
	}
	
	private void setLayout() {
		LayoutInflater inflater = (LayoutInflater)_mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layout_frag, this, true);
		
		listview_main = (ListView) ll.findViewById(R.id.listview_main);
		// The list, text and progress views all start hidden; getFavList decides which ones to
		// show.
		listview_main.setVisibility(GONE);
		
		textview_main = (TextView) ll.findViewById(R.id.textview_main);
		textview_main.setVisibility(GONE);
		textview_main.setText(R.string.no_more_search);
		
		prog_main = (ProgressBar) ll.findViewById(R.id.prog_main);
		prog_main.setVisibility(GONE);
		
		adapter = new OfferWallListLayoutAdapter(_mContext);
		adapter.isFavorite = true;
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
		kasple_banner.setVisibility(GONE);
		
	}
	
	/**
	 * Runs synchronously: it shows progress, reloads from storage into a fresh list, copies that
	 * into the adapter, and then shows either the list or the hint text. The progress bar is shown
	 * and hidden again within this same call.
	 */
	public void getFavList() {
		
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
		
		ArrayList<KaspleListDTO> fav = new ArrayList<KaspleListDTO>();
		
		FavManager.loadFavList(_mContext, fav);
		
		// The adapter's own list is refilled in place rather than replaced, so the adapter keeps
		// reading the same object.
		if (adapter.listItemArray != null) {
			adapter.listItemArray.clear();
			adapter.listItemArray.addAll(fav);
		}
		
		if (adapter.listItemArray.size() > 0) {
			if (textview_main != null) {
				textview_main.setVisibility(View.GONE);
			}
			
			if (listview_main != null) {
				listview_main.setVisibility(View.VISIBLE);
			}
			
		} else {
			textview_main.setVisibility(View.VISIBLE);
			// On an empty list, this hint replaces the string resource set in setLayout.
			textview_main.setText("길~게 누르면 즐겨찾기에 추가 / 삭제 됩니다.");
		}
		
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		
		if (prog_main != null) {
			prog_main.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		KaspleListDTO item = adapter.listItemArray.get(position);
		
		if (item != null) {
			
			if (Utils.existPackageName(_mContext, "com.kakao.story")) {
				
				// The cast to Activity means FavLayout must be built with an Activity context, or
				// a tap throws ClassCastException.
				Listlog.ListlogSend((Activity) _mContext, String.valueOf(item.getSeq()), String.valueOf(item.getRecom()), String.valueOf(item.getAnew()), String.valueOf(item.getFw()), "1", "0");
				
				// ACTION_SEND is given a data Uri parsed from the item's url1.
				_mContext.startActivity(new Intent(Intent.ACTION_SEND, Uri.parse(item.getUrl1())));
			
			} else {
				
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(_mContext);
				alt_bld.setMessage("카카오스토리가 설치되어 있지 않습니다.\n설치하러 가시겠습니까?").setPositiveButton(R.string.move, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
						Utils.linkAndroidMarketNewTask(_mContext, "com.kakao.story", false);
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = alt_bld.create();
				alert.show();
			}
		}
	}

	/**
	 * Loads the stored list, removes or adds the pressed item by seq, saves the list, then reloads
	 * the screen from storage.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		
		// showT limits the toast to one, even when several adapter rows share the pressed seq.
		boolean showT = false;
		
		boolean ret = false;
		
		// The row's tag must hold the adapter's wrapper; without one the method returns false and
		// leaves the long press unconsumed.
		OfferWallListLayoutWrapper wrapper = (OfferWallListLayoutWrapper) view.getTag();
		
		if (wrapper != null) {
			
			KaspleListDTO dto = wrapper.getDto();
			
			if (dto != null) {
				
				ArrayList<KaspleListDTO> fav = new ArrayList<KaspleListDTO>();
				
				// Edits are applied to the freshly loaded stored list, not to the adapter array,
				// so what gets saved matches persisted state.
				FavManager.loadFavList(_mContext, fav);
				
				if (dto.isF()) {
					
					boolean isDelete = false;
					
					// Matches by seq and removes only the first stored entry with that seq.
					for (int i = 0; i < fav.size(); i++) {
						
						if (dto.getSeq() == fav.get(i).getSeq()) {
							fav.remove(i);
							isDelete = true;
							break;
						}
					}
					
					// If no stored entry matched, neither the flags nor storage change.
					if (isDelete) {
						dto.setF(false);
						
						for (KaspleListDTO kasDto : adapter.listItemArray) {
							
							if (kasDto.getSeq() == dto.getSeq()) {
								kasDto.setF(false);
								
								if (!showT) {
									
									showT = true;
									
									Utils.showToast(_mContext, "즐겨찾기에서 삭제되었습니다.", Toast.LENGTH_SHORT);
								}
							}
						}
						
						// The break after remove is needed: continuing this for-each after
						// changing the list would throw ConcurrentModificationException.
						for (KaspleListDTO kasDto : adapter.listItemArray) {
							
							if (kasDto.getSeq() == dto.getSeq()) {
								
								adapter.listItemArray.remove(kasDto);
								
								break;
							}
						}
						
						FavManager.insertFavList(_mContext, fav);
					}
					
				} else {
					
					dto.setF(true);
					
					for (KaspleListDTO kasDto : adapter.listItemArray) {
						
						if (kasDto.getSeq() == dto.getSeq()) {
							kasDto.setF(true);
							
							if (!showT) {

								showT = true;
								
								Utils.showToast(_mContext, "즐겨찾기에 추가되었습니다.", Toast.LENGTH_SHORT);
							}
						}
					}
					
					// The dto is appended only when its seq is not stored yet. For example, stored
					// seqs [3,7] plus seq 7 saves [3,7] unchanged, while seq 9 saves [3,7,9].
					ArrayList<KaspleListDTO> saveFavList = new ArrayList<KaspleListDTO>();
					
					saveFavList.addAll(fav);
					
					boolean check = false;
					
					for (KaspleListDTO favDto : fav) {
						
						if (favDto.getSeq() == dto.getSeq()) {
							check = true;
							break;
						}
					}
					
					if (!check) {
						saveFavList.add(dto);
					}
					
					FavManager.insertFavList(_mContext, saveFavList);
				}
				
				// The reload rebuilds the adapter contents from storage, so the flag edits above
				// last only until this call.
				getFavList();
			}
			
			// The long press is consumed whenever a wrapper was found, even if its dto was null.
			ret = true;
		}
		
		return ret;
	}	
}
