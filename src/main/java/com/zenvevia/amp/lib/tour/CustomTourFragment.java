/*
 * Shows the user's custom tour as a drag-sortable list and keeps it in step with the custom tour
 * stored by TourManager. The fragment reloads the stored items in onResume and hands them to
 * CustomTourAdapter. It writes the current order back, by emptying and refilling the stored tour,
 * in onPause and whenever the edit button leaves edit mode. The adapter puts a button row above
 * the base adapter's description row, so list position 0 is the buttons, 1 is the description, and
 * 2 onward are tour items 0 onward; every position-to-item conversion here subtracts accordingly.
 * TouchListView drag and remove callbacks arrive in drop and remove, which edit the adapter's list
 * in place.
 */
package com.zenvevia.amp.lib.tour;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.commonsware.cwac.tlv.TouchListView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Acts as the TouchListView's drop and remove listener; setupListAdapter registers it for both.
 */
public class CustomTourFragment extends TourFragment implements TouchListView.DropListener, TouchListView.RemoveListener
{
	private final String TAG = "CustomTourFragment";

	/**
	 * Injected in onCreate, apart from TourFragment's own adapter field; init must run on it
	 * before it becomes the list adapter.
	 */
	@Inject
	CustomTourAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// TourFragment injects only its own fields, so this fragment's adapter is injected here.
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		// Injection comes first so that adapter is non-null by the time onActivityCreated and
		// onResume use it.
		super.onCreate(savedInstanceState);
	}

	/**
	 * The Content argument, passed as the data string to every adapter.init call.
	 */
	String contentString;

	/**
	 * Parsed from the tourmapid argument; stays 0 when that argument is missing, blank or not an
	 * integer.
	 */
	private int tourMapId;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// getArguments() must be non-null here, and setTourMapId reads from it as well.
		contentString = getArguments().getString("Content");
		setTourMapId();

		TouchListView tlv = (TouchListView) getListView();
		// Registers grabber_icon, the handle each item row shows in edit mode, with the drag list.
		tlv.setAttrs(70, R.id.grabber_icon, 1);
		setupListAdapter();
	}

	/**
	 * Example: "12" gives 12; " 7 " passes the trimmed blank check but parseInt rejects the
	 * spaces, so it gives 0; null or "" leaves the field as it was.
	 */
	private void setTourMapId()
	{
		String id = getArguments().getString("tourmapid");
		if (id != null && id.trim().length() > 0)
		{
			try
			{
				this.tourMapId = Integer.parseInt(id);
			}
			catch (NumberFormatException e)
			{
				tourMapId = 0;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The editable menu layout must supply a TouchListView as the list, because later code
		// casts getListView() to that type.
		return super.onCreateView(inflater, container, savedInstanceState, R.layout.menu_editable);
	}

	@Override
	public List<Item> populateMenuItems(int rootId)
	{
		// rootId is ignored; the custom tour's items come only from TourManager.
		return TourManager.getCustomTourItems();
	}

	@Override
	public void setupOnItemClickListener()
	{
		// we have to be not editing to set the onItemClick listener
		if (adapter.isEditing() == false)
		{
			getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> pParent, View v, int pPosition, long id)
				{
					// Positions 0 and 1 are the button and description rows, so clicks on them
					// open nothing; position 2 maps to menu item 0.
					if (pPosition < 2)
						return;
					Item item = getMenuItems().get(pPosition - 2);

					navManager.handleItemClickAndLoadActivity(getActivity(), 0, item);
				}
			});
		}
	}

	@Override
	public void drop(int from, int to)
	{
		Log.d(TAG, "dropped from " + from + " to " + to);

		// Both arguments are list positions: getItem(from) looks up the base adapter one row down
		// and insert subtracts 2, so dragging row 4 to row 2 moves tour item 2 to index 0.
		CustomTourAdapter adapter = (CustomTourAdapter) getListAdapter();
		Item item = adapter.getItem(from);
		
		// A drag that starts on the button row gets null from getItem(0), so nothing moves, but
		// the list still redraws.
		if (item != null)
		{
			adapter.remove(item);
			// Removing first shifts later items down by one; insert then clamps targets above row
			// 2 to index 0.
			adapter.insert(item, to);
		}
		
		adapter.notifyDataSetChanged();
	}

	@Override
	public void remove(int which)
	{
		CustomTourAdapter adapter = (CustomTourAdapter) getListAdapter();

		// which is a list position that getItem maps to a tour item; the item leaves both the
		// adapter and TourManager's stored tour.
		Item removedItem = adapter.getItem(which);
		adapter.remove(removedItem);
		TourManager.removeItemFromTour(removedItem);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Saves the on-screen order: the stored tour is cleared and refilled from the menu items,
		// so it matches the list as the user left it.
		TourManager.emptyCustomTour();
		TourManager.addAllToTour(getMenuItems());
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reloads from TourManager and re-inits the adapter, which also resets isEditing to false,
		// so each return to the screen starts outside edit mode.
		setMenuItems(TourManager.getCustomTourItems());
		adapter.init(getActivity(), getRootItem(), contentString, getMenuItems(), getMapPinPath(), tourMapId);
		setListAdapter(adapter);
	}

	@Override
	public void setupListAdapter()
	{
		// A null list is replaced with an empty one so that adapter.init always receives a list.
		if (getMenuItems() == null)
			setMenuItems(new ArrayList<Item>());

		adapter.init(getActivity(), getRootItem(), contentString, getMenuItems(), getMapPinPath(), tourMapId);
		setListAdapter(adapter);

		TouchListView tlv = (TouchListView) getListView();
		// Sends the list's drag and remove callbacks to drop and remove in this class.
		tlv.setDropListener(this);
		tlv.setRemoveListener(this);

		setupDivider(tlv);
		// A fully transparent cache color hint keeps the list from painting a solid fill behind
		// rows while it scrolls.
		tlv.setCacheColorHint(Color.argb(0, 0, 0, 0));
		setupOnItemClickListener();
	}

	/**
	 * Extends the tour adapter with a leading button row and an edit mode that shows a drag
	 * grabber and a delete button on each item row.
	 */
	public static class CustomTourAdapter extends TourAdapter
	{
		/**
		 * Toggled by the edit button and reset to false by every init call.
		 */
		private boolean isEditing;

		/**
		 * Used for the dialogs, toasts and activity launches in the button handlers.
		 */
		private Activity activity;

		/**
		 * Sent in the extras of the add-locations screen.
		 */
		private int tourMapId;

		@Inject
		public CustomTourAdapter(Activity activity)
		{
			super(activity);
		}

		public void init(Activity pActivity, Item itemInfo, String data, List<Item> items, String mapPinPath, int tourMapId)
		{
			super.init(pActivity, itemInfo, data, items, false, mapPinPath);
			this.activity = pActivity;

			isEditing = false;

			this.tourMapId = tourMapId;
		}

		public void setEditing(boolean isEditing)
		{
			this.isEditing = isEditing;
		}

		public boolean isEditing()
		{
			return isEditing;
		}

		// this is to insert in the correct position after you drag / drop one of
		// the items around
		@Override
		public void insert(Item object, int index)
		{
			// Example: index 5 inserts at tour index 3, while indexes 0 and 1 (the button and
			// description rows) both insert at 0.
			if (index >= 2)
				super.insert(object, index - 2);
			else
				super.insert(object, 0);
		}

		/**
		 * Row 0 is this adapter's button row. The base adapter's rows follow it, so row 1 is the
		 * description and row 2 is tour item 0.
		 */
		@Override
		public int getCount()
		{
			return super.getCount() + 1;
		}

		@Override
		public Item getItem(int pPosition)
		{
			// Position 0 has no item; positions 1 and up go to the base adapter shifted down by
			// one row.
			if (pPosition > 0)
				return super.getItem(pPosition - 1);
			else
				return null;
		}

		@Override
		public int getItemViewType(int pPosition)
		{
			// The button row is a third view type, after the description (0) and the items (1).
			if (pPosition > 0)
				return super.getItemViewType(pPosition - 1);
			else
				return 2;
		}

		@Override
		public int getViewTypeCount()
		{
			// Must match the three types that getItemViewType returns, so every recycled view
			// handed to getView has the layout of its own type.
			return 3;
		}

		@Override
		public View getView(int pPosition, View pConvertView, ViewGroup pParent)
		{
			// Row 0 takes the recycled view as is and relies on the view type to get back only
			// button-row views.
			if (pPosition == 0)
				return setupButtons(pConvertView);

			// The base adapter sees the position without the button row.
			View v = super.getView(pPosition - 1, pConvertView, pParent);

			// don't want to add the onClick stuff to the header buttons and the description
			if (pPosition >= 2)
			{
				// Row p shows tourItems.get(p - 2); for example, row 2 is tour item 0.
				final int position = pPosition - 2;
				final Item item = tourItems.get(position);

				ImageView imageView = (ImageView) v.findViewById(R.id.image);
				// Thumbnails are hidden in this list.
				imageView.setVisibility(View.GONE);

				ImageView grabber = (ImageView) v.findViewById(R.id.grabber_icon);

				// The nextarrow view is reused as the delete button.
				ImageView deleteButton = (ImageView) v.findViewById(R.id.nextarrow);
				deleteButton.setImageResource(R.drawable.delete_btn);

				// index is the list position, which the confirm dialog later passes to getItem.
				setupDeleteButton(deleteButton, item.getName(), item.getId(), pPosition);

				if (isEditing)
				{
					grabber.setVisibility(View.VISIBLE);
					deleteButton.setVisibility(View.VISIBLE);

					// LinearLayout.LayoutParams takes pixel sizes, so the delete button is 100 by
					// 100 pixels.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
					deleteButton.setLayoutParams(params);
				}
				else
				{
					// Outside edit mode neither control is visible, so the delete listener set
					// above cannot be clicked.
					grabber.setVisibility(View.GONE);
					deleteButton.setVisibility(View.GONE);
				}
			}

			return v;
		}

		/**
		 * Adds edit and add buttons to the base holder's map and start buttons;
		 * setBackgroundColors and setTextColors cast to this type, so any holder passed to them
		 * must be one.
		 */
		class CustomButtonHolder extends ButtonHolder
		{
			Button editButton;
			Button addButton;

		}

		/**
		 * A click asks for confirmation: No only dismisses the dialog, while Yes removes the item
		 * by id from TourManager and then removes the row's item from the adapter.
		 */
		public void setupDeleteButton(ImageView deleteButton, final String itemName, final int itemId, final int index)
		{
			deleteButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

					alertDialogBuilder.setTitle(R.string.remove_from_tour_title);

					// Inserts the item name into the remove message's format string.
					alertDialogBuilder.setMessage(String.format(activity.getString(R.string.remove_from_tour_message), itemName));

					alertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int id)
						{																			
							dialog.dismiss();
						}
					});

					alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
							// TourManager is updated by id first; then index, a list position, is
							// mapped back to the item through getItem.
							TourManager.removeItemFromTour(itemId);
							
							Item removed = getItem(index);
							remove(removed);
						}
					});

					alertDialogBuilder.show();
				}
			});
		}

		@Override
		public View setupButtons(View pConvertView)
		{
			Log.d("TourAdapter", "setting up button");
			// Map, Edit, Add and Start buttons
			View buttonView = pConvertView;
			// The button row is set up once per inflated view: listeners, colors and the holder
			// tag are applied only here, so a recycled view keeps what it already has.
			if (buttonView == null)
			{
				buttonView = mInflater.inflate(R.layout.cell_button_dual, null);

				CustomButtonHolder holder = new CustomButtonHolder();
				holder.mapButton = (Button) buttonView.findViewById(R.id.map_button);
				holder.editButton = (Button) buttonView.findViewById(R.id.edit_button);
				holder.addButton = (Button) buttonView.findViewById(R.id.add_button);
				holder.startButton = (Button) buttonView.findViewById(R.id.start_button);

				setupMapButton(holder.mapButton);
				setupEditButton(holder.editButton);
				setupAddButton(holder.addButton);
				setupStartButton(holder.startButton);

				// colors[0] is the background color and colors[1] the text color.
				String[] colors = getTourColors();
				handleBackgroundColors(colors[0], buttonView, holder);
				handleTextColors(colors[1], holder);

				buttonView.setTag(holder);
			}
			else
			{
				CustomButtonHolder holder = (CustomButtonHolder) buttonView.getTag();
			}

			return buttonView;
		}

		/**
		 * The description row is the base adapter's header, whose own map and start buttons are
		 * hidden: the button row above it has them.
		 */
		@Override
		public void setupColors(View pRow)
		{
			pRow.findViewById(R.id.map_button).setVisibility(View.GONE);
			pRow.findViewById(R.id.start_button).setVisibility(View.GONE);
		}

		@Override
		public GradientDrawable setBackgroundColors(View pParent, ButtonHolder pHolder, int pFirstColor, int pSecondColor)
		{
			CustomButtonHolder buttonHolder = (CustomButtonHolder) pHolder;

			// The base call builds one gradient from the two colors, and the same drawable
			// instance is then set on the edit and add buttons as well.
			GradientDrawable customDrawable = super.setBackgroundColors(pParent, pHolder, pFirstColor, pSecondColor);

			DrawableWrapper.setBackgroundDrawable(buttonHolder.editButton, customDrawable);
			DrawableWrapper.setBackgroundDrawable(buttonHolder.addButton, customDrawable);

			return customDrawable;
		}

		@Override
		public void setTextColors(int pColor, ButtonHolder pHolder)
		{
			CustomButtonHolder buttonHolder = (CustomButtonHolder) pHolder;
			super.setTextColors(pColor, pHolder);

			// The base call colors the map and start buttons; these lines add the edit and add
			// buttons.
			buttonHolder.editButton.setTextColor(pColor);
			buttonHolder.addButton.setTextColor(pColor);
		}

		private void setupMapButton(Button mapButton)
		{
			mapButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// With an empty tour a toast is shown instead of opening the map.
					if (tourItems.size() == 0)
					{
						showNoSitesToast();
					}
					else
					{
						// tourId comes from the base adapter; if no intent exists for its tour
						// map, the click does nothing.
						Intent intent = navManager.getIntentForItemId(LocationInfoManager.getTourMap(tourId));

						if (intent != null)
						{
							intent.putExtra("CustomTour", true);
							intent.putExtra("TourId", tourId);

							activity.startActivity(intent);
						}
					}
				}
			});
		}

		private void setupStartButton(Button startButton)
		{
			startButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (tourItems.size() == 0)
					{
						showNoSitesToast();
					}
					else
					{
						Intent intent = navManager.getIntentForItemId(LocationInfoManager.getTourMap(tourId));

						if (intent != null)
						{
							intent.putExtra("CustomTour", true);
							intent.putExtra("TourId", tourId);
							// This handler differs from the map button only by the StartTour
							// extra.
							intent.putExtra("StartTour", true);
							activity.startActivity(intent);
						}
					}
				}
			});
		}

		private void showNoSitesToast()
		{
			Toast.makeText(activity, R.string.no_sites_toast, Toast.LENGTH_SHORT).show();
		}

		private void setupEditButton(final Button editButton)
		{
			// The label is set from isEditing when the row is built; after that the click handler
			// keeps it in step.
			if (isEditing)
				editButton.setText(R.string.done);
			else
				editButton.setText(R.string.edit);

			editButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (isEditing)
					{
						// Leaving edit mode saves the edited order to TourManager by clearing the
						// stored tour and refilling it from tourItems.
						TourManager.emptyCustomTour();
						TourManager.addAllToTour(tourItems);

						editButton.setText(R.string.edit);
					}
					else
						editButton.setText(R.string.done);

					isEditing = !isEditing;

					// Redraws every row so the grabbers and delete buttons appear or hide with the
					// new mode.
					notifyDataSetChanged();
				}
			});
		}

		private void setupAddButton(Button addButton)
		{
			addButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(activity, TourLocationsActivity.class);
					// tourMapId is sent under both TourMapId and Id.
					intent.putExtra("TourMapId", tourMapId);
					intent.putExtra("Id", tourMapId);

					activity.startActivity(intent);
				}
			});
		}
	}
}
