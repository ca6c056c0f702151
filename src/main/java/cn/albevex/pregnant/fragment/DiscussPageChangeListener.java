/*
 * Switches the discussion screen's top bar between its two pages. Page 1 hides the write button,
 * title and tabs, shows the bottom bar, removes the arrow and search button, and disables the
 * dropdown. Any other page restores them all.
 */
package cn.albevex.pregnant.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import cn.albevex.pregnant.utils.ViewUtils;

class DiscussPageChangeListener implements ViewPager.OnPageChangeListener {

	final DiscussFragment owner;
	
	public DiscussPageChangeListener(DiscussFragment discussFragment) {
		this.owner = discussFragment;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		if (position == 1) {
			//推荐圈子
			ViewUtils.setVisibility(View.INVISIBLE, owner.writeButton, owner.anchorView, owner.tabsPanel);
			ViewUtils.setVisibility(View.VISIBLE, owner.bottomBar);
			// Stops any rotation left from the dropdown before the arrow is removed.
			owner.arrowView.clearAnimation();
			ViewUtils.setVisibility(View.GONE, owner.arrowView, owner.searchButton);
			owner.dropdownButton.setClickable(false);
		} else {
			ViewUtils.setVisibility(View.VISIBLE, owner.writeButton,owner.anchorView, owner.tabsPanel, owner.arrowView, owner.searchButton);
			ViewUtils.setVisibility(View.GONE, owner.bottomBar);
			
			owner.dropdownButton.setClickable(true);
		}
	}

}
