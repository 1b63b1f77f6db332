/*
 * Runs a challenge's objectives as a sequence of screens rather than showing them as a list.
 * onCreateView writes a status row for each objective that has none, counts objectives already
 * PASSED or FAILED, and starts the current objective's activity for a result. onActivityResult and
 * onResume recompute how many objectives remain and open ChallengeCompletionActivity when none do.
 * rootId, item and objectivesCompletedCount are set in onCreateView and read by the later
 * callbacks, so they rely on the view having been created first.
 */
package com.zenvevia.amp.lib.challenge;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.nav.NavigationManagerImpl;
import com.zenvevia.amp.lib.util.Utils;

import java.util.List;

public class ChallengeObjectiveTriviaListFragment extends AmpFragment {

	private static String TAG = "ChallengeObjectiveTriviaListFragment";

	private Item item;
	private Bundle args;
	private int objectivesCompletedCount = 0;
	private boolean udcCalled;
	private String itemType;
	private boolean onCreateCalled;

	private static final String IMAGE_PATH_ARG = "imageUrl";

	/**
	 * The host activity must implement HasActivityComponent, or the cast throws
	 * ClassCastException. Injection runs before super.onCreate, so navManager is set by the time
	 * onCreateView uses it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Log.d(TAG + "-onCreateView():", "savedInstanceState=" + savedInstanceState);
		args = getArguments();
		Log.d(TAG + "-onCreateView():", "args=" + this.args);
		// onResume opens the completion screen only when this flag is true, so it is set during
		// view creation.
		onCreateCalled = true;
		// A missing "Id" argument gives -1, which is then passed to every
		// ChallengeObjectiveManager lookup.
		rootId = getArguments().getInt("Id", -1);
		itemType = getArguments().getString("ItemType");
		if (itemType == null)
			itemType = "None";
		item = (Item) getArguments().get("Item");

		this.setHasOptionsMenu(true);
		View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.challenge_trivia_layout);
		setupBackground(view);
		// The child items are registered under rootId before getTotalCount and getCurrentPosition
		// query the manager for that root.
		List<Item> childMenuItems = ItemManager.getChallengeMenuItem(rootId);
		ChallengeObjectiveManager.setObjectivesItemArray(rootId, childMenuItems);
		// An objective with no stored status gets a new row. When ordering is required, only index
		// 0 starts UNLOCKED, so three new objectives become UNLOCKED, LOCKED, LOCKED; otherwise
		// all start UNLOCKED.
		for(int i = 0; i < childMenuItems.size();i++){
			int objectiveId = childMenuItems.get(i).getId();
			String status = ChallengeObjectiveDBManager.getObjectiveStatusValue(objectiveId);
			if(status == null){
				if(NavigationManagerImpl.ObjectiveCompletionOrderingRequired) {
					if(i == 0){
						ChallengeObjectiveDBManager.insertIntoObjectivesTable(objectiveId, this.item.getId(), "UNLOCKED", -1, -1, false);
					} else{
						ChallengeObjectiveDBManager.insertIntoObjectivesTable(objectiveId, this.item.getId(), "LOCKED", -1, -1, false);
					}
				} else {
					ChallengeObjectiveDBManager.insertIntoObjectivesTable(objectiveId, this.item.getId(), "UNLOCKED", -1, -1, false);
				}
			} else {
				// Both PASSED and FAILED count as completed, compared case-insensitively.
				if((status.equalsIgnoreCase("PASSED")) || (status.equalsIgnoreCase("FAILED"))){
					this.objectivesCompletedCount = this.objectivesCompletedCount + 1;
				}
			}
		}
		int totalCount = ChallengeObjectiveManager.getTotalCount(rootId);
		Log.d(TAG, "totalCount=" + totalCount);
		int objectivesCompleted = ChallengeObjectiveManager.getCompletedObjectives(rootId);
		// When the manager reports 0 completed, the local count is used instead. For example,
		// manager 0 and local 2 out of 3 leaves 1 remaining.
		if (objectivesCompleted == 0){
			Log.d(TAG, "objectivesCompletedCount=" + this.objectivesCompletedCount);
			objectivesCompleted = this.objectivesCompletedCount;
		}
		// The objective screen opens only while some remain; with 3 of 3 done nothing starts here,
		// and onResume opens the completion screen.
		if((totalCount-objectivesCompleted) != 0){
				int currentPosition = ChallengeObjectiveManager.getCurrentPosition(rootId);
				// getCurrentPosition must return an index within childMenuItems, or get throws
				// IndexOutOfBoundsException.
				Item selectedItem = childMenuItems.get(currentPosition);
				Intent intent = navManager.getIntentForItem(selectedItem.getId());
				intent.putExtra("fromList", true);
				intent.putExtra("fromTriviaType", true);
				intent.putExtra("ChallengeRootId",((getArguments().getInt("ChallengeRootId", 0))));
				startActivityForResult(intent, 111);
		}
		return view;
	}


	/**
	 * Any returning activity is handled the same way, because requestCode and resultCode are not
	 * checked. The host activity always finishes; if no objectives remain, it first starts the
	 * completion screen with the same Item, Id and ChallengeRootId.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int totalCount = ChallengeObjectiveManager.getTotalCount(rootId);
		int objectivesCompleted = ChallengeObjectiveManager.getCompletedObjectives(rootId);
		if (objectivesCompleted == 0){
			Log.d(TAG, "objectivesCompletedCount=" + this.objectivesCompletedCount);
			objectivesCompleted = this.objectivesCompletedCount;
		}
		if((totalCount-objectivesCompleted) == 0){
			Intent intent = new Intent(getActivity(), ChallengeCompletionActivity.class);
			intent.putExtra("Item",item);
			intent.putExtra("Id",rootId);
			intent.putExtra("ChallengeRootId",((getArguments().getInt("ChallengeRootId", 0))));
			startActivity(intent);
			getActivity().finish();
		}else{
			getActivity().finish();
		}
	}


	/**
	 * This check covers entering with every objective already done, when onCreateView started no
	 * objective activity.
	 */
	@Override
	public void onResume() {
		super.onResume();
		int totalCount = ChallengeObjectiveManager.getTotalCount(rootId);
		int objectivesCompleted = ChallengeObjectiveManager.getCompletedObjectives(rootId);
		if (objectivesCompleted == 0){
			Log.d(TAG, "objectivesCompletedCount=" + this.objectivesCompletedCount);
			objectivesCompleted = this.objectivesCompletedCount;
		}
		if((totalCount-objectivesCompleted) == 0){
			if(this.onCreateCalled == true){
				Intent intent = new Intent(getActivity(), ChallengeCompletionActivity.class);
				intent.putExtra("Item",item);
				intent.putExtra("Id",rootId);
				intent.putExtra("ChallengeRootId",((getArguments().getInt("ChallengeRootId", 0))));
				startActivity(intent);
				getActivity().finish();
			}
		}

	}


