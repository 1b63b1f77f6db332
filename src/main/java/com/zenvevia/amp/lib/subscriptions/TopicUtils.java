package com.zenvevia.amp.lib.subscriptions;

import android.util.Log;

import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.util.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Class to get topic info and manipulate topics
 */
public class TopicUtils {
	private static String TAG = "TopicUtils";
	
	/**
	 * Builds the sync path from the messaging topic id. For example
	 * "x-amp-messaging-12-customtopics-news" becomes "customtopic/news". Returns null when the
	 * topic has no id. The id must contain "amp-messaging", because substring throws on the -1
	 * that indexOf gives when it is absent.
	 */
	public static String getTopicSyncUrl(Topic topic){
		String s_mtid = getMessagingTopicID(topic);
		Log.i(TAG, "mtid="+s_mtid);
		if (s_mtid==null){
			return null;
		}
		int f1 = s_mtid.indexOf("amp-messaging");
		Log.i(TAG, "f1="+f1);
		String s1 = s_mtid.substring(f1);
		Log.i(TAG, "s1="+s1);
		// replaceAll takes a regular expression, so \d+ strips the prefix whatever the digit run
		// is. Every occurrence is removed, not only the first.
		String s2 = s1.replaceAll("amp-messaging-\\d+-", "");
		Log.i(TAG, "s2="+s2);
		String s3 = s2.replaceAll("customtopics-", "");
		Log.i(TAG, "s3="+s3);
		String s4 = "customtopic/"+s3;
		Log.i(TAG, "s4="+s4);
		return s4;
	}
	
	/**
	 * Returns only the query part, with no host. For feed ids 3 and 5 the result is
	 * "&feedIds=3,5&$top=20&$skip=0" (list order follows set iteration). With no feeds it starts
	 * at "&$top". It always asks for the first page of 20.
	 */
	public static String getRSSQuery(){
		StringBuilder sb = new StringBuilder();
		Log.d(TAG+"-getRSSQuery():", "db fil="+ItemManager.getFilteredRSS());
		List<Integer> l_rss = getRSSFiltered();
		// Collapses feed ids repeated when several filter topics share a feed.
		Set<Integer> s_rss = new HashSet<Integer>();
		s_rss.addAll(l_rss);
		Log.d(TAG+"-getRSSQuery():", "s_rss.size()="+s_rss.size());
		sb.append(getFeedIdsParameter(s_rss)).append("&$top=20&$skip=0");
		Log.d(TAG+"-getRSSQuery():", "sb="+sb.toString());
		return sb.toString();
	}
	
	private static String getRSSUrl(){
		StringBuilder sb = new StringBuilder("http://rss.feeds.example/app/295/rss/feeds/?");
		Log.i(TAG, "db fil="+ItemManager.getFilteredRSS());
		List<Integer> l_rss = getRSSFiltered();
		Set<Integer> s_rss = new HashSet<Integer>();
		s_rss.addAll(l_rss);
		sb.append(getFeedIdsParameter(s_rss)).append("&$top=20&$skip=0");
		Log.i(TAG, "sb="+sb.toString());
		return sb.toString();
	}

	/**
	 * Takes a set of integers and creates a comma separated list suitable for a GET parameter
	 * @param s_rss : the feed ids
	 * @return : a comma separated list in a set string  (example: &feedIds=1,2,3 ), or an empty string if the set is empty
	 */
	protected static String getFeedIdsParameter(Set<Integer> s_rss) {
		StringBuilder sb = new StringBuilder();
		if (s_rss.size()>0){
			sb.append("&feedIds=");
			sb.append(Utils.getCommaSeparatedStringFromIntegerSet(s_rss, false));
		}
		return sb.toString();
	}
	

	/**
	 * Gets all topics that are returned from DB call to topics (this includes optional and required)
	 * @return All topics in a list, including optional and required
	 */
	public static List<Item> getTopics(){
		return ItemManager.getMenuItems(Topic.ROOT_ID);
	}
	/**
	 * Get a list of all topics whose subscription type is required or whose auto subscribe extra property is set to true
	 * @return : list of all required and auto subscribed topics
	 */
	public static List<Item> getRequiredAndAutoSubscribed(){
		List<Item> l_topics = getTopics();
		List<Item> l_ret = new ArrayList<Item>();
		
		for (Item t : l_topics){
			if (isRequired(t)){
				l_ret.add(t);
			}
			if (isAutoSubscribe(t)){
				l_ret.add(t);
			}	
		}
		return l_ret;
	}
	/**
	 * Get a list of all topics whose subscription type is required
	 * @return : list of all required topics (could be an empty list)
	 */
	public static List<Item> getRequired(){
		List<Item> l_topics = getTopics();
		List<Item> l_ret = new ArrayList<Item>();
		
		for (Item t : l_topics){
			if (isRequired(t)){
				l_ret.add(t);
			}
		}
		return l_ret;
	}
	/**
	 * Get a list of all topics whose subscription type is optional
	 * (they are topics that are meant to be manually included by the user)
	 * @return : list of all optional topics
	 */
	public static List<Item> getOptional(){
		List<Item> l_topics = getTopics();
		List<Item> l_ret = new ArrayList<Item>();
		
		for (Item t : l_topics){
			if (isOptional(t)){
				l_ret.add(t);
			}
		}
		return l_ret;
	}
	/**
	 * Checks that topics exist <br><br>
	 * If no topics are found when a db call from getTopics() is made, this method will return false
	 * @return - Returns true if topics are found, if no topics are found, method will return false
	 */
	public static boolean hasTopics(){
		List<Item> l_topics = getTopics();
		Log.i(TAG, "l_topics="+l_topics);
		return (l_topics!=null && l_topics.size()>0);
	}
	/**
	 * Checks the presence of optional topics
	 * @return - Returns true if there are optional topics present
	 */
	public static boolean shouldShowSubScreen(){
		// True only when topics exist and at least one of them is optional.
		boolean should_show = (hasTopics() && !hasOnlyReq());
		Log.d(TAG+"-shouldShowSubScreen():", "shouldShow="+should_show);
		return should_show;
	}

