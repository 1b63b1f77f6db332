/*
 * Shows one challenge objective, either a GPS check-in or a multiple-choice question, with HTML
 * content in a WebView, a submit button that records the result, and a footer counting the
 * objectives still open. onCreateView reads the fragment arguments and the stored objective row
 * from ChallengeObjectiveDBManager to decide whether the button starts as submit, next or done. It
 * then wires the click handler, which checks range and ordering, writes the new status, moves the
 * shared position in ChallengeObjectiveManager through checkNextPosition and may slide up a result
 * overlay. UpdateWebviewTask prepares the HTML off the main thread, and the progress indicator
 * stays up until both that task and any image download reported through the delegate callbacks
 * have finished. The options menu relies on objectiveStatus and challengeParentItem set in
 * onCreateView, and the click handler later repaints the status menu item it stores.
 */
package com.zenvevia.amp.lib.challenge;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.button.AmpButton;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.map.gps_map.ChallengeDetailMenuAdapter;
import com.zenvevia.amp.lib.map.gps_map.directions.ChallengesDirectionsPlugin;
import com.zenvevia.amp.lib.nav.NavigationManagerImpl;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.AbstractWebviewManager;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.zenvevia.amp.lib.web.WebViewManager;

import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Also acts as the WebviewManagerDelegate for the WebViewManager built in UpdateWebviewTask, so
 * image-download callbacks and reload requests arrive here.
 */
