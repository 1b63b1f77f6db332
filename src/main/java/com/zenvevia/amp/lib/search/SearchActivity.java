/*
 * Builds a search form whose choices are passed as Intent extras to ScheduleSearchResultsActivity.
 * onCreate injects dependencies and reads the root item id from the launching Intent. It then
 * fills the region and category spinners from child items whose parent ids are stored as extra
 * properties of that root item, and wires up the date pickers, a distance spinner, the keyboard
 * action and the search button. Both submit paths go through submitSearch, which reads the
 * spinners, the shared fromDate/toDate objects and the setFrom/setTo flags.
 */
package com.zenvevia.amp.lib.search;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.lib.base.BaseActivityHelper;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.schedule.ScheduleSearchResultsActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

public class SearchActivity extends AMPActivity  {
	static final int DATE_DIALOG_ID = 0;
	private final String TAG = "SearchActivity";
	/**
	 * Item id from the launching Intent's "Id" extra, or 0 when it is absent; its extra properties
	 * name the region and category parent items, so it must be read before the spinner setup.
	 */
	private int rootId;
	
	@Inject
	BaseActivityHelper helper;
	
	/**
	 * Both dates start as today when their setup method runs. The picker then changes them in
	 * place, so a reopened dialog starts at the last choice.
	 */
	private SimpleDate fromDate;
	private SimpleDate toDate;
	/**
	 * Set only once a date is picked. Until then submitSearch sends no date extras, even though
	 * fromDate/toDate already hold today.
	 */
	private boolean setFrom;
	private boolean setTo;

	private Spinner regionSpinner;
	/**
	 * Backs regionSpinner, with "Any" at index 0. It stays null when no region parent id is found.
	 */
	private List<String> regionNames;
	
	private Spinner categorySpinner;
	private List<String> categoryNames;
	
	private Spinner distanceSpinner;
	/**
	 * Matches distanceStrings by index. The -1 at index 0 is never sent, because submitSearch
	 * skips position 0.
	 */
	int[] distances;
	{
		distances = new int[] { -1, 1, 5, 10, 25 };
	}
	
	String[] distanceStrings;
	{
		distanceStrings = new String[] { "Any", "1 Mile", "5 Miles", "10 miles", "25 miles" };
	}
	/**
	 * Holds a calendar date with a zero-based month, as Calendar and DatePickerDialog use.
	 */
	private class SimpleDate {
		int year;
		int month;
		int day;		

		public SimpleDate(Calendar c) {
			this.year = c.get(Calendar.YEAR);
			this.month = c.get(Calendar.MONTH);
			this.day = c.get(Calendar.DAY_OF_MONTH);			
		}

		public void setDate(int year, int month, int day) {
			this.year = year;
			this.month = month;
			this.day = day;
		}

		public int getYear() {
			return year;
		}

		public int getMonth() {
			return month;
		}

		public int getDay() {
			return day;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			SimpleDate other = (SimpleDate) obj;
			if (day != other.day)
				return false;
			if (month != other.month)
				return false;
			if (year != other.year)
				return false;
			return true;
		}
	}
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before helper is used a few lines below.
        getComponent().inject(this);
        this.setTitle("Search");
        setContentView(R.layout.search);
        
        
        final View layout = findViewById(R.id.main_layout);
        
        this.helper.setupBackground(layout, "bgimagepath", "backgroundcolor");
        
        rootId = getIntent().getIntExtra("Id",0);
        
