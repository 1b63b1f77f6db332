/*
 * Answers the app's HTTP calls for content sync, per-table "since" feeds, surveys, forms, push and
 * topic registration, friend finder, scoring, message history, favorites and beacon logs. Reads
 * come from the DataFolder's JSON tables and files, whose rows are filtered by revision, by event
 * date window and by whether an item belongs to an event. Posted data is kept in the Store, where
 * later GETs read it back. Each host method matches the Call's method and path against regexes and
 * falls back to notFound; calls that carry an app domain id first resolve it through domain() to
 * that domain's own folder. Content sync orders every row by revision, group and id, and pages
 * with a text last_mod stamp built from each row's revision and its place within that revision.
 */
package com.zenvevia.amp.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own data services: the content sync host (sync.content.example), the
 * data host (data.BASE: max revisions, per-table "since" feeds, surveys, forms, push and topic
 * registration, friend finder, sponsor analytics, locations), the friend finder host (ff.BASE),
 * scoring (scoring.BASE), message history (messagehistory.BASE), the user data API (favorites) and
 * the beacon logging API. Content comes from the data folder, everything posted goes to the store.
 */
class DataServices {
	/** The content sync groups, in the order a revision's records are sent. */
	static final List<String> CONTENT_GROUPS = Arrays.asList("appdomainsettings", "keywords", "images", "locations",
			"locationlookup", "items", "itemextraproperties", "itemrelationships", "itemlocations", "itemkeywords", "events",
			"questions", "answers");

	private final DataFolder data;
	private final Store store;
	private final Random random = new Random();

	DataServices(DataFolder data, Store store) {
		this.data = data;
		this.store = store;
	}

	/** The services of the app domain with that id (see DataFolder.domain), or null. */
	private DataServices domain(String id) {
		DataFolder folder = data.domain(id);
		return folder == null ? null : folder == data ? this : new DataServices(folder, store);
	}

	// ---------------------------------------------------------------- rows

	static String idKey(String group) {
		return group.equals("itemkeywords") ? "ID" : "Id";
	}

	static int revision(JSONObject row) {
		return row.optInt("Revision", row.optInt("RevisionNumber", 0));
	}

	static boolean deleted(JSONObject row) {
		return row.optBoolean("Deleted", false);
	}

	/**
	 * A row as the services send it: without the Deleted flag, events with their dates and offset
	 * times, and item extra properties with their dates (see DataFolder.onDay).
	 */
	private JSONObject expand(String group, JSONObject row) throws JSONException {
		JSONObject out = new JSONObject(row.toString());
		// the deletion flag; a static sponsor's own Deleted field ("0") is served
		if (out.opt("Deleted") instanceof Boolean) {
			out.remove("Deleted");
		}
		if (group.equals("itemextraproperties") && out.opt("Value") instanceof String) {
			out.put("Value", data.onDay(out.getString("Value")));
		}
		if (group.equals("events")) {
			int offset = data.settings().optInt("timeZoneOffsetMinutes", 0);
			if (out.has("StartTime")) {
				out.put("StartTime", data.onDay(out.getString("StartTime")));
			}
			if (out.has("EndTime")) {
				out.put("EndTime", data.onDay(out.getString("EndTime")));
			}
			if (!out.has("StartTimeWithOffset") && out.has("StartTime")) {
				out.put("StartTimeWithOffset", withOffset(out.getString("StartTime"), offset));
			}
			if (!out.has("EndTimeWithOffset") && out.has("EndTime")) {
				out.put("EndTimeWithOffset", withOffset(out.getString("EndTime"), offset));
			}
		}
		return out;
	}

	/** "2026-12-15T10:00:00" local time at the given offset, as {"DateTime":"/Date(ms)/","OffsetMinutes":n}. */
	private static JSONObject withOffset(String localTime, int offsetMinutes) throws JSONException {
		long ms = parseLocal(localTime).getTime() - offsetMinutes * 60000L;
		JSONObject o = new JSONObject();
		o.put("DateTime", "/Date(" + ms + ")/");
		o.put("OffsetMinutes", offsetMinutes);
		return o;
	}

