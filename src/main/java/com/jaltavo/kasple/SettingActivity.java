/*
 * Settings screen with push-alert on and off buttons and a support email button. setAlert reads
 * HGGcm.isEnable and enables only the button that would change the current state. onCreate calls
 * it once, and each alert click calls it after HGGcm.setEnable. An analytics screen event is sent
 * on create.
 */
package com.jaltavo.kasple;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jaltavo.kasple.analytics.NAGoogleAnalytics;

public class SettingActivity extends Activity implements View.OnClickListener {
	
	private Context _mContext = null;
	private Button btn_alerton = null;
	private Button btn_alertoff = null;
	private Button btn_setting_email = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		_mContext = this;

		setContentView(R.layout.activity_setting);
		
		// 구글 애널리틱스 보내는 부분 시작
		NAGoogleAnalytics.sendAnalytics(_mContext, "설정");
		// 구글 애널리틱스 보내는 부분 끝

		btn_alerton = (Button)findViewById(R.id.btn_alerton);
		btn_alerton.setOnClickListener(this);
		btn_alertoff = (Button)findViewById(R.id.btn_alertoff);
		btn_alertoff.setOnClickListener(this);
		btn_setting_email = (Button)findViewById(R.id.btn_setting_email);
		btn_setting_email.setOnClickListener(this);
		
		// Both alert buttons must be found before this call, because setAlert touches both.
		setAlert();
	}
	
	private void setAlert() {
		
		if (HGGcm.isEnable(_mContext)) {
			
			btn_alerton.setEnabled(false);
			btn_alertoff.setEnabled(true);
		} else {
			
			btn_alerton.setEnabled(true);
			btn_alertoff.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.btn_alerton:
				
				// The new state is stored first, so setAlert reads it back and switches which
				// button is enabled.
				HGGcm.setEnable(_mContext, true);
				setAlert();
				
				break;

			case R.id.btn_alertoff:
				
				HGGcm.setEnable(_mContext, false);
				setAlert();

				break;

			case R.id.btn_setting_email:
				
				Utils.sendEmail(_mContext, "support@mail.example", "", "");

				break;
				
			default:
				
				break;
		}
	}
}
