/*
 * Analytics hooks that AmpListFragment calls on resume, pause and page start; every method here
 * does nothing.
 */
package com.zenvevia.amp.lib.base;

import com.zenvevia.amp.lib.item.Item;

public class AnalyticsHolder
{
	public void setFlurryTimeout(long timeout)
	{

	}

	public void onResumeActivity()
	{
		return;
	}

	public void onPauseActivity()
	{
		return;
	}

	public void onCreateActivity(String pageName)
	{
		return;
	}

	public void onCreateActivity(Item rootItem)
	{
		return;
	}
}
