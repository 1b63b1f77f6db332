package com.zenvevia.amp.lib.radio;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * Parses a .pls file into its component URLs.
 * 
 */
public class PlsParser implements PlaylistParser {

	private final BufferedReader reader;

	public PlsParser(File file) throws FileNotFoundException {
		this.reader = new BufferedReader(new FileReader(file), 1024);
	}

	/**
	 * Reads the file and returns the values of its FileN= entries.
	 * @return A List<String> of URLs listed in the .pls file.
	 */
	@Override
	public List<String> getUrls() {
		String line;
		List<String> list = new LinkedList<String>();
		while (true) {
			try {
				line = reader.readLine();
				if (line == null) break;
				String s = line.trim();
				int eq = s.indexOf('=');
				// Only "File1=http://..." entries name streams; Title, Length and the
				// [playlist] header do not.
				if (eq > 0 && s.substring(0, 4 < eq ? 4 : eq).equalsIgnoreCase("file")) {
					list.add(s.substring(eq + 1).trim());
				}
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}
		try {
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

}
