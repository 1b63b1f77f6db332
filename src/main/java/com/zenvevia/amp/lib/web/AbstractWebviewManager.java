package com.zenvevia.amp.lib.web;

import com.zenvevia.amp.lib.LibraryApplication;
import com.google.android.youtube.player.YouTubeIntents;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.parser.Tag;
import org.jsoup.select.Elements;

public abstract class AbstractWebviewManager {
	private String TAG = AbstractWebviewManager.class.getSimpleName();
	public String mHtmlContent;
	private int mItemId;
	public WebviewManagerDelegate delegate;

	public interface WebviewManagerDelegate {
		/**
		 * The AbstractWebviewManager attempted to download images so the
		 * WebviewManagerDelegate should show some sort of progress status
		 */
		abstract void onStartImageDownload();

		/**
		 * AbstractWebviewManager is finished downloading any images or did not
		 * need to download any images
		 */
		abstract void onCompleteImageDownload();

		/**
		 * The delegate should reload a new url
		 * 
		 * @param urlToGo
		 */
		void reloadWebview(String urlToGo);
	}

	public AbstractWebviewManager(int itemId) {
		mItemId = itemId;
	}

	public String loadHtmlAndSaveLocally(WebviewManagerDelegate delegate,
			String htmlContent, boolean isSavingContent, String urlToGo) {
		this.delegate = delegate;

		// go through html and take care of all tags
		htmlContent = htmlContent.replaceAll("%(?![0-9*])", "&#37;");
		Document jsoup = Jsoup.parseBodyFragment(htmlContent);
		Element htmlHead = getHtmlHead();
		if (htmlHead != null) {
			jsoup.head().replaceWith(htmlHead);
		}

		Element body = jsoup.body();

		// include body style
		body.attr("style", getBodyStyle());

		// check to see if we need to start the body beginning off with
		// something else (surround the content with a scroll view
		Node startChild = getBodyBeginning(urlToGo);
		if (startChild != null) {
			body.prependChild(startChild);
		}

		// for images and YouTube
		for (Element element : jsoup.getAllElements()) {
			if (element.tag().equals(Tag.valueOf("body"))) {
				continue;
			} else if (element.tag().equals(Tag.valueOf("object"))) {
				// this is a YouTube video
				handleYouTubeObject(element);
			} else if (element.tag().equals(Tag.valueOf("embed"))) {
				// this is a YouTube video
				handleYouTubeEmbed(element);
			} else if (element.tag().equals(Tag.valueOf("img"))) {
				handleCachedImageOrNewImageDownload(element, false);
			}
		}

		// handle browser background images
		Elements backgroundImages = jsoup.getElementsByAttributeValueContaining(
				"style", "background-image:url");
		for (Element image : backgroundImages) {
			handleCachedImageOrNewImageDownload(image, true);
		}
		Elements backgroundImages2 = jsoup.getElementsByAttributeValueContaining(
				"style", "background:url");
		for (Element image : backgroundImages2) {
			handleCachedImageOrNewImageDownload(image, true);
		}

		// save the jsoup/html
		if (isSavingContent) {
			saveFile(mItemId, jsoup.outerHtml());
		}

		startImageDownloads();

		mHtmlContent = jsoup.outerHtml();

		return mHtmlContent;
	}

	/**
	 * Replaces an object element with the YouTube or media element built from
	 * its first embed source
	 * 
	 * @param element
	 */
	private void handleYouTubeObject(Element element) {
		Element youTubeElemet = null;
		Elements embeds = element.getElementsByTag("embed");
		for (Element embedElement : embeds) {

			String src = embedElement.attr("src");
			if (src == null) {
				continue;
			}

			youTubeElemet = getYouTubeString(src);
			if (youTubeElemet != null) {
				break;
			}

		}

		if (youTubeElemet != null) {
			element.replaceWith(youTubeElemet);
		}
	}

	/**
	 * Replaces an embed element with the YouTube or media element built from
	 * its source
	 * 
	 * @param element
	 */
	private void handleYouTubeEmbed(Element element) {
		Element youTubeElement = null;
		String src = element.attr("src");
		if (src != null) {
			youTubeElement = getYouTubeString(src);
			if (youTubeElement != null) {
				element.replaceWith(youTubeElement);
			}
		}
	}

