/*
 * Glide animator that fades an image in over 1000 ms, but only the first time its URI is
 * displayed. It shares the displayedImages collection with AnimateFirstDisplayListener.
 */
package com.zenvevia.amp.lib.image;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.ViewPropertyAnimation;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class GlideFirstDisplayAnimation implements ViewPropertyAnimation.Animator {
	private final String imageUri;
	
	public GlideFirstDisplayAnimation(String imageUri){
		this.imageUri = imageUri;
	}
	
	@Override
	public void animate(View view){
		// The cast throws if Glide applies this animator to a view that isn't an ImageView.
		ImageView imageView = (ImageView) view;
		boolean firstDisplay = !AnimateFirstDisplayListener.displayedImages.contains(imageUri);
		if (firstDisplay) {
			FadeInBitmapDisplayer.animate(imageView, 1000);
			AnimateFirstDisplayListener.displayedImages.add(imageUri);
		}
	}
}
