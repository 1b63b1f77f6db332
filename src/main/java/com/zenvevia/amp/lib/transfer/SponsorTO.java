/*
 * Holds one Sponsor record (ad type, image and navigate URLs, image sizing mode, timer, ad and
 * sponsor names, revision) and maps it to a ContentValues row under bracketed column names with
 * the id under "[_id]"; strings go in as held, null included, because canonicalize does nothing.
 */
package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

/**
 * One row of Sponsor.
 */
public class SponsorTO implements ObjectTO {

	private long id;
	private String adType;
	private String imageUrl;
	private String navigateUrl;
	private String imageSizingMode;
	private int timer;
	private String adName;
	private String sponsorName;
	private int revision;

	@Override
	public long getId() {
		return id;
	}

	@Override
	public String getRevisionName() {
		return "Revision";
	}

	@Override
	public int getRevision() {
		return revision;
	}

	@Override
	public ContentValues asContentValues() {
		ContentValues vals = new ContentValues();
		vals.put("[_id]", id);
		vals.put("[AdType]", adType);
		vals.put("[ImageUrl]", imageUrl);
		vals.put("[NavigateUrl]", navigateUrl);
		vals.put("[ImageSizingMode]", imageSizingMode);
		vals.put("[Timer]", timer);
		vals.put("[AdName]", adName);
		vals.put("[SponsorName]", sponsorName);
		vals.put("[Revision]", revision);
		return vals;
	}

	@Override
	public void doExtraDbWork() {
	}

	@Override
	public void canonicalize() {
	}
}
