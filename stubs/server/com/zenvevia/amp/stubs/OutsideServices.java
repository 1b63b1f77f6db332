/*
 * Answers HTTP requests meant for outside services by matching each Call's method and path, then
 * building the reply from files in the DataFolder and records kept in the Store. The sign-in flows
 * span several requests through Store collections: Twitter's request token goes into
 * "twitterrequests", gains a ScreenName and Verifier on the authorize page, and is traded for an
 * access token in "twittertokens". Flickr's frob in "flickrfrobs" gains a Username and Perms on
 * the auth page, then a Token from getToken, which the upload requires.
 */
package com.zenvevia.amp.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the third-party services the app calls: member sign-in (auth.BASE), the RSS feed
 * service (rss.BASE), the weather data API, Twitter's REST API as twitter4j calls it, Spotify
 * track info, SoundCloud tracks, Google Directions, and plain files (images, media, KML, tiles,
 * radio streams with their song in shoutcast metadata) that content points at. All answers are
 * made from the data folder and what was posted.
 */
class OutsideServices {
	private final DataFolder data;
	private final Store store;

	OutsideServices(DataFolder data, Store store) {
		this.data = data;
		this.store = store;
	}

	private static List<JSONObject> rows(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	private static String xmlEscape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---------------------------------------------------------------- member sign-in

	/**
	 * POST auth.BASE/login with the SOAP userAuth envelope: oAuth holds base64(member id) and
	 * base64(password) separated by a comma. A member listed in members.json gets
	 * [{"Name":base64(name),"Role":n}] in userAuthResult; anyone else gets [].
	 */
	void auth(Call call) throws IOException, JSONException {
		if (!call.is("POST", "/login")) {
			call.notFound();
			return;
		}
		Matcher m = Pattern.compile("<oAuth>\\s*([^,<]*),([^<]*?)\\s*</oAuth>").matcher(call.body);
		String result = "";
		if (m.find()) {
			String id = new String(Base64.getDecoder().decode(m.group(1).trim()), StandardCharsets.UTF_8);
			String password = new String(Base64.getDecoder().decode(m.group(2).trim()), StandardCharsets.UTF_8);
			for (JSONObject member : rows(data.array("members.json"))) {
				if (member.getString("MemberId").equals(id) && member.getString("Password").equals(password)) {
					JSONObject answer = new JSONObject();
					answer.put("Name", Base64.getEncoder().encodeToString(member.getString("Name").getBytes(StandardCharsets.UTF_8)));
					answer.put("Role", member.getInt("Role"));
					result = answer.toString();
					JSONObject login = new JSONObject();
					login.put("MemberId", id);
					store.add("logins", login);
				}
			}
		}
		call.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<userAuthResponse xmlns=\"http://www.member-service.example/\"><userAuthResult>[" + result
				+ "]</userAuthResult></userAuthResponse></soap:Body></soap:Envelope>");
	}

	// ---------------------------------------------------------------- RSS

