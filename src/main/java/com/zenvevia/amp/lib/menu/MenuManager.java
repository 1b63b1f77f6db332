package com.zenvevia.amp.lib.menu;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

import javax.inject.Inject;

/**
 * This class populates menu item objects and
 * sets up the list adapter over that data.
 */
public class MenuManager {
	public static final String TAG = "Head-MenuManager";
	public int id;
	private MenuDataSource source;
	private Activity activity;
	private View view;
	private View mListContainer;
	private View mProgressContainer;
	private Bundle arguments;
	private Item staticHeader;
	private boolean mListShown;
	private boolean initialized;

	@Inject StaticHeaderManager staticHeaderManager;

	/**
	 * The activity must implement HasActivityComponent; any other activity fails the cast. The
	 * component injects staticHeaderManager here, before any field injection from outside.
	 */
	@Inject
	public MenuManager(Activity activity) {
		this.activity = activity;
		((HasActivityComponent) activity).getComponent().inject(this);
	}
	
	private List<Item> menuItems = null;
	private volatile boolean destroyed;
	private DownloadMenuItems menuTask;	
	
	/**
	 * This must be called before startMenuDownload, which reads source, id and arguments on the
	 * background thread.
	 */
	public void init(Activity activity, int menuId, MenuDataSource source, Bundle arguments) {
		this.activity = activity;
		this.id = menuId;
		Log.d("Head-MenuManager-init():", "source=" + source);
		this.source = source;
		this.arguments = arguments;
		initialized = true;
	}
	
	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * The progress view shows until menuItems has been set. If items were already loaded, the list
	 * stays visible.
	 */
	public View onCreateView(View v) {
		// Give the internal empty view the id ListFragment uses for its empty view (0x00ff0001)
		if(v != null) {
			if (v.findViewById(R.id.internalEmpty) != null) {
				v.findViewById(R.id.internalEmpty).setId(0x00ff0001);
			}
		}
		
		mListContainer = v.findViewById(R.id.list_container);
		mProgressContainer = v.findViewById(R.id.progressContainer);
		// Starts as true so that the setListShown(false) call below gets past the same-state check
		// and swaps in the progress view.
		mListShown = true;
		
		if (this.menuItems == null) {
			setListShown(false);
		}
		
		this.view = v;
		return v;
	}
	
	/**
	 * True only when the item's type is "mixedmenu", in any letter case. A null type counts as
	 * false.
	 */
	private boolean isMixedMenu(int menuId) { 
				String type = ItemManager.getItemForId(menuId).getItemType();
				  
				if (type != null) {
					if(type.equalsIgnoreCase("mixedmenu")) {
						return true;	
					}
				}
				return false;
	}
	
	public void onDestroy() {
		// Cancel the background download when navigating away
		destroyed = true;
		if (menuTask != null) {
    		menuTask.cancel(true);
    	}
	}
	
