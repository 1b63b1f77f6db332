/*
 * Turns an item's "LocationSelectionBehavior" setting into a tree item ID and an optional filter.
 * A "schedule" value is split into tokens, a "page" value takes the ID that LocationInfoManager
 * maps to the item, and any other value keeps the defaults.
 */
package com.zenvevia.amp.lib.iep;

import android.text.Html;

import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.locations.LocationInfoManager;

public class LocationSelectionBehavior {
	public int treeItemId = -1;
	public String filter;
	
	public LocationSelectionBehavior(Item item){
		String tag = "LocationSelectionBehavior";
		String locationSelectionBehavior = SettingsManager.getStringSetting(item.getId(), tag, "location");
		if(locationSelectionBehavior == null || locationSelectionBehavior.trim().equals(""))
			return;
		
		if(locationSelectionBehavior.toLowerCase().contains("schedule")){
			locationSelectionBehavior = Html.fromHtml(locationSelectionBehavior).toString();
			locationSelectionBehavior = locationSelectionBehavior.replace(" ", "");
			
			// Empty tokens between adjacent separators count, so "schedule//12/filter/north" gives
			// treeItemId 12 and filter "north". A non-numeric third token makes parseInt throw out
			// of the constructor.
			String[] paths = locationSelectionBehavior.split("\\W");
			if(paths.length > 2){
				treeItemId = Integer.parseInt(paths[2]);
				
				if(paths.length > 4 && paths[3].equalsIgnoreCase("filter")){
					filter = paths[4];
					
				}
			}
		}else{
			if(locationSelectionBehavior.toLowerCase().equalsIgnoreCase("page"))
				treeItemId = LocationInfoManager.getItemIdForLocation(item.getId());
		}
	}
		
	/**
	 * Treats both -1 and 0 as no ID.
	 */
	public Boolean hasTreeItemId(){
		return treeItemId != -1 && treeItemId != 0;
	}
	
	public Boolean hasFilter(){
		return filter != null;
		
	}
}
