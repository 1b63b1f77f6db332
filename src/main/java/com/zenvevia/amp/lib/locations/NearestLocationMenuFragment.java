/*
 * Shows one location's item followed by the items linked to that location, without distances, and
 * opens a tapped entry through the navigation manager with the map id of the root.
 * populateMenuItems builds the list with the root item first, setListAdapter hands it to the
 * injected NearestLocationMenuAdapter, and that adapter caps the rows at LOCATION_LIMIT and
 * renders them as plain menu cells.
 */
package com.zenvevia.amp.lib.locations;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.util.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class NearestLocationMenuFragment extends AbstractMenuFragment {
	private final String TAG = "NearestLocationFragment";
	/**
	 * Cap used by NearestLocationMenuAdapter.getCount; since the root item fills position 0, at
	 * most 19 linked items show.
	 */
	private static int LOCATION_LIMIT = 20;

	@Inject
	NearestLocationMenuAdapter adapter;

	@Inject
	NavigationManager navManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent)getActivity()).getComponent().inject(this);
		// Injection on the line above runs before the base onCreate, so the adapter and navigation
		// manager are set first.
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater p_inflater, ViewGroup p_container, Bundle p_savedInstanceState, int p_itemId) {
		return super.onCreateView(p_inflater, p_container, p_savedInstanceState, p_itemId);
	}

	@Override
	public void handleItemClick(long p_id, int p_position) {
		// The click id indexes the menu list directly, so position 0 is the root item itself;
		// unlike the distance list, no parent id is set on the item before navigation.
		Item arrayItem = this.getMenuItems().get((int) p_id);

		navManager.handleItemClickAndLoadActivity(this.getActivity(),
				LocationInfoManager.getMapId(this.rootId), arrayItem);
	}

	@Override
	public List<Item> populateMenuItems(int p_rootId) {
		final List<Item> items = new ArrayList<Item>();
		// The root item goes first, then every item LocationInfoManager links to this location id.
		items.add(ItemManager.getItemForId(p_rootId));
		items.addAll(LocationInfoManager.getAllItemsForLocationId(p_rootId));
		return items;
	}

	@Override
	public void setListAdapter() {

		this.adapter.init(this.getActivity(), this.getRootItem(), this.getMenuItems(), this.rootId);
		this.setListAdapter(this.adapter);
	}

	@Override
	public MenuAdapter getAdapter() {
		return this.adapter;
	}

	public static class NearestLocationMenuAdapter extends MenuAdapter {
		@Inject
		public NearestLocationMenuAdapter(Activity p_activity) {
			super(p_activity);
		}

		public void init(Activity p_activity, Item p_rootItem, List<Item> p_items, int p_selectedItemId) {
			super.init(p_activity, p_rootItem, p_items, MenuType.ITEM);
		}

		@Override
		public int getCount() {
			// With 30 items only positions 0 to 19 are rendered.
			if (items.size() > LOCATION_LIMIT)
				return LOCATION_LIMIT;

			return items.size();
		}


		@Override
		public View getView(int p_position, View p_view, ViewGroup p_parent) {
			View rowView = null;
			final Item arrayItem = items.get(p_position);

			// The type is checked for null or empty before the case-insensitive Header test, so
			// untyped items fall through to a normal menu cell.
			if (!Utils.isNullOrEmpty(arrayItem.getItemType()) && arrayItem.getItemType().equalsIgnoreCase("Header"))
				rowView = setupHeader(p_view, arrayItem);
			else {
				final MenuViewHolder holder;

				// New cells come from cell_menu with their views cached in a MenuViewHolder on the
				// tag; recycled cells reuse that holder.
				if (p_view == null) {
					p_view = this.getInflater().inflate(R.layout.cell_menu, p_parent, false);

					holder = new MenuViewHolder();
					holder.text = (TextView) p_view.findViewById(R.id.name);
					holder.icon = (ImageView) p_view.findViewById(R.id.image);
					holder.nextarrow = (ImageView) p_view.findViewById(R.id.nextarrow);

					p_view.setTag(holder);
				} else {
					holder = (MenuViewHolder) p_view.getTag();
				}
				holder.text.setText(arrayItem.getName());

				rowView = this.getFormatter().setupRowHeight(p_view, arrayItem, holder.getIcon());


				this.getFormatter().setupRowImages(arrayItem, holder.icon, holder.nextarrow, p_position);
				// The view returned by setBackground replaces rowView and is what getView returns.
				rowView = this.getFormatter().setBackground(arrayItem, rowView);
				this.getFormatter().setTextColor(arrayItem, holder.text);
			}

			return rowView;
		}
	}
}
