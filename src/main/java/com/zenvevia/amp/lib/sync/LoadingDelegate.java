package com.zenvevia.amp.lib.sync;

/**
 * Told by the loading service how a sync goes: progress, errors and its end.
 */
public interface LoadingDelegate
{
	void updateWebservice(int current, int max);

	void handleError();

	boolean hadError();

	void finishedLoading();

	void backgroundSyncComplete();
}