	/** Parses a local time "yyyy-MM-dd'T'HH:mm:ss" as if it were UTC. */
	static Date parseLocal(String localTime) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return f.parse(localTime);
		} catch (ParseException e) {
			throw new RuntimeException("bad time " + localTime, e);
		}
	}

	private static List<JSONObject> rows(JSONArray table) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < table.length(); i++) {
			list.add(table.getJSONObject(i));
		}
		return list;
	}

	// ---------------------------------------------------------------- content sync

	/** One content record with its change stamp. */
	private static class Change {
		String group;
		JSONObject row;
		String lastMod;
	}

	/**
	 * Every content row in change order: by revision, then group, then id. last_mod is the
	 * revision as a time (2026-01-01 plus that many seconds) with the place within the revision as
	 * the fraction, so stamps are unique and sort as text; a row changed later must carry a higher
	 * revision.
	 */
	private List<Change> changes() throws JSONException {
		List<Change> all = new ArrayList<Change>();
		for (final String group : CONTENT_GROUPS) {
			for (JSONObject row : rows(data.table(group))) {
				Change c = new Change();
				c.group = group;
				c.row = row;
				all.add(c);
			}
		}
		Collections.sort(all, new Comparator<Change>() {
			public int compare(Change a, Change b) {
				int r = Integer.compare(revision(a.row), revision(b.row));
				if (r != 0) {
					return r;
				}
				r = Integer.compare(CONTENT_GROUPS.indexOf(a.group), CONTENT_GROUPS.indexOf(b.group));
				if (r != 0) {
					return r;
				}
				return Long.compare(a.row.optLong(idKey(a.group)), b.row.optLong(idKey(b.group)));
			}
		});
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		long base = parseLocal("2026-01-01T00:00:00").getTime();
		int lastRevision = -1;
		int place = 0;
		for (Change c : all) {
			int rev = revision(c.row);
			place = rev == lastRevision ? place + 1 : 0;
			lastRevision = rev;
			c.lastMod = f.format(new Date(base + rev * 1000L)) + "." + String.format(Locale.US, "%07d", place);
		}
		return all;
	}

	/** GET /app/{id}/contentsync[?lastmodified=X]: the changes after X, one page at a time. */
	void contentSync(Call call) throws IOException, JSONException {
		DataServices domain = call.is("GET", "/app/([^/]+)/contentsync/?") ? domain(call.group(1)) : null;
		if (domain == null) {
			call.notFound();
			return;
		}
		String since = call.param("lastmodified");
		int pageSize = domain.data.settings().optInt("contentSyncPageSize", 100);
		JSONArray results = new JSONArray();
		boolean hasMore = false;
		for (Change c : domain.changes()) {
			if (since != null && since.length() > 0 && c.lastMod.compareTo(since) <= 0) {
				continue;
			}
			if (results.length() == pageSize) {
				hasMore = true;
				break;
			}
			JSONObject record = new JSONObject();
			record.put("group", c.group);
			record.put("last_mod", c.lastMod);
			record.put("recordid", c.row.opt(idKey(c.group)));
			record.put("content", deleted(c.row) ? "Deleted" : domain.expand(c.group, c.row).toString());
			results.put(record);
		}
		JSONObject page = new JSONObject();
		page.put("hasMore", hasMore);
		page.put("results", results);
		call.json(page);
	}

	// ---------------------------------------------------------------- per-table feeds

	/** Ids of the items that events point at; with a window, only events starting inside it. */
	private Set<String> eventItemIds(Date from, Date to) throws JSONException {
		Set<String> ids = new HashSet<String>();
		for (JSONObject event : rows(data.table("events"))) {
			if (deleted(event)) {
				continue;
			}
			if (from != null) {
				Date start = parseLocal(data.onDay(event.getString("StartTime")));
				if (start.before(from) || !start.before(to)) {
					continue;
				}
			}
			ids.add(event.getString("ItemId"));
		}
		return ids;
	}

	/**
	 * GET /{Content|EventService|SponsorService|Survey|Beacon}.svc/app/{id}/{feed}[/{calendar}]/since/{rev}
	 * [/{page}/{size}][?startDate=M/d/yyyy&numDays=n]: {"AddedOrUpdated":[rows changed after rev],
	 * "Deleted":[ids deleted after rev]}. Event feeds keep to the events starting in the window;
	 * the beacon notifications feed is a bare array.
	 */
	void tableFeed(Call call) throws IOException, JSONException {
		String feed = call.group(2).toLowerCase();
		// an event feed of one calendar: /{feed}/{calendar id}/since/..., the events of its children
		String calendar = null;
		Matcher one = Pattern.compile("(event[a-z]*)/(\\d+)").matcher(feed);
		if (one.matches()) {
			feed = one.group(1);
			calendar = one.group(2);
		}
		int since = Integer.parseInt(call.group(3));
		Date from = null;
		Date to = null;
		if (call.param("startDate") != null && call.param("numDays") != null) {
			try {
				SimpleDateFormat f = new SimpleDateFormat("M/d/yyyy", Locale.US);
				f.setTimeZone(TimeZone.getTimeZone("UTC"));
				from = f.parse(call.param("startDate"));
				to = new Date(from.getTime() + Long.parseLong(call.param("numDays")) * 86400000L);
			} catch (ParseException e) {
				call.json(400, "{\"ErrorMessage\":\"bad startDate\"}");
				return;
			}
		}
		String group;
		String itemKey = null;
		boolean eventOnly = false;
		if (feed.startsWith("event") || feed.startsWith("nonevent")) {
			eventOnly = feed.startsWith("event");
			String rest = feed.substring(eventOnly ? "event".length() : "nonevent".length());
			if (rest.equals("s")) {
				group = "events";
			} else if (rest.equals("items")) {
				group = "items";
				itemKey = "Id";
			} else if (rest.equals("itemkeywords")) {
				group = "itemkeywords";
				itemKey = "ItemID";
			} else if (rest.equals("itemrelationships")) {
				group = "itemrelationships";
				itemKey = "ChildId";
			} else if (rest.equals("itemextraproperties")) {
				group = "itemextraproperties";
				itemKey = "ItemId";
			} else if (rest.equals("itemlocations")) {
				group = "itemlocations";
				itemKey = "ItemId";
			} else {
				call.notFound();
				return;
			}
		} else if (feed.equals("surveys/questions")) {
			group = "questions";
		} else if (feed.equals("surveys/answers")) {
			group = "answers";
		} else if (feed.equals("sponsors/alltypes/androiddevice")) {
			group = "sponsors";
		} else if (feed.equals("sponsororder/androiddevice")) {
			group = "sponsororder";
		} else if (feed.equals("sponsoritemsubitem/androiddevice")) {
			group = "sponsoritemsubitem";
		} else if (feed.equals("notifications")) {
			group = "beaconnotifications";
		} else if (Arrays.asList("appdomainsettings", "images", "keywords", "locations", "locationlookup").contains(feed)) {
			group = feed;
		} else {
			call.notFound();
			return;
		}
		Set<String> windowItems = eventOnly ? eventItemIds(from, to) : null;
		if (calendar != null) {
			Set<String> children = new HashSet<String>();
			for (JSONObject relationship : rows(data.table("itemrelationships"))) {
				if (!deleted(relationship) && calendar.equals(relationship.optString("ParentId"))) {
					children.add(relationship.optString("ChildId"));
				}
			}
			windowItems.retainAll(children);
		}
		Set<String> allEventItems = eventItemIds(null, null);
		List<JSONObject> added = new ArrayList<JSONObject>();
		JSONArray deletedIds = new JSONArray();
		for (JSONObject row : rows(data.table(group))) {
			if (revision(row) <= since) {
				continue;
			}
			if (deleted(row)) {
				deletedIds.put(row.opt(idKey(group)));
				continue;
			}
			if (group.equals("events") && calendar != null && !windowItems.contains(row.optString("ItemId"))) {
				continue;
			}
			if (group.equals("events") && from != null) {
				Date start = parseLocal(data.onDay(row.getString("StartTime")));
				if (start.before(from) || !start.before(to)) {
					continue;
				}
			}
			if (itemKey != null) {
				String itemId = row.optString(itemKey);
				if (eventOnly ? !windowItems.contains(itemId) : allEventItems.contains(itemId)) {
					continue;
				}
			}
			added.add(expand(group, row));
		}
		// optional paging: /{page}/{size}
		if (call.group(4) != null) {
			int page = Integer.parseInt(call.group(4));
			int size = Integer.parseInt(call.group(5));
			int start = Math.min(added.size(), page * size);
			added = added.subList(start, Math.min(added.size(), start + size));
		}
		if (group.equals("beaconnotifications")) {
			call.json(new JSONArray(added));
			return;
		}
		JSONObject response = new JSONObject();
		response.put("AddedOrUpdated", new JSONArray(added));
		response.put("Deleted", deletedIds);
		call.json(response);
	}

	/** GET /eventservice.svc/maxrevisions/app/{id}: [{"Key":service,"Value":highest revision}]. */
	void maxRevisions(Call call) throws IOException, JSONException {
		int content = 0;
		for (String group : CONTENT_GROUPS) {
			content = Math.max(content, maxRevision(group, null, false));
		}
		JSONArray list = new JSONArray();
		list.put(pair("noneventitems", content));
		list.put(pair("keywords", maxRevision("keywords", null, false)));
		list.put(pair("events", maxRevision("events", null, false)));
		list.put(pair("eventitems", maxRevision("items", "Id", true)));
		list.put(pair("eventitemkeywords", maxRevision("itemkeywords", "ItemID", true)));
		list.put(pair("eventitemrelationships", maxRevision("itemrelationships", "ChildId", true)));
		list.put(pair("eventitemextraproperties", maxRevision("itemextraproperties", "ItemId", true)));
		list.put(pair("sponsors", maxRevision("sponsors", null, false)));
		list.put(pair("sponsororder", maxRevision("sponsororder", null, false)));
		list.put(pair("sponsoritemsubitem", maxRevision("sponsoritemsubitem", null, false)));
		list.put(pair("beaconnotifications", maxRevision("beaconnotifications", null, false)));
		call.json(list);
	}

	private int maxRevision(String group, String itemKey, boolean eventOnly) throws JSONException {
		Set<String> eventItems = itemKey == null ? null : eventItemIds(null, null);
		int max = 0;
		for (JSONObject row : rows(data.table(group))) {
			if (itemKey != null && !deleted(row) && eventOnly != eventItems.contains(row.optString(itemKey))) {
				continue;
			}
			max = Math.max(max, revision(row));
		}
		return max;
	}

	private static JSONObject pair(String key, int value) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("Key", key);
		o.put("Value", value);
		return o;
	}

	/** GET Content.svc/app/{id}/appdomainsetting/{name}: the setting's value (a JSON object) or the setting. */
	void appDomainSetting(Call call, String name) throws IOException, JSONException {
		for (JSONObject row : rows(data.table("appdomainsettings"))) {
			if (!deleted(row) && row.optString("Name").equalsIgnoreCase(name)) {
				String value = row.optString("Value");
				if (value.trim().startsWith("{")) {
					call.json(value);
				} else {
					call.json(expand("appdomainsettings", row));
				}
				return;
			}
		}
		call.notFound();
	}

	// ---------------------------------------------------------------- data host

	/** Everything on data.BASE. */
	void dataHost(Call call) throws IOException, JSONException {
		if (call.is("GET", "/eventservice\\.svc/maxrevisions/app/([^/]+)/?") && domain(call.group(1)) != null) {
			domain(call.group(1)).maxRevisions(call);
		} else if (call.is("GET", "/(content|eventservice|sponsorservice|survey|beacon)\\.svc/app/([^/]+)/appdomainsetting/([^/]+)")
				&& domain(call.group(2)) != null) {
			domain(call.group(2)).appDomainSetting(call, call.group(3));
		} else if (call.is("GET", "/(?:content|eventservice|sponsorservice|survey|beacon)\\.svc/app/([^/]+)/(.+?)/since/(\\d+)(?:/(\\d+)/(\\d+))?/?")
				&& domain(call.group(1)) != null) {
			domain(call.group(1)).tableFeed(call);
		} else if (call.is("GET", "/survey\\.svc/surveys/submit/(\\d+)/start")) {
			JSONObject session = new JSONObject();
			session.put("SurveyId", Integer.parseInt(call.group(1)));
			session.put("SessionId", store.find("surveysessions", null).size() + 1);
			store.add("surveysessions", session);
			call.text(String.valueOf(session.getInt("SessionId")));
		} else if (call.is("GET", "/survey\\.svc/surveys/submit/session/(-?\\d+)/(\\d+)")) {
			final int sessionId = Integer.parseInt(call.group(1));
			JSONObject session = store.first("surveysessions", new Store.Match() {
				public boolean matches(JSONObject r) throws JSONException {
					return r.getInt("SessionId") == sessionId;
				}
			});
			if (session == null) {
				call.json(404, "{\"ErrorMessage\":\"no such survey session\"}");
				return;
			}
			JSONObject answer = new JSONObject();
			answer.put("SessionId", sessionId);
			answer.put("SurveyId", session.getInt("SurveyId"));
			answer.put("AnswerId", Integer.parseInt(call.group(2)));
			call.json(store.add("surveyanswers", answer));
		} else if (call.is("GET", "/survey\\.svc/surveys/(\\d+)/results")) {
			surveyResults(call, Integer.parseInt(call.group(1)));
		} else if (call.is(null, "/userdatacollection\\.svc/appid/([^/]+)/user/([^/]*)/(\\d+)")) {
			final String device = call.group(2);
			final int formId = Integer.parseInt(call.group(3));
			if (call.method.equals("GET")) {
				call.json(new JSONArray(store.find("forms", new Store.Match() {
					public boolean matches(JSONObject r) throws JSONException {
						return r.getString("DeviceId").equals(device) && r.getInt("FormId") == formId;
					}
				})));
				return;
			}
			JSONObject form = new JSONObject();
			form.put("AppId", call.group(1));
			form.put("DeviceId", device);
			form.put("FormId", formId);
			form.put("Submission", new JSONObject(call.body));
			JSONObject stored = store.add("forms", form);
			JSONObject answer = new JSONObject();
			answer.put("Success", true);
			answer.put("Id", stored.get("StoreId"));
			call.json(answer);
		} else if (call.is("POST", "/content\\.svc/push/register")) {
			final JSONObject registration = new JSONObject(call.body);
			store.remove("pushregistrations", new Store.Match() {
				public boolean matches(JSONObject r) throws JSONException {
					return r.optString("UDID").equals(registration.optString("UDID"));
				}
			});
			JSONObject answer = new JSONObject(store.add("pushregistrations", registration).toString());
			answer.put("Success", true);
			call.json(answer);
		} else if (call.is("GET", "/content\\.svc/push/register")) {
			call.json(new JSONArray(store.find("pushregistrations", null)));
		} else if (call.is("POST", "/pushnotifications\\.svc/topic/(subscribe|unsubscribe)")) {
			topicSubscription(call, call.group(1).equals("subscribe"), new JSONObject(call.body));
		} else if (call.is("GET", "/pushnotifications\\.svc/topic/device/([^/]+)")) {
			call.json(topicsOf(call.group(1)));
		} else if (call.is(null, "/app/([^/]+)/device/([^/]+)/endpoint")) {
			final String device = call.group(2);
			if (call.method.equals("GET")) {
				JSONObject endpoint = store.first("endpoints", new Store.Match() {
					public boolean matches(JSONObject r) throws JSONException {
						return r.getString("DeviceId").equals(device);
					}
				});
				if (endpoint == null) {
					call.notFound();
				} else {
					call.json(endpoint);
				}
				return;
			}
			JSONObject endpoint = new JSONObject(call.body);
			endpoint.put("AppDomainId", call.group(1));
			endpoint.put("DeviceId", device);
			store.remove("endpoints", new Store.Match() {
				public boolean matches(JSONObject r) throws JSONException {
					return r.getString("DeviceId").equals(device);
				}
			});
			call.json(store.add("endpoints", endpoint));
		} else if (call.is(null, "/app/([^/]+)/userlocations") || call.is(null, "/data/content\\.svc/currentlocation")) {
			String collection = call.lowerPath.endsWith("userlocations") ? "userlocations" : "currentlocations";
			if (call.method.equals("GET")) {
				call.json(new JSONArray(store.find(collection, null)));
			} else {
				call.json(store.add(collection, new JSONObject(call.body)));
			}
		} else if (call.is("POST", "/sponsorservice\\.svc/submit")) {
			// the app posts a JSON array of actions
			JSONArray actions = new JSONArray(call.body);
			for (int i = 0; i < actions.length(); i++) {
				store.add("sponsoranalytics", actions.getJSONObject(i));
			}
			call.json("{\"Success\":true}");
		} else if (call.is("GET", "/sponsorservice\\.svc/submit")) {
			call.json(new JSONArray(store.find("sponsoranalytics", null)));
		} else if (call.is("GET", "/friendfinder\\.svc/app/([^/]+)/session/(.*)") && domain(call.group(1)) != null) {
			friendSession(call, call.group(2));
		} else {
			call.notFound();
		}
	}

	private void surveyResults(Call call, final int surveyId) throws IOException, JSONException {
		JSONObject counts = new JSONObject();
		for (JSONObject answer : store.find("surveyanswers", new Store.Match() {
			public boolean matches(JSONObject r) throws JSONException {
				return r.getInt("SurveyId") == surveyId;
			}
		})) {
			String key = String.valueOf(answer.getInt("AnswerId"));
			counts.put(key, counts.optInt(key) + 1);
		}
		JSONObject result = new JSONObject();
		result.put("SurveyId", surveyId);
		result.put("AnswerCounts", counts);
		call.json(result);
	}

	private void topicSubscription(Call call, boolean subscribe, final JSONObject request) throws IOException, JSONException {
		final String device = request.optString("DeviceId", request.optString("DeviceToken"));
		final String topic = request.optString("MessagingTopicId");
		if (topic.length() == 0) {
			call.json(400, "{\"Success\":false,\"ErrorMessage\":\"MessagingTopicId is required\"}");
			return;
		}
		store.remove("topicsubscriptions", new Store.Match() {
			public boolean matches(JSONObject r) throws JSONException {
				return r.getString("Device").equals(device) && r.getString("MessagingTopicId").equals(topic);
			}
		});
		if (subscribe) {
			JSONObject subscription = new JSONObject(request.toString());
			subscription.put("Device", device);
			store.add("topicsubscriptions", subscription);
		}
		JSONObject answer = new JSONObject();
		answer.put("Success", true);
		answer.put("Topics", topicsOf(device));
		call.json(answer);
	}

	private JSONArray topicsOf(final String device) throws JSONException {
		JSONArray topics = new JSONArray();
		for (JSONObject r : store.find("topicsubscriptions", new Store.Match() {
			public boolean matches(JSONObject r) throws JSONException {
				return r.getString("Device").equals(device);
			}
		})) {
			topics.put(r.getString("MessagingTopicId"));
		}
		return topics;
	}

	// ---------------------------------------------------------------- friend finder

	/** The session of that PIN; a sample friend's (friends.json) starts when its PIN is first asked for. */
	private JSONObject session(final int pin) throws JSONException {
		JSONObject session = store.first("ffsessions", new Store.Match() {
			public boolean matches(JSONObject r) throws JSONException {
				return r.getInt("Pin") == pin;
			}
		});
		if (session != null) {
			return session;
		}
		for (JSONObject friend : rows(data.array("friends.json"))) {
			if (friend.getInt("Pin") == pin) {
				session = new JSONObject(friend.toString());
				session.put("Started", System.currentTimeMillis());
				session.put("Ended", false);
				store.add("ffsessions", session);
			}
		}
		return session;
	}

	private boolean timedOut(JSONObject session) throws JSONException {
		long minutes = data.settings().optLong("friendFinderSessionMinutes", 240);
		return session.getBoolean("Ended") || System.currentTimeMillis() - session.getLong("Started") > minutes * 60000L;
	}

	/** friendfinder.svc/app/{id}/session/: start?name=N, {pin}/end, {pin}/?latitude=&longitude=. */
	private void friendSession(Call call, String rest) throws IOException, JSONException {
		JSONObject answer = new JSONObject();
		if (rest.equals("start")) {
			String name = call.param("name");
			if (name == null || name.trim().length() == 0) {
				answer.put("Success", false);
				answer.put("ErrorMessage", "A name is required.");
				call.json(answer);
				return;
			}
			int pin;
			do {
				pin = 1000 + random.nextInt(9000);
			} while (session(pin) != null);
			JSONObject session = new JSONObject();
			session.put("Pin", pin);
			session.put("Name", name.trim());
			session.put("Started", System.currentTimeMillis());
			session.put("Ended", false);
			store.add("ffsessions", session);
			answer.put("Success", true);
			answer.put("Data", pin);
			answer.put("SessionTimedOut", false);
			call.json(answer);
			return;
		}
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)/(end)?").matcher(rest);
		if (!m.matches() || session(Integer.parseInt(m.group(1))) == null) {
			answer.put("Success", false);
			answer.put("ErrorMessage", "No such session.");
			call.json(404, answer);
			return;
		}
		int pin = Integer.parseInt(m.group(1));
		JSONObject session = session(pin);
		if (m.group(2) != null) {
			session.put("Ended", true);
		} else if (!timedOut(session) && call.param("latitude") != null && call.param("longitude") != null) {
			session.put("Latitude", Double.parseDouble(call.param("latitude")));
			session.put("Longitude", Double.parseDouble(call.param("longitude")));
			session.put("LogTime", System.currentTimeMillis());
		}
		store.changed("ffsessions");
		answer.put("Success", true);
		answer.put("Data", pin);
		answer.put("SessionTimedOut", timedOut(session));
		call.json(answer);
	}

	/** ff.BASE: app/{id}/session/{pin}/info and app/{id}/session/{pin}/currentlocation. */
	void ffHost(Call call) throws IOException, JSONException {
		if (!call.is("GET", "/app/([^/]+)/session/(\\d+)/(info|currentlocation)") || domain(call.group(1)) == null
				|| session(Integer.parseInt(call.group(2))) == null) {
			call.notFound();
			return;
		}
		JSONObject session = session(Integer.parseInt(call.group(2)));
		JSONObject answer = new JSONObject();
		answer.put("Name", session.getString("Name"));
		answer.put("Pin", session.getInt("Pin"));
		if (call.group(3).equals("info")) {
			answer.put("IconUrl", data.settings().optString("friendFinderIconUrl", null));
			answer.put("ImageUrl", data.settings().optString("friendFinderIconUrl", null));
		} else {
			long time = session.optLong("LogTime", session.getLong("Started"));
			answer.put("Latitude", session.optDouble("Latitude", 0));
			answer.put("Longitude", session.optDouble("Longitude", 0));
			answer.put("LogTime", "/Date(" + time + "+0000)/");
			answer.put("LogDate", "/Date(" + time + "+0000)/");
			answer.put("SessionTimedOut", timedOut(session));
		}
		call.json(answer);
	}

	// ---------------------------------------------------------------- scoring

	private JSONObject scorecard(int id) throws JSONException {
		for (JSONObject card : rows(data.array("scorecards.json"))) {
			if (card.getInt("Id") == id) {
				return card;
			}
		}
		return null;
	}

	/** The round open now ("Opens" <= now < "Closes", UTC times), or null. */
	private static JSONObject openRound(JSONObject card) throws JSONException {
		JSONArray rounds = card.optJSONArray("Rounds");
		long now = System.currentTimeMillis();
		for (int i = 0; rounds != null && i < rounds.length(); i++) {
			JSONObject round = rounds.getJSONObject(i);
			if (parseLocal(round.getString("Opens")).getTime() <= now && now < parseLocal(round.getString("Closes")).getTime()) {
				return round;
			}
		}
		return null;
	}

	/** scoring.BASE and the scoringserverurl setting: register, window status, scores, history page. */
	void scoringHost(Call call) throws IOException, JSONException {
		if (call.is("POST", "/api/register")) {
			final JSONObject user = new JSONObject(call.body);
			store.remove("scoringusers", new Store.Match() {
				public boolean matches(JSONObject r) throws JSONException {
					return r.getString("Id").equals(user.getString("Id"));
				}
			});
			call.json(store.add("scoringusers", user));
		} else if (call.is("GET", "/api/scorecard/(\\d+)")) {
			JSONObject card = scorecard(Integer.parseInt(call.group(1)));
			if (card == null) {
				call.notFound();
				return;
			}
			JSONObject round = openRound(card);
			JSONObject status = new JSONObject();
			status.put("IsOpen", round != null);
			status.put("Open", round != null);
			status.put("RoundId", round == null ? null : round.getString("RoundId"));
			status.put("LowerBound", card.optDouble("LowerBound", 0));
			status.put("UpperBound", card.optDouble("UpperBound", 0));
			status.put("ScoringPrompt", card.optString("ScoringPrompt"));
			status.put("DecimalPlaces", card.optInt("DecimalPlaces", 0));
			call.json(status);
		} else if (call.is("POST", "/api/scorecard/(\\d+)/round/([^/]+)/scores")) {
			JSONObject card = scorecard(Integer.parseInt(call.group(1)));
			JSONObject round = card == null ? null : openRound(card);
			if (round == null || !round.getString("RoundId").equals(call.group(2))) {
				call.json(403, "{\"ErrorMessage\":\"This round is not open for scoring.\"}");
				return;
			}
			JSONObject score = new JSONObject(call.body);
			score.put("ScorecardId", card.getInt("Id"));
			score.put("RoundId", call.group(2));
			call.json(store.add("scores", score));
		} else if (call.is("GET", "/scoring/userscores/scores/?")) {
			final String user = String.valueOf(call.param("userid"));
			final String cardId = String.valueOf(call.param("scorecardId"));
			StringBuilder html = new StringBuilder("<html><body><table><tr><th>Round</th><th>Score</th></tr>");
			for (JSONObject score : store.find("scores", new Store.Match() {
				public boolean matches(JSONObject r) throws JSONException {
					return r.getString("Id").equals(user) && String.valueOf(r.getInt("ScorecardId")).equals(cardId);
				}
			})) {
				html.append("<tr><td>").append(score.getString("RoundId")).append("</td><td>")
						.append(score.get("Score")).append("</td></tr>");
			}
			call.html(html.append("</table></body></html>").toString());
		} else {
			call.notFound();
		}
	}

	// ---------------------------------------------------------------- message history

	/**
	 * messagehistory.BASE: messaging/api/history/{app}/broadcast/gcm[/deleted]/0,
	 * {app}/[customtopic/]{topic}/0 and {app}/customtopic/{topic}-gcm/deleted/0, from that app
	 * domain's messages.json.
	 */
	void messageHost(Call call) throws IOException, JSONException {
		String topic;
		boolean wantDeleted;
		if (call.is("GET", "/messaging/api/history/([^/]+)/broadcast/gcm/(deleted/)?0")) {
			topic = null;
			wantDeleted = call.group(2) != null;
		} else if (call.is("GET", "/messaging/api/history/([^/]+)/customtopic/(.+)-gcm/deleted/0")) {
			topic = call.group(2);
			wantDeleted = true;
		} else if (call.is("GET", "/messaging/api/history/([^/]+)/(?:customtopic/)?([^/]+)/0")) {
			topic = call.group(2);
			wantDeleted = false;
		} else {
			call.notFound();
			return;
		}
		DataFolder domain = data.domain(call.group(1));
		if (domain == null) {
			call.notFound();
			return;
		}
		JSONArray messages = new JSONArray();
		for (JSONObject message : rows(domain.array("messages.json"))) {
			String messageTopic = message.optString("Topic", "");
			boolean sameTopic = topic == null ? messageTopic.length() == 0 : messageTopic.equalsIgnoreCase(topic);
			if (sameTopic && deleted(message) == wantDeleted) {
				JSONObject out = new JSONObject(message.toString());
				out.remove("Deleted");
				out.remove("Topic");
				messages.put(out);
			}
		}
		JSONObject list = new JSONObject();
		list.put("Messages", messages);
		call.json(list);
	}

	// ---------------------------------------------------------------- user data API, beacon logging

	/** {app}/devices/{device}/favorites[/{item}]: PUT adds, DELETE removes, GET lists. */
	void userDataHost(Call call) throws IOException, JSONException {
		if (call.is("GET", "/app/([^/]+)/devices/([^/]+)/favorites/?")) {
			final String app = call.group(1);
			final String device = call.group(2);
			JSONArray items = new JSONArray();
			for (JSONObject r : store.find("favorites", new Store.Match() {
				public boolean matches(JSONObject r) throws JSONException {
					return r.getString("AppId").equals(app) && r.getString("DeviceId").equals(device);
				}
			})) {
				items.put(r.getInt("ItemId"));
			}
			call.json(items);
			return;
		}
		if (!call.is(null, "/app/([^/]+)/devices/([^/]+)/favorites/(\\d+)") || !(call.method.equals("PUT") || call.method.equals("DELETE"))) {
			call.notFound();
			return;
		}
		final String app = call.group(1);
		final String device = call.group(2);
		final int item = Integer.parseInt(call.group(3));
		Store.Match same = new Store.Match() {
			public boolean matches(JSONObject r) throws JSONException {
				return r.getString("AppId").equals(app) && r.getString("DeviceId").equals(device) && r.getInt("ItemId") == item;
			}
		};
		int removed = store.remove("favorites", same);
		if (call.method.equals("PUT")) {
			JSONObject favorite = new JSONObject();
			favorite.put("AppId", app);
			favorite.put("DeviceId", device);
			favorite.put("ItemId", item);
			call.json(store.add("favorites", favorite));
		} else if (removed == 0) {
			call.notFound();
		} else {
			call.send(204, "text/plain", "");
		}
	}

	/** api.example: POST/GET uat/app/{app}/beacons/logging. */
	void beaconLogHost(Call call) throws IOException, JSONException {
		if (call.is("POST", "/uat/app/([^/]+)/beacons/logging")) {
			JSONObject log = new JSONObject(call.body);
			log.put("AppId", call.group(1));
			call.json(store.add("beaconlogs", log));
		} else if (call.is("GET", "/uat/app/([^/]+)/beacons/logging")) {
			call.json(new JSONArray(store.find("beaconlogs", null)));
		} else {
			call.notFound();
		}
	}
}
