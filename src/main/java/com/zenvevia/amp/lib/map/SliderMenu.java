package com.zenvevia.amp.lib.map;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager.SliderItem;
import com.zenvevia.amp.lib.map.gps_map.model.MapBounds;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.Utils;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import javax.inject.Inject;

@SuppressWarnings("unchecked")
public class SliderMenu {

    private static String TAG = SliderMenu.class.getSimpleName();

    private static final String SLIDER_MENU_ICON_SIZE_SETTING = "CategoryIconImageSize";

    public static final int DEFAULT_SLIDER_ICON_HEIGHT = 48;

    protected SliderAdapter sliderMenuAdapter;
    protected SAdapter caretPageAdapter;
    protected SliderMenuMap sliderMenuMap;

    List<SliderItem> sliderItems;
    List<SliderItem> paddedSliderItems;

    private CaretSetup mCaretSetup;

    private HorizontalListView listView;
    private UpdateSliderLocationsTask updateTask;
    private int iconHeight;
    int[] iDs;
    /**
     * Parallel arrays with one entry per button, filled by CaretSetup.buildList.
     */
    boolean[] state;
    boolean initOrder = true;

    /**
     * Ids of the enabled slider items, each stored as both key and value.
     */
    private SparseIntArray userSliderItems = new SparseIntArray();

    private int bgColor = Color.TRANSPARENT;

    boolean usingCarets = false;

    private boolean activeSliderItemsLoaded = false;

    public class CaretSetup{
        List<SliderItem> caretButton;
        int buttonsInView;
        int buttonsTotal;
        int realButtons;
        int ptrInc;
        int ptrMod;
        boolean caret;
        int sliderPtr;
        boolean setOverlays;
        SliderItem mSpacer;

        public CaretSetup(int buttonsInView, int buttonsTotal, List<SliderItem> caretButton, SliderItem spacer, boolean useCarets){

            this.buttonsInView = buttonsInView;
            this.buttonsTotal = buttonsTotal;
            // Two of the visible slots are taken by the left and right caret buttons. Example: 5
            // buttons in view leave 3 items per page.
            realButtons = buttonsInView-2;
            caret = useCarets;
            sliderPtr = 0;
            setOverlays = true;
            this.caretButton = caretButton;
            // A new list, so padding it with spacers leaves the map's own collection unchanged.
            paddedSliderItems = new ArrayList<>(sliderMenuMap.getSliderItems().values());
            // set up spacer object which is used to maintain size of last group of buttons when it is less than width of buttonsInView
            mSpacer = spacer;

            // Pad out the last group if necessary and sets up membership and state for it
            buildList(buttonsTotal, realButtons);
        }

        public Integer[] setOrder(CaretSetup setup, int dir) {
            int rb, start;

            rb = setup.buttonsInView - 2;
            Integer[] sliderIndexes = new Integer[rb];

            // Initialize indices the first time we are called.
            if (initOrder) {
                initOrder = false;
                // The first page shown covers indices 0 to rb-1, so the pointer starts one group
                // in. initOrder belongs to the enclosing SliderMenu, not to the CaretSetup, so
                // only the first setOrder call made through this menu does this.
                setup.sliderPtr = rb;
            }

            // Forward direction: the returned indices run from sliderPtr up to (but not including)
            // the new sliderPtr (so if sliderPtr was 3 and rb is 3, indices 3,4,5 are returned)
            if (dir > 0) {
                // sliderPtr is one past the last index shown. Once it reaches the end of the
                // padded list, it steps back one group so the last group is shown again instead of
                // indices past the end. Example with 9 entries and rb 3: from sliderPtr 6 the
                // result is 6,7,8 and sliderPtr becomes 9; going forward again moves it back to 6
                // and returns 6,7,8 once more.
                if   (setup.sliderPtr > paddedSliderItems.size() - rb) { 
                    setup.sliderPtr = setup.sliderPtr - rb; // avoid overflowing
                }
                start = setup.sliderPtr;
                for (int i = 0; i < rb; i++) {
                    sliderIndexes[i] = start + i; 
                }           
                setup.sliderPtr = start + rb;
            } else {
                // Reverse direction: sliderPtr is moved back, index array has indices
                // from the new sliderPtr - realButtons up to the new sliderPtr - 1.

                int sp = setup.sliderPtr;
                // This moves back one group and returns the group that ends just before the new
                // pointer. Example with rb 3: sliderPtr 9 gives sp 6 and indices 3,4,5. From 3, sp
                // would be 0, so it is put back to 3 and indices 0,1,2 are returned again; the
                // first group is the floor.
                sp = sp - rb;
                if (sp <= 0) sp = sp + rb; // avoid underflowing
                setup.sliderPtr = sp;

                start = sp;
                for (int i = rb-1; i >= 0; i--) {
                    sliderIndexes[i] = start - 1;
                    start--;
                }                       
            }

            // Return the indices of the slider items to show.
            return sliderIndexes;           
        }

