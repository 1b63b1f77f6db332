package com.zenvevia.amp.lib.menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.schedule.EventService;

import java.util.List;

import javax.inject.Inject;

/**
 * A menu of mixed content: instead of rows, each child is shown in place, one below the other,
 * as the screen it would open (a schedule, a page, a menu...). Each is told that it is inside a
 * mixed menu. MenuManager empties the row list of a mixed menu once its static header is taken.
 */
public class MixedMenuFragment extends AbstractMenuFragment {
	private static final String TAG = "MixedMenuFragment";

	@Inject NavigationManager navManager;
	@Inject EventService eventService;

	private boolean schedulesAdded;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public List<Item> populateMenuItems(int id) {
		return ItemManager.getMenuItems(id, keywordsToFilterBy);
	}

	@Override
	public void onFinishedLoading() {
		super.onFinishedLoading();
		if (schedulesAdded || getView() == null || getView().findViewById(R.id.linear_list_container) == null) {
			return;
		}
		schedulesAdded = true;

		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		for (Item item : ItemManager.getMenuItems(rootId, keywordsToFilterBy)) {
			if (!isContent(item)) {
				continue;
			}
			Intent intent = navManager.getIntentForItem(item);
			Fragment fragment = intent == null ? null : navManager.getFragment(intent);
			if (fragment == null) {
				Log.d(TAG, "no fragment for " + item.getName());
				continue;
			}
			fragment.getArguments().putBoolean("fromMixedMenu", true);
			transaction.add(R.id.linear_list_container, fragment, "mixed" + item.getId());
		}
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void handleItemClick(long position, int positionClicked) {
		// -1 means no item row was hit.
		if (position == -1) {
			return;
		}
		Item item = getMenuItems().get((int) position);
		navManager.handleItemClickAndLoadActivity(getActivity(), getMapId(), item);
	}

	/** Header and NoItems children open nothing, so they show nothing here. */
	private boolean isContent(Item item) {
		String type = item.getItemType();
		return type != null && !type.equalsIgnoreCase("Header") && !type.equalsIgnoreCase("NoItems");
	}
}
