/*
 * Creates a page from the rotating_dfp_menu_page layout that holds a PublisherAdView. newInstance
 * stores an image path in the arguments, and onCreateView reads it back into imagePath before
 * setupImage runs.
 */
package com.zenvevia.amp.lib.menu;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.image.ImageParams;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class RotatingDFPFragment extends AmpFragment {
	private static String TAG = "DFP2-"+RotatingDFPFragment.class.getSimpleName();
	
	
    public static final String IMAGE_PATH_ARG = "ImagePath";
	

    private String imagePath;

    /**
     * Creates the RotatingDFPFragment with the given image path
     *
     * @param imagePath path to the image
     * @return instance of the RotatingDFPFragment
     */
    public static final RotatingDFPFragment newInstance(String imagePath) {
    	Log.d(TAG+"-newInstance():", "imagePath="+imagePath);
        RotatingDFPFragment rotatingImageFragment = new RotatingDFPFragment();
        Bundle args = new Bundle(1);
        // The path is stored as a Serializable but read back with getString. This works because
        // the stored object is a String; a null path stays null.
        args.putSerializable(IMAGE_PATH_ARG, imagePath);
        rotatingImageFragment.setArguments(args);
        return rotatingImageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Log.d(TAG+"-onCreateView():", "Entered");
    	super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated without attaching it, because the fragment's container adds it.
        View v = inflater.inflate(R.layout.rotating_dfp_menu_page, container, false);

        imagePath = getArguments().getString(IMAGE_PATH_ARG);

        setupImage(v);

        return v;
    }

    /**
     * Finds the PublisherAdView in the inflated layout and builds ImageParams from the screen
     * width.
     */
    private void setupImage(View v) {
        PublisherAdView adView = (PublisherAdView)v.findViewById(R.id.pad);

        ImageParams imgParams = new ImageParams(LibraryApplication.getScreenWidth(), -1, false);
       
    }
}
