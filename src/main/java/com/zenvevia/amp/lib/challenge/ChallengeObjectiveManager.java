/*
 * Keeps process-wide static state for challenges, keyed by challenge id: each challenge's ordered
 * objective list, the index of the objective now in view, and a completed-objectives count, plus a
 * flag for showing an image on challenge completion. Callers store lists with
 * setObjectivesItemArray and positions with setPosition, and the lookup methods read both maps.
 * getObjectiveStatus picks a status icon. It prefers a URL from the item's extra properties and
 * falls back to a bundled drawable. checkGPSTracker compares the device's location with an item's
 * required location and returns "PASSED", "FAILED" or null.
 */
package com.zenvevia.amp.lib.challenge;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.util.Log;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.nav.NavigationManagerImpl;

import java.util.HashMap;
import java.util.List;

public class ChallengeObjectiveManager {
	
	private static final String TAG=ChallengeObjectiveManager.class.getName();
	
	/**
	 * Index of the objective in view for each challenge id; the next and previous lookups step one
	 * place from it.
	 */
	private static HashMap<Integer,Integer> mCurrentPosition=new HashMap<Integer,Integer>();
	private static HashMap<Integer, List<Item>> objectivesArray=new HashMap<Integer, List<Item>>();
	/**
	 * Completed count for each challenge, set by callers; this class only stores it and hands it
	 * back.
	 */
	private static HashMap<Integer, Integer> mCompletedObjectives = new HashMap<Integer, Integer>();
	public static boolean displayImageOnChallengeCompletion = false;
	
	public static boolean isDisplayImageOnChallengeCompletion() {
		return displayImageOnChallengeCompletion;
	}
	public static void setDisplayImageOnChallengeCompletion(
			boolean displayImageOnChallengeCompletion) {
		ChallengeObjectiveManager.displayImageOnChallengeCompletion = displayImageOnChallengeCompletion;
	}
	/**
	 * Requires a stored list for the id; getTotalCount is the variant that returns 0 instead.
	 */
	public static int getObjectiveItemCount(int challengeId) {
		return objectivesArray.get(challengeId).size();
	}
	/**
	 * Returns 0 when no position is stored for this id, so a challenge not yet visited reads as
	 * being at its first objective.
	 */
	public static int getCurrentPosition(int challengeId) {
		if(mCurrentPosition.size() > 0 && mCurrentPosition.containsKey(challengeId))
			return mCurrentPosition.get(challengeId);
		return 0;
	}
	public static int getTotalCount(int challengeId) {
		if(objectivesArray.size() > 0 && objectivesArray.containsKey(challengeId))
			return objectivesArray.get(challengeId).size();
		return 0;
	}
	
	/**
	 * Treats both a missing entry and a stored null as 0.
	 */
	public static int getCompletedObjectives(int challengeId) {
		if(mCompletedObjectives.size() > 0 && mCompletedObjectives.containsKey(challengeId) && mCompletedObjectives.get(challengeId) != null)
			return mCompletedObjectives.get(challengeId);
		return 0;
	}
	
	public static void setCompletedObjectives(int challengeId, int value) {
		mCompletedObjectives.put(challengeId, value);
	}
	
	public static void setPosition(int challengeId, int pos) {
		mCurrentPosition.put(challengeId, pos);
	}
	public static List<Item> getObjectiveItemArray(int challengeId) {
		return objectivesArray.get(challengeId);
	}
	
	public static Item getObjectiveItem(int challengeId,int pos) {
		return objectivesArray.get(challengeId).get(pos);
	}
	
	public static void setObjectivesItemArray(int challengeId, List<Item> objectives) {
		objectivesArray.put(challengeId, objectives);
	}

	/**
	 * True when the position is at or past the last index. For example, with 3 objectives,
	 * position 2 gives 2+1 >= 3, so it is true. Both a stored position and a stored list are
	 * required for the id.
	 */
	public static boolean isLastPosition(int challengeId) {
		if((mCurrentPosition.get(challengeId)+1) >= objectivesArray.get(challengeId).size())
			return true;
		return false;
	}
	
