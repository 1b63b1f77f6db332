/*
 * Builds a header view for a menu screen from an Item's extra properties and inserts it as the
 * first child of a given ViewGroup. setupStaticHeader reads "headertype" and sends the item to one
 * of four builders: a single image, a rotating image banner, a countdown header, or, for any other
 * value, HTML shown in a WebView. The rotating banner parses a JSON list of ImageConfig entries
 * and shows them in a LoopViewPager through CustomPagerAdapter. A one-thread scheduler advances
 * the pages every mImageRotationSeconds, and swipes or arrow taps restart that schedule. Per-page
 * countdown timers live in a static map keyed by page position, and only the selected page's timer
 * runs.
 */
package com.zenvevia.amp.lib.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.image.GlideFirstDisplayAnimation;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.UtilRequestProperty;
import com.zenvevia.amp.lib.web.WebViewManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Instances get their collaborators by injection in the constructor, so navManager is ready before
 * any header is built.
 */
public class StaticHeaderManager {
    public static final String TAG = "Head-" + StaticHeaderManager.class.getSimpleName();


    @Inject protected NavigationManager navManager;
    @Inject protected Provider<ImageLoader> providerForImageLoader;
    
    @Inject
    public StaticHeaderManager() {
        // The application context must implement HasApplicationComponent, or this cast throws
        // ClassCastException and no instance can be made.
        HasApplicationComponent app = (HasApplicationComponent) LibraryApplication.context;

        app.getComponent().inject(this);
    }
	
	/**
	 * Holds the raw JSON array string read from the "imageconfiguration" key by the most recent
	 * rotating-header build.
	 */
	protected String imageConfiguration;

	/**
	 * Once set, setupStaticHeader, setupStaticImageHeader and createRotatingImageHeader return
	 * early, so the header is added at most once per manager through those paths.
	 */
	protected View headerLayout;
	protected CirclePageIndicator indicator;

	/**
	 * Read by both adapters, the page listener and startCountdownTimerAtPosition, so each of them
	 * always works on the list from the latest rotating-header build.
	 */
	protected List<ImageConfig> list_ic = new ArrayList<ImageConfig> ();

	/**
	 * Used both as the initial delay and as the period of every rotation schedule. For example, 4
	 * means the first automatic advance comes 4 seconds after scheduling and then every 4 seconds.
	 */
	protected int mImageRotationSeconds = 1;

	/**
	 * A single thread, so rotation ticks never overlap. Each tick posts its page change back to
	 * the UI thread through runOnUiThread.
	 */
	protected final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	/**
	 * rotateImage reads this field. The pager built in createRotatingImageHeader is held in a
	 * local variable of the same name.
	 */
	private LoopViewPager viewPager;
	/**
	 * Handle of the current periodic rotation task. Every reschedule cancels it first so that only
	 * one rotation task runs at a time.
	 */
	protected ScheduledFuture scheduledFuture;

