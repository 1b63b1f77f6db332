/*
 * Shows a pager of images and advances it on a timer. The "imageconfiguration" argument is a JSON
 * array parsed with Gson into ImageConfig objects. Their image URLs fill mRotatingImagePaths, and
 * the adapter builds one RotatingImageFragment for each URL. A Handler runnable moves the pager
 * forward one page every mImageRotationSeconds and wraps back to the first page. The timer starts
 * in onResume and stops in onPause. onCreateView must parse the images before it sets up the
 * pager, because the adapter's count reads the path list.
 */
package com.zenvevia.amp.lib.menu;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RotatingBannerFragment extends AmpFragment {
	private static String TAG = RotatingBannerFragment.class.getSimpleName();
	private List<String> mRotatingImagePaths;
	private ViewPager mImagePager;
	/**
	 * The rotation interval in seconds; 1 unless "rotationtime" gives a positive value.
	 */
	private int mImageRotationSeconds = 1;
	private Handler timerHandler;
	private Runnable timerRunnable;
    String imageConfiguration ;

    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Log.d(TAG + "-onCreateView():", "savedInstanceState=" + savedInstanceState);
		
		View v = super.onCreateView(inflater, container, savedInstanceState, R.layout.rotatingbanner);
		setupBackground(v);
		
		Bundle args = getArguments();
		Log.d(TAG + "-onCreateView():", "args=" + args);

        // This must be set before setupRotatingImages, which parses it.
        imageConfiguration = args.getString("imageconfiguration");
        Log.d(TAG+ "-onCreateView():","imageConfiguration="+imageConfiguration);

		String timeout = getArguments().getString("rotationtime");
		if (timeout != null)
			try {
				// A negative value is made positive, so "-5" gives 5 s. A value of "0" keeps
				// the default interval.
				int seconds = Math.abs(Integer.valueOf(timeout));
				if (seconds > 0)
					mImageRotationSeconds = seconds;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		
		// The paths must exist before setupImagePager, whose adapter reads their count.
		setupRotatingImages();
		setupImagePager(v);

		
		return v;
	}
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG+ "-onResume():","Entered");

        GsonBuilder builder = new GsonBuilder();
        builder.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
        // The configuration is parsed again here, but the list is only logged.
        ImageConfig[] obj = builder.create().fromJson(imageConfiguration, ImageConfig[].class);

        List<ImageConfig> list = new ArrayList<ImageConfig>();

        list.addAll(Arrays.asList(obj));
        Log.i(TAG, "list="+list);

        // The first rotation comes one interval after resuming; for example, 5 seconds posts after
        // 5000 ms.
        if (timerHandler != null)
            timerHandler.postDelayed(timerRunnable, mImageRotationSeconds * 1000);
    }
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG+ "-onPause():","Entered");
        // Removing the pending runnable stops the chain while paused. onResume posts a fresh one,
        // so only one chain runs at a time.
        timerHandler.removeCallbacks(timerRunnable);
    }

	protected void setupImagePager(View v) {
		mImagePager = (ViewPager) v.findViewById(R.id.view_pager);
		mImagePager.setAdapter(new RotatingImageAdapter(getChildFragmentManager()));

		timerHandler = new Handler();
		timerRunnable = new Runnable() {
			@Override
			public void run() {
				rotateImage();
				// The runnable posts itself again after each rotation, which keeps the timer
				// going.
				timerHandler.postDelayed(this,
						mImageRotationSeconds * 1000);
			}
		};

		mImagePager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                // On the first touch, the parent views are asked not to take the gesture.
                // Returning false still lets the pager handle the swipe itself.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (v instanceof ViewGroup) {
                        // Keep the parent views from intercepting the swipe gesture
                        ((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
                    }
                }
                return false;
			}
		});
	}
	
	protected void rotateImage() {
        // With no images, the method returns early, which avoids a modulo by zero.
        if (mRotatingImagePaths.size() == 0) {
            return;
        }
        // The pager moves one page forward and wraps around: with 3 images and current page 2, (2
        // + 1) % 3 = 0 goes back to the first.
        int current = (mImagePager.getCurrentItem() + 1)
				% mRotatingImagePaths.size();
		mImagePager.setCurrentItem(current, true);

	}
	
	protected void setupRotatingImages() {
        GsonBuilder builder = new GsonBuilder();
        // UPPER_CAMEL_CASE maps a JSON key such as "ImageUrl" onto the field of the same
        // capitalised name.
        builder.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
        ImageConfig[] obj = builder.create().fromJson(imageConfiguration, ImageConfig[].class);

        List<ImageConfig> list = new ArrayList<ImageConfig>();

        list.addAll(Arrays.asList(obj));

        mRotatingImagePaths = new ArrayList<String>();
			
		// URLs keep the order of the JSON array, and that order sets the page order.
		for(ImageConfig imageconfig : list){
				mRotatingImagePaths.add(imageconfig.getImageUrl());	
		}
	}
	
	
	/**
	 * Page count and content come straight from mRotatingImagePaths; each page is built from one
	 * URL.
	 */
	protected class RotatingImageAdapter extends FragmentPagerAdapter {

		public RotatingImageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mRotatingImagePaths.size();
		}

		@Override
		public Fragment getItem(int position) {
			return RotatingImageFragment.newInstance(
					mRotatingImagePaths.get(position), null);
		}
	}

    /**
     * The Gson target for one JSON entry; only ImageUrl is read in this class.
     */
    public class ImageConfig {

        private String ImageUrl;
        private String Justification;
        private String Subtitle;
        private String TargetPath;
        private String Title;

        public String getImageUrl() {
            return ImageUrl;
        }

        public void setImageUrl(String ImageUrl) {
            this.ImageUrl = ImageUrl;
        }

        public String getJustification() {
            return Justification;
        }

        public void setJustification(String Justification) {
            this.Justification = Justification;
        }

        public String getSubtitle() {
            return Subtitle;
        }

        public void setSubtitle(String Subtitle) {
            this.Subtitle = Subtitle;
        }

        public String getTargetPath() {
            return TargetPath;
        }

        public void setTargetPath(String TargetPath) {
            this.TargetPath = TargetPath;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }
    }
}
