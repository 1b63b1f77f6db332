// Stand-in for com.tmm.android.rssreader.reader.RssReader (from the tmm RSS reader sample): fetches an RSS
// feed over HTTP(S) and parses its <item>s into Articles. The image of an item is its media:content,
// media:thumbnail or image enclosure, else the first <img> in its description.
package com.tmm.android.rssreader.reader;

import android.util.Log;
import android.util.Xml;

import com.tmm.android.rssreader.util.Article;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RssReader {
	private static final String TAG = "RssReader";
	private static final Pattern IMG_SRC = Pattern.compile("<img[^>]+src\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

	/**
	 * Returns up to max articles of the feed at feedUrl, in feed order. A feed that cannot be
	 * fetched or parsed gives the articles read before the failure.
	 */
	public static List<Article> getLatestRssFeed(String feedUrl, int max) {
		List<Article> articles = new ArrayList<Article>();
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(feedUrl).openConnection();
			connection.setInstanceFollowRedirects(true);
			InputStream in = connection.getInputStream();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			parse(parser, articles, max);
		} catch (Exception e) {
			Log.e(TAG, "cannot read feed " + feedUrl, e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return articles;
	}

	private static void parse(XmlPullParser parser, List<Article> articles, int max) throws Exception {
		Article article = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT && articles.size() < max; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals("item")) {
					article = new Article();
				} else if (article == null) {
					continue;
				} else if (name.equals("title")) {
					article.setTitle(parser.nextText().trim());
				} else if (name.equals("description")) {
					article.setDescription(parser.nextText());
				} else if (name.equals("link")) {
					setUrl(article, parser.nextText().trim());
				} else if (name.equals("pubDate")) {
					article.setPubDate(parser.nextText().trim());
				} else if (name.equals("media:content") || name.equals("media:thumbnail")) {
					if (article.getImageUrl() == null) {
						article.setImageUrl(parser.getAttributeValue(null, "url"));
					}
				} else if (name.equals("enclosure")) {
					String type = parser.getAttributeValue(null, "type");
					if (article.getImageUrl() == null && type != null && type.startsWith("image")) {
						article.setImageUrl(parser.getAttributeValue(null, "url"));
					}
				}
			} else if (event == XmlPullParser.END_TAG && parser.getName().equals("item") && article != null) {
				if (article.getImageUrl() == null && article.getDescription() != null) {
					Matcher m = IMG_SRC.matcher(article.getDescription());
					if (m.find()) {
						article.setImageUrl(m.group(1));
					}
				}
				articles.add(article);
				article = null;
			}
		}
	}

	private static void setUrl(Article article, String link) {
		try {
			article.setUrl(new URL(link));
		} catch (MalformedURLException e) {
			Log.e(TAG, "bad link " + link, e);
		}
	}
}