	/**
	 * GET rss.BASE/app/{app}/rss/feeds/?feedIds=1,2&$top=20&$skip=0: one RSS 2.0 channel with the
	 * items of the chosen feeds of rss.json (all feeds without feedIds), newest first.
	 */
	void rss(Call call) throws IOException, JSONException {
		if (!call.is("GET", "/app/([^/]+)/rss/feeds/?") || !call.group(1).equals(data.appDomainId())) {
			call.notFound();
			return;
		}
		Set<String> wanted = null;
		if (call.param("feedIds") != null && call.param("feedIds").trim().length() > 0) {
			wanted = new HashSet<String>();
			for (String id : call.param("feedIds").split(",")) {
				wanted.add(id.trim());
			}
		}
		List<JSONObject> items = new ArrayList<JSONObject>();
		String title = null;
		for (JSONObject feed : rows(data.object("rss.json").optJSONArray("feeds"))) {
			if (wanted != null && !wanted.contains(String.valueOf(feed.getInt("Id")))) {
				continue;
			}
			title = title == null ? feed.getString("Title") : title + ", " + feed.getString("Title");
			items.addAll(rows(feed.optJSONArray("Items")));
		}
		Collections.sort(items, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("PubDate").compareTo(a.optString("PubDate"));
			}
		});
		int skip = call.param("$skip") == null ? 0 : Integer.parseInt(call.param("$skip"));
		int top = call.param("$top") == null ? items.size() : Integer.parseInt(call.param("$top"));
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		iso.setTimeZone(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
		rfc822.setTimeZone(TimeZone.getTimeZone("UTC"));
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>");
		xml.append("<title>").append(xmlEscape(title == null ? "" : title)).append("</title>");
		xml.append("<link>https://rss.").append(call.host.substring(call.host.indexOf('.') + 1)).append(call.path).append("</link>");
		xml.append("<description>").append(xmlEscape(title == null ? "" : title)).append("</description>");
		for (int i = skip; i < items.size() && i < skip + top; i++) {
			JSONObject item = items.get(i);
			xml.append("<item><title>").append(xmlEscape(item.getString("Title"))).append("</title>");
			xml.append("<link>").append(xmlEscape(item.optString("Link"))).append("</link>");
			xml.append("<guid>").append(xmlEscape(item.optString("Link"))).append("</guid>");
			xml.append("<description>").append(xmlEscape(item.optString("Description"))).append("</description>");
			try {
				xml.append("<pubDate>").append(rfc822.format(iso.parse(item.getString("PubDate")))).append("</pubDate>");
			} catch (java.text.ParseException e) {
				throw new RuntimeException("bad PubDate " + item.optString("PubDate"), e);
			}
			xml.append("</item>");
		}
		call.send(200, "application/rss+xml; charset=utf-8", xml.append("</channel></rss>").toString());
	}

	// ---------------------------------------------------------------- weather

	private static double temperature(double fahrenheit, String units) {
		if ("imperial".equals(units)) {
			return fahrenheit;
		}
		double celsius = (fahrenheit - 32) * 5 / 9;
		return "metric".equals(units) ? celsius : celsius + 273.15;
	}

	private static JSONArray conditions(JSONObject day) throws JSONException {
		JSONObject w = new JSONObject();
		w.put("main", day.getString("main"));
		w.put("description", day.optString("description", day.getString("main").toLowerCase()));
		w.put("icon", day.getString("icon"));
		return new JSONArray().put(w);
	}

	/**
	 * weather-data.example data/2.5/weather and data/2.5/forecast/daily from weather.json
	 * (temperatures in Fahrenheit; "daily" starts today), in the units asked for.
	 */
	void weather(Call call) throws IOException, JSONException {
		JSONObject weather = data.object("weather.json");
		String units = call.param("units");
		String appId = data.settings().optString("openWeatherAPIkey", null);
		if (appId != null && !appId.equals(call.param("APPID"))) {
			call.json(401, "{\"cod\":401,\"message\":\"Invalid API key.\"}");
			return;
		}
		JSONObject coord = new JSONObject();
		// The reply never depends on lat or lon, which are only echoed in coord, so every place
		// gets the same weather.json data. A missing lat or lon becomes 0 here, whereas
		// OpenWeatherMap rejects a request that names no location.
		coord.put("lat", call.param("lat") == null ? 0 : Double.parseDouble(call.param("lat")));
		coord.put("lon", call.param("lon") == null ? 0 : Double.parseDouble(call.param("lon")));
		if (call.is("GET", "/data/2\\.5/weather")) {
			JSONObject current = weather.getJSONObject("current");
			JSONObject main = new JSONObject();
			main.put("temp", temperature(current.getDouble("temp"), units));
			JSONObject answer = new JSONObject();
			answer.put("name", weather.getString("name"));
			answer.put("coord", coord);
			answer.put("dt", System.currentTimeMillis() / 1000);
			answer.put("main", main);
			answer.put("weather", conditions(current));
			call.json(answer);
		} else if (call.is("GET", "/data/2\\.5/forecast/daily")) {
			JSONArray days = weather.getJSONArray("daily");
			int count = call.param("cnt") == null ? days.length() : Math.min(days.length(), Integer.parseInt(call.param("cnt")));
			long today = System.currentTimeMillis() / 86400000L * 86400L + 12 * 3600L;
			JSONArray list = new JSONArray();
			for (int i = 0; i < count; i++) {
				JSONObject day = days.getJSONObject(i);
				double min = day.getDouble("min");
				double max = day.getDouble("max");
				JSONObject temp = new JSONObject();
				temp.put("min", temperature(min, units));
				temp.put("max", temperature(max, units));
				// The day, night, eve and morn temperatures are worked out from min and max,
				// unlike OpenWeatherMap, which reports each one separately. With min 50 and max
				// 70, day is 70, night 50 and both eve and morn 60, all in Fahrenheit before
				// temperature() converts them.
				temp.put("day", temperature(max, units));
				temp.put("night", temperature(min, units));
				temp.put("eve", temperature((min + max) / 2, units));
				temp.put("morn", temperature((min + max) / 2, units));
				JSONObject entry = new JSONObject();
				entry.put("dt", today + i * 86400L);
				entry.put("temp", temp);
				entry.put("weather", conditions(day));
				list.put(entry);
			}
			JSONObject city = new JSONObject();
			city.put("name", weather.getString("name"));
			city.put("coord", coord);
			JSONObject answer = new JSONObject();
			answer.put("city", city);
			answer.put("cnt", count);
			answer.put("list", list);
			call.json(answer);
		} else {
			call.notFound();
		}
	}

	/**
	 * www.weather.gov NDFD time-series with wwa=wwa: a DWML document listing the hazards of
	 * weather.json "alerts" that are in force between begin and end at lat/lon (within RadiusKm of
	 * the alert's point; Starts and Ends in UTC, or "day+NTHH:mm:ssZ" as DataFolder.onDay), each
	 * with its hazardTextURL; forecast.weather.gov showsigwx.php?id=N is
	 * that alert's text in a pre block.
	 */
	void weatherGov(Call call) throws IOException, JSONException {
		List<JSONObject> alerts = rows(data.object("weather.json").optJSONArray("alerts"));
		if (call.is("GET", "/showsigwx\\.php") && call.param("id") != null) {
			for (JSONObject alert : alerts) {
				if (String.valueOf(alert.getInt("Id")).equals(call.param("id"))) {
					call.html("<html><body><h3>" + xmlEscape(alert.getString("Phenomena") + " " + alert.getString("Significance"))
							+ "</h3><pre>" + xmlEscape(alert.getString("Text")) + "</pre></body></html>");
					return;
				}
			}
			call.notFound();
			return;
		}
		if (!call.is("GET", "/forecasts/xml/sample_products/browser_interface/ndfdxmlclient\\.php") || call.param("lat") == null
				|| call.param("lon") == null) {
			call.notFound();
			return;
		}
		double lat = Double.parseDouble(call.param("lat"));
		double lon = Double.parseDouble(call.param("lon"));
		SimpleDateFormat window = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		iso.setTimeZone(TimeZone.getTimeZone("UTC"));
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?>\n<dwml version=\"1.0\"><data><location><location-key>point1</location-key>"
				+ "<point latitude=\"" + lat + "\" longitude=\"" + lon + "\"/></location><parameters applicable-location=\"point1\">"
				+ "<hazards time-layout=\"k-p1h-n1-1\"><name>Watches, Warnings, and Advisories</name><hazard-conditions>");
		try {
			Date begin = call.param("begin") == null ? new Date() : window.parse(call.param("begin").replace(' ', '+'));
			Date end = call.param("end") == null ? begin : window.parse(call.param("end").replace(' ', '+'));
			for (JSONObject alert : alerts) {
				double dLat = Math.toRadians(alert.getDouble("Latitude") - lat);
				double dLon = Math.toRadians(alert.getDouble("Longitude") - lon) * Math.cos(Math.toRadians(lat));
				double km = 6371 * Math.sqrt(dLat * dLat + dLon * dLon);
				Date starts = iso.parse(data.onDay(alert.getString("Starts")));
				Date ends = iso.parse(data.onDay(alert.getString("Ends")));
				if (km <= alert.optDouble("RadiusKm", 50) && starts.before(end) && ends.after(begin)) {
					xml.append("<hazard hazardCode=\"").append(xmlEscape(alert.getString("HazardCode"))).append("\" phenomena=\"")
							.append(xmlEscape(alert.getString("Phenomena"))).append("\" significance=\"")
							.append(xmlEscape(alert.getString("Significance"))).append("\" hazardType=\"long duration\">")
							.append("<hazardTextURL>http://forecast.weather.gov/showsigwx.php?id=").append(alert.getInt("Id"))
							.append("</hazardTextURL></hazard>");
				}
			}
		} catch (java.text.ParseException e) {
			call.send(400, "text/plain", "bad time: " + e.getMessage());
			return;
		}
		call.xml(xml.append("</hazard-conditions></hazards></parameters></data></dwml>").toString());
	}

	// ---------------------------------------------------------------- Twitter (as twitter4j calls it)

	private static final SimpleDateFormat TWITTER_DATE = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);

	static {
		TWITTER_DATE.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/** OAuth 1.0a parameters, from the query, a form body and the Authorization header. */
	private static Map<String, String> oauthParams(Call call) {
		Map<String, String> params = new LinkedHashMap<String, String>(call.query);
		params.putAll(call.form());
		String header = call.header("Authorization");
		if (header != null) {
			Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
			while (m.find()) {
				params.put(m.group(1), Call.decode(m.group(2)));
			}
		}
		return params;
	}

	private JSONObject account(String key, String value) throws JSONException {
		for (JSONObject account : rows(data.object("twitter.json").optJSONArray("accounts"))) {
			if (account.optString(key).equalsIgnoreCase(value)) {
				return account;
			}
		}
		return null;
	}

	/** The account that the request's access token belongs to: listed in twitter.json or issued here. */
	private JSONObject signedInAccount(Call call) throws JSONException {
		// Only oauth_token is read and the OAuth signature is never checked, unlike Twitter, which
		// rejects a request whose signature does not match the consumer and token secrets.
		final String token = oauthParams(call).get("oauth_token");
		if (token == null) {
			return null;
		}
		JSONObject account = account("access_token", token);
		if (account == null) {
			JSONObject issued = store.first("twittertokens", new Store.Match() {
				public boolean matches(JSONObject r) throws JSONException {
					return r.getString("AccessToken").equals(token);
				}
			});
			if (issued != null) {
				account = account("screen_name", issued.getString("ScreenName"));
			}
		}
		return account;
	}

	private static JSONObject user(JSONObject account) throws JSONException {
		JSONObject user = new JSONObject();
		user.put("id", account.getLong("id"));
		user.put("id_str", String.valueOf(account.getLong("id")));
		user.put("name", account.getString("name"));
		user.put("screen_name", account.getString("screen_name"));
		user.put("profile_image_url", account.optString("profile_image_url"));
		user.put("profile_image_url_https", account.optString("profile_image_url"));
		// created_at is always the Unix epoch here, unlike Twitter, which gives the date the
		// account was created.
		user.put("created_at", TWITTER_DATE.format(new Date(0)));
		return user;
	}

	/** The tweets of twitter.json and those posted here, newest first. */
	private List<JSONObject> tweets() throws JSONException {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject tweet : rows(data.object("twitter.json").optJSONArray("tweets"))) {
			all.add(tweet);
		}
		all.addAll(store.find("tweets", null));
		Collections.sort(all, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong("id"), a.optLong("id"));
			}
		});
		return all;
	}

	private JSONObject status(JSONObject tweet) throws JSONException {
		JSONObject account = account("screen_name", tweet.getString("screen_name"));
		JSONObject status = new JSONObject();
		status.put("id", tweet.getLong("id"));
		status.put("id_str", String.valueOf(tweet.getLong("id")));
		status.put("text", tweet.getString("text"));
		status.put("created_at", tweet.getString("created_at"));
		status.put("user", user(account));
		// Counts are always 0 and favorited and retweeted are always false, unlike Twitter, which
		// reports the tweet's real counts and the signed-in user's own actions.
		status.put("retweet_count", 0);
		status.put("favorite_count", 0);
		status.put("favorited", false);
		status.put("retweeted", false);
		JSONObject entities = new JSONObject();
		JSONArray hashtags = new JSONArray();
		Matcher m = Pattern.compile("#(\\w+)").matcher(tweet.getString("text"));
		while (m.find()) {
			JSONObject tag = new JSONObject();
			tag.put("text", m.group(1));
			tag.put("indices", new JSONArray().put(m.start()).put(m.end()));
			hashtags.put(tag);
		}
		entities.put("hashtags", hashtags);
		// urls and user_mentions are always empty and only hashtags are filled in, unlike Twitter,
		// which also lists the links and @mentions found in the text.
		entities.put("urls", new JSONArray());
		entities.put("user_mentions", new JSONArray());
		status.put("entities", entities);
		return status;
	}

	void twitter(Call call) throws IOException, JSONException {
		// The consumer key and signature are not checked before a request token is issued, and the
		// oauth_token_secret values sent back are random and are never checked later, unlike
		// Twitter, which verifies both.
		if (call.is("POST", "/oauth/request_token")) {
			JSONObject request = new JSONObject();
			request.put("RequestToken", UUID.randomUUID().toString());
			request.put("Callback", String.valueOf(oauthParams(call).get("oauth_callback")));
			store.add("twitterrequests", request);
			call.send(200, "text/plain", "oauth_token=" + request.getString("RequestToken") + "&oauth_token_secret="
					+ UUID.randomUUID() + "&oauth_callback_confirmed=true");
		} else if (call.is("GET", "/oauth/(authorize|authenticate)")) {
			final String token = String.valueOf(call.param("oauth_token"));
			JSONObject request = store.first("twitterrequests", new Store.Match() {
				public boolean matches(JSONObject r) throws JSONException {
					return r.getString("RequestToken").equals(token);
				}
			});
			if (request == null) {
				call.notFound();
				return;
			}
			String screenName = call.param("screen_name");
			if (screenName == null || account("screen_name", screenName) == null) {
				StringBuilder page = new StringBuilder("<html><body><p>Sign in to authorize the app as:</p>");
				for (JSONObject account : rows(data.object("twitter.json").optJSONArray("accounts"))) {
					page.append("<p><a href=\"/oauth/authorize?oauth_token=").append(token).append("&amp;screen_name=")
							.append(account.getString("screen_name")).append("\">@").append(account.getString("screen_name"))
							.append("</a></p>");
				}
				call.html(page.append("</body></html>").toString());
				return;
			}
			request.put("ScreenName", screenName);
			request.put("Verifier", UUID.randomUUID().toString());
			store.changed("twitterrequests");
			String callback = request.getString("Callback");
			call.redirect(callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier="
					+ request.getString("Verifier"));
		} else if (call.is("POST", "/oauth/access_token")) {
			final Map<String, String> oauth = oauthParams(call);
			JSONObject request = store.first("twitterrequests", new Store.Match() {
				public boolean matches(JSONObject r) throws JSONException {
					return r.getString("RequestToken").equals(oauth.get("oauth_token"))
							&& r.optString("Verifier").equals(oauth.get("oauth_verifier"));
				}
			});
			if (request == null) {
				call.send(401, "text/plain", "Invalid request token.");
				return;
			}
			JSONObject account = account("screen_name", request.getString("ScreenName"));
			JSONObject token = new JSONObject();
			token.put("AccessToken", account.getLong("id") + "-" + UUID.randomUUID());
			token.put("ScreenName", account.getString("screen_name"));
			store.add("twittertokens", token);
			call.send(200, "text/plain", "oauth_token=" + token.getString("AccessToken") + "&oauth_token_secret=" + UUID.randomUUID()
					+ "&user_id=" + account.getLong("id") + "&screen_name=" + account.getString("screen_name"));
		} else if (call.is("GET", "/1\\.1/account/verify_credentials\\.json")) {
			JSONObject account = signedInAccount(call);
			if (account == null) {
				call.json(401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
				return;
			}
			call.json(user(account));
		} else if (call.is("GET", "/1\\.1/statuses/user_timeline\\.json")) {
			String screenName = call.param("screen_name");
			if (screenName == null && signedInAccount(call) != null) {
				screenName = signedInAccount(call).getString("screen_name");
			}
			if (screenName == null || account("screen_name", screenName) == null) {
				call.json(404, "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}");
				return;
			}
			int count = call.param("count") == null ? 20 : Integer.parseInt(call.param("count"));
			JSONArray statuses = new JSONArray();
			for (JSONObject tweet : tweets()) {
				if (statuses.length() < count && tweet.getString("screen_name").equalsIgnoreCase(screenName)) {
					statuses.put(status(tweet));
				}
			}
			call.json(statuses);
		} else if (call.is("GET", "/1\\.1/search/tweets\\.json")) {
			String q = String.valueOf(call.param("q")).trim();
			int count = call.param("count") == null ? 15 : Integer.parseInt(call.param("count"));
			JSONArray statuses = new JSONArray();
			long maxId = 0;
			for (JSONObject tweet : tweets()) {
				String text = tweet.getString("text").toLowerCase();
				boolean matches = true;
				for (String word : q.toLowerCase().split("\\s+")) {
					matches &= word.startsWith("from:") ? tweet.getString("screen_name").equalsIgnoreCase(word.substring(5))
							: text.contains(word);
				}
				if (matches && statuses.length() < count) {
					statuses.put(status(tweet));
					maxId = Math.max(maxId, tweet.getLong("id"));
				}
			}
			JSONObject meta = new JSONObject();
			meta.put("completed_in", 0.01);
			meta.put("max_id", maxId);
			meta.put("max_id_str", String.valueOf(maxId));
			meta.put("since_id", 0);
			meta.put("since_id_str", "0");
			meta.put("query", java.net.URLEncoder.encode(q, "UTF-8"));
			meta.put("refresh_url", "?since_id=" + maxId + "&q=" + java.net.URLEncoder.encode(q, "UTF-8"));
			meta.put("count", count);
			JSONObject answer = new JSONObject();
			answer.put("statuses", statuses);
			answer.put("search_metadata", meta);
			call.json(answer);
		} else if (call.is("POST", "/1\\.1/statuses/update\\.json")) {
			JSONObject account = signedInAccount(call);
			if (account == null) {
				call.json(401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
				return;
			}
			String text = call.form().get("status");
			// Only a missing or empty status is rejected here. Twitter also rejects text over its
			// length limit and a duplicate of the account's recent tweet, but this code accepts
			// both and stores them.
			if (text == null || text.length() == 0) {
				call.json(403, "{\"errors\":[{\"code\":170,\"message\":\"Missing required parameter: status.\"}]}");
				return;
			}
			long id = 1;
			for (JSONObject tweet : tweets()) {
				id = Math.max(id, tweet.getLong("id") + 1);
			}
			JSONObject tweet = new JSONObject();
			tweet.put("id", id);
			tweet.put("screen_name", account.getString("screen_name"));
			tweet.put("text", text);
			tweet.put("created_at", TWITTER_DATE.format(new Date()));
			store.add("tweets", tweet);
			call.json(status(tweet));
		} else {
			call.notFound();
		}
	}

	// ---------------------------------------------------------------- Spotify, SoundCloud

	/** A JSON object out of a folder of id-named files: spotify/tracks/{id}.json and the like. */
	private void document(Call call, String folder, String id) throws IOException {
		File f = data.file(folder + "/" + id + ".json");
		if (!id.matches("[A-Za-z0-9_-]+") || !f.isFile()) {
			call.json(404, "{\"error\":{\"status\":404,\"message\":\"non existing id\"}}");
			return;
		}
		call.json(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
	}

	void spotify(Call call) throws IOException {
		// No Authorization header is read, unlike the Spotify Web API, which refuses a track
		// lookup that does not carry a valid access token.
		if (call.is("GET", "/v1/tracks/([^/]+)")) {
			document(call, "spotify/tracks", call.group(1));
		} else {
			call.notFound();
		}
	}

	void soundCloud(Call call) throws IOException {
		if (call.is("GET", "/tracks/(\\d+)")) {
			document(call, "soundcloud/tracks", call.group(1));
		} else {
			call.notFound();
		}
	}

	// ---------------------------------------------------------------- Flickr (the frob sign-in and upload API)

	/** The secret of a Flickr API key listed in flickr.json "apps", or null. */
	private String flickrSecret(String apiKey) throws JSONException {
		for (JSONObject app : rows(data.object("flickr.json").optJSONArray("apps"))) {
			if (app.getString("api_key").equals(apiKey)) {
				return app.getString("secret");
			}
		}
		return null;
	}

	/** Whether api_sig is md5(secret + each other parameter's name and value, sorted by name). */
	private boolean flickrSigned(Map<String, String> params) throws JSONException {
		String secret = flickrSecret(params.get("api_key"));
		if (secret == null || params.get("api_sig") == null) {
			return false;
		}
		StringBuilder text = new StringBuilder(secret);
		for (Map.Entry<String, String> e : new java.util.TreeMap<String, String>(params).entrySet()) {
			if (!e.getKey().equals("api_sig") && !e.getKey().equals("photo")) {
				text.append(e.getKey()).append(e.getValue());
			}
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte x : java.security.MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", x));
			}
			return hex.toString().equals(params.get("api_sig"));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	private static JSONObject content(String value) throws JSONException {
		return new JSONObject().put("_content", value);
	}

	private static String flickrFail(int code, String message) throws JSONException {
		return new JSONObject().put("stat", "fail").put("code", code).put("message", message).toString();
	}

	/**
	 * api.flickr.com/services/rest/ (flickr.auth.getFrob, flickr.auth.getToken), flickr.com/services/auth/
	 * (the page where a member of flickr.json "accounts" approves a frob) and
	 * up.flickr.com/services/upload/ (a signed multipart upload with an auth_token; the photo is kept
	 * under the store folder).
	 */
	void flickr(Call call) throws IOException, JSONException {
		if (call.is("GET", "/services/rest/?")) {
			if (!flickrSigned(call.query)) {
				call.json(flickrFail(96, "Invalid signature"));
			} else if ("flickr.auth.getFrob".equals(call.param("method"))) {
				JSONObject frob = new JSONObject();
				frob.put("Frob", UUID.randomUUID().toString().replace("-", ""));
				frob.put("ApiKey", call.param("api_key"));
				store.add("flickrfrobs", frob);
				call.json(new JSONObject().put("frob", content(frob.getString("Frob"))).put("stat", "ok"));
			} else if ("flickr.auth.getToken".equals(call.param("method"))) {
				final String frobValue = String.valueOf(call.param("frob"));
				JSONObject frob = store.first("flickrfrobs", new Store.Match() {
					public boolean matches(JSONObject r) throws JSONException {
						return r.getString("Frob").equals(frobValue);
					}
				});
				if (frob == null || !frob.has("Username")) {
					call.json(flickrFail(108, "Invalid frob"));
					return;
				}
				if (!frob.has("Token")) {
					frob.put("Token", UUID.randomUUID().toString());
					store.changed("flickrfrobs");
				}
				JSONObject user = new JSONObject().put("username", frob.getString("Username")).put("nsid", frob.getString("Nsid"));
				JSONObject auth = new JSONObject().put("token", content(frob.getString("Token"))).put("perms", content(frob.getString("Perms")))
						.put("user", user);
				call.json(new JSONObject().put("auth", auth).put("stat", "ok"));
			} else {
				call.json(flickrFail(112, "Method \"" + call.param("method") + "\" not found"));
			}
		} else if (call.is("GET", "/services/auth/?")) {
			final String frobValue = String.valueOf(call.param("frob"));
			JSONObject frob = store.first("flickrfrobs", new Store.Match() {
				public boolean matches(JSONObject r) throws JSONException {
					return r.getString("Frob").equals(frobValue);
				}
			});
			// username is the page's own answer, added to the app's signed link
			Map<String, String> signed = new LinkedHashMap<String, String>(call.query);
			signed.remove("username");
			if (!flickrSigned(signed) || frob == null) {
				call.html("<html><body><p>Oops! This link is not valid.</p></body></html>");
				return;
			}
			String username = call.param("username");
			for (JSONObject account : rows(data.object("flickr.json").optJSONArray("accounts"))) {
				if (account.getString("username").equals(username)) {
					frob.put("Username", username);
					frob.put("Nsid", account.getString("nsid"));
					frob.put("Perms", String.valueOf(call.param("perms")));
					store.changed("flickrfrobs");
					call.html("<html><body><p>You have authorized the app. Return to it to continue.</p></body></html>");
					return;
				}
			}
			StringBuilder page = new StringBuilder("<html><body><p>Authorize the app to " + xmlEscape(String.valueOf(call.param("perms")))
					+ " your photos as:</p>");
			String query = call.exchange.getRequestURI().getRawQuery();
			for (JSONObject account : rows(data.object("flickr.json").optJSONArray("accounts"))) {
				page.append("<p><a href=\"/services/auth/?").append(xmlEscape(query)).append("&amp;username=")
						.append(account.getString("username")).append("\">").append(xmlEscape(account.getString("username"))).append("</a></p>");
			}
			call.html(page.append("</body></html>").toString());
		} else if (call.is("POST", "/services/upload/?")) {
			Map<String, String> parts = call.multipart();
			Map<String, String> params = new LinkedHashMap<String, String>();
			for (Map.Entry<String, String> e : parts.entrySet()) {
				params.put(e.getKey(), e.getKey().equals("photo") ? "" : new String(e.getValue().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
			final String token = String.valueOf(params.get("auth_token"));
			JSONObject frob = store.first("flickrfrobs", new Store.Match() {
				public boolean matches(JSONObject r) throws JSONException {
					return r.optString("Token").equals(token);
				}
			});
			String fail = null;
			if (!flickrSigned(params)) {
				fail = "<rsp stat=\"fail\"><err code=\"96\" msg=\"Invalid signature\" /></rsp>";
			} else if (frob == null || !frob.optString("Perms").matches("write|delete")) {
				fail = "<rsp stat=\"fail\"><err code=\"98\" msg=\"Invalid auth token\" /></rsp>";
			} else if (parts.get("photo") == null || parts.get("photo").length() == 0) {
				fail = "<rsp stat=\"fail\"><err code=\"2\" msg=\"No photo specified\" /></rsp>";
			}
			if (fail != null) {
				call.xml("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n" + fail);
				return;
			}
			JSONObject photo = new JSONObject();
			photo.put("Username", frob.getString("Username"));
			photo.put("Title", String.valueOf(params.get("title")));
			photo = store.add("flickrphotos", photo);
			File folder = new File(System.getProperty("stubs.store", "target/stubs-store"), "flickrphotos");
			folder.mkdirs();
			Files.write(new File(folder, photo.getInt("StoreId") + ".jpg").toPath(), parts.get("photo").getBytes(StandardCharsets.ISO_8859_1));
			call.xml("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<rsp stat=\"ok\"><photoid>" + photo.getInt("StoreId") + "</photoid></rsp>");
		} else {
			call.notFound();
		}
	}

	// ---------------------------------------------------------------- directions

	/** A place: "lat,lng", or the name of a location in tables/locations.json. */
	private double[] place(String text) throws JSONException {
		Matcher m = Pattern.compile("\\s*(-?[\\d.]+)\\s*,\\s*(-?[\\d.]+)\\s*").matcher(text);
		if (m.matches()) {
			return new double[] { Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)) };
		}
		for (JSONObject location : rows(data.table("locations"))) {
			if (!location.optBoolean("Deleted") && location.optString("Name").equalsIgnoreCase(text.trim())) {
				return new double[] { location.getDouble("Latitude"), location.getDouble("Longitude") };
			}
		}
		return null;
	}

	private static void encode(StringBuilder out, long value) {
		value = value < 0 ? ~(value << 1) : value << 1;
		while (value >= 0x20) {
			out.append((char) ((0x20 | (value & 0x1f)) + 63));
			value >>= 5;
		}
		out.append((char) (value + 63));
	}

	private static JSONObject latLng(double[] p) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("lat", p[0]);
		o.put("lng", p[1]);
		return o;
	}

	private static JSONObject valueText(long value, String text) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("value", value);
		o.put("text", text);
		return o;
	}

	/**
	 * maps.googleapis.com/maps/api/directions/json?origin=&destination=&mode=: one leg, one step
	 * along the great circle, its length and a duration at the mode's speed; NOT_FOUND for a place
	 * that is neither coordinates nor a known location.
	 */
	void directions(Call call) throws IOException, JSONException {
		if (!call.is("GET", "/maps/api/directions/json")) {
			call.notFound();
			return;
		}
		double[] from = call.param("origin") == null ? null : place(call.param("origin"));
		double[] to = call.param("destination") == null ? null : place(call.param("destination"));
		JSONObject answer = new JSONObject();
		JSONArray routes = new JSONArray();
		answer.put("routes", routes);
		// A missing origin or destination gives NOT_FOUND here, whereas Google Directions answers
		// INVALID_REQUEST when either parameter is absent.
		if (from == null || to == null) {
			answer.put("status", "NOT_FOUND");
			call.json(answer);
			return;
		}
		double lat1 = Math.toRadians(from[0]);
		double lat2 = Math.toRadians(to[0]);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(to[1] - from[1]);
		// Google Directions follows the road network and returns many steps. This code returns one
		// straight step along the great circle between the two points, with a haversine length and
		// a duration at a fixed speed. For example, 13,400 m driving at 13.4 m/s gives 1000 s,
		// which is shown as "16 mins".
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		long meters = Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
		String mode = call.param("mode") == null ? "driving" : call.param("mode");
		double speed = mode.equals("walking") ? 1.4 : mode.equals("bicycling") ? 4.5 : mode.equals("transit") ? 8 : 13.4;
		long seconds = Math.round(meters / speed);
		StringBuilder polyline = new StringBuilder();
		long lat0 = Math.round(from[0] * 1e5);
		long lng0 = Math.round(from[1] * 1e5);
		encode(polyline, lat0);
		encode(polyline, lng0);
		encode(polyline, Math.round(to[0] * 1e5) - lat0);
		encode(polyline, Math.round(to[1] * 1e5) - lng0);
		String distanceText = meters < 1000 ? meters + " m" : String.format(Locale.US, "%.1f km", meters / 1000.0);
		String durationText = Math.max(1, seconds / 60) + " mins";
		JSONObject step = new JSONObject();
		step.put("start_location", latLng(from));
		step.put("end_location", latLng(to));
		step.put("distance", valueText(meters, distanceText));
		step.put("duration", valueText(seconds, durationText));
		step.put("html_instructions", "Head to <b>" + xmlEscape(call.param("destination")) + "</b>");
		step.put("travel_mode", mode.toUpperCase());
		step.put("polyline", new JSONObject().put("points", polyline.toString()));
		JSONObject leg = new JSONObject();
		leg.put("start_location", latLng(from));
		leg.put("end_location", latLng(to));
		leg.put("distance", valueText(meters, distanceText));
		leg.put("duration", valueText(seconds, durationText));
		leg.put("steps", new JSONArray().put(step));
		routes.put(new JSONObject().put("legs", new JSONArray().put(leg)).put("summary", "direct"));
		answer.put("status", "OK");
		call.json(answer);
	}

	// ---------------------------------------------------------------- files

	/**
	 * Any other host: the file files/{host}/{path} of the data folder. A radio stream listed in
	 * radio.json ("{host}/{path}": metaint, StreamTitle) is sent as a shoutcast stream when the
	 * client asks with "Icy-MetaData: 1": the icy-metaint header, and after every metaint bytes of
	 * audio one length byte (in 16s) and StreamTitle='...'; padded with zeros.
	 */
	void file(Call call) throws IOException {
		File root = data.file("files").getCanonicalFile();
		File f = new File(root, call.host + call.path).getCanonicalFile();
		if (f.isDirectory()) {
			f = new File(f, "index.html");
		}
		if (!f.getPath().startsWith(root.getPath() + File.separator) || !f.isFile() || !(call.method.equals("GET") || call.method.equals("HEAD"))) {
			call.notFound();
			return;
		}
		String type = Files.probeContentType(f.toPath());
		String name = f.getName().toLowerCase();
		if (name.endsWith(".kml")) {
			type = "application/vnd.google-earth.kml+xml";
		} else if (name.endsWith(".xml") || name.endsWith(".rss")) {
			type = "application/xml";
		}
		byte[] content = Files.readAllBytes(f.toPath());
		JSONObject stream = data.object("radio.json").optJSONObject(call.host + call.path);
		if (stream != null && "1".equals(call.header("Icy-MetaData"))) {
			int metaInt = stream.optInt("metaint", 8192);
			call.exchange.getResponseHeaders().set("icy-metaint", String.valueOf(metaInt));
			content = icy(content, metaInt, "StreamTitle='" + stream.optString("StreamTitle") + "';");
		}
		call.send(200, type == null ? "application/octet-stream" : type, content);
	}

	/** The audio with the metadata block after each full metaInt bytes. */
	private static byte[] icy(byte[] audio, int metaInt, String metadata) {
		byte[] text = metadata.getBytes(StandardCharsets.UTF_8);
		int blocks = (text.length + 15) / 16;
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// A real shoutcast stream keeps sending audio and metadata for as long as the client
		// listens. This code sends only the file's bytes and then the response ends, and any tail
		// shorter than metaInt is sent without a metadata block after it.
		for (int at = 0; at < audio.length; at += metaInt) {
			int n = Math.min(metaInt, audio.length - at);
			out.write(audio, at, n);
			if (n == metaInt) {
				out.write(blocks);
				out.write(text, 0, text.length);
				out.write(new byte[blocks * 16 - text.length], 0, blocks * 16 - text.length);
			}
		}
		return out.toByteArray();
	}
}
