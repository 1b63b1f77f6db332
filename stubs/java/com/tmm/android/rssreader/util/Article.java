// Stand-in for com.tmm.android.rssreader.util.Article (from the tmm RSS reader sample): one item of an RSS feed.
package com.tmm.android.rssreader.util;

import java.net.URL;

/**
 * Holds one feed item's fields as plain values, each null until its setter runs.
 */
public class Article {
	private String title;
	private String description;
	private URL url;
	private String pubDate;
	private String imageUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public URL getUrl() {
		return url;
	}

	public void setUrl(URL url) {
		this.url = url;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
