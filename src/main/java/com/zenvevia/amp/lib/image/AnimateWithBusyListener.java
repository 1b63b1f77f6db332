/*
 * Extends the first-display listener to show a progress bar while an image loads. The bar becomes
 * visible in onLoadingStarted and is hidden after onLoadingFailed or onLoadingComplete. Each
 * override calls the parent first, so the parent's behaviour is kept.
 */
package com.zenvevia.amp.lib.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class AnimateWithBusyListener extends AnimateFirstDisplayListener {
	private ProgressBar progress;
	
	public AnimateWithBusyListener(ProgressBar currentProgress){
		progress = currentProgress;
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view){
		super.onLoadingStarted(imageUri, view);
		this.progress.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason){
		super.onLoadingFailed(imageUri, view, failReason);
		// GONE rather than INVISIBLE, so the bar stops taking layout space.
		this.progress.setVisibility(View.GONE);
	}
	
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage){
		super.onLoadingComplete(imageUri, view, loadedImage);
		this.progress.setVisibility(View.GONE);
	}
}