public class ChallengeObjectiveDetailFragment extends AmpFragment implements
		AbstractWebviewManager.WebviewManagerDelegate {

	/**
	 * Used as a log prefix and also handed to ChallengeObjectiveManager.checkGPSTracker on every
	 * range check.
	 */
	private static String TAG = "ChallengeObjectiveDetailFragment";

	/**
	 * These injected fields are filled in onCreate from the activity's component, so nothing may
	 * use them before that call.
	 */
	@Inject
	Factory factory;
	@Inject
	AmpWebViewClient webClient;
	@Inject
	ChallengeDetailMenuAdapter adapter;

	private WebView webview;
	private Item item;
	private Item challengeParentItem;
	private String itemType;
	private String content;
	/**
	 * objectivetype picks the "checkin" or "question" path in onCreateView and the click handler;
	 * objectiveStatus is the stored status that setImageForMenuItem turns into the menu icon.
	 */
	private String objectivetype,objectiveStatus;
	/**
	 * Index of the answer whose JSON "correct" flag is true; it stays 0 when no answer is marked
	 * correct.
	 */
	private int correctAnswerPosition;
	private String mChallengeName, mQuestionName;
	private TextView objectivesToComplete_tv;
	private Bundle args;
	/**
	 * isSubmit means the next tap records a result, isAlreadyAnswered means the stored row already
	 * has its check-answer flag set, fromList chooses between launching the next objective
	 * directly and setting a flag for the map plugin, and fromTriviaType changes labels and menu
	 * visibility.
	 */
	private boolean isSubmit,isAlreadyAnswered,fromList,fromTriviaType;
	/**
	 * isCancelAnim stops the timed slide-down once the user has closed the overlay; isDone means
	 * no open objective remains, so the button just finishes the activity.
	 */
	private boolean isAnswered,isCancelAnim,isDone;
	/**
	 * Number of parsed answers; when it is 0 a question can be submitted without a selection.
	 */
	private int optionsSize;
	/**
	 * Filled by checkNextPosition and used as the target item when navigating from a list.
	 */
	private Item nextItem = null;
	/**
	 * Assigned in onCreateOptionsMenu; the click handler repaints its background to show locked,
	 * passed or failed.
	 */
	private MenuItem menuItem;
	/**
	 * challengeRootId comes from the arguments, while challengeParentId is derived from the item
	 * id and is the key for every ChallengeObjectiveManager lookup.
	 */
	private int challengeRootId = 0;
	private int challengeParentId = 0;
	private ListView directionsList;

	private static final String IEP_EXTERNAL_LINKS = "externallinks";
	private static final String IMAGE_PATH_ARG = "imageUrl";
	private static final int PROGRESS_ANIMATION_TIME_MILLIS = 1000;
	private static final int WEBVIEW_ANIMATION_TIME_MILLIS = 2000;
	private View progressIndicator;
	/**
	 * The two flags let the progress indicator hide only when both the HTML update and the image
	 * download are done, whichever ends last.
	 */
	private boolean cssUpdateInProgress = false;
	private boolean imageDownloadInProgress = false;
	
	/**
	 * Injection runs before super.onCreate so the injected fields exist for every later step;
	 * setHasOptionsMenu makes the host call onCreateOptionsMenu.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Log.d(TAG + "-onCreateView():", "savedInstanceState="+savedInstanceState);

		args = getArguments();
		Log.d(TAG + "-onCreateView():", "args="+args);

		// Falls back to -1 when the "Id" argument is absent; this id is also what
		// UpdateWebviewTask passes to WebViewManager.
		rootId = args.getInt("Id", -1);
		itemType = args.getString("ItemType");

		// Keeps itemType non-null for the getHtmlContent call made by UpdateWebviewTask.
		if(itemType==null){
			itemType ="None";
		}
		// The "Item" argument must be present, since its name and id are read without a null check
		// a few lines below.
		item=(Item) args.get("Item");
		// Content has to be stored before setupWebview runs, because setupWebview passes it to the
		// web client and starts the async load with it.
		setupContent(args.getString("Content"));
		challengeRootId = args.getInt("ChallengeRootId");
		// The parent of this objective, not the challenge root, is the key used for positions,
		// counts and the objective list.
		challengeParentId = ItemManager.getParentIdForItem(rootId);
		
		if(args.getBoolean("fromList")){
			fromList =true;
		} else{
			fromList =false;
		}
		
		if(args.getBoolean("fromTriviaType")){
			fromTriviaType =true;
		} else{
			fromTriviaType =false;
		}
		
		// Static flag set on ChallengesDirectionsPlugin; trivia-type screens leave it untouched.
		if(!fromTriviaType){
			ChallengesDirectionsPlugin.isobjectiveDetailViewLoaded = true;	
		}
		
		// The challenge item must exist here because getName is called on it directly.
		challengeParentItem = ItemManager.getItemForId(getArguments().getInt("ChallengeRootId"));
		mChallengeName = challengeParentItem.getName();
		mQuestionName = item.getName();
		
		View view = super.onCreateView(inflater, container, savedInstanceState,
				R.layout.challenge_objective_detail_screen);
		setupBackground(view);
		progressIndicator = view.findViewById(R.id.challenge_detail_wv_progress);
		// Needs args and content already set, since it reads the external-links argument and
		// starts the background HTML load.
		setupWebview(view);
		
		//Display user data collection form if the 'from instructions screen' is found true
		SharedPreferences prefs = getActivity().getSharedPreferences("ChallengeInstructions", Context.MODE_PRIVATE);
		boolean fromInstructions = prefs.getBoolean("fromInstructions", false);
		Log.d(TAG, "fromInstructions="+fromInstructions);
		if(fromInstructions){
			if(Utils.getUserDataCollection(challengeParentItem, Utils.UDCLocation.AFTERINTROSCREEN)){
				displayUserDataCollectionForm();
			}
		}
		prefs.edit().putBoolean("fromInstructions", false).apply();
		// The "providehint" argument must be present; any value other than "true" (case ignored)
		// hides the hint button but keeps its space, since it is INVISIBLE rather than GONE.
		if(args.getString("providehint").equalsIgnoreCase("true")){
			setupButtonColors((AmpButton) view.findViewById(R.id.challenge_detail_hint_btn));
			((AmpButton) view.findViewById(R.id.challenge_detail_hint_btn)).setVisibility(View.VISIBLE);
		} else{
			((AmpButton) view.findViewById(R.id.challenge_detail_hint_btn)).setVisibility(View.INVISIBLE);
		}
		((AmpButton) view.findViewById(R.id.challenge_detail_hint_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHintAlert(getActivity(), args.getString("hintalerttitle"), args.getString("hintalerttext"));
			}
		});
		
		final AmpButton submit_btn = (AmpButton) view.findViewById(R.id.challenge_detail_submit_btn);
		// A per-item label override; the branches for checkin and question below may still replace
		// it.
		String buttonText = item.getItemExtraProperty("QuestionSubmitButtonText");
		if (!Utils.isNullOrEmpty(buttonText)){
			submit_btn.setText(buttonText);
		}
		setupButtonColors(submit_btn);
		
		objectivesToComplete_tv = (TextView) view.findViewById(R.id.challenge_detail_tocomplete_qns_tv);
		setTextColor(objectivesToComplete_tv);
		
		//Footer text and background colors from the challenge's extra properties
		String color = null;
		// Footer text falls back to white when the challenge has no FooterTextColor.
		color = (challengeParentItem != null) ? challengeParentItem.getItemExtraProperty("FooterTextColor") : null;
		if (Utils.isNullOrEmpty(color)) {
			objectivesToComplete_tv.setTextColor(Color.WHITE);
		} else {
			objectivesToComplete_tv.setTextColor(ColorService.getColorInt(color));
		}
		
		RelativeLayout bottomview_layout = (RelativeLayout) view.findViewById(R.id.challenge_detail_bottomview_layout);
		// Footer background falls back in order: the challenge's FooterBackgroundColor, then the
		// app-wide TitleBarBackgroundColor, then black.
		color = (challengeParentItem != null) ? challengeParentItem.getItemExtraProperty("FooterBackgroundColor") : null;
		if (Utils.isNullOrEmpty(color)) {
			String domainColor = LibraryApplication.getAppDomainSetting("TitleBarBackgroundColor");
			if (domainColor != null && domainColor.trim().length() > 0) {
				bottomview_layout.setBackgroundColor(ColorService.getColorInt(domainColor));
			} else {
				bottomview_layout.setBackgroundColor(Color.BLACK);
			}
		} else {
			bottomview_layout.setBackgroundColor(ColorService.getColorInt(color));
		}
		directionsList = (ListView) view.findViewById(android.R.id.list);

		// The "objectivetype" argument must be present; values other than checkin and question
		// skip both setup branches and leave the button label as set above.
		objectivetype = args.getString("objectivetype");
		
		if(objectivetype.equalsIgnoreCase("checkin")){
			// For a check-in, the stored row decides the mode: an already checked objective shows
			// next or done, otherwise the button offers a check in.
			ChallengeObjectiveDBManager.Objectives objectives = ChallengeObjectiveDBManager.getObjectiveValues(item.getId());
			objectiveStatus = objectives.getObjective_status();
			if(objectives.getObjective_check_answer()!=null && objectives.getObjective_check_answer()){
				isAlreadyAnswered=true;
				// The next open objective is searched from the current position plus one to the
				// end, then again from 0. For example, with 5 objectives and position 3, index 4
				// is tried first, then 0 through 4. Each search also moves the shared position
				// when it finds one.
				boolean nextPosition = checkNextPosition(ChallengeObjectiveManager.getCurrentPosition(challengeParentId) + 1);
				if (!nextPosition) {
					nextPosition = checkNextPosition(0);
				}
				if(nextPosition){
					submit_btn.setText(getResources().getString(R.string.next_text));	
				} else{
					isDone=true;
					submit_btn.setText(getResources().getString(R.string.done));
					ChallengeObjectiveManager.setDisplayImageOnChallengeCompletion(true);
				}
			} else{
				submit_btn.setText("check In");
				isSubmit=true;
			}
		} else if(objectivetype.equalsIgnoreCase("question")){
			// Each element of the "answers" JSON array must carry a "text" string and a "correct"
			// boolean; on a parse error the answers read before the failure are kept.
			ArrayList<String> values = new ArrayList<String>();	
			int selected_answer = 0;
			try {
				JSONArray array = new JSONArray(args.getString("answers"));				
				for (int index = 0; index < array.length(); index++) {
					String text = array.getJSONObject(index).getString("text");
					boolean correct = array.getJSONObject(index).getBoolean("correct");
					// If several answers are marked correct, the last one wins.
					if (correct)
						correctAnswerPosition = index;
					values.add(text);
				}
			} catch (JSONException e) {
				Log.e("JSON", "There was an error parsing the JSON", e);
			}
			optionsSize = values.size();
			
			ChallengeObjectiveDBManager.Objectives objectives = ChallengeObjectiveDBManager.getObjectiveValues(item.getId());
			// The stored selection is shown only for an answered question; otherwise it is reset
			// to -1 so the list starts with nothing selected.
			selected_answer = objectives.getObjective_selected_answer();
			if(objectives.getObjective_check_answer()!=null && objectives.getObjective_check_answer()){
				isAlreadyAnswered=true;
				isAnswered=true;
				boolean nextPosition = checkNextPosition(ChallengeObjectiveManager.getCurrentPosition(challengeParentId) + 1);
				if (!nextPosition) {
					nextPosition = checkNextPosition(0);
				}
				if (nextPosition) {
					submit_btn.setText(getResources().getString(R.string.next_text));	
				} else{
					isDone=true;
					submit_btn.setText(getResources().getString(R.string.done));
					ChallengeObjectiveManager.setDisplayImageOnChallengeCompletion(true);
				}
			} else{
				isSubmit = true;
				selected_answer = -1;
				// Label choice: with a positive parent id, a non-trivia screen uses
				// checkinbuttontext and a trivia screen uses questionsubmitbuttontext, each
				// falling back to the default submit text when empty; without a parent id the
				// default is always used.
				if(challengeParentId > 0){
					if(!fromTriviaType){
						String checkinText = (challengeParentItem != null) ? challengeParentItem.getItemExtraProperty("checkinbuttontext") : null;
						if (Utils.isNullOrEmpty(checkinText)) {
							submit_btn.setText(getResources().getString(R.string.submit_text));	
						} else{
							submit_btn.setText(checkinText);
						}
					} else{
						String checkinText = (challengeParentItem != null) ? challengeParentItem.getItemExtraProperty("questionsubmitbuttontext") : null;
						if (Utils.isNullOrEmpty(checkinText)) {
							submit_btn.setText(getResources().getString(R.string.submit_text));	
						} else{
							submit_btn.setText(checkinText);
						}
					}
				} else{
					submit_btn.setText(getResources().getString(R.string.submit_text));
				}
				
			}
			objectiveStatus = objectives.getObjective_status();
			// The adapter receives the answers, the selection and the correct index so it can
			// render the question and later show the result.
			adapter.init(getActivity(), args, values,selected_answer,correctAnswerPosition,isAnswered, item);
			directionsList.setAdapter(adapter);
		}
		
		// Counts objectives already PASSED or FAILED under this parent. For example, 6 objectives
		// with 2 passed and 1 failed give "3 more".
		int objectiveCount = 0;
		for (int i = 0; i < ChallengeObjectiveManager.getTotalCount(challengeParentId); i++) {
			Item ob_item = ChallengeObjectiveManager.getObjectiveItemArray(challengeParentId).get(i);
			String subobjectiveStatus = ChallengeObjectiveDBManager.getObjectiveStatusValue(ob_item.getId());
			if (subobjectiveStatus != null && (subobjectiveStatus.equalsIgnoreCase("PASSED") || subobjectiveStatus.equalsIgnoreCase("FAILED"))) {
				objectiveCount++;
			}
		}
		objectivesToComplete_tv.setText(ChallengeObjectiveManager.getTotalCount(challengeParentId)-objectiveCount+" more");
		
		submit_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//Check Objective status for the current Geolocation
				String objective_state = ChallengeObjectiveManager.checkGPSTracker(getActivity(), item, TAG);
				Log.d(TAG + "-onClick", "objective_state=" + objective_state);				
				// The range and ordering checks apply only to an objective that has not been
				// answered yet; next and done taps skip them.
				if (!isAlreadyAnswered) {
					//Check for the Objective range
					Resources res = getResources();
					String title = "", message;
					// Out of range blocks only while a submit is pending, and it turns the status
					// icon to locked before showing the alert.
					if (objective_state != null && objective_state.equalsIgnoreCase("FAILED") && isSubmit) {
						title = res.getString(R.string.challenge_out_of_range_title);
						message = res.getString(R.string.challenge_out_of_range_message);
						DrawableWrapper.setBackgroundDrawableForMenuItem(menuItem, getActivity().getResources().getDrawable(
								R.drawable.challenge_detail_locked));
						showHintAlert(getActivity(), title, message);
						return;
					}
					//Check for the objective completion order
					int previousRequiredObjectiveId = ChallengeObjectiveManager.getPrevObjectiveItemWithoutIncreasingPosition(challengeParentId);
					Item previousItem = ItemManager.getItemForId(previousRequiredObjectiveId);
					if (previousRequiredObjectiveId >= 0) {
						String status = ChallengeObjectiveDBManager.getObjectiveStatusValue(previousItem.getId());
						if (status != null && (status.equalsIgnoreCase("UNLOCKED") || status.equalsIgnoreCase("LOCKED")) && NavigationManagerImpl.ObjectiveCompletionOrderingRequired) {
							title = res.getString(R.string.challenge_out_of_order_title);
							message = res.getString(R.string.challenge_out_of_order_message);
							DrawableWrapper.setBackgroundDrawableForMenuItem(menuItem, getActivity().getResources().getDrawable(
									R.drawable.challenge_detail_locked));
							showHintAlert(getActivity(), title, message);
							return;
						}
					}
				}
				// Filled only in the question "continue" branch, for analytics.
				String challenge_name = "";
				if (objectivetype.equalsIgnoreCase("checkin")) {
					if (isAlreadyAnswered) {
						if (isDone) {
							getActivity().finish();
						} else {
							// From a list the next objective's screen is launched with the same
							// flags and root id; otherwise the map plugin is told through a static
							// flag to show the next one. Both paths close this screen.
							if(fromList){
								Intent intent = navManager.getIntentForItem(nextItem);
								intent.putExtra("fromList", fromList);
								intent.putExtra("fromTriviaType", fromTriviaType);
								intent.putExtra("ChallengeRootId", getArguments().getInt("ChallengeRootId", 0));
								startActivity(intent);
							} else{
								ChallengesDirectionsPlugin.showNextObjective = true;
							}
							getActivity().finish();
						}
					} else if (isSubmit) {
						// Cleared first so the next tap on the same screen falls through to the
						// next or done branch instead of submitting again.
						isSubmit = false;
						// Keeps the GPS result as it was when tapped, so the overlay below is
						// driven by it.
						String state = objective_state;
						if (objective_state!=null && objective_state.equalsIgnoreCase("PASSED")) {
							// Bumps the completed count kept by ChallengeObjectiveManager; the
							// footer then shows total minus that count instead of recounting
							// stored statuses.
							ChallengeObjectiveManager.setCompletedObjectives(challengeParentId, ChallengeObjectiveManager.getCompletedObjectives(challengeParentId) + 1);
							analyticsManager.logEvent(mQuestionName, "Challenges_UnlockLoc");
							objectivesToComplete_tv.setText(ChallengeObjectiveManager.getTotalCount(challengeParentId)-ChallengeObjectiveManager.getCompletedObjectives(challengeParentId)+" more");
							DrawableWrapper.setBackgroundDrawableForMenuItem(menuItem, getActivity().getResources().getDrawable(
									R.drawable.challenge_objective_passed));
							objective_state = "PASSED";
						}
						// The row is written only when a GPS state exists; -1 and -1 mean no
						// answer indices. The current objective gets true as the last argument,
						// while the rows for the next objective below get false.
						if(objective_state!=null){
							ChallengeObjectiveDBManager.insertIntoObjectivesTable(item.getId(), ItemManager.getParentIdForItem(item.getId()), objective_state, -1, -1,true);
						}
						// With ordering on, the next objective in sequence is stored as UNLOCKED
						// when the user is already within its range, and as LOCKED otherwise.
						if(NavigationManagerImpl.ObjectiveCompletionOrderingRequired){
							final String status = ChallengeObjectiveManager.checkGPSTracker(getActivity(), ItemManager.getItemForId(ChallengeObjectiveManager.getNextObjectiveItemWithoutIncreasingPosition(challengeParentId)), TAG);
							if (status!=null && status.equalsIgnoreCase("PASSED")) {
								ChallengeObjectiveDBManager.insertIntoObjectivesTable(ChallengeObjectiveManager.getNextObjectiveItemWithoutIncreasingPosition(challengeParentId), ItemManager.getParentIdForItem(item.getId()), "UNLOCKED", -1, -1,false);
							} else{
								ChallengeObjectiveDBManager.insertIntoObjectivesTable(ChallengeObjectiveManager.getNextObjectiveItemWithoutIncreasingPosition(challengeParentId), ItemManager.getParentIdForItem(item.getId()), "LOCKED", -1, -1,false);
							}
						}
						// Runs after this objective's row is written, so the search skips it once
						// its stored status is no longer UNLOCKED or LOCKED.
						boolean nextPosition = checkNextPosition(ChallengeObjectiveManager.getCurrentPosition(challengeParentId) + 1);
						if (!nextPosition) {
							nextPosition = checkNextPosition(0);
						}
						if(nextPosition){
							submit_btn.setText(getResources().getString(R.string.next_text));	
						} else{
							isDone=true;
							submit_btn.setText(getResources().getString(R.string.done));
							ChallengeObjectiveManager.setDisplayImageOnChallengeCompletion(true);
						}
						// The result overlay appears only when DisplayGraphic allows it; see
						// checkDisplayGraphic.
						boolean displayGraphic = checkDisplayGraphic();
						if(displayGraphic){
							setAnimations(state);
						}
					} else{
						if(isDone){
							getActivity().finish();
						} else{
							if(fromList){
								Intent intent = navManager.getIntentForItem(nextItem);
								intent.putExtra("fromList", fromList);
								intent.putExtra("fromTriviaType", fromTriviaType);
								intent.putExtra("ChallengeRootId", getArguments().getInt("ChallengeRootId", 0));
								startActivity(intent);
							} else{
								ChallengesDirectionsPlugin.showNextObjective = true;
							}
							getActivity().finish();
						}
					}
				} else {
					// A question with at least one option cannot be submitted until an answer is
					// picked (the adapter reports -1 when none is selected).
					if (adapter.getCurrentPosition() == -1 && isAlreadyAnswered == false && optionsSize!=0) {
						Resources res = getResources();
						showHintAlert(getActivity(), res.getString(R.string.challenge_select_answer_title), res.getString(R.string.challenge_select_answer_message));
						return;
					}
					
					if (isAlreadyAnswered) {
						if (isDone) {
							getActivity().finish();
						} else {
							if(fromList){
								Intent intent = navManager.getIntentForItem(nextItem);
								intent.putExtra("fromList", fromList);
								intent.putExtra("fromTriviaType", fromTriviaType);
								intent.putExtra("ChallengeRootId", getArguments().getInt("ChallengeRootId", 0));
								startActivity(intent);
							} else{
								ChallengesDirectionsPlugin.showNextObjective = true;
							}
							getActivity().finish();
						}
					} else if (isSubmit) {
						// isAnswered marks the question done for this screen, and isSubmit is
						// cleared so the next tap navigates.
						isAnswered = true;
						isSubmit = false;
						String state = "UNLOCKED";
						int selectedAnswer = adapter.getCurrentPosition();
						
						// Both right and wrong answers count as completed. For example, with
						// correct index 2 and selection 1 the state becomes FAILED and the
						// completed count still rises by one.
						if (selectedAnswer == correctAnswerPosition) {
							analyticsManager.logEvent(mQuestionName, "Challenges_Correct");
							ChallengeObjectiveManager.setCompletedObjectives(challengeParentId, ChallengeObjectiveManager.getCompletedObjectives(challengeParentId) + 1);
							objectivesToComplete_tv.setText(ChallengeObjectiveManager.getTotalCount(challengeParentId) - ChallengeObjectiveManager.getCompletedObjectives(challengeParentId) + " more");
							DrawableWrapper.setBackgroundDrawableForMenuItem(menuItem, getActivity().getResources().getDrawable(
									R.drawable.challenge_objective_passed));
							state = "PASSED";
						} else if (selectedAnswer != correctAnswerPosition) {
							analyticsManager.logEvent(mQuestionName, "Challenges_Wrong");
							ChallengeObjectiveManager.setCompletedObjectives(challengeParentId, ChallengeObjectiveManager.getCompletedObjectives(challengeParentId) + 1);
							objectivesToComplete_tv.setText(ChallengeObjectiveManager.getTotalCount(challengeParentId)- ChallengeObjectiveManager.getCompletedObjectives(challengeParentId)+ " more");
							DrawableWrapper.setBackgroundDrawableForMenuItem(menuItem, getActivity().getResources().getDrawable(
									R.drawable.challenge_objective_failed));
							state = "FAILED";
						}
						// Stores the chosen and correct indices along with the state, which is how
						// a reopened screen restores the selection at onCreateView.
						ChallengeObjectiveDBManager.insertIntoObjectivesTable(item.getId(), ItemManager.getParentIdForItem(item.getId()), state, selectedAnswer, correctAnswerPosition,true);
						if (NavigationManagerImpl.ObjectiveCompletionOrderingRequired) {
							String status = ChallengeObjectiveManager.checkGPSTracker(getActivity(), ItemManager.getItemForId(ChallengeObjectiveManager.getNextObjectiveItemWithoutIncreasingPosition(challengeParentId)), TAG);
							if (status!=null && status.equalsIgnoreCase("PASSED")) {
								ChallengeObjectiveDBManager.insertIntoObjectivesTable(ChallengeObjectiveManager.getNextObjectiveItemWithoutIncreasingPosition(challengeParentId), ItemManager.getParentIdForItem(item.getId()), "UNLOCKED", -1, -1, false);
							} else {
								ChallengeObjectiveDBManager.insertIntoObjectivesTable(ChallengeObjectiveManager.getNextObjectiveItemWithoutIncreasingPosition(challengeParentId), ItemManager.getParentIdForItem(item.getId()), "LOCKED", -1, -1, false);
							}
						}
						((ChallengeDetailMenuAdapter) directionsList.getAdapter()).setIsSubmit(true);
						((ChallengeDetailMenuAdapter) directionsList.getAdapter()).notifyDataSetChanged();
						boolean nextPosition = checkNextPosition(ChallengeObjectiveManager.getCurrentPosition(challengeParentId) + 1);
						if (!nextPosition) {
							nextPosition = checkNextPosition(0);
						}
						if (nextPosition) {
							submit_btn.setText(getResources().getString(R.string.next_text));
						} else {
							isDone = true;
							submit_btn.setText(getResources().getString(R.string.done));
							ChallengeObjectiveManager.setDisplayImageOnChallengeCompletion(true);
						}
						boolean displayGraphic = checkDisplayGraphic();
						if (displayGraphic) {
							setAnimations(state);
						}
					} else{
						if(isDone){
							getActivity().finish();
						} else{
							// Continuing past an answered question is logged under the challenge
							// name rather than the question name.
							challenge_name = mChallengeName;
							analyticsManager.logEvent(challenge_name, "Challenges_Continue");
							if(fromList){
								Intent intent = navManager.getIntentForItem(nextItem);
								intent.putExtra("fromList", fromList);
								intent.putExtra("fromTriviaType", fromTriviaType);
								intent.putExtra("ChallengeRootId", getArguments().getInt("ChallengeRootId", 0));
								startActivity(intent);
							} else{
								ChallengesDirectionsPlugin.showNextObjective = true;
							}
							getActivity().finish();
						}
					}
				}
			}
		});		
		
		return view;
	}
	
	/**
	 * Decides whether to show the result overlay: the item's DisplayGraphic wins, then the
	 * challenge's, and it defaults to true. For example, an empty item value with the challenge
	 * set to "false" returns false.
	 */
	private boolean checkDisplayGraphic(){
		String displayGraphic = item.getItemExtraProperty("DisplayGraphic");
		String challengeDisplayGraphic = challengeParentItem.getItemExtraProperty("DisplayGraphic");
		if(!Utils.isNullOrEmpty(displayGraphic)){
			if(displayGraphic.equalsIgnoreCase("true")){
				return true;
			}else{
				return false;
			}
		} else{
			if(!Utils.isNullOrEmpty(challengeDisplayGraphic)){
				if(challengeDisplayGraphic.equalsIgnoreCase("true")){
					return true;
				} else{
					return false;
				}
			} else{
				return true;
			}
		}
	}

	/**
	 * Scans objectives from the given index to the end for the first one still UNLOCKED or LOCKED,
	 * storing it in nextItem and as the shared position. A start index at or past the total means
	 * no scan and false, leaving nextItem and the position unchanged.
	 */
	private boolean checkNextPosition(int nextPosition) {
		boolean nextItemAvailable = false;
		for (int i = nextPosition; i < ChallengeObjectiveManager.getTotalCount(challengeParentId); i++) {
			Item ob_item = ChallengeObjectiveManager.getObjectiveItemArray(challengeParentId).get(i);
			String status = ChallengeObjectiveDBManager.getObjectiveStatusValue(ob_item.getId());
			if (status!= null && (status.equalsIgnoreCase("UNLOCKED") || status.equalsIgnoreCase("LOCKED"))) {
				nextItem = ob_item;
				ChallengeObjectiveManager.setPosition(challengeParentId, i);
				nextItemAvailable = true;
				break;
			}
		}
		return nextItemAvailable;
	}
	
	/**
	 * Slides up the result overlay for PASSED or FAILED; the empty click listener makes the
	 * overlay clickable so taps on it do not reach the views underneath.
	 */
	private void setAnimations(String state){
		final Animation animUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_on_up);
		final Animation animDown = AnimationUtils.loadAnimation(getActivity(), R.anim.challenge_slide_off_down);
		final RelativeLayout layout = (RelativeLayout) getView().findViewById(R.id.challenge_detail_objective_status_layout);
		layout.setVisibility(RelativeLayout.VISIBLE);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
			}
		});
		boolean image_display = false;
		// PASSED looks for SuccessImageUrl and FAILED for FailureImageUrl, each first on the item
		// and then on the challenge; any other state shows the overlay without loading an image.
		if(state.equalsIgnoreCase("PASSED")){
			if(checkAnswerIep("SuccessImageUrl")){
				image_display = true;
				ImageFinder.getDrawable(getAnswer("SuccessImageUrl"),new ImageFinder.DrawableLoadedListener() {			
					public void onDrawableLoaded(Drawable drawable) {
						// The image may arrive after the view is gone, so a null view or a null
						// drawable is ignored.
						if (drawable == null || getView() == null) {
							return;
						}
						ImageView iv = (ImageView) getView().findViewById(R.id.challenge_detail_objective_status_iv);
						DrawableWrapper.setBackgroundDrawable(iv, drawable);
					}
				});
			}
		} else if(state.equalsIgnoreCase("FAILED")){
			if(checkAnswerIep("FailureImageUrl")){
				image_display = true;
				ImageFinder.getDrawable(getAnswer("FailureImageUrl"),new ImageFinder.DrawableLoadedListener() {			
					public void onDrawableLoaded(Drawable drawable) {
						if (drawable == null || getView() == null) {
							return;
						}
						ImageView iv = (ImageView) getView().findViewById(R.id.challenge_detail_objective_status_iv);
						DrawableWrapper.setBackgroundDrawable(iv, drawable);
					}
				});
			}
		} else{
			image_display = true;
		}
		// When no image is configured for the state, the overlay is hidden at once instead of
		// animated.
		if (image_display) {
			layout.startAnimation(animUp);
			
			((ImageView) getView().findViewById(R.id.challenge_detail_objective_status_close_iv)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Recorded so the timer below does not start the slide-down a second time
					// after a manual close.
					isCancelAnim=true;
					layout.startAnimation(animDown);
				}
			});

			animUp.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					// The timer starts when the slide-up starts; its ticks do nothing, and after
					// 3000 ms it slides the overlay down unless it was already closed.
					new CountDownTimer(3000, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
						}
						@Override
						public void onFinish() {
							if(!isCancelAnim)
								layout.startAnimation(animDown);
						}
					}.start();
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			
			animDown.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				// When the slide-down ends, the image, the close button and the layout are set to
				// GONE and the animation is cleared.
				@Override
				public void onAnimationEnd(Animation animation) {
					((ImageView) getView().findViewById(R.id.challenge_detail_objective_status_close_iv)).setVisibility(ImageView.GONE);
					((ImageView) getView().findViewById(R.id.challenge_detail_objective_status_iv)).setVisibility(ImageView.GONE);
					layout.setVisibility(RelativeLayout.GONE);
					layout.clearAnimation();
				}
			});
		} else{
			layout.setVisibility(RelativeLayout.GONE);
		}
	}
	
	/**
	 * True when the item or, failing that, the challenge has a non-empty value for the property.
	 */
	private boolean checkAnswerIep(String answer){
		if(!Utils.isNullOrEmpty(item.getItemExtraProperty(answer))){
			return true;
		} 
		return !Utils.isNullOrEmpty(challengeParentItem.getItemExtraProperty(answer));
	}
	
	/**
	 * Same lookup order as checkAnswerIep, returning the item's value first and null when both are
	 * empty.
	 */
	private String getAnswer(String answer){
		String imageUrl = item.getItemExtraProperty(answer); 
		if(!Utils.isNullOrEmpty(imageUrl)){
			return imageUrl;
		}
		imageUrl = challengeParentItem.getItemExtraProperty(answer);
		if(!Utils.isNullOrEmpty(imageUrl)){
			return imageUrl;
		}
		return null;
	}

	/**
	 * The raw content stored here is used by the web client and UpdateWebviewTask, and later
	 * compared against the processed HTML.
	 */
	public void setupContent(String content) {
		this.content = content;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void setupWebview(View rootView) {
		if (webview == null) {
			webview = (WebView) rootView.findViewById(R.id.challenge_detail_wv);
		}
		webview.setHorizontalScrollBarEnabled(false);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.addJavascriptInterface(new JavascriptInterfacee(), "amp");
		webview.setWebChromeClient(new WebChromeClient());
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.setWillNotCacheDrawing(true); 
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webClient.init(getActivity(), content);
		webview.setWebViewClient(webClient);
		
		final String externalLinks = args.getString(IEP_EXTERNAL_LINKS);
		// Boolean.parseBoolean is true only for "true" in any case, so a value such as "yes" sets
		// leaveApp to false; a missing or empty value leaves the client's setting alone.
		if (externalLinks != null && !"".equals(externalLinks)) {
			final boolean leaveApp = Boolean.parseBoolean(externalLinks);
			webClient.setLeaveApp(leaveApp);
		}
		loadWebviewContent(rootView);
	}

	/**
	 * Goes through loadCachedFile, which ignores its flag and always starts a new
	 * UpdateWebviewTask.
	 */
	public void loadWebviewContent(View rootView) {
		loadCachedFile(true, rootView);
	}

	private void loadCachedFile(boolean cachedFileExists, View rootView) {
		new UpdateWebviewTask(rootView).execute(content);
	}
	
	/**
	 * The transparent background lets the screen behind show through, and the base URL makes
	 * relative references in the HTML resolve against the app's drawable resources.
	 */
	private void loadWebviewContent(String content, View rootView) {
		if (rootView != null) {
			WebView webView = (WebView) rootView.findViewById(R.id.challenge_detail_wv);
			webView.setBackgroundColor(0x00000000);
			webView.loadDataWithBaseURL("file:///android_res/drawable/",content, "text/html", "UTF8", null);
			if (webView != null) {
				webView.requestLayout();
				webView.invalidate();
			}
		}
	}
	
	/**
	 * Before running it fades the WebView out and shows the progress indicator; the background
	 * step builds the final HTML with a WebViewManager that reports image downloads back to this
	 * fragment; afterwards it loads the result and fades the WebView in.
	 */
	private class UpdateWebviewTask extends AsyncTask<String, Void, String> {		
		private View rootView;
		
		public UpdateWebviewTask(View view){
			rootView = view;
		}
		
		protected void onPreExecute() {
			animateAlphaFadeCompat(webview, false, WEBVIEW_ANIMATION_TIME_MILLIS);
			cssUpdateInProgress = true;
			showProgressIndicator();
		}
		
		@Override
		protected String doInBackground(String... params) {
			WebViewManager webViewManager = new WebViewManager(rootId);
			return webViewManager.getHtmlContent(ChallengeObjectiveDetailFragment.this, params[0], true, itemType);
		}		
		
		@Override
		protected void onPostExecute(String html) {
			super.onPostExecute(html);
			// The WebView is reloaded only when the processed HTML differs from the raw content.
			if (!html.equals(content)) {
				loadWebviewContent(html, rootView);
			}
			// The indicator stays up if an image download reported through onStartImageDownload is
			// still running.
			if (!imageDownloadInProgress) {
				hideProgressIndicator();
			}
			cssUpdateInProgress = false;
			animateAlphaFadeCompat(webview, true, WEBVIEW_ANIMATION_TIME_MILLIS);
		}		
	}
	

	/**
	 * Object bound under the name "amp" in setupWebview; page scripts call playMedia to open an
	 * address in a viewer outside the WebView through an ACTION_VIEW intent.
	 */
	final public class JavascriptInterfacee {
		@JavascriptInterface
		public void playMedia(String mediaAddress) {
			Log.e(TAG, "mediaAddress="+mediaAddress);
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(mediaAddress));
			browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
			browserIntent.setComponent(null);
			startActivity(browserIntent);
		}
	}
	
	/**
	 * Hides the indicator only when the HTML update has already finished; otherwise onPostExecute
	 * hides it.
	 */
	@Override
	public void onCompleteImageDownload() {
		imageDownloadInProgress = false;
		if (!cssUpdateInProgress) {
			hideProgressIndicator();
		}
	}

	@Override
	public void onStartImageDownload() {
		imageDownloadInProgress = true;
		showProgressIndicator();
	}
	
	/**
	 * The view is made visible and then faded to full opacity, which undoes the alpha of zero left
	 * by an earlier hide.
	 */
	private void showProgressIndicator() {
		if (progressIndicator != null) {
			progressIndicator.setVisibility(View.VISIBLE);
			animateAlphaFadeCompat(progressIndicator, true, PROGRESS_ANIMATION_TIME_MILLIS);
		}
	}
	
	/**
	 * On API 12 and up this leaves the view VISIBLE with alpha 0, while on older versions it
	 * becomes INVISIBLE.
	 */
	private void hideProgressIndicator() {
		if (progressIndicator != null) {
			animateAlphaFadeCompat(progressIndicator, false, PROGRESS_ANIMATION_TIME_MILLIS);
		}
	}
	
	/**
	 * From API 12 the view's alpha is animated over the given duration; on older versions
	 * visibility switches at once and the duration is ignored.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private void animateAlphaFadeCompat(View view, boolean fadeIn, int animationDuration) {
		final float alpha = fadeIn ? 1f : 0f;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			view.animate().alpha(alpha).setDuration(animationDuration);
		} else {
			if (fadeIn) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.INVISIBLE);
			}
		}
	}

	
	/**
	 * Delegate callback: the WebView is cleared and then loaded with the given HTML, using the
	 * fragment's current root view.
	 */
	@Override
	public void reloadWebview(String content) {
		webview.clearCache(false);
		webview.clearView();
		loadWebviewContent(content, getView());
	}
	
	/**
	 * Every alert shown here, including the out-of-range, out-of-order and select-answer ones, is
	 * logged as a "Challenges_Hint" event.
	 */
	private void showHintAlert(Activity context, String title, String message) {
		analyticsManager.logEvent(mQuestionName,
				"Challenges_Hint");
		AlertDialog.Builder builder = new AlertDialog.Builder(
				context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	/**
	 * The instructions entry is hidden only when DisplayInstructionLink is explicitly false. The
	 * status icon is first set from the stored status and then repainted from the live GPS state:
	 * PASSED shows unlocked, while null or any other value shows locked. An icon loaded from a URL
	 * may still arrive after that.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_challenge_detail, menu);
		Log.d(TAG + "-onCreateOptionsMenu","DisplayInstructionLink--challengeParentId="+challengeParentId+"--challengeParentItem="+challengeParentItem.getItemExtraPropertyBool("DisplayInstructionLink", false));	
		MenuItem instructionsMenuItem = menu.findItem(R.id.challenge_instructions);
		if(challengeParentItem != null && !challengeParentItem.getItemExtraPropertyBool("DisplayInstructionLink", true)) {
			instructionsMenuItem.setVisible(false);
		}
		menuItem = menu.findItem(R.id.challenge_objective_status);
		if(fromTriviaType){
			menuItem.setVisible(true);
		}
		setImageForMenuItem(menuItem);
		menuItem.setEnabled(true);
		
		String statusValue = ChallengeObjectiveManager.checkGPSTracker(getActivity(), item, TAG);
		Log.e(TAG + "-onCreateOptionsMenu", "objective_state=" + statusValue);
		if (statusValue == null) {
			DrawableWrapper.setBackgroundDrawableForMenuItem(menuItem, getActivity().getResources().getDrawable(
					R.drawable.challenge_detail_locked));
		} else if (statusValue.equalsIgnoreCase("PASSED")) {
			DrawableWrapper.setBackgroundDrawableForMenuItem(menuItem, getActivity().getResources().getDrawable(
					R.drawable.challenge_detail_unlocked));
		} else {
			DrawableWrapper.setBackgroundDrawableForMenuItem(menuItem, getActivity().getResources().getDrawable(
					R.drawable.challenge_detail_locked));
		}
		
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Home only logs a back event and is reported as handled. The instructions entry is matched by
	 * its title "Instructions", case ignored, and opens ChallengeInstructionsActivity with the
	 * challenge's intent extras.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == android.R.id.home) {	
			analyticsManager.logEvent(mChallengeName, "Challenges_Back");
			return true;
		}
		
		if (item.getTitle() == null) {
			return true;
		}
		if (item.getTitle().toString().equalsIgnoreCase("Instructions")) {
			Item challenge_Item = ItemManager.getItemForId(getArguments().getInt("ChallengeRootId", 0));
			Intent intent = navManager.getIntentForItem(challenge_Item);
			intent.putExtra("fromListOrDetail", true);
			intent.setClass(LibraryApplication.context, ChallengeInstructionsActivity.class);
			startActivity(intent);
		}
		return true;
	}
	
	/**
	 * Maps the stored status to a challenge property with a remote icon URL, falling back to a
	 * built-in drawable: PASSED, FAILED and LOCKED each have their own, and any other status uses
	 * the unlocked icon. A null status leaves the icon as it is.
	 */
	private void setImageForMenuItem(final MenuItem menuItem) {
		if (objectiveStatus != null) {
			final Item parentItem = challengeParentItem;
			if (objectiveStatus.equalsIgnoreCase("PASSED")) {
				if (parentItem.getItemExtraProperty("ObjectivePassedIconUrl") != null && !parentItem.getItemExtraProperty("ObjectivePassedIconUrl").trim().equalsIgnoreCase("")) {
					ImageFinder.getDrawable(parentItem.getItemExtraProperty("ObjectivePassedIconUrl"), new ImageFinder.DrawableLoadedListener() {
						@Override
						public void onDrawableLoaded(Drawable drawable) {
							if (drawable == null) {
								return;
							}
							menuItem.setIcon(drawable);
						}
					});
				} else {
					DrawableWrapper.setBackgroundDrawableForMenuItem(menuItem, getActivity().getResources().getDrawable(
							R.drawable.challenge_objective_passed));
				}
			} else if (objectiveStatus.equalsIgnoreCase("FAILED")) {
				if (parentItem.getItemExtraProperty("ObjectiveFailedIconUrl") != null && !parentItem.getItemExtraProperty("ObjectiveFailedIconUrl").trim().equalsIgnoreCase("")) {
					ImageFinder.getDrawable(parentItem.getItemExtraProperty("ObjectiveFailedIconUrl"), new ImageFinder.DrawableLoadedListener() {
						@Override
						public void onDrawableLoaded(Drawable drawable) {
							if (drawable == null) {
								return;
							}
							menuItem.setIcon(drawable);
						}
					});
				} else {
					DrawableWrapper.setBackgroundDrawableForMenuItem(menuItem, getActivity().getResources().getDrawable(
							R.drawable.challenge_objective_failed));
				}
			} else if (objectiveStatus.equalsIgnoreCase("LOCKED")) {
				if (parentItem.getItemExtraProperty("ObjectiveLockedIconUrl") != null && !parentItem.getItemExtraProperty("ObjectiveLockedIconUrl").trim().equalsIgnoreCase("")) {
					ImageFinder.getDrawable(parentItem.getItemExtraProperty("ObjectiveLockedIconUrl"), new ImageFinder.DrawableLoadedListener() {
						@Override
						public void onDrawableLoaded(Drawable drawable) {
							if (drawable == null) {
								return;
							}
							menuItem.setIcon(drawable);
						}
					});
				} else {
					DrawableWrapper.setBackgroundDrawableForMenuItem(menuItem, getActivity().getResources().getDrawable(
							R.drawable.challenge_detail_locked));
				}
			} else {
				if (parentItem.getItemExtraProperty("ObjectiveUnlockedIconUrl") != null && !parentItem.getItemExtraProperty("ObjectiveUnlockedIconUrl").trim().equalsIgnoreCase("")) {
					ImageFinder.getDrawable(parentItem.getItemExtraProperty("ObjectiveUnlockedIconUrl"), new ImageFinder.DrawableLoadedListener() {
						@Override
						public void onDrawableLoaded(Drawable drawable) {
							if (drawable == null) {
								return;
							}
							menuItem.setIcon(drawable);
						}
					});
				} else {
					DrawableWrapper.setBackgroundDrawableForMenuItem(menuItem, getActivity().getResources().getDrawable(
							R.drawable.challenge_detail_unlocked));
				}
			}
		}
	}
	
	/**
	 * Opens the challenge's data collection form when UserDataCollectionFormId is a positive
	 * number; an empty value means no form, and a non-numeric value throws NumberFormatException
	 * from Integer.parseInt.
	 */
	public void displayUserDataCollectionForm() {
		String formIdStr = challengeParentItem.getItemExtraProperty("UserDataCollectionFormId");
		int formId = 0;
		if (!Utils.isNullOrEmpty(formIdStr)) {
			formId = Integer.parseInt(formIdStr);
		}
		if (formId > 0) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("FromChallenge", true);
			bundle.putString("ChallengeName", challengeParentItem.getName());
			Item formItem = ItemManager.getItemForId(formId);
			navManager.handleItemClickAndLoadActivity(getActivity(), 0, formItem, bundle);
		}
	}
}
