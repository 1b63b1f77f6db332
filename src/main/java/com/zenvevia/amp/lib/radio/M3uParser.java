package com.zenvevia.amp.lib.radio;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * Parses a .m3u file into its component URLs.
 * 
 */
public class M3uParser implements PlaylistParser {

	private final BufferedReader reader;
    
    public M3uParser(File file) throws FileNotFoundException {
        this.reader = new BufferedReader(new FileReader(file), 1024);
    }

    /**
     * Reads the file and returns a list of the URLs listed in the .m3u file.
     * Comments are omitted.
     * @return A List<String> of URLs listed in the .m3u file.
     */
    @Override
    public List<String> getUrls() {
        String line;
        List<String> list = new LinkedList<String>();
        while (true) {
            try {
                line = reader.readLine();
                if (line == null) break;
                // The line is kept untrimmed and in file order. Reading stops when readLine
                // returns null.
                if (isUrl(line)) list.add(line);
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

    /**
     * Helper method to determine if a line is a stream URL vs. a comment or anything else
     * @return whether the string is a URL
     */
    public boolean isUrl(String line) {
        // Blank lines and lines starting with '#' or '<' after trimming are rejected. For example,
        // "  #EXTINF:-1" is skipped.
        String s = line.trim();
        return (s.length() > 0)
            // httpstreamer comments
            && (s.charAt(0) != '#') && (s.charAt(0) != '<');
    }

}