	/**
	 * Only reads the position and never moves it. It returns the id of the objective after the
	 * current one, or -1. With 4 objectives at position 1 it returns the id at index 2; at
	 * position 3, 3+1 < 4 fails and it returns -1.
	 */
	public static int getNextObjectiveItem(int challengeId) {
		
		if(mCurrentPosition.get(challengeId) >= 0 && (mCurrentPosition.get(challengeId)+1) < getTotalCount(challengeId))
		{
			return objectivesArray.get(challengeId).get(mCurrentPosition.get(challengeId)+1).getId();
		}
		return -1;
	}
	
	/**
	 * Gives the same result as getNextObjectiveItem, but returns -1 instead of unboxing a missing
	 * position when none is stored for the id.
	 */
	public static int getNextObjectiveItemWithoutIncreasingPosition(int challengeId) {
		
		if(mCurrentPosition.size() > 0 && mCurrentPosition.containsKey(challengeId) && mCurrentPosition.get(challengeId) >= 0 && (mCurrentPosition.get(challengeId)+1) < getTotalCount(challengeId))
		{
			return objectivesArray.get(challengeId).get(mCurrentPosition.get(challengeId)+1).getId();
		}
		return -1;
	}
	
	/**
	 * Id of the objective before the current one. At position 0 the check 0-1 >= 0 fails, so it
	 * returns -1, as it does when no position is stored.
	 */
	public static int getPrevObjectiveItemWithoutIncreasingPosition(int challengeId) {
		
		if(mCurrentPosition.size() > 0 && mCurrentPosition.containsKey(challengeId) && (mCurrentPosition.get(challengeId)-1) >= 0 && (mCurrentPosition.get(challengeId)-1) < getTotalCount(challengeId))
		{
			return objectivesArray.get(challengeId).get(mCurrentPosition.get(challengeId)-1).getId();
		}
		return -1;
	}
	
