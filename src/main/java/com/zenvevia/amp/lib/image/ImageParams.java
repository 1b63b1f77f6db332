package com.zenvevia.amp.lib.image;

import com.zenvevia.amp.lib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The size an image is asked for, passed to AmpImageDownloader as the loader's extra: a width or
 * height of 0 or less leaves that side free, and crop asks the server to fill the size exactly
 * rather than fit within it. The name, when given, is the image's file name for the local
 * lookups; otherwise the last segment of its URL is used.
 */
public class ImageParams {
	private int width;
	private int height;
	private boolean crop;
	private String imageName;

	public ImageParams(int width, int height, boolean crop) {
		this(width, height, crop, null);
	}

	public ImageParams(int width, int height, boolean crop, String imageName) {
		this.width = width;
		this.height = height;
		this.crop = crop;
		this.imageName = imageName;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isCrop() {
		return crop;
	}

	public String getImageName() {
		return imageName;
	}

	/**
	 * Loader options that cache in memory, show the placeholder while loading and hand these
	 * params to the downloader.
	 */
	public DisplayImageOptions createNewOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory().showStubImage(R.drawable.placeholder)
				.extraForDownloader(this).build();
	}
}
