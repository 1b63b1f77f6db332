package com.zenvevia.amp.lib.exoplayer;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the source of an HTTP Live Streaming playlist, fetched with the given user agent.
 */
public class HlsRendererBuilder implements DemoPlayer.RendererBuilder {

	private final String userAgent;
	private final String url;
	private final String contentId;

	public HlsRendererBuilder(String userAgent, String url, String contentId) {
		this.userAgent = userAgent;
		this.url = url;
		this.contentId = contentId;
	}

	@Override
	public void buildRenderers(DemoPlayer player) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", userAgent);
		player.onSource(Uri.parse(url), headers);
	}
}
