/*
 * Queues post-startup sync work on a SyncCallableService and then starts it.
 * launchPostLoadingService adds one service sync for each entry of the post-startup map. It adds
 * the message download callable only when a main inbox intent exists. It calls startSync last, so
 * every item is queued before syncing begins, and it passes itself as the progress delegate.
 */
package com.zenvevia.amp.lib;

import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.messaging.MessageManager;

import java.util.Map;

import javax.inject.Inject;

public class PostLoadingService implements SyncCallableService.CallableDelegate {

	@Inject
	ServiceToTableMap serviceToTableMap;

	@Inject
	SyncCallableService callableSvc;

	@Inject
	MessageManager messageManager;

	@Inject
	DownloadMessagesCallable downloadMessagesCallable;

	@Inject
	public PostLoadingService() {
	}

	public void launchPostLoadingService() {
		// queue the PostStartupMap() services for sync
		Map<String, String> postStartupMap = serviceToTableMap.getPostStartupMap();
		for( String serviceName : postStartupMap.keySet() )
		{
			this.addServiceToSync(serviceName, postStartupMap.get( serviceName ) );
		}

		if(messageManager.getMainInboxIntent() != null) {
			callableSvc.addCallable(downloadMessagesCallable);
		}

		callableSvc.startSync(this);
	}

	public void addServiceToSync( String serviceName, String serviceTablePrefix )
	{
		// The default forceLoad of 0 is passed to the sync service unchanged.
		this.addServiceToSync( serviceName, serviceTablePrefix, 0 );
	}

	public void addServiceToSync( String serviceName, String serviceTablePrefix, int forceLoad )
	{
		callableSvc.addServiceToSync(serviceName, serviceTablePrefix, forceLoad);
	}

	@Override
	public void updateProgress(int completedTaskCount) {
		// not actually doing anything with this at this time
	}
}