        setupRegionSpinner();
        setupCategorySpinner();
        setupFromDates();
        setupToDates();
        setupDistanceSpinner();
        setupEnterButton();
        setupSearchButton();
    }
    
	private void setupEnterButton() {
    	EditText input = (EditText) findViewById(R.id.search_text);
    	input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
				// A null event is not handled, so the method returns false and the action is not
				// consumed.
				if (event != null) {
					Log.d(TAG, "keycode:"+keyCode);
					Log.d(TAG, " event:"+event.getAction());
					// Only ACTION_DOWN submits, so one key press starts one search instead of one
					// for down and one for up. A value of 0 is accepted alongside the search and
					// enter codes.
					if (
							(keyCode == KeyEvent.KEYCODE_SEARCH 
							|| keyCode == KeyEvent.KEYCODE_ENTER
							|| keyCode == 0)
							&& event.getAction() == KeyEvent.ACTION_DOWN) { 
						
						submitSearch(v.getText().toString());
						
						return true;
					}
				}
				return false;
			}
		});
    }
	
    private void setupSearchButton() {
    	Button searchButton = (Button) findViewById(R.id.searchme);
    	searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text field is looked up again at click time rather than kept in a field.
				String value = ((EditText) findViewById(R.id.search_text)).getText().toString();
		    	submitSearch(value);
				
			}
		});
    	
    }
		
	private void submitSearch(String value) {
		// Surrounding whitespace is trimmed; an empty query is still sent.
		String searchText = value.trim();
    	Intent intent = new Intent(this, ScheduleSearchResultsActivity.class);
    	intent.putExtra("SearchQuery", searchText);
    	// Position 0 is "Any" and adds no DistanceFilter. Position 2, for example, sends
    	// distances[2], which is 5.
    	int posD = distanceSpinner.getSelectedItemPosition();
    	if(posD != 0)
    		intent.putExtra("DistanceFilter", distances[posD]);
    	// Months are zero-based here, as stored by the picker.
    	if(setFrom){
    		intent.putExtra("FromYear", fromDate.getYear());
    		intent.putExtra("FromMonth", fromDate.getMonth());
    		intent.putExtra("FromDay", fromDate.getDay());
    	}
    	if(setTo){
    		intent.putExtra("ToYear", toDate.getYear());
    		intent.putExtra("ToMonth", toDate.getMonth());
    		intent.putExtra("ToDay", toDate.getDay());
    	}
    	
    	List<String> categories = new ArrayList<String>();
    	// Position 0 is "Any"; a spinner without an adapter reports -1
    	int posR = regionSpinner.getSelectedItemPosition();
    	if(posR > 0){
    		categories.add(regionNames.get(posR));
    	}
    	
    	int posC = categorySpinner.getSelectedItemPosition();
    	if(posC > 0){
    		categories.add(categoryNames.get(posC));
    	}
    	
    	// Keywords is added only when a region or category is chosen; when both are, the region
    	// name comes first.
    	if(categories.size() > 0){
    		String[] values = new String[categories.size()];
    		categories.toArray(values);
    		
    		intent.putExtra("Keywords", values);
    	}
    	
    	startActivity(intent);
	}
	
	private void setupDistanceSpinner(){
		distanceSpinner = (Spinner) findViewById(R.id.distance_spinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, distanceStrings);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		distanceSpinner.setAdapter(adapter);		
	}
	
	private void setupRegionSpinner(){
		// Spinner element
		regionSpinner = (Spinner) findViewById(R.id.region_spinner);

		int regionsId = 0;
		// The lock covers only the property read. It is released in finally even if something
		// other than NumberFormatException is thrown.
		DatabaseService databaseService = DatabaseManager.getMainDatabase();
		
		try {
			databaseService.lock();
			try {
				// Integer.parseInt throws NumberFormatException for a null or non-numeric value,
				// which leaves regionsId at 0.
				regionsId = Integer.parseInt(databaseService.getItemExtraProperty(rootId, "regionItemId"));
			} catch (NumberFormatException e) {
				Log.e(TAG, "Result is not a number", e);
			}
		} finally {
			databaseService.unlock();
		}
		
		// With no parent id, the spinner gets no adapter and regionNames stays null.
		if(regionsId == 0){
			Log.e(TAG, "No regions found.");
			return;
		}		
		
		regionNames = getItemNamesForParentId(regionsId);

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, regionNames);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
        regionSpinner.setAdapter(dataAdapter);
	}
	
	private void setupCategorySpinner(){

		// Spinner element
		categorySpinner = (Spinner) findViewById(R.id.category_spinner);


		int categoriesId = 0;
		DatabaseService databaseService = DatabaseManager.getMainDatabase();
		
		try {
			databaseService.lock();
			try {
				// As with regions, a missing or non-numeric property leaves categoriesId at 0 and
				// the spinner without an adapter.
				categoriesId = Integer.parseInt(databaseService.getItemExtraProperty(rootId, "categoryItemId"));
			} catch (NumberFormatException e) {
				Log.e(TAG, "Result is not a number", e);
			}
		} finally {
			databaseService.unlock();
		}
		
		if(categoriesId == 0){
			Log.e(TAG, "No categories found.");
			return;
		}
		
		categoryNames = getItemNamesForParentId(categoriesId);

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, categoryNames);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
        categorySpinner.setAdapter(dataAdapter);
	}
	
	private List<String> getItemNamesForParentId(int parentId){
		// Children keep the order ItemManager returns. After the leading "Any", spinner position n
		// maps to child n-1.
		List<Item> children = ItemManager.getMenuItems(parentId);
				
        // Spinner Drop down elements
        List<String> labels = new ArrayList<String>();
        
        labels.add("Any");   
        
        for (Item i : children) {
        	labels.add(i.getName());
		}

        return labels;
	}
    
    private void setupFromDates() {
    	final TextView date = (TextView) findViewById(R.id.from_date);
    	final View dateButton = findViewById(R.id.from_button);
    	
    	date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Passes the shared fromDate and true, so the listener sets setFrom rather than
				// setTo.
				showDatePicker(date, fromDate, true);
			}
		});
    	
    	dateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker(date, fromDate, true);
			}
		});
        
        // Today is the dialog's starting date until the user picks one.
        final Calendar c = Calendar.getInstance();
        fromDate = new SimpleDate(c);
    }
    
    private void setupToDates() {
    	final TextView date = (TextView) findViewById(R.id.to_date);
    	final View dateButton = findViewById(R.id.to_button);
   	
    	date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDatePicker(date, toDate, false);
			}
		});
    	
    	dateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker(date, toDate, false);
			}
		});
        
        final Calendar c = Calendar.getInstance();
        toDate = new SimpleDate(c);
    }
    
    /**
	 * Alerts the user with a date picker dialog
	 * 
	 * @param textDate
	 * @param date
	 * @param settingFrom
	 */
    private void showDatePicker(final TextView textDate, final SimpleDate date, final boolean settingFrom) {
		Dialog dialog;
		
		// The listener writes into the SimpleDate passed in, which is fromDate or toDate itself,
		// so submitSearch sees the choice.
		DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				if(settingFrom)
					setFrom = true;
				else
					setTo = true;
				
				date.setDate(year, monthOfYear, dayOfMonth);
				
				// monthOfYear is zero-based, so 0 is shown as 1, in month/day/year order.
				textDate.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
			}
		};
		
    	// Opens at the date currently held, which is today on first use.
    	dialog = new DatePickerDialog(this, listener, date.getYear(), date.getMonth(), date.getDay());
		dialog.show();
	}
    
}
