package com.zenvevia.amp.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the outside servers' own databases: what the app posts (scores, answers, forms,
 * friend sessions, subscriptions, favorites, registrations, beacon logs, tweets) is kept here, one
 * collection per kind, and written to COLLECTION.json under the store folder after each change.
 * Collections already in that folder are read back at start.
 */
class Store {
	interface Match {
		boolean matches(JSONObject record) throws JSONException;
	}

	private final File folder;
	private final Map<String, List<JSONObject>> collections = new HashMap<String, List<JSONObject>>();

	Store(File folder) {
		this.folder = folder;
		folder.mkdirs();
	}

	synchronized JSONObject add(String collection, JSONObject record) {
		List<JSONObject> list = get(collection);
		try {
			if (!record.has("StoreId")) {
				record.put("StoreId", list.size() + 1);
			}
			record.put("Stored", System.currentTimeMillis());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		list.add(record);
		save(collection);
		return record;
	}

	synchronized List<JSONObject> find(String collection, Match match) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject record : get(collection)) {
			try {
				if (match == null || match.matches(record)) {
					found.add(record);
				}
			} catch (JSONException e) {
				// a record without the matched field does not match
			}
		}
		return found;
	}

	synchronized JSONObject first(String collection, Match match) {
		List<JSONObject> found = find(collection, match);
		return found.isEmpty() ? null : found.get(0);
	}

	synchronized int remove(String collection, Match match) {
		List<JSONObject> found = find(collection, match);
		get(collection).removeAll(found);
		save(collection);
		return found.size();
	}

	/** Call after changing a record that find returned. */
	synchronized void changed(String collection) {
		save(collection);
	}

	private List<JSONObject> get(String collection) {
		List<JSONObject> list = collections.get(collection);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			File f = new File(folder, collection + ".json");
			if (f.isFile()) {
				try {
					JSONArray saved = new JSONArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
					for (int i = 0; i < saved.length(); i++) {
						list.add(saved.getJSONObject(i));
					}
				} catch (Exception e) {
					throw new RuntimeException("cannot read " + f, e);
				}
			}
			collections.put(collection, list);
		}
		return list;
	}

	private void save(String collection) {
		try {
			Files.write(new File(folder, collection + ".json").toPath(),
					new JSONArray(get(collection)).toString(1).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
