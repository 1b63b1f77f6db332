package com.zenvevia.amp.lib.base;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.ServiceManager;
import com.zenvevia.amp.lib.di.ActivityComponent;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.web.WebViewManager;

import javax.inject.Inject;

/**
 * Base of the list screens. It builds the activity's component, so
 * subclasses can inject themselves after super.onCreate, and hands the common lifecycle, options
 * menu and background work to the BaseActivityHelper.
 */
public class AMPListActivity extends ListActivity implements HasActivityComponent
{
	@Inject
	ServiceManager serviceManager;
	@Inject
	BaseActivityHelper helper;

	/**
	 * The item whose children the list shows; subclasses set it from their intent.
	 */
	protected int rootId;

	protected ActivityComponent component;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The helper's constructor injects itself from this component, so it must exist first.
		component = ((HasApplicationComponent) LibraryApplication.context).provideActivityComponent(this);
		component.inject(this);
		super.onCreate(savedInstanceState);
		helper.onCreate();
	}

	@Override
	public ActivityComponent getComponent()
	{
		return component;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		helper.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		helper.onStop();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		helper.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		helper.onPause();
	}

	@Override
	protected void onDestroy()
	{
		helper.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return helper.onCreateOptionsMenu(menu) || super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		helper.onPrepareOptionsMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return helper.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		helper.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		helper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * The HTML of a header row, formatted as the pages are.
	 */
	public static String getHeaderHtml(int itemId, String content, Activity activity)
	{
		return new WebViewManager(itemId).reformatHtml(content, "Header");
	}

	/**
	 * Uses the screen's "bgimagepath" and "backgroundcolor" settings, as the fragments do.
	 */
	public void setupBackground(View layout)
	{
		helper.setupBackground(layout, "bgimagepath", "backgroundcolor");
	}
}
