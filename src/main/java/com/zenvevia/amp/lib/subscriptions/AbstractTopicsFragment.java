package com.zenvevia.amp.lib.subscriptions;

import android.widget.EditText;

import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment;

import java.util.List;

/** Base fragment for listing topics; item clicks are ignored and no items are provided. */
public class AbstractTopicsFragment extends AbstractMenuFragment {
  private static String TAG = "AbstractTopicsFragment";
  protected EditText editsearch;

  @Override
  public void handleItemClick(long id, int position) {
  }

  @Override
  public List<Item> populateMenuItems(int listHeight) {
    // Returns null rather than an empty list, so callers of this base class must handle null.
    return null;
  }
}
