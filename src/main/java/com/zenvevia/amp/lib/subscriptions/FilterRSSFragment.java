/*
 * Builds a checkable, searchable list of subscribed topics and writes each check change straight
 * to TopicUtils. Stored ids are merged into filtered_topics in onResume. populateMenuItems turns
 * subscriptions into sorted TopicRSS rows marked from that set and hands them to TopicArrayAdapter
 * on the UI thread. The same set object is shared by the fragment, the adapter and every
 * ViewHolder, so a toggle in any row updates it in place. Text typed in the search action view
 * reaches TopicArrayAdapter.filter through textWatcher, which narrows the shown rows without
 * touching the stored choices.
 */
package com.zenvevia.amp.lib.subscriptions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Shows the subscribed topics that have RSS feeds and lets the user choose
 * which of them appear in their news feed. Each topic with at least one feed
 * becomes a {@link TopicRSS} shown as a checkable row; the checked topic ids
 * are kept in filtered_topics and stored through {@link TopicUtils}.
 */

public class FilterRSSFragment 
extends AbstractTopicsFragment {

  private static String TAG = "FilterRSSFragment";

  /**
   * Topic ids chosen for the news feed. In this class the field is never reassigned: it is only
   * filled from storage in onResume and changed by rows through the same reference handed to the
   * adapter.
   */
  Set<Integer> filtered_topics = new HashSet<Integer>();

  @Inject
  TopicArrayAdapter listAdapter;

  @Inject
  protected Provider<ImageLoader> providerForImageLoader;

  private ListView listView;

  /**
   * Read in onCreateView and applied by ViewHolder to each row's name, so it has to be set before
   * the first row is built.
   */
  int cellTextColor;
  /**
   * Subscribed topics that have at least one feed, sorted by name.
   */
  List<TopicRSS> l_rss;


  /**
   * Injection runs before super.onCreate so that fields such as listAdapter are set before the
   * superclass's creation code runs. The host activity must implement HasActivityComponent or the
   * cast fails.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    ((HasActivityComponent) getActivity()).getComponent().inject(this);
    super.onCreate(savedInstanceState);    
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View    rootView = super.onCreateView(inflater, container, savedInstanceState,R.layout.menu);

    // Colors come from the item whose id is the app setting primarysubscriptionmanagementitemid,
    // or 0 if it is unset. That item's itemtextcolor colors the header and its celltextcolor
    // colors the rows.
    Item item = ItemManager.getItemForId(LibraryApplication.getAppDomainSettingInt("primarysubscriptionmanagementitemid",0));
    int itemTextColor = ColorService.getColorInt(item.getItemExtraProperty("itemtextcolor"));
    String s = ColorService.getColorHex(itemTextColor);
    Log.i(TAG, "itemTextColor hex="+s);

    // set style
    TextView tvHeader = (TextView) rootView.findViewById(R.id.tv_header);
    tvHeader.setVisibility(View.VISIBLE);
    tvHeader.setTextColor(itemTextColor);
    String      strText         = "Please select the topics you would like to see in your news feed";
    tvHeader.setText(strText);
    cellTextColor = ColorService.getColorInt(item.getItemExtraProperty("celltextcolor"));
    String      rgb         = ColorService.getColorHex(cellTextColor);
    Log.i(TAG, "cellTextColor hex="+rgb);
    return rootView;
  }

  @SuppressLint("NewApi")
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);   

    // The runnable in populateMenuItems attaches the adapter to this view, so that method needs
    // the view to have been created first.
    listView = this.getListView();

    // set title
    ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    {
      actionBar.setTitle("News Filters");
    }
  }

  @Override
  public void onResume() {
    Log.i(TAG,"onResume()");
    // get the backing db state and use that for checkbox state
    List<Integer> file_events = TopicUtils.getFilteredRSS();
    Log.i(TAG, "yy file_events="+file_events);
    // addAll only merges, so ids already in the set stay there. This runs before super.onResume so
    // the set is ready for whatever the superclass does next.
    filtered_topics.addAll(file_events);
    Log.i(TAG, "yy filtered_topics="+filtered_topics);
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
    Activity activity = getActivity();
    // Each pause reports RESULT_OK to the host activity, whether or not any choice changed.
    activity.setResult(Activity.RESULT_OK);
  }

  @Override
  public void setAdapter(MenuAdapter adapter) {
    // The argument is ignored: the base class always receives listAdapter, so callers cannot swap
    // in another adapter.
    super.setAdapter(this.listAdapter);
  }

  @Override
  public MenuAdapter getAdapter() {
    return listAdapter;
  }

  @Override
  public List<Item> populateMenuItems(int id) {
    Log.i(TAG,"populateMenuItems() id="+id);
    // The passed id is replaced by Topic.ROOT_ID, and the list below is built from the
    // subscriptions whatever id was passed.
    id = Topic.ROOT_ID;
    Log.i(TAG,"forced populateMenuItems() id="+id);
    List<Item> itemsForIds = ItemManager.getItemsForIds(TopicUtils.getSubscribed());
    Log.i(TAG, "populate items="+itemsForIds);

    // keep only the topics that have feeds
    final List<Item> l_items     = new ArrayList<Item>();
    l_rss       = new ArrayList<TopicRSS>();
    for( Item del : itemsForIds )
    {
      Topic t = new Topic(del);
      // test feed size here
      List<Item> feeds = t.getFeeds();
      Log.i(TAG, "t.feeds()="+feeds);
      // Topics whose feeds are null or empty are dropped, and only the first feed is paired with
      // the topic. Example: subscriptions A with 2 feeds and B with none give a single row, for A
      // with its first feed.
      if( feeds !=null && feeds.size() > 0 ){
        TopicRSS rss = new TopicRSS(t,feeds.get(0));
        if( filtered_topics.contains(t.getId()))
            rss.setChecked( true );

        l_rss.add(rss );
        l_items.add( del );
      }
    }

    Log.i(TAG, "l_rss="+l_rss);
    Log.i(TAG, "l_items="+l_items);
    // Only l_rss is sorted; l_items keeps subscription order. The adapter shows rows from l_rss,
    // so the sorted order is what the user sees.
    Collections.sort(l_rss, new TopicCompare());
    Log.i(TAG, "sorted l_rss="+l_rss);
    // runOnUiThread runs the block at once when already on the UI thread and posts it there
    // otherwise, so the adapter and list view are only touched on that thread. The method may
    // return l_items before a posted block has run.
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        listAdapter.init(getActivity(), getRootItem(), l_items, MenuAdapter.MenuType.ITEM,l_rss,filtered_topics,FilterRSSFragment.this);
        listView.setAdapter(listAdapter);
        setAdapter(listAdapter);
      }
    });
    return l_items;
  }


  class TopicCompare implements Comparator<TopicRSS>
  {

    @Override
    public int compare(TopicRSS t, TopicRSS s) {
      // Names are lower-cased with the default locale before comparing, so "apple" sorts before
      // "Banana". Plain compareTo would put the capital B first.
      return t.topic.getName().toLowerCase().compareTo(s.topic.getName().toLowerCase());
    }

  }



  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    menu.clear();
    inflater.inflate(R.menu.menu_cancel_save, menu);

    // the search item's action view is the search text field
    final MenuItem        menuSearch  = menu.findItem(R.id.menu_search);
    editsearch = (EditText) MenuItemCompat.getActionView(menuSearch);
    editsearch.addTextChangedListener(textWatcher);

    // add expand listener
    MenuItemCompat.setOnActionExpandListener( menuSearch, new MenuItemCompat.OnActionExpandListener() {            
      @Override
      public boolean onMenuItemActionExpand(MenuItem item) {
        editsearch.requestFocus();
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
            Context.INPUT_METHOD_SERVICE);
        // Opens the keyboard for the search field.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        return true;
      }

      @Override
      public boolean onMenuItemActionCollapse(MenuItem item) {
        // Clearing the text fires textWatcher, which filters with an empty string and so brings
        // back every row.
        editsearch.setText("");
        editsearch.clearFocus();
        return true;
      }
    });
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    Log.i(TAG, "item="+item);

    return super.onOptionsItemSelected(item);
  }

  public static class TopicArrayAdapter 
  extends MenuAdapter {
    /**
     * Rows currently shown. This is the same list object as the fragment's l_rss, so filtering
     * changes that list too.
     */
    private List<TopicRSS> search_items;

    /**
     * Copy of every row, taken in init. filter rebuilds search_items from it each time, so earlier
     * narrowing never loses rows.
     */
    private List<TopicRSS> orig_items;

    /**
     * The fragment's filtered_topics set, passed on to each ViewHolder.
     */
    private Set<Integer>      sel;
    FilterRSSFragment fragment;

    @Inject
    public TopicArrayAdapter(Activity activity) {
      super(activity);
    }

    /**
     * Must run before the list asks for rows, because getCount and getItem read search_items,
     * which only this method assigns.
     */
    public void init(Activity activity, Item rootItem,
        List<Item> items, MenuType menuType, List<TopicRSS> l_rss,Set<Integer> sel, FilterRSSFragment fragment) {
      super.init(activity, rootItem, items, menuType);
      this.sel = sel;
      this.fragment = fragment;
      search_items = l_rss;

      orig_items     = new ArrayList<TopicRSS>();
      orig_items.addAll(l_rss);
    }

    @Override
    public Object getItem(int position) {
      return search_items.get(position);
    }

    @Override
    public int getCount() {
      return search_items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View row = convertView;
      final ViewHolder holder;
      // Rows are recycled. A new row gets a ViewHolder stored in its tag. A reused row keeps its
      // holder and listeners, and populate binds the new data.
      if (row == null) {
        LayoutInflater inflater = getInflater();
        row = inflater.inflate(R.layout.subs_filter_row, null);
        holder = new ViewHolder(fragment,row,sel);
        row.setTag(holder);
      } else {
        holder = (ViewHolder) row.getTag();
      }

      holder.populate((TopicRSS) getItem(position));
      return row;
    }

    /**
     * An empty query restores every row from orig_items. Otherwise it keeps, in sorted order, the
     * rows whose lower-cased name contains the query. Example: "ne" keeps "News" and "Science" but
     * not "Sports".
     */
    public void filter(String charText) {
      charText = charText.toLowerCase(Locale.getDefault());
      search_items.clear();
      if (charText.length() == 0) {
        search_items.addAll(orig_items);
      } else {
        for (TopicRSS wp : orig_items) {
          Log.i("Head-MenuAdapter", "wp.topic.getName()="+wp.topic.getName());
          if (wp.topic.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
            Log.i("Head-MenuAdapter", "yy match="+charText);
            search_items.add(wp);
          }
        }
      }
      notifyDataSetChanged();
    }
  }


  /**
   * Holds one row's views and wires the row click and the checkbox listener once, when the row is
   * first inflated. The row's current TopicRSS travels in the checkbox tag.
   */
  private static class ViewHolder {
    View rl_row;
    private TextView  textView;
    private ImageView iv_icon;
    private CheckBox sw;
    public final Set<Integer> set_rss;
    FilterRSSFragment fragment;

    public ViewHolder(FilterRSSFragment fragment, View v, Set<Integer> gettingset) {
      this.fragment = fragment;
      set_rss = gettingset;
      iv_icon        = (ImageView) v.findViewById(R.id.iv_icon);
      iv_icon.setVisibility(View.GONE);
      textView = (TextView) v.findViewById(R.id.tv_name);
      textView.setTextColor(fragment.cellTextColor);
      sw     = (CheckBox) v.findViewById(R.id.cb_topic);
      rl_row = v.findViewById(R.id.rl_row);

      // a click anywhere on the row toggles the checkbox
      rl_row.setOnClickListener(new View.OnClickListener(){
        @Override
        public void onClick(View v) {
          // performClick toggles the checkbox and fires its change listener, so tapping anywhere
          // on the row behaves like tapping the checkbox.
          sw.performClick();
        }
      });

      sw.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
          CheckBox  theView = (CheckBox) buttonView;
          // Reads the topic that populate stored in the tag, so a recycled row acts on the topic
          // it currently shows.
          TopicRSS  topicRSS  = (TopicRSS) theView.getTag();
          topicRSS.setChecked(theView.isChecked());
          // Each change updates three places: the TopicRSS flag, the shared id set and storage
          // through TopicUtils.
          if( topicRSS.isChecked() ) {
            set_rss.add(topicRSS.topic.getId());
            // update db
            TopicUtils.setFilteredRSS( topicRSS.topic, true);
          }
          else {
            set_rss.remove(topicRSS.topic.getId());
            // update db
            TopicUtils.setFilteredRSS( topicRSS.topic, false);
          }

          // set_rss is set of topic ids
          Log.i(TAG,"mm set_rss="+set_rss);
          Log.i(TAG,"mm db="+TopicUtils.getFilteredRSS());
        }
      });    
    }

    public void populate(TopicRSS TopicRSS){
      // The tag is set before setChecked because setChecked fires the listener when the state
      // changes, and that listener reads the tag. In the other order, a recycled row would write
      // this state onto the topic it showed before.
      sw.setTag(TopicRSS);
      sw.setChecked(TopicRSS.isChecked());
      textView.setText(TopicRSS.toString());

      String s = TopicRSS.topic.getImageUrl();
      Log.i(TAG, "s="+s);
      String  icon_url    = TopicRSS.getImageUrl();
      Log.i(TAG,"icon_url="+icon_url);
      // With no URL, or a spacer.gif placeholder, the icon is hidden.
      if( icon_url==null || icon_url.contains("spacer.gif"))
      {
        // hide the icon
        iv_icon.setVisibility(View.GONE);
      } else {
        // Made visible again because a recycled row may have had its icon hidden. An ImageLoader
        // is fetched from the provider on every bind.
        iv_icon.setVisibility(View.VISIBLE);
        fragment.providerForImageLoader.get().displayImage(icon_url, iv_icon);
      }
    }

  }




  /**
   * Only afterTextChanged does any work. Each edit filters from the full list again, so deleting
   * characters widens the results.
   */
  protected TextWatcher textWatcher = new TextWatcher(){
    public void afterTextChanged(Editable s)
    {
      Log.i(TAG, "yy textChange="+s);
      String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
      listAdapter.filter(text);

    }
    public void beforeTextChanged(CharSequence s,
        int start, int count, int after)
    {
    }
    public void onTextChanged(CharSequence s,
        int start, int before,
        int count)
    {
    }   
  };

}