        public void buildList(int bc, int rb) {
            // This pads paddedSliderItems with spacers so its size becomes a whole number of groups.
            // Example: bc 7 and rb 3 give 7 % 3 = 1, so 2 spacers are added and the last page
            // holds 3. When bc is already a multiple of rb, none are added. The count comes
            // from bc, not from the current size of paddedSliderItems. rb must not be 0.
            int spaceNeeded = (rb - (bc % rb)) % rb;

            state  = new boolean[bc];
            iDs = new int[bc];

            if (spaceNeeded > 0)
                for (int i = 0; i < spaceNeeded; i++) {
                    paddedSliderItems.add(mSpacer);
                }

            // state[i] and iDs[i] describe the same entry. handleButtonPress finds an entry by
            // matching its id against iDs.
            for (int i = 0; i < buttonsTotal; i++) {
                state[i] = paddedSliderItems.get(i).isSelected();
                iDs[i] = paddedSliderItems.get(i).getId();
            }
        }
    }

    /**
     * Instantiates a new slider menu.
     *
     * @param sliderMenuMap
     *          The map
     *
     * @param iconHeight
     *          This is the icon height for the menu icons
     *
     * @param bgColor
     *          The color to use for the menu background color
     */
    @Inject
    public SliderMenu(SliderMenuMap sliderMenuMap, int iconHeight, int bgColor) {
        // LibraryApplication.context must implement HasApplicationComponent, or this cast throws
        // ClassCastException.
        HasApplicationComponent applicationComponent = (HasApplicationComponent) LibraryApplication.context;

    	applicationComponent.getComponent().inject(this);
    	// analyticsManager is assigned after inject, so this value is the one kept.
    	analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();

    	this.sliderMenuMap = sliderMenuMap;
    	this.iconHeight = iconHeight;
    	this.bgColor = bgColor;
    	sliderItems = new ArrayList<>();
    	sliderMenuAdapter = new SliderAdapter(this.sliderMenuMap.getMapActivity());
    }

    public void launchTask() {
    	new SetupSliderTask().execute();
    }

    public void launchCaretPageTask(Integer[] indices) {
    	new SetupCaretPageTask().execute(indices);
    }

    public void setupSliderCarets(int buttonsInView, int buttonsTotal, List<SliderItem> caretButton, SliderItem spacer, boolean useCarets) {
    	mCaretSetup = new CaretSetup(buttonsInView, buttonsTotal, caretButton, spacer, useCarets);
    	// Same divisor as in CaretSetup, so buttonsInView must be greater than 2. Example: 7 items
    	// with 5 in view give 3 per page, ptrInc 2 and ptrMod 1.
    	mCaretSetup.ptrInc = (buttonsTotal / (buttonsInView - 2));
    	mCaretSetup.ptrMod = (buttonsTotal % (buttonsInView - 2));
    	// This is set only after state and iDs exist, so handleButtonPress mirrors selections into
    	// them only once they have been built.
    	usingCarets = true;
    }

    public void launchUpdateTask(MapBounds cBounds) {
    	// A new bounds update replaces the previous one. onPostExecute checks isCancelled, so a
    	// task cancelled after its background work has finished still does not apply overlays.
    	if (updateTask != null)
    		updateTask.cancel(true);

    	updateTask = new UpdateSliderLocationsTask();
    	updateTask.execute(cBounds);
    }

    public SparseIntArray getUserSliderItems() {
        return userSliderItems;
    }

    public void setUserSliderItems(SparseIntArray userSliderItems) {
        this.userSliderItems = userSliderItems;
    }

    public int getSliderIconHeight(int heightInPixels){
        // Zero or negative sizes fall back to DEFAULT_SLIDER_ICON_HEIGHT before conversion.
        if(heightInPixels <= 0){
            heightInPixels = DEFAULT_SLIDER_ICON_HEIGHT;
        }
        return (int)PxConverter.convertDpToPixel(heightInPixels);
    }

