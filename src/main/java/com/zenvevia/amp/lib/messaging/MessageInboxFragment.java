package com.zenvevia.amp.lib.messaging;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.menu.SwipeDismissListViewTouchListener;
import com.zenvevia.amp.lib.messaging.MessageManager.Message;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The dynamic menu screen that shows the received push notifications.
 */
public class MessageInboxFragment extends AbstractMenuFragment {
	private static final String TAG = "MessageInboxFragment";
	
	/**
	 * Upper limit on the title lines of each message row.
	 */
	private static final int MAX_LINES = 100;

	View header;
	private List<Message> messages;

	// set in populateMenuItems
	private List<Item> itemList;
	
	@Inject
	MessageManager messageManager;
	@Inject
	MessageAdapter adapter;
	@Inject
	AdapterFormatter formatter;
	
	/**
	 * Injection has to come before super.onCreate so the fields are set first; the host activity
	 * must implement HasActivityComponent or the cast throws.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);

		/* Log the inbox selection to analytics */
		if (getRootItem() != null)
			analyticsManager.logEvent(getRootItem().getName(), "Messages_SelectInbox");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void handleItemClick(long id, int position) {
		// The position indexes messages directly, because populateMenuItems builds exactly one
		// item per message in the same order.
		Message clickedMessage = messages.get(position);
		// The message is marked read before its notification screen opens; the timestamp is shown
		// with a 12-hour clock, a two-digit year and no leading zeros.
		messageManager.updateMessageStatus(clickedMessage, "read");
		startActivity(Messaging.getNotificationIntent(null, 
					new SimpleDateFormat("M/d/yy h:mm a").format(clickedMessage.getTimestamp()), 
					clickedMessage.getTitle(), clickedMessage.getMessage(), 
					clickedMessage.getPath(), clickedMessage.getPath(), clickedMessage.getImagePath(), false));
		handleEmptyList();
	}

	@Override
	public List<Item> populateMenuItems(int parentId) {

		// The messages are fetched before new ones are flagged unread, so this list holds each
		// message's status from before that call.
		messages = messageManager.getMessages();
		messageManager.updateNewMessagesUnread();

		Log.d("MessageInboxFragment-populateMenuItems():", "messages.size()="+messages.size());

		itemList = new ArrayList<>();
		// give each message an item
		for (Message message : messages) {
			Item item = new Item();
			item.setName(message.getMessage());
			item.setItemType("messageinbox");
			itemList.add(item);
		}

		return itemList;
	}
	
	@Override
	public void setListAdapter() {
		Log.d("MessageInboxFragment-setListAdapter():", "messages.size()="+messages.size());
		// The adapter receives the fragment's own messages list, so both work on the same list
		// object.
		adapter.init(getActivity(), getRootItem(), itemList, messages, getArguments());

        // Runs before the adapter is attached, so the empty-inbox header can be added while the
        // list still has no adapter.
        handleEmptyList();

		setListAdapter(adapter);
	}
	
	@Override
	public MenuAdapter getAdapter() {
		return adapter;
	}
		
	/***
	 * Custom listeners
	 */

	private void setSwipeListener() {
		ListView listView = getListView();
		
		SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(listView,
				new SwipeDismissListViewTouchListener.OnDismissCallback() {
					public void onDismiss(ListView listView, int[] reverseSortedPositions) {
						// Positions arrive highest first, so each removal leaves the lower
						// positions still to be removed at the same index.
						for (int position : reverseSortedPositions) {
							// The message is read before adapter.remove, which also removes that
							// index from the shared list.
							Message messageToRemove = messages.get(position);
							adapter.remove(position);
							messages.remove(messageToRemove);
							messageManager.deleteMessage(messageToRemove);
						}
						// Rebuilds the adapter after the removals, which also re-checks the empty
						// state.
						setListAdapter();
						handleEmptyList();
					}}
		);
		listView.setOnTouchListener(touchListener);
		// Setting this scroll listener is required to ensure that during ListView node scrolling,
		// we don't look for swipes
		listView.setOnScrollListener(touchListener.makeScrollListener());

	}
	
