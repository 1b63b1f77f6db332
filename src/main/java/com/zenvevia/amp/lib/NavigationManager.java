/*
 * Declares the navigation contract that a concrete subclass must supply, with no state or
 * behaviour of its own. The contract covers building Intents for settings, items, item types,
 * schedules and maps, and starting the activity for a clicked item. It also covers resolving a
 * Fragment, its arguments and its class name from an Intent, and showing or hiding a loading
 * dialog.
 */
package com.zenvevia.amp.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zenvevia.amp.lib.item.Item;

import java.util.Calendar;

public abstract class NavigationManager {

	public abstract Intent getSettingsLinkIntent(Context context, String settingsName);

	public abstract void handleSettingsLink(Context context, String settingsName);

	public abstract void handleInternalLink(Activity activity, String internalLink, boolean newLocation);

	public abstract void handleInternalLink(Activity activity, String internalLink);

	public abstract Intent setGpsMapClass(Intent intent);

	public abstract Intent getIntentForGpsMapButton(int id);

	public abstract Intent getScheduleForCategory(Item it, int categoryID, boolean scheduleForEntireEvent, Calendar selectedCalendar, int categoryIdMatched);

	public abstract Intent getIntentForItem(Item i);

	public abstract Intent getIntentForItemType(String type);

	/**
	 * Two separate abstract methods take a plain int id, so a subclass must implement both and may
	 * resolve them differently.
	 */
	public abstract Intent getIntentForItemId(int id);

	public abstract Intent getIntentForItem(int id);

	public abstract Intent getSubScheduleIntentForItem(Item itm, int eventId, boolean loadPersonalSchedule, Calendar currentSelectedDate);

	public abstract String[] getItemTypes();

	/**
	 * The four overloads differ only by an optional forResultFlag and an optional Bundle. Each
	 * subclass decides how the shorter forms fill in the missing arguments.
	 */
	public abstract void handleItemClickAndLoadActivity(Activity context, int itemId, Item item);
	
	public abstract void handleItemClickAndLoadActivity(Activity mContext, int itemId, Item item, Bundle itemClickBundle);
	
	public abstract void handleItemClickAndLoadActivity(Activity context, int itemId, Item item, boolean forResultFlag);

	public abstract void handleItemClickAndLoadActivity(Activity mContext, int itemId, Item item, boolean forResultFlag, Bundle itemClickBundle);

	public abstract Intent loadActivityHelper(final Activity mContext, final int itemID, final Item item);

	public abstract int getIdForSchedule();

	public abstract String getMapType(Item item);

	public abstract int getIdForSN();

	public abstract Intent getCachedMapsIntent();

	public abstract void setLoadTreeId(boolean loadTreeId);

	/**
	 * All three take the same Intent, so a caller can get a Fragment instance, or only its
	 * arguments and class name.
	 */
	public abstract Fragment getFragment(Intent intent);

	public abstract Bundle getFragmentArguments(Intent intent);

	public abstract String getFragmentClassName(Intent intent);

	public abstract void showLoadingDialog(String loadMsg, Activity context);

	/**
	 * This method takes no Activity, so an implementation has to keep whatever dialog
	 * showLoadingDialog opened.
	 */
	public abstract void hideLoadingDialog();

	public abstract void getSpreoIntent(final Activity mContext, final String data);
}