	/**
	 * Control whether the list is being displayed.  You can make it not
	 * displayed if you are waiting for the initial data to show in it.  During
	 * this time an indeterminate progress indicator will be shown instead.
	 * 
	 * @param shown If true, the list view is shown; if false, the progress
	 * indicator.  The initial value is true.
	 * @param animate If true, an animation will be used to transition to the
	 * new state.
	 */
	private void setListShown(boolean shown, boolean animate) {
		// A repeat call with the current state returns early, so the fade animations do not
		// replay.
		if (mListShown == shown) {
			Log.d(TAG, "mListShown == shown. returning");
			return;
		}
		mListShown = shown;
		if (shown) {
			if (animate && activity != null) {
				if (mProgressContainer != null) {
					mProgressContainer.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
				}
				if (mListContainer != null) {
					mListContainer.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
				}
			}
			if (mProgressContainer != null) {
				mProgressContainer.setVisibility(View.GONE);
			}
			if (mListContainer != null) {
				mListContainer.setVisibility(View.VISIBLE);
			}
		} 
		else {
			if (animate && activity != null) {
				if (mProgressContainer != null) {
					mProgressContainer.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
				}
				if (mListContainer != null) {
					mListContainer.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
				}
			}
			if (mProgressContainer != null) {
				mProgressContainer.setVisibility(View.VISIBLE);
			}
			if (mListContainer != null) {
				// INVISIBLE rather than GONE keeps the list's layout space while the progress view
				// shows.
				mListContainer.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Control whether the list is being displayed.  You can make it not
	 * displayed if you are waiting for the initial data to show in it.  During
	 * this time an indeterminate progress indicator will be shown instead.
	 * 
	 * @param shown If true, the list view is shown; if false, the progress
	 * indicator.  The initial value is true.
	 */
	public void setListShown(boolean shown) {
		setListShown(shown, true);
	}
	
	/**
	 * Like {@link #setListShown(boolean)}, but no animation is used when
	 * transitioning from the previous state.
	 */
	public void setListShownNoAnimation(boolean shown) {
		setListShown(shown, false);
	}
	
	
	public boolean hasMenuItems() {
		if (this.menuItems != null) {
			return true;
		}
		return false;
	}
	
	public List<Item> getMenuItems() {
		return menuItems;
	}
	
	public void setMenuItems(List<Item> menuItems) {
		this.menuItems = menuItems;
	}
	
	/** 
	 * Load the menu items on a background thread and then
	 * finish setting up the list on the UI thread.
	 */
	public void startMenuDownload() {		
		Log.d("Head-MenuManager-startMenuDownload():", "Entered id=" + id);
		destroyed = false;
		
		// populateMenuItems and prepareStaticHeader run on this background thread. All view work
		// is posted to the main looper.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Handler handler = new Handler(Looper.getMainLooper());				
				menuItems = source.populateMenuItems(id);
				prepareStaticHeader();
				
				// Skip the UI work if the activity is gone or finishing.
				 if(destroyed || activity == null || activity.isFinishing()) return;
				
				if(menuItems != null) {
					// Run on the UI thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (destroyed) return;
		            		executePostItemDownloadTasks();						
						}
					});
				}
				// Run on the UI thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (destroyed) return;
						source.onFinishedLoading();						
					}
				});
			}
		}).start();
	}
 
	public Item getItem(int position) {
		return  menuItems.get(position);
	}
	
	public void executePostItemDownloadTasks() {
		Log.d("Head-MenuManager-executePostItemDownloadTasks():", "Entered list="+ getMenuItems().size());
		Log.d("Head-MenuManager-executePostItemDownloadTasks():", "source=" + source);
		// A mixed menu clears the loaded items
		if(isMixedMenu(id)) {
			// For a mixed menu, every loaded item is removed, so the adapter below is set up over
			// an empty list.
			for (int i = menuItems.size() - 1 ; i >= 0 ; i--) {
				menuItems.remove(i);
		    }
		}
		source.setupListAdapter();
    	
    	// If onCreateView has not run yet, the list is not shown and no header is attached.
    	if (view == null) {
    		return;
    	}

    	// Show the list and hide the progress container
		setListShown(true, true);

		Log.d("Head-MenuManager-executePostItemDownloadTasks():", "staticHeader=" + staticHeader);
		
		// staticHeader is set only when prepareStaticHeader took the first item.
		if (staticHeader != null) {
			LinearLayout secondIndentLevel = (LinearLayout) view.findViewById(R.id.linear_list_container);
			staticHeaderManager.setupStaticHeader(activity, secondIndentLevel, staticHeader);
		}
	}
	
	public interface MenuDataSource {
		List<Item> populateMenuItems(int menuId);
		void setupListAdapter();
		void onFinishedLoading();
	}
	
	private class DownloadMenuItems extends AsyncTask<Void, Void, Void> {
    	private int id;
    	
    	public DownloadMenuItems(int id) {
    		this.id = id;
    	}
    	
		@Override
		protected Void doInBackground(Void... params) {
			Log.d(TAG, "populating menuItems");
			menuItems = source.populateMenuItems(id);
			prepareStaticHeader();
			return null;
		}

		@Override
		protected void onPostExecute(Void param) {
			Log.d("Head-MenuManager-onPostExecute():", "Finished DownloadMenuItems");
			super.onPostExecute(param);
			
			// Skip the UI work if the activity is gone or finishing.
			 if(activity == null || activity.isFinishing()) return;
			
			if(menuItems != null) {
            	executePostItemDownloadTasks();
            }

			source.onFinishedLoading();
		}
		
	}

	/**
	 * Moves the first menu item out of the list and into staticHeader. This happens when the
	 * has_stationary_headers resource and the "isTab" argument are both true, or otherwise when
	 * the "StaticHeader" argument is "true". For example, five loaded items leave four in the list
	 * and one header. It needs non-null arguments and, when a header is taken, a non-empty list.
	 */
	private void prepareStaticHeader() {
		if (menuItems == null || menuItems.isEmpty()) return;
		if (
					(LibraryApplication.context.getResources().getBoolean(R.bool.has_stationary_headers)) 
						&& arguments.getBoolean("isTab", false)
				) {
				
				Log.d("Head-MenuManager-prepareStaticHeader():", "menuItems.size()=" + menuItems.size());
				for (Item item : menuItems) {
					Log.d("Head-MenuManager-prepareStaticHeader():", "item=" + item);
				}
				staticHeader = menuItems.remove(0);
				Log.d("Head-MenuManager-prepareStaticHeader():", "staticHeader=" + staticHeader);
				Log.d("Head-MenuManager-prepareStaticHeader():", "staticHeader.getItemExtraProps()=" + staticHeader.getItemExtraProps());
		} 
		else {
			Log.d("Head-MenuManager-prepareStaticHeader():", "arguments=" + arguments);
			// parseBoolean gives false for a missing (null) value and for anything other than
			// "true" in any letter case.
			boolean useStaticHeader = Boolean.parseBoolean(arguments.getString("StaticHeader"));
			Log.d("Head-MenuManager-prepareStaticHeader():", "useStaticHeader=" + useStaticHeader);
				if(useStaticHeader) {
					staticHeader = menuItems.remove(0);
				}
		}
	}
}
