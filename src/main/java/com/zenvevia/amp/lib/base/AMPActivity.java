package com.zenvevia.amp.lib.base;

import android.content.Intent;
import android.os.Bundle;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.di.ActivityComponent;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.util.AppStyler;

import javax.inject.Inject;

/**
 * Base of the plain (non-fragment) AppCompat screens. It builds the activity's component, so
 * subclasses can inject themselves after super.onCreate, and hands the common lifecycle, options
 * menu and background work to the BaseActivityHelper.
 */
public class AMPActivity extends AppCompatActivity implements HasActivityComponent
{
	@Inject
	BaseActivityHelper helper;

	protected ActivityComponent component;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The helper's constructor injects itself from this component, so it must exist first.
		getComponent().inject(this);
		super.onCreate(savedInstanceState);
		helper.onCreate();
	}

	@Override
	public ActivityComponent getComponent()
	{
		// Made on first use, as some subclasses inject themselves before super.onCreate.
		if (component == null)
		{
			component = ((HasApplicationComponent) LibraryApplication.context).provideActivityComponent(this);
		}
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
	 * Gives the action bar the app domain's title bar colour (black when none is set) and the Up
	 * arrow.
	 */
	protected void setupActionBar()
	{
		ActionBar ab = getSupportActionBar();
		if (ab == null)
		{
			return;
		}
		String barColor = LibraryApplication.getAppDomainSetting("TitleBarBackgroundColor");
		if (barColor != null && barColor.trim().length() > 0)
		{
			ab.setBackgroundDrawable(new ColorDrawable(ColorService.getColorInt(barColor)));
		}
		else
		{
			ab.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		}
		AppStyler.setDisplayHomeAsUpEnabled(this, true);
	}

	public Intent getMainIntent()
	{
		return helper.getMainIntent();
	}

	/**
	 * Uses the screen's "bgimagepath" and "backgroundcolor" settings, as the fragments do.
	 */
	public void setupBackground(View layout)
	{
		helper.setupBackground(layout, "bgimagepath", "backgroundcolor");
	}
}
