/*
 * Shows a fixed list of four app details on a white background: the app domain id, the installed
 * package's version name, the messaging registration id, and a Licenses row. The int constants are
 * row positions shared by the adapter and the click handler. Only the Licenses row is enabled, and
 * clicking it opens PageActivity with the attribution extras.
 */
package com.zenvevia.amp.lib.settings;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AMPListActivity;
import com.zenvevia.amp.lib.messaging.Messaging;
import com.zenvevia.amp.lib.web.PageActivity;

public class VersionActivity extends AMPListActivity {
	private static final String TAG = "VersionActivity";

	/**
	 * Row positions. getCount returns 4 to match these four values, so adding a row means changing
	 * both.
	 */
	public static final int AMP_ID = 0;
	public static final int VERSION = 1; 
	public static final int REGISTRATION_ID = 2;
	public static final int OPEN_SOURCE = 3;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.listview_full);

		getListView().setBackgroundColor(Color.WHITE);
		
		getListView().setDividerHeight(1);
		

		VersionAdapter adapter = new VersionAdapter();
		
		setListAdapter(adapter);
		
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// isEnabled makes the OPEN_SOURCE row the only clickable one, so it is the only position
		// that reaches here.
		if (position == OPEN_SOURCE) {
			Intent intent = new Intent(this, PageActivity.class);
			intent.putExtra("Html", "attribution");
			intent.putExtra("ItemType", "attribution");
			intent.putExtra("Name", "Licenses");
			startActivity(intent);
		}
	}
	
	/**
	 * setTextIsSelectable needs API 11. The only caller checks SDK_INT first, and the annotation
	 * tells lint so.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setTextSelectable(TextView textView) {
		textView.setTextIsSelectable(true);
	}

	public class VersionAdapter extends BaseAdapter {
		/**
		 * Inflates with the context held by LibraryApplication rather than with this activity.
		 */
		private LayoutInflater inflater = LayoutInflater
				.from(LibraryApplication.context);

		@Override
		public boolean isEnabled(int position) {
			// Disabled rows ignore clicks, which keeps onListItemClick limited to OPEN_SOURCE.
			return position == OPEN_SOURCE;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed position, since the rows have no backing data list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Rows are recycled. A new view stores a Holder as its tag, and a reused view gets
			// that Holder back instead of calling findViewById again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cell_version, parent, false);

				holder = new Holder();

				holder.name = (TextView) convertView.findViewById(R.id.name);

				convertView.setTag(holder);

			} else {
				holder = (Holder) convertView.getTag();
			}
			if (position == AMP_ID) {
				holder.name.setText(getString(R.string.amp_id) + " " + AppDomain.getAppDomainID());
			} else if (position == VERSION) {
				// If the package is not found, the exception is ignored and the row's text is left
				// as it was.
				try {
					holder.name.setText(getString(R.string.version_info) + " " + getPackageManager().getPackageInfo(
							getPackageName(), 0).versionName);
				} catch (PackageManager.NameNotFoundException e) {
				}
			} else if (position == REGISTRATION_ID) {
				holder.name.setText(getString(R.string.gcm_info) + " " + Messaging.getRegistrationId());

				// Lets the registration id be selected and copied on API 11 and later.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					setTextSelectable(holder.name);
				}

			} else if (position == OPEN_SOURCE) {
				holder.name.setText(getString(R.string.open_source));
			}

			return convertView;
		}

		public class Holder {
			TextView name;
		}
	}
}
