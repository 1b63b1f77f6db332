/*
 * Plain JUnit, without Robolectric. Writes small playlist files into a temporary folder and checks
 * that M3uParser and PlsParser return the stream URLs in file order.
 */
package com.zenvevia.amp.lib.radio;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

public class PlaylistParserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each call creates a new file, so names must differ within one test; FileWriter uses the
	 * platform's default charset.
	 */
	private File write(String name, String text) throws Exception {
		File file = folder.newFile(name);
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		return file;
	}

	@Test
	public void m3uKeepsTheStreamLinesAndSkipsCommentsAndBlanks() throws Exception {
		// Besides the two URLs, the input has a header, an EXTINF comment, an empty line and an
		// indented non-URL line, and the expected list holds only the two http lines.
		File file = write("radio.m3u", "#EXTM3U\n#EXTINF:-1,Station\nhttp://stream.example/live\n\n  <xml>\nhttp://stream.example/backup\n");

		assertEquals(Arrays.asList("http://stream.example/live", "http://stream.example/backup"), new M3uParser(file).getUrls());
	}

	@Test
	public void plsGivesItsFileEntriesInOrder() throws Exception {
		// NumberOfEntries, Title1, Length1 and Version lines must be ignored; File1 and File2 come
		// back in that order.
		File file = write("radio.pls", "[playlist]\nNumberOfEntries=2\nFile1=http://stream.example/live\nTitle1=Station\nLength1=-1\nFile2=http://stream.example/backup\nVersion=2\n");

		assertEquals(Arrays.asList("http://stream.example/live", "http://stream.example/backup"), new PlsParser(file).getUrls());
	}
}
