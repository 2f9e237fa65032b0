/*
 * Main screen: a tab strip over a ViewPager with one page per category code in categories, in that
 * array's order. setData rebuilds the static tabList from categories, and MyPagerAdapter reads its
 * page count and icons from that list. Selecting a page disables that page's tab button and sends
 * an analytics event for its category. The menu button sets isMenu and opens MenuActivity, which
 * leaves a chosen category in KSCommon; onResume turns it into a page index and then clears the
 * shared flags. Back shows an exit dialog, and exiting sets isClose so onDestroy kills the
 * process.
 */
package com.jaltavo.kasple;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.jaltavo.kasple.analytics.NAGoogleAnalytics;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {

	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	/**
	 * Static and shared: position i in this list is pager page i and holds categories[i]. setData
	 * clears and refills it on every onCreate, and the adapter reads it on each call.
	 */
	public static ArrayList<TabItem> tabList = new ArrayList<TabItem>();
	private Context _mContext = null;
	/**
	 * Set only by the exit dialog's buttons, just before finish(), so onDestroy can tell a
	 * deliberate exit from any other destruction.
	 */
	boolean isClose = false;
	/**
	 * True only while a trip to MenuActivity started from this screen is under way, so onResume
	 * applies a menu choice only on the return from that trip.
	 */
	boolean isMenu = false;
	/**
	 * Index order is tab order, and onResume searches this array to turn a category code into a
	 * page index; for example, 1000 sits at index 2. A code that is not in this array cannot be
	 * selected from the menu.
	 */
	private final int[] categories = { 0, 2000, 1000, 11, 12, 1, 13, 3, 5, 2, 14, 4, 10, 9, 7, 8, 16, 17, 18, 6 };
	
	public class MyPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        
        @Override
        public int getCount() {
        	return tabList.size();
        }


        @Override
        public Fragment getItem(int position) {
            // Each page fragment is built from its position alone.
            return SuperAwesomeCardFragment.newInstance(position);
        }

		@Override
		public int getPageIconResId(int position) {
			// The icon comes from the TabItem at the same position, whose icon setData assigned
			// from its category through setIcon.
			return tabList.get(position).icon;
		}

	}
	
	@Override
	public void onBackPressed() {
		// Back never closes the screen directly; it always asks first. When getReview() returns 1,
		// the dialog gains a middle button that opens the store page and then exits in the same
		// way as the close button.
		if(KSCommon.getInstance().getReview()==1){
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(_mContext);
			alt_bld.setMessage(_mContext.getString(R.string.app_name)+"을 종료하시겠습니까?")
			.setCancelable(false).setPositiveButton(R.string.close,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							
							// Set before finish() so the flag is already true when onDestroy runs
							// and kills the process.
							isClose = true;
			            	finish();
							
			            	KSCommon.releaseInstance();
						}
					}).setNeutralButton("리뷰작성",
	                        new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dialog, int id) {
	                            	NAGoogleAnalytics.sendAnalytics(_mContext, "리뷰작성");
	                            	// With onlyCheck false, this opens the store entry for this
	                            	// package only if some app can handle it; the exit below
	                            	// happens either way.
	                            	linkAndroidMarket(_mContext, _mContext.getPackageName(), false);
	                            	isClose = true;
					            	finish();
					            	KSCommon.releaseInstance();
	                            }
	                        }).setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {
							// Cancel only dismisses the dialog, and the activity keeps running.
							dialog.cancel();
						}
					});
			AlertDialog alert = alt_bld.create();
			alert.setTitle(_mContext.getString(R.string.app_name));
			alert.setIcon(R.drawable.ic_launcher);
			alert.show();
		}else{
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(_mContext);
			alt_bld.setMessage(_mContext.getString(R.string.app_name)+"을 종료하시겠습니까?")
					.setCancelable(false).setPositiveButton(R.string.close,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									
									isClose = true;
					            	finish();
					            	
					            	KSCommon.releaseInstance();
								}
							}).setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = alt_bld.create();
			alert.setTitle(_mContext.getString(R.string.app_name));
			alert.setIcon(R.drawable.ic_launcher);
			alert.show();
		}
		
  }
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// A null tabList sends the app back through SplashActivity, with a fade transition, after
		// the KSCommon instance is released.
		if(tabList==null){
			KSCommon.releaseInstance();
			
			startActivity(new Intent(MainActivity.this, SplashActivity.class));
			finish();
			
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		
		if (isMenu) {
            if (KSCommon.getInstance().isInMenu()) {
                int cate = KSCommon.getInstance().getMenuCate();
                int position = -1;
                if (cate != -1) {
                    // Linear search, where the first match wins; for example, cate 13 gives
                    // position 6. If there is no match, position stays -1 and the current page is
                    // left alone.
                    for (int i = 0; i < categories.length; i++) {
                        if (cate == categories[i]) {
                            position = i;
                            break;
                        }
                    }
                    if (pager != null && position!=-1) {
                        pager.setCurrentItem(position);
                    }
                }
            }
        }
		// Reset on every resume, not only after a match, so a stale menu choice cannot move the
		// pager later, such as when returning from StarActivity.
		isMenu = false;
		KSCommon.getInstance().setInMenu(false);
		KSCommon.getInstance().setMenuCate(-1);
		
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(isClose){
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	/**
	 * Clearing before appending keeps repeated onCreate calls from duplicating tabs; afterwards
	 * the list holds exactly categories.length items (20), each with its icon set from its code.
	 */
	private void setData(){
		if(tabList != null){
			if(tabList.size() > 0){
				tabList.clear();
			}
			
			for(int i=0; i<categories.length; i++){
				TabItem ti = new TabItem();
				ti.cate = categories[i];
				ti.setIcon(ti.cate);
				tabList.add(ti);
			}
			
			
		}
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_mContext = this;
		setContentView(R.layout.activity_main);

		// Must run before the adapter is attached, because getCount reads tabList.size().
		setData();

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        
        // The page-change listener registered below does not report the page shown at start, so
        // the first category is logged here.
        if(tabList.size()>0){
        	sendLog(tabList.get(0).cate);
		}
        // A disabled button marks the selected tab; page 0 starts selected.
        for(int i=0; i<tabs.buttonList.size(); i++){
        	if(i==0){
        		tabs.buttonList.get(i).setEnabled(false);
        	}else{
        		tabs.buttonList.get(i).setEnabled(true);
        	}
        }
        
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Exactly the button at the selected position is disabled and all others are
				// enabled, and the analytics event is sent only for the selected category.
				for(int i=0; i<tabs.buttonList.size(); i++){
		        	if(i==position){
		        		tabs.buttonList.get(i).setEnabled(false);
		        		sendLog(tabList.get(position).cate);
		        	}else{
		        		tabs.buttonList.get(i).setEnabled(true);
		        	}
		        }
				
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
        final Button btn_menu = (Button)findViewById(R.id.btn_menu);
        btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before leaving, so onResume on the return knows to read the menu choice.
                isMenu = true;
                startActivity(new Intent(MainActivity.this, MenuActivity.class));
            }
        });

        final Button btn_star = (Button)findViewById(R.id.btn_star);
        btn_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, StarActivity.class));
            }
        });
        
        final Button btn_search = (Button)findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	startActivity(new Intent(MainActivity.this, SearchActivity.class));
            }
        });
        

        final Button btn_setting = (Button)findViewById(R.id.btn_setting);
        btn_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        });
        
        String msg = KSCommon.getInstance().getMsg();
        // A notice in KSCommon is shown only when it is non-null and non-empty.
        if(msg!=null && msg.length()>0){
        	Utils.DialogView(_mContext, _mContext.getString(R.string.app_name), msg);
        }
        // The image dialog shows once for each new sequence number. The stored value defaults to
        // 0; if KSCommon's number is larger and an image list exists, the new number is saved and
        // then the dialog is shown. For example, stored 3 and new 4 show the dialog and save 4,
        // and on the next launch 4 < 4 fails. With no image list nothing is saved, so the dialog
        // can still appear later.
        int saveSeq = Utils.getSharedPreferencesIntValue(_mContext, Context.MODE_PRIVATE, "imageSeq", 0);
		int newSeq = KSCommon.getInstance().getImSeq();
		
		if(saveSeq < newSeq){
			if(KSCommon.getInstance().getImageList()!=null){
				Utils.setSharedPreferencesIntValue(_mContext, Context.MODE_PRIVATE, "imageSeq", newSeq);
				ImageViewDialog imDialog = new ImageViewDialog(_mContext);
				imDialog.show();
			}
		}
	}    
	
	/**
	 * Maps a category code to an analytics label; a code without a case sends nothing.
	 */
	private void sendLog(int cate){
		switch(cate){
		case 0: NAGoogleAnalytics.sendAnalytics(_mContext, "추천"); break;
		case 1: NAGoogleAnalytics.sendAnalytics(_mContext, "정보"); break;
		case 2: NAGoogleAnalytics.sendAnalytics(_mContext, "유머"); break;
		case 3: NAGoogleAnalytics.sendAnalytics(_mContext, "여자"); break;
		case 4: NAGoogleAnalytics.sendAnalytics(_mContext, "사랑"); break;
		case 5: NAGoogleAnalytics.sendAnalytics(_mContext, "남자"); break;
		case 6: NAGoogleAnalytics.sendAnalytics(_mContext, "기타"); break;
		case 7: NAGoogleAnalytics.sendAnalytics(_mContext, "방송"); break;
		case 8: NAGoogleAnalytics.sendAnalytics(_mContext, "국가기관"); break;
		case 9: NAGoogleAnalytics.sendAnalytics(_mContext, "브랜드"); break;
		case 10: NAGoogleAnalytics.sendAnalytics(_mContext, "인물"); break;
		case 11: NAGoogleAnalytics.sendAnalytics(_mContext, "패션"); break;
		case 12: NAGoogleAnalytics.sendAnalytics(_mContext, "유아동"); break;
		case 13: NAGoogleAnalytics.sendAnalytics(_mContext, "음식"); break;
		case 14: NAGoogleAnalytics.sendAnalytics(_mContext, "교육"); break;
		case 15: NAGoogleAnalytics.sendAnalytics(_mContext, "개인"); break;
		case 16: NAGoogleAnalytics.sendAnalytics(_mContext, "예술"); break;
		case 17: NAGoogleAnalytics.sendAnalytics(_mContext, "건강"); break;
		case 18: NAGoogleAnalytics.sendAnalytics(_mContext, "동물"); break;
		case 1000: NAGoogleAnalytics.sendAnalytics(_mContext, "신규"); break;
		case 2000: NAGoogleAnalytics.sendAnalytics(_mContext, "인기"); break;
		case 3000: NAGoogleAnalytics.sendAnalytics(_mContext, "이벤트"); break;
		}
	}
	
	public static boolean linkAndroidMarket(Context context, String packageName, boolean onlyCheck) {
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setData(Uri.parse("market://details?id=" + packageName));
	    boolean res = isAvailableIntentActivity(context, intent);
	    if (res && !onlyCheck) {
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        context.startActivity(intent);
	    }
	    return res;
	}

	private static boolean isAvailableIntentActivity(Context context, Intent intent) {
	    List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
	            PackageManager.MATCH_DEFAULT_ONLY);
	    return list != null && list.size() > 0;
	}
	
}
