/*
 * Shows a screen that holds a single FavLayout. onCreate inflates activity_star and reports a
 * screen view through NAGoogleAnalytics, then adds a new FavLayout that fills the rl_star
 * container.
 */
package com.jaltavo.kasple;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaltavo.kasple.analytics.NAGoogleAnalytics;

public class StarActivity extends Activity{
	private Context _mContext = null;
	private RelativeLayout rl_star = null;
	private FavLayout layout = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		_mContext = this;
		setContentView(R.layout.activity_star);
		
		// Pass the activity itself here, because the analytics helper casts this context to
		// Activity.
		NAGoogleAnalytics.sendAnalytics(_mContext, "즐겨찾기");
		
		rl_star = (RelativeLayout) findViewById(R.id.rl_star);
		
		layout = new FavLayout(_mContext);
		rl_star.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
}
