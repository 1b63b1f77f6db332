package com.zenvevia.amp.lib.map.tiled;

/**
 * The tiles of one zoom level: the file pattern of its tiles and the size of the whole image.
 */
public class ConfigurationSet {
	private String filePattern;
	private int imageWidth;
	private int imageHeight;

	public ConfigurationSet(String filePattern, int imageWidth, int imageHeight) {
		this.filePattern = filePattern;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
	}

	public String getFilePattern() {
		return filePattern;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}
}
