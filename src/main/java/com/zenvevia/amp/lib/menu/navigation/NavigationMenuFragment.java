package com.zenvevia.amp.lib.menu.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.MenuManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Lists the children of the menu item by name; a tap opens that item's own screen.
 */
public class NavigationMenuFragment extends AmpFragment implements MenuManager.MenuDataSource {

	@Inject
	MenuManager menuManager;

	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.navigation_menu);
		listView = (ListView) view.findViewById(R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Item item = menuManager.getItem(position);
				navManager.handleItemClickAndLoadActivity(getActivity(), item.getId(), item);
			}
		});
		menuManager.init(getActivity(), rootId, this, getArguments());
		menuManager.onCreateView(view);
		menuManager.startMenuDownload();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		menuManager.onDestroy();
	}

	@Override
	public List<Item> populateMenuItems(int menuId) {
		return ItemManager.getMenuItems(menuId);
	}

	@Override
	public void setupListAdapter() {
		List<String> names = new ArrayList<String>();
		for (Item item : menuManager.getMenuItems()) {
			names.add(item.getName());
		}
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onFinishedLoading() {
	}
}