	/**
	 * A missing or empty UserDataCollectionFormId leaves formId at 0, and nothing opens. A
	 * non-numeric value makes parseInt throw NumberFormatException. The local item declared below
	 * shadows the field.
	 */
	public void displayUserDataCollectionForm(){
		int formId = 0;

		String formIdStr = item.getItemExtraProperty("UserDataCollectionFormId");
		if(!Utils.isNullOrEmpty(formIdStr)) {
			formId = Integer.parseInt(formIdStr);
		}

		if(formId > 0){
			Item item = ItemManager.getItemForId(formId);
			navManager.handleItemClickAndLoadActivity(this.getActivity(), 0, item);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.challenge_instructions, menu);
	}

	/**
	 * An item without a title finishes the activity, and "Instructions" opens the challenge root's
	 * instructions. The method returns true for every item, so no selection is passed on to other
	 * handlers.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getTitle() == null){
			getActivity().finish();
		} else if(item.getTitle().toString().equalsIgnoreCase("Instructions")) {
			Item rootItem = ItemManager.getItemForId(((getArguments().getInt("ChallengeRootId", 0))));
			Intent intent = navManager.getIntentForItem(rootItem);
			intent.putExtra("fromListOrDetail", true);
			// setClass redirects the intent that navManager built to
			// ChallengeInstructionsActivity, and the intent keeps its extras.
			intent.setClass(LibraryApplication.context, ChallengeInstructionsActivity.class);
			this.startActivity(intent);
		}
		return true;
	}


}