    /**
     * Picks the header kind from the case-insensitive "headertype" value. For example,
     * "ROTATINGIMAGE" goes to the rotating banner, and a missing or unknown value goes to the
     * WebView branch. Nothing happens when a header is already set or the item has no extra
     * properties.
     */
    public void setupStaticHeader(final Activity c, ViewGroup linearLayout, Item itemObj) 
    	{
    	
        if (headerLayout != null)
        	{ // header already added at index 0
        	return;
        	}
    	if(itemObj.getItemExtraProps() == null)
    	{
    		return;
    	}
        final String headerType = (String) itemObj.getItemExtraProps().get("headertype");
        if ((headerType != null) && headerType.equalsIgnoreCase("image")) 
        	{
        	setupStaticImageHeader(linearLayout, c, itemObj);
        	}
		else if ((headerType != null) && headerType.equalsIgnoreCase("RotatingImage")) 
			{
			setupRotatingImageHeader(linearLayout, c, itemObj);
			}
		else if ((headerType != null) && headerType.equalsIgnoreCase("countdown")) 
		{
		setupCountdownTimerStaticImageHeader(linearLayout, c, itemObj);
		}
        else 
        	{ // any other header type: HTML content in a WebView
            // The cell_header layout's root must be a WebView, or this cast throws
            // ClassCastException.
            this.headerLayout = (WebView) LayoutInflater.from(c).inflate(R.layout.cell_header, null);
            WebView headerWebView = (WebView) this.headerLayout;

            headerWebView.setHorizontalScrollBarEnabled(false);
            // A fully transparent background lets the container's background show behind the HTML.
            headerWebView.setBackgroundColor(0x00000000);
            
            // A "headerheight" of "120" gives a 120-pixel-tall view, since LayoutParams sizes are
            // in pixels. A non-numeric value throws NumberFormatException, which nothing here
            // catches.
            int hh = 80;// default height if no value is specified
            final String hhs = (String) itemObj.getItemExtraProps().get("headerheight");
            if(hhs != null)
            	{
            	hh = Integer.valueOf(hhs);
            	}
            
            Log.d(TAG, "setting header height:"+hh);
            
            LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, hh);
            headerWebView.setLayoutParams(params);

            //consume all touches so the WebView doesn't scroll
            headerWebView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent arg1) {
                    return true;
                }
            });
            
            String content = itemObj.getContent();
            
            // The item's content is rewritten by WebViewManager.reformatHtml, using the item type,
            // before it is loaded.
            content = (new WebViewManager(-1)).reformatHtml(content, itemObj.getItemType());
            
            // With this base URL, relative image references in the HTML resolve against the app's
            // drawable resources.
            headerWebView.loadDataWithBaseURL("file:///android_res/drawable/",content, "text/html", "UTF8", null);

            // Index 0 places the header above every child the container already has.
            linearLayout.addView(this.headerLayout, 0);
        	}
    }
    
    public void setupRotatingImageHeader(ViewGroup linearLayout, Activity c, Item itemObj) 
    {
    	// Whatever createRotatingImageHeader returns is added as the container's first child.
    	linearLayout.addView(createRotatingImageHeader(linearLayout, c, itemObj), 0);
    }
    	
    	/**
    	 * Reads the banner settings, parses the image list, builds the pager and, when there is
    	 * more than one image, starts automatic rotation. Returns the root view sized to the
    	 * scaled banner height, or null if a header is already set.
    	 */
    	public View createRotatingImageHeader(ViewGroup linearLayout, final Activity c, Item itemObj) 
        	{
        	Log.d(TAG, "createRotatingImageHeader item="+itemObj+"--itemType="+itemObj.getItemType());
            if (headerLayout != null)
            	{ // header already added at index 0
            	return null;
            	}
            
        	Log.d(TAG, "createRotatingImageHeader item.getItemExtraProps()="+itemObj.getItemExtraProps());
        	
        	final Map<String, Object> mapIEP = itemObj.getItemExtraProps();
			Log.d(TAG, "createRotatingImageHeader mapIEP="+mapIEP);
            // Settings are looked up by lowercased keys. For example,
            // "BannerTitleColor".toLowerCase() looks up "bannertitlecolor", so the map must hold
            // lowercase keys.
            imageConfiguration = (String) mapIEP.get("imageconfiguration");
			Log.d(TAG, "createRotatingImageHeader imageConfiguration="+imageConfiguration);
            // This background color is copied into every ImageConfig below and paints the text
            // strip of each page.
            final int bgColor = ColorService.getColorInt((String) mapIEP.get("BannerTitleBackgroundColor".toLowerCase()));
            
            final String BannerTitleColorS = (String) mapIEP.get("BannerTitleColor".toLowerCase());
            final int BannerTitleColor = ColorService.getColorInt(BannerTitleColorS);
            
            final String BannerSubtitleColorS = (String) mapIEP.get("BannerSubtitleColor".toLowerCase());
            final int BannerSubtitleColor = ColorService.getColorInt(BannerSubtitleColorS);

            String rotationTime = (String) mapIEP.get("rotationtime");
            if(rotationTime != null)
            	{
                // Negative values are made positive. A non-numeric or zero value leaves the
                // previous setting, which defaults to 1 second.
                try { int parsedSeconds = Math.abs(Integer.valueOf(rotationTime)); if (parsedSeconds > 0) mImageRotationSeconds = parsedSeconds; Log.d(TAG, "createRotatingImageHeader mImageRotationSeconds="+mImageRotationSeconds); } 
                catch (NumberFormatException e) { e.printStackTrace(); } //just continue on without crashing		
            	}
            
            Gson gson;
		       try {
		    	   // The list is replaced before parsing, so a failed parse leaves it empty
		    	   // instead of keeping the previous images. A null configuration makes Gson
		    	   // return null, and the resulting exception from Arrays.asList is caught the
		    	   // same way.
		    	   list_ic = new ArrayList<ImageConfig>();
			       GsonBuilder gsonbuilder = new GsonBuilder();
	
			       // With UPPER_CAMEL_CASE, the JSON keys must match the capitalised field names,
			       // such as "ImageUrl", "Title" or "CountdownEnabled".
			       gsonbuilder.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
			       gson = gsonbuilder.create();
			       ImageConfig[] ic = gson.fromJson(imageConfiguration, ImageConfig[].class);
			       list_ic.addAll(Arrays.asList(ic));
		       } catch (Exception e) { e.printStackTrace();  //just continue on without crashing
		    	   }
		       Log.d(TAG, "list_ic="+list_ic);

			// Every entry gets the banner-wide colors. Any per-image values for these three fields
			// are overwritten.
			for(ImageConfig ic : list_ic)
			{
				//convert BannerTitleColor and BannerSubtitleColor to hex
				ic.color1 = ColorService.getColorHex(BannerTitleColorS, false);
				ic.color2 = ColorService.getColorHex(BannerSubtitleColorS, false);
				ic.color_back = bgColor;
			}
			View rootView = LayoutInflater.from(c).inflate(R.layout.cell_header_rotating_image2, null);
			
	        //find the indicator by id
	        indicator = (CirclePageIndicator)rootView.findViewById(R.id.menu_view_pager_indicator);
	        // The indicator stays hidden but is still bound to the pager, so the page listener can
	        // forward scroll positions to it.
	        indicator.setVisibility(View.GONE);
	        
			final LoopViewPager viewPager = (LoopViewPager) rootView.findViewById(R.id.view_pager);
			viewPager.setAdapter(new CustomPagerAdapter(c, viewPager, BannerTitleColor, BannerSubtitleColor, itemObj));	
			
			indicator.setViewPager(viewPager);
			
			//scale the banner height by the ratio of screen width to the base banner width of 320
	        String hhs = (String) itemObj.getItemExtraProps().get("bannerheight");
	        Log.d(TAG, "createRotatingImageHeader hh="+hhs);
	        int hh = 80;// default banner height if no value is specified
	        // An empty string counts as missing here and falls back to 80. A non-numeric value
	        // throws NumberFormatException.
	        if(hhs != null && hhs.length() > 0)
	        	{
	        	hh = Integer.valueOf(hhs);
	        	}
			
			int scrW = LibraryApplication.getScreenWidth();
			double hr = (double) hh * scrW;
			double scaledHeight = hr / 320d;
			scaledHeight = scaledHeight+0.5;
			LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)scaledHeight);
			
			rootView.setLayoutParams(params);
		       // Only banners with two or more images get swiping and automatic rotation. A single
		       // image, or an empty list, gets neither.
		       if(list_ic.size() > 1)
		       {
		    	   viewPager.setPagingEnabled(true);
		    	   
			       // Runs on the scheduler thread, never the UI thread. When the activity is
			       // finishing it cancels its own schedule so that no further ticks come, but the
			       // current tick still posts its page change.
			       final Runnable slidingBannerRunnable = new Runnable() {          
			        	@Override
						public void run() {
							if(c != null && c.isFinishing() && scheduledFuture != null)
							{
					    	   scheduledFuture.cancel(true);
							}
							
							c.runOnUiThread(new Runnable()
								    {
								@Override
								public void run() 
								{
							        // Wraps from the last page to the first. For example, with a
							        // count of 3 and current item 2, 2 + 1 equals 3, so page 0 is
							        // shown. From item 1 it moves on to item 2.
							        if (viewPager.getCurrentItem()+1 == viewPager.getAdapter().getCount()) 
							        {
							        	viewPager.setCurrentItem(0);
							        } 
							        else
							        {
							        	viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
							        }
								}});
						}
			    	};
			        // Pager listener
			        viewPager.setOnPageChangeListener(new OnPageChangeListener() {
					       @Override
					       public void onPageSelected(int position) {
					    	   startCountdownTimerAtPosition(position);
					       }
					       @Override
					       public void onPageScrolled(int i, float v, int i1) {
					           indicator.onPageScrolled(i, 0, 0);
					    	   // The old task is cancelled before the new one is scheduled, so
					    	   // ticks from the two never stack up.
					    	   scheduledFuture.cancel(true);
					           scheduledFuture = scheduler.scheduleAtFixedRate(rotatorRunnable, mImageRotationSeconds, mImageRotationSeconds, TimeUnit.SECONDS);
					       }
					
					       @Override
					       public void onPageScrollStateChanged(int i) { }
			        });
			        // Stored in the field because the page listener and the arrow click handlers
			        // reschedule with this same runnable.
			        rotatorRunnable = slidingBannerRunnable;
			        scheduledFuture = scheduler.scheduleAtFixedRate(rotatorRunnable, mImageRotationSeconds, mImageRotationSeconds, TimeUnit.SECONDS);
		       }
		       else
		       {
		    	   viewPager.setPagingEnabled(false);
		    	   // No page listener is attached in this branch, so page 0's countdown would
		    	   // never start through selection and is started here instead.
		    	   startCountdownTimerAtPosition(0);
		       }
			return rootView;
        }

	/**
	 * Shows the image at the item's content path in cell_image_header, sized to the screen width,
	 * and wires the item's click action to it.
	 */
	private void setupStaticImageHeader(ViewGroup linearLayout, final Activity c, Item itemObj) {
		if (headerLayout != null) {
			return; // we don't need to redo this if our header is already set.
		}
	
		LayoutInflater inflater = LayoutInflater.from(c);
		final FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.cell_image_header, null);
		
		final ImageView imageView = (ImageView) layout.findViewById(R.id.imageView);
		final int hh = itemObj.getItemExtraProps().get("headerheight") != null ? Integer.valueOf((String) itemObj.getItemExtraProps().get("headerheight")) : 0;
		final int scrW = LibraryApplication.getScreenWidth();
	
		final String imagePath = itemObj.getContent();
	
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(lp);
	
		 // A non-zero id means a cached drawable resource exists for the path, and it is loaded
		 // instead of the path itself.
		 int id = ImageFinder.getCachedImageResourceId(imagePath);
		 // Glide targets the screen width and keeps the original height. The width falls back to
		 // the original size when the screen width is not positive.
		 int imgWidth = scrW > 0 ? scrW : Target.SIZE_ORIGINAL;
		 final UtilRequestProperty utilRequestProperty = ((LibraryApplication) LibraryApplication.context).getUtilRequestPropertyClass();
		 // When callSubClass is true, Glide loads the object that setRequestProperty builds from
		 // the path rather than the bare path. Both branches handle the result the same way.
		 if(utilRequestProperty.callSubClass()) {
	    	 Glide
	    	 	.with(LibraryApplication.context)
	    	 	.load(((id != 0) ? id : utilRequestProperty.setRequestProperty(imagePath)))
	    	 	.into(new SimpleTarget<GlideDrawable>(imgWidth, Target.SIZE_ORIGINAL) {
	                @Override
	                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
	                    imageView.setImageDrawable(resource);
	                    new GlideFirstDisplayAnimation(imagePath).animate(imageView);
	                }
	            }); 
		 } else {
	    	 Glide
	    	 	.with(LibraryApplication.context)
	    	 	.load(((id != 0) ? id : imagePath))
	    	 	.into(new SimpleTarget<GlideDrawable>(imgWidth, Target.SIZE_ORIGINAL) {
	                @Override
	                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
	                    imageView.setImageDrawable(resource);
	                    new GlideFirstDisplayAnimation(imagePath).animate(imageView);
	                }
	            }); 
		}
	
		// HeaderFactory attaches the item's click behaviour to the image view.
		new HeaderFactory().addOnClickListener(itemObj, imageView, c);
	
		// The field is set before the view is added, so later calls see the header as present.
		this.headerLayout = layout;
	linearLayout.addView(this.headerLayout, 0);
	}
	
	/**
	 * Has no headerLayout check of its own; when reached through setupStaticHeader, that method
	 * has already checked it. HeaderFactory fills the inflated countdown_header layout from the
	 * item.
	 */
	private void setupCountdownTimerStaticImageHeader(ViewGroup linearLayout, final Activity c, Item itemObj) 
	{
		LayoutInflater inflater = LayoutInflater.from(c);
		final FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.countdown_header, null);
	
		new HeaderFactory().setupCountdownHeader(c, layout, itemObj);
	
		this.headerLayout = layout;
		linearLayout.addView(this.headerLayout, 0);
	} 
	
	/**
	 * A fragment-based adapter over the same list_ic. Each fragment comes from
	 * RotatingHeaderFragment.newInstance with the adapter's context.
	 */
	protected class RotatingImageAdapter extends FragmentPagerAdapter 
	{
		Context  c = null;
	
		public RotatingImageAdapter(FragmentManager fm, Context  context) {
		       super(fm);
		       c = context;
		}
	
		@Override
		public Fragment getItem(int position) 
		{
		   // The pager position is converted with LoopViewPager.toRealPosition before it is used
		   // as an index into list_ic.
		   position = LoopViewPager.toRealPosition(position, getCount());
		   Log.d(TAG+"-getItem():","position ="+position+" getCount="+getCount());
		   return getFragmentForItem(list_ic.get(position));
		}
		
		@Override
		public int getCount() {
			return list_ic.size();
		}
		public Fragment getFragmentForItem(ImageConfig ic){
			return RotatingHeaderFragment.newInstance(ic, c);
		}
		
		
		
	}
	
	     /**
	      * Builds one rotating_header page per ImageConfig. Each page's root must be a
	      * RelativeLayout, because isViewFromObject and destroyItem cast to it.
	      */
	     class CustomPagerAdapter extends PagerAdapter {
	        private Activity activity;
			private LayoutInflater mLayoutInflater;
			private int width;
			private Item item;
			private LoopViewPager loopViewPager;
			private int titleColor;
			private int subtitleColor;
	        
	        public CustomPagerAdapter(Activity activity, LoopViewPager vp, int titleColor, int subtitleColor, Item itemObj)
	        {
	            this.activity = activity;
	            this.mLayoutInflater = (LayoutInflater)activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
	    		this.width = LibraryApplication.getScreenWidth();
	    		this.titleColor = titleColor;
	    		this.subtitleColor = subtitleColor;
	    		loopViewPager = vp;
	    		item = itemObj;
	        }
	
	        @Override
	        public int getCount() {
	            return list_ic.size();
	        }
	
	        @Override
	        public boolean isViewFromObject(View view, Object object) {
	            // instantiateItem returns the page view itself as the key object, so identity
	            // comparison is enough.
	            return view == ((RelativeLayout) object);
	        }
	
	        @Override
	        public Object instantiateItem(final ViewGroup container, final int position) {
	        	
	            // The view is not attached on inflation. It is added to the container explicitly
	            // at the end of this method.
	            View itemView = mLayoutInflater.inflate(R.layout.rotating_header, container, false);
	            final ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
	
				final TextView tv1 = (TextView) itemView.findViewById(R.id.tv1);
				final TextView tv2 = (TextView) itemView.findViewById(R.id.tv2);
				LinearLayout ll = (LinearLayout) itemView.findViewById(R.id.ll_text);	
				
				tv1.setTextColor(titleColor);
				tv2.setTextColor(subtitleColor);
				
				// Loads the image for this page with the same cached-resource and request-property
				// choice as the static image header.
				if(position < list_ic.size())
	        		{
	        		final String imagePath = list_ic.get(position).getImageUrl();
	        		
	    			int id = ImageFinder.getCachedImageResourceId(imagePath);
	    			int imgWidth = width > 0 ? width : Target.SIZE_ORIGINAL;
	        		
	    			final UtilRequestProperty utilRequestProperty = ((LibraryApplication) LibraryApplication.context).getUtilRequestPropertyClass();
	    			if(utilRequestProperty.callSubClass()) {
	    				Glide
		    				.with(LibraryApplication.context)
		    				.load(((id != 0) ? id : utilRequestProperty.setRequestProperty(imagePath)))
		    				.into(new SimpleTarget<GlideDrawable>(imgWidth, Target.SIZE_ORIGINAL) {
			                	@Override
			                	public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
								    imageView.setImageDrawable(resource);
								    new GlideFirstDisplayAnimation(imagePath).animate(imageView);
			                	}
	    				});
	    			} else {
	    				Glide
		    			.with(LibraryApplication.context)
		    			.load(((id != 0) ? id : imagePath))
		    			.into(new SimpleTarget<GlideDrawable>(imgWidth, Target.SIZE_ORIGINAL) {
			                @Override
							public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
			                    imageView.setImageDrawable(resource);
			                      new GlideFirstDisplayAnimation(imagePath).animate(imageView);
			                    }
	    					});
	    			}
	        		}
				
				// Title and subtitle come from this page's config. The strip background always
				// comes from the first config.
				if(list_ic.size() > 0)
				{
					tv1.setText(list_ic.get(position).getTitle());
					tv2.setText(list_ic.get(position).getSubtitle());						
					LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.ll_text);
					// Every page uses the first config's background color. The loop in
					// createRotatingImageHeader gives all configs the same color_back anyway.
					layout.setBackgroundColor(list_ic.get(0).color_back);
					
					// The start date must match the UTC pattern yyyy-MM-dd'T'HH:mm:ss.SSS'Z'. A
					// null or unparseable date leaves the start time at 0, which is always in the
					// past, so the expired text is shown.
					if (list_ic.get(position).CountdownEnabled) 
					{
					
						final String ccd = list_ic.get(position).getEventStartDate();
						long ccl = 0l;
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
						try {
							dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
							Date d = dateFormat.parse(ccd != null ? ccd : "");
							ccl = d.getTime();
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
						// A start time later than now shows the countdown text. Any other value
						// shows the expired text.
						if(ccl > Calendar.getInstance().getTimeInMillis())
						{
							tv1.setText(list_ic.get(position).getCountdownText());
						}
						else
						{
							tv1.setText(list_ic.get(position).getExpiredCountdownText());
						}

						tv2.setVisibility(View.VISIBLE);
						
						// An existing timer for this page is cancelled. The new timer then
						// replaces it under the same key.
						if (mCountdownTimers.get(position) != null) 
						{
							mCountdownTimers.get(position).cancel();
						}
						// The timer is built with the parsed start time and with tv2 and tv1. It
						// hands two text views back to the callbacks: finishing writes the expired
						// text to the second one, and each tick writes the formatted time to the
						// first.
						mCountdownTimers.put(position, EventCountdownTimer.getEventCountdownTimer(activity.getBaseContext(), ccl, new ICountDownTimer() {
							@Override
							public void onCountdownFinish(TextView textView, TextView tv) {
								tv.setText(list_ic.get(position).getExpiredCountdownText());
							}
							@Override
							public void onCountdownTick(String[] arrValues, long pLong, TextView textView, TextView tv) {
								// arrValues holds days, hours, minutes and seconds. For example,
								// {"3","04","05","06"} becomes "3", then the plural day label
								// chosen for 3, then "04:05:06". A non-numeric day value picks the
								// plural form for 0.
								int days = 0;
								try 
								{
									days = Integer.parseInt(arrValues[0]);
								} catch (NumberFormatException nfe) { }
								StringBuffer buff = new StringBuffer();
								buff.append(" ").append(LibraryApplication.context.getResources().getQuantityString(R.plurals.countdown_day_label, days)).append(" ");
								
								textView.setText(arrValues[0] + buff.toString() + arrValues[1] + ":" + arrValues[2] + ":" + arrValues[3]);
							}
							@Override
							public EventCountdownTimer getCountdownTimer(long pLong) {
								return null;
							}
						}, tv2, tv1));
						// Only page 0's timer starts here, and only while it is the sole timer in
						// the map. Other pages start when selected, through
						// startCountdownTimerAtPosition.
						if(position == 0 && mCountdownTimers.size() == 1)
							(mCountdownTimers.get(0)).start();
					}
				}
				// Alignment for every page comes from the first config: "left" maps to LEFT,
				// "right" to RIGHT, and anything else, including an empty value, to CENTER. The
				// -1, 0 and 1 values are only an intermediate step.
				int dummyGravity = 0;
				if(list_ic.size() > 0)
				{
					final ImageConfig ic = list_ic.get(0);
					final String justification = ic.getJustification();
					
					// getJustification lowercases its value, so "Left" or "RIGHT" in the JSON also
					// match.
					if(justification.equals("left".toLowerCase()))
						dummyGravity = -1;
					else if(justification.equals("right".toLowerCase()))
						dummyGravity = 1;
					else //"Center".toLowerCase()
						dummyGravity = 0;
				}
				// Both text views share one params object, so they always get the same gravity.
				LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				textParams.gravity = Gravity.CENTER;
				
				if(dummyGravity == -1)
					{
					textParams.gravity = Gravity.LEFT;
					}
				else if(dummyGravity == 1)
					{
					textParams.gravity = Gravity.RIGHT;
					}
				
				tv1.setLayoutParams(textParams);					
				tv2.setLayoutParams(textParams);
				
				final ImageView iv_back = (ImageView) itemView.findViewById(R.id.iv_back);
				// SRC_IN tints the arrow icons with the title color.
				iv_back.setColorFilter(titleColor, android.graphics.PorterDuff.Mode.SRC_IN); 
				// Moves one page back and then restarts the rotation schedule, so the next
				// automatic advance waits a full interval after the tap.
				iv_back.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Log.d(TAG, "back onClick()");
			    		loopViewPager.setCurrentItem(loopViewPager.getCurrentItem() - 1);
			    		//restart the rotation timer
			    		scheduledFuture.cancel(true);
			        	scheduledFuture = scheduler.scheduleAtFixedRate(rotatorRunnable, mImageRotationSeconds, mImageRotationSeconds, TimeUnit.SECONDS);
					}
				});
				
				final ImageView iv_forward = (ImageView) itemView.findViewById(R.id.iv_forward);
				iv_forward.setColorFilter(titleColor, android.graphics.PorterDuff.Mode.SRC_IN); 
				// Same as the back arrow, moving one page forward.
				iv_forward.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Log.d(TAG, "forward -onClick():");					
			    		loopViewPager.setCurrentItem(loopViewPager.getCurrentItem() + 1);
			    		//restart the rotation timer
			    		scheduledFuture.cancel(true);
			        	scheduledFuture = scheduler.scheduleAtFixedRate(rotatorRunnable, mImageRotationSeconds, mImageRotationSeconds, TimeUnit.SECONDS);
					}
				});
				
				// With several images the arrows are shown, and the text strip gets a 20dp bottom
				// margin and 35dp side padding to clear them. With one image the arrows are
				// hidden, and the strip uses a 16dp margin and 12dp padding.
				if(list_ic.size() > 1)
				{
					iv_back.setVisibility(View.VISIBLE);
					iv_forward.setVisibility(View.VISIBLE);
					iv_back.bringToFront();
					RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) ll.getLayoutParams();
					if (p != null)
					{
						p.bottomMargin = (int) PxConverter.convertDpToPixel(20f);
					}
					ll.setPadding((int)PxConverter.convertDpToPixel(35f), 0, (int)PxConverter.convertDpToPixel(35f), 0);
				}
				else
				{
					iv_back.setVisibility(View.GONE);
					iv_forward.setVisibility(View.GONE);
					RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) ll.getLayoutParams();
					if (p != null)
					{
						p.bottomMargin = (int) PxConverter.convertDpToPixel(16f);
					}
					ll.setPadding((int)PxConverter.convertDpToPixel(12f), 0, (int)PxConverter.convertDpToPixel(12f), 0);
				}
	
				// The target is taken from the pager's current item, not from the position this
				// page was built for. The "http" test runs first and uses contains, so a target
				// with "http" anywhere opens as a web link even if it starts with "internal". Null
				// and unmatched targets do nothing.
				itemView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						int index = loopViewPager.getCurrentItem();
						Log.d(TAG+"-setOnClickListener():","index="+index);
						final String target = list_ic.get(index).getTargetPath();
		
						Log.d(TAG+"-onTouch():","target="+target);
						if(target == null)
						{
							return;
						}
						if(target.contains("http"))
						{
				            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
				            activity.startActivity(intent);
						}
						else if(target.startsWith("internal"))
						{
							navManager.handleInternalLink(activity, target);
						}
						else if(target.startsWith("settings"))
						{
							navManager.handleSettingsLink(activity, target);
						}
					}
				});
	            container.addView(itemView);
	
	            return itemView;
	        }
	
	        @Override
	        public void destroyItem(ViewGroup container, int position, Object object) {
	            container.removeView((RelativeLayout) object);
	        }
	    }
	     
	     //Rotating Header: Click
	     public class ImageConfig 
	     {
	     	private String ImageUrl;
	     	private String Justification;
	     	private String Subtitle;
	     	private String TargetPath;
	     	private String Title;
	     	private String EventStartDate;
	     	private String CountdownText;
	     	private String ExpiredCountdownText;
	     	private boolean CountdownEnabled;
	     	
	     	public String getImageUrl()
	     	{
	     		return ImageUrl;
	     	}
	
	     	public void setImageUrl(String value)
	     	{
	     		ImageUrl = value;
	     	}
	     	public String getJustification()
	     	{
	     		// Returns an empty string instead of null, so callers can call equals on the
	     		// result without a null check.
	     		return Justification != null ? Justification.toLowerCase() : "";
	     	}
	
	     	public void setJustification(String value)
	     	{
	     		Justification = value;
	     	}
	     	public String getSubtitle()
	     	{
	     		return Subtitle;
	     	}
	
	     	public void setSubtitle(String value)
	     	{
	     		Subtitle = value;
	     	}
	
	     	public String getTargetPath()
	     	{
	     		return TargetPath;
	     	}
	
	     	public void setTargetPath(String value)
	     	{
	     		TargetPath = value;
	     	}
	
	     	public String getTitle()
	     	{
	     		return Title;
	     	}
	
	     	public void setTitle(String value)
	     	{
	     		Title = value;
	     	}
	
			public String getEventStartDate() {
				return EventStartDate;
			}
	
			public void setEventStartDate(String EventStartDate) {
				this.EventStartDate = EventStartDate;
			}
	
			public String getCountdownText() {
				return CountdownText;
			}
	
			public void setCountdownText(String countdownText) {
				CountdownText = countdownText;
			}
	
			public String getExpiredCountdownText() {
				return ExpiredCountdownText;
			}
	
			public void setExpiredCountdownText(String expiredCountdownText) {
				ExpiredCountdownText = expiredCountdownText;
			}
			
			public boolean getCoutndownEnabled()
			{
				return CountdownEnabled;
			}
	
			public void setCoutndownEnabled(boolean value)
			{
				CountdownEnabled = value;
			}
			
			/**
			 * Overwritten in createRotatingImageHeader with the banner-wide colors, as hex strings
			 * for the two text colors and as an int for the background.
			 */
			public String color1;//convert to hex
			public String color2;//convert to hex
			public int color_back;
	     }
	     public Runnable timerRunnable;
	     /**
	      * Static, so the timers are shared by every manager and remain across header rebuilds.
	      * Keys are adapter positions, and each new timer replaces the previous one at its key.
	      */
	     public static Map<Integer, EventCountdownTimer> mCountdownTimers = new HashMap<Integer, EventCountdownTimer>();
	     /**
	      * The rotation task scheduled at the start and rescheduled after swipes and arrow taps.
	      */
	     protected Runnable rotatorRunnable;
	     
	     /**
	      * Moves the pager by step pages. For example, with a count of 4, current 0 and step -1,
	      * the pager jumps straight to page 3 without animation. With current 2 and step 1 it
	      * scrolls smoothly to 3.
	      */
	     private void rotateImage(int step)
		{
			int count = viewPager.getAdapter().getCount();
			int current = viewPager.getCurrentItem();
			int next = current + step;
			boolean smoothScroll = true;
			// stepping back from the first page wraps to the last one without animation
			if (step < 0 && current == 0)
			{
				next = count - 1;
				smoothScroll = false;
			}
			viewPager.setCurrentItem(next, smoothScroll);
		}
	     
	     //Rotating header: swipe
	     public void startCountdownTimerAtPosition(int mposition) 
		{
			for (int i = 0; i <= list_ic.size(); i++) 
			{
				if (mCountdownTimers.get(i) != null) 
				{
					if(i == mposition)
						mCountdownTimers.get(i).start();
					else
						mCountdownTimers.get(i).cancel();
				}
			}
		}
}
