/*
 * Parses a link target into one of three forms: an internal tree item ID with an optional
 * selected-location ID, a YouTube video ID, or a plain URL. The String constructor handles all
 * three forms. The Item constructor reads the "targetpath" extra property and sets IDs only for
 * the internal form.
 */
package com.zenvevia.amp.lib.iep;

import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.util.Utils;

public class TargetPath {
	public String treeItemId;
	public String selectedLocationItemId;
	public String plainOldUrl = "";
	public String youTubeVideoId;
	
	public TargetPath(String value){
		if(value == null || value.trim().equals(""))
			return;
		
		if(value.contains("internal")){
			String[] paths = value.split("\\W");
			if(paths.length > 3){
				treeItemId = paths[3];
				if(paths.length > 5 && paths[4].equalsIgnoreCase("selectedlocation")){
					selectedLocationItemId = paths[5];
					
				}
			}
		}else{
			youTubeVideoId = null;
			
			if(value.contains("youtube") || value.contains("youtu.be")){
				String[] paths = value.split("\\W");
				// The video ID is taken as the last token, so "abc123" comes from
				// ".../youtu.be/abc123".
				youTubeVideoId = paths[paths.length - 1];
			}else{
				plainOldUrl = value;
			}
			
			
		}
		
	}
	
	public TargetPath(Item item){
		String tag = "targetpath";
		String targetPath = item.getItemExtraProperty(tag);
		if(targetPath == null || targetPath.trim().equals(""))
			return;
			
		if(targetPath.contains("internal")){
			String[] paths = targetPath.split("\\W");
			if(paths.length > 3){
				treeItemId = paths[3];
				if(paths.length > 5 && paths[4].equalsIgnoreCase("selectedlocation")){
					selectedLocationItemId = paths[5];
					
				}
			}
		}else{
			youTubeVideoId = null;
			
			if(targetPath.contains("youtube")){
				String[] paths = targetPath.split("\\W");
			}
			
			
		}
	}
	
	public Boolean hasTreeItemId(){
		return treeItemId != null;
	}
	
	public Boolean hasLocationItemId(){
		return selectedLocationItemId != null;
	}
	
	public Boolean hasYouTubeVideoId() {
		return youTubeVideoId != null && !youTubeVideoId.isEmpty();
	}
	
	public Boolean hasPlainOldUrl() {
		return !Utils.isNullOrEmpty(plainOldUrl);
	}
}