	private void handleEmptyList() {
		Log.d("MessageInboxFragment-handleEmptyList():", "adapter.getCount()="+adapter.getCount());
		if (adapter.getCount() == 0) {
			// The placeholder row is inflated once and reused each time the list becomes empty.
			if (header == null) {
				header = LayoutInflater.from(LibraryApplication.context).inflate(R.layout.cell_menu, getListView(), false);
                // A blank Item gives the placeholder the formatter's default row styling.
                Item item = new Item();

                TextView text = (TextView) header.findViewById(R.id.name);
                ImageView icon = (ImageView) header.findViewById(R.id.image);

                text.setText(R.string.empty_message_inbox);
                text.setTypeface(null, Typeface.NORMAL);

                formatter.init(getRootItem());
                formatter.setBackground(item, header);
                formatter.setupRowHeight(header, item, icon);
                formatter.setTextColor(item, text);
			}
			
			// The adapter is cleared before the header is added, because older Android versions
			// throw if addHeaderView follows setAdapter.
			getListView().setAdapter(null);
			getListView().addHeaderView(header, null, false);
			// Swipe-to-delete is turned off while only the placeholder is shown.
			getListView().setOnTouchListener(null);
			getListView().invalidate();
		} else {
			// A non-empty list drops the placeholder and turns swipe-to-delete back on.
			getListView().removeHeaderView(header);
			setSwipeListener();
		}
	}

	/**
	 * List adapter whose rows and count come from the messages list rather than the item list.
	 */
	public static class MessageAdapter extends MenuAdapter {
		private int layoutId;
		private List<Message> messages;
		private Bundle arguments;


		@Inject
		public MessageAdapter(Activity activity) {
			super(activity);
		}

		public void init(Activity activity, Item rootItem, List<Item> itemList,
						 List<Message> messages, Bundle arguments) {
			Log.d("Head-MenuAdapter-init():", "messages.si="+messages.size());
			setLayoutId(R.layout.cell_message_inbox_menu);
			// The layout id must be set first, since the base init reads it through getLayoutId().
			init(activity, rootItem, itemList, MenuType.ITEM, getLayoutId());
			this.messages = messages;
			this.arguments = arguments;
		}

		public int getLayoutId() {
			return layoutId;
		}

		public void setLayoutId(int layoutId) {
			this.layoutId = layoutId;
		}
		
		@Override
		public int getCount() {
			// Before init, messages is null and the list shows no rows.
			if (messages != null) {
				Log.d("Head-MenuAdapter-getCount():", "messages.size()="+messages.size());
				return messages.size();
			}
			else
			return 0;
		}
		
		@Override
		public void remove(int index) {
			// Removes from the item list and the message list together so their indexes stay
			// aligned.
			super.remove(index);
			messages.remove(index);
		}

		private class ExtendedMenuHolder extends AmpAdapter.MenuViewHolder {
			TextView message;
			TextView date;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Log.d("Head-MenuAdapter-getView():", "position="+position);

			ExtendedMenuHolder holder;

			Message message = messages.get(position);

			Log.d("Head-MenuAdapter-getView():", "message="+message);

			// create the view
			if (convertView == null) {

				// inflate the layout
				convertView = getInflater().inflate(getLayoutId(), null);

				// setup the view holder
				holder = new ExtendedMenuHolder();

				// setup the text view
				holder.text = (TextView) convertView.findViewById(R.id.title);
				holder.text.setTypeface(null, Typeface.NORMAL);

				// setup the message
				holder.message = (TextView) convertView.findViewById(R.id.message);
				holder.message.setTypeface(null, Typeface.NORMAL);

				// setup the icon
				holder.icon = (ImageView) convertView.findViewById(R.id.image);

				// next arrow
				holder.nextarrow = (ImageView) convertView.findViewById(R.id.nextarrow);

				// date
				holder.date = (TextView) convertView.findViewById(R.id.date);

				// link
				holder.link = (TextView) convertView.findViewById(R.id.link);

				// set the tag
				convertView.setTag(holder);

			} else {
	
				// reused view, get existing holder
				holder = (ExtendedMenuHolder) convertView.getTag();

			}

