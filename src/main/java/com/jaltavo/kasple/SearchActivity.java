/*
 * Shows a search screen with a text field, back and search buttons, and a SearchLayout added under
 * rl_search that runs the query and displays results. The keyboard's search action and the search
 * button both trim the text, hide the keyboard and call SearchLayout.getSearchList. Empty input
 * only shows a toast. An analytics screen event is sent when the screen is created.
 */
package com.jaltavo.kasple;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavo.kasple.analytics.NAGoogleAnalytics;

public class SearchActivity extends Activity implements View.OnClickListener {
	
	private Context _mContext = null;
	private EditText ed_search = null;
	private RelativeLayout rl_search = null;
	private SearchLayout layout = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		_mContext = this;

		setContentView(R.layout.activity_search);

		// 구글 애널리틱스 보내는 부분 시작
		NAGoogleAnalytics.sendAnalytics(_mContext, "검색");
		// 구글 애널리틱스 보내는 부분 끝
		
		((Button)findViewById(R.id.btn_search_back)).setOnClickListener(this);
		((Button)findViewById(R.id.btn_search_go)).setOnClickListener(this);
		
		ed_search = (EditText)findViewById(R.id.ed_search);
		// The listener refers to layout, which is created further down in onCreate; that works
		// because it only runs on a user action after onCreate has returned.
		ed_search.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Returns true only when a search ran, so the editor treats the action as handled.
				// Other actions and blank input fall through to default handling.
				boolean res = false;
				
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					
					String searchStr = ed_search.getText().toString().trim();
					
					// Blank input such as three spaces trims to length 0 and gets the toast
					// instead of a search.
					if (searchStr != null && searchStr.length() > 0) {
						
						res = true;
						Utils.hideIME(_mContext, ed_search);
						
						layout.getSearchList(searchStr);
					} else {
						
						Utils.showToast(_mContext, "검색어를 입력해주세요.", Toast.LENGTH_SHORT);
					}
				}
				
				return res;
			}
		});
		rl_search = (RelativeLayout)findViewById(R.id.rl_search);
		
		layout = new SearchLayout(_mContext);
		rl_search.addView(layout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
	}
	
	@Override
	public void onClick(View v) {
		
		// Dispatches on view id; both buttons were given this listener in onCreate.
		switch (v.getId()) {

			case R.id.btn_search_back:
				
				finish();
				
				break;

			case R.id.btn_search_go:
				
				// Uses the same check as the editor action, so the button and the keyboard's
				// search key behave alike.
				String searchStr = ed_search.getText().toString().trim();
				
				if (searchStr != null && searchStr.length() > 0) {
					
					Utils.hideIME(_mContext, ed_search);
					
					layout.getSearchList(searchStr);
				} else {
					
					Utils.showToast(_mContext, "검색어를 입력해주세요.", Toast.LENGTH_SHORT);
				}

				break;

			default:
				
				break;
		}
	}
}