	/**
	 * A non-null key is matched case-insensitively against PASSED, FAILED and LOCKED, and any
	 * other value gets the unlocked icon. For each status, a non-blank URL in the item's matching
	 * extra property is loaded through ImageFinder; otherwise a bundled drawable is returned. The
	 * item is looked up by itemId, so its properties, not the position, choose the URLs.
	 */
	public static Drawable getObjectiveStatus(Context context, String key,int itemId, int position)
	{
		Item item = ItemManager.getItemForId(itemId);
		if(key != null) {
			if(key.equalsIgnoreCase("PASSED")) {
				if(item.getItemExtraProperty("ObjectivePassedIconUrl") != null && !item.getItemExtraProperty("ObjectivePassedIconUrl").trim().equalsIgnoreCase("")) {
					return ImageFinder.getDrawable(item.getItemExtraProperty("ObjectivePassedIconUrl"));
				}	
				
				return context.getResources().getDrawable(R.drawable.challenge_objective_passed);
			} else if(key.equalsIgnoreCase("FAILED")) {
				if(item.getItemExtraProperty("ObjectiveFailedIconUrl") != null && !item.getItemExtraProperty("ObjectiveFailedIconUrl").trim().equalsIgnoreCase("")) {
					return ImageFinder.getDrawable(item.getItemExtraProperty("ObjectiveFailedIconUrl"));
				}	
				return context.getResources().getDrawable(R.drawable.challenge_objective_failed);
			} else if(key.equalsIgnoreCase("LOCKED")) {
				if(item.getItemExtraProperty("ObjectiveLockedIconUrl") != null && !item.getItemExtraProperty("ObjectiveLockedIconUrl").trim().equalsIgnoreCase("")) {
					return ImageFinder.getDrawable(item.getItemExtraProperty("ObjectiveLockedIconUrl"));
				}	
				return context.getResources().getDrawable(R.drawable.challenge_detail_locked);
				
			} else {
				if(item.getItemExtraProperty("ObjectiveUnlockedIconUrl") != null && !item.getItemExtraProperty("ObjectiveUnlockedIconUrl").trim().equalsIgnoreCase("")) {
					return ImageFinder.getDrawable(item.getItemExtraProperty("ObjectiveUnlockedIconUrl"));
				}	
				return context.getResources().getDrawable(R.drawable.challenge_detail_unlocked);
			}
		} else {
			// When the status is not known yet and ordering is required, only the objective at
			// position 0 shows as unlocked and every later one shows as locked; without ordering,
			// all show as unlocked.
			if(NavigationManagerImpl.ObjectiveCompletionOrderingRequired) {
				if(position == 0) {
					if(item.getItemExtraProperty("ObjectiveUnlockedIconUrl") != null && !item.getItemExtraProperty("ObjectiveUnlockedIconUrl").trim().equalsIgnoreCase("")) {
						return ImageFinder.getDrawable(item.getItemExtraProperty("ObjectiveUnlockedIconUrl"));
					}
					
					return context.getResources().getDrawable(R.drawable.challenge_detail_unlocked);
				} else {
					if(item.getItemExtraProperty("ObjectiveLockedIconUrl") != null && !item.getItemExtraProperty("ObjectiveLockedIconUrl").trim().equalsIgnoreCase("")) {
						return ImageFinder.getDrawable(item.getItemExtraProperty("ObjectiveLockedIconUrl"));
					}
					
					return context.getResources().getDrawable(R.drawable.challenge_detail_locked);
				}
			} else {
				if(item.getItemExtraProperty("ObjectiveUnlockedIconUrl") != null && !item.getItemExtraProperty("ObjectiveUnlockedIconUrl").trim().equalsIgnoreCase("")) {
					return ImageFinder.getDrawable(item.getItemExtraProperty("ObjectiveUnlockedIconUrl"));
				}
				
				return context.getResources().getDrawable(R.drawable.challenge_detail_unlocked);
			}
		}
		
	}
	
	
	/**
	 * Returns null in three cases: when no location can be obtained (the settings alert is shown
	 * first), when the item has no RequiredLocationItemId, and when that id maps to no location. A
	 * non-numeric id makes Integer.parseInt throw NumberFormatException.
	 */
	public static String checkGPSTracker(Context context,Item item,String tag)
	{
		ChallengeObjectiveGPSTracker GPSTracker=new ChallengeObjectiveGPSTracker(context);
		
		if(GPSTracker.canGetLocation()){
		if(item.getItemExtraProperty("RequiredLocationItemId") != null && !item.getItemExtraProperty("RequiredLocationItemId").trim().equalsIgnoreCase(""))
		{
			
			String locationId=item.getItemExtraProperty("RequiredLocationItemId");
			
			AmpLocation requiredLocation = LocationInfoManager.getLocationForItem(Integer.parseInt(locationId));
			if(requiredLocation == null) {
				return null;
			} else {
				Location locationA=new Location("point A");
				
				locationA.setLatitude(requiredLocation.getLatitude());
				locationA.setLongitude(requiredLocation.getLongitude());
				
				Location locationB=new Location("Our Location");
				
				locationB.setLatitude(GPSTracker.latitude);
				locationB.setLongitude(GPSTracker.longitude);
				
				// distanceTo gives meters, and the comparison below converts them to feet.
				float distance=locationA.distanceTo(locationB); // distance in meters
				
				Log.i(tag, "distance in meters=" + distance);
				Log.i(tag, "distance in feet=" + metersToFeet(distance));
				
				
				Log.i(tag, "LocationUnlockRadius=" + item.getItemExtraProperty("LocationUnlockRadius"));
				// LocationUnlockRadius is compared in feet, and a blank or missing radius passes
				// at any distance. For example, 100 m is 328.08 ft, which passes with a radius of
				// 400 and fails with 300.
				if(item.getItemExtraProperty("LocationUnlockRadius") != null && !item.getItemExtraProperty("LocationUnlockRadius").trim().equalsIgnoreCase("")) {
					double radius=Double.parseDouble(item.getItemExtraProperty("LocationUnlockRadius"));
					
					if(metersToFeet(distance) <= radius) {
						return "PASSED";
					} else {
						return "FAILED";
					}
				} else {
						return "PASSED";	
				}
			}
		}
		}
		else{
			GPSTracker.showSettingsAlert();					
		}
		return null;
	}
	
	/**
	 * Uses 3.2808 feet per meter.
	 */
	private static double metersToFeet(double metersValue) {
		
		return metersValue*3.2808;
	}
	
	
}
