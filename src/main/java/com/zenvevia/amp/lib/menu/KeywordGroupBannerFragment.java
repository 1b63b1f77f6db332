/*
 * Builds a tile list for a root item. It uses the items matching the root's "FilterKeywords"
 * property, or the parent's child items when no keywords are set. onViewCreated creates the
 * TileAdapter. setListAdapter then attaches that adapter through setupDivider and fills it with
 * rows from getRows, using a lazily created BannerFormatter. Tile spacing comes from the formatter
 * and sets both the divider height and the list's side margins.
 */
package com.zenvevia.amp.lib.menu;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.tile.AbstractTileFormatter;
import com.zenvevia.amp.lib.menu.tile.BannerFormatter;
import com.zenvevia.amp.lib.menu.tile.TileAdapter;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KeywordGroupBannerFragment extends AbstractMenuFragment
{
    private static final String TAG = "KeywordGroupFragment";
    private String[] keywords;
    TileAdapter adapter;
    private AbstractTileFormatter formatter;
    /**
     * -1 means no spacing was set here, and getTileSpacing then asks the formatter.
     */
    private int tileSpacing = -1;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        adapter = new TileAdapter(getActivity());
    }

    /**
     * Handle when one of the icon is clicked and launch the proper intent
     */
    @Override
    public void handleItemClick(long id, int position)
    {

        // Get the item that was clicked
        Item o = getMenuItems().get((int) id);

        navManager.handleItemClickAndLoadActivity(getActivity(), getMapId(), o);
    }

    @Override
    public List<Item> populateMenuItems(int parentId)
    {
        Log.d(TAG, "populate menu items");
        keywords = getKeywords();
        // keywords is null when the property is missing or only whitespace, and only then does the
        // list fall back to the parent's children.
        if (keywords == null)
        {
            return ItemManager.getMenuItems(parentId);
        }
        else
        {
            List<Item> menuItems = ItemManager.getItemsForKeywords(getActivity(), keywords);
            // Only the keyword branch stores its result through setMenuItems; the fallback result
            // is returned without it.
            setMenuItems(menuItems);
            return menuItems;
        }

    }

    /**
     * Creates the rows of the list, each row will have an item on each side, or one item only
     *
     * @return the rows which will be put in the adapter
     */
    private List<TileAdapter.MixedContentRow> getRows()
    {
        List<TileAdapter.MixedContentRow> rows = new ArrayList<TileAdapter.MixedContentRow>();
        int rowsCount = 0;
        // This expects a "menutype" argument: "banner" in any case puts every item on its own row.
        boolean isMenuTypeBanner = getArguments().getString("menutype").equalsIgnoreCase("banner");
        TileAdapter.MixedContentRow row = null;

        // rowsCount is 1 exactly when the last row has a free right slot. For example, A, B,
        // header H, C, D, E gives rows [A,B], [H], [C,D], [E]: a header always starts its own row
        // and resets the count, so the item after it starts a new row.
        for (Iterator<Item> iterator = getMenuItems().iterator(); iterator.hasNext();)
        {
            Item i = iterator.next();
            // if it's the banner menu type, show every item as it's own row.
            if (isMenuTypeBanner || i.getItemType().equalsIgnoreCase("header") || rowsCount == 0)
            {
                row = new TileAdapter.MixedContentRow();
                row.setLeftItem(i);
                rows.add(row);
                if (!i.getItemType().equalsIgnoreCase("header"))
                {
                    rowsCount++;
                }
                else
                {
                    rowsCount = 0;
                }
            }
            else
            {
                // A non-header item reaches this branch only when rowsCount is 1, so row already
                // holds a left item.
                row.setRightItem(i);
                rowsCount = 0;
            }
        }
        Log.d(TAG, "returning rows of size " + rows);
        return rows;
    }

    private int getTileSpacing()
    {
        if (tileSpacing != -1)
        {
            return tileSpacing;
        }
        return getFormatter().getTileSpacing();
    }

    @Override
    public void setListAdapter()
    {
        Log.d(TAG, "setListAdapter");
        setupDivider(getListView());
        // setupDivider attaches the adapter before init fills it with rows.
        adapter.init(getActivity(), getRootItem(), getRows(), tileSpacing, getFormatter());
    }

    private AbstractTileFormatter getFormatter()
    {
        if (formatter == null)
        {
            // The formatter is created once from the root item and then reused for spacing and for
            // the adapter.
            formatter = new BannerFormatter(getRootItem());
        }
        return formatter;
    }

    @Override
    public void setupDivider(ListView lv)
    {
        setListAdapter(adapter);
        getListView().setDividerHeight(getTileSpacing());
        // The cast requires the list view's parent to be a FrameLayout. The same spacing is
        // applied as the divider height and as both side margins.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getListView().getLayoutParams();
        params.leftMargin = getTileSpacing();
        params.rightMargin = getTileSpacing();
    }

    private String[] getKeywords()
    {
        DatabaseService db = DatabaseManager.getMainDatabase();
        try
        {
            db.lock();
            // Both the read and the split happen under the database lock, and finally releases it
            // on every path.
            String keywordString = db.getItemExtraProperty(rootId, "FilterKeywords");
            Log.d(TAG, "rootId:" + rootId);
            Log.d(TAG, "have keywords:" + keywordString);
            String[] keywordStringArray = null;
            if (keywordString != null && keywordString.trim().length() > 0)
            {
                // The split does not trim its pieces, so "a, b" yields "a" and " b".
                keywordStringArray = keywordString.split(",");
            }
            return keywordStringArray;
        }
        finally
        {
            db.unlock();
        }
    }
}
