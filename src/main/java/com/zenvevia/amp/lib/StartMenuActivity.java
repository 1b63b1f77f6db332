/*
 * Shows a choice page whose buttons pick an app domain and start loading for it. Each of the first
 * four buttons maps to an integer resource; a nonzero value becomes the current app domain id and
 * the loading activity starts as a sub-load without video. Any other clicked view opens the
 * website string in a browser.
 */
package com.zenvevia.amp.lib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zenvevia.amp.lib.base.AMPActivity;

public class StartMenuActivity extends AMPActivity
{
	private static final String TAG = "StartMenuActivity";

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			String url = getResources().getString(R.string.button_website);
			int appId = 0;

			// Example: if start_menu_bttn2 is 42, tapping choiceBtn2 sets the app domain id to
			// "42"; a resource value of 0 leaves appId at 0 and nothing launches.
			if (v.getId() == R.id.choiceBtn1)
			{
				appId = getResources().getInteger(R.integer.start_menu_bttn1);
			}
			else if (v.getId() == R.id.choiceBtn2)
			{
				appId = getResources().getInteger(R.integer.start_menu_bttn2);
			}
			else if(v.getId() == R.id.choiceBtn3)
			{
				appId = getResources().getInteger(R.integer.start_menu_bttn3);
			}
			else if(v.getId() == R.id.choiceBtn4)
			{
				appId = getResources().getInteger(R.integer.start_menu_bttn4);
			}
			else
			{
				goToUrl(url);
			}

			if (appId != 0)
			{
				AppDomain.setAppDomainID(Integer.toString(appId));

				// The loading activity class comes from the application object, reached through
				// its static context.
				LibraryApplication app = (LibraryApplication) LibraryApplication.context;
				Intent i = new Intent().setClass(getApplicationContext(), app.getLoadingActivityClass());
				i.putExtra("SHOW_VIDEO_EXTRA", false);
				i.putExtra("is_sub_loading", true);
				startActivity(i);
			}
		}
	};

	//------------------------------------------------------------------------------------------------
	// Lifecycle methods
	//------------------------------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.choice_page);
		findViewById(R.id.linearLayout).setBackgroundResource(R.drawable.choice_bkg);
		setupButtons();
	}

	private void goToUrl(String url)
	{
		Uri uriUrl = Uri.parse(url);
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		startActivity(launchBrowser);
	}

	private void setupButtons()
	{
		findViewById(R.id.choiceBtn1).setOnClickListener(clickListener);
		findViewById(R.id.choiceBtn2).setOnClickListener(clickListener);
		findViewById(R.id.choiceBtn3).setOnClickListener(clickListener);

		// The fourth button is wired only when the resource flag is true and the layout actually
		// contains that view.
		if (getResources().getBoolean(R.bool.has_more_than_three)) {
			View b = findViewById(R.id.choiceBtn4);
			if(b != null) {
				b.setOnClickListener(clickListener);
			}
		}
	}
}
