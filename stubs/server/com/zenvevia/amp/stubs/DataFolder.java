package com.zenvevia.amp.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the outside servers' content store: the data folder that StubServer is started
 * with. Each file is read again when it changes on disk, so an edited table is served with its
 * new revisions without a restart.
 *
 * tables/GROUP.json  a JSON array of rows, each with "Id" (itemkeywords: "ID") and "Revision";
 *                    a row with "Deleted": true is a deletion of that id at that revision.
 * settings.json      appDomainId, timeZoneOffsetMinutes, contentSyncPageSize, ...
 * domains/ID/        another app domain's own settings.json and tables
 * other files        members, scorecards, messages, rss, weather, twitter, ... (see README in it)
 */
class DataFolder {
	private final File root;
	private final Map<String, Object> cache = new HashMap<String, Object>();
	private final Map<String, Long> stamps = new HashMap<String, Long>();
	private final Map<String, DataFolder> domains = new HashMap<String, DataFolder>();

	DataFolder(File root) {
		this.root = root;
	}

	File file(String relativePath) {
		return new File(root, relativePath);
	}

	/** A table's rows; a table without a file is empty. */
	JSONArray table(String group) {
		Object value = read("tables/" + group + ".json");
		return value instanceof JSONArray ? (JSONArray) value : new JSONArray();
	}

	/** A JSON object file, or an empty object when the file is missing. */
	JSONObject object(String relativePath) {
		Object value = read(relativePath);
		return value instanceof JSONObject ? (JSONObject) value : new JSONObject();
	}

	/** A JSON array file, or an empty array when the file is missing. */
	JSONArray array(String relativePath) {
		Object value = read(relativePath);
		return value instanceof JSONArray ? (JSONArray) value : new JSONArray();
	}

	JSONObject settings() {
		return object("settings.json");
	}

	String appDomainId() {
		return settings().optString("appDomainId", "558");
	}

	/** The data of the app domain with that id: this folder's own, or its domains/ID; null if neither. */
	synchronized DataFolder domain(String id) {
		if (id.equals(appDomainId())) {
			return this;
		}
		File folder = file("domains/" + id);
		if (!new File(folder, "settings.json").isFile()) {
			return null;
		}
		if (!domains.containsKey(id)) {
			domains.put(id, new DataFolder(folder));
		}
		return domains.get(id);
	}

	/**
	 * A sample date relative to the day of the run: "day+N" or "day-N" is the device's today (in
	 * the machine's time zone, as the app counts days by the device's clock) plus N days, as the
	 * date of a time "day+NTHH:mm:ss" (local, or UTC with a Z), or alone as that date's 00:00 UTC
	 * in Unix seconds. Any other value is given back.
	 */
	String onDay(String value) {
		Matcher m = Pattern.compile("day([+-]\\d+)(T.*)?").matcher(value);
		if (!m.matches()) {
			return value;
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		long now = System.currentTimeMillis();
		String date = f.format(new Date(now + TimeZone.getDefault().getOffset(now) + Integer.parseInt(m.group(1)) * 86400000L));
		return m.group(2) != null ? date + m.group(2) : String.valueOf(DataServices.parseLocal(date + "T00:00:00").getTime() / 1000);
	}

	private synchronized Object read(String relativePath) {
		File f = file(relativePath);
		if (!f.isFile()) {
			cache.remove(relativePath);
			return null;
		}
		Long stamp = f.lastModified() ^ f.length();
		if (!stamp.equals(stamps.get(relativePath))) {
			try {
				String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
				cache.put(relativePath, text.startsWith("[") ? new JSONArray(text) : new JSONObject(text));
				stamps.put(relativePath, stamp);
			} catch (IOException e) {
				throw new RuntimeException("cannot read " + f, e);
			} catch (JSONException e) {
				throw new RuntimeException("bad JSON in " + f + ": " + e.getMessage(), e);
			}
		}
		return cache.get(relativePath);
	}
}
