/*
 * Shows one Google Ad Manager banner (a PublisherAdView) in a menu page. newInstance stores the ad
 * unit id under the ImagePath key. onCreateView reads the id back and calls setupImage, which
 * clears ll_adview, creates the ad view, picks a fixed ad size from the screen density, sets the
 * unit id and loads a request. The mAdView field links setup to the lifecycle methods: it is null
 * before setupImage and after onDestroyView, and onPause, onResume and onDestroyView forward to
 * the ad view only when it is non-null.
 */
package com.zenvevia.amp.lib.menu;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class RotatingImageDFPFragment extends AmpFragment{

	/**
	 * The key is named for an image path, but here it carries the ad unit id.
	 */
	public static final String IMAGE_PATH_ARG 	= "ImagePath";
	private static String TAG 					= "DFP-RotatingImageDFPFragment";
	private String 	adUnitId;
	private PublisherAdView mAdView;
	
	public static final RotatingImageDFPFragment newInstance(String adUnitId) 
	{
		RotatingImageDFPFragment f = new RotatingImageDFPFragment();
		Bundle b = new Bundle(1);
		b.putSerializable(IMAGE_PATH_ARG, adUnitId);
		f.setArguments(b);	
		return f;
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		final View view 		= inflater.inflate(com.zenvevia.amp.lib.R.layout.rotating_image_dfp_menu_page, container,false);
		
	  	adUnitId 		= getArguments().getString(IMAGE_PATH_ARG);
	  	
	  	LinearLayout ll 	= (LinearLayout) view.findViewById(R.id.ll_adview);
	  	// The listener reads the container's size on each pre-draw pass and returns true, so every
	  	// frame still draws.
	  	ll.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){ 
			@Override
			public boolean onPreDraw(){ 
				int finalWidth,finalHeight;  
				 finalHeight       	= ll.getHeight();
				 finalWidth        	= ll.getWidth();
				return true;
			}});
	  	
	  	setupImage(ll,adUnitId);
	  	return view;
	}

	@Override
	public void onPause()
	{
		// The ad is paused before the fragment's own pause, and it resumes only after
		// super.onResume, so the two calls mirror each other.
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	@Override
	public void onDestroyView()
	{
		// After destroy the field is set to null, so a later onPause or onResume skips the old ad
		// view.
		if (mAdView != null) {
			mAdView.destroy();
			mAdView = null;
		}
		super.onDestroyView();
	}

	
	private void setupImage(LinearLayout ll,String adunitId) 
	{
		// Clearing the container first leaves only the new ad view inside it.
		ll.removeAllViews();
		mAdView = new PublisherAdView(getActivity());
		
		// AdSize takes its width and height in dp. adSizeUsed starts at 336x336, but every switch
		// branch reassigns it.
		AdSize mediumAdSize 	= new AdSize(336, 384);	//used for medium density
		AdSize smallAdSize 	= new AdSize(294, 276);	//used for high and unlisted densities
		AdSize largeAdSize 	= new AdSize(336, 336); //used for xhigh, xxhigh and xxxhigh
		AdSize adSizeUsed 	= new AdSize(336, 336);

		int ww, hh;
		// The pixel width and height are only logged; the size choice depends on densityDpi alone.
		ww 					= getResources().getDisplayMetrics().widthPixels;
		hh 					= getResources().getDisplayMetrics().heightPixels;
		Log.d(TAG + "-setupImage():", "displaytMetrics=" + getResources().getDisplayMetrics());
		Log.d(TAG + "-setupImage():", "densityDpi="		 + getResources().getDisplayMetrics().densityDpi);
		Log.d(TAG + "-setupImage():", "ww=" +  ww + " hh=" + hh);
		
		// Examples: 160 dpi gives 336x384, 240 dpi gives 294x276, and 320, 480 or 640 dpi give
		// 336x336. Any other density, such as 120, falls to the default branch and gets 294x276.
		switch (getResources().getDisplayMetrics().densityDpi) 
		{
			case DisplayMetrics.DENSITY_HIGH: //240
				Log.d(TAG + "-setupImage():","DENSITY_HIGH");
				mAdView.setAdSizes(smallAdSize);
				adSizeUsed = smallAdSize;
				break;
			case DisplayMetrics.DENSITY_MEDIUM: //160
				Log.d(TAG + "-setupImage():", "DENSITY_MEDIUM");
				adSizeUsed = mediumAdSize;
				mAdView.setAdSizes(adSizeUsed);
				break;
			case DisplayMetrics.DENSITY_XHIGH: //320
				Log.d(TAG + "-setupImage():", "DENSITY_X_HIGH");
				adSizeUsed = largeAdSize;
				mAdView.setAdSizes(adSizeUsed);
				break;
			case DisplayMetrics.DENSITY_XXHIGH: //480
				Log.d(TAG + "-setupImage():", "DENSITY_XX_HIGH");
				adSizeUsed = largeAdSize;
				mAdView.setAdSizes(adSizeUsed);
				break;
			case DisplayMetrics.DENSITY_XXXHIGH: //640
				Log.d(TAG + "-setupImage():", "DENSITY_XXX_HIGH");
				adSizeUsed = largeAdSize;
				mAdView.setAdSizes(adSizeUsed);
				break;
			default:
				Log.d(TAG + "-setupImage():", "DENSITY_DEFAULT");
				mAdView.setAdSizes(smallAdSize);
				adSizeUsed = smallAdSize;
				break;
		}
		Log.d(TAG + "-setupImage():", "mAdView.getAdSize()="	 + mAdView.getAdSize());
		Log.d(TAG + "-setupImage():", "setAdUnitId="			+ adunitId);
		// The ad size and the ad unit id must both be set before loadAd is called.
		mAdView.setAdUnitId(adunitId);
		Log.d(TAG + "-setupImage():", "adding mAdView="			+ mAdView);
		ll.addView(mAdView);
		ll.invalidate();

		// The request is built with no targeting or extras.
		PublisherAdRequest adRequest 		= new PublisherAdRequest.Builder().build();
		Log.d(TAG + "-setupImage():",		"LoadAd adRequest");
		mAdView.loadAd(adRequest);

		// The listener is attached after loadAd. Both callbacks pass through to the base class and
		// then only log.
		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded(){
				super.onAdLoaded();	
				Log.d(TAG + "-onAdLoaded():", "Entered");};
			@Override
			public void onAdFailedToLoad(int errorCode){
				super.onAdFailedToLoad(errorCode);
				Log.d(TAG + "-onAdFailedToLoad():", "Entered errorCode="+ errorCode);	};
		});
	}
}
