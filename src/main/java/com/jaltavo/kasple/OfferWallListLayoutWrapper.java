/*
 * Wraps one list row's root view and finds its child views lazily, keeping each one after the
 * first findViewById so later calls reuse it. It also carries the row's data item. SearchLayout
 * reads it back from a row view's tag on a long press.
 */
package com.jaltavo.kasple;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.jaltavo.kasple.net.KaspleListDTO;

public class OfferWallListLayoutWrapper {

	private View base = null;

	private LinearLayout list_ll_back = null;
	private NetworkImageView list_icon = null;
	private TextView list_ll_name = null;
	private TextView list_ll_content = null;
	private TextView list_ll_dday = null;
	private KaspleListDTO dto = null;

	/**
	 * base must be non-null, because every getter calls findViewById on it.
	 */
	OfferWallListLayoutWrapper(View base) {

		this.base = base;
	}

	public LinearLayout getList_ll_back() {

		// A null field means the view has not been looked up yet. If the id is absent from the
		// row, findViewById keeps returning null and the lookup repeats on each call.
		if (list_ll_back == null) {

			list_ll_back = (LinearLayout) base.findViewById(R.id.list_ll_back);
		}

		return list_ll_back;
	}

	public NetworkImageView getIcon() {

		if (list_icon == null) {

			list_icon = (NetworkImageView) base.findViewById(R.id.list_icon);
		}

		return list_icon;
	}

	public TextView getName() {

		if (list_ll_name == null) {

			list_ll_name = (TextView) base.findViewById(R.id.list_ll_name);
		}

		return list_ll_name;
	}

	public TextView getContent() {

		if (list_ll_content == null) {

			list_ll_content = (TextView) base.findViewById(R.id.list_ll_content);
		}

		return list_ll_content;
	}

	public TextView getDday() {

		if (list_ll_dday == null) {

			list_ll_dday = (TextView) base.findViewById(R.id.list_ll_dday);
		}

		return list_ll_dday;
	}

	public KaspleListDTO getDto() {
		return dto;
	}

	/**
	 * Stores the reference as given, so flag changes made through getDto act on the same object.
	 */
	public void setDto(KaspleListDTO dto) {
		this.dto = dto;
	}
}
