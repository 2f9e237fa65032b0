package com.jaltavo.kasple;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A row of icon tab buttons, one per page of a ViewPager. Tapping a button selects its page, the
 * row keeps the selected button in view, and every page event is handed on to the listener given
 * to setOnPageChangeListener. The owner enables and disables the buttons itself.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	
	public interface IconTabProvider {
		public int getPageIconResId(int position);
	}
	
	// 페이지 순서대로 들어있는 탭 버튼
	public ArrayList<Button> buttonList = new ArrayList<Button>();
	
	private LinearLayout tabsContainer = null;
	private ViewPager.OnPageChangeListener delegatePageListener = null;
	
	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * The pager's adapter must implement IconTabProvider.
	 */
	public void setViewPager(final ViewPager pager) {
		
		pager.setOnPageChangeListener(new PageListener());
		
		tabsContainer.removeAllViews();
		buttonList.clear();
		
		PagerAdapter adapter = pager.getAdapter();
		
		for (int i = 0; i < adapter.getCount(); i++) {
			
			final int position = i;
			
			Button tab = new Button(getContext());
			tab.setBackgroundResource(((IconTabProvider) adapter).getPageIconResId(i));
			tab.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			buttonList.add(tab);
		}
	}
	
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}
	
	private class PageListener implements ViewPager.OnPageChangeListener {
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}
		
		@Override
		public void onPageSelected(int position) {
			
			// 선택된 탭이 화면 가운데 오도록 스크롤한다.
			View tab = tabsContainer.getChildAt(position);
			
			if (tab != null) {
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
			
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}
	}
}
