/*
 * Hosts a FilterEventsFragment and, when refreshView() runs, decides from the launching intent
 * whether to stay, restart itself or move to another screen. The intent extras are kept from
 * onCreate(), and onPause()/onResume() maintain a flag recording whether the activity is currently
 * paused. refreshView() looks up the item named by the "Id" extra. For item ID 0, it either opens
 * the first root item through the inherited navManager (when "IsTopLevel" is true) or just
 * finishes. Otherwise, if the activity is not paused, it relaunches itself with the same extras.
 */
package com.zenvevia.amp.lib.subscriptions;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

/** Android activity containing a fragment which lists filter options. */
public class FilterEventsActivity extends AmpFragmentActivity {
  private static final String TAG = FilterEventsActivity.class.getCanonicalName();
  /**
   * Each instance of this activity keeps the extras from its own onCreate.
   */
  private Bundle savedInstanceState;
  private boolean onPauseCalled;

  /* (non-Javadoc)
   * @see com.zenvevia.amp.lib.base.AmpFragmentActivity#onCreate(android.os.Bundle)
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState, new FilterEventsFragment());
    // Holds the intent extras, not the restore bundle passed in. It is null when the activity was
    // started without extras, and refreshView() then does nothing.
    this.savedInstanceState = getIntent().getExtras();
  }

  @Override
  protected void onResume() {
    super.onResume();
    onPauseCalled = false;
  }

  protected void onPause() {
    super.onPause();
    onPauseCalled = true;
  }

  /*(non-Javadoc)
   * @see com.zenvevia.amp.lib.base.AmpFragmentActivity#refreshView()
   */
  protected  void refreshView() {
    if(savedInstanceState != null) {
      Log.d(TAG, "refreshView called");
      int itemId = savedInstanceState.getInt("Id");
      Log.d(TAG,"itemId="+itemId);
      Item item = ItemManager.getItemForId(itemId);
      Log.d(TAG,"item="+item);
      if(item.getId() == 0) {
        boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
        Log.d(TAG,"isTopLevel="+isTopLevel);
        if(isTopLevel) {
          List<Item> rootItems = ItemManager.getRootItems();
          Log.d(TAG,"rootItems.get(0)="+rootItems.get(0));
          Intent intent = navManager.getIntentForItem(rootItems.get(0));
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.putExtra("IsTopLevel", true);
          intent.putExtra("Item", (Serializable)rootItems.get(0));
          finish();
          startActivity(intent);
        } else {
          finish();
        }
      } else {
        if(!onPauseCalled) {
          Log.d(TAG,"onPauseCalled in the view");
          // Relaunches this same activity with the stored extras, so the new instance goes through
          // onCreate() again with a fresh fragment.
          Intent intent = new Intent(this, FilterEventsActivity.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.putExtras(savedInstanceState);
          finish();
          startActivity(intent);
        } else Log.d(TAG,"onPauseCalled not in the view");
      }
    }
  };
}
