/*
 * Holds one sponsor advertisement: its identifiers, banner drawable and image URL, display order
 * and time, view and click counters, and how the ad is shown. The constructor sets only the
 * identity, image and naming fields. Display order, display time, the counters and rotation start
 * at Java defaults, and ad type and sizing mode stay null until their string setters run.
 */
package com.zenvevia.amp.lib.sponsor;

import android.graphics.drawable.Drawable;

public class AdItem {
	private int id;
	/**
	 * Fixed at construction, since itemId has a getter but no setter.
	 */
	private int itemId;
	private Drawable bannerImage;
	private String imageUrl;
	private String adName;
	private String sponsorName;
	private String name;
	private String navigateUrl;
	private int displayOrder;
	private int displayTime;
	
	/**
	 * These counts change only through their setters and the increment and decrement methods;
	 * decrements have no lower bound, so a count can go below zero.
	 */
	private int viewCount;
	private int clickCount;
	
	private boolean rotateOnPageTransition;
	private ImageSizingMode sizingMode;
	private AdType adType;
	
	public AdItem(int id, int itemId, Drawable bannerImage, String imageUrl,
			String name, String navigateUrl, String adName, String sponsorName) {
		super();
		this.id = id;
		this.itemId = itemId;
		this.bannerImage = bannerImage;
		this.imageUrl = imageUrl;
		this.name = name;
		this.navigateUrl = navigateUrl;
		this.adName = adName;
		this.sponsorName = sponsorName;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNavigateUrl() {
		return navigateUrl;
	}

	public void setNavigateUrl(String navigateUrl) {
		this.navigateUrl = navigateUrl;
	}

	public Drawable getBannerImage() {
		return bannerImage;
	}

	public void setBannerImage(Drawable bannerImage) {
		this.bannerImage = bannerImage;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public int getDisplayTime() {
		return displayTime;
	}

	public void setDisplayTime(int displayTime) {
		this.displayTime = displayTime;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public int getViewCount() {
		return viewCount;
	}
	
	public void incrementViewCount() {
		viewCount++;
	}
	
	public void decrementViewCount() {
		viewCount--;
	}

	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}

	public int getClickCount() {
		return clickCount;
	}

	public void incrementClickCount() {
		this.clickCount++;
	}
	
	public void decrementClickCount() {
		this.clickCount--;
	}
	
	public AdType getAdType() {
		return adType;
	}

	public String getAdName() {
		return adName;
	}
	
	public void setAdName(String adName) {
		this.adName = adName;
	}

	public String getSponsorName() {
		return sponsorName;
	}
	
	public void setSponsorName(String sponsorName) {
		this.sponsorName = sponsorName;
	}
	
	/**
	 * Maps a server string to AdType: "FullScreen" in any letter case, e.g. "fullscreen", gives
	 * FULL_SCREEN, and every other value gives BANNER; a null argument throws
	 * NullPointerException.
	 */
	public void setAdType(String adType) {
		if (adType.equalsIgnoreCase("FullScreen"))
		{
			this.adType = AdType.FULL_SCREEN;
		}
		else
		{
			this.adType = AdType.BANNER;
		}
	}

	public boolean isRotateOnPageTransition() {
		return rotateOnPageTransition;
	}

	public void setRotateOnPageTransition(boolean rotateOnPageTransition) {
		this.rotateOnPageTransition = rotateOnPageTransition;
	}

	public ImageSizingMode getSizingMode() {
		return sizingMode;
	}
	
	/**
	 * Only "ScaleToFit", ignoring case, selects SCALE_FIT; any other string selects SCALE_CROP,
	 * and a null argument throws NullPointerException.
	 */
	public void setSizingMode(String sizingMode) {
		if (sizingMode.equalsIgnoreCase("ScaleToFit"))
		{
			this.sizingMode = ImageSizingMode.SCALE_FIT;
		}
		else
		{
			this.sizingMode = ImageSizingMode.SCALE_CROP;
		}
	}
	
	public int getItemId() {
		return itemId;
	}

	public enum ImageSizingMode
	{
		SCALE_CROP,
		SCALE_FIT
	}
	
	public enum AdType
	{
		FULL_SCREEN,
		BANNER
	}
}