    public class UpdateSliderLocationsTask extends AsyncTask<MapBounds, Void, Void> {

		@Override
		protected Void doInBackground(MapBounds... params) {
			LocationInfoManager.populateLocations(sliderMenuMap.getSliderItems(), params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (!isCancelled() && sliderItems != null && sliderItems.size() > 0){
				try{
					// Populate the map data
					sliderMenuMap.setupSliderItemOverlays();
				}
				catch (ConcurrentModificationException e) {
					Log.e(TAG, "Shouldn't crash app, but there is a container being modified by two different threads", e);
				}

				// Show the proper locations for the slider items that the user had previously enabled
				for (int index = 0; index < userSliderItems.size(); index++) {
					int sliderItemId = userSliderItems.keyAt(index);

					sliderMenuMap.showLocationsForSliderItem(sliderItemId);
				}
			}
		}
    }

    /**
     *
     * This class displays the menu items in the slider menu
     * @see SliderAdapter
     *
     */
    public class SAdapter extends BaseAdapter {

        /**
         * Used for caret pages. Unlike SliderAdapter, it has no fling check, click sound,
         * analytics or loading of missing drawables.
         */
        public static final String TAG = "SliderAdapter";
        private LayoutInflater mInflater;

        /**
         * Instantiates a new slider adapter.
         *
         * @param context
         *          The activity using the slider menu
         */
        public SAdapter(Activity context) {
            mInflater = LayoutInflater.from(context);
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //Get the data item for this position
            final SliderItem row = sliderItems.get(position);

            // When convertView is not null, we can reuse it directly, there is no need
            // to re-inflate it. We only inflate a new View when the convertView supplied
            // by ListView is null.
            final MenuViewHolder menuHolder;
            if (convertView == null) {
            	convertView = mInflater.inflate(R.layout.cell_slidable_menu, null);

                menuHolder = new MenuViewHolder();
                menuHolder.button = (Button) convertView.findViewById(R.id.image);
                convertView.setTag(menuHolder);
            } else {
            	menuHolder = (MenuViewHolder) convertView.getTag();
            }

            // When the button is pressed, call the appropriate method on the SliderMenu, in order to alert the map.
            // This will call a method that will show or hide the overlay (if exists) for the SliderItem pressed, as
            // well as set the status of the button (pressed vs. unpressed).
            menuHolder.button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    handleButtonPress(menuHolder.button, row);
                }

            });

            // Both images are used as they are, without loading any that are missing.
            StateListDrawable drawable = new StateListDrawable();
			drawable.addState(new int[]{android.R.attr.state_selected}, row.getPressedDrawable());
			drawable.addState(new int[]{}, row.getUnpressedDrawable());

			DrawableWrapper.setBackgroundDrawable(menuHolder.button, drawable);

            if (row.isSelected()) {
            	menuHolder.button.setSelected(true);
            } else {
            	menuHolder.button.setSelected(false);
            }
            menuHolder.button.setLayoutParams(new LinearLayout.LayoutParams(iconHeight, iconHeight));

