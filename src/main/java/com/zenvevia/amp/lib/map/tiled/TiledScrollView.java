/*
 * Shows a TiledScrollViewWorker filling the frame, with zoom buttons laid over its bottom right
 * corner. The buttons call the worker's zoomUp and zoomDown. The zoom-level listener registered on
 * the worker enables or disables each button by whether the worker can zoom further that way.
 * Adding a configuration set also refreshes the buttons, since a new level can open a direction.
 */
package com.zenvevia.amp.lib.map.tiled;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

/**
 * The tiled map of the layout: the scrolling tile view (which reads this view's XML attributes)
 * with zoom buttons over it.
 */
public class TiledScrollView extends FrameLayout {

	private TiledScrollViewWorker mScrollView;
	private ZoomControls mZoomControls;

	public TiledScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mScrollView = new TiledScrollViewWorker(context, attrs);
		addView(mScrollView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mZoomControls = new ZoomControls(context);
		mZoomControls.setOnZoomInClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mScrollView.zoomUp();
			}
		});
		mZoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mScrollView.zoomDown();
			}
		});
		mScrollView.setOnZoomLevelChangedListener(new OnZoomLevelChangedListener() {
			@Override
			public void onZoomLevelChanged(int newZoomLevel) {
				updateZoomControls();
			}
		});
		addView(mZoomControls, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
		// Sets the buttons' first state from the worker before any configuration set has been
		// added.
		updateZoomControls();
	}

	public void addConfigurationSet(int zoomLevel, ConfigurationSet configurationSet) {
		mScrollView.addConfigurationSet(zoomLevel, configurationSet);
		updateZoomControls();
	}

	public void setZoom(int zoomLevel) {
		// Unlike addConfigurationSet, this makes no direct refresh of the buttons; they are
		// updated only through the zoom-level listener registered in the constructor.
		mScrollView.changeZoomLevel(zoomLevel);
	}

	private void updateZoomControls() {
		mZoomControls.setIsZoomInEnabled(mScrollView.canZoomFurtherUp());
		mZoomControls.setIsZoomOutEnabled(mScrollView.canZoomFurtherDown());
	}
}