	/**
	 * Determines if the topic list only contains required topics and no optional topics
	 * @return TRUE if optional topics is 0
	 */
	public static boolean hasOnlyReq(){
		List<Item> l_req = getRequired();
		Log.i(TAG, "l_req="+l_req);
		List<Item> l_opt = getOptional();
		Log.i(TAG, "l_req.size="+l_req.size()+" l_opt.size="+l_opt.size());
		// Only the optional count decides. Topics whose subscriptiontype is missing or unknown
		// count as neither kind. A list with no optional topics returns true even if none are
		// required.
		return (l_opt.size()==0);
	}
	/**
	 * Gets all topics which are set to auto subscribe
	 * @return - Returns a list of the auto subscribed topics
	 */
	public static List<Item> getAutoSubscribed(){
		List<Item> l_topics = getTopics();
		List<Item> l_ret = new ArrayList<Item>();
		
		for (Item t : l_topics){
			if (isAutoSubscribe(t)){
				l_ret.add(t);
			}
		}
		return l_ret;
	}
	
	/**
	 * Gets a List of subscribedTopics from the db call
	 * @return a list of subscribed topics 
	 */
	public static List<Integer> getSubscribed(){
		return ItemManager.getSubscribed();
	}
	/**
	 * Gets a list of topics that events are filtered by
	 * @return List of topics that events are filtered by
	 */
	public static List<Integer> getFilteredEvents(){
		return ItemManager.getFilteredEvents();
	}
	/**
	 * Gets a list of topics that rss are filtered by
	 * @return List of topics that rss are filtered by
	 */
	public static List<Integer> getFilteredRSS(){
		return ItemManager.getFilteredRSS();
	}
	
	/**
	 * The already-present check is made only when is_optional is true. A false value is always
	 * passed through to ItemManager.
	 */
	public static void setSubscribedDb(Item topic, boolean is_optional){
		if (is_optional){
			// check first to make sure id isn't already in db
			Set s_sub = new HashSet<Integer>();
			s_sub.addAll(getSubscribed());
			if (!s_sub.contains(topic.getId())){
				ItemManager.setSubscribed(topic.getId(), is_optional);
			}
		} else {
			ItemManager.setSubscribed(topic.getId(), is_optional);
		}
	}
	
	/**
	 * A true filter is written only if the id is not yet filtered. A false filter is always passed
	 * through.
	 */
	public static void setFilteredRSS(Item filterTopic, boolean rssFilter){
		if (rssFilter){
			// check to make sure id is not already in db
			Set s_rss = new HashSet<Integer>();
			s_rss.addAll(getFilteredRSS());
			if (!s_rss.contains(filterTopic.getId())){
				ItemManager.setFilteredRSS(filterTopic.getId(), rssFilter);
			}
		} else {
			ItemManager.setFilteredRSS(filterTopic.getId(), rssFilter);
		}
	}
	/**
	 * Same rule as setFilteredRSS: a true value is written only when absent, and a false value is
	 * always passed through.
	 */
	public static void setFilteredEvents(Item filterTopic, boolean eventFilter){
			if (eventFilter){
				// check to make sure id is not already in db
				Set s_cal = new HashSet<Integer>();
				List<Integer> l_fil = getFilteredEvents();
				Log.i(TAG, "bb l_fil="+l_fil);
				s_cal.addAll(l_fil);
				Log.i(TAG, "bb set l_fil="+s_cal);
				if (!s_cal.contains(filterTopic.getId())){
					ItemManager.setFilteredEvents(filterTopic.getId(), eventFilter);
				}
			} else {
				ItemManager.setFilteredEvents(filterTopic.getId(), eventFilter);
			}
			Log.i(TAG, "bb l_fil after="+getFilteredEvents());
	}
	
