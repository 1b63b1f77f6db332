/*
 * Builds a row of toggle buttons from the menu items of the "Id" argument, and a pager holding one
 * child fragment per item. A tap on a button moves the pager and repaints the buttons. Each page
 * change goes through pageSelected to the adapter's onTabSelected, which tells the old tab's
 * fragment it is hidden and the new one it is shown. Button order in horizontalScrollViewLLList,
 * item order in itemList and pager position all share the same index. onCreate must read
 * "c3gridview" before onCreateView uses it, and the colours must be read before the buttons are
 * built.
 */
package com.zenvevia.amp.lib.menu;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.interfaces.HideFragment;
import com.zenvevia.amp.lib.menu.interfaces.ShowedFragment;
import com.zenvevia.amp.lib.schedule.DailyTabsFragment;
import com.zenvevia.amp.lib.uielements.NonSwipeableViewPager;
import com.zenvevia.amp.lib.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class NestedToggleMenuFragment extends AmpFragment {
	
	private static final String TAG = "NestedToggleMenuFragment";
	private NonSwipeableViewPager mViewPager;
	private SectionsPagerAdapter mSectionsPagerAdapter;
	private int noOfTabs;
	private List<Item> itemList;
	private int mCurrentTabPosition;
	
	
	private int buttonColor;
	private int buttonColorPressed;
	private int buttontextColor;
	private int buttontextColorPressed;
	private int currentPosition = 0;
	public Fragment visibleFragment;
	private boolean c3GridView = false;
	
	private ArrayList<LinearLayout> horizontalScrollViewLLList = new ArrayList<LinearLayout>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState, R.layout.activity_nested_toggle_menu);
		
		Log.d(TAG, "onCreateView getArguments().getInt(\"Id\")=" + getArguments().getInt("Id"));
		// getArguments() must be non-null here; the list fixes both the button count and the page
		// count.
		itemList = ItemManager.getMenuItems(getArguments().getInt("Id"));
		
		// Set once per view creation; getCount returns it, so later changes to the menu items are
		// not seen by the pager.
		noOfTabs = itemList.size();
		// Each colour is read from a domain setting, with the DailyTabsFragment default turned
		// into a string as the fallback.
		String buttoncolor = LibraryApplication.getAppDomainSetting("buttoncolor", "" + DailyTabsFragment.buttonColorDefault);
		String buttoncolorpressed = LibraryApplication.getAppDomainSetting("buttonpressedcolor", "" + DailyTabsFragment.buttonColorPressedDefault);
		String buttontextcolor = LibraryApplication.getAppDomainSetting("buttontextcolor", "" + DailyTabsFragment.buttontextColorDefault);
		String buttontextcolorpressed = LibraryApplication.getAppDomainSetting("buttonpressedtextcolor", "" + DailyTabsFragment.buttontextColorPressedDefault);
		buttonColor = ColorService.getColorInt(buttoncolor);
		buttonColorPressed = ColorService.getColorInt(buttoncolorpressed);
		buttontextColor = ColorService.getColorInt(buttontextcolor);
		buttontextColorPressed = ColorService.getColorInt(buttontextcolorpressed);
		// Must run after the colour fields are set, because it paints every button with them; it
		// also fills horizontalScrollViewLLList, which pageSelected and the adapter index into.
		initNestedToggles(v);
		mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
       
		mViewPager = (NonSwipeableViewPager) v.findViewById(R.id.nested_toggle_pager);
		
		// When c3GridView is true, swiping is turned off and touches reaching the pager are
		// consumed, so pages change only through the buttons.
		if (c3GridView) {
			mViewPager.setSwipe(false);
			mViewPager.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}
		
		mViewPager.setAdapter(mSectionsPagerAdapter);
        
        // Only onPageSelected is used; it forwards each settled page to pageSelected.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				pageSelected(arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		return v;
	}
	
	/**
	 * Repaints every button: the one at position gets the pressed colours and all others get the
	 * normal ones. The page change listener calls this, and when the page differs from the current
	 * tab it also notifies the adapter through onTabSelected.
	 */
	public void pageSelected(int position){
		Log.d(TAG, "pageSelected position="+position);
		currentPosition = position;
		// mCurrentTabPosition starts at 0, so the first page does not trigger a notification.
		// Tapping button 2 from page 0 gives onPageSelected(2), which then calls onTabSelected(2).
		if (position != mCurrentTabPosition) mSectionsPagerAdapter.onTabSelected(position);
		for (int i=0; i<horizontalScrollViewLLList.size();i++) {
			if (i==position) {
				horizontalScrollViewLLList.get(i).setBackgroundColor(buttonColorPressed);
				// Child 0 is the title and child 1 is the subtitle, in the order initNestedToggles
				// adds them.
				TextView titleView = (TextView) horizontalScrollViewLLList.get(i).getChildAt(0);
				titleView.setTextColor(buttontextColorPressed);
				TextView subtitleView = (TextView) horizontalScrollViewLLList.get(i).getChildAt(1);
				subtitleView.setTextColor(buttontextColorPressed);
			}
			else {
				horizontalScrollViewLLList.get(i).setBackgroundColor(buttonColor);
				TextView titleView = (TextView) horizontalScrollViewLLList.get(i).getChildAt(0);
				titleView.setTextColor(buttontextColor);
				TextView subtitleView = (TextView) horizontalScrollViewLLList.get(i).getChildAt(1);
				subtitleView.setTextColor(buttontextColor);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getArguments();
		
		// Only a "c3gridview" argument equal to "True", ignoring case, turns grid mode on. A null,
		// empty or any other value leaves it false.
		String s = getArguments().getString("c3gridview");
		
		c3GridView = false;
		
		if (Utils.isNullOrEmpty(s)==false) {
			if (s.equalsIgnoreCase("True")) {
				c3GridView = true;
			}
		}
		
	}
	
	/**
	 * Creates one vertical LinearLayout per item, holding a title and a subtitle, and adds each to
	 * menu_holder and to horizontalScrollViewLLList at the item's index. Each button gets a click
	 * listener that moves the pager.
	 */
	private void initNestedToggles(View view){
		LinearLayout menuHolder = (LinearLayout) view.findViewById(R.id.menu_holder);
		int screenWidth = DeviceInfo.getScreenWidth();
		LinearLayout.LayoutParams param;
		int noOfRootItems = itemList.size();
		// One to three items share the screen width: at 1080 px with 3 items each button is 1080/3
		// - 30 = 330 px, plus 15 px margins on each side. Zero items or more than three use a
		// quarter width, 240 px, which also avoids dividing by zero.
		if (noOfRootItems > 0 && noOfRootItems <=3)	param = new LinearLayout.LayoutParams((screenWidth)/noOfRootItems - 30, LinearLayout.LayoutParams.WRAP_CONTENT);
		else param = new LinearLayout.LayoutParams((screenWidth)/4 - 30, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		for (int i=0; i<itemList.size(); i++){
			Item item	= itemList.get(i);
			final LinearLayout ll = new LinearLayout(getActivity());
			
			// A single params object is shared by every button, so these margins and the width
			// apply to all of them.
			param.setMargins(15, 15, 15, 15);
			
			
			ll.setLayoutParams(param);

			ll.setOrientation (LinearLayout.VERTICAL);
			
			ll.setPadding(15, 15, 15, 15);
			
			ll.setBackgroundColor(buttonColor);
			TextView title = new TextView(getActivity());
			title.setText(item.getName());
            title.setTypeface(title.getTypeface(), Typeface.BOLD);
			// API 23 and later use the context-free setTextAppearance; older versions need the
			// Activity form.
			if (Build.VERSION.SDK_INT >= 23){
				title.setTextAppearance(android.R.style.TextAppearance_Medium);
			}else {
				title.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
			}
			title.setMaxLines(2);
			title.setGravity(Gravity.CENTER);
			title.setTextColor(buttontextColor);
			title.setEllipsize(TextUtils.TruncateAt.END);
			
			TextView subtitle = new TextView(getActivity());
            // A null or empty "Subtitle" hides the view with GONE. The view is still added, so
            // getChildAt(1) always finds it.
            String itemSubtitle = item.getItemExtraProperty("Subtitle");
            if (Utils.isNullOrEmpty(itemSubtitle)) subtitle.setVisibility(View.GONE); 
            else {
            	subtitle.setVisibility(View.VISIBLE);
            	subtitle.setText(itemSubtitle); 
            }
			
			subtitle.setMaxLines(2);
			subtitle.setEllipsize(TextUtils.TruncateAt.END);
			subtitle.setGravity(Gravity.CENTER);
			subtitle.setTextColor(buttontextColor);
			ll.addView(title);
			ll.addView(subtitle);
            // The tag holds the item id as a boxed int; onTabSelected and onShowedFragment read it
            // back with an Integer cast.
            ll.setTag(item.getId());
			
            menuHolder.setBackgroundColor(buttonColor);
            
            menuHolder.addView(ll);
            horizontalScrollViewLLList.add(ll);


			// The title's tag stores the position as a string, and the click listener parses it
			// back to choose the page.
			title.setTag(String.valueOf(i));
			// The first button starts pressed to match the pager's initial page 0.
			if (i==0){
				title.setTextColor(buttontextColorPressed);
				subtitle.setTextColor(buttontextColorPressed);
				ll.setBackgroundColor(buttonColorPressed);
			}
			
			// A click moves the pager and repaints the buttons. The adapter is notified by
			// pageSelected when the page changes, or here when the current tab is clicked again.
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					LinearLayout tempLL = (LinearLayout)v;
					TextView tv = (TextView) tempLL.getChildAt(0);
					
					// Setting the background of the pressed horizontal scrollview button
					int position = Integer.parseInt(tv.getTag().toString());
					// This is read before setCurrentItem, because the page-change callback can run
					// onTabSelected and overwrite mCurrentTabPosition.
					int previousPosition = mCurrentTabPosition;
					mViewPager.setCurrentItem(position);
					// Resetting the background color to default for the other button
					for (int i=0; i<horizontalScrollViewLLList.size();i++){
						if ( i == position ){
							horizontalScrollViewLLList.get(i).setBackgroundColor(buttonColorPressed);
							TextView titleView = (TextView) horizontalScrollViewLLList.get(i).getChildAt(0);
							titleView.setTextColor(buttontextColorPressed);
							TextView subtitleView = (TextView) horizontalScrollViewLLList.get(i).getChildAt(1);
							subtitleView.setTextColor(buttontextColorPressed);
						}
						else {
							horizontalScrollViewLLList.get(i).setBackgroundColor(buttonColor);
							TextView titleView = (TextView) horizontalScrollViewLLList.get(i).getChildAt(0);
							titleView.setTextColor(buttontextColor);
							TextView subtitleView = (TextView) horizontalScrollViewLLList.get(i).getChildAt(1);
							subtitleView.setTextColor(buttontextColor);
						}
					}
	               // Tapping the tab that is already current does not change the page, so
	               // onPageSelected never fires; the adapter is notified here so that the same
	               // fragment is hidden and shown again.
	               if (previousPosition == position) mSectionsPagerAdapter.onTabSelected(Integer.parseInt(tv.getTag().toString()));
				}
			});
		}
	}
	
	/**
	 * The adapter implements these callbacks to tell the tab fragments when they are hidden or
	 * shown.
	 */
	public interface OnTabSelectedListener {

		public void onTabSelected(int tabPosition);

		public void onTabUnselected(int tabPosition);

	}

	/**
	 * Creates tab fragments on demand from itemList, and keeps the shown or hidden state of the
	 * child fragments in line with the selected tab.
	 */
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter implements OnTabSelectedListener {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The item's intent is marked with "isTab" and then passed to navManager for a
			// fragment class name and arguments; the page fragment is instantiated from those.
			Intent i = navManager.getIntentForItem(itemList.get(position));
			// Telling the consumer of this intent that the fragment will
			// exist in a tab context
			i.putExtra("isTab", true);

			String className = navManager.getFragmentClassName(i);
			Bundle arguments = navManager.getFragmentArguments(i);

			Fragment f = Fragment.instantiate(getActivity(), className, arguments);
			f.setArguments(arguments);

			return f;
		}

		@Override
		public int getCount() {
			return noOfTabs;
		}

		@Override
		public void onTabSelected(int tabPosition) {
				
			// The previous tab is unselected first, while visibleFragment still refers to its
			// fragment.
			if (mCurrentTabPosition != -1)
				onTabUnselected(mCurrentTabPosition);
			
			mCurrentTabPosition = tabPosition;
			
			LinearLayout tempLL = horizontalScrollViewLLList.get(tabPosition);
			int id = (Integer) tempLL.getTag();
			// instantiateItem returns the fragment already held for this position, or builds one
			// through getItem.
			visibleFragment = (Fragment) instantiateItem(mViewPager,tabPosition);
            if(visibleFragment instanceof ShowedFragment){
    			
                	((ShowedFragment)visibleFragment).onShowedFragment(id);
                	((ShowedFragment)visibleFragment).setIsShowing();
            	 
                 
            }
            
            
		}

		@Override
		public void onTabUnselected(int tabPosition) {
			// Runs before onTabSelected reassigns visibleFragment, so visibleFragment here is
			// still the fragment of the tab being left.
			Fragment f = (Fragment) instantiateItem(mViewPager, tabPosition);
			if (f instanceof HideFragment) {
				((HideFragment) f).onHideFragment();
                
				if(visibleFragment != null){
                	((HideFragment)visibleFragment).setIsHidden();
                }
			}
		}
	}
	
	/**
	 * When this fragment itself is shown, the notice is passed on to the current tab's fragment,
	 * together with that tab's item id.
	 */
	@Override
	public void onShowedFragment(int itemId){
		super.onShowedFragment(itemId);
		
		// An empty menu has no buttons and no current tab to notify.
		if (horizontalScrollViewLLList.size() > 0) {
			int id = (Integer) horizontalScrollViewLLList.get(mCurrentTabPosition).getTag();
			
			// Before any tab selection, visibleFragment is null, so it is fetched from the adapter
			// for the current position.
			if(visibleFragment == null){
				visibleFragment = (Fragment) mSectionsPagerAdapter.instantiateItem(mViewPager,mCurrentTabPosition);
			}

			// If the visibleFragment is a ShowedFragment, notify it that it has been shown
			if (visibleFragment != null && visibleFragment instanceof ShowedFragment) {
				((ShowedFragment) visibleFragment).onShowedFragment(id);
				((ShowedFragment) visibleFragment).setIsShowing();
			}
		}
	}
}
