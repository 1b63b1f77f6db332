/*
 * Shows a menu of event categories for one root item, with the categories supplied by
 * EventService. populateMenuItems reads the fragment arguments to choose a start date and a day
 * span. The span is either one given day or a resource-defined number of days from today, and in
 * one-day mode the date is also kept in a field. handleItemClick later passes that date and the
 * mode to the navigation manager to open the chosen category's schedule.
 */
package com.zenvevia.amp.lib.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

public class CategoriesFragment extends AbstractMenuFragment {
	private Calendar categoryDate;
	private boolean isOneDay;
	
	private final String TAG = "CategoriesFragment";
	
	@Inject EventService eventSvc;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		// The inject call above must run first, because adapter is an injected field and the next
		// line uses it.
		super.onCreate(savedInstanceState);
		// A row opens its category's events (handleItemClick), not the keyword as an item.
		adapter.setRowsNavigate(false);
	}
	
	@SuppressWarnings("unchecked")
	public List<Item> populateMenuItems(int parentId) {
		List<Item> items;
		// Parent id 0 yields an empty list without reading the arguments.
		if(parentId == 0)
		{
			items = new ArrayList<Item>();
		}
		else
		{
			Bundle bundle = getArguments();
			isOneDay = bundle.getBoolean("isOneDay", false);
			Calendar categoryDate = Calendar.getInstance();
			int daysAhead;
			if (isOneDay) {
				categoryDate = (Calendar) bundle.getSerializable("Date");
				daysAhead = 1;
				this.categoryDate = categoryDate;
			} else {
				CategoriesFragment.this.categoryDate = null;
				categoryDate = Calendar.getInstance();
				categoryDate.set(Calendar.HOUR_OF_DAY, 0);
				categoryDate.set(Calendar.MINUTE, 0);
				categoryDate.set(Calendar.SECOND, 0);
				// The span comes from a string resource, so it must parse as an int or
				// NumberFormatException is thrown.
				daysAhead = Integer.parseInt(getResources().getString(R.string.schedule_num_days));
			}
			items = eventSvc.getCategoriesForEvents(categoryDate, false, daysAhead, parentId);
		}
		return items;
	}

	public void handleItemClick(long id, int position) {
		// The row id is cast to int and used as an index into the current menu items.
		Item item = this.getMenuItems().get((int)id);
		Intent intent = navManager.getScheduleForCategory(getRootItem(), rootId, isOneDay, categoryDate, item.getId()); 
		Log.d(TAG,"putting name:"+item.getName());
		if (intent != null) {
			intent.putExtra("Name", item.getName());
			showLoadingDialog(intent.getStringExtra("Name"));
			startActivity(intent);
		}
	}
	
}