	/**
	 * Gets the YouTube string and the needed like and element
	 * 
	 * @param src
	 * @return
	 */
	private Element getYouTubeString(String src) {

		String youtubeString = null;
		Document youtubeBodyFragement;
		if (src.contains("http://www.youtube.com/")
				|| src.contains("https://www.youtube.com/")) {
			String videoId = getYouTubeVideoId(src);
			if ((!YouTubeIntents.isYouTubeInstalled(LibraryApplication.context))
					&& (!YouTubeIntents
							.canResolvePlayVideoIntent(LibraryApplication.context))) {
				youtubeString = "<iframe class=\"youtube-player\" "
						+ "style=\"border: 0; width: 100%; height: 95%; padding:0px; margin:0px\" "
						+ "id=\"ytplayer\" type=\"text/html\" "
						+ "src=\"\" frameborder=\"0\">\n" + "</iframe>";
				youtubeBodyFragement = Jsoup.parseBodyFragment(youtubeString);
				youtubeBodyFragement.body().select("iframe").attr("src",
						"http://www.youtube.com/embed/" + videoId + "?fs=0");
			} else {
				src = src.replace("youtube.com/v/", "youtube.com/embed/");
				String thumbnailURI = "http://img.youtube.com/vi/" + videoId
						+ "/0.jpg";

				youtubeString = "<a width='100%' style='text-align:center' href=\"\">[YouTube video - Tap to view]</a><br>"
						+ "<a href=\"\"><img width=\"100%\" src=\"\"></a>";
				youtubeBodyFragement = Jsoup.parseBodyFragment(youtubeString);
				youtubeBodyFragement.body().select("a").attr("href", src);
				youtubeBodyFragement.body().select("img").attr("src", thumbnailURI);
			}

		} else {
			/*
			 * for mp4 or other media
			 */
			youtubeString = "<button style='padding: 5px;background-color: White;width: 150px;text-align: center;' onClick=\"\">"
					+ "<img src=\"http://cdn.media.example/5/audio.png\"></a>"
					+ "<div style='color: Black;'>Play</div>"
					+ "</button>";
			youtubeBodyFragement = Jsoup.parseBodyFragment(youtubeString);
			youtubeBodyFragement.body().select("button").attr("onclick",
					"window.amp.playMedia('" + escapeJsString(src) + "');return false;");
		}

		return youtubeBodyFragement.body();
	}

	private static String escapeJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<'
					|| c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Gets the YouTube video id from the YouTube watch source http://www.youtube.com/watch?v=&YZbtIIn6cgY Act like &YZbtIIn6cgY is the id 
	 * TODO this is not the correct youtube regex expression
	 * @param src
	 * @return
	 */
	public static String getYouTubeVideoId(String src) {

		// take the last path segment up to the first &
		String[] justId = src.split("/");
		String[] justIdAndExtra = justId[justId.length - 1].split("&");
		return justIdAndExtra[0];

	}

	/**
	 * Gets the image file name from the base 36 MD5 hash of the path and the
	 * file extension: "i" + MD5 + extension, lower case
	 * 
	 * @param src
	 * @return
	 */
	public static String getMD5ImagePath(String src) {

		// drop the scheme (//aaa/bbb.html?cc=dd&ee=ff&gg=hh
		String[] splitSrc = src.split("//");
		if (splitSrc.length >= 2) {
			src = splitSrc[1];
		}

		// start index (http://www.google.com/aaa.png?aa=aa&bb=bb&cc=cc
		int startIndex = src.indexOf("/") + 1;

		// set lastindex to .
		int lastIndex = src.lastIndexOf(".");

		// if there is no / then hash the whole thing
		if (startIndex >= src.length()) {
			startIndex = 0;
		}

		if (lastIndex == -1 || lastIndex <= startIndex) {
			lastIndex = src.length();
		}

		// src = 'www.google.com/images/cat.png?aa=aa&bb=bb&cc=cc';
		// lastIndex = the . right before png
		// startIndex = the / right before the images
		// hash everything after the host
		String hash = src.substring(startIndex);
		// append the i to the front to ensure that it is a string
		// save the filename hash
		int questionIndex = src.lastIndexOf("?");

		String filename = "";
		if (lastIndex > -1 && questionIndex > lastIndex
				&& questionIndex <= src.length()) {
			filename = src.substring(lastIndex, questionIndex);
		} else if (lastIndex > -1) {
			filename = src.substring(lastIndex);
		}
		hash = AbstractWebviewManager.getMd5Digest(hash);
		filename = "i" + hash + filename;
		filename = filename.toLowerCase();

		return filename;
	}

	private static String getMd5Digest(String base) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(base.getBytes());
            BigInteger bigInt = new BigInteger(1,digest);
            return bigInt.toString(36);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
	
	public abstract Node getBodyBeginning(String urlToGo);

	public abstract Element getHtmlHead();

	/**
	 * Handle any <img> or css value containing a background image url
	 * 
	 * @param element
	 *            - either the <img> or the element with the background style
	 * @param isBackgroundImage
	 *            - whether the image comes from a css background style
	 */
	public abstract void handleCachedImageOrNewImageDownload(Element element,
			boolean isBackgroundImage);

	public abstract boolean saveFile(int itemId, String outerHtml);

	public abstract void startImageDownloads();

	private String getBodyStyle() {
		// use the app default font
		return "margin-top:0px;" + "margin-left:0px;"
				+ "margin-bottom:0px;" + "margin-right:0px;";
	}

}
