package com.zenvevia.amp.lib.radio;

import java.util.List;

/**
 * Reads the stream URLs out of a playlist file.
 */
public interface PlaylistParser {

	/**
	 * @return the URLs of the playlist, in file order
	 */
	List<String> getUrls();
}
