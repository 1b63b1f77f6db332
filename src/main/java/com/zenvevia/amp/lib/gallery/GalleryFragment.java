/*
 * Shows media items in a three-column grid and opens a pager on the tapped one. onCreate injects
 * the adapter through the host activity's component, and onCreateView builds the grid and starts a
 * background load. The load fetches items for rootId, moves a leading "header" item to the UI
 * thread as progress for the static header, then hands the remaining list to the adapter.
 * menuItems is written on the background thread and later read by the click handler, which passes
 * the whole list and the tapped position to MediaPagerActivity.
 */
package com.zenvevia.amp.lib.gallery;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

import javax.inject.Inject;

public class GalleryFragment extends AmpFragment {
	public static final String TAG = "GalleryFragment";
	private static final int NUM_ICONS_PER_ROW = 3;
	List<Item> menuItems;
	private GridView gridView;
	@Inject
	public GalleryAdapter adapter;

	public GalleryFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState, R.layout.gallery);
		gridView = (GridView) v.findViewById(R.id.grid_view);
		gridView.setNumColumns(NUM_ICONS_PER_ROW);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				handleItemClick(position);
			}
		});
		setupBackground(v);
		// No adapter is set until the task finishes, so the grid stays empty and clicks cannot
		// arrive before menuItems holds its final, header-less list.
		new LoadItemsTask().execute();
		return v;
	}

	// Open the media pager for the gallery items
	private void handleItemClick(final int position) {
		Intent intent = new Intent(getActivity(), MediaPagerActivity.class);
		intent.putExtra(MediaPagerActivity.ITEMS_EXTRA, (Serializable) menuItems);
		intent.putExtra(MediaPagerActivity.POSITION_EXTRA, position); // pager starts on the one that was clicked
		startActivity(intent);
	}

	private class LoadItemsTask extends AsyncTask<Void, Item, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			menuItems = ItemManager.getMediaItemsWithHeader(rootId);
			// Pull off the static header, if it exists
			if (menuItems != null && menuItems.size() != 0 && menuItems.get(0).getItemType().equalsIgnoreCase("header")) {
				Item header = menuItems.remove(0);
				publishProgress(header);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Item... values) {
			super.onProgressUpdate(values);
			// The fragment's view may be gone by the time the task reports back; returning early
			// avoids touching a destroyed layout.
			if (getView() == null) return;
			LinearLayout linearListContainer = (LinearLayout) getView().findViewById(R.id.linear_list_container);
			setupStaticHeader(linearListContainer, values[0]);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (getView() == null) return;
			// getArguments() must be non-null here, so the fragment needs arguments set before it
			// is shown.
			Item item = (Item) getArguments().getSerializable("Item");
			adapter.init(getActivity(), item, menuItems, rootId, NUM_ICONS_PER_ROW);
			gridView.setAdapter(adapter);
		}
	}
}