            return convertView;
        }

    	/**
    	 * handles button presses of the MenuButtons
    	 */
    	private void handleButtonPress(Button button, SliderItem sliderItem) {
    		boolean isSelected = !button.isSelected();
    		button.setSelected(isSelected);
    		sliderItem.setSelected(isSelected);

    		if (usingCarets) {
        		// Every entry whose id matches is updated, so the page bookkeeping keeps the
        		// selection when pages are rebuilt.
        		for (int i = 0; i < state.length; i++) {
        			if (sliderItem.getId() == iDs[i]) {
        				state[i] = isSelected;
        			}
        		}
    		}

    		if (sliderItem.getName().equals("Right Caret")) {
    			launchCaretPageTask(mCaretSetup.setOrder(mCaretSetup, 1));
    		} else if (sliderItem.getName().equals("Left Caret")) {
    			launchCaretPageTask(mCaretSetup.setOrder(mCaretSetup, -1));
    		} else if (sliderItem != null) {
                if (isSelected) {
    				sliderMenuMap.showLocationsForSliderItem(sliderItem.getId());
    				userSliderItems.put(sliderItem.getId(), sliderItem.getId());
    			} else {
    				sliderMenuMap.hideLocationsForSliderItem(sliderItem.getId());
    				userSliderItems.delete(sliderItem.getId());
    			}
    		}
    	}

    	/* (non-Javadoc)
    	 * @see android.widget.Adapter#getCount()
    	 */
    	@Override
    	public int getCount() {
    		return sliderItems.size();
    	}

    	/* (non-Javadoc)
    	 * @see android.widget.Adapter#getItem(int)
    	 */
    	@Override
    	public Object getItem(int position) {
    		return sliderItems.get(position);
    	}

    	/* (non-Javadoc)
    	 * @see android.widget.Adapter#getItemId(int)
    	 */
    	@Override
    	public long getItemId(int position) {
    		return sliderItems.get(position).getId();
    	}

		protected class MenuViewHolder {
			public Button button;
		}
    }

    /**
     *
     * The SetupCaretPageTask class rebuilds the SliderMenu for the current caret page,
     * as well as controls what SliderItems are initially selected.
     *
     */
    private class SetupCaretPageTask extends AsyncTask<Integer[], Boolean, ListAdapter> {

    	private String TAG = "SetupSliderTask";

    	LinearLayout sliderMenu;
    	ProgressBar progressBar;
    	HorizontalListView listView;
    	List<SliderItem> pageItems;

    	/**
    	 * The ActiveSliderItems are the SliderItems that should start out selected (ie: pressed).
    	 * They are stored in userSliderItems.
    	 *
    	 * @return an empty list
    	 */
    	private List<Integer> getActiveSliderItems() {
    		DatabaseService db = DatabaseManager.getMainDatabase();
    		String activeSliderItems;
    		List<Integer> iDList = new ArrayList<>();

    		try{
                db.lock();
    			activeSliderItems = db.getItemExtraProperty(sliderMenuMap.getMapId(), "ActiveSliderItems", "-1");
    			// "-1" is the default returned when the map has no ActiveSliderItems property.
    			// Entries are split on commas with surrounding spaces removed. An entry that is
    			// not an integer throws NumberFormatException out of doInBackground. Ids are only
    			// added here, never removed.
    			if (!activeSliderItems.equalsIgnoreCase("") && !activeSliderItems.equals("-1")) {
    				String[] split = activeSliderItems.split("\\s*,\\s*");
    				for (int itemID = 0; itemID < split.length; itemID++) {
    					int cID = Integer.parseInt(split[itemID]);
    					userSliderItems.put(cID, cID);
    				}
    			}
    		}finally{
    			db.unlock();
    		}
    		// Always empty. Callers rely only on the entries put into userSliderItems.
    		return iDList;
    	}

    	public void prepareSliderMenu(){
    		// Initialize the slider menu
    		if (sliderMenu == null)
    			sliderMenu = (LinearLayout) sliderMenuMap.getSliderMenuView();

    		if (sliderMenu != null) {
	    		sliderMenu.setVisibility(View.VISIBLE);
	    		listView = (HorizontalListView) sliderMenu.findViewById(R.id.listview);
    		}
    	}

		@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		prepareSliderMenu();
    	}

    	@Override
    	protected ListAdapter doInBackground(Integer[]... integers) {
            Integer[] indices = integers[0];

    		Log.d(TAG + "-doInBackground():", "sliderMenuMap.size=" + sliderMenuMap.getSliderItems().size());
    		Log.d(TAG + "-doInBackground():", "sliderMenuMap=" + sliderMenuMap.getSliderItems());

    		// Build the visible button list, framed by the two caret buttons

    		List<SliderItem> tempButtons = new ArrayList<>();

    		// The first and last positions hold the caret buttons from caretButton, with the
    		// page's items between them, so the list has indices.length + 2 entries.
    		tempButtons.add(mCaretSetup.caretButton.get(0));
    		for (int j = 0; j < indices.length; j++) {
    			tempButtons.add(paddedSliderItems.get(indices[j]));
    		}
    		tempButtons.add(mCaretSetup.caretButton.get(1));

    		pageItems = new ArrayList<>();
    		for (int k = 0; k < tempButtons.size(); k++) {
    			pageItems.add(k, tempButtons.get(k));
    			if (k > 0 && k <= indices.length && indices[k - 1] < state.length) {
    				pageItems.get(k).setSelected(state[indices[k - 1]]);
    			}
    		}

    		// Now setup the nav of slider items across the menu itself
    		if (pageItems != null && pageItems.size() != 0) {

    			// Get the active slider items for the map
    			if (!activeSliderItemsLoaded) {
    				getActiveSliderItems();
    				activeSliderItemsLoaded = true;
    			}
    			if (userSliderItems != null && userSliderItems.size() > 0) {
        			for (SliderItem currentItem : pageItems) {
    					// Each id is stored as both key and value, so -1 marks an absent id. An
    					// item whose id is -1 would never be matched.
    					if (userSliderItems.get(Integer.valueOf(currentItem.getId()).intValue(), -1) != -1) {
    						currentItem.setSelected(true);
    					}
    				}
    			}

    			// Show the slider items within the slider menu
    			final Activity context = sliderMenuMap.getMapActivity();
    			if (context == null)
    				return null;

                caretPageAdapter = new SAdapter(context);
    			return caretPageAdapter;
    		}
    		return null;
    	}

    	@Override
    	protected void onPostExecute(ListAdapter result) {
    		super.onPostExecute(result);

    		if (result != null) {
    			sliderItems = pageItems;
    			// listView is this task's own field, set in prepareSliderMenu. It is used without
    			// a null check, so the slider menu view must contain it.
    			listView.setAdapter(result);
    			listView.setVisibility(View.VISIBLE);
        		listView.setBackgroundColor(bgColor);
        		listView.bringToFront();

    			// Populate the map data
                if (sliderItems != null && sliderItems.size() > 0 & mCaretSetup.setOverlays) {
                	sliderMenuMap.setupSliderItemOverlays();
                	mCaretSetup.setOverlays = false;
                }

				// Show the proper locations for the slider items that the user had previously enabled
				sliderMenuMap.setupSliderMapListener();


				for (int index = 0; index < userSliderItems.size(); index++) {
					int sliderItemId = userSliderItems.keyAt(index);

					sliderMenuMap.showLocationsForSliderItem(sliderItemId);
				}

    		} else if (sliderMenu != null) {
    			// since there are no slider items, hide the slider menu
				sliderMenu.setVisibility(View.GONE);
    		}
    	}
    }

    /**
     *
     * The SetupSliderTask class is used to display the SliderMenu and its SliderItems,
     * as well as control what SliderItems are initially selected.
     *
     */
    private class SetupSliderTask extends AsyncTask<Void, Boolean, ListAdapter> {

    	private String TAG = "SetupSliderTask";

    	LinearLayout sliderMenu;

    	/**
    	 * The ActiveSliderItems are the SliderItems that should start out selected (ie: pressed).
    	 * They are stored in userSliderItems.
    	 *
    	 * @return an empty list
    	 */
    	private List<Integer> getActiveSliderItems() {
    		DatabaseService db = DatabaseManager.getMainDatabase();
    		String activeSliderItems;
    		List<Integer> iDList = new ArrayList<>();

            // Locked before the try, so the finally only releases a lock that was actually taken.
            db.lock();
    		try{
    			activeSliderItems = db.getItemExtraProperty(sliderMenuMap.getMapId(), "ActiveSliderItems", "-1");

    			// An empty value is skipped as well, since parseInt would throw on it.
    			if (!activeSliderItems.equalsIgnoreCase("") && !activeSliderItems.equals("-1")) {
    				String[] split = activeSliderItems.split("\\s*,\\s*");
    				for (int itemID = 0; itemID < split.length; itemID++) {
    					int cID = Integer.parseInt(split[itemID]);
    					userSliderItems.put(cID, cID);
    				}
    			}
    		}finally{
    			db.unlock();
    		}
    		return iDList;
    	}

    	public void prepareSliderMenu(){
    		// Initialize the slider menu
    		if (sliderMenu == null && sliderMenuMap.getSliderMenuView() instanceof LinearLayout)
    			sliderMenu = (LinearLayout) sliderMenuMap.getSliderMenuView();

    		if (sliderMenu != null) {
	    		sliderMenu.setVisibility(View.VISIBLE);
	    		// This assigns SliderMenu's own listView, which SliderAdapter's click listener
	    		// reads for the fling state.
	    		listView = (HorizontalListView) sliderMenu.findViewById(R.id.listview);
    		}
    	}

		@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		prepareSliderMenu();
    	}

    	@Override
    	protected ListAdapter doInBackground(Void... arg0) {

    		// Get the available slider items for the map
			sliderItems = new ArrayList<>(sliderMenuMap.getSliderItems().values());

			// Get the active slider items for the map
			getActiveSliderItems();
			if (userSliderItems != null && userSliderItems.size() > 0) {
				for (SliderItem currentItem : sliderItems) {
					if (userSliderItems.get(Integer.valueOf(currentItem.getId()).intValue(), -1) != -1) {
						currentItem.setSelected(true);
					}
				}
			}

			// Find out which slider items should be selected initially (ie: pressed)
			Item item = ItemManager.getItemForId(sliderMenuMap.getMapId());
			String sliderMenuFilter = item.getItemExtraProperty("activecategories");
			if (!Utils.isNullOrEmpty(sliderMenuFilter)) {
				// "*" selects every item. Otherwise entries are split on a comma followed by
				// optional spaces. A space before a comma stays in the entry, so "3 ,5" fails to
				// parse.
				if (sliderMenuFilter.equalsIgnoreCase("*")) {
					for (SliderItem currentItem : sliderItems) {
						currentItem.setSelected(true);
						userSliderItems.put(currentItem.getId(), currentItem.getId());
					}
				} else {
					String[] selectedSliderItemIDs = sliderMenuFilter.split(",\\s*");

			    	List<Integer> sliderItemsIntegers = new ArrayList<>();
			    	// Parsing stops at the first entry that is not an integer and keeps the ones
			    	// before it. Example: "3, 5, x, 7" selects only 3 and 5.
			    	try {
				    	for (String currentString : selectedSliderItemIDs) {
				    		sliderItemsIntegers.add(Integer.parseInt(currentString));
				    	}
			    	} catch (Exception e) {
			    		e.printStackTrace();
			    	}

	    			for (SliderItem currentItem : sliderItems) {
	    				for (int i = 0; i < sliderItemsIntegers.size(); i++) {
	    					if (currentItem.getId() == sliderItemsIntegers.get(i)) {
	    						currentItem.setSelected(true);
	    						userSliderItems.put(currentItem.getId(), currentItem.getId());
	    						break;
	    					}
	    				}
	    			}
				}
			}

			// Show the slider items within the slider menu
			final Activity context = sliderMenuMap.getMapActivity();
			if (context == null)
				return null;

            sliderMenuAdapter = new SliderAdapter(context);
			return sliderMenuAdapter;
    	}

    	@Override
    	protected void onPostExecute(ListAdapter result) {
    		super.onPostExecute(result);

    		if (result != null && listView != null) {
    			listView.setAdapter(result);
    			listView.setVisibility(View.VISIBLE);
        		listView.setBackgroundColor(bgColor);
        		listView.bringToFront();

        		// Populate the map data
                if (sliderItems != null && sliderItems.size() > 0) {
                	sliderMenuMap.setupSliderItemOverlays();
                }
				sliderMenuMap.setupSliderMapListener();

            	listView.leftArrow = (ImageView) sliderMenu.findViewById(R.id.left_arrow);
                listView.rightArrow = (ImageView) sliderMenu.findViewById(R.id.right_arrow);
                listView.leftArrowBackground = (FrameLayout) sliderMenu.findViewById(R.id.left_arrow_background);
                listView.rightArrowBackground = (FrameLayout) sliderMenu.findViewById(R.id.right_arrow_background);

            	int mapId = sliderMenuMap.getMapId();
            	int arrowColor = Color.WHITE;
            	int arrowBackgroundColor = Color.BLACK;

            	Item item = ItemManager.getItemForId(mapId);
        		String colorString = item.getItemExtraProperty("FilterArrowColor");
        		if (!Utils.isNullOrEmpty(colorString)) {
        			arrowColor = ColorService.getColorInt(colorString);
        		}

        		colorString = item.getItemExtraProperty("FilterArrowBackgroundColor");
        		if (!Utils.isNullOrEmpty(colorString)) {
        			arrowBackgroundColor = ColorService.getColorInt(colorString);
        		}

                listView.leftArrow.setColorFilter(arrowColor, PorterDuff.Mode.SRC_IN);
                listView.leftArrow.setAlpha(1f);
                listView.leftArrowBackground.setBackgroundColor(arrowBackgroundColor);
                listView.leftArrowBackground.setAlpha(.5f);

                listView.rightArrow.setColorFilter(arrowColor, PorterDuff.Mode.SRC_IN);
                listView.rightArrow.setAlpha(1f);
                listView.rightArrowBackground.setBackgroundColor(arrowBackgroundColor);
                listView.rightArrowBackground.setAlpha(.5f);

                // get the icon size - use the configured size, or the default when none is set
                final Item sliderItem = ItemManager.getItemForId(mapId);
                int iconSizeSetting;
                // A missing setting gives 0, which getSliderIconHeight turns into the default. A
                // value that is not an integer throws NumberFormatException.
                if(sliderItem.getItemExtraProperty(SLIDER_MENU_ICON_SIZE_SETTING) != null){
                    iconSizeSetting = Integer.parseInt(sliderItem.getItemExtraProperty(SLIDER_MENU_ICON_SIZE_SETTING));
                }
                else{
                    iconSizeSetting = 0;
                }
                final int sliderIconHeight = getSliderIconHeight(iconSizeSetting);

                listView.rightArrowBackground.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						listView.handleRightScrollButton(sliderIconHeight);
					}
                });

                listView.leftArrowBackground.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						listView.handleLeftScrollButton(sliderIconHeight);
					}
                });

                int width = DeviceInfo.getScreenWidth();
    			// Icons are laid out square, iconHeight by iconHeight, so this product is the row
    			// width. Only the right arrow is shown here. Example: 8 items of 144 px on a 1080
    			// px screen give 1152, which exceeds 1100, so the arrow appears.
    			if (sliderItems.size() * iconHeight > width + 20) {
    				listView.rightArrowBackground.setVisibility(View.VISIBLE);
	        		listView.rightArrowBackground.bringToFront();
	        		listView.rightArrow.setVisibility(View.VISIBLE);
	        		listView.rightArrow.bringToFront();
    			}
    		} else if (sliderMenu != null) {
    			// since there are no slider items, hide the slider menu
    			sliderMenu.setVisibility(View.GONE);
    		}

			// This runs whether or not the list was shown, so the map still shows locations for
			// items selected from stored or filter settings.
			for (SliderItem currentItem: sliderItems) {
				if(currentItem.isSelected()){
					sliderMenuMap.showLocationsForSliderItem(currentItem.getId());
				}
			}
    	}
    }
    /**
     *
     * This class displays the menu items in the slider menu
     * @see SliderAdapter
     *
     */
    public class SliderAdapter extends BaseAdapter {

        public static final String TAG = "SliderAdapter";
        private LayoutInflater mInflater;

        /**
         * Instantiates a new slider adapter.
         *
         * @param context
         *          The activity using the slider menu
         */
        public SliderAdapter(Activity context) {
            mInflater = LayoutInflater.from(context);
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //Get the data item for this position
            final SliderItem row = sliderItems.get(position);
            // When convertView is not null, we can reuse it directly, there is no need
            // to re-inflate it. We only inflate a new View when the convertView supplied
            // by ListView is null.
            final MenuViewHolder menuHolder;
            if (convertView == null) {
            	convertView = mInflater.inflate(R.layout.cell_slidable_menu, null);

                menuHolder = new MenuViewHolder();
                menuHolder.button = (Button) convertView.findViewById(R.id.image);
                // Sound stays off on the button so the platform does not play the click by itself.
                // The click listener turns it on only for taps it accepts, and handleButtonPress
                // turns it off again.
                menuHolder.button.setSoundEffectsEnabled(false);
                convertView.setTag(menuHolder);
            } else {
            	menuHolder = (MenuViewHolder) convertView.getTag();
            	// Recycled views are reset as well, so every bound button starts silent.
            	menuHolder.button.setSoundEffectsEnabled(false);
            }

            // When the button is pressed, call the appropriate method on the SliderMenu, in order to alert the map.
            // This will call a method that will show or hide the overlay (if exists) for the SliderItem pressed, as
            // well as set the status of the button (pressed vs. unpressed).
            menuHolder.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap that lands while the list is still flinging is dropped, so stopping a
					// scroll does not also toggle a category. listView here is the SliderMenu
					// field assigned by SetupSliderTask.prepareSliderMenu.
					if (!listView.mFlingTracker.isFinished()) {
						return;
					}

					menuHolder.button.setSoundEffectsEnabled(true);
					v.playSoundEffect(SoundEffectConstants.CLICK);
					handleButtonPress(menuHolder.button, row);
				}

            });

            // StateListDrawable matches entries in the order they were added, and the empty state
            // set matches every state, so the selected entry has to be added before the empty one
            // or the pressed image never shows. When an image is not loaded yet, its entry is
            // added later from the load callback; a loaded unpressed image waits for a loading
            // pressed one. When both are loading, the final order depends on which load
            // finishes first.
            final StateListDrawable stateListDrawable = new StateListDrawable();
            final boolean unpressedWaiting = row.getPressedDrawable() == null && row.getUnpressedDrawable() != null;
            if (row.getPressedDrawable() == null) {
            	ImageFinder.getDrawable(row.getPressedDrawableImageUrl(), new ImageFinder.DrawableLoadedListener() {

					@Override
					public void onDrawableLoaded(Drawable drawable) {
						row.setPressedDrawable(drawable);
						stateListDrawable.addState(new int[]{android.R.attr.state_selected}, row.getPressedDrawable());
						if (unpressedWaiting) {
							stateListDrawable.addState(new int[]{}, row.getUnpressedDrawable());
						}
					}
            	});
            } else {
            	stateListDrawable.addState(new int[]{android.R.attr.state_selected}, row.getPressedDrawable());
            }

            if (row.getUnpressedDrawable() == null) {
            	ImageFinder.getDrawable(row.getUnpressedDrawableImageUrl(), new ImageFinder.DrawableLoadedListener() {

					@Override
					public void onDrawableLoaded(Drawable drawable) {
						row.setUnpressedDrawable(drawable);
						stateListDrawable.addState(new int[]{}, row.getUnpressedDrawable());
					}
            	});
            } else if (!unpressedWaiting) {
            	stateListDrawable.addState(new int[]{}, row.getUnpressedDrawable());
            }
			DrawableWrapper.setBackgroundDrawable(menuHolder.button, stateListDrawable);

            if (row.isSelected()) {
            	menuHolder.button.setSelected(true);
            } else {
            	menuHolder.button.setSelected(false);
            }
            menuHolder.button.setLayoutParams(new LinearLayout.LayoutParams(iconHeight, iconHeight));

            return convertView;
        }

        protected class MenuViewHolder {
            public Button button;
        }

        /**
    	 * handles button presses of the MenuButtons
    	 */
    	private void handleButtonPress(Button button, SliderItem sliderItem) {
    		// The new state is taken from the button, not from sliderItem, and is then written to
    		// both.
    		boolean isSelected = !button.isSelected();
    		button.setSelected(isSelected);
    		sliderItem.setSelected(isSelected);

    		if (usingCarets) {
        		for (int i = 0; i < state.length; i++) {
        			if (sliderItem.getId() == iDs[i]) {
        				state[i] = isSelected;
        			}
        		}
    		}

    		// Carets are recognised by name before any id handling. Pressing one only changes the
    		// page and never touches userSliderItems or the map locations.
    		if (sliderItem.getName().equals("Right Caret")) {
    			launchCaretPageTask(mCaretSetup.setOrder(mCaretSetup, 1));
    		} else if (sliderItem.getName().equals("Left Caret")) {
    			launchCaretPageTask(mCaretSetup.setOrder(mCaretSetup, -1));
    		} else if (sliderItem != null) {
            	String mapName = null;
        		Item item = ItemManager.getItemForId(sliderMenuMap.getMapId());
        		// When the map item's id is not positive, mapName stays null and the event label
        		// reads "null - " followed by the category name.
        		if(item.getId() > 0){
        			mapName = item.getName();
        		}

                if (isSelected) {
    				sliderMenuMap.showLocationsForSliderItem(sliderItem.getId());
    				userSliderItems.put(sliderItem.getId(), sliderItem.getId());
    				analyticsManager.logEvent(mapName + " - " + sliderItem.getName(), "Map_Category_On");
    			} else {
    				sliderMenuMap.hideLocationsForSliderItem(sliderItem.getId());
    				userSliderItems.delete(sliderItem.getId());
    				analyticsManager.logEvent(mapName + " - " + sliderItem.getName(), "Map_Category_Off");
    			}
    		}
    		button.setSoundEffectsEnabled(false);
    	}

        /* (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
    	@Override
    	public int getCount() {
    		return sliderItems.size();
    	}

    	/* (non-Javadoc)
    	 * @see android.widget.Adapter#getItem(int)
    	 */
    	@Override
    	public Object getItem(int position) {
    		return sliderItems.get(position);
    	}

    	/* (non-Javadoc)
    	 * @see android.widget.Adapter#getItemId(int)
    	 */
    	@Override
    	public long getItemId(int position) {
    		return sliderItems.get(position).getId();
    	}
    }

	protected AnalyticsManager analyticsManager;
}
