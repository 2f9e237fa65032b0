/*
 * List adapter that draws KaspleListDTO entries from the public listItemArray, which callers fill
 * and clear directly. getView reuses recycled rows by keeping an OfferWallListLayoutWrapper in
 * each row's tag, and setViewWrapper gives the icon its default and error images only when a row
 * is first inflated. setData then resets the row's icon and DTO before filling in the name,
 * introduction, background colour, event label and icon for the current position.
 */
package com.jaltavo.kasple;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaltavo.kasple.net.KaspleListDTO;

import java.util.ArrayList;

public class OfferWallListLayoutAdapter extends BaseAdapter {

	/**
	 * Callers edit this list directly; getCount, getItem and setData read it on every call.
	 */
	public ArrayList<KaspleListDTO> listItemArray = new ArrayList<KaspleListDTO>();
	public boolean isFavorite = false;
	
	
	private OfferWallListLayoutWrapper wrapper = null;
	private Context m_context = null;

	public OfferWallListLayoutAdapter(Context context) {
		m_context = context;
	}
	
	@Override
	public int getCount() {
		return listItemArray.size();
	}

	@Override
	public KaspleListDTO getItem(int position) {
		return listItemArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return listItemArray.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// The constructor's context must be an Activity, or this cast throws
			// ClassCastException.
			row = ((Activity) m_context).getLayoutInflater().inflate(R.layout.layout_list_offerwall, null);
			wrapper = new OfferWallListLayoutWrapper(row);
			setViewWrapper(wrapper);
			// The tag carries the wrapper, so a recycled row skips new view lookups.
			row.setTag(wrapper);
		} else {
			wrapper = (OfferWallListLayoutWrapper) row.getTag();
		}

		if (wrapper != null) {
			setData(wrapper, position);
		}
		return row;
	}

	private void setViewWrapper(OfferWallListLayoutWrapper wrapper) {
		wrapper.getIcon().setDefaultImageResId(R.drawable.ic_launcher);
		wrapper.getIcon().setErrorImageResId(R.drawable.ic_launcher);
	}

	private void setData(OfferWallListLayoutWrapper wrapper, int position) {

		// The icon and DTO are cleared first, so a recycled row never shows the previous item's
		// data; a new URL is set only further down.
		wrapper.getIcon().setImageUrl(null, null);

		wrapper.setDto(null);

		KaspleListDTO dto = listItemArray.get(position);

		if (dto != null) {

			wrapper.setDto(dto);

			wrapper.getName().setText(dto.getName());
			wrapper.getContent().setText(dto.getIntroduce());
			// An onA value of 1 gives a white background, and any other value gives gray.
			if(dto.getOnA() == 1){
				wrapper.getList_ll_back().setBackgroundColor(m_context.getResources().getColor(R.color.white));
			}else{
				wrapper.getList_ll_back().setBackgroundColor(m_context.getResources().getColor(R.color.kasple_gray));
			}

			// The end-time label appears only for event items (isEvent 1) that have a non-empty
			// end time; otherwise it is emptied and hidden.
			if(dto.getIsEvent()== 1 && !TextUtils.isEmpty(dto.getEndTime())){
					wrapper.getDday().setVisibility(View.VISIBLE);
					wrapper.getDday().setText(dto.getEndTime());
			} else{
				wrapper.getDday().setText("");
				wrapper.getDday().setVisibility(View.GONE);
			}

			// An empty icon URL leaves the icon as cleared above; otherwise it loads through
			// KSCommon's image loader.
			if (dto.getIurl().length() > 0) {
				wrapper.getIcon().setImageUrl(dto.getIurl(), KSCommon.getInstance().getmImageLoader(m_context));
			}
		} else {
			// A null entry blanks the text fields and hides the label.
			wrapper.getName().setText("");
			wrapper.getContent().setText("");
			wrapper.getDday().setText("");
			wrapper.getDday().setVisibility(View.GONE);
		}

	}

	public void clear() {
		if (listItemArray != null)
			listItemArray.clear();
	}
}
