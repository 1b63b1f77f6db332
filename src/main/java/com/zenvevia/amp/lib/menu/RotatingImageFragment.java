/*
 * Shows one menu image that opens an in-app link when tapped. newInstance stores the image path
 * and the link target in the arguments. onCreateView reads both back and calls setupImage.
 * setupImage asks ImageFinder for the drawable asynchronously and installs a click listener that
 * passes a non-empty target to navManager.
 */
package com.zenvevia.amp.lib.menu;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.image.ImageParams;

public class RotatingImageFragment extends AmpFragment{

	public static final String IMAGE_PATH_ARG = "ImagePath";
	public static final String IMAGE_TARGET = "ImageTarget";
	private static String TAG 					= "RotatingImageFragment";
	private String 	imagePath;
	private String 	imageTarget;
	
	public static final RotatingImageFragment newInstance(String imagePath, String imageTarget) 
	{
		RotatingImageFragment f = new RotatingImageFragment();
		Bundle b = new Bundle(1);
		b.putSerializable(IMAGE_PATH_ARG, imagePath);
		b.putSerializable(IMAGE_TARGET, imageTarget);
		f.setArguments(b);	
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		final View view 		= inflater.inflate(com.zenvevia.amp.lib.R.layout.rotating_image_menu_page, container,false);
		
	  	imagePath 		= getArguments().getString(IMAGE_PATH_ARG);
	  	imageTarget		= getArguments().getString(IMAGE_TARGET);
	  	setupImage(view,imageTarget);
	  	return view;
	}

	private void setupImage(View view, String target)
	{
		// The view is final so that both anonymous callbacks below can reach it.
		final ImageView iv = (ImageView) view.findViewById(R.id.image);

   		ImageParams imageParams  			= new ImageParams(LibraryApplication.getScreenWidth(), -1, false);
	    ProgressBar busy 					= (ProgressBar) view.findViewById(R.id.progressBar);

		// The loaded drawable becomes the view's background rather than its image content, so it
		// is stretched to the view's bounds.
		ImageFinder.getDrawable(imagePath, new ImageFinder.DrawableLoadedListener() {
			@Override
			public void onDrawableLoaded(Drawable drawable) {
				iv.setBackground(drawable);
			}
		});
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d(TAG +"-onClick():", "ENTER target="+target);
				{
					// A null or empty target makes a tap only log.
					if(target != null && target.length() > 0)
					{				
						// navManager comes from AmpFragment and resolves the target within the
						// hosting activity.
						navManager.handleInternalLink(getActivity(), target);
					}
				}
			}
		});
	}
}