	/**
	 * Maps the filtered topic ids to the ids of the feeds under those topics. A feed shared by two
	 * topics appears twice; getRSSQuery removes the repeats.
	 */
	public static List<Integer> getRSSFiltered(){
		List<Integer> l_f = getFilteredRSS();
		Log.i(TAG, "l_f="+l_f);
		List<Item> l_topics = ItemManager.getItemsForIds(l_f); // NOTE: these are the filter topics (the ones associated with the menu item)
		List<Integer> l_ret = new ArrayList<Integer>();
		for (Item t : l_topics){
			Topic topic = new Topic(t);
			List<Item> l_events = topic.getFeeds();
			for (Item o : l_events){
				l_ret.add(o.getId());
			}
		}
		for (Item t : getTopics()){
		}
		Log.i(TAG, "l_ret="+l_ret);
		return l_ret;
	}
	/**
	 * Gets all events tied to topics that will be filtered from the calendar
	 * @return The event ids in a list of integers that will be filtered from the calendar
	 */
	public static List<Integer> getCalFiltered(){
		List<Integer> l_f = getFilteredEvents();
		Log.i(TAG, "l_f="+l_f);
		List<Item> l_topics = ItemManager.getItemsForIds(l_f); // NOTE: these are the filter topics (the ones associated with the menu item)
		List<Integer> l_ret = new ArrayList<Integer>();
		for (Item t : l_topics){
			Topic topic = new Topic(t);
			List<TopicEvent> l_events = topic.getEvents();
			for (TopicEvent e : l_events){
				l_ret.add(e.getId());
			}
		}
		for (Item t : getTopics()){ 
		}
		Log.i(TAG, "l_cals="+l_ret);
		return l_ret;
	}
	
	
	//**************  EXTRA PROPERTY METHODS ***************//
	/**
	 * Checks whether a topic is set to auto subscribe, as specified through the extra properties
	 * @return - Returns true if the topic should be auto subscribed
	 */
	public static Boolean isAutoSubscribe(Item topic){
		// autosubscribe=true vs autosubscribe=false
		return topic.getItemExtraPropertyBool("autosubscribe", false);
	}
	
	/**
	 * Checks if a topic is of type required, as specified through the extra properties
	 * @return - Returns true if the topic is required
	 */
	public static Boolean isRequired(Item topic){
		// subscriptiontype=required vs. subscriptiontype=optional
		String req_or_opt = topic.getItemExtraProperty("subscriptiontype");
		// Missing or blank values give false. The trim is used only for the emptiness check, so
		// the comparison uses the raw value: "Required" matches, while " required" with spaces
		// does not.
		Boolean ret = false;
		if (req_or_opt!=null && req_or_opt.trim().length()>0){
			String required = "required";
			ret = req_or_opt.equalsIgnoreCase(required);
		}
		return ret;
	}
	/**
	 * Checks if a topic is of type optional, as specified through the extra properties
	 * @return - Returns true if the topic is optional
	 */
	public static Boolean isOptional(Item topic){
		// subscriptiontype=required vs. subscriptiontype=optional
		String req_or_opt = topic.getItemExtraProperty("subscriptiontype");
		Boolean ret = false;
		if (req_or_opt!=null && req_or_opt.trim().length()>0){
			String optional = "optional";
			ret = req_or_opt.equalsIgnoreCase(optional);
		}
		return ret;
	}
	/**Returns the messaging topic id (string) from an Item
	 * as specified by the key, or null if not set
	 */
	public static String getMessagingTopicID(Item topic){
		// The same key is read by getMessagingTopicIDForItemID, but from settings, where a missing
		// value gives "" instead of null.
		return topic.getItemExtraProperty("messagingtopicid-gcm"); // may be null
	}
	/**Returns the messaging topic id (string) for the id of the item
	 * or an empty String
	 */
	public static String getMessagingTopicIDForItemID(int itemId){
		return SettingsManager.getStringSetting(itemId, "messagingtopicid-gcm", "");
	}
	
	
	//**************  CONVERSION METHODS ***************//	
	/**
	 * Converts a list of filtered item ids into the ids of their parent topics
	 * @param l_fids - List of item ids
	 * @return - The set of parent topic ids
	 */
	public static Set<Integer> getTopicForFiltered(List<Integer> l_fids){
		// Items with the same parent collapse to one entry.
		Set<Integer> i_ret = new HashSet<Integer>();
		for (Integer t : l_fids){
			i_ret.add(ItemManager.getParentIdForItem(t));
		}
		Log.i(TAG, "set_topics="+i_ret);
		return i_ret;
	}
	
	/**
	 * Turns a list of items into a list of topic objects
	 * @param l_items - List of Item objects
	 * @return - List of topic objects
	 */
	public static List<Topic> getTopicsFromItems(List<Item> l_items){
		List<Topic> l_ret = new ArrayList<Topic>();
		for (Item i : l_items){
			Topic mf = new Topic(i);
			l_ret.add(mf);
		
		}
		return l_ret;
	}
	
	/**
	 * Use to get the custom topic name from the resource, instead of using the cursor
	 * @param filId Id of the topic name to return
	 * @return Returns the name of the Topic
	 */
	public static String getTopicNameFromId(int filId){
		// Returns "" when no topic has the id. The loop does not stop at a match, so with repeated
		// ids the last match wins.
		List<Item> l_topics = getTopics();
		String name = "";
		for (Item topic : l_topics){
			if (topic.getId()==filId){
				name = topic.getName();
			}
		}
		return name;
	}
}
