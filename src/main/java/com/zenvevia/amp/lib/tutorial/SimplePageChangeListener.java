package com.zenvevia.amp.lib.tutorial;

import android.support.v4.view.ViewPager;

/**
 * A page change listener that does nothing, so a caller overrides only the callbacks it needs.
 */
public class SimplePageChangeListener implements ViewPager.OnPageChangeListener {

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
