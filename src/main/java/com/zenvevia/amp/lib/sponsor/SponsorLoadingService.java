/*
 * Starts a background sync of the application's sponsor data and reports completion to a listener.
 * launchSponsorshipSync registers one sync job per table in the sponsor map, all against the same
 * SponsorService URL for the current app domain, then starts the sync with itself as the delegate.
 * The sync service reports back through updateProgress, and a progress value of 0 fires the loaded
 * callback.
 */
package com.zenvevia.amp.lib.sponsor;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.ServiceToTableMap;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.Map;

import javax.inject.Inject;

public class SponsorLoadingService implements SyncCallableService.CallableDelegate {
	private static final String TAG = "SponsorLoadingService";
	private Map<String, String> sponsorMap;
	private DatabaseService database;

	@Inject
	SponsorService sponsorService;

	@Inject
	SyncCallableService callableSvc;

	@Inject
	HostProvider hostProvider;

	@Inject
	ServiceToTableMap serviceToTableMap;

	private SponsorsLoadedListener listener;

	@Inject
	SponsorLoadingService() {
	}

	public void launchSponsorshipSync(SponsorsLoadedListener listener) {
		database = DatabaseManager.getMainDatabase();
		// Stores the listener for later updateProgress calls, replacing any listener from an
		// earlier launch.
		this.listener = listener;

		String baseUrl =  hostProvider.getDataServiceUrl() + "SponsorService.svc/app/" + AppDomain.getAppDomainID();
		sponsorMap = serviceToTableMap.getSponsorMap();

		// Only the map's values, the table names, are passed to the sync service; every job uses
		// the same base URL and 0 as its third argument.
		for (String methodName : sponsorMap.keySet()) {
			callableSvc.addServiceToSync(baseUrl, sponsorMap.get(methodName), 0);
		}

		callableSvc.startSync(this);
	}

	private void deleteSponsorData() {
		try {
			database.lock();
			for (String tableName : sponsorMap.values()) {
				database.deleteAll(tableName);
			}
		} finally {
			database.unlock();
		}
	}

	@Override
	public void updateProgress(int progress) {

		// Only a progress of exactly 0 notifies the listener; other values are ignored, and the
		// call does nothing when no listener is set.
		if (progress == 0)
		{
			updateSponsorData();
		}
	}

	private void updateSponsorData()
	{
		if (listener != null) {
			listener.onSponsorsLoaded();
		}
	}

	public interface SponsorsLoadedListener {
		void onSponsorsLoaded();
	}
}
