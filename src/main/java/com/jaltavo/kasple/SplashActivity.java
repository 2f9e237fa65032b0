/*
 * Startup screen. On create it sets Volley's SD card cache path, removes cache files, sends
 * analytics, registers for push, sends a web log, and then checks the network. With a network it
 * calls Sp_Cstart.excute on a background thread. Back on the UI thread it either opens
 * MainActivity after a 50 ms delay or shows a non-cancelable dialog for a required update or
 * server maintenance. Each dialog's OK sets isClose, finishes and calls KSCommon.releaseInstance,
 * so onDestroy then kills the process.
 */
package com.jaltavo.kasple;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.android.volley.toolbox.Volley;
import com.jaltavo.kasple.analytics.NAGoogleAnalytics;
import com.jaltavo.kasple.net.Sp_Cstart;
import com.jaltavo.kasple.net.StartItem;
import com.jaltavo.kasple.net.Weblog;

public class SplashActivity extends Activity {
	
	private Handler handler = null;
	private Context _mContext = null;
	/**
	 * Set only by a dialog's OK handler before finish, so onDestroy kills the process only for
	 * those exits and not for the normal hand-off to MainActivity.
	 */
	private boolean isClose = false;

	Runnable irun = new Runnable() {
		
		@Override
		public void run() {
			
			// overridePendingTransition, called right after finish, picks the fade animations for
			// this switch.
			startActivity(new Intent(SplashActivity.this, MainActivity.class));
			SplashActivity.this.finish();
			SplashActivity.this.overridePendingTransition(R.layout.fadein, R.layout.fadeout);
		}
	};
	
	/**
	 * Left empty, so Back cannot leave the splash while startup or a dialog is pending.
	 */
	@Override
	public void onBackPressed() {}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();

		if (isClose) {

			// Ends the whole process, so no in-memory state survives until the next launch.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		_mContext = this;

		setContentView(R.layout.splash);
		
		Volley.setSdCardCachePath("/kasple/temp/");
		Volley.removeCacheFiles(this, 14);
		
		// 구글 애널리틱스 보내는 부분 시작
		NAGoogleAnalytics.sendAnalytics(this, "로딩");
		// 구글 애널리틱스 보내는 부분 끝
		
		HGGcm.registerGCM(this, "YOUR_GCM_SENDER_ID");
		
		Weblog.WeblogSend(this);
		
		// Without a network no server call is made; only the closing dialog appears.
		if (Utils.checkNetworkAvailable(_mContext)) {

			run();
		} else {
			
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(_mContext);
			alt_bld.setMessage("네트워크가 활성화 되어 있지 않습니다.\n확인 후 다시 실행하여 주시기 바랍니다.")
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int id) {

					isClose = true;
				  	finish();
				  	KSCommon.releaseInstance();
				}
			});
			AlertDialog alert = alt_bld.create();
			alert.setTitle(R.string.app_name);
			alert.setIcon(R.drawable.ic_launcher);
			alert.show();
		}
	}
	
	private void run() {

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// Blocking call made off the UI thread. startItem must not be null, because its
				// fields are read on the UI thread below.
				final StartItem startItem = Sp_Cstart.excute(_mContext);
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						// A res of 1 means the start check passed; any other value shows the
						// maintenance dialog.
						if (startItem.res == 1) {
							
							if (startItem.update == false) {

								startHandler();
							} else {
							
								AlertDialog.Builder alt_bld = new AlertDialog.Builder(_mContext);
								alt_bld.setMessage("최신 업데이트가 있습니다.\n최신 업데이트 후 이용하실 수 있습니다.")
								.setCancelable(false)
								.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int id) {

										// Passes this app's own package name to the market link
										// before closing.
										Utils.linkAndroidMarketNewTask(_mContext, 
												_mContext.getPackageName(), false);
									
										isClose = true;
									  	finish();
									  	KSCommon.releaseInstance();
									}
								});
								AlertDialog alert = alt_bld.create();
								alert.setTitle(R.string.app_name);
								alert.setIcon(R.drawable.ic_launcher);
								alert.show();
							}
						} else {
							
							AlertDialog.Builder alt_bld = new AlertDialog.Builder(_mContext);
							alt_bld.setMessage("지금은 잠시 서버점검 중입니다.\n잠시후에 이용해주시면 감사하겠습니다.")
							.setCancelable(false)
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int id) {

									isClose = true;
								  	finish();
								  	KSCommon.releaseInstance();
								}
							});
							AlertDialog alert = alt_bld.create();
							alert.setTitle(R.string.app_name);
							alert.setIcon(R.drawable.ic_launcher);
							alert.show();
						}
					}
				});
			}
		}).start();
	}
	
	private void startHandler() {

		// The null check lets startHandler post irun only once, so MainActivity cannot be started
		// twice.
		if (handler == null) {

			handler = new Handler();
			handler.postDelayed(irun, 50);
		}
	}
}
