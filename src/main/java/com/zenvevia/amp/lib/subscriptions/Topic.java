package com.zenvevia.amp.lib.subscriptions;

import android.util.Log;

import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a topic within an AMP. It contains methods to get information
 * about the topic including whether or not the Topic is selected. Topics are
 * distinct from events and their associated feeds in that they are a group of
 * events and feeds.
 */
public class Topic extends Item {
	
	/**
	 * Not final, so any code can reassign it.
	 */
	public static int ROOT_ID = 0;

	/**
	 * Selection state lives only on this instance and is not stored.
	 */
	private boolean checked = false;
	private static String TAG = Topic.class.getSimpleName();

    List<Item> feeds;
    List<TopicEvent> events;


    public Topic(Item item) {
		super(item);
	}

    /**
     * Built once per instance and cached, so later changes to the menu are not seen. Only children
     * of type "schedule" become events, with the type trimmed and compared ignoring case.
     */
    public List<TopicEvent> getEvents(){
        if(events == null){
            events = new ArrayList<TopicEvent>();

            List <Item> mItems = ItemManager.getMenuItems(this.getId());
            Log.i(TAG, "yy events mItems=" + mItems);
            for (Item mi : mItems) {
                Log.i(TAG, "yy events mi.getItemType()=" + mi.getItemType());
                if(mi.getItemType().trim().equalsIgnoreCase("schedule")){
                    TopicEvent te = new TopicEvent(this, mi);
                    events.add(te);
                }
            }
        }

        return events;
    }

    /**
     * Cached the same way as events; only children of type "rssfeed" are kept.
     */
    public List<Item> getFeeds(){
        if(feeds == null){
            feeds = new ArrayList<Item>();

            List <Item> mItems = ItemManager.getMenuItems(this.getId());
            Log.i(TAG, "yy feeds mItems=" + mItems);
            for (Item mi : mItems) {
                if(mi.getItemType().trim().equalsIgnoreCase("rssfeed")){
                    feeds.add(mi);
                }
            }
        }

        return feeds;
    }

	public boolean isChecked() {
		return this.checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public String toString() {
		return getName();
	}

	public String print() {
		return "id=" + getId() + " " + getName() + " isO=" + isOptional()
				+ " isR=" + isRequired() + " isA=" + isAutoSubscribe()
				+ " isDBSub=" + isDBSub() + " isDBRSS=" + isDBRSS()
				+ " isDBEv=" + isDBEv();
	}
	/**
	 * These three look up this topic's id in stored id lists and are used only by print.
	 */
	private Boolean isDBSub() {
		return ItemManager.getSubscribed().contains(this.getId());
	}

	private Boolean isDBRSS() {
		return ItemManager.getFilteredRSS().contains(this.getId());
	}

	private Boolean isDBEv() {
		return ItemManager.getFilteredEvents().contains(this.getId());
	}

	/**
	 * Determine if the user should automatically be subscribed to this topic.
	 * Through extra properties this behavior can be controlled.
	 * @return boolean
	 */
	public Boolean isAutoSubscribe() {
        return this.getItemExtraPropertyBool("autosubscribe",false);
	}

	/**
	 * Determine if the user should be required to subscribe to this topic.
	 * Through extra properties this behavior can be controlled.
	 * @return boolean
	 */
	public Boolean isRequired() {
		// isRequired and isOptional read the same property, so at most one is true, and a missing
		// or blank value makes both false. The comparison ignores case but not surrounding spaces.
		String v = this.getItemExtraProperty("subscriptiontype");
		Boolean res = false;
		if(v != null && v.trim().length() > 0){
			if(v.equalsIgnoreCase("required")){
				res = true;
			}
		}
			
		return res;
	}

	/**
	 * Determine if subscribing to this topic is optional for the user.
	 * Through extra properties this behavior can be controlled.
	 * @return boolean
	 */
	public Boolean isOptional() {
		String v = this.getItemExtraProperty("subscriptiontype");
		Boolean res = false;
		if(v != null && v.trim().length() > 0){
			if(v.equalsIgnoreCase("optional")){
				res = true;
			}
		}
			
		return res;
	}

	/**
	 * Determine if the user will see this topic. Topics can be hidden
	 * through extra properties.
	 * @return boolean
	 */
	public Boolean isVisible() {
		// A missing or empty value means visible; only "hidden", ignoring case, hides the topic.
		String v = this.getItemExtraProperty("topicvisibility");
        if(Utils.isNullOrEmpty(v)){
            v = "visible";
        }
		Boolean res = true;
		if(!Utils.isNullOrEmpty(v) &&
				v.trim().length()>0){
			if(v.equalsIgnoreCase("hidden")){
				res = false;
			}
		}
			
		return res;
	}




}