			// The root item is changed on every row, which gives the formatter calls below the
			// current message's title.
			Item item = getRootItem();
			item.setItemType("None");
			item.setName(message.getTitle());
			
			holder.message.setText(message.getMessage());

            SimpleDateFormat dateFormat = new SimpleDateFormat("M/d/yy h:mm a");
            Log.d("Head-MenuAdapter", "row.getContent()="+message.getTimestamp());
			holder.date.setText(dateFormat.format(message.getTimestamp()));

			getFormatter().setTextColor(item, holder.date);
			getFormatter().setTextColor(item, holder.text);
			getFormatter().setTextColor(item, holder.message);
			
			setupRow(item, holder, position);

			holder.text.setMaxLines(MessageInboxFragment.MAX_LINES);

			// Only READ messages get the normal background; every other status gets the unread
			// one.
			if (message.getStatus() == Message.Status.READ) {
				// The formatter may return a different view, and that one is the one returned.
				convertView = getFormatter().setBackground(item, convertView);
			}
			else
				setupUnreadBackground(convertView, item);

			setupIcon(holder.icon, message.getImagePath(), getFormatter().getRowHeight(item));
			
			return convertView;
		}

		protected void setupIcon(ImageView icon, String path, int rowHeight) {
			if (!Utils.isNullOrEmpty(path)) {
				icon.setVisibility(View.VISIBLE);
				
				ViewGroup.LayoutParams params = icon.getLayoutParams();
				// The row height is in dp and is converted to pixels; the icon is a square of that
				// side.
				int height = (int) PxConverter.convertDpToPixel(rowHeight);
				if (params == null) {
					params = new ViewGroup.LayoutParams(height, height);
				} else {
					params.height = height;
					params.width = height;
				}
				icon.setLayoutParams(params);
				
				getFormatter().setupIcon(path, icon, 0);
			} else {
				icon.setVisibility(View.GONE);
			}
		}

		private void setupUnreadBackground(View convertView, final Item item) {
            int width = DeviceInfo.getScreenWidth();
            int height = (int) PxConverter.convertDpToPixel(item.getCellHeight());

            String rowType = getFormatter().getCellType(item);

            // Rows of type "itembar" use a background image; every other type uses a background
            // colour.
            if (!Utils.isNullOrEmpty(rowType) && rowType.equalsIgnoreCase("itembar")) {
                // The unread-specific setting is used when present; otherwise the general cell
                // setting is used.
                String url = SettingsManager.getStringSetting(arguments, "UnreadCellBackgroundImage",
                        SettingsManager.getStringSetting(arguments, "CellBackgroundImage"));

                // With no image configured, the row keeps the formatter's default background.
                if (url == null) {
                    getFormatter().setBackground(item, convertView);
                } else {
                    final View convView = convertView;

                    final int w = width;

                    // Both drawables load asynchronously; the background is set only once the
                    // selected-state drawable has also arrived.
                    ImageFinder.getDrawable(url, width, height, null, new ImageFinder.DrawableLoadedListener() {
                        @Override
                        public void onDrawableLoaded(final Drawable drawable) {
                            getFormatter().getSelectedBackgroundDrawable(item, w, new ImageFinder.DrawableLoadedListener() {
                                @Override
                                public void onDrawableLoaded(Drawable selectedDrawable) {
                                    getFormatter().setBackgroundDrawable(convView, drawable, selectedDrawable);
                                }
                            });
                        }
                    });
                }

            } else {
                String color = SettingsManager.getStringSetting(arguments, "UnreadCellBackgroundColor",
                        SettingsManager.getStringSetting(arguments, "CellBackgroundColor"));

                int bkg = ColorService.getColorInt(color);
                int clickColor = getFormatter().getSelectedBkgColor(item);

                getFormatter().setBackgroundColor(convertView, bkg, clickColor);
            }
		}
	}

}
