// Stand-in for ExoPlayer r1's com.google.android.exoplayer.VideoSurfaceView: a SurfaceView that keeps the
// width/height ratio of the video it shows.
package com.google.android.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class VideoSurfaceView extends SurfaceView {
	private float videoAspectRatio;

	public VideoSurfaceView(Context context) {
		super(context);
	}

	public VideoSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoWidthHeightRatio(float widthHeightRatio) {
		if (videoAspectRatio != widthHeightRatio) {
			videoAspectRatio = widthHeightRatio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		if (videoAspectRatio != 0 && height != 0) {
			float viewAspectRatio = (float) width / height;
			// Any mismatch resizes here, whereas ExoPlayer's view keeps the measured size when the
			// two ratios differ by no more than 1%.
			if (videoAspectRatio > viewAspectRatio) {
				height = (int) (width / videoAspectRatio);
			} else {
				width = (int) (height * videoAspectRatio);
			}
		}
		setMeasuredDimension(width, height);
	}
}
