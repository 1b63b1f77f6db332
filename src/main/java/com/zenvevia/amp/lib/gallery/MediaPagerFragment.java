/*
 * Hosts a swipeable pager of MediaFragment pages for the item list in its arguments and titles the
 * activity "page x of n". The current index comes from saved state when present, otherwise from
 * the launch position; the page-change listener keeps it current, and onSaveInstanceState stores
 * it. The instance is retained across configuration changes, so the adapter created the first time
 * is reused. showCaption is passed to each newly created page and changed only through
 * handleVisibilityChangedEvent.
 */
package com.zenvevia.amp.lib.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.item.Item;

import java.util.List;

public class MediaPagerFragment extends AmpFragment {
	public static final String TAG = "MediaPagerFragment";
	private List<Item> mediaItems;
	private ViewPager viewPager;
	private MediaFragmentAdapter adapter;
	/**
	 * Starts true, so pages show their caption until a visibility event turns it off.
	 */
	private boolean showCaption = true;
	private int selectedItem;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState, R.layout.media_pager);

		mediaItems = (List<Item>) getArguments().getSerializable(MediaPagerActivity.ITEMS_EXTRA);

		setRetainInstance(true);

		if (savedInstanceState != null) {
			// A saved position wins over the launch position, so a rotation keeps the page the
			// user had reached instead of reopening the tapped one.
			selectedItem = savedInstanceState.getInt("SavedPosition", 0);
		} else {
			selectedItem = getArguments().getInt(MediaPagerActivity.POSITION_EXTRA, 0);
		}

		// mediaItems must be non-null here, since setTitle reads its size.
		setTitle(selectedItem);

		viewPager = (ViewPager) v.findViewById(R.id.pager);
		if (adapter == null) {
			adapter = new MediaFragmentAdapter(getChildFragmentManager());
		}
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int page) {
				selectedItem = page;
				setTitle(page);
			}
		});

		// Called after setAdapter, because the pager needs an adapter before it can move to a
		// page.
		viewPager.setCurrentItem(selectedItem);

		setHasOptionsMenu(true);
		
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("SavedPosition", selectedItem);
	}

	private class MediaFragmentAdapter extends FragmentPagerAdapter {
		public MediaFragmentAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only for pages it has not already created, so a
			// showCaption change applies to new pages, not existing ones.
			return MediaFragment.newInstance(mediaItems.get(position), showCaption);
		}

		@Override
		public int getCount() {
			return mediaItems.size();
		}
	}

	private void setTitle(int page) {
		// The index is zero-based, so page 2 of 5 items fills the title with 3 and 5.
		getActivity().setTitle(String.format(getString(R.string.gallery_page_title), page + 1, mediaItems.size()));
	}

	public static class VisibilityChangedEvent {

		private boolean visible;


		public VisibilityChangedEvent(boolean visible) {
			this.visible = visible;
		}
		
		public boolean isVisible(){
			return visible;
		}

	}

	/**
	 * Only the flag changes here; pages already created keep their own caption state.
	 */
	public void handleVisibilityChangedEvent(VisibilityChangedEvent event) {
		if (event.isVisible()) {
			showCaption = true;
		} else {
			showCaption = false;
		}
	}
}
