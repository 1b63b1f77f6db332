/*
 * Shows a searchable list of locations under a root map item, with an All Locations / Near Me
 * toggle when the launching intent carries a location fix. onCreate and onNewIntent read intent
 * extras into fields, then handleSearchCriteria starts an UpdateListTask. On a background thread
 * that task builds locationItems either from a global search or from database paths that are
 * trimmed to the map and turned into child items. It then binds those items, or a one-row
 * placeholder, to the injected MenuAdapter. The paths of the latest map search are kept in a
 * static list for other screens, and a submitted search relaunches this activity with the new
 * query.
 */
package com.zenvevia.amp.lib.locations;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AMPListActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.util.AppStyler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class LocationsActivity extends AMPListActivity {
	private static final String TAG = "LocationsActivity";
	/**
	 * Text to match; handleSearchCriteria turns a missing extra into the empty string, so the
	 * equals checks in onPostExecute never see null.
	 */
	private String searchQuery;
	/**
	 * Location fix from the currLocation extra; when null the Near Me toggle is hidden and the
	 * bounding-box query branch is never taken.
	 */
	private Location currentLocation;
	private Item rootItem;
	/**
	 * Selects the Near Me query branch, but only together with a non-null currentLocation.
	 */
	private boolean nearMe;

	@Inject
	NavigationManager navManager;

	private final int SEARCH = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(TAG, "onCreate");
		// Injection has to happen before setupListView and the list task, which use navManager and
		// adapter.
		getComponent().inject(this);

		Log.d(TAG, "extras has:");
		if (getIntent().getExtras() != null)
			for (String key : getIntent().getExtras().keySet())
				Log.d(TAG, key + ":" + getIntent().getStringExtra(key));

		// Gives the intent an ItemType of Locations when the launcher did not set one.
		if (getIntent().getStringExtra("ItemType") == null)
			getIntent().putExtra("ItemType", "Locations");

		nearMe = getIntent().getBooleanExtra("nearMe", false);

		// A rootId of 0 means no map was given; the list task then tries the Id extra and, failing
		// that, runs a global search.
		rootId = getIntent().getIntExtra("mapId", 0);

		rootItem = (Item) getIntent().getSerializableExtra("Item");
		// Without an Item extra, the adapter gets a placeholder root with id 0.
		if (rootItem == null) {
			rootItem = new Item();
			rootItem.setId(0);
		}

		Log.d(TAG, "setting rootId to " + rootId);

		setContentView(R.layout.locations);
		nearMe = false;

		currentLocation = getIntent().getParcelableExtra("currLocation");

		setupBackground((RelativeLayout) findViewById(R.id.locations_layout));

		setupListView();

		handleSearchCriteria();
	}

	private void setupListView() {
		ListView listView = this.getListView();
		listView.setDividerHeight(0);
		// A cache color hint of 0 makes the list's scrolling cache transparent, so the layout
		// background set up below shows through.
		listView.setCacheColorHint(0);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Log.d(TAG, "selected location item");
				// The row id is used as an index into locationItems, so the adapter's ids must
				// match list positions; while the placeholder row is shown locationItems is empty
				// and the tap is ignored.
				if (locationItems.size() > 0) {
					Item selectedItem = locationItems.get((int) id);
					navManager.handleItemClickAndLoadActivity(LocationsActivity.this, rootId, selectedItem);
				}
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The intent is replaced first so handleSearchCriteria and the list task read the new
		// query, nearMe and Id extras; currentLocation and rootId keep their values from onCreate.
		setIntent(intent);
		handleSearchCriteria();
	}

	private void handleSearchCriteria() {

		searchQuery = getIntent().getStringExtra("query");
		// An empty query makes every LIKE pattern in the SQL match any non-null text, and
		// onPostExecute uses it to pick the no-results message.
		if (searchQuery == null) {
			searchQuery = "";
		}


		RadioGroup searchToggle = (RadioGroup) findViewById(R.id.toggle);
		if (currentLocation != null) {
			// Reread with the current value as default, so an intent without a nearMe extra keeps
			// the previous choice.
			nearMe = getIntent().getBooleanExtra("nearMe", nearMe);
			searchToggle.setVisibility(View.VISIBLE);
			RadioButton leftButton = (RadioButton) findViewById(R.id.leftButton);
			RadioButton rightButton = (RadioButton) findViewById(R.id.rightButton);
			Log.d(TAG, "Setting right button to : " + nearMe);
			// Restores the Near Me choice; the listener is attached only afterwards, so on the
			// first call this does not start its own load.
			if (nearMe) {
				rightButton.toggle();
			}

			leftButton.setText("All Locations");
			rightButton.setText("Near Me");

			searchToggle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Each change of the toggle reloads the list with a new task.
					nearMe = (checkedId == R.id.rightButton);
					new UpdateListTask().execute();
				}
			});
		} else {
			searchToggle.setVisibility(View.GONE);
		}

		Log.d(TAG, "Updating locations list with search query: " + searchQuery + " and nearMe = " + nearMe);
		// Runs on every call, whether or not the toggle is shown.
		new UpdateListTask().execute();
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.search_menu, menu);
		
		MenuItem mi = menu.findItem(R.id.search);
		Drawable d = mi.getIcon();
		// Tints the search icon with the title bar button color setting, with Color.WHITE passed
		// as the fallback.
		d.setColorFilter(AppStyler.getColorFromAdsField("titlebarbackbuttonfontcolor", Color.WHITE), PorterDuff.Mode.SRC_ATOP);
		mi.setIcon(d);

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
		AppStyler.setSearchViewColors(this, searchView);
		searchView.setSubmitButtonEnabled(true);
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			public boolean onQueryTextSubmit(String query) {
				Log.d(TAG, "text submit");
				// A submitted query launches LocationsActivity again with the same map and
				// location fix, always in All Locations mode; returning true marks the submit as
				// handled here.
				Intent intent = new Intent(LocationsActivity.this, LocationsActivity.class);
				intent.putExtra("nearMe", false);
				intent.putExtra("query", query);
				Log.d(TAG, "setting mapId:" + rootId);
				intent.putExtra("mapId", rootId);
				intent.putExtra("currLocation", currentLocation);
				startActivity(intent);
				return true;
			}

			public boolean onQueryTextChange(String newText) {
				// Returning false leaves typing to the SearchView's default behaviour.
				return false;
			}
		});

		super.onCreateOptionsMenu(menu);
		return true;
	}

	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		switch (item.getItemId()) {
		case SEARCH:
			// Lets typed keys start a local search, then opens the search UI.
			setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
			onSearchRequested();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Inject
	MenuAdapter adapter;

	private void setupEmptyListAdapter(String message) {
		// The adapter gets a one-item list whose single NoItems row is named with the message.
		adapter.init(this, rootItem, getNoItemsList(message), MenuAdapter.MenuType.ITEM);
		setListAdapter(adapter);
	}

	private List<Item> locationItems;
	private ArrayList<Item> getNoItemsList(String message) {

		ArrayList<Item> results = new ArrayList<Item>();
		Item noItems = new Item();
		noItems.setItemType("NoItems");
		noItems.setName(message);
		results.add(noItems);

		return results;
	}

	/**
	 * Paths from the most recent map search; it stays null until a search with a non-zero root id
	 * runs, because global searches do not set it.
	 */
	public static ArrayList<String> elementPaths;
	private  ArrayList<String> getLocationPaths(int locationId, String query, Location currentLocation) {
		//gets the full paths to the relevant location elements, matching the search query or the nearMe option
		ArrayList<String> relatedPaths = new ArrayList<String>();
		DatabaseService database = DatabaseManager.getMainDatabase();
		try {
			// The lock covers both the query and the cursor reads, and the finally releases it
			// even if the query throws.
			database.lock();
			Cursor relatedContentResults = runSearchQuery(locationId, query, currentLocation, database);

			while (relatedContentResults.moveToNext()) {
				String path = relatedContentResults.getString(0);
				Log.d(TAG, "found path:" + path);
				// Each raw path ends with the matching location id and a slash; trimming keeps
				// only the part below the map, and paths without the map id come back null and are
				// dropped.
				path = removeMapPrefix(path, locationId);
				if (path != null && path.trim().length() > 0)
					relatedPaths.add(path);
			}
			relatedContentResults.close();
		} finally {
			database.unlock();
		}

		// store the returned paths for other activities to refer to
		setPaths(relatedPaths);

		return relatedPaths;
	}

	//stores the paths for this search in a static variable, accessible to other activities
	private void setPaths(ArrayList<String> paths) {
		elementPaths = paths;
	}
	
	//gets the paths stored by the last search
	public static ArrayList<String> getElementPaths() {
		return elementPaths;
	}

	private Cursor runSearchQuery(int locationId, String query, Location curLocation, DatabaseService database) {
		Cursor relatedContentResults;
		String queryString;
		if (nearMe && curLocation != null) {
			if (query == null)
				query = ""; // if the query is null
			// Single quotes are doubled because the text is spliced into SQL string literals.
			query = query.replaceAll("'", "''");

			// When a map id is given, rows are kept only if their Path text contains that id's
			// digits.
			String pathClause = "";
			// A path clause to filter out based on the current map
			if (locationId != 0)
				pathClause = " AND Path LIKE '%" + locationId + "%'";

			// Half-widths of the Near Me box in degrees, read from app settings; a missing or
			// non-numeric setting makes parseDouble throw. With latitude 40.0 and NearMeLat 0.1
			// the box spans 39.9 to 40.1.
			double latitudeRadius = Double
					.parseDouble(LibraryApplication.getAppDomainSetting("NearMeLat"));
			double longitudeRadius = Double.parseDouble(LibraryApplication.getAppDomainSetting("NearMeLon"));

			double latitudeLow = curLocation.getLatitude() - latitudeRadius;
			double latitudeHigh = curLocation.getLatitude() + latitudeRadius;
			double longitudeLow = curLocation.getLongitude() - longitudeRadius;
			double longitudeHigh = curLocation.getLongitude() + longitudeRadius;


			// Collects location ids from matching pages (through ItemLocation), matching menus and
			// matching locations. Matching means the name, the content or a keyword not starting
			// with $ contains the query. Each id is joined to ItemSubItem for its parent Path and
			// to Location to keep coordinates inside the box, and is returned as Path, id and a
			// trailing slash.
			Log.d(TAG, "using query 2");

			// Matching pages, menus and locations, limited to locations inside the near-me bounds
			queryString = "SELECT" + " Path || MatchingLocationId || '/'" + " FROM" + " ("
					+ "SELECT DISTINCT ItemLocation.LocationId AS MatchingLocationId FROM" + " ("

					+ "SELECT Item._id AS MatchingItemId FROM Item" + " LEFT JOIN ItemKeywords"
					+ " ON ItemKeywords.ItemID = Item._id" + " LEFT JOIN Keywords"
					+ " ON Keywords._id = ItemKeywords.KeywordID" + " WHERE"
					+ " (Item.Name LIKE '%%" + query + "%%' OR Item.Content LIKE '%%" + query + "%%' OR"
					+ " (keywords.keyword LIKE '%%" + query + "%%'" + " AND Keywords.Keyword NOT LIKE '$%%')) AND"
					+ " Item.ItemType = 'page'"

					+ ") INNER JOIN ItemLocation" + " ON ItemLocation.ItemId = MatchingItemId"

					+ " UNION" + " SELECT Item._id AS MatchingLocationId FROM Item" + " LEFT JOIN ItemKeywords"
					+ " ON ItemKeywords.ItemID = Item._id" + " LEFT JOIN Keywords"
					+ " ON Keywords._id = ItemKeywords.KeywordID" + " WHERE"
					+ " (Item.Name LIKE '%%" + query + "%%' OR Item.Content LIKE '%%" + query + "%%' OR"
					+ " (Keywords.Keyword LIKE '%%" + query + "%%'" + " AND Keywords.Keyword NOT LIKE '$%%')) AND"
					+ " Item.ItemType = 'menu' "

					+ " UNION"
					+ " SELECT Item._id AS MatchingLocationId FROM Item"
					+ " LEFT JOIN ItemKeywords on ItemKeywords.ItemID = Item._id"
					+ " LEFT JOIN Keywords on Keywords._id = ItemKeywords.KeywordID"
					+ " WHERE (Item.Name LIKE '%%" + query + "%%' OR Item.Content LIKE '%%" + query + "%%' OR"
					+ " (Keywords.Keyword LIKE '%%" + query + "%%' AND Keywords.Keyword NOT LIKE '$%%')) AND Item.ItemType = 'location'"

					+ ")" + " INNER JOIN ItemSubItem on ItemSubItem.ChildId = MatchingLocationId"
					+ " inner join Location on MatchingLocationId = Location.ItemId"
					+ " WHERE (Location.Latitude BETWEEN " + latitudeLow + " AND " + latitudeHigh + ")"
					+ " AND (Location.Longitude BETWEEN " + longitudeLow + " AND " + longitudeHigh + ")" + pathClause
					+ " ORDER BY Path";

		} else {
			if (query == null)
				query = ""; // if the query is null
			query = query.replaceAll("'", "''");

			// The outer query here has no WHERE of its own, so the map filter opens with WHERE
			// rather than AND.
			String pathClause = "";
			// A path clause to filter out based on the current map
			if (locationId != 0)
				pathClause = " WHERE Path LIKE '%" + locationId + "%'";

			Log.d(TAG, "using query 1");
			// Without the box, ids come from matching events (their LocationIds column), matching
			// locations and the locations of matching pages, then are joined to ItemSubItem for
			// their Path.
			queryString = "SELECT" + " Path || MatchingLocationId || '/'" + " FROM" + " ("

					+ "SELECT DISTINCT Event.LocationIds AS MatchingLocationId FROM" + " ("
					+ "SELECT Item._id AS MatchingItemId FROM Item" + " LEFT JOIN ItemKeywords"
					+ " ON ItemKeywords.ItemID = Item._id " + " LEFT JOIN Keywords"
					+ " ON Keywords._id = ItemKeywords.KeywordID " + " WHERE"
					+ " (Item.Name LIKE '%%" + query + "%%' OR Item.Content LIKE '%%" + query + "%%' OR"
					+ " (Keywords.Keyword LIKE '%%" + query + "%%'" + " AND Keywords.Keyword NOT LIKE '$%%')) AND"
					+ " Item.ItemType = 'event'" + ")"
					+ " INNER JOIN Event on Event.ItemId = MatchingItemId"

					+ " UNION"
					+ " SELECT Item._id AS MatchingLocationId FROM Item "
					+ " LEFT JOIN ItemKeywords ON ItemKeywords.ItemID = Item._id "
					+ " LEFT JOIN Keywords ON Keywords._id = ItemKeywords.KeywordID "
					+ " WHERE (Item.Name LIKE '%%" + query + "%%'"
					+ " OR Item.Content LIKE '%%" + query + "%%'"
					+ " OR (Keywords.Keyword LIKE '%%" + query + "%%'"
					+ " AND Keywords.Keyword NOT LIKE '$%%')) "
					+ "AND Item.ItemType = 'location'"

					+ " UNION "
					// Finds all pages that have keywords or text
					+ " SELECT DISTINCT ItemLocation.LocationId AS MatchingLocationId"
					+ " FROM  (SELECT Item._id AS MatchingItemId FROM Item "
					+ " LEFT JOIN ItemKeywords ON ItemKeywords.ItemID = Item._id "
					+ " LEFT JOIN Keywords ON Keywords._id = ItemKeywords.KeywordID "
					+ " WHERE (Item.Name LIKE '%%" + query + "%%' OR Item.Content LIKE '%%" + query + "%%' OR"
					+ " (Keywords.Keyword LIKE '%%" + query + "%%' " + " AND Keywords.Keyword NOT LIKE '$%%')) AND"
					+ " Item.ItemType = 'page') "
					+ " INNER JOIN ItemLocation ON ItemId = MatchingItemId) "
					+ " INNER JOIN ItemSubItem ON ItemSubItem.ChildId = MatchingLocationId" + pathClause
					+ " ORDER BY Path";
		}

		Log.d(TAG, "query is " + queryString);
		relatedContentResults = database.rawQuery(queryString);

		return relatedContentResults;
	}

	/**
	 * trims off all of the path leading to the matching level
	 */
	private String removeMapPrefix(String path, int mapId) {
		Log.d(TAG, "map id is " + mapId);
		String[] components = path.split("/");
		Log.d(TAG, "split path into " + components.length + " pieces");
		String newPath = null;
		// Scans from the end for the last component equal to mapId and keeps what follows it. For
		// /1/5/12/ and map 5 the split gives "", 1, 5, 12; 12 fails, 5 matches, and the result is
		// /12/. If the id is the last component the result is just /.
		for (int i = components.length - 1; i >= 0; i--) {
			Log.d(TAG, "looking at component:" + components[i]);
			try {
				int number = Integer.parseInt(components[i]);
				if (number == mapId) {
					newPath = "/";
					for (int j = i + 1; j < components.length; j++)
						newPath += components[j] + "/";
					Log.d(TAG, "removed prefix:" + newPath);
					return newPath;
				}
			} catch (NumberFormatException ex) {
				// Non-numeric components, such as the empty leading one, are only logged and
				// skipped.
				Log.e(TAG, "removeMapPrefix: " + components[i] + " is not a number");
			}
		}
		return newPath;
	}
	
	
	/**
	 * Gets child elements from full paths
	 * @param paths  the paths to process
	 * @return list of the child elements 
	 */
	private Collection<Item> getChildren(List<String> paths) {
		
		Map<Integer, Item> resultMap = new HashMap<Integer, Item>();
		
		for(String path:paths) {
			if (path!=null) {
				if (path.startsWith("/"))
					path = path.substring(1);
				if (path.endsWith("/"))
					path = path.substring(0,path.length()-1);
				// Outer slashes are stripped before splitting; the first id names a child of the
				// map and the second, if present, becomes one of its sub items.
				String[] elements = path.split("/");
				try {
					Integer id = Integer.valueOf(elements[0]);
					// Reusing the instance already in the map merges paths: /12/40/ and /12/41/
					// give one item 12 with sub items 40 and 41.
					Item newItem = resultMap.get(id);
					if (newItem == null) {
						// if item is not in map, obtain it from database
						newItem = ItemManager.getItemForId(id);  
					}
					
					// Items without a name are left out, which keeps the name comparator from ever
					// seeing a null name.
					if (newItem.getName()!=null) {
		
						if (elements.length>=2) {
							Integer childId = Integer.valueOf(elements[1]);
							newItem.addSubItem(childId); 
						}
						resultMap.put(id, newItem);
					}
				} catch (NumberFormatException nfe) {
					// A non-numeric component, such as the empty one from a bare / path, drops
					// that path.
					Log.e(TAG, "Not a number");
				}
			}
		}
		
		// Values come back in hash order; getLocationResults sorts them.
		return resultMap.values();
	}
	
	/**
	 * One list load: a blocking progress dialog shows on the UI thread, the query runs off it,
	 * then results are bound and the dialog is dismissed. Each load creates a new instance because
	 * an AsyncTask runs only once.
	 */
	class UpdateListTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog loadingDialog;
		public UpdateListTask() {
		}

		protected void onPreExecute() {
			super.onPreExecute();

			loadingDialog = ProgressDialog.show(LocationsActivity.this, "", " Loading. Please wait ... ", true);
		}

		protected Void doInBackground(Void... params) {
			// rootId falls back to the Id extra and then to mapId; it stays 0 only when neither is
			// set, which selects the global search.
			if(rootId == 0) {
				rootId = getIntent().getIntExtra("Id", 0);
			}
			if(rootId == 0) {
				rootId = getIntent().getIntExtra("mapId", 0);
			}
			// Written on the background thread and read in onPostExecute after the task finishes.
			locationItems = getLocationResults(rootId, searchQuery, currentLocation);
			
			Log.d(TAG, "sorting");
		

			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// When nothing was found, the placeholder text depends on Near Me mode and on whether
			// a query was typed, four cases in all.
			if(locationItems.size() > 0) {
				adapter.init(LocationsActivity.this, rootItem, locationItems, MenuAdapter.MenuType.ITEM);

				setListAdapter(adapter);
			} else {
				if (nearMe) {
					if (searchQuery.equals(""))
						setupEmptyListAdapter("No locations are near you.");
					else
						setupEmptyListAdapter("No results for locations near you.");
				} else {
					if (searchQuery.equals(""))
						setupEmptyListAdapter("No locations to display.");
					else
						setupEmptyListAdapter("No search results found.");
				}
			}

			if(loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * Returns the children of the search list that match the search results
	 * Items are sorted by item name
	 * @param locationId the location
	 * @param query a search query
	 * @param currentLocation the current location
	 * @return list of matching children elements
	 */
	private List<Item> getLocationResults(int locationId, String query, Location currentLocation) {
		// A zero id means no map: global results are returned as they are, without the name sort
		// or the static path update.
		if(locationId == 0) {
			return ItemManager.getGlobalSearchResults(query);
		} else {
			ArrayList<String> paths = getLocationPaths(locationId, query, currentLocation);
			
			ArrayList<Item> locations = new ArrayList<Item>(getChildren(paths));

			Collections.sort(locations, comparatorItemName);
			
			return locations;
		}
	}

	Comparator<Item> comparatorItemName = new Comparator<Item>() {
		
		public int compare(Item i1, Item i2) {
			// Case-insensitive order by name; only applied to items from getChildren, whose names
			// are non-null.
			return i1.getName().compareToIgnoreCase(i2.getName());
		}

	};
}
